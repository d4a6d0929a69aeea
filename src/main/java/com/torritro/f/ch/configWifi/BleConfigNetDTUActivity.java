/*
 * Runs Bluetooth LE Wi-Fi provisioning of one DTU device, addressed by the MAC passed in the
 * intent. startConfig makes sure Bluetooth is on and permitted, then connects. After connecting,
 * the callbacks chain in order: services discovered, MTU request, MTU changed, notifications
 * enabled, and a delayed DEVICE_SERVICES_DISCOVERED message. Commands are written by sendData, and
 * device replies arrive in onCharacteristicChanged, which forwards them to handleCallBack as
 * messages. The flow is: device info request, then Wi-Fi config, then the activate command. A
 * failed step uploads a log bean and ends the activity. Shared state (sbLog, resendCount, dtuInfo)
 * is touched from both the BLE callbacks and the handler.
 */
package com.torritro.f.ch.configWifi;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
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
import com.torritro.f.ch.util.BleConfigNetParse;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.util.ime.HideIMEUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.BleCharacteristicCallback;
import unnamed.BleConnectionCallback;
import unnamed.BleController;
import unnamed.BleDataCallback;
import unnamed.BleGattCallback;
import unnamed.BleScanCallback;
import unnamed.BleUuids;
import unnamed.BackPressGuard;
import unnamed.ByteUtils;
import com.afollestad.materialdialogs.DialogAction;
import unnamed.LocationUtil;
import pub.devrel.easypermissions.EasyPermissions;
import unnamed.RationaleDialog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * 蓝牙配网控制台
 * 方案只适用于DTU
 * 连接设备->读取设备信息->配网->发送激活设备命令->设备激活完成
 * 失败上传日志 | 结束
 **/
public class BleConfigNetDTUActivity extends BaseBTControllerActivity implements EasyPermissions.PermissionCallbacks, BleDataCallback, BleGattCallback, BleScanCallback, BleConnectionCallback, BleCharacteristicCallback {

    /**
     * Request code for the system enable-Bluetooth dialog. onActivityResult matches it and reruns
     * startConfig when the result is RESULT_OK.
     */
    public static final int REQUEST_ENABLE_BT = 32;
    private static final String TAG = "BleConfigNetActivity";
    /**
     * Handler message codes. 201 to 203 come from the connection callbacks. 204 to 208 carry
     * device replies, selected by the command byte value[1] in onCharacteristicChanged.
     */
    private static final int DEVICE_CONNECTED = 201;
    private static final int DEVICE_DISCONNECTED = 202;
    private static final int DEVICE_SERVICES_DISCOVERED = 203;
    private static final int MSG_CONFIG_RECEIVER_DATA = 204;
    private static final int MSG_ACTIVE_DEVICE_DATA = 205;
    private static final int MSG_DTU_INFO_DATA = 206;
    private static final int MSG_LOG_COUNT_DATA = 207;
    private static final int MSG_LOG_DATA = 208;
    /**
     * sendData posts this after every accepted write. onCharacteristicChanged removes it when any
     * notification arrives, so it only fires when the device stays silent.
     */
    private static final int RESEND_DATA = 308;
    /**
     * Milliseconds. Commands wait 2000 ms before a retry, and command 0x52 waits 2000 * 20 = 40000
     * ms.
     */
    private static final int RESEND_DATA_DELAY = 2000;

    /**
     * Bound by ButterKnife in onCreate. setStepView1/2/3 recolor these step icons and connector
     * lines.
     */
    @BindView(R.id.iv_ble_connected)
    public ImageView iv_ble_connected;
    @BindView(R.id.v_ble_connected)
    public View v_ble_connected;
    @BindView(R.id.iv_config_wifi_success)
    public ImageView iv_config_wifi_success;
    @BindView(R.id.iv_config_wifi)
    public ImageView iv_config_wifi;
    @BindView(R.id.v_config_wifi)
    public View v_config_wifi;
    @BindView(R.id.nav)
    public NavigationBar mNav;
    /**
     * Three dots whose alpha is animated by setLoadingView as a progress indicator.
     */
    @BindView(R.id.dot1)
    public View dot1;
    @BindView(R.id.dot2)
    public View dot2;
    @BindView(R.id.dot3)
    public View dot3;
    /**
     * Mirrors sbLog after each send, receive and state change. onCreate hides it, but the text is
     * still kept up to date.
     */
    @BindView(R.id.tv_config_log)
    public TextView tv_config_log;

    /**
     * Taken from the intent and passed only to BleConfigNetParse.getConfigWiFiData once the device
     * info reply arrives.
     */
    private String ssid = "";
    private String pwd = "";
    /**
     * Used as the BLE address for connect, write and disconnect. It also filters disconnect and
     * service events so that other devices are ignored.
     */
    private String mac;  //MAC地址
    /**
     * Overwritten from bytes 4-5 of the 0x56 and 0x57 replies.
     */
    private int logCount;   //日志条数
    /**
     * Replaced with a fresh builder each time startConfig finds Bluetooth enabled. Otherwise it
     * only grows.
     */
    private StringBuilder sbLog = new StringBuilder();   //日志信息
    /**
     * Retry counter for the pending command. It is reset to 0 on every notification and before
     * bleConfigNet. Command 0x52 allows one resend; other commands except 0x54 allow three.
     */
    private int resendCount = 0; //重发次数
    /**
     * Shown while connecting. It is dismissed on service discovery, on disconnect, on a Wi-Fi
     * config result and when 0x52 retries run out.
     */
    private ProgressDialog mWaitingDialog; //蓝牙连接Dialog
    /**
     * Built in onCreate. Confirm opens the location settings with request code 30; cancel shows a
     * toast and finishes the activity.
     */
    private AlertDialog locationDialog;  //定位弹窗
    /**
     * Infinite alpha animators created in setLoadingView. They are cancelled in setStepView3 and
     * onDestroy.
     */
    private ObjectAnimator anim1;  //进度条动画
    private ObjectAnimator anim2;
    private ObjectAnimator anim3;
    /**
     * JSON of the parsed 0x55 device info reply. It is appended to the upload message when Wi-Fi
     * config fails.
     */
    private String dtuInfo;
    /**
     * Written into every log bean and forwarded to AddDeviceActivity on success.
     */
    private String guid;
    /**
     * When true, configNetworkSuccess opens AddDeviceActivity before finishing.
     */
    private boolean addDevice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_config_net_dtu);
        ButterKnife.bind(BleConfigNetDTUActivity.this);
        Intent intent = getIntent();
        ssid = intent.getStringExtra("ssid");
        pwd = intent.getStringExtra("pwd");
        mac = intent.getStringExtra("mac");
        guid = intent.getStringExtra("guid");
        // Read only when the key is present; otherwise the field stays false.
        if (null != intent.getExtras() && intent.getExtras().containsKey("addDevice")) {
            addDevice = intent.getBooleanExtra("addDevice", false);
        }
        initView();
        // Starts the dot animation before any Bluetooth work, so it runs while connecting.
        setLoadingView();
        locationDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.logger_ad_location_title)
                .setMessage(R.string.wifi_ad_location_msg)
                .setPositiveButton(getString(R.string.label_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Request code 30 is handled in onActivityResult, which only shows a toast
                        // with the resulting location state.
                        startActivityForResult(intent, 30);
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Toast.makeText(mContext, R.string.logger_location_closed, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }).create();
        tv_config_log.setVisibility(View.GONE);  //日志不显示
        //蓝牙检测
        startConfig();
    }

    /**
     * Main state machine, run on the activity handler. It reacts to connection events, device
     * replies and resend timeouts posted by the BLE callbacks and by sendData.
     */
    @Override
    public void handleCallBack(Message msg) {
        switch (msg.what) {
            case RESEND_DATA:
                // msg.obj is the same array sendData wrote, so byte [1] is its command byte.
                byte[] sendBytes = (byte[]) msg.obj;
                // For 0x52, the first timeout (resendCount 0) sets the count to 1 and resends
                // once. A second timeout gives up, dismisses the dialog and shows the timeout
                // toast.
                if (sendBytes[1] == (byte) 0x52) {  //配网命令
                    if (resendCount < 1) {
                        resendCount = 1;
                        sendData(mac, sendBytes);
                    } else {
                        removeLoad();
                        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                            mWaitingDialog.dismiss();
                        }
                        Toast.makeText(mContext, getString(R.string.hiflying_smartlinker_timeout), Toast.LENGTH_SHORT).show();
                    }
                } else if (sendBytes[1] != (byte) 0x54) { //0x54激活设备
                    // For commands other than 0x52 and 0x54, counts 0, 1 and 2 each trigger a
                    // resend, so the command is written at most four times. At 3 the flow stops
                    // with a toast. A 0x54 timeout does nothing.
                    if (resendCount <= 2) {
                        resendCount++;
                        sendData(mac, sendBytes);
                    } else {
                        removeLoad();
                        Toast.makeText(mContext, "已重发多次，未收到回复，请检查设备！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case DEVICE_DISCONNECTED:
                BluetoothDevice disconnectedDevice = (BluetoothDevice) msg.obj;
                // Only the configured device ends the activity; disconnects of other devices are
                // ignored.
                if (disconnectedDevice.getAddress().equals(mac)) {
                    sbLog.append("蓝牙断开连接").append("\n");
                    tv_config_log.setText(sbLog.toString());
                    if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                        mWaitingDialog.dismiss();
                    }
                    finish();
                }
                break;
            case DEVICE_SERVICES_DISCOVERED:
                BluetoothDevice serviceDevice = (BluetoothDevice) msg.obj;
                // Posted from onMtuChanged after notifications are enabled, so replies to the
                // first command can be received.
                if (serviceDevice.getAddress().equals(mac)) {
                    sbLog.append("蓝牙连接成功，设备正在连接WiFi，请稍后...").append("\n");
                    tv_config_log.setText(sbLog.toString());
                    // Resets the counter so the device info request starts with its full set of
                    // retries.
                    resendCount = 0;
                    bleConfigNet();
                    if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                        mWaitingDialog.dismiss();
                    }
                }
                break;
            case MSG_CONFIG_RECEIVER_DATA:
                String configResult = "";
                // arg1 is value[5] of the 0x52 reply, a signed byte. Any value other than 0-3 is
                // reported as an unknown error.
                int result = msg.arg1;  //0 配置WiFi成功 1 未寻找到路由器 2 路由器WiFi信号弱 3 路由器密码错误
                if (result == 0) {
                    tv_config_log.setText(sbLog.toString());
                    setStepView3();
                    // After Wi-Fi succeeds, the activate command is sent. Its reply comes back as
                    // command 0x54 and is handled as MSG_ACTIVE_DEVICE_DATA.
                    sendData(mac, BleConfigNetParse.getActivateDeviceData());
                } else {
                    if (result == 1) {
                        configResult = "寻找不到WiFi";
                    } else if (result == 2) {
                        configResult = "WiFi信号弱";
                    } else if (result == 3) {
                        configResult = "WiFi密码错误";
                    } else {
                        configResult = "未知错误";
                    }
                    sbLog.append(configResult).append("\n");
                    tv_config_log.setText(sbLog.toString());
                    Toast.makeText(mContext, configResult, Toast.LENGTH_SHORT).show();
                    if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                        mWaitingDialog.dismiss();
                    }
                    //上传日志
                    DtuLogBean bean = new DtuLogBean();
                    // Wi-Fi failures are uploaded with log type 1002, and activation failures with
                    // 1001. Both use business type 1 and sub uid 0.
                    bean.setDeviceGuid(guid);
                    bean.setSubUid(0);
                    bean.setAccountId(PreferenceUtils.getPrefInt(mContext, "user_id_platform_new", 0));
                    bean.setUsername(mSharedPreferences.getString("username", ""));
                    bean.setBusinessType(1);
                    bean.setLogType(1002);
                    bean.setMessage(configResult + "\n设备信息：" + dtuInfo);
                    // Passing the non-empty result makes uploadDtuLog show a failure dialog after
                    // a successful upload.
                    uploadDtuLog(bean, configResult);
                }
                break;
            case MSG_ACTIVE_DEVICE_DATA:
                String activeResult = "";
                // Only flags 1 and 2 set activeResult. Flag 0, and any other value, takes the
                // success branch below.
                int activeFlag = msg.arg1; //0 激活成功 1 激活失败 2 未回复
                if (activeFlag == 0) {
                    sbLog.append("设备激活成功").append("\n");
                } else if (activeFlag == 1) {
                    sbLog.append("设备激活失败").append("\n");
                    activeResult = "激活设备失败";
                } else if (activeFlag == 2) {
                    sbLog.append("设备未回复").append("\n");
                    activeResult = "激活设备,设备未回复";
                }
                tv_config_log.setText(sbLog.toString());
                if (TextUtils.isEmpty(activeResult)) {
                    configNetworkSuccess();
                } else {
                    //上传日志
                    DtuLogBean bean = new DtuLogBean();
                    bean.setDeviceGuid(guid);
                    bean.setSubUid(0);
                    bean.setAccountId(PreferenceUtils.getPrefInt(mContext, "user_id_platform_new", 0));
                    bean.setUsername(mSharedPreferences.getString("username", ""));
                    bean.setBusinessType(1);
                    bean.setLogType(1001);
                    bean.setMessage(activeResult);
                    // With a null message, uploadDtuLog shows no failure dialog; after a
                    // successful upload it calls configNetworkSuccess.
                    uploadDtuLog(bean, null);
                }
                break;
            case MSG_DTU_INFO_DATA: //设备信息
                // Reply layout read here: bytes 4-15 form the MAC, 16-17 the DTU hardware version,
                // 18-19 the DTU software version, 20-21 the control hardware version and 22-23 the
                // control software version. The reply must be at least 24 bytes long.
                byte[] resultData = (byte[]) msg.obj;
                byte[] deviceMacByte = new byte[12];
                System.arraycopy(resultData, 4, deviceMacByte, 0, 12);
                String deviceMac = ByteUtils.toMacAddress(deviceMacByte);
                byte[] dtuHardwareVersion = new byte[2];
                dtuHardwareVersion[0] = resultData[16];
                dtuHardwareVersion[1] = resultData[17];
                byte[] dtuSoftVersion = new byte[2];
                dtuSoftVersion[0] = resultData[18];
                dtuSoftVersion[1] = resultData[19];
                byte[] controlHardwareVersion = new byte[2];
                controlHardwareVersion[0] = resultData[20];
                controlHardwareVersion[1] = resultData[21];
                byte[] controlSoftVersion = new byte[2];
                controlSoftVersion[0] = resultData[22];
                controlSoftVersion[1] = resultData[23];
                DtuInfo dtuInfo = new DtuInfo();
                dtuInfo.setDeviceMac(deviceMac);
                // Each two-byte version is stored as a hex string prefixed with 0x.
                dtuInfo.setDtuHardwareVersion("0x" + ByteUtils.bytesToHex(dtuHardwareVersion));
                dtuInfo.setDtuSoftVersion("0x" + ByteUtils.bytesToHex(dtuSoftVersion));
                dtuInfo.setControlHardwareVersion("0x" + ByteUtils.bytesToHex(controlHardwareVersion));
                dtuInfo.setControlSoftVersion("0x" + ByteUtils.bytesToHex(controlSoftVersion));
                // this. is needed because the local DtuInfo variable shadows the String field of
                // the same name.
                this.dtuInfo = new Gson().toJson(dtuInfo);
                // Wi-Fi config is sent only after the info reply. The step view advances only if
                // the write was accepted.
                boolean configSuccess = sendData(mac, BleConfigNetParse.getConfigWiFiData(ssid, pwd));
                if (configSuccess) {
                    setStepView2();
                }
                break;
            case MSG_LOG_COUNT_DATA:
                // Bytes 4-5 of the reply give the log count. At most 150 entries are requested,
                // starting at index 0. For example, 200 requests (0, 150), 40 requests (0, 40),
                // and 0 sends nothing.
                byte[] countData = (byte[]) msg.obj;
                byte[] byDatalen = new byte[2];
                byDatalen[0] = countData[4];
                byDatalen[1] = countData[5];  //日志个数
                int iLen = ByteUtils.bytesToInt(byDatalen);
                logCount = iLen;
                if (iLen > 0) {
                    if (iLen > 150) {
                        sendData(mac, BleConfigNetParse.getLogData(0, 150));
                    } else {
                        sendData(mac, BleConfigNetParse.getLogData(0, iLen));
                    }
                }
                break;
            case MSG_LOG_DATA:
                byte[] logData = (byte[]) msg.obj;
                byte[] logArr = new byte[logData.length - 6];
                System.arraycopy(logData, 0, logArr, 0, logArr.length);
                byte[] logmessagelen = new byte[2];
                logmessagelen[0] = logData[4];
                logmessagelen[1] = logData[5];  //日志个数
                // The count in bytes 4-5 of this reply decides whether another batch is requested,
                // capped at 150 entries like the first request.
                logCount = ByteUtils.bytesToInt(logmessagelen);
                if (logCount > 0) {
                    if (logCount > 150) {
                        sendData(mac, BleConfigNetParse.getLogData(0, 150));
                    } else {
                        sendData(mac, BleConfigNetParse.getLogData(0, logCount));
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLeScanStarted() {

    }

    @Override
    public void onLeScanStoped() {

    }

    /**
     * Scan results are not used; startConfig connects by address directly.
     */
    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
    }

    @Override
    public void onConnectionStateChange(BluetoothDevice device, int status) {
        // A disconnect event is dropped if the address is still in the controller's connected
        // list. Otherwise DEVICE_DISCONNECTED is posted after 1000 ms and finishes the activity.
        if (status == BluetoothProfile.STATE_DISCONNECTED) {  //BluetoothProfile.STATE_DISCONNECTED
            List<String> connectedDevices = BleController.getConnectedDeviceAddresses();
            if (connectedDevices != null && connectedDevices.contains(device.getAddress())) {
                return;
            }
            Message msg = new Message();
            msg.what = DEVICE_DISCONNECTED;
            msg.obj = device;
            mHandler.sendMessageDelayed(msg, 1000);
        } else if (status == BluetoothProfile.STATE_CONNECTING) {
        } else if (status == BluetoothProfile.STATE_CONNECTED) {  //BluetoothProfile.STATE_CONNECTED
            Message msg = new Message();
            msg.what = DEVICE_CONNECTED;
            msg.obj = device;
            mHandler.sendMessageDelayed(msg, 1000);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothDevice device, int status) {
        // Works only while this activity is in the foreground and the UUIDs are set. It asks for
        // an MTU of 500 because the info reply reads up to index 23, which is more than a default
        // 23-byte ATT MTU (20 payload bytes) can carry.
        if (ActivityUtil.isForeground(this)) {
            if (BleUuids.SERVICE_UUID.getUuid() != null && BleUuids.READ_CHARACTERISTIC_UUID.getUuid() != null) {
                //请求更大的MTU
                String macAddress = device.getAddress();
                BleController.service.requestMtu(macAddress, 500);
            }
        }
    }

    @Override
    public void onMtuChanged(BluetoothDevice device, int status, int mtu) {
        // Next link of the chain: notifications are enabled on the notify characteristic, then
        // DEVICE_SERVICES_DISCOVERED is posted 1 s later and starts bleConfigNet. The MTU status
        // is not checked.
        if (ActivityUtil.isForeground(this)) {
            if (BleUuids.SERVICE_UUID.getUuid() != null && BleUuids.NOTIFY_CHARACTERISTIC_UUID.getUuid() != null) {
                BleController.enableNotification(device.getAddress(), BleUuids.SERVICE_UUID.getUuid().toString(), BleUuids.NOTIFY_CHARACTERISTIC_UUID.getUuid().toString());
                Message msg = new Message();
                msg.what = DEVICE_SERVICES_DISCOVERED;
                msg.obj = device;
                mHandler.sendMessageDelayed(msg, 1000);
            }
        }
    }

    @Override
    public void onCharacteristicChanged(String mac, byte[] value) {
        // Every notification cancels the pending resend and resets resendCount, whichever command
        // it answers.
        if (ActivityUtil.isForeground(this)) {
            mHandler.removeMessages(RESEND_DATA);
            resendCount = 0;
            String logs = ByteUtils.toHexString(value);
            sbLog.append("接收数据：").append(logs).append("\n");
            tv_config_log.setText(sbLog.toString());  //显示接收数据
            // value[0] == 1 marks a reply; value[1] is the command it answers. For 0x52 and 0x54
            // only value[5] is passed on, while other replies pass the whole array. Each is
            // handled 100 ms later on the handler.
            if (ByteUtils.toUnsignedInt(value[0]) == 1) {  //命令状态 返回数据
                if (ByteUtils.toUnsignedInt(value[1]) == 0x52) { //配置WiFi回复
                    Message dataMessage = new Message();
                    dataMessage.what = MSG_CONFIG_RECEIVER_DATA;
                    dataMessage.arg1 = value[5];
                    mHandler.sendMessageDelayed(dataMessage, 100);
                } else if (ByteUtils.toUnsignedInt(value[1]) == 0x54) { //激活设备回复 0 成功 1 失败
                    Message dataMessage = new Message();
                    dataMessage.what = MSG_ACTIVE_DEVICE_DATA;
                    dataMessage.arg1 = value[5];
                    mHandler.sendMessageDelayed(dataMessage, 100);
                } else if (ByteUtils.toUnsignedInt(value[1]) == 0x55) {  //设备信息
                    Message dataMessage = new Message();
                    dataMessage.what = MSG_DTU_INFO_DATA;
                    dataMessage.obj = value;
                    mHandler.sendMessageDelayed(dataMessage, 100);
                } else if (ByteUtils.toUnsignedInt(value[1]) == 0x56) {  //日志数量
                    Message dataMessage = new Message();
                    dataMessage.what = MSG_LOG_COUNT_DATA;
                    dataMessage.obj = value;
                    mHandler.sendMessageDelayed(dataMessage, 100);
                } else if (ByteUtils.toUnsignedInt(value[1]) == 0x57) {  //返回日志
                    Message dataMessage = new Message();
                    dataMessage.what = MSG_LOG_DATA;
                    dataMessage.obj = value;
                    mHandler.sendMessageDelayed(dataMessage, 100);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the screen awake while the activity is visible; onPause clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onDestroy() {
        // The animators repeat forever, so they are cancelled here to stop them when the activity
        // goes away.
        if (anim1 != null) anim1.cancel();
        if (anim2 != null) anim2.cancel();
        if (anim3 != null) anim3.cancel();
        super.onDestroy();
    }

    private void initView() {
        HideIMEUtil.wrap(this);
        mNav.setTitleString(getString(R.string.title_config_wifi));
        mNav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The negative button has an empty handler, so it only closes the dialog and the
        // connection attempt continues.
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
        // Back presses and outside touches cannot close the dialog.
        mWaitingDialog.setCancelable(false);
    }

    // 提示打开定位
    private void openLocation() {
        // The guard keeps a second show call from stacking the same dialog.
        if (!locationDialog.isShowing()) {
            locationDialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw result into onPermissionsGranted or onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void retrieveConnectedDevices() {

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Code 10 is the location permission, which only shows a toast here.
        if (requestCode == 10) {
            Toast.makeText(this, R.string.logger_location_granted, Toast.LENGTH_SHORT).show();
        } else if (requestCode == 11) {
            Toast.makeText(this, R.string.granted_ble_permission, Toast.LENGTH_SHORT).show();
            // Code 11 is the Bluetooth permission request from startConfig, so granting it reruns
            // startConfig.
            startConfig();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A plain denial only shows a toast. A permanent denial shows a rationale dialog asking
        // the user to grant it again.
        if (requestCode == 10) { //定位权限
            Toast.makeText(this, getString(R.string.wifi_location_permission), Toast.LENGTH_SHORT).show();
            List<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            if (EasyPermissions.somePermissionPermanentlyDenied(this, permissions)) { //拒绝后，又勾选了不再提醒
                new RationaleDialog.Builder(this, getString(R.string.label_rationale_ask_again)).build().show();
            }
        } else if (requestCode == 11) {  //蓝牙权限
            // A Bluetooth permission denial shows no toast. The rationale dialog appears only on
            // permanent denial, and the flow does not continue.
            List<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.BLUETOOTH_SCAN);
            permissions.add(Manifest.permission.BLUETOOTH_CONNECT);
            if (EasyPermissions.somePermissionPermanentlyDenied(this, permissions)) { //拒绝后，又勾选了不再提醒
                new RationaleDialog.Builder(this, getString(R.string.label_rationale_ask_again)).build().show();
            }
        }
    }

    /**
     * Logs the bytes as hex and writes them to the write characteristic. Returns the controller's
     * write result. Only an accepted write schedules RESEND_DATA carrying the same array, so a
     * rejected write is never retried.
     */
    private boolean sendData(String mac, byte[] data) {
        String logs = ByteUtils.toHexString(data);
        sbLog.append("发送数据：").append(logs).append("\n");
        tv_config_log.setText(sbLog.toString());
        boolean flag = BleController.writeCharacteristic(mac, BleUuids.SERVICE_UUID.getUuid().toString(), BleUuids.WRITE_CHARACTERISTIC_UUID.getUuid().toString(), data);
        if (flag) {
            Message msg = new Message();
            msg.what = RESEND_DATA;
            msg.obj = data;
            // 0x52 is the Wi-Fi config command: 2000 * 20 = 40000 ms before a retry, compared with
            // 2000 ms for the rest.
            if (data[1] == (byte) 0x52) {  //配网命令等待间隔长一点
                mHandler.sendMessageDelayed(msg, RESEND_DATA_DELAY * 20);
            } else {
                mHandler.sendMessageDelayed(msg, RESEND_DATA_DELAY);
            }
        }
        return flag;
    }

    private void setLoadingView() {
        // The three keyframe lists are the same fade cycle, shifted so each dot peaks at a
        // different time. The dots appear to pulse in sequence over 1000 ms per cycle, forever.
        anim1 = ObjectAnimator.ofFloat(dot1, "alpha", 1.0f, 0.8f, 0.6f, 0.4f, 0.2f, 0.0f, 0.2f, 0.4f, 0.6f, 0.8f);
        anim2 = ObjectAnimator.ofFloat(dot2, "alpha", 0.4f, 0.6f, 0.8f, 1.0f, 0.8f, 0.6f, 0.4f, 0.2f, 0.0f, 0.2f);
        anim3 = ObjectAnimator.ofFloat(dot3, "alpha", 0.2f, 0.4f, 0.6f, 0.8f, 1.0f, 0.8f, 0.6f, 0.4f, 0.2f, 0.0f);

        anim1.setRepeatCount(ValueAnimator.INFINITE);
        anim2.setRepeatCount(ValueAnimator.INFINITE);
        anim3.setRepeatCount(ValueAnimator.INFINITE);
        anim1.setDuration(1000);
        anim2.setDuration(1000);
        anim3.setDuration(1000);
        anim1.setTarget(dot1);
        anim2.setTarget(dot2);
        anim3.setTarget(dot3);

        anim1.start();
        anim2.start();
        anim3.start();
    }

    /**
     * Step 1: the Bluetooth link is shown as done, and Wi-Fi and activation are shown as pending.
     */
    private void setStepView1() {
        iv_ble_connected.setImageResource(R.mipmap.ic_success_blue);
        v_ble_connected.setBackground(getResources().getDrawable(R.color.blue));
        iv_config_wifi.setImageResource(R.mipmap.ic_dtu_config_step_2);
        v_config_wifi.setBackground(getResources().getDrawable(R.color.gray));
        iv_config_wifi_success.setImageResource(R.mipmap.ic_dtu_config_step_3);
    }

    /**
     * Step 2: shown once the Wi-Fi config write is accepted.
     */
    private void setStepView2() {
        iv_ble_connected.setImageResource(R.mipmap.ic_success_blue);
        v_ble_connected.setBackground(getResources().getDrawable(R.color.blue));
        iv_config_wifi.setImageResource(R.mipmap.ic_success_blue);
        v_config_wifi.setBackground(getResources().getDrawable(R.color.blue));
        iv_config_wifi_success.setImageResource(R.mipmap.ic_dtu_config_step_3);
    }

    /**
     * Step 3: Wi-Fi success. This also stops the dot animation, which setLoadingView started in
     * onCreate, so the animators are non-null here.
     */
    private void setStepView3() {
        iv_ble_connected.setImageResource(R.mipmap.ic_success_blue);
        v_ble_connected.setBackground(getResources().getDrawable(R.color.blue));
        iv_config_wifi.setImageResource(R.mipmap.ic_selected_blue);
        v_config_wifi.setBackground(getResources().getDrawable(R.color.blue));
        iv_config_wifi_success.setImageResource(R.mipmap.ic_dtu_config_step_3_success);
        anim1.cancel();
        anim2.cancel();
        anim3.cancel();
    }

    /**
     * Bluetooth off: on API 31 and up the scan/connect permissions are requested first (code 11).
     * Once granted, or if already held, the system enable-Bluetooth dialog is shown.
     */
    private void startConfig() {
        // permission holds whether Bluetooth is enabled, not a permission check.
        boolean permission = LocationUtil.isBluetoothEnabled(mContext);
        if (!permission) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                String[] scanPermission = {"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"};
                //蓝牙连接BLUETOOTH_CONNECT 权限是Android 12 申请
                boolean hasScanPermission = EasyPermissions.hasPermissions(mContext, scanPermission);
                if (!hasScanPermission) {
                    EasyPermissions.requestPermissions(this, getString(R.string.msg_get_ble_permission), 11, scanPermission);
                } else {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                }
            } else {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }
        } else {
            // Bluetooth on: the log starts fresh. If the device is already connected, the info
            // request is sent at once. Otherwise the waiting dialog is shown and the connection is
            // started, and the flow continues through onServicesDiscovered and onMtuChanged.
            sbLog = new StringBuilder();
            List<String> mDeviceName = BleController.getConnectedDeviceAddresses();
            if (mDeviceName != null && mDeviceName.contains(mac)) {
                sbLog.append("蓝牙连接成功，MAC：" + mac).append("\n");
                tv_config_log.setText(sbLog.toString());
                resendCount = 0;
                bleConfigNet();
            } else {
                mWaitingDialog.setMessage("正在连接设备，请稍后...");
                mWaitingDialog.show();
                BleController.startScan();
                BleController.connect(mac); //连接设备
            }
        }
    }

    //接口上传日志
    private void uploadDtuLog(DtuLogBean bean, String msg) {
        // Every outcome calls removeLoad. Network failure and error both finish with RESULT_OK,
        // except that a 401 calls relogin instead of finishing.
        String logString = new Gson().toJson(bean);
        APIAction.uploadDtuLog(mContext, mOkHttpHelper, logString, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onSuccess(Response response, String t) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(t, BaseResponse.class);
                // A non-zero server code only shows the server message as a toast; the flow below
                // still runs.
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // A non-empty msg shows a failure dialog that finishes the activity when closed.
                // An empty or null msg goes to configNetworkSuccess.
                if (!TextUtils.isEmpty(msg)) { //失败弹出
                    new com.afollestad.materialdialogs.MaterialDialog.Builder(mContext)
                            .title("失败").content(msg)
                            .negativeText(R.string.probe_close)
                            .onNegative(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(com.afollestad.materialdialogs.MaterialDialog materialDialog, DialogAction dialogAction) {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            })
                            .canceledOnTouchOutside(false)
                            .show();
                } else {  //成功
                    configNetworkSuccess();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                setResult(RESULT_OK);
                if (response.code() == 401) {
                    relogin();
                } else {
                    finish();
                }
            }
        });
    }

    private void configNetworkSuccess() {
        // Disconnects first, then optionally hands guid and the two flags to AddDeviceActivity.
        // Finishes with RESULT_OK in both cases.
        BleController.disconnect(mac);
        Toast.makeText(mContext, R.string.label_wifi_config_tips_title, Toast.LENGTH_LONG).show();
        if (addDevice) {
            Intent intent = new Intent(mContext, AddDeviceActivity.class);
            intent.putExtra("guid", guid);
            intent.putExtra("configNet", true);
            intent.putExtra("addColdStorage", true);
            startActivity(intent);
        }
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The first command of the flow is the device info request. Its 0x55 reply triggers the Wi-Fi
     * config in handleCallBack.
     */
    private void bleConfigNet() {
        setStepView1();
        sendData(mac, BleConfigNetParse.getDTUInfoData());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String toastMessage = "";
        switch (requestCode) {
            // Code 30 comes from the location dialog. It only shows a toast with whether location
            // is now on.
            case 30:  //打开定位
                if (LocationUtil.isLocationEnabled(mContext)) {
                    toastMessage = getString(R.string.logger_location_open);
                    Toast.makeText(mContext, toastMessage, Toast.LENGTH_SHORT).show();
                } else {
                    toastMessage = getString(R.string.logger_location_closed);
                    Toast.makeText(mContext, toastMessage, Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_ENABLE_BT:     //打开蓝牙
                // After the user turns Bluetooth on, startConfig runs again and now takes its
                // Bluetooth-enabled branch. If the user cancels, a toast is shown and the activity
                // waits.
                if (resultCode == RESULT_OK) {
                    toastMessage = getString(R.string.logger_bluetooth_open);
                    Toast.makeText(mContext, toastMessage, Toast.LENGTH_SHORT).show();
                    startConfig();
                } else if (resultCode == RESULT_CANCELED) {
                    toastMessage = getString(R.string.logger_bluetooth_closed);
                    Toast.makeText(mContext, toastMessage, Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // BackPressGuard gets the first chance to consume the press; if it returns false, the
        // activity finishes.
        if (!BackPressGuard.handleBackPress(this)) {
            finish();
        }
    }

}
