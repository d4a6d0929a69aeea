/*
 * Tests the DTU's Bluetooth screens (the GUID scan, the skip and the set-up console) under
 * Robolectric. Each test plays the DTU with a GattModule. It waits for the app's command frame by
 * its first two bytes, 0 and the command, and answers with a frame built by reply(). The ApiRule
 * records the app's server calls, which the skip and wrong-password tests read back through
 * api.last. host() enables Bluetooth and location, binds the controller service, and also assigns
 * it to BleController.service, because the console is started directly without the screens that
 * would have bound it.
 */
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

    /**
     * api.last(path).params gives the parameters of the latest recorded call to that path.
     */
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
        // bindService for this component now yields the service built above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SmartBleControllerService.class), service.binder);
        // The screens before the console (scan, network list) have bound it by the time it starts.
        unnamed.BleController.service = service;
    }

    /** A DTU reply: 1, the command, the payload length, the payload and its CRC-16/MODBUS, low byte first. */
    static byte[] reply(int command, int... payload) {
        // Six bytes of framing around the payload: a lead byte, the command, two length bytes and
        // a two-byte CRC. For example, reply(0x49, 0, 0) is 8 bytes: 01 49 00 02 00 00 followed by
        // the CRC's low and high bytes.
        byte[] frame = new byte[payload.length + 6];
        frame[0] = 1;
        frame[1] = (byte) command;
        // Only byte 3 holds the length, and byte 2 stays 0. The (byte) cast keeps just the low 8
        // bits, so a payload above 255 bytes would be misreported.
        frame[3] = (byte) payload.length;
        for (int i = 0; i < payload.length; i++) {
            frame[4 + i] = (byte) payload[i];
        }
        // The CRC covers every byte except the two CRC slots at the end, so copyOf drops those
        // before hashing.
        byte[] head = java.util.Arrays.copyOf(frame, frame.length - 2);
        int crc = ByteUtils.crc16(head);
        // The (byte) cast keeps the low 8 bits and crc >> 8 supplies the high 8, giving the
        // low-first order the method comment names.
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

        // A decoy DTU whose name does not end with the GUID's last five characters, advertised
        // first. The screen must pass it over for the next device, whose name does.
        new GattModule("AA:BB:CC:00:00:01", "DTU-0A7C3").advertise();
        // connect() waits for a GATT opened on this device only, so it would time out if the
        // screen had connected to the decoy.
        GattModule dtu = new GattModule("AA:BB:CC:00:00:08", "DTU-A7C31").advertise().connect();
        // App frames start with 0 then the command, unlike the replies, which start with 1.
        dtu.awaitFrame(0, 0x49);
        assertEquals("DTU-A7C31", screen.tv_name.getText().toString());

        // The 0x49 answer with a two-zero payload lets the screen finish and start the network
        // list, passing the connected device's MAC and the GUID on.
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

        // No advertise(): the skip screen connects by the MAC from its intent without scanning,
        // and the address here must match that extra.
        GattModule dtu = new GattModule("AA:BB:CC:00:00:09", "DTU-B2D44").connect();
        // Per the test name, the 0x54 command activates the DTU. Its zero-payload answer lets the
        // screen move on to the device form.
        dtu.awaitFrame(0, 0x54);
        dtu.answer(reply(0x54, 0, 0));
        ApiRule.waitFor("the device form", () -> screen.isFinishing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.torritro.f.ch.main.AddDeviceActivity", next.getComponent().getClassName());
        assertEquals("86000000000000B2D44", next.getStringExtra("guid"));
        assertEquals(screen.tv_config_failed.getText().toString(), api.last("/api/data/DeviceSetUpLog").params.get("message"));
        assertEquals("86000000000000B2D44", api.last("/api/data/DeviceSetUpLog").params.get("deviceGuid"));
    }

    /** The console opened from the DTU's network list with the network picked; the DTU reads its info and is connected. */
    private GattModule console(String ssid, String pwd, BleConfigNetDTUActivity[] screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BleConfigNetDTUActivity.class).putExtra("ssid", ssid).putExtra("pwd", pwd)
                .putExtra("mac", "AA:BB:CC:00:00:0C").putExtra("guid", "86000000000000C0C0C").putExtra("addDevice", true);
        screen[0] = Robolectric.buildActivity(BleConfigNetDTUActivity.class, intent).setup().get();
        GattModule dtu = new GattModule("AA:BB:CC:00:00:0C", "DTU-C0C0C").connect();
        dtu.awaitFrame(0, 0x55);
        // A 20-byte info payload. The wrong-password test expects the failure log to carry the
        // DTU's info from this reply.
        dtu.answer(reply(0x55, 0x41, 0x42, 0x43, 0x44, 0x45, 0x46, 0x30, 0x31, 0x32, 0x33, 0x34, 0x35, 1, 0, 1, 2, 2, 0, 2, 1));
        // When this returns, the latest written bytes are the 0x52 frame holding the network and
        // password.
        dtu.awaitFrame(0, 0x52);
        return dtu;
    }

    @Test
    public void theConsoleReadsTheDtuSendsTheNetworkAndActivatesIt() {
        BleConfigNetDTUActivity[] screen = new BleConfigNetDTUActivity[1];
        GattModule dtu = console("冷库", "cold-88", screen);
        byte[] network = shadowOf(dtu.gatt).getLatestWrittenBytes();
        // Byte 4 holds the SSID's byte length and the SSID follows from byte 5. "冷库" is 6 UTF-8
        // bytes, so network[4] is 6 and the SSID fills bytes 5 to 10.
        assertEquals("冷库", new String(network, 5, network[4], java.nio.charset.StandardCharsets.UTF_8));
        // The password's length byte sits right after the SSID, at 5 + 6 = 11 for "冷库", holding 7
        // for "cold-88", and its bytes start at 12.
        assertEquals("cold-88", new String(network, 5 + network[4] + 1, network[5 + network[4]], java.nio.charset.StandardCharsets.UTF_8));

        dtu.answer(reply(0x52, 0, 0));
        dtu.awaitFrame(0, 0x54);
        dtu.answer(reply(0x54, 0, 0));
        // Each poll advances the main looper 200 ms so the screen's queued and delayed steps after
        // activation can run.
        ApiRule.waitFor("the set-up's end", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return screen[0].isFinishing();
        });
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(screen[0]).getResultCode());
        assertEquals("com.torritro.f.ch.main.AddDeviceActivity", shadowOf(screen[0]).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withBluetoothOffTheConsoleAsksToTurnItOnAndThenConnects() {
        // Bluetooth is turned off before the screen is built, so its start-up sees it disabled.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BleConfigNetDTUActivity.class).putExtra("ssid", "冷库").putExtra("pwd", "cold-88")
                .putExtra("mac", "AA:BB:CC:00:00:0C").putExtra("guid", "86000000000000C0C0C");
        BleConfigNetDTUActivity screen = Robolectric.buildActivity(BleConfigNetDTUActivity.class, intent).setup().get();
        Intent enable = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Bluetooth is switched on before the RESULT_OK is delivered, so the screen's follow-up
        // finds it enabled, connects, and sends the info read (0x55) awaited next.
        shadowOf(screen).receiveResult(enable, android.app.Activity.RESULT_OK, null);
        new GattModule("AA:BB:CC:00:00:0C", "DTU-C0C0C").connect().awaitFrame(0, 0x55);
    }

    @Test
    public void aWrongPasswordIsShownAndLoggedWithTheDtusInfo() {
        BleConfigNetDTUActivity[] screen = new BleConfigNetDTUActivity[1];
        // A 0x52 answer with payload 0, 3 is what the screen must show as the wrong-password
        // message.
        console("冷库", "wrong", screen).answer(reply(0x52, 0, 3));
        ApiRule.waitFor("the failure dialog", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return ShadowDialog.getLatestDialog() instanceof MaterialDialog
                    && "WiFi密码错误".equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        });
        String message = api.last("/api/data/DeviceSetUpLog").params.get("message");
        // The first argument is the assertion's failure text, so a mismatch prints the logged
        // message. The log starts with the error text and a device-info line, and it must include
        // "0x0102".
        assertTrue(message, message.startsWith("WiFi密码错误\n设备信息：") && message.contains("0x0102"));
        assertEquals("1002", api.last("/api/data/DeviceSetUpLog").params.get("logType"));
    }
}
