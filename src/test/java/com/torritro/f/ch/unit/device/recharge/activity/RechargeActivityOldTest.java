/*
 * Reaches RechargeActivityOld the way a user does, by tapping iv_luck on the old detail screen and
 * launching the intent it starts. It then checks fee prices, year discounts and the order each pay
 * way sends. Pay ways split across two order paths, CH for rb_wechat and rb_third_party and EN for
 * rb_card and rb_paypal, and the method param names the kind of order. RechargeActivityOld.payStep
 * is a static hook that decides whether an order counts as paid; @After sets it back to never
 * paid, so a test that changes it does not leak into the next.
 */
package com.torritro.f.ch.unit.device.recharge.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.PaySuccessBackActivity;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.unit.device.DeviceDetailActivityOld;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.ApiRule;
import standin.api.ApiServer;

/** The old recharge screen, opened from the old device detail screen with the device's fees. */
@RunWith(RobolectricTestRunner.class)
public class RechargeActivityOldTest {

    @Rule
    public ApiRule api = new ApiRule("devices");

    private static final String CH = "/apiWechatPayOrderAction.do";
    private static final String EN = "/apiAbroadPayOrderAction.do";

    @After
    public void unpaid() {
        // Tests that leave payStep alone see every order as unpaid, as the first test expects.
        RechargeActivityOld.payStep = order -> false;
    }

    private RechargeActivityOld open() {
        DeviceBean device = new Gson().fromJson("{\"id\":5,\"name\":\"冷柜\",\"guid\":\"G0001\",\"subuid\":2,\"serviceType\":2,"
                + "\"typeCode\":32769,\"authorityMap\":{}}", DeviceBean.class);
        DeviceDetailActivityOld detail = Robolectric.buildActivity(DeviceDetailActivityOld.class,
                new Intent().putExtra("data", device)).setup().get();
        detail.findViewById(R.id.iv_luck).performClick();
        // The start may come only after a request, so the next started activity is peeked until it
        // is the recharge screen.
        ApiRule.waitFor("the recharge screen opened", () -> {
            Intent next = shadowOf(detail).peekNextStartedActivity();
            return next != null && RechargeActivityOld.class.getName().equals(next.getComponent().getClassName());
        });
        // The started intent is consumed here and used to build the recharge screen, so it carries
        // the detail screen's extras.
        RechargeActivityOld screen = Robolectric.buildActivity(RechargeActivityOld.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // Three year options appear once the discounts have loaded.
        ApiRule.waitFor("the discounted years", () -> ((RadioGroup) screen.findViewById(R.id.rg_years)).getChildCount() == 3);
        return screen;
    }

    private static String total(RechargeActivityOld screen) {
        return ((TextView) screen.findViewById(R.id.tv_total)).getText().toString();
    }

    private ApiServer.Logged pay(RechargeActivityOld screen, int way, String path) {
        ((RadioGroup) screen.findViewById(R.id.rg_pay)).check(way);
        screen.findViewById(R.id.btn_pay).performClick();
        // Both the logged order and a toast are awaited, because the toast reports the order's
        // outcome.
        ApiRule.waitFor("the order's answer", () -> api.last(path) != null && ShadowToast.getTextOfLatestToast() != null);
        return api.last(path);
    }

    @Test
    public void theDevicesServiceIsPricedForTheYearsChosenAndOrderedThroughWeChatUnpaid() {
        RechargeActivityOld screen = open();
        RadioGroup fees = screen.findViewById(R.id.rg_fee);
        // The fee checked by default costs 200.00 a year, and the default of one year gives a
        // total of 200.00.
        assertEquals("短信告警服务 ￥200.00/年", ((TextView) fees.findViewById(fees.getCheckedRadioButtonId())).getText().toString());
        assertEquals("合计：￥200.00", total(screen));
        RadioGroup years = screen.findViewById(R.id.rg_years);
        // Child 1 is the two-year option with its 9.5 discount, meaning 95 percent of the price.
        assertEquals("2年（9.5折）", ((TextView) years.getChildAt(1)).getText().toString());
        // check takes a view id, and id 2 is the two-year option: 2 × 200.00 × 0.95 = 380.00.
        years.check(2);
        assertEquals("合计：￥380.00", total(screen));

        // This fee with two years gives createMoreOrder on the CH path; the other test's fee with
        // three years gives createSystemServiceOrder on the same way.
        ApiServer.Logged order = pay(screen, R.id.rb_wechat, CH);
        assertEquals("createMoreOrder", order.params.get("method"));
        assertEquals("12", order.params.get("serviceFeeId"));
        assertEquals("2", order.params.get("years"));
        // totalFee is the discounted sum as two-decimal text, matching the shown total.
        assertEquals("380.00", order.params.get("totalFee"));
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachWayPlacesItsOwnOrderAndAPaidOrderOpensTheSuccessScreen() {
        RechargeActivityOld screen = open();
        ((RadioGroup) screen.findViewById(R.id.rg_fee)).check(1);
        ((RadioGroup) screen.findViewById(R.id.rg_years)).check(3);
        // Fee 1 for three years totals 270.00.
        assertEquals("合计：￥270.00", total(screen));
        assertEquals("createSystemServiceOrder", pay(screen, R.id.rb_wechat, CH).params.get("method"));
        // Toasts are reset between payments so pay's wait sees the next order's toast and not the
        // previous one.
        ShadowToast.reset();
        assertEquals("createThirdPartyOrder", pay(screen, R.id.rb_third_party, CH).params.get("method"));
        ShadowToast.reset();
        assertEquals("createOrder", pay(screen, R.id.rb_card, EN).params.get("method"));

        // payStep now reports paid for an order containing A0001, which the rb_paypal order's
        // answer must hold for the success screen to open.
        RechargeActivityOld.payStep = order -> order.contains("A0001");
        ((RadioGroup) screen.findViewById(R.id.rg_pay)).check(R.id.rb_paypal);
        screen.findViewById(R.id.btn_pay).performClick();
        // The screen finishing marks the paid path; pay() is not used here because it waits for a
        // toast.
        ApiRule.waitFor("the paid order's success screen", screen::isFinishing);
        assertEquals("createPaypalOrder", api.last(EN).params.get("method"));
        assertEquals(PaySuccessBackActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noWayChosenPlacesNoOrder() {
        RechargeActivityOld screen = open();
        // Nothing is checked in rg_pay, so the tap is refused.
        screen.findViewById(R.id.btn_pay).performClick();
        // Runs pending main-looper work so the toast has been shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请选择服务和支付方式", ShadowToast.getTextOfLatestToast());
        assertNull(api.last(CH));
        assertNull(api.last(EN));
    }
}
