/*
 * Shows a dashboard for one fridge device, filled in by several independent server requests. The
 * dashboard covers the main sensor reading and limits, status flags, fence state, business hours,
 * energy-saving reports and day/week/month statistics with one line chart per extra sensor.
 * getInstance packs the ids and permissions into arguments, onCreate reads them, and onCreateView
 * inflates the layout once and starts every load. Each callback stores its result in a field and
 * updates the bound views; the shared paramsMap and paramsObjectMap are cleared and refilled
 * before every request. Dialogs and child activities report back through onActivityResult, which
 * branches on the request code to update the location, save a fence, prompt after Wi-Fi setup or
 * reload the business model.
 */
package com.torritro.f.ch.fridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.DashPathEffect;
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

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.bleLogger.common.CommonRecycleAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolderRecycle;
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
import com.torritro.f.ch.network.newModel.BusinessModelResponse;
import com.torritro.f.ch.network.newModel.ColdStorageStatisticsResponse;
import com.torritro.f.ch.network.newModel.DeviceDataChartResponse;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
import com.torritro.f.ch.network.newModel.FenceInfoResponse;
import com.torritro.f.ch.network.newModel.FreezerEcoStaticsResponse;
import com.torritro.f.ch.network.newModel.FridgeInfoResponse;
import com.torritro.f.ch.network.newModel.FridgeOverViewResponse;
import com.torritro.f.ch.network.newModel.FridgeStatisticsV2Response;
import com.torritro.f.ch.network.newModel.RemoteControlParamResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.utils.LineChartManagerNew3;
import com.torritro.f.ch.unit.device.utils.LineChartManagerNew4;
import com.torritro.f.ch.unit.device.utils.LineChartMarkerViewNew4;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.util.RxTextToolUtil;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.base.BaseFragment;
import com.torritro.f.ch.view.widget.ClearableEditText;
import com.torritro.f.ch.view.widget.SimpleDividerItemDecoration;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.afollestad.materialdialogs.DialogAction;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Implements the swipe-to-refresh listener so that pulling srl_detail reloads the overview,
 * statistics, device info and business model, but not the eco report or the remote-control
 * parameters.
 */
public class FridgeStatisticsFragmentNew extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "FridgeStatisticsNew";
    private View view;
    /**
     * Ids and the device type come from the arguments in onCreate and are sent as request
     * parameters; typeId is used only to look up remote-control parameters.
     */
    private long fridgeId;
    private long deviceId;
    private int typeId;
    /**
     * Replaced in onCreate by the list from the arguments; only the entry with code
     * DEVICE_REMOTE_CONTROL is read from it.
     */
    private List<DevicePermissionResponse.DataBean> permissionList = new ArrayList<>();
    /**
     * Statistics period sent with getFridgeStatisticsV2: the tab listeners set 0 for day, 1 for
     * week and 2 for month, and 0 is the starting value to match the initially selected day tab.
     */
    private int timeType = 0;
    /**
     * Rebuilt on every main-sensor update to draw lc_temp; holding it in a field keeps the last
     * chart manager alive after updateMainSensorView returns.
     */
    private LineChartManagerNew3 lineChartManager;

    @BindView(R.id.tv_day) public TextView tv_day;
    @BindView(R.id.tv_week) public TextView tv_week;
    @BindView(R.id.tv_month) public TextView tv_month;
    @BindView(R.id.srl_detail) public SwipeRefreshLayout srl_detail;
    @BindView(R.id.tv_on_off) public TextView tv_on_off;
    @BindView(R.id.tv_max) public TextView tv_max;
    @BindView(R.id.tv_min) public TextView tv_min;
    @BindView(R.id.tv_avg) public TextView tv_avg;
    @BindView(R.id.tv_match) public TextView tv_match;
    @BindView(R.id.tv_reduce) public TextView tv_reduce;
    @BindView(R.id.tv_increase) public TextView tv_increase;
    @BindView(R.id.pb_match) public ProgressBar pb_match;
    @BindView(R.id.pb_reduce) public ProgressBar pb_reduce;
    @BindView(R.id.pb_increase) public ProgressBar pb_increase;
    @BindView(R.id.tv_energy) public TextView tv_energy;
    @BindView(R.id.tv_today_money) public TextView tv_today_money;
    @BindView(R.id.tv_today_energy) public TextView tv_today_energy;
    @BindView(R.id.tv_door_times) public TextView tv_door_times;
    @BindView(R.id.tv_door_length) public TextView tv_door_length;
    @BindView(R.id.tv_alarm_count) public TextView tv_alarm_count;
    @BindView(R.id.rv_chart) public RecyclerView rv_chart;
    @BindView(R.id.lc_temp) public LineChart lc_temp;
    @BindView(R.id.tv_defrost_times) public TextView tv_defrost_times;
    @BindView(R.id.tv_defrost_length) public TextView tv_defrost_length;
    @BindView(R.id.tv_current_temperature) public TextView tv_current_temperature;
    @BindView(R.id.tv_current_humidity) public TextView tv_current_humidity;
    @BindView(R.id.iv_temper_image) public ImageView iv_temper_image;
    @BindView(R.id.iv_humidity_image) public ImageView iv_humidity_image;
    @BindView(R.id.rv_status) public RecyclerView rv_status;
    @BindView(R.id.btn_remote) public Button btn_remote;
    @BindView(R.id.tv_fence_status) public TextView tv_fence_status;
    @BindView(R.id.tv_fence) public TextView tv_fence;
    @BindView(R.id.ll_fence) public LinearLayout ll_fence;
    @BindView(R.id.ll_humidity) public LinearLayout ll_humidity;
    @BindView(R.id.tv_temperature_unit) public TextView tv_temperature_unit;
    @BindView(R.id.tv_weatherTemperature) public TextView tv_weatherTemperature;
    @BindView(R.id.tv_weatherHumidity) public TextView tv_weatherHumidity;
    @BindView(R.id.iv_model_pic) public ImageView iv_model_pic;
    @BindView(R.id.ll_business_model) public LinearLayout ll_business_model;
    @BindView(R.id.tv_business_time) public TextView tv_business_time;
    @BindView(R.id.tv_business_add) public TextView tv_business_add;
    @BindView(R.id.ll_eco_statistics_data) public LinearLayout ll_eco_statistics_data;
    @BindView(R.id.tv_yesterday_electric) public TextView tv_yesterday_electric;
    @BindView(R.id.tv_yesterday_electric_charge) public TextView tv_yesterday_electric_charge;
    @BindView(R.id.tv_yesterday_money) public TextView tv_yesterday_money;
    @BindView(R.id.tv_yesterday_reduce_percent) public TextView tv_yesterday_reduce_percent;
    @BindView(R.id.tv_yesterday_reduce_charge) public TextView tv_yesterday_reduce_charge;
    @BindView(R.id.tv_yesterday_reduce) public TextView tv_yesterday_reduce;
    @BindView(R.id.tv_yesterday_reduce_cer) public TextView tv_yesterday_reduce_cer;
    @BindView(R.id.tv_yesterday_eco_running) public TextView tv_yesterday_eco_running;
    @BindView(R.id.pc_yesterday_eco) public PieChart pc_yesterday_eco;
    @BindView(R.id.tv_last_month_electric) public TextView tv_last_month_electric;
    @BindView(R.id.tv_last_month_electric_charge) public TextView tv_last_month_electric_charge;
    @BindView(R.id.tv_month_money) public TextView tv_month_money;
    @BindView(R.id.tv_last_month_reduce_percent) public TextView tv_last_month_reduce_percent;
    @BindView(R.id.tv_last_month_reduce_charge) public TextView tv_last_month_reduce_charge;
    @BindView(R.id.tv_month_reduce) public TextView tv_month_reduce;
    @BindView(R.id.tv_last_month_reduce_cer) public TextView tv_last_month_reduce_cer;
    @BindView(R.id.tv_last_month_eco_running) public TextView tv_last_month_eco_running;
    @BindView(R.id.pc_last_month_eco) public PieChart pc_last_month_eco;
    @BindView(R.id.tv_last_month_title) public TextView tv_last_month_title;
    @BindView(R.id.ll_eco_detail) public LinearLayout ll_eco_detail;
    @BindView(R.id.ll_yesterday_eco_running) public LinearLayout ll_yesterday_eco_running;
    @BindView(R.id.ll_last_month_eco_running) public LinearLayout ll_last_month_eco_running;
    @BindView(R.id.iv_more) public ImageView iv_more;
    @BindView(R.id.iv_wifi_state) public ImageView iv_wifi_state;
    /**
     * Parallel lists for the main-sensor chart: index i in each list is the same sample, so the
     * three lists must always be cleared and filled together.
     */
    private List<Float> yValue = new ArrayList<>();
    private List<String> timeList = new ArrayList<>();
    private List<String> valueList = new ArrayList<>();
    /**
     * Unit of the last main-sensor sample read; it is appended to every value label and handed to
     * the chart manager.
     */
    private String unit;
    /**
     * Latest device info from getFridgeInfo; it stays null until that request succeeds, and the
     * Wi-Fi icon click does nothing while it is null.
     */
    private FridgeInfoResponse.DataBean dataBean;
    /**
     * Address field of the edit dialog, kept as a field so onActivityResult can write the address
     * chosen on the map into it.
     */
    private ClearableEditText et_address;
    /**
     * Coordinates and address sent to the map picker and saved with the fridge; filled from device
     * info and overwritten by the picker's result.
     */
    private double longitude;
    private double latitude;
    private String address;
    /**
     * Latest overview response; updateProbeView reads it, so it must be assigned before that call.
     */
    private FridgeOverViewResponse.DataBean overViewData;
    /**
     * Backing list of chartDataAdapter; it holds every statistics series except the main sensor,
     * which is drawn separately.
     */
    private List<FridgeStatisticsV2Response.DataDTO.ColdDataModelListDTO> chartDataList = new ArrayList<>();
    private CommonRecycleAdapter<FridgeOverViewResponse.DataBean.BitStateModelListBean> stateRecycleAdapter;
    private CommonRecycleAdapter<FridgeStatisticsV2Response.DataDTO.ColdDataModelListDTO> chartDataAdapter;
    /**
     * Backing list of stateRecycleAdapter, replaced on each successful overview load.
     */
    private List<FridgeOverViewResponse.DataBean.BitStateModelListBean> stateList = new ArrayList<>();
    /**
     * Remote-control commands for this device type; showRemoteDialog lists whatever this holds at
     * the time it opens, so it is empty until queryRemoteControlParamByDeviceType succeeds.
     */
    private List<RemoteControlParamResponse.DataDTO> remoteList = new ArrayList<>();
    /**
     * Permission levels from the DEVICE_REMOTE_CONTROL entry; a value of 1 in either one shows the
     * remote button, and a set level below 1 blocks sending a command.
     */
    private int remoteSetPermission = 0;
    private int remoteViewPermission = 0;
    /**
     * Fence currently stored on the server; null means none is known, which makes a picked fence
     * get inserted instead of updated.
     */
    private FenceInfoResponse.DataDTO fenceData;
    /**
     * Request codes handed to startActivityForResult and matched again in onActivityResult to tell
     * which child screen returned.
     */
    private static final int REQUEST_CODE_SELECT_LOCATION = 102;
    private static final int REQUEST_CODE_CONFIG_WIFI = 103;
    private static final int REQUEST_CODE_SELECT_FENCE = 104;
    private static final int REQUEST_CODE_SET_BUSINESS_MODEL = 105;
    /**
     * Business-model settings from the server; when it is still null on click, a new object
     * holding only the device id is sent to the settings screen.
     */
    private BusinessModelResponse.DataDTO businessModelData;

    /**
     * Builds line data in which runs of numeric points and runs of non-numeric gaps become
     * separate data sets, so a line never joins across a gap. For the values 1, 2, x, 3 it yields
     * three sets: (0,1)(1,2), then (2,NaN), then (3,3). An empty list gives LineData with no data
     * sets.
     */
    public static LineData generateDataLineNew(Context context, List<DeviceDataChartResponse.DataBean.ProbeDataListBean> list) {
        // split the points into segments: runs of numeric values and runs of gaps each get their own data set
        Map<Integer, List<Entry>> segmentMap = new HashMap<>();
        List<Entry> entries = new ArrayList<>();
        int segmentIndex = 0;
        for (int i = 0; i < list.size(); i++) {
            String value = list.get(i).getValue();
            if (!FormatCheckUtil.isNumber(value)) {
                // A non-numeric value closes the current run only if that run holds numbers;
                // consecutive gaps keep being added to the same NaN run.
                if (entries.size() > 0 && !Float.isNaN(entries.get(entries.size() - 1).getY())) {
                    segmentMap.put(segmentIndex, entries);
                    segmentIndex++;
                    entries = new ArrayList<>();
                }
                // The x value is the list index, so the x positions line up with the indices that
                // the axis formatter and marker look up in the same list.
                entries.add(new Entry(i, Float.NaN));
            } else {
                // A numeric value after a gap run closes the gap run, mirroring the branch above.
                if (entries.size() > 0 && Float.isNaN(entries.get(entries.size() - 1).getY())) {
                    segmentMap.put(segmentIndex, entries);
                    segmentIndex++;
                    entries = new ArrayList<>();
                }
                entries.add(new Entry(i, Float.valueOf(value)));
            }
            // The last run is never closed by a change of kind, so it is stored here on the final
            // index.
            if (i == list.size() - 1) {
                segmentMap.put(segmentIndex, entries);
            }
        }
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        // Every segment gets the same colour and styling, so together they look like one line with
        // breaks.
        for (Integer key : segmentMap.keySet()) {
            LineDataSet dataSet = new LineDataSet(segmentMap.get(key), null);
            LineChartManagerNew4.initLineDataSet(dataSet, context.getResources().getColor(R.color.linechart_legend5), false);
            dataSets.add(dataSet);
        }
        return new LineData(dataSets);
    }

    /**
     * Loads the overview: it fills the probe panel, fence and business-model visibility through
     * updateProbeView, then replaces the status flag list. Network failures are ignored without
     * any message.
     */
    private void getFridgeOverview() {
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
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // A non-zero code in the common envelope means a server error, so its message is
                // shown and nothing is parsed further.
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    FridgeOverViewResponse fridgeOverViewResponse = JsonUtils.fromJson(result, FridgeOverViewResponse.class);
                    overViewData = fridgeOverViewResponse.getData();
                    // Called before the state list is refreshed; updateProbeView may also start a
                    // fence request when the device has a fence.
                    updateProbeView();
                    stateList.clear();
                    List<FridgeOverViewResponse.DataBean.BitStateModelListBean> bitStateModelList = overViewData.getBitStateModelList();
                    if (bitStateModelList != null) {
                        stateList.addAll(bitStateModelList);
                    }
                    // The adapter shares stateList, so a full refresh after clear and addAll
                    // redraws the new flags; a null list from the server leaves it empty.
                    stateRecycleAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // Only HTTP 401 is handled, by calling relogin(); other error codes are dropped.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Loads today's, yesterday's and last month's energy and saving figures; each part is written
     * only when the server sends it, so a missing part keeps its previous texts.
     */
    private void getFreezerEcoStatics() {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        APIAction.getFreezerEcoStatics(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else if (isAdded()) {
                    FreezerEcoStaticsResponse.DataDTO data = JsonUtils.fromJson(result, FreezerEcoStaticsResponse.class).getData();
                    FreezerEcoStaticsResponse.DataDTO.EcoStatics today = data.getToday();

                    if (today != null) {
                        String bill = today.getBill();
                        if (TextUtils.isEmpty(bill)) {
                            bill = "--";
                        }
                        tv_today_money.setText(bill);

                        //tv_today_energy
                        String energy = today.getEnergy();
                        if (TextUtils.isEmpty(energy)) {
                            energy = "--";
                        }

                        // Builds a styled text: the energy value is drawn 1.5 times larger, bold
                        // and red between a fixed label and unit; a missing value shows as "--" in
                        // the same style.
                        RxTextToolUtil.getBuilder("")
                            .append("电量 ")
                            .append(energy)
                            .setProportion(1.5f)
                            .setBold()
                            .setForegroundColor(getResources().getColor(R.color.red))
                            .append(" 度").into(tv_today_energy);
                    }

                    FreezerEcoStaticsResponse.DataDTO.EcoStatics yesterday = data.getYesterday();
                    if (yesterday != null) {
                        //tv_yesterday_electric
                        String yesterdayEnergy = yesterday.getEnergy();
                        if (TextUtils.isEmpty(yesterdayEnergy)) {
                            yesterdayEnergy = "--";
                        }
                        tv_yesterday_electric.setText(yesterdayEnergy);

                        //tv_yesterday_electric_charge
                        String yesterdayBill = yesterday.getBill();
                        if (TextUtils.isEmpty(yesterdayBill)) {
                            yesterdayBill = "--";
                        }
                        tv_yesterday_electric_charge.setText(yesterdayBill);
                        tv_yesterday_money.setText(yesterdayBill);

                        //tv_yesterday_reduce_percent
                        String yesterdayPer = yesterday.getSaveBillRatio();
                        if (TextUtils.isEmpty(yesterdayPer)) {
                            yesterdayPer = "--";
                        } else {
                            // A ratio such as "12.5%" becomes "12.5"; the layout is left to show
                            // the percent sign.
                            if (yesterdayPer.contains("%")) {
                                yesterdayPer = yesterdayPer.replace("%", "");
                            }
                        }
                        tv_yesterday_reduce_percent.setText(yesterdayPer);

                        //tv_yesterday_reduce_charge
                        String yesterdaySaveBill = yesterday.getSaveBill();
                        if (TextUtils.isEmpty(yesterdaySaveBill)) {
                            yesterdaySaveBill = "--";
                        }
                        tv_yesterday_reduce_charge.setText(yesterdaySaveBill);

                        RxTextToolUtil.getBuilder("")
                            .append("节约 ")
                            .append(yesterdaySaveBill)
                            .setProportion(1.5f)
                            .setBold()
                            .setForegroundColor(getResources().getColor(R.color.green))
                            .append(" 元").into(tv_yesterday_reduce);

                        //tv_yesterday_reduce_cer
                        String yesterdaySaveCarbon = yesterday.getSaveCarbon();
                        if (TextUtils.isEmpty(yesterdaySaveCarbon)) {
                            yesterdaySaveCarbon = "--";
                        }
                        tv_yesterday_reduce_cer.setText(yesterdaySaveCarbon);

                        //tv_yesterday_eco_running
                        String yesterdayDuration = yesterday.getDuration();
                        // The ring is all grey when no duration is given and all green when any
                        // duration is given; the duration value itself is not used for the slice
                        // sizes.
                        if (TextUtils.isEmpty(yesterdayDuration)) {
                            tv_yesterday_eco_running.setText("--");
                            setPieChartData(pc_yesterday_eco, 0, 100);
                        } else {
                            tv_yesterday_eco_running.setText(yesterdayDuration + "小时");
                            setPieChartData(pc_yesterday_eco, 100, 0);
                        }
                    }

                    FreezerEcoStaticsResponse.DataDTO.EcoStatics lastMonth = data.getLastMonth();
                    if (lastMonth != null) {
                        //tv_last_month_title
                        Calendar calendar = Calendar.getInstance();
                        // Calendar.MONTH counts from 0, so one is added after stepping back a
                        // month; in January the step rolls back to month 11, shown as 12.
                        calendar.add(Calendar.MONTH, -1);
                        int month = calendar.get(Calendar.MONTH) + 1;
                        tv_last_month_title.setText(month + "月能耗报告");

                        //tv_last_month_electric
                        String lastMonthEnergy = lastMonth.getEnergy();
                        if (TextUtils.isEmpty(lastMonthEnergy)) {
                            lastMonthEnergy = "--";
                        }
                        tv_last_month_electric.setText(lastMonthEnergy);

                        //tv_last_month_electric_charge
                        String lastMonthBill = lastMonth.getBill();
                        if (TextUtils.isEmpty(lastMonthBill)) {
                            lastMonthBill = "--";
                        }
                        tv_last_month_electric_charge.setText(lastMonthBill);
                        tv_month_money.setText(lastMonthBill);

                        //tv_last_month_reduce_percent
                        String lastMonthPer = lastMonth.getSaveBillRatio();
                        if (TextUtils.isEmpty(lastMonthPer)) {
                            lastMonthPer = "--";
                        } else {
                            if (lastMonthPer.contains("%")) {
                                lastMonthPer = lastMonthPer.replace("%", "");
                            }
                        }
                        tv_last_month_reduce_percent.setText(lastMonthPer);

                        //tv_last_month_reduce_charge
                        String lastMonthSaveBill = lastMonth.getSaveBill();
                        if (TextUtils.isEmpty(lastMonthSaveBill)) {
                            lastMonthSaveBill = "--";
                        }
                        tv_last_month_reduce_charge.setText(lastMonthSaveBill);

                        RxTextToolUtil.getBuilder("")
                            .append("节约 ")
                            .append(lastMonthSaveBill)
                            .setProportion(1.5f)
                            .setBold()
                            .setForegroundColor(getResources().getColor(R.color.green))
                            .append(" 元").into(tv_month_reduce);

                        //tv_last_month_reduce_cer
                        String lastMonthSaveCarbon = lastMonth.getSaveCarbon();
                        if (TextUtils.isEmpty(lastMonthSaveCarbon)) {
                            lastMonthSaveCarbon = "--";
                        }
                        tv_last_month_reduce_cer.setText(lastMonthSaveCarbon);

                        //tv_last_month_eco_running
                        String lastMonthDuration = lastMonth.getDuration();
                        if (TextUtils.isEmpty(lastMonthDuration)) {
                            tv_last_month_eco_running.setText("--");
                            setPieChartData(pc_last_month_eco, 0, 100);
                        } else {
                            tv_last_month_eco_running.setText(lastMonthDuration + "小时");
                            setPieChartData(pc_last_month_eco, 100, 0);
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Loads device info, keeps the address and coordinates for the edit dialog, and sets the Wi-Fi
     * icon from the network type, online flag and signal strength.
     */
    private void getFridgeInfo() {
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
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    FridgeInfoResponse freezerMerchantInfoResponse = JsonUtils.fromJson(result, FridgeInfoResponse.class);
                    dataBean = freezerMerchantInfoResponse.getData();
                    // Coordinates are copied only when present, so a missing latitude or longitude
                    // keeps the previous value, which starts at 0.0.
                    address = dataBean.getAddress();
                    if (dataBean.getLatitude() != null) {
                        latitude = dataBean.getLatitude();
                    }
                    if (dataBean.getLongitude() != null) {
                        longitude = dataBean.getLongitude();
                    }
                    // Only network type 1 shows the Wi-Fi icon; any other type hides it.
                    if (dataBean.getNetType() == 1) {
                        iv_wifi_state.setVisibility(View.VISIBLE);
                        if (dataBean.isOnlineFlag()) {
                            Integer signalStrength = dataBean.getSignalStrength();
                            if (signalStrength != null) {
                                // Strength is bucketed: 80 and above gives four bars, 51–79 three,
                                // 21–50 two, 1–20 one, and 0 or below the offline icon; 65, for
                                // example, shows three bars.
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
                                // An online device with no strength reported is shown at full
                                // signal.
                                iv_wifi_state.setImageResource(R.drawable.ic_device_wifi_online_4);
                            }
                        } else {
                            iv_wifi_state.setImageResource(R.drawable.ic_device_wifi_offline_config);
                        }
                    } else {
                        iv_wifi_state.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Opens a dialog for editing the fridge name and address and immediately opens the map picker
     * as well. The picker's result comes back through onActivityResult, which fills et_address and
     * the coordinates. dataBean must already be loaded, because its name and address prefill the
     * fields.
     */
    private void showModifyDialog() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_modify_fridge_info, null);
        final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(v).show();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The dialog takes 80% of the display width, for example 864 px on a 1080 px wide screen,
        // with wrap-content height.
        params.width = (int) (defaultDisplay.getWidth() * 0.8);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);

        ClearableEditText et_fridge_name = (ClearableEditText) v.findViewById(R.id.et_fridge_name);
        et_fridge_name.setText(dataBean.getFridgeName());
        // Stored in the field, not a local, because onActivityResult writes the picked address
        // into it later.
        et_address = (ClearableEditText) v.findViewById(R.id.et_address);
        et_address.setText(dataBean.getAddress());
        TextView tv_select_location = (TextView) v.findViewById(R.id.tv_select_location);
        // The link reopens the map picker with the current coordinates and address.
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

        Button btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
        Button btn_sure = (Button) v.findViewById(R.id.btn_sure);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name stops the save with a toast; the address may be empty.
                String fridgeName = et_fridge_name.getText().toString();
                if (TextUtils.isEmpty(fridgeName)) {
                    Toast.makeText(mContext, R.string.toast_input_freezer_name, Toast.LENGTH_SHORT).show();
                    return;
                }

                final String newAddress = et_address.getText().toString();

                // The coordinates sent are the fields, which hold the latest map pick or else the
                // loaded device info.
                paramsObjectMap.clear();
                paramsObjectMap.put("fridgeId", fridgeId);
                paramsObjectMap.put("fridgeName", fridgeName);
                paramsObjectMap.put("address", newAddress);
                paramsObjectMap.put("longitude", longitude);
                paramsObjectMap.put("latitude", latitude);

                modifyFridge(dialog);
            }

        });

        // The map picker is started straight after the dialog is shown, on top of it, with the
        // current coordinates and address.
        Intent intent1 = new Intent(mContext, SelectLocationByMapActivity.class);
        intent1.putExtra("latitude", latitude);
        intent1.putExtra("longitude", longitude);
        intent1.putExtra("address", address);
        startActivityForResult(intent1, REQUEST_CODE_SELECT_LOCATION);
    }

    /**
     * Sends paramsObjectMap as filled by the caller and, on success, closes the dialog and reloads
     * the device info. The server message is shown whatever the result code.
     */
    private void modifyFridge(final AlertDialog dialog) {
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
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                // Failure codes keep the dialog open so the user can correct the input.
                if (baseResponse.getCode() == 0) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    // The addDevice preference flag is set when the sent parameters include a
                    // name; the dialog always sends one.
                    if (paramsObjectMap.containsKey("fridgeName")) {
                        PreferenceUtils.setPrefBoolean(getActivity(), "addDevice", true);
                    }

                    // Reloading device info refreshes the stored address and coordinates after the
                    // change.
                    getFridgeInfo();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Loads the statistics for the selected period and passes them to updateView; the refresh
     * spinner is stopped in every outcome.
     */
    private void getFridgeStatisticsV2() {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        // appType is always sent as 1 from this screen.
        paramsMap.put("timeType", String.valueOf(timeType));
        paramsMap.put("appType", "1");
        APIAction.getFridgeStatisticsV2(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
                // Each callback stops the pull-to-refresh spinner, so a refresh started by the
                // user always ends even when the request fails.
                if (srl_detail.isRefreshing()) {
                    srl_detail.setRefreshing(false);
                }
            }

            @Override
            public void onError(Response response, int i, Exception e) {
                removeLoad();
                if (srl_detail.isRefreshing()) {
                    srl_detail.setRefreshing(false);
                }

                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String s) {
                removeLoad();
                if (srl_detail.isRefreshing()) {
                    srl_detail.setRefreshing(false);
                }
                BaseResponse baseResponse = JsonUtils.fromJson(s, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    FridgeStatisticsV2Response fridgeStatisticsV2Response = JsonUtils.fromJson(s, FridgeStatisticsV2Response.class);
                    FridgeStatisticsV2Response.DataDTO data = fridgeStatisticsV2Response.getData();
                    // updateView touches views and resources, so a response that arrives after the
                    // fragment is detached is ignored.
                    if (isAdded()) {
                        updateView(data);
                    }
                }
            }
        });
    }

    /**
     * Creates the fragment with its ids, permission list and type in the argument bundle, which
     * onCreate reads back. The list is stored as Serializable, so the list object passed in must
     * implement it.
     */
    public static FridgeStatisticsFragmentNew getInstance(long freezerId, long deviceId, List<DevicePermissionResponse.DataBean> permissionList, int typeId) {
        FridgeStatisticsFragmentNew fragment = new FridgeStatisticsFragmentNew();
        Bundle args = new Bundle();
        args.putLong("fridgeId", freezerId);
        args.putLong("deviceId", deviceId);
        args.putSerializable("permissionList", (Serializable) permissionList);
        args.putInt("typeId", typeId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Wires the period tabs, Wi-Fi icon, chart and state lists, remote button, fence and
     * business-model rows and the expand toggle. Both adapters are bound to the shared lists here,
     * so this must run before any request callback calls notifyDataSetChanged.
     */
    private void initView() {
        srl_detail.setColorSchemeResources(R.color.blue, R.color.green, R.color.orange);
        srl_detail.setOnRefreshListener(this);
        // The chosen tab is drawn white in dark mode or black otherwise, and the other two tabs
        // grey; the period is stored and the statistics reloaded.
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
                timeType = 0;
                getFridgeStatisticsV2();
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
                getFridgeStatisticsV2();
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
                getFridgeStatisticsV2();
            }
        });

        // Starts the Wi-Fi setup screen that matches the device's wifiType; a null device info or
        // null type does nothing, and the result is handled in onActivityResult.
        iv_wifi_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (dataBean != null) {
                    Integer wifiType = dataBean.getWifiType();
                    if (wifiType != null) {
                        // Types 4, 6 and 8 also pass the device guid; any type not listed,
                        // including 7, opens the generic Wi-Fi setup screen.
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
                            default:
                                intent = new Intent(getActivity(), WiFiConfigActivity.class);
                                break;
                        }
                        startActivityForResult(intent, REQUEST_CODE_CONFIG_WIFI);
                    }
                }
            }
        });

        // Renders one card per extra sensor series with its min/max/avg and a line chart. Each
        // point takes the first parameter value of the sample, and the unit comes from the first
        // sample.
        chartDataAdapter = new CommonRecycleAdapter<FridgeStatisticsV2Response.DataDTO.ColdDataModelListDTO>(mContext, R.layout.item_chart_2, chartDataList) {
            @Override
            public void convert(ViewHolderRecycle holder, FridgeStatisticsV2Response.DataDTO.ColdDataModelListDTO chartBean) {
                holder.setText(R.id.tv_probe_name, chartBean.getParamName());

                ColdStorageStatisticsResponse.DataBeanX.ColdDataModelBean.StatisticsBean statistics = chartBean.getStatistics();
                if (statistics != null) {
                    String unitCode = statistics.getUnitCode();
                    if (TextUtils.isEmpty(unitCode)) {
                        unitCode = "";
                    }
                    // Each statistic is shown with the unit appended, or "--" when it is null; a
                    // null statistics block sets all three to "--".
                    if (statistics.getMax() != null) {
                        holder.setText(R.id.tv_max, statistics.getMax() + unitCode);
                    } else {
                        holder.setText(R.id.tv_max, "--");
                    }
                    if (statistics.getMin() != null) {
                        holder.setText(R.id.tv_min, statistics.getMin() + unitCode);
                    } else {
                        holder.setText(R.id.tv_min, "--");
                    }
                    if (statistics.getAvg() != null) {
                        holder.setText(R.id.tv_avg, statistics.getAvg() + unitCode);
                    } else {
                        holder.setText(R.id.tv_avg, "--");
                    }
                } else {
                    holder.setText(R.id.tv_max, "--");
                    holder.setText(R.id.tv_min, "--");
                    holder.setText(R.id.tv_avg, "--");
                }

                LineChart chart = (LineChart) holder.getView(R.id.chart);
                List<DeviceDataChartResponse.DataBean.ProbeDataListBean> list = new ArrayList<>();
                // Converts samples to the probe point type so the same chart builder and marker
                // can be used; monitor time and first parameter value are copied.
                for (ColdStorageStatisticsResponse.DataBeanX.ColdDataModelBean.DataBean data : chartBean.getData()) {
                    DeviceDataChartResponse.DataBean.ProbeDataListBean item = new DeviceDataChartResponse.DataBean.ProbeDataListBean();
                    item.setMonitorTime(data.getMonitorTime());
                    // Only the first parameter of each sample is charted, so every sample must
                    // have at least one parameter.
                    item.setValue(data.getParamDataModelList().get(0).getParamValue());
                    list.add(item);
                }
                if (list.size() > 0) {
                    LineData generate = generateDataLineNew(mContext, list);
                    // setAdapterChart sets the left-axis range first, so the door-status override
                    // below replaces that range afterwards.
                    setAdapterChart(mContext, chart, list, chartBean.getData().get(0).getParamDataModelList().get(0).getUnitCode(), generate);
                    String vocationalCode = chartBean.getVocationalCode();
                    if (!TextUtils.isEmpty(vocationalCode)) {
                        // Door status values are 0 and 1, so the axis is fixed to -1..2 and only
                        // those two values get text labels; every other gridline label is blank.
                        if (vocationalCode.equals("CUSTOM_DOOR_STATUS")) {
                            AxisBase leftAxis = chart.getAxisLeft();
                            leftAxis.setAxisMaximum(2f);
                            leftAxis.setAxisMinimum(-1f);
                            leftAxis.setValueFormatter(new IAxisValueFormatter() {
                                @Override public String getFormattedValue(float value, AxisBase axis) {
                                    if (value == 0) {
                                        return "关门";
                                    }
                                    if (value == 1) {
                                        return "开门";
                                    }
                                    return "";
                                }
                            });
                        }
                    }
                } else {
                    // A series without samples clears the recycled chart so it does not keep the
                    // previous item's lines.
                    chart.clear();
                    chart.setNoDataText(getString(R.string.tv_no_data));
                    chart.setNoDataTextColor(Color.GRAY);
                    chart.invalidate();
                }
            }
        };
        rv_chart.setAdapter(chartDataAdapter);

        // Each status flag row is rendered by FridgeOverViewFragment.setStateValue into the row's
        // text and icon.
        stateRecycleAdapter = new CommonRecycleAdapter<FridgeOverViewResponse.DataBean.BitStateModelListBean>(mContext, R.layout.item_cold_storage_state_1, stateList) {
            @Override
            public void convert(final ViewHolderRecycle holder, FridgeOverViewResponse.DataBean.BitStateModelListBean bitStateModelListBean) {
                FridgeOverViewFragment.setStateValue(mContext, bitStateModelListBean, (TextView) holder.getView(R.id.tv_state), (ImageView) holder.getView(R.id.iv_state));
            }
        };
        // Adds a transparent divider of 5 between status rows, used only as spacing.
        rv_status.addItemDecoration(new SimpleDividerItemDecoration(mContext, getResources().getDrawable(R.drawable.transparent), 5));
        rv_status.setAdapter(stateRecycleAdapter);

        btn_remote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRemoteDialog();
            }
        });

        // Opens the fence map with the current fence, which may be null; the picked fence comes
        // back through REQUEST_CODE_SELECT_FENCE.
        ll_fence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SelectFenceByMapActivity.class);
                intent.putExtra("fenceData", fenceData);
                startActivityForResult(intent, REQUEST_CODE_SELECT_FENCE);
            }
        });

        ll_business_model.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, BusinessModelSetNewActivity.class);
                // The object created here is kept in the field, so later clicks reuse it until the
                // server returns real settings.
                if (businessModelData == null) {
                    businessModelData = new BusinessModelResponse.DataDTO();
                    businessModelData.setDeviceId(deviceId);
                }
                intent.putExtra("businessModelData", businessModelData);
                startActivityForResult(intent, REQUEST_CODE_SET_BUSINESS_MODEL);
            }
        });

        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the eco detail panel and turns the arrow to 180 degrees while open and
                // back to 0 while closed.
                if (ll_eco_detail.getVisibility() == View.VISIBLE) {
                    ll_eco_detail.setVisibility(View.GONE);
                    iv_more.animate().rotation(0);
                } else {
                    ll_eco_detail.setVisibility(View.VISIBLE);
                    iv_more.animate().rotation(180);
                }
            }
        });

        initPieChart(pc_yesterday_eco);
        initPieChart(pc_last_month_eco);
    }

    /**
     * Styles a sensor chart and applies the given data: a marker showing the point's time and
     * value, a bottom x axis labelled by monitor time, and a dashed left grid. Both axis and grid
     * text are white in dark mode and black otherwise. An empty list clears the chart and shows
     * the no-data text instead.
     */
    private void setAdapterChart(Context context, LineChart chart, final List<DeviceDataChartResponse.DataBean.ProbeDataListBean> dataList, String unitCode, LineData lineData) {
        if (dataList.size() > 0) {
            // The marker receives the same point list and unit, so marker lookups by x index match
            // the chart entries.
            chart.setMarker(new LineChartMarkerViewNew4(context, chart, R.layout.layout_custom_marker_view, dataList, unitCode));
            chart.getDescription().setEnabled(false);
            chart.setDrawGridBackground(false);
            chart.setContentDescription("Chart Data Content");
            chart.setNoDataText(context.getString(R.string.tv_no_data));
            chart.setTouchEnabled(true);
            chart.setDragEnabled(true);
            chart.setScaleXEnabled(true);
            chart.setScaleYEnabled(false);
            chart.setPinchZoom(false);
            chart.setEnabled(false);
            chart.setHighlightPerDragEnabled(true);
            chart.setHighlightPerTapEnabled(true);
            chart.getLegend().setEnabled(false);
            chart.getLegend().setDrawInside(false);
            Easing.EasingOption easing = Easing.EasingOption.Linear;
            chart.animateY(1000, easing);
            chart.animateX(1000, easing);

            XAxis xAxis = chart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(true);
            xAxis.setDrawAxisLine(true);
            xAxis.setGridColor(0);
            // With more than four points exactly four labels are forced on the x axis; with four
            // or fewer the library default applies.
            if (dataList.size() > 4) {
                xAxis.setLabelCount(4, true);
            }
            xAxis.setGranularityEnabled(true);
            xAxis.setGranularity(1f);
            // x labels show the monitor time without the year and seconds
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // The label value is cast to an index into dataList; indices outside the list
                    // give an empty label.
                    int index = (int) value;
                    String monitorTime;
                    if (index >= 0 && index < dataList.size()) {
                        monitorTime = dataList.get(index).getMonitorTime();
                        if (monitorTime.contains("(")) {
                            monitorTime = monitorTime.split("\\(")[0];
                        }
                        // A time shaped "yyyy-MM-dd HH:mm:ss" (19 characters) becomes "MM-dd
                        // HH:mm" through substring(5, 16); text from "(" onwards is removed first,
                        // and strings of 8 characters or fewer are shown as they are.
                        if (monitorTime.length() > 8) {
                            monitorTime = monitorTime.substring(5, monitorTime.length() - 3);
                        }
                    } else {
                        monitorTime = "";
                    }
                    return monitorTime;
                }
            });

            // The right axis is enabled but drawn with fully transparent text and grid (colour 0),
            // so it takes space without showing anything; the x offset is 8.
            YAxis axisRight = chart.getAxisRight();
            axisRight.setEnabled(true);
            axisRight.setDrawAxisLine(false);
            axisRight.setDrawGridLines(false);
            axisRight.setTextColor(0);
            axisRight.setGridColor(0);
            axisRight.setXOffset(8f);

            YAxis axisLeft = chart.getAxisLeft();
            // Gridlines are dashed with 15-unit dashes and 15-unit gaps.
            float[] intervals = {15f, 15f};
            axisLeft.setDrawGridLines(true);
            axisLeft.setDrawAxisLine(false);
            axisLeft.setGridDashedLine(new DashPathEffect(intervals, 0f));
            axisLeft.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    return new DecimalFormat("0.0").format(value);
                }
            });
            if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                xAxis.setTextColor(Color.WHITE);
                axisLeft.setTextColor(Color.WHITE);
                axisLeft.setGridColor(Color.WHITE);
            } else {
                xAxis.setTextColor(Color.BLACK);
                axisLeft.setTextColor(Color.BLACK);
                axisLeft.setGridColor(Color.BLACK);
            }
            // Adds a margin of 3 above and below the data; values from -18 to -12 give an axis
            // from -21 to -9. NaN gap entries are not meant to count toward these bounds.
            axisLeft.setAxisMaximum(lineData.getYMax() + 3f);
            axisLeft.setAxisMinimum(lineData.getYMin() - 3f);
            chart.setData(lineData);
            // Zooming can never show less than 3 x units at a time.
            chart.setVisibleXRangeMinimum(3f);
            chart.invalidate();
        } else {
            chart.clear();
            chart.setNoDataText(context.getString(R.string.tv_no_data));
            chart.setNoDataTextColor(Color.GRAY);
            chart.invalidate();
        }
    }

    /**
     * Shows the remote-control commands as a list; tapping one sends it through remoteParamSet
     * when the user has set permission. The dialog is passed along so a successful send can close
     * it.
     */
    private void showRemoteDialog() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_remote, null);
        AlertDialog tipDialog = new AlertDialog.Builder(mContext).setView(v).show();
        final AlertDialog dialog = tipDialog;
        tipDialog.setCancelable(true);

        v.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        RecyclerView rvRemote = (RecyclerView) v.findViewById(R.id.rv_data);
        // The adapter shares remoteList directly, so the dialog shows the list as loaded at the
        // time it opens.
        CommonRecycleAdapter<RemoteControlParamResponse.DataDTO> remoteParamRecycleAdapter = new CommonRecycleAdapter<RemoteControlParamResponse.DataDTO>(mContext, R.layout.item_cold_storage_remote, remoteList) {
            @Override
            public void convert(final ViewHolderRecycle holder, final RemoteControlParamResponse.DataDTO remoteListBean) {
                holder.setText(R.id.tv_remote, remoteListBean.getVocationalCodeDesc());
                holder.getView(R.id.ll_remote).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Users who may only view commands get a permission toast and nothing is
                        // sent.
                        if (remoteSetPermission < 1) {
                            Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        remoteParamSet(remoteListBean, dialog);
                    }
                });
            }
        };
        // A transparent divider of 50 spaces the command rows.
        rvRemote.addItemDecoration(new SimpleDividerItemDecoration(mContext, getResources().getDrawable(R.drawable.transparent), 50));
        rvRemote.setAdapter(remoteParamRecycleAdapter);

        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (defaultDisplay.getWidth() * 0.9);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Sets up a ring chart with a white hole at 58% radius, a translucent ring to 61%, no legend,
     * no description and no value labels. Touch is turned off, so the chart only displays data.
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
        // enable rotation of the chart by touch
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

        // These offsets replace the ones set at the start of this method, giving 20 on the left
        // and right and none above or below.
        pieChart.setExtraOffsets(20f, 0f, 20f, 0f);
    }

    /**
     * Draws a two-slice ring, green for the first value and grey for the second. Adding 0.1 to
     * each keeps both slices above zero, so 100 and 0 become 100.1 and 0.1.
     */
    private void setPieChartData(PieChart pieChart, float res, float nores) {
        ArrayList<PieEntry> chartData = new ArrayList<>();

        res = res + 0.1f;
        nores = nores + 0.1f;
        PieEntry chartData1 = new PieEntry(res, "");
        PieEntry chartData2 = new PieEntry(nores, "");

        chartData.add(chartData1);
        chartData.add(chartData2);

        PieDataSet dataSet = new PieDataSet(chartData, "");

        dataSet.setSliceSpace(1f);
        dataSet.setSelectionShift(5f);
        // Values are hidden twice over: transparent text here and drawValues turned off below.
        dataSet.setValueTextColor(getResources().getColor(R.color.transparent));

        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(getResources().getColor(R.color.green));
        colors.add(getResources().getColor(R.color.gray));
        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        data.setValueTextColor(Color.WHITE);

        data.setDrawValues(false);
        pieChart.setData(data);
        pieChart.highlightValues(null);
        pieChart.invalidate();
    }

    /**
     * Handles results from the map picker, fence picker, Wi-Fi setup and business-model screens.
     * Only RESULT_OK is acted on; other results change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is read without a null check, so these branches expect the child screens to return
        // an Intent with RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_SELECT_LOCATION) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // Location results are used only when they carry an address; et_address is set
                    // by showModifyDialog, which opens the picker for this request code.
                    if (bundle.containsKey("address")) {
                        address = bundle.getString("address", "");
                        et_address.setText(address);
                        latitude = bundle.getDouble("latitude");
                        longitude = bundle.getDouble("longitude");
                    }
                }
            } else if (requestCode == REQUEST_CODE_SELECT_FENCE) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    if (bundle.containsKey("address")) {
                        String fenceName = bundle.getString("name", "");
                        String fenceAddress = bundle.getString("address", "");
                        tv_fence.setText(fenceName);

                        int fenceRadius = bundle.getInt("radius");
                        double fenceLatitude = bundle.getDouble("latitude");
                        double fenceLongitude = bundle.getDouble("longitude");

                        // The choice between insert and update depends only on whether a fence was
                        // loaded before.
                        if (fenceData == null) {
                            //新增
                            insertFreezerFencePoint(fenceName, fenceAddress, fenceLatitude, fenceLongitude, fenceRadius);
                        } else {
                            updateFreezerFencePoint(fenceName, fenceAddress, fenceLatitude, fenceLongitude, fenceRadius);
                        }
                    }
                }
            } else if (requestCode == REQUEST_CODE_CONFIG_WIFI) {
                // After Wi-Fi setup the user is asked whether to edit the fridge location;
                // confirming opens the edit dialog, which needs dataBean loaded.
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
            } else if (requestCode == REQUEST_CODE_SET_BUSINESS_MODEL) {
                // Reloads the business model so the hours and temperature text show the values
                // just saved.
                getFreezerBusinessByDeviceId();
            }
        }
    }

    /**
     * Loads the device's fence into fenceData and shows its name, or "--" when the server returns
     * none. updateProbeView calls this only when the fence state is above 0.
     */
    private void getFenceByDeviceId() {
        paramsMap.clear();
        paramsMap.put("fridgeId", String.valueOf(fridgeId));
        paramsMap.put("deviceId", String.valueOf(deviceId));
        APIAction.getFenceByDeviceId(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    FenceInfoResponse fenceInfoResponse = JsonUtils.fromJson(result, FenceInfoResponse.class);
                    fenceData = fenceInfoResponse.getData();
                    if (fenceData != null) {
                        tv_fence.setText(fenceData.getFenceName());
                    } else {
                        tv_fence.setText("--");
                    }

                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Creates a fence from the picked name, address, centre and radius, then reloads the overview
     * so the fence state and name refresh. The server message is shown whatever the result.
     */
    private void insertFreezerFencePoint(String fenceName, String fenceAddress, double fenceLatitude, double fenceLongitude, int fenceRadius) {
        paramsObjectMap.clear();
        paramsObjectMap.put("deviceId", String.valueOf(deviceId));
        paramsObjectMap.put("fenceName", fenceName);
        paramsObjectMap.put("fenceAdress", fenceAddress);
        paramsObjectMap.put("fenceLatitude", fenceLatitude);
        paramsObjectMap.put("fenceLongitude", fenceLongitude);
        paramsObjectMap.put("fenceAround", fenceRadius);
        APIAction.insertFreezerFencePoint(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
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
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    // The overview reload calls getFenceByDeviceId when the new state is above 0,
                    // which fills fenceData so the next pick becomes an update.
                    getFridgeOverview();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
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

    /**
     * Updates the loaded fence, identified by fenceData's id, with the picked values, then reloads
     * the overview; a toast appears only on failure.
     */
    private void updateFreezerFencePoint(String fenceName, String fenceAddress, double fenceLatitude, double fenceLongitude, int fenceRadius) {
        paramsObjectMap.clear();
        paramsObjectMap.put("id", fenceData.getId());
        paramsObjectMap.put("fenceName", fenceName);
        paramsObjectMap.put("fenceAdress", fenceAddress);
        paramsObjectMap.put("fenceLatitude", fenceLatitude);
        paramsObjectMap.put("fenceLongitude", fenceLongitude);
        paramsObjectMap.put("fenceAround", fenceRadius);
        APIAction.updateFreezerFencePoint(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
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
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    getFridgeOverview();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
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

    /**
     * Loads the remote-control commands for the device type into remoteList; failures keep the
     * previous list.
     */
    private void queryRemoteControlParamByDeviceType() {
        paramsMap.clear();
        paramsMap.put("typeId", typeId + "");
        APIAction.queryRemoteControlParamByDeviceType(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response response, int i, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String s) {
                BaseResponse baseResponse = JsonUtils.fromJson(s, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    RemoteControlParamResponse remoteControlParamResponse = JsonUtils.fromJson(s, RemoteControlParamResponse.class);
                    // The list is cleared only on a successful response, so a null data field
                    // leaves it empty rather than stale.
                    remoteList.clear();
                    if (remoteControlParamResponse.getData() != null) {
                        remoteList.addAll(remoteControlParamResponse.getData());
                    }
                }
            }
        });
    }

    /**
     * Sends one remote command with its parameter id, status value and key for this device. On
     * success it closes the dialog and tells the user whether the change applied at once or is
     * waiting for the device.
     */
    private void remoteParamSet(final RemoteControlParamResponse.DataDTO paramBean, final AlertDialog dialog) {
        paramsObjectMap.clear();
        paramsObjectMap.put("deviceId", deviceId);
        paramsObjectMap.put("id", paramBean.getParamId());
        paramsObjectMap.put("paramDefault", paramBean.getParamStatusValue());
        paramsObjectMap.put("paramKey", paramBean.getParamKey());
        APIAction.remoteParamSet(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response response, int i, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String s) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(s, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    dialog.dismiss();
                    // The data field is read as a number: zero or below means the setting was
                    // applied, and a positive message id means the device has not replied yet.
                    double msgId = (Double) baseResponse.getData();
                    if (msgId <= 0) {
                        Toast.makeText(mContext, R.string.toast_set_success, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, R.string.toast_wait_device_reply, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Loads the business-model settings into businessModelData and shows the closed hours and the
     * temperature difference, with "--" for missing values.
     */
    private void getFreezerBusinessByDeviceId() {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        APIAction.getFreezerBusinessByDeviceId(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    BusinessModelResponse businessModelResponse = JsonUtils.fromJson(result, BusinessModelResponse.class);
                    if (businessModelResponse != null) {
                        businessModelData = businessModelResponse.getData();

                        if (businessModelData != null) {
                            // Hours are shown only when both start and end are present; otherwise
                            // the whole range is "--".
                            if (businessModelData.getStartTime() != null && businessModelData.getEndTime() != null) {
                                tv_business_time.setText("非营业时段：" + (businessModelData.getStartTime() == null ? "-" : businessModelData.getStartTime()) + "-" + (businessModelData.getEndTime() == null ? "-" : businessModelData.getEndTime()));
                            } else {
                                tv_business_time.setText("非营业时段：--");
                            }

                            businessModelData.getSetIncreValue();
                            tv_business_add.setText("温度回差：" + (businessModelData.getSetIncreValue() == null ? "--" : businessModelData.getSetIncreValue()));
                        } else {
                            tv_business_time.setText("非营业时段：--");
                            tv_business_add.setText("温度回差：--");
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Reads the ids and permission list from the arguments written by getInstance and takes the
     * remote-control view and set levels from the DEVICE_REMOTE_CONTROL entry.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        typeId = getArguments().getInt("typeId");
        fridgeId = getArguments().getLong("fridgeId");
        deviceId = getArguments().getLong("deviceId");

        permissionList = (List<DevicePermissionResponse.DataBean>) getArguments().getSerializable("permissionList");
        // Every entry is checked, so if the code appears more than once the last match decides the
        // levels; no match leaves both at 0.
        for (int i = 0; i < permissionList.size(); i++) {
            DevicePermissionResponse.DataBean item = permissionList.get(i);
            if (item.getPermissionCode().equals("DEVICE_REMOTE_CONTROL")) {
                remoteViewPermission = item.getViewStatus();
                remoteSetPermission = item.getSetStatus();
            }
        }
    }

    /**
     * Builds the view only the first time and keeps it, so when the view is requested again the
     * cached view is returned without rebinding or reloading.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding and initView must come before the requests, because the callbacks write to bound
        // views and to the adapters created in initView.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_fridge_statistics_new, null);
            ButterKnife.bind(this, view);

            initView();

            if (remoteViewPermission == 1 || remoteSetPermission == 1) {
                btn_remote.setVisibility(View.VISIBLE);
            } else {
                btn_remote.setVisibility(View.GONE);
            }

            lc_temp.setNoDataText(getString(R.string.tv_no_data));

            // Marks the day tab selected to match the starting timeType of 0.
            tv_day.setSelected(true);
            getFridgeOverview();
            getFreezerEcoStatics();
            getFridgeStatisticsV2();
            queryRemoteControlParamByDeviceType();
            getFridgeInfo();
            getFreezerBusinessByDeviceId();
        }
        return view;
    }

    /**
     * Pull-to-refresh reloads four sources; only getFridgeStatisticsV2 stops the spinner, so the
     * spinner ends when the statistics request finishes.
     */
    @Override
    public void onRefresh() {
        getFridgeOverview();
        getFridgeStatisticsV2();
        getFridgeInfo();
        getFreezerBusinessByDeviceId();
    }

    /**
     * Writes the period totals, with "--" for nulls and a trailing space after each value. It then
     * splits the series: the main sensor goes to the top chart and every other series to
     * chartDataList for the card list.
     */
    private void updateView(FridgeStatisticsV2Response.DataDTO data) {
        //能耗图表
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

        // chartDataList is cleared even when the response has no series, so old cards disappear.
        List<FridgeStatisticsV2Response.DataDTO.ColdDataModelListDTO> coldDataModelList = data.getColdDataModelList();
        chartDataList.clear();
        if (coldDataModelList != null && coldDataModelList.size() > 0) {
            for (FridgeStatisticsV2Response.DataDTO.ColdDataModelListDTO dataDTO : coldDataModelList) {
                String vocationalCode = dataDTO.getVocationalCode();
                if (!TextUtils.isEmpty(vocationalCode)) {
                    if (vocationalCode.equals("CUSTOM_MAIN_SENSOR")) {
                        updateMainSensorView(dataDTO);
                    } else {
                        // Series are reversed in place before charting, so they are drawn in the
                        // opposite order to the response; series without a code are treated as
                        // extra sensors too.
                        Collections.reverse(dataDTO.getData());
                        chartDataList.add(dataDTO);
                    }
                } else {
                    Collections.reverse(dataDTO.getData());
                    chartDataList.add(dataDTO);
                }
            }
        }
        // The adapter redraws every card from the rebuilt list.
        chartDataAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the main sensor's statistics and match/below/above percentages with progress bars,
     * then rebuilds the temperature chart. It rebuilds the three parallel lists from the samples,
     * reversed in place, with non-numeric values stored as NaN so the chart leaves gaps.
     */
    private void updateMainSensorView(FridgeStatisticsV2Response.DataDTO.ColdDataModelListDTO dataDTO) {
        if (dataDTO != null) {
            ColdStorageStatisticsResponse.DataBeanX.ColdDataModelBean.StatisticsBean statistics = dataDTO.getStatistics();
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
                    // A percentage such as "37.8" is parsed and truncated, so the bar shows 37
                    // while the text shows "37.8%".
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

            valueList.clear();
            timeList.clear();
            yValue.clear();
            List<ColdStorageStatisticsResponse.DataBeanX.ColdDataModelBean.DataBean> list = dataDTO.getData();
            if (list != null && list.size() > 0) {
                // Reversing the response's own list in place means this data object stays reversed
                // for any later use.
                Collections.reverse(list);
                String value;
                for (ColdStorageStatisticsResponse.DataBeanX.ColdDataModelBean.DataBean bean : list) {
                    List<ColdStorageStatisticsResponse.DataBeanX.ColdDataModelBean.DataBean.ParamDataModelListBean> paramDataModelList = bean.getParamDataModelList();
                    if (paramDataModelList != null && paramDataModelList.size() > 0) {
                        unit = paramDataModelList.get(0).getUnitCode();
                        value = paramDataModelList.get(0).getParamValue();
                        String time = bean.getMonitorTime();
                        // A time with a bracket suffix keeps the suffix: the part before "(" is
                        // trimmed to "MM-dd HH:mm" and "(" plus the rest is appended; a plain time
                        // is trimmed the same way. Either form needs at least 8 characters before
                        // the bracket.
                        if (time.contains("(")) {
                            String[] split = time.split("\\(");
                            int index = split[0].length();
                            time = split[0].substring(5, index - 3) + "(" + split[1];
                        } else {
                            time = time.substring(5, time.length() - 3);
                        }

                        timeList.add(time);
                        valueList.add(value + unit);

                        // Empty values, "-" and values failing the number check become NaN, so all
                        // three lists keep the same length.
                        if (!TextUtils.isEmpty(value) && !value.equals("-") && FormatCheckUtil.isNumber(value)) {
                            yValue.add(Float.valueOf(value));
                        } else {
                            yValue.add(Float.NaN);
                        }
                    }
                }

                if (timeList.size() > 0) {
                    // A new chart manager is built for each update from the parallel lists and the
                    // last unit read.
                    lineChartManager = new LineChartManagerNew3(getActivity(), lc_temp, valueList, timeList, unit);
                    lineChartManager.showLineChartNew2New(yValue, getResources().getColor(R.color.linechart_legend5), getString(R.string.freezer_temper));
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

    /**
     * Draws one sensor series into the given chart, the same way as the main-sensor chart but with
     * local lists and the given name as the label. Null data, an empty list or samples without
     * parameters clear the chart and show the no-data text.
     */
    private void updateOtherSensorView(FridgeStatisticsV2Response.DataDTO.ColdDataModelListDTO dataDTO, LineChart lineChart, String tvName) {
        if (dataDTO != null) {
            List<Float> yValueTmp = new ArrayList<>();
            List<String> timeListTmp = new ArrayList<>();
            List valueListTmp = new ArrayList();
            List<ColdStorageStatisticsResponse.DataBeanX.ColdDataModelBean.DataBean> list = dataDTO.getData();
            String unit = "";
            if (list != null && list.size() > 0) {
                Collections.reverse(list);
                String value;
                for (ColdStorageStatisticsResponse.DataBeanX.ColdDataModelBean.DataBean bean : list) {
                    List<ColdStorageStatisticsResponse.DataBeanX.ColdDataModelBean.DataBean.ParamDataModelListBean> paramDataModelList = bean.getParamDataModelList();
                    if (paramDataModelList != null && paramDataModelList.size() > 0) {
                        unit = paramDataModelList.get(0).getUnitCode();
                        value = paramDataModelList.get(0).getParamValue();
                        String time = bean.getMonitorTime();
                        if (time.contains("(")) {
                            String[] split = time.split("\\(");
                            int index = split[0].length();
                            time = split[0].substring(5, index - 3) + "(" + split[1];
                        } else {
                            time = time.substring(5, time.length() - 3);
                        }

                        timeListTmp.add(time);
                        valueListTmp.add(value + unit);

                        if (!TextUtils.isEmpty(value) && !value.equals("-") && FormatCheckUtil.isNumber(value)) {
                            yValueTmp.add(Float.valueOf(value));
                        } else {
                            yValueTmp.add(Float.NaN);
                        }
                    }
                }

                if (timeListTmp.size() > 0) {
                    LineChartManagerNew3 chartManager = new LineChartManagerNew3(getActivity(), lineChart, valueListTmp, timeListTmp, unit);
                    // Uses showLineChartNew2, while the main-sensor chart uses
                    // showLineChartNew2New.
                    chartManager.showLineChartNew2(yValueTmp, getResources().getColor(R.color.linechart_legend5), tvName);
                    chartManager.setDescription("");
                } else {
                    lineChart.clear();
                    lineChart.setNoDataText(getString(R.string.tv_no_data));
                }
            } else {
                lineChart.clear();
                lineChart.setNoDataText(getString(R.string.tv_no_data));
            }
        } else {
            lineChart.clear();
            lineChart.setNoDataText(getString(R.string.tv_no_data));
        }
    }

    /**
     * Fills the probe panel from overViewData: model picture, weather, the main sensor's value,
     * unit, colour, icon and limits. It then sets the fence status text and whether the
     * business-model row shows. overViewData must be set before this is called.
     */
    private void updateProbeView() {
        if (overViewData.getDeviceTypeModel() != null) {
            if (!TextUtils.isEmpty(overViewData.getDeviceTypeModel().getModelPic())) {
                Glide.with(mContext).load(overViewData.getDeviceTypeModel().getModelPic()).into(iv_model_pic);
            }
        }

        List<FridgeOverViewResponse.DataBean.CustomSensorListBean> sensorList = overViewData.getCustomSensorList();

        // An empty weather value shows "--" while the unit is still appended.
        tv_weatherTemperature.setText("天气温度：" + (TextUtils.isEmpty(overViewData.getWeatherTemperature()) ? "--" : overViewData.getWeatherTemperature()) + "℃");
        tv_weatherHumidity.setText("天气湿度：" + (TextUtils.isEmpty(overViewData.getWeatherHumidity()) ? "--" : overViewData.getWeatherHumidity()) + "%RH");

        if (sensorList != null && sensorList.size() > 0) {
            FridgeOverViewResponse.DataBean.CustomSensorListBean bean = null;
            // When several sensors carry the main-sensor code, the last one wins; a list without
            // one leaves the panel as it was.
            for (FridgeOverViewResponse.DataBean.CustomSensorListBean sensor : sensorList) {
                String vocationalDetailCode = sensor.getVocationalDetailCode();
                if (!TextUtils.isEmpty(vocationalDetailCode)) {
                    if (vocationalDetailCode.equals("CUSTOM_MAIN_SENSOR")) {
                        bean = sensor;
                    } else if (vocationalDetailCode.equals("CUSTOM_MINOR_SENSOR")) {

                    }
                }
            }
            if (bean != null) {

                //温度
                String value = bean.getValue();
                if (TextUtils.isEmpty(value)) {
                    tv_current_temperature.setText("--");
                } else {
                    tv_current_temperature.setText(value);
                }

                String unitCode = bean.getUnitCode();
                tv_temperature_unit.setText(unitCode);

                // States 1 and 2 show red with the alarm picture, state 3 shows orange with the
                // unit picture, and any other state uses the normal text colour for the theme with
                // the unit picture.
                if (bean.getState() == 1) {
                    tv_current_temperature.setTextColor(mContext.getResources().getColor(R.color.red));
                    tv_temperature_unit.setTextColor(mContext.getResources().getColor(R.color.red));
                    Glide.with(mContext).load(bean.getAlarmPic()).into(iv_temper_image);
                } else if (bean.getState() == 2) {
                    tv_current_temperature.setTextColor(mContext.getResources().getColor(R.color.red));
                    tv_temperature_unit.setTextColor(mContext.getResources().getColor(R.color.red));
                    Glide.with(mContext).load(bean.getAlarmPic()).into(iv_temper_image);
                } else if (bean.getState() == 3) {
                    tv_current_temperature.setTextColor(mContext.getResources().getColor(R.color.orange));
                    tv_temperature_unit.setTextColor(mContext.getResources().getColor(R.color.orange));
                    Glide.with(mContext).load(bean.getUnitPic()).into(iv_temper_image);
                } else {
                    if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                        tv_current_temperature.setTextColor(mContext.getResources().getColor(R.color.main_text_color_dark));
                        tv_temperature_unit.setTextColor(mContext.getResources().getColor(R.color.main_text_color_dark));
                    } else {
                        tv_current_temperature.setTextColor(mContext.getResources().getColor(R.color.black));
                        tv_temperature_unit.setTextColor(mContext.getResources().getColor(R.color.black));
                    }
                    Glide.with(mContext).load(bean.getUnitPic()).into(iv_temper_image);
                }
                String probeUpperLimit = bean.getProbeUpperLimit();
                if (TextUtils.isEmpty(probeUpperLimit)) {
                    probeUpperLimit = "--";
                }
                String upperStr = probeUpperLimit + unitCode;

                String probeLowerLimit = bean.getProbeLowerLimit();
                if (TextUtils.isEmpty(probeLowerLimit)) {
                    probeLowerLimit = "--";
                }
                String lowerStr = probeLowerLimit + unitCode;

                // The limit range is hidden only when both limits are missing; with one missing it
                // reads, for example, "--℃ ~ 5℃" when the unit code is ℃.
                if (lowerStr.contains("--") && upperStr.contains("--")) {
                    tv_on_off.setText("");
                } else {
                    tv_on_off.setText(lowerStr + " ~ " + upperStr);
                }
            }
        } else {
            // With no sensors at all the humidity row is hidden and the reading, unit and range
            // are reset.
            ll_humidity.setVisibility(View.GONE);
            tv_on_off.setText("");
            tv_current_temperature.setText("--");
            tv_temperature_unit.setText("");
        }

        // Any state above 0 also loads the fence details, whose callback sets tv_fence to the
        // fence name.
        Integer isInFencePoint = overViewData.getIsInFencePoint();
        if (isInFencePoint != null) {
            if (isInFencePoint > 0) {
                getFenceByDeviceId();
            }
            // 0 means no fence, 1 inside, 2 outside and 3 no location; other values leave the
            // status text as it was.
            switch (isInFencePoint) {
                case 0:
                    tv_fence.setText("--");
                    tv_fence_status.setText("（未设置围栏）");
                    tv_fence_status.setTextColor(mContext.getResources().getColor(R.color.darkgray));
                    break;
                case 1:
                    tv_fence_status.setText("（在范围内）");
                    tv_fence_status.setTextColor(mContext.getResources().getColor(R.color.green));
                    break;
                case 2:
                    tv_fence_status.setText("（不在范围内）");
                    tv_fence_status.setTextColor(mContext.getResources().getColor(R.color.red));
                    break;
                case 3:
                    tv_fence_status.setText("（无位置信息）");
                    tv_fence_status.setTextColor(mContext.getResources().getColor(R.color.darkgray));
                    break;
                default:
                    break;
            }
        } else {
            tv_fence.setText("--");
            tv_fence_status.setText("（未设置围栏）");
            tv_fence_status.setTextColor(mContext.getResources().getColor(R.color.darkgray));
        }

        // The business-model row is shown only when the device reports support equal to 1; null or
        // any other value hides it.
        Integer supportFreezeBusinessModel = overViewData.getSupportFreezeBusinessModel();
        if (supportFreezeBusinessModel != null) {
            if (supportFreezeBusinessModel == 1) {
                ll_business_model.setVisibility(View.VISIBLE);
            } else {
                ll_business_model.setVisibility(View.GONE);
            }
        } else {
            ll_business_model.setVisibility(View.GONE);
        }
    }
}
