/*
 * Drives the two pay entry screens under Robolectric and checks what they show from the order they
 * are started with, and which answer leads to PaySuccessBackActivity. The WX entry gets PayResp
 * objects handed straight to onResp. The AliPay entry calls its static payStep hook with the order
 * info, so the tests swap that hook for a lambda that returns a result code.
 */
package com.torritro.f.ch.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.priteren.iot.contractor.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.PaySuccessBackActivity;
import com.torritro.f.ch.unit.model.PayModel;
import com.torritro.f.ch.util.PreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The WeChat and Alipay pay entries: both answer unpaid here; the tests alone set a payment paid. */
@RunWith(RobolectricTestRunner.class)
public class PaymentEntriesTest {

    @After
    public void unpaidAgain() {
        // Runs after every test so that a "9000" hook set by one test cannot carry into the next.
        // With "6001" the entry ends on the cancelled text, as the second test checks right after
        // setup.
        AliPayEntryActivity.payStep = orderInfo -> "6001";
    }

    @Test
    public void aWeChatPaymentWaitsUnpaidAndOnlyAPaidAnswerShowsTheSuccess() {
        // The amount is kept in hundredths: 1250 is shown as "￥ 12.50" here and as "¥12.50" on the
        // success screen.
        PayModel order = new PayModel();
        order.setOrderId("WX1001");
        order.setMoney(1250);
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent().putExtra("payModel", order)).setup().get();
        assertEquals("WX1001", text(pay, R.id.tv_orderId));
        assertEquals("￥ 12.50", text(pay, R.id.tv_money));
        assertEquals("正在请求支付，请稍后...", text(pay, R.id.tv_pay_result));
        // While the entry waits for an answer, it starts no activity.
        assertNull(shadowOf(pay).getNextStartedActivity());

        PayResp cancelled = new PayResp();
        cancelled.errCode = -2;
        pay.onResp(cancelled);
        assertEquals("支付取消！", text(pay, R.id.tv_pay_result));
        // The default passed in is true, so this check passes only if the cancel really wrote
        // payResult as false.
        assertFalse(PreferenceUtils.getPrefBoolean(pay, "payResult", true));

        PayResp paid = new PayResp();
        paid.errCode = 0;
        pay.onResp(paid);
        // Only errCode 0 starts the success screen. Its intent is then used to build that screen,
        // which checks the extras it carries.
        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals(PaySuccessBackActivity.class.getName(), next.getComponent().getClassName());
        PaySuccessBackActivity success = Robolectric.buildActivity(PaySuccessBackActivity.class, next).setup().get();
        assertEquals("支付金额：¥12.50", text(success, R.id.tv_money));
        assertEquals("订单号：WX1001", text(success, R.id.tv_orderId));
    }

    @Test
    public void anAlipayPaymentIsCancelledUnlessTheTestPaysIt() {
        // totalMoney 9900 is shown as "￥ 99.00". aliResult is the order info that payStep
        // receives.
        Intent order = new Intent().putExtra("orderCode", "ALI2002").putExtra("totalMoney", 9900).putExtra("aliResult", "signed-order");
        AliPayEntryActivity unpaid = Robolectric.buildActivity(AliPayEntryActivity.class, order).setup().get();
        assertEquals("￥ 99.00", text(unpaid, R.id.tv_money));
        assertEquals("支付取消！", text(unpaid, R.id.tv_pay_result));
        assertNull(shadowOf(unpaid).getNextStartedActivity());

        // A one-slot array lets the lambda record its argument, because the locals it captures
        // must be effectively final.
        String[] handed = new String[1];
        AliPayEntryActivity.payStep = orderInfo -> {
            handed[0] = orderInfo;
            return "9000";
        };
        // The same order intent opens a fresh entry. The checks that follow rely on the hook
        // having answered during setup.
        AliPayEntryActivity paid = Robolectric.buildActivity(AliPayEntryActivity.class, order).setup().get();
        assertEquals("signed-order", handed[0]);
        assertTrue(paid.isFinishing());
        // The default here is false, so this passes only if the paid answer stored true.
        assertTrue(PreferenceUtils.getPrefBoolean(paid, "payResult", false));
        Intent next = shadowOf(paid).getNextStartedActivity();
        assertEquals(PaySuccessBackActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ALI2002", next.getStringExtra("orderCode"));
    }

    private static String text(android.app.Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }
}
