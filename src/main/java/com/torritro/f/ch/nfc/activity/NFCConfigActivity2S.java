/*
 * Edits a data logger's settings on screen and writes them to an NFC tag as an 80-byte
 * configuration image, then reads them back to check. The screen is seeded from three intent
 * extras: the logger's current settings, its alarm limits and a raw configuration array. initView
 * wires pickers and text watchers that keep dependent fields in step. Saving runs prepareData,
 * which validates the form and packs it into allConfigData. A background check of the tag's
 * protection then reaches myHandler, optionally via MyAsyncTask presenting a password, and
 * ContentView writes and verifies the tag off the main thread. Every background step reports back
 * through myHandler's message codes; the tag comes from NFCActivity.getTag() or from a later
 * TagDiscovery callback.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.main.activity.SetConfigActivityNew;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.bleLogger.main.model.NFCAlarmLimit;
import com.torritro.f.ch.bleLogger.utils.ConfigAlarmLimitTypeUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigAlarmLimitUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigDateUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigIntervalUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigLimitAlarmDelayUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigStartDelayUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigTimeZoneUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigUnitUtil;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.utils.NfcDataStorageTypeUtil;
import com.torritro.f.ch.bleLogger.utils.NfcDataTypeUtil;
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
 * Receives tag-discovery results through onTagDiscoveryCompleted after processIntent starts a
 * TagDiscovery, and swaps mTag for the newly found tag.
 */
public class NFCConfigActivity2S extends BaseActivity implements TagDiscovery.onTagDiscoveryCompletedListener {
    private final static String TAG = NFCConfigActivity2S.class.getSimpleName();

    /**
     * Request code for the system NFC settings screen; onActivityResult only reports success when
     * the returned code matches this value and the adapter is now enabled.
     */
    private static int REQUESTCODE = 1;

    /**
     * Message codes for myHandler, set at 200 and above so they cannot collide with the 0, 1 and 2
     * result codes that ContentView posts to the same handler.
     */
    public static final int WRITABLE_TAG = 200;
    public static final int WRITE_TAG_PROTECTED = 201;
    public static final int SHOW_PASSWORD_SUCCESS = 202;


    private NavigationBar mNav;

    private LinearLayout ll_logger_config_unit;
    private LinearLayout ll_logger_config_timezone;
    private LinearLayout ll_logger_led_flashing;
    private LinearLayout ll_logger_config_duration;
    private LinearLayout ll_logger_config_interval;
    private LinearLayout ll_logger_config_startDelay;
    private LinearLayout ll_logger_config_cyclic_storage;
    private LinearLayout ll_logger_sampling_interval;
    private LinearLayout ll_logger_config_dataType;
    private LinearLayout ll_logger_config_storageType;
    private LinearLayout ll_logger_config_alarm_num;


    private LinearLayout ll_logger_config_temp_t0;
    private LinearLayout ll_logger_config_temp_t1;
    private LinearLayout ll_logger_config_temp_t2;
    private LinearLayout ll_logger_config_temp_t3;
    private LinearLayout ll_logger_config_temp_t4;
    private LinearLayout ll_logger_config_temp_t5;

    private LinearLayout ll_logger_config_alarm_mul;

    private TextView tv_logger_config_unit;
    private TextView tv_logger_config_timezone;
    private TextView tv_logger_led_flashing;
    private TextView tv_logger_config_duration;
    private TextView tv_logger_config_interval;
    private TextView tv_logger_config_startDelay;
    private TextView tv_logger_config_sampling_interval;

    private TextView tv_logger_config_alarm_num;

    private TextView tv_temp_limit_type_t0;
    private TextView tv_temp_limit_type_t1;
    private TextView tv_temp_limit_type_t2;
    private TextView tv_temp_limit_type_t3;
    private TextView tv_temp_limit_type_t4;
    private TextView tv_temp_limit_type_t5;

    private TextView tv_temp_t0;
    private TextView tv_temp_t1;
    private TextView tv_temp_t2;
    private TextView tv_temp_t3;
    private TextView tv_temp_t4;
    private TextView tv_temp_t5;

    private TextView tv_temp_delay_t0;
    private TextView tv_temp_delay_t1;
    private TextView tv_temp_delay_t2;
    private TextView tv_temp_delay_t3;
    private TextView tv_temp_delay_t4;
    private TextView tv_temp_delay_t5;

    private TextView tv_temp_type_t0;
    private TextView tv_temp_type_t1;
    private TextView tv_temp_type_t2;
    private TextView tv_temp_type_t3;
    private TextView tv_temp_type_t4;
    private TextView tv_temp_type_t5;

    private TextView tv_logger_config_dataType;

    private TextView tv_logger_config_storageType;

    private LoggerStopData loggerStopData;

    private SwitchCompat sc_config_cyclic_storage;
    private FloatingActionButton fb_save;
    private LinearLayout ll_logger_trip_information;
    private TextView tv_logger_trip_information;

    /**
     * Alarm-limit count as the text last accepted from the count picker, "0" to "6"; prepareData
     * switches on it, and the count watcher compares against it to skip re-layout when the same
     * count is picked again.
     */
    private String selectLimitNum;

    /**
     * Shared progress dialog: the save button shows it, and myHandler, isWriteProtection and
     * MyAsyncTask dismiss it on their own outcome paths.
     */
    private ProgressDialog waitDialog;
    /**
     * Holds the latest ContentView writer thread so onPause can wait for it to finish before
     * foreground dispatch is turned off.
     */
    private Thread mThread;
    private NfcAdapter mNfcAdapter;
    private PendingIntent mPendingIntent;
    /**
     * Tag handle used by every read and write; set in onCreate from NFCActivity.getTag() and
     * replaced when onTagDiscoveryCompleted reports a new tag. Save refuses to proceed while it is
     * null.
     */
    private NfcTag mTag;
    /**
     * The 65 bytes actually written to the tag at offset 15, rebuilt in myHandler as
     * allConfigData[15..80); 80 minus 15 gives the 65.
     */
    private byte[] mSetData = new byte[65];
    /**
     * Full configuration image indexed by tag offset 0 to 79; onCreate replaces this array with
     * the "configData" extra, so bytes prepareData does not touch keep the values read from the
     * logger.
     */
    private byte[] allConfigData = new byte[80];

    private List<CharSequence> timeZoneList = new ArrayList<>();
    private List<CharSequence> unitList = new ArrayList<>();
    private ArrayList<String> dayList = new ArrayList<>();
    private ArrayList<String> hourList = new ArrayList<>();
    private ArrayList<String> hourList2 = new ArrayList<>();
    private ArrayList<String> minuteList = new ArrayList<>();
    private ArrayList<String> secondList = new ArrayList<>();
    private ArrayList<CharSequence> ledFlashList = new ArrayList<>();
    private ArrayList<CharSequence> limitNumList = new ArrayList<>();
    private ArrayList<CharSequence> limitTypeList = new ArrayList<>();
    /**
     * Integer parts offered by the limit-value picker; kept final and refilled in place by the
     * unit watcher, so the click handlers, which pass this same list object, always see the range
     * for the current unit.
     */
    private final ArrayList<String> limitTempData = new ArrayList<>();
    private final ArrayList<String> limitData = new ArrayList<>();
    private List<CharSequence> limitAlarmTypeList = new ArrayList<>();
    private List<CharSequence> dataTypeList = new ArrayList<>();
    private List<CharSequence> storageTypeList = new ArrayList<>();


    /**
     * Alarm limits passed in with the intent; read only in initView to set the initial limit count
     * and to fill the T0 to T5 rows.
     */
    private NFCAlarmLimit nfcAlarmLimit;

    /**
     * Loads picker choices from string-array resources and builds the numeric lists; it must run
     * before any picker opens, which initView ensures by calling it before wiring the click
     * handlers.
     */
    private void initPickData() {
        timeZoneList = Arrays.asList(getResources().getTextArray(R.array.logger_config_time_zone));
        unitList = Arrays.asList(getResources().getTextArray(R.array.logger_config_temperature_unit));
        dataTypeList = Arrays.asList(getResources().getTextArray(R.array.nfc_data_type));
        limitAlarmTypeList = Arrays.asList(getResources().getTextArray(R.array.logger_config_limit_alarm_type));
        storageTypeList = Arrays.asList(getResources().getTextArray(R.array.nfc_data_storage_type));

        // Day choices for the alarm-delay picker: "00" through "07", eight entries in total.
        for (int i = 0; i <= 7; i++) {
            dayList.add("0" + i);
        }

        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                hourList.add("0" + i);
            } else {
                hourList.add("" + i);
            }
        }
        // Hour choices for the logging-interval picker span 00 to 47, twice the 00 to 23 range of
        // hourList used by the other pickers.
        for (int i = 0; i < 48; i++) {
            if (i < 10) {
                hourList2.add("0" + i);
            } else {
                hourList2.add("" + i);
            }
        }

        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                minuteList.add("0" + i);
            } else {
                minuteList.add("" + i);
            }
        }

        // Ten-second steps: i = 0 gives "00", then 1 to 5 give "10", "20", "30", "40", "50".
        for (int i = 0; i < 6; i++) {
            if (i == 0) {
                secondList.add("0" + i);
            } else {
                secondList.add("" + i * 10);
            }
        }

        // Position in this list is the LED code prepareData writes, with position 4 remapped to 6;
        // the order must stay no, 10, 20, 30, 60.
        ledFlashList.add(getString(R.string.nfc_led_flash_no));
        ledFlashList.add(getString(R.string.nfc_led_flash_10));
        ledFlashList.add(getString(R.string.nfc_led_flash_20));
        ledFlashList.add(getString(R.string.nfc_led_flash_30));
        ledFlashList.add(getString(R.string.nfc_led_flash_60));

        // Alarm-count choices "0" to "6", matching the six limit rows T0 to T5 and the cases
        // prepareData handles.
        for (int i = 0; i <= 6; i++) {
            limitNumList.add("" + i);
        }

        limitTypeList.add(getString(R.string.nfc_limit_up));
        limitTypeList.add(getString(R.string.nfc_limit_low));

        // Default integer range for limit values, used until the unit watcher rebuilds it for the
        // loaded unit.
        for (int i = -196; i <= 150; i++) {
            limitTempData.add("" + i);
        }

        // Single decimal digits, combined with the integer part by onDoublePicker using "." as the
        // separator, so a pick of -20 and 5 yields a value of -20.5 followed by the unit.
        for (int i = 0; i < 10; i++) {
            limitData.add("" + i);
        }
    }

    /**
     * Binds every view, fills it from loggerStopData and nfcAlarmLimit, and attaches pickers and
     * watchers. The order of steps matters: watchers registered before a setText fire on that
     * initial text, while those added after it only react to later picks.
     */
    private void initView() {
        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.dialog_logger_title_config));
        mNav.setBtnLeft(R.drawable.ic_home_as_up_white);
        mNav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mNav.setBtnRight(-1);

        initPickData();

        ll_logger_config_unit = findViewById(R.id.ll_logger_config_unit);
        tv_logger_config_unit = findViewById(R.id.tv_logger_config_unit);
        // Set before the unit watcher exists, so no watcher runs here; the call at the end of
        // initView repeats it once the watcher is attached.
        tv_logger_config_unit.setText(loggerStopData.getUnit());
        ll_logger_config_unit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity2S.this, tv_logger_config_unit, unitList);
            }
        });

        ll_logger_config_timezone = findViewById(R.id.ll_logger_config_timezone);
        tv_logger_config_timezone = findViewById(R.id.tv_logger_config_timezone);
        // Starts from the phone's current GMT offset rather than a value read from the logger;
        // prepareData converts whatever this text holds into offsets 76 and 77.
        tv_logger_config_timezone.setText(ConfigTimeZoneUtil.getCurrentTimeZoneGMT());

        ll_logger_config_timezone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity2S.this, tv_logger_config_timezone, timeZoneList);
            }
        });

        ll_logger_led_flashing = findViewById(R.id.ll_logger_led_flashing);
        tv_logger_led_flashing = findViewById(R.id.tv_logger_led_flashing);
        // Maps the stored LED code to a label: 0, 1, 2, 3 and 6 are known, and any other code
        // leaves the layout's default text, which prepareData then maps back to code 0.
        int ledFlashing = loggerStopData.getLedFlashing();
        switch (ledFlashing) {
            case 0:
                tv_logger_led_flashing.setText(R.string.nfc_led_flash_no);
                break;
            case 1:
                tv_logger_led_flashing.setText(R.string.nfc_led_flash_10);
                break;
            case 2:
                tv_logger_led_flashing.setText(R.string.nfc_led_flash_20);
                break;
            case 3:
                tv_logger_led_flashing.setText(R.string.nfc_led_flash_30);
                break;
            case 6:
                tv_logger_led_flashing.setText(R.string.nfc_led_flash_60);
                break;
        }

        ll_logger_led_flashing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity2S.this, tv_logger_led_flashing, ledFlashList);
            }
        });

        ll_logger_config_duration = findViewById(R.id.ll_logger_config_duration);
        tv_logger_config_duration = findViewById(R.id.tv_logger_config_duration);

        // Bound here, ahead of the interval watcher and the sampling picker callback that read it,
        // although its text is only set near the end of the storage-type block.
        tv_logger_config_storageType = findViewById(R.id.tv_logger_config_storageType);


        ll_logger_sampling_interval = findViewById(R.id.ll_logger_sampling_interval);
        tv_logger_config_sampling_interval = findViewById(R.id.tv_logger_config_sampling_interval);
        tv_logger_config_sampling_interval.setText(loggerStopData.getSamplingInterval());
        ll_logger_sampling_interval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker needs numeric start values, so the hour and minute are cut from the
                // displayed text, which is expected to carry exactly two digits before each unit
                // label.
                String samplingInterval = tv_logger_config_sampling_interval.getText().toString();

                //时间选择器的时间位数为两位数
                int pos_hour = samplingInterval.indexOf(getString(R.string.logger_hour));
                // With text holding "05" before the hour label, pos_hour points at the label, the
                // two characters before it are "05", and the leading-zero branch parses "5" to
                // give hour = 5; a label missing from the text makes indexOf return -1 and the
                // substring call throw.
                String str_hour = samplingInterval.substring(pos_hour - 2, pos_hour);
                int hour;
                if (str_hour.substring(0, 1).equals("0")) {
                    hour = Integer.parseInt(str_hour.substring(1, 2));
                } else {
                    hour = Integer.parseInt(str_hour.substring(0, 2));
                }

                //时间选择器的时间位数为两位数
                int pos_minute = samplingInterval.indexOf(getString(R.string.logger_minute));
                String str_minute = samplingInterval.substring(pos_minute - 2, pos_minute);
                int minute;
                if (str_minute.substring(0, 1).equals("0")) {
                    minute = Integer.parseInt(str_minute.substring(1, 2));
                } else {
                    minute = Integer.parseInt(str_minute.substring(0, 2));
                }

                PickerUtils.onTimePicker(NFCConfigActivity2S.this, hour, minute,
                        getString(R.string.logger_hour),
                        getString(R.string.logger_minute),
                        new PickerUtils.MyPickClickListener() {
                            @Override
                            public void onPickClick(String requestedDate) {
                                tv_logger_config_sampling_interval.setText(requestedDate);
                                // When the storage type equals the statistics label, the
                                // logging interval mirrors the sampling interval; setting it fires
                                // the interval watcher, which recomputes the duration.
                                if (tv_logger_config_storageType.getText().toString().equals(getString(R.string.nfc_statics_data))) {
                                    tv_logger_config_interval.setText(tv_logger_config_sampling_interval.getText().toString());
                                }
                            }
                        });
            }
        });

        ll_logger_config_interval = findViewById(R.id.ll_logger_config_interval);
        tv_logger_config_interval = findViewById(R.id.tv_logger_config_interval);
        // Recomputes the displayed recording duration whenever the logging interval text changes,
        // including the initial setText below.
        tv_logger_config_interval.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String loggerInterval = s.toString();
                int intIntervalNFC = ConfigIntervalUtil.getIntIntervalNFC(mContext, loggerInterval);
                long storageCapacityNFC;
                // The statistics storage type divides capacity by 4, every other type by 2; with
                // integer division a capacity of 32001 gives 8000 or 16000 records respectively.
                if (tv_logger_config_storageType.getText().toString().equals(getString(R.string.nfc_statics_data))) {
                    storageCapacityNFC = loggerStopData.getStorageCapacity() / 4;
                } else {
                    storageCapacityNFC = loggerStopData.getStorageCapacity() / 2;
                }
                // Duration is records times interval in the unit returned by getIntIntervalNFC;
                // 16000 records at an interval of 60 gives 960000 before formatting.
                long duration = storageCapacityNFC * intIntervalNFC;
                tv_logger_config_duration.setText(DateUtils.getConfigDurationTimeDifference(mContext, duration));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Fires the watcher above, but the storage-type text is not set yet at this point, so the
        // duration is computed again when that text is set at the end of the storage-type block.
        tv_logger_config_interval.setText(loggerStopData.getLoggerInterval());
        ll_logger_config_interval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two wheels use hourList2 (00 to 47) and minuteList; the chosen text fires
                // the interval watcher.
                PickerUtils.onDoublePickerNFC(NFCConfigActivity2S.this, tv_logger_config_interval,
                        hourList2, minuteList,
                        getString(R.string.logger_hour),
                        getString(R.string.logger_minute));
            }
        });

        ll_logger_config_dataType = findViewById(R.id.ll_logger_config_dataType);
        tv_logger_config_dataType = findViewById(R.id.tv_logger_config_dataType);
        tv_logger_config_dataType.setText(loggerStopData.getDataType());
        ll_logger_config_dataType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity2S.this, tv_logger_config_dataType, dataTypeList);
            }
        });

        ll_logger_config_storageType = findViewById(R.id.ll_logger_config_storageType);
        ll_logger_config_storageType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Reacts to storage-type changes by recomputing the duration and locking or unlocking the
        // interval and data-type rows; the sampling, interval and data-type views it touches are
        // all bound earlier.
        tv_logger_config_storageType.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String loggerInterval = tv_logger_config_interval.getText().toString();
                int intIntervalNFC = ConfigIntervalUtil.getIntIntervalNFC(mContext, loggerInterval);
                long storageCapacityNFC;
                // Same capacity rule as the interval watcher, but keyed on the new storage-type
                // text rather than the view, because this runs after the change.
                if (s.toString().equals(getString(R.string.nfc_statics_data))) {
                    storageCapacityNFC = loggerStopData.getStorageCapacity() / 4;
                } else {
                    storageCapacityNFC = loggerStopData.getStorageCapacity() / 2;
                }
                long duration = storageCapacityNFC * intIntervalNFC;
                tv_logger_config_duration.setText(DateUtils.getConfigDurationTimeDifference(mContext, duration));
                // The statistics label forces the logging interval to the sampling interval and
                // disables both rows, dimmed to 60 percent opacity, so the user cannot set them
                // apart.
                if (s.toString().equals(getString(R.string.nfc_statics_data))) {
                    ll_logger_config_interval.setEnabled(false);
                    ll_logger_config_interval.setAlpha(0.6f);
                    tv_logger_config_interval.setText(tv_logger_config_sampling_interval.getText().toString());
                    ll_logger_config_dataType.setEnabled(false);
                    ll_logger_config_dataType.setAlpha(0.6f);
                    // Forces the data type to a fixed literal text that prepareData converts
                    // through NfcDataTypeUtil, so that text must be one the converter knows.
                    tv_logger_config_dataType.setText("平均值");
                } else {
                    // Any other type restores both rows but keeps their current texts, including
                    // values forced while the statistics type was selected.
                    ll_logger_config_interval.setEnabled(true);
                    ll_logger_config_interval.setAlpha(1);
                    ll_logger_config_dataType.setEnabled(true);
                    ll_logger_config_dataType.setAlpha(1);
                }
            }
        });
        // Setting the text here fires afterTextChanged, which produces the first duration based on
        // both the interval and the storage type.
        tv_logger_config_storageType.setText(NfcDataStorageTypeUtil.getStrDataStorageType(mContext, loggerStopData.getStorageType()));


        ll_logger_config_startDelay = findViewById(R.id.ll_logger_config_startDelay);
        tv_logger_config_startDelay = findViewById(R.id.tv_logger_config_startDelay);
        tv_logger_config_startDelay.setText(loggerStopData.getStartDelay());
        ll_logger_config_startDelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same two-digit parsing as the sampling interval: "01" before the hour label and
                // "30" before the minute label give hour 1 and minute 30 as picker start values.
                String startDelay = tv_logger_config_startDelay.getText().toString();

                //时间选择器的时间位数为两位数
                int pos_hour = startDelay.indexOf(getString(R.string.logger_hour));
                String str_hour = startDelay.substring(pos_hour - 2, pos_hour);
                int hour;
                if (str_hour.substring(0, 1).equals("0")) {
                    hour = Integer.parseInt(str_hour.substring(1, 2));
                } else {
                    hour = Integer.parseInt(str_hour.substring(0, 2));
                }

                //时间选择器的时间位数为两位数
                int pos_minute = startDelay.indexOf(getString(R.string.logger_minute));
                String str_minute = startDelay.substring(pos_minute - 2, pos_minute);
                int minute;
                if (str_minute.substring(0, 1).equals("0")) {
                    minute = Integer.parseInt(str_minute.substring(1, 2));
                } else {
                    minute = Integer.parseInt(str_minute.substring(0, 2));
                }

                PickerUtils.onTimePicker(NFCConfigActivity2S.this, hour, minute,
                        getString(R.string.logger_hour),
                        getString(R.string.logger_minute),
                        new PickerUtils.MyPickClickListener() {
                            @Override
                            public void onPickClick(String requestedDate) {
                                tv_logger_config_startDelay.setText(requestedDate);
                            }
                        });
            }
        });
        ll_logger_config_cyclic_storage = findViewById(R.id.ll_logger_config_cyclic_storage);
        // The row is hidden, yet prepareData still reads this switch's checked state into offset
        // 23.
        ll_logger_config_cyclic_storage.setVisibility(View.GONE);
        sc_config_cyclic_storage = findViewById(R.id.sc_config_cyclic_storage);


        // Each limit row Tn has four fields: upper or lower name, value with unit, alarm delay,
        // and alarm type; prepareData reads all four when the row is within the chosen count.
        ll_logger_config_temp_t0 = findViewById(R.id.ll_logger_config_temp_t0);
        tv_temp_limit_type_t0 = findViewById(R.id.tv_temp_limit_type_t0);
        tv_temp_limit_type_t0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity2S.this, tv_temp_limit_type_t0, limitTypeList);
            }
        });

        tv_temp_t0 = findViewById(R.id.tv_temp_t0);
        tv_temp_t0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = tv_logger_config_unit.getText().toString();
                // Passes the current unit text so the picked value carries the same unit symbol
                // that the unit watcher later replaces when the unit changes.
                PickerUtils.onDoublePicker(NFCConfigActivity2S.this,
                        tv_temp_t0, limitTempData, limitData, ".", s);
            }
        });

        tv_temp_delay_t0 = findViewById(R.id.tv_temp_delay_t0);
        tv_temp_delay_t0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delay is picked as day, hour and minute using dayList (00 to 07), hourList
                // and minuteList.
                PickerUtils.onTriplePickerNFC(NFCConfigActivity2S.this, tv_temp_delay_t0,
                        dayList, hourList, minuteList,
                        getString(R.string.logger_day),
                        getString(R.string.logger_hour),
                        getString(R.string.logger_minute));
            }
        });

        tv_temp_type_t0 = findViewById(R.id.tv_temp_type_t0);
        tv_temp_type_t0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity2S.this, tv_temp_type_t0, limitAlarmTypeList);
            }
        });

        // Rows T1 to T5 repeat the T0 wiring; only rows below the chosen count are shown and read,
        // so T3 matters only when the count is 4 or more.
        ll_logger_config_temp_t1 = findViewById(R.id.ll_logger_config_temp_t1);
        tv_temp_limit_type_t1 = findViewById(R.id.tv_temp_limit_type_t1);
        tv_temp_limit_type_t1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity2S.this, tv_temp_limit_type_t1, limitTypeList);
            }
        });
        tv_temp_t1 = findViewById(R.id.tv_temp_t1);
        tv_temp_t1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = tv_logger_config_unit.getText().toString();
                PickerUtils.onDoublePicker(NFCConfigActivity2S.this,
                        tv_temp_t1, limitTempData, limitData, ".", s);
            }
        });
        tv_temp_delay_t1 = findViewById(R.id.tv_temp_delay_t1);
        tv_temp_delay_t1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onTriplePickerNFC(NFCConfigActivity2S.this, tv_temp_delay_t1,
                        dayList, hourList, minuteList,
                        getString(R.string.logger_day),
                        getString(R.string.logger_hour),
                        getString(R.string.logger_minute));
            }
        });
        tv_temp_type_t1 = findViewById(R.id.tv_temp_type_t1);
        tv_temp_type_t1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity2S.this, tv_temp_type_t1, limitAlarmTypeList);
            }
        });

        ll_logger_config_temp_t2 = findViewById(R.id.ll_logger_config_temp_t2);
        tv_temp_limit_type_t2 = findViewById(R.id.tv_temp_limit_type_t2);
        tv_temp_limit_type_t2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity2S.this, tv_temp_limit_type_t2, limitTypeList);
            }
        });
        tv_temp_t2 = findViewById(R.id.tv_temp_t2);
        tv_temp_t2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = tv_logger_config_unit.getText().toString();
                PickerUtils.onDoublePicker(NFCConfigActivity2S.this,
                        tv_temp_t2, limitTempData, limitData, ".", s);
            }
        });
        tv_temp_delay_t2 = findViewById(R.id.tv_temp_delay_t2);
        tv_temp_delay_t2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onTriplePickerNFC(NFCConfigActivity2S.this, tv_temp_delay_t2,
                        dayList, hourList, minuteList,
                        getString(R.string.logger_day),
                        getString(R.string.logger_hour),
                        getString(R.string.logger_minute));
            }
        });
        tv_temp_type_t2 = findViewById(R.id.tv_temp_type_t2);
        tv_temp_type_t2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity2S.this, tv_temp_type_t2, limitAlarmTypeList);
            }
        });

        ll_logger_config_temp_t3 = findViewById(R.id.ll_logger_config_temp_t3);
        tv_temp_limit_type_t3 = findViewById(R.id.tv_temp_limit_type_t3);
        tv_temp_limit_type_t3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity2S.this, tv_temp_limit_type_t3, limitTypeList);
            }
        });
        tv_temp_t3 = findViewById(R.id.tv_temp_t3);
        tv_temp_t3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = tv_logger_config_unit.getText().toString();
                PickerUtils.onDoublePicker(NFCConfigActivity2S.this,
                        tv_temp_t3, limitTempData, limitData, ".", s);
            }
        });
        tv_temp_delay_t3 = findViewById(R.id.tv_temp_delay_t3);
        tv_temp_delay_t3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onTriplePickerNFC(NFCConfigActivity2S.this, tv_temp_delay_t3,
                        dayList, hourList, minuteList,
                        getString(R.string.logger_day),
                        getString(R.string.logger_hour),
                        getString(R.string.logger_minute));
            }
        });
        tv_temp_type_t3 = findViewById(R.id.tv_temp_type_t3);
        tv_temp_type_t3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity2S.this, tv_temp_type_t3, limitAlarmTypeList);
            }
        });

        ll_logger_config_temp_t4 = findViewById(R.id.ll_logger_config_temp_t4);
        tv_temp_limit_type_t4 = findViewById(R.id.tv_temp_limit_type_t4);
        tv_temp_limit_type_t4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity2S.this, tv_temp_limit_type_t4, limitTypeList);
            }
        });
        tv_temp_t4 = findViewById(R.id.tv_temp_t4);
        tv_temp_t4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = tv_logger_config_unit.getText().toString();
                PickerUtils.onDoublePicker(NFCConfigActivity2S.this,
                        tv_temp_t4, limitTempData, limitData, ".",s);
            }
        });
        tv_temp_delay_t4 = findViewById(R.id.tv_temp_delay_t4);
        tv_temp_delay_t4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onTriplePickerNFC(NFCConfigActivity2S.this, tv_temp_delay_t4,
                        dayList, hourList, minuteList,
                        getString(R.string.logger_day),
                        getString(R.string.logger_hour),
                        getString(R.string.logger_minute));
            }
        });
        tv_temp_type_t4 = findViewById(R.id.tv_temp_type_t4);
        tv_temp_type_t4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity2S.this, tv_temp_type_t4, limitAlarmTypeList);
            }
        });

        ll_logger_config_temp_t5 = findViewById(R.id.ll_logger_config_temp_t5);
        tv_temp_limit_type_t5 = findViewById(R.id.tv_temp_limit_type_t5);
        tv_temp_limit_type_t5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity2S.this, tv_temp_limit_type_t5, limitTypeList);
            }
        });
        tv_temp_t5 = findViewById(R.id.tv_temp_t5);
        tv_temp_t5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = tv_logger_config_unit.getText().toString();
                PickerUtils.onDoublePicker(NFCConfigActivity2S.this,
                        tv_temp_t5, limitTempData, limitData, ".", s);
            }
        });
        tv_temp_delay_t5 = findViewById(R.id.tv_temp_delay_t5);
        tv_temp_delay_t5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onTriplePickerNFC(NFCConfigActivity2S.this, tv_temp_delay_t5,
                        dayList, hourList, minuteList,
                        getString(R.string.logger_day),
                        getString(R.string.logger_hour),
                        getString(R.string.logger_minute));
            }
        });
        tv_temp_type_t5 = findViewById(R.id.tv_temp_type_t5);
        tv_temp_type_t5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity2S.this, tv_temp_type_t5, limitAlarmTypeList);
            }
        });

        // Keeps limit texts and the picker range in step with the temperature unit; it fires on
        // the setText at the end of this block as well as on later picks.
        tv_logger_config_unit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The new unit text is swapped into each of the six limit texts in turn, whether
                // or not their rows are visible.
                String newS = s.toString();

                String t0 = tv_temp_t0.getText().toString();
                // A text already containing the new symbol is left alone; otherwise "25.0℃"
                // becomes "25.0℉" by symbol replacement only, with the number kept as is and not
                // converted.
                if (!t0.contains(newS)) {
                    if (t0.contains("℃")) {
                        t0 = t0.replace("℃", newS);
                    } else {
                        t0 = t0.replace("℉", newS);
                    }
                }
                tv_temp_t0.setText(t0);

                String t1 = tv_temp_t1.getText().toString();
                if (!t1.contains(newS)) {
                    if (t1.contains("℃")) {
                        t1 = t1.replace("℃", newS);
                    } else {
                        t1 = t1.replace("℉", newS);
                    }
                }
                tv_temp_t1.setText(t1);

                String t2 = tv_temp_t2.getText().toString();
                if (!t2.contains(newS)) {
                    if (t2.contains("℃")) {
                        t2 = t2.replace("℃", newS);
                    } else {
                        t2 = t2.replace("℉", newS);
                    }
                }
                tv_temp_t2.setText(t2);


                String t3 = tv_temp_t3.getText().toString();
                if (!t3.contains(newS)) {
                    if (t3.contains("℃")) {
                        t3 = t3.replace("℃", newS);
                    } else {
                        t3 = t3.replace("℉", newS);
                    }
                }
                tv_temp_t3.setText(t3);

                String t4 = tv_temp_t4.getText().toString();
                if (!t4.contains(newS)) {
                    if (t4.contains("℃")) {
                        t4 = t4.replace("℃", newS);
                    } else {
                        t4 = t4.replace("℉", newS);
                    }
                }
                tv_temp_t4.setText(t4);

                String t5 = tv_temp_t5.getText().toString();
                if (!t5.contains(newS)) {
                    if (t5.contains("℃")) {
                        t5 = t5.replace("℃", newS);
                    } else {
                        t5 = t5.replace("℉", newS);
                    }
                }
                tv_temp_t5.setText(t5);

                // Rebuilds the integer range in place: -196 to 150 for ℃, otherwise -321 to 302,
                // which spans the same limits in ℉ since -196 ℃ is about -320.8 ℉ and 150 ℃ is 302
                // ℉.
                if (newS.equals("℃")) {
                    limitTempData.clear();
                    for (int i = -196; i <= 150; i++) {
                        limitTempData.add("" + i);
                    }
                } else {
                    limitTempData.clear();
                    for (int i = -321; i <= 302; i++) {
                        limitTempData.add("" + i);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same text as the earlier setText, but now the watcher exists, so the range and the
        // limit-text symbols are aligned with the loaded unit.
        tv_logger_config_unit.setText(loggerStopData.getUnit());


        ll_logger_config_alarm_num = findViewById(R.id.ll_logger_config_alarm_num);
        tv_logger_config_alarm_num = findViewById(R.id.tv_logger_config_alarm_num);

        // Initial count comes from nfcAlarmLimit and is set before the watcher below is added, so
        // this setText does not trigger a re-layout.
        int limitNum = nfcAlarmLimit.getLimitNum();
        selectLimitNum = limitNum + "";
        tv_logger_config_alarm_num.setText(selectLimitNum);

        // Re-lays out the limit rows when the count picker changes the text; it only fires on
        // later picks, by which time ll_logger_config_alarm_mul has been bound further down.
        tv_logger_config_alarm_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String newS = s.toString();
                // Picking the same count again is ignored, so the rows are not hidden and shown
                // for nothing.
                if (!newS.equals(selectLimitNum)) {
                    selectLimitNum = newS;
                    ll_logger_config_alarm_mul.setVisibility(View.VISIBLE);
                    ll_logger_config_temp_t5.setVisibility(View.GONE);
                    ll_logger_config_temp_t4.setVisibility(View.GONE);
                    ll_logger_config_temp_t3.setVisibility(View.GONE);
                    ll_logger_config_temp_t2.setVisibility(View.GONE);
                    ll_logger_config_temp_t1.setVisibility(View.GONE);
                    ll_logger_config_temp_t0.setVisibility(View.GONE);
                    // All rows are hidden first, then the switch shows only the needed ones; a
                    // count of 0 hides the whole limits block instead.
                    int limitCount = Integer.parseInt(selectLimitNum);
                    // Cases fall through on purpose: a count of 3 enters at case 3 and shows T2,
                    // then T1 and T0, so n shows rows T0 to Tn-1.
                    switch (limitCount) {
                        case 0:
                            ll_logger_config_alarm_mul.setVisibility(View.GONE);
                            break;
                        case 6:
                            ll_logger_config_temp_t5.setVisibility(View.VISIBLE);
                        case 5:
                            ll_logger_config_temp_t4.setVisibility(View.VISIBLE);
                        case 4:
                            ll_logger_config_temp_t3.setVisibility(View.VISIBLE);
                        case 3:
                            ll_logger_config_temp_t2.setVisibility(View.VISIBLE);
                        case 2:
                            ll_logger_config_temp_t1.setVisibility(View.VISIBLE);
                        case 1:
                            ll_logger_config_temp_t0.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Bound after the watcher above is registered; the watcher only dereferences it on later
        // changes, so this order works.
        ll_logger_config_alarm_mul = findViewById(R.id.ll_logger_config_alarm_mul);
        // Same fall-through as the watcher, but also copies each row's limit value, delay, type
        // and name from nfcAlarmLimit; a count of 2 fills T1 and then T0.
        if (limitNum > 0) {
            ll_logger_config_alarm_mul.setVisibility(View.VISIBLE);
            ll_logger_config_temp_t5.setVisibility(View.GONE);
            ll_logger_config_temp_t4.setVisibility(View.GONE);
            ll_logger_config_temp_t3.setVisibility(View.GONE);
            ll_logger_config_temp_t2.setVisibility(View.GONE);
            ll_logger_config_temp_t1.setVisibility(View.GONE);
            ll_logger_config_temp_t0.setVisibility(View.GONE);
            switch (limitNum) {
                case 6:
                    ll_logger_config_temp_t5.setVisibility(View.VISIBLE);

                    tv_temp_t5.setText(nfcAlarmLimit.getT5TempLimit());
                    tv_temp_delay_t5.setText(nfcAlarmLimit.getT5TempLimitDelay());
                    tv_temp_type_t5.setText(nfcAlarmLimit.getT5TempLimitType());
                    tv_temp_limit_type_t5.setText(nfcAlarmLimit.getT5TempLimitName());
                case 5:
                    ll_logger_config_temp_t4.setVisibility(View.VISIBLE);

                    tv_temp_t4.setText(nfcAlarmLimit.getT4TempLimit());
                    tv_temp_delay_t4.setText(nfcAlarmLimit.getT4TempLimitDelay());
                    tv_temp_type_t4.setText(nfcAlarmLimit.getT4TempLimitType());
                    tv_temp_limit_type_t4.setText(nfcAlarmLimit.getT4TempLimitName());
                case 4:
                    ll_logger_config_temp_t3.setVisibility(View.VISIBLE);

                    tv_temp_t3.setText(nfcAlarmLimit.getT3TempLimit());
                    tv_temp_delay_t3.setText(nfcAlarmLimit.getT3TempLimitDelay());
                    tv_temp_type_t3.setText(nfcAlarmLimit.getT3TempLimitType());
                    tv_temp_limit_type_t3.setText(nfcAlarmLimit.getT3TempLimitName());
                case 3:
                    ll_logger_config_temp_t2.setVisibility(View.VISIBLE);

                    tv_temp_t2.setText(nfcAlarmLimit.getT2TempLimit());
                    tv_temp_delay_t2.setText(nfcAlarmLimit.getT2TempLimitDelay());
                    tv_temp_type_t2.setText(nfcAlarmLimit.getT2TempLimitType());
                    tv_temp_limit_type_t2.setText(nfcAlarmLimit.getT2TempLimitName());
                case 2:
                    ll_logger_config_temp_t1.setVisibility(View.VISIBLE);

                    tv_temp_t1.setText(nfcAlarmLimit.getT1TempLimit());
                    tv_temp_delay_t1.setText(nfcAlarmLimit.getT1TempLimitDelay());
                    tv_temp_type_t1.setText(nfcAlarmLimit.getT1TempLimitType());
                    tv_temp_limit_type_t1.setText(nfcAlarmLimit.getT1TempLimitName());
                case 1:
                    ll_logger_config_temp_t0.setVisibility(View.VISIBLE);

                    tv_temp_t0.setText(nfcAlarmLimit.getT0TempLimit());
                    tv_temp_delay_t0.setText(nfcAlarmLimit.getT0TempLimitDelay());
                    tv_temp_type_t0.setText(nfcAlarmLimit.getT0TempLimitType());
                    tv_temp_limit_type_t0.setText(nfcAlarmLimit.getT0TempLimitName());
            }
        } else {
            ll_logger_config_alarm_mul.setVisibility(View.GONE);
        }

        // The count picker only sets the text; the watcher above does the row layout.
        ll_logger_config_alarm_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity2S.this, tv_logger_config_alarm_num, limitNumList);
            }
        });


        fb_save = findViewById(R.id.fb_save);
        fb_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // prepareData validates and fills allConfigData; on false it has already shown a
                // toast and nothing is written.
                if (prepareData()) {
                    String timeZone = tv_logger_config_timezone.getText().toString();
                    // Time bytes from the selected time-zone text land at offsets 39, 40 and 42 to
                    // 45; date[2] is not copied, so offset 41 keeps its earlier value.
                    byte[] date = ConfigDateUtil.setNfcTime(timeZone);
                    allConfigData[39] = date[0];
                    allConfigData[40] = date[1];
                    allConfigData[42] = date[3];
                    allConfigData[43] = date[4];
                    allConfigData[44] = date[5];
                    allConfigData[45] = date[6];

                    // Without a tag the save button is hidden and disabled until
                    // onTagDiscoveryCompleted reports a new tag.
                    if (mTag == null) {
                        fb_save.setEnabled(false);
                        fb_save.setVisibility(View.INVISIBLE);
                        Toast.makeText(mContext, R.string.tag_not_in_the_field, Toast.LENGTH_SHORT).show();
                        if (waitDialog != null && waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                    } else {
                        // The dialog stays up while isWriteProtection checks the tag; myHandler
                        // dismisses it as soon as any message arrives.
                        waitDialog.setMessage(getString(R.string.dialog_is_setting));
                        waitDialog.show();
                        fb_save.setEnabled(true);
                        fb_save.setVisibility(View.VISIBLE);

                        isWriteProtection();
                    }
                }
            }
        });

        // Trip text is written to the tag only by protocol version 21 and above, by ContentView;
        // the dialog below edits the text.
        ll_logger_trip_information = findViewById(R.id.ll_logger_trip_information);
        tv_logger_trip_information = findViewById(R.id.tv_logger_trip_information);
        tv_logger_trip_information.setText(loggerStopData.getTripInformation());
        ll_logger_trip_information.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current text is passed to the dialog's input field so editing starts from
                // it.
                String old = tv_logger_trip_information.getText().toString();
                String newMsg = getString(R.string.nfc_dialog_trip_information_content);
                new MaterialDialog.Builder(mContext)
                        .title(R.string.nfc_dialog_trip_information_title).content(newMsg).inputType(1).input(old, old, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                // Input is trimmed, then emoji are rejected before the length
                                // check.
                                String newMsg = input.toString().trim();
                                boolean result = ContainsEmojiEditText.containsEmoji(newMsg);
                                if (result) {
                                    Toast.makeText(mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                                } else {
                                    // getTextLength returns a weighted length as a double; over 64
                                    // is rejected, matching the 64 bytes ContentView writes for
                                    // the trip text.
                                    if (SetConfigActivityNew.getTextLength(newMsg) > 64.0) {
                                        Toast.makeText(mContext, R.string.toast_logger_name_too_long, Toast.LENGTH_SHORT).show();
                                    } else {
                                        tv_logger_trip_information.setText(newMsg);
                                        dialog.dismiss();
                                    }
                                }
                            }
                        })
                        .positiveText(R.string.done)
                        .negativeText(R.string.cancle)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.cancel();
                            }
                        })
                        .cancelable(false)
                        .show();
            }
        });

    }

    /**
     * Checks the tag's protection status on a background thread and reports WRITE_TAG_PROTECTED or
     * WRITABLE_TAG to myHandler, which picks the next step on the main thread.
     */
    private void isWriteProtection() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Assumes the current tag implements ProtectionNfcTag; the cast happens before the
                // try, so a tag of another kind throws outside the NfcException handling.
                ProtectionNfcTag protectionNfcTag = (ProtectionNfcTag) mTag;
                try {
                    // Only READABLE_AND_WRITE_PROTECTED_BY_PWD sends the password route; any other
                    // status is treated as writable.
                    if (protectionNfcTag.getProtectionStatus(1) == TagDiscoveryResult.ProtectionStatus.READABLE_AND_WRITE_PROTECTED_BY_PWD) {
                        //现在输入密码，重新操作
                        myHandler.sendEmptyMessage(WRITE_TAG_PROTECTED);
                    } else {
                        myHandler.sendEmptyMessage(WRITABLE_TAG);
                    }
                } catch (NfcException e) {
                    // A tag leaving the field and any other error both dismiss the dialog here;
                    // other errors also print the trace.
                    switch (e.getError()) {
                        case TAG_NOT_IN_THE_FIELD:
                            NFCConfigActivity2S.this.showToast(R.string.tag_not_in_the_field, new Object[0]);
                            break;
                        default:
                            e.printStackTrace();
                            NFCConfigActivity2S.this.showToast(R.string.error_while_reading_the_tag, new Object[0]);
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
     * Created with the no-argument constructor on the activity's thread, so background threads
     * post here and every outcome is handled on the main thread.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismisses first for every message, so the dialog is already gone while ContentView
            // runs after a WRITABLE_TAG or SHOW_PASSWORD_SUCCESS message.
            if (waitDialog != null && waitDialog.isShowing()) {
                waitDialog.dismiss();
            }


            // Codes 0, 1 and 2 are ContentView's outcomes (failed, succeeded, logger state not
            // accepted); 200 to 202 are steps in the save flow.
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
                    // Takes the write block from the latest allConfigData, so prepareData and the
                    // time bytes must be filled before these messages arrive; the save button does
                    // that before starting the check.
                    mSetData = Arrays.copyOfRange(allConfigData, 15, 80);
                    mThread = new Thread(new ContentView());
                    mThread.start();
                    break;
                case WRITE_TAG_PROTECTED:
                    // Presents the password on a background task, whose success posts
                    // SHOW_PASSWORD_SUCCESS and rejoins the writable path above.
                    new MyAsyncTask().execute();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Writes the prepared configuration to the tag and verifies it by reading back, posting 1 on
     * success, 0 on any mismatch or error, and 2 when the status byte refuses configuration.
     */
    public class ContentView implements Runnable {

        @Override
        public void run() {
            try {
                // Reads a single status byte at offset 36 before writing anything.
                byte[] status = mTag.readBytes(36, 1);
                // Only values below 7 allow writing; Java bytes are signed, so a stored 200 reads
                // as -56 and also takes this branch.
                if (status[0] < 7) {
                    // Protocol version 21 and above also stores trip text at offset 288 before the
                    // configuration block; the version string must be numeric or parseInt throws.
                    if (Integer.parseInt(loggerStopData.getProtocolVersion()) >= 21) {
                        String mTripInformation = tv_logger_trip_information.getText().toString();
                        byte[] tripData;
                        StringBuilder trip = new StringBuilder();
                        // Empty trip text becomes 64 spaces so the old text on the tag is
                        // overwritten.
                        if (TextUtils.isEmpty(mTripInformation)) {
                            for (int i = 0; i < 64; i++) {
                                trip.append(" ");
                            }
                            tripData = trip.toString().getBytes();
                        } else {
                            // Pads with spaces until the weighted length reaches 64: text of
                            // length 10 gets 54 spaces; the loop compares an int to a double, so a
                            // length of 10.5 pads 54 as well.
                            double length = SetConfigActivityNew.getTextLength(mTripInformation);
                            for (int i = 0; i < 64 - length; i++) {
                                trip.append(" ");
                            }
                            tripData = (mTripInformation + trip.toString()).getBytes();
                        }
                        // Writes the padded trip bytes and reads 64 back; only an exact
                        // byte-for-byte match goes on to write the configuration.
                        mTag.writeBytes(288, tripData);
                        byte[] readedTripInformation = mTag.readBytes(288, 64);
                        if (readedTripInformation.length == 64) {
                            boolean areEqual1 = true;
                            // Compares each of the 64 read bytes against what was written,
                            // stopping at the first difference.
                            for (int i = 0; i < readedTripInformation.length; i++) {
                                if (tripData[i] != readedTripInformation[i]) {
                                    areEqual1 = false;
                                    break;
                                }
                            }
                            if (areEqual1) {
                                // Writes mSetData at offset 15, which spans tag offsets 15 to 79
                                // and so also covers offsets 26 and 36 handled separately in this
                                // method.
                                mTag.writeBytes(15, mSetData);
                                // Reads the whole 80-byte image from offset 0 and compares only
                                // its tail from 15 onward with what was sent.
                                byte[] configData = mTag.readBytes(0, 80);
                                if (configData.length == 80) {
                                    byte[] configDataToCompare = Arrays.copyOfRange(configData, 15, 80);
                                    boolean isConfigSent = true;
                                    for (int i = 0; i < configDataToCompare.length; i++) {
                                        if (mSetData[i] != configDataToCompare[i]) {
                                            isConfigSent = false;
                                            break;
                                        }
                                    }
                                    if (isConfigSent) {
                                        try {
                                            // After the block verifies, a single byte 4 is written
                                            // at offset 26, overriding what the block put there,
                                            // and then read back.
                                            byte[] commandRegData = new byte[]{4};
                                            mTag.writeBytes(26, commandRegData);
                                            byte[] finalCommandRegData = mTag.readBytes(26, 1);
                                            // Success requires the read-back to be exactly one
                                            // byte equal to 4; anything else posts failure.
                                            if (finalCommandRegData.length == 1 && finalCommandRegData[0] == 4) {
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
                                } else {
                                    // A short read is reported with its length and then counts as
                                    // a failure.
                                    NFCConfigActivity2S.this.showToast(R.string.error_during_read_operation, configData.length);
                                    myHandler.sendEmptyMessage(0);
                                }

                            } else {
                                myHandler.sendEmptyMessage(0);
                            }
                        } else {
                            NFCConfigActivity2S.this.showToast(R.string.error_during_read_operation, readedTripInformation.length);
                            myHandler.sendEmptyMessage(0);
                        }
                    } else {
                        // Versions below 21 skip the trip text and go straight to the block write,
                        // verification and the offset-26 write.
                        mTag.writeBytes(15, mSetData);
                        byte[] configData = mTag.readBytes(0, 80);
                        if (configData.length == 80) {
                            byte[] configDataToCompare = Arrays.copyOfRange(configData, 15, 80);
                            boolean isSentOK = true;
                            for (int i = 0; i < configDataToCompare.length; i++) {
                                if (mSetData[i] != configDataToCompare[i]) {
                                    isSentOK = false;
                                    break;
                                }
                            }
                            if (isSentOK) {
                                try {
                                    byte[] commandRegData = new byte[]{4};
                                    mTag.writeBytes(26, commandRegData);
                                    byte[] finalCommandRegData = mTag.readBytes(26, 1);
                                    if (finalCommandRegData.length == 1 && finalCommandRegData[0] == 4) {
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
                        } else {
                            NFCConfigActivity2S.this.showToast(R.string.error_during_read_operation, configData.length);
                            myHandler.sendEmptyMessage(0);
                        }
                    }
                } else {
                    // Status byte 7 or above means nothing is written; code 2 shows the toast for
                    // a logger that will not take configuration in its current state.
                    myHandler.sendEmptyMessage(2);
                }
            } catch (NfcException e) {
                // Any tag error along the way ends in the command-failed toast plus failure code
                // 0.
                NFCConfigActivity2S.this.showToast(R.string.Command_failed, new Object[0]);
                myHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Validates the form and packs it into allConfigData at fixed offsets, returning false after a
     * toast when something is missing or out of order. Limit rows are packed from the highest row
     * down to T0, and each lower row must be strictly below the row above it.
     */
    private boolean prepareData() {
        boolean result = false;
        String startDelay = tv_logger_config_startDelay.getText().toString();
        // Start delay becomes a two-byte value at offsets 16 and 17.
        int intStartDelay = ConfigStartDelayUtil.getIntStartDelayNFC(mContext, startDelay);
        byte[] byteStartDelay = ConfigStartDelayUtil.getByteStartDelay(intStartDelay);
        allConfigData[16] = byteStartDelay[0];
        allConfigData[17] = byteStartDelay[1];

        String s_sampling_interval = tv_logger_config_sampling_interval.getText().toString();
        // Sampling interval goes to offsets 18 and 19 and is also the divisor for the check below.
        int intSamplingInvertal = ConfigIntervalUtil.getIntIntervalNFC(mContext, s_sampling_interval);
        byte[] samplingInterval = ConfigIntervalUtil.getByteInterval(intSamplingInvertal);
        allConfigData[18] = samplingInterval[0];
        allConfigData[19] = samplingInterval[1];

        String s_loggerInterval = tv_logger_config_interval.getText().toString();
        int intLoggerInterval = ConfigIntervalUtil.getIntIntervalNFC(mContext, s_loggerInterval);
        // The logging interval must be a whole multiple of the sampling interval: sampling 5 with
        // logging 15 passes, while logging 12 leaves remainder 2 and is rejected before anything
        // further is written.
        if (intLoggerInterval % intSamplingInvertal != 0) {
            Toast.makeText(mContext, R.string.toast_nfc_logger_interval_tip, Toast.LENGTH_SHORT).show();
            return false;
        }
        byte[] loggerInterval = ConfigIntervalUtil.getByteInterval(intLoggerInterval);
        allConfigData[20] = loggerInterval[0];
        allConfigData[21] = loggerInterval[1];
        //循环存储：0 关闭，1 开启
        if (sc_config_cyclic_storage.isChecked()) {
            allConfigData[23] = 0x01;
        } else {
            allConfigData[23] = 0x00;
        }

        // Storage type goes to offset 15, the first byte of the block ContentView writes.
        String sDataStorageType = tv_logger_config_storageType.getText().toString();
        int iDataStorageType = NfcDataStorageTypeUtil.getIntDataStorageType(mContext, sDataStorageType);
        allConfigData[15] = (byte) iDataStorageType;

        // Data type goes to offset 47.
        String strDataType = tv_logger_config_dataType.getText().toString();
        int intDataType = NfcDataTypeUtil.getIntDataType(mContext, strDataType);
        allConfigData[47] = (byte) intDataType;

        // Unit goes to offset 35; strUnit is also needed below to parse every limit value.
        String strUnit = tv_logger_config_unit.getText().toString();//获取单位
        int intUnit = ConfigUnitUtil.getIntUnit(strUnit);
        allConfigData[35] = (byte) intUnit;

        //警报限制个数固定为5
        allConfigData[36] = 5;

        // Two time-zone values go to offsets 76 and 77, both derived from the same text.
        String strTimeZone = tv_logger_config_timezone.getText().toString();
        int intTimezone = ConfigTimeZoneUtil.getIntTimezone(strTimeZone);
        int intTimezoneEnd = ConfigTimeZoneUtil.getIntTimezoneEnd(strTimeZone);
        allConfigData[76] = (byte) intTimezone;
        allConfigData[77] = (byte) intTimezoneEnd;

        //LED闪烁间隔
        String strLed = tv_logger_led_flashing.getText().toString();
        // LED code is the label's position in ledFlashList; text that matches no label keeps the
        // default code 0.
        int iCurrentLed = 0;
        for (int ii = 0; ii < ledFlashList.size(); ii++) {
            if (strLed.equals(ledFlashList.get(ii))) {
                iCurrentLed = ii;
                break;

            }
        }

        // Position 4 (the 60 label) is stored as 6, matching the code the display switch in
        // initView reads back as that label; the 30 label stays 3.
        if (iCurrentLed == 4) {
            iCurrentLed = 6;
        }
        allConfigData[31] = (byte) iCurrentLed;


        // Limit slots are laid out by row: row Tk's value at offsets 48+2k and 49+2k and its delay
        // at 64+2k and 65+2k, so T0 uses 48/64 and T5 uses 58/74.
        byte[] tempLimit;
        double d_tempLimit;
        byte[] tempDelay;
        byte[] configTempLimit;
        String s_tempLimitType;
        String s_tempLimitName;
        int i_tempLimitType;
        int i_tempLimitName;
        // Any count other than "0" must fill all chosen rows; a break taken inside a case leaves
        // result false, so saving stops.
        if (!selectLimitNum.equals("0")) {
            switch (Integer.parseInt(selectLimitNum)) {
                case 1:
                    String t0 = tv_temp_t0.getText().toString();
                    // A value text containing "--" counts as not set.
                    if (!t0.contains("--")) {
                        s_tempLimitName = tv_temp_limit_type_t0.getText().toString();
                        i_tempLimitName = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, s_tempLimitName);
                        s_tempLimitType = tv_temp_type_t0.getText().toString();
                        i_tempLimitType = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, s_tempLimitType);
                        // Converts the shown text, with its unit symbol, through
                        // ConfigAlarmLimitUtil into a number and then into two bytes.
                        d_tempLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(t0,strUnit);
                        tempLimit = ConfigAlarmLimitUtil.getByteAlarmLimit(d_tempLimit);
                        s_tempLimitType = tv_temp_delay_t0.getText().toString();
                        int intTempDelay = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, s_tempLimitType);
                        tempDelay = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(intTempDelay);
                        // Offset 28 collects one name bit per row and offset 29 one type bit per
                        // row; with one row the values are stored as returned.
                        allConfigData[28] = ByteUtils.toByte(i_tempLimitName);//限制名称
                        allConfigData[29] = ByteUtils.toByte(i_tempLimitType);//限制类型
                        // Unused slots T1 to T5 get the limit for 400.0 and a zero delay; every
                        // case fills the slots beyond its count this way.
                        configTempLimit = ConfigAlarmLimitUtil.getByteAlarmLimit(400.0);
                        allConfigData[58] = configTempLimit[0];
                        allConfigData[59] = configTempLimit[1];
                        allConfigData[74] = 0;
                        allConfigData[75] = 0;

                        allConfigData[56] = configTempLimit[0];
                        allConfigData[57] = configTempLimit[1];
                        allConfigData[72] = 0;
                        allConfigData[73] = 0;

                        allConfigData[54] = configTempLimit[0];
                        allConfigData[55] = configTempLimit[1];
                        allConfigData[70] = 0;
                        allConfigData[71] = 0;

                        allConfigData[52] = configTempLimit[0];
                        allConfigData[53] = configTempLimit[1];
                        allConfigData[68] = 0;
                        allConfigData[69] = 0;

                        allConfigData[50] = configTempLimit[0];
                        allConfigData[51] = configTempLimit[1];
                        allConfigData[66] = 0;
                        allConfigData[67] = 0;

                        // The single configured row lands in the T0 slot at offsets 48 and 64.
                        allConfigData[48] = tempLimit[0];
                        allConfigData[49] = tempLimit[1];
                        allConfigData[64] = tempDelay[0];
                        allConfigData[65] = tempDelay[1];
                        result = true;
                    } else {
                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T0！", Toast.LENGTH_SHORT).show();
                        result = false;
                    }
                    break;
                case 2:
                    // Two rows: T1 is read first, then T0, and T0 must be strictly lower than T1.
                    String t1 = tv_temp_t1.getText().toString();

                    if (!t1.contains("--")) {
                        s_tempLimitName = tv_temp_limit_type_t1.getText().toString();
                        i_tempLimitName = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, s_tempLimitName);
                        s_tempLimitType = tv_temp_type_t1.getText().toString();
                        i_tempLimitType = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, s_tempLimitType);
                        d_tempLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(t1,strUnit);
                        tempLimit = ConfigAlarmLimitUtil.getByteAlarmLimit(d_tempLimit);
                        s_tempLimitType = tv_temp_delay_t1.getText().toString();
                        int intTempDelay = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, s_tempLimitType);
                        tempDelay = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(intTempDelay);

                        String tempT0 = tv_temp_t0.getText().toString();
                        if (!tempT0.contains("--")) {
                            String s_tempLimitName_2 = tv_temp_limit_type_t0.getText().toString();
                            int i_tempLimitName_2 = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, s_tempLimitName_2);
                            String s_tempLimitType_2 = tv_temp_type_t0.getText().toString();
                            int i_tempLimitType_2 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, s_tempLimitType_2);
                            double d_tempLimit_2 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(tempT0,strUnit);

                            // Equal limits are rejected as well: T0 = 8.0 with T1 = 8.0 fails,
                            // while 2.0 with 8.0 passes.
                            if (d_tempLimit_2 >= d_tempLimit) {
                                Toast.makeText(mContext, "T0" + getString(R.string.nfc_limit_must_smaller) + "T1！", Toast.LENGTH_SHORT).show();
                                break;


                            }
                            byte[] tempLimit_2 = ConfigAlarmLimitUtil.getByteAlarmLimit(d_tempLimit_2);
                            String s_tempLimitType_2_2 = tv_temp_delay_t0.getText().toString();
                            int intTempDelay_2 = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, s_tempLimitType_2_2);
                            byte[] tempDelay_2 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(intTempDelay_2);
                            // Bit i holds row Ti: a T0 name of 1 and a T1 name of 0 give 1 + 0*2 =
                            // 1.
                            allConfigData[28] = ByteUtils.toByte(i_tempLimitName_2 + i_tempLimitName * 2);//限制名称
                            allConfigData[29] = ByteUtils.toByte(i_tempLimitType_2 + i_tempLimitType * 2);//限制类型
                            configTempLimit = ConfigAlarmLimitUtil.getByteAlarmLimit(400.0);
                            allConfigData[58] = configTempLimit[0];
                            allConfigData[59] = configTempLimit[1];
                            allConfigData[74] = 0;
                            allConfigData[75] = 0;

                            allConfigData[56] = configTempLimit[0];
                            allConfigData[57] = configTempLimit[1];
                            allConfigData[72] = 0;
                            allConfigData[73] = 0;

                            allConfigData[54] = configTempLimit[0];
                            allConfigData[55] = configTempLimit[1];
                            allConfigData[70] = 0;
                            allConfigData[71] = 0;

                            allConfigData[52] = configTempLimit[0];
                            allConfigData[53] = configTempLimit[1];
                            allConfigData[68] = 0;
                            allConfigData[69] = 0;

                            // T1 goes to slot 1 (offsets 50 and 66) and T0 to slot 0 (48 and 64).
                            allConfigData[50] = tempLimit[0];
                            allConfigData[51] = tempLimit[1];
                            allConfigData[66] = tempDelay[0];
                            allConfigData[67] = tempDelay[1];

                            allConfigData[48] = tempLimit_2[0];
                            allConfigData[49] = tempLimit_2[1];
                            allConfigData[64] = tempDelay_2[0];
                            allConfigData[65] = tempDelay_2[1];
                            result = true;
                        } else {
                            Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T0！", Toast.LENGTH_SHORT).show();
                            result = false;
                        }
                    } else {
                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T1！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 3:
                    // Three rows are read from T2 down to T0, checking T1 < T2 and then T0 < T1
                    // before packing.
                    String t2 = tv_temp_t2.getText().toString();
                    if (!t2.contains("--")) {
                        s_tempLimitName = tv_temp_limit_type_t2.getText().toString();
                        i_tempLimitName = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, s_tempLimitName);
                        s_tempLimitType = tv_temp_type_t2.getText().toString();
                        i_tempLimitType = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, s_tempLimitType);
                        d_tempLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(t2, strUnit);
                        tempLimit = ConfigAlarmLimitUtil.getByteAlarmLimit(d_tempLimit);
                        s_tempLimitType = tv_temp_delay_t2.getText().toString();
                        int intTempDelay = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, s_tempLimitType);
                        tempDelay = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(intTempDelay);
                        String tempT1 = tv_temp_t1.getText().toString();
                        if (!tempT1.contains("--")) {
                            String s_tempLimitName_2 = tv_temp_limit_type_t1.getText().toString();
                            int i_tempLimitName_2 = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, s_tempLimitName_2);
                            String s_tempLimitType_2 = tv_temp_type_t1.getText().toString();
                            int i_tempLimitType_2 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, s_tempLimitType_2);
                            double d_tempLimit_2 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(tempT1,strUnit);
                            if (d_tempLimit_2 >= d_tempLimit) {
                                Toast.makeText(mContext, "T1" + getString(R.string.nfc_limit_must_smaller) + "T2！", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            byte[] tempLimit_2 = ConfigAlarmLimitUtil.getByteAlarmLimit(d_tempLimit_2);
                            String s_tempLimitType_2_2 = tv_temp_delay_t1.getText().toString();
                            int intTempDelay_2 = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, s_tempLimitType_2_2);
                            byte[] tempDelay_2 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(intTempDelay_2);
                            String tempT0 = tv_temp_t0.getText().toString();
                            if (!tempT0.contains("--")) {
                                String s_tempLimitName_3 = tv_temp_limit_type_t0.getText().toString();
                                int i_tempLimitName_3 = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, s_tempLimitName_3);
                                String s_tempLimitType_3 = tv_temp_type_t0.getText().toString();
                                int i_tempLimitType_3 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, s_tempLimitType_3);
                                double d_tempLimit_3 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(tempT0,strUnit);
                                // The ordering check compares neighbouring rows only, which
                                // together keep T0 < T1 < T2.
                                if (d_tempLimit_3 >= d_tempLimit_2) {
                                    Toast.makeText(mContext, "T0" + getString(R.string.nfc_limit_must_smaller) + "T1！", Toast.LENGTH_SHORT).show();
                                    break;
                                }
                                byte[] tempLimit_3 = ConfigAlarmLimitUtil.getByteAlarmLimit(d_tempLimit_3);
                                String s_tempLimitType_3_3 = tv_temp_delay_t0.getText().toString();
                                int intTempDelay_3 = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, s_tempLimitType_3_3);
                                byte[] tempDelay_3 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(intTempDelay_3);
                                // Names 1, 0, 1 for T0, T1, T2 give 1 + 0*2 + 1*4 = 5 at offset
                                // 28; types are packed the same way at offset 29.
                                allConfigData[28] = ByteUtils.toByte(i_tempLimitName_3 + i_tempLimitName_2 * 2 + i_tempLimitName * 4);//限制名称
                                allConfigData[29] = ByteUtils.toByte(i_tempLimitType_3 + i_tempLimitType_2 * 2 + i_tempLimitType * 4);//限制类型
                                configTempLimit = ConfigAlarmLimitUtil.getByteAlarmLimit(400.0);
                                allConfigData[58] = configTempLimit[0];
                                allConfigData[59] = configTempLimit[1];
                                allConfigData[74] = 0;
                                allConfigData[75] = 0;

                                allConfigData[56] = configTempLimit[0];
                                allConfigData[57] = configTempLimit[1];
                                allConfigData[72] = 0;
                                allConfigData[73] = 0;

                                allConfigData[54] = configTempLimit[0];
                                allConfigData[55] = configTempLimit[1];
                                allConfigData[70] = 0;
                                allConfigData[71] = 0;

                                // T2 fills slot 2 at offsets 52 and 68; slots 3 to 5 keep the
                                // 400.0 filler.
                                allConfigData[52] = tempLimit[0];
                                allConfigData[53] = tempLimit[1];
                                allConfigData[68] = tempDelay[0];
                                allConfigData[69] = tempDelay[1];

                                allConfigData[50] = tempLimit_2[0];
                                allConfigData[51] = tempLimit_2[1];
                                allConfigData[66] = tempDelay_2[0];
                                allConfigData[67] = tempDelay_2[1];

                                allConfigData[48] = tempLimit_3[0];
                                allConfigData[49] = tempLimit_3[1];
                                allConfigData[64] = tempDelay_3[0];
                                allConfigData[65] = tempDelay_3[1];
                                result = true;
                            } else {
                                Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T0！", Toast.LENGTH_SHORT).show();
                                result = false;
                            }
                        } else {
                            Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T1！", Toast.LENGTH_SHORT).show();
                            result = false;
                        }
                    } else {
                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T2！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 4:
                    // Four rows follow the same pattern from T3 down to T0, with the masks
                    // weighted 1, 2, 4 and 8.
                    String t3 = tv_temp_t3.getText().toString();
                    if (!t3.contains("--")) {
                        s_tempLimitName = tv_temp_limit_type_t3.getText().toString();
                        i_tempLimitName = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, s_tempLimitName);
                        s_tempLimitType = tv_temp_type_t3.getText().toString();
                        i_tempLimitType = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, s_tempLimitType);
                        d_tempLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(t3,strUnit);
                        tempLimit = ConfigAlarmLimitUtil.getByteAlarmLimit(d_tempLimit);
                        s_tempLimitType = tv_temp_delay_t3.getText().toString();
                        int intTempDelay = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, s_tempLimitType);
                        tempDelay = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(intTempDelay);
                        String tempT2 = tv_temp_t2.getText().toString();
                        if (!tempT2.contains("--")) {
                            String s_tempLimitName_2 = tv_temp_limit_type_t2.getText().toString();
                            int i_tempLimitName_2 = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, s_tempLimitName_2);
                            String s_tempLimitType_2 = tv_temp_type_t2.getText().toString();
                            int i_tempLimitType_2 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, s_tempLimitType_2);
                            double d_tempLimit_2 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(tempT2,strUnit);
                            if (d_tempLimit_2 >= d_tempLimit) {
                                Toast.makeText(mContext, "T2" + getString(R.string.nfc_limit_must_smaller) + "T3！", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            byte[] tempLimit_2 = ConfigAlarmLimitUtil.getByteAlarmLimit(d_tempLimit_2);
                            String s_tempLimitType_2_2 = tv_temp_delay_t2.getText().toString();
                            int intTempDelay_2 = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, s_tempLimitType_2_2);
                            byte[] tempDelay_2 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(intTempDelay_2);
                            String tempT1 = tv_temp_t1.getText().toString();
                            if (!tempT1.contains("--")) {
                                String s_tempLimitName_3 = tv_temp_limit_type_t1.getText().toString();
                                int i_tempLimitName_3 = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, s_tempLimitName_3);
                                String s_tempLimitType_3 = tv_temp_type_t1.getText().toString();
                                int i_tempLimitType_3 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, s_tempLimitType_3);
                                double d_tempLimit_3 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(tempT1,strUnit);
                                if (d_tempLimit_3 >= d_tempLimit_2) {
                                    Toast.makeText(mContext, "T1" + getString(R.string.nfc_limit_must_smaller) + "T2！", Toast.LENGTH_SHORT).show();
                                    break;
                                }
                                byte[] tempLimit_3 = ConfigAlarmLimitUtil.getByteAlarmLimit(d_tempLimit_3);
                                String s_tempLimitType_3_3 = tv_temp_delay_t1.getText().toString();
                                int intTempDelay_3 = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, s_tempLimitType_3_3);
                                byte[] tempDelay_3 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(intTempDelay_3);
                                String tempT0 = tv_temp_t0.getText().toString();
                                if (!tempT0.contains("--")) {
                                    String s_tempLimitName_4 = tv_temp_limit_type_t0.getText().toString();
                                    int i_tempLimitName_4 = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, s_tempLimitName_4);
                                    String s_tempLimitType_4 = tv_temp_type_t0.getText().toString();
                                    int i_tempLimitType_4 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, s_tempLimitType_4);
                                    double d_tempLimit_4 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(tempT0,strUnit);
                                    if (d_tempLimit_4 >= d_tempLimit_3) {
                                        Toast.makeText(mContext, "T0" + getString(R.string.nfc_limit_must_smaller) + "T1！", Toast.LENGTH_SHORT).show();
                                        break;
                                    }
                                    byte[] tempLimit_4 = ConfigAlarmLimitUtil.getByteAlarmLimit(d_tempLimit_4);
                                    String s_tempLimitType_5 = tv_temp_delay_t0.getText().toString();
                                    int intTempDelay_4 = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, s_tempLimitType_5);
                                    byte[] tempDelay_4 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(intTempDelay_4);
                                    // With all four names set to 1 the mask is 1 + 2 + 4 + 8 = 15.
                                    allConfigData[28] = ByteUtils.toByte(i_tempLimitName_4 + i_tempLimitName_3 * 2 + i_tempLimitName_2 * 4 + i_tempLimitName * 8);//限制名称
                                    allConfigData[29] = ByteUtils.toByte(i_tempLimitType_4 + i_tempLimitType_3 * 2 + i_tempLimitType_2 * 4 + i_tempLimitType * 8);//限制类型
                                    configTempLimit = ConfigAlarmLimitUtil.getByteAlarmLimit(400.0);
                                    allConfigData[58] = configTempLimit[0];
                                    allConfigData[59] = configTempLimit[1];
                                    allConfigData[74] = 0;
                                    allConfigData[75] = 0;

                                    allConfigData[56] = configTempLimit[0];
                                    allConfigData[57] = configTempLimit[1];
                                    allConfigData[72] = 0;
                                    allConfigData[73] = 0;

                                    // T3 fills slot 3 at offsets 54 and 70; only slots 4 and 5
                                    // keep the filler.
                                    allConfigData[54] = tempLimit[0];
                                    allConfigData[55] = tempLimit[1];
                                    allConfigData[70] = tempDelay[0];
                                    allConfigData[71] = tempDelay[1];

                                    allConfigData[52] = tempLimit_2[0];
                                    allConfigData[53] = tempLimit_2[1];
                                    allConfigData[68] = tempDelay_2[0];
                                    allConfigData[69] = tempDelay_2[1];

                                    allConfigData[50] = tempLimit_3[0];
                                    allConfigData[51] = tempLimit_3[1];
                                    allConfigData[66] = tempDelay_3[0];
                                    allConfigData[67] = tempDelay_3[1];

                                    allConfigData[48] = tempLimit_4[0];
                                    allConfigData[49] = tempLimit_4[1];
                                    allConfigData[64] = tempDelay_4[0];
                                    allConfigData[65] = tempDelay_4[1];
                                    result = true;
                                } else {
                                    Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T0！", Toast.LENGTH_SHORT).show();
                                    result = false;
                                }
                            } else {
                                result = false;
                                Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T1！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            result = false;
                            Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T2！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T3！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 5:
                    // Five rows run from T4 down to T0; a "--" in any lower row stops with that
                    // row's message.
                    String t4 = tv_temp_t4.getText().toString();
                    if (!t4.contains("--")) {
                        s_tempLimitName = tv_temp_limit_type_t4.getText().toString();
                        i_tempLimitName = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, s_tempLimitName);
                        s_tempLimitType = tv_temp_type_t4.getText().toString();
                        i_tempLimitType = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, s_tempLimitType);
                        d_tempLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(t4,strUnit);
                        tempLimit = ConfigAlarmLimitUtil.getByteAlarmLimit(d_tempLimit);
                        s_tempLimitType = tv_temp_delay_t4.getText().toString();
                        int intTempDelay = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, s_tempLimitType);
                        tempDelay = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(intTempDelay);
                        String tempT3 = tv_temp_t3.getText().toString();
                        if (!tempT3.contains("--")) {
                            String s_tempLimitName_2 = tv_temp_limit_type_t3.getText().toString();
                            int i_tempLimitName_2 = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, s_tempLimitName_2);
                            String s_tempLimitType_2 = tv_temp_type_t3.getText().toString();
                            int i_tempLimitType_2 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, s_tempLimitType_2);
                            double d_tempLimit_2 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(tempT3,strUnit);
                            if (d_tempLimit_2 >= d_tempLimit) {
                                Toast.makeText(mContext, "T3" + getString(R.string.nfc_limit_must_smaller) + "T4！", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            byte[] tempLimit_2 = ConfigAlarmLimitUtil.getByteAlarmLimit(d_tempLimit_2);
                            String s_tempLimitType_2_2 = tv_temp_delay_t3.getText().toString();
                            int intTempDelay_2 = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, s_tempLimitType_2_2);
                            byte[] tempDelay_2 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(intTempDelay_2);
                            String tempT2 = tv_temp_t2.getText().toString();
                            if (!tempT2.contains("--")) {
                                String s_tempLimitName_3 = tv_temp_limit_type_t2.getText().toString();
                                int i_tempLimitName_3 = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, s_tempLimitName_3);
                                String s_tempLimitType_3 = tv_temp_type_t2.getText().toString();
                                int i_tempLimitType_3 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, s_tempLimitType_3);
                                double d_tempLimit_3 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(tempT2,strUnit);
                                if (d_tempLimit_3 >= d_tempLimit_2) {
                                    Toast.makeText(mContext, "T2" + getString(R.string.nfc_limit_must_smaller) + "T3！", Toast.LENGTH_SHORT).show();
                                    break;
                                }
                                byte[] tempLimit_3 = ConfigAlarmLimitUtil.getByteAlarmLimit(d_tempLimit_3);
                                String s_tempLimitType_3_3 = tv_temp_delay_t2.getText().toString();
                                int intTempDelay_3 = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, s_tempLimitType_3_3);
                                byte[] tempDelay_3 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(intTempDelay_3);
                                String tempT1 = tv_temp_t1.getText().toString();
                                if (!tempT1.contains("--")) {
                                    String s_tempLimitName_4 = tv_temp_limit_type_t1.getText().toString();
                                    int i_tempLimitName_4 = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, s_tempLimitName_4);
                                    String s_tempLimitType_4 = tv_temp_type_t1.getText().toString();
                                    int i_tempLimitType_4 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, s_tempLimitType_4);
                                    double d_tempLimit_4 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(tempT1,strUnit);
                                    if (d_tempLimit_4 >= d_tempLimit_3) {
                                        Toast.makeText(mContext, "T1" + getString(R.string.nfc_limit_must_smaller) + "T2！", Toast.LENGTH_SHORT).show();
                                        break;
                                    }
                                    byte[] tempLimit_4 = ConfigAlarmLimitUtil.getByteAlarmLimit(d_tempLimit_4);
                                    String s_tempLimitType_4_4 = tv_temp_delay_t1.getText().toString();
                                    int intTempDelay_4 = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, s_tempLimitType_4_4);
                                    byte[] tempDelay_4 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(intTempDelay_4);
                                    String tempT0 = tv_temp_t0.getText().toString();
                                    if (!tempT0.contains("--")) {
                                        String s_tempLimitName_5 = tv_temp_limit_type_t0.getText().toString();
                                        int i_tempLimitName_5 = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, s_tempLimitName_5);
                                        String s_tempLimitType_5 = tv_temp_type_t0.getText().toString();
                                        int i_tempLimitType_5 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, s_tempLimitType_5);
                                        double d_tempLimit_5 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(tempT0,strUnit);
                                        if (d_tempLimit_5 >= d_tempLimit_4) {
                                            Toast.makeText(mContext, "T0" + getString(R.string.nfc_limit_must_smaller) + "T1！", Toast.LENGTH_SHORT).show();
                                            break;
                                        }
                                        byte[] tempLimit_5 = ConfigAlarmLimitUtil.getByteAlarmLimit(d_tempLimit_5);
                                        String s_tempLimitType_5_5 = tv_temp_delay_t0.getText().toString();
                                        int intTempDelay_5 = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, s_tempLimitType_5_5);
                                        byte[] tempDelay_5 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(intTempDelay_5);
                                        // Weights run from 1 for T0 to 16 for T4, so all five set
                                        // gives 31.
                                        allConfigData[28] = ByteUtils.toByte(i_tempLimitName_5 + i_tempLimitName_4 * 2 + i_tempLimitName_3 * 4 + i_tempLimitName_2 * 8 + i_tempLimitName * 16);//限制名称
                                        allConfigData[29] = ByteUtils.toByte(i_tempLimitType_5 + i_tempLimitType_4 * 2 + i_tempLimitType_3 * 4 + i_tempLimitType_2 * 8 + i_tempLimitType * 16);//限制类型
                                        configTempLimit = ConfigAlarmLimitUtil.getByteAlarmLimit(400.0);
                                        allConfigData[58] = configTempLimit[0];
                                        allConfigData[59] = configTempLimit[1];
                                        allConfigData[74] = 0;
                                        allConfigData[75] = 0;

                                        // T4 fills slot 4 at offsets 56 and 72; only slot 5 keeps
                                        // the filler.
                                        allConfigData[56] = tempLimit[0];
                                        allConfigData[57] = tempLimit[1];
                                        allConfigData[72] = tempDelay[0];
                                        allConfigData[73] = tempDelay[1];

                                        allConfigData[54] = tempLimit_2[0];
                                        allConfigData[55] = tempLimit_2[1];
                                        allConfigData[70] = tempDelay_2[0];
                                        allConfigData[71] = tempDelay_2[1];

                                        allConfigData[52] = tempLimit_3[0];
                                        allConfigData[53] = tempLimit_3[1];
                                        allConfigData[68] = tempDelay_3[0];
                                        allConfigData[69] = tempDelay_3[1];

                                        allConfigData[50] = tempLimit_4[0];
                                        allConfigData[51] = tempLimit_4[1];
                                        allConfigData[66] = tempDelay_4[0];
                                        allConfigData[67] = tempDelay_4[1];

                                        allConfigData[48] = tempLimit_5[0];
                                        allConfigData[49] = tempLimit_5[1];
                                        allConfigData[64] = tempDelay_5[0];
                                        allConfigData[65] = tempDelay_5[1];
                                        result = true;
                                    } else {
                                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T0！", Toast.LENGTH_SHORT).show();
                                        result = false;
                                    }
                                } else {
                                    Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T1！", Toast.LENGTH_SHORT).show();
                                    result = false;
                                }
                            } else {
                                Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T2！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T3！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T4！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 6:
                    // Six rows fill every slot, so no 400.0 filler is written in this case.
                    String t5 = tv_temp_t5.getText().toString();
                    if (!t5.contains("--")) {
                        s_tempLimitName = tv_temp_limit_type_t5.getText().toString();
                        i_tempLimitName = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, s_tempLimitName);
                        s_tempLimitType = tv_temp_type_t5.getText().toString();
                        i_tempLimitType = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, s_tempLimitType);
                        d_tempLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(t5,strUnit);
                        tempLimit = ConfigAlarmLimitUtil.getByteAlarmLimit(d_tempLimit);
                        s_tempLimitType = tv_temp_delay_t5.getText().toString();
                        int intTempDelay = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, s_tempLimitType);
                        tempDelay = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(intTempDelay);
                        String tempT4 = tv_temp_t4.getText().toString();
                        if (!tempT4.contains("--")) {
                            String s_tempLimitName_2 = tv_temp_limit_type_t4.getText().toString();
                            int i_tempLimitName_2 = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, s_tempLimitName_2);
                            String s_tempLimitType_2 = tv_temp_type_t4.getText().toString();
                            int i_tempLimitType_2 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, s_tempLimitType_2);
                            double d_tempLimit_2 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(tempT4,strUnit);
                            if (d_tempLimit_2 >= d_tempLimit) {
                                Toast.makeText(mContext, "T4" + getString(R.string.nfc_limit_must_smaller) + "T5！", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            byte[] tempLimit_2 = ConfigAlarmLimitUtil.getByteAlarmLimit(d_tempLimit_2);
                            String s_tempLimitType_2_2 = tv_temp_delay_t4.getText().toString();
                            int intTempDelay_2 = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, s_tempLimitType_2_2);
                            byte[] tempDelay_2 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(intTempDelay_2);
                            String tempT3 = tv_temp_t3.getText().toString();
                            if (!tempT3.contains("--")) {
                                String s_tempLimitName_3 = tv_temp_limit_type_t3.getText().toString();
                                int i_tempLimitName_3 = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, s_tempLimitName_3);
                                String s_tempLimitType_3 = tv_temp_type_t3.getText().toString();
                                int i_tempLimitType_3 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, s_tempLimitType_3);
                                double d_tempLimit_3 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(tempT3,strUnit);
                                if (d_tempLimit_3 >= d_tempLimit_2) {
                                    Toast.makeText(mContext, "T3" + getString(R.string.nfc_limit_must_smaller) + "T4！", Toast.LENGTH_SHORT).show();
                                    break;
                                }
                                byte[] tempLimit_3 = ConfigAlarmLimitUtil.getByteAlarmLimit(d_tempLimit_3);
                                String s_tempLimitType_3_3 = tv_temp_delay_t3.getText().toString();
                                int intTempDelay_3 = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, s_tempLimitType_3_3);
                                byte[] tempDelay_3 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(intTempDelay_3);
                                String tempT2 = tv_temp_t2.getText().toString();
                                if (!tempT2.contains("--")) {
                                    String s_tempLimitName_4 = tv_temp_limit_type_t2.getText().toString();
                                    int i_tempLimitName_4 = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, s_tempLimitName_4);
                                    String s_tempLimitType_4 = tv_temp_type_t2.getText().toString();
                                    int i_tempLimitType_4 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, s_tempLimitType_4);
                                    double d_tempLimit_4 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(tempT2,strUnit);
                                    if (d_tempLimit_4 >= d_tempLimit_3) {
                                        Toast.makeText(mContext, "T2" + getString(R.string.nfc_limit_must_smaller) + "T3！", Toast.LENGTH_SHORT).show();
                                        break;
                                    }
                                    byte[] tempLimit_4 = ConfigAlarmLimitUtil.getByteAlarmLimit(d_tempLimit_4);
                                    String s_tempLimitType_4_4 = tv_temp_delay_t2.getText().toString();
                                    int intTempDelay_4 = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, s_tempLimitType_4_4);
                                    byte[] tempDelay_4 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(intTempDelay_4);
                                    String tempT1 = tv_temp_t1.getText().toString();
                                    if (!tempT1.contains("--")) {
                                        String s_tempLimitName_5 = tv_temp_limit_type_t1.getText().toString();
                                        int i_tempLimitName_5 = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, s_tempLimitName_5);
                                        String s_tempLimitType_5 = tv_temp_type_t1.getText().toString();
                                        int i_tempLimitType_5 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, s_tempLimitType_5);
                                        double d_tempLimit_5 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(tempT1,strUnit);
                                        if (d_tempLimit_5 >= d_tempLimit_4) {
                                            Toast.makeText(mContext, "T1" + getString(R.string.nfc_limit_must_smaller) + "T2！", Toast.LENGTH_SHORT).show();
                                            break;
                                        }
                                        byte[] tempLimit_5 = ConfigAlarmLimitUtil.getByteAlarmLimit(d_tempLimit_5);
                                        String s_tempLimitType_5_5 = tv_temp_delay_t1.getText().toString();
                                        int intTempDelay_5 = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, s_tempLimitType_5_5);
                                        byte[] tempDelay_5 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(intTempDelay_5);
                                        String tempT0 = tv_temp_t0.getText().toString();
                                        if (!tempT0.contains("--")) {
                                            String s_tempLimitName_6 = tv_temp_limit_type_t0.getText().toString();
                                            int i_tempLimitName_6 = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, s_tempLimitName_6);
                                            String s_tempLimitType_6 = tv_temp_type_t0.getText().toString();
                                            int i_tempLimitType_6 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, s_tempLimitType_6);
                                            double d_tempLimit_6 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(tempT0,strUnit);
                                            if (d_tempLimit_6 >= d_tempLimit_5) {
                                                Toast.makeText(mContext, "T0" + getString(R.string.nfc_limit_must_smaller) + "T1！", Toast.LENGTH_SHORT).show();
                                                break;
                                            }
                                            byte[] tempLimit_6 = ConfigAlarmLimitUtil.getByteAlarmLimit(d_tempLimit_6);
                                            String s_tempLimitType_6_6 = tv_temp_delay_t0.getText().toString();
                                            int intTempDelay_6 = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, s_tempLimitType_6_6);
                                            byte[] tempDelay_6 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(intTempDelay_6);

                                            // Weights 1 to 32 cover T0 to T5; all six set gives
                                            // 63.
                                            allConfigData[28] = ByteUtils.toByte(i_tempLimitName_6 + i_tempLimitName_5 * 2 + i_tempLimitName_4 * 4 + i_tempLimitName_3 * 8 + i_tempLimitName_2 * 16 + i_tempLimitName * 32);//限制名称
                                            allConfigData[29] = ByteUtils.toByte(i_tempLimitType_6 + i_tempLimitType_5 * 2 + i_tempLimitType_4 * 4 + i_tempLimitType_3 * 8 + i_tempLimitType_2 * 16 + i_tempLimitType * 32);//限制类型

                                            // T5 fills slot 5 at offsets 58 and 74, the last value
                                            // and delay slots in the image.
                                            allConfigData[58] = tempLimit[0];
                                            allConfigData[59] = tempLimit[1];
                                            allConfigData[74] = tempDelay[0];
                                            allConfigData[75] = tempDelay[1];

                                            allConfigData[56] = tempLimit_2[0];
                                            allConfigData[57] = tempLimit_2[1];
                                            allConfigData[72] = tempDelay_2[0];
                                            allConfigData[73] = tempDelay_2[1];


                                            allConfigData[54] = tempLimit_3[0];
                                            allConfigData[55] = tempLimit_3[1];
                                            allConfigData[70] = tempDelay_3[0];
                                            allConfigData[71] = tempDelay_3[1];

                                            allConfigData[52] = tempLimit_4[0];
                                            allConfigData[53] = tempLimit_4[1];
                                            allConfigData[68] = tempDelay_4[0];
                                            allConfigData[69] = tempDelay_4[1];

                                            allConfigData[50] = tempLimit_5[0];
                                            allConfigData[51] = tempLimit_5[1];
                                            allConfigData[66] = tempDelay_5[0];
                                            allConfigData[67] = tempDelay_5[1];

                                            allConfigData[48] = tempLimit_6[0];
                                            allConfigData[49] = tempLimit_6[1];
                                            allConfigData[64] = tempDelay_6[0];
                                            allConfigData[65] = tempDelay_6[1];
                                            result = true;
                                        } else {
                                            Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T0！", Toast.LENGTH_SHORT).show();
                                            result = false;
                                        }
                                    } else {
                                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T1！", Toast.LENGTH_SHORT).show();
                                        result = false;
                                    }
                                } else {
                                    Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T2！", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T3！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T4！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T5！", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        } else {
            // With no limits both masks are cleared and all six slots get the 400.0 limit with
            // zero delay; this branch always returns true.
            allConfigData[28] = 0x00;//限制名称
            allConfigData[29] = 0x00;//限制类型

            configTempLimit = ConfigAlarmLimitUtil.getByteAlarmLimit(400.0);
            result = true;
            allConfigData[58] = configTempLimit[0];
            allConfigData[59] = configTempLimit[1];
            allConfigData[74] = 0;
            allConfigData[75] = 0;

            allConfigData[56] = configTempLimit[0];
            allConfigData[57] = configTempLimit[1];
            allConfigData[72] = 0;
            allConfigData[73] = 0;

            allConfigData[54] = configTempLimit[0];
            allConfigData[55] = configTempLimit[1];
            allConfigData[70] = 0;
            allConfigData[71] = 0;

            allConfigData[52] = configTempLimit[0];
            allConfigData[53] = configTempLimit[1];
            allConfigData[68] = 0;
            allConfigData[69] = 0;

            allConfigData[50] = configTempLimit[0];
            allConfigData[51] = configTempLimit[1];
            allConfigData[66] = 0;
            allConfigData[67] = 0;
            allConfigData[48] = configTempLimit[0];
            allConfigData[49] = configTempLimit[1];
            allConfigData[64] = 0;
            allConfigData[65] = 0;
        }
        return result;
    }

    /**
     * Opens the system NFC settings screen; the result arrives in onActivityResult under
     * REQUESTCODE.
     */
    private void toNFC() {
        Intent intent = new Intent("android.settings.NFC_SETTINGS");
        startActivityForResult(intent, REQUESTCODE);
    }

    /**
     * Asks before leaving for settings; cancel just closes the dialog, and NFC stays off.
     */
    private void toNFCConfirm() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_tip);
        builder.setMessage(R.string.nfc_start_tips);

        builder.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                toNFC();
            }
        });

        builder.setNegativeButton(R.string.cancel, null);

        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Success is judged only by whether the adapter is enabled on return; any other request
        // code also shows the error toast.
        if ((REQUESTCODE == requestCode) && (mNfcAdapter != null) && mNfcAdapter.isEnabled()) {
            Toast.makeText(mContext, R.string.nfc_start_success, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, R.string.nfc_start_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the intent extras before initView, which dereferences loggerStopData and nfcAlarmLimit
     * at once; the activity cannot start without them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nfc_config_2s);
        // The logger's current settings, used to seed the fields and for capacity and protocol
        // version.
        loggerStopData = (LoggerStopData) getIntent().getSerializableExtra("loggerStopData");
        // 标准告警数据
        nfcAlarmLimit = (NFCAlarmLimit) getIntent().getSerializableExtra("nfcAlarmLimit");
        // prepareData and the write path index up to offset 79, so the passed array must hold at
        // least 80 bytes.
        allConfigData = getIntent().getByteArrayExtra("configData");
        // Created before initView so the save handler always finds it.
        waitDialog = new ProgressDialog(this);
        waitDialog.setMessage(getString(R.string.dialog_is_setting));

        // Starts with the tag the calling screen already holds; a tag found later through
        // discovery replaces it.
        mTag = NFCActivity.getTag();
        initView();
        // From API 31 a PendingIntent must declare mutability; FLAG_MUTABLE lets the system add
        // the tag extras to the delivered intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);

        } else {
            mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        }
    }

    /**
     * Stores the delivered tag intent so the onResume that follows passes it to processIntent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Waits on the UI thread for any running writer thread, so a write is not cut off while the
     * screen goes to the background.
     */
    @Override
    public void onPause() {
        // wait for thread finishing
        if (mThread != null) {
            try {
                mThread.join();
            } catch (InterruptedException ignored) {
            }
        }

        super.onPause();
        // Foreground dispatch is released after the join; the exceptions these calls may raise are
        // ignored.
        if (mNfcAdapter != null) {
            try {
                mNfcAdapter.disableForegroundDispatch(this);
            } catch (IllegalStateException | UnsupportedOperationException ignore) {
            }
        }
    }

    /**
     * Claims all tag intents while visible, prompts when NFC is off, and then processes the
     * current intent.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Looked up on every resume; null means the device has no NFC, and only a toast follows.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (mNfcAdapter != null) {
            // Null filters and tech lists send every discovered tag to this activity through
            // mPendingIntent.
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
            //判断NFC是否开启
            if (!mNfcAdapter.isEnabled()) {
                //启动NFC
                toNFCConfirm();
            }
        } else {
            Toast.makeText(getApplication(), R.string.nfc_notsupport, Toast.LENGTH_LONG).show();
        }

        // After a tag has been handled the intent is null, so processIntent returns at once.
        Intent intent = getIntent();
        processIntent(intent);
    }

    /**
     * Runs when TagDiscovery finishes; an error leaves mTag and the save button as they were.
     */
    @Override
    public void onTagDiscoveryCompleted(NfcTag tag,
                                        TagDiscoveryResult.ProductType productType,
                                        NfcException e) {
        if (e != null) {
            return;
        }
        mTag = tag;

        // The save button is shown only while a tag is known, and the same button is hidden when
        // saving finds no tag.
        if (mTag == null) {
            fb_save.setEnabled(false);
            fb_save.setVisibility(View.INVISIBLE);
            Toast.makeText(mContext, R.string.tag_not_in_the_field, Toast.LENGTH_SHORT).show();
        } else {
            fb_save.setEnabled(true);
            fb_save.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lets outside code take over incoming intents; newNfcIntent receives the intent instead of
     * tag discovery.
     */
    public static interface NfcIntentHook {

        public void newNfcIntent(Intent intent);
    }

    /**
     * Static, so a hook once set applies to every instance until it is replaced.
     */
    private static NFCConfigActivity.NfcIntentHook mNfcIntentHook;

    /**
     * Routes an intent either to the hook or, when it carries a tag, to TagDiscovery, whose result
     * comes back through onTagDiscoveryCompleted.
     */
    public void processIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        // With a hook set, no tag discovery happens here and the intent is kept.
        if (mNfcIntentHook != null) {
            mNfcIntentHook.newNfcIntent(intent);
        } else {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            if (tag != null) {
                TagDiscovery discovery = new TagDiscovery(this);
                discovery.execute(tag);
                // Clears the handled intent so the next onResume does not start discovery on the
                // same tag again.
                setIntent(null);
            }
        }
    }

    /**
     * Replaces the static hook for all instances; passing null restores tag discovery in
     * processIntent.
     */
    public static void setNfcIntentHook(NFCConfigActivity.NfcIntentHook hook) {
        mNfcIntentHook = hook;
    }

    /**
     * Result of presenting a password, mapped to toasts or to the next step in onPostExecute.
     */
    public enum AsyncTaskStatus {
        COMMAND_FAILED,
        PRESENT_PWD_FAILED,
        TAG_NOT_IN_THE_FIELD,
        COMMAND_SUCCESSFUL
    }

    /**
     * Presents the tag password off the main thread and then, in onPostExecute on the main thread,
     * either continues the save through myHandler or ends it with a toast.
     */
    public class MyAsyncTask extends AsyncTask<Void, Void, AsyncTaskStatus> {

        /**
         * Assumes mTag implements PasswordNfcTag; the cast sits inside the try but only
         * NfcException is caught.
         */
        private AsyncTaskStatus presentCurrentPassword() {
            try {
                final byte[] currentPwd = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
                PasswordNfcTag nfcTag = (PasswordNfcTag) mTag;
                // Presents the fixed eight-byte value with argument 1, the same first argument
                // getProtectionStatus was called with.
                nfcTag.presentPassword(1, currentPwd);

                return AsyncTaskStatus.COMMAND_SUCCESSFUL;
            } catch (NfcException e) {
                e.printStackTrace();
                // IMPLEMENTED_IN_NDA_VERSION and unknown errors both become COMMAND_FAILED; only
                // TAG_NOT_IN_THE_FIELD is reported apart.
                switch (e.getError()) {
                    case IMPLEMENTED_IN_NDA_VERSION:
                        return AsyncTaskStatus.COMMAND_FAILED;
                    case TAG_NOT_IN_THE_FIELD:
                        return AsyncTaskStatus.TAG_NOT_IN_THE_FIELD;
                    default:
                        e.printStackTrace();
                        return AsyncTaskStatus.COMMAND_FAILED;
                }
            }
        }

        /**
         * The whole background step is the single password attempt; no retry is made.
         */
        @Override
        public AsyncTaskStatus doInBackground(Void... params) {
            return presentCurrentPassword();
        }

        /**
         * Success continues through SHOW_PASSWORD_SUCCESS, which myHandler handles like
         * WRITABLE_TAG; every other outcome dismisses the dialog and ends the save with a toast.
         */
        @Override
        public void onPostExecute(AsyncTaskStatus status) {
            // Each failure path dismisses the progress dialog itself, since no handler message
            // follows to do it.
            switch (status) {
                case COMMAND_SUCCESSFUL:
                    myHandler.sendEmptyMessage(SHOW_PASSWORD_SUCCESS);
                    break;
                case TAG_NOT_IN_THE_FIELD:
                    NFCConfigActivity2S.this.showToast(R.string.tag_not_in_the_field, new Object[0]);
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    break;
                case PRESENT_PWD_FAILED:
                    NFCConfigActivity2S.this.showToast(R.string.toast_nfc_pwd_error, new Object[0]);
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    break;
                case COMMAND_FAILED:
                    NFCConfigActivity2S.this.showToast(R.string.Command_failed, new Object[0]);
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }

            }
        }
    }
}
