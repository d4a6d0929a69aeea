/*
 * Shows one row per device of an asset, and each row holds a line chart of that device's probe
 * readings. When the view is created, it binds the views, builds the row adapter and loads
 * real-time data for the asset. That data is matched against the asset's device list to fill the
 * list behind the adapter. In each row, a check box shows or hides the %RH series, and a time
 * label opens a popup whose two options request ranged data for that device. The reply is kept as
 * a tag on the chart so the check box can redraw from it, and updateChart and updateChartDevice
 * turn the two reply types into the same chart inputs.
 */
package com.torritro.f.ch.assets.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.LineChart;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.bleLogger.common.CommonRecycleAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolderRecycle;
import com.torritro.f.ch.network.newModel.AssetsDeviceDataResponse;
import com.torritro.f.ch.network.newModel.AssetsListResponse;
import com.torritro.f.ch.network.newModel.AssetsProbeDataResponse;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DeviceDataChartResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.utils.LineChartManagerNew2;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.base.BaseFragment;
import com.torritro.f.ch.view.widget.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionPopupWindow;
import unnamed.DensityUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class AssetsProbeDataFragment extends BaseFragment {

    @BindView(R.id.rcv_data)
    public RecyclerView rcv_data;

    private AssetsListResponse.DataBeanX.ListBean assetsBean;
    /**
     * Backs the row adapter by reference: it is cleared and refilled in place and never replaced,
     * so the adapter keeps seeing it.
     */
    private List<AssetsProbeDataResponse.DataBean> deviceDataList = new ArrayList<>();
    private CommonRecycleAdapter<AssetsProbeDataResponse.DataBean> deviceDataAdapter;

    private View view;

    /**
     * Holds the most recently opened time popup; the option listeners dismiss through this field,
     * so opening a new popup changes which window they close.
     */
    private ActionPopupWindow popup;

    /**
     * Loads real-time data for all devices of the asset in one request, sending the asset id with
     * type 0.
     */
    private void getAssetsRealTimeData() {
        paramsMap.clear();
        paramsMap.put("assetId", String.valueOf(assetsBean.getId()));
        paramsMap.put("type", "0");
        APIAction.getAssetsRealTimeData(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onError(Response response, int code, Exception e) {
                if (response.code() == 401)
                    relogin();
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(Response response, String result) {
                // Parsed twice: first as a BaseResponse to check that the code is 0, and then as
                // the full probe-data reply.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    AssetsProbeDataResponse assetsProbeDataResponse = JsonUtils.fromJson(result, AssetsProbeDataResponse.class);

                    // Cleared before matching, so a reply with no data, or with no matches, leaves
                    // an empty list.
                    deviceDataList.clear();
                    if (assetsBean.getDeviceList() !=null && assetsBean.getDeviceList().size() > 0 &&
                        assetsProbeDataResponse.getData() != null && assetsProbeDataResponse.getData().size() > 0) {
                        // Rows follow the asset's device order and take the first data entry per
                        // device id; devices with no entry get no row, and entries for other
                        // devices are dropped. For example, devices [7, 3] with data for [3, 9, 7]
                        // give rows for 7, then 3.
                        for (AssetsListResponse.DataBeanX.ListBean.DeviceListBean deviceListBean : assetsBean.getDeviceList()) {
                            long deviceId = deviceListBean.getId();

                            for (AssetsProbeDataResponse.DataBean dataBean : assetsProbeDataResponse.getData()) {
                                if (dataBean.getDeviceId() == deviceId) {
                                    deviceDataList.add(dataBean);
                                    break;
                                }
                            }
                        }
                    }

                    // Notified on every successful reply, including an empty result, so rows from
                    // an earlier load are removed.
                    deviceDataAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Fetches ranged data for one device and draws it on that row's chart; deviceId is passed to
     * the call on its own, while the asset id and type travel in paramsMap.
     */
    private void getAssetsRealTimeDataDevice(long deviceId, int type, AssetsProbeDataResponse.DataBean dataBean, LineChart mLineChart, boolean checked) {
        paramsMap.clear();
        paramsMap.put("assetId", String.valueOf(assetsBean.getId()));
        paramsMap.put("type", String.valueOf(type));
        // Only the newest request for this chart may draw; a later pick or rebind replaces it.
        Object request = new Object();
        // The token is a fresh object compared by identity, so no two requests share one.
        mLineChart.setTag(R.id.lc_data, request);

        APIAction.getAssetsRealTimeDataDevice(mContext, mOkHttpHelper, String.valueOf(deviceId), paramsMap, new BaseCallback<String>() {

            @Override
            public void onError(Response response, int code, Exception e) {
                // Each outcome removes the loading indicator that onRequestBefore added, which
                // keeps adds and removes paired.
                removeLoad();
                if (response.code() == 401)
                    relogin();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();

                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // A rejected reply leaves the token on the chart, so a later check-box tap redraws
                // from the real-time data instead.
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    AssetsDeviceDataResponse assetsDeviceDataResponse = JsonUtils.fromJson(result, AssetsDeviceDataResponse.class);
                    // A rebind sets the tag to null and a newer pick sets a new token, and either
                    // one makes this reply be dropped; on a match, the token is swapped for the
                    // reply itself, which the check box then redraws from.
                    if (mLineChart.getTag(R.id.lc_data) == request) {
                        mLineChart.setTag(R.id.lc_data, assetsDeviceDataResponse);
                        updateChartDevice(assetsDeviceDataResponse, mLineChart, checked);
                    }
                }
            }
        });
    }

    /**
     * Uses the same "assets" key that onCreate reads.
     */
    public static AssetsProbeDataFragment getInstance(AssetsListResponse.DataBeanX.ListBean assetsBean) {
        AssetsProbeDataFragment fragment = new AssetsProbeDataFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("assets", assetsBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initView() {
        // Built over deviceDataList, so each refill of that list followed by notifyDataSetChanged
        // rebinds the rows through convert.
        deviceDataAdapter = new CommonRecycleAdapter<AssetsProbeDataResponse.DataBean>(mContext, R.layout.item_device_probe_data_chart, deviceDataList) {

            @Override
            public void convert(ViewHolderRecycle holder, AssetsProbeDataResponse.DataBean dataBean) {
                // Rows are recycled, so each bind sets new listeners and resets the tags; every
                // listener captures this bind's dataBean and views.
                holder.setText(R.id.tv_deviceName, dataBean.getDeviceName());

                CheckBox cb_humidity = (CheckBox) holder.getView(R.id.cb_humidity);
                LineChart mLineChart = (LineChart) holder.getView(R.id.lc_data);
                TextView tv_time;

                cb_humidity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Redraws from the ranged reply kept on the chart, or else from the
                        // real-time data in dataBean, with humidity series shown or hidden by the box.
                        Object ranged = mLineChart.getTag(R.id.lc_data);
                        if (ranged instanceof AssetsDeviceDataResponse)
                            updateChartDevice((AssetsDeviceDataResponse) ranged, mLineChart, cb_humidity.isChecked());
                        else
                            updateChart(dataBean, mLineChart, cb_humidity.isChecked());
                    }
                });

                // A bound row starts from real-time data, so any range kept for an earlier row is dropped.
                mLineChart.setTag(R.id.lc_data, null);
                updateChart(dataBean, mLineChart, cb_humidity.isChecked());

                tv_time = (TextView) holder.getView(R.id.tv_time);
                // The first bind keeps the layout's label, which later binds restore.
                if (tv_time.getTag(R.id.tv_time) == null)
                    tv_time.setTag(R.id.tv_time, tv_time.getText().toString());
                else
                    tv_time.setText((String) tv_time.getTag(R.id.tv_time));
                // Each tap inflates new popup content and creates a new window, which is stored in
                // the popup field.
                tv_time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View contentView = inflater.inflate(R.layout.layout_popup_assets_probe_data_time, null);
                        TextView tv_24_h = (TextView) contentView.findViewById(R.id.tv_24_h);

                        tv_24_h.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popup.dismiss();
                                // Picking the range already on the label only closes the popup;
                                // otherwise the label takes the option's text before the request,
                                // so tapping that option again is ignored.
                                if (!tv_time.getText().toString().equals(tv_24_h.getText().toString())) {
                                    tv_time.setText(tv_24_h.getText().toString());

                                    // The tv_24_h option sends type 0, and tv_7_day below sends
                                    // type 1.
                                    getAssetsRealTimeDataDevice(dataBean.getDeviceId(), 0, dataBean, mLineChart, cb_humidity.isChecked());
                                }
                            }
                        });

                        TextView tv_7_day = (TextView) contentView.findViewById(R.id.tv_7_day);

                        tv_7_day.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popup.dismiss();
                                if (!tv_time.getText().toString().equals(tv_7_day.getText().toString())) {
                                    tv_time.setText(tv_7_day.getText().toString());

                                    getAssetsRealTimeDataDevice(dataBean.getDeviceId(), 1, dataBean, mLineChart, cb_humidity.isChecked());
                                }
                            }
                        });

                        // 150 dp is converted to pixels and used both for the content's layout
                        // params and for the popup window, so the two widths match.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dipToPx(mContext,150), LinearLayout.LayoutParams.WRAP_CONTENT);
                        contentView.setLayoutParams(params);
                        popup = new ActionPopupWindow(mContext, DensityUtil.dipToPx(mContext, 150), LinearLayout.LayoutParams.WRAP_CONTENT);
                        popup.setContentView(contentView);
                        popup.setAnimationStyle(1);
                        popup.showAsDropDown(v);
                    }
                });
            }
        };
        // Runs after ButterKnife has bound rcv_data in onCreateView.
        rcv_data.addItemDecoration(new SimpleDividerItemDecoration(mContext, getResources().getDrawable(R.drawable.transparent), 20));
        rcv_data.setAdapter(deviceDataAdapter);
    }


    /**
     * Turns one device's real-time probe data into parallel lists for the chart helper: for each
     * shown probe, a name entry, a name, a colour, a list of raw value strings and a list of
     * floats, all at the same index.
     */
    private void updateChart(AssetsProbeDataResponse.DataBean dataBean, LineChart lineChart, boolean isShow) {
        if (dataBean.getProbeData() != null && dataBean.getProbeData().size() > 0) {
            List<DeviceDataChartResponse.DataBean> probeNameNewList = new ArrayList<>();
            List<Integer> probeColorList = new ArrayList<>();
            List<String> branchNameList = new ArrayList<>();
            /*折点文字显示*/
            List<List<String>> branchDataList2 = new ArrayList<>();
            /*折点*/
            List<List<Float>> branchDataList = new ArrayList<>();
            List<String> timeList = new ArrayList<>();

            for (int i = 0; i < dataBean.getProbeData().size(); i++) {
                AssetsProbeDataResponse.DataBean.ProbeDataBean probeDataBean = dataBean.getProbeData().get(i);

                String probeName = probeDataBean.getProbeName();
                String unitCode = probeDataBean.getUnitCode();

                // With isShow false, probes whose unit is %RH are left out; probes with no points
                // are always left out, so every added series has at least one point.
                if (!isShow && !TextUtils.isEmpty(unitCode) && unitCode.equals("%RH"))
                    continue;
                if (probeDataBean.getProbeDataList().size() == 0)
                    continue;

                DeviceDataChartResponse.DataBean dataBean1 = new DeviceDataChartResponse.DataBean();
                dataBean1.setProbeName(probeName);
                dataBean1.setUnitCode(unitCode);
                probeNameNewList.add(dataBean1);
                branchNameList.add(probeName);

                // %RH series use the legend1 colour and all other series use legend5.
                if ((!TextUtils.isEmpty(unitCode)) && unitCode.equals("%RH"))
                    probeColorList.add(getResources().getColor(R.color.linechart_legend1));
                else
                    probeColorList.add(getResources().getColor(R.color.linechart_legend5));

                List<AssetsProbeDataResponse.DataBean.ProbeDataBean.ProbeDataListBean> probeDataListBeanList = probeDataBean.getProbeDataList();
                List<Float> branchDataBeanList = new ArrayList<Float>();
                List<String> branchDataBeanList2 = new ArrayList<String>();
                for (int j = 0; j < probeDataListBeanList.size(); j++) {
                    AssetsProbeDataResponse.DataBean.ProbeDataBean.ProbeDataListBean probeDataList = probeDataListBeanList.get(j);

                    String value = probeDataList.getValue();
                    branchDataBeanList2.add(value);
                    // A value that is not a number stays as text in the label list and is stored
                    // as NaN in the point list, so both lists keep one entry per reading.
                    if (FormatCheckUtil.isNumber(value))
                        branchDataBeanList.add(Float.parseFloat(value));
                    else
                        branchDataBeanList.add(Float.NaN);

                    // X-axis times come from the first shown probe with points only, so every probe
                    // is read against that probe's timestamps.
                    if (branchDataList.isEmpty()) {
                        String time = probeDataList.getMonitorTime();
                        // Each time drops its first five and last three characters, so a
                        // 19-character time keeps characters 5 to 15. When it contains "(", only
                        // the part before the first "(" is trimmed, and "(" plus the next piece is
                        // appended back.
                        if (time.contains("(")) {
                            String[] timeList2 = time.split("\\(");
                            String timeValue = timeList2[0].substring(5, timeList2[0].length() - 3) + "(" + timeList2[1];
                            timeList.add(timeValue);
                        } else {
                            timeList.add(time.substring(5, time.length() - 3));
                        }
                    }
                }

                // Always true here because probes without points were skipped, which keeps the
                // label and point lists aligned with the name and colour lists.
                if (branchDataBeanList.size() > 0) {
                    branchDataList2.add(branchDataBeanList2);
                    branchDataList.add(branchDataBeanList);
                }
            }

            // The chart is drawn only when a shown probe supplied times; otherwise it is cleared
            // and shows the no-data text.
            if (timeList.size() > 0) {
                // For example, a temperature probe followed by a %RH probe gives one series when
                // isShow is false and two when it is true, and both are read against the
                // temperature probe's times.
                LineChartManagerNew2 lineChartManagerNew = new LineChartManagerNew2(mContext, lineChart, probeNameNewList, branchDataList2, timeList, false);
                lineChartManagerNew.showLineChartNew(branchDataList, branchNameList, probeColorList);

                lineChartManagerNew.setDescription("");
            } else {
                lineChart.clear();
                lineChart.setNoDataText(getString(R.string.tv_no_data));
                lineChart.setNoDataTextColor(Color.GRAY);
            }

        } else {
            // Reached when the device has no probe data at all; the chart is cleared so it shows
            // the no-data text.
            lineChart.clear();
            lineChart.setNoDataText(getString(R.string.tv_no_data));
            lineChart.setNoDataTextColor(Color.GRAY);
        }
    }

    /**
     * Same steps as updateChart, applied to a ranged reply whose data list holds the probes
     * directly; only the no-data text differs, being a fixed literal instead of the tv_no_data
     * resource.
     */
    private void updateChartDevice(AssetsDeviceDataResponse assetsDeviceDataResponse, LineChart lineChart, boolean isShow) {
        if (assetsDeviceDataResponse.getData() != null && assetsDeviceDataResponse.getData().size() > 0) {
            List<DeviceDataChartResponse.DataBean> probeNameNewList = new ArrayList<>();
            List<Integer> probeColorList = new ArrayList<>();
            List<String> branchNameList = new ArrayList<>();
            /*折点文字显示*/
            List<List<String>> branchDataList2 = new ArrayList<>();
            /*折点*/
            List<List<Float>> branchDataList = new ArrayList<>();
            List<String> timeList = new ArrayList<>();

            for (int i = 0; i < assetsDeviceDataResponse.getData().size(); i++) {
                AssetsDeviceDataResponse.DataBean probeDataBean = assetsDeviceDataResponse.getData().get(i);

                String probeName = probeDataBean.getProbeName();
                String unitCode = probeDataBean.getUnitCode();

                if (!isShow && !TextUtils.isEmpty(unitCode) && unitCode.equals("%RH"))
                    continue;
                if (probeDataBean.getProbeDataList().size() == 0)
                    continue;

                DeviceDataChartResponse.DataBean dataBean1 = new DeviceDataChartResponse.DataBean();
                dataBean1.setProbeName(probeName);
                dataBean1.setUnitCode(unitCode);
                probeNameNewList.add(dataBean1);
                branchNameList.add(probeName);

                if ((!TextUtils.isEmpty(unitCode)) && unitCode.equals("%RH"))
                    probeColorList.add(getResources().getColor(R.color.linechart_legend1));
                else
                    probeColorList.add(getResources().getColor(R.color.linechart_legend5));

                List<AssetsDeviceDataResponse.DataBean.ProbeDataListBean> probeDataListBeanList = probeDataBean.getProbeDataList();
                List<Float> branchDataBeanList = new ArrayList<Float>();
                List<String> branchDataBeanList2 = new ArrayList<String>();
                for (int j = 0; j < probeDataListBeanList.size(); j++) {
                    AssetsDeviceDataResponse.DataBean.ProbeDataListBean probeDataList = probeDataListBeanList.get(j);

                    String value = probeDataList.getValue();
                    branchDataBeanList2.add(value);
                    if (FormatCheckUtil.isNumber(value))
                        branchDataBeanList.add(Float.parseFloat(value));
                    else
                        branchDataBeanList.add(Float.NaN);

                    // As in updateChart, times come only from the first shown probe that has
                    // points, and they are trimmed the same way.
                    if (branchDataList.isEmpty()) {
                        String time = probeDataList.getMonitorTime();
                        if (time.contains("(")) {
                            String[] timeList2 = time.split("\\(");
                            String timeValue = timeList2[0].substring(5, timeList2[0].length() - 3) + "(" + timeList2[1];
                            timeList.add(timeValue);
                        } else {
                            timeList.add(time.substring(5, time.length() - 3));
                        }
                    }
                }

                if (branchDataBeanList.size() > 0) {
                    branchDataList2.add(branchDataBeanList2);
                    branchDataList.add(branchDataBeanList);
                }
            }

            if (timeList.size() > 0) {
                LineChartManagerNew2 lineChartManagerNew = new LineChartManagerNew2(mContext, lineChart, probeNameNewList, branchDataList2, timeList, false);
                lineChartManagerNew.showLineChartNew(branchDataList, branchNameList, probeColorList);

                lineChartManagerNew.setDescription("");
            } else {
                lineChart.clear();
                lineChart.setNoDataText("无数据");
                lineChart.setNoDataTextColor(Color.GRAY);
            }

        } else {
            lineChart.clear();
            lineChart.setNoDataText("无数据");
            lineChart.setNoDataTextColor(Color.GRAY);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        // Requires the arguments from getInstance; getArguments returns null without them.
        assetsBean = (AssetsListResponse.DataBeanX.ListBean) bundle.getSerializable("assets");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is cached, so binding, adapter setup and the first load run once per
        // fragment instance.
        if(null == view) {
            view = inflater.inflate(R.layout.fragment_assets_probe_data, null);
            // Binding must come before initView, which uses rcv_data.
            ButterKnife.bind(this, view);
            initView();
            getAssetsRealTimeData();
        }
        return view;
    }
}
