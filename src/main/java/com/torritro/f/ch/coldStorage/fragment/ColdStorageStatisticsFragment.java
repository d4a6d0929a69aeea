/*
 * Shows a cold-storage unit's live state and its statistics for a day, week or month, filling
 * bound views from three JSON network requests. On first view creation and on each swipe refresh,
 * the overview request and the info request are both sent. The overview reply fills the probe
 * readouts, the status tags and the state picture, and then starts the statistics request. The
 * statistics reply fills the counters, the percentage bars and two line charts. The info reply
 * sets the network-signal icon and keeps the device record that a tap on that icon uses to open a
 * network-setup screen. The probe limits stored from the overview reply are passed to the
 * temperature chart that is later drawn from the statistics reply.
 */
package com.torritro.f.ch.coldStorage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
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
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.ColdStorageInfoResponse;
import com.torritro.f.ch.network.newModel.ColdStorageOverViewResponse;
import com.torritro.f.ch.network.newModel.ColdStorageStatisticsResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.utils.LineChartManagerNew3;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.widget.MyLineChart;
import com.torritro.f.ch.util.widget.flowlayout.FlowLayout;
import com.torritro.f.ch.util.widget.flowlayout.TagAdapter;
import com.torritro.f.ch.util.widget.flowlayout.TagFlowLayout;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Fragment whose views are bound by ButterKnife in onCreateView. It acts as its own
 * pull-to-refresh listener, so a swipe re-runs the same request chain as first creation. All
 * requests share the inherited paramsMap, which each request method clears and refills before it
 * calls APIAction.
 */
public class ColdStorageStatisticsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "ColdStorageStatistics";
    /**
     * Day, week and month tabs. A click on one colours it as selected, greys the other two, stores
     * its period in timeType and asks for statistics again.
     */
    @BindView(R.id.tv_day)
    public TextView tv_day;
    @BindView(R.id.tv_week)
    public TextView tv_week;
    @BindView(R.id.tv_month)
    public TextView tv_month;
    /**
     * The counter views below are filled by updateView. Each shows "-- " when the reply leaves its
     * value null.
     */
    @BindView(R.id.tv_alarm_count)
    public TextView tv_alarm_count;
    @BindView(R.id.tv_energy)
    public TextView tv_energy;
    @BindView(R.id.tv_door_length)
    public TextView tv_door_length;
    @BindView(R.id.tv_door_times)
    public TextView tv_door_times;
    @BindView(R.id.tv_defrost_length)
    public TextView tv_defrost_length;
    @BindView(R.id.tv_defrost_times)
    public TextView tv_defrost_times;
    /**
     * Maximum, minimum and average are shown with the unit code from the statistics block, or with
     * no suffix when that unit is empty.
     */
    @BindView(R.id.tv_max)
    public TextView tv_max;

    @BindView(R.id.tv_min)
    public TextView tv_min;

    @BindView(R.id.tv_avg)
    public TextView tv_avg;

    /**
     * Each percentage below is a pair of a text view and a progress bar. The bar takes the integer
     * part of the same value that the text shows.
     */
    @BindView(R.id.tv_match)
    public TextView tv_match;

    @BindView(R.id.pb_match)
    public ProgressBar pb_match;

    @BindView(R.id.tv_reduce)
    public TextView tv_reduce;

    @BindView(R.id.pb_reduce)
    public ProgressBar pb_reduce;

    @BindView(R.id.tv_increase)
    public TextView tv_increase;

    @BindView(R.id.pb_increase)
    public ProgressBar pb_increase;
    /**
     * Temperature chart. It is rebuilt through a new LineChartManagerNew3 on each statistics reply
     * that has samples, and it is cleared to the no-data text otherwise.
     */
    @BindView(R.id.lc_temp)
    public MyLineChart lc_temp;

    /**
     * Status chart. It has the same lifecycle as lc_temp but is drawn without a unit or limits,
     * and with both y axes hidden.
     */
    @BindView(R.id.lc_status)
    public MyLineChart lc_status;
    /**
     * Tag row backed by stateList through the adapter set in initView. It is redrawn by
     * notifyDataChanged after each overview reply.
     */
    @BindView(R.id.tfl_state)
    public TagFlowLayout tfl_state;
    /**
     * Main state picture. When the unit is cooling it shows an animated GIF; otherwise it shows a
     * static image with separate door and light icons over it.
     */
    @BindView(R.id.iv_cold_storage_state)
    public ImageView iv_cold_storage_state;
    @BindView(R.id.iv_cold_storage_door)
    public ImageView iv_cold_storage_door;
    @BindView(R.id.iv_cold_storage_light)
    public ImageView iv_cold_storage_light;
    /**
     * Network-signal icon. Its enabled flag is set per network type, and a click on it opens a
     * setup screen chosen by the stored wifiType.
     */
    @BindView(R.id.iv_wifi_state)
    public ImageView iv_wifi_state;
    @BindView(R.id.tv_temperature_unit)
    public TextView tv_temperature_unit;
    @BindView(R.id.tv_current_temperature)
    public TextView tv_current_temperature;
    @BindView(R.id.tv_on_off)
    public TextView tv_on_off;

    /**
     * Pull-to-refresh container. Its spinner is stopped by whichever reply ends the current
     * request chain.
     */
    @BindView(R.id.srl_detail)
    public SwipeRefreshLayout srl_detail;
    /**
     * Hidden in initView, and nothing in this class makes it visible again.
     */
    @BindView(R.id.ll_eco_status)
    public LinearLayout ll_eco_status;
    @BindView(R.id.tv_eco_status)
    public TextView tv_eco_status;
    @BindView(R.id.tv_eco_setting)
    public TextView tv_eco_setting;

    @BindView(R.id.ll_humidity)
    public LinearLayout ll_humidity;
    @BindView(R.id.tv_current_humidity)
    public TextView tv_current_humidity;

    /**
     * Hidden in initView together with ll_eco_status.
     */
    @BindView(R.id.ll_eco_diagnosis)
    public LinearLayout ll_eco_diagnosis;
    @BindView(R.id.tv_energy_value)
    public TextView tv_energy_value;

    @BindView(R.id.tv_yesterdayElectricity)
    public TextView tv_yesterdayElectricity;

    @BindView(R.id.tv_yesterdayReduceElectricity)
    public TextView tv_yesterdayReduceElectricity;

    @BindView(R.id.tv_yesterdayReducePercentage)
    public TextView tv_yesterdayReducePercentage;

    @BindView(R.id.tv_yesterday_state)
    public TextView tv_yesterday_state;

    @BindView(R.id.tv_yesterday_state_eco)
    public TextView tv_yesterday_state_eco;

    @BindView(R.id.tv_yesterday_state_reduce)
    public TextView tv_yesterday_state_reduce;

    /**
     * Row for the sensor coded CUSTOM_ELECTRIC_SENSOR. It is shown only when the overview lists
     * that sensor.
     */
    @BindView(R.id.ll_electric)
    public LinearLayout ll_electric;
    @BindView(R.id.tv_electric)
    public TextView tv_electric;

    /**
     * Replaced by a new instance each time the statistics reply holds at least one temperature
     * sample.
     */
    private LineChartManagerNew3 lineChartManager;
    private LineChartManagerNew3 statusLineChartManager;
    /**
     * Period sent to the statistics request. The tab handlers set it to 0 for day, 1 for week and
     * 2 for month, and it persists across refreshes.
     */
    private int timeType = 0;
    /**
     * Read from the fragment arguments in onCreate and sent with every request.
     */
    private long deviceId;
    /**
     * yValue, timeList and valueList are parallel lists: index i of each describes the same
     * temperature sample. They are cleared and refilled together in updateView.
     */
    private List<Float> yValue = new ArrayList<>();
    private List<String> timeList = new ArrayList<>();
    private List<String> valueList = new ArrayList<>();
    /**
     * The same list object is handed to the tag adapter. It must therefore be cleared and filled
     * in place, never replaced. It holds at most four entries.
     */
    private List<ColdStorageOverViewResponse.DataBean.BitStateModelListBean> stateList = new ArrayList<>();
    private long coldStorageId;
    /**
     * Device record from the last successful info reply. It stays null until then, and it becomes
     * null again if a later reply has no data, which turns the signal-icon click into a no-op.
     */
    private ColdStorageInfoResponse.DataBean dataBean;
    private static final int REQUEST_CODE_CONFIG_WIFI = 103;

    /**
     * Cached root view. Keeping it lets onCreateView inflate, bind and send the first requests
     * only once, even when the view is requested again.
     */
    private View view;

    /**
     * Probe alarm limits for the temperature chart. When the main sensor gives no numeric limit,
     * they fall back to -999 and 999.
     */
    private float lowerLimit = -999;
    private float upperLimit = 999;
    /**
     * Parallel lists for the status chart, kept index-aligned in the same way as the temperature
     * lists.
     */
    private List<Float> statusYValue = new ArrayList<>();
    private List<String> statusTimeList = new ArrayList<>();
    private List<String> statusValueList = new ArrayList<>();

    /**
     * Reads the two ids from the arguments. The arguments must exist, so instances should come
     * from getInstance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        coldStorageId = getArguments().getLong("coldStorageId");
        deviceId = getArguments().getLong("deviceId");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first creation inflates the layout, binds the views and starts loading. Later calls
        // return the cached view unchanged.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_coldstorage_statistics_new, null);
            // Binding must come before initView and the calls below, because they all use the
            // bound fields.
            ButterKnife.bind(this, view);
            initView();
            lc_temp.setNoDataText(getString(R.string.tv_no_data));
            lc_status.setNoDataText(getString(R.string.tv_no_data));
            // Marks the day tab as selected, to match the initial timeType of 0.
            tv_day.setSelected(true);
            // The overview reply starts the statistics request itself, so these two calls are
            // enough to load the whole screen.
            getColdStorageOverview();
            getColdStorageInfo();
        }
        return view;

    }

    /**
     * Requests statistics for the current deviceId and timeType. The reply is parsed twice: first
     * as BaseResponse to read the code and message, then as ColdStorageStatisticsResponse when the
     * code is 0.
     */
    private void coldStorageStatistics() {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        paramsMap.put("timeType", String.valueOf(timeType));
        paramsMap.put("appType", "1");
        APIAction.coldStorageStatistics(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Every outcome stops the refresh spinner, because this reply is the last step of
                // a successful refresh chain.
                if (srl_detail.isRefreshing()) {
                    srl_detail.setRefreshing(false);
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                if (srl_detail.isRefreshing()) {
                    srl_detail.setRefreshing(false);
                }
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // A code of 0 means success. Any other code is shown to the user as the server's
                // message in a short toast.
                if (baseResponse.getCode() == 0) {
                    ColdStorageStatisticsResponse coldStorageStatisticsResponse = JsonUtils.fromJson(result, ColdStorageStatisticsResponse.class);
                    ColdStorageStatisticsResponse.DataBeanX dataBeanX = coldStorageStatisticsResponse.getData();
                    // The reply may arrive after the fragment has been detached. updateView uses
                    // getResources and getString, which need an attached fragment, so the update
                    // is skipped then.
                    if (ColdStorageStatisticsFragment.this.isAdded()) {
                        updateView(dataBeanX);
                    }
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                if (srl_detail.isRefreshing()) {
                    srl_detail.setRefreshing(false);
                }
                // An HTTP 401 leads to relogin. Other error codes only stop the spinner.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Loads the device record that drives the signal icon and the setup-screen choice. Unlike the
     * other two requests, its callbacks never touch the refresh spinner.
     */
    private void getColdStorageInfo() {
        paramsMap.clear();
        paramsMap.put("coldStorageId", String.valueOf(coldStorageId));
        paramsMap.put("deviceId", String.valueOf(deviceId));
        APIAction.getColdStorageInfo(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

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
                    ColdStorageInfoResponse coldStorageInfoResponse = JsonUtils.fromJson(result, ColdStorageInfoResponse.class);
                    // Stored before the null check, so a reply without data also clears the record
                    // used by the icon click.
                    dataBean = coldStorageInfoResponse.getData();
                    if (dataBean == null)
                        return;
                    // The icon depends on three things: online state, whether a signal strength is
                    // present, and netType. NetType 2 uses the SIM icon set, and netType 1 uses
                    // the Wi-Fi set.
                    if (dataBean.isOnlineFlag()) {
                        if (dataBean.getSignalStrength() != null) {
                            Integer signalStrength = dataBean.getSignalStrength();
                            // The SIM icon is disabled, so taps on it do not reach the click
                            // listener. Strength bands: 80 and above gives level 4, 51–79 gives 3,
                            // 21–50 gives 2, 1–20 gives 1, and 0 or below gives 0. For example, 50
                            // falls in the 21–50 band and shows level 2.
                            if (dataBean.getNetType() == 2) {
                                iv_wifi_state.setEnabled(false);
                                iv_wifi_state.setVisibility(View.VISIBLE);
                                if (signalStrength >= 80) {
                                    iv_wifi_state.setImageResource(R.drawable.ic_device_sim_online_4);
                                } else if (signalStrength > 50 && signalStrength < 80) {
                                    iv_wifi_state.setImageResource(R.drawable.ic_device_sim_online_3);
                                } else if (signalStrength > 20 && signalStrength <= 50) {
                                    iv_wifi_state.setImageResource(R.drawable.ic_device_sim_online_2);
                                } else if (signalStrength > 0 && signalStrength <= 20) {
                                    iv_wifi_state.setImageResource(R.drawable.ic_device_sim_online_1);
                                } else {
                                    iv_wifi_state.setImageResource(R.drawable.ic_device_sim_online_0);
                                }
                            } else if (dataBean.getNetType() == 1) {
                                iv_wifi_state.setEnabled(true);
                                iv_wifi_state.setVisibility(View.VISIBLE);
                                if (signalStrength >= 80) {
                                    iv_wifi_state.setImageResource(R.drawable.ic_device_wifi_online_4);
                                } else if (signalStrength > 50 && signalStrength < 80) {
                                    iv_wifi_state.setImageResource(R.drawable.ic_device_wifi_online_3);
                                } else if (signalStrength > 20 && signalStrength <= 50) {
                                    iv_wifi_state.setImageResource(R.drawable.ic_device_wifi_online_2);
                                } else if (signalStrength > 0 && signalStrength <= 20) {
                                    iv_wifi_state.setImageResource(R.drawable.ic_device_wifi_online_1);
                                } else {
                                    iv_wifi_state.setImageResource(R.drawable.ic_device_wifi_offline_config);
                                }
                            } else {
                                iv_wifi_state.setVisibility(View.GONE);
                            }
                        } else {
                            if (dataBean.getNetType() == 1) {
                                iv_wifi_state.setEnabled(true);
                                iv_wifi_state.setImageResource(R.drawable.ic_device_wifi_online_4);
                            } else {
                                iv_wifi_state.setEnabled(false);
                                iv_wifi_state.setImageResource(R.drawable.ic_device_sim_online_4);
                            }
                            iv_wifi_state.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (dataBean.getNetType() == 1) {
                            iv_wifi_state.setEnabled(true);
                            iv_wifi_state.setImageResource(R.drawable.ic_device_wifi_offline_config);
                        } else {
                            iv_wifi_state.setEnabled(false);
                            iv_wifi_state.setImageResource(R.drawable.ic_device_sim_online_0);
                        }
                        iv_wifi_state.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // Only an HTTP 401 is acted on, by logging in again.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Loads the current probe values and the status flags. On success it updates the probe views,
     * starts the statistics request, and rebuilds the tags and the state picture.
     */
    private void getColdStorageOverview() {
        paramsMap.clear();
        paramsMap.put("coldStorageId", String.valueOf(coldStorageId));
        paramsMap.put("deviceId", String.valueOf(deviceId));
        APIAction.coldStorageOverview(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // A failure here ends the chain before any statistics request is sent, so the
                // spinner is stopped now.
                if (srl_detail.isRefreshing()) {
                    srl_detail.setRefreshing(false);
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    ColdStorageOverViewResponse coldStorageOverViewResponse = JsonUtils.fromJson(result, ColdStorageOverViewResponse.class);
                    ColdStorageOverViewResponse.DataBean dataBean = coldStorageOverViewResponse.getData();
                    // Called before the statistics request is sent, so lowerLimit and upperLimit
                    // already hold this reply's values when the temperature chart is drawn.
                    updateProbeView(dataBean);
                    coldStorageStatistics();
                    // Cleared even when the reply has no status list. In that case the notify call
                    // below leaves the tag row empty.
                    stateList.clear();
                    List<ColdStorageOverViewResponse.DataBean.BitStateModelListBean> bitStateModelListBeanList = dataBean.getBitStateModelList();
                    if (bitStateModelListBeanList != null) {
                        ColdStorageOverViewResponse.DataBean.BitStateModelListBean lightBean = null;
                        boolean hasCoolFan = false;
                        boolean hasDefrost = false;
                        boolean hasOpenDoor = false;
                        for (ColdStorageOverViewResponse.DataBean.BitStateModelListBean bean : bitStateModelListBeanList) {
                            String vocationalDetailCode = bean.getVocationalDetailCode();
                            // lightBean holds the last light entry whatever its state, and it
                            // stays null only when the light entry is absent. Otherwise an entry
                            // counts only if its state is true and its code is one of the five
                            // listed.
                            if (vocationalDetailCode.equals("CUSTOM_LIGHT_STATUS")) {
                                lightBean = bean;
                            }
                            // Only entries that are true and carry one of the five codes are
                            // counted. The first four of them, in reply order, become tags. For
                            // example, with five such entries the fifth gets no tag, but it still
                            // sets its flag.
                            if (bean.isState() && (vocationalDetailCode.equals("CUSTOM_REFRIGERATION_STATUS") //制冷
                                    || vocationalDetailCode.equals("CUSTOM_DEFROST_STATUS") //化霜
                                    || vocationalDetailCode.equals("CUSTOM_DOOR_STATUS") //开关门
                                    || vocationalDetailCode.equals("CUSTOM_LIGHT_STATUS") //照明
                                    || vocationalDetailCode.equals("CUSTOM_POWER_STATUS"))) {
                                if (vocationalDetailCode.equals("CUSTOM_REFRIGERATION_STATUS")) {
                                    hasCoolFan = true;
                                }
                                if (vocationalDetailCode.equals("CUSTOM_DEFROST_STATUS")) {
                                    hasDefrost = true;
                                }
                                if (vocationalDetailCode.equals("CUSTOM_DOOR_STATUS")) {
                                    hasOpenDoor = true;
                                }
                                if (vocationalDetailCode.equals("CUSTOM_LIGHT_STATUS")) {
                                    lightBean = bean;
                                }
                                if (stateList.size() < 4)
                                    stateList.add(bean);
                            }
                        }
                        //不管什么状态，先将图标隐藏
                        iv_cold_storage_door.setVisibility(View.GONE);
                        iv_cold_storage_light.setVisibility(View.GONE);
                        // Cooling takes precedence over defrost. For example, cooling and door
                        // true with the light entry present but false selects the cool-fan,
                        // door-open, light-closed GIF.
                        if (hasCoolFan) { //制冷
                            if (hasOpenDoor) { //有开关门
                                if (lightBean != null) {
                                    if (lightBean.isState()) {
                                        // DiskCacheStrategy.DATA makes Glide cache the source GIF
                                        // data on disk rather than decoded results.
                                        Glide.with(mContext).asGif().load(R.mipmap.ic_cold_storage_cool_fan_door_open_light_open)
                                                .diskCacheStrategy(DiskCacheStrategy.DATA).into(iv_cold_storage_state);
                                    } else {
                                        Glide.with(mContext).asGif().load(R.mipmap.ic_cold_storage_cool_fan_door_open_light_close)
                                                .diskCacheStrategy(DiskCacheStrategy.DATA).into(iv_cold_storage_state);
                                    }
                                } else {
                                    Glide.with(mContext).asGif().load(R.mipmap.ic_cold_storage_cool_fan_door_open)
                                            .diskCacheStrategy(DiskCacheStrategy.DATA).into(iv_cold_storage_state);
                                }
                            } else {
                                if (lightBean != null) {
                                    if (lightBean.isState()) {
                                        Glide.with(mContext).asGif().load(R.mipmap.ic_cold_storage_cool_fan_door_close_light_open)
                                                .diskCacheStrategy(DiskCacheStrategy.DATA).into(iv_cold_storage_state);
                                    } else {
                                        Glide.with(mContext).asGif().load(R.mipmap.ic_cold_storage_cool_fan_door_close_light_close)
                                                .diskCacheStrategy(DiskCacheStrategy.DATA).into(iv_cold_storage_state);
                                    }
                                } else {
                                    Glide.with(mContext).asGif().load(R.mipmap.ic_cold_storage_cool_fan_door_close)
                                            .diskCacheStrategy(DiskCacheStrategy.DATA).into(iv_cold_storage_state);
                                }
                            }
                        } else {
                            // Defrost without cooling shows the static defrost picture. The door
                            // icon appears only when the door is open, and the light icon appears
                            // whenever a light entry exists, in its on or off form.
                            if (hasDefrost) { //有化霜
                                iv_cold_storage_state.setImageResource(R.mipmap.ic_cold_storage_defrost);
                                if (hasOpenDoor) { //有开关门
                                    iv_cold_storage_door.setVisibility(View.VISIBLE);
                                    iv_cold_storage_door.setImageResource(R.mipmap.ic_cold_storage_door_open);
                                }
                                if (lightBean != null) {
                                    iv_cold_storage_light.setVisibility(View.VISIBLE);
                                    if (lightBean.isState()) {//开
                                        iv_cold_storage_light.setImageResource(R.mipmap.ic_cold_storage_light_open);
                                    } else {
                                        iv_cold_storage_light.setImageResource(R.mipmap.ic_cold_storage_light_close);
                                    }
                                }
                            } else {
                                iv_cold_storage_state.setImageResource(R.mipmap.ic_cold_storage_bg);
                                if (hasOpenDoor) { //有开关门
                                    iv_cold_storage_door.setVisibility(View.VISIBLE);
                                    iv_cold_storage_door.setImageResource(R.mipmap.ic_cold_storage_door_open);
                                }
                                if (lightBean != null) {
                                    iv_cold_storage_light.setVisibility(View.VISIBLE);
                                    if (lightBean.isState()) {//开
                                        iv_cold_storage_light.setImageResource(R.mipmap.ic_cold_storage_light_open);
                                    } else {
                                        iv_cold_storage_light.setImageResource(R.mipmap.ic_cold_storage_light_close);
                                    }
                                }
                            }
                        }
                    }
                    // Redraws the tags from the rebuilt stateList.
                    tfl_state.getAdapter().notifyDataChanged();
                } else {
                    // On a non-zero code no statistics request follows, so the spinner is stopped
                    // here. On success it is left running for the statistics reply to stop.
                    if (srl_detail.isRefreshing()) {
                        srl_detail.setRefreshing(false);
                    }
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                if (srl_detail.isRefreshing()) {
                    srl_detail.setRefreshing(false);
                }
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Builds the fragment with its arguments. EnergyModel and econStatus are stored under the keys
     * "energyModel" and "ecoStatus", but onCreate reads only the two ids.
     */
    public static ColdStorageStatisticsFragment getInstance(long coldStorageId, long deviceId, int energyModel, int econStatus) {
        ColdStorageStatisticsFragment statisticsFragment = new ColdStorageStatisticsFragment();
        Bundle args = new Bundle();
        args.putLong("coldStorageId", coldStorageId);
        args.putLong("deviceId", deviceId);
        args.putInt("energyModel", energyModel);
        args.putInt("ecoStatus", econStatus);
        statisticsFragment.setArguments(args);
        return statisticsFragment;
    }

    private void initView() {
        // Registers this fragment as the refresh listener, which makes onRefresh run on each pull.
        srl_detail.setColorSchemeResources(R.color.blue, R.color.green, R.color.orange);
        srl_detail.setOnRefreshListener(this);
        // Each tab handler colours its own tab white in dark mode or black otherwise, and greys
        // the other two. It changes only text colours, not the selected state set in onCreateView.
        tv_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BaseActivity.getDarkModeStatus(mContext)) {
                    tv_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    tv_day.setTextColor(getResources().getColor(R.color.black));
                }
                tv_week.setTextColor(getResources().getColor(R.color.gray));
                tv_month.setTextColor(getResources().getColor(R.color.gray));
                // The new period is stored before the request so that the request sends it. A
                // refresh later reuses it.
                timeType = 0;
                coldStorageStatistics();
            }
        });
        tv_week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
            public void onClick(View view) {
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
        //节能相关
        ll_eco_diagnosis.setVisibility(View.GONE);
        ll_eco_status.setVisibility(View.GONE);
        // Each tag is inflated with tfl_state as the layout parent but is not attached to it. It
        // shows the entry's description and a remote icon whose file name is the entry's detail
        // code followed by "_1.png".
        tfl_state.setAdapter(new TagAdapter<ColdStorageOverViewResponse.DataBean.BitStateModelListBean>(stateList) {
            @Override
            public View getView(FlowLayout parent, int position, ColdStorageOverViewResponse.DataBean.BitStateModelListBean bean) {
                View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cold_storage_state_2,
                        tfl_state, false);
                TextView textView = convertView.findViewById(R.id.tv_tag);
                textView.setText(bean.getVocationalCodeDesc());
                ImageView ivState = convertView.findViewById(R.id.iv_state);
                Glide.with(mContext).load("http://www.coldstorage.example/upload/statusCode/"+bean.getVocationalDetailCode()+"_1.png").into(ivState);
                return convertView;
            }
        });
        // Opens a network-setup screen for the device. Nothing happens when no info record has
        // arrived or its wifiType is null.
        iv_wifi_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataBean != null) {
                    Integer wifiType = dataBean.getWifiType();
                    if (wifiType != null) {
                        Intent intent;
                        // Maps wifiType to a setup activity. Types 4, 6 and 8 also pass the device
                        // guid. Any value without its own case, such as 7, falls to
                        // WiFiConfigActivity.
                        switch (wifiType) {
                            case 1:
                                intent = new Intent(getActivity(), SmartLinkConfigActivity.class);
                                break;
                            case 2:
                                intent = new Intent(getActivity(), EasyLinkConfigActivity.class);
                                break;
                            case 3:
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
                                intent = new Intent(getActivity(), EspBluFiAndTouchConfigActivity.class);
                                intent.putExtra("guid", dataBean.getDeviceGuid());
                                break;
                            case 8:
                                //dtuBLe配网
                                intent = new Intent(getActivity(), BleConfigNetDTUScanActivity.class);
                                intent.putExtra("guid", dataBean.getDeviceGuid());
                                break;
                            default:
                                intent = new Intent(getActivity(), WiFiConfigActivity.class);
                                break;
                        }
                        // Started with plain startActivity, so no result comes back to this
                        // fragment.
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Chooses the main, minor and electric sensors by detail code, skipping entries with an empty
     * code. When a code appears more than once, the last entry wins. Each chosen sensor then fills
     * its own views.
     */
    private void updateProbeView(ColdStorageOverViewResponse.DataBean bean) {
        List<ColdStorageOverViewResponse.DataBean.CustomSensorListBean> sensorList = bean.getCustomSensorList();
        if (sensorList != null && sensorList.size() > 0) {
            ColdStorageOverViewResponse.DataBean.CustomSensorListBean mainSensor = null;
            ColdStorageOverViewResponse.DataBean.CustomSensorListBean minorSensor = null;
            ColdStorageOverViewResponse.DataBean.CustomSensorListBean electricSensor = null;
            for (ColdStorageOverViewResponse.DataBean.CustomSensorListBean sensor : sensorList) {
                String vocationalDetailCode = sensor.getVocationalDetailCode();
                if (TextUtils.isEmpty(vocationalDetailCode)) {
                    continue;
                }
                if (vocationalDetailCode.equals("CUSTOM_MAIN_SENSOR")) {
                    mainSensor = sensor;
                } else if (vocationalDetailCode.equals("CUSTOM_MINOR_SENSOR")) {
                    minorSensor = sensor;
                } else if (vocationalDetailCode.equals("CUSTOM_ELECTRIC_SENSOR")) {
                    electricSensor = sensor;
                }
            }
            // The limits are updated only when a main sensor exists. Without one, lowerLimit and
            // upperLimit keep their earlier values.
            if (mainSensor != null) {
                String mainSensorValue = mainSensor.getValue();
                if (TextUtils.isEmpty(mainSensorValue)) {
                    tv_current_temperature.setText("--");
                } else {
                    tv_current_temperature.setText(mainSensorValue);
                }
                String unitCode = mainSensor.getUnitCode();
                tv_temperature_unit.setText(unitCode);
                // States 1 and 2 colour the reading red and state 3 orange. Any other state uses
                // black, whatever the dark-mode setting.
                if (mainSensor.getState() == 1) {
                    tv_current_temperature.setTextColor(mContext.getResources().getColor(R.color.red));
                    tv_temperature_unit.setTextColor(mContext.getResources().getColor(R.color.red));
                } else if (mainSensor.getState() == 2) {
                    tv_current_temperature.setTextColor(mContext.getResources().getColor(R.color.red));
                    tv_temperature_unit.setTextColor(mContext.getResources().getColor(R.color.red));
                } else if (mainSensor.getState() == 3) {
                    tv_current_temperature.setTextColor(mContext.getResources().getColor(R.color.orange));
                    tv_temperature_unit.setTextColor(mContext.getResources().getColor(R.color.orange));
                } else {
                    tv_current_temperature.setTextColor(mContext.getResources().getColor(R.color.black));
                    tv_temperature_unit.setTextColor(mContext.getResources().getColor(R.color.black));
                }
                // A numeric limit is stored for the chart and shown as-is. A missing or
                // non-numeric one resets to its sentinel and shows "--". For example, upper "8",
                // empty lower and unit "℃" give "--℃ ~ 8℃".
                String probeUpperLimit = mainSensor.getProbeUpperLimit(); //探头报警上限
                String probeUpperLimitText;
                if (!TextUtils.isEmpty(probeUpperLimit) && FormatCheckUtil.isNumber(probeUpperLimit)) {
                    upperLimit = Float.parseFloat(probeUpperLimit);
                } else {
                    upperLimit = 999;
                    probeUpperLimit = "--";
                }
                probeUpperLimitText = probeUpperLimit + unitCode;
                String probeLowerLimit = mainSensor.getProbeLowerLimit(); //探头报警下限
                String probeLowerLimitText;
                if (!TextUtils.isEmpty(probeLowerLimit) && FormatCheckUtil.isNumber(probeLowerLimit)) {
                    lowerLimit = Float.parseFloat(probeLowerLimit);
                } else {
                    lowerLimit = -999;
                    probeLowerLimit = "--";
                }
                probeLowerLimitText = probeLowerLimit + unitCode;
                // Both limits missing leaves the range text empty instead of showing "--℃ ~ --℃".
                if (probeLowerLimitText.contains("--") && probeUpperLimitText.contains("--")) {
                    tv_on_off.setText("");
                } else {
                    tv_on_off.setText(probeLowerLimitText + " ~ " + probeUpperLimitText);
                }
            }
            // Humidity gets a "%RH" suffix, or "--" when empty. State 2 replaces that text with
            // the raw value, without the suffix.
            if (minorSensor != null) {
                ll_humidity.setVisibility(View.VISIBLE);
                String minorSensorValue = minorSensor.getValue();
                if (!TextUtils.isEmpty(minorSensorValue)) {
                    tv_current_humidity.setText(minorSensorValue + "%RH");
                } else {
                    tv_current_humidity.setText("--");
                }
                // Colours: 1 or 2 is red, 3 is orange, and anything else is white in dark mode or
                // black otherwise. Dark mode is checked through the application instance.
                if (minorSensor.getState() == 1) {
                    tv_current_humidity.setTextColor(mContext.getResources().getColor(R.color.red));
                } else if (minorSensor.getState() == 2) {
                    tv_current_humidity.setTextColor(mContext.getResources().getColor(R.color.red));
                    tv_current_humidity.setText(minorSensorValue);
                } else if (minorSensor.getState() == 3) {
                    tv_current_humidity.setTextColor(mContext.getResources().getColor(R.color.orange));
                } else if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    tv_current_humidity.setTextColor(mContext.getResources().getColor(R.color.white));
                } else {
                    tv_current_humidity.setTextColor(mContext.getResources().getColor(R.color.black));
                }
            } else {
                ll_humidity.setVisibility(View.GONE);
            }
            // Same pattern as humidity, but the suffix is the sensor's own unit code, and state 2
            // again shows the raw value without it.
            if (electricSensor != null) {
                ll_electric.setVisibility(View.VISIBLE);
                String electricSensorValue = electricSensor.getValue();
                if (!TextUtils.isEmpty(electricSensorValue)) {
                    tv_electric.setText(electricSensorValue + electricSensor.getUnitCode());
                } else {
                    tv_electric.setText("--");
                }
                if (electricSensor.getState() == 1) {
                    tv_electric.setTextColor(mContext.getResources().getColor(R.color.red));
                } else if (electricSensor.getState() == 2) {
                    tv_electric.setTextColor(mContext.getResources().getColor(R.color.red));
                    tv_electric.setText(electricSensorValue);
                } else if (electricSensor.getState() == 3) {
                    tv_electric.setTextColor(mContext.getResources().getColor(R.color.orange));
                } else {
                    if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                        tv_electric.setTextColor(mContext.getResources().getColor(R.color.white));
                    } else {
                        tv_electric.setTextColor(mContext.getResources().getColor(R.color.black));
                    }
                }
            } else {
                ll_electric.setVisibility(View.GONE);
            }
        } else {
            ll_humidity.setVisibility(View.GONE);
            ll_electric.setVisibility(View.GONE);
            tv_on_off.setText("");
            tv_current_temperature.setText("--");
            tv_temperature_unit.setText("");
        }

    }

    /**
     * Fills the counters, the temperature summary and both charts from one statistics reply. A
     * null cold-data block resets all of these except the counters.
     */
    private void updateView(ColdStorageStatisticsResponse.DataBeanX dataBeanX) {
        if (dataBeanX.getEnergy() != null) {
            tv_energy.setText(dataBeanX.getEnergy() + " ");
        } else {
            tv_energy.setText("-- ");
        }
        if (dataBeanX.getDoorLength() != null) {
            // intValue() drops any fraction, so a door length of 12.7 shows as "12 ".
            tv_door_length.setText(dataBeanX.getDoorLength().intValue() + " ");
        } else {
            tv_door_length.setText("-- ");
        }
        if (dataBeanX.getDoorTimes() != null) {
            tv_door_times.setText(dataBeanX.getDoorTimes().intValue() + " ");
        } else {
            tv_door_times.setText("-- ");
        }
        if (dataBeanX.getAlarmTimes() != null) {
            tv_alarm_count.setText(dataBeanX.getAlarmTimes().intValue() + " ");
        } else {
            tv_alarm_count.setText("-- ");
        }
        if (dataBeanX.getDefrostLength() != null) {
            tv_defrost_length.setText(dataBeanX.getDefrostLength().intValue() + " ");
        } else {
            tv_defrost_length.setText("-- ");
        }
        if (dataBeanX.getDefrostTimes() != null) {
            tv_defrost_times.setText(dataBeanX.getDefrostTimes().intValue() + " ");
        } else {
            tv_defrost_times.setText("-- ");
        }
        ColdStorageStatisticsResponse.DataBeanX.ColdDataModelBean coldDataModelBean = dataBeanX.getColdDataModel();
        if (coldDataModelBean != null) {
            ColdStorageStatisticsResponse.DataBeanX.ColdDataModelBean.StatisticsBean statistics = coldDataModelBean.getStatistics();
            if (statistics != null) {
                String unitCode = TextUtils.isEmpty(statistics.getUnitCode()) ? "" : statistics.getUnitCode();
                if (statistics.getMax() != null) {
                    tv_max.setText(statistics.getMax() + unitCode);
                } else {
                    tv_max.setText("--");
                }
                if (statistics.getMin() != null) {
                    tv_min.setText(statistics.getMin() + unitCode);
                } else {
                    tv_min.setText("--");
                }
                if (statistics.getAvg() != null) {
                    tv_avg.setText(statistics.getAvg() + unitCode);
                } else {
                    tv_avg.setText("--");
                }
                if (statistics.getMatch() != null) {
                    tv_match.setText(statistics.getMatch() + "%");
                    // The text keeps the full string, while the bar gets its integer part. For
                    // example, "87.6" shows as "87.6%" with progress 87.
                    int process = (int) Double.parseDouble(statistics.getMatch());
                    pb_match.setProgress(process);
                } else {
                    tv_match.setText("--");
                    pb_match.setProgress(0);
                }
                if (statistics.getReduce() != null) {
                    tv_reduce.setText(statistics.getReduce() + "%");
                    int process = (int) Double.parseDouble(statistics.getReduce());
                    pb_reduce.setProgress(process);
                } else {
                    tv_reduce.setText("--");
                    pb_reduce.setProgress(0);
                }
                if (statistics.getIncrease() != null) {
                    tv_increase.setText(statistics.getIncrease() + "%");
                    int process = (int) Double.parseDouble(statistics.getIncrease());
                    pb_increase.setProgress(process);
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
            // All six chart lists are cleared first, so samples from a previous period or refresh
            // are never mixed with new ones.
            valueList.clear();
            timeList.clear();
            yValue.clear();
            statusValueList.clear();
            statusTimeList.clear();
            statusYValue.clear();
            List<ColdStorageStatisticsResponse.DataBeanX.ColdDataModelBean.DataBean> dataBeanList = coldDataModelBean.getData();
            if (dataBeanList != null && dataBeanList.size() > 0) {
                // Reverses the reply's own list in place, so the chart receives samples in the
                // opposite of reply order.
                Collections.reverse(dataBeanList);
                for (ColdStorageStatisticsResponse.DataBeanX.ColdDataModelBean.DataBean dataBean : dataBeanList) {
                    List<ColdStorageStatisticsResponse.DataBeanX.ColdDataModelBean.DataBean.ParamDataModelListBean> paramModelList = dataBean.getParamDataModelList();
                    if (paramModelList != null && paramModelList.size() > 0) {
                        // The unit field is overwritten by each sample. The chart gets the unit of
                        // the last sample processed.
                        unit = paramModelList.get(0).getUnitCode();
                        String value = paramModelList.get(0).getParamValue();
                        String monitorTime = dataBean.getMonitorTime();
                        // Keeps only the time of day. For a 19-character value in yyyy-MM-dd
                        // HH:mm:ss layout, substring(11, length - 3) yields HH:mm. When a
                        // bracketed part follows, only the text before the first "(" is trimmed,
                        // and "(" plus the next piece is re-attached.
                        if (monitorTime.contains("(")) { //时间后可能带括号中的时段
                            String[] split = monitorTime.split("\\(");
                            monitorTime = split[0].substring(11, split[0].length() - 3) + "(" + split[1];
                        } else {
                            monitorTime = monitorTime.substring(11, monitorTime.length() - 3);
                        }
                        // All three lists grow together. A sample without parameters adds nothing
                        // to any of them, which keeps the indices aligned.
                        timeList.add(monitorTime);
                        valueList.add(value + unit);
                        // An empty, "-" or non-numeric value becomes NaN on the y axis, while its
                        // label still shows the raw text plus the unit. For example, "-" gives NaN
                        // and the label "-℃".
                        if (TextUtils.isEmpty(value) || value.equals("-") || !FormatCheckUtil.isNumber(value)) {
                            yValue.add(Float.NaN);
                        } else {
                            yValue.add(Float.valueOf(value));
                        }
                    }
                }
                // The chart is drawn only when at least one sample survived, using the probe
                // limits stored from the overview reply.
                if (timeList.size() > 0) {
                    lineChartManager = new LineChartManagerNew3(getActivity(), lc_temp, valueList, timeList,
                            unit);
                    lineChartManager.showLineChartNew2New(yValue,
                            getResources().getColor(R.color.linechart_legend5), getString(R.string.storage_temper),
                            lowerLimit, upperLimit);
                    lineChartManager.setDescription("");
                } else {
                    lc_temp.clear();
                    lc_temp.setNoDataText(getString(R.string.tv_no_data));
                }
            } else {
                lc_temp.clear();
                lc_temp.setNoDataText(getString(R.string.tv_no_data));
            }
            List<ColdStorageStatisticsResponse.DataBeanX.ColdDataModelBean.DataBean> statusDataBeanList = coldDataModelBean.getStatusData();
            if (statusDataBeanList != null && statusDataBeanList.size() > 0) {
                Collections.reverse(statusDataBeanList);
                // Status samples go through the same reversal, time trimming and alignment as the
                // temperature samples.
                for (ColdStorageStatisticsResponse.DataBeanX.ColdDataModelBean.DataBean dataBean : statusDataBeanList) {
                    List<ColdStorageStatisticsResponse.DataBeanX.ColdDataModelBean.DataBean.ParamDataModelListBean> paramModelList = dataBean.getParamDataModelList();
                    if (paramModelList != null && paramModelList.size() > 0) {
                        String value = paramModelList.get(0).getParamValue();
                        String monitorTime = dataBean.getMonitorTime();
                        if (monitorTime.contains("(")) { //时间后可能带括号中的时段
                            String[] split = monitorTime.split("\\(");
                            monitorTime = split[0].substring(11, split[0].length() - 3) + "(" + split[1];
                        } else {
                            monitorTime = monitorTime.substring(11, monitorTime.length() - 3);
                        }
                        statusTimeList.add(monitorTime);
                        // Values "2" and "1" get their own fixed labels. Any other value,
                        // including an empty one, keeps the default label.
                        String statusStr = "无";
                        if (!TextUtils.isEmpty(value)) {
                            if (value.equals("2")) {
                                statusStr = "制冷";
                            } else if (value.equals("1")) {
                                statusStr = "化霜";
                            }
                        }
                        statusValueList.add(statusStr);
                        // The y value is the numeric status itself, for example 2.0 for "2", or
                        // NaN when it is not a number.
                        if (TextUtils.isEmpty(value) || value.equals("-") || !FormatCheckUtil.isNumber(value)) {
                            statusYValue.add(Float.NaN);
                        } else {
                            statusYValue.add(Float.valueOf(value));
                        }
                    }
                }
                if (statusTimeList.size() > 0) {
                    statusLineChartManager = new LineChartManagerNew3(getActivity(), lc_status,
                            statusValueList, statusTimeList,
                            "");
                    // Drawn through the overload without limits, with the same legend colour and
                    // label string as the temperature chart.
                    statusLineChartManager.showLineChartNew2New(statusYValue,
                            getResources().getColor(R.color.linechart_legend5), getString(R.string.storage_temper));
                    statusLineChartManager.setDescription("");

                    // Both y axes are turned off, so the chart shows the status line and the time
                    // axis without numeric scales.
                    lc_status.getAxisLeft().setEnabled(false);
                    lc_status.getAxisRight().setEnabled(false);
                } else {
                    lc_status.clear();
                    lc_status.setNoDataText(getString(R.string.tv_no_data));
                }
            } else {
                lc_status.clear();
                lc_status.setNoDataText(getString(R.string.tv_no_data));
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
            lc_temp.clear();
            lc_temp.setNoDataText(getString(R.string.tv_no_data));
            lc_status.clear();
            lc_status.setNoDataText(getString(R.string.tv_no_data));
        }
    }

    /**
     * Unit code of the last temperature sample processed. It is passed to the temperature chart
     * manager.
     */
    private String unit;

    /**
     * Re-sends the overview and info requests. The statistics request follows from the overview
     * reply, using the current timeType, so the refreshed numbers match the selected tab.
     */
    @Override
    public void onRefresh() {
        getColdStorageOverview();
        getColdStorageInfo();
    }
}
