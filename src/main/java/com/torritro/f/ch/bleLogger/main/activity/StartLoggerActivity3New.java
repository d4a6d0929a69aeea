/*
 * Shows a data logger's current settings as a read-only screen and, when the user confirms, writes
 * them back to the device over BLE as a chain of addressed commands. onCreate takes a LoggerConfig
 * and a LoggerDevice from the intent, initData fills the views, and the confirm handler parses the
 * displayed text back into a LoggerConfigDto. BLE callbacks post Message objects to the inherited
 * mHandler, and handleCallBack runs the protocol one step per message: connect, enable
 * notifications (after an MTU request for type 0xD006), read the config block, then send each
 * write only after the device acknowledges the one before it, ending with a reset command. The
 * read-back resetData bytes, activeStop, reConnect and the progress dialog are shared across these
 * steps, and sendData frames or splits every outgoing packet according to the module kind.
 */
package com.torritro.f.ch.bleLogger.main.activity;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.base.BLEDataParse;
import com.torritro.f.ch.bleLogger.base.BaseBTActivity;
import com.torritro.f.ch.bleLogger.config.model.LoggerConfig;
import com.torritro.f.ch.bleLogger.config.model.LoggerConfigDto;
import com.torritro.f.ch.bleLogger.config.model.SetConfigResponse;
import com.torritro.f.ch.bleLogger.main.model.LoggerDevice;
import com.torritro.f.ch.bleLogger.utils.ActivityUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigAlarmLimitTypeUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigAlarmLimitUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigAlarmSoundIntervalUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigAlarmSoundUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigAlarmTypeUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigDateUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigIntervalUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigLimitAlarmDelayUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigMinMaxTypeUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigProbeTypeUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigStartDelayUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigTimeZoneUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigUnitUtil;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.utils.LoggerTypeUtil;
import com.torritro.f.ch.bleLogger.utils.ParseScanRecordUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.BleScanCallback;
import unnamed.BleGattCallback;
import unnamed.ByteUtils;
import unnamed.BleConnectionManager;
import unnamed.BleCharacteristicCallback;
import com.afollestad.materialdialogs.DialogAction;
import unnamed.BleDataCallback;
import unnamed.BleConnectionCallback;
import unnamed.BleUuids;

/**
 * Implements the scan, connection, GATT, characteristic and data callback interfaces itself.
 * Callbacks that need UI work or protocol steps wrap their data in a Message for mHandler, so
 * handleCallBack processes them one at a time. Sleeps and dialog updates in handleCallBack
 * therefore block or touch whatever thread runs that handler.
 */
public class StartLoggerActivity3New extends BaseBTActivity implements BleDataCallback, BleGattCallback, BleScanCallback, BleConnectionCallback, BleCharacteristicCallback {
    public final String LOG_TAG = this.getClass().getSimpleName();

    /**
     * Chunk size for old modules. sendData splits any longer packet into 20-byte writes plus a
     * shorter tail. New modules ignore this limit.
     */
    public static final int BLE_SEND_MAX_LEN = 20;

    private NavigationBar mNav;
    private LinearLayout ll_logger_config_name;
    private TextView tv_logger_config_name;
    private TextView tv_logger_config_interval;
    private LinearLayout ll_logger_config_duration;
    private TextView tv_logger_config_duration;
    private TextView tv_logger_config_timeZone;
    private TextView tv_logger_config_unit;
    private TextView tv_logger_config_password;
    private TextView tv_logger_config_startType;
    private LinearLayout ll_logger_config_startDelay;
    private TextView tv_logger_config_startDelay;
    private LinearLayout ll_logger_config_cycle;
    private LinearLayout ll_logger_config_mulsw;
    private Switch switch_logger_config_cycle;
    private Switch switch_logger_config_mulsw;
    private LinearLayout ll_logger_config_probeType;
    private TextView tv_logger_config_probeType;
    private LinearLayout ll_logger_config_alarmType;
    private TextView tv_logger_config_alarmType;
    private LinearLayout ll_logger_config_alarm;
    private LinearLayout ll_logger_config_temp_h3;
    private CheckBox cb_temp_h3;
    private TextView tv_temp_h3;
    private TextView tv_temp_delay_h3;
    private TextView tv_temp_type_h3;
    private LinearLayout ll_logger_config_temp_h2;
    private CheckBox cb_temp_h2;
    private TextView tv_temp_h2;
    private TextView tv_temp_delay_h2;
    private TextView tv_temp_type_h2;
    private LinearLayout ll_logger_config_temp_h1;
    private CheckBox cb_temp_h1;
    private TextView tv_temp_h1;
    private TextView tv_temp_delay_h1;
    private TextView tv_temp_type_h1;
    private LinearLayout ll_logger_config_temp_l1;
    private CheckBox cb_temp_l1;
    private TextView tv_temp_l1;
    private TextView tv_temp_delay_l1;
    private TextView tv_temp_type_l1;
    private LinearLayout ll_logger_config_temp_l2;
    private CheckBox cb_temp_l2;
    private TextView tv_temp_l2;
    private TextView tv_temp_delay_l2;
    private TextView tv_temp_type_l2;
    private View v_hum_divider;
    private LinearLayout ll_logger_config_hum_h1;
    private CheckBox cb_hum_h1;
    private TextView tv_hum_h1;
    private TextView tv_hum_delay_h1;
    private TextView tv_hum_type_h1;
    private LinearLayout ll_logger_config_hum_l1;
    private CheckBox cb_hum_l1;
    private TextView tv_hum_l1;
    private TextView tv_hum_delay_l1;
    private TextView tv_hum_type_l1;
    private TextView tv_temp_h1_name;
    private TextView tv_temp_l1_name;
    private TextView tv_hum_h1_name;
    private TextView tv_hum_l1_name;
    private LinearLayout ll_logger_config_minMaxType;
    private LinearLayout ll_logger_config_buttonStop;
    private LinearLayout ll_logger_config_alarmSound;
    private LinearLayout ll_logger_config_alarmSound_interval;
    private TextView tv_logger_config_minMaxType;
    private Switch switch_logger_config_buttonStop;
    private TextView tv_logger_config_alarmSound;
    private TextView tv_logger_config_alarmSound_interval;

    private TextView tv_alarm_delay_title;
    private TextView tv_alarm_type_title;

    private LinearLayout ll_logger_config_password;
    private LinearLayout ll_logger_config_startType;

    /**
     * Created fresh on each confirm click from the displayed text. Every write step in
     * handleCallBack reads its fields, and so does the 0x1d write after a config read. Connections
     * start only from the confirm handler, or from a reconnect that follows one, so the object
     * exists before any of those steps run.
     */
    private LoggerConfigDto loggerConfigDto;
    /**
     * Settings received through the intent. initData turns them into view text. The button stop
     * flag, min/max type and alarm sound values, and the time zone used for the clock write are
     * taken straight from here instead of from the views.
     */
    private LoggerConfig loggerConfig;
    /**
     * Target logger from the intent. Its MAC addresses every write and is matched against scan
     * results. Its type string and its module and protocol flags choose the visible rows, the
     * lead-byte count, the send mode and the default limits.
     */
    private LoggerDevice device;
    /**
     * Progress dialog for the write chain. It is rebuilt on each confirm while already connected
     * and on each service discovery. Every acknowledged step calls incrementProgress(10) on it,
     * and failures cancel it.
     */
    private com.afollestad.materialdialogs.MaterialDialog setConfigDialog;
    /**
     * Spinner shown while a connection is being made. Both cancel callbacks reuse it to show the
     * cancel message. It stays null until the confirm handler first connects, so every use checks
     * for null.
     */
    private ProgressDialog connectDialog;
    private ProgressDialog syncDialog;
    /**
     * Becomes true once a disconnect is meant to happen: user cancel, send failure, success, back
     * press, or service discovery. DEVICE_DISCONNECTED reconnects only while it is false, and send
     * failures show a toast only while it is false. No shown code sets it back to false, so it
     * stays true for the rest of the activity.
     */
    private boolean activeStop = false;

    /**
     * Counts automatic reconnects after unexpected drops. It is reset to 0 on a successful
     * connect, on giving up after the third try, on an intended disconnect, and when back cancels
     * the spinner.
     */
    private int reConnect = 0;
    /**
     * Work status parsed from this device's latest scan record. Values 7 and 8 make the confirm
     * button refuse to write. It stays 0 until onLeScan has parsed a matching advertisement.
     */
    private int deviceStatus = 0;
    /**
     * Maximum of the write progress bar, set in onCreate. Each acknowledged step adds 10 to the
     * bar. New modules run one more step, the name write after index 128, and get a maximum 10
     * higher: 130 instead of 120.
     */
    private int configMax = 120;

    /**
     * Message codes for mHandler. Each one selects a branch of handleCallBack and is posted by the
     * matching BLE callback.
     */
    private static final int DEVICE_CONNECTED = 101;
    private static final int DEVICE_DISCONNECTED = 102;
    private static final int RECEIVE_SET_CONFIG_DATA = 103;
    private static final int RECEIVE_RESET_CONFIG = 104;
    private static final int DEVICE_SERVICES_DISCOVERED = 105;
    private static final int MESSAGE_RESCAN = 106;
    private static final int RECEIVE_READ_CONFIG_DATA = 203;
    /**
     * Posted by sendData after a framed write for a 0xD006 new module. It is removed whenever a
     * notification arrives or a disconnect is handled.
     */
    private static final int RESEND_DATA = 108;
    /**
     * Delay in milliseconds before a posted RESEND_DATA message fires.
     */
    private static final int RESEND_DATA_DELAY = 1000;
    /**
     * Number of 0x55 lead bytes placed in front of framed packets. The default is 6, and onCreate
     * changes it to 8 for type 0xD006. That runs before the confirm handler can read the value.
     */
    private int headByte = 6;
    /**
     * Bundle key under which onCharacteristicChanged passes the raw notification bytes to
     * handleCallBack.
     */
    private static final String MSG_EXTRA_RECEIVE_DATA = "receiveData";

    // 读取到的原始配置字节，回写时保留其中未修改的位
    private byte resetData29 = 0;
    /**
     * Each resetDataN holds the byte for config address N. RECEIVE_READ_CONFIG_DATA copies
     * validData[N - 29] into it, for example resetData119 from validData[90]. The values stay 0
     * until a read reply has been handled.
     */
    private byte resetData30 = 0;
    private byte resetData32 = 0;
    private byte resetData33 = 0;
    private byte resetData35 = 0;
    private byte resetData36 = 0;
    private byte resetData37 = 0;
    private byte resetData38 = 0;
    /**
     * Merged into the last data byte of the 0x70 write, in the setIndex 102 step.
     */
    private byte resetData119 = 0;

    /**
     * Copies loggerConfig into the views and decides which alarm rows are shown. initView must
     * have bound the views first. The confirm handler later parses these same texts back into
     * numbers, so the strings set here must be ones the Config*Util parsers accept.
     */
    private void initData() {
        // The name row is shown only for new modules. Only those modules get the name write at
        // 0x013C after step 128.
        if (!device.isNewModule()) {
            ll_logger_config_name.setVisibility(View.GONE);
        } else {
            ll_logger_config_name.setVisibility(View.VISIBLE);
        }
        tv_logger_config_name.setText(loggerConfig.getDeviceName());
        tv_logger_config_interval.setText(loggerConfig.getLogInterval());
        tv_logger_config_duration.setText(loggerConfig.getDuration());
        tv_logger_config_timeZone.setText(loggerConfig.getTimeZone());
        tv_logger_config_unit.setText(loggerConfig.getUnit());
        tv_logger_config_password.setText(loggerConfig.getPassword());
        tv_logger_config_startType.setText(loggerConfig.getStartType());
        tv_logger_config_startDelay.setText(loggerConfig.getStartDelay());
        switch_logger_config_cycle.setChecked(loggerConfig.isLogCycle());
        switch_logger_config_mulsw.setChecked(loggerConfig.isLogMulSw());
        switch_logger_config_buttonStop.setChecked(loggerConfig.isButtonStop());

        // For type 0xD006, the probe type text is fixed, the limit names are relabeled, and the
        // min/max and alarm sound rows are filled. onCreate later hides the rows that do not apply
        // to this type.
        if (device.getType().equals("0xD006")) {
            tv_logger_config_probeType.setText(mContext.getString(R.string.external_th_probe));

            tv_temp_h1_name.setText(R.string.content_high_temp_alarm_limit);
            tv_temp_l1_name.setText(R.string.content_low_temp_alarm_limit);
            tv_hum_h1_name.setText(R.string.content_high_rh_alarm_limit);
            tv_hum_l1_name.setText(R.string.content_low_rh_alarm_limit);

            tv_logger_config_minMaxType.setText(ConfigMinMaxTypeUtil.getStrMinMaxType(mContext, loggerConfig.getMinMaxType()));
            int alarmSound = loggerConfig.getAlarmSound();
            // The value 0x36 is passed through to ConfigAlarmSoundUtil unchanged.
            tv_logger_config_alarmSound.setText(ConfigAlarmSoundUtil.getStrAlarmSound(mContext, alarmSound, 0x36));
            // With alarm sound 0, the interval row is hidden and its text keeps the layout's
            // value. Nothing here makes the row visible again.
            if (alarmSound == 0) {
                ll_logger_config_alarmSound_interval.setVisibility(View.GONE);
            } else {
                tv_logger_config_alarmSound_interval.setText(ConfigAlarmSoundIntervalUtil.getStrAlarmSoundInterval(mContext, loggerConfig.getAlarmSoundInterval()));
            }
        }
        // The alarm type is matched as localized text. "No alarm" hides the whole block.
        // "Multiple" shows all five temperature rows and possibly the humidity rows. Any other
        // text shows only the first upper and lower temperature rows.
        String alarmType = loggerConfig.getAlarmType();
        tv_logger_config_alarmType.setText(alarmType);
        if (alarmType.equals(getString(R.string.logger_no_alarm))) {
            ll_logger_config_alarm.setVisibility(View.GONE);
        } else if (alarmType.equals(getString(R.string.logger_multiple_alarm))) {
            ll_logger_config_alarm.setVisibility(View.VISIBLE);
            ll_logger_config_temp_h3.setVisibility(View.VISIBLE);
            ll_logger_config_temp_h2.setVisibility(View.VISIBLE);
            ll_logger_config_temp_l2.setVisibility(View.VISIBLE);
            cb_temp_h3.setChecked(loggerConfig.isCheckTemUpLimit3());
            tv_temp_h3.setText(loggerConfig.getTemUpLimit3());
            tv_temp_delay_h3.setText(loggerConfig.getTemUpLimit3Delay());
            tv_temp_type_h3.setText(loggerConfig.getTemUpLimit3Type());
            cb_temp_h2.setChecked(loggerConfig.isCheckTemUpLimit2());
            tv_temp_h2.setText(loggerConfig.getTemUpLimit2());
            tv_temp_delay_h2.setText(loggerConfig.getTemUpLimit2Delay());
            tv_temp_type_h2.setText(loggerConfig.getTemUpLimit2Type());
            cb_temp_h1.setChecked(loggerConfig.isCheckTemUpLimit1());
            tv_temp_h1.setText(loggerConfig.getTemUpLimit1());
            tv_temp_delay_h1.setText(loggerConfig.getTemUpLimit1Delay());
            tv_temp_type_h1.setText(loggerConfig.getTemUpLimit1Type());
            cb_temp_l1.setChecked(loggerConfig.isCheckTemLowLimit1());
            tv_temp_l1.setText(loggerConfig.getTemLowLimit1());
            tv_temp_delay_l1.setText(loggerConfig.getTemLowLimit1Delay());
            tv_temp_type_l1.setText(loggerConfig.getTemLowLimit1Type());
            cb_temp_l2.setChecked(loggerConfig.isCheckTemLowLimit2());
            tv_temp_l2.setText(loggerConfig.getTemLowLimit2());
            tv_temp_delay_l2.setText(loggerConfig.getTemLowLimit2Delay());
            tv_temp_type_l2.setText(loggerConfig.getTemLowLimit2Type());

            // Humidity rows in multiple mode: for 0xD006 they are hidden when probeType is 1. For
            // other types they are shown only when LoggerTypeUtil reports more than one probe. An
            // empty type string hides them.
            if (!TextUtils.isEmpty(device.getType())) {
                if (device.getType().equals("0xD006")) {
                    if (loggerConfig.getProbeType() == 1) {
                        v_hum_divider.setVisibility(View.GONE);
                        ll_logger_config_hum_h1.setVisibility(View.GONE);
                        ll_logger_config_hum_l1.setVisibility(View.GONE);
                    } else {
                        v_hum_divider.setVisibility(View.VISIBLE);
                        ll_logger_config_hum_h1.setVisibility(View.VISIBLE);
                        ll_logger_config_hum_l1.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (LoggerTypeUtil.getDeviceProbeNum(device.getType(), 0) > 1) {
                        v_hum_divider.setVisibility(View.VISIBLE);
                        ll_logger_config_hum_h1.setVisibility(View.VISIBLE);
                        ll_logger_config_hum_l1.setVisibility(View.VISIBLE);
                    } else {
                        v_hum_divider.setVisibility(View.GONE);
                        ll_logger_config_hum_h1.setVisibility(View.GONE);
                        ll_logger_config_hum_l1.setVisibility(View.GONE);
                    }
                }
            } else {
                v_hum_divider.setVisibility(View.GONE);
                ll_logger_config_hum_h1.setVisibility(View.GONE);
                ll_logger_config_hum_l1.setVisibility(View.GONE);
            }
            // The humidity checkboxes and texts are filled even when their rows are hidden. The
            // confirm handler reads these checkboxes regardless of visibility.
            cb_hum_h1.setChecked(loggerConfig.isCheckHumUpLimit1());
            tv_hum_h1.setText(loggerConfig.getHumUpLimit1());
            tv_hum_delay_h1.setText(loggerConfig.getHumUpLimit1Delay());
            tv_hum_type_h1.setText(loggerConfig.getHumUpLimit1Type());
            cb_hum_l1.setChecked(loggerConfig.isCheckHumLowLimit1());
            tv_hum_l1.setText(loggerConfig.getHumLowLimit1());
            tv_hum_delay_l1.setText(loggerConfig.getHumLowLimit1Delay());
            tv_hum_type_l1.setText(loggerConfig.getHumLowLimit1Type());
        } else {
            // Single-limit layout. h3, h2 and l2 are hidden and not touched here, so their
            // checkboxes keep the layout's checked state. The confirm handler reads that state
            // just as it does for visible rows.
            ll_logger_config_alarm.setVisibility(View.VISIBLE);
            ll_logger_config_temp_h3.setVisibility(View.GONE);
            ll_logger_config_temp_h2.setVisibility(View.GONE);
            ll_logger_config_temp_l2.setVisibility(View.GONE);
            v_hum_divider.setVisibility(View.GONE);
            ll_logger_config_hum_h1.setVisibility(View.GONE);
            ll_logger_config_hum_l1.setVisibility(View.GONE);
            cb_temp_h1.setChecked(loggerConfig.isCheckTemUpLimit1());
            tv_temp_h1.setText(loggerConfig.getTemUpLimit1());
            tv_temp_delay_h1.setText(loggerConfig.getTemUpLimit1Delay());
            tv_temp_type_h1.setText(loggerConfig.getTemUpLimit1Type());
            cb_temp_l1.setChecked(loggerConfig.isCheckTemLowLimit1());
            tv_temp_l1.setText(loggerConfig.getTemLowLimit1());
            tv_temp_delay_l1.setText(loggerConfig.getTemLowLimit1Delay());
            tv_temp_type_l1.setText(loggerConfig.getTemLowLimit1Type());
            cb_hum_h1.setChecked(loggerConfig.isCheckHumUpLimit1());
            tv_hum_h1.setText(loggerConfig.getHumUpLimit1());
            tv_hum_delay_h1.setText(loggerConfig.getHumUpLimit1Delay());
            tv_hum_type_h1.setText(loggerConfig.getHumUpLimit1Type());
            cb_hum_l1.setChecked(loggerConfig.isCheckHumLowLimit1());
            tv_hum_l1.setText(loggerConfig.getHumLowLimit1());
            tv_hum_delay_l1.setText(loggerConfig.getHumLowLimit1Delay());
            tv_hum_type_l1.setText(loggerConfig.getHumLowLimit1Type());
        }
    }

    /**
     * Binds every view and makes all switches and checkboxes unclickable, so only initData sets
     * their state in the shown code. It also installs the confirm handler on the navigation bar
     * and starts BLE scanning, which lets onLeScan keep deviceStatus current.
     */
    private void initView() {
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.logger_data_config));
        mNav.setBtnText(getString(R.string.label_confirm) + "  ");
        // Confirm handler. It rebuilds loggerConfigDto from the shown text. If the device is
        // already connected, it starts the write chain at once with the 0x1d write. Otherwise it
        // connects, and service discovery begins the chain with a config read.
        mNav.setRightTextClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Work statuses 7 and 8 from the scan record block any write. deviceStatus
                        // changes only while scanning sees this device.
                        if(deviceStatus==7||deviceStatus==8){
                            Toast.makeText(StartLoggerActivity3New.this,R.string.toast_set_config_forbid,Toast.LENGTH_SHORT).show();
                        }else{
                            // Every confirm builds a new dto, so values from an earlier attempt
                            // never carry over.
                            loggerConfigDto = new LoggerConfigDto();
                            // 1. 产品名称
                            String name = tv_logger_config_name.getText().toString();
                            loggerConfigDto.setDeviceName(name);
                            // 2. 记录间隔
                            String interval = tv_logger_config_interval.getText().toString();
                            // Each value is parsed back from its display text, so the util must
                            // accept exactly the text that initData produced.
                            int intInterval = ConfigIntervalUtil.getIntInterval(StartLoggerActivity3New.this, interval);
                            loggerConfigDto.setLogInterval(intInterval);
                            // 3. 时区
                            String timeZoneStr = tv_logger_config_timeZone.getText().toString();
                            int intTimezone = ConfigTimeZoneUtil.getIntTimezone(timeZoneStr);
                            // The time zone text gives a whole-hour part and an extra part. Only
                            // the hour part is stored and sent. Both parts are combined for the
                            // timed-start check as hour + end / 60f, for example 5 and 30 give
                            // 5.5.
                            int intTimezoneEnd = ConfigTimeZoneUtil.getIntTimezoneEnd(timeZoneStr);
                            loggerConfigDto.setTimeZone(intTimezone);
                            // 4. 温度单位
                            String unitStr = tv_logger_config_unit.getText().toString();
                            int intUnit = ConfigUnitUtil.getIntUnit(unitStr);
                            loggerConfigDto.setUnit(intUnit);
                            // 5. 启动方式
                            String startType = tv_logger_config_startType.getText().toString();
                            String startDelayStr = tv_logger_config_startDelay.getText().toString();
                            // Start type codes: the first dialog item gives 0 with no delay. The
                            // second gives 2, a timed start at a date. Any other text gives 1,
                            // with the delay parsed from the delay text.
                            if (getString(R.string.dialog_logger_item_1).equals(startType)) {
                                loggerConfigDto.setStartType(0);
                                loggerConfigDto.setStartDelay(0);
                            } else if (getString(R.string.dialog_logger_item_2).equals(startType)) {
                                try {
                                    // 检查定时启动时间是否有效
                                    long customTime = DateUtils.stringToLong(startDelayStr, "yyyy-MM-dd HH:mm");
                                    // 当前时间毫秒数
                                    long currentTime = DateUtils.getCurrentTimeGMTLong(intTimezone + intTimezoneEnd / 60f);
                                    // currentTime is divided by 1000 before it is compared with
                                    // the parsed start time. An earlier start time shows a toast
                                    // and returns before anything is sent.
                                    if (customTime < currentTime / 1000) {
                                        Toast.makeText(StartLoggerActivity3New.this, R.string.logger_config_custom_error, Toast.LENGTH_SHORT).show();
                                        return;
                                    } else {
                                        loggerConfigDto.setStartType(2);
                                        loggerConfigDto.setTimedStart(startDelayStr);
                                        loggerConfigDto.setStartDelay(0);
                                    }
                                } catch (ParseException e) {
                                    // If the date text cannot be parsed, the stack trace is
                                    // printed and the handler carries on without setting the start
                                    // type, timed start or delay on the dto.
                                    e.printStackTrace();
                                }
                            } else {
                                loggerConfigDto.setStartType(1);
                                int intStartDelay = ConfigStartDelayUtil.getIntStartDelay(StartLoggerActivity3New.this, startDelayStr);
                                loggerConfigDto.setStartDelay(intStartDelay);
                            }
                            // 6. 多次启动
                            boolean logMulSwChecked = switch_logger_config_mulsw.isChecked();
                            // Both switches become 0/1 flags. Later, mulSw is packed at weight 64
                            // of byte 32, and cycle at weight 128 of byte 30.
                            if (logMulSwChecked) {
                                loggerConfigDto.setLogMulSw(1);
                            } else {
                                loggerConfigDto.setLogMulSw(0);
                            }
                            // 7. 重复启动
                            boolean logCycleChecked = switch_logger_config_cycle.isChecked();
                            if (logCycleChecked) {
                                loggerConfigDto.setLogCycle(1);
                            } else {
                                loggerConfigDto.setLogCycle(0);
                            }
                            // 8. 密码
                            String password = tv_logger_config_password.getText().toString();
                            // Blank or whitespace-only text clears the password flag. The flag is
                            // packed at weight 1 of byte 33, and it decides whether step 120 sends
                            // the password bytes or six zero bytes.
                            if (TextUtils.isEmpty(password) || TextUtils.isEmpty(password.trim())) {
                                loggerConfigDto.setPassword("");
                                loggerConfigDto.setPasswordFlag(0);
                            } else {
                                loggerConfigDto.setPassword(password);
                                loggerConfigDto.setPasswordFlag(1);
                            }
                            // 按键停止
                            if (loggerConfig.isButtonStop()) {
                                // Button stop comes from loggerConfig rather than from the switch.
                                // The switch is unclickable and shows that same value.
                                loggerConfigDto.setButtonStop(1);
                            } else {
                                loggerConfigDto.setButtonStop(0);
                            }

                            // Only 0xD006 sends a probe type parsed from its text, plus the
                            // min/max type and alarm sound values from loggerConfig. Other types
                            // send probe type 0 and leave the other three at whatever the dto
                            // holds by default.
                            if (device.getType().equals("0xD006")) {
                                String probeType = tv_logger_config_probeType.getText().toString();
                                int intProbeType = ConfigProbeTypeUtil.getIntProbeType(mContext, probeType);
                                loggerConfigDto.setProbeType(intProbeType);
                                loggerConfigDto.setMinMaxType(loggerConfig.getMinMaxType());
                                loggerConfigDto.setAlarmSound(loggerConfig.getAlarmSound());
                                loggerConfigDto.setAlarmSoundInterval(loggerConfig.getAlarmSoundInterval());
                            } else {
                                loggerConfigDto.setProbeType(0);
                            }
                            String alarmType = tv_logger_config_alarmType.getText().toString();
                            // The alarm type code is later packed at weight 16 of byte 33.
                            int intAlarmType = ConfigAlarmTypeUtil.getIntAlarmType(StartLoggerActivity3New.this, alarmType);
                            loggerConfigDto.setAlarmType(intAlarmType);
                            // 9. 温度上限3
                            if (cb_temp_h3.isChecked()) {
                                // Every limit follows one pattern. If checked, the value, delay
                                // and type are parsed from the row. If unchecked, a default limit
                                // is sent with delay and type 0. Defaults are ±300 for type 0x3308
                                // without the new protocol, otherwise ±400. Upper limits get the
                                // positive value and lower limits the negative one.
                                String temUpLimit3 = tv_temp_h3.getText().toString();
                                // Temperature limits are parsed together with the displayed unit
                                // text. The humidity limits below pass "%RH" instead.
                                double doubleAlarmLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit3, unitStr);
                                loggerConfigDto.setTemUpLimit3(doubleAlarmLimit);
                                String delay = tv_temp_delay_h3.getText().toString();
                                // The delay and type texts go through their own parsers. The type
                                // result later becomes one bit weight of byte 34.
                                int intAlarmDelay = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(StartLoggerActivity3New.this, delay);
                                loggerConfigDto.setTemUpAlarmDelay3(intAlarmDelay);
                                String type = tv_temp_type_h3.getText().toString();
                                int alarmType1 = ConfigAlarmLimitTypeUtil.getIntAlarmType(StartLoggerActivity3New.this, type);
                                loggerConfigDto.setTemUpAlarmType3(alarmType1);
                            } else {
                                // 未勾选时写入默认上下限
                                if (!TextUtils.isEmpty(device.getType()) && device.getType().equals("0x3308") && !device.isNewProtocol()) {
                                    // Default upper limit for an unchecked row. Step 76 still
                                    // sends it, because every slot in the 0x50 block is written.
                                    loggerConfigDto.setTemUpLimit3(300.0);
                                } else {
                                    loggerConfigDto.setTemUpLimit3(400.0);
                                }
                                loggerConfigDto.setTemUpAlarmDelay3(0);
                                loggerConfigDto.setTemUpAlarmType3(0);
                            }
                            // 10. 温度上限2
                            if (cb_temp_h2.isChecked()) {
                                String temUpLimit2 = tv_temp_h2.getText().toString();
                                double doubleAlarmLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit2, unitStr);
                                loggerConfigDto.setTemUpLimit2(doubleAlarmLimit);
                                String delay = tv_temp_delay_h2.getText().toString();
                                int intAlarmDelay = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(StartLoggerActivity3New.this, delay);
                                loggerConfigDto.setTemUpAlarmDelay2(intAlarmDelay);
                                String type = tv_temp_type_h2.getText().toString();
                                int alarmType1 = ConfigAlarmLimitTypeUtil.getIntAlarmType(StartLoggerActivity3New.this, type);
                                loggerConfigDto.setTemUpAlarmType2(alarmType1);
                            } else {
                                if (!TextUtils.isEmpty(device.getType()) && device.getType().equals("0x3308") && !device.isNewProtocol()) {
                                    loggerConfigDto.setTemUpLimit2(300.0);
                                } else {
                                    loggerConfigDto.setTemUpLimit2(400.0);
                                }
                                loggerConfigDto.setTemUpAlarmDelay2(0);
                                loggerConfigDto.setTemUpAlarmType2(0);
                            }
                            // 11. 温度上限1
                            if (cb_temp_h1.isChecked()) {
                                String temUpLimit1 = tv_temp_h1.getText().toString();
                                double doubleAlarmLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit1, unitStr);
                                loggerConfigDto.setTemUpLimit1(doubleAlarmLimit);
                                String delay = tv_temp_delay_h1.getText().toString();
                                int intAlarmDelay = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(StartLoggerActivity3New.this, delay);
                                loggerConfigDto.setTemUpAlarmDelay1(intAlarmDelay);
                                String type = tv_temp_type_h1.getText().toString();
                                int alarmType1 = ConfigAlarmLimitTypeUtil.getIntAlarmType(StartLoggerActivity3New.this, type);
                                loggerConfigDto.setTemUpAlarmType1(alarmType1);
                            } else {
                                if (!TextUtils.isEmpty(device.getType()) && device.getType().equals("0x3308") && !device.isNewProtocol()) {
                                    loggerConfigDto.setTemUpLimit1(300.0);
                                } else {
                                    loggerConfigDto.setTemUpLimit1(400.0);
                                }
                                loggerConfigDto.setTemUpAlarmDelay1(0);
                                loggerConfigDto.setTemUpAlarmType1(0);
                            }
                            // 12. 温度下限1
                            if (cb_temp_l1.isChecked()) {
                                String temLowLimit1 = tv_temp_l1.getText().toString();
                                double doubleAlarmLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temLowLimit1, unitStr);
                                loggerConfigDto.setTemLowLimit1(doubleAlarmLimit);
                                String delay = tv_temp_delay_l1.getText().toString();
                                int intAlarmDelay = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(StartLoggerActivity3New.this, delay);
                                loggerConfigDto.setTemLowAlarmDelay1(intAlarmDelay);
                                String type = tv_temp_type_l1.getText().toString();
                                int alarmType1 = ConfigAlarmLimitTypeUtil.getIntAlarmType(StartLoggerActivity3New.this, type);
                                loggerConfigDto.setTemLowAlarmType1(alarmType1);
                            } else {
                                if (!TextUtils.isEmpty(device.getType()) && device.getType().equals("0x3308") && !device.isNewProtocol()) {
                                    loggerConfigDto.setTemLowLimit1(-300.0);
                                } else {
                                    loggerConfigDto.setTemLowLimit1(-400.0);
                                }
                                loggerConfigDto.setTemLowAlarmDelay1(0);
                                loggerConfigDto.setTemLowAlarmType1(0);
                            }
                            // 13. 温度下限2
                            if (cb_temp_l2.isChecked()) {
                                String temLowLimit2 = tv_temp_l2.getText().toString();
                                double doubleAlarmLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temLowLimit2, unitStr);
                                loggerConfigDto.setTemLowLimit2(doubleAlarmLimit);
                                String delay = tv_temp_delay_l2.getText().toString();
                                int intAlarmDelay = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(StartLoggerActivity3New.this, delay);
                                loggerConfigDto.setTemLowAlarmDelay2(intAlarmDelay);
                                String type = tv_temp_type_l2.getText().toString();
                                int alarmType1 = ConfigAlarmLimitTypeUtil.getIntAlarmType(StartLoggerActivity3New.this, type);
                                loggerConfigDto.setTemLowAlarmType2(alarmType1);
                            } else {
                                if (!TextUtils.isEmpty(device.getType()) && device.getType().equals("0x3308") && !device.isNewProtocol()) {
                                    loggerConfigDto.setTemLowLimit2(-300.0);
                                } else {
                                    loggerConfigDto.setTemLowLimit2(-400.0);
                                }
                                loggerConfigDto.setTemLowAlarmDelay2(0);
                                loggerConfigDto.setTemLowAlarmType2(0);
                            }
                            // 14. 湿度上限1
                            if (cb_hum_h1.isChecked()) {
                                // The humidity upper limit uses the same pattern. Its default also
                                // follows the ±300/±400 rule even though its unit is %RH.
                                String temUpLimit2 = tv_hum_h1.getText().toString();
                                double doubleAlarmLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit2, "%RH");
                                loggerConfigDto.setHumUpLimit1(doubleAlarmLimit);
                                String delay = tv_hum_delay_h1.getText().toString();
                                int intAlarmDelay = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(StartLoggerActivity3New.this, delay);
                                loggerConfigDto.setHumUpAlarmDelay1(intAlarmDelay);
                                String type = tv_hum_type_h1.getText().toString();
                                int alarmType1 = ConfigAlarmLimitTypeUtil.getIntAlarmType(StartLoggerActivity3New.this, type);
                                loggerConfigDto.setHumUpAlarmType1(alarmType1);
                            } else {
                                if (!TextUtils.isEmpty(device.getType()) && device.getType().equals("0x3308") && !device.isNewProtocol()) {
                                    loggerConfigDto.setHumUpLimit1(300.0);
                                } else {
                                    loggerConfigDto.setHumUpLimit1(400.0);
                                }
                                loggerConfigDto.setHumUpAlarmDelay1(0);
                                loggerConfigDto.setHumUpAlarmType1(0);
                            }
                            // 15. 湿度下限1
                            if (cb_hum_l1.isChecked()) {
                                // The humidity lower limit sends its value in slots 2–3 of the
                                // 0x70 block.
                                String temUpLimit2 = tv_hum_l1.getText().toString();
                                double doubleAlarmLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit2, "%RH");
                                loggerConfigDto.setHumLowLimit1(doubleAlarmLimit);
                                String delay = tv_hum_delay_l1.getText().toString();
                                int intAlarmDelay = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(StartLoggerActivity3New.this, delay);
                                loggerConfigDto.setHumLowAlarmDelay1(intAlarmDelay);
                                String type = tv_hum_type_l1.getText().toString();
                                int alarmType1 = ConfigAlarmLimitTypeUtil.getIntAlarmType(StartLoggerActivity3New.this, type);
                                loggerConfigDto.setHumLowAlarmType1(alarmType1);
                            } else {
                                if (!TextUtils.isEmpty(device.getType()) && device.getType().equals("0x3308") && !device.isNewProtocol()) {
                                    loggerConfigDto.setHumLowLimit1(-300.0);
                                } else {
                                    loggerConfigDto.setHumLowLimit1(-400.0);
                                }
                                loggerConfigDto.setHumLowAlarmDelay1(0);
                                loggerConfigDto.setHumLowAlarmType1(0);
                            }
                            final List<BluetoothDevice> connectedDevices = new ArrayList<>();
                            // Connection is decided by looking up the MAC in the manager's list of
                            // connected addresses. A null list counts as not connected.
                            List<String> list = BleConnectionManager.getConnectedDevices();
                            boolean isConnect = list != null && list.contains(device.getMac());

                            if (isConnect) {
                                // Any earlier progress dialog is dismissed before the field is
                                // replaced, so two progress dialogs are never left open.
                                if (setConfigDialog != null && setConfigDialog.isShowing()) {
                                    setConfigDialog.dismiss();
                                }
                                // Determinate progress bar from 0 to configMax that an outside
                                // touch cannot close. Its cancel button is the user's way to stop
                                // the chain.
                                setConfigDialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(StartLoggerActivity3New.this)
                                        .title(R.string.dialog_logger_title_config)
                                        .content(R.string.dialog_logger_content_config)
                                        .progress(false, configMax, true)
                                        .canceledOnTouchOutside(false)
                                        .negativeText(R.string.cancle)
                                        .onNegative(
                                                new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                                                    @Override
                                                    public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, DialogAction which) {
                                                        // Cancel shows connectDialog with a cancel message
                                                        // if it exists, then disconnects. Because activeStop
                                                        // is set, the DEVICE_DISCONNECTED that follows
                                                        // closes the dialogs after one second instead of
                                                        // reconnecting.
                                                        dialog.cancel();
                                                        if (connectDialog != null) {
                                                            connectDialog.setMessage(getString(R.string.toast_logger_cancel_send));
                                                            connectDialog.show();
                                                        }
                                                        BleConnectionManager.disconnect((device.getMac()));
                                                        activeStop = true;
                                                    }
                                                }
                                        )
                                        .show();
                                // First write of the chain: command 0x1d carries the bytes for
                                // addresses 29 and 30. Byte 29 goes back exactly as read. Byte 30
                                // keeps its low seven bits and takes bit 7 from logCycle.
                                byte[] newData = null;
                                byte[] resetData = new byte[]{resetData29, 0};
                                // 循环记录：Data[1]的bit7
                                if (ByteUtils.toUnsignedInt(resetData30) >= 128) {
                                    // Bit 7 merge. If resetData30 already has bit 7 set (unsigned
                                    // ≥ 128), logCycle 1 keeps the byte, and any other value
                                    // clears the bit by subtracting 128, so 0x85 (133) becomes
                                    // 0x05. If bit 7 is clear, logCycle × 128 is added, so 0x05
                                    // with logCycle 1 becomes 0x85.
                                    if (loggerConfigDto.getLogCycle() != 1) {
                                        resetData[1] = ByteUtils.toByte(ByteUtils.toUnsignedInt(resetData30) - 128);
                                    } else {
                                        resetData[1] = resetData30;
                                    }
                                } else {
                                    resetData[1] = ByteUtils.toByte((loggerConfigDto.getLogCycle() * 128 + ByteUtils.toUnsignedInt(resetData30)));
                                }
                                newData = BLEDataParse.generateBleData(0x1d, resetData);
                                // The framed packet is headByte bytes of 0x55 followed by the
                                // generated packet. An n-byte packet becomes n + 6 bytes, or n + 8
                                // for 0xD006. Because of this lead, sendData does not add a second
                                // one.
                                byte[] data = new byte[newData.length + headByte];
                                for (int i = 0; i < headByte; i++) {
                                    data[i] = (byte) 0x55;
                                }
                                for (int i = 0; i < newData.length; i++) {
                                    data[headByte + i] = newData[i];
                                }
                                // The device's acknowledgement for address 29 arrives as
                                // RECEIVE_SET_CONFIG_DATA and triggers the step 29 write.
                                boolean flag = sendData(device.getMac(), data);
                                if (flag) {
                                    setConfigDialog.incrementProgress(10);
                                } else {
                                    // This failure path repeats after every write below. It shows
                                    // a toast only if no disconnect was already intended, cancels
                                    // the progress dialog, marks the stop as intended and drops
                                    // the link. The chain cannot continue afterwards.
                                    if (!activeStop) {
                                        // 接口调用失败直接提示失败
                                        Toast.makeText(StartLoggerActivity3New.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                                    }
                                    // 立即取消
                                    setConfigDialog.cancel();
                                    activeStop = true;
                                    BleConnectionManager.disconnect(device.getMac());
                                }
                            } else {
                                // 建立链接
                                connectDialog = new ProgressDialog(StartLoggerActivity3New.this);
                                // Not connected yet, so a spinner is shown and a connection is
                                // opened. The chain resumes in onConnectionStateChange and
                                // onServicesDiscovered, which read the config before the 0x1d
                                // write.
                                connectDialog.setMessage(getString(R.string.pd_logger_message));
                                connectDialog.setCanceledOnTouchOutside(false);
                                connectDialog.show();
                                BleConnectionManager.connect(device.getMac());
                            }
                        }
                    }
                }
        );

        ll_logger_config_name = (LinearLayout) findViewById(R.id.ll_logger_config_name);
        tv_logger_config_name = (TextView) findViewById(R.id.tv_logger_config_name);
        tv_logger_config_interval = (TextView) findViewById(R.id.tv_logger_config_interval);
        ll_logger_config_duration = (LinearLayout) findViewById(R.id.ll_logger_config_duration);
        tv_logger_config_duration = (TextView) findViewById(R.id.tv_logger_config_duration);
        tv_logger_config_timeZone = (TextView) findViewById(R.id.tv_logger_config_timeZone);
        tv_logger_config_unit = (TextView) findViewById(R.id.tv_logger_config_unit);
        tv_logger_config_password = (TextView) findViewById(R.id.tv_logger_config_password);
        tv_logger_config_startType = (TextView) findViewById(R.id.tv_logger_config_startType);
        ll_logger_config_startDelay = (LinearLayout) findViewById(R.id.ll_logger_config_startDelay);
        tv_logger_config_startDelay = (TextView) findViewById(R.id.tv_logger_config_startDelay);
        ll_logger_config_cycle = (LinearLayout) findViewById(R.id.ll_logger_config_cycle);
        ll_logger_config_mulsw = (LinearLayout) findViewById(R.id.ll_logger_config_mulsw);
        switch_logger_config_cycle = (Switch) findViewById(R.id.switch_logger_config_cycle);
        // Made unclickable so the user cannot change the value here. The same is done for every
        // switch and checkbox below.
        switch_logger_config_cycle.setClickable(false);
        switch_logger_config_mulsw = (Switch) findViewById(R.id.switch_logger_config_mulsw);
        switch_logger_config_mulsw.setClickable(false);
        ll_logger_config_probeType = (LinearLayout) findViewById(R.id.ll_logger_config_probeType);
        tv_logger_config_probeType = (TextView) findViewById(R.id.tv_logger_config_probeType);
        ll_logger_config_alarmType = (LinearLayout) findViewById(R.id.ll_logger_config_alarmType);
        tv_logger_config_alarmType = (TextView) findViewById(R.id.tv_logger_config_alarmType);
        ll_logger_config_alarm = (LinearLayout) findViewById(R.id.ll_logger_config_alarm);
        ll_logger_config_temp_h3 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_h3);
        cb_temp_h3 = (CheckBox) findViewById(R.id.cb_temp_h3);
        cb_temp_h3.setClickable(false);
        tv_temp_h3 = (TextView) findViewById(R.id.tv_temp_h3);
        tv_temp_delay_h3 = (TextView) findViewById(R.id.tv_temp_delay_h3);
        tv_temp_type_h3 = (TextView) findViewById(R.id.tv_temp_type_h3);
        ll_logger_config_temp_h2 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_h2);
        cb_temp_h2 = (CheckBox) findViewById(R.id.cb_temp_h2);
        cb_temp_h2.setClickable(false);
        tv_temp_h2 = (TextView) findViewById(R.id.tv_temp_h2);
        tv_temp_delay_h2 = (TextView) findViewById(R.id.tv_temp_delay_h2);
        tv_temp_type_h2 = (TextView) findViewById(R.id.tv_temp_type_h2);
        ll_logger_config_temp_h1 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_h1);
        cb_temp_h1 = (CheckBox) findViewById(R.id.cb_temp_h1);
        cb_temp_h1.setClickable(false);
        tv_temp_h1 = (TextView) findViewById(R.id.tv_temp_h1);
        tv_temp_delay_h1 = (TextView) findViewById(R.id.tv_temp_delay_h1);
        tv_temp_type_h1 = (TextView) findViewById(R.id.tv_temp_type_h1);
        ll_logger_config_temp_l1 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_l1);
        cb_temp_l1 = (CheckBox) findViewById(R.id.cb_temp_l1);
        cb_temp_l1.setClickable(false);
        tv_temp_l1 = (TextView) findViewById(R.id.tv_temp_l1);
        tv_temp_delay_l1 = (TextView) findViewById(R.id.tv_temp_delay_l1);
        tv_temp_type_l1 = (TextView) findViewById(R.id.tv_temp_type_l1);
        ll_logger_config_temp_l2 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_l2);
        cb_temp_l2 = (CheckBox) findViewById(R.id.cb_temp_l2);
        cb_temp_l2.setClickable(false);
        tv_temp_l2 = (TextView) findViewById(R.id.tv_temp_l2);
        tv_temp_delay_l2 = (TextView) findViewById(R.id.tv_temp_delay_l2);
        tv_temp_type_l2 = (TextView) findViewById(R.id.tv_temp_type_l2);
        // The divider is a plain View and is hidden or shown together with the two humidity rows.
        v_hum_divider = findViewById(R.id.v_hum_divider);
        ll_logger_config_hum_h1 = (LinearLayout) findViewById(R.id.ll_logger_config_hum_h1);
        cb_hum_h1 = (CheckBox) findViewById(R.id.cb_hum_h1);
        cb_hum_h1.setClickable(false);
        tv_hum_h1 = (TextView) findViewById(R.id.tv_hum_h1);
        tv_hum_delay_h1 = (TextView) findViewById(R.id.tv_hum_delay_h1);
        tv_hum_type_h1 = (TextView) findViewById(R.id.tv_hum_type_h1);
        ll_logger_config_hum_l1 = (LinearLayout) findViewById(R.id.ll_logger_config_hum_l1);
        cb_hum_l1 = (CheckBox) findViewById(R.id.cb_hum_l1);
        cb_hum_l1.setClickable(false);
        tv_hum_l1 = (TextView) findViewById(R.id.tv_hum_l1);
        tv_hum_delay_l1 = (TextView) findViewById(R.id.tv_hum_delay_l1);
        tv_hum_type_l1 = (TextView) findViewById(R.id.tv_hum_type_l1);

        ll_logger_config_minMaxType = (LinearLayout) findViewById(R.id.ll_logger_config_minMaxType);
        ll_logger_config_buttonStop = (LinearLayout) findViewById(R.id.ll_logger_config_buttonStop);
        ll_logger_config_alarmSound = (LinearLayout) findViewById(R.id.ll_logger_config_alarmSound);
        ll_logger_config_alarmSound_interval = (LinearLayout) findViewById(R.id.ll_logger_config_alarmSound_interval);
        tv_logger_config_minMaxType = (TextView) findViewById(R.id.tv_logger_config_minMaxType);
        switch_logger_config_buttonStop = (Switch) findViewById(R.id.switch_logger_config_buttonStop);
        switch_logger_config_buttonStop.setClickable(false);
        tv_logger_config_alarmSound = (TextView) findViewById(R.id.tv_logger_config_alarmSound);
        tv_logger_config_alarmSound_interval = (TextView) findViewById(R.id.tv_logger_config_alarmSound_interval);
        tv_alarm_delay_title = (TextView) findViewById(R.id.tv_alarm_delay_title);
        tv_alarm_type_title = (TextView) findViewById(R.id.tv_alarm_type_title);

        ll_logger_config_password = (LinearLayout) findViewById(R.id.ll_logger_config_password);
        ll_logger_config_startType = (LinearLayout) findViewById(R.id.ll_logger_config_startType);

        tv_temp_h1_name = (TextView) findViewById(R.id.tv_temp_h1_name);
        tv_temp_l1_name = (TextView) findViewById(R.id.tv_temp_l1_name);
        tv_hum_h1_name = (TextView) findViewById(R.id.tv_hum_h1_name);
        tv_hum_l1_name = (TextView) findViewById(R.id.tv_hum_l1_name);

        // 开始扫描
        BleConnectionManager.startScan();
    }

    /**
     * Reads the intent extras, sets configMax and headByte, and prepares the screen. initView must
     * run before initData. The type-specific hiding runs after both, so it overrides what initData
     * set: for 0xD006, the h3, h2 and l2 rows stay hidden even in multiple mode.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logger_start3_new);

        Intent intent = getIntent();
        loggerConfig = (LoggerConfig) intent.getSerializableExtra("config");
        device = (LoggerDevice) intent.getSerializableExtra("device");
        // New modules get the higher progress maximum because of their extra name step.
        if (device.isNewModule()) {
            configMax = 130;
        } else {
            configMax = 120;
        }
        initView();
        initData();

        // The probe type row is hidden for every type. For 0xD006 its text is still set in
        // initData and parsed on confirm.
        ll_logger_config_probeType.setVisibility(View.GONE);
        if (device.getType().equals("0xD006")) {
            // 0xD006 uses eight lead bytes. It hides the duration, password, start type and
            // multiple-start rows and the per-limit delay and type columns, while the confirm
            // handler still reads and sends their values.
            headByte = 8;

            ll_logger_config_duration.setVisibility(View.GONE);
            ll_logger_config_password.setVisibility(View.GONE);
            ll_logger_config_startType.setVisibility(View.GONE);
            ll_logger_config_mulsw.setVisibility(View.GONE);

            tv_alarm_delay_title.setVisibility(View.GONE);
            tv_alarm_type_title.setVisibility(View.GONE);

            ll_logger_config_temp_h3.setVisibility(View.GONE);
            ll_logger_config_temp_h2.setVisibility(View.GONE);
            ll_logger_config_temp_l2.setVisibility(View.GONE);
            tv_temp_delay_h1.setVisibility(View.GONE);
            tv_temp_type_h1.setVisibility(View.GONE);
            tv_temp_delay_l1.setVisibility(View.GONE);
            tv_temp_type_l1.setVisibility(View.GONE);
            tv_hum_delay_h1.setVisibility(View.GONE);
            tv_hum_type_h1.setVisibility(View.GONE);
            tv_hum_delay_l1.setVisibility(View.GONE);
            tv_hum_type_l1.setVisibility(View.GONE);
        } else {
            // Other types hide the min/max type, cycle and alarm sound rows. The cycle switch
            // still feeds bit 7 of byte 30.
            ll_logger_config_minMaxType.setVisibility(View.GONE);
            ll_logger_config_cycle.setVisibility(View.GONE);
            ll_logger_config_alarmSound.setVisibility(View.GONE);
        }
    }

    /**
     * Runs each posted message. The RECEIVE_SET_CONFIG_DATA branch is the state machine of the
     * write chain, keyed by the address the device acknowledges. The other branches handle
     * connection state, the config read, the reset reply, rescans and resends.
     */
    @Override
    public void handleCallBack(Message msg) {
        switch (msg.what) {
            case DEVICE_CONNECTED:
                if (connectDialog != null && connectDialog.isShowing()) {
                    connectDialog.dismiss();
                }

                // A successful connection only closes the spinner and resets the reconnect
                // counter. The chain waits for service discovery.
                reConnect = 0;
                break;
            case DEVICE_DISCONNECTED:
                Object device1 = msg.obj;
                BluetoothDevice disconnectDevice = (BluetoothDevice) device1;
                // Any pending resend is dropped, so it is not written once the link is gone.
                mHandler.removeMessages(RESEND_DATA);
                if (!activeStop) {
                    // 被动断开连接，重新连接
                    if (reConnect < 3) {
                        // Unexpected drop: up to three reconnects, while reConnect is 0, 1 and 2.
                        // After the third failed attempt the counter is reset and a toast reports
                        // the failure.
                        String address = disconnectDevice.getAddress();
                        BleConnectionManager.connect(address);
                        reConnect++;
                        if (connectDialog != null) {
                            connectDialog.setMessage(getString(R.string.pd_logger_reconnect));
                        }
                    } else {
                        reConnect = 0;
                        if (connectDialog != null && connectDialog.isShowing()) {
                            connectDialog.dismiss();
                        }
                        Toast.makeText(StartLoggerActivity3New.this, R.string.toast_connect_fail, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // 主动断开连接，延迟1秒后关闭对话框
                    try {
                        // Intended drop: blocks the thread running handleCallBack for one second,
                        // then closes both dialogs.
                        Thread.sleep(1000);
                        if (connectDialog != null && connectDialog.isShowing()) {
                            connectDialog.dismiss();
                        }
                        if (setConfigDialog != null && setConfigDialog.isShowing()) {
                            setConfigDialog.dismiss();
                        }
                        reConnect = 0;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case RECEIVE_SET_CONFIG_DATA:
                Object object = msg.obj;
                if (object != null) {
                    String address = (String) object;
                    Bundle data = msg.getData();
                    if (data == null) {
                        return;
                    }
                    // Notification bytes as copied by onCharacteristicChanged. The StringBuilder
                    // on the next line builds a hex string that nothing reads.
                    byte[] receiveData = data.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                    new StringBuilder().append("generated data -> ").append(ByteUtils.toHex(receiveData));
                    // The parser yields the address the device acknowledged. A null response ends
                    // handling, so the chain waits for another notification.
                    SetConfigResponse setResponse = BLEDataParse.getConfigStatusFromBytes(receiveData, address);
                    if (setResponse == null) {
                        return;
                    }
                    // 发送下一条数据
                    int setIndex = setResponse.getSetIndex();
                    // Each case sends the next block, and that block's command value equals the
                    // index of the case that handles its acknowledgement: 29 → 0x20 (32) → 0x28
                    // (40) → 0x30 (48) or straight to 0x40 (64) → 0x4c (76) → 0x50 (80) → 0x56
                    // (86) → 0x60 (96) → 0x66 (102) → 0x70 (112) → 0x78 (120) → 0x80 (128) →
                    // reset, or → 0x013C (316) → reset. Any other index does nothing.
                    switch (setIndex) {
                        case 29:
                            // Seven bytes for addresses 32 to 38: two packed flag bytes, the alarm
                            // type mask, probe type, time zone, and the read-back bytes 37 and 38.
                            byte[] data32 = new byte[7];
                            // Byte 32: startType in the low bits, buttonStop at weight 8, a
                            // constant 16, logMulSw at 64, and at weight 32 the character at index
                            // 2 of resetData32's binary text read as a digit. For example
                            // startType 1, buttonStop 1, kept 0 and mulSw 0 give 1 + 8 + 16 = 25.
                            data32[0] = (byte) (loggerConfigDto.getStartType() + loggerConfigDto.getButtonStop() * 8 + 16
                                    + ByteUtils.parseInt(ByteUtils.toBinary(resetData32).substring(2, 3), 2) * 32
                                    + loggerConfigDto.getLogMulSw() * 64);
                            int unit = loggerConfigDto.getUnit();
                            int alarmType = loggerConfigDto.getAlarmType();
                            int passwordFlag = loggerConfigDto.getPasswordFlag();
                            int bit1 = ByteUtils.parseInt(ByteUtils.toBinary(resetData33).substring(6, 7), 2);
                            // Byte 33: alarmType × 16 + unit × 8, then two kept characters of
                            // resetData33's binary text (index 5 at weight 4, index 6 at weight
                            // 2), then passwordFlag at weight 1. For example alarmType 1, unit 0,
                            // kept 0 and 0, and flag 1 give 17.
                            data32[1] = ByteUtils.toByte(alarmType * 16 + unit * 8
                                    + ByteUtils.parseInt(ByteUtils.toBinary(resetData33).substring(5, 6), 2) * 4
                                    + bit1 * 2 + passwordFlag);
                            // Byte 34 holds one weight per limit's alarm type. Temperature upper
                            // 3, 2 and 1 use 1, 2 and 4, temperature lower 1 and 2 use 8 and 16,
                            // 32 stays 0, and humidity upper and lower use 64 and 128. With only
                            // temperature upper 1 and humidity lower set to 1, the byte is 4 + 128
                            // = 132.
                            data32[2] = ByteUtils.toByte(loggerConfigDto.getTemUpAlarmType3()
                                    + loggerConfigDto.getTemUpAlarmType2() * 2
                                    + loggerConfigDto.getTemUpAlarmType1() * 4
                                    + loggerConfigDto.getTemLowAlarmType1() * 8
                                    + loggerConfigDto.getTemLowAlarmType2() * 16 + 0
                                    + loggerConfigDto.getHumUpAlarmType1() * 64
                                    + loggerConfigDto.getHumLowAlarmType1() * 128);
                            // Byte 35 keeps the first four characters of resetData35's binary text
                            // as its high nibble and adds probeType below it. For example kept
                            // 0101 (5) and probe 1 give 5 × 16 + 1 = 81.
                            int highBits = ByteUtils.parseInt(ByteUtils.toBinary(resetData35).substring(0, 4), 2);
                            data32[3] = ByteUtils.toByte(loggerConfigDto.getProbeType() + highBits * 16);
                            // Byte 36 is the hour part of the time zone. Bytes 37 and 38 are
                            // written back exactly as they were read.
                            data32[4] = ByteUtils.toByte(loggerConfigDto.getTimeZone());
                            data32[5] = resetData37;
                            data32[6] = resetData38;
                            byte[] newData32 = BLEDataParse.generateBleData(0x20, data32);
                            // This and later writes go out without the lead bytes added here.
                            // sendData adds them only for 0xD006 new modules.
                            boolean flag0 = sendData(address, newData32);
                            if (flag0) {
                                setConfigDialog.incrementProgress(10);
                            } else {
                                if (!activeStop) {
                                    // 接口调用失败直接提示失败
                                    Toast.makeText(StartLoggerActivity3New.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                                }
                                // 立即取消
                                setConfigDialog.cancel();
                                activeStop = true;
                                BleConnectionManager.disconnect(address);
                            }
                            break;
                        case 32:
                            // Clock step. ConfigDateUtil.setTime builds the data from
                            // loggerConfig's time zone text, not from the dto's hour value.
                            byte[] data40 = ConfigDateUtil.setTime(loggerConfig.getTimeZone());
                            byte[] newData40 = BLEDataParse.generateBleData(0x28, data40);
                            boolean flag1 = sendData(address, newData40);
                            if (flag1) {
                                setConfigDialog.incrementProgress(10);
                            } else {
                                if (!activeStop) {
                                    // 接口调用失败直接提示失败
                                    Toast.makeText(StartLoggerActivity3New.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                                }
                                // 立即取消
                                setConfigDialog.cancel();
                                activeStop = true;
                                BleConnectionManager.disconnect(address);
                            }
                            break;
                        case 40:
                            // A timed start writes the start date at 0x30 and waits for its
                            // acknowledgement under index 48. Any other start type skips that
                            // write.
                            if (loggerConfigDto.getStartType() == 2) {
                                // 定时启动时间
                                byte[] data48 = ConfigDateUtil.setTimedStart(loggerConfigDto.getTimedStart());
                                byte[] newData48 = BLEDataParse.generateBleData(0x30, data48);
                                boolean flag2 = sendData(address, newData48);
                                if (flag2) {
                                    setConfigDialog.incrementProgress(10);
                                } else {
                                    if (!activeStop) {
                                        // 接口调用失败直接提示失败
                                        Toast.makeText(StartLoggerActivity3New.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                                    }
                                    // 立即取消
                                    setConfigDialog.cancel();
                                    activeStop = true;
                                    BleConnectionManager.disconnect(address);
                                }
                                break;
                            }
                            // The skipped step still adds its 10 points. With no break, control
                            // then falls into case 48 and sends the delay at once, so each path
                            // sends the 0x40 block once.
                            setConfigDialog.incrementProgress(10);
                            // 非定时启动时直接下发启动延时
                        case 48:
                            // Start delay at 0x40. It is reached from case 48 after a timed-start
                            // acknowledgement, or by fall-through from case 40.
                            byte[] startDelayBytes = ConfigStartDelayUtil.getByteStartDelay(loggerConfigDto.getStartDelay());
                            byte[] newData3 = BLEDataParse.generateBleData(0x40, startDelayBytes);
                            boolean flag3 = sendData(address, newData3);
                            if (flag3) {
                                setConfigDialog.incrementProgress(10);
                            } else {
                                if (!activeStop) {
                                    // 接口调用失败直接提示失败
                                    Toast.makeText(StartLoggerActivity3New.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                                }
                                // 立即取消
                                setConfigDialog.cancel();
                                activeStop = true;
                                BleConnectionManager.disconnect(address);
                            }
                            break;
                        case 64:
                            // Log interval at 0x4c. Its acknowledgement, index 76, starts the
                            // limit blocks.
                            byte[] logIntervalBytes = ConfigIntervalUtil.getByteInterval(loggerConfigDto.getLogInterval());
                            byte[] data4 = BLEDataParse.generateBleData(0x4c, logIntervalBytes);
                            boolean flag4 = sendData(address, data4);
                            if (flag4) {
                                setConfigDialog.incrementProgress(10);
                            } else {
                                if (!activeStop) {
                                    // 接口调用失败直接提示失败
                                    Toast.makeText(StartLoggerActivity3New.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                                }
                                // 立即取消
                                setConfigDialog.cancel();
                                activeStop = true;
                                BleConnectionManager.disconnect(address);
                            }
                            break;
                        case 76:
                            byte[] data5 = null;
                            // The three upper temperature limits, two bytes each, in the order 3,
                            // 2, 1. That gives the six data bytes of 0x50.
                            byte[] temUpLimit3 = ConfigAlarmLimitUtil.getByteAlarmLimit(loggerConfigDto.getTemUpLimit3());
                            byte[] temUpLimit2 = ConfigAlarmLimitUtil.getByteAlarmLimit(loggerConfigDto.getTemUpLimit2());
                            byte[] temUpLimit1 = ConfigAlarmLimitUtil.getByteAlarmLimit(loggerConfigDto.getTemUpLimit1());
                            data5 = new byte[]{temUpLimit3[0], temUpLimit3[1], temUpLimit2[0], temUpLimit2[1], temUpLimit1[0], temUpLimit1[1]};
                            byte[] newData5 = BLEDataParse.generateBleData(0x50, data5);
                            boolean flag5 = sendData(address, newData5);
                            if (flag5) {
                                setConfigDialog.incrementProgress(10);
                            } else {
                                if (!activeStop) {
                                    // 接口调用失败直接提示失败
                                    Toast.makeText(StartLoggerActivity3New.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                                }
                                // 立即取消
                                setConfigDialog.cancel();
                                activeStop = true;
                                BleConnectionManager.disconnect(address);
                            }
                            break;
                        case 80:
                            byte[] newData6 = null;
                            byte[] data6 = null;
                            // Lower limits 1 then 2, two bytes each, at 0x56.
                            byte[] temLowLimit1 = ConfigAlarmLimitUtil.getByteAlarmLimit(loggerConfigDto.getTemLowLimit1());
                            byte[] temLowLimit2 = ConfigAlarmLimitUtil.getByteAlarmLimit(loggerConfigDto.getTemLowLimit2());
                            data6 = new byte[]{temLowLimit1[0], temLowLimit1[1], temLowLimit2[0], temLowLimit2[1]};
                            newData6 = BLEDataParse.generateBleData(0x56, data6);
                            boolean flag6 = sendData(address, newData6);
                            if (flag6) {
                                setConfigDialog.incrementProgress(10);
                            } else {
                                if (!activeStop) {
                                    // 接口调用失败直接提示失败
                                    Toast.makeText(StartLoggerActivity3New.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                                }
                                // 立即取消
                                setConfigDialog.cancel();
                                activeStop = true;
                                BleConnectionManager.disconnect(address);
                            }
                            break;
                        case 86:
                            byte[] newData8 = null;
                            byte[] data8 = null;
                            // Upper temperature delays 3, 2 and 1 as two-byte values at 0x60, in
                            // the same order as the limits.
                            byte[] temUpAlarmDelay3 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(loggerConfigDto.getTemUpAlarmDelay3());
                            byte[] temUpAlarmDelay2 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(loggerConfigDto.getTemUpAlarmDelay2());
                            byte[] temUpAlarmDelay1 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(loggerConfigDto.getTemUpAlarmDelay1());
                            data8 = new byte[]{temUpAlarmDelay3[0], temUpAlarmDelay3[1], temUpAlarmDelay2[0], temUpAlarmDelay2[1], temUpAlarmDelay1[0], temUpAlarmDelay1[1]};
                            newData8 = BLEDataParse.generateBleData(0x60, data8);
                            boolean flag8 = sendData(address, newData8);
                            if (flag8) {
                                setConfigDialog.incrementProgress(10);
                            } else {
                                if (!activeStop) {
                                    // 接口调用失败直接提示失败
                                    Toast.makeText(StartLoggerActivity3New.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                                }
                                // 立即取消
                                setConfigDialog.cancel();
                                activeStop = true;
                                BleConnectionManager.disconnect(address);
                            }
                            break;
                        case 96:
                            byte[] newData9 = null;
                            byte[] data9 = null;
                            // Lower temperature delays 1 and 2 at 0x66.
                            byte[] temLowAlarmDelay1 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(loggerConfigDto.getTemLowAlarmDelay1());
                            byte[] temLowAlarmDelay2 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(loggerConfigDto.getTemLowAlarmDelay2());
                            data9 = new byte[]{temLowAlarmDelay1[0], temLowAlarmDelay1[1], temLowAlarmDelay2[0], temLowAlarmDelay2[1]};
                            newData9 = BLEDataParse.generateBleData(0x66, data9);
                            boolean flag9 = sendData(address, newData9);
                            if (flag9) {
                                setConfigDialog.incrementProgress(10);
                            } else {
                                if (!activeStop) {
                                    // 接口调用失败直接提示失败
                                    Toast.makeText(StartLoggerActivity3New.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                                }
                                // 立即取消
                                setConfigDialog.cancel();
                                activeStop = true;
                                BleConnectionManager.disconnect(address);
                            }
                            break;
                        case 102:
                            byte[] newData7 = null;
                            byte[] data7 = null;
                            // Humidity limits at 0x70, followed by three zero bytes and one merged
                            // byte. The merged byte lands at address 119, which is 0x70 (112) + 7,
                            // matching resetData119.
                            double humUpLimit1 = loggerConfigDto.getHumUpLimit1();
                            double humLowLimit1 = loggerConfigDto.getHumLowLimit1();

                            {
                                byte[] humUpLimit1Bytes = ConfigAlarmLimitUtil.getByteAlarmLimit(humUpLimit1);
                                byte[] humLowLimit1Bytes = ConfigAlarmLimitUtil.getByteAlarmLimit(humLowLimit1);
                                // The address 119 byte keeps characters 5–7 of resetData119's
                                // binary text as its low value and character 0 at weight 128.
                                // minMaxType goes in at weight 8. For example kept 3 and 1 with
                                // minMaxType 2 give 3 + 16 + 128 = 147.
                                int lowBits = ByteUtils.parseInt(ByteUtils.toBinary(resetData119).substring(5, 8), 2);
                                int topBit = ByteUtils.parseInt(ByteUtils.toBinary(resetData119).substring(0, 1), 2);
                                data7 = new byte[]{humUpLimit1Bytes[0], humUpLimit1Bytes[1], humLowLimit1Bytes[0],
                                        humLowLimit1Bytes[1], 0, 0, 0,
                                        ByteUtils.toByte(lowBits + loggerConfigDto.getMinMaxType() * 8 + topBit * 128)};
                            }
                            newData7 = BLEDataParse.generateBleData(0x70, data7);
                            boolean flag7 = sendData(address, newData7);
                            if (flag7) {
                                setConfigDialog.incrementProgress(10);
                            } else {
                                if (!activeStop) {
                                    // 接口调用失败直接提示失败
                                    Toast.makeText(StartLoggerActivity3New.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                                }
                                // 立即取消
                                setConfigDialog.cancel();
                                activeStop = true;
                                BleConnectionManager.disconnect(address);
                            }
                            break;
                        case 112:
                            byte[] newData10 = null;
                            byte[] data10 = null;
                            // Humidity delays, then the alarm sound value, then the sound interval
                            // divided by 5. An interval of 30 is sent as 6.
                            byte[] humUpAlarmDelay1 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(loggerConfigDto.getHumUpAlarmDelay1());
                            byte[] humLowAlarmDelay1 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(loggerConfigDto.getHumLowAlarmDelay1());
                            data10 = new byte[]{humUpAlarmDelay1[0], humUpAlarmDelay1[1], humLowAlarmDelay1[0],
                                    humLowAlarmDelay1[1], ByteUtils.toByte(loggerConfigDto.getAlarmSound()), ByteUtils.toByte(loggerConfigDto.getAlarmSoundInterval() / 5)};
                            newData10 = BLEDataParse.generateBleData(0x78, data10);
                            boolean flag10 = sendData(address, newData10);
                            if (flag10) {
                                setConfigDialog.incrementProgress(10);
                            } else {
                                if (!activeStop) {
                                    // 接口调用失败直接提示失败
                                    Toast.makeText(StartLoggerActivity3New.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                                }
                                // 立即取消
                                setConfigDialog.cancel();
                                activeStop = true;
                                BleConnectionManager.disconnect(address);
                            }
                            break;
                        case 120:
                            byte[] data11 = null;
                            // Password step: when the flag is set, the password text is converted
                            // by ByteUtils.toBytes. Otherwise six zero bytes are sent.
                            byte[] passwordBytes = new byte[]{0, 0, 0, 0, 0, 0};
                            data11 = loggerConfigDto.getPasswordFlag() == 1 ? ByteUtils.toBytes(loggerConfigDto.getPassword()) : passwordBytes;
                            byte[] newData11 = BLEDataParse.generateBleData(0x80, data11);
                            boolean flag11 = sendData(address, newData11);
                            if (flag11) {
                                setConfigDialog.incrementProgress(10);
                            } else {
                                if (!activeStop) {
                                    // 接口调用失败直接提示失败
                                    Toast.makeText(StartLoggerActivity3New.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                                }
                                // 立即取消
                                setConfigDialog.cancel();
                                activeStop = true;
                                BleConnectionManager.disconnect(address);
                            }
                            break;
                        case 128:

                            // Old modules end the chain with reset command 192 and data {2}. Here
                            // the send result only changes the dialog text. The outcome comes from
                            // the 0xC0 reply handled under RECEIVE_RESET_CONFIG.
                            if (!device.isNewModule()) {
                                byte[] newData12 = BLEDataParse.generateBleData(192, new byte[]{2});
                                boolean flag12 = sendData(address, newData12);
                                if (flag12) {
                                    // 重置
                                    setConfigDialog.setContent(R.string.dialog_logger_content_reset);
                                } else {
                                    setConfigDialog.setContent(R.string.dialog_logger_content_reset_fail);
                                    // 立即取消
                                    setConfigDialog.cancel();
                                }
                            } else {
                                //edit name
                                String name = loggerConfigDto.getDeviceName();
                                // New modules write the name at 0x013C (316), using the serial
                                // when the name text is empty. getBytes() encodes it with the
                                // platform's default charset.
                                name = TextUtils.isEmpty(name) ? device.getSerial() : name;
                                byte[] newData12 = BLEDataParse.generateBleData(0x013C, name.getBytes());
                                boolean flag12 = sendData(address, newData12);
                                if (flag12) {
                                    setConfigDialog.incrementProgress(10);
                                } else {
                                    if (!activeStop) {
                                        // 接口调用失败直接提示失败
                                        Toast.makeText(StartLoggerActivity3New.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                                    }
                                    // 立即取消
                                    setConfigDialog.cancel();
                                    activeStop = true;
                                    BleConnectionManager.disconnect(address);
                                }
                            }
                            break;
                        case 316:
                            try {
                                // After the name is acknowledged, waits two seconds on the
                                // handler's thread, then sends the same reset command. An
                                // interrupt is rethrown as a RuntimeException.
                                Thread.sleep(2000L);

                                byte[] newData12 = BLEDataParse.generateBleData(192, new byte[]{2});
                                boolean flag12 = sendData(address, newData12);
                                if (flag12) {
                                    setConfigDialog.setContent(R.string.dialog_logger_content_reset);
                                } else {
                                    setConfigDialog.setContent(R.string.dialog_logger_content_reset_fail);
                                    // 立即取消
                                    setConfigDialog.cancel();
                                }
                            } catch (InterruptedException e) {
                                throw new RuntimeException(e);
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            // Reset reply. Only extended command 0x02 is acted on, and it cancels the progress
            // dialog either way. On success the disconnect is marked as intended,
            // LoggerMainActivity is opened with CLEAR_TOP, and this activity finishes. On failure
            // only a toast is shown.
            case RECEIVE_RESET_CONFIG:
                Object object1 = msg.obj;
                if (object1 != null) {
                    String address = (String) object1;
                    Bundle data1 = msg.getData();
                    if (data1 == null) {
                        return;
                    }
                    byte[] receiveData = data1.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                    new StringBuilder().append("generated data -> ").append(ByteUtils.toHex(receiveData));
                    SetConfigResponse setResponse = BLEDataParse.getConfigStatusFromBytes(receiveData, address);
                    if (setResponse == null) {
                        return;
                    }
                    int extenedCommand = setResponse.getExtenedCommand();
                    // 解析结果
                    if (extenedCommand == 0x02) {
                        // 取消对话框
                        setConfigDialog.cancel();
                        // The result flag comes from the parsed reply. A false result leaves the
                        // link open and the activity in place.
                        boolean result = setResponse.isResult();
                        if (result) {
                            activeStop = true;
                            BleConnectionManager.disconnect(address);
                            Toast.makeText(mContext, R.string.toast_logger_config_sync_ok, Toast.LENGTH_SHORT).show();
                            Intent mainIntent = new Intent(mContext, LoggerMainActivity.class);
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(mainIntent);
                            finish();
                        } else {
                            Toast.makeText(StartLoggerActivity3New.this, R.string.dialog_logger_content_reset_fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            // Services are ready, or for 0xD006 the MTU has changed. Closes the spinner, opens a
            // fresh progress dialog, and asks the device for its config with command 0x03 and data
            // {0x00, 0x1d}.
            case DEVICE_SERVICES_DISCOVERED:
                Object device2 = msg.obj;
                BluetoothDevice notifyDevice = (BluetoothDevice) device2;

                if (connectDialog != null && connectDialog.isShowing()) {
                    connectDialog.dismiss();
                }
                // From here on activeStop is true. A later drop takes the intended branch of
                // DEVICE_DISCONNECTED with no reconnect, and send failures close without a toast.
                activeStop = true;
                if (setConfigDialog != null && setConfigDialog.isShowing()) {
                    setConfigDialog.dismiss();
                }
                setConfigDialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(StartLoggerActivity3New.this)
                        .title(R.string.dialog_logger_title_config)
                        .content(R.string.dialog_logger_content_config)
                        .progress(false, configMax, true)
                        .canceledOnTouchOutside(false)
                        .negativeText(R.string.label_cancel)
                        .onNegative(
                                new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, DialogAction which) {
                                        dialog.cancel();
                                        if (connectDialog != null) {
                                            connectDialog.setMessage(getString(R.string.toast_logger_cancel_send));
                                            connectDialog.show();
                                        }
                                        // This cancel targets the discovered device's address
                                        // carried in the message, not the device field.
                                        BleConnectionManager.disconnect((notifyDevice.getAddress()));
                                        activeStop = true;
                                    }
                                }
                        )
                        .show();

                // 读取配置
                byte[] newData = BLEDataParse.generateBleData(0x03, new byte[]{0x00, 0x1d});
                {
                    // The read request gets the same lead bytes as the first write. A successful
                    // send adds no progress; the reply drives the next step.
                    byte[] data = new byte[newData.length + headByte];
                    for (int i = 0; i < headByte; i++) {
                        data[i] = (byte) 0x55;
                    }
                    for (int i = 0; i < newData.length; i++) {
                        data[headByte + i] = newData[i];
                    }
                    boolean flag8 = sendData(notifyDevice.getAddress(), data);
                    if (flag8) {
                    } else {
                        if (!activeStop) {
                            // 接口调用失败直接提示失败
                            Toast.makeText(StartLoggerActivity3New.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                        }
                        // 立即取消
                        setConfigDialog.cancel();
                        activeStop = true;
                        BleConnectionManager.disconnect(notifyDevice.getAddress());
                    }
                }
                break;
            // Read reply. The config block starts at byte 11 and must hold 120 bytes, so anything
            // shorter than 131 bytes is ignored and the chain stops there.
            case RECEIVE_READ_CONFIG_DATA:
                Object object3 = msg.obj;
                if (object3 != null) {
                    String address = (String) object3;
                    Bundle data3 = msg.getData();
                    if (data3 == null) {
                        return;
                    }
                    byte[] receiveData = data3.getByteArray(MSG_EXTRA_RECEIVE_DATA);

                    if (receiveData == null || receiveData.length < 11 + 120) {
                        return;
                    }
                    // validData[i] is the byte at config address 29 + i. The kept bytes saved
                    // below let the later writes merge their bits.
                    byte[] validData = new byte[120];
                    for (int i = 0; i < 120; i++) {
                        validData[i] = receiveData[i + 11];
                    }
                    // 回写 29 交互指令
                    resetData29 = validData[0];
                    resetData30 = validData[1];
                    resetData32 = validData[3];
                    resetData33 = validData[4];
                    resetData35 = validData[6];
                    resetData36 = validData[7];
                    resetData37 = validData[8];
                    resetData38 = validData[9];
                    resetData119 = validData[90];
                    // Same 0x1d first write as the connected path of the confirm handler, now
                    // built from freshly read bytes. Its acknowledgement starts the step 29 write.
                    byte[] data1dData = new byte[]{resetData29, 0};
                    // 循环记录：Data[1]的bit7
                    if (ByteUtils.toUnsignedInt(resetData30) >= 128) {
                        // Same bit 7 merge of byte 30 as in the confirm handler, with the same
                        // example: 0x85 and logCycle 0 give 0x05.
                        if (loggerConfigDto.getLogCycle() != 1) {
                            data1dData[1] = ByteUtils.toByte(ByteUtils.toUnsignedInt(resetData30) - 128);
                        } else {
                            data1dData[1] = resetData30;
                        }
                    } else {
                        data1dData[1] = ByteUtils.toByte((loggerConfigDto.getLogCycle() * 128 + ByteUtils.toUnsignedInt(resetData30)));
                    }

                    byte[] newData1d = BLEDataParse.generateBleData(0x1d, data1dData);
                    byte[] data1d = new byte[newData1d.length + headByte];
                    for (int i = 0; i < headByte; i++) {
                        data1d[i] = (byte) 0x55;
                    }
                    for (int i = 0; i < newData1d.length; i++) {
                        data1d[headByte + i] = newData1d[i];
                    }

                    // A failure here ends the chain before any numbered step has run.
                    boolean flag8 = sendData(address, data1d);
                    if (flag8) {
                        setConfigDialog.incrementProgress(10);
                    } else {
                        if (!activeStop) {
                            // 接口调用失败直接提示失败
                            Toast.makeText(StartLoggerActivity3New.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                        }
                        // 立即取消
                        setConfigDialog.cancel();
                        activeStop = true;
                        BleConnectionManager.disconnect(address);
                    }
                }
                break;
            // Rescan loop. onLeScanStoped posts this after 400 ms, so scanning restarts each time
            // it stops while the activity handles messages.
            case MESSAGE_RESCAN:
                // 扫描结束后重新扫描
                BleConnectionManager.startScan();
                break;
            // Resends a stored 0xD006 packet to the device's MAC through sendData, which applies
            // its usual framing again.
            case RESEND_DATA:
                byte[] resendData = (byte[]) msg.obj;
                sendData(device.getMac(), resendData);
                break;
            default:
                break;
        }
    }

    /**
     * While the connect spinner is showing, back cancels the connection instead of leaving. It
     * dismisses the spinner and, when the manager's service exists, closes all GATT links and
     * marks the stop as intended. Otherwise the activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (connectDialog != null && connectDialog.isShowing()) {
            connectDialog.dismiss();
            if (BleConnectionManager.service != null) {
                BleConnectionManager.service.closeAllGatts();
                activeStop = true;
                reConnect = 0;
            }
        } else {
            finish();
        }
    }

    /**
     * Closes any open dialog and, when the manager's service exists, every GATT link it holds, so
     * no connection outlives the screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (connectDialog != null && connectDialog.isShowing()) {
            connectDialog.dismiss();
        }
        if (setConfigDialog != null && setConfigDialog.isShowing()) {
            setConfigDialog.dismiss();
        }
        if (BleConnectionManager.service != null) {
            BleConnectionManager.service.closeAllGatts();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onLeScanStarted() {
    }

    /**
     * When scanning ends, a restart is scheduled 400 ms later via MESSAGE_RESCAN.
     */
    @Override
    public void onLeScanStoped() {
        mHandler.sendEmptyMessageDelayed(MESSAGE_RESCAN, 400);
    }

    /**
     * Only advertisements from the target MAC are parsed, and their work status feeds the confirm
     * check. Parse exceptions are swallowed and keep the previous status.
     */
    @Override
    public void onLeScan(BluetoothDevice bluetoothDevice, int i, byte[] bytes) {
        String address = bluetoothDevice.getAddress();
        if (device != null && device.getMac().equals(address)) {
            try {
                LoggerDevice loggerDevice = ParseScanRecordUtil.getDevice(address, bytes);
                deviceStatus = loggerDevice.getWorkStatus();

            } catch (Exception e) {
                e.toString();

            }

        }
    }

    /**
     * Ignored unless the activity is in the foreground. Disconnected (0) and connected (2) are
     * posted with a one-second delay. Connecting (1) is ignored.
     */
    @Override
    public void onConnectionStateChange(BluetoothDevice device, int newState) {
        if (!ActivityUtil.isForeground(this)) {
            return;
        }
        // 0：已断开，1：连接中，2：已连接
        if (newState == 0) {
            Message message = new Message();
            message.what = DEVICE_DISCONNECTED;
            message.obj = device;
            mHandler.sendMessageDelayed(message, 1000);
        } else if (newState == 1) {

        } else if (newState == 2) {
            Message message = new Message();
            message.what = DEVICE_CONNECTED;
            message.obj = device;
            mHandler.sendMessageDelayed(message, 1000);
        }
    }

    /**
     * For 0xD006 this only requests an MTU of 512 and leaves the next step to onMtuChanged. Other
     * types enable notifications now and post DEVICE_SERVICES_DISCOVERED after 400 ms.
     */
    @Override
    public void onServicesDiscovered(BluetoothDevice device, int state) {
        if (!ActivityUtil.isForeground(this)) {
            return;
        }

        String address = device.getAddress();
        if (this.device != null && this.device.getType().equals("0xD006")) {
            // 设置mtu
            BleConnectionManager.service.requestMtu(address, 512);
        } else {
            // 启动通知
            BleConnectionManager.enableNotify((address), (BleUuids.dataService.getUuid().toString()),
                    (BleUuids.notifyChar.getUuid().toString()));
            Message message = new Message();
            message.what = DEVICE_SERVICES_DISCOVERED;
            message.obj = device;
            mHandler.sendMessageDelayed(message, 400);
        }
    }

    /**
     * Routes notifications by byte 4: 0x03 is a read reply, 0x04 a set acknowledgement, and 0xC0
     * with byte 5 equal to 0x02 a reset reply. Anything else is dropped. The bytes travel in a
     * Bundle, with the sender's address as msg.obj.
     */
    @Override
    public void onCharacteristicChanged(String address, byte[] receiveData) {
        new StringBuilder().append("onCharacteristicChanged called ,address:").append(address).append(",receiveData:").append(ByteUtils.toHex(receiveData));
        // Any notification cancels a pending resend, even when the activity is not in the
        // foreground and the rest is skipped.
        mHandler.removeMessages(RESEND_DATA);
        if (!ActivityUtil.isForeground(this)) {
            return;
        }
        // Byte 4 is read below, so replies shorter than five bytes are dropped.
        if (receiveData == null || receiveData.length < 5) {
            return;
        }
        Message msg = new Message();
        // A single Message is filled in only by the branch that matches. An unmatched notification
        // is never sent.
        if (receiveData[4] == 0x03) {
            // 读取配置
            msg.what = RECEIVE_READ_CONFIG_DATA;
            msg.obj = address;
            Bundle data = new Bundle();
            data.putByteArray(MSG_EXTRA_RECEIVE_DATA, receiveData);
            msg.setData(data);
            mHandler.sendMessage(msg);
        } else if (receiveData[4] == 0x04) {
            // 设置配置
            msg.what = RECEIVE_SET_CONFIG_DATA;
            msg.obj = address;
            Bundle data = new Bundle();
            data.putByteArray(MSG_EXTRA_RECEIVE_DATA, receiveData);
            msg.setData(data);
            mHandler.sendMessage(msg);
        } else if (receiveData[4] == ((byte) 0xC0)
                && receiveData.length > 5 && receiveData[5] == 0x02) {
            // 重置配置
            msg.what = RECEIVE_RESET_CONFIG;
            msg.obj = address;
            Bundle data = new Bundle();
            data.putByteArray(MSG_EXTRA_RECEIVE_DATA, receiveData);
            msg.setData(data);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Continues the 0xD006 setup after the MTU request: enables notifications and posts
     * DEVICE_SERVICES_DISCOVERED after 400 ms. The status and mtu values are not checked.
     */
    @Override
    public void onMtuChanged(BluetoothDevice device, int status, int mtu) {
        if (!ActivityUtil.isForeground(this)) {
            return;
        }
        String address = device.getAddress();

        if (this.device.getType().equals("0xD006")) {
            // 启动通知
            BleConnectionManager.enableNotify((address), (BleUuids.dataService.getUuid().toString()),
                    (BleUuids.notifyChar.getUuid().toString()));
            Message message = new Message();
            message.what = DEVICE_SERVICES_DISCOVERED;
            message.obj = device;
            mHandler.sendMessageDelayed(message, 400);
        }

    }

    @Override
    public void retrieveConnectedDevices() {
    }

    /**
     * Writes one packet to the write characteristic and returns whether the writes were accepted.
     * New modules send it in one write, and 0xD006 new-module packets without the lead bytes are
     * framed first and scheduled for a resend. Old modules split it into 20-byte chunks.
     */
    private boolean sendData(String address, byte[] receiveData) {
        String receiveHexData = ByteUtils.toHex(receiveData);

        if (device.isNewModule()) {
            // 新版本可以一次传完
            if (device.getType().equals("0xD006") && !receiveHexData.startsWith("55")) {
                // A packet whose hex text does not start with 55 gets headByte 0x55 bytes in
                // front. Packets already framed by the callers take the plain write below.
                byte[] data = new byte[receiveData.length + headByte];
                for (int i = 0; i < headByte; i++) {
                    data[i] = (byte) 0x55;
                }
                for (int i = 0; i < receiveData.length; i++) {
                    data[headByte + i] = receiveData[i];
                }
                boolean flag = BleConnectionManager.write((address),
                        (BleUuids.dataService.getUuid().toString()), (BleUuids.writeChar.getUuid().toString()),
                        data);
                if (flag) {
                    // 延迟后再发送一次不带前导字节的数据
                    Message msg = new Message();
                    // The raw packet is stored for RESEND_DATA. The handler passes it back through
                    // sendData, which frames it again and schedules another resend. While writes
                    // succeed, this repeats every second until a notification or a disconnect
                    // removes the message.
                    msg.what = RESEND_DATA;
                    msg.obj = receiveData;

                    mHandler.sendMessageDelayed(msg, RESEND_DATA_DELAY);
                }
                return flag;
            } else {
                // Other new modules, and packets that already start with the lead bytes, go out in
                // a single write regardless of length.
                boolean flag = BleConnectionManager.write((address),
                        (BleUuids.dataService.getUuid().toString()), (BleUuids.writeChar.getUuid().toString()),
                        receiveData);
                return flag;
            }
        } else {
            // 分包发送
            for (int i = 0; i < receiveData.length; i += BLE_SEND_MAX_LEN) {
                // Chunking example: a 45-byte packet is written as bytes 0–19, 20–39 and 40–44.
                // The first refused write returns false and skips the rest. An empty packet writes
                // nothing and returns true.
                int index = i + BLE_SEND_MAX_LEN;
                if (index < receiveData.length) {
                    byte[] validData = Arrays.copyOfRange(receiveData, i, index);
                    boolean flag = BleConnectionManager.write((address),
                            (BleUuids.dataService.getUuid().toString()), (BleUuids.writeChar.getUuid().toString()),
                            validData);
                    if (flag) {
                        continue;
                    } else {
                        return false;
                    }
                } else {
                    byte[] validData = Arrays.copyOfRange(receiveData, i, receiveData.length);
                    boolean flag = BleConnectionManager.write((address),
                            (BleUuids.dataService.getUuid().toString()), (BleUuids.writeChar.getUuid().toString()),
                            validData);
                    if (flag) {
                        continue;
                    } else {
                        return false;
                    }
                }
            }
            return true;
        }
    }
}
