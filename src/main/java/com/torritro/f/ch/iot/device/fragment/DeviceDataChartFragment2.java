/*
 * Shows the recorded probe readings of one device as line charts, one list row per probe, for a
 * time range the user picks. The range comes from two date-time text views, filled either by a
 * picker or by the today, 7-day and 30-day buttons. getChartData checks the range and stores it as
 * second-resolution strings, and loadFlowHtml sends it as epoch seconds. The response is turned by
 * generateDataLineNew into chart rows in the list shared with chartDataAdapter. Loading starts
 * from initData, which runs only once the views are built and the fragment is visible.
 */
package com.torritro.f.ch.iot.device.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.github.mikephil.charting.data.Entry;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.coldStorage.ChartDataAdapter;
import com.torritro.f.ch.coldStorage.listviewitems.ChartItem;
import com.torritro.f.ch.coldStorage.listviewitems.LineChartItem;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DeviceDataChartResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.utils.LineChartManagerNew4;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.Utils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.base.LazyBaseFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class DeviceDataChartFragment2 extends LazyBaseFragment {
    private ListView lv_chart;
    private TextView tv_empty;
    private LayoutInflater inflater = null;

    private Button btn_export;
    /**
     * Same instance is handed to ChartDataAdapter in onCreateView, so the success callback clears
     * and refills it in place and then notifies the adapter; assigning a new list here would leave
     * the adapter showing the old rows.
     */
    private ArrayList<ChartItem> list = new ArrayList<ChartItem>();
    private long deviceId;
    private int typeId;
    /**
     * Set true at the end of onCreateView and false in onDestroyView; initData uses it so no
     * request is made while the views it writes to are missing.
     */
    private boolean isPrepared;
    private boolean mHasLoadedOnce;
    private final String DEFAULT_SHOWN_DAY_PATTERN = "yyyy-MM-dd";
    private final String DEFAULT_SHOWN_PATTERN = "yyyy-MM-dd HH:mm";
    private AppCompatTextView mStartDateTime;
    private AppCompatTextView mEndDateTime;
    private Button btn_today;
    private Button btn_7_day;
    private Button btn_30_day;
    /**
     * Filled by getChartData from the start picker plus ":00" and read by loadFlowHtml, so
     * getChartData must run first.
     */
    public String jsStartTime;
    /**
     * Filled by getChartData from the end picker plus ":59", so the whole last minute is inside
     * the queried range.
     */
    public String jsendTime;
    private ChartDataAdapter chartDataAdapter;

    /**
     * desc:按时间点设置value和序号对应
     */
    private LineData generateDataLine(DeviceDataChartResponse.DataBean dataBean) {
        // Every reading gets an entry at its list index, and text that is empty, "-" or not
        // numeric becomes NaN, so the line is cut at that point while the x positions stay lined
        // up with the readings.
        ArrayList<Entry> values = new ArrayList<Entry>();
        for (int i = 0; i < dataBean.getProbeDataList().size(); i++) {

            String value = dataBean.getProbeDataList().get(i).getValue();
            if (!TextUtils.isEmpty(value) && !value.equals("-") && FormatCheckUtil.isNumber(value)) {
                values.add(new Entry(i, Float.valueOf(value)));
            } else {
                values.add(new Entry(i, Float.NaN));
            }

        }
        LineDataSet d = new LineDataSet(values, null);
        LineChartManagerNew4.initLineDataSet(d, getResources().getColor(R.color.linechart_legend5), false);
        return new LineData(d);
    }


    /**
     * Splits the readings into runs that are all numeric or all non-numeric, and each run becomes
     * its own data set with the same color. Example for "1","2","-","-","3": at index 2 the last
     * entry is a number, so run 0 = [1@0, 2@1] is stored; index 3 stays in the NaN run; at index 4
     * the last entry is NaN, so run 1 = [NaN@2, NaN@3] is stored; and the final index stores run 2
     * = [3@4]. An empty reading list skips the loop and yields LineData with no sets.
     */
    public static LineData generateDataLineNew(Context mContext, DeviceDataChartResponse.DataBean dataBean) {
        Map<Integer, ArrayList<Entry>> map = new HashMap<Integer, ArrayList<Entry>>();
        ArrayList<Entry> values = new ArrayList<Entry>();
        int key = 0;
        for (int i = 0; i < dataBean.getProbeDataList().size(); i++) {

            String value = dataBean.getProbeDataList().get(i).getValue();
            if (!FormatCheckUtil.isNumber(value)) {
                //非数字
                if (values.size() > 0 && !Float.isNaN(values.get(values.size() - 1).getY())) {
                    map.put(key, values);
                    key++;
                    values = new ArrayList<Entry>();
                }
                values.add(new Entry(i, Float.NaN));

            } else {
                //数字
                if (values.size() > 0 && Float.isNaN(values.get(values.size() - 1).getY())) {
                    map.put(key, values);
                    key++;
                    values = new ArrayList<Entry>();
                }
                values.add(new Entry(i, Float.valueOf(value)));
            }

            // The run in progress is stored only here, on the last index; the loop stores the
            // earlier runs when the kind of value changes.
            if (i == dataBean.getProbeDataList().size() - 1) {
                map.put(key, values);
            }

        }

        ArrayList<ILineDataSet> sets = new ArrayList<ILineDataSet>();
        for (int k : map.keySet()) {
            LineDataSet d = new LineDataSet(map.get(k), null);
            LineChartManagerNew4.initLineDataSet(d, mContext.getResources().getColor(R.color.linechart_legend5), false);
            sets.add(d);
        }


        return new LineData(sets);
    }

    /**
     * 获取实例
     *
     * @param deviceId
     * @param typeId
     * @param gmtRealTimeData 获取创建此对象所需参数
     * @return DeviceDataChartFragment2
     */
    public static DeviceDataChartFragment2 getInstance(long deviceId, int typeId, String gmtRealTimeData) {
        DeviceDataChartFragment2 fragment = new DeviceDataChartFragment2();
        Bundle config = new Bundle();
        config.putLong("deviceId", deviceId);
        config.putInt("typeId", typeId);
        config.putString("gmtRealTimeData", gmtRealTimeData);
        fragment.setArguments(config);
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is set only by getInstance, so a fragment built any other way fails here.
        deviceId = getArguments().getLong("deviceId");
        typeId = getArguments().getInt("typeId");
    }


    /**
     * 功能描述：<br/>
     * 〈判断终止时间大于开始时间〉
     *
     * @param startTime
     * @param endTime
     * @param format
     */
    public boolean compareDate(String startTime, String endTime,
                               String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        boolean flag = false;
        try {
            Date d1 = sdf.parse(startTime);
            Date d2 = sdf.parse(endTime);
            if (d2.getTime() - d1.getTime() > 0) {
                flag = true;
            } else {
                flag = false;
            }
        } catch (Exception e) {
            String message = e.getLocalizedMessage();
        }
        return flag;
    }

    /**
     * Reads both pickers, rejects a range over the limit, then widens it to seconds and queries
     * only when end is after start. Example: start and end both at 10:00 become 10:00:00 and
     * 10:00:59, so picking the same minute still sends a request. If either field is empty nothing
     * happens and no message is shown.
     */
    public void getChartData() {
        String start = mStartDateTime.getText().toString();
        String end = mEndDateTime.getText().toString();

        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
            return;
        }

        try {
            // This holds end minus start as wall-clock time, so daylight saving
            // shifts do not change it. It is compared against 60*60*24*31 = 2,678,400, which is
            // 31 days counted in seconds.
            long timeSpan = DateUtils.stringToLong(end, DEFAULT_SHOWN_PATTERN, "UTC") - DateUtils.stringToLong(start, DEFAULT_SHOWN_PATTERN, "UTC");
            if (timeSpan > 60 * 60 * 24 * 31) {
                Toast.makeText(mContext, R.string.toast_query_time_too_max, Toast.LENGTH_SHORT).show();
            } else {
                jsStartTime = start + ":00";
                jsendTime = end + ":59";
                // Compared on the widened strings, so an end earlier than the start shows the
                // timeLimit toast.
                if (compareDate(jsStartTime, jsendTime, "yyyy-MM-dd HH:mm:ss")) {
                    loadFlowHtml();
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void initData() {
        // isVisible comes from LazyBaseFragment; both flags must be true, which covers a call from
        // lazyLoad before the views exist and a call from onCreateView while hidden.
        if (isPrepared && isVisible) {
            //在这里实现Fragment数据的缓加载
            if (!mHasLoadedOnce) {
                getChartData();
            }
        }
    }

    public void loadFlowHtml() {
        // paramsMap is inherited and reused across calls, so clearing it first drops keys from the
        // previous request.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        paramsMap.put("deviceTypeId", String.valueOf(typeId));
        paramsMap.put("dataChart", String.valueOf(true));
        // Parsed in the device's default time zone, so the sent seconds are the instant that the
        // picked local time stands for; for example 10:00:00 and 10:00:59 give values that differ
        // by 59.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date startDate = format.parse(jsStartTime);
            paramsMap.put("startTime", String.valueOf(startDate.getTime() / 1000));

            Date endDate = format.parse(jsendTime);
            paramsMap.put("endTime", String.valueOf(endDate.getTime() / 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        APIAction.getColdStorageFridgeChartDataList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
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
                // The response can arrive after the fragment has left its activity; without this
                // check getResources and the views below could be used on a detached fragment.
                if (isAdded()) {

                    removeLoad();
                    // Parsed first as BaseResponse to read the code; only code 0 is parsed again
                    // as the full DeviceDataChartResponse.
                    BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                    if (baseResponse.getCode() != 0) {
                        Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        DeviceDataChartResponse myDeviceListRequest = JsonUtils.fromJson(result, DeviceDataChartResponse.class);
                        List<DeviceDataChartResponse.DataBean> dataBeanList = myDeviceListRequest.getData();
                        // Cleared before the size check so an empty result also removes the charts
                        // of the previous query.
                        list.clear();
                        if (dataBeanList != null && dataBeanList.size() > 0) {
                            lv_chart.setVisibility(View.VISIBLE);
                            tv_empty.setVisibility(View.GONE);
                            for (DeviceDataChartResponse.DataBean dataBean : dataBeanList) {

                                if (dataBean.getProbeDataList() != null) {
                                    LineData chartData = generateDataLineNew(mContext, dataBean);
                                    list.add(new LineChartItem(chartData, mContext, dataBean.getProbeName(), dataBean.getUnitCode(), dataBean.getProbeDataList()));
                                } else {
                                    // A probe without a reading list still gets a row with empty
                                    // chart data and an empty list, so every probe in the response
                                    // is shown.
                                    list.add(new LineChartItem(new LineData(), mContext, dataBean.getProbeName(), dataBean.getUnitCode(), new ArrayList<DeviceDataChartResponse.DataBean.ProbeDataListBean>()));
                                }


                            }
                        } else {
                            lv_chart.setVisibility(View.GONE);
                            tv_empty.setVisibility(View.VISIBLE);
                            tv_empty.setText(R.string.tv_no_data);
                        }


                        // Runs in both branches so the ListView redraws from the refilled list.
                        chartDataAdapter.notifyDataSetChanged();

                    }


                }

            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                // A 401 status sends the user through relogin; other errors only hide the loading
                // indicator.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;

        // Inflated with a null root, so the layout's root layout parameters are not applied from a
        // container.
        View view = inflater.inflate(R.layout.fragment_data_chart_2_new, null);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen size is stored in static fields on Utils each time the view is built, so other
        // code reading them sees the latest values.
        Utils.displayWidth = dm.widthPixels;
        Utils.displayHeight = dm.heightPixels;

        lv_chart = (ListView) view.findViewById(R.id.lv_chart);
        tv_empty = (TextView) view.findViewById(R.id.tv_empty);

        mStartDateTime = (AppCompatTextView) view.findViewById(R.id.actv_start_date_time);

        mEndDateTime = (AppCompatTextView) view.findViewById(R.id.actv_end_date_time);

        mStartDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker writes the chosen value into this view; no request is made until a
                // query or preset button is pressed.
                PickerUtils.onDateTimePicker(getActivity(), mStartDateTime);

            }
        });
        mEndDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDateTimePicker(getActivity(), mEndDateTime);


            }
        });


        Button btn_query = (Button) view.findViewById(R.id.btn_query);
        // btn_today, btn_7_day and btn_30_day are assigned only further down, but this listener
        // reads them only on a click, after onCreateView has finished.
        btn_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A manual query clears every preset selection, since the range may no longer
                // match any of them.
                btn_today.setSelected(false);
                btn_7_day.setSelected(false);
                btn_30_day.setSelected(false);

                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.black));
                    btn_7_day.setTextColor(getResources().getColor(R.color.black));
                    btn_30_day.setTextColor(getResources().getColor(R.color.black));
                }
                getChartData();
            }
        });

        btn_today = (Button) view.findViewById(R.id.btn_today);
        btn_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                btn_today.setSelected(true);
                btn_7_day.setSelected(false);
                btn_30_day.setSelected(false);

                // In dark mode all three labels are white; in light mode only the selected button
                // is white and the others black.
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.black));
                    btn_30_day.setTextColor(getResources().getColor(R.color.black));
                }

                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat format = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN);
                // Both ends are built from the same Calendar reading, so the range runs from 00:00
                // to 23:59 of one local day.
                String todayBeginValue = format.format(calendar.getTime()) + " 00:00";
                String todayEndValue = format.format(calendar.getTime()) + " 23:59";
                mStartDateTime.setText(todayBeginValue);
                mEndDateTime.setText(todayEndValue);
                getChartData();
            }
        });
        btn_7_day = (Button) view.findViewById(R.id.btn_7_day);
        btn_7_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_7_day.setSelected(true);
                btn_today.setSelected(false);
                btn_30_day.setSelected(false);

                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.black));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.black));
                }
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat format = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN);
                String todayEndValue = format.format(calendar.getTime()) + " 23:59";

                // Seven days back from today at 00:00 through today at 23:59 spans seven full days
                // plus today.
                calendar.add(Calendar.DATE, -7);
                String sevenDayBeforeValue = format.format(calendar.getTime()) + " 00:00";

                mStartDateTime.setText(sevenDayBeforeValue);
                mEndDateTime.setText(todayEndValue);

                getChartData();
            }
        });
        btn_30_day = (Button) view.findViewById(R.id.btn_30_day);
        btn_30_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_30_day.setSelected(true);
                btn_today.setSelected(false);
                btn_7_day.setSelected(false);

                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.black));
                    btn_7_day.setTextColor(getResources().getColor(R.color.black));
                }
                // Set after the branch because the selected 30-day label is white in both modes.
                btn_30_day.setTextColor(getResources().getColor(R.color.white));

                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat format = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN);
                String todayEndValue = format.format(calendar.getTime()) + " 23:59";

                // Thirty days back at 00:00 through today at 23:59 is 30 days, 23 hours and 59
                // minutes, just under the 31-day limit that getChartData checks.
                calendar.add(Calendar.DATE, -30);
                String beginValue = format.format(calendar.getTime()) + " 00:00";

                mStartDateTime.setText(beginValue);
                mEndDateTime.setText(todayEndValue);

                getChartData();
            }
        });
        // The first screen starts with today selected and today's range in the pickers, matching
        // what the today button does.
        btn_today.setSelected(true);
        btn_7_day.setSelected(false);
        btn_30_day.setSelected(false);
        if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
            btn_today.setTextColor(getResources().getColor(R.color.white));
            btn_7_day.setTextColor(getResources().getColor(R.color.white));
            btn_30_day.setTextColor(getResources().getColor(R.color.white));
        } else {
            btn_today.setTextColor(getResources().getColor(R.color.white));
            btn_7_day.setTextColor(getResources().getColor(R.color.black));
            btn_30_day.setTextColor(getResources().getColor(R.color.black));
        }


        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN);
        String todayBeginValue = format.format(calendar.getTime()) + " 00:00";
        String todayEndValue = format.format(calendar.getTime()) + " 23:59";
        mStartDateTime.setText(todayBeginValue);
        mEndDateTime.setText(todayEndValue);

        // Created before isPrepared is set and initData runs, because the success callback calls
        // notifyDataSetChanged on this adapter.
        chartDataAdapter = new ChartDataAdapter(mContext, list);
        lv_chart.setAdapter(chartDataAdapter);
        isPrepared = true;

        // Loads at once if the fragment is already visible; otherwise lazyLoad calls initData
        // later.
        initData();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Keeps initData from querying and writing to views that no longer exist until
        // onCreateView runs again.
        isPrepared = false;
    }

    @Override
    public View initView() {
        // The layout is built in onCreateView instead, so this returns no view.
        return null;
    }

    @Override
    public void lazyLoad() {
        //在这里实现真正的数据初始化和页面填充
        initData();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }


}
