package com.torritro.f.ch.nfc.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.bleLogger.main.model.NFCAlarmLimit;
import com.torritro.f.ch.bleLogger.utils.ConfigAlarmLimitTypeUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigAlarmLimitUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigDateUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigIntervalUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigLanguageUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigLimitAlarmDelayUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigSerialUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigStartDelayUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigTimeZoneUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigUnitUtil;
import com.torritro.f.ch.bleLogger.utils.NfcDataStorageTypeUtil;
import com.torritro.f.ch.bleLogger.utils.NfcDataTypeUtil;
import com.torritro.f.ch.bleLogger.widget.LoggerDetailBarViewNew;
import com.torritro.f.ch.nfc.util.TagDiscovery;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import java.util.Arrays;
import unnamed.ByteUtils;

/**
 * Shows a logger's configuration read over NFC and is notified when tag discovery completes.
 */
public class NFCActivity extends BaseActivity implements TagDiscovery.onTagDiscoveryCompletedListener {

    private LinearLayout ll_config;
    private LinearLayout ll_run;
    private LinearLayout ll_graph;
    private LinearLayout ll_data;
    private LinearLayout ll_current_value;
    /**
     * Raw configuration block read from the tag; parseConfigData reads indices 0 through 77.
     */
    private byte[] configData;
    private LoggerStopData loggerStopData;
    private int workStatus;
    private String deviceType;
    /**
     * Signed copy of the protocol byte, so values from 0x80 up are negative.
     */
    private int protocolVersionInt;
    /**
     * Decides which alarm layout parseConfigData shows; it is set again on every parse.
     */
    private boolean canConfig = false;
    private Button btn_print;
    private LoggerDetailBarViewNew tab_bar_view;

    private TextView tv_device_name;
    private TextView tv_logging_count;
    private TextView tv_temperature;
    private TextView tv_logger_config_startDelay;
    private TextView tv_logger_config_unit;
    private TextView tv_logger_config_dataType;
    private TextView tv_logger_config_timezone;
    private TextView tv_logger_version;
    private TextView tv_logger_config_interval;
    private TextView tv_logger_config_storageType;
    private TextView tv_logger_config_name;
    private TextView tv_logger_config_sampling_interval;
    private TextView tv_logger_led_flashing;
    private TextView tv_log_max;
    private TextView tv_log_min;
    private TextView tv_log_avg;
    private TextView tv_config_cyclic_storage;
    private LinearLayout ll_logger_config_dataType;
    private LinearLayout ll_logger_config_timezone;
    private LinearLayout ll_logger_sampling_interval;
    private LinearLayout ll_logger_led_flashing;
    private LinearLayout ll_logger_config_interval;
    private LinearLayout ll_logger_config_storageType;
    private LinearLayout ll_logger_config_alarm_single;
    private LinearLayout ll_logger_config_alarm_mul;
    private LinearLayout ll_logger_config_alarmType;
    private TextView tv_alarm_mode;
    private TextView tv_temp_h1;
    private TextView tv_temp_l1;
    private TextView tv_temp_type_h1;
    private TextView tv_temp_type_l1;
    private TextView tv_temp_delay_h1;
    private TextView tv_temp_delay_l1;
    private TextView tv_temp_t0;
    private TextView tv_temp_t1;
    private TextView tv_temp_t2;
    private TextView tv_temp_t3;
    private TextView tv_temp_t4;
    private TextView tv_temp_t5;
    private TextView tv_temp_limit_name_t0;
    private TextView tv_temp_limit_name_t1;
    private TextView tv_temp_limit_name_t2;
    private TextView tv_temp_limit_name_t3;
    private TextView tv_temp_limit_name_t4;
    private TextView tv_temp_type_t0;
    private TextView tv_temp_type_t1;
    private TextView tv_temp_type_t2;
    private TextView tv_temp_type_t3;
    private TextView tv_temp_type_t4;
    private TextView tv_temp_type_t5;
    private TextView tv_temp_delay_t0;
    private TextView tv_temp_delay_t1;
    private TextView tv_temp_delay_t2;
    private TextView tv_temp_delay_t3;
    private TextView tv_temp_delay_t4;
    private TextView tv_temp_delay_t5;
    private TextView tv_temp_limit_type_t0;
    private TextView tv_temp_limit_type_t1;
    private TextView tv_temp_limit_type_t2;
    private TextView tv_temp_limit_type_t3;
    private TextView tv_temp_limit_type_t4;
    private TextView tv_temp_limit_type_t5;
    private LinearLayout ll_logger_config_temp_t0;
    private LinearLayout ll_logger_config_temp_t1;
    private LinearLayout ll_logger_config_temp_t2;
    private LinearLayout ll_logger_config_temp_t3;
    private LinearLayout ll_logger_config_temp_t4;
    private LinearLayout ll_logger_config_temp_t5;
    private double ncLimit;
    private NFCAlarmLimit nfcAlarmLimit;

    //读取配置
    private void parseConfigData() {
        new StringBuilder().append("configData -> ").append(ByteUtils.formatHex(configData, 16));
        //设置logger型号
        deviceType = "0x" + ByteUtils.bytesToHex(Arrays.copyOfRange(configData, 0, 2));
        loggerStopData.setLoggerType(deviceType);
        //序列号
        String loggerSerial = ConfigSerialUtil.getSerialStr(Arrays.copyOfRange(configData, 2, 14));
        loggerStopData.setLoggerSerial(loggerSerial);
        tv_device_name.setText(loggerSerial);
        tv_logger_config_name.setText(loggerSerial);
        //LoggerStop Delay
        byte[] delayTime = new byte[2];
        delayTime[0] = configData[16];
        delayTime[1] = configData[17];
        String strStartDelay;
        // Start delay is bytes 16–17. 0x1011 and 0x0014 use the non-NFC formatter and have no LED
        // row.
        if (deviceType.equals("0x1011") || deviceType.equals("0x0014")) {
            strStartDelay = ConfigStartDelayUtil.getStrStartDelay(mContext, ConfigStartDelayUtil.getIntStartDelay(delayTime));
            ll_logger_led_flashing.setVisibility(View.GONE);
        } else {
            strStartDelay = ConfigStartDelayUtil.getStrStartDelayNFC(mContext, ConfigStartDelayUtil.getIntStartDelay(delayTime));
            ll_logger_led_flashing.setVisibility(View.VISIBLE);
        }
        loggerStopData.setStartDelay(strStartDelay);
        tv_logger_config_startDelay.setText(strStartDelay);
        //协议版本号
        byte protocolVersion = configData[32];
        // 0xC221 is always configurable, whatever its protocol byte, and shows the run, count, tab
        // and graph views. Every other type shows the config panel and gets the run view only from
        // protocol 0x20 on. The canConfig value set here later picks the alarm layout.
        if (deviceType.equals("0xC221")) {
            canConfig = true;
            ll_run.setVisibility(View.VISIBLE);
            tv_logging_count.setVisibility(View.VISIBLE);
            tab_bar_view.setVisibility(View.VISIBLE);
            ll_graph.setVisibility(View.VISIBLE);
            ll_data.setVisibility(View.GONE);
            ll_config.setVisibility(View.GONE);
        } else {
            // Protocol 0x20 and above unlock configuration and the run view for types other than
            // 0xC221.
            if (protocolVersion >= 0x20) {
                canConfig = true;
                ll_run.setVisibility(View.VISIBLE);

            } else {
                canConfig = false;
                ll_run.setVisibility(View.GONE);
            }
            tv_logging_count.setVisibility(View.GONE);
            tab_bar_view.setVisibility(View.GONE);
            ll_graph.setVisibility(View.GONE);
            ll_data.setVisibility(View.GONE);
            ll_config.setVisibility(View.VISIBLE);
        }
        // Keeps the sign-extended value, so byte 0x90 is stored as -112, not 144.
        protocolVersionInt = protocolVersion;
        new StringBuilder().append("协议版本号：").append(Integer.toHexString(protocolVersion));
        String protocolVersionStr = ByteUtils.byteToHex(protocolVersion);
        loggerStopData.setProtocolVersion(protocolVersionStr);
        // Sampling interval is bytes 18–19 for every type except 0x1011 and 0x0014. Those two hide
        // this row in the branch below.
        if (!deviceType.equals("0x1011") && !deviceType.equals("0x0014")) {
            //采样间隔
            byte[] samplingIntervalB = new byte[2];
            samplingIntervalB[0] = configData[18];
            samplingIntervalB[1] = configData[19];
            int samplingIntervalInt = ConfigIntervalUtil.getIntInterval(samplingIntervalB);
            loggerStopData.setSamplingIntervalInt(samplingIntervalInt);
            String samplingIntervalStr = ConfigIntervalUtil.getStrIntervalNFC(mContext, samplingIntervalInt);
            loggerStopData.setSamplingInterval(samplingIntervalStr);
            tv_logger_config_sampling_interval.setText(samplingIntervalStr);
            ll_logger_sampling_interval.setVisibility(View.VISIBLE);
        }
        // Only 0xC221 carries the recording interval (20–21), storage mode (22), cyclic flag (23,
        // where zero means off), capacity (24–25) and storage type (15).
        if (deviceType.equals("0xC221")) {
            ll_logger_config_interval.setVisibility(View.VISIBLE);
            ll_logger_config_storageType.setVisibility(View.VISIBLE);
            //记录间隔
            byte[] loggerIntervalB = new byte[2];
            loggerIntervalB[0] = configData[20];
            loggerIntervalB[1] = configData[21];
            int loggerIntervalInt = ConfigIntervalUtil.getIntInterval(loggerIntervalB);
            loggerStopData.setLoggerIntervalInt(loggerIntervalInt);
            String loggerIntervalStr = ConfigIntervalUtil.getStrIntervalNFC(mContext, loggerIntervalInt);
            loggerStopData.setLoggerInterval(loggerIntervalStr);
            tv_logger_config_interval.setText(loggerIntervalStr);
            //数据存储
            int dataStorageMode = ByteUtils.toUnsigned(configData[22]);
            loggerStopData.setCustomType(dataStorageMode);
            if (ByteUtils.toUnsigned(configData[23]) == 0) {
                tv_config_cyclic_storage.setText(R.string.probe_closed);
            } else {
                tv_config_cyclic_storage.setText(R.string.开启);
            }
            byte[] dataStorageLengthB = new byte[2];
            dataStorageLengthB[0] = configData[24];
            dataStorageLengthB[1] = configData[25];
            int dataStorageLength = ByteUtils.bytesToUnsigned(dataStorageLengthB);
            loggerStopData.setStorageCapacity(dataStorageLength);
            //数据存储类型
            byte dataStorageType = configData[15];
            loggerStopData.setStorageType(dataStorageType);
            tv_logger_config_storageType.setText(NfcDataStorageTypeUtil.getStrDataStorageType(mContext, dataStorageType));
            // Storage type 0 shows max, min and average with printing. Type 1 shows a single
            // temperature column. Any other type hides the data tab and printing and shows the
            // current value instead.
            if (dataStorageType == 0) {
                tv_log_max.setText(R.string.logger_graph_max);
                tv_log_min.setVisibility(View.VISIBLE);
                tv_log_avg.setVisibility(View.VISIBLE);
                tab_bar_view.findViewById(R.id.rb_tab1).setVisibility(View.VISIBLE);
                ll_current_value.setVisibility(View.GONE);
                btn_print.setVisibility(View.VISIBLE);
            } else if (dataStorageType == 1) {
                tv_log_max.setText(R.string.logger_graph_temperature);
                tv_log_min.setVisibility(View.GONE);
                tv_log_avg.setVisibility(View.GONE);
                tab_bar_view.findViewById(R.id.rb_tab1).setVisibility(View.VISIBLE);
                ll_current_value.setVisibility(View.GONE);
                btn_print.setVisibility(View.VISIBLE);
            } else {
                tv_log_max.setText(R.string.logger_graph_max);
                tv_log_min.setVisibility(View.VISIBLE);
                tv_log_avg.setVisibility(View.VISIBLE);
                tab_bar_view.findViewById(R.id.rb_tab1).setVisibility(View.GONE);
                ll_current_value.setVisibility(View.VISIBLE);
                btn_print.setVisibility(View.GONE);
            }
        } else if (deviceType.equals("0x1011") || deviceType.equals("0x0014")) {
            ll_logger_sampling_interval.setVisibility(View.GONE);
            ll_logger_config_storageType.setVisibility(View.GONE);
            ll_logger_config_interval.setVisibility(View.VISIBLE);
            //测量间隔
            byte[] loggerIntervalB = new byte[2];
            loggerIntervalB[0] = configData[20];
            loggerIntervalB[1] = configData[21];
            int loggerIntervalInt = ConfigIntervalUtil.getIntInterval(loggerIntervalB);
            loggerStopData.setLoggerIntervalInt(loggerIntervalInt);
            String loggerIntervalStr = ConfigIntervalUtil.getStrInterval(mContext, loggerIntervalInt);
            loggerStopData.setLoggerInterval(loggerIntervalStr);
            tv_logger_config_interval.setText(loggerIntervalStr);
        } else {
            ll_logger_config_interval.setVisibility(View.GONE);
            ll_logger_config_storageType.setVisibility(View.GONE);
        }
        //温度平均类型
        if (protocolVersion >= 0x21 && !deviceType.equals("0x1011") && !deviceType.equals("0x0014")) {
            byte dataTypeB = configData[47];
            String dataType = NfcDataTypeUtil.getStrDataType(mContext, dataTypeB);
            loggerStopData.setDataType(dataType);
            tv_logger_config_dataType.setText(dataType);
            tv_log_avg.setText(dataType);
            ll_logger_config_dataType.setVisibility(View.VISIBLE);
        } else {
            ll_logger_config_dataType.setVisibility(View.GONE);
        }
        //固件版本号
        String mf = ByteUtils.byteToHex(configData[33]);
        String fv = mf;
        if (mf.length() > 1) {
            fv = mf.substring(0, 1) + "." + mf.substring(1);
        }
        loggerStopData.setFirmwareVersion("v" + fv);
        tv_logger_version.setText(loggerStopData.getFirmwareVersion());
        //属性
        int loggerProperty = ByteUtils.toUnsigned(configData[34]);
        loggerStopData.setLoggerProperty(loggerProperty);
        //单位
        byte unitByte = configData[35];
        // Unit byte 0 gives ncLimit -35 and any other value -31. This method only sets the field.
        if (unitByte == 0) {
            ncLimit = -35;
        } else {
            ncLimit = -31;
        }
        String unit = ConfigUnitUtil.getStrUnit(unitByte);
        loggerStopData.setUnit(unit);
        tv_logger_config_unit.setText(unit);
        //设备语言
        byte languageByte = configData[30];
        String language = ConfigLanguageUtil.getLanguage(mContext, languageByte);
        loggerStopData.setLanguage(language);

        //loggerStop Current Temperature
        workStatus = configData[36];
        loggerStopData.setWorkStatus((byte) workStatus);
        byte[] currentTempB = new byte[2];
        currentTempB[0] = configData[37];
        currentTempB[1] = configData[38];
        // -100 is the tag's marker for no reading and is shown as "NC". Unlike the limits, the
        // unit is appended here with no space between number and unit.
        double currentTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(currentTempB);
        if (currentTemp == -100) {
            loggerStopData.setCurrentTemp("NC");
        } else {
            loggerStopData.setCurrentTemp(currentTemp + unit);
        }
        tv_temperature.setText(loggerStopData.getCurrentTemp());

        ll_logger_config_timezone.setVisibility(View.VISIBLE);
        //时区
        String timeZone = ConfigTimeZoneUtil.getTimeZoneNfcStr(configData[77], configData[76]);
        loggerStopData.setTimeZone(timeZone);
        tv_logger_config_timezone.setText(timeZone);
        //time /logger Start Time
        String loggerConfigTime = ConfigDateUtil.getStartTimeStr(Arrays.copyOfRange(configData, 39, 46));
        if (loggerConfigTime.contains("1999") || loggerConfigTime.contains("2000")) {
            loggerStopData.setConfigTime("--");
        } else {
            loggerStopData.setConfigTime(loggerConfigTime);
        }
        //LED schedule
        byte ledFlashing = configData[31];
        loggerStopData.setLedFlashing(ledFlashing);
        //温度告警设置
        if (!canConfig) {
            // In this layout the LED byte is only on or off: zero shows closed, any other value
            // open.
            switch (ledFlashing) {
                case 0x00://不开启设备指示灯
                    tv_logger_led_flashing.setText(getString(R.string.probe_closed));
                    break;
                default:
                    tv_logger_led_flashing.setText(getString(R.string.download_open));
            }
            ll_logger_config_alarm_mul.setVisibility(View.GONE);
            ll_logger_config_alarm_single.setVisibility(View.VISIBLE);
            //H1
            byte[] low1LimitByte = new byte[2];
            low1LimitByte[0] = configData[20];
            low1LimitByte[1] = configData[21];
            double low1LimitDouble = ConfigAlarmLimitUtil.getDoubleAlarmLimit(low1LimitByte);
            if (low1LimitDouble == 400) {
                loggerStopData.setHigh1TempLimit("--" + unit);
            } else {
                loggerStopData.setHigh1TempLimit(low1LimitDouble + " " + unit);
            }
            tv_temp_h1.setText(loggerStopData.getHigh1TempLimit());
            //L1
            byte[] high1LimitByte = new byte[2];
            high1LimitByte[0] = configData[22];
            high1LimitByte[1] = configData[23];
            double high1LimitDouble = ConfigAlarmLimitUtil.getDoubleAlarmLimit(high1LimitByte);
            if (high1LimitDouble == -400) {
                loggerStopData.setLow1TempLimit("--" + unit);
            } else {
                loggerStopData.setLow1TempLimit(high1LimitDouble + " " + unit);
            }
            tv_temp_l1.setText(loggerStopData.getLow1TempLimit());
            //告警延时
            byte[] limitDelayByte = new byte[2];
            limitDelayByte[0] = configData[24];
            limitDelayByte[1] = configData[25];
            String limitDelay = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFCNew(mContext, ConfigLimitAlarmDelayUtil.getIntAlarmDelay(limitDelayByte));
            loggerStopData.setHigh1TempLimitDelay(limitDelay);
            tv_temp_delay_h1.setText(limitDelay);

            byte[] limitDelayByte1 = new byte[2];
            limitDelayByte1[0] = configData[26];
            limitDelayByte1[1] = configData[27];
            String limitDelay1 = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFCNew(mContext, ConfigLimitAlarmDelayUtil.getIntAlarmDelay(limitDelayByte1));
            loggerStopData.setLow1TempLimitDelay(limitDelay1);
            tv_temp_delay_l1.setText(limitDelay1);
            //alarm type
            byte limitType = configData[28];
            String str_limitType = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, limitType);
            loggerStopData.setHigh1TempLimitType(str_limitType);
            tv_temp_type_h1.setText(str_limitType);
            byte limitType1 = configData[29];
            String str_limitType1 = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, limitType1);
            loggerStopData.setLow1TempLimitType(str_limitType1);
            tv_temp_type_l1.setText(str_limitType1);
        } else {
            // Only codes 0, 1, 2, 3 and 6 have a label. Any other value leaves the LED text as it
            // was.
            switch (ledFlashing) {
                case 0x00://不开启设备指示灯
                    tv_logger_led_flashing.setText(R.string.nfc_led_flash_no);
                    break;
                case 0x01:
                    tv_logger_led_flashing.setText(R.string.nfc_led_flash_10);
                    break;
                case 0x02:
                    tv_logger_led_flashing.setText(R.string.nfc_led_flash_20);
                    break;
                case 0x03:
                    tv_logger_led_flashing.setText(R.string.nfc_led_flash_30);
                    break;
                case 0x06:
                    tv_logger_led_flashing.setText(R.string.nfc_led_flash_60);
                    break;
            }
            //alarm type
            if (deviceType.equals("0x1011") && configData[33] <= 30) {
                ll_logger_config_alarm_mul.setVisibility(View.GONE);
                ll_logger_config_alarm_single.setVisibility(View.VISIBLE);
                //H1
                byte[] high1LimitByte = new byte[2];
                // H1 is at 50–51 with its delay at 66–67, and L1 at 48–49 with its delay at 64–65.
                // The same slots are used by the two layouts below.
                high1LimitByte[0] = configData[50];
                high1LimitByte[1] = configData[51];
                double high1LimitDouble = ConfigAlarmLimitUtil.getDoubleAlarmLimit(high1LimitByte);
                if (high1LimitDouble == 400) {
                    loggerStopData.setHigh1TempLimit("--" + unit);
                } else {
                    loggerStopData.setHigh1TempLimit(high1LimitDouble + " " + unit);
                }
                tv_temp_h1.setText(loggerStopData.getHigh1TempLimit());
                //L1
                byte[] low1LimitByte = new byte[2];
                low1LimitByte[0] = configData[48];
                low1LimitByte[1] = configData[49];
                double low1LimitDouble = ConfigAlarmLimitUtil.getDoubleAlarmLimit(low1LimitByte);
                if (low1LimitDouble == -400) {
                    loggerStopData.setLow1TempLimit("--" + unit);
                } else {
                    loggerStopData.setLow1TempLimit(low1LimitDouble + " " + unit);
                }
                tv_temp_l1.setText(loggerStopData.getLow1TempLimit());
                // When both limits hold their unset markers, the alarm-type row replaces the
                // single-limit row and the type is recorded as no alarm.
                if (high1LimitDouble == 400 && low1LimitDouble == -400) {
                    ll_logger_config_alarmType.setVisibility(View.VISIBLE);
                    ll_logger_config_alarm_single.setVisibility(View.GONE);
                    loggerStopData.setAlarmType(getString(R.string.logger_no_alarm));
                } else {
                    ll_logger_config_alarmType.setVisibility(View.GONE);
                    ll_logger_config_alarm_single.setVisibility(View.VISIBLE);
                    loggerStopData.setAlarmType(getString(R.string.logger_single_alarm));
                }
                //告警延时
                byte[] limitDelayByte = new byte[2];
                limitDelayByte[0] = configData[66];
                limitDelayByte[1] = configData[67];
                String limitDelay = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFCNew(mContext, ConfigLimitAlarmDelayUtil.getIntAlarmDelay(limitDelayByte));
                loggerStopData.setHigh1TempLimitDelay(limitDelay);
                tv_temp_delay_h1.setText(limitDelay);

                byte[] limitDelayByte1 = new byte[2];
                limitDelayByte1[0] = configData[64];
                limitDelayByte1[1] = configData[65];
                String limitDelay1 = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFCNew(mContext, ConfigLimitAlarmDelayUtil.getIntAlarmDelay(limitDelayByte1));
                loggerStopData.setLow1TempLimitDelay(limitDelay1);
                tv_temp_delay_l1.setText(limitDelay1);

                // Alarm types here are single bits of byte 29: bit 1 for H1 and bit 0 for L1, the
                // same bit positions the other layouts use for these slots.
                int n1 = ByteUtils.toUnsigned(configData[29]);
                int b1 = ByteUtils.getBit(n1, 1);
                String str_limitType = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, b1);
                loggerStopData.setHigh1TempLimitType(str_limitType);
                tv_temp_type_h1.setText(str_limitType);

                int n2 = ByteUtils.toUnsigned(configData[29]);
                int b2 = ByteUtils.getBit(n2, 0);
                String str_limitType1 = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, b2);
                loggerStopData.setLow1TempLimitType(str_limitType1);
                tv_temp_type_l1.setText(str_limitType1);
            } else if (!deviceType.equals("0x0014") && !deviceType.equals("0x1011")) {
                ll_logger_config_alarmType.setVisibility(View.GONE);
                ll_logger_config_alarm_single.setVisibility(View.GONE);
                //T0
                byte[] low1LimitByte = new byte[2];
                low1LimitByte[0] = configData[48];
                low1LimitByte[1] = configData[49];
                double low1LimitDouble = ConfigAlarmLimitUtil.getDoubleAlarmLimit(low1LimitByte);
                //告警延时
                byte[] limitDelayByte1 = new byte[2];
                limitDelayByte1[0] = configData[64];
                limitDelayByte1[1] = configData[65];
                String limitDelay1 = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFCNew(mContext, ConfigLimitAlarmDelayUtil.getIntAlarmDelay(limitDelayByte1));
                nfcAlarmLimit.setT0TempLimitDelay(limitDelay1);

                int n2 = ByteUtils.toUnsigned(configData[29]);
                int b2 = ByteUtils.getBit(n2, 0);
                String str_limitType1 = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, b2);
                nfcAlarmLimit.setT0TempLimitType(str_limitType1);

                int n3 = ByteUtils.toUnsigned(configData[28]);
                int b3 = ByteUtils.getBit(n3, 0);
                String str_limitName = ConfigAlarmLimitTypeUtil.getStrAlarmName(mContext, b3);
                nfcAlarmLimit.setT0TempLimitName(str_limitName);
                int num = 0;
                // A row is shown and counted in num only when its value is neither 400 nor -400.
                // The delay, type and name are stored on nfcAlarmLimit even when the row is
                // hidden.
                if (low1LimitDouble != -400 && low1LimitDouble != 400) {
                    ll_logger_config_temp_t0.setVisibility(View.VISIBLE);
                    nfcAlarmLimit.setT0TempLimit(low1LimitDouble + " " + unit);
                    tv_temp_t0.setText(nfcAlarmLimit.getT0TempLimit());
                    tv_temp_delay_t0.setText(nfcAlarmLimit.getT0TempLimitDelay());
                    tv_temp_type_t0.setText(nfcAlarmLimit.getT0TempLimitType());
                    tv_temp_limit_type_t0.setText(nfcAlarmLimit.getT0TempLimitName());
                    num += 1;
                } else {
                    ll_logger_config_temp_t0.setVisibility(View.GONE);
                }
                //T1
                byte[] high1LimitByte = new byte[2];
                high1LimitByte[0] = configData[50];
                high1LimitByte[1] = configData[51];
                double high1LimitDouble = ConfigAlarmLimitUtil.getDoubleAlarmLimit(high1LimitByte);
                //告警延时
                byte[] limitDelayByte = new byte[2];
                limitDelayByte[0] = configData[66];
                limitDelayByte[1] = configData[67];
                String limitDelay = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFCNew(mContext, ConfigLimitAlarmDelayUtil.getIntAlarmDelay(limitDelayByte));
                nfcAlarmLimit.setT1TempLimitDelay(limitDelay);

                int n1 = ByteUtils.toUnsigned(configData[29]);
                int b1 = ByteUtils.getBit(n1, 1);
                String str_limitType = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, b1);
                nfcAlarmLimit.setT1TempLimitType(str_limitType);

                int n4 = ByteUtils.toUnsigned(configData[28]);
                int b4 = ByteUtils.getBit(n4, 1);
                String str_limitName1 = ConfigAlarmLimitTypeUtil.getStrAlarmName(mContext, b4);
                nfcAlarmLimit.setT1TempLimitName(str_limitName1);
                if (high1LimitDouble != -400 && high1LimitDouble != 400) {
                    ll_logger_config_temp_t1.setVisibility(View.VISIBLE);
                    num += 1;
                    nfcAlarmLimit.setT1TempLimit(high1LimitDouble + " " + unit);
                    tv_temp_t1.setText(nfcAlarmLimit.getT1TempLimit());
                    tv_temp_delay_t1.setText(nfcAlarmLimit.getT1TempLimitDelay());
                    tv_temp_type_t1.setText(nfcAlarmLimit.getT1TempLimitType());
                    tv_temp_limit_type_t1.setText(nfcAlarmLimit.getT1TempLimitName());
                } else {
                    ll_logger_config_temp_t1.setVisibility(View.GONE);
                }

                //T2
                byte[] T2LimitByte = new byte[2];
                T2LimitByte[0] = configData[52];
                T2LimitByte[1] = configData[53];
                double T2LimitDouble = ConfigAlarmLimitUtil.getDoubleAlarmLimit(T2LimitByte);
                //告警延时
                byte[] T2LimitDelayByte = new byte[2];
                T2LimitDelayByte[0] = configData[68];
                T2LimitDelayByte[1] = configData[69];
                String T2LimitDelay = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFCNew(mContext, ConfigLimitAlarmDelayUtil.getIntAlarmDelay(T2LimitDelayByte));
                nfcAlarmLimit.setT2TempLimitDelay(T2LimitDelay);

                int n5 = ByteUtils.toUnsigned(configData[29]);
                int b5 = ByteUtils.getBit(n5, 2);
                String str_T2LimitType = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, b5);
                nfcAlarmLimit.setT2TempLimitType(str_T2LimitType);

                int n6 = ByteUtils.toUnsigned(configData[28]);
                int b6 = ByteUtils.getBit(n6, 2);
                String str_T2limitName1 = ConfigAlarmLimitTypeUtil.getStrAlarmName(mContext, b6);
                nfcAlarmLimit.setT2TempLimitName(str_T2limitName1);
                if (T2LimitDouble != -400 && T2LimitDouble != 400) {
                    ll_logger_config_temp_t2.setVisibility(View.VISIBLE);
                    num += 1;
                    nfcAlarmLimit.setT2TempLimit(T2LimitDouble + " " + unit);
                    tv_temp_t2.setText(nfcAlarmLimit.getT2TempLimit());
                    tv_temp_delay_t2.setText(nfcAlarmLimit.getT2TempLimitDelay());
                    tv_temp_type_t2.setText(nfcAlarmLimit.getT2TempLimitType());
                    tv_temp_limit_type_t2.setText(nfcAlarmLimit.getT2TempLimitName());
                } else {
                    ll_logger_config_temp_t2.setVisibility(View.GONE);
                }

                //T3
                byte[] T3LimitByte = new byte[2];
                T3LimitByte[0] = configData[54];
                T3LimitByte[1] = configData[55];
                double T3LimitDouble = ConfigAlarmLimitUtil.getDoubleAlarmLimit(T3LimitByte);
                //告警延时
                byte[] T3LimitDelayByte = new byte[2];
                T3LimitDelayByte[0] = configData[70];
                T3LimitDelayByte[1] = configData[71];
                String T3LimitDelay = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFCNew(mContext, ConfigLimitAlarmDelayUtil.getIntAlarmDelay(T3LimitDelayByte));
                nfcAlarmLimit.setT3TempLimitDelay(T3LimitDelay);

                int n7 = ByteUtils.toUnsigned(configData[29]);
                int b7 = ByteUtils.getBit(n7, 3);
                String str_T3LimitType = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, b7);
                nfcAlarmLimit.setT3TempLimitType(str_T3LimitType);

                int n8 = ByteUtils.toUnsigned(configData[28]);
                int b8 = ByteUtils.getBit(n8, 3);
                String str_T3limitName1 = ConfigAlarmLimitTypeUtil.getStrAlarmName(mContext, b8);
                nfcAlarmLimit.setT3TempLimitName(str_T3limitName1);
                if (T3LimitDouble != -400 && T3LimitDouble != 400) {
                    ll_logger_config_temp_t3.setVisibility(View.VISIBLE);
                    num += 1;
                    nfcAlarmLimit.setT3TempLimit(T3LimitDouble + " " + unit);
                    tv_temp_t3.setText(nfcAlarmLimit.getT3TempLimit());
                    tv_temp_delay_t3.setText(nfcAlarmLimit.getT3TempLimitDelay());
                    tv_temp_type_t3.setText(nfcAlarmLimit.getT3TempLimitType());
                    tv_temp_limit_type_t3.setText(nfcAlarmLimit.getT3TempLimitName());
                } else {
                    ll_logger_config_temp_t3.setVisibility(View.GONE);
                }
                //T4
                byte[] T4LimitByte = new byte[2];
                T4LimitByte[0] = configData[56];
                T4LimitByte[1] = configData[57];
                double T4LimitDouble = ConfigAlarmLimitUtil.getDoubleAlarmLimit(T4LimitByte);
                //告警延时
                byte[] T4LimitDelayByte = new byte[2];
                T4LimitDelayByte[0] = configData[72];
                T4LimitDelayByte[1] = configData[73];
                String T4LimitDelay = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFCNew(mContext, ConfigLimitAlarmDelayUtil.getIntAlarmDelay(T4LimitDelayByte));
                nfcAlarmLimit.setT4TempLimitDelay(T4LimitDelay);

                int n9 = ByteUtils.toUnsigned(configData[29]);
                int b9 = ByteUtils.getBit(n9, 4);
                String str_T4LimitType = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, b9);
                nfcAlarmLimit.setT4TempLimitType(str_T4LimitType);

                int n10 = ByteUtils.toUnsigned(configData[28]);
                int b10 = ByteUtils.getBit(n10, 4);
                String str_T4limitName1 = ConfigAlarmLimitTypeUtil.getStrAlarmName(mContext, b10);
                nfcAlarmLimit.setT4TempLimitName(str_T4limitName1);

                if (T4LimitDouble != -400 && T4LimitDouble != 400) {
                    ll_logger_config_temp_t4.setVisibility(View.VISIBLE);
                    num += 1;
                    nfcAlarmLimit.setT4TempLimit(T4LimitDouble + " " + unit);
                    tv_temp_t4.setText(nfcAlarmLimit.getT4TempLimit());
                    tv_temp_delay_t4.setText(nfcAlarmLimit.getT4TempLimitDelay());
                    tv_temp_type_t4.setText(nfcAlarmLimit.getT4TempLimitType());
                    tv_temp_limit_type_t4.setText(nfcAlarmLimit.getT4TempLimitName());
                } else {
                    ll_logger_config_temp_t4.setVisibility(View.GONE);
                }
                //T5
                byte[] T5LimitByte = new byte[2];
                T5LimitByte[0] = configData[58];
                T5LimitByte[1] = configData[59];
                double T5LimitDouble = ConfigAlarmLimitUtil.getDoubleAlarmLimit(T5LimitByte);
                //告警延时
                byte[] T5LimitDelayByte = new byte[2];
                T5LimitDelayByte[0] = configData[74];
                T5LimitDelayByte[1] = configData[75];
                String T5LimitDelay = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFCNew(mContext, ConfigLimitAlarmDelayUtil.getIntAlarmDelay(T5LimitDelayByte));
                nfcAlarmLimit.setT5TempLimitDelay(T5LimitDelay);

                int n11 = ByteUtils.toUnsigned(configData[29]);
                int b11 = ByteUtils.getBit(n11, 5);
                String str_T5LimitType = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, b11);
                nfcAlarmLimit.setT5TempLimitType(str_T5LimitType);

                int n12 = ByteUtils.toUnsigned(configData[28]);
                int b12 = ByteUtils.getBit(n12, 5);
                String str_T5limitName1 = ConfigAlarmLimitTypeUtil.getStrAlarmName(mContext, b12);
                nfcAlarmLimit.setT5TempLimitName(str_T5limitName1);
                if (T5LimitDouble != -400 && T5LimitDouble != 400) {
                    ll_logger_config_temp_t5.setVisibility(View.VISIBLE);
                    num += 1;
                    nfcAlarmLimit.setT5TempLimit(T5LimitDouble + " " + unit);
                    tv_temp_t5.setText(nfcAlarmLimit.getT5TempLimit());
                    tv_temp_delay_t5.setText(nfcAlarmLimit.getT5TempLimitDelay());
                    tv_temp_type_t5.setText(nfcAlarmLimit.getT5TempLimitType());
                    tv_temp_limit_type_t5.setText(nfcAlarmLimit.getT5TempLimitName());
                } else {
                    ll_logger_config_temp_t5.setVisibility(View.GONE);
                }
                // The whole multi-limit block is hidden when no slot has a real value. setLimitNum
                // records how many rows were shown.
                if (num > 0) {
                    ll_logger_config_alarm_mul.setVisibility(View.VISIBLE);
                } else {
                    ll_logger_config_alarm_mul.setVisibility(View.GONE);
                }
                nfcAlarmLimit.setLimitNum(num);
            } else {
                tv_alarm_mode.setVisibility(View.GONE);
                ll_logger_config_alarmType.setVisibility(View.GONE);
                ll_logger_config_alarm_single.setVisibility(View.GONE);
                //L1
                byte[] high1LimitByte = new byte[2];
                high1LimitByte[0] = configData[48];
                high1LimitByte[1] = configData[49];
                double high1LimitDouble = ConfigAlarmLimitUtil.getDoubleAlarmLimit(high1LimitByte);
                //告警延时
                byte[] limitDelayByte = new byte[2];
                limitDelayByte[0] = configData[64];
                limitDelayByte[1] = configData[65];
                String limitDelay = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFCNew(mContext, ConfigLimitAlarmDelayUtil.getIntAlarmDelay(limitDelayByte));
                loggerStopData.setLow1TempLimitDelay(limitDelay);

                int n1 = ByteUtils.toUnsigned(configData[29]);
                int b1 = ByteUtils.getBit(n1, 0);
                String str_limitType = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, b1);
                loggerStopData.setLow1TempLimitType(str_limitType);
                int alarmNum = 0;
                if (high1LimitDouble != -400 && high1LimitDouble != 400) {
                    ll_logger_config_temp_t1.setVisibility(View.VISIBLE);
                    loggerStopData.setLow1TempLimit(high1LimitDouble + " " + unit);
                    tv_temp_t1.setText(loggerStopData.getLow1TempLimit());
                    //告警编号
                    tv_temp_limit_name_t1.setText("L1");
                    tv_temp_delay_t1.setText(loggerStopData.getLow1TempLimitDelay());
                    tv_temp_type_t1.setText(loggerStopData.getLow1TempLimitType());
                    tv_temp_limit_type_t1.setVisibility(View.GONE);
                    alarmNum += 1;
                } else {
                    ll_logger_config_temp_t1.setVisibility(View.GONE);
                }
                //H1
                byte[] low1LimitByte = new byte[2];
                low1LimitByte[0] = configData[50];
                low1LimitByte[1] = configData[51];
                double low1LimitDouble = ConfigAlarmLimitUtil.getDoubleAlarmLimit(low1LimitByte);
                //告警延时
                byte[] limitDelayByte1 = new byte[2];
                limitDelayByte1[0] = configData[66];
                limitDelayByte1[1] = configData[67];
                String limitDelay1 = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFCNew(mContext, ConfigLimitAlarmDelayUtil.getIntAlarmDelay(limitDelayByte1));
                loggerStopData.setHigh1TempLimitDelay(limitDelay1);

                int n2 = ByteUtils.toUnsigned(configData[29]);
                int b2 = ByteUtils.getBit(n2, 1);
                String str_limitType1 = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, b2);
                loggerStopData.setHigh1TempLimitType(str_limitType1);
                if (low1LimitDouble != -400 && low1LimitDouble != 400) {
                    alarmNum += 1;
                    ll_logger_config_temp_t2.setVisibility(View.VISIBLE);
                    loggerStopData.setHigh1TempLimit(low1LimitDouble + " " + unit);
                    tv_temp_t2.setText(loggerStopData.getHigh1TempLimit());
                    //告警编号
                    tv_temp_limit_name_t2.setText("H1");
                    tv_temp_delay_t2.setText(loggerStopData.getHigh1TempLimitDelay());
                    tv_temp_type_t2.setText(loggerStopData.getHigh1TempLimitType());
                    tv_temp_limit_type_t2.setVisibility(View.GONE);
                } else {
                    ll_logger_config_temp_t2.setVisibility(View.GONE);
                }

                //L2
                byte[] low2LimitByte = new byte[2];
                low2LimitByte[0] = configData[52];
                low2LimitByte[1] = configData[53];
                double low2LimitDouble = ConfigAlarmLimitUtil.getDoubleAlarmLimit(low2LimitByte);
                //告警延时
                byte[] limitDelayByte2 = new byte[2];
                limitDelayByte2[0] = configData[68];
                limitDelayByte2[1] = configData[69];
                String limitDelay2 = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFCNew(mContext, ConfigLimitAlarmDelayUtil.getIntAlarmDelay(limitDelayByte2));
                loggerStopData.setLow2TempLimitDelay(limitDelay2);

                int n3 = ByteUtils.toUnsigned(configData[29]);
                int b3 = ByteUtils.getBit(n3, 2);
                String str_limitType2 = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, b3);
                loggerStopData.setLow2TempLimitType(str_limitType2);

                if (low2LimitDouble != -400 && low2LimitDouble != 400) {
                    alarmNum += 1;
                    ll_logger_config_temp_t0.setVisibility(View.VISIBLE);
                    loggerStopData.setLow2TempLimit(low2LimitDouble + " " + unit);
                    tv_temp_t0.setText(loggerStopData.getLow2TempLimit());
                    //告警编号
                    tv_temp_limit_name_t0.setText("L2");
                    tv_temp_delay_t0.setText(loggerStopData.getLow2TempLimitDelay());
                    tv_temp_type_t0.setText(loggerStopData.getLow2TempLimitType());
                    tv_temp_limit_type_t0.setVisibility(View.GONE);
                } else {
                    ll_logger_config_temp_t0.setVisibility(View.GONE);
                }
                //H2
                byte[] high2LimitByte = new byte[2];
                high2LimitByte[0] = configData[54];
                high2LimitByte[1] = configData[55];
                double high2LimitDouble = ConfigAlarmLimitUtil.getDoubleAlarmLimit(high2LimitByte);
                //告警延时
                byte[] limitDelayByte3 = new byte[2];
                limitDelayByte3[0] = configData[70];
                limitDelayByte3[1] = configData[71];
                String limitDelay3 = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFCNew(mContext, ConfigLimitAlarmDelayUtil.getIntAlarmDelay(limitDelayByte3));
                loggerStopData.setHigh2TempLimitDelay(limitDelay3);

                int n4 = ByteUtils.toUnsigned(configData[29]);
                int b4 = ByteUtils.getBit(n4, 3);
                String str_limitType3 = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, b4);
                loggerStopData.setHigh2TempLimitType(str_limitType3);

                if (high2LimitDouble != -400 && high2LimitDouble != 400) {
                    alarmNum += 1;
                    ll_logger_config_temp_t3.setVisibility(View.VISIBLE);
                    loggerStopData.setHigh2TempLimit(high2LimitDouble + " " + unit);
                    tv_temp_t3.setText(loggerStopData.getHigh2TempLimit());
                    //告警编号
                    tv_temp_limit_name_t3.setText("H2");
                    tv_temp_delay_t3.setText(loggerStopData.getHigh2TempLimitDelay());
                    tv_temp_type_t3.setText(loggerStopData.getHigh2TempLimitType());
                    tv_temp_limit_type_t3.setVisibility(View.GONE);
                } else {
                    ll_logger_config_temp_t3.setVisibility(View.GONE);
                }
                //H3
                byte[] high3LimitByte = new byte[2];
                high3LimitByte[0] = configData[56];
                high3LimitByte[1] = configData[57];
                double high3LimitDouble = ConfigAlarmLimitUtil.getDoubleAlarmLimit(high3LimitByte);
                //告警延时
                byte[] limitDelayByte4 = new byte[2];
                limitDelayByte4[0] = configData[72];
                limitDelayByte4[1] = configData[73];
                String limitDelay4 = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFCNew(mContext, ConfigLimitAlarmDelayUtil.getIntAlarmDelay(limitDelayByte4));
                loggerStopData.setHigh3TempLimitDelay(limitDelay4);

                int n5 = ByteUtils.toUnsigned(configData[29]);
                int b5 = ByteUtils.getBit(n5, 4);
                String str_limitType4 = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, b5);
                loggerStopData.setHigh3TempLimitType(str_limitType4);

                if (high3LimitDouble != -400 && high3LimitDouble != 400) {
                    alarmNum += 1;
                    ll_logger_config_temp_t4.setVisibility(View.VISIBLE);
                    loggerStopData.setHigh3TempLimit(high3LimitDouble + " " + unit);
                    tv_temp_t4.setText(loggerStopData.getHigh3TempLimit());
                    //告警编号
                    tv_temp_limit_name_t4.setText("H3");
                    tv_temp_delay_t4.setText(loggerStopData.getHigh3TempLimitDelay());
                    tv_temp_type_t4.setText(loggerStopData.getHigh3TempLimitType());
                    tv_temp_limit_type_t4.setVisibility(View.GONE);
                } else {
                    ll_logger_config_temp_t4.setVisibility(View.GONE);
                }
                // This layout has at most five limits, so row t5 is always hidden.
                ll_logger_config_temp_t5.setVisibility(View.GONE);
                // More than two set limits count as multiple alarm, one or two as single, none as
                // no alarm. For example, only L1 and H1 set gives single.
                if (alarmNum > 0) {
                    ll_logger_config_alarm_mul.setVisibility(View.VISIBLE);
                    if (alarmNum > 2) {
                        loggerStopData.setAlarmType(getString(R.string.logger_multiple_alarm));
                    } else {
                        loggerStopData.setAlarmType(getString(R.string.logger_single_alarm));
                    }
                } else {
                    ll_logger_config_alarm_mul.setVisibility(View.GONE);
                    loggerStopData.setAlarmType(getString(R.string.logger_no_alarm));
                }
                nfcAlarmLimit.setLimitNum(alarmNum);
            }
        }
    }

}
