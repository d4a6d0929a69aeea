/*
 * Shows a read-only view of one data logger's saved configuration, filled from a LoggerStopData
 * that getInstance packs into the fragment arguments. onCreate reads that object back, and
 * onCreateView inflates the layout. initView then binds every widget and blocks taps on the
 * switches and checkboxes, and initData writes the values and hides rows. initData must run after
 * both onCreate and initView, because it reads loggerStopData and writes to the bound fields.
 * Which rows stay visible depends on three things: whether the logger type string equals "0xD006",
 * which of three alarm modes is stored, and how many probes LoggerTypeUtil reports. Each alarm
 * limit holding "--" is shown greyed out by setAlarmUnable.
 */
package com.torritro.f.ch.bleLogger.data.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.bleLogger.utils.ConfigIntervalUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigProbeTypeUtil;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.utils.LoggerTypeUtil;
import com.torritro.f.ch.view.base.BaseFragment;

/**
 * A display-only screen: nothing here writes back to loggerStopData or to the device.
 */
public class ConfigFragmentNew extends BaseFragment {
    /**
     * Row containers. initData only ever sets them to View.GONE, so a row not hidden here keeps
     * whatever visibility the layout gives it.
     */
    private LinearLayout ll_logger_config_name, ll_logger_config_interval, ll_logger_config_timeZone, ll_logger_config_unit,
            ll_logger_config_startType, ll_logger_config_startDelay, ll_logger_config_cycle, ll_logger_config_mulsw, ll_logger_config_password,
            ll_logger_config_temp_h1, ll_logger_config_temp_h2, ll_logger_config_temp_h3, ll_logger_config_temp_l1, ll_logger_config_temp_l2,
            ll_logger_config_hum_h1, ll_logger_config_hum_l1, ll_logger_config_minMaxType, ll_logger_config_buttonStop,
            ll_logger_config_alarmSound, ll_logger_config_alarmSound_interval, ll_logger_config_alarmType, ll_logger_config_probeType, ll_logger_config_alarm;

    /**
     * Assigned once in onCreate from the arguments and only read afterwards; initData rebuilds the
     * whole screen from it each time the view is created.
     */
    private LoggerStopData loggerStopData;

    /**
     * Value and label views. The name/limit/delay/type group of each alarm level is passed
     * together to setAlarmUnable when that level is off.
     */
    private TextView tv_logger_config_name, tv_logger_config_interval, tv_logger_config_duration, tv_logger_config_timeZone, tv_logger_config_unit,
            tv_logger_config_startType, tv_logger_config_startDelay, tv_logger_config_password, tv_logger_config_minMaxType,
            tv_logger_config_alarmSound, tv_logger_config_alarmSound_interval, tv_logger_config_alarmType, tv_logger_config_probeType,
            tv_temp_h1_name, tv_temp_h1, tv_temp_delay_h1, tv_temp_type_h1,
            tv_temp_h2_name, tv_temp_h2, tv_temp_delay_h2, tv_temp_type_h2,
            tv_temp_h3_name, tv_temp_h3, tv_temp_delay_h3, tv_temp_type_h3,
            tv_temp_l1_name, tv_temp_l1, tv_temp_delay_l1, tv_temp_type_l1,
            tv_temp_l2_name, tv_temp_l2, tv_temp_delay_l2, tv_temp_type_l2,
            tv_hum_h1_name, tv_hum_h1, tv_hum_delay_h1, tv_hum_type_h1,
            tv_hum_l1_name, tv_hum_l1, tv_hum_delay_l1, tv_hum_type_l1,
            tv_alarm_delay_title, tv_alarm_type_title;

    /**
     * One checkbox per alarm level. initView makes each non-clickable, and initData checks it only
     * when that level's limit lacks "--".
     */
    private CheckBox cb_temp_h3, cb_temp_h2, cb_temp_h1, cb_temp_l1, cb_temp_l2, cb_hum_h1, cb_hum_l1;

    /**
     * Boolean settings are shown as switches made non-clickable in initView, so they only reflect
     * loggerStopData.
     */
    private Switch switch_logger_config_cycle, switch_logger_config_mulsw, switch_logger_config_buttonStop;

    /**
     * A separator above the humidity rows. It is hidden together with them for single-probe
     * devices and in the single-limit alarm mode.
     */
    private View v_hum_divider;

    /**
     * Factory to use instead of the constructor. onCreate reads the object back under the same
     * "loggerStopData" key, so the two strings must match. putSerializable requires LoggerStopData
     * to be Serializable. Storing it in the arguments lets Android hand the same data to a
     * fragment it recreates.
     */
    public static ConfigFragmentNew getInstance(LoggerStopData loggerStopData) {
        ConfigFragmentNew configFragment = new ConfigFragmentNew();
        Bundle bundle = new Bundle();
        bundle.putSerializable("loggerStopData", loggerStopData);
        configFragment.setArguments(bundle);
        return configFragment;
    }

    /**
     * Fills every bound view from loggerStopData and hides rows that do not apply. Each string it
     * calls trim, equals or contains on must be non-null, or a NullPointerException stops the
     * screen from building. Hiding happens in two independent passes, by logger type and then by
     * alarm mode, and a row hidden by either pass stays hidden.
     */
    private void initData() {
        // 名称
        tv_logger_config_name.setText(loggerStopData.getLoggerName().trim());
        // 间隔
        String loggerInterval = loggerStopData.getLoggerInterval();
        // The interval string is shown as stored and is also the input to the duration calculation
        // below.
        tv_logger_config_interval.setText(loggerInterval);
        // 采样持续时间
        int currentIntInterval = ConfigIntervalUtil.getIntInterval(getActivity(), loggerInterval);
        // Worked example: if getIntInterval returns 60, duration is 60 * 16000 = 960000. The
        // multiplication is done in int and only then widened to long. The result goes to
        // DateUtils for formatting as text.
        long duration = currentIntInterval * 16000;
        String strDuration = DateUtils.getConfigDurationTimeDifference(getActivity(), duration);
        tv_logger_config_duration.setText(strDuration);
        // 时区
        tv_logger_config_timeZone.setText(loggerStopData.getTimeZone());
        // 单位
        tv_logger_config_unit.setText(loggerStopData.getUnit());
        // 启动方式
        int startType = loggerStopData.getStartType();
        // Start type is matched on three cases: 0, 1, and every other value.
        if (startType == 0) {
            tv_logger_config_startType.setText(getString(R.string.logger_start_no_delay));
            // For start type 0, the delay row shows a fixed "no delay" text. The LoggerStopData
            // held by this fragment keeps the value it arrived with.
            tv_logger_config_startDelay.setText(getString(R.string.logger_config_start_no_delay));
        } else if (startType == 1) {
            // For type 1 the delay row shows the stored start delay as given.
            tv_logger_config_startType.setText(getString(R.string.content_button_press));
            tv_logger_config_startDelay.setText(loggerStopData.getStartDelay());
        } else {
            // Any start type other than 0 or 1, negatives included, gets this third label and also
            // shows the stored delay.
            tv_logger_config_startType.setText(getString(R.string.dialog_logger_item_2));
            tv_logger_config_startDelay.setText(loggerStopData.getStartDelay());
        }
        // 使能记录器满后循环
        switch_logger_config_cycle.setChecked(loggerStopData.isLogCycle());
        // 使能多启停
        switch_logger_config_mulsw.setChecked(loggerStopData.isLogMulSw());
        // 使能按键停止
        switch_logger_config_buttonStop.setChecked(loggerStopData.isButtonStop());

        // 密码
        if (loggerStopData.getPasswordFlag() == 1) {
            // The password row is shown only when the flag is exactly 1. Any other flag value
            // hides it.
            tv_logger_config_password.setText(loggerStopData.getPassword());
        } else {
            ll_logger_config_password.setVisibility(View.GONE);
        }

        // Exact, case-sensitive string match on the logger type. For this type the password row is
        // hidden whatever the flag was, so the flag check above matters only for other types. The
        // start type row is hidden but the start delay row is not.
        if (loggerStopData.getLoggerType().equals("0xD006")) {
            ll_logger_config_password.setVisibility(View.GONE);
            ll_logger_config_startType.setVisibility(View.GONE);
            ll_logger_config_mulsw.setVisibility(View.GONE);
            tv_alarm_delay_title.setVisibility(View.GONE);
            tv_alarm_type_title.setVisibility(View.GONE);
            // Only the h1 and l1 temperature rows survive for this type. Their delay and type
            // columns, and the matching titles, are hidden too.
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
            // Probe type, min/max type and alarm sound rows are filled only for this logger type.
            // The else branch hides those rows for every other type.
            tv_logger_config_probeType.setText(ConfigProbeTypeUtil.getStrProbeType(mContext, loggerStopData.getProbeType()));
            tv_logger_config_minMaxType.setText(loggerStopData.getMinMaxType());
            String alarmSound = loggerStopData.getAlarmSound();
            tv_logger_config_alarmSound.setText(alarmSound);
            // Compared with the localized string resource for the current locale, so the interval
            // row hides only when the stored text equals that resource exactly.
            if (alarmSound.equals(getString(R.string.logger_export_cycle_disable))) {
                ll_logger_config_alarmSound_interval.setVisibility(View.GONE);
            } else {
                tv_logger_config_alarmSound_interval.setText(loggerStopData.getAlarmSoundInterval());
            }
        } else {
            ll_logger_config_minMaxType.setVisibility(View.GONE);
            // The cycle row is hidden for other types, but switch_logger_config_cycle was still
            // set from loggerStopData above.
            ll_logger_config_cycle.setVisibility(View.GONE);
            ll_logger_config_alarmSound.setVisibility(View.GONE);
            ll_logger_config_probeType.setVisibility(View.GONE);
        }

        // 告警模式
        String alarmType = loggerStopData.getAlarmType();
        // Three alarm modes: the "no alarm" text hides the whole alarm block; the "multiple alarm"
        // text shows five temperature levels and possibly humidity; any other string falls through
        // to the single-limit branch at the end.
        tv_logger_config_alarmType.setText(alarmType);
        if (alarmType.equals(getString(R.string.logger_no_alarm))) {
            ll_logger_config_alarm.setVisibility(View.GONE);
        } else if (alarmType.equals(getString(R.string.logger_multiple_alarm))) {
            // 温度上限三级
            String high3TempLimit = loggerStopData.getHigh3TempLimit();
            // A limit containing "--" anywhere is treated as off. The row is greyed and its
            // checkbox is not checked, and the stored delay and type are not shown. Otherwise the
            // limit, delay and type are shown and the checkbox is checked. The same pattern
            // repeats for each level below.
            if (high3TempLimit.contains("--")) { // 不支持或不开启
                setAlarmUnable(cb_temp_h3, tv_temp_h3_name, tv_temp_h3, tv_temp_delay_h3, tv_temp_type_h3);
            } else { // 开启告警
                tv_temp_h3.setText(high3TempLimit);
                cb_temp_h3.setChecked(true);
                String tempHigh3Delay = loggerStopData.getHigh3TempLimitDelay();
                tv_temp_delay_h3.setText(tempHigh3Delay);
                String high3TempLimitType = loggerStopData.getHigh3TempLimitType();
                tv_temp_type_h3.setText(high3TempLimitType);
            }
            // 温度上限二级
            String high2TempLimit = loggerStopData.getHigh2TempLimit();
            // Second high level, handled exactly like the third.
            if (high2TempLimit.contains("--")) { // 不支持或不开启
                setAlarmUnable(cb_temp_h2, tv_temp_h2_name, tv_temp_h2, tv_temp_delay_h2, tv_temp_type_h2);
            } else { // 开启告警
                tv_temp_h2.setText(high2TempLimit);
                cb_temp_h2.setChecked(true);
                String tempHigh2Delay = loggerStopData.getHigh2TempLimitDelay();
                tv_temp_delay_h2.setText(tempHigh2Delay);
                String high2TempLimitType = loggerStopData.getHigh2TempLimitType();
                tv_temp_type_h2.setText(high2TempLimitType);
            }
            // 温度上限一级
            String high1TempLimit = loggerStopData.getHigh1TempLimit();
            // First high level. The single-limit branch repeats this block unchanged.
            if (high1TempLimit.contains("--")) { // 不支持或不开启
                setAlarmUnable(cb_temp_h1, tv_temp_h1_name, tv_temp_h1, tv_temp_delay_h1, tv_temp_type_h1);
            } else { // 开启告警
                tv_temp_h1.setText(high1TempLimit);
                cb_temp_h1.setChecked(true);
                String tempHigh1Delay = loggerStopData.getHigh1TempLimitDelay();
                tv_temp_delay_h1.setText(tempHigh1Delay);
                String high1TempLimitType = loggerStopData.getHigh1TempLimitType();
                tv_temp_type_h1.setText(high1TempLimitType);
            }
            // 温度下限一级
            String low1TempLimit = loggerStopData.getLow1TempLimit();
            // First low level. The single-limit branch also repeats this block.
            if (low1TempLimit.contains("--")) { // 不支持或不开启
                setAlarmUnable(cb_temp_l1, tv_temp_l1_name, tv_temp_l1, tv_temp_delay_l1, tv_temp_type_l1);
            } else { // 开启告警
                tv_temp_l1.setText(low1TempLimit);
                cb_temp_l1.setChecked(true);
                String tempLow1Delay = loggerStopData.getLow1TempLimitDelay();
                tv_temp_delay_l1.setText(tempLow1Delay);
                String low1TempLimitType = loggerStopData.getLow1TempLimitType();
                tv_temp_type_l1.setText(low1TempLimitType);
            }
            // 温度下限二级
            String low2TempLimit = loggerStopData.getLow2TempLimit();
            // Second low level, the last temperature level, shown only in multiple-alarm mode.
            if (low2TempLimit.contains("--")) { // 不支持或不开启
                setAlarmUnable(cb_temp_l2, tv_temp_l2_name, tv_temp_l2, tv_temp_delay_l2, tv_temp_type_l2);
            } else { // 开启告警
                tv_temp_l2.setText(low2TempLimit);
                cb_temp_l2.setChecked(true);
                String tempLow2Delay = loggerStopData.getLow2TempLimitDelay();
                tv_temp_delay_l2.setText(tempLow2Delay);
                String low2TempLimitType = loggerStopData.getLow2TempLimitType();
                tv_temp_type_l2.setText(low2TempLimitType);
            }
            // 多于一路探头
            if (LoggerTypeUtil.getDeviceProbeNum(loggerStopData.getLoggerType(), loggerStopData.getProbeType()) > 1) {
                // 湿度上限一级
                String high1HumLimit = loggerStopData.getHigh1HumLimit();
                // Humidity rows are filled only when getDeviceProbeNum returns more than 1 for
                // this logger and probe type. For example, a result of 2 reaches this block, and a
                // result of 1 goes to the else branch.
                if (high1HumLimit.contains("--")) { // 不支持或不开启
                    setAlarmUnable(cb_hum_h1, tv_hum_h1_name, tv_hum_h1, tv_hum_delay_h1, tv_hum_type_h1);
                } else { // 开启告警
                    tv_hum_h1.setText(high1HumLimit);
                    cb_hum_h1.setChecked(true);
                    String humHigh1Delay = loggerStopData.getHigh1HumLimitDelay();
                    tv_hum_delay_h1.setText(humHigh1Delay);
                    String high1HumLimitType = loggerStopData.getHigh1HumLimitType();
                    tv_hum_type_h1.setText(high1HumLimitType);
                }
                // 湿度下限一级
                String low1HumLimit = loggerStopData.getLow1HumLimit();
                if (low1HumLimit.contains("--")) { // 不支持或不开启
                    setAlarmUnable(cb_hum_l1, tv_hum_l1_name, tv_hum_l1, tv_hum_delay_l1, tv_hum_type_l1);
                } else { // 开启告警
                    tv_hum_l1.setText(low1HumLimit);
                    cb_hum_l1.setChecked(true);
                    String humLow1Delay = loggerStopData.getLow1HumLimitDelay();
                    tv_hum_delay_l1.setText(humLow1Delay);
                    String low1HumLimitType = loggerStopData.getLow1HumLimitType();
                    tv_hum_type_l1.setText(low1HumLimitType);
                }
            } else { // 单路探头
                // With one probe, the divider and both humidity rows are hidden rather than
                // greyed.
                v_hum_divider.setVisibility(View.GONE);
                ll_logger_config_hum_h1.setVisibility(View.GONE);
                ll_logger_config_hum_l1.setVisibility(View.GONE);
            }
        } else {
            // Single-limit mode: only the h1 and l1 temperature rows remain visible. For the
            // "0xD006" type, h3, h2 and l2 were already hidden above; setting GONE again has no
            // further effect.
            ll_logger_config_temp_h3.setVisibility(View.GONE);
            ll_logger_config_temp_h2.setVisibility(View.GONE);
            ll_logger_config_temp_l2.setVisibility(View.GONE);
            v_hum_divider.setVisibility(View.GONE);
            ll_logger_config_hum_h1.setVisibility(View.GONE);
            ll_logger_config_hum_l1.setVisibility(View.GONE);
            // 单限值
            // 温度上限一级
            String high1TempLimit = loggerStopData.getHigh1TempLimit();
            // Same off/on handling as the multiple-alarm branch, restricted to the first high and
            // first low levels.
            if (high1TempLimit.contains("--")) { // 不支持或不开启
                setAlarmUnable(cb_temp_h1, tv_temp_h1_name, tv_temp_h1, tv_temp_delay_h1, tv_temp_type_h1);
            } else { // 开启告警
                tv_temp_h1.setText(high1TempLimit);
                cb_temp_h1.setChecked(true);
                String tempHigh1Delay = loggerStopData.getHigh1TempLimitDelay();
                tv_temp_delay_h1.setText(tempHigh1Delay);
                String high1TempLimitType = loggerStopData.getHigh1TempLimitType();
                tv_temp_type_h1.setText(high1TempLimitType);
            }
            // 温度下限一级
            String low1TempLimit = loggerStopData.getLow1TempLimit();
            if (low1TempLimit.contains("--")) { // 不支持或不开启
                setAlarmUnable(cb_temp_l1, tv_temp_l1_name, tv_temp_l1, tv_temp_delay_l1, tv_temp_type_l1);
            } else { // 开启告警
                tv_temp_l1.setText(low1TempLimit);
                cb_temp_l1.setChecked(true);
                String tempLow1Delay = loggerStopData.getLow1TempLimitDelay();
                tv_temp_delay_l1.setText(tempLow1Delay);
                String low1TempLimitType = loggerStopData.getLow1TempLimitType();
                tv_temp_type_l1.setText(low1TempLimitType);
            }
        }
    }

    /**
     * Binds every field to its layout id. Each id must exist in fragment_logger_config_new,
     * because a null result fails at the next setClickable call or later in initData.
     */
    private void initView(View convertView) {
        ll_logger_config_name = (LinearLayout) convertView.findViewById(R.id.ll_logger_config_name);
        tv_logger_config_name = (TextView) convertView.findViewById(R.id.tv_logger_config_name);
        ll_logger_config_interval = (LinearLayout) convertView.findViewById(R.id.ll_logger_config_interval);
        tv_logger_config_interval = (TextView) convertView.findViewById(R.id.tv_logger_config_interval);
        tv_logger_config_duration = (TextView) convertView.findViewById(R.id.tv_logger_config_duration);
        ll_logger_config_timeZone = (LinearLayout) convertView.findViewById(R.id.ll_logger_config_timeZone);
        tv_logger_config_timeZone = (TextView) convertView.findViewById(R.id.tv_logger_config_timeZone);
        ll_logger_config_unit = (LinearLayout) convertView.findViewById(R.id.ll_logger_config_unit);
        tv_logger_config_unit = (TextView) convertView.findViewById(R.id.tv_logger_config_unit);
        ll_logger_config_startType = (LinearLayout) convertView.findViewById(R.id.ll_logger_config_startType);
        tv_logger_config_startType = (TextView) convertView.findViewById(R.id.tv_logger_config_startType);
        ll_logger_config_startDelay = (LinearLayout) convertView.findViewById(R.id.ll_logger_config_startDelay);
        tv_logger_config_startDelay = (TextView) convertView.findViewById(R.id.tv_logger_config_startDelay);
        ll_logger_config_cycle = (LinearLayout) convertView.findViewById(R.id.ll_logger_config_cycle);
        switch_logger_config_cycle = (Switch) convertView.findViewById(R.id.switch_logger_config_cycle);
        // Switches and checkboxes are made non-clickable so a tap cannot toggle them away from the
        // loaded values.
        switch_logger_config_cycle.setClickable(false);
        ll_logger_config_mulsw = (LinearLayout) convertView.findViewById(R.id.ll_logger_config_mulsw);
        switch_logger_config_mulsw = (Switch) convertView.findViewById(R.id.switch_logger_config_mulsw);
        switch_logger_config_mulsw.setClickable(false);
        ll_logger_config_password = (LinearLayout) convertView.findViewById(R.id.ll_logger_config_password);
        tv_logger_config_password = (TextView) convertView.findViewById(R.id.tv_logger_config_password);
        ll_logger_config_probeType = (LinearLayout) convertView.findViewById(R.id.ll_logger_config_probeType);
        tv_logger_config_probeType = (TextView) convertView.findViewById(R.id.tv_logger_config_probeType);
        ll_logger_config_alarmType = (LinearLayout) convertView.findViewById(R.id.ll_logger_config_alarmType);
        tv_logger_config_alarmType = (TextView) convertView.findViewById(R.id.tv_logger_config_alarmType);
        ll_logger_config_alarm = (LinearLayout) convertView.findViewById(R.id.ll_logger_config_alarm);
        ll_logger_config_temp_h3 = (LinearLayout) convertView.findViewById(R.id.ll_logger_config_temp_h3);
        cb_temp_h3 = (CheckBox) convertView.findViewById(R.id.cb_temp_h3);
        // Each alarm level binds its checkbox, name, limit, delay and type views, the same group
        // setAlarmUnable receives.
        cb_temp_h3.setClickable(false);
        tv_temp_h3_name = (TextView) convertView.findViewById(R.id.tv_temp_h3_name);
        tv_temp_h3 = (TextView) convertView.findViewById(R.id.tv_temp_h3);
        tv_temp_delay_h3 = (TextView) convertView.findViewById(R.id.tv_temp_delay_h3);
        tv_temp_type_h3 = (TextView) convertView.findViewById(R.id.tv_temp_type_h3);
        ll_logger_config_temp_h2 = (LinearLayout) convertView.findViewById(R.id.ll_logger_config_temp_h2);
        cb_temp_h2 = (CheckBox) convertView.findViewById(R.id.cb_temp_h2);
        cb_temp_h2.setClickable(false);
        tv_temp_h2_name = (TextView) convertView.findViewById(R.id.tv_temp_h2_name);
        tv_temp_h2 = (TextView) convertView.findViewById(R.id.tv_temp_h2);
        tv_temp_delay_h2 = (TextView) convertView.findViewById(R.id.tv_temp_delay_h2);
        tv_temp_type_h2 = (TextView) convertView.findViewById(R.id.tv_temp_type_h2);
        ll_logger_config_temp_h1 = (LinearLayout) convertView.findViewById(R.id.ll_logger_config_temp_h1);
        tv_temp_h1_name = (TextView) convertView.findViewById(R.id.tv_temp_h1_name);
        cb_temp_h1 = (CheckBox) convertView.findViewById(R.id.cb_temp_h1);
        cb_temp_h1.setClickable(false);
        tv_temp_h1 = (TextView) convertView.findViewById(R.id.tv_temp_h1);
        tv_temp_delay_h1 = (TextView) convertView.findViewById(R.id.tv_temp_delay_h1);
        tv_temp_type_h1 = (TextView) convertView.findViewById(R.id.tv_temp_type_h1);
        ll_logger_config_temp_l1 = (LinearLayout) convertView.findViewById(R.id.ll_logger_config_temp_l1);
        tv_temp_l1_name = (TextView) convertView.findViewById(R.id.tv_temp_l1_name);
        cb_temp_l1 = (CheckBox) convertView.findViewById(R.id.cb_temp_l1);
        cb_temp_l1.setClickable(false);
        tv_temp_l1 = (TextView) convertView.findViewById(R.id.tv_temp_l1);
        tv_temp_delay_l1 = (TextView) convertView.findViewById(R.id.tv_temp_delay_l1);
        tv_temp_type_l1 = (TextView) convertView.findViewById(R.id.tv_temp_type_l1);
        ll_logger_config_temp_l2 = (LinearLayout) convertView.findViewById(R.id.ll_logger_config_temp_l2);
        cb_temp_l2 = (CheckBox) convertView.findViewById(R.id.cb_temp_l2);
        cb_temp_l2.setClickable(false);
        tv_temp_l2_name = (TextView) convertView.findViewById(R.id.tv_temp_l2_name);
        tv_temp_l2 = (TextView) convertView.findViewById(R.id.tv_temp_l2);
        tv_temp_delay_l2 = (TextView) convertView.findViewById(R.id.tv_temp_delay_l2);
        tv_temp_type_l2 = (TextView) convertView.findViewById(R.id.tv_temp_type_l2);
        // The divider is used only for visibility, so it stays a plain View without a cast.
        v_hum_divider = convertView.findViewById(R.id.v_hum_divider);
        ll_logger_config_hum_h1 = (LinearLayout) convertView.findViewById(R.id.ll_logger_config_hum_h1);
        cb_hum_h1 = (CheckBox) convertView.findViewById(R.id.cb_hum_h1);
        cb_hum_h1.setClickable(false);
        tv_hum_h1_name = (TextView) convertView.findViewById(R.id.tv_hum_h1_name);
        tv_hum_h1 = (TextView) convertView.findViewById(R.id.tv_hum_h1);
        tv_hum_delay_h1 = (TextView) convertView.findViewById(R.id.tv_hum_delay_h1);
        tv_hum_type_h1 = (TextView) convertView.findViewById(R.id.tv_hum_type_h1);
        ll_logger_config_hum_l1 = (LinearLayout) convertView.findViewById(R.id.ll_logger_config_hum_l1);
        cb_hum_l1 = (CheckBox) convertView.findViewById(R.id.cb_hum_l1);
        cb_hum_l1.setClickable(false);
        tv_hum_l1_name = (TextView) convertView.findViewById(R.id.tv_hum_l1_name);
        tv_hum_l1 = (TextView) convertView.findViewById(R.id.tv_hum_l1);
        tv_hum_delay_l1 = (TextView) convertView.findViewById(R.id.tv_hum_delay_l1);
        tv_hum_type_l1 = (TextView) convertView.findViewById(R.id.tv_hum_type_l1);

        // Binding order does not matter, as long as all of it finishes before initData runs.
        ll_logger_config_minMaxType = (LinearLayout) convertView.findViewById(R.id.ll_logger_config_minMaxType);
        ll_logger_config_buttonStop = (LinearLayout) convertView.findViewById(R.id.ll_logger_config_buttonStop);
        ll_logger_config_alarmSound = (LinearLayout) convertView.findViewById(R.id.ll_logger_config_alarmSound);
        ll_logger_config_alarmSound_interval = (LinearLayout) convertView.findViewById(R.id.ll_logger_config_alarmSound_interval);
        tv_logger_config_minMaxType = (TextView) convertView.findViewById(R.id.tv_logger_config_minMaxType);
        switch_logger_config_buttonStop = (Switch) convertView.findViewById(R.id.switch_logger_config_buttonStop);
        // The button-stop switch is blocked like the cycle and multi-start switches.
        switch_logger_config_buttonStop.setClickable(false);
        tv_logger_config_alarmSound = (TextView) convertView.findViewById(R.id.tv_logger_config_alarmSound);
        tv_logger_config_alarmSound_interval = (TextView) convertView.findViewById(R.id.tv_logger_config_alarmSound_interval);

        // The column titles above the alarm delay and type values. initData hides them only for
        // the "0xD006" type.
        tv_alarm_delay_title = (TextView) convertView.findViewById(R.id.tv_alarm_delay_title);
        tv_alarm_type_title = (TextView) convertView.findViewById(R.id.tv_alarm_type_title);
    }

    /**
     * 限值未开启，置灰显示
     */
    private void setAlarmUnable(CheckBox cb, TextView name, TextView limit, TextView delay, TextView type) {
        // Disables all five views. Only the four text views are also recoloured to gray, and the
        // checkbox's checked state is left as it is. getResources requires the fragment to be
        // attached, which holds while onCreateView runs.
        cb.setEnabled(false);
        name.setEnabled(false);
        name.setTextColor(getResources().getColor(R.color.gray));
        limit.setEnabled(false);
        limit.setTextColor(getResources().getColor(R.color.gray));
        delay.setEnabled(false);
        delay.setTextColor(getResources().getColor(R.color.gray));
        type.setEnabled(false);
        type.setTextColor(getResources().getColor(R.color.gray));
    }

    /**
     * Reads the LoggerStopData stored by getInstance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must have been built with getInstance. Without arguments getArguments()
        // returns null and this line throws.
        loggerStopData = (LoggerStopData) getArguments().getSerializable("loggerStopData");
    }

    /**
     * Builds a fresh view every time it is called and repopulates it from loggerStopData.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent. initView must then run before initData, because
        // initData writes to the fields that initView assigns.
        View convertView = inflater.inflate(R.layout.fragment_logger_config_new, null);

        // 初始化界面
        initView(convertView);

        // 初始化数据
        initData();

        // The returned view is the one whose children were bound and filled, so later code sees
        // the same widgets these fields point to.
        return convertView;
    }

}
