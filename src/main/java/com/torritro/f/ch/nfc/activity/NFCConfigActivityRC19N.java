/*
 * Lets a user edit a temperature logger's recording settings and alarm limits, then writes them to
 * the logger over NFC. Values from the LoggerStopData extra fill the text views. Pickers and
 * dialogs change those texts, and two text watchers keep the unit signs, limit ranges and visible
 * alarm rows in step. On save, prepareData encodes the texts into the shared allConfigData buffer,
 * and a background protection check leads through myHandler to an optional password step and then
 * to ContentView. ContentView writes bytes 16..79 to the tag, reads them back to verify, and
 * finally writes a start byte. Foreground dispatch and TagDiscovery supply mTag, which every tag
 * step reads.
 */
package com.torritro.f.ch.nfc.activity;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.main.activity.SetConfigActivityNew;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.bleLogger.utils.ConfigAlarmLimitTypeUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigAlarmLimitUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigDateUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigIntervalUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigLimitAlarmDelayUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigStartDelayUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigTimeZoneUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigUnitUtil;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.nfc.util.TagDiscovery;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.PasswordNfcTag;
import unnamed.ByteUtils;
import com.afollestad.materialdialogs.DialogAction;
import unnamed.NfcTag;
import unnamed.NfcException;
import unnamed.ProtectionNfcTag;
import unnamed.TagDiscoveryResult;

/**
 * Work runs on the main thread except for the protection check, the password task and ContentView.
 * Those hand their results back as myHandler messages, so every toast that follows a tag step and
 * every next step starts from the main thread.
 */
public class NFCConfigActivityRC19N extends BaseActivity implements TagDiscovery.onTagDiscoveryCompletedListener {

    private static final String TAG = "NFCConfigActivityRC19N";
    /**
     * Request code for the system NFC settings screen opened by toNFC; onActivityResult compares
     * against it before judging whether NFC came on.
     */
    private static int REQUESTCODE = 1;
    private TextView tv_logger_config_unit;
    private TextView tv_logger_config_interval;
    private TextView tv_logger_config_timezone;
    /**
     * Each limit text holds a number followed by the current unit sign, or "--" plus the sign when
     * the limit is unset. prepareData rejects any limit containing "--" that the active alarm mode
     * needs.
     */
    private TextView tv_temp_h3;
    private TextView tv_temp_h2;
    private TextView tv_temp_h1;
    private TextView tv_temp_l2;
    private TextView tv_temp_l1;
    private TextView tv_logger_config_startDelay;
    private TextView tv_logger_trip_information;

    /**
     * Delay texts for each limit, filled by the day/hour/minute picker and turned into two bytes
     * each through ConfigLimitAlarmDelayUtil in prepareData.
     */
    private TextView tv_temp_delay_h3;
    private TextView tv_temp_delay_h2;
    private TextView tv_temp_delay_h1;
    private TextView tv_temp_delay_l2;
    private TextView tv_temp_delay_l1;

    private TextView tv_logger_config_alarmType;
    /**
     * Per-limit alarm type texts chosen from limitAlarmTypeList; prepareData turns each into an
     * int and packs them as weighted terms into byte 29.
     */
    private TextView tv_temp_type_h3;
    private TextView tv_temp_type_h2;
    private TextView tv_temp_type_h1;
    private TextView tv_temp_type_l2;
    private TextView tv_temp_type_l1;

    private NavigationBar mNav;
    private LinearLayout ll_logger_config_unit;
    private LinearLayout ll_logger_config_timezone;
    private LinearLayout ll_logger_config_alarmType;
    private LinearLayout ll_logger_config_startDelay;
    private LinearLayout ll_logger_trip_information;
    /**
     * Container for all limit rows. It is hidden in no-alarm mode, and in single-alarm mode only
     * its H3, H2 and L2 rows are hidden.
     */
    private LinearLayout ll_logger_config_alarm_mul;
    private LinearLayout ll_logger_config_temp_h3;
    private LinearLayout ll_logger_config_temp_h2;
    private LinearLayout ll_logger_config_temp_l2;
    private LinearLayout ll_logger_config_interval;
    private FloatingActionButton fb_save;
    /**
     * Shown while a save is in progress. It is dismissed by myHandler on every message and by the
     * error paths of the protection check and the password task.
     */
    private ProgressDialog waitDialog;
    private LoggerStopData loggerStopData;
    /**
     * Snapshot of allConfigData[16..79], 64 bytes, taken by myHandler just before ContentView
     * starts. It is both what goes to tag address 16 and what the read-back is compared with, so
     * edits made after the snapshot do not reach this write.
     */
    private byte[] mSetData = new byte[64];
    /**
     * Latest write thread started by myHandler. onPause joins it so the activity does not pause in
     * the middle of a write.
     */
    private Thread mThread;
    /**
     * Intent that foreground dispatch uses to deliver tags back to this activity, built once in
     * onCreate.
     */
    private PendingIntent mPendingIntent;
    private NfcAdapter mNfcAdapter;
    /**
     * Static, so a hook set by setNfcIntentHook applies to every instance of this activity until
     * it is replaced.
     */
    private static NfcIntentHook mNfcIntentHook;
    /**
     * Tag obtained from NFCActivity.getTag() at creation and replaced by each successful
     * TagDiscovery. The save steps cast it to ProtectionNfcTag and PasswordNfcTag, so it must implement
     * both.
     */
    private NfcTag mTag;
    /**
     * Replaced in onCreate by the configData intent extra, so that extra must hold at least 80
     * bytes: prepareData writes indexes up to 77 and myHandler copies up to index 80. Bytes 0..15
     * are carried along but are never sent to the tag.
     */
    private byte[] allConfigData = new byte[80];

    private List<CharSequence> timeZoneList = new ArrayList<>();
    private List<CharSequence> unitList = new ArrayList<>();
    private ArrayList<String> dayList = new ArrayList<>();
    private ArrayList<String> hourList = new ArrayList<>();
    private ArrayList<String> minuteList = new ArrayList<>();
    private ArrayList<String> secondList = new ArrayList<>();
    /**
     * Whole-degree choices for the limit pickers. The reference is final, but the unit watcher
     * clears and refills the list, and pickers read it when clicked, so the choices follow the
     * current unit.
     */
    private final ArrayList<String> limitTempData = new ArrayList<>();
    /**
     * Digits 0..9 offered next to limitTempData. Limit pickers receive them with a "." argument,
     * giving one decimal place.
     */
    private final ArrayList<String> limitData = new ArrayList<>();

    private List<CharSequence> limitAlarmTypeList = new ArrayList<>();
    /**
     * The three entries are matched back only by string comparison: the alarm-type watcher and
     * prepareData compare the chosen text against the same resource strings.
     */
    private List<CharSequence> alarmTypeList = new ArrayList<>();

    /**
     * Fills the picker lists once per activity. It appends to alarmTypeList and the ArrayLists
     * rather than replacing them, so a second call would duplicate entries.
     */
    private void initPickData() {
        // Arrays.asList returns fixed-size lists backed by the resource arrays, which replace the
        // empty ArrayLists these fields started with.
        timeZoneList = Arrays.asList(getResources().getTextArray(R.array.logger_config_time_zone));
        unitList = Arrays.asList(getResources().getTextArray(R.array.logger_config_temperature_unit));
        limitAlarmTypeList = Arrays.asList(getResources().getTextArray(R.array.logger_config_limit_alarm_type));
        alarmTypeList.add(getString(R.string.logger_no_alarm));
        alarmTypeList.add(getString(R.string.logger_single_alarm));
        alarmTypeList.add(getString(R.string.logger_multiple_alarm));
        // i never exceeds 7, so a single leading zero is always right: the list is 00 through 07.
        for (int i = 0; i <= 7; i++) {
            dayList.add("0" + i);
        }
        // Two-digit padding. For example, 5 becomes "05" and 12 stays "12", giving 00..23 here and
        // 00..59 for minutes below.
        for (int i = 0; i < 24; i++) {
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
        // Only i == 0 gets a zero prefix. The others are multiplied by ten, so i = 3 gives "30"
        // and the list is 00, 10, 20, 30, 40, 50.
        for (int i = 0; i < 6; i++) {
            if (i == 0) {
                secondList.add("0" + i);
            } else {
                secondList.add("" + i * 10);
            }
        }


        // Starting range, whatever the unit. The unit watcher rebuilds the list as soon as
        // initView re-sets the unit text.
        for (int i = -196; i <= 150; i++) {
            limitTempData.add("" + i);
        }
        for (int i = 0; i < 10; i++) {
            limitData.add("" + i);
        }
    }

    /**
     * Binds every row, fills the texts from loggerStopData, and wires each picker and dialog. The
     * order of steps matters. The alarm-type watcher touches limit views bound further down, so
     * the alarm type text is set only at the very end. By then those views exist and the unit
     * watcher is registered.
     */
    private void initView() {
        mNav = findViewById(R.id.nav_bar);
        // The left button only closes the activity. Nothing is saved unless the floating save
        // button is used.
        mNav.setTitleString(getString(R.string.dialog_logger_title_config));
        mNav.setBtnLeft(R.drawable.ic_home_as_up_white);
        mNav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NFCConfigActivityRC19N.this.finish();
            }
        });
        mNav.setBtnRight(-1);

        // The lists must be ready before any row listener can fire, since the pickers receive
        // these list objects directly.
        initPickData();
        ll_logger_config_unit = findViewById(R.id.ll_logger_config_unit);
        tv_logger_config_unit = findViewById(R.id.tv_logger_config_unit);
        // This first setText runs before the unit watcher is attached, so it converts nothing. The
        // same text is set again near the end of initView to fire that watcher.
        tv_logger_config_unit.setText(loggerStopData.getUnit());
        ll_logger_config_unit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onSinglePicker(NFCConfigActivityRC19N.this, tv_logger_config_unit, unitList);
            }
        });

        ll_logger_config_timezone = findViewById(R.id.ll_logger_config_timezone);
        tv_logger_config_timezone = findViewById(R.id.tv_logger_config_timezone);
        // The timezone row starts from the device's current zone, not from loggerStopData. Saving
        // therefore writes the phone's zone unless the user picks another.
        String currentTimeZoneGMT = ConfigTimeZoneUtil.getCurrentTimeZoneGMT();
        tv_logger_config_timezone.setText(currentTimeZoneGMT);

        ll_logger_config_timezone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onSinglePicker(NFCConfigActivityRC19N.this, tv_logger_config_timezone, timeZoneList);
            }
        });

        ll_logger_config_interval = findViewById(R.id.ll_logger_config_interval);
        tv_logger_config_interval = findViewById(R.id.tv_logger_config_interval);
        // The interval picker offers hours, minutes and ten-second steps, built from hourList,
        // minuteList and secondList.
        tv_logger_config_interval.setText(loggerStopData.getLoggerInterval());

        ll_logger_config_interval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onTriplePicker(NFCConfigActivityRC19N.this, tv_logger_config_interval, hourList, minuteList, secondList, getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });
        ll_logger_config_startDelay = findViewById(R.id.ll_logger_config_startDelay);
        tv_logger_config_startDelay = findViewById(R.id.tv_logger_config_startDelay);
        tv_logger_config_startDelay.setText(loggerStopData.getStartDelay());
        ll_logger_config_startDelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reads the hour and minute back out of the displayed text by taking the two
                // characters just before each localized label. For a text of "05", the hour label,
                // "30", the minute label, hourStr is "05", giving 5, and minStr is "30", giving
                // 30. Each label must exist and have at least two characters before it, or
                // substring throws.
                String currentStartDelay = tv_logger_config_startDelay.getText().toString();
                int hour, min;
                String hourStr = currentStartDelay.substring(currentStartDelay.indexOf(getString(R.string.logger_hour)) - 2, currentStartDelay.indexOf(getString(R.string.logger_hour)));
                if (hourStr.substring(0, 1).equals("0")) {
                    hour = Integer.parseInt(hourStr.substring(1, 2));
                } else {
                    hour = Integer.parseInt(hourStr.substring(0, 2));
                }
                String minStr = currentStartDelay.substring(currentStartDelay.indexOf(getString(R.string.logger_minute)) - 2, currentStartDelay.indexOf(getString(R.string.logger_minute)));

                if (minStr.substring(0, 1).equals("0")) {
                    min = Integer.parseInt(minStr.substring(1, 2));
                } else {
                    min = Integer.parseInt(minStr.substring(0, 2));
                }
                // The picker starts at the parsed time, and its result string replaces the whole
                // delay text, so it must keep the same two-digits-before-label shape for the next
                // click.
                PickerUtils.onTimePicker17N(NFCConfigActivityRC19N.this, hour, min, getString(R.string.logger_hour), getString(R.string.logger_minute), new PickerUtils.MyPickClickListener() {
                    @Override
                    public void onPickClick(String picker17NResult) {
                        tv_logger_config_startDelay.setText(picker17NResult);
                    }
                });
            }
        });

        ll_logger_trip_information = findViewById(R.id.ll_logger_trip_information);
        tv_logger_trip_information = findViewById(R.id.tv_logger_trip_information);
        tv_logger_trip_information.setText(loggerStopData.getTripInformation());

        ll_logger_trip_information.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current trip text is used as both the hint and the prefilled value of the
                // input dialog.
                String hint = tv_logger_trip_information.getText().toString();
                String content = getString(R.string.nfc_dialog_trip_information_content);
                    new MaterialDialog.Builder(mContext).title(R.string.nfc_dialog_trip_information_title).content(content)
                            .inputType(InputType.TYPE_CLASS_TEXT).input(hint, hint, new MaterialDialog.InputCallback() {

                        @Override
                        public void onInput(MaterialDialog dialog, CharSequence input) {
                            // Input is trimmed before both checks. On a failed check, the toast
                            // shows and the method returns before dismiss, so the dialog stays
                            // open for another try.
                            String name = input.toString().trim();
                            if (ContainsEmojiEditText.containsEmoji(name)) {
                                Toast.makeText(mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // The limit of 64 matches the 64-byte trip region that ContentView
                            // writes at address 288, which pads with spaces up to 64 by the same
                            // getTextLength measure.
                            if (SetConfigActivityNew.getTextLength(name) > 64) {
                                Toast.makeText(mContext, R.string.toast_logger_name_too_long, Toast.LENGTH_SHORT).show();
                                return;
                            }

                            tv_logger_trip_information.setText(name);
                            dialog.dismiss();
                        }
                    }).positiveText(R.string.done).negativeText(R.string.cancle).onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // Cancelling closes the dialog and leaves the trip text unchanged.
                            dialog.cancel();
                        }
                    }).cancelable(false).show();
            }
        });

        ll_logger_config_alarmType = findViewById(R.id.ll_logger_config_alarmType);
        tv_logger_config_alarmType = findViewById(R.id.tv_logger_config_alarmType);
        ll_logger_config_alarmType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onSinglePicker(NFCConfigActivityRC19N.this, tv_logger_config_alarmType, alarmTypeList);
            }
        });
        // Reacts to each change of the alarm type text. The no-alarm string hides the limit
        // container and blanks all five limits, and the single-alarm string keeps only H1 and L1.
        // Any other text shows all five rows and converts every limit's unit sign.
        tv_logger_config_alarmType.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String alarmType = charSequence.toString();
                String currentTemperatureUnit = tv_logger_config_unit.getText().toString();
                if (alarmType.equals(getString(R.string.logger_no_alarm))) {
                    ll_logger_config_alarm_mul.setVisibility(View.GONE);
                    // Blanked limits read "--" plus the unit. That marker makes prepareData refuse
                    // these limits if the mode later needs them.
                    tv_temp_h3.setText("--" + currentTemperatureUnit);
                    tv_temp_h2.setText("--" + currentTemperatureUnit);
                    tv_temp_h1.setText("--" + currentTemperatureUnit);
                    tv_temp_l1.setText("--" + currentTemperatureUnit);
                    tv_temp_l2.setText("--" + currentTemperatureUnit);
                } else if (alarmType.equals(getString(R.string.logger_single_alarm))) {
                    ll_logger_config_alarm_mul.setVisibility(View.VISIBLE);
                    ll_logger_config_temp_h3.setVisibility(View.GONE);
                    ll_logger_config_temp_h2.setVisibility(View.GONE);
                    ll_logger_config_temp_l2.setVisibility(View.GONE);
                    tv_temp_h3.setText("--" + currentTemperatureUnit);
                    tv_temp_h2.setText("--" + currentTemperatureUnit);
                    tv_temp_l2.setText("--" + currentTemperatureUnit);

                    // Brings a kept limit to the current unit's sign. If the text lacks the
                    // current sign, a degree Celsius sign is replaced, or else a Fahrenheit sign.
                    // Only the sign changes: "25.0℃" under a ℉ unit becomes "25.0℉", with the same
                    // digits.
                    String previousTemperatureLimitsLow1 = tv_temp_l1.getText().toString();
                    if (!previousTemperatureLimitsLow1.contains(currentTemperatureUnit)) {
                        if (previousTemperatureLimitsLow1.contains("\u2103")) {
                            previousTemperatureLimitsLow1 = previousTemperatureLimitsLow1.replace("\u2103", currentTemperatureUnit);
                        } else {
                            previousTemperatureLimitsLow1 = previousTemperatureLimitsLow1.replace("\u2109", currentTemperatureUnit);
                        }
                    }
                    tv_temp_l1.setText(previousTemperatureLimitsLow1);
                    String previousTemperatureLimitsHigh1 = tv_temp_h1.getText().toString();
                    if (!previousTemperatureLimitsHigh1.contains(currentTemperatureUnit)) {
                        if (previousTemperatureLimitsHigh1.contains("\u2103")) {
                            previousTemperatureLimitsHigh1 = previousTemperatureLimitsHigh1.replace("\u2103", currentTemperatureUnit);
                        } else {
                            previousTemperatureLimitsHigh1 = previousTemperatureLimitsHigh1.replace("\u2109", currentTemperatureUnit);
                        }
                    }
                    tv_temp_h1.setText(previousTemperatureLimitsHigh1);
                } else {
                    ll_logger_config_alarm_mul.setVisibility(View.VISIBLE);
                    ll_logger_config_temp_h3.setVisibility(View.VISIBLE);
                    ll_logger_config_temp_h2.setVisibility(View.VISIBLE);
                    ll_logger_config_temp_l2.setVisibility(View.VISIBLE);

                    // All five limits get the same sign swap as in single mode, since rows hidden
                    // earlier may still carry the old unit.
                    String previousTemperatureLimitsLow2 = tv_temp_l2.getText().toString();

                    if (!previousTemperatureLimitsLow2.contains(currentTemperatureUnit)) {
                        if (previousTemperatureLimitsLow2.contains("\u2103")) {
                            previousTemperatureLimitsLow2 = previousTemperatureLimitsLow2.replace("\u2103", currentTemperatureUnit);
                        } else {
                            previousTemperatureLimitsLow2 = previousTemperatureLimitsLow2.replace("\u2109", currentTemperatureUnit);
                        }
                    }
                    tv_temp_l2.setText(previousTemperatureLimitsLow2);
                    String previousTemperatureLimitsLow1 = tv_temp_l1.getText().toString();
                    if (!previousTemperatureLimitsLow1.contains(currentTemperatureUnit)) {
                        if (previousTemperatureLimitsLow1.contains("\u2103")) {
                            previousTemperatureLimitsLow1 = previousTemperatureLimitsLow1.replace("\u2103", currentTemperatureUnit);
                        } else {
                            previousTemperatureLimitsLow1 = previousTemperatureLimitsLow1.replace("\u2109", currentTemperatureUnit);
                        }
                    }
                    tv_temp_l1.setText(previousTemperatureLimitsLow1);
                    String previousTemperatureLimitsHigh1 = tv_temp_h1.getText().toString();
                    if (!previousTemperatureLimitsHigh1.contains(currentTemperatureUnit)) {
                        if (previousTemperatureLimitsHigh1.contains("\u2103")) {
                            previousTemperatureLimitsHigh1 = previousTemperatureLimitsHigh1.replace("\u2103", currentTemperatureUnit);
                        } else {
                            previousTemperatureLimitsHigh1 = previousTemperatureLimitsHigh1.replace("\u2109", currentTemperatureUnit);
                        }
                    }
                    tv_temp_h1.setText(previousTemperatureLimitsHigh1);
                    String previousTemperatureLimitsHigh2 = tv_temp_h2.getText().toString();
                    if (!previousTemperatureLimitsHigh2.contains(currentTemperatureUnit)) {
                        if (previousTemperatureLimitsHigh2.contains("\u2103")) {
                            previousTemperatureLimitsHigh2 = previousTemperatureLimitsHigh2.replace("\u2103", currentTemperatureUnit);
                        } else {
                            previousTemperatureLimitsHigh2 = previousTemperatureLimitsHigh2.replace("\u2109", currentTemperatureUnit);
                        }
                    }
                    tv_temp_h2.setText(previousTemperatureLimitsHigh2);
                    String previousTemperatureLimitsHigh3 = tv_temp_h3.getText().toString();
                    if (!previousTemperatureLimitsHigh3.contains(currentTemperatureUnit)) {
                        if (previousTemperatureLimitsHigh3.contains("\u2103")) {
                            previousTemperatureLimitsHigh3 = previousTemperatureLimitsHigh3.replace("\u2103", currentTemperatureUnit);
                        } else {
                            previousTemperatureLimitsHigh3 = previousTemperatureLimitsHigh3.replace("\u2109", currentTemperatureUnit);
                        }
                    }
                    tv_temp_h3.setText(previousTemperatureLimitsHigh3);

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // These views are dereferenced by the alarm-type watcher registered above, so that watcher
        // must not fire before this block runs. The alarm type text is therefore set only after
        // it.
        ll_logger_config_alarm_mul = findViewById(R.id.ll_logger_config_alarm_mul);
        ll_logger_config_temp_h3 = findViewById(R.id.ll_logger_config_temp_h3);
        tv_temp_h3 = findViewById(R.id.tv_temp_h3);
        tv_temp_h3.setText(loggerStopData.getHigh3TempLimit());
        tv_temp_h3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The unit is read when the row is clicked, so the picker's suffix follows any
                // later unit change.
                String currentTemperatureUnit = tv_logger_config_unit.getText().toString();
                PickerUtils.onDoublePicker(NFCConfigActivityRC19N.this, tv_temp_h3, limitTempData, limitData, ".", currentTemperatureUnit);
            }
        });
        tv_temp_delay_h3 = findViewById(R.id.tv_temp_delay_h3);
        tv_temp_delay_h3.setText(loggerStopData.getHigh3TempLimitDelay());
        tv_temp_delay_h3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Limit delays are picked as days, hours and minutes, unlike the interval's hours,
                // minutes and seconds.
                PickerUtils.onTriplePickerNFC(NFCConfigActivityRC19N.this, tv_temp_delay_h3, dayList, hourList, minuteList, getString(R.string.logger_day), getString(R.string.logger_hour), getString(R.string.logger_minute));
            }
        });
        tv_temp_type_h3 = findViewById(R.id.tv_temp_type_h3);
        tv_temp_type_h3.setText(loggerStopData.getHigh3TempLimitType());
        tv_temp_type_h3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Alarm type choices come from the resource array, and prepareData maps the chosen
                // text back to an int.
                PickerUtils.onSinglePicker(NFCConfigActivityRC19N.this, tv_temp_type_h3, limitAlarmTypeList);
            }
        });

        ll_logger_config_temp_h2 = findViewById(R.id.ll_logger_config_temp_h2);
        tv_temp_h2 = findViewById(R.id.tv_temp_h2);
        tv_temp_h2.setText(loggerStopData.getHigh2TempLimit());
        tv_temp_h2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String currentTemperatureUnit = tv_logger_config_unit.getText().toString();
                PickerUtils.onDoublePicker(NFCConfigActivityRC19N.this, tv_temp_h2, limitTempData, limitData, ".", currentTemperatureUnit);
            }
        });
        tv_temp_delay_h2 = findViewById(R.id.tv_temp_delay_h2);
        tv_temp_delay_h2.setText(loggerStopData.getHigh2TempLimitDelay());
        tv_temp_delay_h2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onTriplePickerNFC(NFCConfigActivityRC19N.this, tv_temp_delay_h2, dayList, hourList, minuteList, getString(R.string.logger_day), getString(R.string.logger_hour), getString(R.string.logger_minute));
            }
        });
        tv_temp_type_h2 = findViewById(R.id.tv_temp_type_h2);
        tv_temp_type_h2.setText(loggerStopData.getHigh2TempLimitType());
        tv_temp_type_h2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onSinglePicker(NFCConfigActivityRC19N.this, tv_temp_type_h2, limitAlarmTypeList);
            }
        });

        tv_temp_h1 = findViewById(R.id.tv_temp_h1);
        tv_temp_h1.setText(loggerStopData.getHigh1TempLimit());
        tv_temp_h1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String currentTemperatureUnit = tv_logger_config_unit.getText().toString();
                PickerUtils.onDoublePicker(NFCConfigActivityRC19N.this, tv_temp_h1, limitTempData, limitData, ".", currentTemperatureUnit);
            }
        });
        tv_temp_delay_h1 = findViewById(R.id.tv_temp_delay_h1);
        tv_temp_delay_h1.setText(loggerStopData.getHigh1TempLimitDelay());
        tv_temp_delay_h1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onTriplePickerNFC(NFCConfigActivityRC19N.this, tv_temp_delay_h1, dayList, hourList, minuteList, getString(R.string.logger_day), getString(R.string.logger_hour), getString(R.string.logger_minute));
            }
        });
        tv_temp_type_h1 = findViewById(R.id.tv_temp_type_h1);
        tv_temp_type_h1.setText(loggerStopData.getHigh1TempLimitType());
        tv_temp_type_h1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onSinglePicker(NFCConfigActivityRC19N.this, tv_temp_type_h1, limitAlarmTypeList);
            }
        });

        tv_temp_l1 = findViewById(R.id.tv_temp_l1);
        tv_temp_l1.setText(loggerStopData.getLow1TempLimit());
        tv_temp_l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String currentTemperatureUnit = tv_logger_config_unit.getText().toString();
                PickerUtils.onDoublePicker(NFCConfigActivityRC19N.this, tv_temp_l1, limitTempData, limitData, ".", currentTemperatureUnit);
            }
        });
        tv_temp_delay_l1 = findViewById(R.id.tv_temp_delay_l1);
        tv_temp_delay_l1.setText(loggerStopData.getLow1TempLimitDelay());
        tv_temp_delay_l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onTriplePickerNFC(NFCConfigActivityRC19N.this, tv_temp_delay_l1, dayList, hourList, minuteList, getString(R.string.logger_day), getString(R.string.logger_hour), getString(R.string.logger_minute));
            }
        });
        tv_temp_type_l1 = findViewById(R.id.tv_temp_type_l1);
        tv_temp_type_l1.setText(loggerStopData.getLow1TempLimitType());
        tv_temp_type_l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onSinglePicker(NFCConfigActivityRC19N.this, tv_temp_type_l1, limitAlarmTypeList);
            }
        });


        ll_logger_config_temp_l2 = findViewById(R.id.ll_logger_config_temp_l2);
        tv_temp_l2 = findViewById(R.id.tv_temp_l2);
        tv_temp_l2.setText(loggerStopData.getLow2TempLimit());
        tv_temp_l2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String currentTemperatureUnit = tv_logger_config_unit.getText().toString();
                PickerUtils.onDoublePicker(NFCConfigActivityRC19N.this, tv_temp_l2, limitTempData, limitData, ".", currentTemperatureUnit);
            }
        });
        tv_temp_delay_l2 = findViewById(R.id.tv_temp_delay_l2);
        tv_temp_delay_l2.setText(loggerStopData.getLow2TempLimitDelay());
        tv_temp_delay_l2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onTriplePickerNFC(NFCConfigActivityRC19N.this, tv_temp_delay_l2, dayList, hourList, minuteList, getString(R.string.logger_day), getString(R.string.logger_hour), getString(R.string.logger_minute));
            }
        });
        tv_temp_type_l2 = findViewById(R.id.tv_temp_type_l2);
        tv_temp_type_l2.setText(loggerStopData.getLow2TempLimitType());
        tv_temp_type_l2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onSinglePicker(NFCConfigActivityRC19N.this, tv_temp_type_l2, limitAlarmTypeList);
            }
        });

        // On each unit change, swaps the sign in all five limit texts, then rebuilds limitTempData
        // for the new unit. Pickers opened afterwards offer the new range, while values already
        // shown keep their digits.
        tv_logger_config_unit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String currentUnit = charSequence.toString();
                String previousTemperatureLimitsLow2 = tv_temp_l2.getText().toString();
                if (!previousTemperatureLimitsLow2.contains(currentUnit)) {
                    if (previousTemperatureLimitsLow2.contains("\u2103")) {
                        previousTemperatureLimitsLow2 = previousTemperatureLimitsLow2.replace("\u2103", currentUnit);
                    } else {
                        previousTemperatureLimitsLow2 = previousTemperatureLimitsLow2.replace("\u2109", currentUnit);
                    }
                }
                tv_temp_l2.setText(previousTemperatureLimitsLow2);
                String previousTemperatureLimitsLow1 = tv_temp_l1.getText().toString();
                if (!previousTemperatureLimitsLow1.contains(currentUnit)) {
                    if (previousTemperatureLimitsLow1.contains("\u2103")) {
                        previousTemperatureLimitsLow1 = previousTemperatureLimitsLow1.replace("\u2103", currentUnit);
                    } else {
                        previousTemperatureLimitsLow1 = previousTemperatureLimitsLow1.replace("\u2109", currentUnit);
                    }
                }
                tv_temp_l1.setText(previousTemperatureLimitsLow1);

                String previousTemperatureLimitsHigh1 = tv_temp_h1.getText().toString();
                if (!previousTemperatureLimitsHigh1.contains(currentUnit)) {
                    if (previousTemperatureLimitsHigh1.contains("\u2103")) {
                        previousTemperatureLimitsHigh1 = previousTemperatureLimitsHigh1.replace("\u2103", currentUnit);
                    } else {
                        previousTemperatureLimitsHigh1 = previousTemperatureLimitsHigh1.replace("\u2109", currentUnit);
                    }
                }
                tv_temp_h1.setText(previousTemperatureLimitsHigh1);
                String previousTemperatureLimitsHigh2 = tv_temp_h2.getText().toString();
                if (!previousTemperatureLimitsHigh2.contains(currentUnit)) {
                    if (previousTemperatureLimitsHigh2.contains("\u2103")) {
                        previousTemperatureLimitsHigh2 = previousTemperatureLimitsHigh2.replace("\u2103", currentUnit);
                    } else {
                        previousTemperatureLimitsHigh2 = previousTemperatureLimitsHigh2.replace("\u2109", currentUnit);
                    }
                }
                tv_temp_h2.setText(previousTemperatureLimitsHigh2);
                String previousTemperatureLimitsHigh3 = tv_temp_h3.getText().toString();
                if (!previousTemperatureLimitsHigh3.contains(currentUnit)) {
                    if (previousTemperatureLimitsHigh3.contains("\u2103")) {
                        previousTemperatureLimitsHigh3 = previousTemperatureLimitsHigh3.replace("\u2103", currentUnit);
                    } else {
                        previousTemperatureLimitsHigh3 = previousTemperatureLimitsHigh3.replace("\u2109", currentUnit);
                    }
                }
                tv_temp_h3.setText(previousTemperatureLimitsHigh3);
                // The ℃ sign gives -196..150. Any other unit text gives -321..302, 624 entries
                // instead of 347.
                if (currentUnit.equals("\u2103")) {
                    limitTempData.clear();
                    for (int i3 = -196; i3 <= 150; i3++) {
                        limitTempData.add("" + i3);
                    }
                } else {
                    limitTempData.clear();
                    for (int i3 = -321; i3 <= 302; i3++) {
                        limitTempData.add("" + i3);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Re-setting the unit now fires the watcher above, so the limit texts and limitTempData
        // match the stored unit. Setting the alarm type next fires its watcher, which shows or
        // hides rows and blanks the unused limits.
        tv_logger_config_unit.setText(loggerStopData.getUnit());
        tv_logger_config_alarmType.setText(loggerStopData.getAlarmType());

        fb_save = findViewById(R.id.fb_save);
        fb_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // prepareData shows a toast and returns false on any unset or misordered limit;
                // then nothing is sent and no tag call is made.
                boolean isContinue = prepareData();
                if (isContinue) {
                    // Timezone bytes come from setNfcTime for the shown zone, which must return at
                    // least 7 bytes. Elements 0 and 1 go to 39 and 40, and elements 3..6 to
                    // 42..45. Index 41 keeps whatever the configData extra held.
                    byte[] currentTimezone = ConfigDateUtil.setNfcTime(tv_logger_config_timezone.getText().toString());
                    allConfigData[39] = currentTimezone[0];
                    allConfigData[40] = currentTimezone[1];
                    allConfigData[42] = currentTimezone[3];
                    allConfigData[43] = currentTimezone[4];
                    allConfigData[44] = currentTimezone[5];
                    allConfigData[45] = currentTimezone[6];

                    // Without a tag, the save button is hidden and disabled. It stays that way
                    // until onTagDiscoveryCompleted sees a tag again.
                    if (mTag == null) {
                        fb_save.setEnabled(false);
                        fb_save.setVisibility(View.INVISIBLE);
                        Toast.makeText(mContext, R.string.tag_not_in_the_field, Toast.LENGTH_SHORT).show();
                        if (waitDialog != null && waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                    } else {
                        // The dialog is shown before the background check starts, and every later
                        // outcome dismisses it.
                        waitDialog.setMessage(getString(R.string.dialog_is_setting));
                        waitDialog.show();
                        fb_save.setEnabled(true);
                        fb_save.setVisibility(View.VISIBLE);
                        isWriteProtection();
                    }
                }
            }
        });
    }

    /**
     * Queries the protection of area 1 on a new thread, since the tag call blocks. A
     * password-protected write status leads to MyAsyncTask through myHandler, and every other
     * status goes straight to writing. mTag must be a ProtectionNfcTag, or the cast throws.
     */
    private void isWriteProtection() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                ProtectionNfcTag protectionTag = (ProtectionNfcTag) mTag;
                try {
                    TagDiscoveryResult.ProtectionStatus status = protectionTag.getProtectionStatus(1);
                    if (status == TagDiscoveryResult.ProtectionStatus.READABLE_AND_WRITE_PROTECTED_BY_PWD) {
                        myHandler.sendEmptyMessage(WRITE_TAG_PROTECTED);
                    } else {
                        myHandler.sendEmptyMessage(WRITABLE_TAG);
                    }

                } catch (NfcException e) {
                    // On a tag error no handler message is sent, so the save stops here. Every
                    // case also dismisses the wait dialog.
                    switch (e.getError()) {
                        case TAG_NOT_IN_THE_FIELD:
                            showToast(R.string.tag_not_in_the_field);
                            break;
                        default:
                            e.printStackTrace();
                            showToast(R.string.error_while_reading_the_tag);
                            break;
                    }
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                }
            }
        }).start();
    }

    /**
     * Encodes the displayed settings into allConfigData. It returns true only when the active
     * alarm mode's limits are all set and strictly ordered. It writes the start delay at 16..17,
     * the interval at 20..21, fixed values at 30 and 36, the unit at 35, and the timezone at
     * 76..77. It writes the alarm mode at 28 (0, 1 or 5), type terms at 29, limits at 48..59 and
     * delays at 64..75.
     */
    private boolean prepareData() {

        String startDelay = tv_logger_config_startDelay.getText().toString();
        // Each setting goes from text to an int, then to two bytes from a helper. The same pattern
        // is used for the interval, the limits and the delays.
        int intStartDelay = ConfigStartDelayUtil.getIntStartDelayNFC(mContext, startDelay);
        byte[] byteStartDelay = ConfigStartDelayUtil.getByteStartDelay(intStartDelay);
        allConfigData[16] = byteStartDelay[0];
        allConfigData[17] = byteStartDelay[1];
        String interval = tv_logger_config_interval.getText().toString();
        int intInterval = ConfigIntervalUtil.getIntInterval(mContext, interval);

        byte[] byteInterval = ConfigIntervalUtil.getByteInterval(intInterval);
        allConfigData[20] = byteInterval[0];
        allConfigData[21] = byteInterval[1];
        allConfigData[30] = 1;

        String unit = tv_logger_config_unit.getText().toString();
        int intUnit = ConfigUnitUtil.getIntUnit(unit);
        allConfigData[35] = (byte) intUnit;
        // The value 4 stored here ends up at tag address 36, where ContentView's check accepts
        // values below 5.
        allConfigData[36] = 4;

        String timezone = tv_logger_config_timezone.getText().toString();
        int intTimezone = ConfigTimeZoneUtil.getIntTimezone(timezone);
        int intTimezoneEnd = ConfigTimeZoneUtil.getIntTimezoneEnd(timezone);

        // The byte casts keep the low 8 bits. An int of 200, for example, is stored as -56, which
        // still carries the bits 0xC8.
        allConfigData[76] = (byte) intTimezone;
        allConfigData[77] = (byte) intTimezoneEnd;

        String alarmType = tv_logger_config_alarmType.getText().toString();

        // Alarm limits are stored in pairs at 48..59, their delays in pairs at 64..75
        if (alarmType.equals(getString(R.string.logger_single_alarm))) {
            // Single mode needs H1 and L1, with L1 strictly below H1. H1 8.0 with L1 2.0 passes,
            // while equal values fail the >= test and stop with a toast.
            String limitH1 = tv_temp_h1.getText().toString();
            if (limitH1.contains("--")) {
                String errorInfo = getString(R.string.nfc_limit_please_set) + "H1！";
                Toast.makeText(mContext, errorInfo, Toast.LENGTH_SHORT).show();
                return false;
            } else {
                String typeH1 = tv_temp_type_h1.getText().toString();
                int intTypeH1 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, typeH1);
                // The limit text is parsed together with the unit, so the same digits can give a
                // different number under each unit.
                double doubleLimitH1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(limitH1, unit);
                byte[] byteH1 = ConfigAlarmLimitUtil.getByteAlarmLimit(doubleLimitH1);

                String delayH1 = tv_temp_delay_h1.getText().toString();
                int intDelayH1 = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, delayH1);
                byte[] byteDelayH1 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(intDelayH1);

                String limitL1 = tv_temp_l1.getText().toString();
                if (limitL1.contains("--")) {
                    String errorInfo = getString(R.string.nfc_limit_please_set) + "L1！";
                    Toast.makeText(mContext, errorInfo, Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    String typeL1 = tv_temp_type_l1.getText().toString();
                    int intTypeL1 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, typeL1);
                    double doubleLimitL1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(limitL1, unit);
                    if (doubleLimitL1 >= doubleLimitH1) {
                        String errorInfo = "L1" + getString(R.string.nfc_limit_must_smaller) + "H1！";
                        Toast.makeText(mContext, errorInfo, Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    byte[] byteL1 = ConfigAlarmLimitUtil.getByteAlarmLimit(doubleLimitL1);
                    String delayL1 = tv_temp_delay_l1.getText().toString();
                    int intDelayL1 = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, delayL1);
                    byte[] byteDelayL1 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(intDelayL1);
                    // Mode 1, with L1's type weighted 1 and H1's type weighted 2. For example, L1
                    // type 1 and H1 type 1 give 1 + 1 * 2 = 3.
                    allConfigData[28] = ByteUtils.toByte(1);
                    allConfigData[29]
                            = ByteUtils.toByte(intTypeL1 + intTypeH1 * (int) (Math.pow(2, 1)));

                    // Unused slots get fixed fillers built from -400 and 400 and zero delays. H2,
                    // H3 and the slot at 58 get the 400 encoding, and L2 gets the -400 one.
                    byte alarmLow[] = ConfigAlarmLimitUtil.getByteAlarmLimit(-400);
                    byte alarmHigh[] = ConfigAlarmLimitUtil.getByteAlarmLimit(400);
                    allConfigData[58] = alarmHigh[0];
                    allConfigData[59] = alarmHigh[1];
                    allConfigData[74] = 0;
                    allConfigData[75] = 0;

                    allConfigData[56] = alarmHigh[0];
                    allConfigData[57] = alarmHigh[1];
                    allConfigData[72] = 0;
                    allConfigData[73] = 0;

                    allConfigData[54] = alarmHigh[0];
                    allConfigData[55] = alarmHigh[1];
                    allConfigData[70] = 0;
                    allConfigData[71] = 0;

                    allConfigData[52] = alarmLow[0];
                    allConfigData[53] = alarmLow[1];
                    allConfigData[68] = 0;
                    allConfigData[69] = 0;

                    // H1 sits at 50..51 with its delay at 66..67, and L1 sits at 48..49 with its
                    // delay at 64..65, in every mode.
                    allConfigData[50] = byteH1[0];
                    allConfigData[51] = byteH1[1];
                    allConfigData[66] = byteDelayH1[0];
                    allConfigData[67] = byteDelayH1[1];

                    allConfigData[48] = byteL1[0];
                    allConfigData[49] = byteL1[1];
                    allConfigData[64] = byteDelayL1[0];
                    allConfigData[65] = byteDelayL1[1];
                    return true;
                }
            }
        } else if (alarmType.equals(getString(R.string.logger_multiple_alarm))) {
            // Multiple mode needs all five limits in strict order L2 < L1 < H1 < H2 < H3. The
            // pairs are checked from the top down, so the first broken pair is the one reported.
            // H3 30, H2 20, H1 10, L1 0 and L2 -10 pass, while H2 30 with H3 30 stops at the H2
            // check.
            String limitH3 = tv_temp_h3.getText().toString();
            if (limitH3.contains("--")) {
                String errorInfo = getString(R.string.nfc_limit_please_set) + "H3！";
                Toast.makeText(mContext, errorInfo, Toast.LENGTH_SHORT).show();
                return false;
            }
            String typeH3 = tv_temp_type_h3.getText().toString();
            int intTypeH3 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, typeH3);
            double doubleLimitH3 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(limitH3, unit);
            byte[] byteH3 = ConfigAlarmLimitUtil.getByteAlarmLimit(doubleLimitH3);

            String delayH3 = tv_temp_delay_h3.getText().toString();
            int intDelayH3 = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, delayH3);
            byte[] byteDelayH3 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(intDelayH3);

            String limitH2 = tv_temp_h2.getText().toString();
            if (limitH2.contains("--")) {
                String errorInfo = getString(R.string.nfc_limit_please_set) + "H2！";
                Toast.makeText(mContext, errorInfo, Toast.LENGTH_SHORT).show();
                return false;
            } else {
                String typeH2 = tv_temp_type_h2.getText().toString();
                int intTypeH2 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, typeH2);
                double doubleLimitH2 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(limitH2, unit);
                // Each comparison uses the parsed doubles, not the texts, so "9.5" and "10.0"
                // compare as numbers.
                if (doubleLimitH2 >= doubleLimitH3) {
                    String errorInfo = "H2" + getString(R.string.nfc_limit_must_smaller) + "H3！";
                    Toast.makeText(mContext, errorInfo, Toast.LENGTH_SHORT).show();
                    return false;
                }
                byte[] byteH2 = ConfigAlarmLimitUtil.getByteAlarmLimit(doubleLimitH2);

                String delayH2 = tv_temp_delay_h2.getText().toString();
                int intDelayH2 = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, delayH2);
                byte[] byteDelayH2 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(intDelayH2);

                String limitH1 = tv_temp_h1.getText().toString();
                if (limitH1.contains("--")) {
                    String errorInfo = getString(R.string.nfc_limit_please_set) + "H1！";
                    Toast.makeText(mContext, errorInfo, Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    String typeH1 = tv_temp_type_h1.getText().toString();
                    int intTypeH1 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, typeH1);
                    double doubleLimitH1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(limitH1, unit);
                    if (doubleLimitH1 >= doubleLimitH2) {
                        String errorInfo = "H1" + getString(R.string.nfc_limit_must_smaller) + "H2！";
                        Toast.makeText(mContext, errorInfo, Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    byte[] byteH1 = ConfigAlarmLimitUtil.getByteAlarmLimit(doubleLimitH1);
                    String delayH1 = tv_temp_delay_h1.getText().toString();
                    int intDelayH1 = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, delayH1);
                    byte[] byteDelayH1 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(intDelayH1);

                    String limitL1 = tv_temp_l1.getText().toString();
                    if (limitL1.contains("--")) {
                        String errorInfo = getString(R.string.nfc_limit_please_set) + "L1！";
                        Toast.makeText(mContext, errorInfo, Toast.LENGTH_SHORT).show();
                        return false;
                    } else {
                        String typeL1 = tv_temp_type_l1.getText().toString();
                        int intTypeL1 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, typeL1);
                        double doubleLimitL1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(limitL1, unit);
                        if (doubleLimitL1 >= doubleLimitH1) {
                            String errorInfo = "L1" + getString(R.string.nfc_limit_must_smaller) + "H1！";
                            Toast.makeText(mContext, errorInfo, Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        byte[] byteL1 = ConfigAlarmLimitUtil.getByteAlarmLimit(doubleLimitL1);
                        String delayL1 = tv_temp_delay_l1.getText().toString();
                        int intDelayL1 = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, delayL1);
                        byte[] byteDelayL1 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(intDelayL1);
                        String limitL2 = tv_temp_l2.getText().toString();
                        if (limitL2.contains("--")) {
                            String errorInfo = getString(R.string.nfc_limit_please_set) + "L2！";
                            Toast.makeText(mContext, errorInfo, Toast.LENGTH_SHORT).show();
                            return false;
                        } else {
                            String typeL2 = tv_temp_type_l2.getText().toString();
                            int intTypeL2 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, typeL2);
                            double doubleLimitL2 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(limitL2, unit);
                            if (doubleLimitL2 >= doubleLimitL1) {
                                String errorInfo = "L2" + getString(R.string.nfc_limit_must_smaller) + "L1！";
                                Toast.makeText(mContext, errorInfo, Toast.LENGTH_SHORT).show();
                                return false;
                            }
                            byte[] byteL2 = ConfigAlarmLimitUtil.getByteAlarmLimit(doubleLimitL2);
                            String delayL2 = tv_temp_delay_l2.getText().toString();
                            int intDelayL2 = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, delayL2);
                            byte[] byteDelayL2 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(intDelayL2);

                            // Mode 5, with type weights 1 for L1, 2 for H1, 4 for L2, 8 for H2 and
                            // 16 for H3. For example, types 1, 1, 0, 1, 0 give 1 + 2 + 0 + 8 + 0 =
                            // 11.
                            allConfigData[28] = ByteUtils.toByte(5);
                            allConfigData[29]
                                    = ByteUtils.toByte(intTypeL1 + intTypeH1 * (int) (Math.pow(2, 1))
                                    + intTypeL2 * (int) (Math.pow(2, 2))
                                    + intTypeH2 * (int) (Math.pow(2, 3))
                                    + intTypeH3 * (int) (Math.pow(2, 4)));


                            // The slot at 58 still gets the 400 filler and a zero delay, as in the
                            // other modes. Only five slots carry user limits.
                            byte alarmHigh[] = ConfigAlarmLimitUtil.getByteAlarmLimit(400);
                            allConfigData[58] = alarmHigh[0];
                            allConfigData[59] = alarmHigh[1];
                            allConfigData[74] = 0;
                            allConfigData[75] = 0;

                            // Slot order from 48 upward is L1, H1, L2, H2, H3, then the filler
                            // slot. The delays follow the same order from 64.
                            allConfigData[56] = byteH3[0];
                            allConfigData[57] = byteH3[1];
                            allConfigData[72] = byteDelayH3[0];
                            allConfigData[73] = byteDelayH3[1];

                            allConfigData[54] = byteH2[0];
                            allConfigData[55] = byteH2[1];
                            allConfigData[70] = byteDelayH2[0];
                            allConfigData[71] = byteDelayH2[1];

                            allConfigData[52] = byteL2[0];
                            allConfigData[53] = byteL2[1];
                            allConfigData[68] = byteDelayL2[0];
                            allConfigData[69] = byteDelayL2[1];

                            allConfigData[50] = byteH1[0];
                            allConfigData[51] = byteH1[1];
                            allConfigData[66] = byteDelayH1[0];
                            allConfigData[67] = byteDelayH1[1];

                            allConfigData[48] = byteL1[0];
                            allConfigData[49] = byteL1[1];
                            allConfigData[64] = byteDelayL1[0];
                            allConfigData[65] = byteDelayL1[1];
                            return true;
                        }
                    }
                }
            }
        } else {
            // Any alarm text other than the two named strings lands here. It sets mode 0 and zero
            // type bits, fills every slot with the -400 and 400 fillers and zero delays, and
            // always returns true.
            allConfigData[28] = 0;
            allConfigData[29] = 0;

            byte allLimitLow[] = ConfigAlarmLimitUtil.getByteAlarmLimit(-400);
            byte allLimitHigh[] = ConfigAlarmLimitUtil.getByteAlarmLimit(400);

            allConfigData[58] = allLimitHigh[0];
            allConfigData[59] = allLimitHigh[1];
            allConfigData[74] = 0;
            allConfigData[75] = 0;

            allConfigData[56] = allLimitHigh[0];
            allConfigData[57] = allLimitHigh[1];
            allConfigData[72] = 0;
            allConfigData[73] = 0;

            allConfigData[54] = allLimitHigh[0];
            allConfigData[55] = allLimitHigh[1];
            allConfigData[70] = 0;
            allConfigData[71] = 0;

            allConfigData[52] = allLimitLow[0];
            allConfigData[53] = allLimitLow[1];
            allConfigData[68] = 0;
            allConfigData[69] = 0;

            allConfigData[50] = allLimitHigh[0];
            allConfigData[51] = allLimitHigh[1];
            allConfigData[66] = 0;
            allConfigData[67] = 0;

            allConfigData[48] = allLimitLow[0];
            allConfigData[49] = allLimitLow[1];
            allConfigData[64] = 0;
            allConfigData[65] = 0;
            return true;
        }
    }

 
   
    /**
     * Handler message codes. ContentView sends 0, 1 and 2 for failure, success, and a byte-36
     * value of 5 or more. These three drive the protection and password steps.
     */
    public static final int WRITABLE_TAG = 200;
    public static final int WRITE_TAG_PROTECTED = 201;
    public static final int SHOW_PASSWORD_SUCCESS = 202;

    /**
     * Created during activity construction, which happens on the main thread. handleMessage
     * therefore runs there and can touch views and dialogs, whichever thread sent the message.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is dismissed for every message, including the ones that start the next
            // step, so the write thread runs without it.
            if (waitDialog != null && waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
            switch (msg.what) {
                case 0:
                    Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(mContext, R.string.toast_set_success, Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(mContext, R.string.toast_nfc_started_unsupport_config, Toast.LENGTH_SHORT).show();
                    break;
                case WRITABLE_TAG:
                case SHOW_PASSWORD_SUCCESS:
                    // A write already in progress keeps its snapshot and runs alone.
                    if (mThread != null && mThread.isAlive()) {
                        break;
                    }
                    // The snapshot is taken here, not at click time, so it includes the timezone
                    // bytes the save button added after prepareData.
                    mSetData = Arrays.copyOfRange(allConfigData, 16, 80);
                    // One write thread at a time, kept in mThread for onPause to join.
                    mThread = new Thread(new ContentView());
                    mThread.start();
                    break;
                case WRITE_TAG_PROTECTED:
                    // The password step runs as an AsyncTask, and its success posts
                    // SHOW_PASSWORD_SUCCESS, which joins the unprotected path above.
                    MyAsyncTask myAsyncTask = new MyAsyncTask();
                    myAsyncTask.execute();
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Results of MyAsyncTask. onPostExecute turns each one into a toast or into the next step.
     */
    public enum AsyncTaskStatus {
        COMMAND_FAILED, PRESENT_PWD_FAILED, TAG_NOT_IN_THE_FIELD, COMMAND_SUCCESSFUL,
    }

    /**
     * Presents a password for area 1 off the main thread. On success it posts
     * SHOW_PASSWORD_SUCCESS, so myHandler starts the write exactly as for an unprotected tag. mTag
     * must also be a PasswordNfcTag, or the cast throws.
     */
    public class MyAsyncTask extends AsyncTask<Void, Void, AsyncTaskStatus> {
        private AsyncTaskStatus presentCurrentPassword() {

            try {
                // The password bytes are fixed in this method, and no user input reaches the call.
                byte[] password = {0, 0, 0, 0, 0, 0, 0, 0};
                ((PasswordNfcTag) mTag).presentPassword(1, password);
                return AsyncTaskStatus.COMMAND_SUCCESSFUL;
            } catch (NfcException e) {
                e.printStackTrace();
                // Not-in-field maps to its own status, and every other tag error becomes
                // COMMAND_FAILED.
                switch (e.getError()) {
                    case TAG_NOT_IN_THE_FIELD:
                        return AsyncTaskStatus.TAG_NOT_IN_THE_FIELD;
                    case IMPLEMENTED_IN_NDA_VERSION:
                        return AsyncTaskStatus.COMMAND_FAILED;
                }
                e.printStackTrace();
                return AsyncTaskStatus.COMMAND_FAILED;
            }
        }

        @Override
        public AsyncTaskStatus doInBackground(Void... arg0) {
            return presentCurrentPassword();
        }

        @Override
        public void onPostExecute(AsyncTaskStatus asyncTaskStatus) {
            // Runs on the main thread. The failure cases dismiss the dialog themselves, because no
            // handler message follows them.
            switch (asyncTaskStatus) {
                case COMMAND_FAILED:
                    showToast(R.string.Command_failed);
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    break;
                case PRESENT_PWD_FAILED:
                    showToast(getString(R.string.toast_nfc_pwd_error));
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }

                    break;
                case TAG_NOT_IN_THE_FIELD:
                    showToast(R.string.tag_not_in_the_field);
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    break;
                case COMMAND_SUCCESSFUL:
                    myHandler.sendEmptyMessage(SHOW_PASSWORD_SUCCESS);
                    break;
            }
        }
    }

    /**
     * Writes the prepared settings and checks each write by reading it back. A byte at address 36
     * gates the write. Newer protocols write the trip region first. The config bytes go to 16..79,
     * and a start byte goes to 26. Each outcome ends with exactly one handler message: 1 on full
     * success, 2 when the gate refuses, otherwise 0.
     */
    public class ContentView implements Runnable {

        @Override
        public void run() {
            try {
                // Reads one byte at address 36. Only values below 5 allow a write, and any other
                // value ends the run with message 2.
                byte[] firmwareVersion = mTag.readBytes(36, 1);
                if (firmwareVersion[0] < 0x05) {

                    // Protocol 21 and above also store trip text. The version string must parse as
                    // an integer, because this catch handles only NfcException.
                    if (Integer.parseInt(loggerStopData.getProtocolVersion()) >= 21) {
                        String tripInfo = tv_logger_trip_information.getText().toString();
                        byte[] sRec;
                        StringBuilder memo = new StringBuilder();
                        // Pads the text with spaces so the region is 64 characters by
                        // getTextLength. An empty text becomes 64 spaces, and a text measuring 10
                        // gets 54 spaces. getBytes uses the platform default charset, and the
                        // check below reads 64 entries of sRec, so sRec must be at least 64 bytes
                        // long.
                        if (TextUtils.isEmpty(tripInfo)) {
                            for (int i = 0; i < 64; i++) {
                                memo.append(" ");
                            }
                            sRec = memo.toString().getBytes();
                        } else {
                            int length = 64 - (int) (SetConfigActivityNew.getTextLength(tripInfo));
                            for (int i = 0; i < length; i++) {
                                memo.append(" ");
                            }
                            sRec = (tripInfo + memo.toString()).getBytes();
                        }

                        // The trip region is written at 288 and read straight back, so a partial
                        // or rejected write fails here before any config byte changes.
                        mTag.writeBytes(288, sRec);
                        byte[] readOrigin = mTag.readBytes(288, 64);
                        // A short read counts as failure. The toast shows the length actually
                        // returned.
                        if (readOrigin.length != 64) {
                            showToast(R.string.error_during_read_operation, readOrigin.length);
                            myHandler.sendEmptyMessage(0);
                            return;
                        }

                        boolean isWriteSuccess = true;
                        // The comparison stops at the first differing byte, and any difference
                        // sends message 0 without touching the config area.
                        for (int i = 0; i < readOrigin.length; i++) {
                            if (sRec[i] != readOrigin[i]) {
                                isWriteSuccess = false;
                                break;
                            }
                        }
                        if (isWriteSuccess) {
                            // The config bytes go to address 16, matching their index offset in
                            // allConfigData.
                            mTag.writeBytes(16, mSetData);
                            // Reading from 0 returns 80 bytes that line up with allConfigData's
                            // indexes. Bytes 16..79 are then compared with mSetData one by one.
                            byte[] configData = mTag.readBytes(0, 80);
                            if (configData.length != 80) {
                                showToast(R.string.error_during_read_operation, configData.length);
                                myHandler.sendEmptyMessage(0);
                                return;
                            } else {

                                boolean isSuccess = true;
                                byte[] originData = Arrays.copyOfRange(configData, 16, 80);
                                for (int i = 0; i < originData.length; i++) {
                                    if (mSetData[i] != originData[i]) {
                                        isSuccess = false;
                                        break;
                                    }
                                }

                                if (isSuccess) {
                                    try {
                                        // After the config is verified, writes 4 to byte 26 and
                                        // reads it back. Success message 1 is sent only if that
                                        // single byte matches.
                                        byte startLog = 4;
                                        byte[] onlyStart = new byte[1];
                                        onlyStart[0] = startLog;
                                        mTag.writeBytes(26, onlyStart);
                                        byte[] byteCheck = mTag.readBytes(26, 1);
                                        if (byteCheck.length == 1 && byteCheck[0] == startLog) {
                                            myHandler.sendEmptyMessage(1);
                                        } else {
                                            myHandler.sendEmptyMessage(0);
                                        }
                                    } catch (NfcException e) {
                                        e.printStackTrace();
                                        myHandler.sendEmptyMessage(0);
                                    }
                                } else {
                                    myHandler.sendEmptyMessage(0);
                                }
                            }
                        } else {
                            myHandler.sendEmptyMessage(0);
                        }
                    } else {
                        // Older protocols use the same config write, read-back and start-byte
                        // steps without the trip region.
                        mTag.writeBytes(16, mSetData);
                        byte[] configData = mTag.readBytes(0, 80);
                        if (configData.length != 80) {
                            showToast(R.string.error_during_read_operation, configData.length);
                            myHandler.sendEmptyMessage(0);
                        } else {
                            boolean isSuccess = true;
                            byte[] originData = Arrays.copyOfRange(configData, 16, 80);
                            for (int i = 0; i < originData.length; i++) {
                                if (mSetData[i] != originData[i]) {
                                    isSuccess = false;
                                    break;
                                }
                            }

                            if (isSuccess) {
                                try {
                                    byte startLog = 4;
                                    byte[] onlyStart = new byte[1];
                                    onlyStart[0] = startLog;
                                    mTag.writeBytes(26, onlyStart);
                                    byte[] byteCheck = mTag.readBytes(26, 1);
                                    if (byteCheck.length == 1 && byteCheck[0] == startLog) {
                                        myHandler.sendEmptyMessage(1);
                                    } else {
                                        myHandler.sendEmptyMessage(0);
                                    }
                                } catch (NfcException e) {
                                    e.printStackTrace();
                                    myHandler.sendEmptyMessage(0);
                                }
                            } else {
                                myHandler.sendEmptyMessage(0);
                            }
                        }
                    }
                } else {
                    // Byte 36 at 5 or above leaves the tag untouched, and message 2 shows its own
                    // toast.
                    myHandler.sendEmptyMessage(2);
                }

            } catch (NfcException e) {
                // Any tag error in the sequence shows the command-failed toast and sends 0, so
                // myHandler also shows the set-failed toast.
                if (e.getMessage() != null) {
                        e.getMessage();
                }
                showToast(R.string.Command_failed);
                myHandler.sendEmptyMessage(0);
            }
        }
    }


    /**
     * Opens the system NFC settings for a result, so onActivityResult can report whether NFC was
     * switched on.
     */
    private void toNFC() {
        Intent setNfc = new Intent(Settings.ACTION_NFC_SETTINGS);
        startActivityForResult(setNfc, REQUESTCODE);
    }

    /**
     * Asks before leaving for settings. Cancel just closes the dialog, and NFC stays off.
     */
    private void toNFCConfirm() {
        new AlertDialog.Builder(this).setTitle(R.string.dialog_tip).setMessage(R.string.nfc_start_tips).setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                NFCConfigActivityRC19N.this.toNFC();
            }
        }).setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Any other request code, or NFC still off on return, shows the error toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUESTCODE == requestCode && mNfcAdapter != null && mNfcAdapter.isEnabled()) {
            Toast.makeText(mContext, R.string.nfc_start_success, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, R.string.nfc_start_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The extras are read before initView, because initView reads loggerStopData and the save path
     * writes into allConfigData. The PendingIntent is built last and is first used by onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_config_rc19n);
        loggerStopData = (LoggerStopData) getIntent().getSerializableExtra("loggerStopData");
        allConfigData = getIntent().getByteArrayExtra("configData");
        waitDialog = new ProgressDialog(this);
        waitDialog.setMessage(getString(R.string.dialog_is_setting));
        // Starting tag handed over by NFCActivity. It can be null, in which case saving waits for
        // a tag discovered here.
        mTag = NFCActivity.getTag();
        initView();
        // Targets this activity with SINGLE_TOP, so a dispatched tag arrives through onNewIntent
        // on this instance rather than starting a new one. From API S on, FLAG_MUTABLE is passed
        // instead of 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            mPendingIntent = PendingIntent.getActivity(this, 0,
                    new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
        } else {
            mPendingIntent = PendingIntent.getActivity(this, 0,
                    new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        }
    }

    /**
     * Stores the tag intent so that onResume, which follows, passes it to processIntent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        setIntent(intent);
    }

    /**
     * Blocks the main thread until the last write thread ends, and join returns at once if it has
     * finished. Foreground dispatch is released only afterwards.
     */
    @Override
    public void onPause() {
        if (mThread != null) {
            try {
                mThread.join();
            } catch (InterruptedException ignored) {
            }
        }
        super.onPause();
        // Exceptions from releasing dispatch are ignored, so pausing always completes.
        if (mNfcAdapter != null) {
            try {
                mNfcAdapter.disableForegroundDispatch(this);
            } catch (IllegalStateException | UnsupportedOperationException ignored) {
            }
        }
    }

    /**
     * Re-enables foreground dispatch with no filters, so every tag comes to this activity while it
     * is in front. It then processes the current intent, which may carry a tag.
     */
    @Override
    public void onResume() {
        super.onResume();

        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (mNfcAdapter != null) {
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null,
                    null);
            // NFC present but off: offers to open settings, while dispatch is already registered
            // for when it comes on.
            if (!mNfcAdapter.isEnabled()) {
                toNFCConfirm();
            }
        } else {
            Toast.makeText(getApplication(), R.string.nfc_notsupport, Toast.LENGTH_LONG).show();
        }


        Intent intent = getIntent();
        // On first launch this is the starting intent, and after a dispatch it is the tag intent
        // stored by onNewIntent.
        processIntent(intent);
    }

    /**
     * Called by TagDiscovery. An exception leaves mTag and the save button as they were.
     */
    @Override
    public void onTagDiscoveryCompleted(NfcTag nfcTag, TagDiscoveryResult.ProductType tagType, NfcException exception) {
        if (exception != null) {
            exception.toString();
        } else {
            // A discovered tag replaces any earlier one, so later saves write to the tag most
            // recently held to the phone.
            this.mTag = nfcTag;
            if (mTag == null) {
                fb_save.setEnabled(false);
                fb_save.setVisibility(View.INVISIBLE);
                Toast.makeText(mContext, R.string.tag_not_in_the_field, Toast.LENGTH_SHORT).show();
            } else {
                fb_save.setEnabled(true);
                fb_save.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * A registered hook takes every intent, and no discovery runs here. Otherwise an intent
     * carrying EXTRA_TAG starts TagDiscovery.
     */
    public void processIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (mNfcIntentHook != null) {
            mNfcIntentHook.newNfcIntent(intent);
            return;
        }
        Tag nfcTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (nfcTag != null) {
            new TagDiscovery(this).execute(nfcTag);
            // Clearing the intent makes getIntent return null, so the next onResume returns early
            // instead of discovering the same tag again.
            setIntent(null);
        }
    }

    /**
     * Static, so the hook is shared by every instance and stays set until it is replaced. Passing
     * null restores normal discovery.
     */
    public static void setNfcIntentHook(NfcIntentHook handler) {
        mNfcIntentHook = handler;
    }

    /**
     * Receiver for raw tag intents when one is registered through setNfcIntentHook.
     */
    public interface NfcIntentHook {
        void newNfcIntent(Intent intent);
    }

}
