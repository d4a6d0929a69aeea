/*
 * Exercises the eco bill screens with one eco data bean: bill 9, bill money 19.9, saved money 36.5
 * and ecoPayType 2. openBill and openReport build the detail and report screens from that bean and
 * wait for their first loaded text. Paying from either screen starts EcoRechargeActivity, which
 * the tests then build from the started intent. On the detail path, the test checks the WeChat
 * refusal and the Alipay deposit parameters. Bill 10 and device 8 give the cases where nothing is
 * offered for payment.
 */
package com.torritro.f.ch.coldStorage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.alipay.AliPayEntryActivity;
import com.torritro.f.ch.coldStorage.ColdScreenTest;
import com.torritro.f.ch.network.newModel.EcoInfoResponse;
import com.torritro.f.ch.util.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.ApiRule;

/** Eco bills: a bill's detail, the report before energy saving closes, and paying a bill (the payment answers unpaid). */
@RunWith(RobolectricTestRunner.class)
public class EcoBillTest extends ColdScreenTest {

    /**
     * Path of the deposit request whose count and parameters the recharge checks read.
     */
    private static final String DEPOSIT = "/api/payment/PayEcoBill/createEcoDeposit";

    private static EcoInfoResponse.DataBean ecoData(long deviceId) {
        // The JSON is built by concatenation, so only deviceId varies: openBill always passes 7,
        // and openReport passes 7 or 8.
        return JsonUtils.fromJson("{\"deviceId\": " + deviceId + ", \"billId\": 9, \"ecoPayType\": 2, \"billMoney\": 19.9, \"currentSaveMoney\": 36.5}",
                EcoInfoResponse.DataBean.class);
    }

    /** As the storage's info and statistics tabs open it: the bill's id and the storage's eco data. */
    private EcoBillDetailActivity openBill(int billId) {
        Intent intent = new Intent().putExtra("billId", billId).putExtra("ecoData", ecoData(7));
        EcoBillDetailActivity screen = Robolectric.buildActivity(EcoBillDetailActivity.class, intent).setup().get();
        // A non-empty bill status marks that the bill's reply has been applied.
        ApiRule.waitFor("text(screen, R.id.tv_bill_status).length() > 0", () -> text(screen, R.id.tv_bill_status).length() > 0);
        return screen;
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void anUnpaidBillShowsItsAmountAndIsPaidOnTheRechargeScreen() {
        EcoBillDetailActivity bill = openBill(9);
        assertEquals("账单金额：19.9元", text(bill, R.id.tv_bill_money));
        assertEquals("未支付", text(bill, R.id.tv_bill_status));
        bill.findViewById(R.id.btn_pay).performClick();
        // getNextStartedActivity takes the intent off the queue, so it is read once and then
        // reused to build the recharge screen.
        Intent pay = shadowOf(bill).getNextStartedActivity();
        assertEquals(EcoRechargeActivity.class.getName(), pay.getComponent().getClassName());

        EcoRechargeActivity recharge = Robolectric.buildActivity(EcoRechargeActivity.class, pay).setup().get();
        // A filled service name marks that the recharge screen's data has loaded.
        ApiRule.waitFor("recharge.tv_service_name.getText().length() > 0", () -> recharge.tv_service_name.getText().length() > 0);
        assertEquals("19.9元", recharge.tv_bill_money.getText().toString());
        assertEquals("先节能后支付", recharge.tv_pay_type_name.getText().toString());
        assertEquals("终身有效", recharge.tv_service_expire.getText().toString());
        assertEquals("剩余20条", recharge.tv_sms_count.getText().toString());

        // WeChat is chosen first; with no WeChat installed no order is made.
        recharge.btn_recharge.performClick();
        assertEquals("支付调起失败，请先安装微信客户端！", ShadowToast.getTextOfLatestToast());
        // No deposit request was made, so the WeChat check ran before any order was created.
        assertEquals(0, requestsTo(DEPOSIT));

        // Switching the method to Alipay before the second click.
        recharge.ll_pay_ali.performClick();
        recharge.btn_recharge.performClick();
        ApiRule.waitFor("shadowOf(recharge).peekNextStartedActivity() != null", () -> shadowOf(recharge).peekNextStartedActivity() != null);
        // The Alipay choice sends payType 5 for bill 9.
        assertEquals("5", lastRequestTo(DEPOSIT).params.get("payType"));
        assertEquals("9", lastRequestTo(DEPOSIT).params.get("ecoBillId"));
        // totalFee is the bill in cents: 19.9 × 100 = 1990. The same figure reaches
        // AliPayEntryActivity as totalMoney.
        assertEquals("1990", lastRequestTo(DEPOSIT).params.get("totalFee"));
        // ecoPayType 2 repeats the bean's own ecoPayType.
        assertEquals("2", lastRequestTo(DEPOSIT).params.get("ecoPayType"));
        Intent alipay = shadowOf(recharge).getNextStartedActivity();
        assertEquals(AliPayEntryActivity.class.getName(), alipay.getComponent().getClassName());
        assertEquals(1990, alipay.getIntExtra("totalMoney", 0));
        // The recharge screen finishes itself once it has handed over to Alipay.
        assertTrue(recharge.isFinishing());
    }

    @Test
    public void aPaidBillOffersNoPayment() {
        EcoBillDetailActivity bill = openBill(10);
        // Bill 10 comes back paid, so the pay button is hidden instead of shown.
        assertEquals("已支付", text(bill, R.id.tv_bill_status));
        assertEquals(View.GONE, bill.findViewById(R.id.btn_pay).getVisibility());
    }

    private EcoBillReportActivity openReport(long deviceId) {
        Intent intent = new Intent().putExtra("billId", 9).putExtra("ecoData", ecoData(deviceId));
        EcoBillReportActivity screen = Robolectric.buildActivity(EcoBillReportActivity.class, intent).setup().get();
        ApiRule.waitFor("text(screen, R.id.tv_bill_money).length() > 0", () -> text(screen, R.id.tv_bill_money).length() > 0);
        return screen;
    }

    @Test
    public void theReportShowsThePeriodAndPaysTheUnpaidBillBeforeClosing() {
        EcoBillReportActivity report = openReport(7);
        // The content line combines the bean's currentSaveMoney of 36.5 and billMoney of 19.9.
        assertEquals("本期已节约36.5元，账单19.9元", text(report, R.id.tv_content));
        // The unpaid total of 25.0 differs from the bean's 19.9, so it comes from the reply for
        // device 7 and not from the bean.
        assertEquals("未支付账单：25.0元", text(report, R.id.tv_bill_money));
        report.findViewById(R.id.btn_pay).performClick();
        Intent pay = shadowOf(report).getNextStartedActivity();
        assertEquals(EcoRechargeActivity.class.getName(), pay.getComponent().getClassName());
        // closeEco is set on this path, which the detail screen's pay intent does not check.
        assertTrue(pay.getBooleanExtra("closeEco", false));

        EcoRechargeActivity recharge = Robolectric.buildActivity(EcoRechargeActivity.class, pay).setup().get();
        // The recharge screen shows the report's unpaid 25.0, not the bill's 19.9.
        assertEquals("25.0元", recharge.tv_bill_money.getText().toString());
    }

    @Test
    public void withNoUnpaidBillTheReportOffersNoPayment() {
        EcoBillReportActivity report = openReport(8);
        // For device 8 the reply holds no unpaid bill, so only the placeholder text shows.
        assertEquals("暂无未支付账单", text(report, R.id.tv_bill_money));
        assertEquals(View.GONE, report.findViewById(R.id.btn_pay).getVisibility());
    }
}
