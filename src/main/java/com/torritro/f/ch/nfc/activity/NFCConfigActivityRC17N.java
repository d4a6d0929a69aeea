/*
 * Lets the user edit a logger's settings and writes them to an NFC tag. onCreate takes the logger
 * model and an 80-byte config array from the launching intent, and the current tag from
 * NFCActivity; initView binds the pickers to the model's values. The save button runs prepareData
 * to encode the views into allConfigData, then isWriteProtection checks the tag on a worker thread
 * and posts a code to myHandler. The handler either starts ContentView at once or first runs
 * MyAsyncTask to present a password. ContentView writes bytes 16–79 at tag address 0x10, verifies
 * them by reading back, then writes its final byte. onResume turns on foreground dispatch, and
 * processIntent passes newly tapped tags to TagDiscovery, whose callback replaces mTag.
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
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

import unnamed.ByteUtils;
import com.afollestad.materialdialogs.DialogAction;
import unnamed.NfcException;
import unnamed.NfcTag;
import unnamed.PasswordNfcTag;
import unnamed.ProtectionNfcTag;
import unnamed.TagDiscoveryResult;

/**
 * Acts as the TagDiscovery callback target; processIntent passes itself to TagDiscovery, so
 * onTagDiscoveryCompleted receives each newly read tag.
 */
public class NFCConfigActivityRC17N extends BaseActivity implements TagDiscovery.onTagDiscoveryCompletedListener {
	private static final String TAG = NFCConfigActivityRC17N.class.getSimpleName();
	private NavigationBar mNav;

	private LinearLayout ll_logger_config_unit;
	private LinearLayout ll_logger_config_timezone;
	private LinearLayout ll_logger_config_interval;
	private LinearLayout ll_logger_config_startDelay;
	private LinearLayout ll_logger_trip_information;
	private LinearLayout ll_logger_config_alarmType;
	private LinearLayout ll_logger_config_alarm_single;
	private LinearLayout ll_logger_config_temp_h1;
	private LinearLayout ll_logger_config_temp_l1;
	private TextView tv_logger_config_unit;
	private TextView tv_logger_config_timezone;
	private TextView tv_logger_config_interval;
	private TextView tv_logger_config_startDelay;
	private TextView tv_logger_trip_information;
	private TextView tv_logger_config_alarmType;
	private TextView tv_temp_h1;
	private TextView tv_temp_l1;
	private TextView tv_temp_delay_h1;
	private TextView tv_temp_delay_l1;
	private TextView tv_temp_type_h1;
	private TextView tv_temp_type_l1;

	private FloatingActionButton fb_save;
	private NfcAdapter mNfcAdapter;
	private PendingIntent mPendingIntent;
	/**
	 * Holds the 64-byte body that is written to the tag; the handler refills it from
	 * allConfigData[16..80) before each write, so mSetData[j] matches tag byte 16 + j.
	 */
	private byte[] mSetData = new byte[64];
	/**
	 * Request code for the system NFC settings screen; onActivityResult reports an NFC state only
	 * when this code comes back.
	 */
	private static int REQUESTCODE = 1;
	private LoggerStopData loggerStopData;
	/**
	 * onCreate replaces this with the intent's "configData" array; prepareData and the save button
	 * write indexes up to 77, so that array must hold at least 78 bytes, and Arrays.copyOfRange
	 * fills zeros past its end up to 80.
	 */
	private byte[] allConfigData = new byte[80];

	private List<CharSequence> timeZoneList = new ArrayList<>();
	private List<CharSequence> unitList = new ArrayList<>();
    private ArrayList<String> hourList = new ArrayList<>();
	private ArrayList<String> minuteList = new ArrayList<>();
	private ArrayList<String> secondList = new ArrayList<>();
	/**
	 * Integer part offered by the H1/L1 pickers; the reference stays final so the pickers see it
	 * when the unit watcher clears and refills it: 347 values (-196..150) for ℃, 624 values
	 * (-321..302) otherwise.
	 */
	private final ArrayList<String> limitTempData = new ArrayList<>();
	/**
	 * Single decimal digit 0–9 for the limit pickers, joined to the integer part with ".".
	 */
	private final ArrayList<String> limitData = new ArrayList<>();
	private List<CharSequence> limitAlarmTypeList = new ArrayList<>();
	/**
	 * Handler codes for the write path; they are kept apart from the result codes 0, 1 and 2 that
	 * ContentView posts.
	 */
	public static final int WRITABLE_TAG = 200;
	public static final int WRITE_TAG_PROTECTED = 201;
	public static final int SHOW_PASSWORD_SUCCESS = 202;

	private ProgressDialog waitDialog;
	/**
	 * Starts as NFCActivity.getTag() and is replaced on every discovery; it is cast to
	 * ProtectionNfcTag and PasswordNfcTag, so the tag object must implement both for the save
	 * path.
	 */
	private NfcTag mTag;
	/**
	 * Last ContentView thread; onPause waits on it before it releases NFC dispatch.
	 */
	private Thread mThread;
    /**
     * Day column for the alarm delay pickers: "00" through "07", eight entries.
     */
    private ArrayList<String> dayList= new ArrayList<>();
	private List<CharSequence> alarmTypeList = new ArrayList<>();

	/**
	 * Fills the picker lists once; initView calls it before it registers any picker listener that
	 * reads them.
	 */
	private void initPickData() {
		timeZoneList = Arrays.asList(getResources().getTextArray(R.array.logger_config_time_zone));
		unitList = Arrays.asList(getResources().getTextArray(R.array.logger_config_temperature_unit));
		limitAlarmTypeList = Arrays.asList(getResources().getTextArray(R.array.logger_config_limit_alarm_type));
		alarmTypeList.add(getString(R.string.logger_no_alarm));
		alarmTypeList.add(getString(R.string.logger_single_alarm));
		for (int i=0;i<=7;i++){
			dayList.add("0"+i);
		}
		// Zero-pads to two digits, so 7 becomes "07" and 23 stays "23", giving 24 entries.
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
		// Seconds go in steps of ten: "00", "10", "20", "30", "40", "50".
		for (int i = 0; i < 6; i++) {
			if (i == 0) {
				secondList.add("0" + i);
			} else {
				secondList.add(i * 10 + "");
			}

		}
		// Default ℃ range; once initView sets the unit, the unit watcher rebuilds this list to
		// match it.
		for (int i = -196; i <= 150; i++) {
			limitTempData.add(i + "");
		}
		for(int i = 0; i < 10; i++){
			limitData.add(i + "");
		}
	}
    /**
     * Binds every editable row to a picker or dialog that writes its choice back into a TextView;
     * prepareData later reads only those TextViews, so the displayed text is the value that gets
     * encoded.
     */
    private void initView() {
		mNav = (NavigationBar) this.findViewById(R.id.nav_bar);
		mNav.setTitleString(getString(R.string.dialog_logger_title_config));
		mNav.setBtnLeft(R.drawable.ic_home_as_up_white);
		mNav.setLeftClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mNav.setBtnRight(-1);
		initPickData();
		ll_logger_config_unit = findViewById(R.id.ll_logger_config_unit);
		tv_logger_config_unit = findViewById(R.id.tv_logger_config_unit);

		// The unit is set here before its watcher exists; it is set again at the end so that the
		// watcher runs once with the model's unit.
		tv_logger_config_unit.setText(loggerStopData.getUnit());
		ll_logger_config_unit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				PickerUtils.onSinglePicker(NFCConfigActivityRC17N.this,tv_logger_config_unit,unitList);
			}
		});
		ll_logger_config_timezone = findViewById(R.id.ll_logger_config_timezone);
		tv_logger_config_timezone = findViewById(R.id.tv_logger_config_timezone);

		String timezone = ConfigTimeZoneUtil.getCurrentTimeZoneGMT();
		tv_logger_config_timezone.setText(timezone);
		ll_logger_config_timezone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				PickerUtils.onSinglePicker(NFCConfigActivityRC17N.this,tv_logger_config_timezone,timeZoneList);
			}
		});
		ll_logger_config_interval = findViewById(R.id.ll_logger_config_interval);
		tv_logger_config_interval = findViewById(R.id.tv_logger_config_interval);

		tv_logger_config_interval.setText(loggerStopData.getLoggerInterval());
		ll_logger_config_interval.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				PickerUtils.onTriplePicker(NFCConfigActivityRC17N.this,tv_logger_config_interval,hourList,minuteList,secondList,getString(R.string.logger_hour),getString(R.string.logger_minute),getString(R.string.logger_second));
			}
		});
		ll_logger_config_startDelay = findViewById(R.id.ll_logger_config_startDelay);
		tv_logger_config_startDelay = findViewById(R.id.tv_logger_config_startDelay);

		tv_logger_config_startDelay.setText(loggerStopData.getStartDelay());
		ll_logger_config_startDelay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				String delay = tv_logger_config_startDelay.getText().toString();
				// Takes the two characters just before the hour label and before the minute label;
				// "02" + hour label + "30" + minute label gives hour 2 and min 30. The text must
				// contain both labels, each with at least two characters in front of it, or
				// substring throws.
				String hh = delay.substring(delay.indexOf(getString(R.string.logger_hour))-2, delay.indexOf(getString(R.string.logger_hour)));
				int hour;
				if(hh.substring(0,1).equals("0")){
					hour = Integer.parseInt(hh.substring(1,2));
				}else{
					hour = Integer.parseInt(hh.substring(0,2));
				}
				String mm = delay.substring(delay.indexOf(getString(R.string.logger_minute))-2, delay.indexOf(getString(R.string.logger_minute)));
				int min;
				if(mm.substring(0,1).equals("0")){
					min = Integer.parseInt(mm.substring(1,2));
				}else{
					min = Integer.parseInt(mm.substring(0,2));
				}
				PickerUtils.onTimePicker17N(NFCConfigActivityRC17N.this,hour,min,getString(R.string.logger_hour),getString(R.string.logger_minute),new PickerUtils.MyPickClickListener() {
					@Override
					public void onPickClick(String result) {
						tv_logger_config_startDelay.setText(result);
					}
				});

			}
		});
		ll_logger_trip_information = findViewById(R.id.ll_logger_trip_information);
		tv_logger_trip_information = findViewById(R.id.tv_logger_trip_information);

		tv_logger_trip_information.setText(loggerStopData.getTripInformation());
		ll_logger_trip_information.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The dialog opens with the current trip text; an input is accepted only if it has
				// no emoji and its getTextLength is at most 64, which matches the 64-byte trip
				// area ContentView writes. The dialog closes only on acceptance.
				String info = tv_logger_trip_information.getText().toString();
				String content=getString(R.string.nfc_dialog_trip_information_content);
				new MaterialDialog.Builder(mContext).title(R.string.nfc_dialog_trip_information_title)
						.content(content)
						.inputType(1).input(info, info,
						new MaterialDialog.InputCallback() {
							@Override
							public void onInput(MaterialDialog dialog, CharSequence input) {
								String name=input.toString().trim();
								if(!ContainsEmojiEditText.containsEmoji(name)){
									// A rejected length keeps the dialog open with the input, so
									// the user can shorten it.
									if (SetConfigActivityNew.getTextLength(name)>64) {
										Toast.makeText(mContext, R.string.toast_logger_name_too_long,Toast.LENGTH_SHORT).show();
									} else {
										tv_logger_trip_information.setText(name);
										dialog.dismiss();
									}
								}else{
									Toast.makeText(mContext, R.string.toast_no_support_emoji,Toast.LENGTH_SHORT).show();
								}
							}
						}).positiveText(R.string.done).negativeText(R.string.cancle)
						.onNegative(new MaterialDialog.SingleButtonCallback() {
							@Override
							public void onClick(MaterialDialog dialog, DialogAction action) {
								dialog.cancel();
							}
						}).cancelable(false).show();
			}
		});
		ll_logger_config_alarmType = findViewById(R.id.ll_logger_config_alarmType);
		tv_logger_config_alarmType = findViewById(R.id.tv_logger_config_alarmType);

		ll_logger_config_alarmType.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				PickerUtils.onSinglePicker(NFCConfigActivityRC17N.this,tv_logger_config_alarmType,alarmTypeList);
			}
		});
		tv_logger_config_alarmType.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs only when the alarm-type text changes, and initView never sets that text,
				// so the views it touches are bound by the time it fires. Choosing no alarm writes
				// "--" + unit into both limits, which prepareData treats as unset.
				String alarmTypeString = s.toString();
				String unit = tv_logger_config_unit.getText().toString();
				if(alarmTypeString.equals(getString(R.string.logger_no_alarm))){
					ll_logger_config_alarm_single.setVisibility(View.GONE);
					tv_temp_h1.setText("--"+unit);
					tv_temp_l1.setText("--"+unit);
				}else{
					ll_logger_config_alarm_single.setVisibility(View.VISIBLE);
					String temp_l1 = tv_temp_l1.getText().toString();
					// Only the unit symbol is swapped; the number is kept as is.
					if(!temp_l1.contains(unit)) {
						if(temp_l1.contains("℃")){
							temp_l1 = temp_l1.replace("℃", unit);
						}else{
							temp_l1 = temp_l1.replace("℉", unit);
						}
					}
					tv_temp_l1.setText(temp_l1);
					String temp_h1 = tv_temp_h1.getText().toString();
					if(!temp_h1.contains(unit)) {
						if(temp_h1.contains("℃")){
							temp_h1 = temp_h1.replace("℃", unit);
						}else{
							temp_h1 = temp_h1.replace("℉", unit);
						}
					}
					tv_temp_h1.setText(temp_h1);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});



		// Bound after the alarm-type watcher is registered; this works because that watcher cannot
		// fire before a user pick.
		ll_logger_config_alarm_single = findViewById(R.id.ll_logger_config_alarm_single);
		ll_logger_config_temp_h1 = findViewById(R.id.ll_logger_config_temp_h1);
		tv_temp_h1 = findViewById(R.id.tv_temp_h1);
		tv_temp_h1.setText(loggerStopData.getHigh1TempLimit());
		tv_temp_h1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				String unit = tv_logger_config_unit.getText().toString();
				PickerUtils.onDoublePicker(NFCConfigActivityRC17N.this,tv_temp_h1,limitTempData,limitData,".",unit);
			}
		});
		tv_temp_delay_h1 = findViewById(R.id.tv_temp_delay_h1);
		tv_temp_delay_h1.setText(loggerStopData.getHigh1TempLimitDelay());
		tv_temp_delay_h1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				PickerUtils.onTriplePickerNFC(NFCConfigActivityRC17N.this,tv_temp_delay_h1,dayList,hourList,minuteList,getString(R.string.logger_day),getString(R.string.logger_hour),getString(R.string.logger_minute));
			}
		});
		tv_temp_type_h1 = findViewById(R.id.tv_temp_type_h1);
		tv_temp_type_h1.setText(loggerStopData.getHigh1TempLimitType());
		tv_temp_type_h1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				PickerUtils.onSinglePicker(NFCConfigActivityRC17N.this,tv_temp_type_h1,limitAlarmTypeList);
			}
		});

		ll_logger_config_temp_l1 = findViewById(R.id.ll_logger_config_temp_l1);
		tv_temp_l1 = findViewById(R.id.tv_temp_l1);
		tv_temp_l1.setText(loggerStopData.getLow1TempLimit());
		tv_temp_l1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				String unit = tv_logger_config_unit.getText().toString();
				PickerUtils.onDoublePicker(NFCConfigActivityRC17N.this,tv_temp_l1,limitTempData,limitData,".",unit);
			}
		});
		tv_temp_delay_l1 = findViewById(R.id.tv_temp_delay_l1);
		tv_temp_delay_l1.setText(loggerStopData.getLow1TempLimitDelay());
		tv_temp_delay_l1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				PickerUtils.onTriplePickerNFC(NFCConfigActivityRC17N.this,tv_temp_delay_l1,dayList,hourList,minuteList,getString(R.string.logger_day),getString(R.string.logger_hour),getString(R.string.logger_minute));
			}
		});
		tv_temp_type_l1 = findViewById(R.id.tv_temp_type_l1);
		tv_temp_type_l1.setText(loggerStopData.getLow1TempLimitType());
		tv_temp_type_l1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				PickerUtils.onSinglePicker(NFCConfigActivityRC17N.this,tv_temp_type_l1,limitAlarmTypeList);
			}
		});
		tv_logger_config_unit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Moves both limits to the new symbol, so "-20℃" with unit ℉ becomes "-20℉" with
				// the number unchanged. It then rebuilds limitTempData for the range of that unit.
				String unit = s.toString();
				String temp_l1 = tv_temp_l1.getText().toString();
				if(!temp_l1.contains(unit)) {
					if(temp_l1.contains("℃")){
						temp_l1 = temp_l1.replace("℃", unit);
					}else{
						temp_l1 = temp_l1.replace("℉", unit);
					}
				}
				tv_temp_l1.setText(temp_l1);
				String temp_h1 = tv_temp_h1.getText().toString();
				if(!temp_h1.contains(unit)) {
					if(temp_h1.contains("℃")){
						temp_h1 = temp_h1.replace("℃", unit);
					}else{
						temp_h1 = temp_h1.replace("℉", unit);
					}
				}
				tv_temp_h1.setText(temp_h1);
				// Any unit text other than "℃" selects the wider range.
				if(unit.equals("℃")) {
					limitTempData.clear();
					for(int i = -196; i <= 150; i++){
						limitTempData.add(i + "");
					}
				}else{
					limitTempData.clear();
					for(int i = -321; i <= 302; i++){
						limitTempData.add(i + "");
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Calling setText after the watcher is registered fires it once, so the limit suffixes and
		// limitTempData follow the model's unit from the start.
		tv_logger_config_unit.setText(loggerStopData.getUnit());


		fb_save = (FloatingActionButton) findViewById(R.id.fb_save);
		fb_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When prepareData returns false, nothing is written; bytes it already encoded
				// stay in allConfigData until the next save.
				if (prepareData()) {
					// The time bytes go to 39–40 and 42–45; byte 41 and timeZoneByte[2] are not
					// copied.
					byte[] timeZoneByte = ConfigDateUtil.setNfcTime(tv_logger_config_timezone.getText().toString());
					allConfigData[39] = timeZoneByte[0];
					allConfigData[40] = timeZoneByte[1];
					allConfigData[42] = timeZoneByte[3];
					allConfigData[43] = timeZoneByte[4];
					allConfigData[44] = timeZoneByte[5];
					allConfigData[45] = timeZoneByte[6];
					// Without a tag the button hides itself; it reappears when
					// onTagDiscoveryCompleted receives a non-null tag.
					if (mTag == null) {
						fb_save.setEnabled(false);
						fb_save.setVisibility(View.INVISIBLE);
						Toast.makeText(mContext,R.string.tag_not_in_the_field, Toast.LENGTH_SHORT).show();
						if (waitDialog != null && waitDialog.isShowing()) {
							waitDialog.dismiss();
						}
					} else {
						// The dialog shows before the protection check starts and is dismissed by
						// whichever message or error ends the attempt.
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
     * Created on the main thread, so worker threads and the AsyncTask use it to reach the UI;
     * every message dismisses the wait dialog first, including the two that start the write.
     */
    private Handler myHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
			if (waitDialog != null) {
				if(waitDialog.isShowing()) {
					waitDialog.dismiss();
				}
			}
			switch (msg.what) {
				case 0://设置失败
					Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
					break;
				case 1://设置成功
					Toast.makeText(mContext, R.string.toast_set_success, Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(mContext, R.string.toast_nfc_started_unsupport_config, Toast.LENGTH_SHORT).show();
					break;
				// Both a writable tag and a presented password lead to the same write, with the
				// body copied fresh from allConfigData.
				case WRITABLE_TAG:
				case SHOW_PASSWORD_SUCCESS:
					// A write already in progress keeps its snapshot and runs alone.
					if (mThread != null && mThread.isAlive()) {
						break;
					}
					mSetData = Arrays.copyOfRange(allConfigData,16,80);
					mThread = new Thread(new ContentView());
					mThread.start();
					break;
				// A password-protected tag needs the password before the write; MyAsyncTask posts
				// SHOW_PASSWORD_SUCCESS when it succeeds.
				case WRITE_TAG_PROTECTED:
					MyAsyncTask task = new MyAsyncTask();
					task.execute();
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Reads the protection status of sector 1 off the main thread. Only
	 * READABLE_AND_WRITE_PROTECTED_BY_PWD takes the password route; every other status goes
	 * straight to writing.
	 */
	private void isWriteProtection() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ProtectionNfcTag ProtectTag = (ProtectionNfcTag) mTag;
				try {
					final int sectorNumber = 1;
					final TagDiscoveryResult.ProtectionStatus protectionStatus = ProtectTag.getProtectionStatus(sectorNumber);
					if (protectionStatus == TagDiscoveryResult.ProtectionStatus.READABLE_AND_WRITE_PROTECTED_BY_PWD) {
						myHandler.sendEmptyMessage(WRITE_TAG_PROTECTED);
					} else {
						myHandler.sendEmptyMessage(WRITABLE_TAG);
					}


				} catch (NfcException e) {
					// On an error, no handler message is posted, so no write starts; the wait
					// dialog is dismissed.
					switch (e.getError()) {
						case TAG_NOT_IN_THE_FIELD:
							showToast(R.string.tag_not_in_the_field);
							break;

						default:
							e.printStackTrace();
							showToast(R.string.error_while_reading_the_tag);
					}
					if (waitDialog != null) {
						if (waitDialog.isShowing()) {
							waitDialog.dismiss();
						}
					}
				}
			}
		}).start();
	}

    /**
     * Encodes the views into fixed indexes of allConfigData: 16–17 start delay, 20–21 interval,
     * 28–29 alarm flags, 35 unit, 48–59 six two-byte limits, 64–75 their delays in the same order
     * 16 bytes later, and 76–77 time zone. It returns false only when the single-alarm checks
     * fail.
     */
    private boolean prepareData() {
    	boolean flag = true;
		//开启延时采点 snapshot[16-17] Start Delay
		String startDelay = tv_logger_config_startDelay.getText().toString();
		// Each value goes through two steps: text to int, then int to two bytes.
		byte[] startDelayData = ConfigStartDelayUtil.getByteStartDelay(ConfigStartDelayUtil.getIntStartDelayNFC(mContext,
				startDelay));
		allConfigData[16] = startDelayData[0];
		allConfigData[17] = startDelayData[1];

		//数字采点间隔 snapshot[20-21] LoggingInterval
		String interval = tv_logger_config_interval.getText().toString();
		byte[] intervalData = ConfigIntervalUtil.getByteInterval(ConfigIntervalUtil.getIntInterval(mContext,
				interval));
		allConfigData[20] = intervalData[0];
		allConfigData[21] = intervalData[1];
		//记录类型values
		allConfigData[30] = 1;


		//采样单位 snapshot[35]
		String unitString = tv_logger_config_unit.getText().toString();
		int unit = ConfigUnitUtil.getIntUnit(unitString);
		allConfigData[35] = (byte) unit;
		// Bytes 30 and 36 are fixed constants, written on every save.
		allConfigData[36] = 4;
		//时区 Time zone snapshot[76-77]
		String timeZone = tv_logger_config_timezone.getText().toString();
		// The start and end values come from the same zone text.
		int timezoneStart = ConfigTimeZoneUtil.getIntTimezone(timeZone);
		int timezoneEnd = ConfigTimeZoneUtil.getIntTimezoneEnd(timeZone);

		allConfigData[76] = (byte) timezoneStart;
		allConfigData[77] = (byte) timezoneEnd;

		//报警类型标志位 snapshot[28-29]
		String alarmType = tv_logger_config_alarmType.getText().toString();
		// Any alarm-type text other than the single-alarm string, including an empty text, takes
		// the no-alarm branch.
		if (alarmType.equals(getString(R.string.logger_single_alarm))) {

			String temp_h1 = tv_temp_h1.getText().toString();
			// "--" marks a limit the user has not set; the alarm-type watcher writes it when no
			// alarm is chosen.
			if(!temp_h1.contains("--")) {
				String temp_type_h1 = tv_temp_type_h1.getText().toString();
				int temp_type_h1Value = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, temp_type_h1);
				double h1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temp_h1,unitString);
				byte[] h1Data = ConfigAlarmLimitUtil.getByteAlarmLimit(h1);
				String temp_delay_h1 = tv_temp_delay_h1.getText().toString();
				byte[] delay_h1Data = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext,
						temp_delay_h1));
				String temp_l1 = tv_temp_l1.getText().toString();
				if(!temp_l1.contains("--")) {
					String temp_type_l1 = tv_temp_type_l1.getText().toString();
					int temp_type_l1Value = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, temp_type_l1);
					double l1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temp_l1,unitString);
					// Equal values are rejected as well: L1 10.0 with H1 10.0 fails, and none of
					// the limit bytes are written.
					if(l1 >= h1) {
						Toast.makeText(mContext, "L1" + getString(R.string.nfc_limit_must_smaller) + "H1！", Toast.LENGTH_SHORT).show();
						flag = false;
					}else {
						byte[] l1Data = ConfigAlarmLimitUtil.getByteAlarmLimit(l1);
						String temp_delay_l1 = tv_temp_delay_l1.getText().toString();
						byte[] delay_l1Data = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext,
								temp_delay_l1));
						//snapshot[28-29]
						allConfigData[28] = ByteUtils.toByte(1);
						// Byte 29 holds the L1 type plus twice the H1 type; L1 type 1 with H1 type
						// 1 gives 3.
						allConfigData[29] = ByteUtils.toByte(temp_type_l1Value+temp_type_h1Value*2);
						//单报警时 h2 l2 h3 l3 阈值设为400，延时为0
						byte[] data = ConfigAlarmLimitUtil.getByteAlarmLimit(400);
						allConfigData[58] = data[0];
						allConfigData[59] = data[1];
						allConfigData[74] = 0;
						allConfigData[75] = 0;

						allConfigData[56] = data[0];
						allConfigData[57] = data[1];
						allConfigData[72] = 0;
						allConfigData[73] = 0;

						allConfigData[54] = data[0];
						allConfigData[55] = data[1];
						allConfigData[70] = 0;
						allConfigData[71] = 0;

						allConfigData[52] = data[0];
						allConfigData[53] = data[1];
						allConfigData[68] = 0;
						allConfigData[69] = 0;

						//h1 snapshot[50 - 51] [66-67]
						allConfigData[50] = h1Data[0];
						allConfigData[51] = h1Data[1];
						allConfigData[66] = delay_h1Data[0];
						allConfigData[67] = delay_h1Data[1];

						//l1 snapshot[48-49] [64-65]
						allConfigData[48] = l1Data[0];
						allConfigData[49] = l1Data[1];
						allConfigData[64] = delay_l1Data[0];
						allConfigData[65] = delay_l1Data[1];

					}
				}else{
					//未设置L1
					Toast.makeText(mContext, getString(R.string.nfc_limit_please_set)+"L1！", Toast.LENGTH_SHORT).show();
					flag = false;
				}
			}else{
				//未设置H1
				Toast.makeText(mContext, getString(R.string.nfc_limit_please_set)+"H1！", Toast.LENGTH_SHORT).show();
				flag = false;
			}
		} else {
			//无报警 00 标志位 snapshot[28-29]
			allConfigData[28] = 0;
			allConfigData[29] = 0;
			//模拟量阈值 snapshot[58-59] [56-57] [54-55] [52-53] [50-51] [48-49]
			byte[] data = ConfigAlarmLimitUtil.getByteAlarmLimit(400);
			allConfigData[58] = data[0];
			allConfigData[59] = data[1];
			allConfigData[74] = 0;
			allConfigData[75] = 0;

			allConfigData[56] = data[0];
			allConfigData[57] = data[1];
			allConfigData[72] = 0;
			allConfigData[73] = 0;

			allConfigData[54] = data[0];
			allConfigData[55] = data[1];
			allConfigData[70] = 0;
			allConfigData[71] = 0;

			allConfigData[52] = data[0];
			allConfigData[53] = data[1];
			allConfigData[68] = 0;
			allConfigData[69] = 0;

			allConfigData[50] = data[0];
			allConfigData[51] = data[1];
			allConfigData[66] = 0;
			allConfigData[67] = 0;

			byte[] data1 = ConfigAlarmLimitUtil.getByteAlarmLimit(-400);
			allConfigData[48] = data1[0];
			allConfigData[49] = data1[1];
			allConfigData[64] = 0;
			allConfigData[65] = 0;

		}
		return flag;
	}

	/**
	 * Opens the system NFC settings; the outcome is checked in onActivityResult.
	 */
	private void toNFC() {
		Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
		startActivityForResult(intent, REQUESTCODE);
	}

	/**
	 * Asks before leaving the app; cancel only closes the dialog.
	 */
	private void toNFCConfirm() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.dialog_tip)
				.setMessage(R.string.nfc_start_tips)
				.setPositiveButton(R.string.done,
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								toNFC();
							}
						}).setNegativeButton(R.string.cancel, null).show();
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The check reads mNfcAdapter as onResume last set it; any other request code is reported
        // as an error too.
        if (REQUESTCODE == requestCode) {
            if (mNfcAdapter == null || !mNfcAdapter.isEnabled()) {
                Toast.makeText(mContext, R.string.nfc_start_error, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, R.string.nfc_start_success, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, R.string.nfc_start_error, Toast.LENGTH_SHORT).show();
        }
    }
	/**
	 * The intent extras must be read before initView, because initView reads loggerStopData at
	 * once and the save path writes into allConfigData.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nfc_config_rc17n);
        loggerStopData = (LoggerStopData) getIntent().getSerializableExtra("loggerStopData");
        allConfigData = getIntent().getByteArrayExtra("configData");

        // Created before initView, because the save listener shows it without a null check when a
        // tag is present.
        waitDialog = new ProgressDialog(this);
        waitDialog.setMessage(getString(R.string.dialog_is_setting));
        mTag = NFCActivity.getTag();
        initView();

        // From API 31 a PendingIntent must state whether it is mutable; it is mutable so that the
        // system can add the tag extra to the intent it sends back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, this.getClass())
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
        } else {
            mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, this.getClass())
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        }
    }

	/**
	 * Only stores the intent; onResume, which follows, passes it to processIntent.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		setIntent(intent);
	}

	@Override
	public void onPause() {
		// Blocks until a running write finishes, so the tag is not released in the middle of a
		// write.
		if (mThread != null) {
			try {
				mThread.join();
			} catch (InterruptedException e) {
			}
		}
		super.onPause();
		// Errors from disabling dispatch are ignored.
		if (mNfcAdapter != null) {
			try {
				mNfcAdapter.disableForegroundDispatch(this);
			} catch (IllegalStateException e) {
			} catch (UnsupportedOperationException e) {
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The adapter is fetched again on every resume; it is null on devices without NFC.
		mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
		if (mNfcAdapter != null) {
			mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
			if (!mNfcAdapter.isEnabled()) {
				toNFCConfirm();
			}
		} else {
			Toast.makeText(getApplication(), R.string.nfc_notsupport, Toast.LENGTH_LONG).show();
		}
		// Handles both the launching intent and any tag intent stored by onNewIntent.
		Intent intent = getIntent();
		processIntent(intent);
	}

	@Override
	public void onTagDiscoveryCompleted(NfcTag mTag, TagDiscoveryResult.ProductType productType, NfcException exception) {
		// A failed discovery keeps the previous tag and the current button state.
		if (exception != null) {
			return;
		} else {
			this.mTag = mTag;
			if (mTag == null) {
				fb_save.setEnabled(false);
				fb_save.setVisibility(View.INVISIBLE);
				Toast.makeText(mContext,R.string.tag_not_in_the_field, Toast.LENGTH_SHORT).show();
			} else {
				fb_save.setEnabled(true);
				fb_save.setVisibility(View.VISIBLE);
			}
		}
	}

	public void processIntent(Intent intent) {
		if (intent == null) return;
		// A registered hook takes every intent, and TagDiscovery is then not run.
		if (mNfcIntentHook != null) {
			mNfcIntentHook.newNfcIntent(intent);
		} else {
			Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			if (tag != null) {
				new TagDiscovery(this).execute(tag);
				// Clearing the intent stops the next onResume from discovering the same tag again;
				// a null intent returns at the top.
				setIntent(null);  // in any case, make sure we consume this
			}
		}
	}


	/**
	 * Runs the write on its own thread. It ends every path it reaches with one handler message: 1
	 * on success, 0 on failure, 2 when the tag reports protocol 5 or above.
	 */
	public class ContentView implements Runnable {

		@Override
		public void run() {
			try {
				//判定协议版本
				final byte[] bt = mTag.readBytes(0x24, 1);
				int protocolVersion = bt[0];
				if(protocolVersion<5){
					// Loggers with model protocol 21 or above also get the trip text, which must
					// verify before the config is written.
					if(Integer.parseInt(loggerStopData.getProtocolVersion())>=21) {
						String tripInfo=tv_logger_trip_information.getText().toString();
						StringBuilder blank=new StringBuilder();
						//判断写之前是否为空内容，若为空，补充" ";
						if(TextUtils.isEmpty(tripInfo)){
							// Pads to 64 characters: "ABC" has a text length of 3, so 61 spaces
							// follow it.
							for (int i=0;i<64;i++){
								blank.append(" ");
							}
							tripInfo=blank.toString();
						}else{
							// The comparison with 64.0 promotes the length to a double; the loop
							// stops once the padding brings the text to 64.
							for (int i=0;i<64.0-SetConfigActivityNew.getTextLength(tripInfo);i++){
								blank.append(" ");
							}
							tripInfo=tripInfo+blank.toString();
						}
						byte[] tripInfo_ba=tripInfo.getBytes();
						//写Trip information数据,数据开始地址，写入数据。
						mTag.writeBytes(0x0120, tripInfo_ba);//288
						// Reads back the same 64 bytes just written at 0x0120 and compares them
						// one by one; any difference fails the whole save.
						final byte[] tripInfo_ba_read = mTag.readBytes(288, 64);//288
						if(tripInfo_ba_read.length == 64) {
							boolean dataCorrect = true;
							for (int j = 0; j < tripInfo_ba_read.length; j++) {
								if (tripInfo_ba[j] != tripInfo_ba_read[j]) {
									dataCorrect = false;
									break;
								}
							}
							if (dataCorrect) {//字节各位对比完全正确
								//执行写配置操作
								mTag.writeBytes(0x10, mSetData);
								// Reads from address 0, so bytes 16..79 of the result line up with
								// mSetData.
								final byte[] configData = mTag.readBytes(0, 80);
								if (configData.length == 80) {
									byte[] configDataBody= Arrays.copyOfRange(configData,16,80);

									dataCorrect = true;
									for (int j = 0; j < configDataBody.length; j++) {
										if (mSetData[j] != configDataBody[j]) {
											dataCorrect = false;
											break;
										}
									}
									if (dataCorrect) {//字节各位对比完全正确
										//执行启动操作
										try {
											// 0x1a is byte 26, inside the range just verified, so
											// this overwrites mSetData[10] on the tag; success
											// requires reading 0x04 back.
											byte[] txData = new byte[]{(byte)0x04};
											mTag.writeBytes(0x1a, txData);
											txData = mTag.readBytes(0x1a, 1);
											if (txData.length == 1 && txData[0] == 0x04) {
												myHandler.sendEmptyMessage(1);
												return;
											} else {
												myHandler.sendEmptyMessage(0);
												return;
											}
										} catch (NfcException ex) {
											ex.printStackTrace();
											myHandler.sendEmptyMessage(0);
										}
									} else {
										myHandler.sendEmptyMessage(0);
									}
								} else {
									showToast(R.string.error_during_read_operation, configData.length);
									myHandler.sendEmptyMessage(0);
								}
							} else {
								myHandler.sendEmptyMessage(0);
							}
						}else {
							showToast(R.string.error_during_read_operation, tripInfo_ba_read.length);
							myHandler.sendEmptyMessage(0);
						}

					}else{
							//写各数据位
							mTag.writeBytes(0x10, mSetData);
							// Same write and verify as the trip path, without the trip text.
							final byte[] configData = mTag.readBytes(0, 80);
							if (configData.length == 80) {
								byte[] configDataBody =Arrays.copyOfRange(configData,16,80);
								boolean dataCorrect = true;
								for (int j = 0; j < configDataBody.length; j++) {
									if (mSetData[j] != configDataBody[j]) {
										dataCorrect = false;
										break;
									}
								}
								if (dataCorrect) {

									try {
										byte[] txData = new byte[]{(byte) 0x04};
										mTag.writeBytes(0x1a, txData);

										txData = mTag.readBytes(0x1a, 1);

										if (txData.length == 1 && txData[0] == 0x04) {
											myHandler.sendEmptyMessage(1);
											return;
										} else {
											myHandler.sendEmptyMessage(0);
											return;
										}

									} catch (NfcException ex) {
										ex.printStackTrace();
										myHandler.sendEmptyMessage(0);
									}

								} else {
									myHandler.sendEmptyMessage(0);
								}
							} else {
								showToast(R.string.error_during_read_operation, configData.length);
								myHandler.sendEmptyMessage(0);
							}
					}
				}else{//协议版本不低于5，不支持配置
					myHandler.sendEmptyMessage(2);
				}
			} catch (NfcException e) {
				// Any tag error outside the inner try ends with the failure message.
				showToast(R.string.Command_failed);
				myHandler.sendEmptyMessage(0);
			}
		}
	}


	/**
	 * Static, so a hook set before the activity starts applies to every instance and stays until
	 * it is replaced.
	 */
	public static void setNfcIntentHook(NfcIntentHook nfcIntentHook) {
		NFCConfigActivityRC17N.mNfcIntentHook = nfcIntentHook;
	}
	private static NfcIntentHook mNfcIntentHook = null;
	public interface NfcIntentHook {
		void newNfcIntent(Intent intent);
	}
	/**
	 * Outcomes of presenting the password, checked back on the main thread.
	 */
	public enum AsyncTaskStatus {
		COMMAND_FAILED,
		PRESENT_PWD_FAILED,
		TAG_NOT_IN_THE_FIELD,
		COMMAND_SUCCESSFUL
	}
	/**
	 * Presents the password on a worker thread; onPostExecute runs on the main thread and either
	 * starts the write through the handler or dismisses the dialog.
	 */
	public class MyAsyncTask extends AsyncTask<Void, Void, AsyncTaskStatus> {

		@Override
		public AsyncTaskStatus doInBackground(Void... voids) {
			return presentCurrentPassword();
		}

		@Override
		public void onPostExecute(AsyncTaskStatus result) {

			switch (result) {
				case PRESENT_PWD_FAILED:
					showToast(getString(R.string.toast_nfc_pwd_error));
					if (waitDialog != null) {
						if(waitDialog.isShowing()) {
							waitDialog.dismiss();
						}
					}
					break;
				case COMMAND_FAILED:
					showToast(R.string.Command_failed);
					if (waitDialog != null) {
						if(waitDialog.isShowing()) {
							waitDialog.dismiss();
						}
					}
					break;
				case TAG_NOT_IN_THE_FIELD:
					showToast(R.string.tag_not_in_the_field);
					if (waitDialog != null) {
						if(waitDialog.isShowing()) {
							waitDialog.dismiss();
						}
					}
					break;
				// Only this outcome continues to the write; SHOW_PASSWORD_SUCCESS takes the same
				// handler case as WRITABLE_TAG.
				case COMMAND_SUCCESSFUL:
					myHandler.sendEmptyMessage(SHOW_PASSWORD_SUCCESS);
					break;



			}
		}
		/**
		 * Passes 0x01 and the fixed eight-byte array below to presentPassword; it returns success
		 * if no NfcException is thrown.
		 */
		private AsyncTaskStatus presentCurrentPassword() {
			AsyncTaskStatus result;
			try {
				final byte[] password = new byte[]{(byte) 0x00,(byte) 0x00,(byte) 0x00,(byte) 0x00,(byte) 0x00,(byte) 0x00,
						(byte) 0x00,(byte) 0x00};
				((PasswordNfcTag) mTag).presentPassword(0x01, password);
				result = AsyncTaskStatus.COMMAND_SUCCESSFUL;
			} catch (NfcException e) {
				e.printStackTrace();
				// Only TAG_NOT_IN_THE_FIELD keeps its own status; every other error becomes
				// COMMAND_FAILED, and PRESENT_PWD_FAILED is never returned here.
				switch (e.getError()) {
					case TAG_NOT_IN_THE_FIELD:
						result = AsyncTaskStatus.TAG_NOT_IN_THE_FIELD;
						break;
					case IMPLEMENTED_IN_NDA_VERSION:
						result = AsyncTaskStatus.COMMAND_FAILED;
						break;
					default:
						e.printStackTrace();
						result = AsyncTaskStatus.COMMAND_FAILED;
						break;
				}
			}
			return result;
		}
	}


}
