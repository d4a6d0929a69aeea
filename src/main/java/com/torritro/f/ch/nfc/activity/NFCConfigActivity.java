/*
 * Edits the settings of a logger over NFC and writes them back to the tag. The screen is filled
 * from a LoggerStopData, an NFCAlarmLimit and the raw configData bytes in the launching intent.
 * Pickers only change displayed text; on save, prepareData turns that text back into bytes at
 * fixed offsets of allConfigData, whose index equals the tag address. A background thread checks
 * password protection. The main-thread Handler then either presents a password through MyAsyncTask
 * or starts ContentView, which writes the data, reads it back, compares it and sets the stop byte.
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
import android.os.Parcelable;
import android.provider.Settings;
import android.text.Editable;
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
import com.torritro.f.ch.bleLogger.main.model.NFCAlarmLimit;
import com.torritro.f.ch.bleLogger.utils.ConfigAlarmLimitTypeUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigAlarmLimitUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigDateUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigIntervalUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigLimitAlarmDelayUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigStartDelayUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigTimeZoneUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigUnitUtil;
import com.torritro.f.ch.bleLogger.utils.NfcDataTypeUtil;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.nfc.util.TagDiscovery;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ByteUtils;
import com.afollestad.materialdialogs.DialogAction;
import unnamed.NfcException;
import unnamed.NfcTag;
import unnamed.PasswordNfcTag;
import unnamed.ProtectionNfcTag;
import unnamed.TagDiscoveryResult;

/**
 * Implements the TagDiscovery listener so that a tag tapped while this screen is in front can
 * replace mTag through onTagDiscoveryCompleted.
 */
public class NFCConfigActivity extends BaseActivity implements TagDiscovery.onTagDiscoveryCompletedListener {
	private static final String TAG = NFCConfigActivity.class.getSimpleName();
	private NavigationBar mNav;
	/**
	 * Static, so a hook installed through setNfcIntentHook applies to every instance and outlives
	 * any one activity. While it is set, processIntent hands each intent to it and skips tag
	 * discovery entirely.
	 */
	private static NfcIntentHook mNfcIntentHook = null;
	private ProgressDialog waitDialog;
	private PendingIntent mPendingIntent;
	private NfcAdapter mNfcAdapter;
	/**
	 * Request code passed to startActivityForResult by toNFC; onActivityResult compares against it
	 * to tell the NFC settings round trip from any other result.
	 */
	private static int REQUESTCODE = 1;
	/**
	 * The codes 200 to 202 steer the protection check and the password step. They are kept apart
	 * from the codes 0, 1 and 2, which report the write outcome through the same myHandler.
	 */
	public static final int WRITABLE_TAG = 200;
	public static final int WRITE_TAG_PROTECTED = 201;
	public static final int SHOW_PASSWORD_SUCCESS = 202;
	/**
	 * The 64 bytes actually written at CURRENT_CONFIG_ADDR. The handler refills it from
	 * allConfigData indices 16 to 79 just before ContentView starts, so edits made after that copy
	 * are not sent.
	 */
	private byte[] mSetData = new byte[64];
	/**
	 * Mirror of the tag's first 80 bytes, where index n is tag address n. onCreate replaces this
	 * initial array with the intent's configData. prepareData and the save handler patch single
	 * offsets in it, so bytes this screen never touches go back to the tag unchanged.
	 */
	private byte[] allConfigData = new byte[80];
	/**
	 * Tag used for every read and write. It starts as whatever NFCActivity.getTag() returns and is
	 * replaced on each successful discovery. A null value keeps the save button disabled.
	 */
	private NfcTag mTag;
	private LoggerStopData loggerStopData;
	private NFCAlarmLimit nfcAlarmLimit;
	private List<CharSequence> timeZoneList = new ArrayList<>();
	private List<CharSequence> unitList = new ArrayList<>();
	private ArrayList<String> dayList = new ArrayList<>();
	private ArrayList<String> hourList = new ArrayList<>();
	private ArrayList<String> minuteList = new ArrayList<>();
	private ArrayList<String> secondList = new ArrayList<>();
	private ArrayList<CharSequence> ledFlashList = new ArrayList<>();
	private ArrayList<CharSequence> limitNumList = new ArrayList<>();
	private ArrayList<CharSequence> limitTypeList = new ArrayList<>();
	/**
	 * Declared final because the unit watcher clears and refills this same list object rather than
	 * assigning a new one, so every picker built from it later sees the current range.
	 */
	private final ArrayList<String> limitTempData = new ArrayList<>();
	/**
	 * Single digits 0 to 9, given to the double picker as the second column next to limitTempData,
	 * with "." as the separator.
	 */
	private final ArrayList<String> limitData = new ArrayList<>();
	private List<CharSequence> limitAlarmTypeList = new ArrayList<>();
	private List<CharSequence> dataTypeList = new ArrayList<>();
	private LinearLayout ll_logger_config_unit;
	private LinearLayout ll_logger_config_timezone;
	private LinearLayout ll_logger_led_flashing;
	private LinearLayout ll_logger_sampling_interval;
	private LinearLayout ll_logger_config_startDelay;
	private LinearLayout ll_logger_config_dataType;
	private LinearLayout ll_logger_trip_information;
	private LinearLayout ll_logger_config_alarm_num;
	private LinearLayout ll_logger_config_alarm_mul;
	private LinearLayout ll_logger_config_temp_t0;
	private LinearLayout ll_logger_config_temp_t1;
	private LinearLayout ll_logger_config_temp_t2;
	private LinearLayout ll_logger_config_temp_t3;
	private LinearLayout ll_logger_config_temp_t4;
	private LinearLayout ll_logger_config_temp_t5;
	private TextView tv_logger_config_unit;
	private TextView tv_logger_config_timezone;
	private TextView tv_logger_led_flashing;
	private TextView tv_logger_sampling_interval;
	private TextView tv_logger_config_startDelay;
	private TextView tv_logger_trip_information;
	private TextView tv_logger_config_dataType;
	private TextView tv_logger_config_alarm_num;
	private TextView tv_temp_t0, tv_temp_t1, tv_temp_t2, tv_temp_t3, tv_temp_t4, tv_temp_t5;
	private TextView tv_temp_type_t0, tv_temp_type_t1, tv_temp_type_t2, tv_temp_type_t3, tv_temp_type_t4, tv_temp_type_t5;
	private TextView tv_temp_delay_t0, tv_temp_delay_t1, tv_temp_delay_t2, tv_temp_delay_t3, tv_temp_delay_t4, tv_temp_delay_t5;
	private TextView tv_temp_limit_type_t0, tv_temp_limit_type_t1, tv_temp_limit_type_t2, tv_temp_limit_type_t3, tv_temp_limit_type_t4, tv_temp_limit_type_t5;
	private FloatingActionButton fb_save;
	/**
	 * The alarm-limit count as text, "0" to "6". prepareData reads it to decide how many slots to
	 * validate and encode, and the count watcher compares against it so a pick of the same value
	 * does not reset the slot rows.
	 */
	private String selectLimitNum;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nfc_config);
		// All three extras must be present. loggerStopData and nfcAlarmLimit are dereferenced in
		// initView without a null check, and allConfigData is indexed up to 77 in prepareData.
		loggerStopData = (LoggerStopData) getIntent().getSerializableExtra("loggerStopData");
		nfcAlarmLimit = (NFCAlarmLimit) getIntent().getSerializableExtra("nfcAlarmLimit");
		allConfigData = getIntent().getByteArrayExtra("configData");
		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage(getString(R.string.dialog_is_setting));
		// Seeds mTag with the tag already found by the previous screen, so saving can work without
		// a fresh tap. It must be set before initView, because the save handler checks it.
		mTag = NFCActivity.getTag();

		// 初始化控件
		initView();

		// 注册NFC
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			// From Android 12 on, a PendingIntent must state its mutability, and the NFC system
			// fills tag extras into this intent, so it is mutable. SINGLE_TOP makes a tag tap
			// reach this instance through onNewIntent instead of starting a new copy.
			mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass())
					.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
		} else {

			// Before Android 12 no mutability flag is required, so 0 gives default behaviour with
			// the same SINGLE_TOP routing.
			mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass())
					.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		}
	}

	/**
	 * Builds every picker data list once. initView calls it before wiring any listener that hands
	 * these lists to PickerUtils.
	 */
	private void initPickData() {
		timeZoneList = Arrays.asList(getResources().getTextArray(R.array.logger_config_time_zone));
		unitList = Arrays.asList(getResources().getTextArray(R.array.logger_config_temperature_unit));
		limitAlarmTypeList = Arrays.asList(getResources().getTextArray(R.array.logger_config_limit_alarm_type));
		dataTypeList = Arrays.asList(getResources().getTextArray(R.array.nfc_data_type));
		// Eight entries, "00" to "07", used as the day column of the limit-delay picker.
		for (int i = 0; i <= 7; i++) {
			dayList.add("0" + i);
		}
		// Hours "00" to "23", zero-padded to two characters so every entry has the same width as
		// the text parsed back elsewhere.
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
		// Six entries: "00" when i is 0, otherwise i*10, giving "10", "20", "30", "40" and "50".
		for (int i = 0; i < 6; i++) {
			if (i == 0) {
				secondList.add("0" + i);
			} else {
				secondList.add(i * 10 + "");
			}
		}
		// The order here matters: prepareData turns the chosen text back into its position in this
		// list, then maps position 4 to code 6, so inserting or reordering entries changes the
		// byte written.
		ledFlashList.add(getString(R.string.nfc_led_flash_no));
		ledFlashList.add(getString(R.string.nfc_led_flash_10));
		ledFlashList.add(getString(R.string.nfc_led_flash_20));
		ledFlashList.add(getString(R.string.nfc_led_flash_30));
		ledFlashList.add(getString(R.string.nfc_led_flash_60));
		// Seven choices, "0" to "6", matching the six limit slots T0 to T5 plus the choice of
		// none.
		for (int i = 0; i <= 6; i++) {
			limitNumList.add(i + "");
		}
		limitTypeList.add(getString(R.string.nfc_limit_up));
		limitTypeList.add(getString(R.string.nfc_limit_low));
		// Celsius range, -196 to 150 inclusive (347 entries). The unit watcher rebuilds exactly
		// this range whenever the unit text becomes ℃.
		for (int i = -196; i <= 150; i++) {
			limitTempData.add(i + "");
		}
		for (int i = 0; i < 10; i++) {
			limitData.add(i + "");
		}
	}

	/**
	 * Wires every row to its picker and fills the rows from the passed-in models. The order
	 * matters: the unit watcher is registered before the unit text is set a second time, and the
	 * limit rows are filled only after that.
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

		// 初始化数据
		initPickData();

		ll_logger_config_unit = findViewById(R.id.ll_logger_config_unit);
		tv_logger_config_unit = findViewById(R.id.tv_logger_config_unit);
		// Sets the unit once before the watcher exists, so this assignment does not touch the
		// limit texts or the temperature range.
		tv_logger_config_unit.setText(loggerStopData.getUnit());
		ll_logger_config_unit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PickerUtils.onSinglePicker(NFCConfigActivity.this, tv_logger_config_unit, unitList);
			}
		});

		ll_logger_config_timezone = findViewById(R.id.ll_logger_config_timezone);
		tv_logger_config_timezone = findViewById(R.id.tv_logger_config_timezone);
		//默认为当前时区
		String timeZone = ConfigTimeZoneUtil.getCurrentTimeZoneGMT();
		tv_logger_config_timezone.setText(timeZone);
		ll_logger_config_timezone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PickerUtils.onSinglePicker(NFCConfigActivity.this, tv_logger_config_timezone, timeZoneList);
			}
		});

		ll_logger_led_flashing = findViewById(R.id.ll_logger_led_flashing);
		tv_logger_led_flashing = findViewById(R.id.tv_logger_led_flashing);
		int ledFlashing = loggerStopData.getLedFlashing();
		// Maps the stored flash code to its label. Only 0, 1, 2, 3 and 6 have labels; any other
		// code leaves the layout's default text. The 6 pairs with prepareData, which turns list
		// position 4 back into 6.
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
				PickerUtils.onSinglePicker(NFCConfigActivity.this, tv_logger_led_flashing, ledFlashList);
			}
		});

		ll_logger_sampling_interval = findViewById(R.id.ll_logger_sampling_interval);
		tv_logger_sampling_interval = findViewById(R.id.tv_logger_sampling_interval);
		tv_logger_sampling_interval.setText(loggerStopData.getSamplingInterval());
		ll_logger_sampling_interval.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Recovers the current hour and minute from text that holds two digits just before
				// each unit label. For example, with text "02" + hour label + "30" + minute label,
				// hourText is "02"; its leading "0" makes selectHour0 parse only "2", and
				// minuteText "30" gives 30.
				String targetInterval = tv_logger_sampling_interval.getText().toString();
				// Needs the hour label to be present and preceded by two characters. If indexOf
				// returns -1, the start index becomes -3 and substring throws.
				String hourText = targetInterval.substring((targetInterval.indexOf(getString(R.string.logger_hour)) - 2), targetInterval.indexOf(getString(R.string.logger_hour)));
				int selectHour0;
				if (hourText.substring(0, 1).equals("0")) {
					// 0~9
					selectHour0 = Integer.parseInt(hourText.substring(1, 2));
				} else {
					// 10~24
					selectHour0 = Integer.parseInt(hourText.substring(0, 2));
				}
				String minuteText = targetInterval.substring((targetInterval.indexOf(getString(R.string.logger_minute)) - 2), targetInterval.indexOf(getString(R.string.logger_minute)));
				int selectMinute0;
				if (minuteText.substring(0, 1).equals("0")) {
					selectMinute0 = Integer.parseInt(minuteText.substring(1, 2));
				} else {
					selectMinute0 = Integer.parseInt(minuteText.substring(0, 2));
				}

				// Opens the picker at the parsed hour and minute and writes the chosen text back
				// into the row. prepareData later parses that text through ConfigIntervalUtil.
				PickerUtils.onTimePicker(NFCConfigActivity.this, selectHour0, selectMinute0, getString(R.string.logger_hour),
						getString(R.string.logger_minute), new PickerUtils.MyPickClickListener() {
							@Override
							public void onPickClick(String time) {
								tv_logger_sampling_interval.setText(time);
							}
		});
			}
		});

		ll_logger_config_startDelay = findViewById(R.id.ll_logger_config_startDelay);
		tv_logger_config_startDelay = findViewById(R.id.tv_logger_config_startDelay);
		tv_logger_config_startDelay.setText(loggerStopData.getStartDelay());
		ll_logger_config_startDelay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String targetStartDelay = tv_logger_config_startDelay.getText().toString();
				// Same two-digit parsing as the sampling interval, applied to the start delay
				// text; the same precondition holds that each label is preceded by two digits.
				String hourText = targetStartDelay.substring((targetStartDelay.indexOf(getString(R.string.logger_hour)) - 2), targetStartDelay.indexOf(getString(R.string.logger_hour)));
				int selectHour0;
				if (hourText.substring(0, 1).equals("0")) {
					// 0~9
					selectHour0 = Integer.parseInt(hourText.substring(1, 2));
				} else {
					// 10~24
					selectHour0 = Integer.parseInt(hourText.substring(0, 2));
				}
				String minuteText = targetStartDelay.substring((targetStartDelay.indexOf(getString(R.string.logger_minute)) - 2), targetStartDelay.indexOf(getString(R.string.logger_minute)));
				int selectMinute0;
				if (minuteText.substring(0, 1).equals("0")) {
					selectMinute0 = Integer.parseInt(minuteText.substring(1, 2));
				} else {
					selectMinute0 = Integer.parseInt(minuteText.substring(0, 2));
				}

				PickerUtils.onTimePicker(NFCConfigActivity.this, selectHour0, selectMinute0, getString(R.string.logger_hour),
						getString(R.string.logger_minute), new PickerUtils.MyPickClickListener() {
							@Override
							public void onPickClick(String time) {
								tv_logger_config_startDelay.setText(time);
							}
						});
			}
		});

		ll_logger_trip_information = findViewById(R.id.ll_logger_trip_information);
		tv_logger_trip_information = findViewById(R.id.tv_logger_trip_information);
		ll_logger_trip_information.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String truncatedString = tv_logger_trip_information.getText().toString();
				String message = getString(R.string.nfc_dialog_trip_information_content);
				new MaterialDialog.Builder(mContext)
						.title(R.string.nfc_dialog_trip_information_title)
						.content(message)
						.inputType(1)
						.input(truncatedString, truncatedString, new MaterialDialog.InputCallback() {
							@Override
							public void onInput(MaterialDialog dialog, CharSequence input) {
								// Runs when the dialog's input is confirmed. The text is trimmed;
								// emoji are rejected first and then anything whose getTextLength
								// exceeds 64. Only a text passing both checks is shown and the
								// dialog dismissed; on rejection a toast appears and dismiss is
								// not called here.
								String text = input.toString().trim();
								if (ContainsEmojiEditText.containsEmoji(text)) {
									Toast.makeText(mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
								} else {
									// The limit of 64 matches ContentView, which pads the trip
									// text with spaces up to this same getTextLength of 64 before
									// writing USER_DATA_TRIP_INFO_LEN bytes.
									if (SetConfigActivityNew.getTextLength(text) > 64.0) {
										Toast.makeText(mContext, R.string.toast_logger_name_too_long, Toast.LENGTH_SHORT).show();
									} else {
										tv_logger_trip_information.setText(text);
										dialog.dismiss();
									}
								}
							}
						}).positiveText(R.string.done).negativeText(R.string.cancle).onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						dialog.cancel();
					}
				}).cancelable(false).show();
			}
		});

		ll_logger_config_dataType = findViewById(R.id.ll_logger_config_dataType);
		tv_logger_config_dataType = findViewById(R.id.tv_logger_config_dataType);
		ll_logger_config_dataType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PickerUtils.onSinglePicker(NFCConfigActivity.this, tv_logger_config_dataType, dataTypeList);
			}
		});
		// Protocol version 21 is the dividing line in three places: here the rows are hidden,
		// prepareData writes byte 47 only from 21 on, and ContentView writes the trip text only
		// from 21 on. Below 21, neither field is filled.
		if (Integer.parseInt(loggerStopData.getProtocolVersion()) < 21) {
			ll_logger_config_dataType.setVisibility(View.GONE);
			ll_logger_trip_information.setVisibility(View.GONE);
		} else {
			tv_logger_config_dataType.setText(loggerStopData.getDataType());
			tv_logger_trip_information.setText(loggerStopData.getTripInformation());
		}

		// Each limit slot Tn has four views: limit name (up or low), limit value, alarm delay and
		// alarm type. The same pattern repeats for T1 to T5, and prepareData reads all four per
		// active slot.
		ll_logger_config_temp_t0 = findViewById(R.id.ll_logger_config_temp_t0);
		tv_temp_limit_type_t0 = findViewById(R.id.tv_temp_limit_type_t0);
		tv_temp_limit_type_t0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PickerUtils.onSinglePicker(NFCConfigActivity.this, tv_temp_limit_type_t0, limitTypeList);
			}
		});
		tv_temp_t0 = findViewById(R.id.tv_temp_t0);
		tv_temp_t0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current unit text is passed so the picked value carries the same unit symbol
				// that the unit watcher later swaps.
				String str = tv_logger_config_unit.getText().toString();
				PickerUtils.onDoublePicker(NFCConfigActivity.this, tv_temp_t0, limitTempData, limitData, ".", str);
			}
		});
		tv_temp_delay_t0 = findViewById(R.id.tv_temp_delay_t0);
		tv_temp_delay_t0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Delay is picked as day, hour and minute from dayList, hourList and minuteList.
				// ConfigLimitAlarmDelayUtil later parses the resulting text using the same labels.
				PickerUtils.onTriplePickerNFC(NFCConfigActivity.this, tv_temp_delay_t0, dayList, hourList, minuteList,
						getString(R.string.logger_day), getString(R.string.logger_hour), getString(R.string.logger_minute));
			}
		});
		tv_temp_type_t0 = findViewById(R.id.tv_temp_type_t0);
		tv_temp_type_t0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PickerUtils.onSinglePicker(NFCConfigActivity.this, tv_temp_type_t0, limitAlarmTypeList);
			}
		});

		ll_logger_config_temp_t1 = findViewById(R.id.ll_logger_config_temp_t1);
		tv_temp_limit_type_t1 = findViewById(R.id.tv_temp_limit_type_t1);
		tv_temp_limit_type_t1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PickerUtils.onSinglePicker(NFCConfigActivity.this, tv_temp_limit_type_t1, limitTypeList);
			}
		});
		tv_temp_t1 = findViewById(R.id.tv_temp_t1);
		tv_temp_t1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String str = tv_logger_config_unit.getText().toString();
				PickerUtils.onDoublePicker(NFCConfigActivity.this, tv_temp_t1, limitTempData, limitData, ".", str);
			}
		});
		tv_temp_delay_t1 = findViewById(R.id.tv_temp_delay_t1);
		tv_temp_delay_t1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PickerUtils.onTriplePickerNFC(NFCConfigActivity.this, tv_temp_delay_t1, dayList, hourList, minuteList,
						getString(R.string.logger_day), getString(R.string.logger_hour), getString(R.string.logger_minute));
			}
		});
		tv_temp_type_t1 = findViewById(R.id.tv_temp_type_t1);
		tv_temp_type_t1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PickerUtils.onSinglePicker(NFCConfigActivity.this, tv_temp_type_t1, limitAlarmTypeList);
			}
		});

		ll_logger_config_temp_t2 = findViewById(R.id.ll_logger_config_temp_t2);
		tv_temp_limit_type_t2 = findViewById(R.id.tv_temp_limit_type_t2);
		tv_temp_limit_type_t2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PickerUtils.onSinglePicker(NFCConfigActivity.this, tv_temp_limit_type_t2, limitTypeList);
			}
		});
		tv_temp_t2 = findViewById(R.id.tv_temp_t2);
		tv_temp_t2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String str = tv_logger_config_unit.getText().toString();
				PickerUtils.onDoublePicker(NFCConfigActivity.this, tv_temp_t2, limitTempData, limitData, ".", str);
			}
		});
		tv_temp_delay_t2 = findViewById(R.id.tv_temp_delay_t2);
		tv_temp_delay_t2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PickerUtils.onTriplePickerNFC(NFCConfigActivity.this, tv_temp_delay_t2, dayList, hourList, minuteList,
						getString(R.string.logger_day), getString(R.string.logger_hour), getString(R.string.logger_minute));
			}
		});
		tv_temp_type_t2 = findViewById(R.id.tv_temp_type_t2);
		tv_temp_type_t2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PickerUtils.onSinglePicker(NFCConfigActivity.this, tv_temp_type_t2, limitAlarmTypeList);
			}
		});

		ll_logger_config_temp_t3 = findViewById(R.id.ll_logger_config_temp_t3);
		tv_temp_limit_type_t3 = findViewById(R.id.tv_temp_limit_type_t3);
		tv_temp_limit_type_t3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PickerUtils.onSinglePicker(NFCConfigActivity.this, tv_temp_limit_type_t3, limitTypeList);
			}
		});
		tv_temp_t3 = findViewById(R.id.tv_temp_t3);
		tv_temp_t3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String str = tv_logger_config_unit.getText().toString();
				PickerUtils.onDoublePicker(NFCConfigActivity.this, tv_temp_t3, limitTempData, limitData, ".", str);
			}
		});
		tv_temp_delay_t3 = findViewById(R.id.tv_temp_delay_t3);
		tv_temp_delay_t3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PickerUtils.onTriplePickerNFC(NFCConfigActivity.this, tv_temp_delay_t3, dayList, hourList, minuteList,
						getString(R.string.logger_day), getString(R.string.logger_hour), getString(R.string.logger_minute));
			}
		});
		tv_temp_type_t3 = findViewById(R.id.tv_temp_type_t3);
		tv_temp_type_t3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PickerUtils.onSinglePicker(NFCConfigActivity.this, tv_temp_type_t3, limitAlarmTypeList);
			}
		});

		ll_logger_config_temp_t4 = findViewById(R.id.ll_logger_config_temp_t4);
		tv_temp_limit_type_t4 = findViewById(R.id.tv_temp_limit_type_t4);
		tv_temp_limit_type_t4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PickerUtils.onSinglePicker(NFCConfigActivity.this, tv_temp_limit_type_t4, limitTypeList);
			}
		});
		tv_temp_t4 = findViewById(R.id.tv_temp_t4);
		tv_temp_t4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String str = tv_logger_config_unit.getText().toString();
				PickerUtils.onDoublePicker(NFCConfigActivity.this, tv_temp_t4, limitTempData, limitData, ".", str);
			}
		});
		tv_temp_delay_t4 = findViewById(R.id.tv_temp_delay_t4);
		tv_temp_delay_t4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PickerUtils.onTriplePickerNFC(NFCConfigActivity.this, tv_temp_delay_t4, dayList, hourList, minuteList,
						getString(R.string.logger_day), getString(R.string.logger_hour), getString(R.string.logger_minute));
			}
		});
		tv_temp_type_t4 = findViewById(R.id.tv_temp_type_t4);
		tv_temp_type_t4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PickerUtils.onSinglePicker(NFCConfigActivity.this, tv_temp_type_t4, limitAlarmTypeList);
			}
		});

		ll_logger_config_temp_t5 = findViewById(R.id.ll_logger_config_temp_t5);
		tv_temp_limit_type_t5 = findViewById(R.id.tv_temp_limit_type_t5);
		tv_temp_limit_type_t5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PickerUtils.onSinglePicker(NFCConfigActivity.this, tv_temp_limit_type_t5, limitTypeList);
			}
		});
		tv_temp_t5 = findViewById(R.id.tv_temp_t5);
		tv_temp_t5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String str = tv_logger_config_unit.getText().toString();
				PickerUtils.onDoublePicker(NFCConfigActivity.this, tv_temp_t5, limitTempData, limitData, ".", str);
			}
		});
		tv_temp_delay_t5 = findViewById(R.id.tv_temp_delay_t5);
		tv_temp_delay_t5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PickerUtils.onTriplePickerNFC(NFCConfigActivity.this, tv_temp_delay_t5, dayList, hourList, minuteList,
						getString(R.string.logger_day), getString(R.string.logger_hour), getString(R.string.logger_minute));
			}
		});
		tv_temp_type_t5 = findViewById(R.id.tv_temp_type_t5);
		tv_temp_type_t5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PickerUtils.onSinglePicker(NFCConfigActivity.this, tv_temp_type_t5, limitAlarmTypeList);
			}
		});

		// When the unit changes, swaps the unit symbol inside each of the six limit texts and
		// rebuilds limitTempData for the new unit. Only the symbol in the text changes; the number
		// shown stays as it was.
		tv_logger_config_unit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str = s.toString();
				//T0
				String t0Text = tv_temp_t0.getText().toString();
				// A text that already holds the new unit is left as is. Otherwise ℃ is replaced
				// when present, else ℉. For example, "-20.5℃" becomes "-20.5℉" when the unit turns
				// to ℉.
				if (!t0Text.contains(str)) {
					if (t0Text.contains("\u2103")) {
						t0Text = t0Text.replace("\u2103", str);
					} else {
						t0Text = t0Text.replace("\u2109", str);
					}
				}
				tv_temp_t0.setText(t0Text);
				//T1
				String t1Text = tv_temp_t1.getText().toString();
				if (!t1Text.contains(str)) {
					if (t1Text.contains("\u2103")) {
						t1Text = t1Text.replace("\u2103", str);
					} else {
						t1Text = t1Text.replace("\u2109", str);
					}
				}
				tv_temp_t1.setText(t1Text);
				//T2
				String t2Text = tv_temp_t2.getText().toString();
				if (!t2Text.contains(str)) {
					if (t2Text.contains("\u2103")) {
						t2Text = t2Text.replace("\u2103", str);
					} else {
						t2Text = t2Text.replace("\u2109", str);
					}
				}
				tv_temp_t2.setText(t2Text);
				//T3
				String t3Text = tv_temp_t3.getText().toString();
				if (!t3Text.contains(str)) {
					if (t3Text.contains("\u2103")) {
						t3Text = t3Text.replace("\u2103", str);
					} else {
						t3Text = t3Text.replace("\u2109", str);
					}
				}
				tv_temp_t3.setText(t3Text);
				//T4
				String t4Text = tv_temp_t4.getText().toString();
				if (!t4Text.contains(str)) {
					if (t4Text.contains("\u2103")) {
						t4Text = t4Text.replace("\u2103", str);
					} else {
						t4Text = t4Text.replace("\u2109", str);
					}
				}
				tv_temp_t4.setText(t4Text);
				//T5
				String t5Text = tv_temp_t5.getText().toString();
				if (!t5Text.contains(str)) {
					if (t5Text.contains("\u2103")) {
						t5Text = t5Text.replace("\u2103", str);
					} else {
						t5Text = t5Text.replace("\u2109", str);
					}
				}
				tv_temp_t5.setText(t5Text);
				// ℃ gives -196 to 150. Any other unit text gives -321 to 302 inclusive (624
				// entries). The list is cleared first, so repeated changes never stack ranges.
				if (str.equals("\u2103")) {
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

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Setting the unit again after the watcher is attached makes it run once, so limitTempData
		// matches the stored unit before any picker opens. The limit texts are still their layout
		// defaults at this point, because they are filled from nfcAlarmLimit further down.
		tv_logger_config_unit.setText(loggerStopData.getUnit());

		ll_logger_config_alarm_num = findViewById(R.id.ll_logger_config_alarm_num);
		tv_logger_config_alarm_num = findViewById(R.id.tv_logger_config_alarm_num);
		// The stored slot count. It seeds both the displayed count and selectLimitNum, so the
		// first genuine change of the count is what triggers the watcher's reset of the rows.
		int limitNum = nfcAlarmLimit.getLimitNum();
		selectLimitNum = limitNum + "";
		tv_logger_config_alarm_num.setText(selectLimitNum);
		tv_logger_config_alarm_num.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				// Ignores a pick equal to the current count, so re-picking the same number keeps
				// the rows as they are.
				if (!str.equals(selectLimitNum)) {
					selectLimitNum = str;
					ll_logger_config_alarm_mul.setVisibility(View.VISIBLE);
					ll_logger_config_temp_t5.setVisibility(View.GONE);
					ll_logger_config_temp_t4.setVisibility(View.GONE);
					ll_logger_config_temp_t3.setVisibility(View.GONE);
					ll_logger_config_temp_t2.setVisibility(View.GONE);
					ll_logger_config_temp_t1.setVisibility(View.GONE);
					ll_logger_config_temp_t0.setVisibility(View.GONE);
					// Hides every slot row and then relies on case fall-through to reveal the
					// lowest n. For example, picking "3" enters at case 3 and shows T2, T1 and T0.
					// Picking "0" hides the whole limit group instead.
					switch (Integer.parseInt(selectLimitNum)) {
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
						default:
					}
				}
			}
		});
		// Assigned after the count watcher is attached; the watcher only runs on a later pick, by
		// which time this field is set.
		ll_logger_config_alarm_mul = findViewById(R.id.ll_logger_config_alarm_mul);
		if (limitNum > 0) {
			ll_logger_config_alarm_mul.setVisibility(View.VISIBLE);
			ll_logger_config_temp_t5.setVisibility(View.GONE);
			ll_logger_config_temp_t4.setVisibility(View.GONE);
			ll_logger_config_temp_t3.setVisibility(View.GONE);
			ll_logger_config_temp_t2.setVisibility(View.GONE);
			ll_logger_config_temp_t1.setVisibility(View.GONE);
			ll_logger_config_temp_t0.setVisibility(View.GONE);
			// Same fall-through as the watcher, but also fills each shown slot from nfcAlarmLimit.
			// For example, a count of 2 fills T1 and then T0, leaving T2 to T5 hidden with their
			// layout defaults.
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
				default:
			}
		} else {
			ll_logger_config_alarm_mul.setVisibility(View.GONE);
		}
		ll_logger_config_alarm_num.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PickerUtils.onSinglePicker(NFCConfigActivity.this, tv_logger_config_alarm_num, limitNumList);
			}
		});

		fb_save = findViewById(R.id.fb_save);
		// Saving is a chain: prepareData validates and encodes the limits, the time-zone bytes are
		// patched in, and then the protection check runs on a background thread. Nothing is sent
		// if validation fails.
		fb_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (prepareData()) {
					// 时区准备
					byte[] zoneBytes = ConfigDateUtil.setNfcTime(tv_logger_config_timezone.getText().toString());
					allConfigData[39] = zoneBytes[0];
					allConfigData[40] = zoneBytes[1];
					allConfigData[42] = zoneBytes[3];
					allConfigData[43] = zoneBytes[4];
					allConfigData[44] = zoneBytes[5];
					allConfigData[45] = zoneBytes[6];

					// With no tag there is nothing to write to: the button is hidden and disabled
					// until onTagDiscoveryCompleted supplies a tag and turns it back on.
					if (mTag == null) {
						fb_save.setEnabled(false);
						fb_save.setVisibility(View.INVISIBLE);
						Toast.makeText(mContext, R.string.tag_not_in_the_field, Toast.LENGTH_SHORT).show();
						if (waitDialog != null && waitDialog.isShowing()) {
							waitDialog.dismiss();
						}
					} else {
						waitDialog.setMessage(getString(R.string.dialog_is_setting));
						waitDialog.show();
						fb_save.setEnabled(true);
						fb_save.setVisibility(View.VISIBLE);
						// The wait dialog stays up until myHandler receives the first message,
						// which handleMessage dismisses before acting on it.
						isWriteProtection();
					}
				}
			}
		});

	}

	/**
	 * Reads the tag's protection state off the main thread, then posts WRITE_TAG_PROTECTED or
	 * WRITABLE_TAG to myHandler, which picks the password path or the direct write.
	 */
	private void isWriteProtection() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The cast throws ClassCastException if mTag is not a ProtectionNfcTag. The
				// NfcException catch below does not cover that.
				ProtectionNfcTag mProtectedTag = (ProtectionNfcTag) mTag;
				try {
					// Queried with argument 1, the same argument presentCurrentPassword passes to
					// presentPassword. Any state other than
					// readable-and-write-protected-by-password counts as writable.
					TagDiscoveryResult.ProtectionStatus myProtStatus = mProtectedTag.getProtectionStatus(1);

					if (myProtStatus == TagDiscoveryResult.ProtectionStatus.READABLE_AND_WRITE_PROTECTED_BY_PWD) {
						myHandler.sendEmptyMessage(WRITE_TAG_PROTECTED);
					} else {
						myHandler.sendEmptyMessage(WRITABLE_TAG);
					}
				} catch (NfcException e) {
					// A tag that has left the field gets its own message, every other error code a
					// generic read error; the wait dialog is dismissed either way.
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
	 * Encodes the displayed settings into allConfigData and returns false if limit validation
	 * fails. The fields before the limit section are written even when it then returns false; the
	 * next save recomputes them.
	 */
	private boolean prepareData() {
		boolean isContinue = true;
		// start delay
		String startDelay = tv_logger_config_startDelay.getText().toString();
		int startDelayInt = ConfigStartDelayUtil.getIntStartDelayNFC(mContext, startDelay);
		byte[] startDelayBytes = ConfigStartDelayUtil.getByteStartDelay(startDelayInt);
		// The start delay takes indices 16 and 17, and the sampling interval 18 and 19. Each is
		// parsed from its display text and split into two bytes by its util class.
		allConfigData[16] = startDelayBytes[0];
		allConfigData[17] = startDelayBytes[1];
		// sampling interval
		String sampleInterval = tv_logger_sampling_interval.getText().toString();
		int intervalInt = ConfigIntervalUtil.getIntIntervalNFC(mContext, sampleInterval);
		byte[] intervalBytes = ConfigIntervalUtil.getByteInterval(intervalInt);
		allConfigData[18] = intervalBytes[0];
		allConfigData[19] = intervalBytes[1];
		// data type
		if (Integer.parseInt(loggerStopData.getProtocolVersion()) >= 21) {
			String dataType = tv_logger_config_dataType.getText().toString();
			int dataTypeInt = NfcDataTypeUtil.getIntDataType(mContext, dataType);
			// Data type goes to index 47 only for protocol 21 and above; older loggers keep the
			// byte from configData.
			allConfigData[47] = (byte) dataTypeInt;
		}
		// unit
		String unitStr = tv_logger_config_unit.getText().toString();
		int unitInt = ConfigUnitUtil.getIntUnit(unitStr);
		allConfigData[35] = (byte) unitInt;
		// Index 36 is the address ContentView reads as startFlag before writing. The 0x05 stored
		// here is below the threshold of 7 that check rejects.
		allConfigData[36] = 0x05;
		// time zone: time zone and time zone end
		String timezone = tv_logger_config_timezone.getText().toString();
		int timezoneInt = ConfigTimeZoneUtil.getIntTimezone(timezone);
		int timezoneEnd = ConfigTimeZoneUtil.getIntTimezoneEnd(timezone);
		// Time-zone value and zone end occupy indices 76 and 77, the last bytes written before
		// index 79.
		allConfigData[76] = (byte) timezoneInt;
		allConfigData[77] = (byte) timezoneEnd;
		// led flash
		String ledFlash = tv_logger_led_flashing.getText().toString();
		int ledIndex = 0;
		// Finds the chosen label's position in ledFlashList. If no label matches, ledIndex stays 0
		// and the first entry's code is written.
		for (int i = 0; i < ledFlashList.size(); i++) {
			if (ledFlash.equals(ledFlashList.get(i))) {
				ledIndex = i;
				break;
			}
		}
		// List positions 0 to 3 are written as is, but position 4 becomes code 6, matching the
		// initView switch. For example, choosing the fifth label writes 6, which reads back as
		// nfc_led_flash_60.
		if (ledIndex == 4) {
			ledIndex = 6;
		}
		allConfigData[31] = (byte) ledIndex;
		// 报警限值
		if (selectLimitNum.equals("0")) {
			allConfigData[28] = 0x00;
			allConfigData[29] = 0x00;
			byte[] tempLimitBytes = ConfigAlarmLimitUtil.getByteAlarmLimit(400.0);
			allConfigData[58] = tempLimitBytes[0];
			allConfigData[59] = tempLimitBytes[1];
			allConfigData[74] = 0x00;
			allConfigData[75] = 0x00;
			allConfigData[56] = tempLimitBytes[0];
			allConfigData[57] = tempLimitBytes[1];
			allConfigData[72] = 0x00;
			allConfigData[73] = 0x00;
			allConfigData[54] = tempLimitBytes[0];
			allConfigData[55] = tempLimitBytes[1];
			allConfigData[70] = 0x00;
			allConfigData[71] = 0x00;
			allConfigData[52] = tempLimitBytes[0];
			allConfigData[53] = tempLimitBytes[1];
			allConfigData[68] = 0x00;
			allConfigData[69] = 0x00;
			allConfigData[50] = tempLimitBytes[0];
			allConfigData[51] = tempLimitBytes[1];
			allConfigData[66] = 0x00;
			allConfigData[67] = 0x00;
			allConfigData[48] = tempLimitBytes[0];
			allConfigData[49] = tempLimitBytes[1];
			allConfigData[64] = 0x00;
			allConfigData[65] = 0x00;
		} else {
			// For n limits, slots T(n-1) down to T0 are read, checked and encoded, and the
			// remaining slots get the same 400.0 and zero-delay fill as the no-limit case. Any
			// failed check breaks out of the switch before anything in this section is written.
			switch (Integer.parseInt(selectLimitNum)) {
				case 1:
					String t0Limit = tv_temp_t0.getText().toString();
					// A value still containing "--" has never been picked, so the save stops with
					// a prompt naming the slot.
					if (t0Limit.contains("--")) {
						Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T0！", Toast.LENGTH_SHORT).show();
						isContinue = false;
						break;
					}
					String t0LimitName = tv_temp_limit_type_t0.getText().toString();
					int t0LimitNameInt = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, t0LimitName);
					String t0LimitType = tv_temp_type_t0.getText().toString();
					int t0LimitTypeInt = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, t0LimitType);
					double t0LimitInt = ConfigAlarmLimitUtil.getDoubleAlarmLimit(t0Limit, unitStr);
					byte[] t0LimitBytes = ConfigAlarmLimitUtil.getByteAlarmLimit(t0LimitInt);
					String t0Delay = tv_temp_delay_t0.getText().toString();
					int t0DelayInt = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, t0Delay);
					byte[] t0DelayBytes = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(t0DelayInt);
					// With one limit, T0's name and type go straight into bytes 28 and 29. With
					// more limits these become bit sums, one bit per slot.
					allConfigData[28] = ByteUtils.toByte(t0LimitNameInt);
					allConfigData[29] = ByteUtils.toByte(t0LimitTypeInt);
					byte[] disableLimitBytes = ConfigAlarmLimitUtil.getByteAlarmLimit(400.0);
					allConfigData[58] = disableLimitBytes[0];
					allConfigData[59] = disableLimitBytes[1];
					allConfigData[74] = 0x00;
					allConfigData[75] = 0x00;
					allConfigData[56] = disableLimitBytes[0];
					allConfigData[57] = disableLimitBytes[1];
					allConfigData[72] = 0x00;
					allConfigData[73] = 0x00;
					allConfigData[54] = disableLimitBytes[0];
					allConfigData[55] = disableLimitBytes[1];
					allConfigData[70] = 0x00;
					allConfigData[71] = 0x00;
					allConfigData[52] = disableLimitBytes[0];
					allConfigData[53] = disableLimitBytes[1];
					allConfigData[68] = 0x00;
					allConfigData[69] = 0x00;
					allConfigData[50] = disableLimitBytes[0];
					allConfigData[51] = disableLimitBytes[1];
					allConfigData[66] = 0x00;
					allConfigData[67] = 0x00;
					allConfigData[48] = t0LimitBytes[0];
					allConfigData[49] = t0LimitBytes[1];
					allConfigData[64] = t0DelayBytes[0];
					allConfigData[65] = t0DelayBytes[1];
					break;
				case 2:
					String t1Limit = tv_temp_t1.getText().toString();
					if (t1Limit.contains("--")) {
						Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T1！", Toast.LENGTH_SHORT).show();
						isContinue = false;
						break;
					}
					String t1LimitName = tv_temp_limit_type_t1.getText().toString();
					int t1LimitNameInt = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, t1LimitName);
					String t1LimitType = tv_temp_type_t1.getText().toString();
					int t1LimitTypeInt = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, t1LimitType);
					double t1LimitInt = ConfigAlarmLimitUtil.getDoubleAlarmLimit(t1Limit, unitStr);
					byte[] t1LimitBytes = ConfigAlarmLimitUtil.getByteAlarmLimit(t1LimitInt);
					String t1Delay = tv_temp_delay_t1.getText().toString();
					int t1DelayInt = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, t1Delay);
					byte[] t1DelayBytes = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(t1DelayInt);

					String t0Limit1 = tv_temp_t0.getText().toString();
					if (t0Limit1.contains("--")) {
						Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T0！", Toast.LENGTH_SHORT).show();
						isContinue = false;
						break;
					}
					String t0LimitName1 = tv_temp_limit_type_t0.getText().toString();
					int t0LimitNameInt1 = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, t0LimitName1);
					String t0LimitType1 = tv_temp_type_t0.getText().toString();
					int t0LimitTypeInt1 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, t0LimitType1);
					double t0LimitInt1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(t0Limit1, unitStr);
					// Each limit must be strictly below the next one; equal values are rejected
					// too. The checks run from the highest slot down, so the first failing pair
					// reported is the highest one.
					if (t0LimitInt1 >= t1LimitInt) {
						Toast.makeText(mContext, "T0" + getString(R.string.nfc_limit_must_smaller) + "T1！", Toast.LENGTH_SHORT).show();
						isContinue = false;
						break;
					}
					byte[] t0LimitBytes1 = ConfigAlarmLimitUtil.getByteAlarmLimit(t0LimitInt1);
					String t0Delay1 = tv_temp_delay_t0.getText().toString();
					int t0DelayInt1 = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, t0Delay1);
					byte[] t0DelayBytes1 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(t0DelayInt1);
					// Packs one value per slot at weight 2^n. For example, if T0's name value is 1
					// and T1's is 0, byte 28 is 1 + 0*2 = 1; if they are 0 and 1, it is 2. Byte 29
					// packs the alarm types the same way.
					allConfigData[28] = ByteUtils.toByte(t0LimitNameInt1 + t1LimitNameInt * 2);
					allConfigData[29] = ByteUtils.toByte(t0LimitTypeInt1 + t1LimitTypeInt * 2);
					byte[] disableLimitBytes1 = ConfigAlarmLimitUtil.getByteAlarmLimit(400.0);
					allConfigData[58] = disableLimitBytes1[0];
					allConfigData[59] = disableLimitBytes1[1];
					allConfigData[74] = 0x00;
					allConfigData[75] = 0x00;
					allConfigData[56] = disableLimitBytes1[0];
					allConfigData[57] = disableLimitBytes1[1];
					allConfigData[72] = 0x00;
					allConfigData[73] = 0x00;
					allConfigData[54] = disableLimitBytes1[0];
					allConfigData[55] = disableLimitBytes1[1];
					allConfigData[70] = 0x00;
					allConfigData[71] = 0x00;
					allConfigData[52] = disableLimitBytes1[0];
					allConfigData[53] = disableLimitBytes1[1];
					allConfigData[68] = 0x00;
					allConfigData[69] = 0x00;
					// T1 goes to indices 50 and 51 with its delay at 66 and 67, and T0 to 48, 49,
					// 64 and 65, following the 48+2n and 64+2n layout.
					allConfigData[50] = t1LimitBytes[0];
					allConfigData[51] = t1LimitBytes[1];
					allConfigData[66] = t1DelayBytes[0];
					allConfigData[67] = t1DelayBytes[1];
					allConfigData[48] = t0LimitBytes1[0];
					allConfigData[49] = t0LimitBytes1[1];
					allConfigData[64] = t0DelayBytes1[0];
					allConfigData[65] = t0DelayBytes1[1];
					break;
				case 3:
					String t2Limit = tv_temp_t2.getText().toString();
					if (t2Limit.contains("--")) {
						Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T2！", Toast.LENGTH_SHORT).show();
						isContinue = false;
						break;
					}
					String t2LimitName = tv_temp_limit_type_t2.getText().toString();
					int t2LimitNameInt = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, t2LimitName);
					String t2LimitType = tv_temp_type_t2.getText().toString();
					int t2LimitTypeInt = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, t2LimitType);
					double t2LimitInt = ConfigAlarmLimitUtil.getDoubleAlarmLimit(t2Limit, unitStr);
					byte[] t2LimitBytes = ConfigAlarmLimitUtil.getByteAlarmLimit(t2LimitInt);
					String t2Delay = tv_temp_delay_t2.getText().toString();
					int t2DelayInt = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, t2Delay);
					byte[] t2DelayBytes = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(t2DelayInt);

					String t1Limit2 = tv_temp_t1.getText().toString();
					if (t1Limit2.contains("--")) {
						Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T1！", Toast.LENGTH_SHORT).show();
						isContinue = false;
						break;
					}
					String t1LimitName2 = tv_temp_limit_type_t1.getText().toString();
					int t1LimitNameInt2 = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, t1LimitName2);
					String t1LimitType2 = tv_temp_type_t1.getText().toString();
					int t1LimitTypeInt2 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, t1LimitType2);
					double t1LimitInt2 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(t1Limit2, unitStr);
					if (t1LimitInt2 >= t2LimitInt) {
						Toast.makeText(mContext, "T1" + getString(R.string.nfc_limit_must_smaller) + "T2！", Toast.LENGTH_SHORT).show();
						isContinue = false;
						break;
					}
					byte[] t1LimitBytes2 = ConfigAlarmLimitUtil.getByteAlarmLimit(t1LimitInt2);
					String t1Delay2 = tv_temp_delay_t1.getText().toString();
					int t1DelayInt2 = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, t1Delay2);
					byte[] t1DelayBytes2 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(t1DelayInt2);

					String t0Limit3 = tv_temp_t0.getText().toString();
					if (t0Limit3.contains("--")) {
						Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T0！", Toast.LENGTH_SHORT).show();
						isContinue = false;
						break;
					}
					String t0LimitName3 = tv_temp_limit_type_t0.getText().toString();
					int t0LimitNameInt3 = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, t0LimitName3);
					String t0LimitType3 = tv_temp_type_t0.getText().toString();
					int t0LimitTypeInt3 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, t0LimitType3);
					double t0LimitInt3 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(t0Limit3, unitStr);
					if (t0LimitInt3 >= t1LimitInt2) {
						Toast.makeText(mContext, "T0" + getString(R.string.nfc_limit_must_smaller) + "T1！", Toast.LENGTH_SHORT).show();
						isContinue = false;
						break;
					}
					byte[] t0LimitBytes3 = ConfigAlarmLimitUtil.getByteAlarmLimit(t0LimitInt3);
					String t0Delay3 = tv_temp_delay_t0.getText().toString();
					int t0DelayInt3 = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, t0Delay3);
					byte[] t0DelayBytes3 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(t0DelayInt3);
					// Weights 1, 2 and 4 for T0 to T2. For example, name values 1, 0 and 1 give 1
					// + 0 + 4 = 5, if each value is 0 or 1.
					allConfigData[28] = ByteUtils.toByte(t0LimitNameInt3 + t1LimitNameInt2 * 2 + t2LimitNameInt * 4);
					allConfigData[29] = ByteUtils.toByte(t0LimitTypeInt3 + t1LimitTypeInt2 * 2 + t2LimitTypeInt * 4);

					byte[] disableLimitBytes2 = ConfigAlarmLimitUtil.getByteAlarmLimit(400.0);
					allConfigData[58] = disableLimitBytes2[0];
					allConfigData[59] = disableLimitBytes2[1];
					allConfigData[74] = 0x00;
					allConfigData[75] = 0x00;
					allConfigData[56] = disableLimitBytes2[0];
					allConfigData[57] = disableLimitBytes2[1];
					allConfigData[72] = 0x00;
					allConfigData[73] = 0x00;
					allConfigData[54] = disableLimitBytes2[0];
					allConfigData[55] = disableLimitBytes2[1];
					allConfigData[70] = 0x00;
					allConfigData[71] = 0x00;
					// T2 takes indices 52 and 53 with its delay at 68 and 69; slots T3 to T5 keep
					// the 400.0 fill.
					allConfigData[52] = t2LimitBytes[0];
					allConfigData[53] = t2LimitBytes[1];
					allConfigData[68] = t2DelayBytes[0];
					allConfigData[69] = t2DelayBytes[1];
					allConfigData[50] = t1LimitBytes2[0];
					allConfigData[51] = t1LimitBytes2[1];
					allConfigData[66] = t1DelayBytes2[0];
					allConfigData[67] = t1DelayBytes2[1];
					allConfigData[48] = t0LimitBytes3[0];
					allConfigData[49] = t0LimitBytes3[1];
					allConfigData[64] = t0DelayBytes3[0];
					allConfigData[65] = t0DelayBytes3[1];
					break;
				case 4:
					String t3Limit = tv_temp_t3.getText().toString();
					if (t3Limit.contains("--")) {
						Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T3！", Toast.LENGTH_SHORT).show();
						isContinue = false;
						break;
					}
					String t3LimitName = tv_temp_limit_type_t3.getText().toString();
					int t3LimitNameInt = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, t3LimitName);
					String t3LimitType = tv_temp_type_t3.getText().toString();
					int t3LimitTypeInt = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, t3LimitType);
					double t3LimitInt = ConfigAlarmLimitUtil.getDoubleAlarmLimit(t3Limit, unitStr);
					byte[] t3LimitBytes = ConfigAlarmLimitUtil.getByteAlarmLimit(t3LimitInt);
					String t3Delay = tv_temp_delay_t3.getText().toString();
					int t3DelayInt = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, t3Delay);
					byte[] t3DelayBytes = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(t3DelayInt);

					String t2Limit2 = tv_temp_t2.getText().toString();
					if (t2Limit2.contains("--")) {
						Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T2！", Toast.LENGTH_SHORT).show();
						isContinue = false;
						break;
					}
					String t2LimitName2 = tv_temp_limit_type_t2.getText().toString();
					int t2LimitNameInt2 = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, t2LimitName2);
					String t2LimitType2 = tv_temp_type_t2.getText().toString();
					int t2LimitTypeInt2 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, t2LimitType2);
					double t2LimitInt2 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(t2Limit2, unitStr);
					if (t2LimitInt2 >= t3LimitInt) {
						Toast.makeText(mContext, "T2" + getString(R.string.nfc_limit_must_smaller) + "T3！", Toast.LENGTH_SHORT).show();
						isContinue = false;
						break;
					}
					byte[] t2LimitBytes2 = ConfigAlarmLimitUtil.getByteAlarmLimit(t2LimitInt2);
					String t2Delay2 = tv_temp_delay_t2.getText().toString();
					int t2DelayInt2 = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, t2Delay2);
					byte[] t2DelayBytes2 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(t2DelayInt2);

					String t1Limit3 = tv_temp_t1.getText().toString();
					if (t1Limit3.contains("--")) {
						Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T1！", Toast.LENGTH_SHORT).show();
						isContinue = false;
						break;
					}
					String t1LimitName3 = tv_temp_limit_type_t1.getText().toString();
					int t1LimitNameInt3 = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, t1LimitName3);
					String t1LimitType3 = tv_temp_type_t1.getText().toString();
					int t1LimitTypeInt3 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, t1LimitType3);
					double t1LimitInt3 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(t1Limit3, unitStr);
					if (t1LimitInt3 >= t2LimitInt2) {
						Toast.makeText(mContext, "T1" + getString(R.string.nfc_limit_must_smaller) + "T2！", Toast.LENGTH_SHORT).show();
						isContinue = false;
						break;
					}
					byte[] t1LimitBytes3 = ConfigAlarmLimitUtil.getByteAlarmLimit(t1LimitInt3);
					String t1Delay3 = tv_temp_delay_t1.getText().toString();
					int t1DelayInt3 = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, t1Delay3);
					byte[] t1DelayBytes3 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(t1DelayInt3);

					String t0Limit4 = tv_temp_t0.getText().toString();
					if (t0Limit4.contains("--")) {
						Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T0！", Toast.LENGTH_SHORT).show();
						isContinue = false;
						break;
					}
					String t0LimitName4 = tv_temp_limit_type_t0.getText().toString();
					int t0LimitNameInt4 = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, t0LimitName4);
					String t0LimitType4 = tv_temp_type_t0.getText().toString();
					int t0LimitTypeInt4 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, t0LimitType4);
					double t0LimitInt4 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(t0Limit4, unitStr);
					if (t0LimitInt4 >= t1LimitInt3) {
						Toast.makeText(mContext, "T0" + getString(R.string.nfc_limit_must_smaller) + "T1！", Toast.LENGTH_SHORT).show();
						isContinue = false;
						break;
					}
					byte[] t0LimitBytes4 = ConfigAlarmLimitUtil.getByteAlarmLimit(t0LimitInt4);
					String t0Delay4 = tv_temp_delay_t0.getText().toString();
					int t0DelayInt4 = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, t0Delay4);
					byte[] t0DelayBytes4 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(t0DelayInt4);
					// Adds weight 8 for T3. For example, name values 1, 1, 0 and 1 give 1 + 2 + 0
					// + 8 = 11.
					allConfigData[28] = ByteUtils.toByte(t0LimitNameInt4 + t1LimitNameInt3 * 2 + t2LimitNameInt2 * 4 + t3LimitNameInt * 8);
					allConfigData[29] = ByteUtils.toByte(t0LimitTypeInt4 + t1LimitTypeInt3 * 2 + t2LimitTypeInt2 * 4 + t3LimitTypeInt * 8);

					byte[] disableLimitBytes3 = ConfigAlarmLimitUtil.getByteAlarmLimit(400.0);
					allConfigData[58] = disableLimitBytes3[0];
					allConfigData[59] = disableLimitBytes3[1];
					allConfigData[74] = 0x00;
					allConfigData[75] = 0x00;
					allConfigData[56] = disableLimitBytes3[0];
					allConfigData[57] = disableLimitBytes3[1];
					allConfigData[72] = 0x00;
					allConfigData[73] = 0x00;
					allConfigData[54] = t3LimitBytes[0];
					allConfigData[55] = t3LimitBytes[1];
					allConfigData[70] = t3DelayBytes[0];
					allConfigData[71] = t3DelayBytes[1];
					allConfigData[52] = t2LimitBytes2[0];
					allConfigData[53] = t2LimitBytes2[1];
					allConfigData[68] = t2DelayBytes2[0];
					allConfigData[69] = t2DelayBytes2[1];
					allConfigData[50] = t1LimitBytes3[0];
					allConfigData[51] = t1LimitBytes3[1];
					allConfigData[66] = t1DelayBytes3[0];
					allConfigData[67] = t1DelayBytes3[1];
					allConfigData[48] = t0LimitBytes4[0];
					allConfigData[49] = t0LimitBytes4[1];
					allConfigData[64] = t0DelayBytes4[0];
					allConfigData[65] = t0DelayBytes4[1];
					break;
				case 5:
					String t4Limit = tv_temp_t4.getText().toString();
					if (t4Limit.contains("--")) {
						Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T4！", Toast.LENGTH_SHORT).show();
						isContinue = false;
						break;
					}
					String t4LimitName = tv_temp_limit_type_t4.getText().toString();
					int t4LimitNameInt = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, t4LimitName);
					String t4LimitType = tv_temp_type_t4.getText().toString();
					int t4LimitTypeInt = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, t4LimitType);
					double t4LimitInt = ConfigAlarmLimitUtil.getDoubleAlarmLimit(t4Limit, unitStr);
					byte[] t4LimitBytes = ConfigAlarmLimitUtil.getByteAlarmLimit(t4LimitInt);
					String t4Delay = tv_temp_delay_t4.getText().toString();
					int t4DelayInt = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, t4Delay);
					byte[] t4DelayBytes = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(t4DelayInt);

					String t3Limit2 = tv_temp_t3.getText().toString();
					if (t3Limit2.contains("--")) {
						Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T3！", Toast.LENGTH_SHORT).show();
						isContinue = false;
						break;
					}
					String t3LimitName2 = tv_temp_limit_type_t3.getText().toString();
					int t3LimitNameInt2 = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, t3LimitName2);
					String t3LimitType2 = tv_temp_type_t3.getText().toString();
					int t3LimitTypeInt2 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, t3LimitType2);
					double t3LimitInt2 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(t3Limit2, unitStr);
					if (t3LimitInt2 >= t4LimitInt) {
						Toast.makeText(mContext, "T3" + getString(R.string.nfc_limit_must_smaller) + "T4！", Toast.LENGTH_SHORT).show();
						isContinue = false;
						break;
					}
					byte[] t3LimitBytes2 = ConfigAlarmLimitUtil.getByteAlarmLimit(t3LimitInt2);
					String t3Delay2 = tv_temp_delay_t3.getText().toString();
					int t3DelayInt2 = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, t3Delay2);
					byte[] t3DelayBytes2 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(t3DelayInt2);

					String t2Limit3 = tv_temp_t2.getText().toString();
					if (t2Limit3.contains("--")) {
						Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T2！", Toast.LENGTH_SHORT).show();
						isContinue = false;
						break;
					}
					String t2LimitName3 = tv_temp_limit_type_t2.getText().toString();
					int t2LimitNameInt3 = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, t2LimitName3);
					String t2LimitType3 = tv_temp_type_t2.getText().toString();
					int t2LimitTypeInt3 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, t2LimitType3);
					double t2LimitInt3 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(t2Limit3, unitStr);
					if (t2LimitInt3 >= t3LimitInt2) {
						Toast.makeText(mContext, "T2" + getString(R.string.nfc_limit_must_smaller) + "T3！", Toast.LENGTH_SHORT).show();
						isContinue = false;
						break;
					}
					byte[] t2LimitBytes3 = ConfigAlarmLimitUtil.getByteAlarmLimit(t2LimitInt3);
					String t2Delay3 = tv_temp_delay_t2.getText().toString();
					int t2DelayInt3 = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, t2Delay3);
					byte[] t2DelayBytes3 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(t2DelayInt3);

					String t1Limit4 = tv_temp_t1.getText().toString();
					if (t1Limit4.contains("--")) {
						Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T1！", Toast.LENGTH_SHORT).show();
						isContinue = false;
						break;
					}
					String t1LimitName4 = tv_temp_limit_type_t1.getText().toString();
					int t1LimitNameInt4 = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, t1LimitName4);
					String t1LimitType4 = tv_temp_type_t1.getText().toString();
					int t1LimitTypeInt4 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, t1LimitType4);
					double t1LimitInt4 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(t1Limit4, unitStr);
					if (t1LimitInt4 >= t2LimitInt3) {
						Toast.makeText(mContext, "T1" + getString(R.string.nfc_limit_must_smaller) + "T2！", Toast.LENGTH_SHORT).show();
						isContinue = false;
						break;
					}
					byte[] t1LimitBytes4 = ConfigAlarmLimitUtil.getByteAlarmLimit(t1LimitInt4);
					String t1Delay4 = tv_temp_delay_t1.getText().toString();
					int t1DelayInt4 = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, t1Delay4);
					byte[] t1DelayBytes4 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(t1DelayInt4);

					String t0Limit5 = tv_temp_t0.getText().toString();
					if (t0Limit5.contains("--")) {
						Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T0！", Toast.LENGTH_SHORT).show();
						isContinue = false;
						break;
					}
					String t0LimitName5 = tv_temp_limit_type_t0.getText().toString();
					int t0LimitNameInt5 = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, t0LimitName5);
					String t0LimitType5 = tv_temp_type_t0.getText().toString();
					int t0LimitTypeInt5 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, t0LimitType5);
					double t0LimitInt5 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(t0Limit5, unitStr);
					if (t0LimitInt5 >= t1LimitInt4) {
						Toast.makeText(mContext, "T0" + getString(R.string.nfc_limit_must_smaller) + "T1！", Toast.LENGTH_SHORT).show();
						isContinue = false;
						break;
					}
					byte[] t0LimitBytes5 = ConfigAlarmLimitUtil.getByteAlarmLimit(t0LimitInt5);
					String t0Delay5 = tv_temp_delay_t0.getText().toString();
					int t0DelayInt5 = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, t0Delay5);
					byte[] t0DelayBytes5 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(t0DelayInt5);
					// Adds weight 16 for T4, so five slots can use bits 0 to 4 of bytes 28 and 29.
					allConfigData[28] = ByteUtils.toByte(t0LimitNameInt5 + t1LimitNameInt4 * 2 + t2LimitNameInt3 * 4
							+ t3LimitNameInt2 * 8 + t4LimitNameInt * 16);
					allConfigData[29] = ByteUtils.toByte(t0LimitTypeInt5 + t1LimitTypeInt4 * 2 + t2LimitTypeInt3 * 4
							+ t3LimitTypeInt2 * 8 + t4LimitTypeInt * 16);
					byte[] disableLimitBytes4 = ConfigAlarmLimitUtil.getByteAlarmLimit(400.0);
					allConfigData[58] = disableLimitBytes4[0];
					allConfigData[59] = disableLimitBytes4[1];
					allConfigData[74] = 0x00;
					allConfigData[75] = 0x00;
					allConfigData[56] = t4LimitBytes[0];
					allConfigData[57] = t4LimitBytes[1];
					allConfigData[72] = t4DelayBytes[0];
					allConfigData[73] = t4DelayBytes[1];
					allConfigData[54] = t3LimitBytes2[0];
					allConfigData[55] = t3LimitBytes2[1];
					allConfigData[70] = t3DelayBytes2[0];
					allConfigData[71] = t3DelayBytes2[1];
					allConfigData[52] = t2LimitBytes3[0];
					allConfigData[53] = t2LimitBytes3[1];
					allConfigData[68] = t2DelayBytes3[0];
					allConfigData[69] = t2DelayBytes3[1];
					allConfigData[50] = t1LimitBytes4[0];
					allConfigData[51] = t1LimitBytes4[1];
					allConfigData[66] = t1DelayBytes4[0];
					allConfigData[67] = t1DelayBytes4[1];
					allConfigData[48] = t0LimitBytes5[0];
					allConfigData[49] = t0LimitBytes5[1];
					allConfigData[64] = t0DelayBytes5[0];
					allConfigData[65] = t0DelayBytes5[1];
					break;
				case 6:
					String t5Limit = tv_temp_t5.getText().toString();
					if (t5Limit.contains("--")) {
						Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T5！", Toast.LENGTH_SHORT).show();
						isContinue = false;
						break;
					}
					String t5LimitName = tv_temp_limit_type_t5.getText().toString();
					int t5LimitNameInt = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, t5LimitName);
					String t5LimitType = tv_temp_type_t5.getText().toString();
					int t5LimitTypeInt = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, t5LimitType);
					double t5LimitInt = ConfigAlarmLimitUtil.getDoubleAlarmLimit(t5Limit, unitStr);
					byte[] t5LimitBytes = ConfigAlarmLimitUtil.getByteAlarmLimit(t5LimitInt);
					String t5Delay = tv_temp_delay_t5.getText().toString();
					int t5DelayInt = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, t5Delay);
					byte[] t5DelayBytes = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(t5DelayInt);

					String t4Limit6 = tv_temp_t4.getText().toString();
					if (t4Limit6.contains("--")) {
						Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T4！", Toast.LENGTH_SHORT).show();
						isContinue = false;
						break;
					}
					String t4LimitName6 = tv_temp_limit_type_t4.getText().toString();
					int t4LimitNameInt6 = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, t4LimitName6);
					String t4LimitType6 = tv_temp_type_t4.getText().toString();
					int t4LimitTypeInt6 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, t4LimitType6);
					double t4LimitInt6 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(t4Limit6, unitStr);
					if (t4LimitInt6 >= t5LimitInt) {
						Toast.makeText(mContext, "T4" + getString(R.string.nfc_limit_must_smaller) + "T5！", Toast.LENGTH_SHORT).show();
						isContinue = false;
						break;
					}
					byte[] t4LimitBytes6 = ConfigAlarmLimitUtil.getByteAlarmLimit(t4LimitInt6);
					String t4Delay6 = tv_temp_delay_t4.getText().toString();
					int t4DelayInt6 = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, t4Delay6);
					byte[] t4DelayBytes6 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(t4DelayInt6);

					String t3Limit7 = tv_temp_t3.getText().toString();
					if (t3Limit7.contains("--")) {
						Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T3！", Toast.LENGTH_SHORT).show();
						isContinue = false;
						break;
					}
					String t3LimitName7 = tv_temp_limit_type_t3.getText().toString();
					int t3LimitNameInt7 = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, t3LimitName7);
					String t3LimitType7 = tv_temp_type_t3.getText().toString();
					int t3LimitTypeInt7 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, t3LimitType7);
					double t3LimitInt7 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(t3Limit7, unitStr);
					if (t3LimitInt7 >= t4LimitInt6) {
						Toast.makeText(mContext, "T3" + getString(R.string.nfc_limit_must_smaller) + "T4！", Toast.LENGTH_SHORT).show();
						isContinue = false;
						break;
					}
					byte[] t3LimitBytes7 = ConfigAlarmLimitUtil.getByteAlarmLimit(t3LimitInt7);
					String t3Delay7 = tv_temp_delay_t3.getText().toString();
					int t3DelayInt7 = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, t3Delay7);
					byte[] t3DelayBytes7 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(t3DelayInt7);

					String t2Limit8 = tv_temp_t2.getText().toString();
					if (t2Limit8.contains("--")) {
						Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T2！", Toast.LENGTH_SHORT).show();
						isContinue = false;
						break;
					}
					String t2LimitName8 = tv_temp_limit_type_t2.getText().toString();
					int t2LimitNameInt8 = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, t2LimitName8);
					String t2LimitType8 = tv_temp_type_t2.getText().toString();
					int t2LimitTypeInt8 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, t2LimitType8);
					double t2LimitInt8 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(t2Limit8, unitStr);
					if (t2LimitInt8 >= t3LimitInt7) {
						Toast.makeText(mContext, "T2" + getString(R.string.nfc_limit_must_smaller) + "T3！", Toast.LENGTH_SHORT).show();
						isContinue = false;
						break;
					}
					byte[] t2LimitBytes8 = ConfigAlarmLimitUtil.getByteAlarmLimit(t2LimitInt8);
					String t2Delay8 = tv_temp_delay_t2.getText().toString();
					int t2DelayInt8 = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, t2Delay8);
					byte[] t2DelayBytes8 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(t2DelayInt8);

					String t1Limit9 = tv_temp_t1.getText().toString();
					if (t1Limit9.contains("--")) {
						Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T1！", Toast.LENGTH_SHORT).show();
						isContinue = false;
						break;
					}
					String t1LimitName9 = tv_temp_limit_type_t1.getText().toString();
					int t1LimitNameInt9 = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, t1LimitName9);
					String t1LimitType9 = tv_temp_type_t1.getText().toString();
					int t1LimitTypeInt9 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, t1LimitType9);
					double t1LimitInt9 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(t1Limit9, unitStr);
					if (t1LimitInt9 >= t2LimitInt8) {
						Toast.makeText(mContext, "T1" + getString(R.string.nfc_limit_must_smaller) + "T2！", Toast.LENGTH_SHORT).show();
						isContinue = false;
						break;
					}
					byte[] t1LimitBytes9 = ConfigAlarmLimitUtil.getByteAlarmLimit(t1LimitInt9);
					String t1Delay9 = tv_temp_delay_t1.getText().toString();
					int t1DelayInt9 = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, t1Delay9);
					byte[] t1DelayBytes9 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(t1DelayInt9);

					String t0Limit10 = tv_temp_t0.getText().toString();
					if (t0Limit10.contains("--")) {
						Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T0！", Toast.LENGTH_SHORT).show();
						isContinue = false;
						break;
					}
					String t0LimitName10 = tv_temp_limit_type_t0.getText().toString();
					int t0LimitNameInt10 = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, t0LimitName10);
					String t0LimitType10 = tv_temp_type_t0.getText().toString();
					int t0LimitTypeInt10 = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, t0LimitType10);
					double t0LimitInt10 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(t0Limit10, unitStr);
					if (t0LimitInt10 >= t1LimitInt9) {
						Toast.makeText(mContext, "T0" + getString(R.string.nfc_limit_must_smaller) + "T1！", Toast.LENGTH_SHORT).show();
						isContinue = false;
						break;
					}
					byte[] t0LimitBytes10 = ConfigAlarmLimitUtil.getByteAlarmLimit(t0LimitInt10);
					String t0Delay10 = tv_temp_delay_t0.getText().toString();
					int t0DelayInt10 = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, t0Delay10);
					byte[] t0DelayBytes10 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(t0DelayInt10);
					// With all six slots the weights run 1 to 32. For example, every name value
					// equal to 1 gives 63.
					allConfigData[28] = ByteUtils.toByte(t0LimitNameInt10 + t1LimitNameInt9 * 2 + t2LimitNameInt8 * 4
							+ t3LimitNameInt7 * 8 + t4LimitNameInt6 * 16 + t5LimitNameInt * 32);
					allConfigData[29] = ByteUtils.toByte(t0LimitTypeInt10 + t1LimitTypeInt9 * 2 + t2LimitTypeInt8 * 4
							+ t3LimitTypeInt7 * 8 + t4LimitTypeInt6 * 16 + t5LimitTypeInt * 32);
					// No slot is left for the 400.0 fill: T5 takes indices 58 and 59 with its
					// delay at 74 and 75, and the other slots follow the same layout downward.
					allConfigData[58] = t5LimitBytes[0];
					allConfigData[59] = t5LimitBytes[1];
					allConfigData[74] = t5DelayBytes[0];
					allConfigData[75] = t5DelayBytes[1];
					allConfigData[56] = t4LimitBytes6[0];
					allConfigData[57] = t4LimitBytes6[1];
					allConfigData[72] = t4DelayBytes6[0];
					allConfigData[73] = t4DelayBytes6[1];
					allConfigData[54] = t3LimitBytes7[0];
					allConfigData[55] = t3LimitBytes7[1];
					allConfigData[70] = t3DelayBytes7[0];
					allConfigData[71] = t3DelayBytes7[1];
					allConfigData[52] = t2LimitBytes8[0];
					allConfigData[53] = t2LimitBytes8[1];
					allConfigData[68] = t2DelayBytes8[0];
					allConfigData[69] = t2DelayBytes8[1];
					allConfigData[50] = t1LimitBytes9[0];
					allConfigData[51] = t1LimitBytes9[1];
					allConfigData[66] = t1DelayBytes9[0];
					allConfigData[67] = t1DelayBytes9[1];
					allConfigData[48] = t0LimitBytes10[0];
					allConfigData[49] = t0LimitBytes10[1];
					allConfigData[64] = t0DelayBytes10[0];
					allConfigData[65] = t0DelayBytes10[1];
					break;
				case 0:
				// Any count outside 1 to 6 that reaches this switch makes the save stop without
				// writing.
				default:
					isContinue = false;
			}
		}
		return isContinue;
	}

	/**
	 * Created on the thread that builds the activity, so handleMessage runs on the main thread.
	 * Background threads and the async task report here through the codes above.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismisses the wait dialog for every message, so it is already gone when the write
			// thread starts.
			if (waitDialog != null && waitDialog.isShowing()) {
				waitDialog.dismiss();
			}
			switch (msg.what) {
				case WRITABLE_TAG:
				case SHOW_PASSWORD_SUCCESS:
					// A write already in progress keeps its snapshot and runs alone.
					if (mThread != null && mThread.isAlive()) {
						break;
					}
					// Takes indices 16 to 79 (64 bytes), the span ContentView writes at
					// CURRENT_CONFIG_ADDR and then compares against the read-back.
					mSetData = Arrays.copyOfRange(allConfigData, CURRENT_CONFIG_ADDR, CURRENT_CONFIG_LEN);
					// The thread is kept in mThread so onPause can wait for it to finish.
					mThread = new Thread(new ContentView());
					mThread.start();
					break;
				case WRITE_TAG_PROTECTED:
					// A password-protected tag first gets the password from MyAsyncTask; on
					// success it comes back here as SHOW_PASSWORD_SUCCESS and follows the same
					// path as an unprotected tag.
					new MyAsyncTask().execute();
					break;
				// Codes 0, 1 and 2 come from ContentView: failure, success, and a logger whose
				// start byte rejects configuration.
				case 0:
					Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
					break;
				case 1:
					Toast.makeText(mContext, R.string.toast_set_success, Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(mContext, R.string.toast_nfc_started_unsupport_config, Toast.LENGTH_SHORT).show();
					break;
			}
			super.handleMessage(msg);
		}
	};

	private Thread mThread;

	/**
	 * Runs the write sequence off the main thread: a start-state check, then the trip text for
	 * protocol 21 and above, then the config block, a read-back comparison, and finally the stop
	 * byte. Each step runs only if the one before succeeded.
	 */
	public class ContentView implements Runnable {

		@Override
		public void run() {
			try {
				// 检查记录仪状态，已启动则不支持配置
				byte[] startFlag = mTag.readBytes(36, 1);
				// Reads tag address 36 before anything is written. A value of 7 or more aborts
				// with code 2 and leaves the tag untouched.
				if (startFlag[0] >= 7) {
					myHandler.sendEmptyMessage(2);
					return;
				}
				if (Integer.parseInt(loggerStopData.getProtocolVersion()) >= 21) {
					String tripInfo = tv_logger_trip_information.getText().toString();
					StringBuilder tripInfoBuilder = new StringBuilder();
					// Pads the trip text with spaces so it fills the 64-unit limit. An empty text
					// becomes 64 spaces. If getTextLength returned 3 for "ABC", the loop would add
					// 61 spaces.
					if (TextUtils.isEmpty(tripInfo)) {
						for (int i = 0; i < 64; i++) {
							tripInfoBuilder.append(" ");
						}
						tripInfo = tripInfoBuilder.toString();
					} else {
						for (int i = 0; i < 64.0 - SetConfigActivityNew.getTextLength(tripInfo); i++) {
							tripInfoBuilder.append(" ");
						}
						tripInfo = tripInfo + tripInfoBuilder.toString();
					}
					// The encoding comes from the platform default charset, UTF-8 on Android, so
					// the byte count depends on the characters as well as on the padding.
					byte[] tripInfoBytes = tripInfo.getBytes();
					// 写用户数据
					mTag.writeBytes(USER_DATA_TRIP_INFO_ADDR, tripInfoBytes);
					// 验证用户数据
					byte[] userBytes = mTag.readBytes(USER_DATA_TRIP_INFO_ADDR, USER_DATA_TRIP_INFO_LEN);
					// A short read fails the save before the comparison loop, which indexes by
					// userBytes.length.
					if (userBytes.length != USER_DATA_TRIP_INFO_LEN) {
						showToast(R.string.error_during_read_operation, userBytes.length);
						myHandler.sendEmptyMessage(0);
						return;
					}
					boolean userFlag = true;
					// The trip text counts as written only if every byte read back equals what was
					// sent; any difference fails the save before the config block is written.
					for (int i = 0; i < userBytes.length; i++) {
						if (tripInfoBytes[i] != userBytes[i]) {
							userFlag = false;
							break;
						}
					}

					if (userFlag) {
						// 写配置数据
						// Config goes to address 0x10, so mSetData[0] lands at address 16,
						// matching allConfigData[16].
						mTag.writeBytes(CURRENT_CONFIG_ADDR, mSetData);
						// 验证操作
						byte[] configData = mTag.readBytes(0, CURRENT_CONFIG_LEN);
						// Reads back from address 0 for CURRENT_CONFIG_LEN (80) bytes, so the
						// buffer is indexed by tag address just like allConfigData.
						if (configData.length != CURRENT_CONFIG_LEN) {
							showToast(R.string.error_during_read_operation, configData.length);
							myHandler.sendEmptyMessage(0);
							return;
						}

						// Slicing 16 to 80 gives the same 64 bytes that were written, aligned
						// index for index with mSetData.
						byte[] readSetData = Arrays.copyOfRange(configData, CURRENT_CONFIG_ADDR, CURRENT_CONFIG_LEN);

						boolean isLastStopFlag = true;
						for (int j = 0; j < readSetData.length; j++) {
							if (mSetData[j] != readSetData[j]) {
								isLastStopFlag = false;
								break;
							}
						}
						// The stop byte is written only after the config block verifies.
						// STSRT_FLAG_ADDR (0x1A, address 26) lies inside the config span, so this
						// write replaces the byte mSetData put there.
						if (isLastStopFlag) {
							// 写当前配置接口为STOP状态
							try {
								byte[] stopStateByte = {STOP_STATE};
								mTag.writeBytes(STSRT_FLAG_ADDR, stopStateByte);
								byte[] flagData = mTag.readBytes(STSRT_FLAG_ADDR, STSRT_FLAG_LEN);
								// Success requires exactly one byte read back equal to STOP_STATE;
								// anything else reports failure even though the config block was
								// already written.
								if (flagData.length == 1 && flagData[0] == STOP_STATE) {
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
						myHandler.sendEmptyMessage(0);
					}
				} else {
					// Protocols below 21 skip the trip text and go straight to the config write,
					// with the same read-back and stop-byte sequence.
					mTag.writeBytes(CURRENT_CONFIG_ADDR, mSetData);

					byte[] configData = mTag.readBytes(0, CURRENT_CONFIG_LEN);
					if (configData.length != CURRENT_CONFIG_LEN) {
						showToast(R.string.error_during_read_operation, configData.length);
						myHandler.sendEmptyMessage(0);
						return;
					}

					byte[] readSetData = Arrays.copyOfRange(configData, CURRENT_CONFIG_ADDR, CURRENT_CONFIG_LEN);

					boolean isLastStopFlag = true;
					for (int j = 0; j < readSetData.length; j++) {

						if (mSetData[j] != readSetData[j]) {
							isLastStopFlag = false;
							break;
						}
					}
					if (isLastStopFlag) {
						// 写当前配置接口为STOP状态
						try {
							byte[] stopStateByte = {STOP_STATE};
							mTag.writeBytes(STSRT_FLAG_ADDR, stopStateByte);
							byte[] flagData = mTag.readBytes(STSRT_FLAG_ADDR, STSRT_FLAG_LEN);
							if (flagData.length == 1 && flagData[0] == STOP_STATE) {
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
			} catch (NfcException e) {
				// Any tag error anywhere in the sequence shows a command-failed toast and reports
				// code 0; steps already completed on the tag stay as they are.
				if (e.getMessage() != null) {
					e.getMessage();
				}

				showToast(R.string.Command_failed);
				myHandler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * Presents the password in the background and routes the outcome back through myHandler or a
	 * toast on the main thread.
	 */
	public class MyAsyncTask extends AsyncTask<Void, Void, NFCConfigActivity.AsyncTaskStatus> {
		@Override
		public NFCConfigActivity.AsyncTaskStatus doInBackground(Void... arg0) {
			return presentCurrentPassword();
		}

		@Override
		public void onPostExecute(final NFCConfigActivity.AsyncTaskStatus result) {
			// Only COMMAND_SUCCESSFUL continues to the write. Every other status shows its toast
			// and closes the wait dialog, ending the save.
			switch (result) {
				case COMMAND_SUCCESSFUL:
					myHandler.sendEmptyMessage(SHOW_PASSWORD_SUCCESS);
					break;

				case PRESENT_PWD_FAILED:
					showToast(getString(R.string.toast_nfc_pwd_error));
					if (waitDialog != null && waitDialog.isShowing()) {
						waitDialog.dismiss();
					}
					break;

				case COMMAND_FAILED:
					showToast(R.string.Command_failed);
					if (waitDialog != null && waitDialog.isShowing()) {
						waitDialog.dismiss();
					}
					break;

				case TAG_NOT_IN_THE_FIELD:
					/*
					 * Alert user that the tag was moved out of the NFC field
					 */
					showToast(R.string.tag_not_in_the_field);
					if (waitDialog != null && waitDialog.isShowing()) {
						waitDialog.dismiss();
					}
					break;

			}
		}

		/**
		 * Presents the password with argument 1, the argument isWriteProtection used when it found
		 * the protection state. It reports success only when presentPassword returns without
		 * throwing.
		 */
		private NFCConfigActivity.AsyncTaskStatus presentCurrentPassword() {
			NFCConfigActivity.AsyncTaskStatus returnValue;
			try {
				// 标签密码（占位值）
				byte passwordByte[] = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

				((PasswordNfcTag) NFCConfigActivity.this.mTag).presentPassword(1, passwordByte);
				returnValue = NFCConfigActivity.AsyncTaskStatus.COMMAND_SUCCESSFUL;
			} catch (NfcException e) {
				e.printStackTrace();

				// A tag leaving the field gets its own status; IMPLEMENTED_IN_NDA_VERSION and
				// every other error code become COMMAND_FAILED.
				switch (e.getError()) {

					case TAG_NOT_IN_THE_FIELD:
						returnValue = NFCConfigActivity.AsyncTaskStatus.TAG_NOT_IN_THE_FIELD;
						break;


					case IMPLEMENTED_IN_NDA_VERSION:
						returnValue = NFCConfigActivity.AsyncTaskStatus.COMMAND_FAILED;
						break;

					default:
						e.printStackTrace();
						returnValue = NFCConfigActivity.AsyncTaskStatus.COMMAND_FAILED;
						break;
				}

			}

			return returnValue;
		}
	}

	/**
	 * Opens the system NFC settings; the return lands in onActivityResult with REQUESTCODE.
	 */
	private void toNFC() {
		Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
		startActivityForResult(intent, REQUESTCODE);
	}

	/**
	 * Shown from onResume while NFC is off; choosing done opens the NFC settings through toNFC,
	 * and cancel just closes the dialog.
	 */
	private void toNFCConfirm() {
		new AlertDialog.Builder(NFCConfigActivity.this).setTitle(R.string.dialog_tip).setMessage(R.string.nfc_start_tips).setPositiveButton(R.string.done,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						toNFC();
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	/**
	 * On return from the settings screen, checks the adapter found in onResume; a null adapter or
	 * NFC still off gives the error toast. Any other request code also gives the error toast.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (REQUESTCODE == requestCode) {
			if (mNfcAdapter != null && mNfcAdapter.isEnabled()) {
				Toast.makeText(mContext, R.string.nfc_start_success, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, R.string.nfc_start_error, Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(mContext, R.string.nfc_start_error, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * With SINGLE_TOP, a tag tap arrives here. Storing it with setIntent lets the onResume that
	 * follows pass it to processIntent.
	 */
	@Override
	public void onNewIntent(Intent intent){
		setIntent(intent);
	}

	/**
	 * Waits for the write thread before the activity pauses. mThread is never cleared, so once
	 * that thread has finished, join returns at once.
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
		if (null != mNfcAdapter) {
			try {
				// Stops routing tags to this activity while it is not in front. The exceptions the
				// adapter can throw here are swallowed so pausing always completes.
				mNfcAdapter.disableForegroundDispatch(this);
			} catch (IllegalStateException | UnsupportedOperationException ignored) {
			}
		}
	}

	/**
	 * Re-enables foreground dispatch each time the screen returns and then handles the current
	 * intent, which may carry a tag delivered through onNewIntent.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mNfcAdapter = NfcAdapter.getDefaultAdapter(this);

		if (mNfcAdapter != null) {
			// Null filters and tech lists mean every tag the system sees is sent to mPendingIntent
			// while this activity is in front.
			mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
			if (!mNfcAdapter.isEnabled()) {

				toNFCConfirm();
			}
		} else {
			Toast.makeText(getApplication(), R.string.nfc_notsupport, Toast.LENGTH_LONG).show();
		}

		final Intent intent = this.getIntent();
		// Runs even when the adapter is missing; processIntent returns early on a null intent.
		processIntent(intent);
	}
	/**
	 * Called with the result of TagDiscovery. Each successful discovery replaces mTag and turns
	 * the save button on or off depending on whether a tag came back.
	 */
	@Override
	public void onTagDiscoveryCompleted(NfcTag nfcTag, TagDiscoveryResult.ProductType productType, NfcException e) {
		// On an error, mTag and the save button stay as they were.
		if (e != null) {
			e.toString();
			return;
		}
		mTag = nfcTag;

		if (nfcTag == null) {
			fb_save.setEnabled(false);
			fb_save.setVisibility(View.INVISIBLE);
			Toast.makeText(mContext, R.string.tag_not_in_the_field, Toast.LENGTH_SHORT).show();
		} else {
			fb_save.setEnabled(true);
			fb_save.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Lets other code take over NFC intents; see mNfcIntentHook.
	 */
	public interface NfcIntentHook {
		void newNfcIntent(Intent intent);
	}

	/**
	 * Sends an intent's tag to TagDiscovery unless a hook claims the intent first. Intents without
	 * a tag extra are ignored.
	 */
	public void processIntent(Intent intent) {
		if (intent == null) {
			return;
		}

		if (NFCConfigActivity.mNfcIntentHook != null) {
			NFCConfigActivity.mNfcIntentHook.newNfcIntent(intent);

			return;
		}
		Parcelable p = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		if (p != null) {
			// Discovery finishes in onTagDiscoveryCompleted, since this activity is passed in as
			// the listener.
			TagDiscovery mTagDiscovery = new TagDiscovery(this);

			mTagDiscovery.execute((Tag) p);
			// Clearing the intent stops the next onResume from discovering the same tag again.
			setIntent(null);
		}
	}



	/**
	 * Replaces the static hook for all instances; passing null restores normal tag discovery.
	 */
	public static void setNfcIntentHook(NfcIntentHook mNfcIntentHook) {
		NFCConfigActivity.mNfcIntentHook = mNfcIntentHook;
	}

	/**
	 * Result of the password step, mapped to a toast or to SHOW_PASSWORD_SUCCESS in onPostExecute.
	 */
	public enum AsyncTaskStatus {
		/**
		 * An error occurred while trying to use the tag password mechanism.
		 */
		COMMAND_FAILED,
		/**
		 * The password wasn't accepted by the tag
		 */
		PRESENT_PWD_FAILED,
		/**
		 * This *activity* needs to be aware that the tag was moved out of the NFC field
		 */
		TAG_NOT_IN_THE_FIELD,

		/**
		 * The password mechanism worked without any error
		 */
		COMMAND_SUCCESSFUL
	}
	/**
	 * Address 26, inside the 16 to 79 config span, written with STOP_STATE after the config
	 * verifies.
	 */
	private static final int STSRT_FLAG_ADDR = 0x1A;
	private static final int STSRT_FLAG_LEN = 1;
	private static final byte STOP_STATE = 0x04;
	// 当前配置
	private static final int CURRENT_CONFIG_ADDR = 0x10;
	/**
	 * Read length from address 0, so the read-back covers addresses 0 to 79, and 80 - 16 = 64
	 * matches mSetData's length.
	 */
	private static final int CURRENT_CONFIG_LEN = 80;
	/**
	 * Radix for the hex strings built from written and read bytes.
	 */
	private static final int BYTE_RADIX_STRING = 16;
	/**
	 * Trip text area at address 288 (0x120), 64 bytes long, so it spans addresses 288 to 351,
	 * outside the config block.
	 */
	private static final int USER_DATA_TRIP_INFO_ADDR = 0x120;
	private static final int USER_DATA_TRIP_INFO_LEN = 64;

}
