/*
 * Lets the user set separate start and stop temperatures for the valley and peak/flat electricity
 * periods of a device's energy-saving mode, shown next to the city's time-of-use price periods.
 * onCreate reads ecoData and flags from the Intent, builds the three period lists, requests the
 * city's price periods, and fills the four temperature fields either from Intent extras or from
 * the device's on/off parameter request. The plus and minus buttons step a field by 0.5 within
 * limits kept in fields, and Save validates the four texts, copies them into the temperature
 * fields and opens a confirmation dialog. Confirming either posts the whole ecoData object to
 * enable the mode (goStart) and then shows a success dialog, or posts only the temperatures and
 * region as an update. Both paths end with RESULT_OK and finish once the server returns code 0.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.common.CommonRecycleAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolderRecycle;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DeviceOnOffParamResponse;
import com.torritro.f.ch.network.newModel.EcoInfoResponse;
import com.torritro.f.ch.network.newModel.TimeListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.util.RxTextToolUtil;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.ActionPopupWindow;
import unnamed.DensityUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class EcoAdvanceSetStep2PeakValleyActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.nav_bar)
    public NavigationBar nav_bar;
    @BindView(R.id.tv_city_month_price)
    public TextView tv_city_month_price;
    @BindView(R.id.btn_save)
    public Button btn_save;
    @BindView(R.id.tv_valley)
    public TextView tv_valley;
    @BindView(R.id.et_valley_start)
    public EditText et_valley_start;
    @BindView(R.id.tv_valley_start_add)
    public TextView tv_valley_start_add;
    @BindView(R.id.tv_valley_start_reduce)
    public TextView tv_valley_start_reduce;
    @BindView(R.id.et_valley_stop)
    public EditText et_valley_stop;
    @BindView(R.id.tv_valley_stop_add)
    public TextView tv_valley_stop_add;
    @BindView(R.id.tv_valley_stop_reduce)
    public TextView tv_valley_stop_reduce;
    @BindView(R.id.ll_valley)
    public LinearLayout ll_valley;
    @BindView(R.id.rv_time_low)
    public RecyclerView rv_time_low;
    @BindView(R.id.ll_peak)
    public LinearLayout ll_peak;
    @BindView(R.id.rv_time_high)
    public RecyclerView rv_time_high;
    @BindView(R.id.et_peak_start)
    public EditText et_peak_start;
    @BindView(R.id.tv_peak_start_add)
    public TextView tv_peak_start_add;
    @BindView(R.id.tv_peak_start_reduce)
    public TextView tv_peak_start_reduce;
    @BindView(R.id.et_peak_stop)
    public EditText et_peak_stop;
    @BindView(R.id.tv_peak_stop_add)
    public TextView tv_peak_stop_add;
    @BindView(R.id.tv_peak_stop_reduce)
    public TextView tv_peak_stop_reduce;
    @BindView(R.id.ll_other)
    public LinearLayout ll_other;
    @BindView(R.id.rv_time_other)
    public RecyclerView rv_time_other;
    @BindView(R.id.ll_valley_start)
    public LinearLayout ll_valley_start;
    @BindView(R.id.ll_valley_stop)
    public LinearLayout ll_valley_stop;
    @BindView(R.id.ll_peak_start)
    public LinearLayout ll_peak_start;
    @BindView(R.id.ll_peak_stop)
    public LinearLayout ll_peak_stop;
    @BindView(R.id.tv_peak)
    public TextView tv_peak;
    @BindView(R.id.tv_other)
    public TextView tv_other;
    @BindView(R.id.iv_peak)
    public ImageView iv_peak;
    @BindView(R.id.iv_other)
    public ImageView iv_other;
    @BindView(R.id.iv_valley)
    public ImageView iv_valley;
    @BindView(R.id.iv_tip)
    public ImageView iv_tip;

    /**
     * The three adapters render one price-type list each with the same row layout and price
     * formatting; initView creates them and selectElectricityByCity refreshes them.
     */
    private CommonRecycleAdapter<TimeListResponse.DataBean> commonAdapterLow;
    private CommonRecycleAdapter<TimeListResponse.DataBean> commonAdapterOther;
    private CommonRecycleAdapter<TimeListResponse.DataBean> commonAdapterHigh;

    private long deviceId;
    private EcoInfoResponse.DataBean ecoData;
    private String provinceName;
    /**
     * Committed temperatures: filled from the Intent or from queryOnOffParam, shown through
     * updateSeekRangeView, and overwritten from the edit texts only when Save runs. The step
     * buttons check against these values, so text typed since the last load or save does not move
     * their limits.
     */
    private double valleyStartTemp;
    private double valleyStopTemp;
    private double peakStartTemp;
    private double peakStopTemp;
    private List<TimeListResponse.DataBean> allTimeList = new ArrayList<>();
    /**
     * Price periods sorted by priceType in selectElectricityByCity (3 goes to the low list shown
     * in the valley section, 1 to the peak list, 2 to the other list); each response clears and
     * refills these same list objects instead of replacing them.
     */
    private List<TimeListResponse.DataBean> lowTimeList = new ArrayList<>();
    private List<TimeListResponse.DataBean> highTimeList = new ArrayList<>();
    private List<TimeListResponse.DataBean> otherTimeList = new ArrayList<>();
    private String provinceNo;
    private String cityNo;
    /**
     * Fallback bounds of -50 and 50 that stay in force until the Intent extras or the server
     * parameters replace them; maxTemp caps the start-temperature plus buttons and minTemp floors
     * the stop-temperature minus buttons.
     */
    private double minTemp = -50.0;
    private double maxTemp = 50.0;
    /**
     * Device default start and stop temperatures; queryOnOffParam uses them to fill missing
     * temperatures, and the confirmation dialog uses them as the baseline for its
     * more-than-3-degree warning.
     */
    private double defaultStartTemp;
    private double defaultStopTemp;
    /**
     * Kept in a field so the dialog's own button listeners can dismiss it.
     */
    private MaterialDialog currentSettingDialog;
    /**
     * Set when the Intent carried temperature extras; queryOnOffParam then still refreshes limits
     * and defaults but keeps the temperatures taken from the Intent.
     */
    private boolean hasOnTemp = false;
    /**
     * When true, queryOnOffParam fills all four temperatures from the server defaults and ignores
     * the values stored in ecoData.
     */
    private boolean useDefault = false;
    /**
     * Chooses the confirm action: true labels the button as enable and calls enableEnergy, false
     * labels it as confirm and calls updateDeviceEnergy.
     */
    private boolean goStart = false;

    /**
     * Writes the committed temperatures into ecoData, sets both the peak-valley status and the eco
     * status to 1, clears the expiry date, and sends the whole object as JSON. A zero response
     * code leads to the success dialog, whose close controls end the screen; any other code only
     * shows the server message and keeps the user on the form.
     */
    private void enableEnergy() {
        ecoData.setPeakValleyStatus(1);
        ecoData.setValleyStartTemp(valleyStartTemp);
        ecoData.setValleyStopTemp(valleyStopTemp);
        ecoData.setPeakStartTemp(peakStartTemp);
        ecoData.setPeakStopTemp(peakStopTemp);
        ecoData.setEcoStatus(1);
        ecoData.setExpiredDate(null);
        String jsonString = JSON.toJSONString(ecoData);
        APIAction.enableEnergy(mContext, mOkHttpHelper, jsonString, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // Each terminal callback (failure, success, error) calls removeLoad, which
                // balances this addLoad whichever way the request ends.
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                removeLoad();

                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    // Records in preferences that the eco settings changed, before the success
                    // dialog opens.
                    PreferenceUtils.setPrefBoolean(mContext, "ecoChange", true);

                    openEcoDialog();
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();

                // Only a 401 is acted on, by starting the login again; other HTTP errors end with
                // no message to the user.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Must run after ButterKnife.bind and after ecoData and provinceName are read, because it uses
     * the bound views and both values. It wires the three period lists, the heading, click
     * handling for every button and icon, and the one-decimal input rule on the four temperature
     * fields.
     */
    private void initView() {
        nav_bar.setTitleString("自定义设置");

        commonAdapterHigh = new CommonRecycleAdapter<TimeListResponse.DataBean>(mContext, R.layout.item_eco_time_2, highTimeList) {
            @Override
            public void convert(ViewHolderRecycle holderRecycle, TimeListResponse.DataBean item) {
                holderRecycle.setText(R.id.tv_time, item.getStartTime() + " - " + item.getEndTime());
                // The price is divided by 100 and rounded half-up to two decimals, so a price of
                // 65 shows as 0.65 and 1234 as 12.34.
                holderRecycle.setText(R.id.tv_price, "电价：" + BigDecimal.valueOf(item.getPrice() / 100.0).setScale(2, BigDecimal.ROUND_HALF_UP).toString() + " 元/千瓦时");
            }
        };
        rv_time_high.setAdapter(commonAdapterHigh);

        commonAdapterLow = new CommonRecycleAdapter<TimeListResponse.DataBean>(mContext, R.layout.item_eco_time_2, lowTimeList) {
            @Override
            public void convert(ViewHolderRecycle holderRecycle, TimeListResponse.DataBean item) {
                holderRecycle.setText(R.id.tv_time, item.getStartTime() + " - " + item.getEndTime());
                holderRecycle.setText(R.id.tv_price, "电价：" + BigDecimal.valueOf(item.getPrice() / 100.0).setScale(2, BigDecimal.ROUND_HALF_UP).toString() + " 元/千瓦时");
            }
        };
        rv_time_low.setAdapter(commonAdapterLow);

        commonAdapterOther = new CommonRecycleAdapter<TimeListResponse.DataBean>(mContext, R.layout.item_eco_time_2, otherTimeList) {
            @Override
            public void convert(ViewHolderRecycle holderRecycle, TimeListResponse.DataBean item) {
                holderRecycle.setText(R.id.tv_time, item.getStartTime() + " - " + item.getEndTime());
                holderRecycle.setText(R.id.tv_price, "电价：" + BigDecimal.valueOf(item.getPrice() / 100.0).setScale(2, BigDecimal.ROUND_HALF_UP).toString() + " 元/千瓦时");
            }
        };
        rv_time_other.setAdapter(commonAdapterOther);

        // An empty or missing month leaves the prefix empty, so the heading then starts directly
        // with the province name.
        String currentMonth = ecoData.getCurrentMonth();
        String month = "";
        if (!TextUtils.isEmpty(currentMonth)) {
            month = currentMonth + "月";
        }
        tv_city_month_price.setText(month + provinceName + "实时电价以及峰谷时段");

        tv_valley_start_reduce.setOnClickListener(this);
        tv_valley_start_add.setOnClickListener(this);
        tv_valley_stop_reduce.setOnClickListener(this);
        tv_valley_stop_add.setOnClickListener(this);
        tv_peak_start_reduce.setOnClickListener(this);
        tv_peak_start_add.setOnClickListener(this);
        tv_peak_stop_reduce.setOnClickListener(this);
        tv_peak_stop_add.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        iv_peak.setOnClickListener(this);
        iv_valley.setOnClickListener(this);
        iv_other.setOnClickListener(this);
        iv_tip.setOnClickListener(this);

        // Limits each temperature field to one decimal place, which matches the 0.5 steps of the
        // plus and minus buttons.
        setEditTextAccuracy(et_valley_start, 1);
        setEditTextAccuracy(et_valley_stop, 1);
        setEditTextAccuracy(et_peak_start, 1);
        setEditTextAccuracy(et_peak_stop, 1);
    }

    /**
     * Loads the device's on/off parameters and reads two entries: CUSTOM_MAIN_SENSOR_UPPER gives
     * maxTemp and the default start temperature, CUSTOM_MAIN_SENSOR_LOWER gives minTemp and the
     * default stop temperature. Unless hasOnTemp is set, each temperature then comes from ecoData,
     * falling back to the default when the stored value is null, or straight from the defaults
     * when useDefault is set. The result is pushed into the edit texts.
     */
    private void queryOnOffParam() {
        // paramsMap is shared with other requests, so it is cleared first; otherwise keys from an
        // earlier request would be sent along.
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
            public void onSuccess(Response httpResponse, String result) {
                removeLoad();

                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    DeviceOnOffParamResponse deviceOnOffParamResponse = JsonUtils.fromJson(result, DeviceOnOffParamResponse.class);
                    List<DeviceOnOffParamResponse.DataBean> data = deviceOnOffParamResponse.getData();
                    if (data != null && data.size() > 0) {
                        for (DeviceOnOffParamResponse.DataBean datum : data) {
                            if (datum.getVocationalWorkCode().equals("CUSTOM_MAIN_SENSOR_UPPER")) {
                                maxTemp = Double.parseDouble(datum.getParamMax());
                                defaultStartTemp = Double.parseDouble(datum.getParamDefault());
                                // continue skips only the temperature assignment for this entry;
                                // the limit and default read just above are still kept.
                                if (hasOnTemp) {
                                    continue;
                                }
                                if (!useDefault) {
                                    // A null stored valley start also sets the peak start to the
                                    // default here, but the peak check below decides it again from
                                    // its own stored value; e.g. a null valley start with a stored
                                    // peak start of 6.0 gives valley = default and peak = 6.0.
                                    if (ecoData.getValleyStartTemp() == null) {
                                        valleyStartTemp = defaultStartTemp;
                                        peakStartTemp = defaultStartTemp;
                                    } else {
                                        valleyStartTemp = ecoData.getValleyStartTemp();
                                    }
                                    if (ecoData.getPeakStartTemp() == null) {
                                        peakStartTemp = defaultStartTemp;
                                    } else {
                                        peakStartTemp = ecoData.getPeakStartTemp();
                                    }
                                } else {
                                    valleyStartTemp = defaultStartTemp;
                                    peakStartTemp = defaultStartTemp;
                                }
                            }
                            if (datum.getVocationalWorkCode().equals("CUSTOM_MAIN_SENSOR_LOWER")) {
                                minTemp = Double.parseDouble(datum.getParamMin());
                                defaultStopTemp = Double.parseDouble(datum.getParamDefault());
                                if (hasOnTemp) {
                                    continue;
                                }
                                if (!useDefault) {
                                    if (ecoData.getValleyStopTemp() == null) {
                                        valleyStopTemp = defaultStopTemp;
                                        peakStopTemp = defaultStopTemp;
                                    } else {
                                        valleyStopTemp = ecoData.getValleyStopTemp();
                                    }
                                    if (ecoData.getPeakStopTemp() == null) {
                                        peakStopTemp = defaultStopTemp;
                                    } else {
                                        peakStopTemp = ecoData.getPeakStopTemp();
                                    }
                                } else {
                                    valleyStopTemp = defaultStopTemp;
                                    peakStopTemp = defaultStopTemp;
                                }
                            }
                        }
                    }
                    // Runs on every zero-code response, even when no entry matched, and then
                    // writes whatever the fields hold into the edit texts (0.0 for a temperature
                    // never set).
                    updateSeekRangeView();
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

    /**
     * Fetches the city's price periods and sorts each one into the peak (type 1), other (type 2)
     * or low (type 3) list; any other type goes into none of them. Unlike the other requests it
     * shows no loading indicator and drops transport failures without a message.
     */
    private void selectElectricityByCity() {
        paramsMap.clear();
        paramsMap.put("cityNo", cityNo);
        APIAction.selectElectricityByCity(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    TimeListResponse timeListResponse = JsonUtils.fromJson(result, TimeListResponse.class);

                    // All lists are emptied before the data is read, so a successful response with
                    // no data hides all three sections.
                    allTimeList.clear();
                    highTimeList.clear();
                    lowTimeList.clear();
                    otherTimeList.clear();

                    List<TimeListResponse.DataBean> data = timeListResponse.getData();
                    if (data != null && data.size() > 0) {
                        allTimeList.addAll(data);

                        for (TimeListResponse.DataBean datum : data) {
                            if (datum.getPriceType() == 1) {
                                highTimeList.add(datum);
                            } else if (datum.getPriceType() == 2) {
                                otherTimeList.add(datum);
                            } else if (datum.getPriceType() == 3) {
                                lowTimeList.add(datum);
                            }
                        }
                    }

                    // 高峰时段，按照startTime进行排序
                    Collections.sort(highTimeList, new Comparator<TimeListResponse.DataBean>() {
                        @Override
                        public int compare(TimeListResponse.DataBean o1, TimeListResponse.DataBean o2) {
                            // Start times are compared as strings, so the order is lexicographic;
                            // the other and low lists keep the order the server sent.
                            return o1.getStartTime().compareTo(o2.getStartTime());
                        }
                    });

                    commonAdapterHigh.notifyDataSetChanged();
                    commonAdapterOther.notifyDataSetChanged();
                    commonAdapterLow.notifyDataSetChanged();

                    // A section is hidden when its list is empty and shown again when a later
                    // response fills it.
                    if (highTimeList.size() == 0) {
                        ll_peak.setVisibility(View.GONE);
                    } else {
                        ll_peak.setVisibility(View.VISIBLE);
                    }
                    if (otherTimeList.size() == 0) {
                        ll_other.setVisibility(View.GONE);
                    } else {
                        ll_other.setVisibility(View.VISIBLE);
                    }
                    if (lowTimeList.size() == 0) {
                        ll_valley.setVisibility(View.GONE);
                    } else {
                        ll_valley.setVisibility(View.VISIBLE);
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
     * Sends only the ids, the region codes and the four committed temperatures with
     * peakValleyStatus 1, using the shared paramsObjectMap after clearing it. The server message
     * is shown whatever the code, and only code 0 returns RESULT_OK and closes the screen; any
     * other code leaves the user on the form to try again.
     */
    private void updateDeviceEnergy() {
        paramsObjectMap.clear();
        paramsObjectMap.put("deviceId", deviceId);
        paramsObjectMap.put("id", ecoData.getId());
        paramsObjectMap.put("provinceNo", provinceNo);
        paramsObjectMap.put("cityNo", cityNo);
        paramsObjectMap.put("peakValleyStatus", 1);
        paramsObjectMap.put("valleyStartTemp", valleyStartTemp);
        paramsObjectMap.put("valleyStopTemp", valleyStopTemp);
        paramsObjectMap.put("peakStartTemp", peakStartTemp);
        paramsObjectMap.put("peakStopTemp", peakStopTemp);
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
            public void onSuccess(Response httpResponse, String result) {
                removeLoad();

                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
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
     * Copies the four temperature fields into the edit texts as Java double strings, so 5 appears
     * as 5.0. Nothing is read back here, so the fields remain the source of the step-button limits
     * until Save.
     */
    private void updateSeekRangeView() {
        et_valley_start.setText(String.valueOf(valleyStartTemp));
        et_valley_stop.setText(String.valueOf(valleyStopTemp));
        et_peak_start.setText(String.valueOf(peakStartTemp));
        et_peak_stop.setText(String.valueOf(peakStopTemp));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_eco_advance_step_2_peak_valley);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        ecoData = (EcoInfoResponse.DataBean) intent.getSerializableExtra("ecoData");
        provinceName = intent.getStringExtra("provinceName");
        if (intent.hasExtra("useDefault")) {
            useDefault = intent.getBooleanExtra("useDefault", false);
        }
        goStart = intent.getBooleanExtra("goStart", false);

        deviceId = ecoData.getDeviceId();
        provinceNo = ecoData.getProvinceNo();
        cityNo = ecoData.getCityNo();

        initView();

        //加载峰谷时段
        selectElectricityByCity();

        // The presence of maxTemp alone selects this branch; every other extra read here falls
        // back to 0 if missing. Peak start and stop copy the valley values taken from onTemp and
        // offTemp, so both periods begin with the same range.
        if (intent.hasExtra("maxTemp")) {
            hasOnTemp = true;
            maxTemp = intent.getDoubleExtra("maxTemp", 0);
            defaultStartTemp = intent.getDoubleExtra("defaultStartTemp", 0);
            valleyStartTemp = intent.getDoubleExtra("onTemp", 0);
            peakStartTemp = valleyStartTemp;
            minTemp = intent.getDoubleExtra("minTemp", 0);
            defaultStopTemp = intent.getDoubleExtra("defaultStopTemp", 0);
            valleyStopTemp = intent.getDoubleExtra("offTemp", 0);
            peakStopTemp = valleyStopTemp;
            //设置开关机温度
            updateSeekRangeView();
        } else {
            queryOnOffParam();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each of the three arrow icons toggles its period list and turns the arrow 180
            // degrees while the list is open, back to 0 when it closes.
            case R.id.iv_peak:
                if (rv_time_high.getVisibility() == View.VISIBLE) {
                    rv_time_high.setVisibility(View.GONE);
                    iv_peak.animate().rotation(0);
                } else {
                    rv_time_high.setVisibility(View.VISIBLE);
                    iv_peak.animate().rotation(180);
                }
                break;
            case R.id.iv_other:
                if (rv_time_other.getVisibility() == View.VISIBLE) {
                    rv_time_other.setVisibility(View.GONE);
                    iv_other.animate().rotation(0);
                } else {
                    rv_time_other.setVisibility(View.VISIBLE);
                    iv_other.animate().rotation(180);
                }
                break;
            case R.id.iv_valley:
                if (rv_time_low.getVisibility() == View.VISIBLE) {
                    rv_time_low.setVisibility(View.GONE);
                    iv_valley.animate().rotation(0);
                } else {
                    rv_time_low.setVisibility(View.VISIBLE);
                    iv_valley.animate().rotation(180);
                }
                break;
            case R.id.iv_tip:
                // Builds a popup 240dp wide holding the price disclaimer and drops it below the
                // tip icon; a new popup is created on each tap.
                ActionPopupWindow actionPopupWindow = new ActionPopupWindow(mContext, DensityUtil.dp2px(mContext, 240), ViewGroup.LayoutParams.WRAP_CONTENT);
                TextView textView = new TextView(mContext);
                textView.setPadding(DensityUtil.dp2px(mContext, 20), DensityUtil.dp2px(mContext, 10), DensityUtil.dp2px(mContext, 20), DensityUtil.dp2px(mContext, 10));
                textView.setText("电价是单一制、工商业用电、电压等级小于 1 千伏的代理购电价计算，仅供参考，请以实际电费为主。");
                textView.setTextColor(getResources().getColor(R.color.colorPrimary));
                actionPopupWindow.setContentView(textView);
                actionPopupWindow.setAnimationStyle(1);
                actionPopupWindow.showAsDropDown(iv_tip);
                break;
            // Each plus or minus button moves its field by 0.5 and does nothing when the text is
            // empty. Start minus must stay at least 1 above the committed stop value; e.g. stop
            // 2.0 and text 3.5 gives 3.0, which is allowed, but the next tap would give 2.5 and
            // only shows a toast.
            case R.id.tv_valley_start_reduce:
                double temp;
                if (TextUtils.isEmpty(et_valley_start.getText())) {
                    break;
                }
                temp = Double.parseDouble(et_valley_start.getText().toString()) - 0.5;
                if (temp >= valleyStopTemp + 1) {
                    et_valley_start.setText(String.valueOf(temp));
                } else {
                    Toast.makeText(mContext, "开机温度必须比停机温度至少大1度！", Toast.LENGTH_SHORT).show();
                }
                break;
            // Start plus is capped at maxTemp with no message; e.g. with maxTemp 10 a text of 10.0
            // stays 10.0.
            case R.id.tv_valley_start_add:
                if (TextUtils.isEmpty(et_valley_start.getText())) {
                    break;
                }
                temp = Double.parseDouble(et_valley_start.getText().toString()) + 0.5;
                if (temp <= maxTemp) {
                    et_valley_start.setText(String.valueOf(temp));
                }
                break;
            // Stop minus is floored at minTemp, also with no message.
            case R.id.tv_valley_stop_reduce:
                if (TextUtils.isEmpty(et_valley_stop.getText())) {
                    break;
                }
                temp = Double.parseDouble(et_valley_stop.getText().toString()) - 0.5;
                if (temp >= minTemp) {
                    et_valley_stop.setText(String.valueOf(temp));
                }
                break;
            // Stop plus must stay at least 1 below the committed start value, not the start text
            // on screen; e.g. a committed start of 8.0 lets the stop rise to 7.0 and no further.
            case R.id.tv_valley_stop_add:
                if (TextUtils.isEmpty(et_valley_stop.getText())) {
                    break;
                }
                temp = Double.parseDouble(et_valley_stop.getText().toString()) + 0.5;
                if (temp <= valleyStartTemp - 1) {
                    et_valley_stop.setText(String.valueOf(temp));
                } else {
                    Toast.makeText(mContext, "停机温度必须比开机温度至少小1度！", Toast.LENGTH_SHORT).show();
                }
                break;
            // The peak buttons apply the same four rules against the peak fields, maxTemp and
            // minTemp.
            case R.id.tv_peak_start_reduce:
                if (TextUtils.isEmpty(et_peak_start.getText())) {
                    break;
                }
                temp = Double.parseDouble(et_peak_start.getText().toString()) - 0.5;
                if (temp >= peakStopTemp + 1) {
                    et_peak_start.setText(String.valueOf(temp));
                } else {
                    Toast.makeText(mContext, "开机温度必须比停机温度至少大1度！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_peak_start_add:
                if (TextUtils.isEmpty(et_peak_start.getText())) {
                    break;
                }
                temp = Double.parseDouble(et_peak_start.getText().toString()) + 0.5;
                if (temp <= maxTemp) {
                    et_peak_start.setText(String.valueOf(temp));
                }
                break;
            case R.id.tv_peak_stop_reduce:
                if (TextUtils.isEmpty(et_peak_stop.getText())) {
                    break;
                }
                temp = Double.parseDouble(et_peak_stop.getText().toString()) - 0.5;
                if (temp >= minTemp) {
                    et_peak_stop.setText(String.valueOf(temp));
                }
                break;
            case R.id.tv_peak_stop_add:
                if (TextUtils.isEmpty(et_peak_stop.getText())) {
                    break;
                }
                temp = Double.parseDouble(et_peak_stop.getText().toString()) + 0.5;
                if (temp <= peakStartTemp - 1) {
                    et_peak_stop.setText(String.valueOf(temp));
                } else {
                    Toast.makeText(mContext, "停机温度必须比开机温度至少小1度！", Toast.LENGTH_SHORT).show();
                }
                break;
            // Save checks peak before valley and stops at the first problem. Each parsed value is
            // written to its field before the next check, so a failed check can leave earlier
            // fields already updated from the text. A start minus stop below 1 is rejected, e.g.
            // 5.0 and 4.5 fail while 5.0 and 4.0 pass; when all checks pass the confirmation
            // dialog opens.
            case R.id.btn_save:
                String temp_peak_start = et_peak_start.getText().toString();
                if (TextUtils.isEmpty(temp_peak_start)) {
                    Toast.makeText(mContext, "请输入峰电开机温度！", Toast.LENGTH_SHORT).show();
                    return;
                }
                peakStartTemp = Double.parseDouble(temp_peak_start);
                String temp_peak_stop = et_peak_stop.getText().toString();
                if (TextUtils.isEmpty(temp_peak_stop)) {
                    Toast.makeText(mContext, "请输入峰电停机温度！", Toast.LENGTH_SHORT).show();
                    return;
                }
                peakStopTemp = Double.parseDouble(temp_peak_stop);
                if (peakStartTemp - peakStopTemp < 1) {
                    Toast.makeText(mContext, "峰电开机温度必须比停机温度至少大1度！", Toast.LENGTH_SHORT).show();
                    return;
                }
                String temp_valley_start = et_valley_start.getText().toString();
                if (TextUtils.isEmpty(temp_valley_start)) {
                    Toast.makeText(mContext, "请输入谷电开机温度！", Toast.LENGTH_SHORT).show();
                    return;
                }
                valleyStartTemp = Double.parseDouble(temp_valley_start);
                String temp_valley_stop = et_valley_stop.getText().toString();
                if (TextUtils.isEmpty(temp_valley_stop)) {
                    Toast.makeText(mContext, "请输入谷电停机温度！", Toast.LENGTH_SHORT).show();
                    return;
                }
                valleyStopTemp = Double.parseDouble(temp_valley_stop);
                if (valleyStartTemp - valleyStopTemp < 1) {
                    Toast.makeText(mContext, "谷电开机温度必须比停机温度至少大1度！", Toast.LENGTH_SHORT).show();
                    return;
                }
                showCurrentSettingDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Adds nothing to the base class; no request code is handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    //展示最终设置成功的方案
    public void openEcoDialog() {
        // The dialog is not cancellable, so the only ways out are the two close controls, and both
        // return RESULT_OK and finish. After it is shown, its width is set to 80% of the display
        // width and its height to the content.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_eco_action_open_success, null);
        ImageView iv_close = inflate.findViewById(R.id.iv_close);
        TextView tv_close = inflate.findViewById(R.id.tv_close);
        MaterialDialog dialog = new MaterialDialog.Builder(mContext).customView(inflate, false).show();
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (display.getWidth() * 0.8);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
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
     * Shows the committed ranges as stop~start for each period and asks for confirmation. Closing
     * or cancelling only dismisses the dialog; the fields keep the values Save wrote and nothing
     * is sent.
     */
    public void showCurrentSettingDialog() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_eco_setting_confirm, null);
        ImageView iv_close = inflate.findViewById(R.id.iv_close);
        TextView tv_ok = inflate.findViewById(R.id.tv_ok);
        if (goStart) {
            tv_ok.setText("开启");
        } else {
            tv_ok.setText("确定");
        }
        TextView tv_cancel = inflate.findViewById(R.id.tv_cancel);
        TextView tv_valley = inflate.findViewById(R.id.tv_valley);
        TextView tv_peak = inflate.findViewById(R.id.tv_peak);
        TextView tv_temp_tip = inflate.findViewById(R.id.tv_temp_tip);

        tv_valley.setText("谷段：" + valleyStopTemp + "~" + valleyStartTemp + "℃");
        tv_peak.setText("峰平段：" + peakStopTemp + "~" + peakStartTemp + "℃");
        //最终设置温度是否和非节能的温度差相差3以上，相差3以上则进行提示，否则不提示
        if ((Math.abs(valleyStartTemp - defaultStartTemp) > 3) || (Math.abs(peakStartTemp - defaultStartTemp) > 3)
                || (Math.abs(valleyStopTemp - defaultStopTemp) > 3) || (Math.abs(peakStopTemp - defaultStopTemp) > 3)) {
            // Example: a default start of 8.0 and a valley start of 12.0 differ by 4, so the tip
            // shows; a difference of exactly 3 does not, because each test is strictly greater
            // than 3.
            tv_temp_tip.setVisibility(View.VISIBLE);
            RxTextToolUtil.getBuilder("")
                    .setBold()
                    .setAlign(Layout.Alignment.ALIGN_CENTER)
                    .append("节能和非节能开停机温差")
                    .append(" 大于 3 ℃").setProportion(1.2f)
                    .setBold()
                    .setForegroundColor(getResources().getColor(R.color.colorPrimary))
                    .append("，是否使用温度范围？")
                    .into(tv_temp_tip);
        } else {
            tv_temp_tip.setVisibility(View.GONE);
        }

        currentSettingDialog = new MaterialDialog.Builder(mContext).customView(inflate, true).show();
        // The dialog cannot be cancelled from outside, so its close, cancel and ok controls are
        // the only ways to dismiss it.
        currentSettingDialog.setCancelable(false);
        currentSettingDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = currentSettingDialog.getWindow().getAttributes();
        params.width = (int) (display.getWidth() * 0.8);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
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
                // The dialog is dismissed before the request starts, so if the request fails the
                // user is back on the form with the fields as Save left them.
                currentSettingDialog.dismiss();
                if (goStart) {
                    enableEnergy();
                } else {
                    updateDeviceEnergy();
                }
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
     * Attaches a watcher that rewrites the text after each change. Digits past w decimals are cut,
     * e.g. w = 1 turns 12.34 into 12.3; a lone dot becomes 0.; a leading 0 followed by anything
     * but a dot is cut back to 0, e.g. 05 becomes 0. After each rewrite the cursor goes to the end
     * or just after the fixed part.
     */
    public static void setEditTextAccuracy(final EditText view, int xiaoShuWei) {
        final EditText e = view;
        final int w = xiaoShuWei;
        e.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > w) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + w + 1);
                        // setText inside onTextChanged runs this watcher again, but that second
                        // pass sees the already-fixed text and changes nothing more.
                        e.setText(s);
                        e.setSelection(s.length());
                    }
                }
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    e.setText(s);
                    e.setSelection(2);
                }

                // Text such as 0.5 passes because its second character is a dot, and -5 is left
                // alone because it does not start with 0.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1 && !s.toString().substring(1, 2).equals(".")) {
                    e.setText(s.subSequence(0, 1));
                    e.setSelection(1);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

}
