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
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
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
import java.util.UUID;

import standin.ApiRule;
import unnamed.BleUuids;

/** The Bluetooth set-up of a Wi-Fi module (Wi-Fi type 5): the network and password go to the module as JSON, its answer ends it. */
@RunWith(RobolectricTestRunner.class)
public class BleConfigNetScreenTest {

    private BleConfigNetActivity screen;

    /** The host's part: the phone on the second of two networks, Bluetooth on, the app's controller service bound. */
    @Before
    public void host() {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("冷库二号");
        shadowOf(info).setNetworkId(2);
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        SmartBleControllerService service = Robolectric.setupService(SmartBleControllerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SmartBleControllerService.class), service.binder);
        screen = Robolectric.buildActivity(BleConfigNetActivity.class).setup().get();
    }

    /** A module in range named name: it is found by the scan, connects and offers the config service; its gatt is returned once the screen wrote to it. */
    private BluetoothGatt moduleTakesTheFrame(String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice("AA:BB:CC:00:00:05");
        shadowOf(device).setName(name);
        byte[] advertisement = {0x02, 0x01, 0x05, 0x03, 0x03, (byte) 0xF0, (byte) 0xFF};
        ApiRule.waitFor("the scan", () -> !shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, ScanRecord.parseFromBytes(advertisement), -50, 0));
        }
        ApiRule.waitFor("the connection", () -> !shadowOf(device).getBluetoothGatts().isEmpty());
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattService config = new BluetoothGattService(BleUuids.SERVICE_UUID.getUuid(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(BleUuids.NOTIFY_UUID.getUuid(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805F9B34FB"), BluetoothGattDescriptor.PERMISSION_WRITE));
        config.addCharacteristic(notify);
        config.addCharacteristic(new BluetoothGattCharacteristic(BleUuids.WRITE_UUID.getUuid(),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(gatt).addDiscoverableService(config);
        shadowOf(gatt).notifyConnection(device.getAddress());
        ApiRule.waitFor("the frame after the MTU and notifications", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            byte[] written = shadowOf(gatt).getLatestWrittenBytes();
            return written != null && written.length > 0 && written[0] == '{';
        });
        return gatt;
    }

    /** The module's notification: its answer as text. */
    private void moduleAnswers(BluetoothGatt gatt, String answer) {
        BluetoothGattCharacteristic notify = gatt.getService(BleUuids.SERVICE_UUID.getUuid()).getCharacteristic(BleUuids.NOTIFY_UUID.getUuid());
        notify.setValue(answer.getBytes(StandardCharsets.UTF_8));
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
    }

    private void start(String password) {
        screen.mPasswordEditText.setText(password);
        screen.mStartButton.performClick();
    }

    @Test
    public void theModuleGetsTheNetworkAndPasswordAndItsSuccessReturnsOk() {
        assertEquals("冷库二号", screen.mSsidEditText.getText().toString());
        start("pw-8899");
        BluetoothGatt gatt = moduleTakesTheFrame("800W-V2-A1");
        assertEquals("{\"ssid\":\"冷库二号\",\"pwd\":\"pw-8899\"}", new String(shadowOf(gatt).getLatestWrittenBytes(), StandardCharsets.UTF_8));

        moduleAnswers(gatt, "{\"result\":\"connect success\"}");
        ApiRule.waitFor("the success dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "配网成功".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertTrue(screen.tv_config_log.getText().toString().contains("接收数据：{\"result\":\"connect success\"}"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aModuleThatCannotJoinTheNetworkEndsTheSetUpWithAFailure() {
        start("wrong");
        BluetoothGatt gatt = moduleTakesTheFrame("800W-V2-B7");
        moduleAnswers(gatt, "{\"result\":\"connect failed\"}");
        ApiRule.waitFor("the failure toast", () -> "设置失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.tv_config_log.getText().toString().contains("connect failed"));
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void anEmptySsidIsRefusedAndWithNoModuleTheSetUpTimesOut() {
        screen.mSsidEditText.setText("");
        start("12345678");
        assertEquals("数据不能为空", ShadowToast.getTextOfLatestToast());

        screen.mSsidEditText.setText("冷库二号");
        start("12345678");
        AlertDialog waiting = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("未搜索到设备，请确保设备已进入配网模式！", ShadowToast.getTextOfLatestToast());
        assertFalse(waiting.isShowing());
    }
}
