/*
 * Runs one Bluetooth LE thermostat from a detail screen. It connects to the device, reads its
 * registers in a fixed chain, shows readings, status bits and alarms, and writes single settings
 * such as the soft switch, beep reset, timing switch, clock and name. Connection callbacks lead to
 * an MTU request, then notification enable, then a GUID read; the GUID reply triggers a clock
 * write, and the acknowledgement of that write posts the runnable that starts the read chain. Each
 * read reply comes through onCharacteristicChanged, is posted to the handler under the code held
 * in readStartKey, parsed into allMap, and its case sends the next read, so readStartKey must be
 * set before every request. sendData arms a one-second resend timer that a matching reply cancels,
 * and allMap later feeds the parameter screen opened after a configuration fetch.
 */
package com.torritro.f.ch.bleThermostat;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.StorageNavigationBar;
import com.torritro.f.ch.bleController.base.BaseBTControllerActivity;
import com.torritro.f.ch.bleController.model.BleControllerDevice;
import com.torritro.f.ch.bleController.util.BleThermostatParse;
import com.torritro.f.ch.bleLogger.utils.ActivityUtil;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.BleAllParamListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BleCharacteristicCallback;
import unnamed.BleConnectionCallback;
import unnamed.BleController;
import unnamed.BleDataCallback;
import unnamed.BleGattCallback;
import unnamed.BleScanCallback;
import unnamed.BleUuids;
import unnamed.ByteUtils;
import com.afollestad.materialdialogs.DialogAction;
import unnamed.LocationUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Parsed replies, retry timers and connection changes are posted to mHandler and handled in
 * handleCallBack. The scan callbacks and retrieveConnectedDevices have empty bodies.
 */
public class BleThermostatActivity extends BaseBTControllerActivity implements View.OnClickListener, BleDataCallback,
        BleGattCallback, BleConnectionCallback, BleScanCallback, BleCharacteristicCallback, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Register start addresses. They are used to build read or write frames with
     * BleThermostatParse and also as handler message codes, because a read reply is posted with
     * what set to readStartKey. Each block's values are stored in allMap under its address plus an
     * offset.
     */
    public static final int READ_PROBE_TH = 0x30;//温度  湿度
    public static final int READ_STATUS_BIT = 0xC0;//状态量
    public static final int GET_GUID = 0x10; // 获取设备唯一标识码
    public static final int SET_SYNC_TIME = 0xC4; // 同步时间

    /**
     * Depending on the handleCallBack case that parses it, a block is kept one byte per offset
     * (the enum blocks) or one two-byte value per offset (the int blocks). Within this class,
     * KEY_ON_OFF_MODE and ALARM_BEEP_KEY are only written, and their acknowledgements are
     * recognized by address in the DEVICE_SET_SUCCESS case.
     */
    public static final int READ_FUNCTION_MODE = 0x10D0; // 功能类型
    public static final int KEY_ON_OFF_MODE = 0x10D1; // MODE ON/OFF
    public static final int ALARM_BEEP_KEY = 0x40D2; // 报警灯音键

    public static final int READ_HUMIDITY_INT = 0x2030; // 湿度量
    public static final int READ_HUMIDITY_TIMING_ENUM = 0x21D0;//定时模式
    public static final int READ_HUMIDITY_TIMING_TIMING = 0x2180; // 湿度定时时间设置
    public static final int READ_DELAY_INT = 0x5030;

    public static final int READ_TH_INT = 0x3030;
    public static final int READ_TH_INT_2 = 0x3130;
    public static final int READ_TH_ENUM = 0x31D0;
    public static final int READ_ALARM_INT = 0x4030;
    public static final int READ_ALARM_ENUM = 0x40D0;
    public static final int READ_TEMPER_UNIT_ENUM = 0x60D0;//温度单位
    public static final int READ_CALIBRATION_INT = 0x6030;//温湿度校准值

    /**
     * These handler codes share the switch in handleCallBack with the register addresses above, so
     * all of these values must stay distinct. A collision would route a message to the wrong case.
     */
    private static final int DEVICE_CONNECTED = 0xC9;
    private static final int DEVICE_DISCONNECTED = 0xCA;
    private static final int DEVICE_SERVICES_DISCOVERED = 0xCB;

    /**
     * -1 marks a device error reply. DEVICE_SETTING_DELAY is the one-second wait used for resend
     * timers, for the steps after a connection change and for dispatching acknowledgements.
     */
    private static final int DEVICE_SET_FAILED = -1; // 设置失败
    private static final int DEVICE_SET_SUCCESS = 0xD2; // 设置成功
    private static final int DEVICE_SETTING_DELAY = 1000; // 设置其余指令延时

    /**
     * Download result codes. Their cases dismiss the progress dialog and then either open the file
     * or show an error toast.
     */
    private static final int DOWNLOAD_SUCCESS_OPEN = 0x12C;
    private static final int DOWNLOAD_ERROR = 0x12F;

    private static final int TIMER_INTERVALS = 5 * 1000;

    /**
     * Bundle key that carries both outgoing frames, kept for resending, and incoming replies
     * inside handler messages.
     */
    private static final String MSG_EXTRA_RECEIVE_DATA = "receiveData";
    private static final int DEVICE_SET_RESEND = 0xD3; // 设置重发

    @BindView(R.id.nav_bar)
    public StorageNavigationBar mNav;
    @BindView(R.id.srl_detail)
    public SwipeRefreshLayout srl_detail;
    @BindView(R.id.iv_device_status)
    public ImageView iv_device_status;
    @BindView(R.id.iv_device_status_2)
    public ImageView iv_device_status_2;
    @BindView(R.id.iv_device_on)
    public ImageView iv_device_on;
    @BindView(R.id.tv_device_type)
    public TextView tv_device_type;
    @BindView(R.id.tv_device_mac)
    public TextView tv_device_mac;
    @BindView(R.id.tv_device_guid)
    public TextView tv_device_guid;
    @BindView(R.id.tv_firmware_version)
    public TextView tv_firmware_version;
    @BindView(R.id.tv_alarm)
    public TextView tv_alarm;
    @BindView(R.id.ll_status)
    public LinearLayout ll_status;
    @BindView(R.id.iv_wifi_status)
    public ImageView iv_wifi_status;
    @BindView(R.id.btn_alarm)
    public Button btn_alarm;
    @BindView(R.id.btn_status)
    public Button btn_status;
    @BindView(R.id.btn_read_data)
    public Button btn_read_data;
    @BindView(R.id.btn_config)
    public Button btn_config;
    @BindView(R.id.iv_beep)
    public ImageView iv_beep;
    @BindView(R.id.iv_timing)
    public ImageView iv_timing;
    @BindView(R.id.ll_p1)
    public LinearLayout ll_p1;
    @BindView(R.id.tv_p1)
    public TextView tv_p1;
    @BindView(R.id.ll_p2)
    public LinearLayout ll_p2;
    @BindView(R.id.tv_p2)
    public TextView tv_p2;
    @BindView(R.id.ll_switch)
    public LinearLayout ll_switch;
    @BindView(R.id.tv_device_on)
    public TextView tv_device_on;
    @BindView(R.id.v_line)
    public View v_line;
    /**
     * Spinner shown while a write waits for its acknowledgement. It is closed by the success,
     * failure, resend-exhausted and function-mode cases, or at once when sendData returns false.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Read from the intent extra "device". Its MAC addresses every write and filters disconnect
     * events, and its online flag gates the read runnable.
     */
    private BleControllerDevice device;

    /**
     * Register counts requested per read: nine probe registers, four status registers, two
     * function-mode registers and so on. The payload the device returns for each count decides how
     * many allMap offsets the matching parser fills.
     */
    private int intProbeCount = 9;
    private int bitStatusCount = 4;

    private int enumFunctionCount = 2;

    private int intHumidityCount = 4;
    private int enumHumiTimingCount = 3;
    private int timeHumiTimingCount = 6;
    private int intTHCount = 4;
    private int enumTHCount = 1;
    private int intTHCount2 = 2;
    private int enumAlarmCount = 3;
    private int intAlarmCount = 4;
    private int intDelayCount = 3;
    private int intTHCalibrationCount = 2;

    /**
     * Address of the read in flight. onCharacteristicChanged checks no key in a read reply and
     * tags it with this value instead, so every read request sets it first. The value GET_GUID
     * selects the separate GUID branch.
     */
    private int readStartKey = GET_GUID;
    /**
     * Latest register values as strings, keyed by block address plus offset; for example, the
     * second probe value sits at READ_PROBE_TH + 1. Enum blocks hold signed byte values such as
     * "-1", int blocks hold signed two-byte values, and the timing block holds "hh:mm:ss" strings.
     */
    private Map<Integer, String> allMap = new HashMap<>();
    private List<String> alarmList = new ArrayList<>();
    private List<String> statusList = new ArrayList<>();
    /**
     * Last value chosen for a soft-switch or timing write. Both features share it, and the
     * DEVICE_SET_SUCCESS branches read it back to update the matching view once the device
     * acknowledges.
     */
    private String setValue = "0";
    /**
     * Set when the user or onDestroy closes the link, so the final disconnect toast says the
     * connection was closed rather than that connecting failed. It is cleared after that toast.
     */
    private boolean setDisconnected = false;
    /**
     * Unit suffix appended to temperatures. It stays a single space until the unit register has
     * been read.
     */
    private String temperUnit = " ";
    /**
     * 2 shows temperature and humidity; any other value shows humidity only. It starts at 2, is
     * set to 1 in onCreate for devices whose function mode is not "TH", is then replaced by the
     * device's own register, and is shared through ApplicationEx.
     */
    private int functionMode = 2;
    private String newName;

    /**
     * Soft-switch state taken from the second byte of the function block. 0 shows ON and hides the
     * status row, and any other value shows OFF with the row visible. It is also the preselected
     * index in the switch dialog.
     */
    private int remoteOnOff = 0;
    private List<String> functionList = new ArrayList<>();
    private List<String> onOffList = new ArrayList<>();
    /**
     * Third byte of the alarm enum block. A value of 2 shows the beep icon.
     */
    private int beepFlag = 0;

    /**
     * timingOnOff of 1 means humidity timing is on. The timing switch icon appears only when
     * functionMode is 1, timingFunction (the next byte of the same block) is 1, and remoteOnOff is
     * not 0.
     */
    private int timingOnOff = 0;
    private int timingFunction = 0; // 1 湿度定时

    /**
     * Set when the parameter list arrives, so that the end of the next read chain opens the
     * parameter screen. It is cleared as it is used, so later refreshes stay on this screen.
     */
    private boolean goSetFlag = false;

    /**
     * Server parameter groups, merged with allMap for the setting screen. type is passed on
     * unchanged as 1.
     */
    private List<BleAllParamListResponse.DataBean> paramGroups = new ArrayList<>();
    private int type = 1;
    /**
     * true while a write awaits a reply. A reply sets it false and removes pending resend
     * messages, and a resend message acts only while it is still true. resendCount counts the
     * retransmissions of the current frame.
     */
    private boolean timeout = true;
    private int resendCount = 0;
    /**
     * Taken once from the sixth probe register and then kept, so later probe reads do not rewrite
     * the firmware label.
     */
    private String firmwareVersion;
    private double temperatureValue;
    private double humidityValue;

    /**
     * Starts one pass of the read chain with the probe block, but only when the device is in the
     * connected list and marked online. It does not post itself again, so each clock
     * acknowledgement, refresh or configuration fetch triggers one pass. Callers remove any queued
     * copy before posting it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            List<String> strings = BleController.getConnectedDevices();

            boolean isConnected = strings != null && strings.contains(device.getMac());
            if (isConnected && device.isOnline()) {
                readStartKey = READ_PROBE_TH;
                byte[] bytes = BleThermostatParse.getRead(READ_PROBE_TH, intProbeCount);
                sendData(device.getMac(), bytes);
            }
        }
    };

    /**
     * Count of automatic reconnect attempts after a drop; at most three are made. It is set to 3
     * on service discovery and on a user disconnect, so any drop after a working session closes
     * the screen without retrying.
     */
    private int reconnectCount = 0;

    /**
     * Downloads path into the file at pathString and returns that file. It returns null on a
     * non-200 status or on any exception. The finally block closes both streams and disconnects on
     * every path.
     */
    public static File downLoad(String path, String pathString, ProgressDialog pd) {
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            URL url = new URL(path);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            // Any status other than 200, redirects included, writes nothing and falls through to
            // return null.
            if (conn.getResponseCode() == 200) {
                int len = conn.getContentLength();
                inputStream = conn.getInputStream();
                File file = new File(pathString);
                outputStream = new FileOutputStream(file);
                byte[] bytes = new byte[1024];
                int temp = 0;
                int total = 0;
                while ((temp = inputStream.read(bytes)) != -1) {
                    outputStream.write(bytes, 0, temp);
                    total += temp;
                    // Progress is a percentage of the content length: 51200 of 102400 bytes gives
                    // 50. When the length is unknown (0 or -1), the dialog is left unchanged.
                    if (len > 0) {
                        pd.setProgress(total * 100 / len);
                    }

                }
                outputStream.flush();
                outputStream.close();
                inputStream.close();
                return file;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Utils.closeQuietly(outputStream);
            Utils.closeQuietly(inputStream);
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;

    }

    /**
     * Requests 10 registers at GET_GUID. The reply is not posted to the handler;
     * onCharacteristicChanged decodes it directly and then sends the clock.
     */
    private void getGuid() {
        readStartKey = GET_GUID;
        byte[] bytes = BleThermostatParse.getRead(GET_GUID, 10);
        sendData(device.getMac(), bytes);
    }

    // characters above Latin-1 count as 3, all others as 1
    private double getTextLength(String value) {
        double valueLength = 0;

        // With the weights above, "ab" counts 2 and three CJK characters count 9, which passes the
        // rename limit of 10; four CJK characters count 12 and are refused.
        for (int i = 0; i < value.length(); i++) {
            if (value.charAt(i) > '\u00ff') {
                valueLength += 3;
            } else {
                valueLength++;
            }
        }

        return valueLength;
    }

    /**
     * Opens the setting screen with the device, the mode, the unit and the server groups, filled
     * from allMap by getAllNewParamList. It is called only from the READ_CALIBRATION_INT case
     * after a configuration fetch, so allMap then holds a full fresh read.
     */
    private void goSetParam() {
        Map<String, Object> map = new HashMap<>();
        map.put("device", device);
        map.put("type", type);
        map.put("functionMode", functionMode);
        map.put("temperatureUnit", temperUnit);
        map.put("groupParam", BleThermostatParamParse.getAllNewParamList(paramGroups, allMap));
        IntentUtil.startActivity(mContext, BleThermostatSetParamActivity.class, map);
    }

    /**
     * Wires the rename action and the click listeners. The rename dialog refuses emoji, empty
     * names and names whose weighted length is over 10, and an unchanged name just closes the
     * dialog.
     */
    private void initView() {
        mNav = (StorageNavigationBar) findViewById(R.id.nav_bar);
        mNav.setRightText(getString(R.string.title_rename));
        mNav.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = getString(R.string.dialog_rename_message) + getString(R.string.max_3_chinese_characters);

                new com.afollestad.materialdialogs.MaterialDialog.Builder(mContext)
                        .title(R.string.dialog_rename_title)
                        .content(message)
                        .inputType(1)
                        .input(device.getName(), device.getName(), new com.afollestad.materialdialogs.MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(com.afollestad.materialdialogs.MaterialDialog dialog, CharSequence input) {
                                String newValue = input.toString();

                                if (!ContainsEmojiEditText.containsEmoji(newValue)) {
                                    // When the device has no name yet, the frame is built from
                                    // ByteUtils.stringToBytes with newValue.length() as its count.
                                    // The other branch uses String.getBytes and its byte length.
                                    // Both write to address 0, which DEVICE_SET_SUCCESS treats as
                                    // the name.
                                    if (TextUtils.isEmpty(device.getName())) {
                                        if (!TextUtils.isEmpty(newValue)) {
                                            if (getTextLength(newValue) > 10) {
                                                Toast.makeText(mContext, R.string.toast_logger_name_too_long, Toast.LENGTH_SHORT).show();
                                            } else {
                                                dialog.dismiss();
                                                mProgressDialog.show();

                                                byte[] bytes = ByteUtils.stringToBytes(newValue);
                                                byte[] setName = BleThermostatParse.getSet(0, newValue.length(), newValue.length(), bytes);
                                                // newName is stored only when the write was queued;
                                                // the address-0 acknowledgement later applies it to
                                                // the title and the device. If sendData fails, the
                                                // spinner closes and nothing changes.
                                                if (!sendData(device.getMac(), setName)) {
                                                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                                        mProgressDialog.dismiss();
                                                    }
                                                    Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                                                } else {
                                                    newName = newValue;
                                                }
                                            }
                                        } else {
                                            Toast.makeText(mContext, R.string.toast_install_empty_name, Toast.LENGTH_SHORT).show();
                                        }
                                    } else if (!device.getName().equals(newValue)) {
                                        if (!TextUtils.isEmpty(newValue)) {
                                            if (getTextLength(newValue) > 10) {
                                                Toast.makeText(mContext, R.string.toast_logger_name_too_long, Toast.LENGTH_SHORT).show();
                                            } else {
                                                dialog.dismiss();
                                                mProgressDialog.show();

                                                byte[] bytes = newValue.getBytes();
                                                byte[] setName = BleThermostatParse.getSet(0, bytes.length, bytes.length, bytes);
                                                if (!sendData(device.getMac(), setName)) {
                                                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                                        mProgressDialog.dismiss();
                                                    }
                                                    Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                                                } else {
                                                    newName = newValue;
                                                }
                                            }
                                        } else {
                                            Toast.makeText(mContext, R.string.toast_install_empty_name, Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        dialog.dismiss();
                                    }
                                } else {
                                    Toast.makeText(mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .positiveText(R.string.done)
                        .negativeText(R.string.cancel)
                        .onNegative(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, DialogAction which) {
                                dialog.cancel();
                            }
                        })
                        .cancelable(false)
                        .show();
            }
        });
        findViewById(R.id.nav_iv_to).setVisibility(View.GONE);

        iv_wifi_status.setOnClickListener(this);
        tv_alarm.setOnClickListener(this);
        ll_switch.setOnClickListener(this);
        btn_alarm.setOnClickListener(this);
        btn_status.setOnClickListener(this);
        btn_read_data.setOnClickListener(this);
        btn_config.setOnClickListener(this);
        iv_beep.setOnClickListener(this);
        iv_timing.setOnClickListener(this);

        // The device counts as offline until DEVICE_SERVICES_DISCOVERED. updateInfo, called right
        // after this in onCreate, swaps the connected icon set here for the disconnected one.
        device.setOnline(false);

        iv_wifi_status.setImageResource(R.mipmap.ic_ble_connected);
    }

    /**
     * Stores each payload byte under READ_FUNCTION_MODE plus its offset, then takes the first byte
     * as the mode and the second as the soft switch. A payload of four bytes fills offsets 0 to 3.
     */
    private void parseFunctionData(byte[] data) {
        int k = 0;
        // The loop bounds skip a 3-byte header and a 2-byte trailer. Every parser in this class
        // uses the same framing, so the payload starts at index 3.
        for (int i = 3; i < data.length - 2; i++) {
            String functionByte = String.valueOf(data[i]);
            allMap.put(READ_FUNCTION_MODE + k, functionByte);
            k++;
        }

        // Mode 2 shows the second probe row and hides the timing switch. The mode is also stored
        // in ApplicationEx, where onResume reads it back.
        functionMode = ByteUtils.toUnsignedInt(data[3]);
        ApplicationEx.getInstance().setBleThermostatFunction(functionMode);

        if (functionMode == 2) {
            ll_p2.setVisibility(View.VISIBLE);
            v_line.setVisibility(View.VISIBLE);
            iv_timing.setVisibility(View.INVISIBLE);
        } else {
            v_line.setVisibility(View.GONE);
            ll_p2.setVisibility(View.GONE);
        }

        remoteOnOff = ByteUtils.toUnsignedInt(data[4]);

        if (remoteOnOff == 0) {
            tv_device_on.setText("ON");
            iv_device_on.setImageResource(R.mipmap.ic_cold_storage_device_on);
            ll_status.setVisibility(View.INVISIBLE);
        } else {
            tv_device_on.setText("OFF");
            iv_device_on.setImageResource(R.mipmap.ic_cold_storage_device_off);
            ll_status.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the payload as consecutive two-byte signed values through ByteUtils.bytesToSignedInt.
     * A 23-byte reply (3 header + 18 payload + 2 trailer) yields nine values at READ_PROBE_TH to
     * READ_PROBE_TH + 8.
     */
    private void parseProbeData(byte[] data) {
        int k = 0;
        for (int i = 3; i < data.length - 2; ) {
            byte[] probeBytes = new byte[]{data[i], data[i + 1]};
            String probeValue = String.valueOf(ByteUtils.bytesToSignedInt(probeBytes));
            allMap.put(READ_PROBE_TH + k, probeValue);
            i += 2;
            k += 1;
        }

        updateProbeView();
    }

    /**
     * Offsets here count bytes, not registers. Mode 1 reads its status at offset 0 and its alarms
     * at offset 2; mode 2 uses offsets 1 and 3.
     */
    private void parseStatusData(byte[] data) {
        int k = 0;
        for (int i = 3; i < data.length - 2; i++) {
            String statusByte = String.valueOf(data[i]);
            allMap.put(READ_STATUS_BIT + k, statusByte);
            k++;
        }

        updateStatusAndAlarmView();
    }

    /**
     * Unit code "1" maps to ℃ and "2" to ℉; any other code is shown as its raw number. tv_p1 is
     * redrawn because in mode 2 the probe value was drawn just before this read, with the previous
     * unit.
     */
    private void parseTemperUnitData(byte[] data) {
        int k = 0;
        for (int i = 3; i < data.length - 2; i++) {
            String unitByte = String.valueOf(data[i]);
            allMap.put(READ_TEMPER_UNIT_ENUM + k, unitByte);
            k++;
        }

        String unitByte = allMap.get(READ_TEMPER_UNIT_ENUM);

        if (unitByte.equals("2")) {
            temperUnit = "℉";
        } else if (unitByte.equals("1")) {
            temperUnit = "℃";
        } else {
            temperUnit = unitByte;
        }
        // Raw readings of 32760 and above divide to 3276 or more and are shown as Err; for
        // example, raw 32767 becomes 3276.7, which shows Err.
        if (temperatureValue >= 3276) {
            tv_p1.setText("Err");
        } else {
            tv_p1.setText(temperatureValue + temperUnit);
        }
    }

    /**
     * Single-choice dialog over ON and OFF, preselected at the current state. The chosen index (0
     * or 1) is written as one byte to KEY_ON_OFF_MODE and kept in setValue for the
     * acknowledgement. A negative index only shows a toast.
     */
    private void remoteOnOff() {
        new com.afollestad.materialdialogs.MaterialDialog.Builder(mContext)
                .title("Soft Switch")
                .items(onOffList)
                .itemsColorRes(R.color.colorPrimary)
                .alwaysCallSingleChoiceCallback()
                .itemsCallbackSingleChoice(remoteOnOff, new com.afollestad.materialdialogs.MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(com.afollestad.materialdialogs.MaterialDialog dialog, View view, int which, CharSequence text) {
                        if (which < 0) {
                            Toast.makeText(mContext, R.string.toast_select_title, Toast.LENGTH_SHORT).show();
                        } else {
                            setValue = String.valueOf(which);
                            dialog.dismiss();
                            mProgressDialog.show();

                            byte[] bytes = new byte[1];
                            bytes[0] = ByteUtils.intToByte(Integer.parseInt(setValue));
                            byte[] set = BleThermostatParse.getSet(KEY_ON_OFF_MODE, 1, 1, bytes);
                            if (!sendData(device.getMac(), set)) {
                                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                                Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                            }
                        }
                        return false;
                    }
                })
                .positiveText(R.string.dialog_set)
                .negativeText(R.string.cancel)
                .show();
    }

    /**
     * Writes the frame to the write characteristic. When the write is queued, it marks a reply as
     * pending and schedules DEVICE_SET_RESEND one second later with the frame in the bundle. The
     * return value shows only whether the write was queued, not whether the device answered.
     */
    private boolean sendData(String mac, byte[] data) {
        new StringBuilder().append("send data -> ").append(ByteUtils.bytesToHexString(data));

        boolean b = BleController.write(mac, BleUuids.serviceUuid.getUuid().toString(), BleUuids.writeUuid.getUuid().toString(), data);
        if (b) {
            timeout = true;
            Message message = new Message();
            message.what = DEVICE_SET_RESEND;
            message.obj = mac;
            Bundle bundle = new Bundle();
            bundle.putByteArray(MSG_EXTRA_RECEIVE_DATA, data);
            message.setData(bundle);
            mHandler.sendMessageDelayed(message, DEVICE_SETTING_DELAY);
        }
        return b;
    }

    /**
     * Sends the phone clock as seven bytes: year minus 2000, month, day, weekday, hour, minute,
     * second. Calendar.MONTH 0 (January) becomes 1, and DAY_OF_WEEK 1 (Sunday) becomes 0, so
     * weekdays run 0 to 6.
     */
    private void syncTime() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR) - 2000;
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        byte[] value = new byte[7];
        value[0] = ByteUtils.intToByte(year);
        value[1] = ByteUtils.intToByte(month);
        value[2] = ByteUtils.intToByte(day);
        value[3] = ByteUtils.intToByte(week);
        value[4] = ByteUtils.intToByte(hour);
        value[5] = ByteUtils.intToByte(minute);
        value[6] = ByteUtils.intToByte(second);

        byte[] bytes = BleThermostatParse.getSet(SET_SYNC_TIME, value.length, value.length, value);
        sendData(device.getMac(), bytes);
    }

    /**
     * Shows the device name as the title, the link icon for the online flag, and the type and MAC
     * from the device object.
     */
    private void updateInfo() {
        mNav.setTitleString(device.getName());

        if (device.isOnline()) {
            iv_wifi_status.setImageResource(R.mipmap.ic_ble_connected);
        } else {
            iv_wifi_status.setImageResource(R.mipmap.ic_ble_disconnected);
        }

        tv_device_type.setText(getString(R.string.device_type) + device.getType());
        tv_device_mac.setText("MAC:" + device.getMac());
    }

    /**
     * Probe values are in tenths: raw 253 becomes 25.3. In mode 2, offset 0 is the temperature on
     * tv_p1 and offset 1 the humidity on tv_p2; otherwise humidity goes to tv_p1. Offset 5 divided
     * by 10 gives the firmware version, so 12 shows V1.2.
     */
    private void updateProbeView() {
        if (functionMode == 2) {
            temperatureValue = Double.parseDouble(allMap.get(READ_PROBE_TH)) / 10;

            if (temperatureValue >= 3276) {
                tv_p1.setText("Err");
            } else {
                tv_p1.setText(temperatureValue + temperUnit);
            }

            humidityValue = Double.parseDouble(allMap.get(READ_PROBE_TH + 1)) / 10;

            if (humidityValue >= 3276) {
                tv_p2.setText("Err");
            } else {
                tv_p2.setText(humidityValue + "%");
            }
        } else {
            humidityValue = Double.parseDouble(allMap.get(READ_PROBE_TH + 1)) / 10;

            if (humidityValue >= 3276) {
                tv_p1.setText("Err");
            } else {
                tv_p1.setText(humidityValue + "%");
            }
        }

        if(TextUtils.isEmpty(firmwareVersion))
        {
            firmwareVersion =  String.valueOf(Double.parseDouble(allMap.get(READ_PROBE_TH + 5)) / 10);
            tv_firmware_version.setText(getString(R.string.firmware_version) + ":V" + firmwareVersion);
        }
    }

    /**
     * Tests 16 bits (bitStatusCount times 4) of one status byte. Within a group, the highest set
     * bit decides the icon because later checks overwrite earlier ones, and the icon is hidden
     * when no bit of its group is set. Alarm bits map to fixed texts, bits without a text are
     * skipped, and tv_alarm is visible only while alarmList is not empty.
     */
    private void updateStatusAndAlarmView() {
        // Humidity-only mode: bits 0-3 of offset 0 pick the humidity icon, and bits 4-6 show the
        // timing icon. Alarms come from offset 2, bits 0-2. Status 5 sets bits 0 and 2, so the
        // dehumidify icon is shown.
        if (functionMode == 1) {
            int statusLength = 4;
            int alarmLength = 4;

            int status = Integer.parseInt(allMap.get(READ_STATUS_BIT));

            boolean status0 = false;
            boolean status1 = false;
            boolean status2 = false;
            boolean status3 = false;

            boolean timing0 = false;
            boolean timing1 = false;
            boolean timing2 = false;

            for (int i = 0; i < (bitStatusCount * 4); i++) {
                boolean flag = ByteUtils.getBit(status, i) != 0;
                if (i < statusLength) {
                    if (i == 0 && flag) {
                        iv_device_status.setImageResource(R.mipmap.ic_humidity_icon);
                        status0 = true;
                    }
                    if (i == 1 && flag) {
                        iv_device_status.setImageResource(R.mipmap.ic_humidity_delay_ble);
                        status1 = true;
                    }
                    if (i == 2 && flag) {
                        iv_device_status.setImageResource(R.mipmap.ic_dehumidity_icon);
                        status2 = true;
                    }
                    if (i == 3 && flag) {
                        iv_device_status.setImageResource(R.mipmap.ic_dehumidity_delay_ble);
                        status3 = true;
                    }
                } else {
                    if (i == 4 && flag) {
                        timing0 = true;
                    }
                    if (i == 5 && flag) {
                        timing1 = true;
                    }
                    if (i == 6 && flag) {
                        timing2 = true;
                    }
                }
            }

            if (!status0 && !status1 && !status2 && !status3) {
                iv_device_status.setVisibility(View.GONE);
            } else {
                iv_device_status.setVisibility(View.VISIBLE);
            }

            if (!timing0 && !timing1 && !timing2) {
                iv_device_status_2.setVisibility(View.GONE);
            } else {
                iv_device_status_2.setVisibility(View.VISIBLE);
                iv_device_status_2.setImageResource(R.mipmap.ic_timing_ble);
            }

            alarmList.clear();

            int alarm = Integer.parseInt(allMap.get(READ_STATUS_BIT + 2));

            for (int i = 0; i < (alarmLength * 4); i++) {
                if (ByteUtils.getBit(alarm, i) != 0) {
                    if (i == 0) {
                        alarmList.add("Humidity probe failure");
                    } else if (i == 1) {
                        alarmList.add("High humidity alarm");
                    } else if (i == 2) {
                        alarmList.add("Low humidity alarm");
                    }
                }
            }

            if (alarmList.size() > 0) {
                tv_alarm.setVisibility(View.VISIBLE);
            } else {
                tv_alarm.setVisibility(View.INVISIBLE);
            }
        } else {
            // Temperature-and-humidity mode: bits 0-3 of offset 1 drive iv_device_status, and bits
            // 4-6 (heat, cooling, cooling delay) drive iv_device_status_2. Alarms come from offset
            // 3: bits 0-2 are humidity alarms and bits 4-6 temperature alarms. Alarm 0x22 sets
            // bits 1 and 5, so it lists the high humidity and high temperature alarms.
            int statusLength = 7;
            int alarmLength = 7;

            int status = Integer.parseInt(allMap.get(READ_STATUS_BIT + 1));

            boolean status0 = false;
            boolean status1 = false;
            boolean status2 = false;
            boolean status3 = false;

            boolean status4 = false;
            boolean status5 = false;
            boolean status6 = false;

            for (int i = 0; i < (bitStatusCount * 4); i++) {
                boolean flag = ByteUtils.getBit(status, i) != 0;
                if (i < bitStatusCount) {
                    if (i == 0 && flag) {
                        iv_device_status.setImageResource(R.mipmap.ic_humidity_ble);
                        status0 = true;
                    }
                    if (i == 1 && flag) {
                        iv_device_status.setImageResource(R.mipmap.ic_humidity_delay_ble);
                        status1 = true;
                    }
                    if (i == 2 && flag) {
                        iv_device_status.setImageResource(R.mipmap.ic_dehumidity_ble);
                        status2 = true;
                    }
                    if (i == 3 && flag) {
                        iv_device_status.setImageResource(R.mipmap.ic_dehumidity_delay_ble);
                        status3 = true;
                    }
                } else {
                    if (i == 4 && flag) {
                        iv_device_status_2.setImageResource(R.mipmap.ic_heat_ble);
                        status4 = true;
                    }
                    if (i == 5 && flag) {
                        iv_device_status_2.setImageResource(R.mipmap.ic_cooling_ble);
                        status5 = true;
                    }
                    if (i == 6 && flag) {
                        iv_device_status_2.setImageResource(R.mipmap.ic_cooling_delay_ble);
                        status6 = true;
                    }
                }
            }

            if (!status0 && !status1 && !status2 && !status3) {
                iv_device_status.setVisibility(View.GONE);
            } else {
                iv_device_status.setVisibility(View.VISIBLE);
            }

            if (!status4 && !status5 && !status6) {
                iv_device_status_2.setVisibility(View.GONE);
            } else {
                iv_device_status_2.setVisibility(View.VISIBLE);
            }

            alarmList.clear();

            int alarm = Integer.parseInt(allMap.get(READ_STATUS_BIT + 3));

            for (int i = 0; i < (alarmLength * 4); i++) {
                if (ByteUtils.getBit(alarm, i) != 0) {
                    if (i == 0) {
                        alarmList.add("Humidity probe failure");
                    } else if (i == 1) {
                        alarmList.add("High humidity alarm");
                    } else if (i == 2) {
                        alarmList.add("Low humidity alarm");
                    } else if (i == 4) {
                        alarmList.add("Temperature probe failure");
                    } else if (i == 5) {
                        alarmList.add("High temperature alarm");
                    } else if (i == 6) {
                        alarmList.add("Low temperature alarm");
                    }
                }
            }

            if (alarmList.size() > 0) {
                tv_alarm.setVisibility(View.VISIBLE);
            } else {
                tv_alarm.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Returns the index of the "key:value" item whose key equals value truncated to an int. Null
     * items and items without a colon are skipped, and -1 means no match. For {"0:Off","1:On"} and
     * 1.7, the key "1" matches, giving index 1.
     */
    public int getOptionKey(String[] items, double value) {
        for (int i = 0; i < items.length; i++) {
            String item = items[i];
            if (item == null || !item.contains(":")) {
                continue;
            }
            String[] opts = item.split(":");
            if (opts[0].equals(String.valueOf((int) value))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Uses the same matching as getOptionKey but returns the text after the first colon. It
     * returns "" when nothing matches or nothing follows the colon: "1:" splits to one part, so it
     * gives "".
     */
    public String getOptionValue(String[] items, double value) {
        for (int i = 0; i < items.length; i++) {
            String item = items[i];
            if (item == null || !item.contains(":")) {
                continue;
            }
            String[] options = item.split(":");
            if (options[0].equals(String.valueOf((int) value))) {
                return options.length > 1 ? options[1] : "";
            }
        }
        return "";
    }

    /**
     * Asks the server for the parameter groups of the device type and the current functionMode. On
     * success it stores them, sets goSetFlag and reruns the read chain, so the setting screen
     * opens with current values. A non-zero code shows the server message, and HTTP 401 triggers
     * relogin.
     */
    public void getParamList() {
        paramsMap.clear();
        paramsMap.put("paramValue", String.valueOf(functionMode));
        paramsMap.put("typeName", device.getType());

        APIAction.getParamListByTypeNameAndFunction(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse b = JsonUtils.fromJson(result, BaseResponse.class);
                // The body is parsed first as BaseResponse only to check the code, and parsed
                // again as the full list type on success.
                if (b.getCode() != 0) {
                    removeLoad();
                    Toast.makeText(mContext, b.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    BleAllParamListResponse baseResponse = JsonUtils.fromJson(result, BleAllParamListResponse.class);
                    paramGroups = baseResponse.getData();

                    goSetFlag = true;
                    mHandler.removeCallbacks(runnable);
                    mHandler.post(runnable);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();

                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Runs after the MTU request made in onServicesDiscovered. It enables notifications and posts
     * DEVICE_SERVICES_DISCOVERED one second later, and that case starts with the GUID read. It
     * does nothing while the activity is not in the foreground.
     */
    @Override
    public void onMtuChanged(BluetoothDevice bluetoothDevice, int mtu, int status) {
        if (!ActivityUtil.isForeground(this))
            return;

        if (BleUuids.serviceUuid.getUuid() != null && BleUuids.notifyUuid.getUuid() != null) {
            BleController.enableNotify(bluetoothDevice.getAddress(), BleUuids.serviceUuid.getUuid().toString(), BleUuids.notifyUuid.getUuid().toString());

            Message message = new Message();
            message.what = DEVICE_SERVICES_DISCOVERED;
            message.obj = bluetoothDevice;
            mHandler.sendMessageDelayed(message, DEVICE_SETTING_DELAY);
        }
    }

    /**
     * Each read case parses a reply and sends the next read. The chain runs probe, then unit (mode
     * 2 only), status and function mode; then either the three TH blocks (mode 2) or the three
     * humidity blocks; then alarm enum, alarm int, delay and calibration. Read cases ignore
     * messages without a MAC in obj.
     */
    @Override
    public void handleCallBack(Message message) {
        switch (message.what) {
            case DEVICE_SET_FAILED:
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_LONG).show();
                break;
            // While no reply has arrived, the first four expiries retransmit the frame with
            // resendCount 1 to 4. The fifth expiry finds resendCount 4, resets it and reports
            // failure, so one frame is sent at most five times, about a second apart.
            case DEVICE_SET_RESEND:
                Bundle data = message.getData();
                if (data == null) {
                    return;
                }

                if (timeout) {
                    if (resendCount > 3) {
                        resendCount = 0;

                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }

                        Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_LONG).show();
                    } else {
                        resendCount += 1;

                        byte[] value = data.getByteArray(MSG_EXTRA_RECEIVE_DATA);

                        new StringBuilder().append("重发！第").append(resendCount).append("次，value：").append(ByteUtils.bytesToHexString(value));
                        sendData(device.getMac(), value);
                    }
                }
                break;
            case READ_STATUS_BIT:
                if (message.obj != null) {
                    data = message.getData();
                    if (data == null) {
                        return;
                    }

                    parseStatusData(data.getByteArray(MSG_EXTRA_RECEIVE_DATA));

                    readStartKey = READ_FUNCTION_MODE;
                    byte[] bytes = BleThermostatParse.getRead(READ_FUNCTION_MODE, enumFunctionCount);
                    sendData(device.getMac(), bytes);
                }
                break;
            // Ignores events for other devices. Otherwise it clears the online state and status
            // icons, then calls connect again while reconnectCount is below 3. After that, or at
            // once when reconnectCount was already 3, it removes the loader, shows a toast and
            // closes the screen.
            case DEVICE_DISCONNECTED:
                BluetoothDevice dev1 = (BluetoothDevice) message.obj;
                if (!device.getMac().equals(dev1.getAddress()))
                    return;

                device.setOnline(false);
                iv_wifi_status.setImageResource(R.mipmap.ic_ble_disconnected);
                iv_device_status.setVisibility(View.GONE);
                tv_alarm.setVisibility(View.INVISIBLE);

                iv_timing.setVisibility(View.INVISIBLE);
                iv_beep.setVisibility(View.INVISIBLE);

                if (reconnectCount < 3) {

                    BleController.connect(device.getMac());
                    reconnectCount += 1;

                } else {
                    removeLoad();

                    String error;
                    if (setDisconnected) {
                        error = getString(R.string.conn_closed);
                        setDisconnected = false;
                    } else {
                        error = getString(R.string.toast_connect_fail);
                    }

                    Toast.makeText(this, error, Toast.LENGTH_SHORT).show();

                    finish();
                }
                break;
            // Setting reconnectCount to 3 stops automatic retries for any later drop, and the
            // device is marked online so the runnable can start reads.
            case DEVICE_SERVICES_DISCOVERED:
                reconnectCount = 3;
                getGuid();

                device.setOnline(true);
                iv_wifi_status.setImageResource(R.mipmap.ic_ble_connected);
                break;
            // The probe block is the first read of each pass. Mode 2 reads the unit next so that
            // the temperature label gets its suffix; mode 1 goes straight to the status bits.
            case READ_PROBE_TH:
                if (message.obj != null) {
                    data = message.getData();
                    if (data == null) {
                        return;
                    }
                    byte[] bytes = data.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                    parseProbeData(bytes);

                    if (functionMode == 2) {
                        readStartKey = READ_TEMPER_UNIT_ENUM;
                        byte[] bytes1 = BleThermostatParse.getRead(READ_TEMPER_UNIT_ENUM, 1);
                        sendData(device.getMac(), bytes1);
                    } else {
                        readStartKey = READ_STATUS_BIT;
                        byte[] bytes1 = BleThermostatParse.getRead(READ_STATUS_BIT, bitStatusCount);
                        sendData(device.getMac(), bytes1);
                    }
                }
                break;
            // The spinner closes here whether or not the message carries data. The branch below
            // uses the mode just parsed, so a device that changed mode follows its own block
            // sequence.
            case READ_FUNCTION_MODE:
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                if (message.obj != null) {
                    data = message.getData();
                    if (data == null) {
                        return;
                    }
                    parseFunctionData(data.getByteArray(MSG_EXTRA_RECEIVE_DATA));

                    if (functionMode == 2) {
                        readStartKey = READ_TH_INT;
                        byte[] bytes = BleThermostatParse.getRead(READ_TH_INT, intTHCount);
                        sendData(device.getMac(), bytes);
                    } else {
                        readStartKey = READ_HUMIDITY_INT;
                        byte[] bytes = BleThermostatParse.getRead(READ_HUMIDITY_INT, intHumidityCount);
                        sendData(device.getMac(), bytes);
                    }
                }

                break;
            // Int blocks (humidity, alarm int, delay, calibration and the two TH int blocks) store
            // one signed two-byte value per offset. Enum blocks (timing, alarm and TH enum) store
            // one signed byte per offset.
            case READ_HUMIDITY_INT:
                if (message.obj != null) {
                    data = message.getData();
                    if (data == null) {
                        return;
                    }

                    int k = 0;
                    byte[] bytes = data.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                    for (int i = 3; i < bytes.length - 2; ) {
                        byte[] value = new byte[]{bytes[i], bytes[i + 1]};
                        String dataByte = String.valueOf(ByteUtils.bytesToSignedInt(value));
                        allMap.put(READ_HUMIDITY_INT + k, dataByte);
                        i += 2;
                        k += 1;
                    }

                    readStartKey = READ_HUMIDITY_TIMING_ENUM;
                    byte[] bytes1 = BleThermostatParse.getRead(READ_HUMIDITY_TIMING_ENUM, enumHumiTimingCount);
                    sendData(device.getMac(), bytes1);
                }
                break;
            case READ_HUMIDITY_TIMING_ENUM:
                if (message.obj != null) {
                    data = message.getData();
                    if (data == null) {
                        return;
                    }

                    int k = 0;
                    byte[] bytes = data.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                    for (int i = 3; i < bytes.length - 2; i++) {
                        String dataByte = String.valueOf(bytes[i]);
                        allMap.put(READ_HUMIDITY_TIMING_ENUM + k, dataByte);
                        k++;
                    }

                    // In mode 1 with timing function 1, the timing switch is hidden while
                    // remoteOnOff is 0 and shown otherwise. Its image and the timing status icon
                    // follow timingOnOff.
                    timingOnOff = ByteUtils.toUnsignedInt(bytes[3]);
                    timingFunction = ByteUtils.toUnsignedInt(bytes[4]);

                    if (functionMode == 1 && timingFunction == 1) {
                        if (remoteOnOff == 0) {
                            iv_timing.setVisibility(View.INVISIBLE);
                        } else {
                            iv_timing.setVisibility(View.VISIBLE);
                        }

                        if (timingOnOff == 1) {
                            iv_timing.setImageResource(R.mipmap.ic_timing_switch_on);
                            iv_device_status_2.setVisibility(View.VISIBLE);
                            iv_device_status_2.setImageResource(R.mipmap.ic_timing_ble);
                        } else {
                            iv_timing.setImageResource(R.mipmap.ic_timing_switch_off);
                            iv_device_status_2.setVisibility(View.GONE);
                        }
                    } else {
                        iv_timing.setVisibility(View.INVISIBLE);
                    }

                    readStartKey = READ_HUMIDITY_TIMING_TIMING;
                    byte[] bytes1 = BleThermostatParse.getRead(READ_HUMIDITY_TIMING_TIMING, timeHumiTimingCount);
                    sendData(device.getMac(), bytes1);
                }
                break;
            case READ_HUMIDITY_TIMING_TIMING:
                if (message.obj != null) {
                    data = message.getData();
                    if (data == null) {
                        return;
                    }

                    // The payload is read as hour, minute, second triples, each padded with a
                    // leading zero below 10: bytes 8, 5, 30 give "08:05:30" at the next offset.
                    byte[] bytes = data.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                    int k = 0;
                    for (int i = 3; i < bytes.length - 2; ) {
                        String hour = bytes[i] >= 10 ? String.valueOf(bytes[i]) : "0" + bytes[i];
                        String minutes = bytes[i + 1] >= 10 ? String.valueOf(bytes[i + 1]) : "0" + bytes[i + 1];
                        String second = bytes[i + 2] >= 10 ? String.valueOf(bytes[i + 2]) : "0" + bytes[i + 2];

                        String time = hour + ":" + minutes + ":" + second;
                        allMap.put(READ_HUMIDITY_TIMING_TIMING + k, time);
                        i += 3;
                        k += 1;
                    }

                    readStartKey = READ_ALARM_ENUM;
                    byte[] bytes1 = BleThermostatParse.getRead(READ_ALARM_ENUM, enumAlarmCount);
                    sendData(device.getMac(), bytes1);
                }
                break;
            case READ_DELAY_INT:
                if (message.obj != null) {
                    data = message.getData();
                    if (data == null) {
                        return;
                    }

                    int k = 0;
                    byte[] bytes = data.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                    for (int i = 3; i < bytes.length - 2; ) {
                        byte[] value = new byte[]{bytes[i], bytes[i + 1]};
                        String dataByte = String.valueOf(ByteUtils.bytesToSignedInt(value));
                        allMap.put(READ_DELAY_INT + k, dataByte);
                        i += 2;
                        k += 1;
                    }

                    readStartKey = READ_CALIBRATION_INT;
                    byte[] bytes1 = BleThermostatParse.getRead(READ_CALIBRATION_INT, intTHCalibrationCount);
                    sendData(device.getMac(), bytes1);
                }
                break;
            // Last step of the chain. It ends the pull-to-refresh and the loader before the data
            // check, so a pass that reaches this case always clears them. It then opens the
            // setting screen once if a configuration fetch asked for it.
            case READ_CALIBRATION_INT:
                if (srl_detail.isRefreshing()) {
                    srl_detail.setRefreshing(false);
                }
                removeLoad();

                if (message.obj != null) {
                    data = message.getData();
                    if (data == null) {
                        return;
                    }

                    int k = 0;
                    byte[] bytes = data.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                    for (int i = 3; i < bytes.length - 2; ) {
                        byte[] value = new byte[]{bytes[i], bytes[i + 1]};
                        String dataByte = String.valueOf(ByteUtils.bytesToSignedInt(value));
                        allMap.put(READ_CALIBRATION_INT + k, dataByte);
                        i += 2;
                        k += 1;
                    }

                    if (goSetFlag) {
                        goSetFlag = false;

                        goSetParam();
                    }
                }
                break;
            case READ_ALARM_ENUM:
                if (message.obj != null) {
                    data = message.getData();
                    if (data == null) {
                        return;
                    }

                    int k = 0;
                    byte[] bytes = data.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                    for (int i = 3; i < bytes.length - 2; i++) {
                        String dataByte = String.valueOf(bytes[i]);
                        allMap.put(READ_ALARM_ENUM + k, dataByte);
                        k++;
                    }

                    // bytes[5] is the third payload byte, the value also stored at READ_ALARM_ENUM
                    // + 2.
                    beepFlag = bytes[5];

                    if (beepFlag == 2) {
                        iv_beep.setVisibility(View.VISIBLE);
                    } else {
                        iv_beep.setVisibility(View.INVISIBLE);
                    }

                    readStartKey = READ_ALARM_INT;
                    byte[] bytes1 = BleThermostatParse.getRead(READ_ALARM_INT, intAlarmCount);
                    sendData(device.getMac(), bytes1);
                }
                break;
            case READ_ALARM_INT:
                if (message.obj != null) {
                    data = message.getData();
                    if (data == null) {
                        return;
                    }

                    int k = 0;
                    byte[] bytes = data.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                    for (int i = 3; i < bytes.length - 2; ) {
                        byte[] value = new byte[]{bytes[i], bytes[i + 1]};
                        String dataByte = String.valueOf(ByteUtils.bytesToSignedInt(value));
                        allMap.put(READ_ALARM_INT + k, dataByte);
                        i += 2;
                        k += 1;
                    }

                    readStartKey = READ_DELAY_INT;
                    byte[] bytes1 = BleThermostatParse.getRead(READ_DELAY_INT, intDelayCount);
                    sendData(device.getMac(), bytes1);
                }
                break;
            case READ_TEMPER_UNIT_ENUM:
                if (message.obj != null) {
                    data = message.getData();
                    if (data == null) {
                        return;
                    }

                    parseTemperUnitData(data.getByteArray(MSG_EXTRA_RECEIVE_DATA));

                    readStartKey = READ_STATUS_BIT;
                    byte[] bytes = BleThermostatParse.getRead(READ_STATUS_BIT, bitStatusCount);
                    sendData(device.getMac(), bytes);
                }
                break;
            case READ_TH_ENUM:
                if (message.obj != null) {
                    data = message.getData();
                    if (data == null) {
                        return;
                    }


                    int k = 0;
                    byte[] bytes = data.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                    for (int i = 3; i < bytes.length - 2; i++) {
                        String dataByte = String.valueOf(bytes[i]);
                        allMap.put(READ_TH_ENUM + k, dataByte);
                        k++;
                    }

                    readStartKey = READ_TH_INT_2;
                    byte[] bytes1 = BleThermostatParse.getRead(READ_TH_INT_2, intTHCount2);
                    sendData(device.getMac(), bytes1);
                }
                break;
            case READ_TH_INT_2:
                if (message.obj != null) {
                    data = message.getData();
                    if (data == null) {
                        return;
                    }

                    int k = 0;
                    byte[] bytes = data.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                    for (int i = 3; i < bytes.length - 2; ) {
                        byte[] value = new byte[]{bytes[i], bytes[i + 1]};
                        String dataByte = String.valueOf(ByteUtils.bytesToSignedInt(value));
                        allMap.put(READ_TH_INT_2 + k, dataByte);
                        i += 2;
                        k += 1;
                    }

                    readStartKey = READ_ALARM_ENUM;
                    byte[] bytes1 = BleThermostatParse.getRead(READ_ALARM_ENUM, enumAlarmCount);
                    sendData(device.getMac(), bytes1);
                }
                break;
            case READ_TH_INT:
                if (message.obj != null) {
                    data = message.getData();
                    if (data == null) {
                        return;
                    }

                    int k = 0;
                    byte[] bytes = data.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                    for (int i = 3; i < bytes.length - 2; ) {
                        byte[] value = new byte[]{bytes[i], bytes[i + 1]};
                        String dataByte = String.valueOf(ByteUtils.bytesToSignedInt(value));
                        allMap.put(READ_TH_INT + k, dataByte);
                        i += 2;
                        k += 1;
                    }

                    readStartKey = READ_TH_ENUM;
                    byte[] bytes1 = BleThermostatParse.getRead(READ_TH_ENUM, enumTHCount);
                    sendData(device.getMac(), bytes1);
                }
                break;
            // Bytes 2 and 3 of the 8-byte acknowledgement give the written address, which picks
            // the update. SET_SYNC_TIME starts the read chain; KEY_ON_OFF_MODE and the timing
            // address apply setValue; address 0 applies newName; ALARM_BEEP_KEY hides the beep
            // icon. Any other address only closes the spinner.
            case DEVICE_SET_SUCCESS:
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                data = message.getData();
                if (data == null) {
                    return;
                }

                byte[] bytes = data.getByteArray(MSG_EXTRA_RECEIVE_DATA);

                byte[] address = new byte[]{bytes[2], bytes[3]};
                int addressInt = ByteUtils.bytesToInt(address);

                if (addressInt == SET_SYNC_TIME) {
                    // 同步时间成功
                    mHandler.removeCallbacks(runnable);
                    mHandler.post(runnable);
                } else if (addressInt == KEY_ON_OFF_MODE) {
                    if (setValue.equals("0")) {
                        remoteOnOff = 0;
                        tv_device_on.setText("ON");
                        iv_device_on.setImageResource(R.mipmap.ic_cold_storage_device_on);
                        ll_status.setVisibility(View.INVISIBLE);
                    } else {
                        remoteOnOff = 1;
                        tv_device_on.setText("OFF");
                        iv_device_on.setImageResource(R.mipmap.ic_cold_storage_device_off);
                        ll_status.setVisibility(View.VISIBLE);
                    }
                    Toast.makeText(mContext, R.string.toast_set_success, Toast.LENGTH_LONG).show();
                } else if (addressInt == 0) {
                    mNav.setTitleString(newName);

                    device.setName(newName);

                    Toast.makeText(mContext, R.string.modify_success, Toast.LENGTH_LONG).show();
                } else if (addressInt == ALARM_BEEP_KEY) {
                    iv_beep.setVisibility(View.INVISIBLE);
                    Toast.makeText(mContext, R.string.toast_set_success, Toast.LENGTH_LONG).show();
                } else if (addressInt == READ_HUMIDITY_TIMING_ENUM) {
                    if (setValue.equals("0")) {
                        timingOnOff = 0;
                        iv_timing.setImageResource(R.mipmap.ic_timing_switch_off);
                    } else {
                        timingOnOff = 1;
                        iv_timing.setImageResource(R.mipmap.ic_timing_switch_on);
                    }
                    Toast.makeText(mContext, R.string.toast_set_success, Toast.LENGTH_LONG).show();
                }
                break;
            // The file arrives in message.obj and is opened by path through IntentUtil.
            case DOWNLOAD_SUCCESS_OPEN:
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                File file = (File) message.obj;
                IntentUtil.toFileActivity(mContext, file.getPath());
                break;
            case DOWNLOAD_ERROR:
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                Toast.makeText(mContext, getString(R.string.logger_file_error), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * Sorts notifications by their second byte: 0x03 is a read reply, 0x10 with 8 bytes is a write
     * acknowledgement, and above 0x80 with 5 bytes is an error. Frames matching none of these are
     * dropped and leave the resend timer running. In the background, pending resends are cancelled
     * and the data is ignored.
     */
    @Override
    public void onCharacteristicChanged(String mac, byte[] value) {
        if (!ActivityUtil.isForeground(this)) {
            timeout = false;
            resendCount = 0;
            mHandler.removeMessages(DEVICE_SET_RESEND);
            return;
        }

        // 接收数据
        new StringBuilder().append("receive data -> ").append(ByteUtils.bytesToHexString(value));

        Message msg = new Message();
        if (value[1] == 0x03) {
            // Each GUID byte is rendered by ByteUtils.byteToString, with a "0" prefix when its
            // value is 9 or less, which includes negative bytes. readStartKey moves on, and
            // syncTime sends the clock, whose acknowledgement starts the read chain.
            if (readStartKey == GET_GUID) {
                byte[] guidBytes = Arrays.copyOfRange(value, 3, value.length - 2);
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < guidBytes.length; i++) {
                    if (guidBytes[i] > 9) {
                        sb.append(ByteUtils.byteToString(guidBytes[i]));
                    } else {
                        sb.append("0");
                        sb.append(ByteUtils.byteToString(guidBytes[i]));
                    }
                }

                String guid = sb.toString();
                tv_device_guid.setText(guid);

                readStartKey = READ_FUNCTION_MODE;

                syncTime();
            } else {
                // Any other read reply cancels the resend timer. It is then posted 100 ms later
                // under the readStartKey of the request it answers.
                if (timeout) {
                    timeout = false;
                    resendCount = 0;
                    mHandler.removeMessages(DEVICE_SET_RESEND);
                }

                msg.what = readStartKey;
                msg.obj = mac;
                Bundle data = new Bundle();
                data.putByteArray(MSG_EXTRA_RECEIVE_DATA, value);
                msg.setData(data);
                mHandler.sendMessageDelayed(msg, 100);
            }
        } else if ((value[1] == 0x10)) {
            // A valid acknowledgement also cancels the resend timer. The clock acknowledgement is
            // dispatched after 200 ms and other acknowledgements after one second.
            if (value.length == 8) {
                if (timeout) {
                    timeout = false;
                    resendCount = 0;
                    mHandler.removeMessages(DEVICE_SET_RESEND);
                }

                msg.what = DEVICE_SET_SUCCESS;
                msg.obj = mac;
                Bundle data = new Bundle();
                data.putByteArray(MSG_EXTRA_RECEIVE_DATA, value);
                msg.setData(data);

                byte[] address = new byte[]{value[2], value[3]};
                int addressInt = ByteUtils.bytesToInt(address);
                if (addressInt == SET_SYNC_TIME)
                    mHandler.sendMessageDelayed(msg, 200);
                else
                    mHandler.sendMessageDelayed(msg, DEVICE_SETTING_DELAY);
            }
        } else if ((ByteUtils.toUnsignedInt(value[1]) > 0x80) && value.length == 5) {
            // Error replies cancel the resend timer and, one second later, close the spinner with
            // a failure toast.
            if (timeout) {
                timeout = false;
                resendCount = 0;
                mHandler.removeMessages(DEVICE_SET_RESEND);
            }

            msg.what = DEVICE_SET_FAILED;
            msg.obj = mac;
            Bundle data = new Bundle();
            data.putByteArray(MSG_EXTRA_RECEIVE_DATA, value);
            msg.setData(data);
            mHandler.sendMessageDelayed(msg, DEVICE_SETTING_DELAY);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Writes 1 to ALARM_BEEP_KEY; the acknowledgement hides the beep icon.
            case R.id.iv_beep:
                mProgressDialog.show();

                byte[] value = new byte[1];
                value[0] = 0x01;
                byte[] bytes = BleThermostatParse.getSet(ALARM_BEEP_KEY, 1, 1, value);

                if (!sendData(device.getMac(), bytes)) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }

                    Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                }
                break;
            // Writes the opposite of timingOnOff to the timing enum address and records it in
            // setValue. The acknowledgement then flips timingOnOff and the icon to match.
            case R.id.iv_timing:
                mProgressDialog.show();

                if (timingOnOff == 1) {
                    setValue = "0";
                    byte[] value1 = new byte[1];
                    value1[0] = 0x00;
                    byte[] bytes1 = BleThermostatParse.getSet(READ_HUMIDITY_TIMING_ENUM, 1, 1, value1);
                    if (!sendData(device.getMac(), bytes1)) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }

                        Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    setValue = "1";
                    byte[] value1 = new byte[1];
                    value1[0] = 0x01;
                    byte[] bytes1 = BleThermostatParse.getSet(READ_HUMIDITY_TIMING_ENUM, 1, 1, value1);
                    if (!sendData(device.getMac(), bytes1)) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }

                        Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // Fetches the parameter list. Its success runs a full read, and the end of that read
            // opens the setting screen.
            case R.id.btn_config:
                getParamList();
                break;
            case R.id.btn_read_data:
                Map<String, Object> map = new HashMap<>();
                map.put("mac", device.getMac());
                map.put("functionMode", functionMode);
                map.put("temperUnit", temperUnit);
                IntentUtil.startActivity(mContext, BleThermostatReadDataActivity.class, map);
                break;
            // btn_status and btn_alarm open the same screen and differ only in type: 1 for status,
            // 0 for alarm.
            case R.id.btn_status:
                map = new HashMap<>();
                map.put("functionMode", functionMode);
                map.put("type", 1);
                map.put("mac", device.getMac());
                IntentUtil.startActivity(mContext, BleThermostatAlarmActivity.class, map);
                break;
            case R.id.btn_alarm:
                map = new HashMap<>();
                map.put("functionMode", functionMode);
                map.put("type", 0);
                map.put("mac", device.getMac());
                IntentUtil.startActivity(mContext, BleThermostatAlarmActivity.class, map);
                break;
            case R.id.ll_switch:
                remoteOnOff();
                break;
            // Lists the alarms from the last status read, or shows a toast when there are none.
            case R.id.tv_alarm:
                if (alarmList.size() > 0) {
                    new com.afollestad.materialdialogs.MaterialDialog.Builder(mContext)
                            .title(R.string.alarm_list)
                            .negativeText(R.string.probe_closed)
                            .onNegative(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .items(alarmList)
                            .cancelable(false)
                            .show();
                } else {
                    Toast.makeText(mContext, R.string.toast_warn_info, Toast.LENGTH_LONG).show();
                }

                break;
            // When online, it asks for confirmation, then stops any queued read and sets
            // reconnectCount to 3 so no retry follows. setDisconnected selects the
            // closed-connection message, and the resulting disconnect event closes the screen.
            // When offline, it shows the loader and connects.
            case R.id.iv_wifi_status:
                if (device.isOnline()) {
                    new com.afollestad.materialdialogs.MaterialDialog.Builder(mContext)
                            .title(R.string.logger_tip)
                            .content(R.string.dialog_ble_disconnect)
                            .positiveText(R.string.done)
                            .onPositive(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, DialogAction which) {
                                    mHandler.removeCallbacks(runnable);

                                    reconnectCount = 3;
                                    setDisconnected = true;
                                    BleController.disconnect(device.getMac());
                                }
                            })
                            .negativeText(R.string.cancel)
                            .onNegative(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                } else {
                    addLoad(getString(R.string.pd_logger_message));

                    BleController.connect(device.getMac());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thermostat_ble);
        ButterKnife.bind(this);

        // The intent must carry the device. Its function-mode string sets the starting mode: "TH"
        // keeps 2, and anything else uses 1 and hides the second probe row.
        device = (BleControllerDevice) getIntent().getSerializableExtra("device");

        if (!device.getFunctionMode().equals("TH")) {
            v_line.setVisibility(View.GONE);
            ll_p2.setVisibility(View.GONE);
            functionMode = 1;
        }
        ApplicationEx.getInstance().setBleThermostatFunction(functionMode);

        functionList.add("Mod_Hum");
        functionList.add("Mod_TmpHum");

        onOffList.add("ON");
        onOffList.add("OFF");

        getCount();

        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.dialog_is_setting));

        // Resets the "ble_thermostat_read_data" preference to false each time this screen is
        // created.
        PreferenceUtils.setPrefBoolean(mContext, "ble_thermostat_read_data", false);

        srl_detail.setColorSchemeResources(R.color.blue, R.color.green, R.color.orange);
        srl_detail.setOnRefreshListener(this);

        initView();
        updateInfo();
    }

    /**
     * Marks the coming disconnect as intentional before closing the link.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        setDisconnected = true;

        BleController.disconnect(device.getMac());
    }

    /**
     * Drops the screen-on flag and any queued start of the read chain. onCharacteristicChanged
     * ignores replies while the activity is in the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mHandler.removeCallbacks(runnable);
    }

    /**
     * The loader added here is removed when the chain reaches the calibration block.
     */
    @Override
    public void onRefresh() {
        addLoad();

        mHandler.removeCallbacks(runnable);
        mHandler.post(runnable);
    }

    /**
     * Picks up the mode held in ApplicationEx and writes it into allMap. When connected, a full
     * read runs only if the "ble_thermostat_change_mode" preference is set, and the preference is
     * cleared first. When not connected, it reconnects if location services are on, and otherwise
     * closes with a toast.
     */
    @Override
    public void onResume() {
        super.onResume();
        functionMode = ApplicationEx.getInstance().getBleThermostatFunction();
        allMap.put(READ_FUNCTION_MODE, String.valueOf(functionMode));

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        List<String> strings = BleController.getConnectedDevices();

        boolean isConnected = strings != null && strings.contains(device.getMac());
        if (isConnected) {
            if (PreferenceUtils.getPrefBoolean(mContext, "ble_thermostat_change_mode", false)) {
                PreferenceUtils.setPrefBoolean(mContext, "ble_thermostat_change_mode", false);
                onRefresh();
            }
        } else {
            device.setOnline(false);

            boolean flag = LocationUtil.isEnabled(mContext);

            if (flag) {
                addLoad(getString(R.string.pd_logger_message));

                BleController.connect(device.getMac());
            } else {
                Toast.makeText(this, R.string.toast_connect_fail, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * Requests an MTU of 100 once the service and notify UUIDs are known and the screen is in
     * front. Notifications are enabled only later, in onMtuChanged.
     */
    @Override
    public void onServicesDiscovered(BluetoothDevice bluetoothDevice, int status) {
        if (ActivityUtil.isForeground(this) && BleUuids.serviceUuid.getUuid() != null && BleUuids.notifyUuid.getUuid() != null) {
            String address = bluetoothDevice.getAddress();
            BleController.service.requestMtu(address, 100);
        }
    }

    /**
     * Connect and disconnect events are posted one second later; other states, and any event while
     * the activity is in the background, are ignored.
     */
    @Override
    public void onConnectionStateChange(BluetoothDevice device, int newState) {
        if (!ActivityUtil.isForeground(this)) {
            return;
        }

        if (newState == BluetoothProfile.STATE_CONNECTED) {
            Message msg = new Message();
            msg.what = DEVICE_CONNECTED;
            msg.obj = device;
            mHandler.sendMessageDelayed(msg, DEVICE_SETTING_DELAY);
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            Message msg = new Message();
            msg.what = DEVICE_DISCONNECTED;
            msg.obj = device;
            mHandler.sendMessageDelayed(msg, DEVICE_SETTING_DELAY);
        }
    }

    /**
     * Scan callbacks required by BleScanCallback; their bodies are empty.
     */
    @Override
    public void onLeScanStarted() {

    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

    }

    @Override
    public void onLeScanStoped() {

    }

    @Override
    public void retrieveConnectedDevices() {

    }

    private void getCount() {
        new StringBuilder().append("intProbeCount -> ").append(intProbeCount).append(" ,bitStatusCount -> ").append(bitStatusCount);
    }
}
