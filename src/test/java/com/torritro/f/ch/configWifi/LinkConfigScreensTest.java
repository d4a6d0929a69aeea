/*
 * Tests the link set-up screens (EasyLink, SmartLink, SmartLink with GUID, plain Wi-Fi) against a
 * UDP module on the loopback address. onNetwork sets the phone's scan results and current network.
 * module() and silentModule() bind a loopback socket on a free port and publish the host and port
 * through system properties, the same keys clearSettings removes after each test. A background
 * thread acting as the module records the single datagram the screen sends and answers with a MAC.
 * setUp() then waits for the result dialog, and assertSetUp checks the frame and the RESULT_OK
 * after confirming.
 */
package com.torritro.f.ch.configWifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import com.torritro.f.ch.R;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torritro.f.ch.fridge.FridgeStatisticsFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import standin.ApiRule;

/**
 * The link set-up screens (EasyLink, SmartLink, SmartLink with the device's guid, plain Wi-Fi): the
 * phone's current network and a password reach a module listening on this machine, and its answer
 * ends the set-up.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkConfigScreensTest {

    @Rule
    public ApiRule api = new ApiRule("netconfig");

    @After
    public void clearSettings() {
        // Clears every property these tests set, so one test's port or timeout cannot reach the
        // next.
        for (String key : new String[]{"link.host", "link.timeout.ms", "easylink.port", "smartlink.port", "wificonfig.port"}) {
            System.clearProperty(key);
        }
    }

    /** The host's part: two networks in range, the phone on the second. */
    private static void onNetwork(String ssid, int networkId) {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Arrays.asList(network("仓库"), network(ssid)));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setNetworkId(networkId);
        shadowOf(wifi).setConnectionInfo(info);
    }

    private static ScanResult network(String ssid) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        // 2437 MHz is a 2.4 GHz channel (channel 6).
        result.frequency = 2437;
        return result;
    }

    /** A module on this machine for the protocol whose port the property names: it keeps the frame it gets and answers mac. */
    private static AtomicReference<String> module(String portProperty, String mac) throws Exception {
        // Port 0 lets the system pick a free port, bound to loopback only.
        DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        System.setProperty("link.host", "127.0.0.1");
        // Publishes the port that was actually bound, read back from the socket.
        System.setProperty(portProperty, String.valueOf(socket.getLocalPort()));
        AtomicReference<String> frame = new AtomicReference<>();
        Thread device = new Thread(() -> {
            // The try-with-resources closes the socket after its single exchange, so each module
            // answers only one frame.
            try (DatagramSocket s = socket) {
                // A 256-byte buffer, so a longer datagram would be cut short.
                DatagramPacket packet = new DatagramPacket(new byte[256], 256);
                s.receive(packet);
                frame.set(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
                byte[] answer = mac.getBytes(StandardCharsets.UTF_8);
                // Replies to the sender's own address and port, taken from the received packet.
                s.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
            } catch (Exception e) {
                // Records the failure as the frame text, so the frame assertion in assertSetUp
                // shows the cause.
                frame.set("error " + e);
            }
        });
        // A daemon thread, so a receive that never completes does not keep the JVM alive.
        device.setDaemon(true);
        device.start();
        // Holds null until the module has received a frame.
        return frame;
    }

    /** A module on this machine for the protocol whose port the property names that never answers. */
    private static DatagramSocket silentModule(String portProperty) throws Exception {
        // Bound but never read, so the screen's datagram goes unanswered. The caller closes it.
        DatagramSocket silent = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        System.setProperty("link.host", "127.0.0.1");
        System.setProperty(portProperty, String.valueOf(silent.getLocalPort()));
        return silent;
    }

    /** Starts the set-up with this password and waits for the result dialog showing this message. */
    private static AlertDialog setUp(WiFiConfigActivity screen, String password, String message) {
        screen.mPasswordEditText.setText(password);
        screen.mStartButton.performClick();
        // Polls because the result dialog appears only after the network round trip.
        ApiRule.waitFor("the result " + message, () -> message.equals(latestMessage()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String latestMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf turns the dialog's CharSequence message into text, or "null" when there
        // is none.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** A module on the protocol's port gets the current network and the password; confirming its answer returns RESULT_OK. */
    private static void assertSetUp(WiFiConfigActivity screen, String portProperty, String ssid, String password) throws Exception {
        assertEquals(ssid, screen.mSsidEditText.getText().toString());
        // The MAC's last digit is the SSID's length, so each test expects its own answer.
        // "Store-2" has length 7 and gives "ac:cf:23:00:00:07".
        AtomicReference<String> frame = module(portProperty, "ac:cf:23:00:00:0" + ssid.length());
        // The expected message is upper-case, so the screen must show the module's answer
        // upper-cased, followed by the success line.
        AlertDialog result = setUp(screen, password, "AC:CF:23:00:00:0" + ssid.length() + "\n配网成功");
        // The frame is the SSID, a NUL, then the password. With an empty password it ends at the
        // NUL.
        assertEquals(ssid + "\0" + password, frame.get());
        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work queued by the click before the result code and finishing state are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theFridgesWiFiIconOpensItsEasyLinkSetUpWhoseSuccessOffersTheLocationUpdate() throws Exception {
        onNetwork("冷库一号", 3);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        // commitNow adds the fragment synchronously, so the lookup on the next line finds it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, FridgeStatisticsFragment.getInstance(5L, 41L)).commitNow();
        FridgeStatisticsFragment fridge = (FridgeStatisticsFragment) host.getSupportFragmentManager().getFragments().get(0);
        // Clicks the Wi-Fi icon until a screen is started for result, because the fridge's Wi-Fi
        // type is not known immediately.
        ApiRule.waitFor("the fridge's Wi-Fi type", () -> {
            fridge.iv_wifi_state.performClick();
            return shadowOf(host).peekNextStartedActivityForResult() != null;
        });
        Intent route = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(EasyLinkConfigActivity.class.getName(), route.getComponent().getClassName());

        EasyLinkConfigActivity screen = Robolectric.buildActivity(EasyLinkConfigActivity.class, route).setup().get();
        assertSetUp(screen, "easylink.port", "冷库一号", "cold-2024");
        // Hands the set-up's result back to the host, whose fragment must then offer the location
        // update.
        shadowOf(host).receiveResult(route, shadowOf(screen).getResultCode(), null);
        ApiRule.waitFor("the offer to update the location", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && host.getString(R.string.content_modify_fridge_location).equals(
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString()));
    }

    @Test
    public void smartLinkHandsTheCurrentNetworkToTheModuleAndReturnsOk() throws Exception {
        onNetwork("Freezer", 5);
        assertSetUp(Robolectric.buildActivity(SmartLinkConfigActivity.class).setup().get(), "smartlink.port", "Freezer", "12345678");
    }

    @Test
    public void theNewSmartLinkShowsTheDevicesGuidAndSetsItUp() throws Exception {
        onNetwork("冷库", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmartLinkConfigActivityNew.class).putExtra("guid", "8A3F00112233");
        SmartLinkConfigActivityNew screen = Robolectric.buildActivity(SmartLinkConfigActivityNew.class, intent).setup().get();
        // The SSID and password ride in the frame exactly as typed; here the guid from the intent
        // is shown in the screen's content view.
        assertEquals("8A3F00112233", ((TextView) screen.findViewById(R.id.tv_content)).getText().toString());
        // A password containing a space is passed through unchanged.
        assertSetUp(screen, "smartlink.port", "冷库", "pass word");
    }

    @Test
    public void thePlainWiFiSetUpHandsTheCurrentNetworkToTheModuleAndReturnsOk() throws Exception {
        onNetwork("Store-2", 2);
        // An empty password is accepted and sent.
        assertSetUp(Robolectric.buildActivity(WiFiConfigActivity.class).setup().get(), "wificonfig.port", "Store-2", "");
    }

    @Test
    public void aSetUpNoModuleAnswersTimesOutWithoutResultOk() throws Exception {
        onNetwork("冷库", 1);
        DatagramSocket silent = silentModule("easylink.port");
        // Shortens the screen's wait to 1.5 s, so the timeout dialog arrives within waitFor's
        // polling.
        System.setProperty("link.timeout.ms", "1500");
        try {
            EasyLinkConfigActivity screen = Robolectric.buildActivity(EasyLinkConfigActivity.class).setup().get();
            setUp(screen, "12345678", "配网超时").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(screen.isFinishing());
            // No RESULT_OK is ever set, so the activity keeps its default RESULT_CANCELED.
            assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        } finally {
            silent.close();
        }
    }

    @Test
    public void leavingTheScreenDuringASetUpClosesItsWaitingDialog() throws Exception {
        onNetwork("冷库", 1);
        DatagramSocket silent = silentModule("wificonfig.port");
        try {
            ActivityController<WiFiConfigActivity> screen = Robolectric.buildActivity(WiFiConfigActivity.class).setup();
            screen.get().mStartButton.performClick();
            Dialog waiting = ShadowDialog.getLatestDialog();
            assertTrue(waiting.isShowing());
            // Pausing, stopping and destroying the screen while it still waits on the silent
            // module must dismiss the waiting dialog.
            screen.pause().stop().destroy();
            assertFalse(waiting.isShowing());
        } finally {
            silent.close();
        }
    }

    @Test
    public void withoutWiFiTheStartIsOffAndAnEmptySsidIsRefused() {
        // A network ID of -1 means WifiInfo reports no network connected.
        onNetwork("冷库", -1);
        SmartLinkConfigActivity screen = Robolectric.buildActivity(SmartLinkConfigActivity.class).setup().get();
        assertEquals("请先连接WiFi", screen.mSsidEditText.getText().toString());
        assertFalse(screen.mStartButton.isEnabled());

        screen.mSsidEditText.setText("");
        // performClick calls the click listener even on a disabled button, so this reaches the
        // empty-SSID check.
        screen.mStartButton.performClick();
        assertEquals(screen.getString(R.string.label_input_ssid_name), ShadowToast.getTextOfLatestToast());
        // No result dialog appears, so the set-up never started.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
