/*
 * Lets the user edit a data logger's settings, which are first loaded from the LoggerStopData in
 * the intent, then patches them into the raw configuration bytes also passed in and writes those
 * bytes to the device over Bluetooth LE. Confirming runs getParamDataDtoFlag, which checks the
 * form and fills a LoggerConfigDto, and prepareParamData then copies that DTO into configData at
 * fixed offsets. If the logger is not yet connected, the connect, service discovery, MTU and
 * notify callbacks lead to DEVICE_SERVICES_DISCOVERED, which starts the transfer. sendParamData
 * sends the first 128-byte chunk, each acknowledgement makes handleCallBack send the next, and the
 * reply to a final 0xc0 command closes the screen with RESULT_OK.
 */
package com.torritro.f.ch.bleLogger.main.activity;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.base.BLEDataParse;
import com.torritro.f.ch.bleLogger.base.BaseBTActivity;
import com.torritro.f.ch.bleLogger.config.model.LoggerConfigDto;
import com.torritro.f.ch.bleLogger.config.model.SetConfigResponse;
import com.torritro.f.ch.bleLogger.main.model.LoggerDevice;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.bleLogger.utils.ActivityUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigAlarmLimitUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigAlarmSoundIntervalUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigAlarmSoundUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigDateUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigIntervalUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigLimitAlarmDelayUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigProbeTypeUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigTimeZoneUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigUnitUtil;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.BleConnectionCallback;
import unnamed.BleConnectionManager;
import unnamed.BleCharacteristicCallback;
import unnamed.BleGattCallback;
import unnamed.BleScanCallback;
import unnamed.BleDataCallback;
import unnamed.BleUuids;
import unnamed.ByteUtils;
import com.afollestad.materialdialogs.DialogAction;

/**
 * Each Bluetooth callback implemented here checks that the activity is in the foreground and posts
 * a Message to mHandler. All dialog updates, retries and follow-up writes therefore happen in
 * handleCallBack, in the order the messages are queued.
 */
public class StartLoggerActivityDR230 extends BaseBTActivity implements BleDataCallback, BleGattCallback, BleScanCallback,BleConnectionCallback,BleCharacteristicCallback {

    /**
     * ButterKnife.bind in onCreate fills these views. Each ll_ row is the clickable row that opens
     * a picker, and each tv_ view holds the displayed text that getParamDataDtoFlag later parses
     * back into numbers. The text a picker writes must therefore stay in a form the Config*Util
     * parsers accept.
     */
    @BindView(R.id.ll_logger_config_unit)
    public LinearLayout ll_logger_config_unit;
    @BindView(R.id.tv_logger_config_unit)
    public TextView tv_logger_config_unit;
    @BindView(R.id.ll_logger_config_timeZone)
    public LinearLayout ll_logger_config_timeZone;
    @BindView(R.id.tv_logger_config_timeZone)
    public TextView tv_logger_config_timeZone;
    @BindView(R.id.ll_logger_config_interval)
    public LinearLayout ll_logger_config_interval;
    @BindView(R.id.tv_logger_config_interval)
    public TextView tv_logger_config_interval;
    @BindView(R.id.ll_logger_config_probeType)
    public LinearLayout ll_logger_config_probeType;
    @BindView(R.id.tv_logger_config_probeType)
    public TextView tv_logger_config_probeType;

    @BindView(R.id.ll_logger_config_alarmSound)
    public LinearLayout ll_logger_config_alarmSound;
    @BindView(R.id.tv_logger_config_alarmSound)
    public TextView tv_logger_config_alarmSound;

    @BindView(R.id.ll_logger_config_alarmSound_interval)
    public LinearLayout ll_logger_config_alarmSound_interval;
    @BindView(R.id.tv_logger_config_alarmSound_interval)
    public TextView tv_logger_config_alarmSound_interval;

    @BindView(R.id.ll_alarm_ch1)
    public LinearLayout ll_alarm_ch1;
    @BindView(R.id.ll_ch1_alarm_temp_upper_limit)
    public LinearLayout ll_ch1_alarm_temp_upper_limit;
    @BindView(R.id.tv_ch1_alarm_temp_upper_limit)
    public TextView tv_ch1_alarm_temp_upper_limit;
    @BindView(R.id.ll_ch1_alarm_temp_upper_limit_delay)
    public LinearLayout ll_ch1_alarm_temp_upper_limit_delay;
    @BindView(R.id.tv_ch1_alarm_temp_upper_limit_delay)
    public TextView tv_ch1_alarm_temp_upper_limit_delay;
    @BindView(R.id.ll_ch1_alarm_temp_lower_limit)
    public LinearLayout ll_ch1_alarm_temp_lower_limit;
    @BindView(R.id.tv_ch1_alarm_temp_lower_limit)
    public TextView tv_ch1_alarm_temp_lower_limit;
    @BindView(R.id.ll_ch1_alarm_temp_lower_limit_delay)
    public LinearLayout ll_ch1_alarm_temp_lower_limit_delay;
    @BindView(R.id.tv_ch1_alarm_temp_lower_limit_delay)
    public TextView tv_ch1_alarm_temp_lower_limit_delay;
    @BindView(R.id.ll_ch1_alarm_temp_comp)
    public LinearLayout ll_ch1_alarm_temp_comp;
    @BindView(R.id.tv_ch1_alarm_temp_comp)
    public TextView tv_ch1_alarm_temp_comp;

    @BindView(R.id.ll_ch1_alarm_hum_upper_limit)
    public LinearLayout ll_ch1_alarm_hum_upper_limit;
    @BindView(R.id.tv_ch1_alarm_hum_upper_limit)
    public TextView tv_ch1_alarm_hum_upper_limit;
    @BindView(R.id.ll_ch1_alarm_hum_upper_limit_delay)
    public LinearLayout ll_ch1_alarm_hum_upper_limit_delay;
    @BindView(R.id.tv_ch1_alarm_hum_upper_limit_delay)
    public TextView tv_ch1_alarm_hum_upper_limit_delay;

    @BindView(R.id.ll_ch1_alarm_hum_lower_limit)
    public LinearLayout ll_ch1_alarm_hum_lower_limit;
    @BindView(R.id.tv_ch1_alarm_hum_lower_limit)
    public TextView tv_ch1_alarm_hum_lower_limit;
    @BindView(R.id.ll_ch1_alarm_hum_lower_limit_delay)
    public LinearLayout ll_ch1_alarm_hum_lower_limit_delay;
    @BindView(R.id.tv_ch1_alarm_hum_lower_limit_delay)
    public TextView tv_ch1_alarm_hum_lower_limit_delay;
    @BindView(R.id.ll_ch1_alarm_hum_comp)
    public LinearLayout ll_ch1_alarm_hum_comp;
    @BindView(R.id.tv_ch1_alarm_hum_comp)
    public TextView tv_ch1_alarm_hum_comp;

    /**
     * Shown when initData finds probe type 5, or when the probe-type text equals
     * R.string.double_th_probe. The second-channel values are parsed and written to the device
     * only when the selected numeric probe code is 5.
     */
    @BindView(R.id.ll_alarm_ch2)
    public LinearLayout ll_alarm_ch2;
    @BindView(R.id.ll_ch2_alarm_temp_upper_limit)
    public LinearLayout ll_ch2_alarm_temp_upper_limit;
    @BindView(R.id.tv_ch2_alarm_temp_upper_limit)
    public TextView tv_ch2_alarm_temp_upper_limit;
    @BindView(R.id.ll_ch2_alarm_temp_upper_limit_delay)
    public LinearLayout ll_ch2_alarm_temp_upper_limit_delay;
    @BindView(R.id.tv_ch2_alarm_temp_upper_limit_delay)
    public TextView tv_ch2_alarm_temp_upper_limit_delay;
    @BindView(R.id.ll_ch2_alarm_temp_lower_limit)
    public LinearLayout ll_ch2_alarm_temp_lower_limit;
    @BindView(R.id.tv_ch2_alarm_temp_lower_limit)
    public TextView tv_ch2_alarm_temp_lower_limit;
    @BindView(R.id.ll_ch2_alarm_temp_lower_limit_delay)
    public LinearLayout ll_ch2_alarm_temp_lower_limit_delay;
    @BindView(R.id.tv_ch2_alarm_temp_lower_limit_delay)
    public TextView tv_ch2_alarm_temp_lower_limit_delay;
    @BindView(R.id.ll_ch2_alarm_temp_comp)
    public LinearLayout ll_ch2_alarm_temp_comp;
    @BindView(R.id.tv_ch2_alarm_temp_comp)
    public TextView tv_ch2_alarm_temp_comp;

    @BindView(R.id.ll_ch2_alarm_hum_upper_limit)
    public LinearLayout ll_ch2_alarm_hum_upper_limit;
    @BindView(R.id.tv_ch2_alarm_hum_upper_limit)
    public TextView tv_ch2_alarm_hum_upper_limit;
    @BindView(R.id.ll_ch2_alarm_hum_upper_limit_delay)
    public LinearLayout ll_ch2_alarm_hum_upper_limit_delay;
    @BindView(R.id.tv_ch2_alarm_hum_upper_limit_delay)
    public TextView tv_ch2_alarm_hum_upper_limit_delay;

    @BindView(R.id.ll_ch2_alarm_hum_lower_limit)
    public LinearLayout ll_ch2_alarm_hum_lower_limit;
    @BindView(R.id.tv_ch2_alarm_hum_lower_limit)
    public TextView tv_ch2_alarm_hum_lower_limit;
    @BindView(R.id.ll_ch2_alarm_hum_lower_limit_delay)
    public LinearLayout ll_ch2_alarm_hum_lower_limit_delay;
    @BindView(R.id.tv_ch2_alarm_hum_lower_limit_delay)
    public TextView tv_ch2_alarm_hum_lower_limit_delay;
    @BindView(R.id.ll_ch2_alarm_hum_comp)
    public LinearLayout ll_ch2_alarm_hum_comp;
    @BindView(R.id.tv_ch2_alarm_hum_comp)
    public TextView tv_ch2_alarm_hum_comp;

    /**
     * Title bar whose right-hand text button is the confirm action that initView wires to
     * validation and sending.
     */
    @BindView(R.id.mNav)
    public NavigationBar mNav;
    public final String LOG_TAG = getClass().getSimpleName();
    /**
     * Rebuilt from scratch on every getParamDataDtoFlag call. prepareParamData reads it, so it is
     * only meaningful after that call has returned true.
     */
    private LoggerConfigDto loggerConfigDto;
    /**
     * Raw configuration image taken from the intent. prepareParamData overwrites the edited fields
     * in place, and every other byte goes back to the device as received. The chunking in
     * handleCallBack reads up to index 443 (three 128-byte chunks plus 60), so the array must be
     * at least 444 bytes long.
     */
    private byte[] configData;
    /**
     * Supplies the MAC used for connecting and the device type used to build the probe-type
     * choices.
     */
    private LoggerDevice device;
    /**
     * Source of the initial form values and of the protocol version used to encode the alarm
     * sound. The RESEND_DATA case also takes its address from here rather than from mac.
     */
    private LoggerStopData loggerStopData;
    /**
     * Choices for the single-value pickers. onCreate replaces these empty initial lists with
     * resource arrays and helper lists.
     */
    private List<CharSequence> timeZoneList = new ArrayList<>();
    private List<CharSequence> unitList = new ArrayList<>();
    private List<CharSequence> probeTypeList = new ArrayList<>();
    private List<CharSequence> alarmSoundList = new ArrayList<>();
    private List<CharSequence> alarmSoundIntervalList = new ArrayList<>();
    /**
     * Shown while connecting, and again after the user cancels a transfer. It is created only when
     * the confirm button has to connect first, so it can still be null in the other paths; that is
     * why every use checks for null.
     */
    private ProgressDialog connectDialog;
    /**
     * Progress dialog for the chunked write, advanced by handleCallBack on each acknowledgement.
     * It is rebuilt before each transfer, and the chunk handlers use it without a null check, so a
     * transfer must start from one of the two places that build it.
     */
    private MaterialDialog setConfigDialog;

    /**
     * Integer parts offered for temperature limits. onCreate fills -196..150, and the unit watcher
     * replaces that with -40..80 for ℃ or -40..176 for any other unit.
     */
    private final ArrayList<String> limitTempData = new ArrayList<>();
    /**
     * Integer parts 0..99 for humidity limits.
     */
    private final ArrayList<String> limitHumData = new ArrayList<>();
    /**
     * Single decimal digit 0..9, shared by every limit and compensation picker as the fractional
     * column.
     */
    private final ArrayList<String> limitData = new ArrayList<>();

    /**
     * Hour (00..24), minute (00..59) and second (00, 10 .. 50) columns for the alarm-delay
     * pickers, each padded to two characters in onCreate.
     */
    private final ArrayList<String> hourList = new ArrayList<>();
    private final ArrayList<String> minuteList = new ArrayList<>();
    private final ArrayList<String> secondList = new ArrayList<>();

    /**
     * Sign column and magnitude columns for the compensation pickers: temperature 0..10 and
     * humidity 0..20, each followed by a digit from limitData.
     */
    private final ArrayList<String> symbolDataList = new ArrayList<>();
    private final ArrayList<String> compTemDataList = new ArrayList<>();
    private final ArrayList<String> compHumDataList = new ArrayList<>();


    /**
     * Address from the intent's LoggerDevice. It is used to check the connection, to connect and
     * disconnect, and to send the first chunk.
     */
    private String mac;
    /**
     * When true, the next DEVICE_DISCONNECTED counts as expected: the dialogs close and no
     * reconnect is tried. It is set on cancel, on a failed write, on back press, and as soon as a
     * transfer starts after setup. Nothing in this class sets it back to false.
     */
    private boolean activeStop = false;
    /**
     * Counts reconnect attempts after unexpected disconnects. With the check reConnect < 3,
     * retries happen at counts 0, 1 and 2, so three in total. DEVICE_CONNECTED resets it.
     */
    private int reConnect = 0;
    private int deviceStatus = 0;


    /**
     * Number of zero bytes placed in front of the first chunk only. The later chunks in
     * handleCallBack are sent without this prefix.
     */
    private int headByte = 6;
    /**
     * Set once the confirm button passes validation. DEVICE_SERVICES_DISCOVERED starts a transfer
     * only while it is true, so completing setup before any confirm writes nothing.
     */
    private boolean setConfig = false;

    /**
     * Swaps the unit symbol inside an already formatted value without converting the number: with
     * tempUnit "℉", "25.0℃" becomes "25.0℉". If the text holds ℃, only ℃ is replaced; otherwise
     * every ℉ is replaced. Text with neither symbol stays as it is.
     */
    private void changeTempUnit(String tempUnit, TextView textView) {
        String oldText = textView.getText().toString();
        String newUnit = tempUnit;
        String newText = "";
        if (oldText.contains("℃")) {
            newText = oldText.replace("℃", newUnit);
        } else {
            newText = oldText.replace("℉", newUnit);
        }
        textView.setText(newText);
    }

    /**
     * Parses every displayed value into a new LoggerConfigDto. At the first broken rule it shows a
     * toast and returns false. The rules are: the interval must parse above zero, and on each
     * channel the temperature and humidity lower limits must be below their upper limits. A false
     * return can leave the DTO half filled, which does no harm because nothing reads it until a
     * call returns true.
     */
    private boolean getParamDataDtoFlag() {
        loggerConfigDto = new LoggerConfigDto();
        String timeInterval = tv_logger_config_interval.getText().toString();
        // ConfigIntervalUtil turns the displayed interval into an integer. Zero or less is refused
        // before any other field is read.
        int logInterval = ConfigIntervalUtil.getIntIntervalNFC(mActivity, timeInterval);
        if (ConfigIntervalUtil.getIntIntervalNFC(mContext, timeInterval) <= 0) {
            Toast.makeText(mContext, R.string.toast_logger_interval, Toast.LENGTH_SHORT).show();
            return false;
        }
        loggerConfigDto.setLogInterval(logInterval);
        String strTimeZone = tv_logger_config_timeZone.getText().toString();
        int timeZone = ConfigTimeZoneUtil.getIntTimezone(strTimeZone);
        loggerConfigDto.setTimeZone(timeZone);

        String strUnit = tv_logger_config_unit.getText().toString();
        int temperatureUnit = ConfigUnitUtil.getIntUnit(strUnit);
        loggerConfigDto.setUnit(temperatureUnit);

        String strProbeType = tv_logger_config_probeType.getText().toString();
        // This numeric probe code later decides whether the second-channel fields are read here
        // and written in prepareParamData.
        int strIntProbeType = ConfigProbeTypeUtil.getIntProbeType(mContext, strProbeType);
        loggerConfigDto.setProbeType(strIntProbeType);

        String strAlarmSound = tv_logger_config_alarmSound.getText().toString();
        // Integer.parseInt throws NumberFormatException if the stored protocol version is not a
        // plain integer, and nothing here catches it.
        int intAlarmSound = ConfigAlarmSoundUtil.getIntAlarmSound(mContext, strAlarmSound,Integer.parseInt(loggerStopData.getProtocolVersion()));
        loggerConfigDto.setAlarmSound(intAlarmSound);

        // A disabled alarm sound forces the interval to 0, so the hidden interval row's leftover
        // text is never parsed.
        if (strAlarmSound.equals(getString(R.string.logger_export_cycle_disable))) {
            loggerConfigDto.setAlarmSoundInterval(0);
        } else {
            String strAlarmSoundInterval = tv_logger_config_alarmSound_interval.getText().toString();
            int intAlarmSoundInterval = ConfigAlarmSoundIntervalUtil.getIntAlarmSoundInterval(mContext, strAlarmSoundInterval);
            loggerConfigDto.setAlarmSoundInterval(intAlarmSoundInterval);
        }
        ////////////////////// 通道1 上限温度警报 开始//////////////////////////////////
        String strCh1TemperatureUp = tv_ch1_alarm_temp_upper_limit.getText().toString();
        // The unit string read above is passed with every temperature value on both channels, so
        // each limit comparison below uses values parsed against the same unit.
        double dTemperatureUp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(strCh1TemperatureUp, strUnit);
        loggerConfigDto.setTemUpLimit1(dTemperatureUp);
        String delayTemperatureUp = tv_ch1_alarm_temp_upper_limit_delay.getText().toString();
        // ConfigLimitAlarmDelayUtil turns the delay text written by the hour, minute and second
        // picker into one integer.
        int iDelayTemperatureUp = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(mContext, delayTemperatureUp);
        loggerConfigDto.setTemUpAlarmDelay1(iDelayTemperatureUp);
        ////////////////////// 通道1 上限温度警报 结束//////////////////////////////////

        ////////////////////// 通道1 下限温度警报 开始//////////////////////////////////
        String strCh1TemperatureLow = tv_ch1_alarm_temp_lower_limit.getText().toString();
        double dTemperatureLow = ConfigAlarmLimitUtil.getDoubleAlarmLimit(strCh1TemperatureLow, strUnit);
        loggerConfigDto.setTemLowLimit1(dTemperatureLow);

        String delayTemperatureLow = tv_ch1_alarm_temp_lower_limit_delay.getText().toString();
        int iDelayTemperatureLow = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(mContext, delayTemperatureLow);
        loggerConfigDto.setTemLowAlarmDelay1(iDelayTemperatureLow);
        ////////////////////// 通道1 下限温度警报 结束//////////////////////////////////

        if (dTemperatureLow >= dTemperatureUp) {
            // Reached when the low limit is greater than or equal to the high limit, so equal
            // limits such as 30 and 30 are refused too.
            Toast.makeText(mContext, R.string.toast_logger_set_temp_limit, Toast.LENGTH_SHORT).show();
            return false;
        }

        ////////////////////// 通道1 温度补偿 开始//////////////////////////////////
        String strCh1TemperatureComp = tv_ch1_alarm_temp_comp.getText().toString();
        // Only the "+" from the sign column is removed. A "-" is left in the text, so the sign
        // reaches the parser.
        if (strCh1TemperatureComp.contains("+")) {
            strCh1TemperatureComp = strCh1TemperatureComp.replace("+", "");
        }
        double dCh1TemperatureComp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(strCh1TemperatureComp, strUnit);
        loggerConfigDto.setCh1TempComp(dCh1TemperatureComp);
        ////////////////////// 通道1 温度补偿 结束//////////////////////////////////


        //////////////////////  通道1 湿度设置 开始//////////////////////////////////
        String strHumidityUp = tv_ch1_alarm_hum_upper_limit.getText().toString();
        // Humidity values are parsed with the fixed suffix "%RH", the same suffix the humidity
        // pickers are given.
        double dHumidityUp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(strHumidityUp, "%RH");
        loggerConfigDto.setHumUpLimit1(dHumidityUp);
        String delayHumidityUp = tv_ch1_alarm_hum_upper_limit_delay.getText().toString();
        int iDelayHumidityUp = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(mContext, delayHumidityUp);
        loggerConfigDto.setHumUpAlarmDelay1(iDelayHumidityUp);
        ////////////////////// 通道1 湿度上限警报 结束//////////////////////////////////

        ////////////////////// 通道1 湿度下限警报 开始//////////////////////////////////
        String strHumidityLow = tv_ch1_alarm_hum_lower_limit.getText().toString();
        double dHumidityLow = ConfigAlarmLimitUtil.getDoubleAlarmLimit(strHumidityLow, "%RH");
        loggerConfigDto.setHumLowLimit1(dHumidityLow);

        String delayHumidityLow = tv_ch1_alarm_hum_lower_limit_delay.getText().toString();
        int iDelayHumidityLow = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(mContext, delayHumidityLow);
        loggerConfigDto.setHumLowAlarmDelay1(iDelayHumidityLow);
        ////////////////////// 通道1 湿度下限警报 结束//////////////////////////////////

        if (dHumidityLow >= dHumidityUp) {
            Toast.makeText(mContext, R.string.toast_logger_set_hum_limit, Toast.LENGTH_SHORT).show();
            return false;
        }

        ////////////////////// 通道1 湿度补偿 开始//////////////////////////////////
        String strCh1HumidityComp = tv_ch1_alarm_hum_comp.getText().toString();
        if (strCh1HumidityComp.contains("+")) {
            strCh1HumidityComp = strCh1HumidityComp.replace("+", "");
        }
        double dCh1HumidityComp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(strCh1HumidityComp, "%RH");
        loggerConfigDto.setCh1HumComp(dCh1HumidityComp);
        ////////////////////// 通道1 湿度补偿 结束//////////////////////////////////


        if (strIntProbeType == 5) {
            ////////////////////// 通道2 上限温度警报 开始//////////////////////////////////
            String strCh2TemperatureUp = tv_ch2_alarm_temp_upper_limit.getText().toString();
            // Second-channel values are read only for probe code 5. For any other code these
            // setters are skipped, and prepareParamData does not write the matching bytes either.
            double dCh2TemperatureUp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(strCh2TemperatureUp, strUnit);
            loggerConfigDto.setCh2TempUpperLimit(dCh2TemperatureUp);
            String delayCh2TemperatureUp = tv_ch2_alarm_temp_upper_limit_delay.getText().toString();
            int iDelayCh2TemperatureUp = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(mContext, delayCh2TemperatureUp);
            loggerConfigDto.setCh2TempUpperLimitDelay(iDelayCh2TemperatureUp);
            ////////////////////// 通道2 上限温度警报 结束//////////////////////////////////

            ////////////////////// 通道2 下限温度警报 开始//////////////////////////////////
            String strCh2TemperatureLow = tv_ch2_alarm_temp_lower_limit.getText().toString();
            double dCh2TemperatureLow = ConfigAlarmLimitUtil.getDoubleAlarmLimit(strCh2TemperatureLow, strUnit);
            loggerConfigDto.setCh2TempLowerLimit(dCh2TemperatureLow);

            String delayCh2TemperatureLow = tv_ch2_alarm_temp_lower_limit_delay.getText().toString();
            int iDelayCh2TemperatureLow = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(mContext, delayCh2TemperatureLow);
            loggerConfigDto.setCh2TempLowerLimitDelay(iDelayCh2TemperatureLow);
            ////////////////////// 通道2 下限温度警报 结束//////////////////////////////////

            if (dCh2TemperatureLow >= dCh2TemperatureUp) {
                Toast.makeText(mContext, R.string.toast_logger_set_temp_limit, Toast.LENGTH_SHORT).show();
                return false;
            }

            ////////////////////// 通道2 温度补偿 开始//////////////////////////////////
            String strCh2TemperatureComp = tv_ch2_alarm_temp_comp.getText().toString();
            if (strCh2TemperatureComp.contains("+")) {
                strCh2TemperatureComp = strCh2TemperatureComp.replace("+", "");
            }
            double dCh2TemperatureComp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(strCh2TemperatureComp, strUnit);
            loggerConfigDto.setCh2TempComp(dCh2TemperatureComp);
            ////////////////////// 通道2 温度补偿 结束//////////////////////////////////


            //////////////////////  通道2 湿度上限警报 开始//////////////////////////////////
            String strCh2HumidityUp = tv_ch2_alarm_hum_upper_limit.getText().toString();
            double dCh2HumidityUp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(strCh2HumidityUp, "%RH");
            loggerConfigDto.setCh2HumUpperLimit(dCh2HumidityUp);
            String delayCh2HumidityUp = tv_ch2_alarm_hum_upper_limit_delay.getText().toString();
            int iDelayCh2HumidityUp = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(mContext, delayCh2HumidityUp);
            loggerConfigDto.setCh2HumUpperLimitDelay(iDelayCh2HumidityUp);
            ////////////////////// 通道2 湿度上限警报 结束//////////////////////////////////

            ////////////////////// 通道2 湿度下限警报 开始//////////////////////////////////
            String strCh2HumidityLow = tv_ch2_alarm_hum_lower_limit.getText().toString();
            double dCh2HumidityLow = ConfigAlarmLimitUtil.getDoubleAlarmLimit(strCh2HumidityLow, "%RH");
            loggerConfigDto.setCh2HumLowerLimit(dCh2HumidityLow);
            String delayCh2HumidityLow = tv_ch2_alarm_hum_lower_limit_delay.getText().toString();
            int iDelayCh2HumidityLow = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(mContext, delayCh2HumidityLow);
            loggerConfigDto.setCh2HumLowerLimitDelay(iDelayCh2HumidityLow);
            ////////////////////// 通道2 湿度下限警报 结束//////////////////////////////////

            if (dCh2HumidityLow >= dCh2HumidityUp) {
                Toast.makeText(mContext, R.string.toast_logger_set_hum_limit, Toast.LENGTH_SHORT).show();
                return false;
            }


            ////////////////////// 通道2 湿度补偿 开始//////////////////////////////////
            String strCh2HumidityComp = tv_ch2_alarm_hum_comp.getText().toString();
            if (strCh2HumidityComp.contains("+")) {
                strCh2HumidityComp = strCh2HumidityComp.replace("+", "");
            }

            double dCh2HumidityComp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(strCh2HumidityComp, "%RH");
            loggerConfigDto.setCh2HumComp(dCh2HumidityComp);
            ////////////////////// 通道2 湿度补偿 结束//////////////////////////////////
        }


        // Reaching here means every check passed and the DTO holds every field that
        // prepareParamData reads for the chosen probe code.
        return true;
    }

    /**
     * Attaches a picker to each first-channel row. Limit rows use a two-column picker (integer
     * part, one decimal digit) and read the unit at click time, so a unit change takes effect
     * without re-registering. Delay rows use the hour, minute and second columns, and compensation
     * rows use sign, magnitude and digit.
     */
    private void initCH1AlarmView() {

        ll_ch1_alarm_temp_upper_limit.setOnClickListener(new View.OnClickListener() {
                                                             @Override
                                                             public void onClick(View v) {
                                                                 String unit = tv_logger_config_unit.getText().toString();
                                                                 // limitTempData is read when the picker opens, so it
                                                                 // offers whatever range the unit watcher built most
                                                                 // recently.
                                                                 PickerUtils.onDoublePicker(mActivity, tv_ch1_alarm_temp_upper_limit, limitTempData, limitData, ".", unit);
                                                             }
                                                         }
        );


        ll_ch1_alarm_temp_upper_limit_delay.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onTriplePicker(mActivity, tv_ch1_alarm_temp_upper_limit_delay, hourList, minuteList, secondList, getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));

            }
        }
        );

        ll_ch1_alarm_temp_lower_limit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String unit = tv_logger_config_unit.getText().toString();
                PickerUtils.onDoublePicker(mActivity, tv_ch1_alarm_temp_lower_limit, limitTempData, limitData, ".", unit);
            }
        }
        );

        ll_ch1_alarm_temp_lower_limit_delay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onTriplePicker(mActivity, tv_ch1_alarm_temp_lower_limit_delay, hourList, minuteList, secondList, getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        }
        );

        ll_ch1_alarm_temp_comp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String unit = tv_logger_config_unit.getText().toString();
                PickerUtils.onTriplePicker2(mActivity, tv_ch1_alarm_temp_comp, symbolDataList, compTemDataList, limitData, unit);
            }
        }
        );

        ll_ch1_alarm_hum_upper_limit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Humidity limits take 0..99 as the integer part and the fixed %RH suffix.
                PickerUtils.onDoublePicker(mActivity, tv_ch1_alarm_hum_upper_limit, limitHumData, limitData, ".", "%RH");
            }
        }
        );

        ll_ch1_alarm_hum_upper_limit_delay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onTriplePicker(mActivity, tv_ch1_alarm_hum_upper_limit_delay, hourList, minuteList, secondList, getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        }
        );

        ll_ch1_alarm_hum_lower_limit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDoublePicker(mActivity, tv_ch1_alarm_hum_lower_limit, limitHumData, limitData, ".", "%RH");
            }
        }
        );

        ll_ch1_alarm_hum_lower_limit_delay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onTriplePicker(mActivity, tv_ch1_alarm_hum_lower_limit_delay, hourList, minuteList, secondList, getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        }
        );
        ll_ch1_alarm_hum_comp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onTriplePicker2(mActivity, tv_ch1_alarm_hum_comp, symbolDataList, compHumDataList, limitData, "%RH");
            }
        });

    }

    /**
     * Same picker wiring as initCH1AlarmView, bound to the second-channel views. These rows take
     * clicks only while ll_alarm_ch2 is visible.
     */
    private void initCH2AlarmView() {

        ll_ch2_alarm_temp_upper_limit.setOnClickListener(new View.OnClickListener() {
                                                             @Override
                                                             public void onClick(View v) {
                                                                 String unit = tv_logger_config_unit.getText().toString();
                                                                 PickerUtils.onDoublePicker(mActivity, tv_ch2_alarm_temp_upper_limit, limitTempData, limitData, ".", unit);
                                                             }
                                                         }
        );


        ll_ch2_alarm_temp_upper_limit_delay.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onTriplePicker(mActivity, tv_ch2_alarm_temp_upper_limit_delay, hourList, minuteList, secondList, getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));

            }
        }
        );

        ll_ch2_alarm_temp_lower_limit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String unit = tv_logger_config_unit.getText().toString();
                PickerUtils.onDoublePicker(mActivity, tv_ch2_alarm_temp_lower_limit, limitTempData, limitData, ".", unit);
            }
        }
        );

        ll_ch2_alarm_temp_lower_limit_delay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onTriplePicker(mActivity, tv_ch2_alarm_temp_lower_limit_delay, hourList, minuteList, secondList, getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        }
        );

        ll_ch2_alarm_temp_comp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String unit = tv_logger_config_unit.getText().toString();
                PickerUtils.onTriplePicker2(mActivity, tv_ch2_alarm_temp_comp, symbolDataList, compTemDataList, limitData, unit);
            }
        }
        );

        ll_ch2_alarm_hum_upper_limit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDoublePicker(mActivity, tv_ch2_alarm_hum_upper_limit, limitHumData, limitData, ".", "%RH");
            }
        }
        );

        ll_ch2_alarm_hum_upper_limit_delay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onTriplePicker(mActivity, tv_ch2_alarm_hum_upper_limit_delay, hourList, minuteList, secondList, getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        }
        );

        ll_ch2_alarm_hum_lower_limit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDoublePicker(mActivity, tv_ch2_alarm_hum_lower_limit, limitHumData, limitData, ".", "%RH");
            }
        }
        );

        ll_ch2_alarm_hum_lower_limit_delay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onTriplePicker(mActivity, tv_ch2_alarm_hum_lower_limit_delay, hourList, minuteList, secondList, getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        }
        );
        ll_ch2_alarm_hum_comp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onTriplePicker2(mActivity, tv_ch2_alarm_hum_comp, symbolDataList, compHumDataList, limitData, "%RH");
            }
        });

    }




    /**
     * Copies the stored values into the form. It must run after initView, because each setText
     * here fires a watcher that initView installed. Setting the unit rebuilds limitTempData,
     * setting the alarm sound shows or hides its interval row, and setting the probe text toggles
     * the second channel before the check below sets it again.
     */
    private void initData() {

        // Set before the temperature fields, so the unit watcher's relabelling runs before those
        // fields get their loaded text.
        tv_logger_config_unit.setText(loggerStopData.getUnit());
        tv_logger_config_timeZone.setText(loggerStopData.getTimeZone());
        tv_logger_config_interval.setText(loggerStopData.getLoggerInterval());
        tv_logger_config_probeType.setText(ConfigProbeTypeUtil.getStrProbeType(mContext, loggerStopData.getProbeType()));
        tv_logger_config_alarmSound.setText(loggerStopData.getAlarmSound());

        // The interval text is loaded only when the sound is enabled. When the sound is disabled,
        // the row is hidden and getParamDataDtoFlag ignores its text.
        if (loggerStopData.getAlarmSound().equals(getString(R.string.logger_export_cycle_disable))) {
            ll_logger_config_alarmSound_interval.setVisibility(View.GONE);
        } else {
            tv_logger_config_alarmSound_interval.setText(loggerStopData.getAlarmSoundInterval());
        }

        tv_ch1_alarm_temp_upper_limit.setText(loggerStopData.getHigh1TempLimit());
        tv_ch1_alarm_temp_upper_limit_delay.setText(loggerStopData.getHigh1TempLimitDelay());

        tv_ch1_alarm_temp_lower_limit.setText(loggerStopData.getLow1TempLimit());

        tv_ch1_alarm_temp_lower_limit_delay.setText(loggerStopData.getLow1TempLimitDelay());

        tv_ch1_alarm_hum_upper_limit.setText(loggerStopData.getHigh1HumLimit());
        tv_ch1_alarm_hum_upper_limit_delay.setText(loggerStopData.getHigh1HumLimitDelay());
        tv_ch1_alarm_hum_lower_limit.setText(loggerStopData.getLow1HumLimit());
        tv_ch1_alarm_hum_lower_limit_delay.setText(loggerStopData.getLow1HumLimitDelay());
        tv_ch1_alarm_temp_comp.setText(loggerStopData.getCh1TempCompStr());
        tv_ch1_alarm_hum_comp.setText(loggerStopData.getCh1HumCompStr());

        // Visibility follows the numeric probe type and overrides what the probe-type watcher did
        // when the text was set above.
        if (loggerStopData.getProbeType() == 5) {
            ll_alarm_ch2.setVisibility(View.VISIBLE);
        } else {
            ll_alarm_ch2.setVisibility(View.GONE);
        }

        // Second-channel fields are filled even while hidden, so changing the probe type later
        // shows the stored values rather than blanks.
        tv_ch2_alarm_temp_upper_limit.setText(loggerStopData.getCh2TempUpperLimit());
        tv_ch2_alarm_temp_upper_limit_delay.setText(loggerStopData.getCh2TempUpperLimitDelay());

        tv_ch2_alarm_temp_lower_limit.setText(loggerStopData.getCh2TempLowerLimit());
        tv_ch2_alarm_temp_lower_limit_delay.setText(loggerStopData.getCh2TempLowerLimitDelay());


        tv_ch2_alarm_hum_upper_limit.setText(loggerStopData.getCh2HumUpperLimit());
        tv_ch2_alarm_hum_upper_limit_delay.setText(loggerStopData.getCh2HumUpperLimitDelay());
        tv_ch2_alarm_hum_lower_limit.setText(loggerStopData.getCh2HumLowerLimit());
        tv_ch2_alarm_hum_lower_limit_delay.setText(loggerStopData.getCh2HumLowerLimitDelay());
        tv_ch2_alarm_temp_comp.setText(loggerStopData.getCh2TempCompStr());
        tv_ch2_alarm_hum_comp.setText(loggerStopData.getCh2HumCompStr());

    }


    /**
     * Installs every listener: the confirm action, the pickers for the general settings, and three
     * text watchers that keep the form consistent. It ends with BleConnectionManager.init(), which
     * runs before any confirm click can call connect or writeData.
     */
    private void initView() {
        mNav.setTitleString(getString(R.string.logger_data_config));
        mNav.setBtnText(getString(R.string.label_confirm) + "  ");
        mNav.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing is sent unless validation fills loggerConfigDto, which prepareParamData
                // depends on.
                if (getParamDataDtoFlag()) {
                    setConfig = true;
                    List<String> mConnectdAddrs = new ArrayList<>();
                    // If the logger is already connected, the transfer starts at once. Otherwise
                    // the connect path below reaches DEVICE_SERVICES_DISCOVERED, and that handler
                    // starts it.
                    List<String> connectedAddrs = BleConnectionManager.getConnectedAddresses();
                    if (connectedAddrs != null && connectedAddrs.contains(mac)) {
                        // Any earlier progress dialog is closed before the field is replaced, so
                        // the chunk handlers update the dialog that is on screen.
                        if (setConfigDialog!=null && setConfigDialog.isShowing()){
                            setConfigDialog.dismiss();
                        }

                        setConfigDialog = new MaterialDialog.Builder(mActivity)
                                .title(R.string.dialog_logger_title_config)
                                .content(R.string.dialog_logger_content_config)
                                .progress(false, 100, true)
                                .canceledOnTouchOutside(false)
                                .negativeText(R.string.label_cancel)
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    // Cancelling disconnects and marks the stop as deliberate, so
                                    // the resulting DEVICE_DISCONNECTED closes the dialogs instead
                                    // of reconnecting.
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        dialog.cancel();
                                        if (connectDialog != null) {
                                            connectDialog.setMessage(getString(R.string.toast_logger_cancel_send));
                                            connectDialog.show();
                                        }

                                        BleConnectionManager.disconnect(mac);
                                        activeStop = true;
                                    }
                                }).show();

                        // The dialog must exist before this call, because a failed first write
                        // cancels it.
                        sendParamData();
                    }else {

                        // First connection attempt. reConnect restarts at 0 so the disconnect
                        // handler has its full three retries.
                        connectDialog = new ProgressDialog(mActivity);
                        connectDialog.setMessage(getString(R.string.pd_logger_message));
                        connectDialog.setCanceledOnTouchOutside(false);
                        connectDialog.show();
                        reConnect = 0;
                        BleConnectionManager.connect(mac);
                    }

                }
            }
        });

        ll_logger_config_unit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(mActivity, tv_logger_config_unit, unitList);
            }
        });

        ll_logger_config_timeZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(mActivity, tv_logger_config_timeZone, timeZoneList);
            }
        });

        ll_logger_config_interval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recovers the current hours and minutes by taking the two characters just before
                // the hour label and the two just before the minute label: "01<hour>30<minute>"
                // gives 1 and 30. The text must hold two characters before each label. If a label
                // is missing, indexOf returns -1, the start becomes -3 and substring throws.
                String strInterval = tv_logger_config_interval.getText().toString();
                int hourstart = strInterval.indexOf(StartLoggerActivityDR230.this.getString(R.string.logger_hour)) - 2;
                int hourend = strInterval.indexOf(StartLoggerActivityDR230.this.getString(R.string.logger_hour));
                String stHour = strInterval.substring(hourstart, hourend);
                int firstIntH = 0;
                // A leading zero is dropped by reading only the second character, so "07" gives 7.
                if (stHour.substring(0, 1).equals("0")) {
                    firstIntH = Integer.parseInt(stHour.substring(1, 2));
                } else {
                    firstIntH = Integer.parseInt(stHour.substring(0, 2));
                }

                int minuteStart = strInterval.indexOf(StartLoggerActivityDR230.this.getString(R.string.logger_minute)) - 2;
                int minuteEnd = strInterval.indexOf(StartLoggerActivityDR230.this.getString(R.string.logger_minute));
                String stMinute = strInterval.substring(minuteStart, minuteEnd);
                int firstIntM = 0;
                if (stMinute.substring(0, 1).equals("0")) {
                    firstIntM = Integer.parseInt(stMinute.substring(1, 2));
                } else {
                    firstIntM = Integer.parseInt(stMinute.substring(0, 2));
                }

                // The picked text replaces the interval field as it is, and getParamDataDtoFlag
                // parses it on confirm.
                PickerUtils.onTimePicker(mActivity, firstIntH, firstIntM, getString(R.string.logger_hour), getString(R.string.logger_minute), 1, 2, new PickerUtils.MyPickClickListener() {
                    @Override
                    public void onPickClick(String result) {
                        tv_logger_config_interval.setText(result);
                    }
                });
            }
        });

        ll_logger_config_probeType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(mActivity, tv_logger_config_probeType, probeTypeList);
            }
        });

        // When the unit text changes, all six temperature fields are relabelled and the integer
        // range for temperature limits is rebuilt.
        tv_logger_config_unit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String tempUnit = s.toString();
                changeTempUnit(tempUnit, tv_ch1_alarm_temp_upper_limit);
                changeTempUnit(tempUnit, tv_ch1_alarm_temp_lower_limit);
                changeTempUnit(tempUnit, tv_ch1_alarm_temp_comp);

                changeTempUnit(tempUnit, tv_ch2_alarm_temp_upper_limit);
                changeTempUnit(tempUnit, tv_ch2_alarm_temp_lower_limit);
                changeTempUnit(tempUnit, tv_ch2_alarm_temp_comp);


                // Exactly "℃" gives -40..80 (121 entries), and any other text gives -40..176 (217
                // entries). Numbers already shown are only relabelled, not converted or clamped to
                // the new range.
                if (tempUnit.equals("℃")) {
                    limitTempData.clear();
                    for (int i = -40; i <= 80; i++) {
                        limitTempData.add("" + i);
                    }
                } else {
                    limitTempData.clear();
                    for (int i = -40; i <= 176; i++) {
                        limitTempData.add("" + i);
                    }
                }
            }
        });


        ll_logger_config_alarmSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(mActivity, tv_logger_config_alarmSound, alarmSoundList);
            }
        });

        // Shows the interval row only while the alarm sound is anything other than the disable
        // text. It also runs when initData sets the loaded sound.
        tv_logger_config_alarmSound.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String tempUnit = s.toString();
                if (tempUnit.equals(getString(R.string.logger_export_cycle_disable))) {
                    ll_logger_config_alarmSound_interval.setVisibility(View.GONE);
                } else {
                    ll_logger_config_alarmSound_interval.setVisibility(View.VISIBLE);
                }
            }
        });

        // Hidden by default. Because initView runs first, the setText in initData makes the
        // alarm-sound watcher show the row again when a sound is set.
        ll_logger_config_alarmSound_interval.setVisibility(View.GONE);
        ll_logger_config_alarmSound_interval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(mActivity, tv_logger_config_alarmSound_interval, alarmSoundIntervalList);
            }
        });

        // Toggles the second channel when the probe text changes. This check compares display
        // text, whereas getParamDataDtoFlag and prepareParamData test the numeric code 5.
        tv_logger_config_probeType.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if (str.equals(mContext.getString(R.string.double_th_probe))) {
                    ll_alarm_ch2.setVisibility(View.VISIBLE);
                } else {
                    ll_alarm_ch2.setVisibility(View.GONE);
                }
            }
        });

        initCH1AlarmView();
        initCH2AlarmView();
        BleConnectionManager.init();
    }

    /**
     * Writes loggerConfigDto into configData at fixed byte offsets, so call it only after
     * getParamDataDtoFlag has returned true. Bytes 33 and 35 are rebuilt from bit fields and keep
     * part of their current contents. Second-channel bytes 414..435 are written only for probe
     * code 5; otherwise they stay as the device sent them.
     */
    private void prepareParamData() {

        ///////////////////////////////////day/////////////////////////////////
        int unit = loggerConfigDto.getUnit();
        // Three single-bit values are read from the characters at positions 7, 6 and 5 of byte
        // 33's binary string. They are written back with the unit at weight 8 and 160 for the high
        // bits. Example: unit 1, u3month 0, month 1, year 0 gives 160 + 0 + 2 + 0 + 8 = 170.
        int year = ByteUtils.parseBinary(ByteUtils.toBinaryString(configData[33]).substring(7, 8), 2);
        int month = ByteUtils.parseBinary(ByteUtils.toBinaryString(configData[33]).substring(6, 7), 2);
        int u3month = ByteUtils.parseBinary(ByteUtils.toBinaryString(configData[33]).substring(5, 6), 2);

        int dayData = 160 + u3month * 4 + month * 2 + year + unit * 8;
        configData[33] = ByteUtils.toByte(dayData);

        ///////////////////////////////////probe type/////////////////////////////////
        int probeType = loggerConfigDto.getProbeType();
        // The first four characters of byte 35's binary string are kept as the upper nibble (times
        // 16), and the probe code fills the lower nibble. Example: alarmSpeed 3 and probe 5 give
        // 48 + 5 = 53. A probe code above 15 would carry into the upper nibble.
        int alarmSpeed = ByteUtils.parseBinary(ByteUtils.toBinaryString(configData[35]).substring(0, 4), 2);

        int probeData = probeType + alarmSpeed * 16;
        configData[35] = ByteUtils.toByte(probeData);

        ///////////////////////////////////time zone/////////////////////////////////
        int timeZone = loggerConfigDto.getTimeZone();
        // The time-zone index from the DTO is stored as a single byte.
        configData[36] = ByteUtils.toByte(timeZone);

        //////////////////////////////////////时间///////////////////////////
        String text = tv_logger_config_timeZone.getText().toString();
        // The time block is generated from the time-zone text and copied from offset 40 onward,
        // for as many bytes as the helper returns.
        byte[] timeBytes = ConfigDateUtil.setTime(text);
        System.arraycopy(timeBytes, 0, configData, 40, timeBytes.length);

        ///////////////////////////////////logger interval/////////////////////////////////
        int logInterval = loggerConfigDto.getLogInterval();
        byte[] logIntervalByte = ConfigIntervalUtil.getByteInterval(logInterval);
        // Two-byte fields are copied in the order the helpers return them; this class does not
        // choose the byte order.
        configData[76] = logIntervalByte[0];
        configData[77] = logIntervalByte[1];

        ///////////////////////////////////temperature comp 温度补偿/////////////////////////////////
        double ch1TempComp = loggerConfigDto.getCh1TempComp();
        // Compensation values go through getByteAlarmLimit2 and limits through getByteAlarmLimit.
        // The second-channel block below follows the same split.
        byte[] ch1TempCompByte = ConfigAlarmLimitUtil.getByteAlarmLimit2(ch1TempComp);
        configData[78] = ch1TempCompByte[0];
        configData[79] = ch1TempCompByte[1];

        /////////////////////////////////////////temperature upper limit 高温/////////////////////////////
        double ch1TempUpperLimit = loggerConfigDto.getTemUpLimit1();
        byte[] ch1TempUpperLimitByte = ConfigAlarmLimitUtil.getByteAlarmLimit(ch1TempUpperLimit);
        configData[84] = ch1TempUpperLimitByte[0];
        configData[85] = ch1TempUpperLimitByte[1];

        /////////////////////////////////////////temperature lower limit 低温/////////////////////////////
        double ch1TempLowerLimit = loggerConfigDto.getTemLowLimit1();
        byte[] ch1TempLowerLimitByte = ConfigAlarmLimitUtil.getByteAlarmLimit(ch1TempLowerLimit);
        configData[86] = ch1TempLowerLimitByte[0];
        configData[87] = ch1TempLowerLimitByte[1];

        /////////////////////////////////////////temperature limit upper alarm delay 温度上限告警延迟/////////////////////////////
        int ch1UpperAlarmDelay = loggerConfigDto.getTemUpAlarmDelay1();
        byte[] ch1UpperAlarmDelayByte = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(ch1UpperAlarmDelay);
        configData[100] = ch1UpperAlarmDelayByte[0];
        configData[101] = ch1UpperAlarmDelayByte[1];


        /////////////////////////////////////////temperature limit lower alarm delay 温度下限告警延迟/////////////////////////////
        int ch1LowerAlarmDelay = loggerConfigDto.getTemLowAlarmDelay1();
        byte[] ch1LowerAlarmDelayByte = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(ch1LowerAlarmDelay);
        configData[102] = ch1LowerAlarmDelayByte[0];
        configData[103] = ch1LowerAlarmDelayByte[1];

        /////////////////////////////////////////humidity upper limit 湿度上限/////////////////////////////
        double ch1HumUpperLimit = loggerConfigDto.getHumUpLimit1();
        byte[] ch1HumUpperLimitByte = ConfigAlarmLimitUtil.getByteAlarmLimit(ch1HumUpperLimit);
        configData[112] = ch1HumUpperLimitByte[0];
        configData[113] = ch1HumUpperLimitByte[1];

        /////////////////////////////////////////humidity lower limit 湿度下限/////////////////////////////
        double ch1HumLowerLimit = loggerConfigDto.getHumLowLimit1();
        byte[] ch1HumLowerLimitByte = ConfigAlarmLimitUtil.getByteAlarmLimit(ch1HumLowerLimit);
        configData[114] = ch1HumLowerLimitByte[0];
        configData[115] = ch1HumLowerLimitByte[1];

        /////////////////////////////////////////humidity limit upper alarm delay 湿度上限告警延迟/////////////////////////////
        int ch1HumUpperAlarmDelay = loggerConfigDto.getHumUpAlarmDelay1();
        byte[] ch1HumUpperAlarmDelayByte = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(ch1HumUpperAlarmDelay);
        configData[120] = ch1HumUpperAlarmDelayByte[0];
        configData[121] = ch1HumUpperAlarmDelayByte[1];


        /////////////////////////////////////////humidity limit lower alarm delay 湿度下限告警延迟/////////////////////////////
        int ch1HumLowerAlarmDelay = loggerConfigDto.getHumLowAlarmDelay1();
        byte[] ch1HumLowerAlarmDelayByte = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(ch1HumLowerAlarmDelay);
        configData[122] = ch1HumLowerAlarmDelayByte[0];
        configData[123] = ch1HumLowerAlarmDelayByte[1];


        ///////////////////////////////////alarm sound/////////////////////////////////
        int alarmSound = loggerConfigDto.getAlarmSound();
        configData[124] = ByteUtils.toByte(alarmSound);

        ///////////////////////////////////alarm sound period/////////////////////////////////
        int alarmSoundPeriod = loggerConfigDto.getAlarmSoundInterval() / 5;
        // The interval is stored in steps of 5 using integer division: 30 gives 6, and 7 gives 1
        // because the remainder is dropped.
        configData[125] = ByteUtils.toByte(alarmSoundPeriod);

        ///////////////////////////////////humidity comp 湿度补偿/////////////////////////////////
        double ch1HumComp = loggerConfigDto.getCh1HumComp();
        // First-channel humidity compensation sits at 94..95, between the temperature limits and
        // the humidity limits in the byte layout.
        byte[] ch1humCompByte = ConfigAlarmLimitUtil.getByteAlarmLimit2(ch1HumComp);
        configData[94] = ch1humCompByte[0];
        configData[95] = ch1humCompByte[1];


        // Second-channel block, written only for probe code 5. Its offsets 414..435 fall inside
        // the final 60-byte chunk, which starts at 384.
        if (probeType == 5) {

            ///////////////////////////////////temperature comp 温度补偿/////////////////////////////////
            double ch2TempComp = loggerConfigDto.getCh2TempComp();
            byte[] ch2TempCompByte = ConfigAlarmLimitUtil.getByteAlarmLimit2(ch2TempComp);
            configData[432] = ch2TempCompByte[0];
            configData[433] = ch2TempCompByte[1];


            /////////////////////////////////////////temperature upper limit 高温/////////////////////////////
            double ch2TempUpperLimit = loggerConfigDto.getCh2TempUpperLimit();
            byte[] ch2TempUpperLimitByte = ConfigAlarmLimitUtil.getByteAlarmLimit(ch2TempUpperLimit);
            configData[414] = ch2TempUpperLimitByte[0];
            configData[415] = ch2TempUpperLimitByte[1];

            /////////////////////////////////////////temperature lower limit 低温/////////////////////////////
            double ch2TempLowerLimit = loggerConfigDto.getCh2TempLowerLimit();
            byte[] ch2TempLowerLimitByte = ConfigAlarmLimitUtil.getByteAlarmLimit(ch2TempLowerLimit);
            configData[416] = ch2TempLowerLimitByte[0];
            configData[417] = ch2TempLowerLimitByte[1];

            /////////////////////////////////////////temperature limit upper alarm delay 温度上限告警延迟/////////////////////////////
            int ch2UpperAlarmDelay = loggerConfigDto.getCh2TempUpperLimitDelay();
            byte[] ch2UpperAlarmDelayByte = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(ch2UpperAlarmDelay);
            configData[418] = ch2UpperAlarmDelayByte[0];
            configData[419] = ch2UpperAlarmDelayByte[1];


            /////////////////////////////////////////temperature limit lower alarm delay 温度下限告警延迟/////////////////////////////
            int ch2LowerAlarmDelay = loggerConfigDto.getCh2TempLowerLimitDelay();
            byte[] ch2LowerAlarmDelayByte = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(ch2LowerAlarmDelay);
            configData[420] = ch2LowerAlarmDelayByte[0];
            configData[421] = ch2LowerAlarmDelayByte[1];

            /////////////////////////////////////////humidity upper limit 湿度上限/////////////////////////////
            double ch2HumUpperLimit = loggerConfigDto.getCh2HumUpperLimit();
            byte[] ch2HumUpperLimitByte = ConfigAlarmLimitUtil.getByteAlarmLimit(ch2HumUpperLimit);
            configData[422] = ch2HumUpperLimitByte[0];
            configData[423] = ch2HumUpperLimitByte[1];

            /////////////////////////////////////////humidity lower limit 湿度下限/////////////////////////////
            double ch2HumLowerLimit = loggerConfigDto.getCh2HumLowerLimit();
            byte[] ch2HumLowerLimitByte = ConfigAlarmLimitUtil.getByteAlarmLimit(ch2HumLowerLimit);
            configData[424] = ch2HumLowerLimitByte[0];
            configData[425] = ch2HumLowerLimitByte[1];

            /////////////////////////////////////////humidity limit upper alarm delay 湿度上限告警延迟/////////////////////////////
            int ch2HumUpperAlarmDelay = loggerConfigDto.getCh2HumUpperLimitDelay();
            byte[] ch2HumUpperAlarmDelayByte = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(ch2HumUpperAlarmDelay);
            configData[428] = ch2HumUpperAlarmDelayByte[0];
            configData[429] = ch2HumUpperAlarmDelayByte[1];


            /////////////////////////////////////////humidity limit lower alarm delay 湿度下限告警延迟/////////////////////////////
            int ch2HumLowerAlarmDelay = loggerConfigDto.getCh2HumLowerLimitDelay();
            byte[] ch2HumLowerAlarmDelayByte = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(ch2HumLowerAlarmDelay);
            configData[430] = ch2HumLowerAlarmDelayByte[0];
            configData[431] = ch2HumLowerAlarmDelayByte[1];

            ///////////////////////////////////humidity comp 湿度补偿/////////////////////////////////
            double ch2HumComp = loggerConfigDto.getCh2HumComp();
            byte[] ch2humCompByte = ConfigAlarmLimitUtil.getByteAlarmLimit2(ch2HumComp);
            configData[434] = ch2humCompByte[0];
            configData[435] = ch2humCompByte[1];

        }
    }

    // ------------to device------------//

    private boolean sendData(String address, byte[] data) {
        /**
         * send data to remote peripheral device
         */
        new StringBuilder().append("send data -> ").append(ByteUtils.toHexString(data));
        // Writes one frame to the write characteristic. Only if the write is accepted does it
        // schedule RESEND_DATA with the same bytes after 1000 ms. Any notification cancels that
        // message in onCharacteristicChanged, so a frame repeats about once a second until the
        // device answers. Each resend comes back through here and schedules the next; a resend
        // whose write fails ends the cycle.
        boolean isSend = BleConnectionManager.writeData(address, BleUuids.SERVICE.getUuid().toString(), BleUuids.WRITE_CHARACTERISTIC.getUuid().toString(), data);
        if (isSend) {
            Message message = new Message();
            message.what = RESEND_DATA;
            message.obj = data;
            mHandler.sendMessageDelayed(message, RESEND_DATA_DELAY);
        }
        return isSend;
    }


    /**
     * Starts a transfer: refreshes configData from the DTO, then sends bytes 0..127 tagged with
     * offset 0 and prefixed with headByte zero bytes. handleCallBack sends the rest as
     * acknowledgements arrive. On a failed write it cancels the progress dialog, marks the stop as
     * deliberate and disconnects, so no reconnect follows.
     */
    private void sendParamData() {
        prepareParamData();

        byte[] shortConfigData = new byte[128];
        System.arraycopy(configData, 0, shortConfigData, 0, 128);

        // BLEDataParse.generateSetParamData wraps each chunk with its start offset in configData,
        // which is 0 for this first chunk.
        byte[] bytes = BLEDataParse.generateSetParamData(shortConfigData, 0);

        // An encoded frame of n bytes becomes n + 6 bytes here, with the frame starting at index
        // 6.
        byte[] sendData = new byte[bytes.length + headByte];
        for (int i = 0; i < headByte; i++) {
            sendData[i] = (byte) 0x00;
        }
        System.arraycopy(bytes, 0, sendData, 0 + headByte, bytes.length);

        if (!sendData(mac, sendData)) {
            // No toast is shown if the user has already stopped the transfer.
            if (!activeStop) {
                Toast.makeText(mActivity, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
            }
            // Both callers build setConfigDialog before calling this method, so there is a dialog
            // to cancel.
            setConfigDialog.cancel();
            activeStop = true;
            BleConnectionManager.disconnect(mac);
        }
    }



    /**
     * Message codes for mHandler. The callbacks below and sendData post them, and handleCallBack
     * handles them.
     */
    private static final int DEVICE_CONNECTED = 101;
    private static final int DEVICE_DISCONNECTED = 102;
    private static final int RECEIVE_SET_CONFIG_DATA = 103;
    private static final int RECEIVE_RESET_CONFIG = 104;

    private static final int DEVICE_SERVICES_DISCOVERED = 105;

    private static final int MESSAGE_RESCAN = 106;
    private static final int RESEND_DATA = 108;
    /**
     * Delay in milliseconds before an unanswered frame is written again.
     */
    private static final int RESEND_DATA_DELAY = 1000;

    /**
     * Bundle key under which notification bytes reach handleCallBack.
     */
    private static final String MSG_EXTRA_RECEIVE_DATA = "receiveData";

    /**
     * Runs every step that touches the UI or sends a follow-up frame, in response to messages from
     * the callbacks and sendData. Its cases form the transfer sequence: connect and disconnect
     * bookkeeping, chunk acknowledgements, the reset reply, the start of a transfer once setup
     * finishes, and resends.
     */
    @Override
    public void handleCallBack(Message msg) {
        switch (msg.what) {

            // Only closes the connect dialog and clears the retry count. Sending waits until
            // onMtuChanged posts DEVICE_SERVICES_DISCOVERED.
            case DEVICE_CONNECTED:
                if (connectDialog!=null && connectDialog.isShowing()){
                    connectDialog.dismiss();
                }
                reConnect = 0;
                break;

            case DEVICE_DISCONNECTED:
                final BluetoothDevice device = (BluetoothDevice) msg.obj;
                // A pending resend is dropped so it is not written to a link that has gone.
                mHandler.removeMessages(RESEND_DATA);
                // Expected disconnect: this thread sleeps one second, holding up every other
                // queued message, and then closes both dialogs.
                if (activeStop) {
                    try {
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

                } else {
                    // Unexpected disconnect: reconnect to the same device up to three times and
                    // show the reconnect message. The disconnect after the third retry resets the
                    // count and reports failure.
                    if (reConnect < 3) {
                        BleConnectionManager.connect(device.getAddress());
                        reConnect++;
                        if (connectDialog != null) {
                            connectDialog.setMessage(getString(R.string.pd_logger_reconnect));
                        }
                    } else {
                        reConnect = 0;
                        if(connectDialog!=null && connectDialog.isShowing()){
                            connectDialog.dismiss();
                        }

                        Toast.makeText(this, R.string.toast_connect_fail, Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            // The acknowledgement carries a two-byte value at indexes 7 and 8 that selects the
            // next chunk. Below 256, it sends the 128 bytes starting 128 past that value: 0 sends
            // configData[128..256) tagged 128, and 128 sends [256..384) tagged 256. Exactly 256
            // sends the last 60 bytes, [384..444), tagged 384. Any other value ends the data and
            // sends the 0xc0 command.
            case RECEIVE_SET_CONFIG_DATA:
                if (msg.obj == null)
                    return;
                // The device address travels in obj and the raw frame in the Bundle; a message
                // missing either is ignored.
                String address = (String) msg.obj;
                Bundle receiveData1 = msg.getData();
                if (receiveData1 == null) {
                    return;
                }
                byte[] receiveBytes1 = receiveData1.getByteArray(MSG_EXTRA_RECEIVE_DATA);

                byte[] lengthBytes = Arrays.copyOfRange(receiveBytes1, 7, 9);
                int lengthResponse = ByteUtils.bytesToInt(lengthBytes);
                if (lengthResponse < 256) {
                    // 256 / 10 = 25 is added per acknowledged chunk. The final command sets 99,
                    // and the reset reply sets 100.
                    setConfigDialog.incrementProgress(256 / 10);
                    int length = 128;
                    byte[] shortConfigData = new byte[length];
                    // The copy ends at lengthResponse + 256, so configData must be at least that
                    // long for any value the device sends in this branch.
                    System.arraycopy(configData, 0 + lengthResponse + length, shortConfigData, 0, length);
                    byte[] setParam = BLEDataParse.generateSetParamData(shortConfigData, lengthResponse + 128);
                    boolean sendOk = sendData(address, setParam);
                    if (!sendOk) {
                        if (!activeStop) {
                            Toast.makeText(mActivity, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                        }
                        setConfigDialog.cancel();
                        activeStop = true;
                        BleConnectionManager.disconnect(address);
                    }
                } else if (lengthResponse == 256) {
                    setConfigDialog.incrementProgress(256 / 10);
                    int length = 60;
                    byte[] shortConfigData = new byte[length];
                    // 128 * 3 = 384 is the offset after three full chunks, and 60 more bytes
                    // complete the image at 444.
                    System.arraycopy(configData, 128 * 3, shortConfigData, 0, length);

                    byte[] setParam = BLEDataParse.generateSetParamData(shortConfigData, 128 * 3);
                    boolean sendOk = sendData(address, setParam);
                    if (!sendOk) {
                        if (!activeStop) {
                            Toast.makeText(mActivity, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                        }
                        setConfigDialog.cancel();
                        activeStop = true;
                        BleConnectionManager.disconnect(address);
                    }
                } else {
                    // The data is complete, so the reset command 0xc0 with payload 0x02 is sent.
                    // onCharacteristicChanged routes its reply to RECEIVE_RESET_CONFIG.
                    setConfigDialog.setProgress(99);
                    byte[] setParam = BLEDataParse.generateBleData(0xc0, new byte[]{0x02});
                    boolean sendOk = sendData(address, setParam);
                    if (sendOk) {
                        setConfigDialog.setContent(R.string.dialog_logger_content_reset);
                    } else {
                        // On a failed write only the dialog closes. Unlike the chunk failures
                        // above, no disconnect is requested here.
                        setConfigDialog.setContent(R.string.dialog_logger_content_reset_fail);
                        setConfigDialog.cancel();
                    }
                }
                break;

            case RECEIVE_RESET_CONFIG:
                if (msg.obj == null)
                    return;
                String address1 = (String) msg.obj;
                Bundle receiveData2 = msg.getData();
                if (receiveData2 == null) {
                    return;
                }
                byte[] receiveBytes2 = receiveData2.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                new StringBuilder().append("generated data -> ").append(ByteUtils.toHexString(receiveBytes2));
                // The progress dialog closes whatever the response holds, and only extended
                // command 2 is acted on. On success it shows a toast, sets RESULT_OK and finishes.
                // On failure it shows a toast and leaves the form open, so the user can confirm
                // again.
                SetConfigResponse response = BLEDataParse.getConfigStatusFromBytes(receiveBytes2, address1);
                setConfigDialog.setProgress(100);
                setConfigDialog.cancel();

                if (response.getExtenedCommand() == 2) {
                    if (response.isResult()) {
                        Toast.makeText(mContext, R.string.toast_logger_config_sync_ok, Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(this, R.string.dialog_logger_content_reset_fail, Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            // Posted 400 ms after notifications are enabled, including after a reconnect. While
            // setConfig is true, it sets activeStop before sending, so a later disconnect is not
            // retried. It then rebuilds the progress dialog, and sendParamData starts again from
            // the first chunk.
            case DEVICE_SERVICES_DISCOVERED:
                final BluetoothDevice bleDevice = (BluetoothDevice) msg.obj;
                if (connectDialog != null && connectDialog.isShowing()) {
                    connectDialog.dismiss();
                }
                if (setConfig) {
                    activeStop = true;

                    if (setConfigDialog != null && setConfigDialog.isShowing()) {
                        setConfigDialog.dismiss();
                    }
                    // Same dialog as the already-connected path in initView. Cancelling here
                    // disconnects the device that just finished setup.
                    setConfigDialog = new MaterialDialog.Builder(this)
                            .title(R.string.dialog_logger_title_config)
                            .content(R.string.dialog_logger_content_config)
                            .progress(false, 100, true)
                            .canceledOnTouchOutside(false)
                            .negativeText(R.string.label_cancel)
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.cancel();
                                    if (connectDialog != null) {
                                        connectDialog.setMessage(getString(R.string.toast_logger_cancel_send));
                                        connectDialog.show();
                                    }
                                    BleConnectionManager.disconnect(bleDevice.getAddress());
                                    activeStop = true;
                                }
                            }).show();

                    sendParamData();

                }
                break;

            // Writes the same bytes again through sendData, which schedules the next resend. The
            // address comes from loggerStopData, not from mac or from the device that answered.
            case RESEND_DATA:
                byte[] data = (byte[]) msg.obj;
                sendData(loggerStopData.getMac(), data);
                break;
        }

    }

    /**
     * While connecting, back cancels the attempt instead of leaving. If the manager's service
     * exists, it closes every GATT connection with activeStop set, so the disconnect is not
     * retried. Otherwise the screen finishes without setting a result.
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
     * Left empty; this screen does not act on this hook.
     */
    @Override
    public void retrieveConnectedDevices() {

    }

    /**
     * Ignored while the activity is not in the foreground. Connected and disconnected states reach
     * handleCallBack after 1000 ms with the device attached, and the intermediate states are
     * dropped.
     */
    @Override
    public void onConnectionStateChange(BluetoothDevice device, int newState) {
        if (!ActivityUtil.isForeground(this)) {
            return;
        }
        switch (newState) {
            case BluetoothGatt.STATE_CONNECTED:
                Message msgConnected = new Message();
                msgConnected.what = DEVICE_CONNECTED;
                msgConnected.obj = device;
                mHandler.sendMessageDelayed(msgConnected, 1000);
                break;

            case BluetoothGatt.STATE_CONNECTING:
                break;

            case BluetoothGatt.STATE_DISCONNECTING:
                break;

            case BluetoothGatt.STATE_DISCONNECTED:
                Message msgDisConnected = new Message();
                msgDisConnected.what = DEVICE_DISCONNECTED;
                msgDisConnected.obj = device;
                mHandler.sendMessageDelayed(msgDisConnected, 1000);
                break;
        }
    }

    /**
     * Runs after the MTU request made in onServicesDiscovered and ignores the mtu and status
     * values. It enables notifications on the notify characteristic, which is how acknowledgements
     * reach onCharacteristicChanged, then posts DEVICE_SERVICES_DISCOVERED 400 ms later.
     */
    @Override
    public void onMtuChanged(BluetoothDevice device, int mtu, int newState) {
        if (!ActivityUtil.isForeground(this)) {
            return;
        }
        BleConnectionManager.enableNotify(device.getAddress(),BleUuids.SERVICE.getUuid().toString(),BleUuids.NOTIFY_CHARACTERISTIC.getUuid().toString());
        Message msg = new Message();
        msg.what = DEVICE_SERVICES_DISCOVERED;
        msg.obj = device;
        mHandler.sendMessageDelayed(msg, 400);
    }

    /**
     * Requests a 512-byte MTU through the manager's service; setup continues in onMtuChanged.
     */
    @Override
    public void onServicesDiscovered(BluetoothDevice device, int status) {
        if (!ActivityUtil.isForeground(this)) {
            return;
        }
        String address = device.getAddress();
        BleConnectionManager.service.requestMtu(address,512);
    }

    /**
     * Every notification cancels the pending resend, even in the background, so any answer stops
     * the repetition. Byte 4 picks the route: 4 is a chunk acknowledgement, and 0xc0 with byte 5
     * equal to 0x02 is the reset reply. Other frames are dropped. The bytes travel in a Bundle to
     * handleCallBack.
     */
    @Override
    public void onCharacteristicChanged(String address, byte[] receiveData) {
        new StringBuilder().append("onCharacteristicChanged called ,address:").append(address).append(",receiveData:").append(ByteUtils.toHexString(receiveData));
        mHandler.removeMessages(RESEND_DATA);
        if (!ActivityUtil.isForeground(this)) return;
        Message message = new Message();
        if (receiveData[4] == 4) {
            message.what = RECEIVE_SET_CONFIG_DATA;
            message.obj = address;
            Bundle bundle = new Bundle();
            bundle.putByteArray(MSG_EXTRA_RECEIVE_DATA, receiveData);
            message.setData(bundle);
            mHandler.sendMessage(message);
        } else if (receiveData[4] == ByteUtils.toByte(0xc0) && receiveData[5] == 0x02) {
            message.what = RECEIVE_RESET_CONFIG;
            message.obj = address;
            Bundle bundle = new Bundle();
            bundle.putByteArray(MSG_EXTRA_RECEIVE_DATA, receiveData);
            message.setData(bundle);
            mHandler.sendMessage(message);
        }
    }

    /**
     * Reads the intent extras, builds every picker list, then runs initView before initData so the
     * watchers are in place when the stored values are set. The "device" extra must be present,
     * because its MAC is read at once, and configData and loggerStopData are used without null
     * checks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logger_start_dr230);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        configData = intent.getByteArrayExtra("configData");
        device = (LoggerDevice) intent.getSerializableExtra("device");
        loggerStopData = (LoggerStopData) intent.getSerializableExtra("loggerStopData");
        mac = device.getMac();

        timeZoneList = Arrays.asList(getResources().getTextArray(R.array.logger_config_time_zone));
        unitList = Arrays.asList(getResources().getTextArray(R.array.logger_config_temperature_unit));
        // The probe types offered depend on the device type from the intent.
        probeTypeList = ConfigProbeTypeUtil.getProbeTypeList(mContext, device.getType());
        alarmSoundList = ConfigAlarmSoundUtil.getAlarmSoundListDR230(mContext);
        alarmSoundIntervalList = ConfigAlarmSoundIntervalUtil.getAlarmSoundIntervalList(mContext);
        // Initial temperature range -196..150 (347 values). The unit watcher replaces it once
        // initData sets the unit text.
        for (int i = -196; i <= 150; i++) {
            limitTempData.add("" + i);
        }

        // Humidity integer parts 0..99, then the single decimal digits 0..9.
        for (int i = 0; i < 100; i++) {
            limitHumData.add("" + i);
        }
        for (int i = 0; i < 10; i++) {
            limitData.add("" + i);
        }

        // 25 hour entries, 00 to 24 inclusive; single digits get a leading zero.
        for (int i = 0; i <= 24; i++) {
            if (i < 10) {
                hourList.add("0" + i);
            } else {
                hourList.add("" + i);
            }

        }

        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                minuteList.add("0" + i);
            } else {
                minuteList.add("" + i);
            }

        }

        // Seconds in 10-second steps: 00, 10, 20, 30, 40, 50.
        for (int i = 0; i < 6; i++) {
            if (i == 0) {
                secondList.add("0" + i);
            } else {
                secondList.add("" + i * 10);
            }

        }

        symbolDataList.add("+");
        symbolDataList.add("-");

        // Compensation magnitudes: 0..10 for temperature, then 0..20 for humidity.
        for (int i = 0; i <= 10; i++) {
            compTemDataList.add("" + i);
        }

        for (int i = 0; i <= 20; i++) {
            compHumDataList.add("" + i);
        }

        initView();
        initData();

    }

    /**
     * Closes both dialogs and, if the manager's service exists, every GATT connection it holds.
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

    /**
     * The scan callbacks are left empty; this screen connects by address.
     */
    @Override
    public void onLeScanStarted() {

    }

    @Override
    public void onLeScan(BluetoothDevice bluetoothDevice, int i, byte[] bytes) {

    }

    @Override
    public void onLeScanStoped() {

    }
}
