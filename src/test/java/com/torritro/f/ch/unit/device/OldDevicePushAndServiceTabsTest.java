/*
 * Drives two tabs of DeviceDetailActivityOld. The push tab's checkboxes reflect the loaded push
 * settings, and a change sends a save request. The service tab lists fees and starts
 * RechargeActivityOld with the device's service type and the fee list. open builds the activity
 * with one fixed device and moves the pager straight to the wanted tab; each test then waits until
 * that tab's views exist and hold data.
 */
package com.torritro.f.ch.unit.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.torritro.f.ch.R;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.bean.ServiceFeeVosBean;
import com.torritro.f.ch.unit.device.recharge.activity.RechargeActivityOld;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.ApiRule;

/** The push settings and service tabs of the old device detail screen. */
@RunWith(RobolectricTestRunner.class)
public class OldDevicePushAndServiceTabsTest {

    @Rule
    public ApiRule api = new ApiRule("devices");

    private static DeviceDetailActivityOld open(int tab) {
        // serviceType 2 is the value the recharge intent is expected to carry; the service name
        // and expiry fields feed the tv_service text.
        DeviceBean device = new Gson().fromJson("{\"id\":5,\"name\":\"冷柜\",\"guid\":\"G0001\",\"subuid\":2,\"probeCount\":2,\"serviceType\":2,"
                + "\"serviceTypeNameCn\":\"短信告警服务\",\"serviceExpiredTime\":{\"time\":1798200000000},"
                + "\"typeCode\":32769,\"authorityMap\":{\"DEVICE_ALARM\":0}}", DeviceBean.class);
        DeviceDetailActivityOld screen = Robolectric.buildActivity(DeviceDetailActivityOld.class,
                new Intent().putExtra("data", device)).setup().get();
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(tab);
        return screen;
    }

    @Test
    public void thePushSettingsAreReadAndAChangeIsSaved() {
        DeviceDetailActivityOld screen = open(4);
        // Waits for the email box to be both created and checked, which only happens once the
        // settings have loaded.
        ApiRule.waitFor("the push settings", () -> screen.findViewById(R.id.cb_email_push) != null
                && ((CheckBox) screen.findViewById(R.id.cb_email_push)).isChecked());
        // App push is loaded as on and SMS push as off.
        assertTrue(((CheckBox) screen.findViewById(R.id.cb_app_push)).isChecked());
        assertFalse(((CheckBox) screen.findViewById(R.id.cb_sms_push)).isChecked());
        ((CheckBox) screen.findViewById(R.id.cb_email_push)).setChecked(false);
        // Unchecking the email box is all it takes to trigger the save; no button is pressed.
        ApiRule.waitFor("the saved toast", () -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("save", api.last("/apiAlarmPushConfigAction.do").params.get("method"));
        assertEquals("G0001", api.last("/apiAlarmPushConfigAction.do").params.get("deviceGuid"));
        // The save sends every flag, not only the changed one: app push stays true while email
        // becomes false.
        assertEquals("true", api.last("/apiAlarmPushConfigAction.do").params.get("appPush"));
        assertEquals("false", api.last("/apiAlarmPushConfigAction.do").params.get("emailPush"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theServiceAndItsFeesAreShownAndTheRenewalOpensTheRechargeScreenWithThem() {
        DeviceDetailActivityOld screen = open(5);
        // Two fees are awaited because position 1 is read below.
        ApiRule.waitFor("the fees", () -> screen.findViewById(R.id.lv_fee) != null
                && ((ListView) screen.findViewById(R.id.lv_fee)).getAdapter().getCount() == 2);
        assertEquals("当前服务：短信告警服务\n到期时间：2026-12-25", ((TextView) screen.findViewById(R.id.tv_service)).getText().toString());
        // Each fee item is a plain string: name, then price to two decimals per year.
        assertEquals("短信告警服务 ￥200.50/年", ((ListView) screen.findViewById(R.id.lv_fee)).getAdapter().getItem(1));
        screen.findViewById(R.id.btn_recharge).performClick();
        // getNextStartedActivity returns the intent the button started, without launching that
        // activity.
        Intent recharge = shadowOf(screen).getNextStartedActivity();
        assertEquals(RechargeActivityOld.class.getName(), recharge.getComponent().getClassName());
        assertEquals(2, recharge.getIntExtra("chooseServiceType", 0));
        // The fee list travels as a Serializable extra; its second entry has id 12.
        assertEquals(12, ((List<ServiceFeeVosBean>) recharge.getSerializableExtra("serviceFeeVosBeans")).get(1).getId());
    }
}
