/*
 * Drives one tab of a cold-storage detail screen. It loads the storage's live probe readings,
 * relay states and alarms, its temperature and cooling-status history, and the energy-saving (eco)
 * service data for one device, and renders them into bound views, charts and dialogs. The first
 * view creation requests the overview and the device info, and the overview reply chains into the
 * statistics request; onResume and pull-to-refresh reload the eco info. The eco info is kept in
 * the shared ecoData field, which click handlers and dialogs read and modify, so most actions
 * depend on one successful load. Each request clears and refills the inherited paramsMap or
 * paramsObjectMap, sends a 401 reply to relogin, and toasts the server message when the response
 * code is not zero.
 */
package com.torritro.f.ch.coldStorage.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.bleLogger.common.CommonRecycleAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolderRecycle;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.coldStorage.activity.ColdStorageDetailActivity;
import com.torritro.f.ch.coldStorage.activity.ColdStorageSetGoodsActivity;
import com.torritro.f.ch.coldStorage.activity.EcoAdvanceSetStep1Activity;
import com.torritro.f.ch.coldStorage.activity.EcoBillDetailActivity;
import com.torritro.f.ch.coldStorage.activity.EcoWasteActivity;
import com.torritro.f.ch.configWifi.BleConfigNetActivity;
import com.torritro.f.ch.configWifi.BleConfigNetDTUScanActivity;
import com.torritro.f.ch.configWifi.EasyLinkConfigActivity;
import com.torritro.f.ch.configWifi.EspBluFiAndTouchConfigActivity;
import com.torritro.f.ch.configWifi.EsptouchConfigActivity;
import com.torritro.f.ch.configWifi.SmartLinkConfigActivity;
import com.torritro.f.ch.configWifi.SmartLinkConfigActivityNew;
import com.torritro.f.ch.configWifi.WiFiConfigActivity;
import com.torritro.f.ch.iot.device.activity.RechargeServiceActivity;
import com.torritro.f.ch.network.newModel.AreaListResponse;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.ColdStorageEnergyReportResponse;
import com.torritro.f.ch.network.newModel.ColdStorageInfoResponse;
import com.torritro.f.ch.network.newModel.ColdStorageOverViewResponse;
import com.torritro.f.ch.network.newModel.ColdStorageStatisticsResponse;
import com.torritro.f.ch.network.newModel.CurrentFaultPredictionResponse;
import com.torritro.f.ch.network.newModel.DeviceOnOffParamResponse;
import com.torritro.f.ch.network.newModel.EcoBillDetailDTO;
import com.torritro.f.ch.network.newModel.EcoBillDetailResponse;
import com.torritro.f.ch.network.newModel.EcoInfoResponse;
import com.torritro.f.ch.network.newModel.EcoNoticeBillAndWasteResponse;
import com.torritro.f.ch.network.newModel.EcoValueDTO;
import com.torritro.f.ch.network.newModel.ElectricityListDTO;
import com.torritro.f.ch.network.newModel.TimeListResponse;
import com.torritro.f.ch.network.newModel.UnEcoValueDTO;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.NoScrollViewPager;
import com.torritro.f.ch.unit.device.utils.LineChartManagerNew3;
import com.torritro.f.ch.unit.device.utils.LineChartManagerNew5;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.util.RxTextToolUtil;
import com.torritro.f.ch.util.widget.MyLineChart;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.base.BaseFragment;
import com.torritro.f.ch.view.widget.ClearableEditText;
import com.torritro.f.ch.view.widget.SimpleDividerItemDecoration;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.afollestad.materialdialogs.DialogAction;
import com.squareup.okhttp.Request;
import com.afollestad.materialdialogs.GravityEnum;
import com.squareup.okhttp.Response;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

/**
 * Instances come from getInstance, which stores the ids and the starting eco status in the
 * arguments that onCreate reads back. The class implements the refresh listener so that the swipe
 * layout calls onRefresh directly.
 */
public class ColdStorageStatisticsEcoFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "StatisticsEco";
    /**
     * Pull-to-refresh container. The statistics and overview callbacks stop its spinner, each
     * checking isRefreshing first.
     */
    @BindView(R.id.srl_detail)
    public SwipeRefreshLayout srl_detail;
    /**
     * Layers of the storage illustration. getColdStorageOverview swaps the background, cooling,
     * defrost, door, light and power images from the relay bit states in the overview reply.
     */
    @BindView(R.id.iv_cold_storage_bg)
    public ImageView iv_cold_storage_bg;
    @BindView(R.id.iv_cold_storage_cooling)
    public ImageView iv_cold_storage_cooling;
    @BindView(R.id.iv_cold_storage_defrost)
    public ImageView iv_cold_storage_defrost;
    @BindView(R.id.iv_cold_storage_door)
    public ImageView iv_cold_storage_door;
    @BindView(R.id.iv_cold_storage_light)
    public ImageView iv_cold_storage_light;
    @BindView(R.id.iv_cold_storage_power)
    public ImageView iv_cold_storage_power;
    /**
     * Lists at most three alarm records from the overview. tv_no_data takes its place when the
     * list is empty, and tv_more hands off to the host activity's alarm page.
     */
    @BindView(R.id.rv_alarm)
    public RecyclerView rv_alarm;
    @BindView(R.id.tv_no_data)
    public TextView tv_no_data;
    @BindView(R.id.tv_more)
    public TextView tv_more;

    /**
     * lc_temp plots the main probe reading against the probe limits, and lc_status plots the
     * cooling and defrost status codes with its side axes hidden. lc_energy_price plots either
     * consumption or charge, as chosen by showPriceLine.
     */
    @BindView(R.id.lc_temp)
    public MyLineChart lc_temp;
    @BindView(R.id.lc_status)
    public MyLineChart lc_status;
    @BindView(R.id.lc_energy_price)
    public LineChart lc_energy_price;
    /**
     * Toggle pair for lc_energy_price. Tapping one view gives it the white rounded background,
     * clears the other's background and redraws the chart from the cached series without a
     * request.
     */
    @BindView(R.id.tv_electric_value)
    public TextView tv_electric_value;
    @BindView(R.id.tv_electric_price)
    public TextView tv_electric_price;

    /**
     * Live readings set by updateProbeView. The main probe fills both temperature views, the minor
     * probe fills humidity and the electric sensor fills tv_electric, and each row is hidden when
     * its sensor is missing from the reply.
     */
    @BindView(R.id.tv_current_temperature)
    public TextView tv_current_temperature;
    @BindView(R.id.tv_current_humidity)
    public TextView tv_current_humidity;
    @BindView(R.id.tv_current_temperature_2)
    public TextView tv_current_temperature_2;
    @BindView(R.id.tv_electric)
    public TextView tv_electric;
    @BindView(R.id.ll_electric)
    public LinearLayout ll_electric;
    /**
     * Fault-prediction banner. Only getCurrentFaultPredictionResult shows it, for a prediction
     * that has happened on an online device; an offline reply or an expired service hides it
     * again.
     */
    @BindView(R.id.ll_ai_trouble_msg)
    public LinearLayout ll_ai_trouble_msg;
    @BindView(R.id.tv_ai_trouble_msg)
    public TextView tv_ai_trouble_msg;

    /**
     * Money, energy and carbon figures taken from ecoData. updateEcoView writes "--" into each one
     * when the server leaves the value empty.
     */
    @BindView(R.id.tv_today_money)
    public TextView tv_today_money;
    @BindView(R.id.tv_today_energy)
    public TextView tv_today_energy;
    @BindView(R.id.tv_yesterday_money)
    public TextView tv_yesterday_money;
    @BindView(R.id.tv_yesterday_reduce)
    public TextView tv_yesterday_reduce;
    @BindView(R.id.tv_month_money)
    public TextView tv_month_money;
    @BindView(R.id.tv_month_reduce)
    public TextView tv_month_reduce;
    @BindView(R.id.tv_total_cer)
    public TextView tv_total_cer;
    @BindView(R.id.tv_reduce_cer)
    public TextView tv_reduce_cer;
    @BindView(R.id.tv_total_charge)
    public TextView tv_total_charge;
    @BindView(R.id.tv_total_reduce_charge)
    public TextView tv_total_reduce_charge;
    @BindView(R.id.tv_total_use_electricity)
    public TextView tv_total_use_electricity;
    @BindView(R.id.tv_total_reduce_use_electricity)
    public TextView tv_total_reduce_use_electricity;

    /**
     * Average, maximum and minimum of the statistics period. Each shows its value with the
     * statistics unit appended, or "--" when the value is null.
     */
    @BindView(R.id.tv_avg)
    public TextView tv_avg;
    @BindView(R.id.tv_max)
    public TextView tv_max;
    @BindView(R.id.tv_min)
    public TextView tv_min;
    @BindView(R.id.ll_energy_chart)
    public LinearLayout ll_energy_chart;

    @BindView(R.id.ll_humidity)
    public LinearLayout ll_humidity;

    @BindView(R.id.ll_detail)
    public LinearLayout ll_detail;
    /**
     * Collapsible panel holding the yesterday and last-month reports. iv_more toggles it and
     * fetches both reports again every time it opens.
     */
    @BindView(R.id.ll_eco_detail)
    public LinearLayout ll_eco_detail;
    /**
     * updateEcoView shows this while ecoData reports an expired service and hides it otherwise.
     */
    @BindView(R.id.iv_energy_lock)
    public ImageView iv_energy_lock;
    @BindView(R.id.tv_eco_tip)
    public TextView tv_eco_tip;
    @BindView(R.id.tv_eco_tip_2)
    public TextView tv_eco_tip_2;
    /**
     * The eco_tip and un_tip views are alternative layouts, one for a running service and one for
     * a stopped service. initView and updateEcoView switch them together with the matching
     * start/stop rows.
     */
    @BindView(R.id.tv_eco_tip_un)
    public TextView tv_eco_tip_un;
    @BindView(R.id.ll_eco_tip)
    public LinearLayout ll_eco_tip;
    @BindView(R.id.ll_eco_un_tip)
    public LinearLayout ll_eco_un_tip;
    /**
     * Labelled renew while the service runs and open while it is stopped. Both labels call
     * openEcoAction, which decides the actual path from ecoData.
     */
    @BindView(R.id.tv_eco_open)
    public TextView tv_eco_open;
    @BindView(R.id.ll_eco_start_stop)
    public LinearLayout ll_eco_start_stop;
    @BindView(R.id.ll_eco_start_stop_un)
    public LinearLayout ll_eco_start_stop_un;
    /**
     * Shows the server's start and stop temperatures as "start ~ stop", or stays blank when both
     * are missing.
     */
    @BindView(R.id.tv_on_off)
    public TextView tv_on_off;
    /**
     * Peak and valley rows. updateEcoView marks the current period by showing its icon at full
     * opacity and dims the other row to half opacity.
     */
    @BindView(R.id.iv_peak)
    public ImageView iv_peak;
    @BindView(R.id.iv_valley)
    public ImageView iv_valley;
    @BindView(R.id.tv_peak)
    public TextView tv_peak;
    @BindView(R.id.tv_valley)
    public TextView tv_valley;
    @BindView(R.id.tv_energy_tip)
    public TextView tv_energy_tip;
    @BindView(R.id.tv_eco_report)
    public TextView tv_eco_report;
    @BindView(R.id.tv_eco_report_un)
    public TextView tv_eco_report_un;
    /**
     * Bill icons for the running (green) and stopped (red) layouts. Each appears only when the pay
     * type is not 1 and ecoData has a bill id above 0, and a tap on either opens the bill detail
     * page.
     */
    @BindView(R.id.iv_bill_green)
    public ImageView iv_bill_green;
    @BindView(R.id.iv_bill_red)
    public ImageView iv_bill_red;
    @BindView(R.id.tv_advance_setting)
    public TextView tv_advance_setting;
    @BindView(R.id.tv_energy_title)
    public TextView tv_energy_title;
    /**
     * Countdown banner for an experience period. While experienceStatus is 1 and the countdown is
     * above 0, it replaces both tip layouts.
     */
    @BindView(R.id.fl_eco_experience)
    public FrameLayout fl_eco_experience;
    @BindView(R.id.tv_eco_experience_time)
    public TextView tv_eco_experience_time;
    @BindView(R.id.iv_experience_close)
    public ImageView iv_experience_close;
    @BindView(R.id.tv_eco_tip_2_un)
    public TextView tv_eco_tip_2_un;
    @BindView(R.id.tv_eco_tip_3_un)
    public TextView tv_eco_tip_3_un;
    @BindView(R.id.iv_more)
    public ImageView iv_more;
    /**
     * Ring charts comparing eco running time with total running time for yesterday and for last
     * month. initPieChart configures them once and setPieChartData fills them on each report load.
     */
    @BindView(R.id.pc_yesterday_eco)
    public PieChart pc_yesterday_eco;
    @BindView(R.id.pc_last_month_eco)
    public PieChart pc_last_month_eco;
    @BindView(R.id.tv_yesterday_electric)
    public TextView tv_yesterday_electric;
    @BindView(R.id.tv_yesterday_electric_charge)
    public TextView tv_yesterday_electric_charge;
    @BindView(R.id.tv_yesterday_reduce_percent)
    public TextView tv_yesterday_reduce_percent;
    @BindView(R.id.tv_yesterday_reduce_charge)
    public TextView tv_yesterday_reduce_charge;
    @BindView(R.id.tv_yesterday_reduce_cer)
    public TextView tv_yesterday_reduce_cer;
    @BindView(R.id.tv_last_month_electric)
    public TextView tv_last_month_electric;
    @BindView(R.id.tv_last_month_electric_charge)
    public TextView tv_last_month_electric_charge;
    @BindView(R.id.tv_last_month_reduce_percent)
    public TextView tv_last_month_reduce_percent;
    @BindView(R.id.tv_last_month_reduce_charge)
    public TextView tv_last_month_reduce_charge;
    @BindView(R.id.tv_last_month_reduce_cer)
    public TextView tv_last_month_reduce_cer;
    /**
     * Network badge with a Wi-Fi or SIM icon in online or offline form. getColdStorageInfo enables
     * it only for net type 1, so only that type can start network configuration from a tap.
     */
    @BindView(R.id.iv_wifi_state)
    public ImageView iv_wifi_state;
    @BindView(R.id.iv_online_ask)
    public ImageView iv_online_ask;
    /**
     * getColdStorageInfo shows this tip only for an offline device. A tap opens the 4G checklist
     * for net type 2 and the Wi-Fi checklist for any other type.
     */
    @BindView(R.id.iv_offline_tip)
    public ImageView iv_offline_tip;
    @BindView(R.id.ll_yesterday_eco_running)
    public LinearLayout ll_yesterday_eco_running;
    @BindView(R.id.tv_yesterday_eco_running)
    public TextView tv_yesterday_eco_running;
    @BindView(R.id.iv_yesterday_eco_status)
    public ImageView iv_yesterday_eco_status;
    @BindView(R.id.ll_last_month_eco_running)
    public LinearLayout ll_last_month_eco_running;
    @BindView(R.id.tv_last_month_eco_running)
    public TextView tv_last_month_eco_running;
    @BindView(R.id.iv_last_month_eco_status)
    public ImageView iv_last_month_eco_status;
    @BindView(R.id.tv_last_month_title)
    public TextView tv_last_month_title;
    /**
     * Overlay shown only while cooling. Its GIF depends on whether the light is also on.
     */
    @BindView(R.id.iv_cooling_gif)
    public ImageView iv_cooling_gif;

    /**
     * Horizontal slide animations built in onCreateView. The in animation moves from 800 px to the
     * right back to rest, the out animation moves from rest to 800 px to the left, and both last
     * 400 ms.
     */
    private TranslateAnimation translateAnimationIn;
    private TranslateAnimation translateAnimationOut;
    /**
     * Sent as the timeType parameter of each statistics request.
     */
    private int timeType = 0;
    /**
     * Parallel lists behind lc_temp. timeList holds the axis labels, valueList the text with the
     * unit, and yValue the plotted number, or NaN for a non-numeric reading. updateView clears and
     * refills all three together so their indices stay aligned.
     */
    private List<Float> yValue = new ArrayList<>();
    private List<String> timeList = new ArrayList<>();
    private List<String> valueList = new ArrayList<>();
    /**
     * Backing list of commonRecycleAdapter, which is built over this same list. It is refilled in
     * place and followed by notifyDataSetChanged.
     */
    private List<ColdStorageOverViewResponse.DataBean.AlarmRecordListBean> alarmList = new ArrayList<>();
    /**
     * Limits drawn on lc_temp. updateProbeView sets them from the main probe, or falls back to
     * -999 and 999 when the probe gives no numeric limit.
     */
    private float lowerLimit = -999;
    private float upperLimit = 999;
    /**
     * Adapter for the alarm rows, created once in initView over alarmList.
     */
    private CommonRecycleAdapter<ColdStorageOverViewResponse.DataBean.AlarmRecordListBean> commonRecycleAdapter;
    /**
     * Eight energy series that share the indices of energyTimeList. setElectricityListData places
     * each point's consumption and charge, for both the eco and the non-eco value, in either a
     * plain list or an Xu list according to that value's status, and puts NaN in the list it did
     * not use.
     */
    private List<Float> energyFloatListUnXu = new ArrayList<>();
    private List<Float> energyFloatListUn = new ArrayList<>();
    private List<Float> energyFloatList = new ArrayList<>();
    private List<Float> energyFloatListXu = new ArrayList<>();
    private List<Float> energyFloatListPriceUnXu = new ArrayList<>();
    private List<Float> energyFloatListPriceUn = new ArrayList<>();
    private List<Float> energyFloatListPrice = new ArrayList<>();
    private List<Float> energyFloatListPriceXu = new ArrayList<>();
    private List<String> energyTimeList = new ArrayList<>();
    /**
     * Selects the unit plotted by lc_energy_price: false for kW·h consumption, true for charge in
     * yuan. The toggle views set it, and getDeviceEnergyInfo uses it on every reload.
     */
    private boolean showPriceLine = false;
    /**
     * Ids taken from the fragment arguments. deviceId is the key for most requests; coldStorageId
     * is sent only with the overview and info requests.
     */
    private long deviceId;
    private long coldStorageId;
    /**
     * Starts as the argument value so that initView can lay out the eco section before any data
     * arrives. updateEcoView overwrites it with the server status on each energy-info load.
     */
    private int ecoStatus;
    private int ecoPayType;
    /**
     * Latest eco info from getDeviceEnergyInfo or getDeviceEnergyInfoForSetting. Click handlers
     * and dialogs read it, and some of them modify it, such as enableEnergy changing the status
     * and the contact update writing the new contact fields.
     */
    private EcoInfoResponse.DataBean ecoData;
    /**
     * userInfo preferences. They are used only to store the day of month on which the opening tip
     * was last dismissed.
     */
    private SharedPreferences preference;
    private SharedPreferences.Editor editor;
    /**
     * Kept so that updateEcoView does not open a second experience dialog while one is still
     * showing.
     */
    private MaterialDialog experienceDialog;
    /**
     * Tariff dialog from showCurrentSettingDialog, kept in a field so that its button listeners
     * can dismiss it.
     */
    private MaterialDialog currentSettingDialog;
    /**
     * True when the settings flow starts from openEcoAction and false when it starts from the
     * advanced-setting link. It is passed on to the setting and goods activities.
     */
    private boolean goStart = false;
    /**
     * Parallel lists behind lc_status. They are built the same way as the temperature lists, but
     * their text holds the status labels.
     */
    private List<Float> statusYValue = new ArrayList<>();
    private List<String> statusTimeList = new ArrayList<>();
    private List<String> statusValueList = new ArrayList<>();
    /**
     * Root view kept across onCreateView calls, so that binding, listeners and the first loads run
     * only once per fragment instance.
     */
    private View view;
    /**
     * Chart helpers. A new helper is created on each redraw of lc_temp, lc_status or
     * lc_energy_price.
     */
    private LineChartManagerNew3 lineChartManager;
    private LineChartManagerNew3 statusLineChartManager;
    private LineChartManagerNew5 lineChartManager1;
    /**
     * Unit code of the last temperature point parsed by updateView. It is appended to each value
     * label and passed to the chart helper.
     */
    private String unit;
    /**
     * Device info from getColdStorageInfo. It is null until that request returns a payload, and
     * the Wi-Fi tap and the fault banner check it before use.
     */
    private ColdStorageInfoResponse.DataBean dataBean;

    /**
     * Fetches the history and period statistics for lc_temp and lc_status. It is called from the
     * overview callback, so updateProbeView has already set the probe limits the chart draws.
     * Every outcome stops a running refresh spinner, and on pull-to-refresh this is the request
     * that stops it after a successful overview.
     */
    private void coldStorageStatistics() {
        // Cleared first because paramsMap is a shared field that every request here fills; without
        // the clear, keys from the last request would be sent along.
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
                if (srl_detail.isRefreshing()) {
                    srl_detail.setRefreshing(false);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (srl_detail.isRefreshing()) {
                    srl_detail.setRefreshing(false);
                }
                // A 401 reply goes to relogin; other error codes end without a message.
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String resultStr) {
                if (srl_detail.isRefreshing()) {
                    srl_detail.setRefreshing(false);
                }
                // The reply is parsed twice: first as BaseResponse to read the code, then as the
                // typed response once the code is zero.
                BaseResponse baseResponse = JsonUtils.fromJson(resultStr, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    ColdStorageStatisticsResponse.DataBeanX data = JsonUtils.fromJson(resultStr, ColdStorageStatisticsResponse.class).getData();
                    // updateView uses getString and getResources, so it runs only while the
                    // fragment is still added when a late reply arrives.
                    if (isAdded()) {
                        updateView(data);
                    }
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Turns the eco service off for this device. On success it sets the ecoChange preference flag
     * and reloads energy info with no extra loader, so the panel switches to the stopped layout.
     */
    private void disableEnergy() {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        APIAction.disableEnergy(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String resultStr) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(resultStr, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    // The ecoChange flag is set on each successful change of the service state:
                    // here, in enableEnergy and in saveExperienceStatus.
                    PreferenceUtils.setPrefBoolean(mContext, "ecoChange", true);
                    getDeviceEnergyInfo(false);
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends the whole ecoData as the JSON body, with eco status 1 and no expiry date. The local
     * status is set back to 0 straight after serialising, so the cached data still shows the
     * service as off until the server confirms. On success the status becomes 1, the success
     * dialog opens and energy info reloads.
     */
    private void enableEnergy() {
        ecoData.setEcoStatus(1);
        ecoData.setExpiredDate(null);
        // Serialised at this point so that the upload carries status 1 and a null expiry date
        // before the local copy is reset.
        String uploadStr = JSON.toJSONString(ecoData);
        ecoData.setEcoStatus(0);
        APIAction.enableEnergy(mContext, mOkHttpHelper, uploadStr, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String resultStr) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(resultStr, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    PreferenceUtils.setPrefBoolean(mContext, "ecoChange", true);
                    // The local status becomes 1 only after the server accepts. A failed call
                    // leaves ecoData showing the service as off.
                    ecoData.setEcoStatus(1);
                    openEcoDialog();
                    getDeviceEnergyInfo(false);
                } else if (baseResponse.getCode() == 2711
                        || baseResponse.getCode() == 2701
                        || baseResponse.getCode() == 2702) {
                    // The three listed codes share one path: a toast asking the user to recharge,
                    // then a switch to the host's charge page.
                    Toast.makeText(mContext, "请先充值开通服务！", Toast.LENGTH_SHORT).show();
                    gotoRecharge();
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * First step of the city label. It looks up the name for ecoData's province number, then
     * getAreaList finds the city. When a province matches, getAreaList's callbacks release the
     * loader added here; a server error or no match releases it in this method.
     */
    private void getAllProvinceList(TextView tv_city) {
        paramsMap.clear();
        // An empty parameter map is sent and the reply is read as the province list. getAreaList
        // repeats the call with provinceNo to get that province's cities.
        APIAction.getAreaList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String resultStr) {
                BaseResponse baseResponse = JsonUtils.fromJson(resultStr, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    AreaListResponse data = JsonUtils.fromJson(resultStr, AreaListResponse.class);
                    List<AreaListResponse.DataBean> provinceList = data.getData();
                    for (AreaListResponse.DataBean item : provinceList) {
                        if (item.getProvinceNo().equals(ecoData.getProvinceNo())) {
                            String province = item.getProvinceName();
                            getAreaList(tv_city, province);
                            return;
                        }
                    }
                    removeLoad();
                } else {
                    removeLoad();
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Second step of the city label. It requests the cities of ecoData's province and writes the
     * matched name into tv_city. It adds no loader itself; every callback calls removeLoad, which
     * releases the loader added by getAllProvinceList.
     */
    private void getAreaList(TextView tv_city, String province) {
        paramsMap.clear();
        paramsMap.put("provinceNo", ecoData.getProvinceNo());
        APIAction.getAreaList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String resultStr) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(resultStr, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    AreaListResponse data = JsonUtils.fromJson(resultStr, AreaListResponse.class);
                    List<AreaListResponse.DataBean> cityList = data.getData();
                    for (AreaListResponse.DataBean item : cityList) {
                        if (item.getCityNo().equals(ecoData.getCityNo())) {
                            String city = item.getCityName();
                            // When the city name equals the province name, it is shown once;
                            // otherwise the two are joined with no separator. tv_city keeps its
                            // old text when no city number matches.
                            String newProvince = province.equals(city) ? city : province + city;
                            tv_city.setText(newProvince);
                            break;
                        }
                    }
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Loads device info into dataBean and sets the network badge and the offline tip from it.
     * Failures change nothing, so the badge keeps its last state.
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
            public void onError(Response response, int code, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String resultStr) {
                BaseResponse baseResponse = JsonUtils.fromJson(resultStr, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    ColdStorageInfoResponse data = JsonUtils.fromJson(resultStr, ColdStorageInfoResponse.class);
                    dataBean = data.getData();
                    // dataBean is already set to null at this point, so until a later success the
                    // Wi-Fi tap does nothing and the fault banner cannot be shown.
                    if (dataBean == null)
                        return;
                    if (dataBean.isOnlineFlag()) {
                        iv_offline_tip.setVisibility(View.GONE);
                        // Net type 1 keeps the badge enabled with a Wi-Fi icon so that a tap can
                        // start configuration. Any other type shows a SIM icon and disables the
                        // badge, so that tap never reaches its listener.
                        if (dataBean.getNetType() == 1) {
                            iv_wifi_state.setEnabled(true);
                            iv_wifi_state.setImageResource(R.mipmap.ic_wifi_blue);
                        } else {
                            iv_wifi_state.setEnabled(false);
                            iv_wifi_state.setImageResource(R.mipmap.ic_sim_blue);
                        }
                    } else {
                        iv_offline_tip.setVisibility(View.VISIBLE);
                        // An offline device shows no fault warning, so the banner is hidden here
                        // too, not only in getCurrentFaultPredictionResult.
                        ll_ai_trouble_msg.setVisibility(View.GONE);
                        if (dataBean.getNetType() == 1) {
                            iv_wifi_state.setEnabled(true);
                            iv_wifi_state.setImageResource(R.mipmap.ic_wifi_offline_2);
                        } else {
                            iv_wifi_state.setEnabled(false);
                            iv_wifi_state.setImageResource(R.mipmap.ic_sim_offline_2);
                        }
                    }
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Loads live probe values, alarms and relay bit states and renders them. coldStorageStatistics
     * starts only after a zero code, so the history is drawn after fresh probe limits are set. On
     * a non-zero code this callback stops the refresh spinner itself, because no statistics
     * request follows to stop it.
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
                if (srl_detail.isRefreshing()) {
                    srl_detail.setRefreshing(false);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (srl_detail.isRefreshing()) {
                    srl_detail.setRefreshing(false);
                }
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String resultStr) {
                BaseResponse baseResponse = JsonUtils.fromJson(resultStr, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    ColdStorageOverViewResponse data = JsonUtils.fromJson(resultStr, ColdStorageOverViewResponse.class);
                    ColdStorageOverViewResponse.DataBean storageData = data.getData();
                    updateProbeView(storageData);
                    // Only the first three alarm records are kept: five records give entries 0, 1
                    // and 2, and two records are copied whole.
                    alarmList.clear();
                    List<ColdStorageOverViewResponse.DataBean.AlarmRecordListBean> alarmRecordList = storageData.getAlarmRecordList();
                    if (alarmRecordList != null && alarmRecordList.size() > 0) {
                        if (alarmRecordList.size() <= 3) {
                            alarmList.addAll(alarmRecordList);
                        } else {
                            for (int i = 0; i < 3; ++i) {
                                alarmList.add(alarmRecordList.get(i));
                            }
                        }
                    }
                    // Notified even when the list stays empty, so that rows from an earlier load
                    // disappear.
                    commonRecycleAdapter.notifyDataSetChanged();
                    if (alarmList.size() > 0) {
                        tv_no_data.setVisibility(View.GONE);
                    } else {
                        tv_no_data.setVisibility(View.VISIBLE);
                    }

                    // Started before the relay images are updated. The statistics reply arrives on
                    // its own later and stops the refresh spinner.
                    coldStorageStatistics();
                    List<ColdStorageOverViewResponse.DataBean.BitStateModelListBean> bitStateModelListBeanList = storageData.getBitStateModelList();
                    if (bitStateModelListBeanList != null) {
                        String vocationalDetailCode;
                        boolean state;
                        // Each flag starts false and only an entry whose state is true can set it,
                        // so an entry that is missing or false reads as off.
                        boolean open_wheel = false;
                        boolean defrostStatus = false;
                        boolean open_door = false;
                        boolean open_light = false;
                        boolean open_power = false;
                        for (ColdStorageOverViewResponse.DataBean.BitStateModelListBean item : bitStateModelListBeanList) {
                            vocationalDetailCode = item.getVocationalDetailCode();
                            state = item.isState();
                            if (!state) {
                                continue;
                            }
                            // The outer test lists the five handled codes; entries with any other
                            // code have no effect.
                            if (vocationalDetailCode.equals("CUSTOM_REFRIGERATION_STATUS")
                                    || vocationalDetailCode.equals("CUSTOM_DEFROST_STATUS")
                                    || vocationalDetailCode.equals("CUSTOM_DOOR_STATUS")
                                    || vocationalDetailCode.equals("CUSTOM_LIGHT_STATUS")
                                    || vocationalDetailCode.equals("CUSTOM_POWER_STATUS")) {
                                if (vocationalDetailCode.equals("CUSTOM_REFRIGERATION_STATUS")) {
                                    open_wheel = true;
                                }
                                if (vocationalDetailCode.equals("CUSTOM_DEFROST_STATUS")) {
                                    defrostStatus = true;
                                }

                                if (vocationalDetailCode.equals("CUSTOM_DOOR_STATUS")) {
                                    open_door = true;
                                }
                                if (vocationalDetailCode.equals("CUSTOM_LIGHT_STATUS")) {
                                    open_light = true;
                                }
                                // Power counts as on only when the entry's description equals the
                                // power-on label, not just when its state is true.
                                if (vocationalDetailCode.equals("CUSTOM_POWER_STATUS")) {
                                    String vocationalCodeDesc = item.getVocationalCodeDesc();
                                    if (!TextUtils.isEmpty(vocationalCodeDesc)) {
                                        if (vocationalCodeDesc.equals("开机")) {
                                            open_power = true;
                                        }
                                    }
                                }
                            }
                        }

                        // Cooling shows an animated icon plus an overlay GIF that depends on the
                        // light. Without cooling a still gray icon is shown and the overlay is
                        // hidden. Glide caches the source data of each image on disk.
                        if (open_wheel) {
                            Glide.with(mContext).asGif().load(R.mipmap.ic_cool_ing)
                                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                                    .into(iv_cold_storage_cooling);
                            iv_cooling_gif.setVisibility(View.VISIBLE);

                            if (open_light) {
                                Glide.with(mContext).asGif().load(R.mipmap.ic_cold_storage_bg_new_light_cooling)
                                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                                        .into(iv_cooling_gif);
                            } else {
                                Glide.with(mContext).asGif().load(R.mipmap.ic_cold_storage_bg_new_light_un_cooling)
                                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                                        .into(iv_cooling_gif);
                            }

                        } else {
                            Glide.with(mContext).load(R.mipmap.ic_cool_gray)
                                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                                    .into(iv_cold_storage_cooling);
                            iv_cooling_gif.setVisibility(View.GONE);
                        }

                        if (defrostStatus) {
                            Glide.with(mContext).asGif().load(R.mipmap.ic_defrost_ing)
                                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                                    .into(iv_cold_storage_defrost);
                        } else {
                            Glide.with(mContext).load(R.mipmap.ic_defrost_gray)
                                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                                    .into(iv_cold_storage_defrost);
                        }

                        if (open_power) {
                            iv_cold_storage_power.setImageResource(R.mipmap.ic_power_blue);
                        } else {
                            iv_cold_storage_power.setImageResource(R.mipmap.ic_power_gray);
                        }

                        // The background combines light and defrost: four images cover the pairs
                        // lit or unlit, defrosting or idle.
                        if (open_light) {
                            iv_cold_storage_light.setImageResource(R.mipmap.ic_light_blue);

                            if (defrostStatus) {
                                iv_cold_storage_bg.setImageResource(R.mipmap.ic_cold_storage_bg_new_light_defrost);
                            } else {
                                iv_cold_storage_bg.setImageResource(R.mipmap.ic_cold_storage_bg_new_light);
                            }
                        } else {
                            iv_cold_storage_light.setImageResource(R.mipmap.ic_light_gray);

                            if (defrostStatus) {
                                iv_cold_storage_bg.setImageResource(R.mipmap.ic_cold_storage_bg_new_light_un_defrost);
                            } else {
                                iv_cold_storage_bg.setImageResource(R.mipmap.ic_cold_storage_bg_new_light_un);
                            }
                        }

                        // Door state only changes its own icon; it has no effect on the background
                        // image.
                        if (open_door) {
                            iv_cold_storage_door.setImageResource(R.mipmap.ic_door_blue);
                        } else {
                            iv_cold_storage_door.setImageResource(R.mipmap.ic_door_gray);
                        }
                    }
                } else {
                    if (srl_detail.isRefreshing()) {
                        srl_detail.setRefreshing(false);
                    }
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Reloads eco info into ecoData and redraws the eco panel and the energy chart. When is is
     * true it also shows a loader and then checks for bill or waste notices; onResume passes false
     * and pull-to-refresh passes true, so notices appear only on a manual refresh. Every callback
     * calls removeLoad, even when is was false, and that releases the loader left open by
     * receiveExperience.
     */
    private void getDeviceEnergyInfo(boolean is) {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        APIAction.getDeviceEnergyInfo(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                // Only a manual refresh shows the loader; reloads on resume and after a state
                // change run without one.
                if (is) {
                    addLoad();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String resultStr) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(resultStr, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    EcoInfoResponse data = JsonUtils.fromJson(resultStr, EcoInfoResponse.class);
                    ecoData = data.getData();
                    // ecoData is replaced even after the fragment is detached, but the views are
                    // changed only while it is added.
                    if (isAdded()) {
                        updateEcoView();

                        List<ElectricityListDTO> electricityList = ecoData.getElectricityList();
                        if (electricityList != null && electricityList.size() > 0) {
                            setElectricityListData(electricityList);

                            // Draws in the unit last chosen with the toggle views, so a reload
                            // does not reset the user's choice.
                            if (showPriceLine) {
                                lineChartManager1 = new LineChartManagerNew5(getActivity(), lc_energy_price, energyFloatListPriceUnXu,
                                        energyFloatListPriceUn, energyFloatListPrice, energyFloatListPriceXu, energyTimeList, "元");
                            } else {
                                lineChartManager1 = new LineChartManagerNew5(getActivity(), lc_energy_price, energyFloatListUnXu,
                                        energyFloatListUn, energyFloatList, energyFloatListXu, energyTimeList, "kW·h");
                            }
                            lineChartManager1.showLineChartNew();
                            lineChartManager1.setDescription("");
                        } else {
                            // With no electricity points the chart is cleared and shows the
                            // no-data text.
                            lc_energy_price.clear();
                            lc_energy_price.setNoDataText(getString(R.string.tv_no_data));
                        }

                        // Notices are checked only after the eco panel has been updated from the
                        // new data.
                        if (is) {
                            noticeBillAndWaste();
                        }
                    }
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Fetches fresh eco info and, when a payload comes back, opens the first advanced-setting step
     * with ecoData, useDefault and the current goStart. It shows no loader and gives no message
     * for network failures; a 401 also stops any running refresh before relogin.
     */
    private void getDeviceEnergyInfoForSetting(boolean useDefault) {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        APIAction.getDeviceEnergyInfo(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (response.code() == 401) {
                    if (srl_detail.isRefreshing()) {
                        srl_detail.setRefreshing(false);
                    }
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String resultStr) {
                BaseResponse baseResponse = JsonUtils.fromJson(resultStr, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    EcoInfoResponse data = JsonUtils.fromJson(resultStr, EcoInfoResponse.class);
                    // A missing payload shows a toast asking for a refresh and does not navigate,
                    // keeping the previous ecoData.
                    if (data.getData() != null) {
                        ecoData = data.getData();
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("ecoData", ecoData);
                        map.put("useDefault", useDefault);
                        map.put("goStart", goStart);
                        IntentUtil.startActivity(mContext, EcoAdvanceSetStep1Activity.class, map);
                    } else {
                        Toast.makeText(mContext, "未获取到节能信息，请刷新重试！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Stores the three values in the arguments, which onCreate reads back, so instances should be
     * created here.
     */
    public static ColdStorageStatisticsEcoFragment getInstance(long coldStorageId, long deviceId, int ecoStatus) {
        ColdStorageStatisticsEcoFragment fragment = new ColdStorageStatisticsEcoFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("coldStorageId", coldStorageId);
        bundle.putLong("deviceId", deviceId);
        bundle.putInt("ecoStatus", ecoStatus);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Requests the monthly report (dateType 3) for the previous month, formatted as yyyy-MM, and
     * fills the last-month panel; empty fields show "--".
     */
    private void getLastMonthEnergy() {
        // paramsObjectMap holds typed values, so deviceId and dateType are sent as numbers here,
        // not as strings.
        paramsObjectMap.clear();
        paramsObjectMap.put("deviceId", deviceId);
        paramsObjectMap.put("dateType", 3);
        String lastMonth = DateUtils.getLastMonthDate("yyyy-MM");
        paramsObjectMap.put("queryValue", lastMonth);
        APIAction.getColdStorageEnergyReport(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String resultStr) {
                BaseResponse baseResponse = JsonUtils.fromJson(resultStr, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    ColdStorageEnergyReportResponse data = JsonUtils.fromJson(resultStr, ColdStorageEnergyReportResponse.class);
                    ColdStorageEnergyReportResponse.DataBean rpt = data.getData();

                    // Calendar.MONTH is zero-based, which is why 1 is added. Stepping back from
                    // month index 0 gives index 11, which is shown as 12.
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.MONTH, -1);
                    int lastMonth = calendar.get(Calendar.MONTH) + 1;
                    tv_last_month_title.setText(lastMonth + "月能耗报告");

                    String totalElectricity = rpt.getTotalElectricity();
                    if (TextUtils.isEmpty(totalElectricity)) {
                        totalElectricity = "--";
                    }
                    tv_last_month_electric.setText(totalElectricity);

                    String totalElectricityCharge = rpt.getTotalElectricityCharge();
                    if (TextUtils.isEmpty(totalElectricityCharge)) {
                        totalElectricityCharge = "--";
                    }
                    tv_last_month_electric_charge.setText(totalElectricityCharge);

                    String reducePercentage = rpt.getReducePercentage();
                    if (TextUtils.isEmpty(reducePercentage)) {
                        reducePercentage = "--";
                    }
                    tv_last_month_reduce_percent.setText(reducePercentage);

                    String reduceCharge = rpt.getReduceCharge();
                    if (TextUtils.isEmpty(reduceCharge)) {
                        reduceCharge = "--";
                    }
                    tv_last_month_reduce_charge.setText(reduceCharge);

                    String reduceCER = rpt.getReduceCER();
                    if (TextUtils.isEmpty(reduceCER)) {
                        reduceCER = "--";
                    }
                    tv_last_month_reduce_cer.setText(reduceCER);

                    // This local ecoStatus hides the field of the same name. It is the report's
                    // own status and changes only this panel.
                    int ecoStatus = rpt.getEcoStatus();
                    if (ecoStatus == 1) {
                        ll_last_month_eco_running.setVisibility(View.VISIBLE);
                        iv_last_month_eco_status.setVisibility(View.GONE);
                        float ecoRunningDuration = rpt.getEcoRunningDuration();
                        float runningDuration = rpt.getRunningDuration();
                        // The float duration is cut to an int before formatting, so 90.7 becomes
                        // 90.
                        String timeDifferenceMinute = DateUtils.getTimeDifferenceMinute((int) ecoRunningDuration);
                        tv_last_month_eco_running.setText(timeDifferenceMinute);

                        setPieChartData(pc_last_month_eco, ecoRunningDuration, runningDuration);
                    } else {
                        ll_last_month_eco_running.setVisibility(View.GONE);
                        iv_last_month_eco_status.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Same flow as getLastMonthEnergy, but with dateType 1 and yesterday formatted as yyyy-MM-dd,
     * filling the yesterday panel. The panel title is not rewritten here.
     */
    private void getYesterdayEnergy() {
        paramsObjectMap.clear();
        paramsObjectMap.put("deviceId", deviceId);
        paramsObjectMap.put("dateType", 1);
        String yesterday = DateUtils.getYesterdayDate("yyyy-MM-dd");
        paramsObjectMap.put("queryValue", yesterday);
        APIAction.getColdStorageEnergyReport(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String resultStr) {
                BaseResponse baseResponse = JsonUtils.fromJson(resultStr, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    ColdStorageEnergyReportResponse data = JsonUtils.fromJson(resultStr, ColdStorageEnergyReportResponse.class);
                    ColdStorageEnergyReportResponse.DataBean rpt = data.getData();

                    String totalElectricity = rpt.getTotalElectricity();
                    if (TextUtils.isEmpty(totalElectricity)) {
                        totalElectricity = "--";
                    }
                    tv_yesterday_electric.setText(totalElectricity);

                    String totalElectricityCharge = rpt.getTotalElectricityCharge();
                    if (TextUtils.isEmpty(totalElectricityCharge)) {
                        totalElectricityCharge = "--";
                    }
                    tv_yesterday_electric_charge.setText(totalElectricityCharge);

                    String reducePercentage = rpt.getReducePercentage();
                    if (TextUtils.isEmpty(reducePercentage)) {
                        reducePercentage = "--";
                    }
                    tv_yesterday_reduce_percent.setText(reducePercentage);

                    String reduceCharge = rpt.getReduceCharge();
                    if (TextUtils.isEmpty(reduceCharge)) {
                        reduceCharge = "--";
                    }
                    tv_yesterday_reduce_charge.setText(reduceCharge);

                    String reduceCER = rpt.getReduceCER();
                    if (TextUtils.isEmpty(reduceCER)) {
                        reduceCER = "--";
                    }
                    tv_yesterday_reduce_cer.setText(reduceCER);

                    int ecoStatus = rpt.getEcoStatus();
                    if (ecoStatus == 1) {
                        ll_yesterday_eco_running.setVisibility(View.VISIBLE);
                        iv_yesterday_eco_status.setVisibility(View.GONE);
                        float ecoRunningDuration = rpt.getEcoRunningDuration();
                        float runningDuration = rpt.getRunningDuration();
                        String timeDifferenceMinute = DateUtils.getTimeDifferenceMinute((int) ecoRunningDuration);
                        tv_yesterday_eco_running.setText(timeDifferenceMinute);

                        setPieChartData(pc_yesterday_eco, ecoRunningDuration, runningDuration);
                    } else {
                        ll_yesterday_eco_running.setVisibility(View.GONE);
                        iv_yesterday_eco_status.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Passes the bill id and the whole ecoData to the bill detail page, so ecoData must already be
     * loaded.
     */
    private void gotoBillDetail() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("billId", ecoData.getBillId());
        map.put("ecoData", ecoData);
        IntentUtil.startActivity(mContext, EcoBillDetailActivity.class, map);
    }

    /**
     * Chooses the network-configuration screen from the device's wifiType. Types 4, 6 and 8 also
     * pass the device guid. Any value not listed, such as 7, opens the generic Wi-Fi screen, and a
     * null type opens nothing.
     */
    private void gotoConfigWifi() {
        Intent intent = null;
        Integer wifiType = dataBean.getWifiType();
        if (wifiType != null) {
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
                case 5:
                    intent = new Intent(getActivity(), BleConfigNetActivity.class);
                    break;
                case 6:
                    intent = new Intent(getActivity(), EspBluFiAndTouchConfigActivity.class);
                    intent.putExtra("guid", dataBean.getDeviceGuid());
                    break;
                case 8:
                    intent = new Intent(getActivity(), BleConfigNetDTUScanActivity.class);
                    intent.putExtra("guid", dataBean.getDeviceGuid());
                    break;
                case 4:
                    intent = new Intent(getActivity(), SmartLinkConfigActivityNew.class);
                    intent.putExtra("guid", dataBean.getDeviceGuid());
                    break;
                default:
                    intent = new Intent(getActivity(), WiFiConfigActivity.class);
                    break;
            }
            // Reached only with a non-null type, so the intent is always set at this point.
            startActivity(intent);
        }
    }

    /**
     * Opens the customer-service page with a VIEW intent only when RechargeServiceActivity's app
     * check passes. Otherwise a long toast asks the user to install the client first.
     */
    private void gotoContactUs() {
        if (RechargeServiceActivity.isWXAppInstalledAndSupported(mContext)) {
            String url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } else {
            Toast.makeText(mContext, "请先安装微信客户端！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Switches the host's view pager to the charge page. It casts the activity to
     * ColdStorageDetailActivity and looks up R.id.viewpager in it, so the fragment must be hosted
     * by that activity.
     */
    private void gotoRecharge() {
        NoScrollViewPager viewPager = (NoScrollViewPager) getActivity().findViewById(R.id.viewpager);
        viewPager.setCurrentItem(((ColdStorageDetailActivity) getActivity()).getChargePosition());
    }

    /**
     * Sets up a donut chart. The hole covers 58% of the radius with a translucent ring out to 61%,
     * the Y animation runs for 1400 ms, and the legend is off. Touch is disabled, so the rotation
     * and tap-highlight settings made above cannot be triggered by the user.
     */
    private void initPieChart(PieChart pieChart) {
        pieChart.setUsePercentValues(false);
        pieChart.getDescription().setEnabled(false);
        pieChart.setExtraOffsets(5, 10, 5, 5);
        pieChart.setDragDecelerationFrictionCoef(0.95f);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);
        pieChart.setHoleRadius(58f);
        pieChart.setTransparentCircleRadius(61f);
        pieChart.setDrawCenterText(true);
        pieChart.setRotationAngle(0);
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);
        pieChart.animateY(1400);
        pieChart.setTouchEnabled(false);
        Legend l = pieChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(10f);
        l.setEnabled(false);

        pieChart.setEntryLabelColor(Color.WHITE);
        pieChart.setEntryLabelTextSize(10f);
        pieChart.setCenterText("");
        // This second setExtraOffsets call replaces the first one, leaving offsets of 20 on the
        // left and right and none at the top or bottom.
        pieChart.setExtraOffsets(20, 0, 20, 0);
    }

    /**
     * Lays out the eco section from the argument status before any data arrives, then wires the
     * listeners and the alarm adapter. updateEcoView later repeats the same layout switch using
     * server data.
     */
    private void initView() {
        srl_detail.setColorSchemeResources(R.color.blue, R.color.green, R.color.orange);
        srl_detail.setOnRefreshListener(this);

        // Same visibility switch as in updateEcoView, so the first frame already matches the
        // status passed in by the host.
        if (ecoStatus == 1) {
            ll_eco_un_tip.setVisibility(View.GONE);
            ll_eco_tip.setVisibility(View.VISIBLE);
            tv_eco_open.setText("续费");
            ll_eco_start_stop.setVisibility(View.VISIBLE);
            ll_eco_start_stop_un.setVisibility(View.GONE);
        } else {
            ll_eco_tip.setVisibility(View.GONE);
            ll_eco_un_tip.setVisibility(View.VISIBLE);
            tv_eco_open.setText("开启");
            ll_eco_start_stop.setVisibility(View.GONE);
            ll_eco_start_stop_un.setVisibility(View.VISIBLE);
        }
        iv_energy_lock.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        tv_eco_open.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openEcoAction();
            }
        });
        iv_bill_green.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gotoBillDetail();
            }
        });
        iv_bill_red.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gotoBillDetail();
            }
        });
        tv_energy_tip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTipDialog();
            }
        });
        // Closing the experience banner asks for confirmation; only the confirm button then turns
        // the service off.
        iv_experience_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showCloseExperienceDialog();
            }
        });
        // Built over alarmList, so the overview callback only has to refill that list and notify.
        // Each row shows the alarm message.
        commonRecycleAdapter = new CommonRecycleAdapter<ColdStorageOverViewResponse.DataBean.AlarmRecordListBean>(mContext,
                R.layout.item_cold_storage_alarm, alarmList) {
            @Override
            public void convert(ViewHolderRecycle holder, ColdStorageOverViewResponse.DataBean.AlarmRecordListBean item) {
                holder.setText(R.id.tv_content, item.getAlarmMessage());
            }
        };
        rv_alarm.addItemDecoration(new SimpleDividerItemDecoration(mContext, getResources().getDrawable(R.drawable.transparent), 30));
        rv_alarm.setAdapter(commonRecycleAdapter);

        tv_more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((ColdStorageDetailActivity) getActivity()).goAlarmAction();
            }
        });
        // Every expand fetches both reports again. Collapsing only hides the panel and turns the
        // arrow back to 0 degrees.
        iv_more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ll_eco_detail.getVisibility() == View.VISIBLE) {
                    ll_eco_detail.setVisibility(View.GONE);
                    iv_more.animate().rotation(0);
                } else {
                    ll_eco_detail.setVisibility(View.VISIBLE);
                    iv_more.animate().rotation(180);

                    getYesterdayEnergy();
                    getLastMonthEnergy();
                }
            }
        });

        // Both ring charts are configured once here; report loads only replace their data.
        initPieChart(pc_yesterday_eco);
        initPieChart(pc_last_month_eco);

        // Checked because dataBean stays null until getColdStorageInfo returns a payload.
        iv_wifi_state.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dataBean != null) {
                    gotoConfigWifi();
                }
            }
        });
        iv_online_ask.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Launches the release build of a mini program through the open SDK. The result of
                // sendReq is not read.
                IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINI_PROGRAM_ID";
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                api.sendReq(req);
            }
        });
        iv_offline_tip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Net type 2 gets the 4G checklist; every other type gets the Wi-Fi checklist.
                if (dataBean.getNetType() == 2) {
                    showOfflineTipDialog4G();
                } else {
                    showOfflineTipDialogWifi();
                }
            }
        });

        // Redraws from the cached series without a request. The choice stays in showPriceLine and
        // is used by later reloads.
        tv_electric_value.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPriceLine = false;
                tv_energy_title.setText("电量：kW·h");
                tv_electric_value.setBackgroundResource(R.drawable.shape_round_white);
                tv_electric_price.setBackgroundResource(R.drawable.transparent);
                if (energyTimeList.size() > 0) {
                    lineChartManager1 = new LineChartManagerNew5(getActivity(), lc_energy_price, energyFloatListUnXu,
                            energyFloatListUn, energyFloatList, energyFloatListXu, energyTimeList, "kW·h");
                    lineChartManager1.showLineChartNew();
                    lineChartManager1.setDescription("");
                } else {
                    lc_energy_price.clear();
                    lc_energy_price.setNoDataText(getString(R.string.tv_no_data));
                }
            }
        });
        tv_electric_price.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPriceLine = true;
                tv_energy_title.setText("电费：元");
                tv_electric_price.setBackgroundResource(R.drawable.shape_round_white);
                tv_electric_value.setBackgroundResource(R.drawable.transparent);

                if (energyTimeList.size() > 0) {
                    lineChartManager1 = new LineChartManagerNew5(getActivity(), lc_energy_price, energyFloatListPriceUnXu,
                            energyFloatListPriceUn, energyFloatListPrice, energyFloatListPriceXu, energyTimeList, "元");
                    lineChartManager1.showLineChartNew();
                    lineChartManager1.setDescription("");
                } else {
                    lc_energy_price.clear();
                    lc_energy_price.setNoDataText(getString(R.string.tv_no_data));
                }
            }
        });
        // A running service fetches fresh info before opening the first setting step. A stopped
        // service first asks the user to choose between default and goods-based settings. goStart
        // is false for this entry point.
        tv_advance_setting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goStart = false;
                if (ecoStatus == 1) {
                    getDeviceEnergyInfoForSetting(false);
                } else {
                    showGoSettingDialog();
                }

            }
        });
        // Opens the waste page with the current ecoData; updateEcoView gives tv_eco_tip_un the
        // same action.
        tv_eco_report_un.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("ecoData", ecoData);
                IntentUtil.startActivity(mContext, EcoWasteActivity.class, params);
            }
        });
        // The report link hands off to the host activity, which must be ColdStorageDetailActivity.
        tv_eco_report.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((ColdStorageDetailActivity) getActivity()).goReportAction();
            }
        });
    }

    /**
     * Asks for pending notices with source app after a manual refresh. A bill notice takes
     * priority, and the waste notice is checked only when there is no bill notice, so at most one
     * dialog opens.
     */
    private void noticeBillAndWaste() {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        paramsMap.put("source", "app");
        APIAction.noticeBillAndWaste(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String resultStr) {
                BaseResponse baseResponse = JsonUtils.fromJson(resultStr, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    EcoNoticeBillAndWasteResponse noticeBillAndWasteResponse = JsonUtils.fromJson(resultStr, EcoNoticeBillAndWasteResponse.class);
                    EcoNoticeBillAndWasteResponse.DataBean wasteResult = noticeBillAndWasteResponse.getData();
                    // An empty bill notice, whether missing or blank, lets the code fall through
                    // to the waste check.
                    String billNotice = wasteResult.getBillNotice();
                    if (!TextUtils.isEmpty(billNotice)) {
                        showUnpaidBillDialog(billNotice);
                    } else {
                        String wasteNotice = wasteResult.getWasteNotice();
                        if (!TextUtils.isEmpty(wasteNotice)) {
                            showWasteDialog(wasteNotice);
                        }
                    }
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Decides how to start or renew the service, and does nothing until ecoData has loaded. A
     * running service goes to the charge page. A stopped service with pay type 1 goes to recharge
     * if expired; otherwise it sets goStart and shows the tariff dialog or the settings chooser.
     * Any other pay type checks an outstanding bill first when the bill amount is above 0, and
     * enables directly otherwise.
     */
    private void openEcoAction() {
        if (ecoData != null) {
            if (ecoData.getEcoStatus() == 1) {
                gotoRecharge();
            } else {
                int ecoPayType = ecoData.getEcoPayType();
                if (ecoPayType == 1) {
                    if (ecoData.isExpiredStatus()) {
                        Toast.makeText(mContext, "请先充值开通服务！", Toast.LENGTH_SHORT).show();
                        gotoRecharge();
                    } else {
                        goStart = true;
                        // The tariff confirmation needs both valley temperatures. Without them the
                        // user is sent to choose settings first.
                        if (ecoData.getValleyStartTemp() != null && ecoData.getValleyStopTemp() != null) {
                            selectElectricityByDevice();
                        } else {
                            showGoSettingDialog();
                        }
                    }
                } else {
                    // A bill amount above 0 triggers the bill check first; 0 or less enables the
                    // service at once.
                    if (ecoData.getBillMoney() > 0) {
                        queryBillEcoInfo();
                    } else {
                        enableEnergy();
                    }
                }
            }
        }
    }

    /**
     * Checks the current bill. Bill type 1 with status 0 opens the recharge dialog; any other
     * bill, or no bill data, opens the bill dialog, from which the user can still enable the
     * service.
     */
    private void queryBillEcoInfo() {
        paramsMap.clear();
        paramsMap.put("billId", String.valueOf(ecoData.getBillId()));
        APIAction.queryBillEcoInfo(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String resultStr) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(resultStr, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    EcoBillDetailResponse detailResponse = JsonUtils.fromJson(resultStr, EcoBillDetailResponse.class);
                    EcoBillDetailDTO billData = detailResponse.getData();
                    if (billData != null) {
                        // Both conditions must hold; a bill of type 1 with any other status takes
                        // the bill-dialog path.
                        if (billData.getBillType() == 1 && billData.getBillStatus() == 0) {
                            showRechargeDialog();
                        } else {
                            openBillDialog();
                        }
                    } else {
                        openBillDialog();
                    }
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Reads the main-sensor upper and lower defaults from the on/off parameters and writes one
     * range into both given views. A limit whose code is missing from the list stays at 0. The
     * values print as doubles, so a default of "5" shows as 5.0.
     */
    private void queryOnOffParam(TextView tv_valley, TextView tv_peak) {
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
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String resultStr) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(resultStr, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    DeviceOnOffParamResponse onOffResult = JsonUtils.fromJson(resultStr, DeviceOnOffParamResponse.class);
                    List<DeviceOnOffParamResponse.DataBean> onOffList = onOffResult.getData();
                    if (onOffList != null && onOffList.size() > 0) {
                        // These locals hide the float fields of the same name; the probe limits
                        // used by lc_temp are not changed here.
                        double lowerLimit = 0;
                        double upperLimit = 0;
                        for (DeviceOnOffParamResponse.DataBean item : onOffList) {
                            if (item.getVocationalWorkCode().equals("CUSTOM_MAIN_SENSOR_UPPER")) {
                                upperLimit = Double.parseDouble(item.getParamDefault());
                            }
                            if (item.getVocationalWorkCode().equals("CUSTOM_MAIN_SENSOR_LOWER")) {
                                lowerLimit = Double.parseDouble(item.getParamDefault());
                            }
                        }
                        // Both rows show the same range, because only one pair of limits is read.
                        tv_valley.setText("谷段：" + lowerLimit + "~" + upperLimit + "℃");
                        tv_peak.setText("峰平段：" + lowerLimit + "~" + upperLimit + "℃");
                    }
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Claims the free experience period. On success it dismisses the dialog, toasts and reloads
     * energy info without calling removeLoad itself; getDeviceEnergyInfo's callbacks release the
     * loader added here.
     */
    private void receiveExperience(MaterialDialog dialog) {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        APIAction.receiveExperience(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String resultStr) {
                BaseResponse baseResponse = JsonUtils.fromJson(resultStr, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    // Dismissed only on success, so the non-cancelable dialog stays up for another
                    // try after a failure.
                    dialog.dismiss();
                    Toast.makeText(mContext, "你已经领取了60天的节能体验", Toast.LENGTH_SHORT).show();
                    getDeviceEnergyInfo(false);
                } else {
                    // A non-zero code has no reload to release the loader, so it is released here.
                    removeLoad();
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Declines the experience offer. The dialog closes only when the server accepts, so a failure
     * leaves the non-cancelable dialog open.
     */
    private void refuseExperienceEco(MaterialDialog dialog) {
        paramsMap.clear();
        // Uses the device id stored in ecoData rather than the deviceId argument.
        paramsMap.put("deviceId", String.valueOf(ecoData.getDeviceId()));
        APIAction.refuseExperienceEco(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String resultStr) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(resultStr, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    dialog.dismiss();
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Same upload as enableEnergy, but it also sets experienceStatus to 1 in the body. Both local
     * fields are set back to 0 after serialising and set to 1 again only after success, which then
     * dismisses the dialog, opens the success dialog and reloads.
     */
    private void saveExperienceStatus(MaterialDialog dialog) {
        ecoData.setEcoStatus(1);
        ecoData.setExpiredDate(null);
        ecoData.setExperienceStatus(1);
        // Serialised while both status fields read 1 and the expiry date is null.
        String uploadStr = JSON.toJSONString(ecoData);
        ecoData.setEcoStatus(0);
        ecoData.setExperienceStatus(0);
        APIAction.enableEnergy(mContext, mOkHttpHelper, uploadStr, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String resultStr) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(resultStr, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    dialog.dismiss();
                    PreferenceUtils.setPrefBoolean(mContext, "ecoChange", true);
                    ecoData.setEcoStatus(1);
                    ecoData.setExperienceStatus(1);
                    openEcoDialog();
                    getDeviceEnergyInfo(false);
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Loads the tariff periods for the device's province and city. The tariff dialog opens only
     * when at least one period comes back; an empty list or a failure gives no message.
     */
    private void selectElectricityByDevice() {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        paramsMap.put("cityNo", ecoData.getCityNo());
        paramsMap.put("provinceNo", ecoData.getProvinceNo());
        APIAction.selectElectricityByDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String resultStr) {
                BaseResponse baseResponse = JsonUtils.fromJson(resultStr, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    TimeListResponse data = JsonUtils.fromJson(resultStr, TimeListResponse.class);
                    List<TimeListResponse.DataBean> timeList = data.getData();
                    // Passes the whole list; the dialog groups, sorts and filters the periods
                    // itself.
                    if (timeList != null && timeList.size() > 0) {
                        showCurrentSettingDialog(timeList);
                    }
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Clears and rebuilds all nine energy lists from the reply. For each point, the eco and
     * non-eco values go to the plain list when their status is 1 and to the Xu list for any other
     * status, and the list not used gets NaN. The values are parsed with Float.valueOf, so they
     * must be numeric strings.
     */
    private void setElectricityListData(List<ElectricityListDTO> electricityList) {
        energyTimeList.clear();
        energyFloatListUnXu.clear();
        energyFloatListUn.clear();
        energyFloatList.clear();
        energyFloatListXu.clear();
        energyFloatListPriceUnXu.clear();
        energyFloatListPriceUn.clear();
        energyFloatListPrice.clear();
        energyFloatListPriceXu.clear();

        for (ElectricityListDTO item : electricityList) {
            EcoValueDTO ecoValue = item.getEcoValue();
            UnEcoValueDTO unEcoValue = item.getUnEcoValue();

            // One time label per point, so every series has as many entries as energyTimeList.
            energyTimeList.add(item.getXvalue());
            if (ecoValue.getStatus() == 1) {
                energyFloatList.add(Float.valueOf(ecoValue.getElectricityValue()));
                energyFloatListPrice.add(Float.valueOf(ecoValue.getElectricityPriceValue()));
                energyFloatListXu.add(Float.NaN);
                energyFloatListPriceXu.add(Float.NaN);
            } else {
                energyFloatListXu.add(Float.valueOf(ecoValue.getElectricityValue()));
                energyFloatListPriceXu.add(Float.valueOf(ecoValue.getElectricityPriceValue()));
                energyFloatList.add(Float.NaN);
                energyFloatListPrice.add(Float.NaN);
            }

            if (unEcoValue.getStatus() == 1) {
                energyFloatListUn.add(Float.valueOf(unEcoValue.getElectricityValue()));
                energyFloatListPriceUn.add(Float.valueOf(unEcoValue.getElectricityPriceValue()));
                energyFloatListUnXu.add(Float.NaN);
                energyFloatListPriceUnXu.add(Float.NaN);
            } else {
                energyFloatListUnXu.add(Float.valueOf(unEcoValue.getElectricityValue()));
                energyFloatListPriceUnXu.add(Float.valueOf(unEcoValue.getElectricityPriceValue()));
                energyFloatListUn.add(Float.NaN);
                energyFloatListPriceUn.add(Float.NaN);
            }
        }
    }

    private void setPieChartData(PieChart pieChart, float ecoRunningDuration, float runningDuration) {
        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
        // Adds 0.1 to both values so that neither slice is zero. With 0 and 0 the ring splits
        // evenly instead of staying empty, and 60 and 120 become 60.1 and 120.1.
        entries.add(new PieEntry(ecoRunningDuration + 0.1f, ""));
        entries.add(new PieEntry(runningDuration + 0.1f, ""));
        PieDataSet pieDataSet = new PieDataSet(entries, "");
        pieDataSet.setSliceSpace(1f);
        pieDataSet.setSelectionShift(5f);
        // Value labels are hidden twice over: the data set text is transparent and drawValues is
        // off.
        pieDataSet.setValueTextColor(getResources().getColor(R.color.transparent));
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(getResources().getColor(R.color.green));
        colors.add(getResources().getColor(R.color.gray));
        pieDataSet.setColors(colors);
        PieData pieData = new PieData(pieDataSet);
        pieData.setValueTextColor(Color.WHITE);
        pieData.setDrawValues(false);
        pieChart.setData(pieData);
        pieChart.highlightValues(null);
        pieChart.invalidate();
    }

    /**
     * Full-screen, non-cancelable tip that closes on a tap anywhere on its content. Dismissing it
     * stores today's day of month, which onCreateView compares so that the tip shows at most once
     * per day number.
     */
    private void showOpenTipDialog() {
        Dialog openTipDialog = new Dialog(mContext, R.style.CustomProgressDialog);
        View view2 = LayoutInflater.from(mContext).inflate(R.layout.dialog_eco_tip, null);
        view2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openTipDialog.dismiss();
            }
        });
        // Stored with commit, which writes synchronously, when the tip closes.
        openTipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                Calendar calendar = Calendar.getInstance();
                int date = calendar.get(Calendar.DATE);
                editor.putInt("preference_last_eco_tip_day", date).commit();
            }
        });
        openTipDialog.setContentView(view2);
        openTipDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams params = openTipDialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        openTipDialog.getWindow().setAttributes(params);
        // Not cancelable with the back key, so a tap on the content is the only way to close it.
        openTipDialog.setCancelable(false);
        openTipDialog.show();
    }

    /**
     * Explains how the energy figures are produced. Only the first line varies: ecoType 1 gets the
     * meter-reading text and any other value gets the estimate text.
     */
    private void showTipDialog() {
        StringBuilder sb = new StringBuilder();
        if (ecoData.getEcoType() == 1) {
            sb.append("1）耗电量根据电表数据计算得出").append("\n");
        } else {
            sb.append("1）耗电量由系统估算得出").append("\n");
        }
        sb.append("2）电费由系统根据耗电量及当地平电电价估算得出").append("\n");
        sb.append("3）累计数据是自冷库启动以来至今的统计总和").append("\n");
        sb.append("4）耗电量、电费可能存在误差，请以实际为主数据").append("\n");

        new MaterialDialog.Builder(mContext)
                .title("能耗提示")
                .titleGravity(GravityEnum.CENTER)
                .content(sb.toString())
                .positiveText(R.string.probe_closed)
                .onPositive(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Saves the contact name, phone and optional email; the email is sent only when it is not
     * empty. The server message is toasted for every reply, and the local ecoData fields,
     * including an empty email, are updated only on a zero code.
     */
    private void updateDeviceEnergyContact(String contact1, String contact2, String contact3) {
        paramsObjectMap.clear();
        paramsObjectMap.put("contact", contact1);
        paramsObjectMap.put("phone", contact2);
        // Leaving out an empty email keeps the key out of the request entirely.
        if (!TextUtils.isEmpty(contact3)) {
            paramsObjectMap.put("email", contact3);
        }
        paramsObjectMap.put("deviceId", deviceId);
        paramsObjectMap.put("id", ecoData.getId());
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
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String resultStr) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(resultStr, BaseResponse.class);
                // Shown before the code check, so success and failure both display the server's
                // message.
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    ecoData.setContact(contact1);
                    ecoData.setPhone(contact2);
                    ecoData.setEmail(contact3);
                }
            }
        });
    }

    /**
     * Renders ecoData into the eco panel. Text fields fall back to "--", and ecoStatus and
     * ecoPayType are copied from the data. An expired service shows the lock and hides the fault
     * banner; otherwise a fault-prediction request starts. The rest picks one of two layouts by
     * ecoStatus and fills in the tips, bill icons, peak and valley rows or waste notice from the
     * pay type, bill state and experience state.
     */
    private void updateEcoView() {
        String todayElectricityCharge = ecoData.getTodayElectricityCharge();
        if (TextUtils.isEmpty(todayElectricityCharge)) {
            todayElectricityCharge = "--";
        }
        tv_today_money.setText(todayElectricityCharge);

        String todayElectricity = ecoData.getTodayElectricity();
        if (TextUtils.isEmpty(todayElectricity)) {
            todayElectricity = "--";
        }
        RxTextToolUtil.getBuilder("").
                append("电量 ")
                .append(todayElectricity)
                .setProportion(1.5f)
                .setBold()
                .setForegroundColor(getResources().getColor(R.color.red))
                .append(" 度")
                .into(tv_today_energy);

        String yesterdayCharge = ecoData.getYesterdayCharge();
        if (TextUtils.isEmpty(yesterdayCharge)) {
            yesterdayCharge = "--";
        }
        tv_yesterday_money.setText(yesterdayCharge);

        String yesterdayReduceCharge = ecoData.getYesterdayReduceCharge();
        if (TextUtils.isEmpty(yesterdayReduceCharge)) {
            yesterdayReduceCharge = "--";
        }
        RxTextToolUtil.getBuilder("").append("节约 ").append(yesterdayReduceCharge).setProportion(1.5f)
                .setBold().setForegroundColor(getResources().getColor(R.color.green)).append(" 元")
                .into(tv_yesterday_reduce);

        String currentMonthCharge = ecoData.getCurrentMonthCharge();
        if (TextUtils.isEmpty(currentMonthCharge)) {
            currentMonthCharge = "--";
        }
        tv_month_money.setText(currentMonthCharge);

        String currentMonthReduceCharge = ecoData.getCurrentMonthReduceCharge();
        if (TextUtils.isEmpty(currentMonthReduceCharge)) {
            currentMonthReduceCharge = "--";
        }
        RxTextToolUtil.getBuilder("").append("节约 ").append(currentMonthReduceCharge).setProportion(1.5f)
                .setBold().setForegroundColor(getResources().getColor(R.color.green)).append(" 元")
                .into(tv_month_reduce);

        String totalCER = ecoData.getTotalCER();
        if (TextUtils.isEmpty(totalCER)) {
            totalCER = "--";
        }
        tv_total_cer.setText(totalCER);

        String totalReduceCER = ecoData.getTotalReduceCER();
        if (TextUtils.isEmpty(totalReduceCER)) {
            totalReduceCER = "--";
        }
        RxTextToolUtil.getBuilder("").append("减少 ").append(totalReduceCER).setProportion(1.5f)
                .setBold().setForegroundColor(getResources().getColor(R.color.green)).append(" kg")
                .into(tv_reduce_cer);

        String totalElectricityCharge = ecoData.getTotalElectricityCharge();
        if (TextUtils.isEmpty(totalElectricityCharge)) {
            totalElectricityCharge = "--";
        }
        tv_total_charge.setText(totalElectricityCharge);

        String totalReduceElectricityCharge = ecoData.getTotalReduceElectricityCharge();
        if (TextUtils.isEmpty(totalReduceElectricityCharge)) {
            totalReduceElectricityCharge = "--";
        }
        RxTextToolUtil.getBuilder("").append("节约 ").append(totalReduceElectricityCharge).setProportion(1.5f)
                .setBold().setForegroundColor(getResources().getColor(R.color.green)).append(" 元")
                .into(tv_total_reduce_charge);

        String totalUseElectricity = ecoData.getTotalUseElectricity();
        if (TextUtils.isEmpty(totalUseElectricity)) {
            totalUseElectricity = "--";
        }
        tv_total_use_electricity.setText(totalUseElectricity);

        String totalReduceUseElectricity = ecoData.getTotalReduceUseElectricity();
        if (TextUtils.isEmpty(totalReduceUseElectricity)) {
            totalReduceUseElectricity = "--";
        }
        RxTextToolUtil.getBuilder("").append("节约 ").append(totalReduceUseElectricity).setProportion(1.5f)
                .setBold().setForegroundColor(getResources().getColor(R.color.green)).append(" 度")
                .into(tv_total_reduce_use_electricity);

        // From here on these fields hold the server's values, replacing the argument status used
        // by initView.
        ecoStatus = ecoData.getEcoStatus();
        ecoPayType = ecoData.getEcoPayType();

        boolean isForever = false;
        String expiredDate = ecoData.getExpiredDate();
        if (!TextUtils.isEmpty(expiredDate)) {
            // An expiry string longer than 10 characters is cut to its first 10. When its first
            // four characters form a year of 2099 or later, the service counts as lifetime: a
            // fixed lifetime label replaces the date, and under pay type 1 the renew button is
            // hidden further down. Strings of 10 characters or fewer are shown unchanged.
            if (expiredDate.length() > 10) {
                String year = expiredDate.substring(0, 4);
                if (FormatCheckUtil.isNumber(year) && Integer.parseInt(year) >= 2099) {
                    isForever = true;
                    expiredDate = "终身有效";
                } else {
                    expiredDate = expiredDate.substring(0, 10);
                }
            }
        }

        // The expired flag is checked separately from ecoStatus, so a stopped service can show the
        // lock too.
        if (ecoData.isExpiredStatus()) {
            iv_energy_lock.setVisibility(View.VISIBLE);
            ll_ai_trouble_msg.setVisibility(View.GONE);
        } else {
            iv_energy_lock.setVisibility(View.GONE);
            // Runs on every energy-info load while the service is not expired, each time with its
            // own loader.
            getCurrentFaultPredictionResult();
        }
        String startTemp = ecoData.getStartTemp();
        if (TextUtils.isEmpty(startTemp)) {
            startTemp = "--";
        }
        String stopTemp = ecoData.getStopTemp();
        if (TextUtils.isEmpty(stopTemp)) {
            stopTemp = "--";
        }
        // The range is shown only when at least one temperature is present; one missing side shows
        // as "--".
        if (startTemp.equals("--") && stopTemp.equals("--")) {
            tv_on_off.setText("");
        } else {
            tv_on_off.setText(startTemp + " ~ " + stopTemp);
        }
        if (ecoStatus == 1) {
            ll_eco_un_tip.setVisibility(View.GONE);
            ll_eco_tip.setVisibility(View.VISIBLE);
            tv_eco_open.setText("续费");
            // An experience with days left replaces both tip layouts with the countdown banner.
            // setSelected lets the text scroll as a marquee when the layout enables one.
            if (ecoData.getExperienceStatus() == 1 && ecoData.getCountdown() > 0) {
                ll_eco_un_tip.setVisibility(View.GONE);
                ll_eco_tip.setVisibility(View.GONE);
                fl_eco_experience.setVisibility(View.VISIBLE);
                tv_eco_experience_time.setText("体验倒计时：" + ecoData.getCountdown() + "天    ");
                tv_eco_experience_time.setSelected(true);
            } else {
                fl_eco_experience.setVisibility(View.GONE);
                // Pay type 1 shows the expiry date and no bill icon; other pay types show the
                // renew button and bill details.
                if (ecoPayType == 1) {
                    tv_eco_tip_2.setText("到期时间：" + expiredDate);
                    iv_bill_green.setVisibility(View.GONE);
                    if (isForever) {
                        tv_eco_open.setVisibility(View.GONE);
                    } else {
                        tv_eco_open.setVisibility(View.VISIBLE);
                    }
                } else {
                    tv_eco_open.setVisibility(View.VISIBLE);
                    if (ecoData.getBillId() > 0) {
                        iv_bill_green.setVisibility(View.VISIBLE);
                    } else {
                        iv_bill_green.setVisibility(View.GONE);
                    }
                    // Bill type 1 with status 0 shows the saved amount and the bill amount.
                    // Otherwise the bill date, cut to 10 characters, is shown, or nothing when
                    // there is no bill date.
                    if (ecoData.getBillType() == 1 && ecoData.getBillStatus() == 0) {
                        tv_eco_tip_2.setText(String.format("本期已节约%s元，账单%s元", String.valueOf(ecoData.getCurrentSaveMoney()), String.valueOf(ecoData.getBillMoney())));
                    } else {
                        if (!TextUtils.isEmpty(ecoData.getBillDate())) {
                            String billDate = ecoData.getBillDate();
                            if (!TextUtils.isEmpty(billDate) && billDate.length() > 10) {
                                billDate = billDate.substring(0, 10);
                            }
                            tv_eco_tip_2.setText("账单日期：" + billDate);
                        } else {
                            tv_eco_tip_2.setText("");
                        }
                    }
                }
            }
            ll_eco_start_stop.setVisibility(View.VISIBLE);
            ll_eco_start_stop_un.setVisibility(View.GONE);

            Integer peakValleyStatus = ecoData.getPeakValleyStatus();
            // Status 3 uses a single all-day range shown on the peak row only. Null or 1 labels
            // the rows as peak and valley periods; any other value labels them as non-business and
            // business hours. Each range prints the stop temperature first, then the start
            // temperature.
            if (peakValleyStatus != null && peakValleyStatus == 3) {
                iv_valley.setVisibility(View.GONE);
                tv_valley.setVisibility(View.GONE);
                iv_peak.setVisibility(View.VISIBLE);
                tv_peak.setAlpha(1f);
                tv_peak.setText("全时段停开机：" + ecoData.getPeakStopTemp() + "~" + ecoData.getPeakStartTemp() + "℃");
            } else {
                tv_valley.setVisibility(View.VISIBLE);
                if (peakValleyStatus == null || peakValleyStatus == 1) {
                    tv_peak.setText("峰平段停开机：" + ecoData.getPeakStopTemp() + "~" + ecoData.getPeakStartTemp() + "℃");
                    tv_valley.setText("谷段停开机：" + ecoData.getValleyStopTemp() + "~" + ecoData.getValleyStartTemp() + "℃");
                } else {
                    tv_peak.setText("非营业停开机：" + ecoData.getPeakStopTemp() + "~" + ecoData.getPeakStartTemp() + "℃");
                    tv_valley.setText("营业停开机：" + ecoData.getValleyStopTemp() + "~" + ecoData.getValleyStartTemp() + "℃");
                }
                // Current period 1 highlights the peak row and 2 the valley row. Anything else
                // dims both rows to half opacity and hides both icons.
                int peakValleyCurrentStatus = ecoData.getPeakValleyCurrentStatus();
                if (peakValleyCurrentStatus == 1) {
                    iv_peak.setVisibility(View.VISIBLE);
                    iv_valley.setVisibility(View.INVISIBLE);
                    tv_peak.setAlpha(1f);
                    tv_valley.setAlpha(0.5f);
                } else if (peakValleyCurrentStatus == 2) {
                    iv_valley.setVisibility(View.VISIBLE);
                    iv_peak.setVisibility(View.INVISIBLE);
                    tv_valley.setAlpha(1f);
                    tv_peak.setAlpha(0.5f);
                } else {
                    iv_peak.setVisibility(View.INVISIBLE);
                    iv_valley.setVisibility(View.INVISIBLE);
                    tv_valley.setAlpha(0.5f);
                    tv_peak.setAlpha(0.5f);
                }
            }
        } else {
            tv_eco_open.setVisibility(View.VISIBLE);
            ll_eco_tip.setVisibility(View.GONE);
            ll_eco_un_tip.setVisibility(View.VISIBLE);
            tv_eco_open.setText("开启");
            String wasteElec = ecoData.getWasteElectricity();
            String ecoCloseCount = ecoData.getEcoCloseCount();
            // The placeholders take the close count first and then the wasted electricity, both as
            // the server's strings.
            String content = String.format("未开启节能模式%s天，预计多用%s度电", ecoCloseCount, wasteElec);
            tv_eco_tip_un.setText(content);
            tv_eco_tip_un.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("ecoData", ecoData);
                    IntentUtil.startActivity(mContext, EcoWasteActivity.class, params);
                }
            });

            // When ecoOpenStatus is true, the stopped layout shows the expiry date or the bill
            // details. When it is false, that layout shows the other tip and, while
            // experienceStatus is 0, offers the experience dialog.
            boolean ecoOpenStatus = ecoData.isEcoOpenStatus();
            if (ecoOpenStatus) {
                tv_eco_tip_3_un.setVisibility(View.GONE);
                tv_eco_tip_2_un.setVisibility(View.VISIBLE);
                if (ecoPayType == 1) {
                    tv_eco_tip_2_un.setText("到期时间：" + expiredDate);
                    iv_bill_red.setVisibility(View.GONE);
                } else {
                    if (ecoData.getBillId() > 0) {
                        iv_bill_red.setVisibility(View.VISIBLE);
                    } else {
                        iv_bill_red.setVisibility(View.GONE);
                    }
                    tv_eco_tip_2_un.setText(String.format("本期已节约%s元，账单%s元", String.valueOf(ecoData.getCurrentSaveMoney()), String.valueOf(ecoData.getBillMoney())));
                }
            } else {
                tv_eco_tip_2_un.setVisibility(View.GONE);
                tv_eco_tip_3_un.setVisibility(View.VISIBLE);
                iv_bill_red.setVisibility(View.GONE);
                // Because this method runs on every resume and refresh, the isShowing check stops
                // experience dialogs from stacking.
                if (ecoData.getExperienceStatus() == 0 && (experienceDialog == null || !experienceDialog.isShowing())) {
                    showExperienceDialog();
                }
            }
            ll_eco_start_stop.setVisibility(View.GONE);
            ll_eco_start_stop_un.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks the main, minor and electric sensors by detail code, the last match of each winning,
     * and renders them. Sensor state 1 or 2 shows red, state 3 orange, and anything else the
     * normal colour for light or dark mode. The main probe also sets lowerLimit and upperLimit for
     * the temperature chart, falling back to -999 and 999 for missing or non-numeric limits.
     */
    private void updateProbeView(ColdStorageOverViewResponse.DataBean storageData) {
        List<ColdStorageOverViewResponse.DataBean.CustomSensorListBean> sensors = storageData.getCustomSensorList();
        if (sensors != null && sensors.size() > 0) {
            String detailCode;
            ColdStorageOverViewResponse.DataBean.CustomSensorListBean main = null;
            ColdStorageOverViewResponse.DataBean.CustomSensorListBean minor = null;
            ColdStorageOverViewResponse.DataBean.CustomSensorListBean electric = null;
            for (ColdStorageOverViewResponse.DataBean.CustomSensorListBean item : sensors) {
                detailCode = item.getVocationalDetailCode();
                if (!TextUtils.isEmpty(detailCode)) {
                    if (detailCode.equals("CUSTOM_MAIN_SENSOR")) {
                        main = item;
                        // continue skips the other two checks, since a code can match only one of
                        // them.
                        continue;
                    }
                    if (detailCode.equals("CUSTOM_MINOR_SENSOR")) {
                        minor = item;
                    }
                    if (detailCode.equals("CUSTOM_ELECTRIC_SENSOR")) {
                        electric = item;
                    }
                }
            }
            if (main != null) {
                String mainValue = main.getValue();
                String mainUnit = main.getUnitCode();
                // An empty value shows "--" with no unit, so a missing reading never prints a bare
                // unit.
                if(TextUtils.isEmpty(mainValue)){
                	mainValue = "--";
                	mainUnit = "";
                }
                tv_current_temperature_2.setText(mainValue + mainUnit);
                // The coloured span goes into tv_current_temperature, and tv_current_temperature_2
                // gets the same colour as plain text.
                if(main.getState()==1||main.getState()==2){
                	 RxTextToolUtil.getBuilder("").
                 	append("库温:").
                     append(mainValue).setProportion(1.5f).
                     setForegroundColor(mContext.getResources().getColor(R.color.red)).
                     append(mainUnit).
                     into(tv_current_temperature);
                	 tv_current_temperature_2.setTextColor(mContext.getResources().getColor(R.color.red));
                }else if(main.getState()==3){
                	RxTextToolUtil.getBuilder("").
                 	append("库温:").
                     append(mainValue).setProportion(1.5f).
                     setForegroundColor(mContext.getResources().getColor(R.color.orange)).
                     append(mainUnit).
                     into(tv_current_temperature);
                	 tv_current_temperature_2.setTextColor(mContext.getResources().getColor(R.color.orange));
                }else{
                	RxTextToolUtil.getBuilder("").
                 	append("库温:").
                     append(mainValue).setProportion(1.5f).
                     setForegroundColor(mContext.getResources().getColor(R.color.black)).
                     append(mainUnit).
                     into(tv_current_temperature);
                	  if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
              		  tv_current_temperature_2.setTextColor(mContext.getResources().getColor(R.color.main_text_color_dark));
                    } else {
              		  tv_current_temperature_2.setTextColor(mContext.getResources().getColor(R.color.black));
                    }
                }
                // Limits are refreshed on every overview, so changed probe limits reach the next
                // chart draw.
                String probeUpperLimit = main.getProbeUpperLimit();
                String unitCode = main.getUnitCode();
                if (!TextUtils.isEmpty(probeUpperLimit) && FormatCheckUtil.isNumber(probeUpperLimit)) {
                    upperLimit = Float.parseFloat(probeUpperLimit);
                } else {
                    upperLimit = 999;
                }
                String probeLowerLimit = main.getProbeLowerLimit();
                if (!TextUtils.isEmpty(probeLowerLimit) && FormatCheckUtil.isNumber(probeLowerLimit)) {
                    lowerLimit = Float.parseFloat(probeLowerLimit);
                } else {
                    lowerLimit = -999;
                }
            }

            if (minor != null) {
                ll_humidity.setVisibility(View.VISIBLE);
                String value = minor.getValue();
                if (!TextUtils.isEmpty(value)) {
                    tv_current_humidity.setText(value + "%RH");
                } else {
                    tv_current_humidity.setText("--");
                }

                // State 2 replaces the text with the raw value and drops the %RH suffix added
                // above; states 1 and 2 are both red.
                if (minor.getState() == 1) {
                    tv_current_humidity.setTextColor(mContext.getResources().getColor(R.color.red));
                } else if (minor.getState() == 2) {
                    tv_current_humidity.setTextColor(mContext.getResources().getColor(R.color.red));
                    tv_current_humidity.setText(value);
                } else if (minor.getState() == 3) {
                    tv_current_humidity.setTextColor(mContext.getResources().getColor(R.color.orange));
                } else if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    tv_current_humidity.setTextColor(mContext.getResources().getColor(R.color.main_text_color_dark));
                } else {
                    tv_current_humidity.setTextColor(mContext.getResources().getColor(R.color.black));
                }
            } else {
                ll_humidity.setVisibility(View.GONE);
            }

            if (electric != null) {
                ll_electric.setVisibility(View.VISIBLE);
                String value = electric.getValue();
                if (!TextUtils.isEmpty(value)) {
                    tv_electric.setText(value + electric.getUnitCode());
                } else {
                    tv_electric.setText("--");
                }

                // Same colour rules as humidity, except that in dark mode the normal colour is
                // white rather than the dark text colour.
                if (electric.getState() == 1) {
                    tv_electric.setTextColor(mContext.getResources().getColor(R.color.red));
                } else if (electric.getState() == 2) {
                    tv_electric.setTextColor(mContext.getResources().getColor(R.color.red));
                    tv_electric.setText(value);
                } else if (electric.getState() == 3) {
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
            // With no sensors the temperature shows a placeholder and the limits keep their
            // previous values.
            ll_humidity.setVisibility(View.GONE);
            ll_electric.setVisibility(View.GONE);
            tv_current_temperature.setText("库温:--");
            tv_current_temperature_2.setText("");
        }
    }

    /**
     * Renders the statistics reply: first the minimum, maximum and average text, then the
     * temperature and status histories. At any missing level (model, statistics or data), "--" or
     * the no-data text replaces the old content.
     */
    private void updateView(ColdStorageStatisticsResponse.DataBeanX result) {
        ColdStorageStatisticsResponse.DataBeanX.ColdDataModelBean model = result.getColdDataModel();
        if (model != null) {
            ColdStorageStatisticsResponse.DataBeanX.ColdDataModelBean.StatisticsBean statistics = model.getStatistics();
            if (statistics != null) {
                // A null or empty unit code becomes "", so values never gain a trailing "null".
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
            } else {
                tv_max.setText("--");
                tv_min.setText("--");
                tv_avg.setText("--");
            }

            valueList.clear();
            timeList.clear();
            yValue.clear();
            List<ColdStorageStatisticsResponse.DataBeanX.ColdDataModelBean.DataBean> data = model.getData();
            if (data != null && data.size() > 0) {
                // Reverses the reply's list in place before plotting, so points are drawn in the
                // opposite order to the response.
                Collections.reverse(data);
                for (ColdStorageStatisticsResponse.DataBeanX.ColdDataModelBean.DataBean item1 : data) {
                    List<ColdStorageStatisticsResponse.DataBeanX.ColdDataModelBean.DataBean.ParamDataModelListBean> paramDataModelList = item1.getParamDataModelList();
                    // A point without parameters adds nothing to any of the three lists, which
                    // keeps them aligned.
                    if (paramDataModelList != null && paramDataModelList.size() > 0) {
                        // Only the first parameter of each point is read, and unit ends up holding
                        // the last plotted point's unit code.
                        unit = paramDataModelList.get(0).getUnitCode();
                        String value = paramDataModelList.get(0).getParamValue();

                        String monitorTime = item1.getMonitorTime();
                        String time = "";
                        // Each label drops the first 11 characters and the last 3 of the time
                        // part, so yyyy-MM-dd HH:mm:ss becomes HH:mm. Text after "(" is added
                        // back, so yyyy-MM-dd HH:mm:ss(x) becomes HH:mm(x).
                        if (monitorTime.contains("(")) {
                            String[] split = monitorTime.split("\\(");
                            time = split[0].substring(11, split[0].length() - 3);
                            time = time + "(" + split[1];
                        } else {
                            time = monitorTime.substring(11, monitorTime.length() - 3);
                        }
                        timeList.add(time);
                        valueList.add(value + unit);

                        // An empty, "-" or non-numeric value is plotted as NaN while its text
                        // still goes into valueList; a value of "-" gives a NaN point labelled "-"
                        // followed by the unit.
                        if (!TextUtils.isEmpty(value) && !value.equals("-") && FormatCheckUtil.isNumber(value)) {
                            yValue.add(Float.valueOf(value));
                        } else {
                            yValue.add(Float.NaN);
                        }
                    }
                }

                if (timeList.size() > 0) {
                    // The probe limits set by updateProbeView are drawn together with the history.
                    lineChartManager = new LineChartManagerNew3(getActivity(), lc_temp, valueList, timeList, unit);
                    lineChartManager.showLineChartNew2New(yValue, getResources().getColor(R.color.linechart_legend5),
                            getString(R.string.storage_temper), lowerLimit, upperLimit);
                    lineChartManager.setDescription("");
                } else {
                    lc_temp.clear();
                    lc_temp.setNoDataText(getString(R.string.tv_no_data));
                }
            } else {
                lc_temp.clear();
                lc_temp.setNoDataText(getString(R.string.tv_no_data));
            }


            statusValueList.clear();
            statusTimeList.clear();
            statusYValue.clear();
            List<ColdStorageStatisticsResponse.DataBeanX.ColdDataModelBean.DataBean> statusData = model.getStatusData();
            if (statusData != null && statusData.size() > 0) {

                Collections.reverse(statusData);
                for (ColdStorageStatisticsResponse.DataBeanX.ColdDataModelBean.DataBean item1 : statusData) {
                    List<ColdStorageStatisticsResponse.DataBeanX.ColdDataModelBean.DataBean.ParamDataModelListBean> paramDataModelList = item1.getParamDataModelList();
                    if (paramDataModelList != null && paramDataModelList.size() > 0) {
                        String value = paramDataModelList.get(0).getParamValue();

                        String monitorTime = item1.getMonitorTime();
                        String time = "";
                        if (monitorTime.contains("(")) {
                            String[] split = monitorTime.split("\\(");
                            time = split[0].substring(11, split[0].length() - 3);
                            time = time + "(" + split[1];
                        } else {
                            time = monitorTime.substring(11, monitorTime.length() - 3);
                        }
                        statusTimeList.add(time);
                        // A value of 2 is labelled cooling, 1 defrost, and anything else none. The
                        // number itself is plotted, so a cooling point sits above a defrost point.
                        String statusText = "无";
                        if (!TextUtils.isEmpty(value)) {
                            if (value.equals("2")) {
                                statusText = "制冷";
                            } else if (value.equals("1")) {
                                statusText = "化霜";
                            } else {
                                statusText = "无";
                            }
                        }
                        statusValueList.add(statusText);

                        // Same numeric check as the temperature series; a non-numeric status plots
                        // as NaN but keeps the none label.
                        if (!TextUtils.isEmpty(value) && !value.equals("-") && FormatCheckUtil.isNumber(value)) {
                            statusYValue.add(Float.valueOf(value));
                        } else {
                            statusYValue.add(Float.NaN);
                        }
                    }
                }

                if (statusTimeList.size() > 0) {
                    statusLineChartManager = new LineChartManagerNew3(getActivity(), lc_status, statusValueList, statusTimeList, "");
                    statusLineChartManager.showLineChartNew2New(statusYValue, getResources().getColor(R.color.linechart_legend5),
                            "状态");
                    statusLineChartManager.setDescription("");
                    // Both side axes are hidden; the text of each point carries the status.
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
            lc_temp.clear();
            lc_temp.setNoDataText(getString(R.string.tv_no_data));
            lc_status.clear();
            lc_status.setNoDataText(getString(R.string.tv_no_data));
        }
    }

    /*当前故障*/
    public void getCurrentFaultPredictionResult() {
        // Fetches fault predictions and shows the first one that has happened, but only when
        // dataBean says the device is online. The banner is hidden first, so no match, no device
        // info or an offline device leaves it hidden. Diagnostic types 1 to 3 have fixed messages;
        // any other type shows the banner with empty text.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        APIAction.getCurrentFaultPredictionResult(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String resultStr) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(resultStr, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    CurrentFaultPredictionResponse currentFaultPredictionResponse = JsonUtils.fromJson(resultStr, CurrentFaultPredictionResponse.class);
                    List<CurrentFaultPredictionResponse.DataDTO> currentFaultData = currentFaultPredictionResponse.getData();
                    ll_ai_trouble_msg.setVisibility(View.GONE);
                    // dataBean comes from a separate request, so a fault reply that arrives before
                    // the device info shows nothing.
                    if (currentFaultData != null && currentFaultData.size() > 0 && dataBean != null && dataBean.isOnlineFlag()) {
                        for (CurrentFaultPredictionResponse.DataDTO item : currentFaultData) {
                            boolean happened = item.getHappened();
                            if (happened) {
                                ll_ai_trouble_msg.setVisibility(View.VISIBLE);
                                int diagnosticType = item.getDiagnosticType();
                                String message = "";
                                // Type 1 warns about frosting, 2 about the fan and 3 about the
                                // defrost heater; break keeps only the first happened entry.
                                if (diagnosticType == 1) {
                                    message = "结霜预警\n制冷效率下降";
                                } else if (diagnosticType == 2) {
                                    message = "风机预警\n冷库风机故障";
                                } else if (diagnosticType == 3) {
                                    message = "加热丝预警\n无法有效化霜";
                                }
                                tv_ai_trouble_msg.setText(message);
                                break;
                            }
                        }
                    }
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Reads the arguments from getInstance. The ecoStatus read here only seeds the first layout
     * until energy info arrives.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        coldStorageId = getArguments().getLong("coldStorageId");
        deviceId = getArguments().getLong("deviceId");
        ecoStatus = getArguments().getInt("ecoStatus");
    }

    /**
     * Inflates and binds only on the first call; later calls return the cached view. The first
     * call also decides whether to show the opening tip and requests the overview and the device
     * info.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            // Inflated with a null parent, so the root's layout parameters are not resolved
            // against the container.
            view = inflater.inflate(R.layout.fragment_coldstorage_statistics_eco, null);
            ButterKnife.bind(this, view);
            initView();
            lc_temp.setNoDataText(getString(R.string.tv_no_data));
            lc_energy_price.setNoDataText(getString(R.string.tv_no_data));

            // Absolute pixel offsets: the in slide moves 800 px from the right, the out slide
            // moves 800 px to the left.
            translateAnimationIn = new TranslateAnimation(800, 0, 0, 0);
            translateAnimationIn.setDuration(400);
            translateAnimationOut = new TranslateAnimation(0, -800, 0, 0);
            translateAnimationOut.setDuration(400);

            preference = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            editor = preference.edit();

            Calendar calendar = Calendar.getInstance();
            int date = calendar.get(Calendar.DATE);
            // The tip shows only when the stored day of month differs from today's and the
            // argument says the service is off; -1 as the default means a first run always
            // differs.
            if (date != preference.getInt("preference_last_eco_tip_day", -1) &&
                    ecoStatus != 1) {
                showOpenTipDialog();
            }
            getColdStorageOverview();
            getColdStorageInfo();
        }
        return view;
    }

    /**
     * Reloads the overview (which chains the statistics request), the energy info with loader and
     * notices, and the device info. The spinner is stopped by the statistics callbacks, or by the
     * overview callbacks when that request fails.
     */
    @Override
    public void onRefresh() {
        getColdStorageOverview();
        getDeviceEnergyInfo(true);
        getColdStorageInfo();
    }

    /**
     * Reloads energy info on every resume without a loader or notices, so the eco panel shows
     * changes made on screens opened from here.
     */
    @Override
    public void onResume() {
        super.onResume();
        getDeviceEnergyInfo(false);
    }

    /**
     * Bill prompt shown before enabling. The tv_cancel control dismisses and enables the service
     * anyway, tv_ok opens the bill detail page, and the close icon or a cancel only dismisses.
     */
    public void openBillDialog() {
        View view2 = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_eco_action_open_bill, null);
        ImageView iv_close = (ImageView) view2.findViewById(R.id.iv_close);
        TextView tv_cancel = (TextView) view2.findViewById(R.id.tv_cancel);
        TextView tv_ok = (TextView) view2.findViewById(R.id.tv_ok);

        final MaterialDialog customPopup = new MaterialDialog.Builder(mContext).customView(view2, false).show();
        customPopup.setCancelable(true);
        customPopup.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        LayoutParams params = customPopup.getWindow().getAttributes();
        // Width is 80% of the display width, for example 864 px on a 1080 px display; height wraps
        // the content.
        params.width = (int) (display.getWidth() * 0.8);
        params.height = LayoutParams.WRAP_CONTENT;
        customPopup.getWindow().setAttributes(params);

        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                customPopup.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                customPopup.dismiss();
                // Runs after the dismiss, so the loader from enableEnergy appears once the dialog
                // is gone.
                enableEnergy();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                customPopup.dismiss();
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("billId", ecoData.getBillId());
                map.put("ecoData", ecoData);
                IntentUtil.startActivity(mContext, EcoBillDetailActivity.class, map);
            }
        });
    }

    /**
     * Non-cancelable success dialog. Closing it with either control opens the contact dialog when
     * ecoData has no contact yet.
     */
    public void openEcoDialog() {
        View view2 = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_eco_action_open_success, null);
        ImageView iv_close = (ImageView) view2.findViewById(R.id.iv_close);
        TextView tv_close = (TextView) view2.findViewById(R.id.tv_close);

        final MaterialDialog customPopup = new MaterialDialog.Builder(mContext).customView(view2, false).show();
        customPopup.setCancelable(false);
        customPopup.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        LayoutParams params = customPopup.getWindow().getAttributes();
        params.width = (int) (display.getWidth() * 0.8);
        params.height = LayoutParams.WRAP_CONTENT;
        customPopup.getWindow().setAttributes(params);

        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                customPopup.dismiss();
                // Checked at close time, so a contact saved in the meantime skips the follow-up
                // dialog.
                if (TextUtils.isEmpty(ecoData.getContact())) {
                    setContactDialog();
                }
            }
        });
        tv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                customPopup.dismiss();
                if (TextUtils.isEmpty(ecoData.getContact())) {
                    setContactDialog();
                }
            }
        });
    }

    /**
     * Prefills the contact, phone and email from ecoData. Confirming needs a trimmed name of 1 to
     * 50 characters and a phone number that passes isMobileNO; the email is optional. Invalid
     * input only toasts and skips the update.
     */
    public void setContactDialog() {
        View view = getLayoutInflater().inflate(R.layout.layout_eco_contact_dialog, null);
        final ContainsEmojiEditText et_name = (ContainsEmojiEditText) view.findViewById(R.id.et_name);
        if (!TextUtils.isEmpty(ecoData.getContact())) {
            et_name.setText(ecoData.getContact());
        }
        final ClearableEditText et_phone = (ClearableEditText) view.findViewById(R.id.et_phone);
        if (!TextUtils.isEmpty(ecoData.getPhone())) {
            et_phone.setText(ecoData.getPhone());
        }
        final ClearableEditText et_email = (ClearableEditText) view.findViewById(R.id.et_email);
        if (!TextUtils.isEmpty(ecoData.getEmail())) {
            et_email.setText(ecoData.getEmail());
        }

        new MaterialDialog.Builder(mContext).customView(view, false).positiveText(R.string.label_confirm).onPositive(new MaterialDialog.SingleButtonCallback() {

            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                String name = et_name.getText().toString().trim();
                // Checks run in order: a bad name is reported before the phone number is looked
                // at.
                if (!TextUtils.isEmpty(name) && name.length() <= 50) {
                    String phone = et_phone.getText().toString().trim();
                    if (!TextUtils.isEmpty(phone) && FormatCheckUtil.isMobileNO(phone)) {
                        String email = et_email.getText().toString().trim();
                        dialog.dismiss();
                        updateDeviceEnergyContact(name, phone, email);
                    } else {
                        Toast.makeText(mContext, getString(R.string.user_phone_error), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "请输入50个字以内的联系人名称！", Toast.LENGTH_SHORT).show();
                }
            }
        }).canceledOnTouchOutside(false).cancelable(false).show();
    }

    /**
     * Confirms closing the service: tv_ok turns it off through disableEnergy, while cancel and
     * close only dismiss.
     */
    public void showCloseExperienceDialog() {
        View view2 = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_eco_action_close_experience, null);
        ImageView iv_close = (ImageView) view2.findViewById(R.id.iv_close);
        TextView tv_cancel = (TextView) view2.findViewById(R.id.tv_cancel);
        TextView tv_ok = (TextView) view2.findViewById(R.id.tv_ok);

        final MaterialDialog customPopup = new MaterialDialog.Builder(mContext).customView(view2, false).show();
        customPopup.setCancelable(true);
        customPopup.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        LayoutParams params = customPopup.getWindow().getAttributes();
        params.width = (int) (display.getWidth() * 0.8);
        params.height = LayoutParams.WRAP_CONTENT;
        customPopup.getWindow().setAttributes(params);

        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                customPopup.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                customPopup.dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                customPopup.dismiss();
                disableEnergy();
            }
        });
    }

    /**
     * Shows the current temperature ranges and tariff periods before enabling. Periods are grouped
     * by price type 1, 2 and 3, with other types dropped; each group is sorted by its start-time
     * string, and an empty group's title is hidden. tv_ok enables the service, tv_reset switches
     * to the settings chooser, and the city label is filled in later by getAllProvinceList.
     */
    public void showCurrentSettingDialog(List<TimeListResponse.DataBean> timeList) {
        View view2 = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_eco_current_setting, null);
        ImageView iv_close = (ImageView) view2.findViewById(R.id.iv_close);
        TextView tv_ok = (TextView) view2.findViewById(R.id.tv_ok);
        TextView tv_reset = (TextView) view2.findViewById(R.id.tv_reset);
        TextView tv_valley = (TextView) view2.findViewById(R.id.tv_valley);
        TextView tv_peak = (TextView) view2.findViewById(R.id.tv_peak);
        LinearLayout ll_time = (LinearLayout) view2.findViewById(R.id.ll_time);
        TextView tv_time_mode = (TextView) view2.findViewById(R.id.tv_time_mode);
        Integer peakValleyStatus = ecoData.getPeakValleyStatus();
        // Null or 1 is the peak/valley mode. Other values are the custom business mode, where 3
        // hides the time list and the valley row and shows one all-day range.
        if (peakValleyStatus == null || peakValleyStatus == 1) {
            tv_time_mode.setText("峰谷时段");
            if (ecoData.getValleyStartTemp() != null && ecoData.getValleyStopTemp() != null) {
                tv_valley.setText("谷段：" + ecoData.getValleyStopTemp() + "~" + ecoData.getValleyStartTemp() + "℃");
            }
            if (ecoData.getPeakStartTemp() != null && ecoData.getPeakStopTemp() != null) {
                tv_peak.setText("峰平段：" + ecoData.getPeakStopTemp() + "~" + ecoData.getPeakStartTemp() + "℃");
            }
        } else {
            tv_time_mode.setText("自定义营业");
            if (peakValleyStatus == 3) {
                ll_time.setVisibility(View.GONE);
                tv_valley.setVisibility(View.GONE);
                if (ecoData.getPeakStartTemp() != null && ecoData.getPeakStopTemp() != null) {
                    tv_peak.setText("全时段：" + ecoData.getPeakStopTemp() + "~" + ecoData.getPeakStartTemp() + "℃");
                }
            } else {
                if (ecoData.getValleyStartTemp() != null && ecoData.getValleyStopTemp() != null) {
                    tv_valley.setText("营业：" + ecoData.getValleyStopTemp() + "~" + ecoData.getValleyStartTemp() + "℃");
                }
                if (ecoData.getPeakStartTemp() != null && ecoData.getPeakStopTemp() != null) {
                    tv_peak.setText("非营业：" + ecoData.getPeakStopTemp() + "~" + ecoData.getPeakStartTemp() + "℃");
                }
            }
        }
        // The city label starts the two-step province and city lookup while the dialog is being
        // built; its text arrives later.
        TextView tv_city = (TextView) view2.findViewById(R.id.tv_city);
        getAllProvinceList(tv_city);
        RecyclerView rv_time_high = (RecyclerView) view2.findViewById(R.id.rv_time_high);
        RecyclerView rv_time_other = (RecyclerView) view2.findViewById(R.id.rv_time_other);
        RecyclerView rv_time_low = (RecyclerView) view2.findViewById(R.id.rv_time_low);

        final List<TimeListResponse.DataBean> timeHigh = new ArrayList<>();
        final List<TimeListResponse.DataBean> timeOther = new ArrayList<>();
        final List<TimeListResponse.DataBean> timeLow = new ArrayList<>();
        // Price types other than 1, 2 or 3 fall into no group and are not shown.
        for (TimeListResponse.DataBean item : timeList) {
            int priceType = item.getPriceType();
            if (priceType == 1) {
                timeHigh.add(item);
            } else if (priceType == 2) {
                timeOther.add(item);
            } else if (priceType == 3) {
                timeLow.add(item);
            }
        }

        // String comparison orders zero-padded times correctly, so "08:00" sorts before "13:30";
        // "8:00" would sort after "13:30".
        Collections.sort(timeHigh, new Comparator<TimeListResponse.DataBean>() {
            @Override
            public int compare(TimeListResponse.DataBean o1, TimeListResponse.DataBean o2) {
                return o1.getStartTime().compareTo(o2.getStartTime());
            }
        });
        Collections.sort(timeOther, new Comparator<TimeListResponse.DataBean>() {
            @Override
            public int compare(TimeListResponse.DataBean o1, TimeListResponse.DataBean o2) {
                return o1.getStartTime().compareTo(o2.getStartTime());
            }
        });
        Collections.sort(timeLow, new Comparator<TimeListResponse.DataBean>() {
            @Override
            public int compare(TimeListResponse.DataBean o1, TimeListResponse.DataBean o2) {
                return o1.getStartTime().compareTo(o2.getStartTime());
            }
        });

        CommonRecycleAdapter commonRecycleAdapter1 = new CommonRecycleAdapter<TimeListResponse.DataBean>(mContext, R.layout.item_eco_time_dialog, timeHigh) {
            @Override
            public void convert(ViewHolderRecycle holder, TimeListResponse.DataBean item) {
                holder.setText(R.id.tv_time, item.getStartTime() + " - " + item.getEndTime());
                // The price is divided by 100 and rounded half-up to two places, so 56 shows as
                // 0.56 and 1234 as 12.34.
                holder.setText(R.id.tv_price, "电价：" + BigDecimal.valueOf(item.getPrice() / 100.0).setScale(2, BigDecimal.ROUND_HALF_UP).toString() + " 元/千瓦时");
            }
        };
        rv_time_high.addItemDecoration(new SimpleDividerItemDecoration(mContext, getResources().getDrawable(R.drawable.transparent), 20));
        rv_time_high.setAdapter(commonRecycleAdapter1);

        CommonRecycleAdapter commonRecycleAdapter2 = new CommonRecycleAdapter<TimeListResponse.DataBean>(mContext, R.layout.item_eco_time_dialog, timeOther) {
            @Override
            public void convert(ViewHolderRecycle holder, TimeListResponse.DataBean item) {
                holder.setText(R.id.tv_time, item.getStartTime() + " - " + item.getEndTime());
                holder.setText(R.id.tv_price, "电价：" + BigDecimal.valueOf(item.getPrice() / 100.0).setScale(2, BigDecimal.ROUND_HALF_UP).toString() + " 元/千瓦时");
            }
        };
        rv_time_other.addItemDecoration(new SimpleDividerItemDecoration(mContext, getResources().getDrawable(R.drawable.transparent), 20));
        rv_time_other.setAdapter(commonRecycleAdapter2);

        CommonRecycleAdapter commonRecycleAdapter3 = new CommonRecycleAdapter<TimeListResponse.DataBean>(mContext, R.layout.item_eco_time_dialog, timeLow) {
            @Override
            public void convert(ViewHolderRecycle holder, TimeListResponse.DataBean item) {
                holder.setText(R.id.tv_time, item.getStartTime() + " - " + item.getEndTime());
                holder.setText(R.id.tv_price, "电价：" + BigDecimal.valueOf(item.getPrice() / 100.0).setScale(2, BigDecimal.ROUND_HALF_UP).toString() + " 元/千瓦时");
            }
        };
        rv_time_low.addItemDecoration(new SimpleDividerItemDecoration(mContext, getResources().getDrawable(R.drawable.transparent), 20));
        rv_time_low.setAdapter(commonRecycleAdapter3);

        TextView tv_peak_title = (TextView) view2.findViewById(R.id.tv_peak_title);
        TextView tv_other_title = (TextView) view2.findViewById(R.id.tv_other_title);
        TextView tv_valley_title = (TextView) view2.findViewById(R.id.tv_valley_title);

        // A title is shown only when its group has periods, so an empty group leaves no heading.
        if (timeHigh.size() > 0) {
            tv_peak_title.setVisibility(View.VISIBLE);
        } else {
            tv_peak_title.setVisibility(View.GONE);
        }
        if (timeOther.size() > 0) {
            tv_other_title.setVisibility(View.VISIBLE);
        } else {
            tv_other_title.setVisibility(View.GONE);
        }
        if (timeLow.size() > 0) {
            tv_valley_title.setVisibility(View.VISIBLE);
        } else {
            tv_valley_title.setVisibility(View.GONE);
        }

        // Unlike the other dialogs here, this custom view is wrapped in a scroll view, so long
        // period lists can scroll.
        currentSettingDialog = new MaterialDialog.Builder(mContext).customView(view2, true).show();
        currentSettingDialog.setCancelable(false);
        currentSettingDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        LayoutParams params = currentSettingDialog.getWindow().getAttributes();
        params.width = (int) (display.getWidth() * 0.8);
        params.height = LayoutParams.WRAP_CONTENT;
        currentSettingDialog.getWindow().setAttributes(params);

        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                currentSettingDialog.dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                currentSettingDialog.dismiss();
                enableEnergy();
            }
        });
        tv_reset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                currentSettingDialog.dismiss();
                showGoSettingDialog();
            }
        });
    }

    /**
     * Non-cancelable offer of an experience period, kept in experienceDialog. Each button passes
     * the dialog to its request, which dismisses it only on success.
     */
    public void showExperienceDialog() {
        View view2 = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_eco_action_open_experience, null);
        TextView tv_cancel = (TextView) view2.findViewById(R.id.tv_cancel);
        TextView tv_ok = (TextView) view2.findViewById(R.id.tv_ok);

        // Assigned before the listeners are set, since both listeners and updateEcoView's
        // isShowing check read this field.
        experienceDialog = new MaterialDialog.Builder(mContext).customView(view2, false).show();
        experienceDialog.setCancelable(false);
        experienceDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        LayoutParams params = experienceDialog.getWindow().getAttributes();
        params.width = (int) (display.getWidth() * 0.8);
        params.height = LayoutParams.WRAP_CONTENT;
        experienceDialog.getWindow().setAttributes(params);

        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                refuseExperienceEco(experienceDialog);
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                receiveExperience(experienceDialog);
            }
        });
    }

    /**
     * Lets the user choose default settings, which fetch fresh info and open the first setting
     * step with useDefault true, or goods-based settings, which open ColdStorageSetGoodsActivity
     * with the device id and goStart.
     */
    public void showGoSettingDialog() {
        View view2 = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_eco_go_setting, null);
        ImageView iv_close = (ImageView) view2.findViewById(R.id.iv_close);
        LinearLayout ll_use_default = (LinearLayout) view2.findViewById(R.id.ll_use_default);
        TextView tv_select_goods = (TextView) view2.findViewById(R.id.tv_select_goods);


        final MaterialDialog customPopup = new MaterialDialog.Builder(mContext).customView(view2, false).show();
        customPopup.setCancelable(true);
        customPopup.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        LayoutParams params = customPopup.getWindow().getAttributes();
        params.width = (int) (display.getWidth() * 0.8);
        params.height = LayoutParams.WRAP_CONTENT;
        customPopup.getWindow().setAttributes(params);

        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                customPopup.dismiss();
            }
        });
        ll_use_default.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                customPopup.dismiss();
                getDeviceEnergyInfoForSetting(true);
            }
        });
        tv_select_goods.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                customPopup.dismiss();
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("deviceId", deviceId);
                map.put("goStart", goStart);
                IntentUtil.startActivity(mContext, ColdStorageSetGoodsActivity.class, map);
            }
        });
    }

    /**
     * Builds the 4G checklist. Its first line reports the eco service: normal when ecoData's
     * status is 1, expired when the device level is 5002 and the service has expired, and not open
     * otherwise. Both ecoData and dataBean must be loaded.
     */
    public void showOfflineTipDialog4G() {
        View view2 = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_eco_offline_4g_tip, null);
        ImageView iv_close = (ImageView) view2.findViewById(R.id.iv_close);
        TextView tv_contact = (TextView) view2.findViewById(R.id.tv_contact);
        TextView tv_tip = (TextView) view2.findViewById(R.id.tv_tip);
        int ecoStatus1 = ecoData.getEcoStatus();
        String firstTip = "1.ECO²节能服务未开启";
        if (ecoStatus1 == 1) {
            firstTip = "1.ECO²节能服务正常";
        } else {
            // The expired wording needs both conditions; an expired service at any other level
            // keeps the not-open line.
            if (dataBean.getLevelId() == 5002 && ecoData.isExpiredStatus()) {
                firstTip = "1.ECO²节能服务已到期，请重新开启";
            }
        }
        tv_tip.setText(firstTip + "\n2.当前设备使用非示例物联网卡，检查SIM费用是否正常\n" +
                "3.尽量把黑色模块拉到靠近窗或门等信号好的地方，远离遮挡物。\n" +
                "4.模块正面朝上放置尽量（它的线也要注意）不要靠近电线、大功率设备和大批量金属。");

        final MaterialDialog customPopup = new MaterialDialog.Builder(mContext).customView(view2, false).show();
        customPopup.setCancelable(true);
        customPopup.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        LayoutParams params = customPopup.getWindow().getAttributes();
        params.width = (int) (display.getWidth() * 0.8);
        params.height = LayoutParams.WRAP_CONTENT;
        customPopup.getWindow().setAttributes(params);

        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                customPopup.dismiss();
            }
        });
        tv_contact.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gotoContactUs();
            }
        });
    }

    /**
     * Wi-Fi checklist whose fourth line ends in a blue link. Tapping that line closes the dialog
     * and opens network configuration for the device's wifiType.
     */
    public void showOfflineTipDialogWifi() {
        View view2 = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_eco_offline_wifi_tip, null);
        ImageView iv_close = (ImageView) view2.findViewById(R.id.iv_close);
        TextView tv_contact = (TextView) view2.findViewById(R.id.tv_contact);
        TextView tv_reconnect = (TextView) view2.findViewById(R.id.tv_reconnect);

        // The whole line is one view, so a tap anywhere on it, not only on the blue words, starts
        // reconnection.
        RxTextToolUtil.getBuilder("").append("4.是否修改了路由器名称或密码,可以尝试 ").append("重新连接")
                .setForegroundColor(mContext.getResources().getColor(R.color.blue)).into(tv_reconnect);

        final MaterialDialog customPopup = new MaterialDialog.Builder(mContext).customView(view2, false).show();
        customPopup.setCancelable(true);
        customPopup.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        LayoutParams params = customPopup.getWindow().getAttributes();
        params.width = (int) (display.getWidth() * 0.8);
        params.height = LayoutParams.WRAP_CONTENT;
        customPopup.getWindow().setAttributes(params);

        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                customPopup.dismiss();
            }
        });
        tv_contact.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gotoContactUs();
            }
        });
        tv_reconnect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                customPopup.dismiss();
                gotoConfigWifi();
            }
        });
    }

    /**
     * Bill prompt opened by queryBillEcoInfo for bill type 1 with status 0. tv_ok opens the bill
     * detail page; the close icon or a cancel only dismisses.
     */
    public void showRechargeDialog() {
        View view2 = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_eco_action_recharge, null);
        TextView tv_title = (TextView) view2.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) view2.findViewById(R.id.tv_content);
        ImageView iv_close = (ImageView) view2.findViewById(R.id.iv_close);
        TextView tv_ok = (TextView) view2.findViewById(R.id.tv_ok);

        final MaterialDialog customPopup = new MaterialDialog.Builder(mContext).customView(view2, false).show();
        customPopup.setCancelable(true);
        customPopup.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        LayoutParams params = customPopup.getWindow().getAttributes();
        params.width = (int) (display.getWidth() * 0.8);
        params.height = LayoutParams.WRAP_CONTENT;
        customPopup.getWindow().setAttributes(params);

        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                customPopup.dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                customPopup.dismiss();
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("billId", ecoData.getBillId());
                map.put("ecoData", ecoData);
                IntentUtil.startActivity(mContext, EcoBillDetailActivity.class, map);
            }
        });
    }

    /**
     * Shows the server's bill notice. tv_ok opens bill detail with the current ecoData; the other
     * controls only dismiss.
     */
    public void showUnpaidBillDialog(String notice) {
        View view2 = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_eco_action_unpaid_bill_tip, null);
        TextView tv_title = (TextView) view2.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) view2.findViewById(R.id.tv_content);
        tv_content.setText(notice);
        ImageView iv_close = (ImageView) view2.findViewById(R.id.iv_close);
        TextView tv_cancel = (TextView) view2.findViewById(R.id.tv_cancel);
        TextView tv_ok = (TextView) view2.findViewById(R.id.tv_ok);

        final MaterialDialog customPopup = new MaterialDialog.Builder(mContext).customView(view2, false).show();
        customPopup.setCancelable(true);
        customPopup.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        LayoutParams params = customPopup.getWindow().getAttributes();
        params.width = (int) (display.getWidth() * 0.8);
        params.height = LayoutParams.WRAP_CONTENT;
        customPopup.getWindow().setAttributes(params);

        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                customPopup.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                customPopup.dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                customPopup.dismiss();
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("billId", ecoData.getBillId());
                map.put("ecoData", ecoData);
                IntentUtil.startActivity(mContext, EcoBillDetailActivity.class, map);
            }
        });
    }

    /**
     * Shows the server's waste notice. tv_ok opens the waste page with the current ecoData; the
     * other controls only dismiss.
     */
    public void showWasteDialog(String notice) {
        View view2 = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_eco_action_waste_tip, null);
        TextView tv_title = (TextView) view2.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) view2.findViewById(R.id.tv_content);
        tv_content.setText(notice);
        ImageView iv_close = (ImageView) view2.findViewById(R.id.iv_close);
        TextView tv_cancel = (TextView) view2.findViewById(R.id.tv_cancel);
        TextView tv_ok = (TextView) view2.findViewById(R.id.tv_ok);

        final MaterialDialog customPopup = new MaterialDialog.Builder(mContext).customView(view2, false).show();
        customPopup.setCancelable(true);
        customPopup.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        LayoutParams params = customPopup.getWindow().getAttributes();
        params.width = (int) (display.getWidth() * 0.8);
        params.height = LayoutParams.WRAP_CONTENT;
        customPopup.getWindow().setAttributes(params);

        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                customPopup.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                customPopup.dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                customPopup.dismiss();
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("ecoData", ecoData);
                IntentUtil.startActivity(mContext, EcoWasteActivity.class, params);
            }
        });
    }

}
