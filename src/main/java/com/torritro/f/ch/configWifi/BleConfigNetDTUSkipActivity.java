/*
 * Lets the user pick a reason for skipping Wi-Fi setup of a device, then connects to that device
 * over Bluetooth Low Energy, sends it an activation command, and uploads a log entry with the
 * chosen reason before opening AddDeviceActivity. Pressing OK runs activeDevice. If the device is
 * already connected, it writes the activation at once. Otherwise it scans and connects, and the
 * link then moves through onServicesDiscovered (MTU request), onMtuChanged (notifications on,
 * delayed message) and handleCallBack (activation write). The device's reply reaches
 * onCharacteristicChanged, which builds a DtuLogBean for uploadDtuLog. sbLog collects the sent and
 * received frames as hex text across these callbacks.
 */
package com.torritro.f.ch.configWifi;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleController.base.BaseBTControllerActivity;
import com.torritro.f.ch.bleLogger.utils.ActivityUtil;
import com.torritro.f.ch.main.AddDeviceActivity;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DtuLogBean;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;
import com.torritro.f.ch.util.BleConfigNetParse;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.util.ime.HideIMEUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.BleScanCallback;
import unnamed.BleGattCallback;
import unnamed.BleController;
import unnamed.ByteUtils;
import unnamed.RationaleDialog;
import unnamed.BleCharacteristicCallback;
import unnamed.LocationUtil;
import com.squareup.okhttp.Request;
import pub.devrel.easypermissions.EasyPermissions;
import unnamed.BleDataCallback;
import unnamed.BleConnectionCallback;
import unnamed.BackPressGuard;
import com.squareup.okhttp.Response;
import unnamed.BleUuids;

/**
 * The scan callbacks are left empty. Only the connection, service, MTU and characteristic
 * callbacks move the flow forward.
 */
public class BleConfigNetDTUSkipActivity extends BaseBTControllerActivity implements EasyPermissions.PermissionCallbacks, BleDataCallback, BleGattCallback, BleScanCallback, BleConnectionCallback, BleCharacteristicCallback {

    @BindView(R.id.nav_bar)
    public NavigationBar mNav;

    /**
     * Holds the chosen reason. Its text enables btn_ok through the TextWatcher and becomes the
     * message of the uploaded log.
     */
    @BindView(R.id.tv_select_reason)
    public TextView tv_select_reason;

    /**
     * Option list that opens when tv_select_reason is tapped and closes when an option is picked.
     */
    @BindView(R.id.ll_reason)
    public LinearLayout ll_reason;

    @BindView(R.id.tv_no_wifi)
    public TextView tv_no_wifi;

    @BindView(R.id.tv_config_failed)
    public TextView tv_config_failed;

    @BindView(R.id.tv_other)
    public TextView tv_other;

    /**
     * Free-text detail. It is appended to the log message only when the reason text equals the
     * literal checked in onCharacteristicChanged.
     */
    @BindView(R.id.et_reason)
    public ContainsEmojiEditText et_reason;

    @BindView(R.id.btn_ok)
    public Button btn_ok;

    @BindView(R.id.tv_config_log)
    public TextView tv_config_log;

    private static final String TAG = "BleConfigNetActivity";

    /**
     * Device
     */
    private String mac;
    /**
     * Together with mac, read from the intent extras. guid goes into the log bean and is passed on
     * to AddDeviceActivity.
     */
    private String guid;
    /**
     * Read from the "addDevice" extra only when the extras contain that key; otherwise it keeps
     * its false default.
     */
    private boolean addDevice;

    /**
     * Reset to zero before each activation write.
     */
    private int resendWifiCount = 0;
    /**
     * Request code for the system prompt that turns Bluetooth on; onActivityResult handles the
     * answer.
     */
    public static final int REQUEST_ENABLE_BT = 32;

    /**
     * Text of the sent and received hex frames, shown in tv_config_log. activeDevice starts a new
     * one on each attempt made with Bluetooth on.
     */
    private StringBuilder sbLog = new StringBuilder();

    /**
     * Created in initView. It is shown while a new connection is made and dismissed when the
     * activation is sent or the link to mac drops.
     */
    private ProgressDialog mWaitingDialog;
    /**
     * Built in onCreate. It is opened through openLocation, which does not show it again while it
     * is already showing.
     */
    private AlertDialog locationDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_config_net_dtu_skip);
        // Binding must come before initView, which sets listeners on the bound fields.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        mac = intent.getStringExtra("mac");
        guid = intent.getStringExtra("guid");

        // getExtras can be null, so it is checked before the key is looked up.
        if (null != intent.getExtras()) {
            if (intent.getExtras().containsKey("addDevice")) {
                addDevice = intent.getBooleanExtra("addDevice",false);

            }
        }

        // initView also creates mWaitingDialog, which activeDevice uses when it has to connect.
        initView();

        // The frame log view is hidden, though sendData and onCharacteristicChanged keep writing
        // into it.
        tv_config_log.setVisibility(View.GONE);


        // Confirm opens the system location settings, and the return arrives in onActivityResult
        // with code 30. Cancel shows a toast and closes this screen.
        locationDialog = new AlertDialog.Builder(BleConfigNetDTUSkipActivity.this)
                .setTitle(R.string.logger_ad_location_title)
                .setMessage(R.string.wifi_ad_location_msg)
                .setPositiveButton(getString(R.string.label_confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // request code 30: returning from the location settings
                        startActivityForResult(intent, 30);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Toast.makeText(mContext, R.string.logger_location_closed, Toast.LENGTH_SHORT).show();
                        BleConfigNetDTUSkipActivity.this.finish();
                    }
                })
                .create();
    }

    /**
     * With Bluetooth off, it asks for permissions or for Bluetooth to be turned on, then stops.
     * With Bluetooth on, it reuses an existing link to mac or starts a new connection.
     */
    @SuppressLint("NewApi")
    private void activeDevice() {
        if (!LocationUtil.isBluetoothEnabled(mContext)) {
            // Ends the loading started by btn_ok, since no upload follows on this path.
            removeLoad();
            // From Android 12 (API 31) on, BLUETOOTH_SCAN and BLUETOOTH_CONNECT must be granted
            // first; when they are granted, onPermissionsGranted goes on with code 11.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                String[] permissions = new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
                if (!EasyPermissions.hasPermissions(mContext, permissions)) {
                    // request code 11: Bluetooth permissions
                    EasyPermissions.requestPermissions(this, getString(R.string.msg_get_ble_permission), 11, permissions);
                } else {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                }
            } else {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }
        } else {
            sbLog = new StringBuilder();
            // When mac is already in the connected list, the activation is written at once, with
            // no scan or MTU step.
            List<String> addressList = BleController.getConnectedAddresses();
            if (null != addressList && addressList.contains(mac)) {
                sbLog = new StringBuilder();
                sbLog.append("蓝牙连接成功，MAC：" + mac);
                sbLog.append("\n");
                resendWifiCount = 0;
                sendData(mac, BleConfigNetParse.getActivateDeviceData());
            } else {
                // The dialog stays up until handleCallBack dismisses it, either after
                // notifications are on or when the link drops.
                mWaitingDialog.setMessage("正在连接设备，请稍后...");
                mWaitingDialog.show();
                BleController.startScan();
                BleController.connect(mac);
            }
        }
    }

    private void initView() {
        HideIMEUtil.wrap(this);

        mNav.setTitleString(getString(R.string.title_config_wifi));
        mNav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BleConfigNetDTUSkipActivity.this.finish();
            }
        });

        // The Cancel button and the dismiss listener do nothing themselves, but a button press
        // still closes the dialog, as AlertDialog buttons do.
        mWaitingDialog = new ProgressDialog(BleConfigNetDTUSkipActivity.this);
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
        // Blocks the back key and taps outside the dialog.
        mWaitingDialog.setCancelable(false);

        tv_select_reason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_reason.setVisibility(View.VISIBLE);
            }
        });

        // Each option copies its own label into tv_select_reason, which fires the TextWatcher
        // below, then closes the list.
        tv_no_wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_select_reason.setText(tv_no_wifi.getText().toString());
                ll_reason.setVisibility(View.GONE);
            }
        });

        tv_config_failed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_select_reason.setText(tv_config_failed.getText().toString());
                ll_reason.setVisibility(View.GONE);
            }
        });

        tv_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_select_reason.setText(tv_other.getText().toString());
                ll_reason.setVisibility(View.GONE);

                // The watcher runs after this line and keeps et_reason visible only if the label
                // equals the literal it checks.
                et_reason.setVisibility(View.VISIBLE);
            }
        });

        tv_select_reason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String reason = s.toString();

                // Empty text changes nothing here, so once btn_ok is enabled it stays enabled.
                if (!TextUtils.isEmpty(reason)) {
                    btn_ok.setEnabled(true);
                    btn_ok.setBackgroundResource(R.drawable.shape_primary_radius_little);
                    btn_ok.setTextColor(getResources().getColor(R.color.white));

                    if (reason.equals("其他")) {
                        et_reason.setVisibility(View.VISIBLE);
                    } else {
                        et_reason.setVisibility(View.GONE);
                    }
                }
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // removeLoad is called from the upload callbacks in uploadDtuLog, or by activeDevice
                // when Bluetooth is off.
                addLoad();
                activeDevice();
            }
        });
    }

    /**
     * Logs every frame received in the foreground as hex. When the frame is an activation reply
     * (first two bytes 0x01 and 0x54), it logs the status in byte 5 and uploads the log entry,
     * whatever that status is. For example, the reply 01 54 xx xx xx 01 appends the line for
     * status 0x01 and still calls uploadDtuLog.
     */
    @Override
    public void onCharacteristicChanged(String mac, byte[] characteristic) {
        // Frames that arrive while the screen is not in the foreground are dropped without being
        // logged.
        if (!ActivityUtil.isForeground(this)) return;

        String data = ByteUtils.toHexString(characteristic);
        sbLog.append("接收数据：" + data).append("\n");

        tv_config_log.setText(sbLog.toString());

        // 激活 回复
        if (ByteUtils.toUnsignedInt(characteristic[0]) == 0x01 && ByteUtils.toUnsignedInt(characteristic[1]) == 0x54) {
            // 激活状态
            if (characteristic[5] == 0x00) {

                sbLog.append("设备激活成功").append("\n");

            } else if (characteristic[5] == 0x01) {
                sbLog.append("设备激活失败").append("\n");
            } else if (characteristic[5] == 0x02) {
                sbLog.append("设备未回复").append("\n");
            }

            tv_config_log.setText(sbLog.toString());

            //添加日志
            DtuLogBean dtuLogBean = new DtuLogBean();
            //设备GUID
            dtuLogBean.setDeviceGuid(guid);
            //子用户ID uid
            dtuLogBean.setSubUid(0);
            //账户ID
            dtuLogBean.setAccountId(PreferenceUtils.getPrefInt(mContext, "user_id_platform_new", 0));
            //用户名
            dtuLogBean.setUsername(mSharedPreferences.getString("username", ""));
            // 业务类型
            dtuLogBean.setBusinessType(1);
            // 日志类型
            dtuLogBean.setLogType(1001);
            //日志信息
            String message = tv_select_reason.getText().toString();
            // Example: the reason '其他' with the detail 'no signal' gives the message '其他:no
            // signal'; an empty detail leaves just the label.
            if (message.equals("其他")) {
                String reason = et_reason.getText().toString();
                if (!TextUtils.isEmpty(reason)) {
                    message = message + ":" + reason;
                }
            }

            dtuLogBean.setMessage(message);

            // The upload callbacks call removeLoad and decide whether the screen moves on.
            uploadDtuLog(dtuLogBean);

        }
    }

    private void openLocation() {
        if (!locationDialog.isShowing()) {
            locationDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both branches only report the result as a toast; nothing here calls activeDevice again.
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                // When the request to enable Bluetooth returns
                if (resultCode == Activity.RESULT_OK) {
                    String open = getString(R.string.logger_bluetooth_open);
                    Toast.makeText(mContext, R.string.logger_bluetooth_open, Toast.LENGTH_SHORT).show();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    String closed = getString(R.string.logger_bluetooth_closed);
                    Toast.makeText(mContext, R.string.logger_bluetooth_closed, Toast.LENGTH_SHORT).show();
                }

                break;
            case 30:
                // Returning from the location settings
                if (!LocationUtil.isLocationServiceEnabled(mContext)) {
                    String closed = getString(R.string.logger_location_closed);
                    Toast.makeText(mContext, R.string.logger_location_closed, Toast.LENGTH_SHORT).show();
                } else {
                    String open = getString(R.string.logger_location_open);
                    Toast.makeText(mContext, R.string.logger_location_open, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skipped when the service is null. disconnectAll drops every link, including the one to
        // mac.
        if (null != BleController.service) {
            BleController.service.disconnectAll();
        }


    }

    @Override
    public void onBackPressed() {
        // A true result means BackPressGuard consumed the press; otherwise the screen closes.
        if (!BackPressGuard.handle(this)) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions then calls onPermissionsGranted or onPermissionsDenied below with the
        // same request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Together with onResume, this keeps the screen on only while the activity is in the
        // foreground.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onLeScanStarted() {

    }

    @Override
    public void onLeScanStoped() {

    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

    }

    @Override
    public void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Once services are found, asks for an MTU of 500 bytes, and the flow continues in
     * onMtuChanged. It returns early if the service or characteristic UUID is unset.
     */
    @Override
    public void onServicesDiscovered(BluetoothDevice device, int status) {
        if (!ActivityUtil.isForeground(this)) return;

        if (null == BleUuids.SERVICE_UUID.getUuid() || null == BleUuids.CHARACTERISTIC_UUID.getUuid()) {
            return;
        }

        String mac = device.getAddress();
        int mtu = 500;

        BleController.service.requestMtu(mac, mtu);
    }


    /**
     * Turns on notifications for the notify characteristic so the device's replies can arrive. It
     * then posts DEVICE_SERVICES_DISCOVERED with a one-second delay, and handleCallBack writes the
     * activation at that point.
     */
    @Override
    public void onMtuChanged(BluetoothDevice device, int mtu, int status) {
        if (!ActivityUtil.isForeground(this)) return;

        if (null != BleUuids.SERVICE_UUID.getUuid() && null != BleUuids.NOTIFY_UUID.getUuid()) {
            BleController.enableNotification(device.getAddress(), BleUuids.SERVICE_UUID.getUuid().toString(), BleUuids.NOTIFY_UUID.getUuid().toString());

            // notify设备 然后发送激活指令
            Message message = new Message();
            message.what = DEVICE_SERVICES_DISCOVERED;
            message.obj = device;
            mHandler.sendMessageDelayed(message, 1000);
        }
    }

    /**
     * Message codes posted to mHandler and switched on in handleCallBack; DEVICE_CONNECTED has no
     * branch there.
     */
    private static final int DEVICE_CONNECTED = 201;
    private static final int DEVICE_DISCONNECTED = 202;
    private static final int DEVICE_SERVICES_DISCOVERED = 203;

    /**
     * Status 0 counts as a disconnect unless the address is still in the connected list. Status 2
     * posts DEVICE_CONNECTED, and status 1 is ignored. Posted events are handled one second later.
     */
    @Override
    public void onConnectionStateChange(BluetoothDevice device, int status) {
        switch (status) {
            case 0: {
                List<String> addressList = BleController.getConnectedAddresses();
                if (null != addressList && addressList.contains(device.getAddress())) {
                    return;
                }
                Message message = new Message();
                message.what = DEVICE_DISCONNECTED;
                message.obj = device;
                mHandler.sendMessageDelayed(message, 1000);
                break;
            }
            case 1:

                break;
            case 2: {
                Message message = new Message();
                message.what = DEVICE_CONNECTED;
                message.obj = device;
                mHandler.sendMessageDelayed(message, 1000);
                break;
            }
        }
    }

    /**
     * Serialises the bean with Gson and posts it. Each of the three outcomes calls removeLoad,
     * which ends the loading started by btn_ok.
     */
    private void uploadDtuLog(DtuLogBean dtuLogBean) {
        String json = new Gson().toJson(dtuLogBean);
        APIAction.uploadDtuLog(mContext, mOkHttpHelper, json, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {

                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();

                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);

                // A nonzero code shows the server's message and keeps this screen. Code 0 opens
                // AddDeviceActivity with guid and two true flags, then closes this screen.
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    // 跳转添加设备的页面
                    Intent intent = new Intent(mContext, AddDeviceActivity.class);
                    intent.putExtra("guid", guid);
                    intent.putExtra("configNet",true);
                    intent.putExtra("addColdStorage",true);
                    startActivity(intent);

                    finish();

                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();

                // Only an HTTP 401 error leads to relogin; other errors just end the loading.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Appends the frame as hex to sbLog, then writes it to the write characteristic of the
     * service. It returns whatever BleController.writeData returns.
     */
    private boolean sendData(String mac, byte[] value) {
        String data = ByteUtils.toHexString(value);
        sbLog.append("发送数据：" + data).append("\n");

        tv_config_log.setText(sbLog.toString());

        return BleController.writeData(mac, BleUuids.SERVICE_UUID.getUuid().toString(), BleUuids.WRITE_UUID.getUuid().toString(), value);

    }

    /**
     * Code 10 only shows a toast. Code 11 comes from activeDevice with Bluetooth off, so it asks
     * to enable Bluetooth.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 10) {
            Toast.makeText(this, R.string.logger_location_granted, Toast.LENGTH_SHORT).show();
        } else if (requestCode == 11) {
            Toast.makeText(this, R.string.granted_ble_permission, Toast.LENGTH_SHORT).show();
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // request code 10: location permission, 11: Bluetooth permissions
        if (requestCode == 10) {
            Toast.makeText(this, getString(R.string.wifi_location_permission), Toast.LENGTH_SHORT).show();
            List<String> perList = new ArrayList<>();
            perList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            // Only a permanent denial opens the rationale dialog. A plain denial gives just the
            // toast for code 10 and nothing for code 11.
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perList)) {
                new RationaleDialog.Builder(this, getString(R.string.label_rationale_ask_again)).build().show();
            }
        } else if (requestCode == 11) {
            List<String> perList = new ArrayList<>();
            perList.add(Manifest.permission.BLUETOOTH_SCAN);
            perList.add(Manifest.permission.BLUETOOTH_CONNECT);
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perList)) {
                new RationaleDialog.Builder(this, getString(R.string.label_rationale_ask_again)).build().show();
            }
        }
    }

    @Override
    public void handleCallBack(Message msg) {
        // A message for any device other than mac is ignored.
        switch (msg.what) {
            case DEVICE_DISCONNECTED:
                BluetoothDevice de = (BluetoothDevice) msg.obj;
                if (de.getAddress().equals(mac)) {
                    //连接中断
                    sbLog.append("蓝牙断开连接").append("\n");
                    if (null != mWaitingDialog && mWaitingDialog.isShowing()) {
                        mWaitingDialog.dismiss();
                    }

                    // Losing the link to mac closes this screen.
                    finish();
                }
                break;
            case DEVICE_SERVICES_DISCOVERED:
                BluetoothDevice device = (BluetoothDevice) msg.obj;

                if (device.getAddress().equals(mac)) {
                    sbLog.append("蓝牙连接成功，开始激活，请稍后...").append("\n");

                    // This is where a newly made connection sends the activation;
                    // onCharacteristicChanged handles the reply.
                    resendWifiCount = 0;
                    sendData(mac, BleConfigNetParse.getActivateDeviceData());

                    if (null != mWaitingDialog && mWaitingDialog.isShowing()) {
                        mWaitingDialog.dismiss();
                    }
                }
                break;
        }
    }

    @Override
    public void retrieveConnectedDevices() {

    }

}
