/*
 * The factory packs the device id, type id, data time and permission list into the arguments
 * Bundle, onCreate reads them back into fields, and onCreateView inflates the layout, shows the
 * time, wires the query button and starts one chart request. The request's success callback parses
 * the same JSON twice, first for the status code and then for the probe list, and hands the list
 * to showChart, which builds one line data set per probe. The fields must be filled in onCreate
 * before onCreateView, since both the request and the button read them.
 */
package com.torritro.f.ch.coldStorage.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DeviceDataChartResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.coldstorage.ChartActivityNew;

import com.torritro.f.ch.R;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
import com.torritro.f.ch.view.base.BaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chart tab of a cold storage: the time of its latest data, each probe's readings of the last 24 hours on one
 * chart, and the full chart screen (ChartActivityNew) for other periods.
 */
public class StorageDataChartFragment2 extends BaseFragment {

    private long deviceId;
    private int typeId;
    private String gmtRealTimeData;
    private List<DevicePermissionResponse.DataBean> permissionList;
    private TextView tvNoData;
    private LineChart lineChart;

    /**
     * Values go through the arguments Bundle rather than constructor fields, so Android can
     * restore them when it re-creates the fragment.
     */
    public static StorageDataChartFragment2 getInstance(long deviceId, int typeId, String gmtRealTimeData, List<DevicePermissionResponse.DataBean> permissionList) {
        StorageDataChartFragment2 fragment = new StorageDataChartFragment2();
        Bundle bundle = new Bundle();
        bundle.putLong("deviceId", deviceId);
        bundle.putInt("typeId", typeId);
        bundle.putString("gmtRealTimeData", gmtRealTimeData);
        // The cast needs a Serializable list implementation such as ArrayList; any other List
        // class throws ClassCastException here, while null passes.
        bundle.putSerializable("permissionList", (Serializable) permissionList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments the fields keep their defaults: ids 0, time and list null.
        if (bundle != null) {
            deviceId = bundle.getLong("deviceId");
            typeId = bundle.getInt("typeId");
            gmtRealTimeData = bundle.getString("gmtRealTimeData");
            // A Bundle without the key yields an empty list rather than null, but a missing Bundle
            // leaves the list null.
            permissionList = bundle.containsKey("permissionList") ? (List<DevicePermissionResponse.DataBean>) bundle.getSerializable("permissionList") : new ArrayList<DevicePermissionResponse.DataBean>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_storage_data_chart2, container, false);
        tvNoData = view.findViewById(R.id.tv_no_data);
        // In this layout the chart's id is lc_temp, and it is held as a plain LineChart.
        lineChart = view.findViewById(R.id.lc_temp);
        ((TextView) view.findViewById(R.id.tv_time)).setText("数据时间：" + (gmtRealTimeData == null ? "--" : gmtRealTimeData));
        // Only the device and type ids are passed, boxed as Long and Integer in the extras map;
        // the full chart screen chooses its own period.
        view.findViewById(R.id.btn_query).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> extras = new HashMap<>();
                extras.put("deviceId", deviceId);
                extras.put("typeId", typeId);
                IntentUtil.startActivity(mContext, ChartActivityNew.class, extras);
            }
        });
        // The request is started on each view creation, so a re-created view fetches the chart
        // again.
        getDeviceChartData();
        return view;
    }

    /** The last 24 hours, sent in Unix seconds as ChartActivityNew sends its period. */
    private void getDeviceChartData() {
        // Unix seconds. For example, end = 1700000000 gives startTime = 1700000000 − 86400 =
        // 1699913600, exactly 24 hours earlier.
        long end = System.currentTimeMillis() / 1000;
        // paramsMap is shared through BaseFragment, so clearing it drops keys left by any earlier
        // request.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        paramsMap.put("deviceTypeId", String.valueOf(typeId));
        paramsMap.put("startTime", String.valueOf(end - 24 * 3600));
        paramsMap.put("endTime", String.valueOf(end));
        APIAction.getDeviceChartDataList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // Only an HTTP 401 is acted on, by relogging in; other error codes are ignored.
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                // The first parse reads only the status; a non-zero code shows the server's
                // message and leaves the chart untouched.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The second parse reads the same string as the typed response carrying the probe
                // list.
                showChart(JsonUtils.fromJson(result, DeviceDataChartResponse.class).getData());
            }
        });
    }

    private void showChart(List<DeviceDataChartResponse.DataBean> probes) {
        List<ILineDataSet> dataSets = new ArrayList<>();
        if (probes != null) {
            for (DeviceDataChartResponse.DataBean probe : probes) {
                List<Entry> entries = new ArrayList<>();
                if (probe.getProbeDataList() != null) {
                    for (DeviceDataChartResponse.DataBean.ProbeDataListBean point : probe.getProbeDataList()) {
                        // x is the point's index within its probe, not its time, so points are
                        // spaced evenly: three readings get x = 0, 1 and 2. A null value throws
                        // NullPointerException and a non-numeric one NumberFormatException, ending
                        // the callback.
                        entries.add(new Entry(entries.size(), Float.parseFloat(point.getValue())));
                    }
                }
                // A probe with no points still gets an empty data set, so the no-data branch is
                // taken only when the list of probes is null or empty. The label is the name with
                // the unit in brackets.
                dataSets.add(new LineDataSet(entries, probe.getProbeName() + "(" + probe.getUnitCode() + ")"));
            }
        }
        if (dataSets.isEmpty()) {
            lineChart.clear();
            lineChart.setVisibility(View.GONE);
            tvNoData.setText(R.string.toast_no_data);
        } else {
            lineChart.setData(new LineData(dataSets));
            lineChart.setVisibility(View.VISIBLE);
            tvNoData.setText("");
        }
        // Redraws in both branches so a cleared or replaced chart shows at once.
        lineChart.invalidate();
    }
}
