/*
 * Shows one fridge's dashboard: live probe readings at the top, statistics and a temperature line
 * chart for a day, week or month range below, and a Wi-Fi status icon that starts network
 * configuration. Three requests fill it (overview, statistics and device info); each runs on first
 * view creation and again on pull-to-refresh, and statistics also runs again when the range tab
 * changes the shared timeType field. The info response is kept in dataBean and drives the Wi-Fi
 * click, which picks a configuration screen. Returning from that screen offers an edit dialog,
 * whose map picker sends address and coordinates back through onActivityResult before modifyFridge
 * saves them and reloads the info. Request parameters go through the shared paramsMap and
 * paramsObjectMap, which each request clears or fills just before it sends.
 */
package com.torritro.f.ch.fridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.github.mikephil.charting.charts.LineChart;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.configWifi.BleConfigNetActivity;
import com.torritro.f.ch.configWifi.BleConfigNetDTUScanActivity;
import com.torritro.f.ch.configWifi.EasyLinkConfigActivity;
import com.torritro.f.ch.configWifi.EspBluFiAndTouchConfigActivity;
import com.torritro.f.ch.configWifi.EsptouchConfigActivity;
import com.torritro.f.ch.configWifi.SmartLinkConfigActivity;
import com.torritro.f.ch.configWifi.SmartLinkConfigActivityNew;
import com.torritro.f.ch.configWifi.WiFiConfigActivity;
import com.torritro.f.ch.iot.device.activity.SelectLocationByMapActivity;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.ColdStorageStatisticsResponse;
import com.torritro.f.ch.network.newModel.FridgeInfoResponse;
import com.torritro.f.ch.network.newModel.FridgeOverViewResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.utils.LineChartManagerNew3;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.base.BaseFragment;
import com.torritro.f.ch.view.widget.ClearableEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.afollestad.materialdialogs.DialogAction;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * The fragment is its own pull-to-refresh listener, so onRefresh and the first onCreateView are
 * the only places that load all three data sets together.
 */
public class FridgeStatisticsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "FridgeStatistics";
    /**
     * These request codes tell onActivityResult which of the two screens started from this
     * fragment is returning a result.
     */
    private static final int REQUEST_CODE_SELECT_LOCATION = 102;
    private static final int REQUEST_CODE_CONFIG_WIFI = 103;

    private View view;

    @BindView(R.id.srl_detail)
    public SwipeRefreshLayout srl_detail;
    @BindView(R.id.tv_energy)
    public TextView tv_energy;
    @BindView(R.id.tv_door_length)
    public TextView tv_door_length;
    @BindView(R.id.tv_door_times)
    public TextView tv_door_times;
    @BindView(R.id.tv_alarm_count)
    public TextView tv_alarm_count;

    @BindView(R.id.tv_defrost_length)
    public TextView tv_defrost_length;
    @BindView(R.id.tv_defrost_times)
    public TextView tv_defrost_times;

    @BindView(R.id.tv_max)
    public TextView tv_max;
    @BindView(R.id.tv_min)
    public TextView tv_min;
    @BindView(R.id.tv_avg)
    public TextView tv_avg;
    @BindView(R.id.tv_match)
    public TextView tv_match;
    @BindView(R.id.tv_reduce)
    public TextView tv_reduce;
    @BindView(R.id.tv_increase)
    public TextView tv_increase;

    @BindView(R.id.tv_day)
    public TextView tv_day;
    @BindView(R.id.tv_week)
    public TextView tv_week;
    @BindView(R.id.tv_month)
    public TextView tv_month;

    @BindView(R.id.lc_temp)
    public LineChart lc_temp;
    @BindView(R.id.pb_match)
    public ProgressBar pb_match;
    @BindView(R.id.pb_reduce)
    public ProgressBar pb_reduce;
    @BindView(R.id.pb_increase)
    public ProgressBar pb_increase;

    @BindView(R.id.iv_model_pic)
    public ImageView iv_model_pic;

    @BindView(R.id.tv_current_temperature)
    public TextView tv_current_temperature;
    @BindView(R.id.tv_current_humidity)
    public TextView tv_current_humidity;
    @BindView(R.id.ll_humidity)
    public LinearLayout ll_humidity;
    @BindView(R.id.iv_temper_image)
    public ImageView iv_temper_image;
    @BindView(R.id.iv_humidity_image)
    public ImageView iv_humidity_image;
    @BindView(R.id.tv_temperature_unit)
    public TextView tv_temperature_unit;
    @BindView(R.id.tv_on_off)
    public TextView tv_on_off;
    @BindView(R.id.iv_wifi_state)
    public ImageView iv_wifi_state;

    /**
     * Range sent to the statistics request: 0 for day, 1 for week, 2 for month, as set by the
     * three tabs. It starts at 0 to match tv_day being preselected.
     */
    private int timeType = 0;

    /**
     * Three parallel lists rebuilt on every statistics response. Index i in each describes the
     * same chart point: the y value (NaN when not numeric), the axis label, and the value text
     * with its unit.
     */
    private List<Float> yValue = new ArrayList<>();
    private List<String> timeList = new ArrayList<>();
    private List<String> valueList = new ArrayList<>();

    private LineChartManagerNew3 lineChartManager;
    /**
     * Unit code of the last chart point processed, handed to the chart manager.
     */
    private String unit;

    private long fridgeId;

    /**
     * Null until the first successful getFridgeInfo. The Wi-Fi click ignores taps until then, and
     * showModifyDialog reads it directly.
     */
    private FridgeInfoResponse.DataBean dataBean;

    /**
     * Seeded from the info response, overwritten by the map picker result and sent by the edit
     * dialog. Latitude and longitude stay 0.0 if the server never supplies them.
     */
    private String address;
    private double latitude;
    private double longitude;
    private long deviceId;
    /**
     * Set only when showModifyDialog builds its dialog; the location result writes the picked
     * address into it.
     */
    private ClearableEditText et_address;

    /**
     * Stores both ids in the arguments bundle so they survive fragment re-creation; onCreate reads
     * them back.
     */
    public static FridgeStatisticsFragment getInstance(long fridgeId, long deviceId) {
        FridgeStatisticsFragment fragment = new FridgeStatisticsFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("fridgeId", fridgeId);
        bundle.putLong("deviceId", deviceId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Expects the fragment to have been built by getInstance. A key missing from the bundle
        // gives 0 through getLong.
        fridgeId = bundle.getLong("fridgeId");
        deviceId = bundle.getLong("deviceId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so binding, listener setup and the first three loads happen
        // once per fragment instance. Later onCreateView calls return the same view without
        // reloading.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_fridge_statistics, null);
            ButterKnife.bind(this, view);
            initView();

            // Set before any request finishes, so an empty chart shows the no-data text instead of
            // a blank area.
            lc_temp.setNoDataText(getString(R.string.tv_no_data));

            // Marks the day tab to match the initial timeType of 0.
            tv_day.setSelected(true);
            getFridgeOverview();
            coldStorageStatistics();
            getFridgeInfo();
        }

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled; a cancelled map pick or configuration changes nothing.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == REQUEST_CODE_SELECT_LOCATION) {
                // When the result is OK, the returned Intent is used without a null check.
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    if (bundle.containsKey("address")) {
                        // Coordinates are read only when the address key is present; a missing
                        // latitude or longitude key gives 0.0 through getDouble.
                        address = bundle.getString("address", "");
                        // The picker is launched only from showModifyDialog, which has already
                        // assigned et_address by then.
                        et_address.setText(address);
                        latitude = bundle.getDouble("latitude");
                        longitude = bundle.getDouble("longitude");
                    }
                }
            } else if (requestCode == REQUEST_CODE_CONFIG_WIFI) {
                // After Wi-Fi configuration returns OK, the user is asked whether to update the
                // fridge location too. Confirm opens the edit dialog; cancel only dismisses.
                new MaterialDialog.Builder(mContext)
                        .title(R.string.logger_tip)
                        .content(R.string.content_modify_fridge_location)
                        .positiveText(R.string.label_confirm)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                showModifyDialog();
                            }
                        })
                        .negativeText(R.string.label_cancel)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        }
    }

    private void initView() {
        // Pulling down calls onRefresh on this fragment, which reloads all three data sets.
        srl_detail.setColorSchemeResources(R.color.blue, R.color.green, R.color.orange);
        srl_detail.setOnRefreshListener(this);

        // Each range tab highlights itself (white in dark mode, black otherwise), grays the other
        // two, sets timeType and reloads only the statistics. The overview and info requests are
        // not repeated.
        tv_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseActivity.getDarkModeStatus(mContext)) {
                    tv_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    tv_day.setTextColor(getResources().getColor(R.color.black));
                }
                tv_week.setTextColor(getResources().getColor(R.color.gray));
                tv_month.setTextColor(getResources().getColor(R.color.gray));
                // coldStorageStatistics reads this field when it builds its parameters, so it must
                // be set before the call.
                timeType = 0;
                coldStorageStatistics();
            }
        });

        tv_week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseActivity.getDarkModeStatus(mContext)) {
                    tv_week.setTextColor(getResources().getColor(R.color.white));
                } else {
                    tv_week.setTextColor(getResources().getColor(R.color.black));
                }
                tv_day.setTextColor(getResources().getColor(R.color.gray));
                tv_month.setTextColor(getResources().getColor(R.color.gray));
                timeType = 1;
                coldStorageStatistics();
            }
        });

        tv_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseActivity.getDarkModeStatus(mContext)) {
                    tv_month.setTextColor(getResources().getColor(R.color.white));
                } else {
                    tv_month.setTextColor(getResources().getColor(R.color.black));
                }
                tv_week.setTextColor(getResources().getColor(R.color.gray));
                tv_day.setTextColor(getResources().getColor(R.color.gray));
                timeType = 2;
                coldStorageStatistics();
            }
        });

        iv_wifi_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Taps do nothing until getFridgeInfo has stored dataBean, and do nothing when the
                // device reports no wifiType.
                if (dataBean != null) {
                    Integer wifiType = dataBean.getWifiType();
                    if (wifiType != null) {
                        // 1 opens SmartLink, 2 EasyLink, 3 ESPTouch, 4 the newer SmartLink, 5 BLE,
                        // 6 BluFi/Touch and 8 the BLE DTU scan. Cases 4, 6 and 8 also pass the
                        // device guid. Any other value, including 7, falls to the generic
                        // WiFiConfigActivity.
                        switch (wifiType) {
                            case 1:
                                intent = new Intent(getActivity(), SmartLinkConfigActivity.class);
                                break;
                            case 2:
                                //EasyLink配网
                                intent = new Intent(getActivity(), EasyLinkConfigActivity.class);
                                break;
                            case 3:
                                //ESPTouch配网
                                intent = new Intent(getActivity(), EsptouchConfigActivity.class);
                                break;
                            case 4:
                                intent = new Intent(getActivity(), SmartLinkConfigActivityNew.class);
                                intent.putExtra("guid", dataBean.getDeviceGuid());
                                break;
                            case 5:
                                //蓝牙配网
                                intent = new Intent(getActivity(), BleConfigNetActivity.class);
                                break;
                            case 6:
                                //蓝牙配网
                                intent = new Intent(getActivity(), EspBluFiAndTouchConfigActivity.class);
                                intent.putExtra("guid", dataBean.getDeviceGuid());
                                break;
                            case 8:
                                //蓝牙DTU配网
                                intent = new Intent(getActivity(), BleConfigNetDTUScanActivity.class);
                                intent.putExtra("guid", dataBean.getDeviceGuid());
                                break;
                            default:
                                intent = new Intent(getActivity(), WiFiConfigActivity.class);
                                break;
                        }

                        // The result returns under REQUEST_CODE_CONFIG_WIFI, where
                        // onActivityResult may offer the location edit.
                        startActivityForResult(intent, REQUEST_CODE_CONFIG_WIFI);
                    }
                }
            }
        });
    }

    //get overview of the fridge for topView (current temperature and humidity)
    private void getFridgeOverview() {
        // The shared map is cleared first so keys from an earlier request do not carry over; the
        // overview is keyed by both the fridge id and the device id.
        paramsMap.clear();
        paramsMap.put("fridgeId", String.valueOf(fridgeId));
        paramsMap.put("deviceId", String.valueOf(deviceId));
        APIAction.fridgeOverview(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSuccess(Response response, String result) {
                // The body is parsed twice: first as BaseResponse to check the code (0 means
                // success), then as the typed response. Any other code shows the server message.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    FridgeOverViewResponse fridgeOverViewResponse = JsonUtils.fromJson(result, FridgeOverViewResponse.class);
                    FridgeOverViewResponse.DataBean data = fridgeOverViewResponse.getData();
                    // The response can arrive after the fragment has been detached.
                    if (isAdded()) {
                        updateProbeView(data);
                    }
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // Only HTTP 401 is acted on, by forcing a new login; other errors and network
                // failures leave the top section unchanged.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    //get the statistics of the refrigerator for the selected time range
    private void coldStorageStatistics() {
        // Statistics are keyed by deviceId and timeType only, with a fixed appType of "1".
        paramsMap.clear();
        paramsMap.put("deviceId",String.valueOf(deviceId));
        paramsMap.put("timeType",String.valueOf(timeType));
        paramsMap.put("appType", "1");
        APIAction.coldStorageStatistics(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // addLoad here is matched by a removeLoad in each of the three outcome callbacks.
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
                // Every outcome stops the refresh spinner. This is the only request that does so,
                // so the pull-to-refresh indicator follows the statistics request alone.
                if (srl_detail.isRefreshing()) {
                    srl_detail.setRefreshing(false);
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                if (srl_detail.isRefreshing()) {
                    srl_detail.setRefreshing(false);
                }
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    ColdStorageStatisticsResponse statisticsResponse = JsonUtils.fromJson(result, ColdStorageStatisticsResponse.class);
                    ColdStorageStatisticsResponse.DataBeanX data = statisticsResponse.getData();
                    // The response can arrive after the fragment has been detached, and updateView
                    // calls getResources and getString, which need an attached fragment.
                    if (isAdded()) {
                        updateView(data);
                    }
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                if (srl_detail.isRefreshing()) {
                    srl_detail.setRefreshing(false);
                }
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    //get the fridge details (location, network state)
    private void getFridgeInfo() {
        // Info is keyed by both ids, like the overview.
        paramsMap.clear();
        paramsMap.put("fridgeId", String.valueOf(fridgeId));
        paramsMap.put("deviceId", String.valueOf(deviceId));
        APIAction.getFridgeInfo(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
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
                    FridgeInfoResponse infoResponse = JsonUtils.fromJson(result, FridgeInfoResponse.class);
                    // Replaced on every success, including the reload after modifyFridge saves, so
                    // the Wi-Fi click and the edit dialog see the latest server values.
                    dataBean = infoResponse.getData();
                    address = dataBean.getAddress();
                    // A null coordinate keeps the previous value, which starts at 0.0.
                    if (dataBean.getLatitude() != null) {
                        latitude = dataBean.getLatitude();
                    }
                    if (dataBean.getLongitude() != null) {
                        longitude = dataBean.getLongitude();
                    }
                    // Only netType 1 shows the Wi-Fi icon. For other types it is hidden, so
                    // configuration cannot be started from here.
                    if (dataBean.getNetType() == 1) {//wifi
                        iv_wifi_state.setVisibility(View.VISIBLE);
                        if (dataBean.isOnlineFlag()) {
                            Integer signalStrength = dataBean.getSignalStrength();
                            if (signalStrength != null) {
                                // With the device online, a strength of 80 or more shows four
                                // bars, 65 shows three, 35 shows two and 10 shows one. A strength
                                // of 0 or less shows the offline icon. An online device with no
                                // strength reported shows four bars.
                                if (signalStrength >= 80) {
                                    iv_wifi_state.setImageResource(R.drawable.ic_device_wifi_online_4);
                                } else if (signalStrength > 50) {
                                    iv_wifi_state.setImageResource(R.drawable.ic_device_wifi_online_3);
                                } else if (signalStrength > 20) {
                                    iv_wifi_state.setImageResource(R.drawable.ic_device_wifi_online_2);
                                } else if (signalStrength > 0) {
                                    iv_wifi_state.setImageResource(R.drawable.ic_device_wifi_online_1);
                                } else {
                                    iv_wifi_state.setImageResource(R.drawable.ic_device_wifi_offline_config);
                                }
                            } else {
                                iv_wifi_state.setImageResource(R.drawable.ic_device_wifi_online_4);
                            }
                        } else {
                            iv_wifi_state.setImageResource(R.drawable.ic_device_wifi_offline_config);
                        }
                    } else {
                        iv_wifi_state.setVisibility(View.GONE);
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

    //更新顶部数据
    private void updateProbeView(FridgeOverViewResponse.DataBean data) {
        // The model picture loads only when both the model and its URL are present; otherwise the
        // previous image stays.
        if (data.getDeviceTypeModel() != null) {
            if (!TextUtils.isEmpty(data.getDeviceTypeModel().getModelPic())) {
                Glide.with(mContext).load(data.getDeviceTypeModel().getModelPic()).into(iv_model_pic);
            }
        }

        List<FridgeOverViewResponse.DataBean.CustomSensorListBean> customSensorList = data.getCustomSensorList();
        // Sensors are matched by their code, and the last entry with each code wins. Entries with
        // other or empty codes are ignored.
        if (customSensorList != null && customSensorList.size() > 0) {
            FridgeOverViewResponse.DataBean.CustomSensorListBean minProbe = null;
            FridgeOverViewResponse.DataBean.CustomSensorListBean maxProbe = null;
            for (FridgeOverViewResponse.DataBean.CustomSensorListBean customSensorListBean : customSensorList) {
                String vocationalDetailCode = customSensorListBean.getVocationalDetailCode();
                if (!TextUtils.isEmpty(vocationalDetailCode)) {
                    if (vocationalDetailCode.equals("CUSTOM_MAIN_SENSOR")) {//maxProbe
                        maxProbe = customSensorListBean;
                    } else if (vocationalDetailCode.equals("CUSTOM_MINOR_SENSOR")) {//minProbe
                        minProbe = customSensorListBean;
                    }
                }
            }

            // The main sensor fills the temperature block; an empty value shows "--".
            if (maxProbe != null) {
                String value = maxProbe.getValue();
                if (TextUtils.isEmpty(value)) {
                    tv_current_temperature.setText("--");
                } else {
                    tv_current_temperature.setText(value);
                }
                String unitCode = maxProbe.getUnitCode();
                tv_temperature_unit.setText(unitCode);

                // States 1 and 2 show red text with the alarm picture, 3 shows orange with the
                // unit picture, and any other state uses the normal text color for the current
                // theme with the unit picture.
                if (maxProbe.getState() == 1) {
                    tv_current_temperature.setTextColor(mContext.getResources().getColor(R.color.red));
                    tv_temperature_unit.setTextColor(mContext.getResources().getColor(R.color.red));
                    Glide.with(mContext).load(maxProbe.getAlarmPic()).into(iv_temper_image);
                } else if (maxProbe.getState() == 2) {
                    tv_current_temperature.setTextColor(mContext.getResources().getColor(R.color.red));
                    tv_temperature_unit.setTextColor(mContext.getResources().getColor(R.color.red));
                    Glide.with(mContext).load(maxProbe.getAlarmPic()).into(iv_temper_image);
                } else if (maxProbe.getState() == 3) {
                    tv_current_temperature.setTextColor(mContext.getResources().getColor(R.color.orange));
                    tv_temperature_unit.setTextColor(mContext.getResources().getColor(R.color.orange));
                    Glide.with(mContext).load(maxProbe.getUnitPic()).into(iv_temper_image);
                } else {
                    if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                        tv_current_temperature.setTextColor(mContext.getResources().getColor(R.color.main_text_color_dark));
                        tv_temperature_unit.setTextColor(mContext.getResources().getColor(R.color.main_text_color_dark));
                    } else {
                        tv_current_temperature.setTextColor(mContext.getResources().getColor(R.color.black));
                        tv_temperature_unit.setTextColor(mContext.getResources().getColor(R.color.black));
                    }
                    Glide.with(mContext).load(maxProbe.getUnitPic()).into(iv_temper_image);
                }

                String upLimit = maxProbe.getProbeUpperLimit();
                // Each empty limit becomes "--" before the unit is appended. For example, lower
                // "2", upper "8" and unit "°C" give "2°C ~ 8°C"; an empty lower limit gives "--°C
                // ~ 8°C". Only when both are empty is the range text cleared.
                String probeUpperLimit = (TextUtils.isEmpty(upLimit) ? "--" : upLimit) + unitCode;

                String loLimit = maxProbe.getProbeLowerLimit();
                String probeLowerLimit = (TextUtils.isEmpty(loLimit) ? "--" : loLimit) + unitCode;
                if (probeLowerLimit.contains("--") && probeUpperLimit.contains("--")) {
                    tv_on_off.setText("");
                } else {
                    tv_on_off.setText(probeLowerLimit + " ~ " + probeUpperLimit);
                }
            }

            // The humidity row is shown only when a minor sensor exists; its value gets a "%RH"
            // suffix, and an empty value shows "--".
            if (minProbe != null) {
                ll_humidity.setVisibility(View.VISIBLE);
                String value = minProbe.getValue();
                if (!TextUtils.isEmpty(value)) {
                    tv_current_humidity.setText(value + "%RH");
                } else {
                    tv_current_humidity.setText("--");
                }

                if (minProbe.getState() == 1) {
                    tv_current_humidity.setTextColor(mContext.getResources().getColor(R.color.red));
                    Glide.with(mContext).load(minProbe.getAlarmPic()).into(iv_humidity_image);
                } else if (minProbe.getState() == 2) {
                    tv_current_humidity.setTextColor(mContext.getResources().getColor(R.color.red));
                    Glide.with(mContext).load(minProbe.getAlarmPic()).into(iv_humidity_image);
                } else if (minProbe.getState() == 3) {
                    tv_current_humidity.setTextColor(mContext.getResources().getColor(R.color.orange));
                    Glide.with(mContext).load(minProbe.getUnitPic()).into(iv_humidity_image);
                } else {
                    if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                        tv_current_humidity.setTextColor(mContext.getResources().getColor(R.color.main_text_color_dark));
                    } else {
                        tv_current_humidity.setTextColor(mContext.getResources().getColor(R.color.black));
                    }
                    Glide.with(mContext).load(minProbe.getUnitPic()).into(iv_humidity_image);
                }
            } else {
                ll_humidity.setVisibility(View.GONE);
            }
        } else {
            // With no sensors, the humidity row is hidden and the temperature and range are
            // blanked; the model picture is left as it was.
            ll_humidity.setVisibility(View.GONE);
            tv_on_off.setText("");
            tv_current_temperature.setText("--");
            tv_temperature_unit.setText("");
        }

    }

    //更新下面的折线图部分数据
    private void updateView(ColdStorageStatisticsResponse.DataBeanX data) {
        // Each counter shows its value followed by a space, or "-- " when null, so the trailing
        // space is there in both cases.
        if (data.getEnergy() != null) {
            tv_energy.setText(data.getEnergy() + " ");
        } else {
            tv_energy.setText("-- ");
        }

        if (data.getDoorLength() != null) {
            tv_door_length.setText(data.getDoorLength() + " ");
        } else {
            tv_door_length.setText("-- ");
        }

        if (data.getDoorTimes() != null) {
            tv_door_times.setText(data.getDoorTimes() + " ");
        } else {
            tv_door_times.setText("-- ");
        }

        if (data.getAlarmTimes() != null) {
            tv_alarm_count.setText(data.getAlarmTimes() + " ");
        } else {
            tv_alarm_count.setText("-- ");
        }

        if (data.getDefrostLength() != null) {
            tv_defrost_length.setText(data.getDefrostLength() + " ");
        } else {
            tv_defrost_length.setText("-- ");
        }

        if (data.getDefrostTimes() != null) {
            tv_defrost_times.setText(data.getDefrostTimes() + " ");
        } else {
            tv_defrost_times.setText("-- ");
        }

        ColdStorageStatisticsResponse.DataBeanX.ColdDataModelBean coldDataModel = data.getColdDataModel();
        if (coldDataModel != null) {
            ColdStorageStatisticsResponse.DataBeanX.ColdDataModelBean.StatisticsBean statistics = coldDataModel.getStatistics();
            if (statistics != null) {
                // Max, min and avg have the statistics unit code appended directly after the
                // number.
                String unitCode = TextUtils.isEmpty(statistics.getUnitCode()) ? "" : statistics.getUnitCode();
                if (statistics.getMax() != null)
                    tv_max.setText(statistics.getMax() + unitCode);
                else
                    tv_max.setText("--");
                if (statistics.getMin() != null)
                    tv_min.setText(statistics.getMin() + unitCode);
                else
                    tv_min.setText("--");
                if (statistics.getAvg() != null)
                    tv_avg.setText(statistics.getAvg() + unitCode);
                else
                    tv_avg.setText("--");
                // Percentages are shown with "%" and truncated to an int for the bar; for example
                // "72.5" parses to 72.5 and sets progress to 72.
                if (statistics.getMatch() != null) {
                    tv_match.setText(statistics.getMatch() + "%");
                    pb_match.setProgress((int) Double.parseDouble(statistics.getMatch()));
                } else {
                    tv_match.setText("--");
                    pb_match.setProgress(0);
                }
                if (statistics.getReduce() != null) {
                    tv_reduce.setText(statistics.getReduce() + "%");
                    pb_reduce.setProgress((int) Double.parseDouble(statistics.getReduce()));
                } else {
                    tv_reduce.setText("--");
                    pb_reduce.setProgress(0);
                }
                if (statistics.getIncrease() != null) {
                    tv_increase.setText(statistics.getIncrease() + "%");
                    pb_increase.setProgress((int) Double.parseDouble(statistics.getIncrease()));
                } else {
                    tv_increase.setText("--");
                    pb_increase.setProgress(0);
                }
            } else {
                tv_max.setText("--");
                tv_min.setText("--");
                tv_avg.setText("--");
                tv_match.setText("--");
                pb_match.setProgress(0);
                tv_reduce.setText("--");
                pb_reduce.setProgress(0);
                tv_increase.setText("--");
                pb_increase.setProgress(0);
            }

            // The lists are cleared before rebuilding so points from the previous range do not
            // remain. This happens only when a cold data model is present.
            valueList.clear();
            timeList.clear();
            yValue.clear();

            List<ColdStorageStatisticsResponse.DataBeanX.ColdDataModelBean.DataBean> dataList = coldDataModel.getData();
            if (dataList != null && dataList.size() > 0) {
                //反转数据顺序后绘制折线图
                Collections.reverse(dataList);
                for (ColdStorageStatisticsResponse.DataBeanX.ColdDataModelBean.DataBean dataBean : dataList) {
                    List<ColdStorageStatisticsResponse.DataBeanX.ColdDataModelBean.DataBean.ParamDataModelListBean> paramDataModelList = dataBean.getParamDataModelList();
                    // Entries with no parameter data are skipped entirely, which keeps the three
                    // lists the same length. Only the first parameter of each entry is used.
                    if (paramDataModelList != null && paramDataModelList.size() > 0) {
                        unit=paramDataModelList.get(0).getUnitCode();
                        String paramValue = paramDataModelList.get(0).getParamValue();
                        String monitorTime = dataBean.getMonitorTime();
                        String monitorTime2;
                        // The label drops the first five and the last three characters of the time
                        // string; for a 19-character string it keeps characters 5 to 15. When a
                        // "(" is present, that trim applies to the part before it, and the
                        // bracketed suffix is added back.
                        if (monitorTime.contains("(")) {
                            String[] split = monitorTime.split("\\(");
                            String substring = split[0].substring(5, split[0].length() - 3);
                            monitorTime2 = substring + "(" + split[1];
                        } else {
                            monitorTime2 = monitorTime.substring(5, monitorTime.length() - 3);
                        }
                        timeList.add(monitorTime2);
                        valueList.add(paramValue + unit);
                        // Empty, "-" or non-numeric values become NaN, so the point keeps its slot
                        // and lines up with its label.
                        if (!TextUtils.isEmpty(paramValue) && !paramValue.equals("-")&&FormatCheckUtil.isNumber(paramValue)) {
                            yValue.add(Float.valueOf(paramValue));
                        } else {
                            yValue.add(Float.NaN);
                        }
                    }
                }

                // timeList can still be empty here if every entry lacked parameter data; the chart
                // is then cleared and shows the no-data text.
                if (timeList.size() > 0) {
                    // A new manager is built on every response from the three lists and the last
                    // unit seen.
                    lineChartManager = new LineChartManagerNew3(getActivity(), lc_temp, valueList, timeList, unit);
                    lineChartManager.showLineChartNew2(yValue, getResources().getColor(R.color.linechart_legend5), getString(R.string.freezer_temper));
                    lineChartManager.setDescription("");
                } else {
                    lc_temp.clear();
                    lc_temp.setNoDataText(getString(R.string.tv_no_data));
                }

            } else {
                lc_temp.clear();
                lc_temp.setNoDataText(getString(R.string.tv_no_data));
            }


        } else {
            // Without a cold data model the statistics are reset, but the chart and the point
            // lists are left as they were.
            tv_max.setText("--");
            tv_min.setText("--");
            tv_avg.setText("--");
            tv_match.setText("--");
            pb_match.setProgress(0);
            tv_reduce.setText("--");
            pb_reduce.setProgress(0);
            tv_increase.setText("--");
            pb_increase.setProgress(0);

        }
    }

    @Override
    public void onRefresh() {
        // Reloads all three sections. Only coldStorageStatistics stops the refresh spinner.
        getFridgeOverview();
        coldStorageStatistics();
        getFridgeInfo();
    }

    private void showModifyDialog() {
        // A fresh dialog layout is inflated on each call, so earlier edits are not kept.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_modify_fridge_info, null);
        final AlertDialog mDialog = new AlertDialog.Builder(mContext).setView(view).show();
        mDialog.setCancelable(true);

        mDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);

        Display d = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        // The dialog width is 80% of the display width (a 1080-pixel display gives 864), and the
        // height wraps its content.
        params.width = ((int) (d.getWidth() * 0.8));
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mDialog.getWindow().setAttributes(params);

        //普通弹窗布局
        final ClearableEditText et_fridge_name = (ClearableEditText) view.findViewById(R.id.et_fridge_name);
        // Reads dataBean without a check. This dialog is reached only after a Wi-Fi click, which
        // needs dataBean to be set.
        et_fridge_name.setText(dataBean.getFridgeName());

        // Kept in a field so onActivityResult can write the picked address into it.
        et_address = (ClearableEditText) view.findViewById(R.id.et_address);
        et_address.setText(dataBean.getAddress());

        TextView tv_select_location = (TextView) view.findViewById(R.id.tv_select_location);
        // Opens the map picker with the current coordinates and address; the result returns under
        // REQUEST_CODE_SELECT_LOCATION.
        tv_select_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SelectLocationByMapActivity.class);
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                intent.putExtra("address", address);
                startActivityForResult(intent, REQUEST_CODE_SELECT_LOCATION);
            }
        });

        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String fridgeName = et_fridge_name.getText().toString();
                // An empty name blocks the save with a toast; the address may be empty.
                if (TextUtils.isEmpty(fridgeName)) {
                    Toast.makeText(mContext, R.string.toast_input_freezer_name, Toast.LENGTH_SHORT).show();
                    return;
                }
                // This local address hides the field. The typed text is sent, while the
                // coordinates come from the fields last set by the info response or the picker.
                final String address = et_address.getText().toString();

                paramsObjectMap.clear();
                paramsObjectMap.put("fridgeId", fridgeId);
                paramsObjectMap.put("fridgeName", fridgeName);
                paramsObjectMap.put("address", address);
                paramsObjectMap.put("longitude", longitude);
                paramsObjectMap.put("latitude", latitude);
                modifyFridge(mDialog);

            }
        });

        // The map picker also opens straight after the dialog appears, on top of it, with the same
        // extras as the select-location link.
        Intent intent = new Intent(mContext, SelectLocationByMapActivity.class);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("address", address);
        startActivityForResult(intent, REQUEST_CODE_SELECT_LOCATION);
    }

    private void modifyFridge(final AlertDialog mDialog) {
        // Sends paramsObjectMap exactly as the sure button filled it just before this call.
        APIAction.modifyFridge(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {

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
                // The server message is shown whatever the result code.
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }

                    // The sure button always puts fridgeName, so on success through this path the
                    // addDevice preference is always set to true.
                    if (paramsObjectMap.containsKey("fridgeName")) {
                        PreferenceUtils.setPrefBoolean(getActivity(), "addDevice", true);
                    }
                    // Reloads the info so dataBean, the address and the coordinates reflect the
                    // saved values; the overview and statistics are not reloaded.
                    getFridgeInfo();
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

}
