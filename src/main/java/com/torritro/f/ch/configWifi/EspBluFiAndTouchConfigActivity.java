/*
 * Sends the phone's current Wi-Fi name and password to a device, by Bluetooth LE through
 * BlufiClient when the switch is on, or by EspTouch over the joined Wi-Fi when it is off. onResume
 * and a network broadcast receiver fill the SSID field, enable or disable the start button and
 * warn about 5 GHz-only networks. On the Bluetooth path the start button arms a 40-second timeout,
 * scans for a device named "BLUFI_DEVICE" and connects; GattCallback and BlufiCallbackMain then
 * request an MTU, call configure() and wait for a status response. Both paths, and the timeout,
 * end in showAlertDialog, which stops the timer and closes the shared waiting dialog.
 */
package com.torritro.f.ch.configWifi;

import android.app.Activity;
import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;

import com.espressif.iot.esptouch.EsptouchTask;
import com.espressif.iot.esptouch.IEsptouchListener;
import com.espressif.iot.esptouch.IEsptouchResult;
import com.espressif.iot.esptouch.IEsptouchTask;
import com.espressif.iot.esptouch.util.ByteUtil;
import com.espressif.iot.esptouch.util.TouchNetUtil;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.base.BaseBTActivity;
import com.torritro.f.ch.main.HomeActivity;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.WifiAdminSimple;
import com.torritro.f.ch.util.WifiUtils;
import com.torritro.f.ch.util.ime.HideIMEUtil;
import com.torritro.f.ch.view.activity.MainActivityOld;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.BackPressGuard;
import unnamed.BleCharacteristicCallback;
import unnamed.BleConnectionCallback;
import unnamed.BleConnectionManager;
import unnamed.BleDataCallback;
import unnamed.BleGattCallback;
import unnamed.BleScanCallback;
import blufi.espressif.BlufiCallback;
import blufi.espressif.BlufiClient;
import blufi.espressif.params.BlufiConfigureParams;
import blufi.espressif.response.BlufiScanResult;
import blufi.espressif.response.BlufiStatusResponse;
import blufi.espressif.BlufiUuids;
import blufi.espressif.response.BlufiVersionResponse;
import unnamed.LocationUtil;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks;
import unnamed.RationaleDialog;

/**
 * ESP 蓝牙配网
 */
public class EspBluFiAndTouchConfigActivity extends BaseBTActivity implements PermissionCallbacks,
        BleDataCallback, BleGattCallback, BleScanCallback, BleConnectionCallback, BleCharacteristicCallback {

    /**
     * Log tag used by updateMessage, onLeScan and the MTU request log.
     */
    private static final String TAG = "EspBluFiAndTouch";
    public static final int ACCESS_FINE_LOCATION_REQUEST_CODE = 10;
    //================ BlueFi需要的字段 start =====================
    public static final int CONFIG_WIFI_TIMEOUT = 40;
    /**
     * Only the first entry, 1, is read, by configure(), as the BluFi op mode.
     */
    private static final int[] OP_MODE_VALUES = new int[]{1, 2, 3};
    public static final int REQUEST_CODE_LOCATION_SETTINGS = 20;
    /**
     * Delay for the timeout message: 40 * 1000 = 40,000 ms. CONFIG_WIFI_TIMEOUT (40) is only the
     * message code, not a duration, so the two must not be swapped.
     */
    public static final int CONFIG_WIFI_TIMEOUT_TIME = 40 * 1000;
    /**
     * Used both for the enable-Bluetooth request and for the location-settings screen opened from
     * locationDialog, so onActivityResult runs the same location check after either one returns.
     */
    public static final int REQUEST_ENABLE_BT = 30;
    /**
     * Set true by GattCallback on STATE_CONNECTED and false on disconnect, on GATT error and on
     * error -4000; the start button needs it true, with a non-null client, to skip reconnecting.
     */
    private boolean mConnected;
    /**
     * Holds at most one client: connect() closes any old one first, and both a failure dialog and
     * onDestroy close it and set it to null, which makes the next start tap reconnect.
     */
    private BlufiClient mBlufiClient;
    private AlertDialog mAlertDialog;
    /**
     * Shared by both paths. Dismissing it removes the pending timeout, and onMtuChanged sends
     * credentials only while it is showing, so a dismissed dialog stops the Bluetooth flow before
     * configure().
     */
    private ProgressDialog mWaitingDialog;
    //================ BlueFi需要的字段 end =====================
    private Context mContext = EspBluFiAndTouchConfigActivity.this;
    /**
     * Built in onCreate before any listener can call openLocation(), which assumes it is non-null.
     */
    private AlertDialog locationDialog;
    /**
     * Tapping it opens system Wi-Fi settings; when there is no Wi-Fi it holds a placeholder string
     * that the start button rejects, and its tag, if set, supplies raw SSID bytes for EspTouch.
     */
    private TextView mSsidEditText;
    private EditText mPasswordEditText;

    /**
     * Registered in setListener and unregistered in onDestroy.
     */
    private BroadcastReceiver mWifiChangedReceiver;
    public NavigationBar mNav;
    /**
     * Hidden at the start of every broadcast and shown again only when the joined network is still
     * judged 5 GHz-only.
     */
    private TextView tv_wifi_tip;
    private AppCompatButton mStartButton;
    /**
     * Supplies the connected access point's BSSID for the EspTouch path.
     */
    private WifiAdminSimple mWifiAdmin;
    /**
     * Checked selects Bluetooth (BluFi) configuration; unchecked selects EspTouch.
     */
    private SwitchCompat sc_ble_config;
    /**
     * Read from the launching intent; closeThis() uses it to choose between opening a home screen
     * and just finishing.
     */
    private boolean addDevice;
    /**
     * Only matters when addDevice is true: picks HomeActivity over MainActivityOld in closeThis().
     */
    private boolean newPlatform;
    private String guid;
    /**
     * Addresses already picked during this activity's life; onLeScan skips them, so one device is
     * not connected twice from repeated scan results.
     */
    private List<String> macList = new ArrayList<>();
    /**
     * Address of the chosen BluFi device. While it is empty the start button scans and
     * onLeScanStoped keeps rescanning; once set, the start button connects or configures, and it
     * appears in the success dialog.
     */
    private String mac;
    /**
     * Device that connect() opens; set by onLeScan just before connect() is called.
     */
    private BluetoothDevice mDevice;
    /**
     * Created on the background thread in doInBackground and interrupted from the waiting dialog's
     * cancel handlers; both sides hold the task's mLock.
     */
    private IEsptouchTask mEsptouchTask;
    /**
     * Forwards each EspTouch result, which may arrive off the UI thread, to
     * onEsptoucResultAddedPerform, which posts the success dialog to the UI thread.
     */
    private IEsptouchListener myListener = new IEsptouchListener() {

        @Override
        public void onEsptouchResultAdded(final IEsptouchResult result) {
            onEsptoucResultAddedPerform(result);
        }
    };

    /**
     * With fine location granted: on API 23+ with location services off it shows locationDialog,
     * otherwise it fills the SSID field. Without it, it asks, and the annotation reruns this
     * method after a grant. The broadcast receiver calls it whenever Wi-Fi reads as disconnected.
     */
    @AfterPermissionGranted(ACCESS_FINE_LOCATION_REQUEST_CODE)
    private void checkCustomPermissions() {
        //没有授权就请求
        String[] permArray = {Manifest.permission.ACCESS_FINE_LOCATION};
        if (EasyPermissions.hasPermissions(EspBluFiAndTouchConfigActivity.this, permArray)) {
            // Okay, permissions are granted
            //定位未开启时，先打开定位
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !LocationUtil.isLocationEnabled(EspBluFiAndTouchConfigActivity.this)) {
                openLocation();
            } else {
                //获取 WIFI 名称
                mSsidEditText.setText(WifiUtils.getWIFISSID(this));
            }
        } else {
            // No permissions are granted yet. Ask for permissions.
            EasyPermissions.requestPermissions(EspBluFiAndTouchConfigActivity.this,
                    getString(R.string.wifi_location_permission), ACCESS_FINE_LOCATION_REQUEST_CODE, permArray);
        }
    }


    /**
     * With addDevice true it starts HomeActivity (newPlatform) or MainActivityOld and finishes;
     * otherwise it only finishes. Back navigation, the success confirm button and both location
     * refusals all exit through here.
     */
    private void closeThis() {
        if (addDevice) {
            if (newPlatform) {
                IntentUtil.startActivityAndFinish(mContext, HomeActivity.class);
            } else {
                IntentUtil.startActivityAndFinish(mContext, MainActivityOld.class);
            }
        } else {
            finish();
        }
    }

    /**
     * Needs a connected mBlufiClient; it is called by the start button when already connected, or
     * from onMtuChanged. Both fields are trimmed, so leading or trailing spaces are dropped. The
     * SSID goes as String.getBytes() in the platform default charset, and the password as a
     * String.
     */
    private void configure() {
        BlufiConfigureParams params = new BlufiConfigureParams();
        params.setOpMode(OP_MODE_VALUES[0]);
        String ssid = mSsidEditText.getText().toString().trim();
        String password = mPasswordEditText.getText().toString().trim();
        params.setStaSSIDBytes(ssid.getBytes());
        params.setStaPassword(password);
        mBlufiClient.configure(params);
    }


    /**
     * Closing the previous client first keeps a single GATT connection. Callbacks are attached
     * before connect() so no event is lost. The 5,000 ms write timeout is reported through
     * BlufiCallbackMain.onError.
     */
    private void connect() {
        if (mBlufiClient != null) {
            mBlufiClient.close();
            mBlufiClient = null;
        }
        mBlufiClient = new BlufiClient(getApplicationContext(), mDevice);
        mBlufiClient.setGattCallback(new GattCallback());
        mBlufiClient.setBlufiCallback(new BlufiCallbackMain());
        mBlufiClient.setGattWriteTimeout(5000L);
        mBlufiClient.connect();
    }



    /**
     * Must run before setListener and onResume, which use every view found here.
     */
    private void initView() {
        HideIMEUtil.wrap(this);
        mNav = findViewById(R.id.nav_bar);

        mNav.setTitleString(getString(R.string.title_config_wifi));
        mNav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeThis();
            }
        });
        mSsidEditText = findViewById(R.id.et_smartlink_ssid);
        mPasswordEditText = findViewById(R.id.et_smartlink_pwd);
        tv_wifi_tip = findViewById(R.id.tv_wifi_tip);
        mStartButton = findViewById(R.id.acb_start);
        sc_ble_config = findViewById(R.id.sc_ble_config);
    }

    /**
     * The isShowing check keeps repeated disconnect broadcasts from calling show() again on a
     * dialog that is already visible.
     */
    private void openLocation() {
        if (!locationDialog.isShowing()) {
            locationDialog.show();
        }
    }

    /**
     * Wires the SSID tap, the start button and the Wi-Fi receiver; onCreate calls it once, after
     * initView.
     */
    private void setListener() {
        // 打开WiFi设置界面
        mSsidEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the user returns from settings, onResume and the receiver read the
                // connection again and refresh the field.
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });
        mStartButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String ssid = mSsidEditText.getText().toString().trim();
                String password = mPasswordEditText.getText().toString().trim();
                String apBssid = mWifiAdmin.getWifiConnectedBssid();
                // Rejects both an empty SSID and the no-Wi-Fi placeholder text, so the placeholder
                // is never sent as a network name.
                if (TextUtils.isEmpty(ssid) || ssid.equals(getString(R.string.hiflying_smartlinker_no_wifi_connectivity))) {
                    Toast.makeText(mContext, getString(R.string.label_input_ssid_name), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (sc_ble_config.isChecked()) {

                    // Bluetooth is on: arm the 40-second timeout and show the waiting dialog
                    // before starting any scan or connection, so every branch below is covered by
                    // the timer.
                    if (LocationUtil.isBluetoothEnabled(mContext)) {
                        // The message is removed by showAlertDialog and by the waiting dialog's
                        // dismiss listener; if neither runs within 40,000 ms, handleCallBack shows
                        // the failure dialog.
                        mHandler.sendEmptyMessageDelayed(CONFIG_WIFI_TIMEOUT, CONFIG_WIFI_TIMEOUT_TIME);
                        mWaitingDialog.setMessage(getString(R.string.dialog_config_wifi_tip));
                        mWaitingDialog.show();
                        // No device chosen yet, so scan. On Android 12+ without scan and connect
                        // permission it asks with code 11, and onPermissionsGranted starts the
                        // scan after the grant.
                        if (TextUtils.isEmpty(mac)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                // Android 12+ 权限申请
                                String[] permArray = {Manifest.permission.BLUETOOTH_SCAN,
                                        Manifest.permission.BLUETOOTH_CONNECT};
                                if (!EasyPermissions.hasPermissions(mContext, permArray)) {
                                    EasyPermissions.requestPermissions((Activity) mContext, getString(R.string.msg_get_ble_permission), 11, permArray);

                                } else {
                                    BleConnectionManager.startScan();
                                }
                            } else {
                                BleConnectionManager.startScan();
                            }
                        } else {
                            // A known device that is still connected only needs credentials sent
                            // again; otherwise any running scan is stopped and the connection is
                            // rebuilt, and onMtuChanged later calls configure().
                            if (mConnected && mBlufiClient != null) {
                                mWaitingDialog.setMessage(getString(R.string.msg_connecting_wifi));
                                configure();
                            } else {
                                BleConnectionManager.stopScan();
                                connect();
                            }
                        }
                        // Ends the click so the EspTouch branch below never runs on the Bluetooth
                        // path.
                        return;
                    } else {
                        // Bluetooth is off: on Android 12+ the permissions are requested first
                        // with code 11, and onPermissionsGranted then asks to enable Bluetooth if
                        // it is still off.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            String[] permArray = {Manifest.permission.BLUETOOTH_SCAN,
                                    Manifest.permission.BLUETOOTH_CONNECT};
                            if (!EasyPermissions.hasPermissions(mContext, permArray)) {
                                EasyPermissions.requestPermissions((Activity) mContext, getString(R.string.msg_get_ble_permission), 11, permArray);
                            } else {
                                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                            }
                        } else {
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                        }
                    }

                } else {
                    // EspTouch path: prefers raw bytes stored in the SSID field's tag and falls
                    // back to encoding the visible text.
                    byte[] ssidBytes;
                    if (mSsidEditText.getTag() == null) {
                        ssidBytes = ByteUtil.getBytesByString(ssid);
                    } else {
                        ssidBytes = (byte[]) mSsidEditText.getTag();
                    }
                    byte[] passwordBytes = ByteUtil.getBytesByString(password);
                    // The three arrays go to the task in the order SSID, BSSID, password, which
                    // doInBackground reads back as params[0], [1] and [2].
                    byte[] bssidBytes = TouchNetUtil.parseBssid2bytes(apBssid);
                    new EsptouchAsyncTask3().execute(ssidBytes, bssidBytes, passwordBytes);
                }
            }
        });


        // Treats Wi-Fi as disconnected when the info is null, the network id is -1, or the SSID is
        // "<unknown ssid>", the value WifiManager reports when it cannot give the real name.
        mWifiChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                boolean wifiDisConnected = wifiInfo == null || wifiInfo.getNetworkId() == -1 || TextUtils.equals("<unknown ssid>", wifiInfo.getSSID());
                tv_wifi_tip.setVisibility(View.GONE);
                if (wifiDisConnected) {
                    // Reruns the location permission and service check, shows the placeholder,
                    // disables start and closes any waiting dialog, which also cancels the
                    // timeout.
                    checkCustomPermissions();
                    mSsidEditText.setText(getString(R.string.hiflying_smartlinker_no_wifi_connectivity));
                    mSsidEditText.requestFocus();
                    mStartButton.setEnabled(false);
                    if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                        mWaitingDialog.dismiss();
                    }
                } else {
                    mSsidEditText.setText(WifiUtils.getWIFISSID(EspBluFiAndTouchConfigActivity.this));
                    mPasswordEditText.requestFocus();
                    mStartButton.setEnabled(true);
                    //判断频率
                    int frequency = wifiInfo.getFrequency();
                    // Frequency is in MHz, so 5180 falls in this 5 GHz window and 2437 does not;
                    // in that case support2_4G decides, by SSID, whether a 2.4 GHz network is
                    // available, and the warning shows only when it is not.
                    if (frequency > 4900 && frequency < 5900) {
                        //判断是否支持 2.4 G
                        if (!WifiUtils.support2_4G(EspBluFiAndTouchConfigActivity.this, mSsidEditText.getText().toString())) {
                            tv_wifi_tip.setText(R.string.wifi_5g_message);
                            tv_wifi_tip.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        };
        // 监听WIFI 变化
        IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // Also listens for network id changes and, on Android P and later, for location provider
        // changes, so turning location on or off refreshes the SSID field.
        filter.addAction("android.net.wifi.NETWORK_IDS_CHANGED");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        }
        // Registering for the sticky network-state broadcast can run onReceive at once, which is
        // why onCreate builds the dialogs before calling this method.
        registerReceiver(mWifiChangedReceiver, filter);

    }

    /**
     * Single end point for every attempt. It returns while finishing, so no dialog is shown on a
     * closing window. It removes the timeout so a late timer cannot show a second result, and
     * closes the waiting dialog. Failure closes and clears the BluFi client, so the next start
     * reconnects; success sets RESULT_OK and leaves through closeThis() once confirmed. Neither
     * dialog can be cancelled, so the confirm button is the only way out.
     */
    private void showAlertDialog(String title, String msg, boolean success) {
        if (isFinishing()) {
            return;
        }
        mHandler.removeMessages(CONFIG_WIFI_TIMEOUT);
        if (mWaitingDialog != null) {
            mWaitingDialog.dismiss();
        }
        if (!success) {
            if (mBlufiClient != null) {
                mBlufiClient.close();
                mBlufiClient = null;
            }
            mAlertDialog = new AlertDialog.Builder(mContext)
                    .setTitle(title)
                    .setMessage(msg)
                    .setPositiveButton(getResources().getString(R.string.label_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setCancelable(false).create();
            mAlertDialog.show();

        } else {
            mAlertDialog = new AlertDialog.Builder(mContext)
                    .setTitle(title)
                    .setMessage(msg)
                    .setPositiveButton(getResources().getString(R.string.label_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            setResult(RESULT_OK);
                            closeThis();
                        }
                    }).setCancelable(false).create();
            mAlertDialog.show();

        }
    }

    /**
     * Only CONFIG_WIFI_TIMEOUT is posted to mHandler in this class; it reaches here once 40
     * seconds pass without a result.
     */
    @Override
    public void handleCallBack(Message msg) {
        switch (msg.what) {
            case CONFIG_WIFI_TIMEOUT:
                showAlertDialog(getString(R.string.label_wifi_config_tips_fail_title), getString(R.string.label_wifi_config_tips_fail_content), false);
                break;
        }
    }


    /**
     * resultCode is not checked: for both the Bluetooth request and the location-settings screen
     * the outcome depends only on whether location services are on now, closing the activity when
     * they are off and refreshing the SSID when they are on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ENABLE_BT) {
            if (!LocationUtil.isLocationEnabled(EspBluFiAndTouchConfigActivity.this)) {
                String msg = getString(R.string.logger_location_closed);
                Toast.makeText(EspBluFiAndTouchConfigActivity.this, R.string.logger_location_closed, Toast.LENGTH_SHORT).show();
                closeThis();
            } else {
                String msg = getString(R.string.logger_location_open);
                Toast.makeText(EspBluFiAndTouchConfigActivity.this, R.string.logger_location_open, Toast.LENGTH_SHORT).show();
                //获取 WIFI 名称
                mSsidEditText.setText(WifiUtils.getWIFISSID(this));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // closeThis() runs only when BackPressGuard.handleBackPressed returns false.
        if (!BackPressGuard.handleBackPressed(EspBluFiAndTouchConfigActivity.this)) {
            closeThis();
        }
    }

    /**
     * Order matters: both dialogs are built before setListener registers the receiver, whose first
     * delivery can reach openLocation() and mWaitingDialog.dismiss().
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_config_wifi_esp_blufi_touch);

        Intent intent = getIntent();
        // Extras are read only when "addDevice" is present; otherwise both flags stay false and
        // closeThis() simply finishes.
        if (intent.getExtras() != null && intent.getExtras().containsKey("addDevice")) {
            addDevice = intent.getBooleanExtra("addDevice", false);
            newPlatform = intent.getBooleanExtra("newPlatform", false);
        }
        locationDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.logger_ad_location_title)
                .setMessage(R.string.wifi_ad_location_msg)
                .setPositiveButton(getString(R.string.label_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Launched with REQUEST_ENABLE_BT so onActivityResult applies its location
                        // check when the settings screen returns.
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, REQUEST_ENABLE_BT);
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Refusing to turn on location ends the activity.
                        Toast.makeText(mContext, R.string.logger_location_closed, Toast.LENGTH_SHORT).show();
                        closeThis();
                    }
                }).create();
        mWaitingDialog = new ProgressDialog(this);
        mWaitingDialog.setTitle(getString(R.string.dialog_config_wifi_title));
        // Every dismissal, whether from showAlertDialog, onResume or the receiver, also cancels
        // the pending timeout.
        mWaitingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mHandler.removeMessages(CONFIG_WIFI_TIMEOUT);
            }
        });
        initDatas();
        initView();
        setListener();

    }


    @Override
    public void onDestroy() {
        // Closing the client releases its GATT connection; unregistering is wrapped because it
        // throws if the receiver is not registered, and the exception is only printed.
        super.onDestroy();
        if (mBlufiClient != null) {
            mBlufiClient.close();
            mBlufiClient = null;
        }

        try {
            unregisterReceiver(mWifiChangedReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts only devices named exactly "BLUFI_DEVICE" whose address is not in macList; unnamed
     * devices are skipped. The first match is recorded, the scan is stopped and connect() runs, so
     * later matches in the same scan are ignored.
     */
    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        String mac = device.getAddress();
        String name = device.getName();
        Log.e(TAG, "mac ->" + mac + "\nname ->" + name);
        if (!TextUtils.isEmpty(name) && name.equals("BLUFI_DEVICE") && !macList.contains(mac)) {
            macList.add(mac);
            this.mac = mac;
            BleConnectionManager.stopScan();
            mDevice = device;
            connect();
        }
    }

    @Override
    public void onLeScanStarted() {

    }

    /**
     * Restarts scanning while no device has been chosen, so scanning repeats until a match is
     * found; the timeout only shows a dialog and does not stop it.
     */
    @Override
    public void onLeScanStoped() {
        if (TextUtils.isEmpty(mac)) {
            BleConnectionManager.startScan();
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothDevice device, int state) {

    }

    @Override
    public void onMtuChanged(BluetoothDevice device, int mtu, int state) {

    }

    @Override
    public void onServicesDiscovered(BluetoothDevice device, int state) {

    }

    @Override
    public void onCharacteristicChanged(String address, byte[] value) {

    }


    @Override
    public void onPause() {
        super.onPause();
        // Undoes the keep-screen-on flag that onResume sets.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * For either request code, a permanent denial shows a dialog about asking again; a location
     * denial also shows a toast.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == ACCESS_FINE_LOCATION_REQUEST_CODE) {
            Toast.makeText(this, getString(R.string.wifi_location_permission), Toast.LENGTH_SHORT).show();
            List<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            if (EasyPermissions.somePermissionPermanentlyDenied(EspBluFiAndTouchConfigActivity.this, permissions)) {
                new RationaleDialog.Builder(EspBluFiAndTouchConfigActivity.this, getString(R.string.label_rationale_ask_again))
                        .build()
                        .show();

            }
        } else if (requestCode == 11) {
            List<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.BLUETOOTH_SCAN);
            permissions.add(Manifest.permission.BLUETOOTH_CONNECT);
            if (EasyPermissions.somePermissionPermanentlyDenied(EspBluFiAndTouchConfigActivity.this, permissions)) {
                new RationaleDialog.Builder(EspBluFiAndTouchConfigActivity.this, getString(R.string.label_rationale_ask_again))
                        .build()
                        .show();

            }
        }

    }

    /**
     * A grant with code 11 resumes the Bluetooth flow: scan if Bluetooth is on, otherwise ask to
     * enable it.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == ACCESS_FINE_LOCATION_REQUEST_CODE) {
            Toast.makeText(this, R.string.logger_location_granted, Toast.LENGTH_SHORT).show();
        } else if (requestCode == 11) {
            Toast.makeText(this, R.string.granted_ble_permission, Toast.LENGTH_SHORT).show();
            if (LocationUtil.isBluetoothEnabled(mContext)) {
                BleConnectionManager.startScan();
            } else {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions dispatches the result to onPermissionsGranted or onPermissionsDenied and
        // to @AfterPermissionGranted methods such as checkCustomPermissions.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Repeats the receiver's connected or disconnected handling each time the screen returns, but
     * neither hides the 5 GHz tip first nor rechecks location permission.
     */
    @Override
    public void onResume() {
        super.onResume();
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        boolean wifiDisConnected = wifiInfo == null || wifiInfo.getNetworkId() == -1 || TextUtils.equals("<unknown ssid>", wifiInfo.getSSID());
        if (wifiDisConnected) {
            mSsidEditText.setText(getString(R.string.hiflying_smartlinker_no_wifi_connectivity));
            mSsidEditText.requestFocus();
            mStartButton.setEnabled(false);
            if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                mWaitingDialog.dismiss();
            }
        } else {
            mSsidEditText.setText(WifiUtils.getWIFISSID(EspBluFiAndTouchConfigActivity.this));
            mPasswordEditText.requestFocus();
            mStartButton.setEnabled(true);
            //判断频率
            int frequency = wifiInfo.getFrequency();
            if (frequency > 4900 && frequency < 5900) {
                //判断是否支持 2.4 G
                if (!WifiUtils.support2_4G(EspBluFiAndTouchConfigActivity.this, mSsidEditText.getText().toString())) {
                    tv_wifi_tip.setText(R.string.wifi_5g_message);
                    tv_wifi_tip.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * Starts a scan, first asking with code 11 for scan and connect permission on Android 12+ if
     * it is missing.
     */
    @Override
    public void retrieveConnectedDevices() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12+ 权限申请
            String[] permArray = {Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT};
            if (!EasyPermissions.hasPermissions(mContext, permArray)) {
                EasyPermissions.requestPermissions((Activity) mContext, getString(R.string.msg_get_ble_permission),
                        11, permArray);

            } else {
                BleConnectionManager.startScan();
            }
        } else {
            BleConnectionManager.startScan();
        }
    }

    private void initDatas() {
        // mWifiAdmin must exist before the start button is tapped, since the EspTouch branch reads
        // the BSSID from it.
        mWifiAdmin = new WifiAdminSimple(this);
    }

    /**
     * Shows the success dialog with the reported BSSID in upper case; showAlertDialog touches
     * views, so it is posted to the UI thread.
     */
    private void onEsptoucResultAddedPerform(final IEsptouchResult result) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                showAlertDialog(getString(R.string.label_wifi_config_tips_title), result.getBssid().toUpperCase() + "\n" + getString(R.string.label_wifi_config_tips_content), true);
            }

        });
    }

    /**
     * Runs one EspTouch attempt off the UI thread. The waiting dialog gets a cancel action that
     * interrupts the task, and onPostExecute shows failure only when the attempt was neither
     * cancelled nor successful.
     */
    public class EsptouchAsyncTask3 extends AsyncTask<byte[], Void, List<IEsptouchResult>> {

        /**
         * Guards mEsptouchTask between its creation on the background thread and the interrupt
         * calls from the UI thread.
         */
        private final Object mLock = new Object();

        private EsptouchAsyncTask3() {
        }

        @Override
        public void onPreExecute() {
            mWaitingDialog.setMessage(getString(R.string.dialog_config_wifi_tip));
            // Adds a cancel button to the shared waiting dialog; pressing it interrupts the
            // running task, if one exists yet.
            mWaitingDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    synchronized (mLock) {
                        if (mEsptouchTask != null) {
                            mEsptouchTask.interrupt();
                        }
                    }
                }
            });
            mWaitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    synchronized (mLock) {
                        if (mEsptouchTask != null) {
                            mEsptouchTask.interrupt();
                        }
                    }
                }
            });
            // Back cannot dismiss the dialog, so the cancel button is the only way to stop the
            // attempt by hand.
            mWaitingDialog.setCancelable(false);
            mWaitingDialog.show();

        }

        @Override
        public List<IEsptouchResult> doInBackground(byte[]... params) {
            // Creating and storing the task under the lock means a cancel click sees either no
            // task or a fully set one.
            synchronized (mLock) {
                byte[] apSsid = params[0];
                byte[] apBssid = params[1];
                byte[] apPassword = params[2];
                mEsptouchTask = new EsptouchTask(apSsid, apBssid, apPassword, EspBluFiAndTouchConfigActivity.this);
                mEsptouchTask.setEsptouchListener(myListener);
            }

            // Runs outside the lock, so a cancel click can take the lock and interrupt while this
            // call blocks; the argument 1 asks for one device result.
            return mEsptouchTask.executeForResults(1);
        }

        @Override
        public void onPostExecute(List<IEsptouchResult> result) {
            // The first entry decides the outcome: a cancelled task shows nothing, and success was
            // already shown by myListener.
            IEsptouchResult firstResult = result.get(0);
            // check whether the task is cancelled and no results received
            if (!firstResult.isCancelled()) {
                int count = 0;
                // max results to be displayed, if it is more than maxDisplayCount,
                // just show the count of redundant ones
                final int maxDisplayCount = 5;
                // the task received some results including cancelled while
                // executing before receiving enough results
                if (firstResult.isSuc()) {
                    StringBuilder sb = new StringBuilder();
                    for (IEsptouchResult resultInList : result) {
                        sb.append("Esptouch success, bssid = " + resultInList.getBssid() + ","
                                + "InetAddress = " + resultInList.getInetAddress().getHostAddress() + "\n");
                        count++;
                        if (count >= maxDisplayCount) {
                            break;
                        }
                    }
                    // With 7 results the loop stops at 5 and this adds "2 more result(s)"; the
                    // text is built but not shown.
                    if (count < result.size()) {
                        sb.append("\nthere's " + (result.size() - count) + " more result(s) without showing\n");
                    }

                } else {
                    // Shows failure when the task ended without a successful first result and was
                    // not cancelled.
                    showAlertDialog(getString(R.string.label_wifi_config_tips_fail_title), getString(R.string.label_wifi_config_tips_fail_content), false);
                }
            }
        }
    }

    /**
     * Only writes msg to the debug log; every BluFi progress report goes through here.
     */
    private void updateMessage(String msg, boolean isDevMsg) {
        Log.d(TAG, "EspBluFi -> " + msg);
    }


    /**
     * Handles BluFi protocol events from the client. A status response with status 0 counts as
     * success; any onError shows failure. onGattPrepared starts the MTU request that leads to
     * configure().
     */
    public class BlufiCallbackMain extends BlufiCallback {

        private BlufiCallbackMain() {
        }

        @Override
        public void onDeviceScanResult(BlufiClient client, int status, List<BlufiScanResult> results) {
            if (status == 0) {
                StringBuilder msg = new StringBuilder();
                msg.append("Receive device scan result:\n");
                for (BlufiScanResult scanResult : results) {
                    msg.append(scanResult.toString()).append("\n");
                }
                updateMessage(msg.toString(), true);
            } else {
                updateMessage("Device scan result error, code=" + status, false);
            }
        }

        @Override
        public void onDeviceStatusResponse(BlufiClient client, int status, BlufiStatusResponse response) {
            if (status == 0) {
                // 收到设备状态响应即提示配网成功
                updateMessage(String.format("Receive device status response:\n%s", response.generateValidInfo()), true);
                // Any status response with status 0 counts as success, whatever its content; the
                // dialog shows the chosen device's address.
                runOnUiThread(() -> showAlertDialog(getString(R.string.label_wifi_config_tips_title), mac + "\n" + getString(R.string.label_wifi_config_tips_content), true));

            } else {
                updateMessage("Device status response error, code=" + status, false);
            }
        }

        @Override
        public void onDeviceVersionResponse(final BlufiClient client, final int status, final BlufiVersionResponse response) {
            if (status == 0) {
                updateMessage(String.format("Receive device version: %s", response.getVersionString()), true);
            } else {
                updateMessage("Device version error, code=" + status, false);
            }
        }

        @Override
        public void onPostConfigureParams(BlufiClient client, int status) {
            if (status == 0) {
                updateMessage("Post configure params complete", false);
                // Keeps the waiting dialog up; the result comes later from onDeviceStatusResponse,
                // onError or the 40-second timeout.
                mWaitingDialog.setMessage(getString(R.string.dialog_config_wifi_tip));
            } else {
                updateMessage("Post configure params failed, code=" + status, false);
            }
        }

        @Override
        public void onReceiveCustomData(BlufiClient client, int status, byte[] data) {
            if (status == 0) {
                // Decoded with the platform default charset, for logging only.
                String customStr = new String(data);
                updateMessage(String.format("Receive custom data:\n%s", customStr), true);
            } else {
                updateMessage("Receive custom data error, code=" + status, false);
            }
        }

        @Override
        public void onError(BlufiClient client, int errCode) {
            // Every error ends in the failure dialog; only code -4000 also closes the client here
            // and clears mConnected.
            updateMessage(String.format(Locale.ENGLISH, "Receive error code %d", errCode), false);
            // GATT 写超时
            if (errCode == -4000) {
                updateMessage("Gatt write timeout", false);
                client.close();
                mConnected = false;
            }
            runOnUiThread(() -> showAlertDialog(getString(R.string.label_wifi_config_tips_fail_title), getString(R.string.label_wifi_config_tips_fail_content), false));

        }

        @Override
        public void onGattPrepared(BlufiClient client, BluetoothGatt gatt, BluetoothGattService service, BluetoothGattCharacteristic writeChar, BluetoothGattCharacteristic notifyChar) {
            // Each missing piece disconnects, and GattCallback.onConnectionStateChange then closes
            // the GATT and shows failure.
            if (service == null) {
                gatt.disconnect();
                updateMessage("Discover service failed", false);
                return;
            }
            if (writeChar == null) {
                gatt.disconnect();
                updateMessage("Get write characteristic failed", false);
                return;
            }
            if (notifyChar == null) {
                gatt.disconnect();
                updateMessage("Get notification characteristic failed", false);
                return;
            }
            updateMessage("Discover service and characteristics success", false);
            // The MTU result comes back in GattCallback.onMtuChanged. Either outcome leads to
            // configure(), so a failed request still needs that callback to arrive.
            int mtu = 512;
            Log.d(TAG, "Request MTU " + mtu);
            boolean requestMtu = gatt.requestMtu(mtu);
            if (!requestMtu) {
                updateMessage(String.format(Locale.ENGLISH, "Request mtu %d failed", mtu), false);
            }
        }

        @Override
        public void onNegotiateSecurityResult(BlufiClient client, int status) {
            if (status == 0) {
                updateMessage("Negotiate security complete", false);
            } else {
                updateMessage("Negotiate security failed\uff0c code=" + status, false);
            }
        }

        @Override
        public void onPostCustomDataResult(BlufiClient client, int status, byte[] data) {
            String dataStr = new String(data);
            String format = "Post data %s %s";
            if (status == 0) {
                updateMessage(String.format(format, dataStr, "complete"), false);
            } else {
                updateMessage(String.format(format, dataStr, "failed"), false);
            }
        }

    }


    /**
     * Handles raw GATT events for the BluFi client. A connect only updates the dialog text; a
     * disconnect or non-success status closes the GATT, clears mConnected and shows failure. Write
     * and discovery errors disconnect, which leads to that same failure path.
     */
    public class GattCallback extends BluetoothGattCallback {

        private GattCallback() {
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
            String devAddr = gatt.getDevice().getAddress();
            String msg = String.format(Locale.ENGLISH, "onConnectionStateChange addr=%s, status=%d, newState=%d",
                    devAddr, status, newState);

            // A non-success status lands in the else branch and is handled as a disconnect,
            // whatever newState says.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                switch (newState) {
                    case BluetoothProfile.STATE_CONNECTED:
                        mConnected = true;
                        updateMessage(String.format("Connected %s", devAddr), false);
                        runOnUiThread(() -> mWaitingDialog.setMessage(getString(R.string.msg_connecting_wifi)));
                        break;
                    case BluetoothProfile.STATE_DISCONNECTED:
                        // Closing the GATT on disconnect releases the Bluetooth connection.
                        gatt.close();
                        mConnected = false;
                        updateMessage(String.format("Disconnected %s", devAddr), false);
                        runOnUiThread(() -> {
                            showAlertDialog(getString(R.string.label_wifi_config_tips_fail_title), getString(R.string.label_wifi_config_tips_fail_content), false);
                        });
                        break;
                }
            } else {
                gatt.close();
                mConnected = false;
                updateMessage(String.format(Locale.ENGLISH, "Disconnect %s, status=%d", devAddr, status), false);
                runOnUiThread(() -> {
                    showAlertDialog(getString(R.string.label_wifi_config_tips_fail_title), getString(R.string.label_wifi_config_tips_fail_content), false);
                });
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            String msg = String.format(Locale.ENGLISH, "onMtuChanged status=%d, mtu=%d", status, mtu);
            // Both branches go on to configure(); on failure the client is limited to 20-byte
            // packets, the payload that fits the 23-byte default ATT MTU after its 3-byte header.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                updateMessage(String.format(Locale.ENGLISH, "Set mtu complete, mtu=%d ", mtu), false);
                runOnUiThread(() -> {
                    // The check stops credentials from being sent after a timeout, error or
                    // disconnect has already dismissed the waiting dialog.
                    if (mWaitingDialog.isShowing()) {
                        configure();
                    }
                });
            } else {
                mBlufiClient.setPostPackageLengthLimit(20);
                updateMessage(String.format(Locale.ENGLISH, "Set mtu failed, mtu=%d, status=%d", mtu, status), false);
                runOnUiThread(() -> {
                    if (mWaitingDialog.isShowing()) {
                        configure();
                    }
                });
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // A failed write disconnects, and onConnectionStateChange then shows the failure
            // dialog.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                gatt.disconnect();
                updateMessage(String.format(Locale.ENGLISH, "WriteChar error status %d", status), false);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            String msg = String.format(Locale.ENGLISH, "onDescriptorWrite status=%d", status);

            // Only the BluFi notification descriptor on the notification characteristic is logged;
            // other descriptor writes are ignored.
            if (descriptor.getUuid().equals(BlufiUuids.UUID_NOTIFICATION_DESCRIPTOR)
                    && descriptor.getCharacteristic().getUuid().equals(BlufiUuids.UUID_NOTIFICATION_CHARACTERISTIC)) {
                msg = String.format(Locale.ENGLISH, "Set notification enable %s",
                        status == BluetoothGatt.GATT_SUCCESS ? " complete" : " failed");
                updateMessage(msg, false);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            String msg = String.format(Locale.ENGLISH, "onServicesDiscovered status=%d", status);

            // A failed discovery disconnects, which leads to the failure dialog through
            // onConnectionStateChange.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                gatt.disconnect();
                updateMessage(String.format(Locale.ENGLISH, "Discover services error status %d", status), false);
            }
        }
    }
}
