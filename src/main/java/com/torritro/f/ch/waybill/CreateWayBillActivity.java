/*
 * Drives a three-step form that creates a new waybill or edits an existing one, then posts it to
 * the server as JSON. Step 0 collects device, interval, air-mode and time-zone settings. Step 1
 * collects goods and order details. Step 2 collects alarm and warning limits plus alarm contacts.
 * The Next button validates the current step, copies its fields into the shared wayBillInfo model
 * and advances; on the last step it sends an add or update request. Device defaults arrive from a
 * picker, a QR scan or the server detail call, and onActivityResult brings back fences, templates
 * and scanned order numbers.
 */
package com.torritro.f.ch.waybill;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bean.QrCodeBean;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DictListResponse;
import com.torritro.f.ch.network.newModel.FenceDetailResponse;
import com.torritro.f.ch.network.newModel.WayBillDTO;
import com.torritro.f.ch.network.newModel.WayBillDetailResponse;
import com.torritro.f.ch.network.newModel.WayBillDeviceDTO;
import com.torritro.f.ch.network.newModel.WayBillDeviceListResponse;
import com.torritro.f.ch.network.newModel.WayBillTemplateResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.ScanQRActivity;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.afollestad.materialdialogs.DialogAction;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Every tap on this screen goes through the single onClick switch below, because initView
 * registers the activity itself as click listener for each tappable view. The bound fields are
 * public so ButterKnife.bind can assign them in onCreate. Each field is read and written on the
 * main thread by click handlers and network callbacks.
 */
public class CreateWayBillActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Title bar. Its left button steps back through the form instead of always closing it. Its
     * right text opens the template list, except for a waybill whose state is 2.
     */
    @BindView(R.id.nav_bar)
    public NavigationBar nav_bar;

    /**
     * Container for step 0, shown by setStep only while step is 0. The fields after it hold the
     * device, interval, air-mode and time-zone settings that step 0 validates and copies into
     * wayBillInfo.
     */
    @BindView(R.id.ll_device_info)
    public LinearLayout ll_device_info;
    @BindView(R.id.tv_device_name)
    public TextView tv_device_name;
    /**
     * Scan icon that starts the QR scanner with REQUEST_CODE_QRCODE. It is hidden in edit mode,
     * where the device name field is also disabled, so the bound device cannot change there.
     */
    @BindView(R.id.iv_scan_select)
    public ImageView iv_scan_select;
    /**
     * The five interval and delay fields accept either empty text or a number. setSelectDeviceData
     * and updateView disable any of them whose device or waybill value is empty.
     */
    @BindView(R.id.et_interval_normal)
    public ContainsEmojiEditText et_interval_normal;
    @BindView(R.id.et_interval_alarm)
    public ContainsEmojiEditText et_interval_alarm;
    @BindView(R.id.et_upload_interval_normal)
    public ContainsEmojiEditText et_upload_interval_normal;
    @BindView(R.id.et_upload_interval_alarm)
    public ContainsEmojiEditText et_upload_interval_alarm;
    @BindView(R.id.et_start_delay)
    public ContainsEmojiEditText et_start_delay;
    /**
     * Air-mode switch. Its listener in initView shows or hides the start-type row and writes
     * airFlag. Switching it off also clears the chosen fence.
     */
    @BindView(R.id.sc_air_mode)
    public SwitchCompat sc_air_mode;
    /**
     * Start-type label chosen from airStartTypeList. A TextWatcher turns the chosen text into
     * airStartWay 1 (fence row) or 2 (start and end time row).
     */
    @BindView(R.id.tv_air_start_type)
    public TextView tv_air_start_type;
    @BindView(R.id.tv_fence)
    public TextView tv_fence;
    @BindView(R.id.ll_air_start_timing)
    public LinearLayout ll_air_start_timing;
    @BindView(R.id.tv_air_start_time)
    public TextView tv_air_start_time;
    @BindView(R.id.tv_air_end_time)
    public TextView tv_air_end_time;
    /**
     * Alarm limit fields for step 2. Their allowed ranges come from deviceInfo when a device was
     * chosen in this session, otherwise from the parameter min/max values stored on wayBillInfo.
     */
    @BindView(R.id.et_alarm_temp_upper_limit)
    public ContainsEmojiEditText et_alarm_temp_upper_limit;
    @BindView(R.id.et_alarm_temp_lower_limit)
    public ContainsEmojiEditText et_alarm_temp_lower_limit;
    @BindView(R.id.et_alarm_hum_upper_limit)
    public ContainsEmojiEditText et_alarm_hum_upper_limit;
    @BindView(R.id.et_alarm_hum_lower_limit)
    public ContainsEmojiEditText et_alarm_hum_lower_limit;
    /**
     * Warning limit fields. They are enabled only when the device or loaded waybill reports
     * warning support, and step 2 validates them only in that case.
     */
    @BindView(R.id.et_warn_temp_upper_limit)
    public ContainsEmojiEditText et_warn_temp_upper_limit;
    @BindView(R.id.et_warn_temp_lower_limit)
    public ContainsEmojiEditText et_warn_temp_lower_limit;

    @BindView(R.id.et_warn_hum_upper_limit)
    public ContainsEmojiEditText et_warn_hum_upper_limit;
    @BindView(R.id.et_warn_hum_lower_limit)
    public ContainsEmojiEditText et_warn_hum_lower_limit;
    /**
     * Shows the label of the chosen time zone; wayBillInfo keeps the matching data code.
     */
    @BindView(R.id.tv_timezone)
    public TextView tv_timezone;
    /**
     * Titles built from a string resource followed by the temperature unit code in parentheses;
     * with unit code X the title ends in (X).
     */
    @BindView(R.id.tv_alarm_temp_upper_limit_title)
    public TextView tv_alarm_temp_upper_limit_title;
    @BindView(R.id.tv_alarm_temp_lower_limit_title)
    public TextView tv_alarm_temp_lower_limit_title;
    @BindView(R.id.tv_warn_temp_upper_limit_title)
    public TextView tv_warn_temp_upper_limit_title;
    @BindView(R.id.tv_warn_temp_lower_limit_title)
    public TextView tv_warn_temp_lower_limit_title;

    /**
     * Container for step 1: waybill number, goods name, order number and the receiver and delivery
     * companies.
     */
    @BindView(R.id.ll_waybill_info)
    public LinearLayout ll_waybill_info;
    /**
     * Waybill number shown read-only. In create mode it comes from the wayNum extra; in edit mode
     * it comes from the loaded detail.
     */
    @BindView(R.id.tv_waybillNum)
    public TextView tv_waybillNum;
    @BindView(R.id.et_goodsName)
    public ContainsEmojiEditText et_goodsName;
    @BindView(R.id.et_orderNum)
    public ContainsEmojiEditText et_orderNum;
    @BindView(R.id.iv_scan_orderNum)
    public ImageView iv_scan_orderNum;
    @BindView(R.id.et_receiverMan)
    public ContainsEmojiEditText et_receiverMan;
    @BindView(R.id.et_deliveryMan)
    public ContainsEmojiEditText et_deliveryMan;

    /**
     * Link that appends another alarm contact row. addUserView hides it once two or more rows
     * exist before the new row is added.
     */
    @BindView(R.id.tv_add_contact)
    public TextView tv_add_contact;
    /**
     * Holds one inflated item_waybill_alarm_contact row per alarm contact. Step 2 and addTemplate
     * read the rows back in order to build the comma-joined contact, phone and email strings.
     */
    @BindView(R.id.ll_alarm_contact)
    public LinearLayout ll_alarm_contact;

    /**
     * Container for step 2, with the alarm and warning limits and the contact rows.
     */
    @BindView(R.id.ll_alarm_info)
    public LinearLayout ll_alarm_info;
    /**
     * btn_pre and the nav bar's back button both lower step by one. btn_next validates the current
     * page and advances, and on step 2 it submits.
     */
    @BindView(R.id.btn_pre)
    public Button btn_pre;
    @BindView(R.id.btn_next)
    public Button btn_next;
    /**
     * Visible only on step 2. It opens a name dialog and saves the current companies and contacts
     * as a reusable template.
     */
    @BindView(R.id.btn_save_template)
    public Button btn_save_template;

    /**
     * Step indicator labels and dots. setStep shows a label at half opacity with a gray dot until
     * that step is reached, then at full opacity with a green dot.
     */
    @BindView(R.id.tv_device_info)
    public TextView tv_device_info;
    @BindView(R.id.tv_device_info_tip)
    public TextView tv_device_info_tip;
    @BindView(R.id.tv_wayBill_info)
    public TextView tv_wayBill_info;
    @BindView(R.id.tv_wayBill_info_tip)
    public TextView tv_wayBill_info_tip;
    @BindView(R.id.tv_alarm_info)
    public TextView tv_alarm_info;
    @BindView(R.id.tv_alarm_info_tip)
    public TextView tv_alarm_info_tip;


    /**
     * Request codes passed with each start-for-result call, so onActivityResult can tell which
     * picker or scanner returned.
     */
    private static final int REQUEST_CODE_SELECT_DEVICE = 1;
    private static final int REQUEST_CODE_SELECT_FENCE = 2;
    private static final int REQUEST_CODE_SELECT_TEMPLATE = 3;
    private static final int REQUEST_CODE_QRCODE = 4;
    private static final int REQUEST_CODE_QRCODE_ORDERNUM = 5;

    /**
     * Current form page, from 0 to 2. Every change goes through setStep, which expects the page to
     * move by exactly one at a time.
     */
    private int step = 0;

    /**
     * Device picked or scanned in this session. It stays null when no device was picked or
     * scanned, as in edit mode where the name field and scan icon are locked. While it is null,
     * step 2 validates against the ranges stored on wayBillInfo instead.
     */
    private WayBillDeviceDTO deviceInfo;
    /**
     * Start-type choices loaded from a string array. updateView shows index 0 for start way 1 and
     * index 1 for any other way, so the array order has to follow that mapping.
     */
    private List<CharSequence> airStartTypeList = new ArrayList<>();
    /**
     * Parallel lists filled together in queryDictByType: entry i of timeZoneList is the label of
     * entry i of timezoneBeanList. That alignment lets the picker map a chosen index back to its
     * data code.
     */
    private List<DictListResponse.DataBean> timezoneBeanList = new ArrayList<>();
    private List<String> timeZoneList = new ArrayList<>();


    /**
     * The waybill being built or edited. Every step writes into it, and addWayBill or
     * updateWaybill serialize it whole. getWayBillDetail replaces the object; the listeners read
     * this field on each event, so after the swap they write to the new object.
     */
    private WayBillDTO wayBillInfo;
    /**
     * Set only in create mode. Whether it is empty decides if submission calls addWayBill or
     * updateWaybill.
     */
    private String wayNum;
    /**
     * Read from the quickAction extra in edit mode. When true, the whole form becomes read-only
     * and step 2 hides both submit and save-template.
     */
    private boolean quickAction = false;

    /**
     * Binds views and listeners, then chooses create or edit mode from the extras. A wayNum extra
     * means a new waybill with that number and one blank contact row. Otherwise the serialized
     * waybill from the data extra is shown with the device locked, and its full detail is fetched
     * from the server. The time-zone dictionary is requested last in both modes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_way_bill);
        ButterKnife.bind(this);
        initView();

        Intent intent = getIntent();
        // The extras bundle is read directly, so the screen is meant to be started with either a
        // wayNum or a data extra.
        if (intent.getExtras().containsKey("wayNum")) {
            wayNum = intent.getStringExtra("wayNum");
            wayBillInfo = new WayBillDTO();
            nav_bar.setTitleString(getString(R.string.create_waybill));
            tv_waybillNum.setText(wayNum);
            wayBillInfo.setWaybillNum(wayNum);
            // Gives the user one contact row to fill. Step 2 accepts this single row when it is
            // left completely empty.
            addUserView(null, null, null);
        } else {
            // Edit mode keeps this object only until getWayBillDetail replaces it with server
            // data. No blank contact row is added here, because updateView builds the rows from
            // the detail.
            wayBillInfo = (WayBillDTO) getIntent().getSerializableExtra("data");
            quickAction = getIntent().getBooleanExtra("quickAction",false);
            nav_bar.setTitleString(getString(R.string.edit_waybill));
            iv_scan_select.setVisibility(View.GONE);
            tv_device_name.setEnabled(false);
            tv_device_name.setBackgroundResource(R.drawable.edittext_bg_disable);
            getWayBillDetail();
        }

        // The state comes from the object available at this moment, which in edit mode is the
        // passed extra, not yet the server detail. State 2 is also the state for which
        // getWayBillDetail locks the form, so no template can be picked for it.
        if (wayBillInfo.getWaybillState() != 2) {
            nav_bar.setRightText(getString(R.string.logger_button_select_template));
            nav_bar.setRightText1ClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtil.startActivity(mContext, SelectReceiverTemplateListActivity.class, true, REQUEST_CODE_SELECT_TEMPLATE);
                }
            });
        }
        // The time-zone list backs the picker and also turns a stored time-zone code into its
        // display label.
        queryDictByType();
    }

    /**
     * Registers the activity as click handler for every tappable view. It also wires the back
     * button, the air switch and the start-type watcher, which write into wayBillInfo as the user
     * changes them. It runs before either mode sets up wayBillInfo; the listeners only touch that
     * field when they fire later.
     */
    private void initView() {
        // Arrays.asList returns a fixed-size view of the resource array. It replaces the empty
        // list from the field initializer, and the picker and updateView then index into it.
        airStartTypeList = Arrays.asList(this.getResources().getTextArray(R.array.waybill_air_start_type));
        iv_scan_select.setOnClickListener(this);
        btn_pre.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        btn_save_template.setOnClickListener(this);
        tv_device_name.setOnClickListener(this);
        tv_timezone.setOnClickListener(this);
        tv_air_start_type.setOnClickListener(this);
        tv_fence.setOnClickListener(this);
        tv_air_start_time.setOnClickListener(this);
        tv_air_end_time.setOnClickListener(this);
        iv_scan_orderNum.setOnClickListener(this);
        tv_add_contact.setOnClickListener(this);
        ll_alarm_contact.setOnClickListener(this);

        nav_bar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On step 0 the back button closes the screen. On steps 1 and 2 it goes back one
                // page, and the text already typed stays in the fields.
                if (step == 0) {
                    finish();
                } else if (step == 1) {
                    step--;
                    setStep();
                } else if (step == 2) {
                    step--;
                    setStep();
                }
            }
        });

        sc_air_mode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning air mode on only reveals the start-type row; the fence or time row
                // appears once a start type is chosen. Turning it off hides all three rows and
                // drops the chosen fence, so step 0 no longer asks for one.
                if (isChecked) {
                    tv_air_start_type.setVisibility(View.VISIBLE);
                    wayBillInfo.setAirFlag(true);
                } else {
                    tv_air_start_type.setVisibility(View.GONE);
                    tv_fence.setVisibility(View.GONE);
                    ll_air_start_timing.setVisibility(View.GONE);
                    wayBillInfo.setAirFlag(false);
                    wayBillInfo.setFenceModelId(null);
                }
            }
        });

        tv_air_start_type.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reacts to text set either by the picker or by updateView. Text equal to the
                // fence string sets start way 1 and shows the fence row. Text equal to the timing
                // string sets start way 2 and shows the start and end row. Any other text leaves
                // the start way unchanged.
                String startName = s.toString();
                if (startName.equals(getString(R.string.fence))) {
                    tv_fence.setVisibility(View.VISIBLE);
                    ll_air_start_timing.setVisibility(View.GONE);
                    wayBillInfo.setAirStartWay(1);
                } else if (startName.equals(getString(R.string.wayBill_air_timing))) {
                    ll_air_start_timing.setVisibility(View.VISIBLE);
                    tv_fence.setVisibility(View.GONE);
                    wayBillInfo.setAirStartWay(2);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Central click handler for all views registered in initView. Most cases open a picker or
     * another screen whose result arrives in onActivityResult. btn_next runs the validation for
     * the current step and, on the last step, the submission.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_contact:
                addUserView(null, null, null);
                break;
            case R.id.tv_device_name:
                // Opens the device list. The picked device returns through onActivityResult under
                // REQUEST_CODE_SELECT_DEVICE and then fills the form through setSelectDeviceData.
                IntentUtil.startActivity(mContext, SelectDeviceListActivity.class, true, REQUEST_CODE_SELECT_DEVICE);
                break;
            case R.id.tv_air_start_type:
                // The picker writes the chosen label into the text view, which fires the
                // start-type TextWatcher and so sets airStartWay.
                PickerUtils.onSinglePicker(this, tv_air_start_type, airStartTypeList);
                break;
            case R.id.tv_air_start_time:
                // The date-time pickers write straight into the text views. Step 0 later parses
                // both with the yyyy-MM-dd HH:mm:ss pattern, so text in any other format makes
                // compareDate return false and blocks the step.
                PickerUtils.onDateTimePicker3(this, tv_air_start_time);
                break;
            case R.id.tv_air_end_time:
                PickerUtils.onDateTimePicker3(this, tv_air_end_time);
                break;
            case R.id.btn_next:
                // Step 0 rules: a device name is required, the five interval fields may be empty
                // but must be numbers if filled, and air mode needs a complete start rule. Each
                // check stores its value before the next check runs. An early return can therefore
                // leave earlier fields already written to wayBillInfo.
                if (step == 0) {
                    //设备选择下一步
                    String deviceName = tv_device_name.getText().toString();
                    if (TextUtils.isEmpty(deviceName)) {
                        Toast.makeText(mContext, R.string.toast_select_link_device, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Empty text passes and is stored as an empty string, and a number such as 5
                    // passes too. Text that FormatCheckUtil.isNumber rejects stops the step with
                    // the matching toast, and nothing after that point is stored.
                    String interval_normal = et_interval_normal.getText().toString().trim();
                    if (!TextUtils.isEmpty(interval_normal) && !FormatCheckUtil.isNumber(interval_normal)) {
                        Toast.makeText(mContext, R.string.wayBill_interval_normal_error, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        wayBillInfo.setRecordInterval(interval_normal);
                    }
                    String interval_alarm = et_interval_alarm.getText().toString().trim();
                    if (!TextUtils.isEmpty(interval_alarm) && !FormatCheckUtil.isNumber(interval_alarm)) {
                        Toast.makeText(mContext, R.string.wayBill_interval_alarm_error, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        wayBillInfo.setAlarmRecordInterval(interval_alarm);
                    }
                    String start_delay = et_start_delay.getText().toString().trim();
                    if (!TextUtils.isEmpty(start_delay) && !FormatCheckUtil.isNumber(start_delay)) {
                        Toast.makeText(mContext, R.string.wayBill_start_delay_error, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        wayBillInfo.setStartDelayTime(start_delay);
                    }

                    String upload_interval_normal = et_upload_interval_normal.getText().toString().trim();
                    if (!TextUtils.isEmpty(upload_interval_normal) && !FormatCheckUtil.isNumber(upload_interval_normal)) {
                        Toast.makeText(mContext, R.string.wayBill_interval_upload_normal_error, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        wayBillInfo.setUploadInterval(upload_interval_normal);
                    }
                    String upload_interval_alarm = et_upload_interval_alarm.getText().toString().trim();
                    if (!TextUtils.isEmpty(upload_interval_alarm) && !FormatCheckUtil.isNumber(upload_interval_alarm)) {
                        Toast.makeText(mContext, R.string.wayBill_interval_upload_alarm_error, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        wayBillInfo.setAlarmUploadInterval(upload_interval_alarm);
                    }
                    // With air mode on, the start rule has to be complete. Way 1 needs a chosen
                    // fence. Way 2 needs both times with the end strictly later. Way 0 means no
                    // start type has been picked yet.
                    if (wayBillInfo.isAirFlag()) {
                        if (wayBillInfo.getAirStartWay() == 1) {
                            if (wayBillInfo.getFenceModelId() == null) {
                                //如果没有选择电子围栏数据
                                Toast.makeText(mContext, R.string.toast_add_fence, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else if (wayBillInfo.getAirStartWay() == 2) {
                            String startTime = tv_air_start_time.getText().toString();
                            String endTime = tv_air_end_time.getText().toString();
                            if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
                                Toast.makeText(mContext, R.string.wayBill_air_start_and_end, Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                // Equal or unparsable times give false. For example, identical
                                // start and end strings are rejected with the timeLimit toast,
                                // while an end one second after the start passes and both strings
                                // are stored.
                                boolean compare = compareDate(startTime, endTime, "yyyy-MM-dd HH:mm:ss");
                                if (!compare) {
                                    Toast.makeText(mContext, getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();
                                    return;
                                } else {
                                    wayBillInfo.setAirStartTime(startTime);
                                    wayBillInfo.setAirEndTime(endTime);
                                }
                            }
                        } else if (wayBillInfo.getAirStartWay() == 0) {
                            Toast.makeText(mContext, R.string.wayBill_air_start_type_select, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        // Without air mode the start rule is reset to way 1 with no fence and no
                        // times, so the saved waybill carries no air settings left over from an
                        // earlier choice.
                        wayBillInfo.setAirStartWay(1);
                        wayBillInfo.setFenceModelId(null);
                        wayBillInfo.setAirStartTime(null);
                        wayBillInfo.setAirEndTime(null);
                    }
                    // The page advances only after every check above has passed.
                    step++;
                    setStep();
                } else if (step == 1) {
                    //运单下一步
                    String goodsName = et_goodsName.getText().toString().trim();
                    wayBillInfo.setGoodsName(goodsName);
                    String orderNum = et_orderNum.getText().toString().trim();
                    wayBillInfo.setOrderNum(orderNum);
                    String receiverMan = et_receiverMan.getText().toString().trim();
                    wayBillInfo.setReceiverCompany(receiverMan);
                    String deliveryMan = et_deliveryMan.getText().toString().trim();
                    wayBillInfo.setDeliveryCompany(deliveryMan);
                    step++;
                    setStep();
                } else {
                    // When a device was chosen in this session, its own ranges apply. Otherwise
                    // the temperature and humidity parameter min/max values already on the waybill
                    // apply.
                    if (deviceInfo != null) {
                        String upperLimitMin = deviceInfo.getUpperLimitMin();
                        String upperLimitMax = deviceInfo.getUpperLimitMax();
                        String temperatureAlarmUpperLimit = et_alarm_temp_upper_limit.getText().toString().trim();
                        // A bound is enforced only when it is itself a number, and the entered
                        // value is checked only when it is a number. Example: with upperLimitMin
                        // -40 and upperLimitMax 85, an entered upper limit of 90 fails the second
                        // test, and the toast ends with (-40~85).
                        if (FormatCheckUtil.isNumber(temperatureAlarmUpperLimit)) {
                            if (FormatCheckUtil.isNumber(upperLimitMin) && Double.parseDouble(temperatureAlarmUpperLimit) < Double.parseDouble(upperLimitMin)) {
                                Toast.makeText(mContext, getString(R.string.wayBill_temp_alarm_upper_out_of_range) + "(" + upperLimitMin + "~" + upperLimitMax + ")", Toast.LENGTH_SHORT).show();
                                return;
                            } else if (FormatCheckUtil.isNumber(upperLimitMax) && Double.parseDouble(temperatureAlarmUpperLimit) > Double.parseDouble(upperLimitMax)) {
                                Toast.makeText(mContext, getString(R.string.wayBill_temp_alarm_upper_out_of_range) + "(" + upperLimitMin + "~" + upperLimitMax + ")", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        String lowerLimitMin = deviceInfo.getLowerLimitMin();
                        String lowerLimitMax = deviceInfo.getLowerLimitMax();
                        String temperatureAlarmLowerLimit = et_alarm_temp_lower_limit.getText().toString().trim();
                        if (FormatCheckUtil.isNumber(temperatureAlarmLowerLimit)) {
                            if (FormatCheckUtil.isNumber(lowerLimitMin) && Double.parseDouble(temperatureAlarmLowerLimit) < Double.parseDouble(lowerLimitMin)) {
                                Toast.makeText(mContext, getString(R.string.wayBill_temp_alarm_lower_out_of_range) + "(" + lowerLimitMin + "~" + lowerLimitMax + ")", Toast.LENGTH_SHORT).show();
                                return;
                            } else if (FormatCheckUtil.isNumber(lowerLimitMax) && Double.parseDouble(temperatureAlarmLowerLimit) > Double.parseDouble(lowerLimitMax)) {
                                Toast.makeText(mContext, getString(R.string.wayBill_temp_alarm_lower_out_of_range) + "(" + lowerLimitMin + "~" + lowerLimitMax + ")", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        // Once both limits are numbers, the lower one must be strictly below the
                        // upper one. For example, 10 and 10 fail, while 2 and 8 pass.
                        if (FormatCheckUtil.isNumber(temperatureAlarmLowerLimit) && FormatCheckUtil.isNumber(temperatureAlarmUpperLimit)) {
                            if (Double.parseDouble(temperatureAlarmLowerLimit) >= Double.parseDouble(temperatureAlarmUpperLimit)) {
                                Toast.makeText(mContext, R.string.toast_logger_set_temp_limit, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        // Limits are stored exactly as the fields hold them, so an empty field
                        // leaves an empty limit in the model.
                        wayBillInfo.setUpperLimit(temperatureAlarmUpperLimit);
                        wayBillInfo.setLowerLimit(temperatureAlarmLowerLimit);

                        // The humidity upper limit uses the device's HumUpperMin/HumUpperMax pair,
                        // and the lower limit uses its HumLowerMin/HumLowerMax pair. Both are
                        // checked the same way as temperature.
                        String humiUpperExpectLimit = deviceInfo.getHumUpperMin();
                        String humiUpperSupportLimit = deviceInfo.getHumUpperMax();
                        String humiAlarmUpperLimit = et_alarm_hum_upper_limit.getText().toString().trim();
                        if (FormatCheckUtil.isNumber(humiAlarmUpperLimit)) {
                            if (FormatCheckUtil.isNumber(humiUpperExpectLimit) && Double.parseDouble(humiAlarmUpperLimit) < Double.parseDouble(humiUpperExpectLimit)) {
                                Toast.makeText(mContext, getString(R.string.wayBill_hum_alarm_upper_out_of_range) + "(" + humiUpperExpectLimit + "~" + humiUpperSupportLimit + ")", Toast.LENGTH_SHORT).show();
                                return;
                            } else if (FormatCheckUtil.isNumber(humiUpperSupportLimit) && Double.parseDouble(humiAlarmUpperLimit) > Double.parseDouble(humiUpperSupportLimit)) {
                                Toast.makeText(mContext, getString(R.string.wayBill_hum_alarm_upper_out_of_range) + "(" + humiUpperExpectLimit + "~" + humiUpperSupportLimit + ")", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        String lowerExpectLimit = deviceInfo.getHumLowerMin();
                        String lowerExpectLimitMax = deviceInfo.getHumLowerMax();
                        String humiAlarmLowerLimit = et_alarm_hum_lower_limit.getText().toString().trim();
                        if (FormatCheckUtil.isNumber(humiAlarmLowerLimit)) {
                            if (FormatCheckUtil.isNumber(lowerExpectLimit) && Double.parseDouble(humiAlarmLowerLimit) < Double.parseDouble(lowerExpectLimit)) {
                                Toast.makeText(mContext, getString(R.string.wayBill_hum_alarm_lower_out_of_range) + "(" + lowerExpectLimit + "~" + lowerExpectLimitMax + ")", Toast.LENGTH_SHORT).show();
                                return;
                            } else if (FormatCheckUtil.isNumber(lowerExpectLimitMax) && Double.parseDouble(humiAlarmLowerLimit) > Double.parseDouble(lowerExpectLimitMax)) {
                                Toast.makeText(mContext, getString(R.string.wayBill_hum_alarm_lower_out_of_range) + "(" + lowerExpectLimit + "~" + lowerExpectLimitMax + ")", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        if (FormatCheckUtil.isNumber(humiAlarmLowerLimit) && FormatCheckUtil.isNumber(humiAlarmUpperLimit)) {
                            if (Double.parseDouble(humiAlarmLowerLimit) >= Double.parseDouble(humiAlarmUpperLimit)) {
                                Toast.makeText(mContext, R.string.toast_logger_set_hum_limit, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        wayBillInfo.setHumUpper(humiAlarmUpperLimit);
                        wayBillInfo.setHumLower(humiAlarmLowerLimit);
                    } else {
                        // Without a chosen device, the temperature upper and lower limits are both
                        // checked against the single TempParamMin/TempParamMax pair stored on the
                        // waybill.
                        String temperatureAlarmUpperExpectLimit = wayBillInfo.getTempParamMin();
                        String temperatureAlarmUpperSupportLimit = wayBillInfo.getTempParamMax();
                        String temperatureAlarmUpperLimit = et_alarm_temp_upper_limit.getText().toString().trim();
                        if (FormatCheckUtil.isNumber(temperatureAlarmUpperLimit)) {
                            if (FormatCheckUtil.isNumber(temperatureAlarmUpperExpectLimit) && Double.parseDouble(temperatureAlarmUpperLimit) < Double.parseDouble(temperatureAlarmUpperExpectLimit)) {
                                Toast.makeText(mContext, getString(R.string.wayBill_temp_alarm_upper_out_of_range) + "(" + temperatureAlarmUpperExpectLimit + "~" + temperatureAlarmUpperSupportLimit + ")", Toast.LENGTH_SHORT).show();
                                return;
                            } else if (FormatCheckUtil.isNumber(temperatureAlarmUpperSupportLimit) && Double.parseDouble(temperatureAlarmUpperLimit) > Double.parseDouble(temperatureAlarmUpperSupportLimit)) {
                                Toast.makeText(mContext, getString(R.string.wayBill_temp_alarm_upper_out_of_range) + "(" + temperatureAlarmUpperExpectLimit + "~" + temperatureAlarmUpperSupportLimit + ")", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        String temperatureAlarmLowerExpectLimit = wayBillInfo.getTempParamMin();
                        String temperatureAlarmLowerSupportLimit = wayBillInfo.getTempParamMax();
                        String temperatureAlarmLowerLimit = et_alarm_temp_lower_limit.getText().toString().trim();
                        if (FormatCheckUtil.isNumber(temperatureAlarmLowerLimit)) {
                            if (FormatCheckUtil.isNumber(temperatureAlarmLowerExpectLimit) && Double.parseDouble(temperatureAlarmLowerLimit) < Double.parseDouble(temperatureAlarmLowerExpectLimit)) {
                                Toast.makeText(mContext, getString(R.string.wayBill_temp_alarm_lower_out_of_range) + "(" + temperatureAlarmLowerExpectLimit + "~" + temperatureAlarmLowerSupportLimit + ")", Toast.LENGTH_SHORT).show();
                                return;
                            } else if (FormatCheckUtil.isNumber(temperatureAlarmLowerSupportLimit) && Double.parseDouble(temperatureAlarmLowerLimit) > Double.parseDouble(temperatureAlarmLowerSupportLimit)) {
                                Toast.makeText(mContext, getString(R.string.wayBill_temp_alarm_lower_out_of_range) + "(" + temperatureAlarmLowerExpectLimit + "~" + temperatureAlarmLowerSupportLimit + ")", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                        if (FormatCheckUtil.isNumber(temperatureAlarmLowerLimit) && FormatCheckUtil.isNumber(temperatureAlarmUpperLimit)) {
                            if (Double.parseDouble(temperatureAlarmLowerLimit) >= Double.parseDouble(temperatureAlarmUpperLimit)) {
                                Toast.makeText(mContext, R.string.toast_logger_set_temp_limit, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        wayBillInfo.setUpperLimit(temperatureAlarmUpperLimit);
                        wayBillInfo.setLowerLimit(temperatureAlarmLowerLimit);

                        // Humidity likewise uses one HumParamMin/HumParamMax pair from the waybill
                        // for both its upper and lower limit.
                        String humiUpperExpectLimit = wayBillInfo.getHumParamMin();
                        String humiUpperSupportLimit = wayBillInfo.getHumParamMax();
                        String humiAlarmUpperLimit = et_alarm_hum_upper_limit.getText().toString().trim();
                        if (FormatCheckUtil.isNumber(humiAlarmUpperLimit)) {
                            if (FormatCheckUtil.isNumber(humiUpperExpectLimit) && Double.parseDouble(humiAlarmUpperLimit) < Double.parseDouble(humiUpperExpectLimit)) {
                                Toast.makeText(mContext, getString(R.string.wayBill_hum_alarm_upper_out_of_range) + "(" + humiUpperExpectLimit + "~" + humiUpperSupportLimit + ")", Toast.LENGTH_SHORT).show();
                                return;
                            } else if (FormatCheckUtil.isNumber(humiUpperSupportLimit) && Double.parseDouble(humiAlarmUpperLimit) > Double.parseDouble(humiUpperSupportLimit)) {
                                Toast.makeText(mContext, getString(R.string.wayBill_hum_alarm_upper_out_of_range) + "(" + humiUpperExpectLimit + "~" + humiUpperSupportLimit + ")", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        String humiAlarmLowerExpectLimit = wayBillInfo.getHumParamMin();
                        String humiAlarmLowerSupportLimit = wayBillInfo.getHumParamMax();
                        String humiAlarmLowerLimit = et_alarm_hum_lower_limit.getText().toString().trim();
                        if (FormatCheckUtil.isNumber(humiAlarmLowerLimit)) {
                            if (FormatCheckUtil.isNumber(humiAlarmLowerExpectLimit) && Double.parseDouble(humiAlarmLowerLimit) < Double.parseDouble(humiAlarmLowerExpectLimit)) {
                                Toast.makeText(mContext, getString(R.string.wayBill_hum_alarm_lower_out_of_range) + "(" + humiAlarmLowerExpectLimit + "~" + humiAlarmLowerSupportLimit + ")", Toast.LENGTH_SHORT).show();
                                return;
                            } else if (FormatCheckUtil.isNumber(humiAlarmLowerSupportLimit) && Double.parseDouble(humiAlarmLowerLimit) > Double.parseDouble(humiAlarmLowerSupportLimit)) {
                                Toast.makeText(mContext, getString(R.string.wayBill_hum_alarm_lower_out_of_range) + "(" + humiAlarmLowerExpectLimit + "~" + humiAlarmLowerSupportLimit + ")", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        if (FormatCheckUtil.isNumber(humiAlarmLowerLimit) && FormatCheckUtil.isNumber(humiAlarmUpperLimit)) {
                            if (Double.parseDouble(humiAlarmLowerLimit) >= Double.parseDouble(humiAlarmUpperLimit)) {
                                Toast.makeText(mContext, R.string.toast_logger_set_hum_limit, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        wayBillInfo.setHumUpper(humiAlarmUpperLimit);
                        wayBillInfo.setHumLower(humiAlarmLowerLimit);
                    }

                    // Warning limits are checked and stored only when warnings are supported.
                    // Otherwise the model keeps whatever warning values it already holds.
                    if (wayBillInfo.isSupportWarn()) {
                        if (deviceInfo != null) {
                            // The range and ordering rules are the same as for the alarm limits,
                            // with warning-specific range messages. The lower-below-upper check
                            // reuses the alarm toasts.
                            String upperLimitMin = deviceInfo.getUpperLimitMin();
                            String upperLimitMax = deviceInfo.getUpperLimitMax();
                            String temperatureWarnUpperLimit = et_warn_temp_upper_limit.getText().toString().trim();
                            if (FormatCheckUtil.isNumber(temperatureWarnUpperLimit)) {
                                if (FormatCheckUtil.isNumber(upperLimitMin) && Double.parseDouble(temperatureWarnUpperLimit) < Double.parseDouble(upperLimitMin)) {
                                    Toast.makeText(mContext, getString(R.string.wayBill_temp_warn_upper_out_of_range) + "(" + upperLimitMin + "~" + upperLimitMax + ")", Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (FormatCheckUtil.isNumber(upperLimitMax) && Double.parseDouble(temperatureWarnUpperLimit) > Double.parseDouble(upperLimitMax)) {
                                    Toast.makeText(mContext, getString(R.string.wayBill_temp_warn_upper_out_of_range) + "(" + upperLimitMin + "~" + upperLimitMax + ")", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                            String lowerLimitMin = deviceInfo.getLowerLimitMin();
                            String lowerLimitMax = deviceInfo.getLowerLimitMax();
                            String temperatureWarnLowerLimit = et_warn_temp_lower_limit.getText().toString().trim();
                            if (FormatCheckUtil.isNumber(temperatureWarnLowerLimit)) {
                                if (FormatCheckUtil.isNumber(lowerLimitMin) && Double.parseDouble(temperatureWarnLowerLimit) < Double.parseDouble(lowerLimitMin)) {
                                    Toast.makeText(mContext, getString(R.string.wayBill_temp_warn_lower_out_of_range) + "(" + lowerLimitMin + "~" + lowerLimitMax + ")", Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (FormatCheckUtil.isNumber(lowerLimitMax) && Double.parseDouble(temperatureWarnLowerLimit) > Double.parseDouble(lowerLimitMax)) {
                                    Toast.makeText(mContext, getString(R.string.wayBill_temp_warn_lower_out_of_range) + "(" + lowerLimitMin + "~" + lowerLimitMax + ")", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                            if (FormatCheckUtil.isNumber(temperatureWarnLowerLimit) && FormatCheckUtil.isNumber(temperatureWarnUpperLimit)) {
                                if (Double.parseDouble(temperatureWarnLowerLimit) >= Double.parseDouble(temperatureWarnUpperLimit)) {
                                    Toast.makeText(mContext, R.string.toast_logger_set_temp_limit, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                            wayBillInfo.setWarnUpperLimit(temperatureWarnUpperLimit);
                            wayBillInfo.setWarnLowerLimit(temperatureWarnLowerLimit);

                            String humiUpperExpectLimit = deviceInfo.getHumUpperMin();
                            String humiUpperSupportLimit = deviceInfo.getHumUpperMax();
                            String humiWarnUpperLimit = et_warn_hum_upper_limit.getText().toString().trim();
                            if (FormatCheckUtil.isNumber(humiWarnUpperLimit)) {
                                if (FormatCheckUtil.isNumber(humiUpperExpectLimit) && Double.parseDouble(humiWarnUpperLimit) < Double.parseDouble(humiUpperExpectLimit)) {
                                    Toast.makeText(mContext, getString(R.string.wayBill_hum_warn_upper_out_of_range) + "(" + humiUpperExpectLimit + "~" + humiUpperSupportLimit + ")", Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (FormatCheckUtil.isNumber(humiUpperSupportLimit) && Double.parseDouble(humiWarnUpperLimit) > Double.parseDouble(humiUpperSupportLimit)) {
                                    Toast.makeText(mContext, getString(R.string.wayBill_hum_warn_upper_out_of_range) + "(" + humiUpperExpectLimit + "~" + humiUpperSupportLimit + ")", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                            String humiLowerExpectLimit = deviceInfo.getHumLowerMin();
                            String humiLowerSupportLimit = deviceInfo.getHumLowerMax();
                            String humiWarnLowerLimit = et_warn_hum_lower_limit.getText().toString().trim();
                            if (FormatCheckUtil.isNumber(humiWarnLowerLimit)) {
                                if (FormatCheckUtil.isNumber(humiLowerExpectLimit) && Double.parseDouble(humiWarnLowerLimit) < Double.parseDouble(humiLowerExpectLimit)) {
                                    Toast.makeText(mContext, getString(R.string.wayBill_hum_warn_lower_out_of_range) + "(" + humiLowerExpectLimit + "~" + humiLowerSupportLimit + ")", Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (FormatCheckUtil.isNumber(humiLowerSupportLimit) && Double.parseDouble(humiWarnLowerLimit) > Double.parseDouble(humiLowerSupportLimit)) {
                                    Toast.makeText(mContext, getString(R.string.wayBill_hum_warn_lower_out_of_range) + "(" + humiLowerExpectLimit + "~" + humiLowerSupportLimit + ")", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                            if (FormatCheckUtil.isNumber(humiWarnLowerLimit) && FormatCheckUtil.isNumber(humiWarnUpperLimit)) {
                                if (Double.parseDouble(humiWarnLowerLimit) >= Double.parseDouble(humiWarnUpperLimit)) {
                                    Toast.makeText(mContext, R.string.toast_logger_set_hum_limit, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                            wayBillInfo.setHumWarnUpper(humiWarnUpperLimit);
                            wayBillInfo.setHumWarnLower(humiWarnLowerLimit);
                        } else {
                            // Without a chosen device, the warnings are checked against the
                            // waybill's parameter ranges, mirroring the alarm branch above.
                            String temperatureWarnUpperExpectLimit = wayBillInfo.getTempParamMin();
                            String temperatureWarnUpperSupportLimit = wayBillInfo.getTempParamMax();
                            String temperatureWarnUpperLimit = et_warn_temp_upper_limit.getText().toString().trim();
                            if (FormatCheckUtil.isNumber(temperatureWarnUpperLimit)) {
                                if (FormatCheckUtil.isNumber(temperatureWarnUpperExpectLimit) && Double.parseDouble(temperatureWarnUpperLimit) < Double.parseDouble(temperatureWarnUpperExpectLimit)) {
                                    Toast.makeText(mContext, getString(R.string.wayBill_temp_warn_upper_out_of_range) + "(" + temperatureWarnUpperExpectLimit + "~" + temperatureWarnUpperSupportLimit + ")", Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (FormatCheckUtil.isNumber(temperatureWarnUpperSupportLimit) && Double.parseDouble(temperatureWarnUpperLimit) > Double.parseDouble(temperatureWarnUpperSupportLimit)) {
                                    Toast.makeText(mContext, getString(R.string.wayBill_temp_warn_upper_out_of_range) + "(" + temperatureWarnUpperExpectLimit + "~" + temperatureWarnUpperSupportLimit + ")", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                            String temperatureWarnLowerExpectLimit = wayBillInfo.getTempParamMin();
                            String temperatureWarnLowerSupportLimit = wayBillInfo.getTempParamMax();
                            String temperatureWarnLowerLimit = et_warn_temp_lower_limit.getText().toString().trim();
                            if (FormatCheckUtil.isNumber(temperatureWarnLowerLimit)) {
                                if (FormatCheckUtil.isNumber(temperatureWarnLowerExpectLimit) && Double.parseDouble(temperatureWarnLowerLimit) < Double.parseDouble(temperatureWarnLowerExpectLimit)) {
                                    Toast.makeText(mContext, getString(R.string.wayBill_temp_warn_lower_out_of_range) + "(" + temperatureWarnLowerExpectLimit + "~" + temperatureWarnLowerSupportLimit + ")", Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (FormatCheckUtil.isNumber(temperatureWarnLowerSupportLimit) && Double.parseDouble(temperatureWarnLowerLimit) > Double.parseDouble(temperatureWarnLowerSupportLimit)) {
                                    Toast.makeText(mContext, getString(R.string.wayBill_temp_warn_lower_out_of_range) + "(" + temperatureWarnLowerExpectLimit + "~" + temperatureWarnLowerSupportLimit + ")", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                            if (FormatCheckUtil.isNumber(temperatureWarnLowerLimit) && FormatCheckUtil.isNumber(temperatureWarnUpperLimit)) {
                                if (Double.parseDouble(temperatureWarnLowerLimit) >= Double.parseDouble(temperatureWarnUpperLimit)) {
                                    Toast.makeText(mContext, R.string.toast_logger_set_temp_limit, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                            wayBillInfo.setWarnUpperLimit(temperatureWarnUpperLimit);
                            wayBillInfo.setWarnLowerLimit(temperatureWarnLowerLimit);

                            String humiUpperExpectLimit = wayBillInfo.getHumParamMin();
                            String humiUpperSupportLimit = wayBillInfo.getHumParamMax();
                            String humiWarnUpperLimit = et_warn_hum_upper_limit.getText().toString().trim();
                            if (FormatCheckUtil.isNumber(humiWarnUpperLimit)) {
                                if (FormatCheckUtil.isNumber(humiUpperExpectLimit) && Double.parseDouble(humiWarnUpperLimit) < Double.parseDouble(humiUpperExpectLimit)) {
                                    Toast.makeText(mContext, getString(R.string.wayBill_hum_warn_upper_out_of_range) + "(" + humiUpperExpectLimit + "~" + humiUpperSupportLimit + ")", Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (FormatCheckUtil.isNumber(humiUpperSupportLimit) && Double.parseDouble(humiWarnUpperLimit) > Double.parseDouble(humiUpperSupportLimit)) {
                                    Toast.makeText(mContext, getString(R.string.wayBill_hum_warn_upper_out_of_range) + "(" + humiUpperExpectLimit + "~" + humiUpperSupportLimit + ")", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                            String humiLowerExpectLimit = wayBillInfo.getHumParamMin();
                            String humiLowerSupportLimit = wayBillInfo.getHumParamMax();
                            String humiWarnLowerLimit = et_warn_hum_lower_limit.getText().toString().trim();
                            if (FormatCheckUtil.isNumber(humiWarnLowerLimit)) {
                                if (FormatCheckUtil.isNumber(humiLowerExpectLimit) && Double.parseDouble(humiWarnLowerLimit) < Double.parseDouble(humiLowerExpectLimit)) {
                                    Toast.makeText(mContext, getString(R.string.wayBill_hum_warn_lower_out_of_range) + "(" + humiLowerExpectLimit + "~" + humiLowerSupportLimit + ")", Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (FormatCheckUtil.isNumber(humiLowerSupportLimit) && Double.parseDouble(humiWarnLowerLimit) > Double.parseDouble(humiLowerSupportLimit)) {
                                    Toast.makeText(mContext, getString(R.string.wayBill_hum_warn_lower_out_of_range) + "(" + humiLowerExpectLimit + "~" + humiLowerSupportLimit + ")", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                            if (FormatCheckUtil.isNumber(humiWarnLowerLimit) && FormatCheckUtil.isNumber(humiWarnUpperLimit)) {
                                if (Double.parseDouble(humiWarnLowerLimit) >= Double.parseDouble(humiWarnUpperLimit)) {
                                    Toast.makeText(mContext, R.string.toast_logger_set_hum_limit, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                            wayBillInfo.setHumWarnUpper(humiWarnUpperLimit);
                            wayBillInfo.setHumWarnLower(humiWarnLowerLimit);
                        }
                    }
                    // Builds three parallel comma-joined strings from the contact rows, one entry
                    // per row in row order, so position i in each string belongs to the same
                    // contact. An empty phone or email still takes its position as an empty entry.
                    int childCount = ll_alarm_contact.getChildCount();
                    String alarmContact = "";
                    String alarmPhone = "";
                    String alarmEmail = "";
                    // With two or more rows, every row needs a name, a valid phone or email where
                    // filled, and at least one of the two. Example: rows (A, p1, empty) and (B,
                    // empty, e2) give contacts "A,B", phones "p1," and emails ",e2" once the final
                    // comma is trimmed.
                    if (childCount > 1) {
                        for (int i = 0; i < childCount; i++) {
                            LinearLayout childView = (LinearLayout) ll_alarm_contact.getChildAt(i);
                            EditText et_contact_name = (ContainsEmojiEditText) childView.findViewById(R.id.et_contact_name);
                            EditText et_contact_phone = (EditText) childView.findViewById(R.id.et_contact_phone);
                            EditText et_contact_email = (EditText) childView.findViewById(R.id.et_contact_email);
                            String contactName = et_contact_name.getText().toString().trim();
                            if (TextUtils.isEmpty(contactName)) {
                                // Messages number rows from 1, so a problem in the second row
                                // reports 2.
                                String msg = String.format(getString(R.string.toast_push_receiver_name_empty), i + 1);
                                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                return;
                            }

                            String contactPhone = et_contact_phone.getText().toString();
                            if (!TextUtils.isEmpty(contactPhone)) {
                                if (!FormatCheckUtil.isMobileNO(contactPhone)) {
                                    String msg = String.format(getString(R.string.toast_push_receiver_phone_illegal), i + 1);
                                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } else {
                                contactPhone = "";
                            }

                            String contactEmail = et_contact_email.getText().toString();
                            if (!TextUtils.isEmpty(contactEmail)) {
                                if (!FormatCheckUtil.isEmail(contactEmail)) {
                                    String msg = String.format(getString(R.string.toast_push_receiver_email_illegal), i + 1);
                                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } else {
                                contactEmail = "";
                            }

                            if (TextUtils.isEmpty(contactPhone) && TextUtils.isEmpty(contactEmail)) {
                                String msg = String.format(getString(R.string.toast_push_receiver_email_and_phone_empty), i + 1);
                                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            alarmContact = alarmContact + contactName + ",";
                            alarmPhone = alarmPhone + contactPhone + ",";
                            alarmEmail = alarmEmail + contactEmail + ",";
                        }

                    } else if (childCount == 1) {
                        LinearLayout childView = (LinearLayout) ll_alarm_contact.getChildAt(0);
                        EditText et_contact_name = (ContainsEmojiEditText) childView.findViewById(R.id.et_contact_name);
                        EditText et_contact_phone = (EditText) childView.findViewById(R.id.et_contact_phone);
                        EditText et_contact_email = (EditText) childView.findViewById(R.id.et_contact_email);
                        String contactName = et_contact_name.getText().toString().trim();
                        String contactPhone = et_contact_phone.getText().toString();
                        String contactEmail = et_contact_email.getText().toString();
                        if (TextUtils.isEmpty(contactName) && (!TextUtils.isEmpty(contactPhone) || !TextUtils.isEmpty(contactEmail))) {
                            String msg = String.format(getString(R.string.toast_push_receiver_name_empty), 1);
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (!TextUtils.isEmpty(contactPhone)) {
                            if (!FormatCheckUtil.isMobileNO(contactPhone)) {
                                String msg = String.format(getString(R.string.toast_push_receiver_phone_illegal), 1);
                                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            contactPhone = "";
                        }
                        if (!TextUtils.isEmpty(contactEmail)) {
                            if (!FormatCheckUtil.isEmail(contactEmail)) {
                                String msg = String.format(getString(R.string.toast_push_receiver_email_illegal), 1);
                                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            contactEmail = "";
                        }

                        if (!TextUtils.isEmpty(contactName) && TextUtils.isEmpty(contactPhone) && TextUtils.isEmpty(contactEmail)) {
                            String msg = String.format(getString(R.string.toast_push_receiver_email_and_phone_empty), 1);
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        alarmContact = contactName + ",";
                        alarmPhone = contactPhone + ",";
                        alarmEmail = contactEmail + ",";
                    }
                    // Drops the trailing comma added after the last entry. With no rows at all,
                    // the strings stay empty and are skipped.
                    if (!TextUtils.isEmpty(alarmContact)) {
                        alarmContact = alarmContact.substring(0, alarmContact.length() - 1);
                    }

                    if (!TextUtils.isEmpty(alarmPhone)) {
                        alarmPhone = alarmPhone.substring(0, alarmPhone.length() - 1);
                    }

                    if (!TextUtils.isEmpty(alarmEmail)) {
                        alarmEmail = alarmEmail.substring(0, alarmEmail.length() - 1);
                    }
                    wayBillInfo.setAlarmContact(alarmContact);
                    wayBillInfo.setAlarmPhone(alarmPhone);
                    wayBillInfo.setAlarmEmail(alarmEmail);
                    // wayNum is set only in create mode, so it selects between creating and
                    // updating. Both calls serialize the whole wayBillInfo built up over the three
                    // steps.
                    if (!TextUtils.isEmpty(wayNum)) {
                        addWayBill();
                    } else {
                        updateWaybill();
                    }
                }
                break;
            case R.id.btn_pre:
                // The guard keeps step from going below 0.
                if (step > 0) {
                    step--;
                    setStep();
                }
                break;
            case R.id.btn_save_template:
                // Asks for a template name between 1 and 32 characters. The callback also rejects
                // emoji and names that are blank after trimming. It dismisses the dialog before
                // calling addTemplate, so a later validation toast in addTemplate appears with the
                // dialog already closed.
                new MaterialDialog.Builder(mContext)
                        .title(R.string.title_create_template)
                        .content(R.string.toast_template_name_empty)
                        .inputType(1)
                        .inputRange(1, 32)
                        .input(getString(R.string.logger_title_template_name), null, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                String input_string = input.toString();
                                if (!ContainsEmojiEditText.containsEmoji(input_string)) {
                                    if (!TextUtils.isEmpty(input_string) && !TextUtils.isEmpty(input_string.trim())) {
                                        // The same 32-character limit is checked here in code in
                                        // addition to the dialog's inputRange.
                                        if (input_string.length() > 32) {
                                            Toast.makeText(mContext, R.string.dialog_device_name_out, Toast.LENGTH_SHORT).show();
                                        } else {
                                            dialog.dismiss();
                                            addTemplate(input_string);


                                        }
                                    } else {
                                        Toast.makeText(mContext, R.string.toast_install_empty_name, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .positiveText(R.string.done)
                        .negativeText(R.string.cancel)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.cancel();
                            }
                        })
                        .cancelable(false)
                        .show();
                break;
            case R.id.iv_scan_select:
                // The scanner receives a BASE_LANG parameter. Its result comes back under
                // REQUEST_CODE_QRCODE and is used to look up a device with queryDevice.
                Map<String, Object> params = new HashMap<>();
                params.put("BASE_LANG", "zh_CN");
                IntentUtil.startActivity(mContext, ScanQRActivity.class, params, true, REQUEST_CODE_QRCODE);
                break;
            case R.id.iv_scan_orderNum:
                // The scanned text from this request is copied straight into the order number
                // field.
                IntentUtil.startActivity(mContext, ScanQRActivity.class, true, REQUEST_CODE_QRCODE_ORDERNUM);
                break;
            case R.id.tv_fence:
                // Fence selection returns a name and an id. The id becomes fenceModelId, which
                // step 0 requires when the start way is 1.
                IntentUtil.startActivity(mContext, SelectFenceListActivity.class, true, REQUEST_CODE_SELECT_FENCE);
                break;
            case R.id.tv_timezone:
                // The picker opens only after queryDictByType has filled the list; a tap before
                // that does nothing.
                if (timeZoneList.size() > 0) {
                    PickerUtils.onSinglePicker(this, tv_timezone, timeZoneList, new PickerUtils.MyPickClickListener2() {
                        @Override
                        public void onPickClick(int index, String value) {
                            tv_timezone.setText(value);
                            // The index maps into timezoneBeanList because both lists were filled
                            // in the same order. The model stores the data code, and the view
                            // shows the label.
                            wayBillInfo.setTimeZone(timezoneBeanList.get(index).getDataCode());
                        }
                    });
                }
                break;
        }
    }

    /**
     * Copies a newly chosen device's defaults into the form and the model. A field whose device
     * value is empty is disabled and grayed; one with a value is filled, enabled and given the
     * normal background. A second device therefore re-enables fields that a first one had
     * disabled. Device id, name, guid, sub-uid, units and warning support go into wayBillInfo for
     * submission.
     */
    private void setSelectDeviceData() {
        tv_device_name.setText(deviceInfo.getDeviceName());
        String tempUnitCode = deviceInfo.getTempUnitCode();

        // The same code is stored in both unit fields of the model and appended to the temperature
        // titles.
        wayBillInfo.setTemperatureUnit(tempUnitCode);
        wayBillInfo.setTempUnitCode(tempUnitCode);
        tv_alarm_temp_upper_limit_title.setText(getString(R.string.wayBill_temp_alarm_upper_limit_title) + "(" + tempUnitCode + ")");
        tv_alarm_temp_lower_limit_title.setText(getString(R.string.wayBill_temp_alarm_lower_limit_title) + "(" + tempUnitCode + ")");
        if (TextUtils.isEmpty(deviceInfo.getUpperLimit())) {
            et_alarm_temp_upper_limit.setEnabled(false);
            et_alarm_temp_upper_limit.setBackgroundResource(R.drawable.edittext_bg_disable);
        } else {
            et_alarm_temp_upper_limit.setText(deviceInfo.getUpperLimit());
            et_alarm_temp_upper_limit.setEnabled(true);
            et_alarm_temp_upper_limit.setBackgroundResource(R.drawable.edittext_bg);
        }

        if (TextUtils.isEmpty(deviceInfo.getLowerLimit())) {
            et_alarm_temp_lower_limit.setEnabled(false);
            et_alarm_temp_lower_limit.setBackgroundResource(R.drawable.edittext_bg_disable);
        } else {
            et_alarm_temp_lower_limit.setText(deviceInfo.getLowerLimit());
            et_alarm_temp_lower_limit.setEnabled(true);
            et_alarm_temp_lower_limit.setBackgroundResource(R.drawable.edittext_bg);
        }

        String humidityUnitCode = deviceInfo.getHumUnitCode();
        if (TextUtils.isEmpty(deviceInfo.getHumUpper())) {
            et_alarm_hum_upper_limit.setEnabled(false);
            et_alarm_hum_upper_limit.setBackgroundResource(R.drawable.edittext_bg_disable);
        } else {
            et_alarm_hum_upper_limit.setText(deviceInfo.getHumUpper());
            et_alarm_hum_upper_limit.setEnabled(true);
            et_alarm_hum_upper_limit.setBackgroundResource(R.drawable.edittext_bg);
        }
        if (TextUtils.isEmpty(deviceInfo.getHumLower())) {
            et_alarm_hum_lower_limit.setEnabled(false);
            et_alarm_hum_lower_limit.setBackgroundResource(R.drawable.edittext_bg_disable);
        } else {
            et_alarm_hum_lower_limit.setText(deviceInfo.getHumLower());
            et_alarm_hum_lower_limit.setEnabled(true);
            et_alarm_hum_lower_limit.setBackgroundResource(R.drawable.edittext_bg);
        }
        wayBillInfo.setHumUnitCode(humidityUnitCode);

        // The device's warning support is copied into the model, and step 2 reads it there to
        // decide whether it checks and stores warning limits.
        boolean isSupportWarn = deviceInfo.isSupportWarn();
        wayBillInfo.setSupportWarn(isSupportWarn);
        if (isSupportWarn) {
            et_warn_temp_upper_limit.setEnabled(true);
            et_warn_temp_upper_limit.setBackgroundResource(R.drawable.edittext_bg);
            et_warn_temp_lower_limit.setEnabled(true);
            et_warn_temp_lower_limit.setBackgroundResource(R.drawable.edittext_bg);
            tv_warn_temp_upper_limit_title.setText(getString(R.string.wayBill_temp_warn_upper_limit_title) + "(" + tempUnitCode + ")");
            tv_warn_temp_lower_limit_title.setText(getString(R.string.wayBill_temp_warn_lower_limit_title) + "(" + tempUnitCode + ")");
            et_warn_temp_upper_limit.setText(deviceInfo.getWarnUpperLimit());
            et_warn_temp_lower_limit.setText(deviceInfo.getWarnLowerLimit());

            et_warn_hum_upper_limit.setEnabled(true);
            et_warn_hum_upper_limit.setBackgroundResource(R.drawable.edittext_bg);
            et_warn_hum_lower_limit.setEnabled(true);
            et_warn_hum_lower_limit.setBackgroundResource(R.drawable.edittext_bg);
            et_warn_hum_upper_limit.setText(deviceInfo.getHumUpper());
            et_warn_hum_lower_limit.setText(deviceInfo.getHumLower());
        } else {
            et_warn_temp_upper_limit.setEnabled(false);
            et_warn_temp_upper_limit.setBackgroundResource(R.drawable.edittext_bg_disable);
            et_warn_temp_lower_limit.setEnabled(false);
            et_warn_temp_lower_limit.setBackgroundResource(R.drawable.edittext_bg_disable);

            et_warn_hum_upper_limit.setEnabled(false);
            et_warn_hum_upper_limit.setBackgroundResource(R.drawable.edittext_bg_disable);
            et_warn_hum_lower_limit.setEnabled(false);
            et_warn_hum_lower_limit.setBackgroundResource(R.drawable.edittext_bg_disable);
        }

        if (!TextUtils.isEmpty(deviceInfo.getRecordInterval())) {
            et_interval_normal.setText(deviceInfo.getRecordInterval());
            et_interval_normal.setEnabled(true);
            et_interval_normal.setBackgroundResource(R.drawable.edittext_bg);
        } else {
            et_interval_normal.setEnabled(false);
            et_interval_normal.setBackgroundResource(R.drawable.edittext_bg_disable);
        }
        if (!TextUtils.isEmpty(deviceInfo.getAlarmRecordInterval())) {
            et_interval_alarm.setText(deviceInfo.getAlarmRecordInterval());
            et_interval_alarm.setEnabled(true);
            et_interval_alarm.setBackgroundResource(R.drawable.edittext_bg);
        } else {
            et_interval_alarm.setEnabled(false);
            et_interval_alarm.setBackgroundResource(R.drawable.edittext_bg_disable);
        }
        if (!TextUtils.isEmpty(deviceInfo.getUploadInterval())) {
            et_upload_interval_normal.setText(deviceInfo.getUploadInterval());
            et_upload_interval_normal.setEnabled(true);
            et_upload_interval_normal.setBackgroundResource(R.drawable.edittext_bg);
        } else {
            et_upload_interval_normal.setEnabled(false);
            et_upload_interval_normal.setBackgroundResource(R.drawable.edittext_bg_disable);
        }
        if (!TextUtils.isEmpty(deviceInfo.getAlarmUploadInterval())) {
            et_upload_interval_alarm.setText(deviceInfo.getAlarmUploadInterval());
            et_upload_interval_alarm.setEnabled(true);
            et_upload_interval_alarm.setBackgroundResource(R.drawable.edittext_bg);
        } else {
            et_upload_interval_alarm.setEnabled(false);
            et_upload_interval_alarm.setBackgroundResource(R.drawable.edittext_bg_disable);
        }
        if (!TextUtils.isEmpty(deviceInfo.getStartDelayTime())) {
            et_start_delay.setText(deviceInfo.getStartDelayTime());
            et_start_delay.setEnabled(true);
            et_start_delay.setBackgroundResource(R.drawable.edittext_bg);
        } else {
            et_start_delay.setEnabled(false);
            et_start_delay.setBackgroundResource(R.drawable.edittext_bg_disable);
        }

        // The code is stored even when empty. A non-empty code enables the time-zone field and
        // shows its label.
        String timezoneCode = deviceInfo.getTimeZone();
        wayBillInfo.setTimeZone(timezoneCode);
        if (!TextUtils.isEmpty(timezoneCode)) {
            tv_timezone.setEnabled(true);
            tv_timezone.setBackgroundResource(R.drawable.edittext_bg);
            // Looks up the label by data code in the loaded dictionary. If the list has not
            // arrived yet, no label is set here; queryDictByType then sets it from the model's
            // code when its response comes in.
            for (DictListResponse.DataBean dataBean : timezoneBeanList) {
                String label = dataBean.getLabel();
                if (dataBean.getDataCode().equals(timezoneCode)) {
                    tv_timezone.setText(label);
                    break;
                }
            }
        } else {
            tv_timezone.setEnabled(false);
            tv_timezone.setBackgroundResource(R.drawable.edittext_bg_disable);
        }

        // These identifiers link the submitted waybill to the chosen device.
        wayBillInfo.setDeviceId(deviceInfo.getId());
        wayBillInfo.setDeviceName(deviceInfo.getDeviceName());
        wayBillInfo.setDeviceGuid(deviceInfo.getDeviceGuid());
        wayBillInfo.setSubUid(deviceInfo.getSubUid());
    }

    /**
     * Shows the page for the current step, updates the buttons and step indicators, then hides the
     * keyboard. Each branch changes only what differs from the neighbouring step, so the result is
     * correct only when step has moved by one since the last call.
     */
    private void setStep() {
        // Step 0 leaves btn_next and the alarm page as step 1 left them: the button visible with
        // its next label, and the alarm page hidden.
        if (step == 0) {
            btn_pre.setVisibility(View.GONE);
            btn_save_template.setVisibility(View.GONE);
            ll_device_info.setVisibility(View.VISIBLE);
            ll_waybill_info.setVisibility(View.GONE);

            tv_wayBill_info.setAlpha(0.5f);
            tv_wayBill_info_tip.setBackgroundResource(R.drawable.circle_shape_gray);
        } else if (step == 1) {
            btn_pre.setVisibility(View.VISIBLE);
            btn_save_template.setVisibility(View.GONE);
            btn_next.setVisibility(View.VISIBLE);
            btn_next.setText(R.string.logger_config_next);
            ll_waybill_info.setVisibility(View.VISIBLE);
            ll_device_info.setVisibility(View.GONE);
            ll_alarm_info.setVisibility(View.GONE);

            tv_wayBill_info.setAlpha(1.0f);
            tv_wayBill_info_tip.setBackgroundResource(R.drawable.circle_shape_green);

            tv_alarm_info.setAlpha(0.5f);
            tv_alarm_info_tip.setBackgroundResource(R.drawable.circle_shape_gray);
        } else if (step == 2) {
            btn_pre.setVisibility(View.VISIBLE);
            btn_save_template.setVisibility(View.VISIBLE);
            btn_next.setText(R.string.assign_select_user_ok);
            ll_alarm_info.setVisibility(View.VISIBLE);
            ll_waybill_info.setVisibility(View.GONE);

            tv_alarm_info.setAlpha(1.0f);
            tv_alarm_info_tip.setBackgroundResource(R.drawable.circle_shape_green);

            // In quick-action mode the form is read-only, so both submit and save-template are
            // hidden on this page.
            if(quickAction){
                btn_next.setVisibility(View.GONE);
                btn_save_template.setVisibility(View.GONE);
            }
        }
        hintKbTwo();
    }

    /**
     * Saves the delivery and receiver companies and the alarm contacts as a named template. Unlike
     * step 2, every row must be complete here, so a single blank row stops the save with the
     * name-empty message. On success the server's message is shown; the form itself stays as it
     * is.
     */
    private void addTemplate(String modelName) {
        String deliveryCompany = et_deliveryMan.getText().toString().trim();
        String receiverCompany = et_receiverMan.getText().toString().trim();
        int childCount = ll_alarm_contact.getChildCount();
        String alarmContact = "";
        String alarmPhone = "";
        String alarmEmail = "";
        // The same row rules and comma joining as step 2's multi-row case apply here to any number
        // of rows, including one.
        for (int i = 0; i < childCount; i++) {
            LinearLayout childView = (LinearLayout) ll_alarm_contact.getChildAt(i);
            EditText et_contact_name = (ContainsEmojiEditText) childView.findViewById(R.id.et_contact_name);
            String contactName = et_contact_name.getText().toString().trim();
            if (TextUtils.isEmpty(contactName)) {
                String msg = String.format(getString(R.string.toast_push_receiver_name_empty), i + 1);
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                return;
            }
            EditText et_contact_phone = (EditText) childView.findViewById(R.id.et_contact_phone);
            String contactPhone = et_contact_phone.getText().toString();
            if (!TextUtils.isEmpty(contactPhone)) {
                if (!FormatCheckUtil.isMobileNO(contactPhone)) {
                    String msg = String.format(getString(R.string.toast_push_receiver_phone_illegal), i + 1);
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                contactPhone = "";
            }
            EditText et_contact_email = (EditText) childView.findViewById(R.id.et_contact_email);
            String contactEmail = et_contact_email.getText().toString();
            if (!TextUtils.isEmpty(contactEmail)) {
                if (!FormatCheckUtil.isEmail(contactEmail)) {
                    String msg = String.format(getString(R.string.toast_push_receiver_email_illegal), i + 1);
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                contactEmail = "";
            }
            if (TextUtils.isEmpty(contactPhone) && TextUtils.isEmpty(contactEmail)) {
                String msg = String.format(getString(R.string.toast_push_receiver_email_and_phone_empty), i + 1);
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                return;
            }
            alarmContact = alarmContact + contactName + ",";
            alarmPhone = alarmPhone + contactPhone + ",";
            alarmEmail = alarmEmail + contactEmail + ",";
        }

        if (!TextUtils.isEmpty(alarmContact)) {
            alarmContact = alarmContact.substring(0, alarmContact.length() - 1);
        }

        if (!TextUtils.isEmpty(alarmPhone)) {
            alarmPhone = alarmPhone.substring(0, alarmPhone.length() - 1);
        }

        if (!TextUtils.isEmpty(alarmEmail)) {
            alarmEmail = alarmEmail.substring(0, alarmEmail.length() - 1);
        }

        // paramsMap also serves queryDictByType and getWayBillDetail, so it is cleared before
        // filling to keep keys from an earlier request out of this one.
        paramsMap.clear();
        paramsMap.put("modelName", modelName);
        paramsMap.put("deliveryCompany", deliveryCompany);
        paramsMap.put("receiverCompany", receiverCompany);
        paramsMap.put("alarmContact", alarmContact);
        paramsMap.put("alarmPhone", alarmPhone);
        paramsMap.put("alarmEmail", alarmEmail);

        APIAction.addTemplate(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // addLoad and removeLoad bracket the request, and each outcome path calls
                // removeLoad so the loading indicator never stays up.
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response httpResponse, String response) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(response, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Response httpResponse, int code, Exception e) {
                removeLoad();
                // Only status 401 is handled specially, by calling relogin; other error codes just
                // dismiss the loading indicator.
                if (httpResponse.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Inflates a contact row prefilled with the given values, where null leaves a field empty, and
     * appends it to ll_alarm_contact. The row's delete icon asks for confirmation, then removes
     * that very row and shows the add link again.
     */
    private void addUserView(String contactName, String contactPhone, String contactEmail) {
        // The count is checked before adding. With two rows present, the third is still added and
        // the link is hidden, so the link alone offers at most three rows. Template and detail
        // loading call this method directly and can add more.
        if (ll_alarm_contact.getChildCount() >= 2) {
            tv_add_contact.setVisibility(View.GONE);
        }
        // The row is inflated without a parent, so it is given default layout parameters when it
        // is added to the container.
        View child = LayoutInflater.from(mContext).inflate(R.layout.item_waybill_alarm_contact, null);
        EditText et_contact_name = (ContainsEmojiEditText) child.findViewById(R.id.et_contact_name);
        EditText et_contact_phone = (EditText) child.findViewById(R.id.et_contact_phone);
        EditText et_contact_email = (EditText) child.findViewById(R.id.et_contact_email);
        et_contact_name.setText(contactName);
        et_contact_phone.setText(contactPhone);
        et_contact_email.setText(contactEmail);
        child.findViewById(R.id.iv_contact_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ll_alarm_contact.getChildCount() > 0) {
                    new MaterialDialog.Builder(mContext)
                            .title(R.string.dialog_tip)
                            .content(R.string.content_delete_receiver)
                            .positiveText(R.string.label_confirm)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    // The captured child is removed by identity, so deletion works
                                    // whatever position the row has reached.
                                    ll_alarm_contact.removeView(child);
                                    tv_add_contact.setVisibility(View.VISIBLE);
                                }
                            })
                            .negativeText(R.string.label_cancel)
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            }
        });
        ll_alarm_contact.addView(child);
    }

    /**
     * Results are handled only when RESULT_OK. Each request code reads its own extras and returns
     * early when the intent carries none.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_SELECT_DEVICE) {
                Bundle bundle = data.getExtras();
                if (bundle == null) return;
                if (bundle.containsKey("deviceInfo")) {
                    // A picked device replaces any earlier one and overwrites the form values with
                    // its defaults.
                    deviceInfo = (WayBillDeviceDTO) bundle.getSerializable("deviceInfo");
                    setSelectDeviceData();
                }
            } else if (requestCode == REQUEST_CODE_SELECT_FENCE) {
                Bundle bundle = data.getExtras();
                if (bundle == null) return;
                if (bundle.containsKey("fenceName") && bundle.containsKey("fenceId")) {
                    String fenceName = bundle.getString("fenceName");
                    long fenceModelId = bundle.getLong("fenceId");
                    tv_fence.setText(fenceName);
                    wayBillInfo.setFenceModelId(fenceModelId);
                }
            } else if (requestCode == REQUEST_CODE_SELECT_TEMPLATE) {
                Bundle bundle = data.getExtras();
                if (bundle == null) return;
                // A template replaces both companies and rebuilds every contact row from its
                // comma-joined strings; the goods name and order number are left alone. An empty
                // contact string leaves no rows at all, which step 2 then submits as empty
                // contacts.
                if (bundle.containsKey("selectTemplate")) {
                    WayBillTemplateResponse.DataBean.ListBean listBean = (WayBillTemplateResponse.DataBean.ListBean) bundle.getSerializable("selectTemplate");
                    et_receiverMan.setText(listBean.getReceiverCompany());
                    et_deliveryMan.setText(listBean.getDeliveryCompany());
                    ll_alarm_contact.removeAllViews();
                    tv_add_contact.setVisibility(View.VISIBLE);
                    String alarmContact = listBean.getAlarmContact();
                    String alarmPhone = listBean.getAlarmPhone();
                    String alarmEmail = listBean.getAlarmEmail();
                    if (!TextUtils.isEmpty(alarmContact)) {
                        if (alarmContact.contains(",")) {
                            // Splitting drops trailing empty entries, so a phone string "p1,"
                            // yields one entry, and the second row gets an empty phone through the
                            // length check. A phone or email string without any comma gives every
                            // row an empty value for that field.
                            String[] contact_split = alarmContact.split(",");
                            for (int i = 0; i < contact_split.length; i++) {

                                String[] phone_split;
                                String phone = "";
                                if (alarmPhone.contains(",")) {
                                    phone_split = alarmPhone.split(",");
                                    if (phone_split.length > i) {
                                        phone = phone_split[i];
                                    }
                                }

                                String email = "";
                                String[] email_split;
                                if (alarmEmail.contains(",")) {
                                    email_split = alarmEmail.split(",");
                                    if (email_split.length > i) {
                                        email = email_split[i];
                                    }
                                }

                                addUserView(contact_split[i], phone, email);
                            }
                        } else {
                            // With a single contact, the three strings are used whole.
                            addUserView(alarmContact, alarmPhone, alarmEmail);
                        }
                    }
                }
            } else if (requestCode == REQUEST_CODE_QRCODE) {
                Bundle bundle = data.getExtras();
                if (bundle == null) return;
                if (bundle.containsKey("result")) {
                    String result = bundle.getString("result", "");
                    if (TextUtils.isEmpty(result)) {
                        Toast.makeText(mContext, R.string.toast_qr_code_error, Toast.LENGTH_SHORT).show();
                    } else {
                        // Text containing # is parsed into a QrCodeBean, and its guid is used for
                        // the search. Any other text is searched as it is.
                        if (result.contains("#")) {
                            QrCodeBean qrCodeBean = QrCodeBean.generateQRCode(result);
                            // A null result from the parser means the code was not understood, so
                            // no device lookup is made.
                            if (qrCodeBean == null) {
                                Toast.makeText(mContext, R.string.toast_qr_code_error, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Toast.makeText(mContext, R.string.toast_scan_success, Toast.LENGTH_SHORT).show();
                            queryDevice(qrCodeBean.getGuid());
                        } else {
                            queryDevice(result);
                        }
                    }
                }
            } else if (requestCode == REQUEST_CODE_QRCODE_ORDERNUM) {
                Bundle bundle = data.getExtras();
                if (bundle == null) return;
                if (bundle.containsKey("result")) {
                    String result = bundle.getString("result", "");
                    // The scanned text, empty if the scanner returned none, replaces the order
                    // number.
                    et_orderNum.setText(result);
                }
            }
        }
    }

    /**
     * 隐藏键盘
     */
    private void hintKbTwo() {
        // Acts only when the input method is active and some view has focus with a window token.
        // With nothing focused, the call does nothing.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Searches for waybill-capable devices by the scanned text and takes the first match, filling
     * the form exactly as a picked device would. A non-zero code shows the server message, and an
     * empty list shows a not-found toast. Failures other than 401 produce no message, and no
     * loading indicator is shown.
     */
    public void queryDevice(String dimContent) {
        paramsObjectMap.clear();
        // Only the first page of 10 results is requested, and just its first entry is used. Text
        // matching several devices therefore selects whichever the server lists first.
        paramsObjectMap.put("pageSize", 10);
        paramsObjectMap.put("start", 1);
        paramsObjectMap.put("dimContent", dimContent);
        paramsObjectMap.put("useFlag", true);
        paramsObjectMap.put("itemCode", "WAY_BILL");
        APIAction.getWayBillDeviceList(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response httpResponse, String response) {
                BaseResponse baseResponse = JsonUtils.fromJson(response, BaseResponse.class);
                // Code 0 marks success. Any other code shows the server's message and leaves the
                // current device unchanged.
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    WayBillDeviceListResponse deviceListResponse = JsonUtils.fromJson(response, WayBillDeviceListResponse.class);
                    if (deviceListResponse.getData().getList() != null && deviceListResponse.getData().getList().size() > 0) {
                        deviceInfo = deviceListResponse.getData().getList().get(0);
                        setSelectDeviceData();

                    } else {
                        Toast.makeText(mContext, R.string.toast_query_device_null, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response httpResponse, int code, Exception e) {
                if (httpResponse.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Fetches the TIME_ZONE dictionary and rebuilds both time-zone lists in one pass, keeping them
     * aligned by index for the picker. If wayBillInfo already holds a time-zone code when the
     * response arrives, the matching label is shown.
     */
    public void queryDictByType() {
        paramsMap.clear();
        paramsMap.put("dataType", "TIME_ZONE");
        APIAction.queryTimezoneList(null, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response httpResponse, String response) {
                BaseResponse baseResponse = JsonUtils.fromJson(response, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DictListResponse dictListResponse = JsonUtils.fromJson(response, DictListResponse.class);
                    // Both lists are cleared before refilling, so a repeated call does not
                    // duplicate entries.
                    timeZoneList.clear();
                    timezoneBeanList.clear();
                    timezoneBeanList.addAll(dictListResponse.getData());

                    String timezoneCode = wayBillInfo.getTimeZone();
                    for (DictListResponse.DataBean dataBean : timezoneBeanList) {
                        String label = dataBean.getLabel();
                        timeZoneList.add(label);
                        if (!TextUtils.isEmpty(timezoneCode) && dataBean.getDataCode().equals(timezoneCode)) {
                            tv_timezone.setText(label);
                        }
                    }
                }
            }

            @Override
            public void onError(Response httpResponse, int code, Exception e) {
                if (httpResponse.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Fetches a fence by its id only to display its name; fenceModelId on the model is left
     * unchanged.
     */
    public void getFenceList(String fenceId) {
        APIAction.getFenceById(mContext, mOkHttpHelper, fenceId, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response httpResponse, String response) {
                BaseResponse baseResponse = JsonUtils.fromJson(response, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    FenceDetailResponse fenceDetailResponse = JsonUtils.fromJson(response, FenceDetailResponse.class);
                    // With no fence data in the response, the fence field keeps its current text.
                    if (fenceDetailResponse.getData() != null) {
                        tv_fence.setText(fenceDetailResponse.getData().getElectricFenceName());
                    }
                }
            }

            @Override
            public void onError(Response httpResponse, int code, Exception e) {
                if (httpResponse.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Posts the whole model as JSON. The server's message is always shown. Code 0 sets the
     * addWayBill preference flag and closes the screen; any other code keeps the form open with
     * everything entered so far.
     */
    private void addWayBill() {
        String json = JSON.toJSONString(wayBillInfo);
        APIAction.addWayBill(mContext, mOkHttpHelper, json, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response httpResponse, String response) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(response, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    //添加运单成功
                    PreferenceUtils.setPrefBoolean(mContext, "addWayBill", true);
                    finish();
                }
            }

            @Override
            public void onError(Response httpResponse, int code, Exception e) {
                removeLoad();
                if (httpResponse.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Same flow as addWayBill but sent to the update endpoint. It runs whenever wayNum is empty,
     * which is edit mode.
     */
    private void updateWaybill() {
        String json = JSON.toJSONString(wayBillInfo);
        APIAction.updateWaybill(mContext, mOkHttpHelper, json, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response httpResponse, String response) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(response, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    //修改运单成功
                    PreferenceUtils.setPrefBoolean(mContext, "addWayBill", true);
                    finish();
                }
            }

            @Override
            public void onError(Response httpResponse, int code, Exception e) {
                removeLoad();
                if (httpResponse.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Loads the full waybill by its id, replaces wayBillInfo with it, and fills the form. A
     * waybill in state 2, or quick-action mode, then locks the form through setUnableView. That
     * call has to come after updateView so the contact rows it disables already exist.
     */
    public void getWayBillDetail() {
        paramsMap.clear();
        // The id comes from the object passed in the data extra, before it is replaced.
        paramsMap.put("waybillPk", String.valueOf(wayBillInfo.getId()));
        APIAction.getWayBillExtInfoByPkForWeb(null, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();

            }

            @Override
            public void onSuccess(Response httpResponse, String response) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(response, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    WayBillDetailResponse detailResponse = JsonUtils.fromJson(response, WayBillDetailResponse.class);
                    // From here on, the listeners and step validation all write into this server
                    // copy rather than the object passed in.
                    wayBillInfo = detailResponse.getData();
                    updateView();
                    if (wayBillInfo.getWaybillState() == 2) {
                        //禁止编辑
                        setUnableView();
                    }else if(quickAction){
                        setUnableView();
                    }
                }
            }

            @Override
            public void onError(Response httpResponse, int code, Exception e) {
                removeLoad();
                if (httpResponse.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Disables every device, air, limit and contact input and hides each row's delete icon. The
     * step 1 fields are locked too, but only in quick-action mode. Rows are disabled one by one as
     * they exist at the time of the call.
     */
    private void setUnableView() {
        et_interval_normal.setEnabled(false);
        et_interval_normal.setBackgroundResource(R.drawable.edittext_bg_disable);
        et_interval_alarm.setEnabled(false);
        et_interval_alarm.setBackgroundResource(R.drawable.edittext_bg_disable);
        tv_timezone.setEnabled(false);
        tv_timezone.setBackgroundResource(R.drawable.edittext_bg_disable);
        et_start_delay.setEnabled(false);
        et_start_delay.setBackgroundResource(R.drawable.edittext_bg_disable);
        et_upload_interval_normal.setEnabled(false);
        et_upload_interval_normal.setBackgroundResource(R.drawable.edittext_bg_disable);
        et_upload_interval_alarm.setEnabled(false);
        et_upload_interval_alarm.setBackgroundResource(R.drawable.edittext_bg_disable);

        sc_air_mode.setEnabled(false);
        tv_air_start_type.setEnabled(false);
        tv_air_start_type.setBackgroundResource(R.drawable.edittext_bg_disable);
        tv_fence.setEnabled(false);
        tv_fence.setBackgroundResource(R.drawable.edittext_bg_disable);
        tv_air_start_time.setEnabled(false);
        tv_air_start_time.setBackgroundResource(R.drawable.edittext_bg_disable);
        tv_air_end_time.setEnabled(false);
        tv_air_end_time.setBackgroundResource(R.drawable.edittext_bg_disable);
        et_alarm_temp_upper_limit.setEnabled(false);
        et_alarm_temp_upper_limit.setBackgroundResource(R.drawable.edittext_bg_disable);
        et_alarm_temp_lower_limit.setEnabled(false);
        et_alarm_temp_lower_limit.setBackgroundResource(R.drawable.edittext_bg_disable);
        et_alarm_hum_upper_limit.setEnabled(false);
        et_alarm_hum_upper_limit.setBackgroundResource(R.drawable.edittext_bg_disable);
        et_alarm_hum_lower_limit.setEnabled(false);
        et_alarm_hum_lower_limit.setBackgroundResource(R.drawable.edittext_bg_disable);
        et_warn_temp_upper_limit.setEnabled(false);
        et_warn_temp_upper_limit.setBackgroundResource(R.drawable.edittext_bg_disable);
        et_warn_temp_lower_limit.setEnabled(false);
        et_warn_temp_lower_limit.setBackgroundResource(R.drawable.edittext_bg_disable);

        et_warn_hum_upper_limit.setEnabled(false);
        et_warn_hum_upper_limit.setBackgroundResource(R.drawable.edittext_bg_disable);
        et_warn_hum_lower_limit.setEnabled(false);
        et_warn_hum_lower_limit.setBackgroundResource(R.drawable.edittext_bg_disable);

        // The add link is disabled and grayed rather than hidden.
        tv_add_contact.setEnabled(false);
        tv_add_contact.setBackgroundResource(R.drawable.edittext_bg_disable);
        tv_add_contact.setTextColor(getResources().getColor(R.color.darkgray));

        int childCount = ll_alarm_contact.getChildCount();
        for (int i = 0; i < childCount; i++) {
            LinearLayout childView = (LinearLayout) ll_alarm_contact.getChildAt(i);
            EditText et_contact_name = (ContainsEmojiEditText) childView.findViewById(R.id.et_contact_name);
            et_contact_name.setEnabled(false);
            et_contact_name.setBackgroundResource(R.drawable.edittext_bg_disable);
            EditText et_contact_phone = (EditText) childView.findViewById(R.id.et_contact_phone);
            et_contact_phone.setEnabled(false);
            et_contact_phone.setBackgroundResource(R.drawable.edittext_bg_disable);
            EditText et_contact_email = (EditText) childView.findViewById(R.id.et_contact_email);
            et_contact_email.setEnabled(false);
            et_contact_email.setBackgroundResource(R.drawable.edittext_bg_disable);
            childView.findViewById(R.id.iv_contact_delete).setVisibility(View.GONE);
        }

        if(quickAction){
            et_goodsName.setEnabled(false);
            et_goodsName.setBackgroundResource(R.drawable.edittext_bg_disable);
            et_goodsName.setTextColor(getResources().getColor(R.color.darkgray));
            et_orderNum.setEnabled(false);
            et_orderNum.setBackgroundResource(R.drawable.edittext_bg_disable);
            et_orderNum.setTextColor(getResources().getColor(R.color.darkgray));
            iv_scan_orderNum.setVisibility(View.GONE);
            et_deliveryMan.setEnabled(false);
            et_deliveryMan.setBackgroundResource(R.drawable.edittext_bg_disable);
            et_deliveryMan.setTextColor(getResources().getColor(R.color.darkgray));
            et_receiverMan.setEnabled(false);
            et_receiverMan.setBackgroundResource(R.drawable.edittext_bg_disable);
            et_receiverMan.setTextColor(getResources().getColor(R.color.darkgray));
        }
    }

    /**
     * Fills the form from wayBillInfo after the detail loads. Fields with empty values are
     * disabled; filled ones only receive text and keep their current enabled state. It then
     * restores the air-mode start rule, the step 1 text fields and the contact rows.
     */
    private void updateView() {
        tv_device_name.setText(wayBillInfo.getDeviceName());
        String tempUnit = wayBillInfo.getTempUnitCode();
        tv_alarm_temp_upper_limit_title.setText(getString(R.string.wayBill_temp_alarm_upper_limit_title) + "(" + tempUnit + ")");
        tv_alarm_temp_lower_limit_title.setText(getString(R.string.wayBill_temp_alarm_lower_limit_title) + "(" + tempUnit + ")");
        if (TextUtils.isEmpty(wayBillInfo.getUpperLimit())) {
            et_alarm_temp_upper_limit.setEnabled(false);
            et_alarm_temp_upper_limit.setBackgroundResource(R.drawable.edittext_bg_disable);
        } else {
            et_alarm_temp_upper_limit.setText(wayBillInfo.getUpperLimit());
        }
        if (TextUtils.isEmpty(wayBillInfo.getLowerLimit())) {
            et_alarm_temp_lower_limit.setEnabled(false);
            et_alarm_temp_lower_limit.setBackgroundResource(R.drawable.edittext_bg_disable);
        } else {
            et_alarm_temp_lower_limit.setText(wayBillInfo.getLowerLimit());
        }
        if (TextUtils.isEmpty(wayBillInfo.getHumUpper())) {
            et_alarm_hum_upper_limit.setEnabled(false);
            et_alarm_hum_upper_limit.setBackgroundResource(R.drawable.edittext_bg_disable);
        } else {
            et_alarm_hum_upper_limit.setText(wayBillInfo.getHumUpper());
        }

        if (TextUtils.isEmpty(wayBillInfo.getHumLower())) {
            et_alarm_hum_lower_limit.setEnabled(false);
            et_alarm_hum_lower_limit.setBackgroundResource(R.drawable.edittext_bg_disable);
        } else {
            et_alarm_hum_lower_limit.setText(wayBillInfo.getHumLower());
        }

        // Warning fields are enabled and filled from the waybill's own warning values when it
        // supports warnings, and are disabled otherwise.
        boolean isSuppontWarn = wayBillInfo.isSupportWarn();
        if (isSuppontWarn) {
            et_warn_temp_upper_limit.setEnabled(true);
            et_warn_temp_upper_limit.setBackgroundResource(R.drawable.edittext_bg);
            et_warn_temp_lower_limit.setEnabled(true);
            et_warn_temp_lower_limit.setBackgroundResource(R.drawable.edittext_bg);
            tv_warn_temp_upper_limit_title.setText(getString(R.string.wayBill_temp_warn_upper_limit_title) + "(" + tempUnit + ")");
            tv_warn_temp_lower_limit_title.setText(getString(R.string.wayBill_temp_warn_lower_limit_title) + "(" + tempUnit + ")");
            et_warn_temp_upper_limit.setText(wayBillInfo.getWarnUpperLimit());
            et_warn_temp_lower_limit.setText(wayBillInfo.getWarnLowerLimit());

            et_warn_hum_upper_limit.setEnabled(true);
            et_warn_hum_upper_limit.setBackgroundResource(R.drawable.edittext_bg);
            et_warn_hum_lower_limit.setEnabled(true);
            et_warn_hum_lower_limit.setBackgroundResource(R.drawable.edittext_bg);
            et_warn_hum_upper_limit.setText(wayBillInfo.getHumWarnUpper());
            et_warn_hum_lower_limit.setText(wayBillInfo.getHumWarnLower());
        } else {
            et_warn_temp_upper_limit.setEnabled(false);
            et_warn_temp_upper_limit.setBackgroundResource(R.drawable.edittext_bg_disable);
            et_warn_temp_lower_limit.setEnabled(false);
            et_warn_temp_lower_limit.setBackgroundResource(R.drawable.edittext_bg_disable);
            et_warn_hum_upper_limit.setEnabled(false);
            et_warn_hum_upper_limit.setBackgroundResource(R.drawable.edittext_bg_disable);
            et_warn_hum_lower_limit.setEnabled(false);
            et_warn_hum_lower_limit.setBackgroundResource(R.drawable.edittext_bg_disable);
        }


        if (!TextUtils.isEmpty(wayBillInfo.getRecordInterval())) {
            et_interval_normal.setText(wayBillInfo.getRecordInterval());
        } else {
            et_interval_normal.setEnabled(false);
            et_interval_normal.setBackgroundResource(R.drawable.edittext_bg_disable);
        }
        if (!TextUtils.isEmpty(wayBillInfo.getAlarmRecordInterval())) {
            et_interval_alarm.setText(wayBillInfo.getAlarmRecordInterval());
        } else {
            et_interval_alarm.setEnabled(false);
            et_interval_alarm.setBackgroundResource(R.drawable.edittext_bg_disable);
        }
        if (!TextUtils.isEmpty(wayBillInfo.getUploadInterval())) {
            et_upload_interval_normal.setText(wayBillInfo.getUploadInterval());
        } else {
            et_upload_interval_normal.setEnabled(false);
            et_upload_interval_normal.setBackgroundResource(R.drawable.edittext_bg_disable);
        }
        if (!TextUtils.isEmpty(wayBillInfo.getAlarmUploadInterval())) {
            et_upload_interval_alarm.setText(wayBillInfo.getAlarmUploadInterval());
        } else {
            et_upload_interval_alarm.setEnabled(false);
            et_upload_interval_alarm.setBackgroundResource(R.drawable.edittext_bg_disable);
        }
        if (!TextUtils.isEmpty(wayBillInfo.getStartDelayTime())) {
            et_start_delay.setText(wayBillInfo.getStartDelayTime());
        } else {
            et_start_delay.setEnabled(false);
            et_start_delay.setBackgroundResource(R.drawable.edittext_bg_disable);
        }

        boolean isAirMode = wayBillInfo.isAirFlag();
        // setChecked fires the switch listener only when the value changes, and that listener
        // writes the same airFlag back to the model.
        sc_air_mode.setChecked(isAirMode);
        if (isAirMode) {
            int airStartWay = wayBillInfo.getAirStartWay();
            // Start way 1 shows the fence row and fetches the fence name asynchronously. Any other
            // value is treated as the timed window and shows its stored start and end.
            if (airStartWay == 1) {
                // Setting this text also runs the start-type TextWatcher, which sets airStartWay
                // again from the text.
                tv_air_start_type.setText(airStartTypeList.get(0));
                tv_fence.setVisibility(View.VISIBLE);
                ll_air_start_timing.setVisibility(View.GONE);
                if (wayBillInfo.getFenceModelId() != null) {
                    getFenceList(String.valueOf(wayBillInfo.getFenceModelId()));
                }
            } else {
                tv_air_start_type.setText(airStartTypeList.get(1));
                ll_air_start_timing.setVisibility(View.VISIBLE);
                tv_air_start_time.setText(wayBillInfo.getAirStartTime());
                tv_air_end_time.setText(wayBillInfo.getAirEndTime());
                tv_fence.setVisibility(View.GONE);
            }
        }

        tv_waybillNum.setText(wayBillInfo.getWaybillNum());
        et_goodsName.setText(wayBillInfo.getGoodsName());
        et_orderNum.setText(wayBillInfo.getOrderNum());
        et_deliveryMan.setText(wayBillInfo.getDeliveryCompany());
        et_receiverMan.setText(wayBillInfo.getReceiverCompany());

        String alarmContact = wayBillInfo.getAlarmContact();
        String alarmPhone = wayBillInfo.getAlarmPhone();
        String alarmEmail = wayBillInfo.getAlarmEmail();
        // Contacts are rebuilt from the comma-joined strings. This assumes an empty container,
        // which holds in edit mode because onCreate adds no blank row there. When all three
        // strings are empty, one blank row is added unless the waybill is in state 2.
        if (!TextUtils.isEmpty(alarmContact) || !TextUtils.isEmpty(alarmPhone) || !TextUtils.isEmpty(alarmEmail)) {
            if (!TextUtils.isEmpty(alarmContact) && alarmContact.contains(",")) {
                String[] contact_split = alarmContact.split(",");
                for (int i = 0; i < contact_split.length; i++) {

                    String[] phone_split;
                    String phone = "";
                    if (alarmPhone.contains(",")) {
                        phone_split = alarmPhone.split(",");
                        if (phone_split.length > i) {
                            phone = phone_split[i];
                        }
                    }

                    String email = "";
                    String[] email_split;
                    if (alarmEmail.contains(",")) {
                        email_split = alarmEmail.split(",");
                        if (email_split.length > i) {
                            email = email_split[i];
                        }
                    }

                    addUserView(contact_split[i], phone, email);
                }
            } else {
                addUserView(alarmContact, alarmPhone, alarmEmail);
            }
        } else {
            if (wayBillInfo.getWaybillState() != 2) {
                addUserView(null, null, null);
            }
        }
    }

    /**
     * 比较两个时间大小，第二个时间晚于第一个时间返回true，否则（包括解析失败）返回false
     *
     * @param s1 开始时间
     * @param s2 结束时间
     * @param format 时间格式
     * @return 结束时间是否晚于开始时间
     */
    public boolean compareDate(String s1, String s2, String format) {
        // Builds a fresh SimpleDateFormat with the default locale on each call and compares epoch
        // milliseconds, so an end one second after the start returns true and equal times return
        // false.
        boolean flag = false;
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            Date dt1 = sdf.parse(s1);
            Date dt2 = sdf.parse(s2);
            if (dt2.getTime() > dt1.getTime()) {
                //dt2在dt1之后，时间合理
                flag = true;
            }
        } catch (Exception exception) {
            //解析失败视为时间不合理
        }
        return flag;
    }
}
