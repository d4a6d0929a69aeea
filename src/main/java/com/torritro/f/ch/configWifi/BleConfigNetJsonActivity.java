/*
 * Runs a Wi-Fi provisioning screen that sends the chosen network name, password and optional
 * static IP settings to a BLE device as JSON. The start button checks the input, permissions,
 * Bluetooth and location, and then either scans for the device or reuses its known address.
 * onLeScan picks the device and connects. onServicesDiscovered requests the MTU, and onMtuChanged
 * enables notifications and posts a delayed message that makes handleCallBack send the
 * credentials. Replies arrive in onCharacteristicChanged and drive the IP stage. mHandler timers,
 * the shared resend counter and the waiting dialog's showing state together decide when an attempt
 * succeeds, retries or fails.
 */
package com.torritro.f.ch.configWifi;

import android.app.Activity;
import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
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
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.smart.ble.service.bleController.SmartBleControllerService;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleController.base.BaseBTControllerActivity;
import com.torritro.f.ch.bleLogger.utils.ActivityUtil;
import com.torritro.f.ch.main.HomeActivity;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.WifiUtils;
import com.torritro.f.ch.util.ime.HideIMEUtil;
import com.torritro.f.ch.view.widget.ClearableEditText;

import java.util.ArrayList;
import java.util.List;

import unnamed.BleCharacteristicCallback;
import unnamed.BleConnectionCallback;
import unnamed.BleDataCallback;
import unnamed.BleGattCallback;
import unnamed.BleController;
import unnamed.BleScanCallback;
import unnamed.BleUuids;
import unnamed.ByteUtils;
import unnamed.BackPressGuard;
import unnamed.LocationUtil;
import pub.devrel.easypermissions.EasyPermissions;
import unnamed.RationaleDialog;

/**
 * 说明：通过BLE配网，以json格式向设备发送Wi-Fi及IP配置数据
 */
public class BleConfigNetJsonActivity extends BaseBTControllerActivity
        implements EasyPermissions.PermissionCallbacks, BleDataCallback, BleGattCallback, BleScanCallback, BleConnectionCallback, BleCharacteristicCallback {

    //region Constants
    private static final String TAG = "BleConfigNetJson";
    /**
     * Request code for the system enable-Bluetooth prompt. onActivityResult only shows a toast for
     * it, so the user must press start again after turning Bluetooth on.
     */
    public static final int REQUEST_ENABLE_BT = 32;
    /**
     * Request code for SelectWifiListActivity. A RESULT_OK carrying an "ssid" extra replaces the
     * SSID text and sets ssidSelected.
     */
    public static final int REQUEST_SELECT_WIFI = 31;
    /**
     * Message codes that the BLE callbacks post to mHandler one second after the event, for
     * handleCallBack to act on.
     */
    private static final int DEVICE_CONNECTED = 201;
    private static final int DEVICE_DISCONNECTED = 202;
    private static final int DEVICE_SERVICES_DISCOVERED = 203;

    /**
     * The Wi-Fi resend message fires 30 s after each credential send. The success message starts
     * the IP stage, and the IP resend message fires 2 s after each IP send.
     */
    private static final int MSG_CONFIG_WIFI_RESEND = 206;
    private static final int MSG_CONFIG_WIFI_SUCCESS = 207;
    private static final int MSG_CONFIG_IP_RESEND = 208;

    //endregion

    //region Fields
    @BindView(R.id.et_ip)
    public AppCompatEditText et_ip;
    @BindView(R.id.et_subnet_mask)
    public AppCompatEditText et_subnet_mask;
    @BindView(R.id.et_gateway_address)
    public AppCompatEditText et_gateway_address;
    @BindView(R.id.et_dns_address)
    public AppCompatEditText et_dns_address;
    @BindView(R.id.nav_bar)
    public NavigationBar mNav;
    @BindView(R.id.et_smartlink_ssid)
    public TextView mSsidEditText;
    @BindView(R.id.et_smartlink_pwd)
    public ClearableEditText mPasswordEditText;
    @BindView(R.id.acb_start)
    public AppCompatButton mStartButton;
    @BindView(R.id.ll_auto_get_ip)
    public LinearLayout ll_auto_get_ip;
    @BindView(R.id.ll_manual_set_ip)
    public LinearLayout ll_manual_set_ip;
    @BindView(R.id.sc_auto_get_ip)
    public SwitchCompat sc_auto_get_ip;
    @BindView(R.id.sc_ble_config)
    public SwitchCompat sc_ble_config;
    @BindView(R.id.tv_config_log)
    public TextView tv_config_log;
    /**
     * Besides showing progress, its showing state marks an attempt as running. sendData and
     * onCharacteristicChanged log only while it shows, and credentials are sent after discovery
     * only while it shows.
     */
    private ProgressDialog mWaitingDialog;
    private BroadcastReceiver mWifiChangedReceiver;
    private AlertDialog locationDialog;
    /**
     * Captured when start is pressed and read later by bleConfigNet and bleConfigIP. The four IP
     * fields are set to empty strings when the auto-IP switch is on.
     */
    private String ssid = "";
    private String pwd = "";
    private String ip = "";
    private String subnetMask = "";
    private String gatewayAddress = "";
    private String dnsAddress = "";
    /**
     * Counter shared by the Wi-Fi stage and the IP stage. It is reset to 0 before the first SSID
     * send and again before the first IP send.
     */
    private int resendWifiCount;
    private boolean timeout = true;
    /**
     * Set when the user picks a network from the list, so that onResume keeps that choice instead
     * of showing the current Wi-Fi SSID. onResume clears it when Wi-Fi is found disconnected.
     */
    private boolean ssidSelected;
    /**
     * 60 000 ms = 60 s for the search and the connection. Once the SSID is sent, the resend
     * timers decide the outcome.
     */
    private final int timeoutLength=60000;

    /**
     * Empty until onLeScan matches a device. After that it keeps the address for the life of the
     * activity, so later presses of start reconnect or write to the same device instead of
     * scanning.
     */
    private String mac;
    private String guid;//暂时用不上

    /**
     * Read from the "addDevice" intent extra in onCreate. closeThis uses it to decide whether
     * leaving opens HomeActivity.
     */
    private boolean addDevice;
    /**
     * Running log text for tv_config_log, replaced by a new builder at the start of each attempt.
     * onCreate sets that view to GONE, so the log is built but not visible unless its visibility
     * changes.
     */
    private StringBuilder sbLog = new StringBuilder();

    //endregion

    private void closeThis() {
        // Screens opened for adding a device go to HomeActivity through IntentUtil when they
        // close. Any other caller just gets a finish, which returns it to the previous screen.
        if (addDevice) {
            IntentUtil.startActivityAndFinish(mContext, HomeActivity.class);
        } else {
            finish();
        }
    }

    /**
     * Sets up the title bar, the waiting dialog and the auto-IP switch. The views must already be
     * bound by ButterKnife before this runs.
     */
    private void initView() {
        HideIMEUtil.wrap(this);
        mNav.setTitleString(getString(R.string.title_config_wifi));
        mNav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                closeThis();
            }
        });
        // Hides the ll_ble_config_wifi block and shows the auto-IP row, so this screen always
        // offers the choice between automatic and manual IP.
        findViewById(R.id.ll_ble_config_wifi).setVisibility(View.GONE);
        ll_auto_get_ip.setVisibility(View.VISIBLE);
        mWaitingDialog = new ProgressDialog(this);
        mWaitingDialog.setTitle(getString(R.string.dialog_config_wifi_title));
        mWaitingDialog.setMessage(getString(R.string.dialog_config_wifi_tip));
        // The cancel button and the dismiss listener have empty bodies, so cancelling only closes
        // the dialog. Pending handler messages and the BLE connection are left as they are.
        // Because later steps check isShowing, a closed dialog does stop the credential send after
        // service discovery.
        mWaitingDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {

            }
        });
        mWaitingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {

            }
        });

        // With cancelable set to false, the back key cannot close the dialog. Only the cancel
        // button or code can.
        mWaitingDialog.setCancelable(false);
        // When checked, the device is expected to get its own address. The manual fields are
        // hidden and the start button sends empty strings for all four values.
        sc_auto_get_ip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                if (isChecked) {
                    ll_manual_set_ip.setVisibility(View.GONE);
                } else {
                    ll_manual_set_ip.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * On Android 12 (API 31) and later, scanning starts only once BLUETOOTH_SCAN and
     * BLUETOOTH_CONNECT are both granted. Otherwise it asks with request code 11, and
     * onPermissionsGranted starts the scan. Earlier versions scan directly.
     */
    @Override
    public void retrieveConnectedDevices() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            String[] permissions = new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};

            if (!EasyPermissions.hasPermissions(mContext, permissions)) {
                EasyPermissions.requestPermissions((Activity) mContext, getString(R.string.msg_get_ble_permission), 11, permissions);
            } else {
                BleController.startScan();
            }
        } else {
            BleController.startScan();
        }
    }

    /**
     * Called from the Wi-Fi receiver when no network is connected. It asks for fine location with
     * code 10, or on API 23+ shows the location dialog and returns early when location services
     * are off. The SSID it writes is replaced right after by the receiver's no-Wi-Fi text.
     */
    private void checkCustomPermissions() {
        String[] wifiPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        if (!EasyPermissions.hasPermissions(this, wifiPermissions)) {
            EasyPermissions.requestPermissions(this, getString(R.string.wifi_location_permission), 10, wifiPermissions);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean locationOpen = LocationUtil.isLocationEnabled(this);
                if (!locationOpen) {
                    openLocation();
                    return;
                }
            }
            mSsidEditText.setText(WifiUtils.getWIFISSID(this));
        }
    }

    /**
     * The isShowing check stops the same dialog from being shown again while it is already open,
     * for example when the receiver fires several times.
     */
    private void openLocation() {
        if (!locationDialog.isShowing()) {
            locationDialog.show();
        }
    }

    private void setListener() {
        mSsidEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Opens the network list. The result comes back in onActivityResult under
                // REQUEST_SELECT_WIFI.
                startActivityForResult(new Intent(mContext, SelectWifiListActivity.class), REQUEST_SELECT_WIFI);
            }
        });
        mStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Checks run in order: SSID, then each manual IP field, then Bluetooth. The first
                // failure shows a toast and ends the press without scanning or arming a timer.
                ssid = mSsidEditText.getText().toString().trim();
                if (TextUtils.isEmpty(ssid)) {
                    Toast.makeText(mContext, "请先选择Wi-Fi网络！", Toast.LENGTH_SHORT).show();
                    return;
                }
                pwd = mPasswordEditText.getText().toString().trim();
                // In manual mode each of the four fields must be non-empty and pass
                // FormatCheckUtil.isIP. The subnet mask and DNS go through the same isIP test as
                // the address and gateway.
                if (!sc_auto_get_ip.isChecked()) {
                    ip = et_ip.getText().toString().trim();
                    if (TextUtils.isEmpty(ip) || !FormatCheckUtil.isIP(ip)) {
                        Toast.makeText(mContext, R.string.toast_input_right_ip, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    subnetMask = et_subnet_mask.getText().toString().trim();
                    if (TextUtils.isEmpty(subnetMask) || !FormatCheckUtil.isIP(subnetMask)) {
                        Toast.makeText(mContext, R.string.toast_input_subnet_mask, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    gatewayAddress = et_gateway_address.getText().toString().trim();
                    if (TextUtils.isEmpty(gatewayAddress) || !FormatCheckUtil.isIP(gatewayAddress)) {
                        Toast.makeText(mContext, R.string.toast_input_gateway_address, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    dnsAddress = et_dns_address.getText().toString().trim();
                    if (TextUtils.isEmpty(dnsAddress) || !FormatCheckUtil.isIP(dnsAddress)) {
                        Toast.makeText(mContext, R.string.toast_input_dns_address, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    //说明：自动获取IP时发空字符串给设备
                    ip = "";
                    subnetMask = "";
                    gatewayAddress = "";
                    dnsAddress = "";
                }

                // With Bluetooth off, this press only asks for permissions or for Bluetooth to be
                // enabled. No scan runs and no timeout is armed, so the user must press start
                // again.
                if (!LocationUtil.isBluetoothEnabled(mContext)) {
                    // 判断系统版本
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        // 检查并申请权限
                        String[] permissions = new String[]{
                                Manifest.permission.BLUETOOTH_SCAN,
                                Manifest.permission.BLUETOOTH_CONNECT
                        };

                        if (!EasyPermissions.hasPermissions(mContext, permissions)) {
                            EasyPermissions.requestPermissions(BleConfigNetJsonActivity.this, getString(R.string.msg_get_ble_permission), 11, permissions);
                        } else {
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                        }
                    } else {
                        // 系统版本低于 Android 12，直接请求打开蓝牙
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                    }
                } else {
                    // Each attempt starts a new log, so text from a previous attempt is dropped.
                    sbLog=new StringBuilder();
                    sbLog.append("正在搜索设备...").append("\n");
                    tv_config_log.setText(sbLog.toString());
                    mWaitingDialog.setMessage(getString(R.string.dialog_config_wifi_tip));

                    // Clears a timeout left from an earlier attempt, so it cannot fire and close
                    // this attempt's dialog.
                    mHandler.removeMessages(MSG_CONFIG_WIFI_TIMEOUT);
                    // With no known device a scan is needed. On API 31+ it needs both BLE
                    // permissions, then fine location, then location services switched on. Each
                    // missing piece triggers a request or the location dialog instead, without
                    // showing the waiting dialog.
                    if (TextUtils.isEmpty(mac)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            // 检查并申请权限
                            String[] permissions = new String[]{
                                    Manifest.permission.BLUETOOTH_SCAN,
                                    Manifest.permission.BLUETOOTH_CONNECT
                            };

                            if (!EasyPermissions.hasPermissions(mContext, permissions)) {
                                EasyPermissions.requestPermissions((Activity) mContext, getString(R.string.msg_get_ble_permission), 11, permissions);
                            } else {
                                String[] locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                                if (EasyPermissions.hasPermissions(mContext, locationPermissions)) {
                                    boolean locationOpen = LocationUtil.isLocationEnabled(mContext);
                                    if (!locationOpen) {
                                        openLocation();
                                    } else {
                                        mWaitingDialog.show();
                                        BleController.startScan();
                                    }
                                } else {
                                    EasyPermissions.requestPermissions(BleConfigNetJsonActivity.this, getString(R.string.logger_location_permission), 10, locationPermissions);
                                }
                            }
                        } else {
                            mWaitingDialog.show();
                            BleController.startScan();
                        }
                    } else {
                        // With a known address, a device still connected is written to straight
                        // away. Otherwise scanning stops and the address is reconnected, which
                        // leads on to onServicesDiscovered.
                        List<String> connectedDevices = BleController.getConnectedDevices();
                        if (connectedDevices != null && connectedDevices.contains(mac) ) {
                            //有连接直接用连接写数据

                            mWaitingDialog.setMessage(getString(R.string.msg_connecting_wifi));
                            mWaitingDialog.show();

                            sbLog=new StringBuilder();
                            sbLog.append("蓝牙连接成功，MAC："+ mac).append("\n");
                            tv_config_log.setText(sbLog.toString());

                            // Starts the Wi-Fi stage count at 0, so that bleConfigNet plus one
                            // resend are allowed.
                            resendWifiCount = 0;
                            bleConfigNet();
                        } else {
                            mWaitingDialog.show();
                            BleController.stopScan();
                            BleController.connect(mac);
                        }
                    }

                    // This timeout is armed on every branch above, including those that only
                    // requested a permission. On the already-connected branch bleConfigNet has
                    // already run and cleared the timeout, so this 60 s timer stays armed
                    // alongside the 30 s resend timer.
                    mHandler.sendEmptyMessageDelayed(MSG_CONFIG_WIFI_TIMEOUT, timeoutLength);
                }
            }
        });
    }

    //region Methods - BLE

    private void bleConfigNet() {
        // Gson serializes SSIDAndPWDBean, so the JSON keys come from that bean's fields. The
        // string is converted with String.getBytes(), which uses the platform default charset.
        SSIDAndPWDBean bean = new SSIDAndPWDBean();
        bean.setSsid(ssid);
        bean.setPwd(pwd);


        Gson gson = new Gson();
        String ssidAndPWDJson = gson.toJson(bean);
        sendData(mac, ssidAndPWDJson.getBytes());
        // Swaps the 60 s search timeout for a 30 s resend timer. The first send happens at 0 s. At
        // 30 s the count becomes 1 and it sends again. At 60 s the count becomes 2 and the attempt
        // fails, unless a "connect success" or "connect failed" reply cancels the timer first.
        mHandler.removeMessages(MSG_CONFIG_WIFI_TIMEOUT);
        mHandler.sendEmptyMessageDelayed(MSG_CONFIG_WIFI_RESEND, 30 * 1000);

    }

    /**
     * Sends the IP settings as JSON. In auto mode all four values are empty strings, which tells
     * the device to obtain its address itself.
     */
    private void bleConfigIP() {
        ConfigWifiIPBean bean = new ConfigWifiIPBean();
        bean.setIp(ip);
        bean.setGw(gatewayAddress);
        bean.setMask(subnetMask);
        bean.setDns(dnsAddress);

        Gson gson = new Gson();
        String configWifiIPJson = gson.toJson(bean);
        sendData(mac, configWifiIPJson.getBytes());
        // Sends happen at 0 s and 2 s. At 4 s the attempt fails, unless a "set ip success" or "set
        // ip failed" reply removes this message. This stage does not arm a timeout of its own.
        mHandler.sendEmptyMessageDelayed(MSG_CONFIG_IP_RESEND, 2 * 1000);
    }

    /**
     * The mac parameter shadows the field of the same name. Every caller passes the field.
     */
    private boolean sendData(String mac, byte[] data) {
        // The hex text is only used for the log line. The device receives the raw bytes.
        String sendData = ByteUtils.toHexString(data);
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            sbLog.append("发送数据："+sendData).append("\n");
            tv_config_log.setText(sbLog.toString());
        }
        // The whole payload goes in a single write to the WRITE_UUID characteristic of
        // SERVICE_UUID. onServicesDiscovered requests a 128-byte MTU to make room for it.
        boolean success = BleController.writeCharacteristic(mac, BleUuids.SERVICE_UUID.getUuid().toString(), BleUuids.WRITE_UUID.getUuid().toString(), data);

        // A failed write is tried once more. The method returns the result of the first attempt.
        if (!success) {
            BleController.writeCharacteristic(mac, BleUuids.SERVICE_UUID.getUuid().toString(), BleUuids.WRITE_UUID.getUuid().toString(), data);
        }
        return success;
    }

    /**
     * MSG_CONFIG_WIFI_TIMEOUT is the 60 s overall timer. MSG_CONFIG_RECEIVER_DATA carries a result
     * code in arg1, which handleCallBack turns into a log line or a toast.
     */
    private final static int MSG_CONFIG_WIFI_TIMEOUT = 204;
    private final static int MSG_CONFIG_RECEIVER_DATA = 205;

    //region Activity Overrides

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_custom_config_wifi_new);
        // Binding must happen before initView and setListener, which both use the bound views.
        ButterKnife.bind(this);
        addDevice = getIntent().getBooleanExtra("addDevice", false);
        initView();
        setListener();
        // The location dialog is built before the receiver is registered. The receiver can call
        // checkCustomPermissions, which calls openLocation, and that uses this field.
        locationDialog = new AlertDialog.Builder(this).setTitle(R.string.logger_ad_location_title).setMessage(R.string.wifi_ad_location_msg)
                .setPositiveButton(getString(R.string.label_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                        // Request code 30 comes back to onActivityResult, which only shows a toast
                        // saying whether location is now on.
                        Intent splash = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(splash, 30);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                        Toast.makeText(mContext, R.string.logger_location_closed, Toast.LENGTH_SHORT).show();
                        // Declining to turn location on leaves the screen entirely, going through
                        // the same exit as the back key.
                        closeThis();
                    }
                }).create();
        mWifiChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                WifiManager mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
                // Counts Wi-Fi as connected when the network id is not -1 and the SSID is not the
                // "<unknown ssid>" placeholder that Android returns when the SSID cannot be read.
                boolean isWifiConnected =
                        wifiInfo != null && wifiInfo.getNetworkId() != -1 && !"<unknown ssid>".equals(wifiInfo.getSSID());

                if (!isWifiConnected) {
                    // When Wi-Fi drops, start is disabled and any running attempt's dialog is
                    // closed. The attempt's timers are not cleared.
                    checkCustomPermissions();
                    mSsidEditText.setText(getString(R.string.hiflying_smartlinker_no_wifi_connectivity));
                    mSsidEditText.requestFocus();
                    mStartButton.setEnabled(false);
                    if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                        mWaitingDialog.dismiss();
                    }
                } else {
                    //将已连接的路由器名称显示在ssidEdt中
                    mSsidEditText.setText(WifiUtils.getWIFISSID(BleConfigNetJsonActivity.this));
                    // Unlike onResume, this branch sets the SSID from the current Wi-Fi even when
                    // the user picked one from the list.
                    mPasswordEditText.requestFocus();
                    mStartButton.setEnabled(true);

                }
            }
        };
        // Listens for Wi-Fi network changes and, on API 28+, for location provider changes, so the
        // SSID and the start button follow the current state.
        IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        }
        registerReceiver(mWifiChangedReceiver, filter);
        // Hides the log view, so the log is kept only in sbLog.
        tv_config_log.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disconnects every BLE device through the shared service, when it exists, so no
        // connection outlives the screen.
        SmartBleControllerService service = BleController.service;
        if (service != null) {
            service.disconnectAll();
        }

        // A failure to unregister is printed and swallowed, so onDestroy always finishes.
        try {
            unregisterReceiver(mWifiChangedReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 30:
                if (LocationUtil.isLocationEnabled(mContext)) {
                    Toast.makeText(mContext, R.string.logger_location_open, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, R.string.logger_location_closed, Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_SELECT_WIFI:
                //choose ssid
                if (resultCode == RESULT_OK) {
                    Bundle extras = data.getExtras();
                    if (extras != null && extras.containsKey("ssid")) {
                        // This local variable shadows the field. The field ssid is set only when
                        // start is pressed, from the text set here.
                        String ssid = extras.getString("ssid", "");
                        mSsidEditText.setText(ssid);
                        ssidSelected = true;
                    }
                }
                break;

            case REQUEST_ENABLE_BT:
                if (resultCode == RESULT_OK) {
                    Toast.makeText(mContext, R.string.logger_bluetooth_open, Toast.LENGTH_SHORT).show();
                } else if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(mContext, R.string.logger_bluetooth_closed, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied with the original request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The screen is kept on only while the activity is in the foreground, which covers the
        // waits of up to 60 s.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        boolean isWifiConnected =
                wifiInfo != null && wifiInfo.getNetworkId() != -1 && !"<unknown ssid>".equals(wifiInfo.getSSID());

        // Checks Wi-Fi on every return to the screen, since it may have changed in settings or in
        // the network list.
        if (!isWifiConnected) {
            mSsidEditText.setText(getString(R.string.hiflying_smartlinker_no_wifi_connectivity));
            ssidSelected = false;
            mSsidEditText.requestFocus();
            mStartButton.setEnabled(false);
            if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                mWaitingDialog.dismiss();
            }
        } else {
            //将已连接的路由器名称显示在ssidEdt中
            if (!ssidSelected) {
                mSsidEditText.setText(WifiUtils.getWIFISSID(this));
            }
            mPasswordEditText.requestFocus();
            mStartButton.setEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        // When BackPressGuard.intercept returns true the back press is consumed and the screen
        // stays open.
        boolean isIntercept = BackPressGuard.intercept(this);
        if (!isIntercept) {
            closeThis();
        }
    }

    @Override
    public void handleCallBack(Message msg) {
        switch (msg.what) {
            // Acts only for the target address and only while an attempt is shown. Pending timers
            // and messages are left as they are.
            case DEVICE_DISCONNECTED:
                BluetoothDevice device = (BluetoothDevice) msg.obj;
                if (device.getAddress().equals(mac)) {

                    if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                        mWaitingDialog.dismiss();
                        Toast.makeText(mContext, "蓝牙断开连接，请确保设备蓝牙已打开，并重试！", Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            // Posted by onMtuChanged one second after notifications are enabled. It sends the
            // credentials only when an attempt is still running for this address.
            case DEVICE_SERVICES_DISCOVERED:
                BluetoothDevice device1 = (BluetoothDevice) msg.obj;
                if (device1.getAddress().equals(mac)) {
                    if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                        mWaitingDialog.setMessage(getString(R.string.msg_connecting_wifi));
                        sbLog.append("蓝牙连接成功，设备正在连接WiFi，请稍后...").append("\n");
                        tv_config_log.setText(sbLog.toString());
                        resendWifiCount = 0;
                        bleConfigNet();
                    }

                }

                break;

            // The toast depends on the state: an empty mac means no device was found, while a
            // known mac means the device was found but setup did not finish in time.
            case MSG_CONFIG_WIFI_TIMEOUT:
                if (timeout) {
                    if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                        mWaitingDialog.dismiss();
                    }
                    if(TextUtils.isEmpty(mac)){
                        Toast.makeText(mContext, "未搜索到设备，请确保设备已进入配网模式！", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(mContext, getString(R.string.hiflying_smartlinker_timeout), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // An arg1 of 0 only refreshes the log and leaves the dialog and timers running. Any
            // other value ends the attempt. For example, arg1 2 logs the router failure, shows a
            // toast, cancels the timeout and closes the dialog.
            case MSG_CONFIG_RECEIVER_DATA:
                int result = msg.arg1;
                if (result == 0) {
                    tv_config_log.setText(sbLog.toString());
                    break;
                } else if (result == 1) {
                    sbLog.append("协议格式错误").append("\n");
                    tv_config_log.setText(sbLog.toString());
                    Toast.makeText(mContext, "协议格式错误", Toast.LENGTH_SHORT).show();
                } else if (result == 2) {
                    sbLog.append("连接路由器失败，请检查密码是否输入有误").append("\n");
                    tv_config_log.setText(sbLog.toString());
                    Toast.makeText(mContext, "连接路由器失败，请检查密码是否输入有误", Toast.LENGTH_SHORT).show();
                }
                mHandler.removeMessages(MSG_CONFIG_WIFI_TIMEOUT);
                if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                    mWaitingDialog.dismiss();
                }
                break;
            // A trace of the counter: it starts at 0. The first resend makes it 1, which is below
            // 2, so it sends again. The next makes it 2, so the attempt stops with a failure
            // toast.
            case MSG_CONFIG_WIFI_RESEND:
                resendWifiCount++;
                if (resendWifiCount < 2) {
                    bleConfigNet();
                } else {
                    mHandler.removeMessages(MSG_CONFIG_WIFI_TIMEOUT);
                    if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                        mWaitingDialog.dismiss();
                    }
                    Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                }
                break;
            // Resets the shared counter so the IP stage also gets one send plus one resend.
            case MSG_CONFIG_WIFI_SUCCESS:
                resendWifiCount = 0;
                bleConfigIP();
                break;
            // Uses the same counter as the Wi-Fi stage, so the reset in the success case is what
            // gives the IP stage its own two sends.
            case MSG_CONFIG_IP_RESEND:
                resendWifiCount++;
                if (resendWifiCount < 2) {
                    bleConfigIP();
                } else {
                    mHandler.removeMessages(MSG_CONFIG_WIFI_TIMEOUT);
                    if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                        mWaitingDialog.dismiss();
                    }
                    Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs only while this screen is in the foreground. It asks for a 128-byte MTU, and the next
     * step continues in onMtuChanged.
     */
    @Override
    public void onServicesDiscovered(BluetoothDevice device, int status) {

        if(ActivityUtil.isForeground(BleConfigNetJsonActivity.this)) {
            if(BleUuids.SERVICE_UUID.getUuid()!=null&&BleUuids.NOTIFY_UUID.getUuid()!=null){
                String address = device.getAddress();
                boolean b = BleController.service.requestMtu(address, 128);
            }

        }
    }

    /**
     * Enables notifications on NOTIFY_UUID, which is where the device's JSON replies arrive in
     * onCharacteristicChanged.
     */
    @Override
    public void onMtuChanged(BluetoothDevice device, int mtu, int status) {
        if(ActivityUtil.isForeground(BleConfigNetJsonActivity.this)) {
            if(BleUuids.CONFIG_UUID.getUuid()!=null&&BleUuids.NOTIFY_UUID.getUuid()!=null){
                BleController.enableNotification(device.getAddress(), BleUuids.SERVICE_UUID.getUuid().toString(), BleUuids.NOTIFY_UUID.getUuid().toString());
                //开启通知后延迟1秒再发送配网数据
                Message message = new Message();
                message.what = DEVICE_SERVICES_DISCOVERED;
                message.obj = device;
                mHandler.sendMessageDelayed(message,1000);
            }
        }
    }

    /**
     * Treats each notification as one complete JSON reply. The bytes are turned into text with
     * ByteUtils.toText before parsing.
     */
    @Override
    public void onCharacteristicChanged(String deviceAddress, byte[] characteristicValue) {
        if (ActivityUtil.isForeground(BleConfigNetJsonActivity.this)) {
            String hexString = ByteUtils.toText(characteristicValue);
            if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                sbLog.append("接收数据："+hexString).append("\n");
                tv_config_log.setText(sbLog.toString());
            }
            Gson gson = new Gson();
            ConfigResponseBean configResponse = gson.fromJson(hexString, ConfigResponseBean.class);
            if (null != configResponse) {
                String result = configResponse.getResult();
                Message msg;
                // Only these four result strings act. Any other text leaves the dialog and timers
                // running.
                switch (result) {
                    // The 100 ms delay means the IP JSON is written after this callback returns,
                    // not from inside it.
                    case "connect success":
                        mHandler.removeMessages(MSG_CONFIG_WIFI_RESEND);
                        msg = new Message();
                        msg.what = MSG_CONFIG_WIFI_SUCCESS;
                        msg.arg1 = characteristicValue[5];
                        mHandler.sendMessageDelayed(msg, 100);
                        break;
                    // The device could not join the network. The attempt ends at once instead of
                    // waiting for the resend timer.
                    case "connect failed":
                        mHandler.removeMessages(MSG_CONFIG_WIFI_RESEND);
                        mHandler.removeMessages(MSG_CONFIG_WIFI_TIMEOUT);
                        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                            mWaitingDialog.dismiss();
                        }
                        Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                        break;
                    // Final success: the timers stop, and a confirmation dialog that cannot be
                    // cancelled reports RESULT_OK and closes the screen.
                    case "set ip success":
                        mHandler.removeMessages(MSG_CONFIG_IP_RESEND);
                        mHandler.removeMessages(MSG_CONFIG_WIFI_TIMEOUT);
                        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                            mWaitingDialog.dismiss();
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                                .setTitle(R.string.label_wifi_config_tips_title)
                                .setMessage(getString(R.string.label_wifi_config_tips_content))
                                .setPositiveButton(getResources().getString(R.string.label_confirm), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        BleConfigNetJsonActivity.this.setResult(RESULT_OK);
                                        closeThis();
                                    }
                                });

                        AlertDialog dialog = builder.show();

                        // The dialog comes from builder.show(), so cancelable is set after it is
                        // already visible.
                        dialog.setCancelable(false);
                        break;
                    case "set ip failed":
                        mHandler.removeMessages(MSG_CONFIG_IP_RESEND);
                        mHandler.removeMessages(MSG_CONFIG_WIFI_TIMEOUT);
                        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                            mWaitingDialog.dismiss();
                        }
                        Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                        break;
                }
            } else {
                // Gson returns null for empty text, which shows a failure toast but leaves the
                // dialog and timers running.
                Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothDevice device, int connectState) {
        if(ActivityUtil.isForeground(BleConfigNetJsonActivity.this)) {
            // The state values follow BluetoothProfile: 0 is disconnected, 1 is connecting and is
            // ignored, and 2 is connected.
            if (connectState == 0) { // 表示设备已断开连接
                Message message = new Message();
                message.what = DEVICE_DISCONNECTED;
                message.obj = device;
                mHandler.sendMessageDelayed(message,1000);
            } else if (connectState == 1) {

            } else if (connectState == 2) { // 表示设备已连接
                Message message = new Message();
                message.what = DEVICE_CONNECTED;
                message.obj = device;
                mHandler.sendMessageDelayed(message,1000);
            }
        }
    }


    /**
     * Unlike the other BLE callbacks, this one is not gated on the screen being in the foreground.
     */
    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        String deviceAddress = device.getAddress();

            String mach = mac;
            if (TextUtils.isEmpty(mach)) {
                String scanRecordHex = ByteUtils.toHex(scanRecord);
                //设备名包含800W-V2且广播数据包含020105
                if (!TextUtils.isEmpty(device.getName()) && device.getName().contains("800W-V2")
                        && scanRecordHex.contains("020105")) {
                    if (mWaitingDialog != null) {
                        sbLog.append("正在连接设备...").append("\n");
                        tv_config_log.setText(sbLog.toString());
                        mWaitingDialog.setMessage("正在连接设备，请稍后...");
                    }
                    // The address is stored before scanning stops, so onLeScanStoped, which
                    // restarts scanning while mac is empty, sees the device as found.
                    mac = deviceAddress;
                    BleController.stopScan();
                    BleController.connect(mac);
                }
            } else {
                // Once a target is known, only that address triggers a connection. Other devices
                // are ignored.
                String newDevice = deviceAddress;
                if (newDevice.equals(mac)) {
                    BleController.stopScan();
                    BleController.connect(mac);
                }
            }
        }



    @Override
    public void onLeScanStarted() {

    }

    @Override
    public void onLeScanStoped() {

        // Keeps scanning until a device is matched. The 60 s timeout only closes the dialog and
        // does not stop the scan.
        if(TextUtils.isEmpty(mac)){
            BleController.startScan();
        }
    }


    /**
     * @param requestCode  回调后获得的请求码
     * @param permissions  已授予的权限
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> permissions) {
        // Location being granted only shows a toast. The user presses start again to continue.
        if (requestCode == 10) {
            Toast.makeText(this, R.string.logger_location_granted, Toast.LENGTH_SHORT).show();

        } else if (requestCode == 11) {
            // This only starts the scan, or asks to enable Bluetooth. The waiting dialog and the
            // 60 s timeout are not set up on this path.
            Toast.makeText(this, R.string.granted_ble_permission, Toast.LENGTH_SHORT).show();
            // 执行后续操作
            if (LocationUtil.isBluetoothEnabled(mContext)) {
                // If the scan then matches a device, the connection proceeds through onLeScan as
                // it does on the normal path.
                BleController.startScan();
            } else {
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
            }
        }
    }


    @Override
    public void onPermissionsDenied(int requestCode, List<String> permissions) {
        // When the permission is denied permanently, RationaleDialog is shown, because the system
        // request can no longer prompt the user.
        if (requestCode == 10) {
            Toast.makeText(this, getString(R.string.wifi_location_permission), Toast.LENGTH_SHORT).show();
            List<String> list = new ArrayList<>();
            list.add(Manifest.permission.ACCESS_FINE_LOCATION);
            if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
                new RationaleDialog.Builder(this, getString(R.string.label_rationale_ask_again)).build().show();
            }

        } else if (requestCode == 11) {
            List<String> list = new ArrayList<>();
            list.add(Manifest.permission.BLUETOOTH_SCAN);
            list.add(Manifest.permission.BLUETOOTH_CONNECT);
            if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
                new RationaleDialog.Builder(this, getString(R.string.label_rationale_ask_again)).build().show();
            }

        }
    }
//endregion

    //endregion
}
