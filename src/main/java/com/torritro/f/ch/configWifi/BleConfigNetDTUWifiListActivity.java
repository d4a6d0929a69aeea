/*
 * Shows the Wi-Fi networks that a BLE-connected device reports and lets the user pick one, or type
 * one in, to start network setup. It first writes a count request to the device. The reply arrives
 * through onCharacteristicChanged and is passed to handleCallBack as MSG_GET_WIFI_COUNT, which
 * then requests the list in pages of at most 10 entries. Replies are merged by SSID and sorted
 * once the last page is in. Every write arms a delayed RESEND_DATA message, and any reply from the
 * device cancels it. Choosing a network hands the SSID, password, mac, guid and addDevice to
 * BleConfigNetDTUActivity, and this screen closes when that activity returns RESULT_OK.
 */
package com.torritro.f.ch.configWifi;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleController.base.BaseBTControllerActivity;
import com.torritro.f.ch.bleLogger.common.CommonRecycleAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolderRecycle;
import com.torritro.f.ch.bleLogger.utils.ActivityUtil;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;
import com.torritro.f.ch.util.BleConfigNetParse;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.util.ime.HideIMEUtil;
import com.torritro.f.ch.view.widget.ClearableEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
 * Receives scan, GATT, connection and characteristic callbacks from the BLE layer and turns the
 * ones it uses into delayed handler messages, so that all list and UI work happens in
 * handleCallBack.
 */
public class BleConfigNetDTUWifiListActivity extends BaseBTControllerActivity implements EasyPermissions.PermissionCallbacks
        , BleDataCallback, BleGattCallback, BleScanCallback, BleConnectionCallback, BleCharacteristicCallback {

    private static final String TAG = "DTUWifiListActivity";

    /**
     * Request codes checked in onActivityResult; REQUEST_CODE_CONFIG is the one passed when
     * launching the configuration screen.
     */
    public static final int REQUEST_ENABLE_BT = 32;
    public static final int REQUEST_SELECT_WIFI = 31;
    public static final int REQUEST_CODE_CONFIG = 33;

    /**
     * Handler message codes; each is posted from a BLE callback and consumed by handleCallBack.
     */
    private static final int DEVICE_CONNECTED = 201;
    private static final int DEVICE_DISCONNECTED = 202;
    private static final int DEVICE_SERVICES_DISCOVERED = 203;
    private static final int MSG_GET_WIFI_COUNT = 204;
    private static final int MSG_GET_WIFI_LIST = 205;

    /**
     * Posted by sendData after a write and removed by onCharacteristicChanged when the device
     * answers, so it only fires if no reply came in time.
     */
    private static final int RESEND_DATA = 308;

    //发送重发消息间隔
    private static final int RESEND_DATA_DELAY = 1500;

    /**
     * Non-cancelable progress dialog; handleCallBack dismisses it on service discovery or
     * disconnect when it is showing.
     */
    private ProgressDialog mWaitingDialog;

    @BindView(R.id.nav)
    public NavigationBar mNav;
    @BindView(R.id.tv_name)
    public TextView tv_name;
    @BindView(R.id.tv_guid)
    public TextView tv_guid;
    @BindView(R.id.tv_signal)
    public TextView tv_signal;
    @BindView(R.id.tv_status)
    public TextView tv_status;
    @BindView(R.id.rv_wifi)
    public RecyclerView rv_wifi;
    @BindView(R.id.tv_input_wifi)
    public TextView tv_input_wifi;
    @BindView(R.id.iv_refresh)
    public ImageView iv_refresh;

    @BindView(R.id.tv_skip)
    public TextView tv_skip;

    @BindView(R.id.tv_config_log)
    public TextView tv_config_log;

    private String guid;
    private String mac;
    private String deviceName;
    private int deviceRssi;
    private boolean addDevice; //是否正在添加设备
    private CommonRecycleAdapter<WiFiBean> commonAdapter;
    /**
     * Backing list of the adapter; it is cleared when a page with start offset 0 arrives and holds
     * at most one entry per SSID.
     */
    private List<WiFiBean> wifiBeanList = new ArrayList<>();
    private Dialog inputPwdDialog;
    private Dialog inputSsidPwdDialog;
    /**
     * Total network count from the last count reply; the paging logic compares it with the offset
     * plus the page length to decide when the list is complete.
     */
    private int wifiCount;

    /**
     * Running log of every sent and received frame as hex, shown in tv_config_log, which is hidden
     * in onCreate.
     */
    private StringBuilder sbLog=new StringBuilder();

    /**
     * Number of resends since the last reply; it is reset to 0 in onCharacteristicChanged and caps
     * the retries in RESEND_DATA.
     */
    private int resendCount = 0;
    /**
     * Counts refresh taps; from the third tap on, the skip option appears while adding a device.
     */
    private int refreshCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_config_net_dtu_wifi_list);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        mac = intent.getStringExtra("mac");
        guid = intent.getStringExtra("guid");
        deviceName = intent.getStringExtra("deviceName");
        deviceRssi = intent.getIntExtra("deviceRssi", 0);
        // addDevice is read only when the extras contain the key, so it stays false when the
        // extras bundle is missing.
        if (intent.getExtras() != null) {
            if (intent.getExtras().containsKey("addDevice")) {
                addDevice = intent.getBooleanExtra("addDevice", false);
            }
        }
        initView();
        tv_config_log.setVisibility(View.GONE);
        addLoad();
        // Starts the exchange right away: the count request goes out as soon as the views are
        // bound and the loading state is shown.
        sendData(mac,BleConfigNetParse.getWiFiCountData());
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
        tv_name.setText(deviceName);
        tv_guid.setText(guid);
        tv_signal.setText(deviceRssi + "dBm");
        // Rows show the SSID, a lock icon when pwdFlag is set, and one of four signal icons chosen
        // by the thresholds below.
        commonAdapter = new CommonRecycleAdapter<WiFiBean>(mContext, R.layout.item_wifi, wifiBeanList) {
            @Override
            public void convert(ViewHolderRecycle holder, final WiFiBean wiFiBean) {
                holder.setText(R.id.tv_ssid, wiFiBean.getSsid());
                if (wiFiBean.isPwdFlag()) {
                    holder.setVisibility(R.id.iv_pwd, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.iv_pwd, View.GONE);
                }

                // Thresholds are checked from high to low, so a signal of 65 fails the first test
                // and gets icon 2, and anything below 50 gets icon 4.
                if (wiFiBean.getSignal() >= 70) {
                    holder.setImageResource(R.id.iv_signal, R.drawable.ic_device_wifi_online_1);
                } else if (wiFiBean.getSignal() >= 60) {
                    holder.setImageResource(R.id.iv_signal, R.drawable.ic_device_wifi_online_2);
                } else if (wiFiBean.getSignal() >= 50) {
                    holder.setImageResource(R.id.iv_signal, R.drawable.ic_device_wifi_online_3);
                } else {
                    holder.setImageResource(R.id.iv_signal, R.drawable.ic_device_wifi_online_4);
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String ssid = wiFiBean.getSsid();
                        // Secured networks first ask for a password; open ones go straight to the
                        // configuration screen with an empty password.
                        if (wiFiBean.isPwdFlag()) {
                            showInputPwdDialog(ssid);
                        } else {
                            Map<String, Object> valueMap = new HashMap<>();
                            valueMap.put("ssid", ssid);
                            valueMap.put("pwd", "");
                            valueMap.put("mac", mac);
                            valueMap.put("addDevice", addDevice);
                            valueMap.put("guid", guid);
                            IntentUtil.startActivity(mContext, BleConfigNetDTUActivity.class, valueMap, true, REQUEST_CODE_CONFIG);
                        }

                    }
                });

            }
        };
        rv_wifi.setAdapter(commonAdapter);
        tv_input_wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInputSsidAndPwdDialog();
            }
        });
        iv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each refresh repeats the full count-then-list exchange, which clears the list
                // again once the first page arrives.
                refreshCount++;
                addLoad();
                sendData(mac,BleConfigNetParse.getWiFiCountData());
                // Skip is only offered after three refreshes and only in the add-device flow; a
                // plain reconfiguration never shows it.
                if(refreshCount >= 3){
                    if(addDevice) {
                        tv_skip.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
        // Skip opens the skip screen without a request code, so its result does not reach
        // onActivityResult and this screen stays open.
        tv_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, Object> valueMap = new HashMap<>();
                valueMap.put("mac", mac);
                valueMap.put("addDevice", addDevice);
                valueMap.put("guid", guid);
                IntentUtil.startActivity(mContext, BleConfigNetDTUSkipActivity.class, valueMap);
            }
        });

        // Built once here so that handleCallBack can test isShowing and dismiss it without
        // creating a new dialog.
        mWaitingDialog = new ProgressDialog(this);
        mWaitingDialog.setMessage(getString(R.string.pd_logger_message));
        mWaitingDialog.setCancelable(false);
    }

    /**
     * Logs the frame as hex, writes it to the write characteristic, and when writeData returns
     * true schedules a RESEND_DATA carrying the same bytes. The returned value is the raw
     * writeData result.
     */
    private boolean sendData(String mac,byte[] data){
        String hex = ByteUtils.toHexString(data);

        sbLog.append("发送数据：").append(hex).append("\n");
        tv_config_log.setText(sbLog.toString());

        // The service and characteristic UUIDs are passed as strings; the target device is chosen
        // by mac.
        boolean isError=BleController.writeData(mac, BleUuids.SERVICE.getUuid().toString(), BleUuids.WRITE_CHARACTERISTIC.getUuid().toString(),data);
        if(isError){
            Message msg=new Message();
            msg.what=RESEND_DATA;
            msg.obj=data;
            // Byte 1 is the command code. A 0x50 count request waits 10000 ms before a resend, and
            // every other frame waits RESEND_DATA_DELAY (1500 ms).
            if(data[1]==0x50) {
                mHandler.sendMessageDelayed(msg, 10000);
            } else {
                mHandler.sendMessageDelayed(msg, RESEND_DATA_DELAY);
            }
        }
        return isError;
    }

    /**
     * Builds a fresh bottom sheet on each call and stores it in inputPwdDialog, so the click
     * listeners always dismiss the dialog shown last.
     */
    private void showInputPwdDialog(String ssid) {
        inputPwdDialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_ble_dtu_input_pwd, null);
        TextView tv_back = contentView.findViewById(R.id.tv_back);
        TextView tv_join = contentView.findViewById(R.id.tv_join);
        TextView tv_ssid = contentView.findViewById(R.id.tv_ssid);
        ClearableEditText et_pwd = contentView.findViewById(R.id.et_pwd);

        tv_ssid.setText(ssid);
        tv_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = et_pwd.getText().toString().trim();
                // The password is trimmed first, so input made only of spaces counts as empty and
                // is rejected with a toast.
                if (!TextUtils.isEmpty(pwd)) {
                    boolean noSupport = ContainsEmojiEditText.containsEmoji(pwd);
                    if (!noSupport) {
                        inputPwdDialog.dismiss();
                        Map<String, Object> valueMap = new HashMap<>();
                        valueMap.put("ssid", ssid);
                        valueMap.put("pwd", pwd);
                        valueMap.put("mac", mac);
                        valueMap.put("addDevice", addDevice);
                        valueMap.put("guid", guid);
                        IntentUtil.startActivity(mContext, BleConfigNetDTUActivity.class, valueMap, true, REQUEST_CODE_CONFIG);
                    } else {
                        Toast.makeText(mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "请输入WiFi密码", Toast.LENGTH_SHORT).show();
                }
            }
        });

        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputPwdDialog.dismiss();
            }
        });

        inputPwdDialog.setContentView(contentView);
        // The sheet is sized to the full screen width and 80% of the screen height; for a
        // 2000-pixel-tall screen that gives 1600 pixels.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.8);
        contentView.setLayoutParams(layoutParams);
        inputPwdDialog.getWindow().setGravity(Gravity.BOTTOM);
        inputPwdDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        inputPwdDialog.show();
    }

    /**
     * Manual entry for networks that do not appear in the scanned list; the SSID is required and
     * the password may be empty.
     */
    private void showInputSsidAndPwdDialog() {
        inputSsidPwdDialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_ble_dtu_input_ssid_pwd, null);
        TextView tv_back = contentView.findViewById(R.id.tv_back);
        TextView tv_join = contentView.findViewById(R.id.tv_join);
        ClearableEditText et_ssid = contentView.findViewById(R.id.et_ssid);
        ClearableEditText et_pwd = contentView.findViewById(R.id.et_pwd);

        tv_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ssid = et_ssid.getText().toString().trim();
                // An empty SSID stops the flow here and the dialog stays open.
                if (TextUtils.isEmpty(ssid)) {
                    Toast.makeText(mContext, "请输入WiFi名称", Toast.LENGTH_SHORT).show();
                    return;
                }
                String pwd = et_pwd.getText().toString().trim();
                // Only the password is checked for emoji; the SSID entered here is sent as typed
                // after trimming.
                boolean noSupport = ContainsEmojiEditText.containsEmoji(pwd);
                if (!noSupport) {
                    inputSsidPwdDialog.dismiss();
                    Map<String, Object> valueMap = new HashMap<>();
                    valueMap.put("ssid", ssid);
                    valueMap.put("pwd", pwd);
                    valueMap.put("mac", mac);
                    valueMap.put("addDevice", addDevice);
                    valueMap.put("guid", guid);
                    IntentUtil.startActivity(mContext, BleConfigNetDTUActivity.class, valueMap, true, REQUEST_CODE_CONFIG);
                } else {
                    Toast.makeText(mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                }
            }
        });

        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputSsidPwdDialog.dismiss();
            }
        });

        inputSsidPwdDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.8);
        contentView.setLayoutParams(layoutParams);
        inputSsidPwdDialog.getWindow().setGravity(Gravity.BOTTOM);
        inputSsidPwdDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        inputSsidPwdDialog.show();
    }

    /**
     * Runs the messages posted by the BLE callbacks and by sendData. List paging happens here:
     * each list reply decides whether to request the next page, request the rest, or sort and
     * stop.
     */
    @Override
    public void handleCallBack(Message msg) {
        switch (msg.what) {
            // Reached after notifications are enabled in onMtuChanged, so the count request goes
            // out only once the device can answer.
            case DEVICE_SERVICES_DISCOVERED:
                final BluetoothDevice discoverDevice = (BluetoothDevice) msg.obj;
                if (discoverDevice.getAddress().equals(mac)) {
                    sbLog.append("蓝牙连接成功，请稍后...").append("\n");

                    if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                        mWaitingDialog.dismiss();
                    }
                    // The log line appended above is shown on screen by the sendData call that
                    // follows, because sendData sets the log text.
                    addLoad();
                    sendData(mac,BleConfigNetParse.getWiFiCountData());
                }
                break;
            // A disconnect from this device ends the screen; frames from other addresses are
            // ignored.
            case DEVICE_DISCONNECTED:
                final BluetoothDevice device = (BluetoothDevice) msg.obj;
                if (device.getAddress().equals(mac)) {
                    tv_status.setText("已断开连接");
                    removeLoad();
                    if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                        mWaitingDialog.dismiss();
                    }
                    finish();
                }
                break;
            // A count reply needs at least 5 bytes, and byte 4 holds the number of networks;
            // shorter frames are dropped and the loading state stays on.
            case MSG_GET_WIFI_COUNT:
                byte[] countMsg = (byte[]) msg.obj;
                if (countMsg == null || countMsg.length < 5) {
                    break;
                }
                byte wifiSum = countMsg[4];
                wifiCount = wifiSum;
                if(wifiSum > 0) {
                    // The first page asks for at most 10 entries from offset 0. A count of 23
                    // requests (0, 10), while a count of 4 requests (0, 4).
                    if (wifiSum > 10) {
                        sendData(mac,BleConfigNetParse.getWiFiListData(0x00, 0x0A));
                    } else {
                        sendData(mac,BleConfigNetParse.getWiFiListData(0x00, wifiSum));
                    }
                } else {
                    removeLoad();
                }
                break;
            // List reply layout: byte 4 is the start offset and byte 5 the number of entries. Each
            // entry from byte 6 on is an SSID length byte, the SSID bytes, a signal byte and a
            // security byte.
            case MSG_GET_WIFI_LIST:
                byte[] listMsg = (byte[]) msg.obj;

                // Loading is cleared on every page, including the first one, even when more pages
                // are still to come.
                removeLoad();

                if (listMsg == null || listMsg.length < 6) {
                    break;
                }
                byte startOffset = listMsg[4];
                // A page at offset 0 starts a new listing, so entries from an earlier scan or
                // refresh are dropped.
                if (startOffset == 0x00) {
                    wifiBeanList.clear();
                }
                byte len = listMsg[5];
                int index = 6;
                // The loop stops early if the index leaves the array, so a truncated frame keeps
                // the entries already parsed.
                for (int i = 0; i < len; i++) {
                    if (index < 0 || index >= listMsg.length) {
                        break;
                    }
                    // Entries with a length byte of 0 or less are not added, but the index still
                    // advances past them.
                    byte ssidLen = listMsg[index];
                    if (ssidLen > 0) {
                        // The security byte sits at index + ssidLen + 2 and must lie inside the
                        // frame; with ssidLen 4 at index 6, byte 12 must exist, so the frame needs
                        // at least 13 bytes.
                        if (index + ssidLen + 2 >= listMsg.length) {
                            break;
                        }
                        byte[] ssidBuf = new byte[ssidLen];
                        System.arraycopy(listMsg, index + 1, ssidBuf, 0, ssidLen);
                        String ssid = ByteUtils.bytesToSsid(ssidBuf);
                        byte signal = listMsg[index + ssidLen + 1];
                        // Only the value 0x05 marks the network as secured; any other value is
                        // treated as open.
                        boolean pwdFlag = listMsg[index + ssidLen + 1 + 1] == 0x05;
                        WiFiBean bean = null;
                        // Linear search by exact SSID string, so one network seen on several
                        // access points is found and merged.
                        for (int j = 0; j < wifiBeanList.size(); j++) {
                            //如果名称一样
                            if (wifiBeanList.get(j).getSsid().equals(ssid)) {
                                bean = wifiBeanList.get(j);
                                break;
                            }
                        }
                        if (bean == null) {
                            WiFiBean wiFiBean1 = new WiFiBean();
                            wiFiBean1.setSsid(ssid);
                            wiFiBean1.setSignal(signal);
                            wiFiBean1.setPwdFlag(pwdFlag);
                            wifiBeanList.add(wiFiBean1);
                            commonAdapter.notifyDataSetChanged();
                        }else{
                            //同名WiFi合并为一项
                            if(signal < bean.getSignal()){
                                // Merging keeps the lower of the two signal values.
                                bean.setSignal(signal);
                            }
                            // Merging keeps the secured flag if any report of the SSID had it, so
                            // the password prompt is not skipped.
                            if(pwdFlag && !bean.isPwdFlag()){
                                bean.setPwdFlag(pwdFlag);
                            }
                            commonAdapter.notifyDataSetChanged();
                        }
                    }
                    // Moves to the next entry: length byte plus SSID bytes plus the signal and
                    // security bytes, that is ssidLen + 3.
                    index += (ssidLen + 3);
                }
                //如果超过了总数
                if ((startOffset + len) >= wifiCount) {
                    // Once offset plus page length reaches wifiCount, the list is complete and is
                    // sorted by ascending signal value. With 23 networks the pages are (0,10),
                    // (10,10) and then (20,3), and 20 + 3 = 23 triggers the sort.
                    Collections.sort(wifiBeanList, new Comparator<WiFiBean>() {
                        @Override
                        public int compare(WiFiBean o1, WiFiBean o2) {
                            return o1.getSignal() - o2.getSignal();
                        }
                    });
                    commonAdapter.notifyDataSetChanged();
                    return;
                } else if ((startOffset + len + 10) > wifiCount) {
                    // Fewer than 10 remain, so only the rest is requested. After offset 10 with 10
                    // entries and a count of 23, this asks for 3 from offset 20.
                    int startOffset2 = startOffset + len;
                    int len2 = wifiCount - (startOffset + len);
                    sendData(mac,BleConfigNetParse.getWiFiListData(startOffset2, len2));
                    return;
                } else {
                    // At least 10 more remain, so another full page of 10 is requested from the
                    // next offset.
                    int startOffset2 = startOffset + len;
                    int len2 = 0x0A;
                    sendData(mac,BleConfigNetParse.getWiFiListData(startOffset2, len2));
                    return;
                }
            case RESEND_DATA:
               byte []data=(byte[])msg.obj;
               // Allows three resends, as resendCount goes 0, 1, 2 to 3. The fourth timeout gives
               // up, clears loading and tells the user to check the device.
               if(resendCount<=2){
                   resendCount++;
                   sendData(mac,data);
               }else{
                   removeLoad();
                   Toast.makeText(mContext, "已重发多次，未收到回复，请检查设备！", Toast.LENGTH_SHORT).show();
               }
               break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the results of the system dialogs and of the configuration screen started with
        // REQUEST_CODE_CONFIG.
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                if (resultCode == Activity.RESULT_OK) {
                    String str = getString(R.string.logger_bluetooth_open);
                    Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    String str = getString(R.string.logger_bluetooth_closed);
                    Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_SELECT_WIFI:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null && bundle.containsKey("ssid")) {
                        String ssid = bundle.getString("ssid", "");
                    }
                }
                break;
            case REQUEST_CODE_CONFIG:
                if (resultCode == RESULT_OK) {
                    // A successful configuration closes this list as well, so the user returns
                    // past both screens.
                    finish();
                }
                break;
            // Request code 30 only reports whether location services are on; it does not retry
            // anything.
            case 30:
                if (LocationUtil.isLocationEnabled(mContext)) {
                    String str = getString(R.string.logger_location_open);
                    Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
                } else {
                    String str = getString(R.string.logger_location_closed);
                    Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }


    @Override
    public void onBackPressed() {
        // disconnect the target device before leave
        if (!BackPressGuard.consume(this)) {
            // The device is disconnected only when BackPressGuard.consume returns false, that is
            // when the back press is not taken by the guard.
            BleController.disconnect(mac);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void retrieveConnectedDevices() {

    }

    /**
     * Disconnect and connect events are posted to the handler with a 1000 ms delay instead of
     * being handled in the callback.
     */
    @Override
    public void onConnectionStateChange(BluetoothDevice device, int newState) {
        if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            List<String> addressList = BleController.getConnectedAddresses();
            // A disconnect is ignored while the BLE controller still lists the address as
            // connected.
            if (addressList != null && addressList.contains(device.getAddress())) {
                return;
            }
            Message msg = new Message();
            msg.what = DEVICE_DISCONNECTED;
            msg.obj = device;
            mHandler.sendMessageDelayed(msg, 1000);
        } else if (newState == BluetoothProfile.STATE_CONNECTING) {

        } else if (newState == BluetoothProfile.STATE_CONNECTED) {
            // DEVICE_CONNECTED is posted here, but the switch in handleCallBack has no case for
            // it.
            Message msg = new Message();
            msg.what = DEVICE_CONNECTED;
            msg.obj = device;
            mHandler.sendMessageDelayed(msg, 1000);
        }
    }

    @Override
    public void onMtuChanged(BluetoothDevice device, int mtu, int status) {
        if (ActivityUtil.isForeground(this)) {
            if (BleUuids.SERVICE.getUuid() != null && BleUuids.NOTIFY_CHARACTERISTIC.getUuid() != null) {
                // Subscribes to the notify characteristic after the MTU exchange, then posts
                // DEVICE_SERVICES_DISCOVERED 1000 ms later so the count request follows the
                // subscription. The MTU status is not checked.
                BleController.enableNotify(device.getAddress(), BleUuids.SERVICE.getUuid().toString(), BleUuids.NOTIFY_CHARACTERISTIC.getUuid().toString());
                Message msg = new Message();
                msg.what = DEVICE_SERVICES_DISCOVERED;
                msg.obj = device;
                mHandler.sendMessageDelayed(msg, 1000);
            }
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothDevice device, int gatt) {
        if (ActivityUtil.isForeground(this)) {
            if (BleUuids.SERVICE.getUuid() != null && BleUuids.READ_CHARACTERISTIC.getUuid() != null) {
                String address = device.getAddress();
                // After discovery, an MTU of 500 is requested; its result arrives in onMtuChanged,
                // which continues the setup. This happens only while the activity is in the
                // foreground.
                BleController.service.requestMtu(address, 500);
            }
        }
    }

    @Override
    public void onCharacteristicChanged(String address, byte[] value) {
        if (ActivityUtil.isForeground(this)) {
            if (!TextUtils.isEmpty(address) && address.equals(mac)) {
                // Any frame from this device counts as an answer: the pending resend is cancelled
                // and the retry counter resets, even if the frame is not a count or list reply.
                mHandler.removeMessages(RESEND_DATA);
                resendCount=0;
                String hex = ByteUtils.toHexString(value);
                sbLog.append("接收数据：").append(hex).append("\n");
                tv_config_log.setText(sbLog.toString());
                // Only frames starting with 0x01 are parsed; byte 1 picks count (0x50) or list
                // (0x51), and both are passed to the handler after 100 ms.
                if (value != null && value.length >= 2 && ByteUtils.unsignedByte(value[0]) == 0x01) {
                    if (ByteUtils.unsignedByte(value[1]) == 0x50) {
                        Message msg = new Message();
                        msg.what = MSG_GET_WIFI_COUNT;
                        msg.obj = value;
                        mHandler.sendMessageDelayed(msg, 100);
                    } else if (ByteUtils.unsignedByte(value[1]) == 0x51) {
                        Message msg = new Message();
                        msg.what = MSG_GET_WIFI_LIST;
                        msg.obj = value;
                        mHandler.sendMessageDelayed(msg, 100);
                    }
                }
            }
        }
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Code 10 is the location request and code 11 the Bluetooth scan and connect request;
        // granting 11 starts a BLE scan at once.
        if (requestCode == 10) {
            Toast.makeText(this, R.string.logger_location_granted, Toast.LENGTH_SHORT).show();
        } else if (requestCode == 11) {
            Toast.makeText(this, R.string.granted_ble_permission, Toast.LENGTH_SHORT).show();
            BleController.startScan();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == 10) {
            Toast.makeText(this, getString(R.string.wifi_location_permission), Toast.LENGTH_SHORT).show();
            List<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            // The rationale dialog that points to the settings is shown only when Android will no
            // longer show its own prompt.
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
    public void onPause() {
        super.onPause();
        // Keeps the screen awake only while this screen is visible, so the BLE exchange is not cut
        // off by the display going to sleep.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // darkMode comes from the base activity; the refresh icon is set again on each resume so
        // it matches the current theme.
        if(darkMode){
            iv_refresh.setImageResource(R.drawable.ic_refresh);
        }else{
            iv_refresh.setImageResource(R.mipmap.ic_refresh);
        }
    }

    @Override
    public void onLeScanStarted() {

    }

    @Override
    public void onLeScanStoped() {

    }

}
