/*
 * Shows one line chart per probe for a single logger trip, fetched once from the server when the
 * fragment is both laid out and visible. getInstance stores the trip in the arguments, and
 * onCreate reads it back. onCreateView then builds the list and adapter and marks the view ready.
 * initData, also reached from lazyLoad, starts getChartData only when the view is ready, visible
 * and not yet loaded. A successful response refills the list the adapter reads and sets the loaded
 * flag, which stops later requests.
 */
package com.torritro.f.ch.bleLogger.cloud;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.coldStorage.ChartDataAdapter;
import com.torritro.f.ch.coldStorage.listviewitems.ChartItem;
import com.torritro.f.ch.coldStorage.listviewitems.LineChartItem;
import com.torritro.f.ch.iot.device.fragment.DeviceDataChartFragment2;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DeviceDataChartResponse;
import com.torritro.f.ch.network.newModel.LoggerTripListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.Utils;
import com.torritro.f.ch.view.base.LazyBaseFragment;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.github.mikephil.charting.data.LineData;

public class LoggerChartFragment extends LazyBaseFragment {


    private ListView lv_chart;

    //暂无数据
    private TextView tv_empty;
    /**
     * True only between onCreateView and onDestroyView, so no request starts while the list views
     * are absent.
     */
    private boolean isPrepared;
    /**
     * Set only after a response with code zero, even if it holds no probes. Failures and non-zero
     * codes leave it false, so the next initData call tries again.
     */
    private boolean mHasLoadedOnce;
    private LayoutInflater inflater = null;
    /**
     * Kept across view rebuilds: the new adapter made in onCreateView wraps this same list, so
     * charts already loaded reappear without a new request.
     */
    private ArrayList<ChartItem> list = new ArrayList<>();
    private ChartDataAdapter chartDataAdapter;
    private LoggerTripListResponse.DataDTO.ListDTO listDTO;

    public LoggerChartFragment() {
        // Required empty public constructor
    }

    /**
     * The fragment must be created here, because onCreate reads the trip from the "listDTO"
     * argument with no fallback.
     */
    public static LoggerChartFragment getInstance(LoggerTripListResponse.DataDTO.ListDTO listDTO) {
        LoggerChartFragment fragment = new LoggerChartFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("listDTO", listDTO);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void getChartData() {
        // Cleared first so no key from an earlier request is sent again.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(listDTO.getDeviceId()));
        paramsMap.put("deviceTypeId", String.valueOf(listDTO.getDeviceTypeId()));
        paramsMap.put("recordId", String.valueOf(listDTO.getId()));
        // Start and end strings are converted to long values in the trip's time zone. If the start
        // fails to parse, neither time is added; if only the end fails, only the start is sent.
        try {
            paramsMap.put("startTime", String.valueOf(DateUtils.stringToLong(listDTO.getStartAt(), "yyyy-MM-dd HH:mm:ss", listDTO.getTimeZone())));
            paramsMap.put("endTime", String.valueOf(DateUtils.stringToLong(listDTO.getStopAt(), "yyyy-MM-dd HH:mm:ss", listDTO.getTimeZone())));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        APIAction.getLoggerTripChartDataList(mContext, mOkHttpHelper
                , paramsMap, new BaseCallback<String>() {
                    @Override
                    public void onRequestBefore() {
                        addLoad();
                    }

                    @Override
                    public void onFailure(Request request, Exception exception) {
                        removeLoad();
                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {
                        removeLoad();
                        // A 401 status sends the user through relogin; other error codes only
                        // close the loading dialog.
                        if (response.code() == 401) {
                            relogin();
                        }

                    }

                    @Override
                    public void onSuccess(Response response, String result) {
                        // The callback can arrive after the fragment is detached, so it returns
                        // before touching any view or dialog.
                        if (!isAdded())
                            return;
                        removeLoad();
                        // The body is first read as a generic response to check the code; only
                        // code zero is parsed again as chart data.
                        BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                        if (baseResponse.getCode() != 0) {
                            Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            DeviceDataChartResponse deviceDataChartResponse = JsonUtils.fromJson(result, DeviceDataChartResponse.class);
                            List<DeviceDataChartResponse.DataBean> dataBeanList = deviceDataChartResponse.getData();
                            // Emptied before refilling, so a repeated success replaces the charts
                            // instead of appending to them.
                            list.clear();
                            if (dataBeanList != null && dataBeanList.size() > 0) {
                                lv_chart.setVisibility(View.VISIBLE);
                                tv_empty.setVisibility(View.GONE);

                                for (DeviceDataChartResponse.DataBean dataBean : dataBeanList) {
                                    if (dataBean.getProbeDataList() != null) {
                                        list.add(new LineChartItem(DeviceDataChartFragment2.generateDataLineNew(mContext, dataBean),
                                                mContext, dataBean.getProbeName(), dataBean.getUnitCode(), dataBean.getProbeDataList()));
                                    } else {
                                        // A probe with no data still gets a row with an empty
                                        // chart and an empty point list, so every probe in the
                                        // response appears.
                                        list.add(new LineChartItem(new LineData(),
                                                mContext, dataBean.getProbeName(), dataBean.getUnitCode(), new ArrayList<>()));
                                    }
                                }
                            } else {
                                lv_chart.setVisibility(View.GONE);
                                tv_empty.setVisibility(View.VISIBLE);
                                tv_empty.setText(R.string.tv_no_data);
                            }
                            chartDataAdapter.notifyDataSetChanged();
                            mHasLoadedOnce = true;
                        }
                    }
                });
    }

    @Override
    public View initView() {
        return null;
    }

    @Override
    public void lazyLoad() {
        initData();
    }

    @Override
    public void initData() {
        if (isPrepared && isVisible && !mHasLoadedOnce) {
            getChartData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listDTO = (LoggerTripListResponse.DataDTO.ListDTO) getArguments().getSerializable("listDTO");
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        this.inflater = inflater;

        View view = inflater.inflate(R.layout.fragment_data_chart_2_new, null);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Stores the screen size in shared static fields that other code reads, such as the column
        // widths in the data table adapter.
        Utils.displayWidth = dm.widthPixels;
        Utils.displayHeight = dm.heightPixels;
        lv_chart = view.findViewById(R.id.lv_chart);
        tv_empty = view.findViewById(R.id.tv_empty);

        // Hides the time search and quick time bars of this shared layout; the request already
        // takes its range from the trip.
        view.findViewById(R.id.ll_search_time).setVisibility(View.GONE);
        view.findViewById(R.id.ll_quick_time).setVisibility(View.GONE);

        chartDataAdapter = new ChartDataAdapter(mContext, list);
        lv_chart.setAdapter(chartDataAdapter);

        // Set before initData so that the readiness check can pass on this first call.
        isPrepared = true;

        initData();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        isPrepared = false;
    }

}
