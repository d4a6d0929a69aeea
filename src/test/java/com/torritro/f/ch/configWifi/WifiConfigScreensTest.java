/*
 * Robolectric tests that drive the Wi-Fi set-up screens through their views and the shadowed
 * platform. They cover picking a scanned network for the MDL screen and the field checks that
 * follow, and the DTU screen building its network list from Bluetooth data broadcasts. They also
 * cover the Esptouch and BluFi screens, which show a waiting dialog and end in a failure alert
 * when no device answers. Bluetooth screens reach a real service instance because bindService is
 * pointed at it through the application shadow before the screen is built. The Esptouch tests
 * shorten the wait with a system property and clear it in finally, so it cannot leak into later
 * tests.
 */
package com.torritro.f.ch.configWifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.smart.ble.service.SmartBluetoothService;
import com.smart.ble.service.bleController.SmartBleControllerService;
import com.torritro.f.ch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** Wi-Fi set-up of an MDL module over Bluetooth: the network list and the checks before sending. */
@RunWith(RobolectricTestRunner.class)
public class WifiConfigScreensTest {

    /**
     * The BSSID ends with the signal level, so two results with the same SSID but different levels
     * still get different BSSIDs; the list test feeds "仓库" twice this way.
     */
    private static ScanResult network(String ssid, int level, int frequency) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = "00:11:22:33:44:" + level;
        result.level = level;
        result.frequency = frequency;
        return result;
    }

    @Test
    public void theNetworkPickedFromTheListFillsTheSsidAndEmptyFieldsStopTheSetUp() {
        // Kept for the WifiManager lookup further down; the controller service must be registered
        // before the screen is built, so that a bind made during setup() is answered.
        Application app = RuntimeEnvironment.getApplication();
        registerControllerService();
        BleConfigNetMDLActivity screen = Robolectric.buildActivity(BleConfigNetMDLActivity.class).setup().get();

        // An empty SSID is the first thing the start button checks, so the click only toasts the
        // request to pick a Wi-Fi network first.
        screen.mSsidEditText.setText("");
        screen.mStartButton.performClick();
        assertEquals("请先选择Wi-Fi网络！", ShadowToast.getTextOfLatestToast());

        // Clicking the SSID field starts the network list for a result; the started intent is kept
        // so the list's result can be handed back under the same request.
        screen.mSsidEditText.performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(SelectWifiListActivity.class.getName(), pick.getComponent().getClassName());

        // The scan results are set before the list screen is built, so its first read of the scan
        // already sees them.
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Arrays.asList(network("冷库-5G", -50, 5180), network("", -40, 2412),
                network("仓库", -70, 2437), network("仓库", -80, 2437)));
        SelectWifiListActivity list = Robolectric.buildActivity(SelectWifiListActivity.class, pick).setup().get();
        ListView rows = list.findViewById(R.id.lv_wifi);
        // Four results give two rows: the test expects the empty SSID to be dropped and the two
        // "仓库" entries at -70 and -80 to be merged. Row 0 is labelled "5G" because its frequency
        // is 5180 MHz, inside the 5 GHz band.
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("5G", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_frequency)).getText().toString());
        // Row 1 is the remaining "仓库" network; clicking it must end the list with RESULT_OK.
        shadowOf(rows).performItemClick(1);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());

        // receiveResult delivers the list's code and intent to the MDL screen as if the list had
        // just closed.
        shadowOf(screen).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("仓库", screen.mSsidEditText.getText().toString());
        // With an SSID now filled in, the next check is the still-empty address field, so the
        // toast asks for a correct IP or domain instead.
        screen.mStartButton.performClick();
        assertEquals("请输入正确的IP或域名！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDtuListsTheNetworksItSeesPageByPageAndAnOpenOneGoesStraightToSetUp() {
        // The mac extra matches the address that the replies below are broadcast under; the guid
        // extra is a 20-character string.
        SmartBleControllerService service = registerControllerService();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BleConfigNetDTUWifiListActivity.class)
                .putExtra("mac", "AA:BB:CC:00:00:01").putExtra("guid", "12345678901234567890");
        BleConfigNetDTUWifiListActivity screen = Robolectric.buildActivity(BleConfigNetDTUWifiListActivity.class, intent).setup().get();

        // The DTU's replies: it sees two networks, then both in one page (SSID, signal, password flag).
        service.sendDataBroadcast("com.hantianxuedi.iot.ch.ACTION_DATA_AVAILABLE", "AA:BB:CC:00:00:01",
                new byte[]{0x01, 0x50, 0x00, 0x01, 0x02, 0x00, 0x00});
        // Advancing the main looper 200 ms delivers the broadcast and runs anything the screen
        // posted, before the next reply is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        service.sendDataBroadcast("com.hantianxuedi.iot.ch.ACTION_DATA_AVAILABLE", "AA:BB:CC:00:00:01",
                new byte[]{0x01, 0x51, 0x00, 0x10, 0x00, 0x02, 4, 'C', 'o', 'l', 'd', 65, 0x05, 4, 'O', 'p', 'e', 'n', 40, 0x00, 0x00, 0x00});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        // Rows are not laid out by Robolectric here, so each position gets a holder created and
        // bound by hand; the open network is found by its SSID text, not by its position.
        RecyclerView.Adapter adapter = screen.rv_wifi.getAdapter();
        assertEquals(2, adapter.getItemCount());
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(screen.rv_wifi, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            if ("Open".equals(((TextView) row.itemView.findViewById(R.id.tv_ssid)).getText().toString())) {
                row.itemView.performClick();
            }
        }
        // The network that the replies mark as having no password skips any password entry: the
        // DTU set-up starts at once, with "Open" as the SSID and an empty pwd.
        Intent next = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(BleConfigNetDTUActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Open", next.getStringExtra("ssid"));
        assertEquals("", next.getStringExtra("pwd"));
    }

    /** The phone is on a Wi-Fi network (the host's part). */
    private static void onWiFi() {
        // WifiInfo has no public constructor, so the shadow's factory creates it.
        android.net.wifi.WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID("aa:bb:cc:dd:ee:ff");
        shadowOf(info).setSSID("冷库");
        // The screen reads the current connection through the shadowed WifiManager, which now
        // reports this BSSID and SSID.
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    @Test
    public void esptouchWithNoDeviceAnsweringRetriesByBroadcastThenReportsTheFailure() {
        // A 300 ms timeout lets the failure arrive within the polling loop below.
        System.setProperty("esptouch.timeout.ms", "300");
        try {
            onWiFi();
            EsptouchConfigActivity screen = Robolectric.buildActivity(EsptouchConfigActivity.class).setup().get();
            ((TextView) screen.findViewById(R.id.et_smartlink_ssid)).setText("冷库");
            ((TextView) screen.findViewById(R.id.et_smartlink_pwd)).setText("12345678");
            String failure = screen.getString(R.string.label_wifi_config_tips_fail_content);
            screen.findViewById(R.id.acb_start).performClick();
            // At most 100 rounds, each advancing the main looper 100 ms, running what is due and
            // sleeping 50 ms of real time so that work off the main thread can finish. The loop
            // stops as soon as the latest alert shows the failure text.
            for (int i = 0; i < 100 && !failure.equals(latestAlert()); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            // Asserting after the loop means a timeout reports the last alert actually seen, or
            // null.
            assertEquals(failure, latestAlert());
        } finally {
            System.clearProperty("esptouch.timeout.ms");
        }
    }

    @Test
    public void leavingEsptouchDuringASetUpClosesItsWaitingDialog() {
        System.setProperty("esptouch.timeout.ms", "300");
        try {
            onWiFi();
            ActivityController<EsptouchConfigActivity> screen = Robolectric.buildActivity(EsptouchConfigActivity.class).setup();
            ((TextView) screen.get().findViewById(R.id.et_smartlink_ssid)).setText("冷库");
            ((TextView) screen.get().findViewById(R.id.et_smartlink_pwd)).setText("12345678");
            screen.get().findViewById(R.id.acb_start).performClick();
            // Right after the click, the latest dialog is the one the screen shows while it waits
            // for a device.
            Dialog waiting = ShadowDialog.getLatestDialog();
            assertTrue(waiting.isShowing());
            // Pausing, stopping and destroying the screen mid set-up must dismiss that dialog.
            screen.pause().stop().destroy();
            assertFalse(waiting.isShowing());
        } finally {
            System.clearProperty("esptouch.timeout.ms");
        }
    }

    @Test
    public void bluFiWantsAnSsidThenWaitsForTheModuleAndFailsWhenNoneAnswers() {
        Application app = RuntimeEnvironment.getApplication();
        // With the permissions granted and the adapter on, the screen gets past its Bluetooth
        // checks to the field checks.
        shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.BLUETOOTH_CONNECT,
                android.Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        SmartBluetoothService service = Robolectric.setupService(SmartBluetoothService.class);
        // bindService from the screen is answered with this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SmartBluetoothService.class), service.binder);
        EspBluFiAndTouchConfigActivity screen = Robolectric.buildActivity(EspBluFiAndTouchConfigActivity.class,
                new Intent(app, EspBluFiAndTouchConfigActivity.class).putExtra("guid", "G-1")).setup().get();
        ((androidx.appcompat.widget.SwitchCompat) screen.findViewById(R.id.sc_ble_config)).setChecked(true);
        ((TextView) screen.findViewById(R.id.et_smartlink_ssid)).setText("");
        // With the BluFi switch on and the SSID empty, the click only toasts the request for an
        // SSID name.
        screen.findViewById(R.id.acb_start).performClick();
        assertEquals(screen.getString(R.string.label_input_ssid_name), ShadowToast.getTextOfLatestToast());

        ((TextView) screen.findViewById(R.id.et_smartlink_ssid)).setText("冷库");
        ((TextView) screen.findViewById(R.id.et_smartlink_pwd)).setText("12345678");
        screen.findViewById(R.id.acb_start).performClick();
        android.app.Dialog waiting = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(true, waiting.isShowing());
        // 41 simulated seconds pass with no module answering, which must be enough for the screen
        // to give up and show the failure alert.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        assertEquals(screen.getString(R.string.label_wifi_config_tips_fail_content), latestAlert());
    }

    /**
     * Returns null when no AlertDialog has been shown yet; String.valueOf turns the message
     * CharSequence into a String that can be compared with equals.
     */
    private static String latestAlert() {
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** The host's part: bindService reaches the app's own controller service. */
    private static SmartBleControllerService registerControllerService() {
        Application app = RuntimeEnvironment.getApplication();
        // setupService creates the service; its binder is handed to the shadow, so a bind to this
        // component connects to this instance.
        SmartBleControllerService service = Robolectric.setupService(SmartBleControllerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SmartBleControllerService.class), service.binder);
        return service;
    }
}
