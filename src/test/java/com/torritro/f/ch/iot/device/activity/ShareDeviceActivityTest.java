/*
 * Opens the share screen to transfer fridge 5 and submits the form twice. The first time the
 * giver's name has one character, so a toast appears and nothing is sent. The second time the name
 * has two characters, the screen finishes, and the logged transfer request carries each form
 * field.
 */
package com.torritro.f.ch.iot.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.torritro.f.ch.R;
import com.torritro.f.ch.iot.device.DevicesApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.ApiRule;
import standin.api.ApiServer;

/** Transferring a fridge: a receiver's phone and name, and the giver's name of two characters at least. */
@RunWith(RobolectricTestRunner.class)
public class ShareDeviceActivityTest {

    @Rule
    public ApiRule api = new ApiRule("devices");

    @Test
    public void aFridgeIsTransferredOnlyWithTheGiversName() {
        // With actionFlag 2 and fridgeId 5, the form goes to the transfer endpoint, as the logged
        // path shows.
        Intent intent = new Intent().putExtra("actionFlag", 2).putExtra("scenesType", 3).putExtra("fridgeId", 5L);
        ShareDeviceActivity screen = Robolectric.buildActivity(ShareDeviceActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.et_phone_number)).setText("13800138000");
        ((EditText) screen.findViewById(R.id.et_user_name)).setText("李四");
        ((EditText) screen.findViewById(R.id.et_source_name)).setText("张");
        screen.findViewById(R.id.btn_save).performClick();
        // A one-character giver's name is refused with the source-name prompt.
        assertEquals(screen.getString(R.string.please_input_source_name), ShadowToast.getTextOfLatestToast());
        // No transfer request was logged, so the check runs before anything is sent.
        assertNull(DevicesApi.last(api, "/transferFridge"));

        ((EditText) screen.findViewById(R.id.et_source_name)).setText("张三");
        screen.findViewById(R.id.btn_save).performClick();
        // The screen finishes once the transfer is done, and only then is the request read.
        ApiRule.waitFor("screen::isFinishing", screen::isFinishing);
        ApiServer.Logged transfer = DevicesApi.last(api, "/transferFridge");
        assertEquals("李四", transfer.params.get("receiveUserName"));
        assertEquals("张三", transfer.params.get("transferUserName"));
        // fridgeId is logged as text, so 5L compares as "5".
        assertEquals("5", transfer.params.get("fridgeId"));
        assertEquals("13800138000", transfer.params.get("phoneNumber"));
    }
}
