/*
 * Drives the Bluetooth Wi-Fi set-up screen under Robolectric against a simulated module. host()
 * prepares the phone's Wi-Fi, permissions, Bluetooth and the bound controller service before it
 * builds the screen. Each test types a password, clicks start, and lets a GattModule advertise,
 * connect and capture the frame the screen writes. The module then answers by notification.
 * ApiRule.waitFor polls for results that arrive later, and the main looper's clock is advanced to
 * reach the screen's resend and timeout paths.
 */
package com.torritro.f.ch.configWifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.smart.ble.service.bleController.SmartBleControllerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import standin.ApiRule;

/** The Bluetooth set-up of a Wi-Fi module (Wi-Fi type 5): the network and password go to the module as JSON, its answer ends it. */
@RunWith(RobolectricTestRunner.class)
public class BleConfigNetScreenTest {

    /**
     * Rebuilt by host() before every test, so no state carries over between tests.
     */
    private BleConfigNetActivity screen;

    /** The host's part: the phone on the second of two networks, Bluetooth on, the app's controller service bound. */
    @Before
    public void host() {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The SSID set here is the one theModuleGetsTheNetworkAndPasswordAndItsSuccessReturnsOk
        // expects prefilled in the SSID field and sent in the JSON.
        shadowOf(info).setSSID("冷库二号");
        shadowOf(info).setNetworkId(2);
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        SmartBleControllerService service = Robolectric.setupService(SmartBleControllerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SmartBleControllerService.class), service.binder);
        // setup() drives the activity through create, start and resume, so it must come after the
        // host state above is in place.
        screen = Robolectric.buildActivity(BleConfigNetActivity.class).setup().get();
    }

    /** A module named name takes the frame the screen writes once it is connected. */
    private GattModule moduleTakesTheFrame(String name) {
        // advertise() blocks until the screen has a scan running, and connect() blocks until it
        // has opened a GATT connection, so the screen must already have been started.
        GattModule module = new GattModule("AA:BB:CC:00:00:05", name).advertise().connect();
        // The char '{' widens to the int 0x7B, so this waits for a written frame whose first byte
        // is '{', the start of the JSON.
        module.awaitFrame('{');
        return module;
    }

    private void start(String password) {
        screen.mPasswordEditText.setText(password);
        screen.mStartButton.performClick();
    }

    @Test
    public void theModuleGetsTheNetworkAndPasswordAndItsSuccessReturnsOk() {
        assertEquals("冷库二号", screen.mSsidEditText.getText().toString());
        start("pw-8899");
        GattModule module = moduleTakesTheFrame("800W-V2-A1");
        // The exact text fixes the key order (ssid, then pwd) and checks that the non-ASCII SSID
        // arrives intact as UTF-8.
        assertEquals("{\"ssid\":\"冷库二号\",\"pwd\":\"pw-8899\"}", new String(shadowOf(module.gatt).getLatestWrittenBytes(), StandardCharsets.UTF_8));

        // Delivered as a notification on the module's notify characteristic, which calls the
        // screen's GATT callback directly.
        module.answer("{\"result\":\"connect success\"}".getBytes(StandardCharsets.UTF_8));
        ApiRule.waitFor("the success dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "配网成功".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // The log view records each received frame with this prefix.
        assertTrue(screen.tv_config_log.getText().toString().contains("接收数据：{\"result\":\"connect success\"}"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work queued by the button click so the result code and finishing state are
        // settled before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aModuleThatCannotJoinTheNetworkEndsTheSetUpWithAFailure() {
        start("wrong");
        moduleTakesTheFrame("800W-V2-B7").answer("{\"result\":\"connect failed\"}".getBytes(StandardCharsets.UTF_8));
        ApiRule.waitFor("the failure toast", () -> "设置失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.tv_config_log.getText().toString().contains("connect failed"));
        // No success dialog appears on this path, so the latest dialog is the waiting one, and it
        // must have been dismissed.
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void anEmptySsidIsRefusedAndWithNoModuleTheSetUpTimesOut() {
        // With the SSID emptied, start is refused with a toast before any scan begins.
        screen.mSsidEditText.setText("");
        start("12345678");
        assertEquals("数据不能为空", ShadowToast.getTextOfLatestToast());

        screen.mSsidEditText.setText("冷库二号");
        start("12345678");
        // After a valid start, the newest dialog is the waiting dialog that the timeout must
        // close.
        AlertDialog waiting = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        // No module ever advertises, so advancing 61 s of main-looper time reaches the scan's time
        // limit, which shows the not-found toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("未搜索到设备，请确保设备已进入配网模式！", ShadowToast.getTextOfLatestToast());
        assertFalse(waiting.isShowing());
    }

    @Test
    public void aModuleThatNeverAnswersGetsTheFrameAgainThenTheSetUpTimesOut() {
        start("12345678");
        moduleTakesTheFrame("800W-V2-C3");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one counts every
        // send marker. For example, "发送数据：a发送数据：b" splits into three pieces, giving 2.
        assertEquals(2, screen.tv_config_log.getText().toString().split("发送数据：", -1).length - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("配网超时", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cancellingTheWaitEndsTheSetUpWithNoResendOrFailure() {
        start("12345678");
        moduleTakesTheFrame("800W-V2-D4");
        // Records the toast before pressing the waiting dialog's negative button. An unchanged
        // toast after 61 s shows that no timeout toast followed the cancel.
        String toastBefore = ShadowToast.getTextOfLatestToast();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Exactly one send marker means the cancel stopped the resend that otherwise happens
        // within 31 s.
        assertEquals(1, screen.tv_config_log.getText().toString().split("发送数据：", -1).length - 1);
        assertEquals(toastBefore, ShadowToast.getTextOfLatestToast());
    }
}
