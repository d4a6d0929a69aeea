/*
 * Lets the user set a device's energy-saving temperatures and its electricity price. The user
 * picks one start/stop temperature pair for the whole day, or a pair for a chosen valley time
 * window with fixed peak temperatures for the rest of the day. onCreate reads an ecoData bean from
 * the intent. It takes temperature limits and defaults either from intent extras or from
 * queryOnOffParam, and it loads the valley window through selectElectricityByDevice. Steppers and
 * pickers edit the values on screen, and btn_save checks them and opens a confirmation dialog.
 * Confirming posts two price rows through updateDeviceElectricityPrice, then calls either
 * enableEnergy or updateDeviceEnergy, and the activity ends with RESULT_OK.
 */
package com.torritro.f.ch.coldStorage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DeviceOnOffParamResponse;
import com.torritro.f.ch.network.newModel.EcoInfoResponse;
import com.torritro.f.ch.network.newModel.TimeListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.util.RxTextToolUtil;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.ActionPopupWindow;
import unnamed.DensityUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Relies on BaseActivity for paramsMap, paramsObjectMap, mContext, mOkHttpHelper,
 * addLoad/removeLoad and relogin. The activity is its own click listener for every stepper,
 * picker, tip and save control registered in initView.
 */
public class EcoAdvanceSetStep2CustomizeActivityNew extends BaseActivity implements View.OnClickListener {


    @BindView(R.id.nav_bar)
    public NavigationBar nav_bar;

    @BindView(R.id.ll_all_setting)
    public LinearLayout ll_all_setting;

    @BindView(R.id.ll_custom_setting)
    public LinearLayout ll_custom_setting;

    @BindView(R.id.tv_valley_start_time)
    public TextView tv_valley_start_time;

    @BindView(R.id.tv_valley_start_time_reduce)
    public TextView tv_valley_start_time_reduce;

    @BindView(R.id.tv_valley_start_time_add)
    public TextView tv_valley_start_time_add;

    @BindView(R.id.tv_valley_end_time)
    public TextView tv_valley_end_time;

    @BindView(R.id.tv_valley_end_time_reduce)
    public TextView tv_valley_end_time_reduce;

    @BindView(R.id.tv_valley_end_time_add)
    public TextView tv_valley_end_time_add;

    @BindView(R.id.tv_peak_start_time)
    public TextView tv_peak_start_time;

    /**
     * The peak window labels are display only. The two watchers in initView keep them as the
     * mirror of the valley window: the valley end is shown as the peak start, and the valley start
     * as the peak end.
     */
    @BindView(R.id.tv_peak_end_time)
    public TextView tv_peak_end_time;

    @BindView(R.id.tv_valley_start_reduce)
    public TextView tv_valley_start_reduce;

    @BindView(R.id.tv_valley_start_add)
    public TextView tv_valley_start_add;

    @BindView(R.id.tv_valley_stop_reduce)
    public TextView tv_valley_stop_reduce;

    @BindView(R.id.tv_valley_stop_add)
    public TextView tv_valley_stop_add;

    /**
     * Show the peak temperatures as text only. No stepper changes them, so updateSeekRangeView is
     * their only writer.
     */
    @BindView(R.id.tv_peak_start)
    public TextView tv_peak_start;

    @BindView(R.id.tv_peak_stop)
    public TextView tv_peak_stop;


    @BindView(R.id.tv_all_start_reduce)
    public TextView tv_all_start_reduce;

    @BindView(R.id.tv_all_start_add)
    public TextView tv_all_start_add;

    @BindView(R.id.tv_all_stop_reduce)
    public TextView tv_all_stop_reduce;

    @BindView(R.id.tv_all_stop_add)
    public TextView tv_all_stop_add;

    @BindView(R.id.et_all_start)
    public EditText et_all_start;

    @BindView(R.id.et_all_stop)
    public EditText et_all_stop;

    @BindView(R.id.et_valley_start)
    public EditText et_valley_start;

    @BindView(R.id.et_valley_stop)
    public EditText et_valley_stop;

    @BindView(R.id.ll_tip)
    public LinearLayout ll_tip;

    @BindView(R.id.iv_tip)
    public ImageView iv_tip;


    @BindView(R.id.et_price)
    public EditText et_price;


    @BindView(R.id.btn_save)
    public Button btn_save;

    @BindView(R.id.rb_custom)
    public RadioButton rb_custom;

    @BindView(R.id.rb_all)
    public RadioButton rb_all;


    /**
     * Taken from ecoData and sent as the device key in every request this screen makes.
     */
    private long deviceId;


    /**
     * Valley start temperature. It is loaded from the intent or the server, shown in
     * et_valley_start, and read back from that box on save. The stop steppers use this stored
     * value as their bound, not the live text of et_valley_start.
     */
    private double valleyStartTemp;

    private double valleyStopTemp;

    /**
     * In this class the peak pair is only ever assigned the defaults, so custom mode always sends
     * the default peak temperatures.
     */
    private double peakStartTemp;

    private double peakStopTemp;


    /**
     * Whole-day pair, used when rb_all is checked. Both load paths set it equal to the valley
     * pair, so the two modes open on the same numbers.
     */
    private double allStartTemp;

    private double allStopTemp;

    /**
     * maxTemp caps the start steppers and minTemp floors the stop steppers. The CUSTOM_MAIN_SENSOR
     * limits from the server replace them, and so do intent extras; a missing intent extra falls
     * back to 0, not to ±50.
     */
    private double maxTemp = 50;

    private double minTemp = -50;


    /**
     * Region codes copied from ecoData. They are passed to the price query and written into every
     * saved price row.
     */
    private String cityNo;

    private String provinceNo;

    /**
     * Price in whole units, parsed on save. The confirm handler turns it into integer hundredths,
     * so 1.25 becomes 125.
     */
    private double price = 0;

    /**
     * Kept in a field so the dialog's own button listeners can dismiss it.
     */
    private MaterialDialog currentSettingDialog;


    /**
     * Must be present in the intent, because onCreate dereferences it directly. enableEnergy
     * changes this bean and sends all of it as the request body.
     */
    private EcoInfoResponse.DataBean ecoData;


    /**
     * When true, queryOnOffParam starts the valley pair at the server defaults instead of the
     * values stored in ecoData.
     */
    private boolean useDefault = false;


    /**
     * The defaults give the peak temperatures their values. The confirmation dialog also compares
     * against them to decide whether to show the more-than-3-degree note.
     */
    private double defaultStartTemp;


    private double defaultStopTemp;


    /**
     * When true, limits, defaults and current temperatures all come from intent extras, and no
     * on/off parameter request is sent.
     */
    private boolean hasOnTemp = false;

    /**
     * Chooses the last request after the prices are saved (enableEnergy if true,
     * updateDeviceEnergy if false). It also sets the label of the confirm button.
     */
    private boolean goStart;

    /**
     * The 48 half-hour labels 00:00, 00:30 … 23:30, built in initView. The picker and the time
     * steppers share this list, and the steppers move one index at a time.
     */
    private ArrayList<String> valleyStrList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_eco_advance_step_2_customize_new);
        ButterKnife.bind(this);
        // Runs after ButterKnife.bind because it touches bound views. It runs before the data
        // loads so that the time watchers are already attached when the valley times are first
        // set.
        initView();

        Intent intent = getIntent();
        ecoData = (EcoInfoResponse.DataBean) intent.getSerializableExtra("ecoData");
        deviceId = ecoData.getDeviceId();
        provinceNo = ecoData.getProvinceNo();
        cityNo = ecoData.getCityNo();
        useDefault = intent.getBooleanExtra("useDefault", false);
        hasOnTemp = intent.getBooleanExtra("hasOnTemp", false);
        goStart = intent.getBooleanExtra("goStart", false);
        // Intent path: the valley and whole-day pairs both start from onTemp/offTemp, while the
        // peak pair starts at the defaults.
        if (hasOnTemp) {
            maxTemp = intent.getDoubleExtra("maxTemp", 0);
            defaultStartTemp = intent.getDoubleExtra("defaultStartTemp", 0);
            valleyStartTemp = intent.getDoubleExtra("onTemp", 0.0);
            allStartTemp = valleyStartTemp;
            peakStartTemp = defaultStartTemp;
            minTemp = intent.getDoubleExtra("minTemp", 0);
            defaultStopTemp = intent.getDoubleExtra("defaultStopTemp", 0);
            valleyStopTemp = intent.getDoubleExtra("offTemp", 0.0);
            allStopTemp = valleyStopTemp;
            peakStopTemp = defaultStopTemp;
            updateSeekRangeView();
        } else {
            // Server path: the same fields are filled when the response arrives. Until then they
            // hold 0, and maxTemp/minTemp keep ±50.
            queryOnOffParam();
        }
        // Reads only ecoData, so it can run before either response arrives.
        updateDataView();
        selectElectricityByDevice();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Wires all click targets, builds the time list, limits the four temperature boxes to one
     * decimal and links the peak labels to the valley labels.
     */
    private void initView() {
        nav_bar.setTitleString("节能设置");
        tv_valley_start_time.setOnClickListener(this);
        tv_valley_start_time_reduce.setOnClickListener(this);
        tv_valley_start_time_add.setOnClickListener(this);
        tv_valley_end_time.setOnClickListener(this);
        tv_valley_end_time_reduce.setOnClickListener(this);
        tv_valley_end_time_add.setOnClickListener(this);
        tv_valley_start_reduce.setOnClickListener(this);
        tv_valley_start_add.setOnClickListener(this);
        tv_valley_stop_reduce.setOnClickListener(this);
        tv_valley_stop_add.setOnClickListener(this);
        tv_all_start_reduce.setOnClickListener(this);
        tv_all_start_add.setOnClickListener(this);
        tv_all_stop_reduce.setOnClickListener(this);
        tv_all_stop_add.setOnClickListener(this);


        ll_tip.setOnClickListener(this);

        btn_save.setOnClickListener(this);


        // Pads single-digit hours: i=7 gives 07:00 and 07:30, i=13 gives 13:00 and 13:30. Entries
        // are added in time order, so index+1 is always the next half hour.
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                valleyStrList.add("0" + i + ":00");
                valleyStrList.add("0" + i + ":30");
            } else {
                valleyStrList.add(i + ":00");
                valleyStrList.add(i + ":30");
            }
        }
        setEditTextAccuracy(et_all_start, 1);
        setEditTextAccuracy(et_all_stop, 1);
        setEditTextAccuracy(et_valley_start, 1);
        setEditTextAccuracy(et_valley_stop, 1);
        tv_valley_start_time.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Both watchers rewrite both peak labels, so the peak window is always the
                // complement of the valley window. A valley of 00:00–08:00 shows a peak from 08:00
                // to 00:00.
                tv_peak_start_time.setText("开始：" + tv_valley_end_time.getText().toString());
                tv_peak_end_time.setText("结束：" + tv_valley_start_time.getText().toString());
            }
        });

        tv_valley_end_time.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                tv_peak_start_time.setText("开始：" + tv_valley_end_time.getText().toString());
                tv_peak_end_time.setText("结束：" + tv_valley_start_time.getText().toString());
            }
        });
    }


    /**
     * 查询设备开关机参数
     */
    private void queryOnOffParam() {
        // paramsMap is shared with selectElectricityByDevice, so it is cleared and refilled before
        // each request.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        APIAction.queryOnOffParam(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                addLoad();

            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();

            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                // Parsed once as BaseResponse to read the code. Only code 0 is parsed again into
                // the typed response.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    DeviceOnOffParamResponse dataBeanList = JsonUtils.fromJson(result, DeviceOnOffParamResponse.class);
                    List<DeviceOnOffParamResponse.DataBean> paramList = dataBeanList.getData();
                    if (paramList != null && paramList.size() > 0) {
                        for (DeviceOnOffParamResponse.DataBean dataBean : paramList) {
                            // The upper-sensor row supplies maxTemp and the default start
                            // temperature. The lower-sensor row supplies minTemp and the default
                            // stop temperature. Rows with other codes are ignored, and the order
                            // of the list does not matter.
                            if (dataBean.getVocationalWorkCode().equals("CUSTOM_MAIN_SENSOR_UPPER")) {

                                maxTemp = Double.parseDouble(dataBean.getParamMax());

                                defaultStartTemp = Double.parseDouble(dataBean.getParamDefault());
                                allStartTemp = defaultStartTemp;
                                // In either branch allStartTemp ends equal to valleyStartTemp.
                                // Example with default 5, stored 3 and useDefault false: valley is
                                // 3, whole-day is 3, peak is 5.
                                if (useDefault) {
                                    valleyStartTemp = defaultStartTemp;
                                } else {
                                    valleyStartTemp = ecoData.getValleyStartTemp();
                                    allStartTemp = valleyStartTemp;
                                }

                                peakStartTemp = defaultStartTemp;
                            }
                            if (dataBean.getVocationalWorkCode().equals("CUSTOM_MAIN_SENSOR_LOWER")) {
                                minTemp = Double.parseDouble(dataBean.getParamMin());

                                defaultStopTemp = Double.parseDouble(dataBean.getParamDefault());
                                allStopTemp = defaultStopTemp;
                                if (useDefault) {
                                    valleyStopTemp = defaultStopTemp;
                                } else {
                                    valleyStopTemp = ecoData.getValleyStopTemp();
                                    allStopTemp = valleyStopTemp;
                                }
                                peakStopTemp = defaultStopTemp;
                            }
                        }
                    }
                    // Runs even when the list is empty or has neither row; the boxes then show the
                    // field values unchanged.
                    updateSeekRangeView();

                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                // Only 401 gets special handling, which is a relogin. Any other error just clears
                // the loading indicator.
                if (response.code() == 401) {
                    relogin();
                }
            }

        });
    }


    /**
     * 查询设备的分时电价
     */
    private void selectElectricityByDevice() {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        paramsMap.put("cityNo", cityNo);
        paramsMap.put("provinceNo", provinceNo);
        // Sends no loading indicator; the response only fills the two valley time labels.
        APIAction.selectElectricityByDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {


            }

            @Override
            public void onFailure(Request request, Exception e) {


            }

            @Override
            public void onSuccess(Response response, String result) {

                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);

                if (baseResponse.getCode() == 0) {
                    TimeListResponse dataBeanList = JsonUtils.fromJson(result, TimeListResponse.class);
                    List<TimeListResponse.DataBean> priceList = dataBeanList.getData();
                    boolean hasPrice = false;
                    if (priceList != null && priceList.size() > 0) {
                        for (TimeListResponse.DataBean dataBean : priceList) {
                            // The first row with priceType 3 sets the valley window. The loop
                            // stops there, so any later type-3 rows are ignored.
                            if (dataBean.getPriceType() == 3) {
                                hasPrice = true;
                                tv_valley_start_time.setText(dataBean.getStartTime());
                                tv_valley_end_time.setText(dataBean.getEndTime());
                                break;
                            }
                        }
                    }
                    // Without such a row the window falls back to 00:00–08:00. These setText calls
                    // fire the watchers, which then fill the peak labels.
                    if (!hasPrice) {
                        tv_valley_start_time.setText("00:00");
                        tv_valley_end_time.setText("08:00");
                    }
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Fills the price box and puts the mode radio buttons and panels into their starting state
     * from ecoData.
     */
    private void updateDataView() {

        if (ecoData.getDefaultPrice() != 0) {
            // defaultPrice is stored in hundredths, so 125 shows as 1.25. A value of 0 leaves the
            // box empty, and save then rejects it until a price is typed.
            BigDecimal tempDecimal = BigDecimal.valueOf((double) ecoData.getDefaultPrice() / 100);
            et_price.setText(tempDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
        } else {
            et_price.setText("");
        }

        // Each listener shows or hides its own panel and unchecks the other button. CompoundButton
        // only calls listeners on an actual change, so the two setChecked calls stop after one
        // round.
        rb_custom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ll_custom_setting.setVisibility(View.VISIBLE);
                } else {
                    ll_custom_setting.setVisibility(View.GONE);
                }
                rb_all.setChecked(!isChecked);
            }
        });

        rb_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ll_all_setting.setVisibility(View.VISIBLE);
                } else {
                    ll_all_setting.setVisibility(View.GONE);
                }
                rb_custom.setChecked(!isChecked);
            }
        });

        // A peakValleyStatus of 2 opens in custom mode; null or any other value opens in whole-day
        // mode. updateDeviceEnergy and enableEnergy use the same pairing when writing the status
        // back.
        if (ecoData.getPeakValleyStatus() != null && ecoData.getPeakValleyStatus().intValue() == 2) {
            rb_custom.setChecked(true);
            rb_all.setChecked(false);
            ll_custom_setting.setVisibility(View.VISIBLE);
            ll_all_setting.setVisibility(View.GONE);
        } else {
            rb_all.setChecked(true);
            rb_custom.setChecked(false);
            ll_all_setting.setVisibility(View.VISIBLE);
            ll_custom_setting.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ll_tip) {
            // Shows a short text popup anchored at iv_tip. It changes no state.
            ActionPopupWindow actionPopupWindow = new ActionPopupWindow(mContext, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView textView = new TextView(mContext);
            textView.setPadding(DensityUtil.dip2px(mContext, 30), DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext, 30), DensityUtil.dip2px(mContext, 10));
            textView.setText("使用默认开停机温度");
            textView.setTextColor(getResources().getColor(R.color.colorPrimary));
            actionPopupWindow.setContentView(textView);
            actionPopupWindow.setPosition(1);
            actionPopupWindow.showAtAnchor(iv_tip);
        } else if (i == R.id.tv_valley_start_time) {
            // Sets any label from valleyStrList, and the watcher then updates the peak labels.
            PickerUtils.onSinglePicker(mActivity, tv_valley_start_time, valleyStrList, new PickerUtils.MyPickClickListener() {
                @Override
                public void onPickClick(String s) {
                    tv_valley_start_time.setText(s);
                }
            });
        } else if (i == R.id.tv_valley_end_time) {
            PickerUtils.onSinglePicker(mActivity, tv_valley_end_time, valleyStrList, new PickerUtils.MyPickClickListener() {
                @Override
                public void onPickClick(String s) {
                    tv_valley_end_time.setText(s);
                }
            });
        } else if (i == R.id.tv_valley_start_time_reduce) {
            // Finds the index of the current label and moves back one half hour, wrapping so that
            // 00:00 steps to 23:30. If the label is not one of the 48 entries, for example a
            // server time of 07:15, nothing matches and the press does nothing.
            String currentPriceTime = tv_valley_start_time.getText().toString();
            //获取当前时间在数据的下标
            for (int j = 0; j < valleyStrList.size(); j++) {
                if (valleyStrList.get(j).equals(currentPriceTime)) {
                    //减下标
                    int i1 = j - 1 < 0 ? valleyStrList.size() - 1 : j - 1;
                    tv_valley_start_time.setText(valleyStrList.get(i1));
                    break;
                }
            }
        } else if (i == R.id.tv_valley_start_time_add) {
            // Moves forward one half hour, wrapping so that 23:30 steps to 00:00.
            String currentPriceTime = tv_valley_start_time.getText().toString();
            //获取当前时间在数据的下标
            for (int j = 0; j < valleyStrList.size(); j++) {
                if (valleyStrList.get(j).equals(currentPriceTime)) {
                    //加下标
                    int i1 = j + 1 < valleyStrList.size() ? j + 1 : 0;
                    tv_valley_start_time.setText(valleyStrList.get(i1));
                    break;
                }
            }
        } else if (i == R.id.tv_valley_end_time_reduce) {
            // The end label steps the same way. Start and end step independently and can become
            // equal, which btn_save rejects.
            String currentPriceTime = tv_valley_end_time.getText().toString();
            //获取当前时间在数据的下标
            for (int j = 0; j < valleyStrList.size(); j++) {
                if (valleyStrList.get(j).equals(currentPriceTime)) {
                    //减下标
                    int i1 = j - 1 < 0 ? valleyStrList.size() - 1 : j - 1;
                    tv_valley_end_time.setText(valleyStrList.get(i1));
                    break;
                }
            }
        } else if (i == R.id.tv_valley_end_time_add) {
            String currentPriceTime = tv_valley_end_time.getText().toString();
            //获取当前时间在数据的下标
            for (int j = 0; j < valleyStrList.size(); j++) {
                if (valleyStrList.get(j).equals(currentPriceTime)) {
                    //加下标
                    int i1 = j + 1 < valleyStrList.size() ? j + 1 : 0;
                    tv_valley_end_time.setText(valleyStrList.get(i1));
                    break;
                }
            }
        } else if (i == R.id.tv_valley_start_reduce) {
            // The start can step down by 0.5 only while it stays at least 1 above the stored
            // valleyStopTemp. With a stop of 2, 3.5 steps to 3.0, but 3.0 cannot step to 2.5.
            double compareTemp = valleyStopTemp + 1.0;
            String currentTempStr = et_valley_start.getText().toString();
            if (isNotNumber(currentTempStr)) return;
            double temp = Double.parseDouble(currentTempStr) - 0.5;
            if (temp >= compareTemp) {
                et_valley_start.setText(String.valueOf(temp));
            } else {
                Toast.makeText(mContext, "开机温度必须比停机温度至少大1度！", Toast.LENGTH_SHORT).show();
            }
        } else if (i == R.id.tv_valley_start_add) {
            String currentTempStr = et_valley_start.getText().toString();
            if (isNotNumber(currentTempStr)) return;
            double temp = Double.parseDouble(currentTempStr) + 0.5;
            // Stepping up is capped at maxTemp. A step past the cap is silently ignored, with no
            // toast.
            if (temp <= maxTemp) {
                et_valley_start.setText(String.valueOf(temp));
            }
        } else if (i == R.id.tv_valley_stop_reduce) {
            String currentTempStr = et_valley_stop.getText().toString();
            if (isNotNumber(currentTempStr)) return;
            double temp = Double.parseDouble(currentTempStr) - 0.5;
            // Stepping down is floored at minTemp, also with no toast.
            if (temp >= minTemp) {
                et_valley_stop.setText(String.valueOf(temp));
            }
        } else if (i == R.id.tv_valley_stop_add) {
            // The stop can step up only while it stays at least 1 below the stored
            // valleyStartTemp. With a start of 5, 3.5 steps to 4.0, but 4.0 cannot go to 4.5.
            double compareTemp = valleyStartTemp - 1.0;
            String currentTempStr = et_valley_stop.getText().toString();
            if (isNotNumber(currentTempStr)) return;
            double temp = Double.parseDouble(currentTempStr) + 0.5;
            if (temp <= compareTemp) {
                et_valley_stop.setText(String.valueOf(temp));
            } else {
                Toast.makeText(mContext, "停机温度必须比开机温度至少小1度！", Toast.LENGTH_SHORT).show();
            }
        } else if (i == R.id.tv_all_start_reduce) {
            // The whole-day steppers follow the same rules, bounded by the stored allStopTemp,
            // allStartTemp, maxTemp and minTemp.
            double compareTemp = allStopTemp + 1.0;
            String currentTempStr = et_all_start.getText().toString();
            if (isNotNumber(currentTempStr)) return;
            double temp = Double.parseDouble(currentTempStr) - 0.5;
            if (temp >= compareTemp) {
                et_all_start.setText(String.valueOf(temp));
            } else {
                Toast.makeText(mContext, "开机温度必须比停机温度至少大1度！", Toast.LENGTH_SHORT).show();
            }
        } else if (i == R.id.tv_all_start_add) {
            String currentTempStr = et_all_start.getText().toString();
            if (isNotNumber(currentTempStr)) return;
            double temp = Double.parseDouble(currentTempStr) + 0.5;
            if (temp <= maxTemp) {
                et_all_start.setText(String.valueOf(temp));
            }
        } else if (i == R.id.tv_all_stop_reduce) {
            String currentTempStr = et_all_stop.getText().toString();
            if (isNotNumber(currentTempStr)) return;
            double temp = Double.parseDouble(currentTempStr) - 0.5;
            if (temp >= minTemp) {
                et_all_stop.setText(String.valueOf(temp));
            }
        } else if (i == R.id.tv_all_stop_add) {
            double compareTemp = allStartTemp - 1.0;
            String currentTempStr = et_all_stop.getText().toString();
            if (isNotNumber(currentTempStr)) return;
            double temp = Double.parseDouble(currentTempStr) + 0.5;
            if (temp <= compareTemp) {
                et_all_stop.setText(String.valueOf(temp));
            } else {
                Toast.makeText(mContext, "停机温度必须比开机温度至少小1度！", Toast.LENGTH_SHORT).show();
            }
        } else if (i == R.id.btn_save) {
            // Checks the form, stores the typed values in the fields and opens the confirmation
            // dialog. Nothing is sent until the user confirms.
            paramsObjectMap.clear();
            String priceStr = et_price.getText().toString();
            // The price must pass FormatCheckUtil.isNumber and be above zero. For example, 0
            // passes the format check but is then rejected by the second check.
            if (!FormatCheckUtil.isNumber(priceStr)) {
                Toast.makeText(mContext, "请输入正确的电价！", Toast.LENGTH_SHORT).show();
                return;
            }
            price = Double.parseDouble(priceStr);
            if (price <= 0) {
                Toast.makeText(mContext, "电价必须大于零！", Toast.LENGTH_SHORT).show();
                return;
            }
            if (rb_custom.isChecked()) {
                // The window labels are captured here for the confirm handler, which builds the
                // price rows later. Equal start and end are rejected.
                valleyStartTime = tv_valley_start_time.getText().toString();
                valleyEndTime = tv_valley_end_time.getText().toString();
                if (valleyStartTime.equals(valleyEndTime)) {
                    Toast.makeText(mContext, "谷段时段开始和结束时间不能重合", Toast.LENGTH_SHORT).show();
                    return;
                }
                String valleyStartTempStr = et_valley_start.getText().toString();
                if (TextUtils.isEmpty(valleyStartTempStr)) {
                    Toast.makeText(mContext, "请输入开机温度！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Typed values overwrite the stored fields, so later stepper bounds use them too.
                // The start must exceed the stop by at least 1: 5 and 4 passes, but 5 and 4.5
                // fails.
                valleyStartTemp = Double.parseDouble(valleyStartTempStr);
                String valleyStopTempStr = et_valley_stop.getText().toString();
                if (TextUtils.isEmpty(valleyStopTempStr)) {
                    Toast.makeText(mContext, "请输入停机温度！", Toast.LENGTH_SHORT).show();
                    return;
                }
                valleyStopTemp = Double.parseDouble(valleyStopTempStr);
                if (valleyStartTemp - valleyStopTemp < 1) {
                    Toast.makeText(mContext, "开机温度必须比停机温度至少大1度！", Toast.LENGTH_SHORT).show();
                    return;
                }

                // false makes the dialog show valley and peak lines.
                showCurrentSettingDialog(false);
            } else {
                // Whole-day mode ignores the valley time labels; the confirm handler uses fixed
                // times instead.
                String allStartTempStr = et_all_start.getText().toString();
                if (TextUtils.isEmpty(allStartTempStr)) {
                    Toast.makeText(mContext, "请输入开机温度！", Toast.LENGTH_SHORT).show();
                    return;
                }
                allStartTemp = Double.parseDouble(allStartTempStr);
                String allStopTempStr = et_all_stop.getText().toString();
                if (TextUtils.isEmpty(allStopTempStr)) {
                    Toast.makeText(mContext, "请输入停机温度！", Toast.LENGTH_SHORT).show();
                    return;
                }
                allStopTemp = Double.parseDouble(allStopTempStr);
                if (allStartTemp - allStopTemp < 1) {
                    Toast.makeText(mContext, "开机温度必须比停机温度至少大1度！", Toast.LENGTH_SHORT).show();
                    return;
                }

                showCurrentSettingDialog(true);
            }

        }


    }


    /**
     * Set only by the custom branch of btn_save, and read by the confirm handler to build the two
     * price rows.
     */
    private String valleyStartTime;
    private String valleyEndTime;

    /**
     * 弹出节能开启成功对话框
     */
    public void openEcoDialog() {


        // Shown after enableEnergy succeeds. It cannot be cancelled, so the user leaves only
        // through iv_close or tv_close, and each of them returns RESULT_OK and finishes the
        // activity.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_eco_action_open_success, null);

        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        TextView tv_close = (TextView) view.findViewById(R.id.tv_close);

        final MaterialDialog dialog = new MaterialDialog.Builder(mContext).customView(view, false).show();
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The dialog is 80% of the display width: 864 pixels on a 1080-pixel screen.
        params.width = (int) (display.getWidth() * 0.8);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);


        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                setResult(RESULT_OK);
                finish();
            }
        });

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Saves the settings without enabling the eco mode. The defaultPrice it sends was set by the
     * confirm handler just before, so it must run after that handler.
     */
    private void updateDeviceEnergy() {
        paramsObjectMap.clear();
        paramsObjectMap.put("deviceId", deviceId);
        paramsObjectMap.put("id", ecoData.getId());
        paramsObjectMap.put("provinceNo", provinceNo);
        paramsObjectMap.put("cityNo", cityNo);
        paramsObjectMap.put("defaultPrice", ecoData.getDefaultPrice());
        // Custom mode sends status 2 with separate valley and peak pairs. Whole-day mode sends
        // status 3 with the same pair under both the valley and the peak keys.
        if (rb_custom.isChecked()) {
            paramsObjectMap.put("peakValleyStatus", 2);
            paramsObjectMap.put("valleyStartTemp", valleyStartTemp);
            paramsObjectMap.put("valleyStopTemp", valleyStopTemp);
            paramsObjectMap.put("peakStartTemp", peakStartTemp);
            paramsObjectMap.put("peakStopTemp", peakStopTemp);
        } else {
            paramsObjectMap.put("peakValleyStatus", 3);
            paramsObjectMap.put("valleyStartTemp", allStartTemp);
            paramsObjectMap.put("valleyStopTemp", allStopTemp);
            paramsObjectMap.put("peakStartTemp", allStartTemp);
            paramsObjectMap.put("peakStopTemp", allStopTemp);
        }
        APIAction.updateDeviceEnergy(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                addLoad();

            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();

            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // Shows the server message in every case. The activity closes with RESULT_OK only
                // on code 0; otherwise it stays open.
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }


    /**
     * Copies the temperature fields into the views. The edit boxes are what save reads back, so
     * this must run after the fields are loaded. String.valueOf(double) writes text such as 5.0.
     */
    private void updateSeekRangeView() {
        tv_peak_start.setText("开机：" + String.valueOf(peakStartTemp));
        tv_peak_stop.setText("停机：" + String.valueOf(peakStopTemp));


        et_valley_start.setText(String.valueOf(valleyStartTemp));
        et_valley_stop.setText(String.valueOf(valleyStopTemp));

        et_all_start.setText(String.valueOf(allStartTemp));
        et_all_stop.setText(String.valueOf(allStopTemp));
    }

    /**
     * Builds the confirmation dialog from the current fields. With allSetting true it shows one
     * whole-day line; with false it shows valley and peak lines and may show the temperature note.
     * Confirming turns the choice into two price rows and starts the save chain.
     */
    public void showCurrentSettingDialog(boolean allSetting) {


        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_eco_setting_confirm, null);

        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        if (goStart) {
            tv_ok.setText("开启");
        } else {
            tv_ok.setText("确定");
        }

        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

        TextView tv_valley = (TextView) view.findViewById(R.id.tv_valley);

        TextView tv_peak = (TextView) view.findViewById(R.id.tv_peak);

        TextView tv_all = (TextView) view.findViewById(R.id.tv_all);

        TextView tv_temp_tip = (TextView) view.findViewById(R.id.tv_temp_tip);
        if (allSetting) {
            tv_valley.setVisibility(View.GONE);
            tv_peak.setVisibility(View.GONE);
            tv_temp_tip.setVisibility(View.GONE);
            tv_all.setVisibility(View.VISIBLE);
            // Ranges are printed stop first, then start, for example 2.0~5.0℃.
            tv_all.setText("全时段：" + allStopTemp + "~" + allStartTemp + "\u2103");
        } else {
            tv_all.setVisibility(View.GONE);
            tv_valley.setVisibility(View.VISIBLE);
            tv_peak.setVisibility(View.VISIBLE);
            tv_valley.setText("营业：" + valleyStopTemp + "~" + valleyStartTemp + "\u2103");
            tv_peak.setText("非营业：" + peakStopTemp + "~" + peakStartTemp + "\u2103");
            // The note appears if any of the four temperatures is more than 3 from its default; a
            // default start of 5 and a valley start of 9 differ by 4. The peak values always equal
            // the defaults in this class, so only the valley values can trigger it.
            if (Math.abs(valleyStartTemp - defaultStartTemp) > 3 || Math.abs(peakStartTemp - defaultStartTemp) > 3 ||
                    Math.abs(valleyStopTemp - defaultStopTemp) > 3 || Math.abs(peakStopTemp - defaultStopTemp) > 3) {
                tv_temp_tip.setVisibility(View.VISIBLE);
                RxTextToolUtil.getBuilder("")
                        .setBold()
                        .setAlign(Layout.Alignment.ALIGN_CENTER)
                        .append("节能和非节能开停机温差")
                        .append(" 大于 3 ℃").setProportion(1.2f).setBold().setForegroundColor(getResources().getColor(R.color.colorPrimary))
                        .append("，是否使用温度范围？")
                        .into(tv_temp_tip);
            } else {
                tv_temp_tip.setVisibility(View.GONE);
            }

        }
        // The custom view is wrapped in a scroll view, and the dialog cannot be cancelled. The
        // user closes it through iv_close, tv_cancel or tv_ok.
        currentSettingDialog = new MaterialDialog.Builder(mContext).customView(view, true).show();
        currentSettingDialog.setCancelable(false);
        currentSettingDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = currentSettingDialog.getWindow().getAttributes();
        params.width = (int) (display.getWidth() * 0.8);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        currentSettingDialog.getWindow().setAttributes(params);


        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentSettingDialog.dismiss();
            }
        });

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentSettingDialog.dismiss();

                List<TimeListResponse.DataBean> priceList = new ArrayList<>();

                // The price in whole units becomes integer hundredths, rounded half up, so 1.25
                // becomes 125. ecoData is updated as well, so the later updateDeviceEnergy or
                // enableEnergy call sends the same value as the price rows.
                BigDecimal tempDecimal2 = BigDecimal.valueOf(price * 100);
                tempDecimal2 = tempDecimal2.setScale(0, BigDecimal.ROUND_HALF_UP);
                ecoData.setDefaultPrice(tempDecimal2.intValue());

                TimeListResponse.DataBean firstDetail = new TimeListResponse.DataBean();
                TimeListResponse.DataBean secondDetail = new TimeListResponse.DataBean();
                // Whole-day mode writes fixed rows: 22:00–08:00 with priceType 3 and 08:00–22:00
                // with priceType 1. Both carry the whole-day temperatures, whatever the valley
                // labels show.
                if (allSetting) {
                    firstDetail.setPrice(tempDecimal2.intValue());
                    firstDetail.setPriceType(3);
                    firstDetail.setDeviceId(deviceId);
                    firstDetail.setCityNo(cityNo);
                    firstDetail.setProvinceNo(provinceNo);
                    firstDetail.setStartTime("22:00");
                    firstDetail.setEndTime("08:00");
                    firstDetail.setStartTemp(allStartTemp);
                    firstDetail.setStopTemp(allStopTemp);
                    priceList.add(firstDetail);

                    secondDetail.setPrice(tempDecimal2.intValue());
                    secondDetail.setPriceType(1);
                    secondDetail.setDeviceId(deviceId);
                    secondDetail.setCityNo(cityNo);
                    secondDetail.setProvinceNo(provinceNo);
                    secondDetail.setStartTime("08:00");
                    secondDetail.setEndTime("22:00");
                    secondDetail.setStartTemp(allStartTemp);
                    secondDetail.setStopTemp(allStopTemp);
                    priceList.add(secondDetail);
                } else {
                    // Custom mode: the type-3 row covers valley start to end with the valley
                    // temperatures. The type-1 row covers the complement, end to start, with the
                    // peak temperatures; for example 00:00–08:00 and 08:00–00:00.
                    firstDetail.setPrice(tempDecimal2.intValue());
                    firstDetail.setPriceType(3);
                    firstDetail.setDeviceId(deviceId);
                    firstDetail.setCityNo(cityNo);
                    firstDetail.setProvinceNo(provinceNo);
                    firstDetail.setStartTime(valleyStartTime);
                    firstDetail.setEndTime(valleyEndTime);
                    firstDetail.setStartTemp(valleyStartTemp);
                    firstDetail.setStopTemp(valleyStopTemp);
                    priceList.add(firstDetail);

                    secondDetail.setPrice(tempDecimal2.intValue());
                    secondDetail.setPriceType(1);
                    secondDetail.setDeviceId(deviceId);
                    secondDetail.setCityNo(cityNo);
                    secondDetail.setProvinceNo(provinceNo);
                    secondDetail.setStartTime(valleyEndTime);
                    secondDetail.setEndTime(valleyStartTime);
                    secondDetail.setStartTemp(peakStartTemp);
                    secondDetail.setStopTemp(peakStopTemp);
                    priceList.add(secondDetail);
                }
                // fastjson serializes the two beans as a JSON array, and that string is the whole
                // request body.
                String paramsStr = JSON.toJSONString(priceList);
                updateDeviceElectricityPrice(paramsStr);

            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentSettingDialog.dismiss();
            }
        });

    }


    /**
     * First request of the save chain. Only a code of 0 moves on to the second request; any other
     * code stops there, and the screen stays open.
     */
    private void updateDeviceElectricityPrice(String paramsStr) {

        APIAction.updateDeviceElectricityPrice(mContext, mOkHttpHelper, paramsStr, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);

                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    // goStart decides whether the second request also turns the eco mode on or
                    // only stores the settings.
                    if (goStart) {
                        enableEnergy();
                    } else {
                        updateDeviceEnergy();
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }


    /**
     * 启动节能模式
     */
    private void enableEnergy() {
        // Copies the chosen temperatures and status into ecoData (2 for custom, 3 for whole-day,
        // the same pairing as updateDeviceEnergy). It then sets ecoStatus to 1, clears expiredDate
        // and sends the whole bean.
        if (rb_custom.isChecked()) {
            ecoData.setPeakValleyStatus(2);
            ecoData.setValleyStartTemp(valleyStartTemp);
            ecoData.setValleyStopTemp(valleyStopTemp);
            ecoData.setPeakStartTemp(peakStartTemp);
            ecoData.setPeakStopTemp(peakStopTemp);
        } else {
            ecoData.setPeakValleyStatus(3);
            ecoData.setValleyStartTemp(allStartTemp);
            ecoData.setValleyStopTemp(allStopTemp);
            ecoData.setPeakStartTemp(allStartTemp);
            ecoData.setPeakStopTemp(allStopTemp);
        }
        ecoData.setEcoStatus(1);
        ecoData.setExpiredDate(null);
        String jsonStr = JSON.toJSONString(ecoData);
        APIAction.enableEnergy(mContext, mOkHttpHelper, jsonStr, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    // Sets the ecoChange preference flag before the success dialog, and that
                    // dialog then finishes the activity.
                    PreferenceUtils.setPrefBoolean(mContext, "ecoChange", true);
                    openEcoDialog();
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }


    private static boolean isNotNumber(String s) {
        try {
            Double.parseDouble(s);
            return false;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * @param editText     设置输入框
     * @param decimalCount 设置小数位数
     */
    public static void setEditTextAccuracy(EditText editText, final int decimalCount) {
        // Rewrites the text inside onTextChanged. Each setText call re-enters this same watcher,
        // which on the second pass finds nothing more to change.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.toString().contains(".")) {
                    // Cuts the digits after decimalCount. With 1, 12.34 becomes 12.3 (length 5,
                    // dot at 2, 2 decimals > 1), and the cursor moves to the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > decimalCount) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + decimalCount + 1);
                        editText.setText(s);
                        editText.setSelection(s.length());
                    }
                }
                //判断第一个字符是否为"."
                if (s.toString().trim().substring(0).equals(".")) {
                    // substring(0) is the whole trimmed text, so this fires only when the box
                    // holds just a dot. The box becomes 0. with the cursor after the dot.
                    s = "0" + s;
                    editText.setText(s);
                    editText.setSelection(2);
                }
                // A leading 0 followed by anything other than a dot is cut back to 0: typing 05
                // leaves 0, while 0.5 is kept.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        editText.setText(s.subSequence(0, 1));
                        editText.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        editText.addTextChangedListener(textWatcher);
    }


}
