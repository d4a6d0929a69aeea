package com.torritro.f.ch.bleLogger.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.config.activity.ConfigTemplateDetailActivityNew;
import com.torritro.f.ch.bleLogger.config.activity.ConfigTemplateListActivity;
import com.torritro.f.ch.bleLogger.config.model.LoggerConfig;
import com.torritro.f.ch.bleLogger.main.model.LoggerDevice;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.bleLogger.utils.ConfigAlarmLimitUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigAlarmSoundIntervalUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigAlarmSoundUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigIntervalUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigMinMaxTypeUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigProbeTypeUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigTimeZoneUtil;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.utils.LoggerTypeUtil;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.afollestad.materialdialogs.DialogAction;

/**
 * One screen whose fields hold every widget it touches. Nothing copies the user's choices into a
 * model while editing; only the Next and save-template handlers turn the widget state into a
 * LoggerConfig. Any code that writes one of these TextViews therefore changes what gets submitted.
 */
public class SetConfigActivityNew extends BaseActivity {
    public final String LOG_TAG = getClass().getSimpleName();
    private NavigationBar mNav;
    /**
     * Display TextViews whose text is later parsed or copied verbatim into LoggerConfig. In the
     * alarm limit views, text containing "--" is treated throughout as "no value chosen". Both
     * initData and the validation code test for that marker.
     */
    private TextView tv_logger_config_name, tv_logger_config_interval, tv_logger_config_duration,
            tv_logger_config_timeZone, tv_logger_config_unit, tv_logger_config_startType,
            tv_logger_config_startDelay, tv_logger_config_password, tv_logger_config_alarmType,
            tv_temp_h3, tv_temp_delay_h3, tv_temp_type_h3, tv_temp_h2, tv_temp_delay_h2, tv_temp_type_h2,
            tv_temp_h1, tv_temp_delay_h1, tv_temp_type_h1, tv_temp_l1, tv_temp_delay_l1, tv_temp_type_l1, tv_temp_l2, tv_temp_delay_l2, tv_temp_type_l2,
            tv_hum_h1, tv_hum_delay_h1, tv_hum_type_h1, tv_hum_l1, tv_hum_delay_l1, tv_hum_type_l1;
    /**
     * Rows used only on the 0xD006 branch; other device types hide their containers in onCreate
     * and initData.
     */
    private TextView tv_logger_config_minMaxType, tv_logger_config_alarmSound, tv_logger_config_alarmSound_interval;
    /**
     * Switch states are read directly with isChecked when a config is built; no listener is
     * attached to them.
     */
    private Switch switch_logger_config_buttonStop, switch_logger_config_cycle, switch_logger_config_mulsw;
    /**
     * Row containers. Most carry the click listener that opens a picker for their TextView.
     * Visibility is toggled per device type and per alarm mode, so a hidden row's TextView still
     * keeps whatever text it had and is still copied into the config.
     */
    private LinearLayout ll_logger_config_name, ll_logger_config_interval, ll_logger_config_duration, ll_logger_config_timeZone,
            ll_logger_config_unit, ll_logger_config_startType, ll_logger_config_startDelay, ll_logger_config_password,
            ll_logger_config_alarm, ll_logger_config_temp_h3, ll_logger_config_temp_h2, ll_logger_config_temp_l2, ll_logger_config_hum_h1, ll_logger_config_hum_l1,
            ll_logger_config_temp_h1, ll_logger_config_temp_l1, ll_logger_config_buttonStop,
            ll_logger_config_minMaxType, ll_logger_config_cycle, ll_logger_config_mulsw, ll_logger_config_alarmSound, ll_logger_config_alarmSound_interval,
            ll_logger_config_probeType, ll_logger_config_alarmType;
    /**
     * One checkbox per alarm limit, ordered from the highest (h3) to the lowest (l2) temperature
     * limit, plus a humidity high/low pair. A ticked box makes the submit code validate that
     * limit. The listeners in initView couple some boxes together.
     */
    private CheckBox cb_temp_h3, cb_temp_h2, cb_temp_h1, cb_temp_l1, cb_temp_l2,
            cb_hum_h1, cb_hum_l1;
    /**
     * Row labels that are grayed with their limit. tv_logger_config_probeType is different: its
     * text is one of the three inputs of showAlarmView, and a watcher re-runs that method when it
     * changes.
     */
    private TextView tv_temp_h3_name, tv_temp_h2_name, tv_temp_h1_name, tv_temp_l1_name, tv_temp_l2_name,
            tv_hum_h1_name, tv_hum_l1_name, tv_logger_config_probeType;
    /**
     * Divider drawn above the humidity rows; it is always shown or hidden together with those two
     * rows.
     */
    private View v_hum_divider;
    /**
     * Buttons that open the template list and the save-template screen; both use
     * REQUEST_SELECT_TEMPLATE.
     */
    private AppCompatButton acb_select_template, acb_save_template;
    /**
     * Pattern handed to DateUtils.getCurrentTimeGMT for the timed-start value: year-month-day,
     * then hours and minutes, with no seconds.
     */
    private final String DEFAULT_SHOWN_PATTERN = "yyyy-MM-dd HH:mm";
    /**
     * The choice lists below start empty and are replaced in initPickData. The five
     * resource-backed ones become fixed-size Arrays.asList views, so they must never be added to
     * or cleared.
     */
    private List<CharSequence> timeZoneList = new ArrayList<>();
    private List<CharSequence> unitList = new ArrayList<>();
    private List<CharSequence> startTypeList = new ArrayList<>();
    private List<CharSequence> probeTypeList = new ArrayList<>();
    private List<CharSequence> alarmTypeList = new ArrayList<>();
    /**
     * Choices for each limit's alarm "type" picker. The same list is shared by every temperature
     * and humidity row.
     */
    private List<CharSequence> limitAlarmTypeList = new ArrayList<>();
    private List<CharSequence> minMaxTypeList = new ArrayList<>();
    private List<CharSequence> alarmSoundList = new ArrayList<>();
    private List<CharSequence> alarmSoundIntervalList = new ArrayList<>();
    private TextView tv_alarm_delay_title;
    private TextView tv_alarm_type_title;
    /**
     * Integer parts offered by the temperature limit picker. initPickData fills it with the
     * Celsius range, and the unit watcher clears and refills it whenever the unit text changes.
     */
    private final ArrayList<String> limitTempData = new ArrayList<>();
    /**
     * Integer parts for humidity limits, 0 to 99.
     */
    private final ArrayList<String> limitHumData = new ArrayList<>();
    /**
     * Single decimal digit, 0 to 9. It is the second column of every limit picker, which joins it
     * to the integer part with ".".
     */
    private final ArrayList<String> limitData = new ArrayList<>();
    /**
     * Zero-padded hours, minutes and seconds. They feed the three-column pickers used for the
     * logging interval, the start delay and every alarm delay.
     */
    private final ArrayList<String> hourList = new ArrayList<>();
    private final ArrayList<String> minuteList = new ArrayList<>();
    private final ArrayList<String> secondList = new ArrayList<>();
    /**
     * Request code for a QR scan result that is stored in order. This screen starts only template
     * activities itself.
     */
    private static final int REQUEST_CODE_QRCODE = 1;
    /**
     * Shared by both the template list and the save-template screen, so any "result" returned by
     * either one is applied through updateView.
     */
    private static final int REQUEST_SELECT_TEMPLATE = 2;
    /**
     * Rebuilt from scratch on every Next or save-template click. An early return from validation
     * leaves the partly filled object here, and nothing is sent.
     */
    private LoggerConfig loggerConfig;
    /**
     * Read from the intent before initView runs. initView, initPickData and showAlarmView all call
     * its getters, so it has to be present.
     */
    private LoggerDevice device;
    /**
     * Source of the prefilled values. initData reads it without null checks, so both the object
     * and its string getters are expected to be non-null.
     */
    private LoggerStopData loggerStopData;
    /**
     * Holds the text returned by a QR scan result.
     */
    private String order;

    /**
     * Weighted length used by the name dialog. Every char above 255 counts 3 and every other char
     * counts 1. For example, "ab" plus one CJK character gives 1 + 1 + 3 = 5. An empty string
     * gives 0. A char here is a UTF-16 unit, so a surrogate pair counts 6.
     */
    public static double getTextLength(String text) {
        double length = 0;
        for (int i = 0; i < text.length(); i++) {
            char charAt = text.charAt(i);
            length = (charAt > 255) ? length + 3 : length + 1;
        }
        return length;
    }


    /**
     * Copies the stop data into the views; onCreate calls it last. Several setText calls fire the
     * watchers registered in initView, which re-run showAlarmView and reset the alarm checkboxes.
     * For this reason the alarm type is written before the per-limit values and checkboxes, so the
     * stored limits win over the defaults.
     */
    private void initData() {
        // trim() removes surrounding spaces before the name is shown. The same text is later
        // validated by the name dialog.
        tv_logger_config_name.setText(loggerStopData.getLoggerName().trim());

        String loggerInterval = loggerStopData.getLoggerInterval();
        // Setting the interval also fires the interval watcher, which writes the duration. The
        // lines below compute the same value again from the same formula.
        tv_logger_config_interval.setText(loggerInterval);
        int intInterval = ConfigIntervalUtil.getIntInterval(mContext,loggerInterval);
        // Duration is the interval value times 16000, passed to DateUtils for formatting; an
        // interval value of 10 gives 160000. The product is computed in int arithmetic before
        // being widened to long.
        long timeDifference = intInterval * 16000;
        String configDurationTimeDifference = DateUtils.getConfigDurationTimeDifference(mContext, timeDifference);
        tv_logger_config_duration.setText(configDurationTimeDifference);

        String timeZone = loggerStopData.getTimeZone();
        tv_logger_config_timeZone.setText(timeZone);
        String unit = loggerStopData.getUnit();
        tv_logger_config_unit.setText(unit);

        // Start type code: 0 means no delay and shows the fixed "no delay" texts; 1 means a button
        // press start; any other value takes the third option. Codes other than 0 show the stored
        // delay text.
        int startType = loggerStopData.getStartType();
        if (startType == 0) {
            tv_logger_config_startType.setText(getString(R.string.logger_start_no_delay));
            tv_logger_config_startDelay.setText(getString(R.string.logger_config_start_no_delay));
        } else if (startType == 1) {
            tv_logger_config_startType.setText(getString(R.string.content_button_press));
            String startDelay = loggerStopData.getStartDelay();
            tv_logger_config_startDelay.setText(startDelay);
        } else {
            tv_logger_config_startType.setText(getString(R.string.dialog_logger_item_2));
            String startDelay = loggerStopData.getStartDelay();
            tv_logger_config_startDelay.setText(startDelay);
        }

        boolean logCycle = loggerStopData.isLogCycle();
        switch_logger_config_cycle.setChecked(logCycle);

        boolean logMulSw = loggerStopData.isLogMulSw();
        switch_logger_config_mulsw.setChecked(logMulSw);

        boolean buttonStop = loggerStopData.isButtonStop();
        switch_logger_config_buttonStop.setChecked(buttonStop);

        // Only a flag of exactly 1 shows the stored password. Any other value hides the whole
        // password row, although the TextView keeps its text and is still copied into the config.
        int passwordFlag = loggerStopData.getPasswordFlag();
        if (passwordFlag == 1) {
            String password = loggerStopData.getPassword();
            tv_logger_config_password.setText(password);
        } else {
            ll_logger_config_password.setVisibility(View.GONE);
        }

        // Writing the alarm type fires its watcher. showAlarmView then applies that mode's default
        // checkboxes before the branches below tick the stored ones. The comparisons use localized
        // resource strings, so the stored text must match the current locale's wording exactly.
        String alarmType = loggerStopData.getAlarmType();
        tv_logger_config_alarmType.setText(alarmType);
        // No-alarm mode hides the entire alarm section and restores no limits.
        if (alarmType.equals(getString(R.string.logger_no_alarm))) {
            ll_logger_config_alarm.setVisibility(View.GONE);
        } else if (alarmType.equals(getString(R.string.logger_multiple_alarm))) {

            String high3TempLimit = loggerStopData.getHigh3TempLimit();
            // The six-argument overload is used so that the checkbox itself also becomes
            // unclickable, not just the value fields.
            if (high3TempLimit.contains("--")) {
                setAlarmEnable(false, cb_temp_h3, tv_temp_h3_name, tv_temp_h3, tv_temp_delay_h3, tv_temp_type_h3);
            } else {
                tv_temp_h3.setText(high3TempLimit);
                cb_temp_h3.setChecked(true);
                String high3TempLimitDelay = loggerStopData.getHigh3TempLimitDelay();
                tv_temp_delay_h3.setText(high3TempLimitDelay);
                String high3TempLimitType = loggerStopData.getHigh3TempLimitType();
                tv_temp_type_h3.setText(high3TempLimitType);
            }

            String high2TempLimit = loggerStopData.getHigh2TempLimit();
            if (high2TempLimit.contains("--")) {
                setAlarmEnable(false, cb_temp_h2, tv_temp_h2_name, tv_temp_h2, tv_temp_delay_h2, tv_temp_type_h2);
            } else {
                tv_temp_h2.setText(high2TempLimit);
                cb_temp_h2.setChecked(true);
                String high2TempLimitDelay = loggerStopData.getHigh2TempLimitDelay();
                tv_temp_delay_h2.setText(high2TempLimitDelay);
                String high2TempLimitType = loggerStopData.getHigh2TempLimitType();
                tv_temp_type_h2.setText(high2TempLimitType);
            }

            String high1TempLimit = loggerStopData.getHigh1TempLimit();
            if (high1TempLimit.contains("--")) {
                setAlarmEnable(false, cb_temp_h1, tv_temp_h1_name, tv_temp_h1, tv_temp_delay_h1, tv_temp_type_h1);
            } else {
                tv_temp_h1.setText(high1TempLimit);
                cb_temp_h1.setChecked(true);
                String high1TempLimitDelay = loggerStopData.getHigh1TempLimitDelay();
                tv_temp_delay_h1.setText(high1TempLimitDelay);
                String high1TempLimitType = loggerStopData.getHigh1TempLimitType();
                tv_temp_type_h1.setText(high1TempLimitType);
            }

            String low1TempLimit = loggerStopData.getLow1TempLimit();
            if (low1TempLimit.contains("--")) {
                setAlarmEnable(false, cb_temp_l1, tv_temp_l1_name, tv_temp_l1, tv_temp_delay_l1, tv_temp_type_l1);
            } else {
                tv_temp_l1.setText(low1TempLimit);
                cb_temp_l1.setChecked(true);
                String low1TempLimitDelay = loggerStopData.getLow1TempLimitDelay();
                tv_temp_delay_l1.setText(low1TempLimitDelay);
                String low1TempLimitType = loggerStopData.getLow1TempLimitType();
                tv_temp_type_l1.setText(low1TempLimitType);
            }

            String low2TempLimit = loggerStopData.getLow2TempLimit();
            if (low2TempLimit.contains("--")) {
                setAlarmEnable(false, cb_temp_l2, tv_temp_l2_name, tv_temp_l2, tv_temp_delay_l2, tv_temp_type_l2);
            } else {
                tv_temp_l2.setText(low2TempLimit);
                cb_temp_l2.setChecked(true);
                String low2TempLimitDelay = loggerStopData.getLow2TempLimitDelay();
                tv_temp_delay_l2.setText(low2TempLimitDelay);
                String low2TempLimitType = loggerStopData.getLow2TempLimitType();
                tv_temp_type_l2.setText(low2TempLimitType);
            }

            // Humidity rows are restored only when the logger type and probe type give more than
            // one probe. With one probe, the rows and divider are hidden and their values are left
            // untouched.
            int probeNum = LoggerTypeUtil.getDeviceProbeNum(loggerStopData.getLoggerType(), loggerStopData.getProbeType());
            if (probeNum > 1) {
                v_hum_divider.setVisibility(View.VISIBLE);
                ll_logger_config_hum_h1.setVisibility(View.VISIBLE);
                ll_logger_config_hum_l1.setVisibility(View.VISIBLE);
                String high1HumLimit = loggerStopData.getHigh1HumLimit();
                // Same "--" rule as the temperature limits, applied to the humidity high limit and
                // then the low limit.
                if (high1HumLimit.contains("--")) {
                    setAlarmEnable(false, cb_hum_h1, tv_hum_h1_name, tv_hum_h1, tv_hum_delay_h1, tv_hum_type_h1);
                } else {
                    tv_hum_h1.setText(high1HumLimit);
                    cb_hum_h1.setChecked(true);
                    String high1HumLimitDelay = loggerStopData.getHigh1HumLimitDelay();
                    tv_hum_delay_h1.setText(high1HumLimitDelay);
                    String high1HumLimitType = loggerStopData.getHigh1HumLimitType();
                    tv_hum_type_h1.setText(high1HumLimitType);
                }
                String low1HumLimit = loggerStopData.getLow1HumLimit();
                if (low1HumLimit.contains("--")) {
                    setAlarmEnable(false, cb_hum_l1, tv_hum_l1_name, tv_hum_l1, tv_hum_delay_l1, tv_hum_type_l1);
                } else {
                    tv_hum_l1.setText(low1HumLimit);
                    cb_hum_l1.setChecked(true);
                    String low1HumLimitDelay = loggerStopData.getLow1HumLimitDelay();
                    tv_hum_delay_l1.setText(low1HumLimitDelay);
                    String low1HumLimitType = loggerStopData.getLow1HumLimitType();
                    tv_hum_type_l1.setText(low1HumLimitType);
                }
            } else {
                v_hum_divider.setVisibility(View.GONE);
                ll_logger_config_hum_h1.setVisibility(View.GONE);
                ll_logger_config_hum_l1.setVisibility(View.GONE);
            }
        } else {
            ll_logger_config_temp_h3.setVisibility(View.GONE);
            ll_logger_config_temp_h2.setVisibility(View.GONE);
            ll_logger_config_temp_l2.setVisibility(View.GONE);
            v_hum_divider.setVisibility(View.GONE);
            ll_logger_config_hum_h1.setVisibility(View.GONE);
            ll_logger_config_hum_l1.setVisibility(View.GONE);

            String high1TempLimit = loggerStopData.getHigh1TempLimit();
            if (high1TempLimit.contains("--")) {
                setAlarmEnable(false, cb_temp_h1, tv_temp_h1_name, tv_temp_h1, tv_temp_delay_h1, tv_temp_type_h1);
            } else {
                tv_temp_h1.setText(high1TempLimit);
                cb_temp_h1.setChecked(true);
                String high1TempLimitDelay = loggerStopData.getHigh1TempLimitDelay();
                tv_temp_delay_h1.setText(high1TempLimitDelay);
                String high1TempLimitType = loggerStopData.getHigh1TempLimitType();
                tv_temp_type_h1.setText(high1TempLimitType);
            }

            String low1TempLimit = loggerStopData.getLow1TempLimit();
            if (low1TempLimit.contains("--")) {
                setAlarmEnable(false, cb_temp_l1, tv_temp_l1_name, tv_temp_l1, tv_temp_delay_l1, tv_temp_type_l1);
            } else {
                tv_temp_l1.setText(low1TempLimit);
                cb_temp_l1.setChecked(true);
                String low1TempLimitDelay = loggerStopData.getLow1TempLimitDelay();
                tv_temp_delay_l1.setText(low1TempLimitDelay);
                String low1TempLimitType = loggerStopData.getLow1TempLimitType();
                tv_temp_type_l1.setText(low1TempLimitType);
            }
        }

        // The 0xD006 type hides password, start type and multi-switch rows, as well as the alarm
        // delay and type columns, so only the limit values are editable. It also shows min/max,
        // cycle and alarm sound settings that other types hide.
        String loggerType = loggerStopData.getLoggerType();
        if (loggerType.equals("0xD006")) {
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

            String minMaxType = loggerStopData.getMinMaxType();
            tv_logger_config_minMaxType.setText(minMaxType);
            String alarmSound = loggerStopData.getAlarmSound();
            tv_logger_config_alarmSound.setText(alarmSound);
            // When the alarm sound equals the "disable" text, the interval row is hidden and its
            // text is left as is. The submit code then sends an interval of 0 instead of reading
            // it.
            if (alarmSound.equals(getString(R.string.logger_export_cycle_disable))) {
                ll_logger_config_alarmSound_interval.setVisibility(View.GONE);
            } else {
                String alarmSoundInterval = loggerStopData.getAlarmSoundInterval();
                tv_logger_config_alarmSound_interval.setText(alarmSoundInterval);
            }
        } else {
            ll_logger_config_minMaxType.setVisibility(View.GONE);
            ll_logger_config_cycle.setVisibility(View.GONE);
            ll_logger_config_alarmSound.setVisibility(View.GONE);
        }
    }

    /**
     * Builds every list offered by the pickers. It must run after device is set, because the probe
     * types depend on the device type, and before initData. The appends below assume the lists are
     * empty, so this runs once per activity.
     */
    private void initPickData() {
        // Resource arrays are wrapped with Arrays.asList, giving fixed-size lists backed by the
        // arrays.
        CharSequence[] stringArray = getResources().getTextArray(R.array.logger_config_time_zone);
        timeZoneList = Arrays.asList(stringArray);
        CharSequence[] stringArray1 = getResources().getTextArray(R.array.logger_config_temperature_unit);
        unitList = Arrays.asList(stringArray1);
        CharSequence[] stringArray2 = getResources().getTextArray(R.array.logger_config_start_type);
        startTypeList = Arrays.asList(stringArray2);
        CharSequence[] stringArray4 = getResources().getTextArray(R.array.logger_config_alarm_type);
        alarmTypeList = Arrays.asList(stringArray4);
        CharSequence[] stringArray5 = getResources().getTextArray(R.array.logger_config_limit_alarm_type);
        limitAlarmTypeList = Arrays.asList(stringArray5);
        // Probe choices depend on device.getType(), so the list differs per logger model.
        probeTypeList = ConfigProbeTypeUtil.getProbeTypeList(mContext,device.getType());
        minMaxTypeList = ConfigMinMaxTypeUtil.getMinMaxTypeList(mContext);
        alarmSoundList = ConfigAlarmSoundUtil.getAlarmSoundListGSP6Pro(mContext);
        alarmSoundIntervalList = ConfigAlarmSoundIntervalUtil.getAlarmSoundIntervalList(mContext);

        // Celsius integer range -196 to 150 inclusive, 347 entries. Shortly afterwards, initData
        // sets the unit text, and the unit watcher clears this list and refills it for the actual
        // unit. That clear is what keeps the entries from being duplicated.
        for (int i = -196; i <= 150; i++) {
            limitTempData.add(i + "");
        }
        // Humidity integer parts 0 to 99, 100 entries; 100 itself is not offered.
        for (int i = 0; i < 100; i++) {
            limitHumData.add(i + "");
        }
        for (int i = 0; i <= 9; i++) {
            limitData.add(i + "");
        }
        // Pads to two digits, so hour 7 becomes "07" and hour 13 stays "13"; this gives "00" to
        // "23". Minutes use the same padding, giving "00" to "59".
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                hourList.add("0" + i);
            } else {
                hourList.add(i + "");
            }
        }
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                minuteList.add("0" + i);
            } else {
                minuteList.add(i + "");
            }
        }
        // Seconds are offered only in steps of ten. i = 0 yields "00", and i = 1 to 5 yields 10,
        // 20, 30, 40 and 50, for six entries.
        for (int i = 0; i < 6; i++) {
            if (i == 0) {
                secondList.add("0" + i);
            } else {
                secondList.add((i * 10) + "");
            }
        }
    }

    /**
     * Looks up every widget and wires its listeners, then calls showAlarmView once with the
     * layout's initial texts. It reads device, so device must be set first. The picker lists it
     * passes are filled later by initPickData; each handler reads them only when clicked.
     */
    private void initView() {
        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.logger_data_config));//设置标题
        mNav.setTextRight(getString(R.string.logger_config_next));
        // Next action: rebuilds loggerConfig from the current view texts, stops at the first
        // failed check with a toast, and otherwise starts StartLoggerActivity3New.
        mNav.setRightTextImageClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loggerConfig = new LoggerConfig();
                String name = tv_logger_config_name.getText().toString();
                loggerConfig.setDeviceName(name);
                String interval = tv_logger_config_interval.getText().toString();
                // The interval text is parsed by ConfigIntervalUtil. A result of zero or less, for
                // example the all-zero "00/00/00" choice, aborts with a toast before anything else
                // is read.
                int intInterval = ConfigIntervalUtil.getIntInterval(SetConfigActivityNew.this,interval);
                if (intInterval <= 0) {
                    Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_interval, Toast.LENGTH_SHORT).show();
                    return;
                }
                loggerConfig.setLogInterval(interval);
                // Duration is copied as its formatted display text, not recomputed.
                String duration = tv_logger_config_duration.getText().toString();
                loggerConfig.setDuration(duration);

                String timeZone = tv_logger_config_timeZone.getText().toString();
                loggerConfig.setTimeZone(timeZone);
                String unit = tv_logger_config_unit.getText().toString();
                loggerConfig.setUnit(unit);

                // Start type, start delay, password and alarm type are copied as the shown text,
                // even when their rows are hidden.
                String startType = tv_logger_config_startType.getText().toString();
                loggerConfig.setStartType(startType);

                boolean logMulSw = switch_logger_config_mulsw.isChecked();
                loggerConfig.setLogMulSw(logMulSw);

                String startDelay = tv_logger_config_startDelay.getText().toString();
                loggerConfig.setStartDelay(startDelay);
                boolean logCycle = switch_logger_config_cycle.isChecked();
                loggerConfig.setLogCycle(logCycle);
                String password = tv_logger_config_password.getText().toString();
                loggerConfig.setPassword(password);
                String alarmType = tv_logger_config_alarmType.getText().toString();
                loggerConfig.setAlarmType(alarmType);
                // Multiple-alarm checks enforce the strict order H3 > H2 > H1 > L1 > L2. Each
                // ticked limit must have a value. It is then compared only with the next lower
                // limit, and only when that neighbour also has a value. For example, if H2 and H1
                // both parse to 30.0, then doubleH1 >= doubleH2 holds and the config is refused.
                // Equal limits are never allowed.
                if (alarmType.equals(getString(R.string.logger_multiple_alarm))) {
                    boolean checkTemUpLimit3 = cb_temp_h3.isChecked();
                    String temUpLimit3 = tv_temp_h3.getText().toString();
                    String temUpLimit2 = tv_temp_h2.getText().toString();
                    loggerConfig.setCheckTemUpLimit3(checkTemUpLimit3);
                    if (checkTemUpLimit3) {
                        if (temUpLimit3.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_h3_empty, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (!temUpLimit2.contains("--")) {
                                // Both values are parsed with the chosen temperature unit passed
                                // along, so the comparison uses the same scale for both.
                                double doubleH3 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit3, unit);
                                double doubleH2 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit2, unit);
                                if (doubleH2 >= doubleH3) {
                                    Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_h3_invalid, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }
                    // Value, delay and type are copied even when the box is unticked; the separate
                    // check flag records whether the limit is active.
                    loggerConfig.setTemUpLimit3(temUpLimit3);
                    String delay3 = tv_temp_delay_h3.getText().toString();
                    loggerConfig.setTemUpLimit3Delay(delay3);
                    String type3 = tv_temp_type_h3.getText().toString();
                    loggerConfig.setTemUpLimit3Type(type3);

                    // The H2 check needs H1's text, so it is read here and reused by the H1 step
                    // below.
                    boolean checkTemUpLimit2 = cb_temp_h2.isChecked();
                    String temUpLimit1 = tv_temp_h1.getText().toString();
                    loggerConfig.setCheckTemUpLimit2(checkTemUpLimit2);
                    if (checkTemUpLimit2) {
                        if (temUpLimit2.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_h2_empty, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (!temUpLimit1.contains("--")) {
                                double doubleH2 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit2, unit);
                                double doubleH1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit1, unit);
                                if (doubleH1 >= doubleH2) {
                                    Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_h2_invalid, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }
                    loggerConfig.setTemUpLimit2(temUpLimit2);
                    String delay2 = tv_temp_delay_h2.getText().toString();
                    loggerConfig.setTemUpLimit2Delay(delay2);
                    String type2 = tv_temp_type_h2.getText().toString();
                    loggerConfig.setTemUpLimit2Type(type2);

                    // H1 is compared with L1, so the high alarm has to sit strictly above the low
                    // alarm.
                    boolean checkTemUpLimit1 = cb_temp_h1.isChecked();
                    String temLowLimit1 = tv_temp_l1.getText().toString();
                    loggerConfig.setCheckTemUpLimit1(checkTemUpLimit1);
                    if (checkTemUpLimit1) {
                        if (temUpLimit1.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_h1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (!temLowLimit1.contains("--")) {
                                double doubleH1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit1, unit);
                                double doubleL1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temLowLimit1, unit);
                                if (doubleL1 >= doubleH1) {
                                    Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_h1_invalid, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }
                    loggerConfig.setTemUpLimit1(temUpLimit1);
                    String delay1 = tv_temp_delay_h1.getText().toString();
                    loggerConfig.setTemUpLimit1Delay(delay1);
                    String type1 = tv_temp_type_h1.getText().toString();
                    loggerConfig.setTemUpLimit1Type(type1);

                    // L1 is compared with L2, keeping the second low limit strictly below the
                    // first.
                    boolean checkTemLowLimit1 = cb_temp_l1.isChecked();
                    String temLowLimit2 = tv_temp_l2.getText().toString();
                    loggerConfig.setCheckTemLowLimit1(checkTemLowLimit1);
                    if (checkTemLowLimit1) {
                        if (temLowLimit1.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_l1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (!temLowLimit2.contains("--")) {
                                double doubleL1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temLowLimit1, unit);
                                double doubleL2 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temLowLimit2, unit);
                                if (doubleL2 >= doubleL1) {
                                    Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_l1_invalid, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }
                    loggerConfig.setTemLowLimit1(temLowLimit1);
                    String delayLow1 = tv_temp_delay_l1.getText().toString();
                    loggerConfig.setTemLowLimit1Delay(delayLow1);
                    String typeLow1 = tv_temp_type_l1.getText().toString();
                    loggerConfig.setTemLowLimit1Type(typeLow1);

                    // L2 is the lowest limit and has no lower neighbour, so only a missing value
                    // is rejected.
                    boolean checkTemLowLimit2 = cb_temp_l2.isChecked();
                    loggerConfig.setCheckTemLowLimit2(checkTemLowLimit2);
                    if (checkTemLowLimit2) {
                        if (temLowLimit2.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_l2_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    loggerConfig.setTemLowLimit2(temLowLimit2);
                    String delayLow2 = tv_temp_delay_l2.getText().toString();
                    loggerConfig.setTemLowLimit2Delay(delayLow2);
                    String typeLow2 = tv_temp_type_l2.getText().toString();
                    loggerConfig.setTemLowLimit2Type(typeLow2);

                    // The humidity pair is checked like the temperature limits, but it is parsed
                    // with the fixed unit "%RH" instead of the chosen temperature unit. The low
                    // value must be strictly below the high value.
                    boolean checkHumUpLimit1 = cb_hum_h1.isChecked();
                    String humUpLimit1 = tv_hum_h1.getText().toString();
                    String humLowLimit1 = tv_hum_l1.getText().toString();
                    loggerConfig.setCheckHumUpLimit1(checkHumUpLimit1);
                    if (checkHumUpLimit1) {
                        if (humUpLimit1.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_hum_h1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (!humLowLimit1.contains("--")) {
                                double doubleH1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(humUpLimit1, "%RH");
                                double doubleL1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(humLowLimit1, "%RH");
                                if (doubleL1 >= doubleH1) {
                                    Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_hum_h1_invalid, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }
                    loggerConfig.setHumUpLimit1(humUpLimit1);
                    String delayHum1 = tv_hum_delay_h1.getText().toString();
                    loggerConfig.setHumUpLimit1Delay(delayHum1);
                    String typeHum1 = tv_hum_type_h1.getText().toString();
                    loggerConfig.setHumUpLimit1Type(typeHum1);

                    // The humidity low limit has no lower neighbour; only a missing value is
                    // rejected.
                    boolean checkHumLowLimit1 = cb_hum_l1.isChecked();
                    loggerConfig.setCheckHumLowLimit1(checkHumLowLimit1);
                    if (checkHumLowLimit1) {
                        if (humLowLimit1.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_hum_l1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    loggerConfig.setHumLowLimit1(humLowLimit1);
                    String delayHumLow1 = tv_hum_delay_l1.getText().toString();
                    loggerConfig.setHumLowLimit1Delay(delayHumLow1);
                    String typeHumLow1 = tv_hum_type_l1.getText().toString();
                    loggerConfig.setHumLowLimit1Type(typeHumLow1);
                } else if (alarmType.equals(getString(R.string.logger_single_alarm))) {
                    boolean checkTemUpLimit1 = cb_temp_h1.isChecked();
                    String temUpLimit1 = tv_temp_h1.getText().toString();
                    String temLowLimit1 = tv_temp_l1.getText().toString();
                    loggerConfig.setCheckTemUpLimit1(checkTemUpLimit1);
                    if (checkTemUpLimit1) {
                        if (temUpLimit1.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_h1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (!temLowLimit1.contains("--")) {
                                double doubleH1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit1, unit);
                                double doubleL1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temLowLimit1, unit);
                                if (doubleL1 >= doubleH1) {
                                    Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_h1_invalid, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }
                    loggerConfig.setTemUpLimit1(temUpLimit1);
                    String delay1 = tv_temp_delay_h1.getText().toString();
                    loggerConfig.setTemUpLimit1Delay(delay1);
                    String type1 = tv_temp_type_h1.getText().toString();
                    loggerConfig.setTemUpLimit1Type(type1);

                    boolean checkTemLowLimit1 = cb_temp_l1.isChecked();
                    loggerConfig.setCheckTemLowLimit1(checkTemLowLimit1);
                    if (checkTemLowLimit1) {
                        if (temLowLimit1.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_l1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    loggerConfig.setTemLowLimit1(temLowLimit1);
                    String delayLow1 = tv_temp_delay_l1.getText().toString();
                    loggerConfig.setTemLowLimit1Delay(delayLow1);
                    String typeLow1 = tv_temp_type_l1.getText().toString();
                    loggerConfig.setTemLowLimit1Type(typeLow1);
                }
                boolean buttonStop = switch_logger_config_buttonStop.isChecked();
                loggerConfig.setButtonStop(buttonStop);

                // Extra settings for 0xD006 only. Min/max type, alarm sound and interval are
                // converted from display text to ints by their helper classes, and the constant 54
                // is passed through to the alarm sound helper unchanged.
                if (device.getType().equals("0xD006")) {
                    String minMaxType = tv_logger_config_minMaxType.getText().toString();
                    int intMinMaxType = ConfigMinMaxTypeUtil.getIntMinMaxType(mContext,minMaxType);
                    loggerConfig.setMinMaxType(intMinMaxType);
                    String alarmSound = tv_logger_config_alarmSound.getText().toString();
                    int intAlarmSound = ConfigAlarmSoundUtil.getIntAlarmSound(mContext,alarmSound,54);
                    loggerConfig.setAlarmSound(intAlarmSound);
                    // A disabled alarm sound forces the interval to 0 instead of reading the
                    // hidden interval row.
                    if (alarmSound.equals(getString(R.string.logger_export_cycle_disable))) {
                        loggerConfig.setAlarmSoundInterval(0);
                    } else {
                        String alarmSoundInterval = tv_logger_config_alarmSound_interval.getText().toString();
                        int intAlarmSoundInterval = ConfigAlarmSoundIntervalUtil.getIntAlarmSoundInterval(mContext,alarmSoundInterval);
                        loggerConfig.setAlarmSoundInterval(intAlarmSoundInterval);
                    }

                    // The probe type is converted and stored before the emptiness check, so an
                    // empty selection still leaves a value in loggerConfig before the hard-coded
                    // toast aborts. onCreate sets a default probe text for this type, so it is
                    // normally non-empty.
                    String probeType = tv_logger_config_probeType.getText().toString();
                    int intProbeType = ConfigProbeTypeUtil.getIntProbeType(mContext,probeType);
                    loggerConfig.setProbeType(intProbeType);
                    if (TextUtils.isEmpty(probeType)) {
                        Toast.makeText(SetConfigActivityNew.this, "请选择探头类型！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // Both extras are passed through Intent.putExtra as serializable objects under the
                // keys "device" and "config".
                Intent intent = new Intent(SetConfigActivityNew.this, StartLoggerActivity3New.class);
                intent.putExtra("device", device);
                intent.putExtra("config", loggerConfig);
                startActivity(intent);
            }
        });

        ll_logger_config_name = findViewById(R.id.ll_logger_config_name);
        // The name row is shown only for new-module devices, but the name text is still read into
        // every config.
        if (!device.isNewModule()) {
            ll_logger_config_name.setVisibility(View.GONE);
        } else {
            ll_logger_config_name.setVisibility(View.VISIBLE);
        }
        tv_logger_config_name = (TextView) findViewById(R.id.tv_logger_config_name);
        ll_logger_config_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The name dialog writes back into tv_logger_config_name only when the input
                // passes its emoji and length checks.
                setInputDialogDeviceName(getString(R.string.dialog_logger_set_name), tv_logger_config_name);
            }
        });
        ll_logger_config_interval = findViewById(R.id.ll_logger_config_interval);
        tv_logger_config_interval = (TextView) findViewById(R.id.tv_logger_config_interval);
        ll_logger_config_duration = findViewById(R.id.ll_logger_config_duration);
        tv_logger_config_duration = (TextView) findViewById(R.id.tv_logger_config_duration);
        ll_logger_config_interval.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Three-column picker writes hours, minutes and seconds into the interval text.
                // Writing that text then triggers the watcher below.
                PickerUtils.onTriplePicker(SetConfigActivityNew.this, tv_logger_config_interval, hourList, minuteList, secondList,
                        getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });
        // Keeps the duration in step with the interval. It uses the same "interval value times
        // 16000" formula as initData, and fires on every text change, including ones from initData
        // and updateView.
        tv_logger_config_interval.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String interval = s.toString();
                int intInterval = ConfigIntervalUtil.getIntInterval(SetConfigActivityNew.this,interval);
                long timeDifference = intInterval * 16000;
                String configDurationTimeDifference = DateUtils.getConfigDurationTimeDifference(SetConfigActivityNew.this, timeDifference);
                tv_logger_config_duration.setText(configDurationTimeDifference);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        ll_logger_config_timeZone = findViewById(R.id.ll_logger_config_timeZone);
        tv_logger_config_timeZone = (TextView) findViewById(R.id.tv_logger_config_timeZone);
        // Starts from the device's current zone as reported by ConfigTimeZoneUtil. initData
        // overwrites it with the stored zone during onCreate.
        String currentTimeZoneGMT = ConfigTimeZoneUtil.getCurrentTimeZoneGMT();
        tv_logger_config_timeZone.setText(currentTimeZoneGMT);
        ll_logger_config_timeZone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(SetConfigActivityNew.this, tv_logger_config_timeZone, timeZoneList);
            }
        });

        ll_logger_config_unit = findViewById(R.id.ll_logger_config_unit);
        tv_logger_config_unit = (TextView) findViewById(R.id.tv_logger_config_unit);
        ll_logger_config_unit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(SetConfigActivityNew.this, tv_logger_config_unit, unitList);
            }
        });

        ll_logger_config_startType = findViewById(R.id.ll_logger_config_startType);
        tv_logger_config_startType = (TextView) findViewById(R.id.tv_logger_config_startType);
        ll_logger_config_startType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // List dialog over startTypeList. The handler switches on the item index, not the
                // text, so the order of the resource array must match the three cases.
                new com.afollestad.materialdialogs.MaterialDialog.Builder(SetConfigActivityNew.this)
                        .title(R.string.logger_start_type_title)
                        .titleColorRes(R.color.black)
                        .items(startTypeList)
                        .itemsColorRes(R.color.colorPrimary)
                        .itemsCallback(new com.afollestad.materialdialogs.MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(com.afollestad.materialdialogs.MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                switch (which) {
                                    // Index 0 disables the delay row, so its click listener never
                                    // runs, and shows the fixed "no delay" text.
                                    case 0:
                                        tv_logger_config_startType.setText(getString(R.string.dialog_logger_item_1));
                                        ll_logger_config_startDelay.setEnabled(false);
                                        tv_logger_config_startDelay.setText(R.string.logger_config_start_no_delay);
                                        break;
                                    // Index 1 enables the delay row and resets it to the "no
                                    // delay" text. A later click opens the hours/minutes/seconds
                                    // picker.
                                    case 1:
                                        tv_logger_config_startType.setText(getString(R.string.content_button_press));
                                        ll_logger_config_startDelay.setEnabled(true);
                                        tv_logger_config_startDelay.setText(R.string.logger_start_delay_no);
                                        break;
                                    // Index 2 fills the delay with the current time in the
                                    // selected zone, formatted with DEFAULT_SHOWN_PATTERN.
                                    case 2:
                                        tv_logger_config_startType.setText(getString(R.string.dialog_logger_item_2));
                                        String timeZone = tv_logger_config_timeZone.getText().toString();
                                        float intTimezone = ConfigTimeZoneUtil.getIntTimezone(timeZone);
                                        float intTimezoneEnd = ConfigTimeZoneUtil.getIntTimezoneEnd(timeZone);
                                        // Offset is hours plus minutes/60 in float. If the two
                                        // helpers return 5 and 30, the offset is 5 + 0.5 = 5.5.
                                        float timeZoneFloat = intTimezone + intTimezoneEnd / 60;
                                        String currentTimeGMT = DateUtils.getCurrentTimeGMT(timeZoneFloat, DEFAULT_SHOWN_PATTERN);
                                        ll_logger_config_startDelay.setEnabled(true);
                                        tv_logger_config_startDelay.setText(currentTimeGMT);
                                        break;
                                }
                            }
                        }).cancelable(true).show();
            }
        });

        ll_logger_config_startDelay = findViewById(R.id.ll_logger_config_startDelay);
        tv_logger_config_startDelay = (TextView) findViewById(R.id.tv_logger_config_startDelay);
        // The delay picker depends on the current start type text. Button-press starts get a
        // duration picker; timed starts are reset to the current zone time, then a date-time
        // picker opens. Any other text falls back to the "no delay" string.
        ll_logger_config_startDelay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String startType = tv_logger_config_startType.getText().toString();
                if (startType.equals(getString(R.string.content_button_press))) {
                    PickerUtils.onTriplePicker(SetConfigActivityNew.this, tv_logger_config_startDelay, hourList, minuteList, secondList,
                            getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
                } else if (startType.equals(getString(R.string.dialog_logger_item_2))) {
                    String timeZone = tv_logger_config_timeZone.getText().toString();
                    float intTimezone = ConfigTimeZoneUtil.getIntTimezone(timeZone);
                    float intTimezoneEnd = ConfigTimeZoneUtil.getIntTimezoneEnd(timeZone);
                    float timeZoneFloat = intTimezone + intTimezoneEnd / 60;
                    String currentTimeGMT = DateUtils.getCurrentTimeGMT(timeZoneFloat, DEFAULT_SHOWN_PATTERN);
                    tv_logger_config_startDelay.setText(currentTimeGMT);
                    PickerUtils.onDateTimePicker(SetConfigActivityNew.this, tv_logger_config_startDelay);
                } else {
                    tv_logger_config_startDelay.setText(R.string.logger_config_start_no_delay);
                }
            }
        });

        ll_logger_config_cycle = findViewById(R.id.ll_logger_config_cycle);
        switch_logger_config_cycle = (Switch) findViewById(R.id.switch_logger_config_cycle);

        ll_logger_config_mulsw = findViewById(R.id.ll_logger_config_mulsw);
        switch_logger_config_mulsw = (Switch) findViewById(R.id.switch_logger_config_mulsw);

        ll_logger_config_password = findViewById(R.id.ll_logger_config_password);
        tv_logger_config_password = (TextView) findViewById(R.id.tv_logger_config_password);
        // The password row opens a numeric dialog that accepts exactly six characters.
        ll_logger_config_password.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setInputDialogString(getString(R.string.dialog_logger_password_set), tv_logger_config_password);
            }
        });
        ll_logger_config_probeType = findViewById(R.id.ll_logger_config_probeType);
        tv_logger_config_probeType = (TextView) findViewById(R.id.tv_logger_config_probeType);
        ll_logger_config_probeType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(SetConfigActivityNew.this, tv_logger_config_probeType, probeTypeList);
            }
        });
        ll_logger_config_alarmType = findViewById(R.id.ll_logger_config_alarmType);
        tv_logger_config_alarmType = (TextView) findViewById(R.id.tv_logger_config_alarmType);
        // The chosen alarm type text is watched at the end of initView; a change re-runs
        // showAlarmView and resets every alarm checkbox.
        ll_logger_config_alarmType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(SetConfigActivityNew.this, tv_logger_config_alarmType, alarmTypeList);
            }
        });
        // Wrapper for the whole alarm limit section; no-alarm mode hides it.
        ll_logger_config_alarm = findViewById(R.id.ll_logger_config_alarm);

        ll_logger_config_temp_h3 = findViewById(R.id.ll_logger_config_temp_h3);
        cb_temp_h3 = (CheckBox) findViewById(R.id.cb_temp_h3);
        // Ticking H3 only toggles its own fields. Whether the box itself can be clicked is decided
        // by the H2 listener and by showAlarmView.
        cb_temp_h3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setAlarmEnable(true, tv_temp_h3_name, tv_temp_h3, tv_temp_delay_h3, tv_temp_type_h3);
                } else {
                    setAlarmEnable(false, tv_temp_h3_name, tv_temp_h3, tv_temp_delay_h3, tv_temp_type_h3);
                }
            }
        });
        tv_temp_h3_name = (TextView) findViewById(R.id.tv_temp_h3_name);
        tv_temp_h3 = (TextView) findViewById(R.id.tv_temp_h3);
        // H3 fields start gray. The multiple-alarm defaults keep H3 disabled until H2 is ticked.
        tv_temp_h3.setTextColor(getResources().getColor(R.color.color_gray));
        tv_temp_h3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String unit = tv_logger_config_unit.getText().toString();
                // Two columns, integer part then one decimal digit, joined with "." and suffixed
                // with the current unit. Picking 25 and 3 with unit "℃" gives text like 25.3℃.
                // Because the unit is read at click time, a unit change affects only later picks.
                PickerUtils.onDoublePicker(SetConfigActivityNew.this, tv_temp_h3, limitTempData, limitData,
                        ".", unit);
            }
        });
        tv_temp_delay_h3 = (TextView) findViewById(R.id.tv_temp_delay_h3);
        tv_temp_delay_h3.setTextColor(getResources().getColor(R.color.color_gray));
        tv_temp_delay_h3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PickerUtils.onTriplePicker(SetConfigActivityNew.this, tv_temp_delay_h3, hourList, minuteList, secondList,
                        getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });
        tv_temp_type_h3 = (TextView) findViewById(R.id.tv_temp_type_h3);
        tv_temp_type_h3.setTextColor(getResources().getColor(R.color.color_gray));
        tv_temp_type_h3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(SetConfigActivityNew.this, tv_temp_type_h3, limitAlarmTypeList);
            }
        });

        ll_logger_config_temp_h2 = findViewById(R.id.ll_logger_config_temp_h2);
        cb_temp_h2 = (CheckBox) findViewById(R.id.cb_temp_h2);
        tv_temp_h2_name = (TextView) findViewById(R.id.tv_temp_h2_name);
        // H2 gates H3. Ticking H2 enables its own fields and makes the H3 checkbox clickable. The
        // six-argument call enables H3's box and fields, and the next call grays the fields again,
        // so H3's values stay inactive until H3 itself is ticked. Unticking H2 disables H3's box
        // and fields but leaves H3's checked state alone.
        cb_temp_h2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setAlarmEnable(true, tv_temp_h2_name, tv_temp_h2, tv_temp_delay_h2, tv_temp_type_h2);
                    setAlarmEnable(true, cb_temp_h3, tv_temp_h3_name, tv_temp_h3, tv_temp_delay_h3, tv_temp_type_h3);
                    setAlarmEnable(false, tv_temp_h3_name, tv_temp_h3, tv_temp_delay_h3, tv_temp_type_h3);
                } else {
                    setAlarmEnable(false, tv_temp_h2_name, tv_temp_h2, tv_temp_delay_h2, tv_temp_type_h2);
                    setAlarmEnable(false, cb_temp_h3, tv_temp_h3_name, tv_temp_h3, tv_temp_delay_h3, tv_temp_type_h3);
                }
            }
        });
        tv_temp_h2 = (TextView) findViewById(R.id.tv_temp_h2);
        tv_temp_h2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String unit = tv_logger_config_unit.getText().toString();
                PickerUtils.onDoublePicker(SetConfigActivityNew.this, tv_temp_h2, limitTempData, limitData,
                        ".", unit);
            }
        });
        tv_temp_delay_h2 = (TextView) findViewById(R.id.tv_temp_delay_h2);
        tv_temp_delay_h2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PickerUtils.onTriplePicker(SetConfigActivityNew.this, tv_temp_delay_h2, hourList, minuteList, secondList,
                        getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });
        tv_temp_type_h2 = (TextView) findViewById(R.id.tv_temp_type_h2);
        tv_temp_type_h2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(SetConfigActivityNew.this, tv_temp_type_h2, limitAlarmTypeList);
            }
        });

        ll_logger_config_temp_h1 = findViewById(R.id.ll_logger_config_temp_h1);
        tv_temp_h1_name = (TextView) findViewById(R.id.tv_temp_h1_name);
        cb_temp_h1 = (CheckBox) findViewById(R.id.cb_temp_h1);
        // H1 and L1 are kept ticked together. Ticking H1 ticks L1, and unticking H1 asks for both
        // boxes to be ticked again. Any single-alarm or multiple-alarm config therefore keeps both
        // of these limits active.
        cb_temp_h1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_temp_l1.setChecked(true);
                } else {
                    cb_temp_l1.setChecked(true);
                    cb_temp_h1.setChecked(true);
                }
            }
        });
        tv_temp_h1 = (TextView) findViewById(R.id.tv_temp_h1);
        tv_temp_h1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String unit = tv_logger_config_unit.getText().toString();
                PickerUtils.onDoublePicker(SetConfigActivityNew.this, tv_temp_h1, limitTempData, limitData,
                        ".", unit);
            }
        });
        tv_temp_delay_h1 = (TextView) findViewById(R.id.tv_temp_delay_h1);
        tv_temp_delay_h1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PickerUtils.onTriplePicker(SetConfigActivityNew.this, tv_temp_delay_h1, hourList, minuteList, secondList,
                        getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });
        tv_temp_type_h1 = (TextView) findViewById(R.id.tv_temp_type_h1);
        tv_temp_type_h1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(SetConfigActivityNew.this, tv_temp_type_h1, limitAlarmTypeList);
            }
        });

        ll_logger_config_temp_l1 = findViewById(R.id.ll_logger_config_temp_l1);
        tv_temp_l1_name = (TextView) findViewById(R.id.tv_temp_l1_name);
        cb_temp_l1 = (CheckBox) findViewById(R.id.cb_temp_l1);
        // The mirror of the H1 listener: any change on L1 requests H1 ticked, and an untick
        // requests L1 ticked again.
        cb_temp_l1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_temp_h1.setChecked(true);
                } else {
                    cb_temp_h1.setChecked(true);
                    cb_temp_l1.setChecked(true);
                }
            }
        });
        tv_temp_l1 = (TextView) findViewById(R.id.tv_temp_l1);
        tv_temp_l1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String unit = tv_logger_config_unit.getText().toString();
                PickerUtils.onDoublePicker(SetConfigActivityNew.this, tv_temp_l1, limitTempData, limitData,
                        ".", unit);
            }
        });
        tv_temp_delay_l1 = (TextView) findViewById(R.id.tv_temp_delay_l1);
        tv_temp_delay_l1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PickerUtils.onTriplePicker(SetConfigActivityNew.this, tv_temp_delay_l1, hourList, minuteList, secondList,
                        getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });
        tv_temp_type_l1 = (TextView) findViewById(R.id.tv_temp_type_l1);
        tv_temp_type_l1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(SetConfigActivityNew.this, tv_temp_type_l1, limitAlarmTypeList);
            }
        });

        ll_logger_config_temp_l2 = findViewById(R.id.ll_logger_config_temp_l2);
        cb_temp_l2 = (CheckBox) findViewById(R.id.cb_temp_l2);
        tv_temp_l2_name = (TextView) findViewById(R.id.tv_temp_l2_name);
        // L2 only toggles its own fields. Its checkbox enablement is set by showAlarmView, which
        // makes the box clickable while graying the fields.
        cb_temp_l2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setAlarmEnable(true, tv_temp_l2_name, tv_temp_l2, tv_temp_delay_l2, tv_temp_type_l2);
                } else {
                    setAlarmEnable(false, tv_temp_l2_name, tv_temp_l2, tv_temp_delay_l2, tv_temp_type_l2);
                }
            }
        });
        tv_temp_l2 = (TextView) findViewById(R.id.tv_temp_l2);
        tv_temp_l2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String unit = tv_logger_config_unit.getText().toString();
                PickerUtils.onDoublePicker(SetConfigActivityNew.this, tv_temp_l2, limitTempData, limitData,
                        ".", unit);
            }
        });
        tv_temp_delay_l2 = (TextView) findViewById(R.id.tv_temp_delay_l2);
        tv_temp_delay_l2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PickerUtils.onTriplePicker(SetConfigActivityNew.this, tv_temp_delay_l2, hourList, minuteList, secondList,
                        getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });
        tv_temp_type_l2 = (TextView) findViewById(R.id.tv_temp_type_l2);
        tv_temp_type_l2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(SetConfigActivityNew.this, tv_temp_type_l2, limitAlarmTypeList);
            }
        });
        v_hum_divider = findViewById(R.id.v_hum_divider);

        ll_logger_config_hum_h1 = findViewById(R.id.ll_logger_config_hum_h1);
        cb_hum_h1 = (CheckBox) findViewById(R.id.cb_hum_h1);
        tv_hum_h1_name = (TextView) findViewById(R.id.tv_hum_h1_name);
        // The humidity high and low boxes mirror each other. CompoundButton notifies listeners
        // only on a real state change, so the mirrored setChecked does not bounce back once both
        // match.
        cb_hum_h1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setAlarmEnable(true, tv_hum_h1_name, tv_hum_h1, tv_hum_delay_h1, tv_hum_type_h1);
                    cb_hum_l1.setChecked(true);
                } else {
                    setAlarmEnable(false, tv_hum_h1_name, tv_hum_h1, tv_hum_delay_h1, tv_hum_type_h1);
                    cb_hum_l1.setChecked(false);
                }
            }
        });
        tv_hum_h1 = (TextView) findViewById(R.id.tv_hum_h1);
        tv_hum_h1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Humidity values use the 0 to 99 integer list and the humidity unit string
                // resource as suffix, independent of the temperature unit.
                PickerUtils.onDoublePicker(SetConfigActivityNew.this, tv_hum_h1, limitHumData, limitData,
                        ".", getString(R.string.humidity_unit));
            }
        });
        tv_hum_delay_h1 = (TextView) findViewById(R.id.tv_hum_delay_h1);
        tv_hum_delay_h1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PickerUtils.onTriplePicker(SetConfigActivityNew.this, tv_hum_delay_h1, hourList, minuteList, secondList,
                        getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });
        tv_hum_type_h1 = (TextView) findViewById(R.id.tv_hum_type_h1);
        tv_hum_type_h1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(SetConfigActivityNew.this, tv_hum_type_h1, limitAlarmTypeList);
            }
        });

        ll_logger_config_hum_l1 = findViewById(R.id.ll_logger_config_hum_l1);
        cb_hum_l1 = (CheckBox) findViewById(R.id.cb_hum_l1);
        tv_hum_l1_name = (TextView) findViewById(R.id.tv_hum_l1_name);
        cb_hum_l1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setAlarmEnable(true, tv_hum_l1_name, tv_hum_l1, tv_hum_delay_l1, tv_hum_type_l1);
                    cb_hum_h1.setChecked(true);
                } else {
                    setAlarmEnable(false, tv_hum_l1_name, tv_hum_l1, tv_hum_delay_l1, tv_hum_type_l1);
                    cb_hum_h1.setChecked(false);
                }
            }
        });
        tv_hum_l1 = (TextView) findViewById(R.id.tv_hum_l1);
        tv_hum_l1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PickerUtils.onDoublePicker(SetConfigActivityNew.this, tv_hum_l1, limitHumData, limitData,
                        ".", getString(R.string.humidity_unit));
            }
        });
        tv_hum_delay_l1 = (TextView) findViewById(R.id.tv_hum_delay_l1);
        tv_hum_delay_l1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PickerUtils.onTriplePicker(SetConfigActivityNew.this, tv_hum_delay_l1, hourList, minuteList, secondList,
                        getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });
        tv_hum_type_l1 = (TextView) findViewById(R.id.tv_hum_type_l1);
        tv_hum_type_l1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(SetConfigActivityNew.this, tv_hum_type_l1, limitAlarmTypeList);
            }
        });

        ll_logger_config_minMaxType = findViewById(R.id.ll_logger_config_minMaxType);
        ll_logger_config_buttonStop = findViewById(R.id.ll_logger_config_buttonStop);
        ll_logger_config_alarmSound = findViewById(R.id.ll_logger_config_alarmSound);
        ll_logger_config_alarmSound_interval = findViewById(R.id.ll_logger_config_alarmSound_interval);

        tv_logger_config_minMaxType = (TextView) findViewById(R.id.tv_logger_config_minMaxType);
        switch_logger_config_buttonStop = (Switch) findViewById(R.id.switch_logger_config_buttonStop);
        tv_logger_config_alarmSound = (TextView) findViewById(R.id.tv_logger_config_alarmSound);
        tv_logger_config_alarmSound_interval = (TextView) findViewById(R.id.tv_logger_config_alarmSound_interval);
        tv_alarm_delay_title = (TextView) findViewById(R.id.tv_alarm_delay_title);
        tv_alarm_type_title = (TextView) findViewById(R.id.tv_alarm_type_title);
        ll_logger_config_minMaxType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(SetConfigActivityNew.this, tv_logger_config_minMaxType, minMaxTypeList);
            }
        });
        ll_logger_config_alarmSound.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(SetConfigActivityNew.this, tv_logger_config_alarmSound, alarmSoundList);
            }
        });
        // Shows the alarm sound interval row only while the sound is not the "disable" text,
        // matching how the submit code decides whether to read the interval.
        tv_logger_config_alarmSound.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String alarmSound = s.toString();
                if (alarmSound.equals(getString(R.string.logger_export_cycle_disable))) {
                    ll_logger_config_alarmSound_interval.setVisibility(View.GONE);
                } else {
                    ll_logger_config_alarmSound_interval.setVisibility(View.VISIBLE);
                }
            }
        });
        // The interval row starts hidden. initData and the watcher above show it when a
        // non-disabled sound is set.
        ll_logger_config_alarmSound_interval.setVisibility(View.GONE);
        ll_logger_config_alarmSound_interval.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(SetConfigActivityNew.this, tv_logger_config_alarmSound_interval, alarmSoundIntervalList);
            }
        });

        acb_select_template = findViewById(R.id.acb_select_template);
        // Opens the template list filtered by this device's type. The chosen LoggerConfig returns
        // under the key "result" and is applied in onActivityResult.
        acb_select_template.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetConfigActivityNew.this, ConfigTemplateListActivity.class);
                String loggerType = device.getType();
                intent.putExtra("deviceType", loggerType);
                startActivityForResult(intent, REQUEST_SELECT_TEMPLATE);
            }
        });
        acb_save_template = findViewById(R.id.acb_save_template);
        // Builds a LoggerConfig to store as a template. It uses the same interval and limit-order
        // checks as Next, but with some differences. The name is not stored. The 0xD006 extras are
        // read before the alarm limits, with no probe-type emptiness check. The single-alarm
        // branch also checks and copies the humidity pair.
        acb_save_template.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loggerConfig = new LoggerConfig();
                String interval = tv_logger_config_interval.getText().toString();
                int intInterval = ConfigIntervalUtil.getIntInterval(SetConfigActivityNew.this,interval);
                if (intInterval <= 0) {
                    Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_interval, Toast.LENGTH_SHORT).show();
                    return;
                }
                loggerConfig.setLogInterval(interval);
                String duration = tv_logger_config_duration.getText().toString();
                loggerConfig.setDuration(duration);

                String timeZone = tv_logger_config_timeZone.getText().toString();
                loggerConfig.setTimeZone(timeZone);
                String unit = tv_logger_config_unit.getText().toString();
                loggerConfig.setUnit(unit);

                String startType = tv_logger_config_startType.getText().toString();
                loggerConfig.setStartType(startType);

                String startDelay = tv_logger_config_startDelay.getText().toString();
                loggerConfig.setStartDelay(startDelay);
                String password = tv_logger_config_password.getText().toString();
                loggerConfig.setPassword(password);
                boolean logMulSw = switch_logger_config_mulsw.isChecked();
                loggerConfig.setLogMulSw(logMulSw);
                boolean logCycle = switch_logger_config_cycle.isChecked();
                loggerConfig.setLogCycle(logCycle);
                String alarmType = tv_logger_config_alarmType.getText().toString();
                loggerConfig.setAlarmType(alarmType);

                boolean buttonStop = switch_logger_config_buttonStop.isChecked();
                loggerConfig.setButtonStop(buttonStop);
                if (device.getType().equals("0xD006")) {
                    String minMaxType = tv_logger_config_minMaxType.getText().toString();
                    int intMinMaxType = ConfigMinMaxTypeUtil.getIntMinMaxType(mContext,minMaxType);
                    loggerConfig.setMinMaxType(intMinMaxType);
                    String alarmSound = tv_logger_config_alarmSound.getText().toString();
                    int intAlarmSound = ConfigAlarmSoundUtil.getIntAlarmSound(mContext, alarmSound, 54);
                    loggerConfig.setAlarmSound(intAlarmSound);
                    if (alarmSound.equals(getString(R.string.logger_export_cycle_disable))) {
                        loggerConfig.setAlarmSoundInterval(0);
                    } else {
                        String alarmSoundInterval = tv_logger_config_alarmSound_interval.getText().toString();
                        int intAlarmSoundInterval = ConfigAlarmSoundIntervalUtil.getIntAlarmSoundInterval(mContext, alarmSoundInterval);
                        loggerConfig.setAlarmSoundInterval(intAlarmSoundInterval);
                    }

                    String probeType = tv_logger_config_probeType.getText().toString();
                    int intProbeType = ConfigProbeTypeUtil.getIntProbeType(mContext, probeType);
                    loggerConfig.setProbeType(intProbeType);
                }

                if (alarmType.equals(getString(R.string.logger_multiple_alarm))) {
                    boolean checkTemUpLimit3 = cb_temp_h3.isChecked();
                    String temUpLimit3 = tv_temp_h3.getText().toString();
                    String temUpLimit2 = tv_temp_h2.getText().toString();
                    loggerConfig.setCheckTemUpLimit3(checkTemUpLimit3);
                    if (checkTemUpLimit3) {
                        if (temUpLimit3.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_h3_empty, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (!temUpLimit2.contains("--")) {
                                double doubleH3 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit3, unit);
                                double doubleH2 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit2, unit);
                                if (doubleH2 >= doubleH3) {
                                    Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_h3_invalid, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }
                    loggerConfig.setTemUpLimit3(temUpLimit3);
                    String delay3 = tv_temp_delay_h3.getText().toString();
                    loggerConfig.setTemUpLimit3Delay(delay3);
                    String type3 = tv_temp_type_h3.getText().toString();
                    loggerConfig.setTemUpLimit3Type(type3);

                    boolean checkTemUpLimit2 = cb_temp_h2.isChecked();
                    String temUpLimit1 = tv_temp_h1.getText().toString();
                    loggerConfig.setCheckTemUpLimit2(checkTemUpLimit2);
                    if (checkTemUpLimit2) {
                        if (temUpLimit2.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_h2_empty, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (!temUpLimit1.contains("--")) {
                                double doubleH2 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit2, unit);
                                double doubleH1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit1, unit);
                                if (doubleH1 >= doubleH2) {
                                    Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_h2_invalid, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }
                    loggerConfig.setTemUpLimit2(temUpLimit2);
                    String delay2 = tv_temp_delay_h2.getText().toString();
                    loggerConfig.setTemUpLimit2Delay(delay2);
                    String type2 = tv_temp_type_h2.getText().toString();
                    loggerConfig.setTemUpLimit2Type(type2);

                    boolean checkTemUpLimit1 = cb_temp_h1.isChecked();
                    String temLowLimit1 = tv_temp_l1.getText().toString();
                    loggerConfig.setCheckTemUpLimit1(checkTemUpLimit1);
                    if (checkTemUpLimit1) {
                        if (temUpLimit1.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_h1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (!temLowLimit1.contains("--")) {
                                double doubleH1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit1, unit);
                                double doubleL1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temLowLimit1, unit);
                                if (doubleL1 >= doubleH1) {
                                    Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_h1_invalid, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }
                    loggerConfig.setTemUpLimit1(temUpLimit1);
                    String delay1 = tv_temp_delay_h1.getText().toString();
                    loggerConfig.setTemUpLimit1Delay(delay1);
                    String type1 = tv_temp_type_h1.getText().toString();
                    loggerConfig.setTemUpLimit1Type(type1);

                    boolean checkTemLowLimit1 = cb_temp_l1.isChecked();
                    String temLowLimit2 = tv_temp_l2.getText().toString();
                    loggerConfig.setCheckTemLowLimit1(checkTemLowLimit1);
                    if (checkTemLowLimit1) {
                        if (temLowLimit1.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_l1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (!temLowLimit2.contains("--")) {
                                double doubleL1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temLowLimit1, unit);
                                double doubleL2 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temLowLimit2, unit);
                                if (doubleL2 >= doubleL1) {
                                    Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_l1_invalid, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }
                    loggerConfig.setTemLowLimit1(temLowLimit1);
                    String delayLow1 = tv_temp_delay_l1.getText().toString();
                    loggerConfig.setTemLowLimit1Delay(delayLow1);
                    String typeLow1 = tv_temp_type_l1.getText().toString();
                    loggerConfig.setTemLowLimit1Type(typeLow1);

                    boolean checkTemLowLimit2 = cb_temp_l2.isChecked();
                    loggerConfig.setCheckTemLowLimit2(checkTemLowLimit2);
                    if (checkTemLowLimit2) {
                        if (temLowLimit2.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_l2_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    loggerConfig.setTemLowLimit2(temLowLimit2);
                    String delayLow2 = tv_temp_delay_l2.getText().toString();
                    loggerConfig.setTemLowLimit2Delay(delayLow2);
                    String typeLow2 = tv_temp_type_l2.getText().toString();
                    loggerConfig.setTemLowLimit2Type(typeLow2);

                    boolean checkHumUpLimit1 = cb_hum_h1.isChecked();
                    String humUpLimit1 = tv_hum_h1.getText().toString();
                    String humLowLimit1 = tv_hum_l1.getText().toString();
                    loggerConfig.setCheckHumUpLimit1(checkHumUpLimit1);
                    if (checkHumUpLimit1) {
                        if (humUpLimit1.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_hum_h1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (!humLowLimit1.contains("--")) {
                                double doubleH1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(humUpLimit1, "%RH");
                                double doubleL1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(humLowLimit1, "%RH");
                                if (doubleL1 >= doubleH1) {
                                    Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_hum_h1_invalid, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }
                    loggerConfig.setHumUpLimit1(humUpLimit1);
                    String delayHum1 = tv_hum_delay_h1.getText().toString();
                    loggerConfig.setHumUpLimit1Delay(delayHum1);
                    String typeHum1 = tv_hum_type_h1.getText().toString();
                    loggerConfig.setHumUpLimit1Type(typeHum1);

                    boolean checkHumLowLimit1 = cb_hum_l1.isChecked();
                    loggerConfig.setCheckHumLowLimit1(checkHumLowLimit1);
                    if (checkHumLowLimit1) {
                        if (humLowLimit1.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_hum_l1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    loggerConfig.setHumLowLimit1(humLowLimit1);
                    String delayHumLow1 = tv_hum_delay_l1.getText().toString();
                    loggerConfig.setHumLowLimit1Delay(delayHumLow1);
                    String typeHumLow1 = tv_hum_type_l1.getText().toString();
                    loggerConfig.setHumLowLimit1Type(typeHumLow1);
                } else if (alarmType.equals(getString(R.string.logger_single_alarm))) {
                    boolean checkTemUpLimit1 = cb_temp_h1.isChecked();
                    String temUpLimit1 = tv_temp_h1.getText().toString();
                    String temLowLimit1 = tv_temp_l1.getText().toString();
                    loggerConfig.setCheckTemUpLimit1(checkTemUpLimit1);
                    if (checkTemUpLimit1) {
                        if (temUpLimit1.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_h1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (!temLowLimit1.contains("--")) {
                                double doubleH1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit1, unit);
                                double doubleL1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temLowLimit1, unit);
                                if (doubleL1 >= doubleH1) {
                                    Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_h1_invalid, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }
                    loggerConfig.setTemUpLimit1(temUpLimit1);
                    String delay1 = tv_temp_delay_h1.getText().toString();
                    loggerConfig.setTemUpLimit1Delay(delay1);
                    String type1 = tv_temp_type_h1.getText().toString();
                    loggerConfig.setTemUpLimit1Type(type1);

                    boolean checkTemLowLimit1 = cb_temp_l1.isChecked();
                    loggerConfig.setCheckTemLowLimit1(checkTemLowLimit1);
                    if (checkTemLowLimit1) {
                        if (temLowLimit1.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_l1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    loggerConfig.setTemLowLimit1(temLowLimit1);
                    String delayLow1 = tv_temp_delay_l1.getText().toString();
                    loggerConfig.setTemLowLimit1Delay(delayLow1);
                    String typeLow1 = tv_temp_type_l1.getText().toString();
                    loggerConfig.setTemLowLimit1Type(typeLow1);

                    // In single-alarm mode the humidity pair is checked and copied here as well,
                    // using "%RH" for parsing, even though that mode hides the humidity rows.
                    boolean checkHumUpLimit1 = cb_hum_h1.isChecked();
                    String humUpLimit1 = tv_hum_h1.getText().toString();
                    String humLowLimit1 = tv_hum_l1.getText().toString();
                    loggerConfig.setCheckHumUpLimit1(checkHumUpLimit1);
                    if (checkHumUpLimit1) {
                        if (humUpLimit1.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_hum_h1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (!humLowLimit1.contains("--")) {
                                double doubleH1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(humUpLimit1, "%RH");
                                double doubleL1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(humLowLimit1, "%RH");
                                if (doubleL1 >= doubleH1) {
                                    Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_hum_h1_invalid, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }
                    loggerConfig.setHumUpLimit1(humUpLimit1);
                    String delayHum1 = tv_hum_delay_h1.getText().toString();
                    loggerConfig.setHumUpLimit1Delay(delayHum1);
                    String typeHum1 = tv_hum_type_h1.getText().toString();
                    loggerConfig.setHumUpLimit1Type(typeHum1);

                    boolean checkHumLowLimit1 = cb_hum_l1.isChecked();
                    loggerConfig.setCheckHumLowLimit1(checkHumLowLimit1);
                    if (checkHumLowLimit1) {
                        if (humLowLimit1.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_hum_l1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    loggerConfig.setHumLowLimit1(humLowLimit1);
                    String delayHumLow1 = tv_hum_delay_l1.getText().toString();
                    loggerConfig.setHumLowLimit1Delay(delayHumLow1);
                    String typeHumLow1 = tv_hum_type_l1.getText().toString();
                    loggerConfig.setHumLowLimit1Type(typeHumLow1);
                }

                // The template detail screen receives the config and device. It is started with
                // REQUEST_SELECT_TEMPLATE, so a "result" it returns is applied to this screen like
                // a chosen template.
                Intent intent = new Intent(SetConfigActivityNew.this, ConfigTemplateDetailActivityNew.class);
                intent.putExtra("config", loggerConfig);
                intent.putExtra("device", device);
                startActivityForResult(intent, REQUEST_SELECT_TEMPLATE);
            }
        });
        // Applies the alarm layout for the layout's initial texts before any watcher exists. The
        // calls below register watchers that keep the layout in sync from then on.
        String probeType = tv_logger_config_probeType.getText().toString();
        String alarmType = tv_logger_config_alarmType.getText().toString();
        String unit = tv_logger_config_unit.getText().toString();
        showAlarmView(probeType, alarmType, unit);
        // The unit watcher re-runs showAlarmView, so limit suffixes switch to the new unit. It
        // also rebuilds the temperature integer list for that unit.
        tv_logger_config_unit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String unit = s.toString();
                String probeType = tv_logger_config_probeType.getText().toString();
                String alarmType = tv_logger_config_alarmType.getText().toString();
                showAlarmView(probeType, alarmType, unit);
                // Only the exact "℃" text selects the Celsius range, -196 to 150. Any other unit
                // text selects -321 to 302, which is 624 entries. The list is cleared first so the
                // entries never accumulate.
                if (unit.equals("℃")) {
                    limitTempData.clear();
                    for (int i = -196; i <= 150; i++) {
                        limitTempData.add(i + "");
                    }
                } else {
                    limitTempData.clear();
                    for (int i = -321; i <= 302; i++) {
                        limitTempData.add(i + "");
                    }
                }
            }
        });

        // The probe type decides whether the humidity rows appear and which suffix they carry, so
        // a new selection re-runs the layout.
        tv_logger_config_probeType.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String probeType = s.toString();
                String alarmType = tv_logger_config_alarmType.getText().toString();
                String unit = tv_logger_config_unit.getText().toString();
                showAlarmView(probeType, alarmType, unit);
            }
        });

        // A changed alarm type switches between the hidden, multiple and single layouts, and
        // resets the checkboxes to that mode's defaults.
        tv_logger_config_alarmType.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String alarmType = s.toString();
                String probeType = tv_logger_config_probeType.getText().toString();
                String unit = tv_logger_config_unit.getText().toString();
                showAlarmView(probeType, alarmType, unit);
            }
        });
    }


    /**
     * Enables or grays a limit's four text fields without touching its checkbox. The parameter
     * names come from the H3 row, but every row passes its own views. The six-argument overload at
     * the end of the class also switches the checkbox.
     */
    private void setAlarmEnable(boolean on, TextView tv_temp_h3_name, TextView tv_temp_h3, TextView tv_temp_delay_h3, TextView tv_temp_type_h3) {
        if (on) {
            tv_temp_h3_name.setEnabled(true);
            tv_temp_h3.setEnabled(true);
            tv_temp_delay_h3.setEnabled(true);
            tv_temp_type_h3.setEnabled(true);
            // The enabled text color follows dark mode, queried from the application instance:
            // white in dark mode, black otherwise. Disabled fields are always gray.
            if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                tv_temp_h3_name.setTextColor(getResources().getColor(R.color.white));
                tv_temp_h3.setTextColor(getResources().getColor(R.color.white));
                tv_temp_delay_h3.setTextColor(getResources().getColor(R.color.white));
                tv_temp_type_h3.setTextColor(getResources().getColor(R.color.white));
            } else {
                tv_temp_h3_name.setTextColor(getResources().getColor(R.color.black));
                tv_temp_h3.setTextColor(getResources().getColor(R.color.black));
                tv_temp_delay_h3.setTextColor(getResources().getColor(R.color.black));
                tv_temp_type_h3.setTextColor(getResources().getColor(R.color.black));
            }
        } else {
            tv_temp_h3_name.setEnabled(false);
            tv_temp_h3_name.setTextColor(getResources().getColor(R.color.gray));
            tv_temp_h3.setEnabled(false);
            tv_temp_h3.setTextColor(getResources().getColor(R.color.gray));
            tv_temp_delay_h3.setEnabled(false);
            tv_temp_delay_h3.setTextColor(getResources().getColor(R.color.gray));
            tv_temp_type_h3.setEnabled(false);
            tv_temp_type_h3.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    /**
     * Name entry dialog. The current name serves as both hint and prefilled text. The dialog is
     * not cancelable by outside touch, so it closes only through its buttons.
     */
    private void setInputDialogDeviceName(String title, final TextView tv_result) {
        String nameStr = tv_result.getText().toString();
        // The dialog message is two string resources joined with no separator.
        String message = getString(R.string.toast_logger_name_empty) + getString(R.string.dialog_logger_name_tip);
        new com.afollestad.materialdialogs.MaterialDialog.Builder(this)
                .title(title)
                .content(message)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input(nameStr, nameStr, new com.afollestad.materialdialogs.MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(com.afollestad.materialdialogs.MaterialDialog dialog, CharSequence input) {
                        // Input is trimmed, then rejected if it contains emoji or weighs more than
                        // 24 by getTextLength. Eight CJK characters weigh 24 and pass, nine weigh
                        // 27 and fail, and 24 ASCII letters pass. Only a passing name is written
                        // back, followed by dismiss().
                        String result = input.toString().trim();
                        boolean isEmojiCharacter = ContainsEmojiEditText.containsEmoji(result);
                        if (!isEmojiCharacter) {
                            double textLength = getTextLength(result);
                            if (textLength > 24) {
                                Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_name_too_long, Toast.LENGTH_SHORT).show();
                            } else {
                                tv_result.setText(result);
                                dialog.dismiss();
                            }
                        } else {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                        }


                    }
                })
                .positiveText(R.string.done)
                .negativeText(R.string.cancle)
                .onNegative(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, DialogAction which) {
                        dialog.cancel();
                    }
                })
                .cancelable(false).show();
    }

    /**
     * Password dialog. The input type is number-only and the input range asked of the dialog
     * library is 6 to 6 characters. The current password serves as hint and prefill, and emoji
     * input is refused with a toast.
     */
    private void setInputDialogString(String title, final TextView tv_result) {
        String text = tv_result.getText().toString();
        new com.afollestad.materialdialogs.MaterialDialog.Builder(this)
                .title(title)
                .content(R.string.dialog_logger_content_enter_password)
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .inputRange(6, 6)
                .input(text, text, new com.afollestad.materialdialogs.MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(com.afollestad.materialdialogs.MaterialDialog dialog, CharSequence input) {
                        String result = input.toString();
                        boolean isEmojiCharacter = ContainsEmojiEditText.containsEmoji(result);
                        if (!isEmojiCharacter) {
                            tv_result.setText(result);
                            dialog.dismiss();
                        } else {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                        }

                    }
                })
                .positiveText(R.string.done)
                .negativeText(R.string.cancle)
                .onNegative(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, DialogAction which) {
                        dialog.cancel();
                    }
                })
                .cancelable(false).show();
    }

    /**
     * Lays out the alarm section for one of three modes and resets the checkboxes to that mode's
     * defaults. The modes are the no-alarm text, the multiple-alarm text, and any other text
     * treated as single alarm. The watchers call it on every unit, probe type or alarm type
     * change, so those changes discard the user's ticks. It then rewrites the unit suffix of each
     * limit value.
     */
    private void showAlarmView(String probeType, String alarmType, String unit) {
        // No-alarm mode hides the section and calls setChecked(false) on every box, which also
        // runs each box's listener shown in initView.
        if (alarmType.equals(getString(R.string.logger_no_alarm))) {
            ll_logger_config_alarm.setVisibility(View.GONE);
            cb_temp_h3.setChecked(false);
            cb_temp_h2.setChecked(false);
            cb_temp_h1.setChecked(false);
            cb_temp_l1.setChecked(false);
            cb_temp_l2.setChecked(false);
            cb_hum_h1.setChecked(false);
            cb_hum_l1.setChecked(false);
        } else if (alarmType.equals(getString(R.string.logger_multiple_alarm))) {
            ll_logger_config_alarm.setVisibility(View.VISIBLE);
            // Only non-0xD006 types get the H3, H2 and L2 rows; 0xD006 keeps them hidden as set in
            // onCreate.
            if (!device.getType().equals("0xD006")) {
                ll_logger_config_temp_h3.setVisibility(View.VISIBLE);
                ll_logger_config_temp_h2.setVisibility(View.VISIBLE);
                ll_logger_config_temp_l2.setVisibility(View.VISIBLE);
            }
            // Multiple-alarm defaults: H1 and L1 ticked, every other limit unticked.
            cb_temp_h1.setChecked(true);
            cb_temp_l1.setChecked(true);
            cb_temp_h3.setChecked(false);
            cb_temp_h2.setChecked(false);
            cb_temp_l2.setChecked(false);
            cb_hum_h1.setChecked(false);
            cb_hum_l1.setChecked(false);
            // H3's box is disabled until H2 is ticked. The H2 and L2 boxes are made clickable by
            // the six-argument call, then their fields are grayed by the five-argument call. The
            // humidity fields start gray.
            setAlarmEnable(false, cb_temp_h3, tv_temp_h3_name, tv_temp_h3, tv_temp_delay_h3, tv_temp_type_h3);
            setAlarmEnable(true, cb_temp_h2, tv_temp_h2_name, tv_temp_h2, tv_temp_delay_h2, tv_temp_type_h2);
            setAlarmEnable(false, tv_temp_h2_name, tv_temp_h2, tv_temp_delay_h2, tv_temp_type_h2);
            setAlarmEnable(true, cb_temp_l2, tv_temp_l2_name, tv_temp_l2, tv_temp_delay_l2, tv_temp_type_l2);
            setAlarmEnable(false, tv_temp_l2_name, tv_temp_l2, tv_temp_delay_l2, tv_temp_type_l2);
            setAlarmEnable(false, tv_hum_h1_name, tv_hum_h1, tv_hum_delay_h1, tv_hum_type_h1);
            setAlarmEnable(false, tv_hum_l1_name, tv_hum_l1, tv_hum_delay_l1, tv_hum_type_l1);

            // The probe row is hidden in onCreate right after initView. Calls made from then on
            // skip this branch and decide the humidity rows by the device's probe count instead.
            if (ll_logger_config_probeType.getVisibility() == View.VISIBLE) {
                // The external gel bottle probe hides the humidity rows and disables their boxes.
                // Any other probe shows the rows, ticks both boxes, enables them and sets the RH
                // labels.
                if (probeType.equals(mContext.getString(R.string.external_gel_bottle))) {
                    v_hum_divider.setVisibility(View.GONE);
                    ll_logger_config_hum_h1.setVisibility(View.GONE);
                    ll_logger_config_hum_l1.setVisibility(View.GONE);
                    setAlarmEnable(false, cb_hum_h1, tv_hum_h1_name, tv_hum_h1, tv_hum_delay_h1, tv_hum_type_h1);
                    setAlarmEnable(false, cb_hum_l1, tv_hum_l1_name, tv_hum_l1, tv_hum_delay_l1, tv_hum_type_l1);
                } else {
                    v_hum_divider.setVisibility(View.VISIBLE);
                    ll_logger_config_hum_h1.setVisibility(View.VISIBLE);
                    ll_logger_config_hum_l1.setVisibility(View.VISIBLE);
                    cb_hum_h1.setChecked(true);
                    cb_hum_l1.setChecked(true);
                    setAlarmEnable(true, cb_hum_h1, tv_hum_h1_name, tv_hum_h1, tv_hum_delay_h1, tv_hum_type_h1);
                    setAlarmEnable(true, cb_hum_l1, tv_hum_l1_name, tv_hum_l1, tv_hum_delay_l1, tv_hum_type_l1);
                    tv_hum_h1_name.setText(R.string.content_high_rh_alarm_limit);
                    tv_hum_l1_name.setText(R.string.content_low_rh_alarm_limit);
                }
            } else if (!TextUtils.isEmpty(device.getType())
                    && LoggerTypeUtil.getDeviceProbeNum(device.getType(), device.getProbeType()) > 1) {
                v_hum_divider.setVisibility(View.VISIBLE);
                ll_logger_config_hum_h1.setVisibility(View.VISIBLE);
                ll_logger_config_hum_l1.setVisibility(View.VISIBLE);
            } else {
                v_hum_divider.setVisibility(View.GONE);
                ll_logger_config_hum_h1.setVisibility(View.GONE);
                ll_logger_config_hum_l1.setVisibility(View.GONE);
            }

            // Swaps only the unit suffix; the number is kept. With unit "℉", "25.0℃" becomes
            // "25.0℉". Text already containing the unit is left as is. Text with neither symbol
            // passes through replace unchanged.
            String temLow2 = tv_temp_l2.getText().toString();
            if (!temLow2.contains(unit)) {
                if (temLow2.contains("℃")) {
                    temLow2 = temLow2.replace("℃", unit);
                } else {
                    temLow2 = temLow2.replace("℉", unit);
                }
            }
            tv_temp_l2.setText(temLow2);
            String temLow1 = tv_temp_l1.getText().toString();
            if (!temLow1.contains(unit)) {
                if (temLow1.contains("℃")) {
                    temLow1 = temLow1.replace("℃", unit);
                } else {
                    temLow1 = temLow1.replace("℉", unit);
                }
            }
            tv_temp_l1.setText(temLow1);
            String temUp1 = tv_temp_h1.getText().toString();
            if (!temUp1.contains(unit)) {
                if (temUp1.contains("℃")) {
                    temUp1 = temUp1.replace("℃", unit);
                } else {
                    temUp1 = temUp1.replace("℉", unit);
                }
            }
            tv_temp_h1.setText(temUp1);

            String temUp2 = tv_temp_h2.getText().toString();
            if (!temUp2.contains(unit)) {
                if (temUp2.contains("℃")) {
                    temUp2 = temUp2.replace("℃", unit);
                } else {
                    temUp2 = temUp2.replace("℉", unit);
                }
            }
            tv_temp_h2.setText(temUp2);
            String temUp3 = tv_temp_h3.getText().toString();
            if (!temUp3.contains(unit)) {
                if (temUp3.contains("℃")) {
                    temUp3 = temUp3.replace("℃", unit);
                } else {
                    temUp3 = temUp3.replace("℉", unit);
                }
            }
            tv_temp_h3.setText(temUp3);

            // Humidity rows may show a temperature value for some probe types. For the first
            // literal, the suffix becomes the temperature unit, replacing ℃, %RH or ℉. For the
            // second literal, any temperature suffix becomes "%RH". Other probe texts leave the
            // humidity values as they are.
            if (ll_logger_config_probeType.getVisibility() == View.VISIBLE) {
                if (probeType.equals("双温")) {
                    String humLow1 = tv_hum_l1.getText().toString();
                    if (!humLow1.contains(unit)) {
                        if (humLow1.contains("℃")) {
                            humLow1 = humLow1.replace("℃", unit);
                        } else if (humLow1.contains("%RH")) {
                            humLow1 = humLow1.replace("%RH", unit);
                        } else {
                            humLow1 = humLow1.replace("℉", unit);
                        }
                    }
                    tv_hum_l1.setText(humLow1);
                    String humUp1 = tv_hum_h1.getText().toString();
                    if (!humUp1.contains(unit)) {
                        if (humUp1.contains("℃")) {
                            humUp1 = humUp1.replace("℃", unit);
                        } else if (humUp1.contains("%RH")) {
                            humUp1 = humUp1.replace("%RH", unit);
                        } else {
                            humUp1 = humUp1.replace("℉", unit);
                        }
                    }
                    tv_hum_h1.setText(humUp1);
                } else if (probeType.equals("温湿")) {
                    String humLow1 = tv_hum_l1.getText().toString();
                    if (humLow1.contains("℃")) {
                        humLow1 = humLow1.replace("℃", "%RH");
                    } else if (humLow1.contains("℉")) {
                        humLow1 = humLow1.replace("℉", "%RH");
                    }
                    tv_hum_l1.setText(humLow1);
                    String humUp1 = tv_hum_h1.getText().toString();
                    if (humUp1.contains("℃")) {
                        humUp1 = humUp1.replace("℃", "%RH");
                    } else if (humUp1.contains("℉")) {
                        humUp1 = humUp1.replace("℉", "%RH");
                    }
                    tv_hum_h1.setText(humUp1);
                }
            }
        } else {
            // Single-alarm mode shows the section with only H1 and L1. Their boxes are ticked and
            // every other box is unticked. Only those two values get their suffix updated.
            ll_logger_config_alarm.setVisibility(View.VISIBLE);
            ll_logger_config_temp_h3.setVisibility(View.GONE);
            ll_logger_config_temp_h2.setVisibility(View.GONE);
            ll_logger_config_temp_l2.setVisibility(View.GONE);
            v_hum_divider.setVisibility(View.GONE);
            ll_logger_config_hum_h1.setVisibility(View.GONE);
            ll_logger_config_hum_l1.setVisibility(View.GONE);
            cb_temp_h1.setChecked(true);
            cb_temp_l1.setChecked(true);
            cb_temp_h3.setChecked(false);
            cb_temp_h2.setChecked(false);
            cb_temp_l2.setChecked(false);
            cb_hum_h1.setChecked(false);
            cb_hum_l1.setChecked(false);

            String temLow1 = tv_temp_l1.getText().toString();
            if (!temLow1.contains(unit)) {
                if (temLow1.contains("℃")) {
                    temLow1 = temLow1.replace("℃", unit);
                } else {
                    temLow1 = temLow1.replace("℉", unit);
                }
            }
            tv_temp_l1.setText(temLow1);
            String temUp = tv_temp_h1.getText().toString();
            if (!temUp.contains(unit)) {
                if (temUp.contains("℃")) {
                    temUp = temUp.replace("℃", unit);
                } else {
                    temUp = temUp.replace("℉", unit);
                }
            }
            tv_temp_h1.setText(temUp);
        }
    }

    /**
     * Handles results only when resultCode is RESULT_OK. The result arrives in the "result" extra:
     * a string for the QR request and a LoggerConfig for template requests.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_QRCODE) {
                // A QR scan result is stored in order with a confirmation toast. getString is
                // given "" as its default, so a missing value is replaced by "".
                Bundle bundle = data.getExtras();
                if (bundle != null && bundle.containsKey("result")) {
                    String result = bundle.getString("result", "");
                    if (result == null) {
                        Toast.makeText(this, "二维码格式错误,请重试!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "扫描成功!", Toast.LENGTH_SHORT).show();
                        order = result;
                    }
                }
            } else if (requestCode == REQUEST_SELECT_TEMPLATE) {
                // A template result is cast to LoggerConfig. Its time zone text is normalised
                // first, and updateView then writes it into the views.
                Bundle bundle = data.getExtras();
                if (bundle != null && bundle.containsKey("result")) {
                    LoggerConfig result = (LoggerConfig) bundle.getSerializable("result");
                    String timeZone = result.getTimeZone();
                    if (!TextUtils.isEmpty(timeZone)) {
                        // All spaces are removed, then "GMT" becomes "UTC". For example, "GMT +
                        // 08:00" becomes "UTC+08:00". Zones without "GMT" are left unchanged.
                        String replace = timeZone.replaceAll(" ", "");
                        if (replace.contains("GMT")) {
                            timeZone = replace.replace("GMT", "UTC");
                            result.setTimeZone(timeZone);
                        }
                    }
                    updateView(result);
                }
            }
        }
    }

    /**
     * Writes a template into the views. The unit and alarm type setText calls fire watchers that
     * reset the checkboxes, so the per-limit checkboxes and values are written afterwards to
     * restore the template's own state. Integer fields go back to display text through their
     * helper classes, with 54 passed unchanged to the alarm sound helper.
     */
    private void updateView(LoggerConfig result) {
        tv_logger_config_interval.setText(result.getLogInterval());
        tv_logger_config_timeZone.setText(result.getTimeZone());
        tv_logger_config_unit.setText(result.getUnit());
        tv_logger_config_startType.setText(result.getStartType());
        tv_logger_config_startDelay.setText(result.getStartDelay());
        tv_logger_config_password.setText(result.getPassword());
        switch_logger_config_mulsw.setChecked(result.isLogMulSw());
        tv_logger_config_alarmType.setText(result.getAlarmType());
        tv_logger_config_minMaxType.setText(ConfigMinMaxTypeUtil.getStrMinMaxType(mContext,result.getMinMaxType()));
        switch_logger_config_buttonStop.setChecked(result.isButtonStop());
        switch_logger_config_cycle.setChecked(result.isLogCycle());
        tv_logger_config_alarmSound.setText(ConfigAlarmSoundUtil.getStrAlarmSound(mContext, result.getAlarmSound(), 54));



        // The limit fields are restored only for multiple or single alarm texts. Single mode
        // restores just H1 and L1, and any other alarm type restores none.
        if (result.getAlarmType().equals(getString(R.string.logger_multiple_alarm))) {
            cb_temp_h3.setChecked(result.isCheckTemUpLimit3());
            tv_temp_h3.setText(result.getTemUpLimit3());
            tv_temp_delay_h3.setText(result.getTemUpLimit3Delay());
            tv_temp_type_h3.setText(result.getTemUpLimit3Type());
            cb_temp_h2.setChecked(result.isCheckTemUpLimit2());
            tv_temp_h2.setText(result.getTemUpLimit2());
            tv_temp_delay_h2.setText(result.getTemUpLimit2Delay());
            tv_temp_type_h2.setText(result.getTemUpLimit2Type());
            cb_temp_h1.setChecked(result.isCheckTemUpLimit1());
            tv_temp_h1.setText(result.getTemUpLimit1());
            tv_temp_delay_h1.setText(result.getTemUpLimit1Delay());
            tv_temp_type_h1.setText(result.getTemUpLimit1Type());
            cb_temp_l1.setChecked(result.isCheckTemLowLimit1());
            tv_temp_l1.setText(result.getTemLowLimit1());
            tv_temp_delay_l1.setText(result.getTemLowLimit1Delay());
            tv_temp_type_l1.setText(result.getTemLowLimit1Type());
            cb_temp_l2.setChecked(result.isCheckTemLowLimit2());
            tv_temp_l2.setText(result.getTemLowLimit2());
            tv_temp_delay_l2.setText(result.getTemLowLimit2Delay());
            tv_temp_type_l2.setText(result.getTemLowLimit2Type());
            cb_hum_h1.setChecked(result.isCheckHumUpLimit1());
            tv_hum_h1.setText(result.getHumUpLimit1());
            tv_hum_delay_h1.setText(result.getHumUpLimit1Delay());
            tv_hum_type_h1.setText(result.getHumUpLimit1Type());
            cb_hum_l1.setChecked(result.isCheckHumLowLimit1());
            tv_hum_l1.setText(result.getHumLowLimit1());
            tv_hum_delay_l1.setText(result.getHumLowLimit1Delay());
            tv_hum_type_l1.setText(result.getHumLowLimit1Type());

        } else if (result.getAlarmType().equals(getString(R.string.logger_single_alarm))) {
            cb_temp_h1.setChecked(result.isCheckTemUpLimit1());
            tv_temp_h1.setText(result.getTemUpLimit1());
            tv_temp_delay_h1.setText(result.getTemUpLimit1Delay());
            tv_temp_type_h1.setText(result.getTemUpLimit1Type());
            cb_temp_l1.setChecked(result.isCheckTemLowLimit1());
            tv_temp_l1.setText(result.getTemLowLimit1());
            tv_temp_delay_l1.setText(result.getTemLowLimit1Delay());
            tv_temp_type_l1.setText(result.getTemLowLimit1Type());
        }
    }

    /**
     * Startup order matters. The extras must be read before initView, which uses device. Lists are
     * built next, and rows are hidden per device type. initData runs last so that its values
     * override the defaults that the watchers apply along the way.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_logger_start_new);

        // Both extras are cast from serializable objects; the code that follows expects both to be
        // present.
        device = (LoggerDevice) getIntent().getSerializableExtra("device");
        loggerStopData = (LoggerStopData) getIntent().getSerializableExtra("loggerStopData");
        initView();
        initPickData();
        // The probe type row starts hidden for every device. As a result, showAlarmView uses the
        // probe-count branch for humidity rows from here on.
        ll_logger_config_probeType.setVisibility(View.GONE);
        // For 0xD006, the rows and alarm columns that this type does not use are hidden, the limit
        // labels are set, and the external TH probe is chosen as the default. Setting the probe
        // text fires its watcher, which re-runs showAlarmView.
        if (device.getType().equals("0xD006")) {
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

            tv_temp_h1_name.setText(R.string.content_high_temp_alarm_limit);
            tv_temp_l1_name.setText(R.string.content_low_temp_alarm_limit);
            tv_hum_h1_name.setText(R.string.content_high_rh_alarm_limit);
            tv_hum_l1_name.setText(R.string.content_low_rh_alarm_limit);
            tv_logger_config_probeType.setText(mContext.getString(R.string.external_th_probe));
        } else {
            ll_logger_config_minMaxType.setVisibility(View.GONE);
            ll_logger_config_cycle.setVisibility(View.GONE);
            ll_logger_config_alarmSound.setVisibility(View.GONE);
        }
        // Runs last so that the stored stop data overwrites the defaults applied by earlier
        // watcher runs.
        initData();
    }

    /**
     * Like the five-argument overload, but it also enables or disables the checkbox itself. This
     * is used where the user must not tick a limit, such as H3 before H2, or a limit whose stored
     * value is "--".
     */
    private void setAlarmEnable(boolean on, CheckBox cb_temp_h3, TextView tv_temp_h3_name, TextView tv_temp_h3, TextView tv_temp_delay_h3, TextView tv_temp_type_h3) {
        if (on) {
            cb_temp_h3.setEnabled(true);
            tv_temp_h3_name.setEnabled(true);
            tv_temp_h3.setEnabled(true);
            tv_temp_delay_h3.setEnabled(true);
            tv_temp_type_h3.setEnabled(true);
            if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                tv_temp_h3_name.setTextColor(getResources().getColor(R.color.white));
                tv_temp_h3.setTextColor(getResources().getColor(R.color.white));
                tv_temp_delay_h3.setTextColor(getResources().getColor(R.color.white));
                tv_temp_type_h3.setTextColor(getResources().getColor(R.color.white));
            } else {
                tv_temp_h3_name.setTextColor(getResources().getColor(R.color.black));
                tv_temp_h3.setTextColor(getResources().getColor(R.color.black));
                tv_temp_delay_h3.setTextColor(getResources().getColor(R.color.black));
                tv_temp_type_h3.setTextColor(getResources().getColor(R.color.black));
            }
        } else {
            cb_temp_h3.setEnabled(false);
            tv_temp_h3_name.setEnabled(false);
            tv_temp_h3_name.setTextColor(getResources().getColor(R.color.gray));
            tv_temp_h3.setEnabled(false);
            tv_temp_h3.setTextColor(getResources().getColor(R.color.gray));
            tv_temp_delay_h3.setEnabled(false);
            tv_temp_delay_h3.setTextColor(getResources().getColor(R.color.gray));
            tv_temp_type_h3.setEnabled(false);
            tv_temp_type_h3.setTextColor(getResources().getColor(R.color.gray));
        }
    }
}
