/*
 * Finds a DTU device over Bluetooth LE whose advertised name carries the tail of a given guid,
 * connects to it and runs the first configuration exchange. Scanning is gated by Bluetooth being
 * on, runtime permissions and location services; activity results and permission callbacks
 * re-enter startScan or checkCustomPermissions until each requirement is met. Scan, GATT and
 * notification callbacks hand work to handleCallBack through delayed handler messages. The path
 * runs from scan match to connect, services discovered, MTU request, notify enabled and the WiFi
 * RSSI command, then either an activation command or a hand-off to the WiFi list screen. Every
 * accepted write schedules a retry that a reply cancels, with mac, scanTimeout, resendCount and
 * sbLog shared across callbacks.
 */
package com.torritro.f.ch.configWifi;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleController.base.BaseBTControllerActivity;
import com.torritro.f.ch.bleLogger.utils.ActivityUtil;
import com.torritro.f.ch.main.AddDeviceActivity;
import com.torritro.f.ch.util.BleConfigNetParse;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.ime.HideIMEUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BleCharacteristicCallback;
import unnamed.BleConnectionCallback;
import unnamed.BleController;
import unnamed.BleDataCallback;
import unnamed.BleGattCallback;
import unnamed.BleScanCallback;
import unnamed.ByteUtils;
import unnamed.BackPressGuard;
import unnamed.BleUuids;
import unnamed.LocationUtil;
import pub.devrel.easypermissions.EasyPermissions;
import unnamed.RationaleDialog;

/**
 * Implements the permission and BLE callback interfaces itself, so scan results, connection
 * changes, MTU and characteristic events all arrive on this instance.
 */
public class BleConfigNetDTUScanActivity extends BaseBTControllerActivity implements EasyPermissions.PermissionCallbacks, BleDataCallback,
        BleGattCallback, BleScanCallback, BleConnectionCallback, BleCharacteristicCallback {

    private static final String TAG = "BleConfigNetDTUScan";

    @BindView(R.id.nav_bar)
    public NavigationBar mNav;
    @BindView(R.id.tv_guid)
    public TextView tv_guid;
    @BindView(R.id.tv_scan)
    public TextView tv_scan;
    @BindView(R.id.iv_scan)
    public ImageView iv_scan;
    @BindView(R.id.ll_device)
    public LinearLayout ll_device;
    @BindView(R.id.tv_name)
    public TextView tv_name;
    @BindView(R.id.tv_signal)
    public TextView tv_signal;
    @BindView(R.id.tv_status)
    public TextView tv_status;
    /**
     * Hidden in onCreate; it still receives the full send and receive log from sbLog.
     */
    @BindView(R.id.tv_config_log)
    public TextView tv_config_log;
    private Animation loadAnimation;

    /**
     * guidLastStr holds the last five characters of guid and is what scanned device names are
     * matched against.
     */
    private String guid, guidLastStr;
    /**
     * True means no scan session has its timer running. Starting true lets the first
     * onLeScanStarted arm the 30 s timer.
     */
    private boolean scanTimeout = true;
    /**
     * mac stays empty until onLeScan picks a device; once set, scan results, the back press and
     * scan restarts all treat the device as found.
     */
    private String mac, deviceName;
    private int deviceRssi;
    private CountDownTimer countDownTimer;
    /**
     * Whole session log; every append is followed by setting the full text, so the view always
     * shows the complete history.
     */
    private StringBuilder sbLog = new StringBuilder();

    public static final int REQUEST_ENABLE_BT = 32;

    /**
     * MTU requested in onServicesDiscovered once the device's services are known.
     */
    public static final int MAX_MTU_DTU = 500;

    /**
     * With the check resendCount <= MAX_RESEND_COUNT in handleCallBack, an unanswered packet is
     * resent up to three times before the warning toast.
     */
    public static final int MAX_RESEND_COUNT = 2;
    private int resendCount = 0;
    private boolean addDevice;
    /**
     * Handler message codes. They must stay distinct so removeMessages(RESEND_DATA) cancels only
     * pending retries.
     */
    private static final int DEVICE_CONNECTED = 201;
    private static final int DEVICE_DISCONNECTED = 202;
    private static final int DEVICE_SERVICES_DISCOVERED = 203;
    private static final int RESEND_DATA = 108;
    /**
     * Milliseconds to wait for a reply before the same packet is written again.
     */
    private static final int RESEND_DATA_DELAY = 1500;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_config_net_dtu_scan);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        guid = intent.getStringExtra("guid");
        // guid must be non-null and at least five characters long, or this throws. For example,
        // "GW0012345" gives guidLastStr "12345".
        guidLastStr = guid.substring(guid.length() - 5);
        // addDevice keeps its default false when the extra is absent.
        if (intent.getExtras() != null) {
            if (intent.getExtras().containsKey("addDevice")) {
                addDevice = intent.getBooleanExtra("addDevice", false);
            }
        }
        loadAnimation = AnimationUtils.loadAnimation(mContext, R.anim.animation_scale);
        initView();
        tv_config_log.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen stays on only while the activity is resumed, so it does not turn off mid-scan
        // or mid-exchange.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void initView() {
        HideIMEUtil.wrap(this);

        mNav.setTitleString(getString(R.string.title_config_wifi));
        mNav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BleConfigNetDTUScanActivity.this.onBackPressed();
            }
        });

        tv_guid.setText(guid);
        ll_device.setVisibility(View.INVISIBLE);

        // 30 s scan window with an empty onTick; only onFinish matters.
        countDownTimer = new CountDownTimer(30 * 1000, 1000) {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onTick(long miss) {
            }

            @Override
            public void onFinish() {
                // scanTimeout is set before stopScan so that onLeScanStoped sees the timeout and
                // does not restart scanning.
                scanTimeout = true;
                BleController.stopScan();
                if (!isFinishing()) {
                    iv_scan.clearAnimation();
                    // The failure dialog appears only when no device matched; if mac was set, the
                    // timeout passes silently.
                    if (TextUtils.isEmpty(mac)) {
                        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_ble_dtu_scan_failed, null);
                        final MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                                .customView(inflate, true).show();
                        Button button = inflate.findViewById(R.id.btn_try_again);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // Retrying goes through startScan again, which rechecks Bluetooth
                                // and permissions. Because scanTimeout is true, the next
                                // onLeScanStarted re-arms the timer.
                                startScan();
                            }
                        });
                    }

                }
                cancel();
            }
        };
    }

    private void openLocation() {
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.logger_ad_location_title)
                .setMessage(R.string.logger_ad_location_msg)
                .setPositiveButton(getString(R.string.done),   // 弹出对话框
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);  // 进入系统定位设置界面
                                // Request code 30 returns to onActivityResult, which checks
                                // whether location was actually turned on before scanning.
                                startActivityForResult(intent, 30);
                            }
                        })
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Cancelling leaves scanning stopped; nothing restarts it from
                                // here.
                                Toast.makeText(mContext, R.string.logger_location_closed, Toast.LENGTH_SHORT).show();
                            }
                        }).show();
    }

    private boolean sendData(String address, byte[] writeData) {
        // The hex form is logged before writing, so attempts appear in the log even when the write
        // is refused.
        String content = ByteUtils.toHexString(writeData);
        sbLog.append("发送数据：").append(content).append("\n");
        tv_config_log.setText(sbLog.toString());
        // Writes to WRITE_UUID under SERVICE_UUID on the given address.
        boolean b = BleController.writeData(address, BleUuids.SERVICE_UUID.getUuid().toString(), BleUuids.WRITE_UUID.getUuid().toString(), writeData);
        // A retry is scheduled only when the write is accepted; a refused write returns false and
        // schedules nothing further for that packet.
        if (b) {
            // 如果发送成功，则发送一个重发消息，如果超时没有收到回复则重发数据
            Message resendMessage = new Message();
            resendMessage.what = RESEND_DATA;
            // The message carries the same byte array, so handleCallBack resends identical bytes.
            resendMessage.obj = writeData;
            mHandler.sendMessageDelayed(resendMessage, RESEND_DATA_DELAY);
        }
        return b;
    }


    private void startScan() {
        // 判断蓝牙是否已经开启
        if (!LocationUtil.isBluetoothEnabled(mContext)) {
            // 判断app是否拥有所需权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {//适配Android 12
                // From Android 12 the enable-Bluetooth request needs BLUETOOTH_CONNECT, so the
                // scan and connect permissions are requested first under code 11.
                String[] perms = new String[]{
                        Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.BLUETOOTH_CONNECT
                };
                if (!EasyPermissions.hasPermissions(mContext, perms)) {
                    // The outcome comes back through onPermissionsGranted or onPermissionsDenied
                    // with code 11.
                    EasyPermissions.requestPermissions(this, getString(R.string.msg_get_ble_permission),
                            11, perms);
                } else {
                    // 打开手机蓝牙
                    startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 20);
                }
            } else {
                // 打开手机蓝牙
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 20);
            }

        } else {
            // With Bluetooth already on, control goes straight to the permission and location
            // checks.
            checkCustomPermissions();
        }
    }

    @Override
    public void onBackPressed() {
        // BackPressGuard gets the press first; teardown happens only when it does not consume it.
        if (!BackPressGuard.handleBackPress(this)) {
            // Cancelling the timer keeps onFinish from showing the failure dialog after the screen
            // is gone.
            countDownTimer.cancel();
            // A found device is disconnected. Otherwise the scan is stopped with scanTimeout set
            // first, so onLeScanStoped does not restart it.
            if (!TextUtils.isEmpty(mac)) {
                BleController.disconnect(mac);
            } else {
                scanTimeout = true;
                BleController.stopScan();
            }
            finish();
        }
    }


    /**
     * Starts the scan only when every requirement is met. On Android 12 and later these are the
     * scan and connect permissions (code 11), fine location (code 10) and location services. Below
     * 12, fine location is needed, and from 6.0 location services too. Each missing requirement is
     * requested and the method returns; the matching callback calls back into the chain.
     */
    private void checkCustomPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {//Android 12
            String[] perms = new String[]{
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT
            };

            //开启蓝牙时，扫描蓝牙设备

            if (!EasyPermissions.hasPermissions(mContext, perms)) {
                EasyPermissions.requestPermissions(this, getString(R.string.msg_get_ble_permission),
                        11, perms);
            } else {
                String[] permissions = new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION
                };
                if (EasyPermissions.hasPermissions(mContext, permissions)) {
                    boolean isGPSEnabled = LocationUtil.isLocationEnabled(mContext);
                    if (!isGPSEnabled) {
                        openLocation();
                    } else {
                        // The animation starts together with the scan; the timer's onFinish clears
                        // it.
                        iv_scan.startAnimation(loadAnimation);//开始动画
                        BleController.startScan();
                    }
                } else {
                    EasyPermissions.requestPermissions(this, getString(R.string.logger_location_permission),
                            10, permissions);
                }
            }
        } else {
            String[] permissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION
            };


            //开启蓝牙时，扫描蓝牙设备
            if (EasyPermissions.hasPermissions(mContext, permissions)) {
                // Below Android 6.0 the location services check is skipped and scanning starts
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean isGPSEnabled = LocationUtil.isLocationEnabled(mContext);
                    if (!isGPSEnabled) {
                        openLocation();
                    } else {
                        iv_scan.startAnimation(loadAnimation);//开始动画
                        BleController.startScan();
                    }
                } else {
                    iv_scan.startAnimation(loadAnimation);//开始动画
                    BleController.startScan();
                }
            } else {
                EasyPermissions.requestPermissions(this, getString(R.string.logger_location_permission),
                        10, permissions);
            }
        }
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Both grant codes re-run the checks, so the chain moves on to the next missing
        // requirement.
        if (requestCode == 10) {
            Toast.makeText(mContext, R.string.logger_location_granted, Toast.LENGTH_SHORT).show();
            // 判断GPS是否开启
            checkCustomPermissions();
        } else if (requestCode == 11) {
            Toast.makeText(mContext, R.string.granted_ble_permission, Toast.LENGTH_SHORT).show();
            // 判断GPS是否开启
            checkCustomPermissions();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denial ends the chain. A rationale dialog appears only when a permission is
        // permanently denied, because a normal request can no longer prompt the user.
        if (requestCode == 10) {
            Toast.makeText(mContext, R.string.logger_location_denied, Toast.LENGTH_SHORT).show();
            List<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            if (EasyPermissions.somePermissionPermanentlyDenied(this, permissions)) {
                new RationaleDialog.Builder(this, getString(R.string.label_rationale_ask_again)).build().show();
            }
        } else if (requestCode == 11) {
            List<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.BLUETOOTH_SCAN);
            permissions.add(Manifest.permission.BLUETOOTH_CONNECT);
            if (EasyPermissions.somePermissionPermanentlyDenied(this, permissions)) {
                new RationaleDialog.Builder(this, getString(R.string.label_rationale_ask_again)).build().show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what routes results to onPermissionsGranted and
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 20 is the enable-Bluetooth request. On OK, startScan runs again and now reaches the
        // permission checks; on cancel only a toast is shown.
        if (requestCode == 20) {
            if (resultCode == Activity.RESULT_OK) {//蓝牙开启后，申请位置权限
                //开启蓝牙时，扫描蓝牙设备
                getString(R.string.logger_bluetooth_open);
                Toast.makeText(mContext, R.string.logger_bluetooth_open, Toast.LENGTH_SHORT).show();

                startScan();

            } else if (resultCode == Activity.RESULT_CANCELED) {
                getString(R.string.logger_bluetooth_closed);
                Toast.makeText(mContext, R.string.logger_bluetooth_closed, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 30) {
            // The settings screen gives no useful result code, so location state is checked
            // directly.
            if (LocationUtil.isLocationEnabled(mContext)) {
                getString(R.string.logger_location_open);
                startScan();
                Toast.makeText(mContext, R.string.logger_location_open, Toast.LENGTH_SHORT).show();
            } else {
                getString(R.string.logger_location_closed);
                Toast.makeText(mContext, R.string.logger_location_closed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        String address = device.getAddress();
        String name = device.getName();
        // The first match wins. The name must start with "DTU-" and contain guidLastStr; with
        // "12345", "DTU-A12345" matches but "DTU-A1234" does not. The scan is stopped before
        // connecting.
        if (TextUtils.isEmpty(mac)) {
            if (!TextUtils.isEmpty(name) && name.startsWith("DTU-") && name.contains(guidLastStr)) {
                ll_device.setVisibility(View.VISIBLE);
                tv_name.setText(name);
                tv_signal.setText(rssi + "dbm");
                tv_status.setText("正在连接设备...");
                mac = address;
                deviceName = name;
                deviceRssi = rssi;
                BleController.stopScan();
                BleController.connect(mac);
            }
        } else {
            // Once mac is set, later results for that same address trigger another stop and
            // connect; all other devices are ignored.
            if (address.equals(mac)) {
                BleController.stopScan();
                BleController.connect(mac);
            }
        }
    }

    @Override
    public void onLeScanStarted() {
        // The timer is armed only at the first start of a session, because restarts from
        // onLeScanStoped find the flag already false.
        if (scanTimeout) {
            scanTimeout = false;
            countDownTimer.start();
        }
    }

    @Override
    public void onLeScanStoped() {
        // Keeps scanning through stops until a device matches or the timer sets scanTimeout to
        // true.
        if (!scanTimeout) {
            // 未超时且尚未找到设备时继续扫描
            if (TextUtils.isEmpty(mac)) {
                BleController.startScan();
            }
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothDevice device, int status) {
        // Ignored while not in the foreground, so a backgrounded screen does not advance the
        // exchange.
        if (ActivityUtil.isForeground(this)) {
            if (BleUuids.SERVICE_UUID.getUuid() != null && BleUuids.CONFIG_UUID.getUuid() != null) {
                String address = device.getAddress();
                // The flow continues in onMtuChanged once the MTU request completes.
                boolean setMth = BleController.service.requestMtu(address, MAX_MTU_DTU);
            }
        }
    }

    @Override
    public void onMtuChanged(BluetoothDevice device, int mtu, int status) {
        if (ActivityUtil.isForeground(this)) {
            if (BleUuids.SERVICE_UUID.getUuid() != null && BleUuids.NOTIFY_UUID.getUuid() != null) {
                // Notifications on NOTIFY_UUID must be enabled for replies to reach
                // onCharacteristicChanged.
                BleController.enableNotify(device.getAddress(), BleUuids.SERVICE_UUID.getUuid().toString(), BleUuids.NOTIFY_UUID.getUuid().toString());
                Message message = new Message();
                message.what = DEVICE_SERVICES_DISCOVERED;
                message.obj = device;
                // DEVICE_SERVICES_DISCOVERED is posted 1 s after enabling notify; handleCallBack
                // sends the first command from there.
                mHandler.sendMessageDelayed(message, 1 * 1000);
            }
        }
    }

    @Override
    public void onCharacteristicChanged(String characteristicUuid, byte[] data) {
        if (ActivityUtil.isForeground(this) && !TextUtils.isEmpty(characteristicUuid)) {
            // Reply handling runs only when the first argument equals mac.
            if (characteristicUuid.equals(mac)) {
                // 收到正确回复后，就无需重发了，删除重发消息
                mHandler.removeMessages(RESEND_DATA);
                resendCount = 0;
                String content = ByteUtils.toHexString(data);
                sbLog.append("接收数据：").append(content).append("\n");
                tv_config_log.setText(sbLog.toString());

                // Replies carry 0x01 in byte 0, the command code in byte 1 and the result in byte
                // 5. For example, 01 49 xx xx xx 00 xx xx is an accepted WiFi RSSI reply, which
                // must be longer than seven bytes.
                if (ByteUtils.toUnsigned(data[0]) == 0x01) {
                    if (data.length > 7 && data[1] == (byte) 0x49) {// 设置wifi rssi
                        if (data[5] == 0) {
                            // Product users send the activation command right away. Others hand
                            // guid, mac, name, rssi and addDevice to the WiFi list screen, and
                            // this screen finishes.
                            if (ApplicationEx.getInstance().isProductUser()) {
                                sendData(mac, BleConfigNetParse.getActivateDeviceData());
                            } else {
                                Map<String, Object> map = new HashMap<>();
                                map.put("addDevice", addDevice);
                                map.put("guid", guid);
                                map.put("mac", mac);
                                map.put("deviceName", deviceName);
                                map.put("deviceRssi", deviceRssi);
                                IntentUtil.startActivityAndFinish(mContext, BleConfigNetDTUWifiListActivity.class, map);
                            }
                        } else {
                            Toast.makeText(mContext, "wifi rssi 设置失败！", Toast.LENGTH_SHORT).show();
                        }
                    } else if (ByteUtils.toUnsigned(data[1]) == 0x54) { // 激活
                        //判断结果
                        if (data[5] == 0) {//激活成功
                            Toast.makeText(mContext, "设备激活成功", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(mContext, AddDeviceActivity.class);
                            intent.putExtra("guid", guid);
                            intent.putExtra("configNet", true);
                            intent.putExtra("addColdStorage", true);
                            startActivity(intent);
                            finish();
                        } else if (data[5] == 1) { //激活失败
                            Toast.makeText(mContext, "设备激活失败", Toast.LENGTH_SHORT).show();
                            onBackPressed();
                        } else if (data[5] == 2) {//未回复
                            Toast.makeText(mContext, "设备未回复", Toast.LENGTH_SHORT).show();
                            onBackPressed();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothDevice device, int state) {
        if (ActivityUtil.isForeground(this)) {
            if (state == BluetoothProfile.STATE_CONNECTED) {
                Message message = new Message();
                message.what = DEVICE_CONNECTED;
                message.obj = device;
                // The connected event is posted to the handler 1 s later.
                mHandler.sendMessageDelayed(message, 1 * 1000);

            } else if (state == BluetoothProfile.STATE_CONNECTING) {

            } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                List<String> addresses = BleController.getConnectedDevices();
                // A disconnect for an address still listed as connected is ignored; otherwise
                // DEVICE_DISCONNECTED is posted 1 s later.
                if (addresses != null && addresses.contains(device.getAddress())) {

                } else {
                    Message message = new Message();
                    message.what = DEVICE_DISCONNECTED;
                    message.obj = device;
                    mHandler.sendMessageDelayed(message, 1 * 1000);
                }

            }
        }
    }

    @Override
    public void handleCallBack(Message msg) {
        switch (msg.what) {
            case DEVICE_SERVICES_DISCOVERED:
                BluetoothDevice device = (BluetoothDevice) msg.obj;
                // Events from any device other than the matched one are dropped.
                if (device.getAddress().equals(mac)) {
                    sbLog.append("蓝牙连接成功，请稍后...").append("\n");
                    tv_config_log.setText(sbLog.toString());
                    tv_status.setText("连接成功");

                    // First command of the exchange; its reply is handled in
                    // onCharacteristicChanged.
                    sendData(mac, BleConfigNetParse.getWiFiRssiData());
                }
                break;
            case DEVICE_DISCONNECTED:
                BluetoothDevice disdevice = (BluetoothDevice) msg.obj;
                if (disdevice.getAddress().equals(mac)) {
                    Toast.makeText(mContext, "蓝牙断开连接！", Toast.LENGTH_SHORT).show();
                    // Losing the matched device ends the screen.
                    finish();
                }
                break;
            case RESEND_DATA: // 如果发送数据，过一段时间后还没有收到回复，则重发该数据包
                byte[] dc = (byte[]) msg.obj;
                // resendCount 0, 1 and 2 each trigger a resend, giving three in all; at 3 only the
                // toast appears. Each resend goes through sendData, which schedules the next
                // retry.
                if (resendCount <= MAX_RESEND_COUNT) {
                    resendCount++;
                    sendData(mac, dc);
                } else {
                    Toast.makeText(mContext, "已重发多次，未收到回复，请检查设备！", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void retrieveConnectedDevices() {
        // Product users start scanning at once; others first see the tip dialog, whose OK button
        // starts the scan.
        if (ApplicationEx.getInstance().isProductUser()) {
            startScan();
        } else {
            showDeviceConfigWifiDialog();
        }
    }

    /**
     * 设备配网提示对话框.
     */
    public void showDeviceConfigWifiDialog() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_device_config_wifi_tip, null);
        TextView tvOk = inflate.findViewById(R.id.tv_ok);
        final MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                .customView(inflate, false).show();
        // Dismissing by back or by an outside tap closes the dialog without starting the scan.
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);

        Display mDisplay = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams mParams = dialog.getWindow().getAttributes();
        // The dialog takes 80% of the display width; a 1080 px wide display gives 864 px.
        mParams.width = (int) (mDisplay.getWidth() * 0.8);
        mParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(mParams);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startScan();
            }
        });
    }
}
