package com.torritro.f.ch.configWifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.smart.ble.service.bleController.SmartBleControllerService;
import com.torritro.f.ch.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.ApiRule;
import unnamed.ByteUtils;

/** The DTU's Bluetooth set-up screens: the scan for the device of a GUID, the skip and the console. */
@RunWith(RobolectricTestRunner.class)
public class DtuScreensTest {

    @Rule
    public ApiRule api = new ApiRule("netconfig");

    /** The host's part: Bluetooth and location on, the app's controller service bound. */
    @Before
    public void host() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        SmartBleControllerService service = Robolectric.setupService(SmartBleControllerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SmartBleControllerService.class), service.binder);
    }

    /** A DTU reply: 1, the command, the payload length, the payload and its CRC-16/MODBUS, low byte first. */
    static byte[] reply(int command, int... payload) {
        byte[] frame = new byte[payload.length + 6];
        frame[0] = 1;
        frame[1] = (byte) command;
        frame[3] = (byte) payload.length;
        for (int i = 0; i < payload.length; i++) {
            frame[4 + i] = (byte) payload[i];
        }
        byte[] head = java.util.Arrays.copyOf(frame, frame.length - 2);
        int crc = ByteUtils.crc16(head);
        frame[frame.length - 2] = (byte) crc;
        frame[frame.length - 1] = (byte) (crc >> 8);
        return frame;
    }

    @Test
    public void theScanFindsTheDtuOfTheGuidAndGoesOnToItsNetworks() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BleConfigNetDTUScanActivity.class).putExtra("guid", "86000000000000A7C31");
        BleConfigNetDTUScanActivity screen = Robolectric.buildActivity(BleConfigNetDTUScanActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("86000000000000A7C31", screen.tv_guid.getText().toString());
        // The tip: put the device in set-up mode, then scan.
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView().findViewById(R.id.tv_ok).performClick();

        new GattModule("AA:BB:CC:00:00:01", "DTU-0A7C3").advertise();
        GattModule dtu = new GattModule("AA:BB:CC:00:00:08", "DTU-A7C31").advertise().connect();
        byte[] asked = dtu.awaitFrame(0);
        assertEquals(0x49, asked[1]);
        assertEquals("DTU-A7C31", screen.tv_name.getText().toString());

        dtu.answer(reply(0x49, 0, 0));
        ApiRule.waitFor("the DTU's network list", () -> screen.isFinishing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(BleConfigNetDTUWifiListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("AA:BB:CC:00:00:08", next.getStringExtra("mac"));
        assertEquals("86000000000000A7C31", next.getStringExtra("guid"));
    }

    @Test
    public void skippingActivatesTheDtuAndLogsTheReasonBeforeAddingTheDevice() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BleConfigNetDTUSkipActivity.class)
                .putExtra("mac", "AA:BB:CC:00:00:09").putExtra("addDevice", true).putExtra("guid", "86000000000000B2D44");
        BleConfigNetDTUSkipActivity screen = Robolectric.buildActivity(BleConfigNetDTUSkipActivity.class, intent).setup().get();
        screen.tv_select_reason.performClick();
        screen.tv_config_failed.performClick();
        screen.btn_ok.performClick();

        GattModule dtu = new GattModule("AA:BB:CC:00:00:09", "DTU-B2D44").connect();
        assertEquals(0x54, dtu.awaitFrame(0)[1]);
        dtu.answer(reply(0x54, 0, 0));
        ApiRule.waitFor("the device form", () -> screen.isFinishing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.torritro.f.ch.main.AddDeviceActivity", next.getComponent().getClassName());
        assertEquals("86000000000000B2D44", next.getStringExtra("guid"));
        assertEquals(screen.tv_config_failed.getText().toString(), api.last("/api/data/DeviceSetUpLog").params.get("message"));
        assertEquals("86000000000000B2D44", api.last("/api/data/DeviceSetUpLog").params.get("deviceGuid"));
    }
}
