/*
 * Configures a BLE-connected device's Wi-Fi and server settings. The user picks or confirms an
 * SSID and enters a password, server and port, and the start button then finds the device by
 * scanning for a name fragment, connects over GATT, requests a 128-byte MTU, enables notifications
 * and writes one JSON payload to the send characteristic. The device answers on the receive
 * characteristic with a JSON result, or resend and timeout messages on the base class handler end
 * the attempt. The waiting dialog's showing state doubles as the "attempt in progress" flag that
 * several callbacks check before acting.
 */
package com.torritro.f.ch.configWifi;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.ParcelUuid;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleController.base.BaseBTControllerActivity;
import com.torritro.f.ch.bleLogger.utils.ActivityUtil;
import com.torritro.f.ch.main.HomeActivity;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.WifiUtils;
import com.torritro.f.ch.util.ime.HideIMEUtil;
import com.torritro.f.ch.view.widget.ClearableEditText;

import java.util.ArrayList;
import java.util.List;

import unnamed.BackPressGuard;
import unnamed.BleCharacteristicCallback;
import unnamed.BleConnectionCallback;
import unnamed.BleController;
import unnamed.BleDataCallback;
import unnamed.BleGattCallback;
import unnamed.BleScanCallback;
import unnamed.BleUuids;
import unnamed.ByteUtils;
import unnamed.LocationUtil;
import pub.devrel.easypermissions.EasyPermissions;
import unnamed.RationaleDialog;

/**
 * Receives scan, connection, GATT and characteristic callbacks from BleController and turns the
 * connection ones into delayed handler messages, which handleCallBack processes on the UI side of
 * the base activity's mHandler.
 */
public class BleConfigNetJsonMDLActivity extends BaseBTControllerActivity implements EasyPermissions.PermissionCallbacks, BleDataCallback, BleGattCallback, BleScanCallback, BleConnectionCallback, BleCharacteristicCallback {
    private static final String TAG = "BleConfigNetJsonMDL";
    /**
     * Request code for SelectWifiListActivity; its result fills the SSID field and sets
     * ssidSelected.
     */
    public static final int REQUEST_SELECT_WIFI = 31;
    /**
     * Request code for the system Bluetooth enable prompt. Location settings use the literal 30,
     * location permission uses 10 and Bluetooth permissions use 11.
     */
    public static final int REQUEST_ENABLE_BT = 32;
    /**
     * Registered in onCreate and unregistered in onDestroy. It keeps the SSID field and start
     * button in step with the phone's Wi-Fi connection.
     */
    private BroadcastReceiver mWifiChangedReceiver;
    /**
     * Built once in initView and not cancelable, so it stays up until code dismisses it. While it
     * is showing, sendData and onCharacteristicChanged append to the log, and a disconnect or
     * service-discovery message for the chosen device is acted on.
     */
    private ProgressDialog mWaitingDialog;
    /**
     * What codes for mHandler messages. The timeout and resend codes are posted with delays and
     * removed by code, so at most one pending copy of each is intended at a time.
     */
    private static final int MSG_CONFIG_WIFI_TIMEOUT = 204;
    private static final int DEVICE_CONNECTED = 201;
    private static final int DEVICE_DISCONNECTED = 202;
    private static final int DEVICE_SERVICES_DISCOVERED = 203;
    private static final int MSG_CONFIG_RECEIVER_DATA = 205;
    private static final int MSG_CONFIG_WIFI_RESEND = 206;
    /**
     * Offers the system location settings screen (request 30). Cancelling it closes the activity
     * through closeThis.
     */
    private AlertDialog locationDialog;
    /**
     * Address of the device being configured. It is empty until the first scan result whose name
     * matches, and it is then kept for the life of the activity, so later presses of start
     * reconnect to it instead of scanning again.
     */
    private String mac;
    /**
     * Service and characteristic UUIDs picked in onCreate from typeCode. They are used for every
     * write and for the notification subscription.
     */
    private ParcelUuid serviceUuid;
    private ParcelUuid charaUuidReceive;
    private ParcelUuid charaUuidSend;

    // 默认参数:
    private String ssid = "";
    /**
     * Filled from the input fields when start is pressed and read later by bleConfigNet, which may
     * run again from a resend message after the fields have changed.
     */
    private String pwd = "";
    private String server = "";
    private String port = "";
    private String typeCode;

    /**
     * Number of resends performed for the current payload. It is reset to 0 before each first send
     * and incremented in MSG_CONFIG_WIFI_RESEND handling.
     */
    private int resendWifiCount;

    @BindView(R.id.et_smartlink_ssid)
    public TextView mSsidEditText;
    @BindView(R.id.et_smartlink_pwd)
    public ClearableEditText mPasswordEditText;
    @BindView(R.id.et_ip)
    public ClearableEditText et_ip;
    @BindView(R.id.et_port)
    public ClearableEditText et_port;
    @BindView(R.id.acb_start)
    public AppCompatButton mStartButton;
    @BindView(R.id.nav_bar)
    public NavigationBar mNav;
    @BindView(R.id.tv_config_log)
    public TextView tv_config_log;

    /**
     * Extra "addDevice": when true, leaving goes to HomeActivity instead of just finishing.
     */
    private boolean addDevice;
    /**
     * This window covers the search and the connection. Once the payload is sent, the 30 s
     * resend timers decide the outcome.
     */
    private final int timeoutLength = 60 * 1000; // 搜索设备超时时间1min
    private boolean timeout = true;
    /**
     * Set once the user picks an SSID from the list. onResume then stops replacing the field with
     * the currently connected network.
     */
    private boolean ssidSelected;
    /**
     * Running log shown in tv_config_log. It is replaced with a fresh builder at the start of each
     * attempt, and appends from callbacks extend the current attempt only.
     */
    private StringBuilder sbLog = new StringBuilder();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_config_net_mdl);
        ButterKnife.bind(this);
        // Both extras come from the launching intent. typeCode "9042" selects the alternate UUID
        // set, and any other value selects the default set.
        addDevice = getIntent().getBooleanExtra("addDevice", false);
        typeCode = getIntent().getStringExtra("typeCode");
        if (typeCode.equals("9042")){
            serviceUuid = BleUuids.SERVICE_ALT;
            charaUuidSend = BleUuids.CHAR_SEND_ALT;
            charaUuidReceive = BleUuids.CHAR_RECEIVE_ALT;
        }else {
            serviceUuid = BleUuids.SERVICE;
            charaUuidSend = BleUuids.CHAR_SEND;
            charaUuidReceive = BleUuids.CHAR_RECEIVE;
        }
        initView();
        setListener();

        // 提示打开位置开关的对话框
        locationDialog = new AlertDialog.Builder(this).setTitle(R.string.logger_ad_location_title).setMessage(R.string.wifi_ad_location_msg).setPositiveButton(getString(R.string.label_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Result code 30 is handled in onActivityResult, which only reports whether
                // location ended up enabled.
                startActivityForResult(intent, 30);
            }
        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Toast.makeText(mContext, R.string.logger_location_closed, Toast.LENGTH_SHORT).show();
                // Declining location means scanning cannot proceed on this path, so the screen is
                // closed rather than left half-usable.
                closeThis();
            }
        }).create();

        // On each Wi-Fi or location-provider change, the receiver decides whether a usable network
        // is connected. Either a null info, network id -1 or the placeholder "<unknown ssid>"
        // counts as not connected.
        mWifiChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                // The "<unknown ssid>" placeholder is what WifiInfo reports when the SSID cannot
                // be read, for example without location access, so it is treated like having no
                // network.
                if(connectionInfo==null || connectionInfo.getNetworkId()==-1 || ("<unknown ssid>").equals(connectionInfo.getSSID())) {
                    // Requesting permission or location here lets a later broadcast read the real
                    // SSID. Any attempt in progress is also abandoned by dismissing the dialog.
                    checkCustomPermissions();
                    mSsidEditText.setText(getString(R.string.hiflying_smartlinker_no_wifi_connectivity));
                    mSsidEditText.requestFocus();
                    mStartButton.setEnabled(false);
                    if(mWaitingDialog!=null && mWaitingDialog.isShowing()) {
                        mWaitingDialog.dismiss();
                    }
                } else {
                    mSsidEditText.setText(WifiUtils.getWIFISSID(BleConfigNetJsonMDLActivity.this));
                    mPasswordEditText.requestFocus();
                    mStartButton.setEnabled(true);
                }
            }
        };

        // PROVIDERS_CHANGED_ACTION is added on API 28 and later so that turning location on or off
        // re-runs the check, because SSID visibility depends on location there.
        IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        }
        // Registered for the whole lifetime of the activity; onDestroy is the matching unregister.
        registerReceiver(mWifiChangedReceiver, filter);
        tv_config_log.setVisibility(View.GONE);
    }

    /**
     * Sets up the navigation bar (back goes through closeThis) and the waiting dialog. The
     * dialog's Cancel button and dismiss listener do nothing beyond closing it, so cancelling
     * leaves any pending timeout or resend messages in the handler.
     */
    private void initView() {
        HideIMEUtil.wrap(this);
        mNav.setTitleString(this.getString(R.string.title_config_wifi));
        mNav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeThis();
            }
        });

        mWaitingDialog = new ProgressDialog(this);
        mWaitingDialog.setTitle(getString(R.string.dialog_config_wifi_title));
        mWaitingDialog.setMessage(getString(R.string.dialog_config_wifi_tip));
        mWaitingDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        mWaitingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        // With cancelable false, back and outside taps cannot hide the dialog, so its showing
        // state changes only through code or the Cancel button.
        mWaitingDialog.setCancelable(false);
    }

    /**
     * Single exit path used by the navigation bar, the location dialog and back handling. When
     * addDevice is set, it opens HomeActivity and finishes this one instead of returning to the
     * caller.
     */
    private void closeThis(){
        if (addDevice){
            IntentUtil.startActivityAndFinish(mContext, HomeActivity.class);
        }else {
            this.finish();
        }
    }

    /**
     * Wires the SSID field to the Wi-Fi picker and the start button to the whole configuration
     * flow.
     */
    private void setListener() {
        mSsidEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(mContext, SelectWifiListActivity.class), REQUEST_SELECT_WIFI);
            }
        });

        //MDL设备配网
        //只需要ssid、password和server/port，然后通过蓝牙透传把信息发送给设备即可。
        mStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation only checks that SSID, server and port are non-empty after trimming.
                // An empty password is accepted and sent as an empty string.
                ssid = mSsidEditText.getText().toString().trim();
                if (TextUtils.isEmpty(ssid)) {
                    Toast.makeText(mContext, "请先选择Wi-Fi网络！", Toast.LENGTH_SHORT).show();
                    return;
                }
                pwd = mPasswordEditText.getText().toString().trim();

                server = et_ip.getText().toString().trim();
                if (TextUtils.isEmpty(server) ) {
                    Toast.makeText(mContext, "请输入正确的IP或域名！", Toast.LENGTH_SHORT).show();
                    return;
                }
                port = et_port.getText().toString().trim();
                if (TextUtils.isEmpty(port) ) {
                    Toast.makeText(mContext, "请输入正确的端口号！", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 检查蓝牙开关
                if (!LocationUtil.isBluetoothEnabled(mContext)) {
                    // When Bluetooth is off, this press only asks for permissions or for Bluetooth
                    // to be enabled and then returns without starting a scan or a timeout. The
                    // user must press start again afterwards, unless onPermissionsGranted starts
                    // the scan itself.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                        String[] perms = new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
                        if (!EasyPermissions.hasPermissions(mContext, perms)) {
                            // Ask for one permission
                            EasyPermissions.requestPermissions(BleConfigNetJsonMDLActivity.this, getString(R.string.msg_get_ble_permission), 11, perms);
                        } else {
                            // 提示开启蓝牙
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                        }
                    } else {
                        // 提示开启蓝牙
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                    }
                } else {
                    // 重置memo
                    sbLog = new StringBuilder();
                    // A new attempt starts with a fresh log, so text from an earlier attempt is
                    // dropped.
                    sbLog.append("正在搜索设备..."+"\n");
                    tv_config_log.setText(sbLog.toString());

                    mWaitingDialog.setMessage("正在搜索设备，请稍后...");
                    // Showing the dialog marks the attempt as active. Callbacks that arrive while
                    // it is hidden are logged or acted on less, or not at all.
                    mWaitingDialog.show();

                    // Clears any timeout still pending from an earlier press before the new one is
                    // posted at the end of this branch.
                    mHandler.removeMessages(MSG_CONFIG_WIFI_TIMEOUT);
                    // With no remembered device, scanning is needed. On API 31 and later, both
                    // Bluetooth scan/connect permission and fine location permission plus the
                    // location switch are required before BleController.startScan runs.
                    if (TextUtils.isEmpty(mac)){
                        // 开始搜索
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                            String[] perms = new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
                            if (!EasyPermissions.hasPermissions(mContext, perms)) {
                                // Ask for one permission
                                EasyPermissions.requestPermissions((Activity) mContext, getString(R.string.msg_get_ble_permission), 11, perms);
                            } else {
                                // 检查定位权限和位置开关
                                String[] permsLocation = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                                if (!EasyPermissions.hasPermissions(mContext, permsLocation)) {
                                    // Ask for one permission
                                    EasyPermissions.requestPermissions(BleConfigNetJsonMDLActivity.this, getString(R.string.logger_location_permission), 10, permsLocation);
                                } else {
                                    if (!LocationUtil.isLocationEnabled(mContext)) {
                                        openLocation();
                                    } else {
                                        BleController.startScan();
                                    }
                                }
                            }
                        } else {
                            BleController.startScan();
                        }
                    } else {
                        // A remembered device that is still connected skips straight to sending.
                        // Otherwise a new connection to the same address is started, and the GATT
                        // callbacks lead on to bleConfigNet.
                        List<String> ables = BleController.getConnectedDevices();
                        if (ables != null && ables.contains(mac)){
                            mWaitingDialog.setMessage(getString(R.string.msg_connecting_wifi));
                            sbLog = new StringBuilder();
                            sbLog.append("蓝牙连接成功，MAC："+mac).append("\n");
                            tv_config_log.setText(sbLog.toString());
                            // Resetting the count here gives the payload its full set of sends:
                            // the first one now and one resend after 30 s.
                            resendWifiCount=0;
                            bleConfigNet();
                        }else {
                            // 如果设备未连接则初始化连接
                            BleController.stopScan();
                            // Any ongoing scan is stopped first so that scanning does not run
                            // alongside the connection attempt.
                            BleController.connect(mac);
                        }
                    }
                    // This post comes after the direct bleConfigNet call above. So on the
                    // already-connected path, the 60 s timeout runs alongside the resend timer
                    // that bleConfigNet just started.
                    mHandler.sendEmptyMessageDelayed(MSG_CONFIG_WIFI_TIMEOUT, timeoutLength);
                }
            }
        });
    }

    /**
     * Builds the JSON payload from the current ssid, pwd, server and port fields and writes it to
     * the device. It then swaps the search timeout for a 30 s resend timer. Example: port "8080"
     * is parsed to the integer 8080 before Gson serializes the bean.
     */
    private void bleConfigNet() {
        SSIDAndPWDToMDLBean ssidAndPWDBean = new SSIDAndPWDToMDLBean();
        ssidAndPWDBean.setSsid(ssid);
        ssidAndPWDBean.setPwd(pwd);
        ssidAndPWDBean.setServer(server);
        ssidAndPWDBean.setPort(Integer.parseInt(port));
        Gson gson = new Gson();
        String ssidAndPWDJson = gson.toJson(ssidAndPWDBean);
        // The JSON string is sent as bytes in the platform default charset, which is UTF-8 on
        // Android. It goes in a single characteristic write to the remembered device.
        sendData(mac, ssidAndPWDJson.getBytes());
        // 30s重试
        mHandler.removeMessages(MSG_CONFIG_WIFI_TIMEOUT);
        // Each send schedules one resend check. With resendWifiCount starting at 0, the first
        // check resends, and the second gives up. A device that never answers is therefore
        // reported as failed about 60 s after the first send.
        mHandler.sendEmptyMessageDelayed(MSG_CONFIG_WIFI_RESEND,  30 * 1000);
    }

    /**
     * Called when no Wi-Fi SSID is readable. It asks for fine location (code 10) if missing, then
     * on API 23 and later asks to enable location if it is off. Only once both are in place does
     * it fill the SSID field directly.
     */
    private void checkCustomPermissions(){
        // 检查自定义的权限和位置开关
        String[] perms = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            // Ask for one permission
            EasyPermissions.requestPermissions(BleConfigNetJsonMDLActivity.this, getString(R.string.wifi_location_permission), 10, perms);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!LocationUtil.isLocationEnabled(this)) {
                    openLocation();
                } else {
                    mSsidEditText.setText(WifiUtils.getWIFISSID(BleConfigNetJsonMDLActivity.this));
                }
            } else {
                mSsidEditText.setText(WifiUtils.getWIFISSID(BleConfigNetJsonMDLActivity.this));
            }
        }
    }

    /**
     * Writes raw bytes to the send characteristic of the selected UUID set. The hex form goes into
     * the on-screen log only while an attempt is active.
     */
    private boolean sendData(String mac, byte[] data) {
        String sendStr = ByteUtils.toHexString(data);
        if (null != mWaitingDialog) {
            if (mWaitingDialog.isShowing()) {
                sbLog.append("发送数据："+sendStr).append("\n");
                tv_config_log.setText(sbLog.toString());
            }
        }
        boolean b = BleController.writeCharacteristic(mac, serviceUuid.getUuid().toString(), charaUuidSend.getUuid().toString(), data);
        // When the first write reports false, it is issued exactly once more. The method still
        // returns the first attempt's result.
        if (!b){
            BleController.writeCharacteristic(mac, serviceUuid.getUuid().toString(), charaUuidSend.getUuid().toString(), data);
        }
        return b;
    }

    /**
     * The isShowing check keeps repeated triggers, such as several Wi-Fi broadcasts, from stacking
     * dialogs.
     */
    private void openLocation() {
        if (!locationDialog.isShowing()) {
            locationDialog.show();
        }
    }

    /**
     * Keeps the screen on while visible; onPause clears the flag. It also re-checks Wi-Fi, because
     * the receiver may have missed changes made in system settings while the activity was in the
     * background. A manually selected SSID is kept, and otherwise the field shows the current
     * network.
     */
    @Override
    public void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        // 网络断开
        if(connectionInfo==null || connectionInfo.getNetworkId()==-1 || ("<unknown ssid>").equals(connectionInfo.getSSID())) {
            mSsidEditText.setText(getString(R.string.hiflying_smartlinker_no_wifi_connectivity));
            ssidSelected = false;
            mSsidEditText.requestFocus();
            mStartButton.setEnabled(false);
            if(mWaitingDialog!=null && mWaitingDialog.isShowing()) {
                mWaitingDialog.dismiss();
            }
        } else {
            if (!ssidSelected) {
                mSsidEditText.setText(WifiUtils.getWIFISSID(this));
            }
            mPasswordEditText.requestFocus();
            mStartButton.setEnabled(true);
        }
    }

    /**
     * Handles the Wi-Fi picker, the Bluetooth enable prompt and the location settings screen (30).
     * The last two only show a toast; the user must press start again to continue.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SELECT_WIFI:
                if (resultCode == Activity.RESULT_OK) {
                    // The picker is expected to return its choice under the "ssid" key. A result
                    // without that key leaves the field and ssidSelected unchanged.
                    Bundle bundle = data.getExtras();
                    if(bundle!= null && bundle.containsKey("ssid")) {
                        String str = bundle.getString("ssid", "");
                        mSsidEditText.setText(str);
                        ssidSelected = true;
                    }
                }
                break;
            case REQUEST_ENABLE_BT:
                if (resultCode == Activity.RESULT_OK) {
                    String msg = this.getString(R.string.logger_bluetooth_open);
                    Toast.makeText(mContext, R.string.logger_bluetooth_open, Toast.LENGTH_SHORT).show();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    String msg = this.getString(R.string.logger_bluetooth_closed);
                    Toast.makeText(mContext, R.string.logger_bluetooth_closed, Toast.LENGTH_SHORT).show();
                }
                break;
            case 30:
                if (LocationUtil.isLocationEnabled(mContext)) {
                    String msg = this.getString(R.string.logger_location_open);
                    Toast.makeText(mContext, R.string.logger_location_open, Toast.LENGTH_SHORT).show();
                } else {
                    String msg = this.getString(R.string.logger_location_closed);
                    Toast.makeText(mContext, R.string.logger_location_closed, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Disconnects every GATT connection held by the BleController service when the screen goes
     * away, not only the one to mac.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != BleController.service){
            BleController.service.disconnectAll();
        }
        // Any exception from unregistering is printed rather than propagated, so teardown still
        // completes.
        try {
            unregisterReceiver(mWifiChangedReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Until mac is known, the first device whose advertised name contains the fixed fragment is
     * adopted, and later matches are ignored. Once mac is set, only a result from that same
     * address triggers stopScan and connect.
     */
    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        String macAddress = device.getAddress();
        if (TextUtils.isEmpty(mac)){
            ByteUtils.parseScanRecord(scanRecord);
            // Devices that advertise no name are skipped before the contains check, so an unnamed
            // device is never selected.
            if (!TextUtils.isEmpty(device.getName()) && device.getName().contains("RCW-3000-C3-MCD")){
                if (null != mWaitingDialog) {
                    sbLog.append("正在连接设备..."+"\n");
                    tv_config_log.setText(sbLog.toString());
                    mWaitingDialog.setMessage("正在连接设备，请稍后...");
                }
                // mac is set before connect is called, so handler messages for this device compare
                // equal to it as soon as they arrive.
                mac = macAddress;
                BleController.stopScan();
                BleController.connect(mac);
            }
        }else {
            if (macAddress.equals(mac)){
                // 如果设备未连接则初始化连接
                BleController.stopScan();
                BleController.connect(mac);
            }
        }
    }

    @Override
    public void onLeScanStarted() {

    }

    /**
     * Restarts scanning every time a scan ends with no device chosen. The search keeps going until
     * a device matches or the 60 s timeout dismisses the dialog, and scanning may continue after
     * that.
     */
    @Override
    public void onLeScanStoped() {
        if (TextUtils.isEmpty(mac)){
            BleController.startScan();
        }
    }

    /**
     * The GATT setup chain starts here: services discovered, then a 128-byte MTU request, then
     * onMtuChanged. Callbacks while the activity is not in the foreground are dropped, which
     * stalls the chain until the next connection.
     */
    @Override
    public void onServicesDiscovered(BluetoothDevice device, int status) {
        if (ActivityUtil.isForeground(this)) {
            String mac = device.getAddress();
            // The larger MTU lets the JSON payload fit a single write more easily than the default
            // 23-byte MTU would allow.
            BleController.service.requestMtu(mac, 128);
        }
    }

    /**
     * Runs after the MTU exchange whatever the reported status. It subscribes to the receive
     * characteristic, and one second later it posts DEVICE_SERVICES_DISCOVERED, which performs the
     * actual send.
     */
    @Override
    public void onMtuChanged(BluetoothDevice device, int mtu, int status) {
        if (ActivityUtil.isForeground(this)) {
            // 打开通知
            BleController.enableNotification(device.getAddress(), serviceUuid.getUuid().toString(), charaUuidReceive.getUuid().toString());
            Message msg = new Message();
            msg.what = DEVICE_SERVICES_DISCOVERED;
            msg.obj = device;
            // The 1 s delay gives the notification subscription time to complete before the
            // payload is written, so the device's reply is not missed.
            mHandler.sendMessageDelayed(msg, 1*1000);
        }
    }

    /**
     * Called by the BleController layer; here it just starts a scan, after requesting Bluetooth
     * permissions first on API 31 and later.
     */
    @Override
    public void retrieveConnectedDevices() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            String[] perms = new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
            if (!EasyPermissions.hasPermissions(mContext, perms)) {
                // Ask for one permission
                EasyPermissions.requestPermissions((Activity) mContext, getString(R.string.msg_get_ble_permission), 11, perms);
            } else {
                BleController.startScan();
            }
        } else {
            BleController.startScan();
        }
    }

    /**
     * Converts connect and disconnect events into handler messages delayed by one second.
     * STATE_CONNECTING is ignored, and nothing is posted while the activity is not in the
     * foreground.
     */
    @Override
    public void onConnectionStateChange(BluetoothDevice device, int newState) {
        if (ActivityUtil.isForeground(this)) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Message msg = new Message();
                msg.what = DEVICE_DISCONNECTED;
                msg.obj = device;
                mHandler.sendMessageDelayed(msg, 1*1000);
            } else  if (newState == BluetoothProfile.STATE_CONNECTING) {

            } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                Message msg = new Message();
                msg.what = DEVICE_CONNECTED;
                msg.obj = device;
                mHandler.sendMessageDelayed(msg, 1*1000);
            }
        }
    }

    /**
     * Parses a device notification as JSON with a "result"-style status. "success" cancels both
     * timers and shows a confirmation whose OK returns RESULT_OK, and "failed" cancels both timers
     * and shows a failure toast. Any other result value leaves the timers running, so resend and
     * timeout still apply.
     */
    @Override
    public void onCharacteristicChanged(String address, byte[] value) {
        if (ActivityUtil.isForeground(this)) {
            // The readable-text form of the bytes, not the hex dump used for sending, is what Gson
            // parses.
            String receiverStr = ByteUtils.toHexStringReadable(value);
            if (null != mWaitingDialog) {
                if (mWaitingDialog.isShowing()) {
                    sbLog.append("接收数据："+receiverStr).append("\n");
                    tv_config_log.setText(sbLog.toString());
                }
            }
            Gson gson = new Gson();
            // 通知结果
            ConfigResponseBean configResponseBean = gson.fromJson(receiverStr, ConfigResponseBean.class);
            if (null != configResponseBean){
                switch (configResponseBean.getResult()){
                    case "success":
                        mHandler.removeMessages(MSG_CONFIG_WIFI_RESEND);
                        mHandler.removeMessages(MSG_CONFIG_WIFI_TIMEOUT);
                        if (null != mWaitingDialog) {
                            if (mWaitingDialog.isShowing()) {
                                mWaitingDialog.dismiss();
                            }
                        }
                        new AlertDialog.Builder(mContext).setTitle(R.string.label_wifi_config_tips_title).setMessage(getString(R.string.label_wifi_config_tips_content)).setPositiveButton(getResources().getString(R.string.label_confirm),  new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // RESULT_OK tells the launching screen that configuration
                                // succeeded; this is the only place that sets a result.
                                setResult(RESULT_OK);
                                finish();
                            }
                        }).show().setCancelable(false);
                        break;
                    case "failed":
                        mHandler.removeMessages(MSG_CONFIG_WIFI_RESEND);
                        mHandler.removeMessages(MSG_CONFIG_WIFI_TIMEOUT);
                        if (null != mWaitingDialog) {
                            if (mWaitingDialog.isShowing()) {
                                mWaitingDialog.dismiss();
                            }
                        }
                        Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                        break;
                }
            }else {
                Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs the handler messages posted by the callbacks and by bleConfigNet. Disconnect and
     * service-discovery messages are acted on only for the remembered mac and while the waiting
     * dialog is showing, so events from an abandoned attempt are ignored.
     */
    @Override
    public void handleCallBack(Message msg) {
        switch (msg.what) {
            case DEVICE_CONNECTED:
                break;
            case DEVICE_DISCONNECTED:
                BluetoothDevice device2 = (BluetoothDevice) msg.obj;
                // Losing the connection ends the attempt visibly, but pending resend or timeout
                // messages are not removed here.
                if (device2.getAddress().equals(mac)) {
                    if(null != mWaitingDialog) {
                        if(mWaitingDialog.isShowing()) {
                            mWaitingDialog.dismiss();
                            Toast.makeText(mContext, "蓝牙断开连接，请确保设备蓝牙已打开，并重试！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case DEVICE_SERVICES_DISCOVERED:
                BluetoothDevice device3 = (BluetoothDevice) msg.obj;
                if (device3.getAddress().equals(mac)) {
                    if(null != mWaitingDialog) {
                        // The showing check stops a late setup chain from sending after the user
                        // cancelled or after a timeout dismissed the dialog.
                        if(mWaitingDialog.isShowing()) {
                            mWaitingDialog.setMessage(getString(R.string.msg_connecting_wifi));
                            sbLog.append("蓝牙连接成功，设备正在连接WiFi，请稍后...").append("\n");
                            tv_config_log.setText(sbLog.toString());
                            resendWifiCount=0;
                            bleConfigNet();
                        }
                    }
                }
                break;
            case MSG_CONFIG_WIFI_RESEND:
                // Pre-increment: the first check turns 0 into 1 and resends, and the second turns
                // 1 into 2, fails the test, dismisses the dialog and reports failure.
                if (++resendWifiCount<2){
                    bleConfigNet();
                }else {
                    if (null != mWaitingDialog) {
                        if (mWaitingDialog.isShowing()) {
                            mWaitingDialog.dismiss();
                        }
                    }
                    Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                }
                break;
            case MSG_CONFIG_WIFI_TIMEOUT:
                if (timeout) {
                    if (null != mWaitingDialog) {
                        if (mWaitingDialog.isShowing()) {
                            mWaitingDialog.dismiss();
                        }
                    }
                    // An empty mac means no matching device was found during the window. Otherwise
                    // a device was found, but the attempt did not finish in time.
                    if (TextUtils.isEmpty(mac)){
                        Toast.makeText(mContext, "未搜索到设备，请确保设备已进入配网模式！", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(mContext, getString(R.string.hiflying_smartlinker_timeout), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case MSG_CONFIG_RECEIVER_DATA:
                switch (msg.arg1){
                    case 0:
                        tv_config_log.setText(sbLog.toString());
                        return;
                    case 1:
                        sbLog.append("协议格式错误").append("\n");
                        tv_config_log.setText(sbLog.toString());
                        Toast.makeText(mContext, "协议格式错误", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        sbLog.append("连接路由器失败，请检查密码是否输入有误").append("\n");
                        tv_config_log.setText(sbLog.toString());
                        Toast.makeText(mContext, "连接路由器失败，请检查密码是否输入有误", Toast.LENGTH_SHORT).show();
                        break;
                }
                if (null != mWaitingDialog) {
                    if (mWaitingDialog.isShowing()) {
                        mWaitingDialog.dismiss();
                    }
                }
                break;
        }
    }

    /**
     * Hands the raw permission result to EasyPermissions, which calls onPermissionsGranted or
     * onPermissionsDenied below.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to PermissionUtil
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Code 10 is fine location and code 11 is Bluetooth scan/connect. Granting 11 starts the scan
     * immediately if Bluetooth is on, otherwise it asks to turn Bluetooth on.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {
        if (requestCode == 10) {
            Toast.makeText(this, R.string.logger_location_granted, Toast.LENGTH_SHORT).show();
        } else if (requestCode == 11) {
            Toast.makeText(this, R.string.granted_ble_permission, Toast.LENGTH_SHORT).show();
            if (LocationUtil.isBluetoothEnabled(mContext)) {
                BleController.startScan();
            } else {
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
            }
        }
    }

    /**
     * A plain denial only shows a message. When any of the permissions is permanently denied, a
     * rationale dialog is shown instead of asking again.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> list) {
        if (requestCode == 10) {
            Toast.makeText(this, getString(R.string.wifi_location_permission), Toast.LENGTH_SHORT).show();
            List<String> perms = new ArrayList<>();
            perms.add(Manifest.permission.ACCESS_FINE_LOCATION);
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                RationaleDialog dialog = new RationaleDialog.Builder(this, getString(R.string.label_rationale_ask_again)).build();
                dialog.show();
            }
        } else if (requestCode == 11){
            List<String> perms = new ArrayList<>();
            perms.add(Manifest.permission.BLUETOOTH_SCAN);
            perms.add(Manifest.permission.BLUETOOTH_CONNECT);
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                RationaleDialog dialog = new RationaleDialog.Builder(this, getString(R.string.label_rationale_ask_again)).build();
                dialog.show();
            }
        }
    }

    /**
     * closeThis runs only when BackPressGuard.consume returns false, so the guard can swallow a
     * back press.
     */
    @Override
    public void onBackPressed() {
        if (!BackPressGuard.consume(this)) {
            closeThis();
        }
    }
}
