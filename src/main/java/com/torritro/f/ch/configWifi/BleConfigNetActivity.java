/*
 * BleController reports through the five implemented interfaces; the connection-state and MTU
 * callbacks turn their events into delayed handler messages, and handleCallBack carries the set-up
 * on from there. The waiting dialog being shown is the flag that a set-up is running: the scan,
 * disconnect, discovery and timeout paths act only while it shows, and stop() both hides it and
 * removes the pending resend and timeout messages. mac, once set by a matching scan result, is
 * kept for later starts, so a second start reconnects or writes straight away.
 */
package com.torritro.f.ch.configWifi;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleController.base.BaseBTControllerActivity;
import com.torritro.f.ch.view.widget.ClearableEditText;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;
import unnamed.BleCharacteristicCallback;
import unnamed.BleConnectionCallback;
import unnamed.BleController;
import unnamed.BleDataCallback;
import unnamed.BleGattCallback;
import unnamed.BleScanCallback;
import unnamed.BleUuids;
import unnamed.ByteUtils;
import unnamed.LocationUtil;

/**
 * The Bluetooth network set-up screen of a device: it shows the Wi-Fi network the phone is on and
 * takes its password; start looks for the module as BleConfigNetJsonActivity does, connects, raises
 * the MTU, turns on notifications and writes the SSID and password as JSON, and the module's answer
 * ("connect success" or "connect failed") ends the set-up. Each step and each frame sent or received
 * is logged in tv_config_log. An empty network name stops it with a toast; the write is resent once
 * after 30 s, and the whole set-up times out after 60 s.
 */
public class BleConfigNetActivity extends BaseBTControllerActivity
        implements BleDataCallback, BleGattCallback, BleScanCallback, BleConnectionCallback, BleCharacteristicCallback {

    /**
     * Request code for the system dialog that turns Bluetooth on.
     */
    private static final int REQUEST_ENABLE_BT = 32;
    /**
     * The codes of the handler messages below; they must differ from one another so handleCallBack
     * can tell them apart.
     */
    private static final int DEVICE_DISCONNECTED = 202;
    private static final int DEVICE_SERVICES_DISCOVERED = 203;
    private static final int MSG_CONFIG_WIFI_TIMEOUT = 204;
    private static final int MSG_CONFIG_WIFI_RESEND = 206;

    public NavigationBar mNav;
    public TextView mSsidEditText;
    public ClearableEditText mPasswordEditText;
    public AppCompatButton mStartButton;
    public TextView tv_config_log;

    private ProgressDialog mWaitingDialog;
    private String ssid = "";
    private String pwd = "";
    /**
     * Null until a scan result matches the module; nothing in this class clears it again.
     */
    private String mac;
    /**
     * Counts resends of the current write; reset to 0 before each first write of a set-up.
     */
    private int resendWifiCount;
    /**
     * Cleared at each start, so the log shows only the latest attempt.
     */
    private final StringBuilder sbLog = new StringBuilder();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_config_net);
        ButterKnife.bind(this);
        mNav.setTitleString(getString(R.string.cold_title_ble_config_net));
        mNav.setLeftClickListener(v -> finish());
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
        // A network id of −1 means the phone is on no Wi-Fi network, and Android reports "<unknown
        // ssid>" when it withholds the name; in both cases the field is left for the user to fill.
        if (wifiInfo != null && wifiInfo.getNetworkId() != -1 && !"<unknown ssid>".equals(wifiInfo.getSSID())) {
            // Android returns the SSID in double quotes, so "\"Home\"" becomes Home.
            mSsidEditText.setText(wifiInfo.getSSID().replace("\"", ""));
        }
        mWaitingDialog = new ProgressDialog(this);
        mWaitingDialog.setTitle(getString(R.string.dialog_config_wifi_title));
        mWaitingDialog.setMessage(getString(R.string.dialog_config_wifi_tip));
        mWaitingDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), (dialog, which) -> {
            stop();
        });
        // The dialog can be closed only by its cancel button or by stop(), never by back or an
        // outside touch.
        mWaitingDialog.setCancelable(false);
        mStartButton.setOnClickListener(v -> start());
    }

    private void start() {
        ssid = mSsidEditText.getText().toString().trim();
        if (TextUtils.isEmpty(ssid)) {
            Toast.makeText(mContext, R.string.toast_data_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // The password is trimmed as well, so leading or trailing spaces in it are not sent.
        pwd = mPasswordEditText.getText().toString().trim();
        if (!LocationUtil.isBluetoothEnabled(mContext)) {
            // Start ends here; the user has to press it again once Bluetooth is on.
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
            return;
        }
        String[] permissions = {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
        // From Android 12 (API 31) scanning and connecting need these runtime permissions; without
        // them start returns, and the user starts again after granting them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !EasyPermissions.hasPermissions(mContext, permissions)) {
            EasyPermissions.requestPermissions(this, getString(R.string.msg_get_ble_permission), 11, permissions);
            return;
        }
        sbLog.setLength(0);
        log("正在搜索设备...");
        mWaitingDialog.setMessage(getString(R.string.dialog_config_wifi_tip));
        mWaitingDialog.show();
        // Drops a timeout left from an earlier run so that only the one armed at the end of this
        // start can fire.
        mHandler.removeMessages(MSG_CONFIG_WIFI_TIMEOUT);
        if (TextUtils.isEmpty(mac)) {
            BleController.startScan();
        } else {
            List<String> connectedDevices = BleController.getConnectedDevices();
            // Already connected to the known module: the JSON is written at once without scan or
            // connect.
            if (connectedDevices != null && connectedDevices.contains(mac)) {
                resendWifiCount = 0;
                bleConfigNet();
            } else {
                BleController.stopScan();
                BleController.connect(mac);
            }
        }
        // The 60 s timeout covers the whole run, from scanning to the module's answer.
        mHandler.sendEmptyMessageDelayed(MSG_CONFIG_WIFI_TIMEOUT, 60000);
    }

    private void log(String line) {
        sbLog.append(line).append("\n");
        tv_config_log.setText(sbLog.toString());
    }

    private void bleConfigNet() {
        SSIDAndPWDBean bean = new SSIDAndPWDBean();
        bean.setSsid(ssid);
        bean.setPwd(pwd);
        // Gson uses the field names, so the payload reads like {"ssid":"Home","pwd":"abc"},
        // encoded in the platform's default charset.
        byte[] data = new Gson().toJson(bean).getBytes();
        log("发送数据：" + ByteUtils.toHexString(data));
        String service = BleUuids.SERVICE_UUID.getUuid().toString();
        // A failed write is tried once more straight away; the second result is not checked.
        if (!BleController.writeCharacteristic(mac, service, BleUuids.WRITE_UUID.getUuid().toString(), data)) {
            BleController.writeCharacteristic(mac, service, BleUuids.WRITE_UUID.getUuid().toString(), data);
        }
        // Every write, first or resent, arms a new 30 s resend timer.
        mHandler.sendEmptyMessageDelayed(MSG_CONFIG_WIFI_RESEND, 30 * 1000);
    }

    /** Ends a running set-up: the waiting dialog closes and nothing more is resent or timed out. */
    private void stop() {
        mHandler.removeMessages(MSG_CONFIG_WIFI_RESEND);
        mHandler.removeMessages(MSG_CONFIG_WIFI_TIMEOUT);
        if (mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    @Override
    public void handleCallBack(Message msg) {
        switch (msg.what) {
            case DEVICE_DISCONNECTED:
                // Acts only for the module being set up and only while a set-up is running; the
                // message arrives 1 s after the disconnect was reported.
                if (((BluetoothDevice) msg.obj).getAddress().equals(mac) && mWaitingDialog.isShowing()) {
                    stop();
                    Toast.makeText(mContext, "蓝牙断开连接，请确保设备蓝牙已打开，并重试！", Toast.LENGTH_SHORT).show();
                }
                break;
            case DEVICE_SERVICES_DISCOVERED:
                // This message is posted after the MTU change and notification set-up, not at
                // service discovery itself, so the write goes out on a ready channel.
                if (((BluetoothDevice) msg.obj).getAddress().equals(mac) && mWaitingDialog.isShowing()) {
                    mWaitingDialog.setMessage(getString(R.string.msg_connecting_wifi));
                    log("蓝牙连接成功，设备正在连接WiFi，请稍后...");
                    resendWifiCount = 0;
                    bleConfigNet();
                }
                break;
            case MSG_CONFIG_WIFI_TIMEOUT:
                if (mWaitingDialog.isShowing()) {
                    stop();
                    // Without a mac no scan result ever matched, so the message asks for pairing
                    // mode instead of reporting a Wi-Fi timeout.
                    String text = TextUtils.isEmpty(mac) ? "未搜索到设备，请确保设备已进入配网模式！" : getString(R.string.hiflying_smartlinker_timeout);
                    log(text);
                    Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
                }
                break;
            case MSG_CONFIG_WIFI_RESEND:
                // Trace: the first write leaves the count at 0; at 30 s it becomes 1 and the JSON
                // is resent; at 60 s it becomes 2 and the set-up fails. The overall timeout also
                // falls near 60 s, and whichever fires first stops the run and removes the other.
                resendWifiCount++;
                if (resendWifiCount < 2) {
                    bleConfigNet();
                } else {
                    stop();
                    Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void retrieveConnectedDevices() {
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // The first matching result fixes mac; after that only that address is connected to.
        if (TextUtils.isEmpty(mac)) {
            // The module of BleConfigNetJsonActivity: its name holds 800W-V2 and it advertises 020105.
            if (!TextUtils.isEmpty(device.getName()) && device.getName().contains("800W-V2")
                    && ByteUtils.toHex(scanRecord).contains("020105") && mWaitingDialog.isShowing()) {
                log("正在连接设备...");
                mac = device.getAddress();
                BleController.stopScan();
                BleController.connect(mac);
            }
        } else if (device.getAddress().equals(mac)) {
            BleController.stopScan();
            BleController.connect(mac);
        }
    }

    @Override
    public void onLeScanStarted() {
    }

    @Override
    public void onLeScanStoped() {
        // A scan that ends with no match while a set-up runs is started again, until the 60 s
        // timeout stops the run.
        if (TextUtils.isEmpty(mac) && mWaitingDialog.isShowing()) {
            BleController.startScan();
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothDevice device, int connectState) {
        // State 0 is BluetoothProfile.STATE_DISCONNECTED; other states are not handled here.
        if (connectState == 0) {
            Message message = mHandler.obtainMessage(DEVICE_DISCONNECTED, device);
            mHandler.sendMessageDelayed(message, 1000);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothDevice device, int status) {
        // Asks for a 128-byte MTU, since the default 23 leaves room for only 20 bytes per write,
        // too few for most SSID and password JSON.
        BleController.service.requestMtu(device.getAddress(), 128);
    }

    @Override
    public void onMtuChanged(BluetoothDevice device, int mtu, int status) {
        BleController.enableNotification(device.getAddress(), BleUuids.SERVICE_UUID.getUuid().toString(), BleUuids.NOTIFY_UUID.getUuid().toString());
        // Notifications on, the SSID and password go out a second later.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(DEVICE_SERVICES_DISCOVERED, device), 1000);
    }

    @Override
    public void onCharacteristicChanged(String deviceAddress, byte[] characteristicValue) {
        String answer = ByteUtils.toText(characteristicValue);
        log("接收数据：" + answer);
        // Gson returns null for an empty answer, which counts as a failure below; text that is not
        // JSON makes Gson throw instead.
        ConfigResponseBean configResponse = new Gson().fromJson(answer, ConfigResponseBean.class);
        String result = configResponse == null ? null : configResponse.getResult();
        if ("connect success".equals(result)) {
            stop();
            new AlertDialog.Builder(mContext)
                    .setTitle(R.string.label_wifi_config_tips_title)
                    .setMessage(getString(R.string.label_wifi_config_tips_content))
                    .setPositiveButton(getString(R.string.label_confirm), (dialog, which) -> {
                        dialog.dismiss();
                        setResult(RESULT_OK);
                        finish();
                    })
                    .setCancelable(false)
                    .show();
        } else if ("connect failed".equals(result) || configResponse == null) {
            stop();
            Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving the screen drops all BLE connections of the shared service, so the next start
        // has to reconnect.
        if (BleController.service != null) {
            BleController.service.disconnectAll();
        }
    }
}
