/*
 * Drives AddMcDeviceActivity with scanned GUIDs that ApiRule answers with different scenes. It
 * checks what is sent: a fridge add with name, GUID and typeScenes, and a cold storage add with
 * the entered address. It also checks that nothing is added when the name is blank or the GUID has
 * no scenes. Another test only checks that the old add screen inflates its navigation bar.
 * Requests are found through DevicesApi.last, which returns the latest logged request whose path
 * ends with the given suffix.
 */
package com.torritro.f.ch.iot.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.iot.device.DevicesApi;
import com.torritro.f.ch.main.HomeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.ApiRule;
import standin.api.ApiServer;

/** Adding a device: the old add screen and the add screen of a scanned GUID. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceScreensTest {

    @Rule
    public ApiRule api = new ApiRule("devices");

    /**
     * Twenty-digit GUID for the fridge case; the other tests change its last digit to get a
     * different scenes answer.
     */
    private static final String GUID = "12345678901234567890";

    @Test
    public void theOldAddScreenOpensWithItsNavigationBar() {
        AddDeviceActivityOld screen = Robolectric.buildActivity(AddDeviceActivityOld.class).setup().get();
        assertNotNull(screen.findViewById(R.id.nav_bar).findViewById(R.id.nav_imgBtn_to));
    }

    @Test
    public void aScannedGuidLoadsItsScenesAndAddsAFridge() {
        Intent intent = new Intent().putExtra("guid", GUID).putExtra("typeName", "温控器");
        AddMcDeviceActivity screen = Robolectric.buildActivity(AddMcDeviceActivity.class, intent).setup().get();
        TextView scenario = screen.findViewById(R.id.tv_scenario);
        // The scene label is filled in only after the scenes request is answered, so the add
        // button is not clicked before then.
        ApiRule.waitFor("'冰箱'.contentEquals(scenario.getText())", () -> "冰箱".contentEquals(scenario.getText()));
        assertEquals("冰箱", scenario.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_machine_info).getVisibility());

        ((EditText) screen.findViewById(R.id.et_device_name)).setText("一号冰箱");
        screen.findViewById(R.id.acb_add).performClick();
        // The add is answered on the stand-in's thread; the location permission request may be started first.
        List<String> opened = new ArrayList<>();
        // Each poll drains every intent started so far and skips those without a component, so the
        // home screen is still found if another intent comes first. The wait ends once the add
        // request is logged and the home activity has been started.
        ApiRule.waitFor("{ for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) { if (next.getComponent() != null) opened.add(next.getComponent().getClassName()); } return DevicesApi.last(api, '/addFridge') != null && opened.contains(HomeActivity.class.getName()); }", () -> {
            for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null) opened.add(next.getComponent().getClassName());
            }
            return DevicesApi.last(api, "/addFridge") != null && opened.contains(HomeActivity.class.getName());
        });
        ApiServer.Logged add = DevicesApi.last(api, "/addFridge");
        assertNotNull(add);
        assertEquals("一号冰箱", add.params.get("fridgeName"));
        assertEquals(GUID, add.params.get("deviceGuid"));
        assertEquals("3", add.params.get("typeScenes"));
        // The list of started screens must hold only the home screen, so no other screen with a
        // component was opened on the way.
        assertEquals(Arrays.asList(HomeActivity.class.getName()), opened);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aBlankNameIsRefusedAndNothingIsAdded() {
        Intent intent = new Intent().putExtra("guid", GUID);
        AddMcDeviceActivity screen = Robolectric.buildActivity(AddMcDeviceActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.et_device_name)).setText("   ");
        screen.findViewById(R.id.acb_add).performClick();
        assertEquals(screen.getString(R.string.toast_install_empty_name), ShadowToast.getTextOfLatestToast());
        assertNull(DevicesApi.last(api, "/addFridge"));
    }

    @Test
    public void aColdStorageIsAddedWithTheAddressEntered() {
        // The GUID ending in 1 is answered with the cold storage scene, so the add goes to the
        // addColdStorage path and sends the address field.
        Intent intent = new Intent().putExtra("guid", "12345678901234567891");
        AddMcDeviceActivity screen = Robolectric.buildActivity(AddMcDeviceActivity.class, intent).setup().get();
        TextView scenario = screen.findViewById(R.id.tv_scenario);
        ApiRule.waitFor("'冷库'.contentEquals(scenario.getText())", () -> "冷库".contentEquals(scenario.getText()));
        ((EditText) screen.findViewById(R.id.et_device_name)).setText("一号冷库");
        ((EditText) screen.findViewById(R.id.et_device_address_detail)).setText("合肥市蜀山区");
        screen.findViewById(R.id.acb_add).performClick();
        ApiRule.waitFor("last('/addColdStorage') != null", () -> DevicesApi.last(api, "/addColdStorage") != null);
        assertEquals("合肥市蜀山区", DevicesApi.last(api, "/addColdStorage").params.get("address"));
    }

    @Test
    public void aGuidWithNoScenesIsNotAdded() {
        Intent intent = new Intent().putExtra("guid", "12345678901234567892");
        AddMcDeviceActivity screen = Robolectric.buildActivity(AddMcDeviceActivity.class, intent).setup().get();
        // There is no scene label to wait on here, so the test waits for the scenes request
        // itself; the refusal toast then follows from the empty answer, not from clicking too
        // early.
        ApiRule.waitFor("last('/queryDeviceScenes') != null", () -> DevicesApi.last(api, "/queryDeviceScenes") != null);
        ((EditText) screen.findViewById(R.id.et_device_name)).setText("一号冷库");
        screen.findViewById(R.id.acb_add).performClick();
        assertEquals(screen.getString(R.string.toast_no_scense), ShadowToast.getTextOfLatestToast());
        assertNull(DevicesApi.last(api, "/addColdStorage"));
    }
}
