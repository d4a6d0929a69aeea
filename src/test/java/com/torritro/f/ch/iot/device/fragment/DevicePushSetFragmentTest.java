/*
 * Hosts DevicePushSetFragment alone in a bare AppCompatActivity for device 42, with an empty list
 * and a chosen setStatus, and waits until its push settings layout is visible. The tests check the
 * channel boxes filled from selectDeviceSetting, the update sent when a box is clicked, a box
 * restored after a failed save, disabled controls without the set right, and the static pushMode
 * join.
 */
package com.torritro.f.ch.iot.device.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torritro.f.ch.R;
import com.torritro.f.ch.iot.device.DevicesApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import standin.ApiRule;
import standin.api.ApiServer;

/** The alarm push tab of a device's detail screen. */
@RunWith(RobolectricTestRunner.class)
public class DevicePushSetFragmentTest {

    @Rule
    public ApiRule api = new ApiRule("devices");

    private AppCompatActivity host(int setStatus) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The AppCompat theme is set before the fragment is added, since AppCompat widgets in its
        // layout need an AppCompat theme.
        host.setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                DevicePushSetFragment.getInstance(42L, new ArrayList<>(), setStatus, 1)).commitNow();
        ApiRule.waitFor("host.findViewById(R.id.ll_push_setting).getVisibility() == View.VISIBLE", () -> host.findViewById(R.id.ll_push_setting).getVisibility() == View.VISIBLE);
        return host;
    }

    @Test
    public void theSettingsLoadAndAChannelTickedIsSaved() {
        AppCompatActivity host = host(1);
        assertEquals("42", DevicesApi.last(api, "/selectDeviceSetting").params.get("deviceId"));
        assertTrue(((CheckBox) host.findViewById(R.id.cb_push_email)).isChecked());
        assertFalse(((CheckBox) host.findViewById(R.id.cb_push_voice)).isChecked());
        assertEquals(host.getString(R.string.push_delay_minute, 10), ((TextView) host.findViewById(R.id.tv_push_delay)).getText().toString());

        host.findViewById(R.id.cb_push_voice).performClick();
        ApiRule.waitFor("last('/DevicePush/update') != null", () -> DevicesApi.last(api, "/DevicePush/update") != null);
        ApiServer.Logged update = DevicesApi.last(api, "/DevicePush/update");
        // The update lists every ticked channel as comma-joined codes, not just the one clicked.
        assertEquals("1,3,4", update.params.get("pushMode"));
        assertEquals("77", update.params.get("id"));
    }

    @Test
    public void aChannelWhoseSaveFailsIsTickedAgain() {
        CheckBox sms = host(1).findViewById(R.id.cb_push_sms);
        // Clicking unticks SMS; the save is expected to fail, after which the box must be ticked
        // again, while the request still went out with pushMode 3.
        sms.performClick();
        ApiRule.waitFor("the SMS channel ticked again", sms::isChecked);
        assertEquals("3", DevicesApi.last(api, "/DevicePush/update").params.get("pushMode"));
    }

    @Test
    public void withoutTheSetRightNothingChanges() {
        AppCompatActivity host = host(0);
        // With setStatus 0 the boxes are disabled and the apply-to-all button is gone.
        assertFalse(host.findViewById(R.id.cb_push_sms).isEnabled());
        assertEquals(View.GONE, host.findViewById(R.id.btn_apply_all).getVisibility());
    }

    @Test
    public void theChannelsJoinByTheirCodes() {
        // pushMode joins the codes of the true flags with commas: the first and third give "1,3",
        // and no flags give an empty string rather than null.
        assertEquals("1,3", DevicePushSetFragment.pushMode(true, false, true, false));
        assertEquals("", DevicePushSetFragment.pushMode(false, false, false, false));
    }
}
