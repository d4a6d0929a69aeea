/*
 * Shows a device's recorded addresses for a chosen time range in a list. The start and end text
 * fields hold the range as "yyyy-MM-dd HH:mm" text: the initial setup, the date pickers and the
 * preset buttons (today, last 12 hours, last 30 minutes) write them, and every query path reads
 * them back through onQuery. onQuery checks the span and the order of the range, then stores
 * second-precision strings in jsStartTime and jsendTime. loadFlowHtml turns those strings into
 * epoch-second request parameters. Its callback fills the shared arrays list behind commonAdapter
 * and shows or hides the empty-state tip, which reruns the query when tapped.
 */
package com.torritro.f.ch.iot.device.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DeviceAddressBean;
import com.torritro.f.ch.network.newModel.DeviceAddressListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * The bound view fields must stay public and keep their names, because
 * DeviceAddressListActivity_ViewBinding assigns them directly.
 */
public class DeviceAddressListActivity extends BaseActivity {
    @BindView(R.id.nav_bar)
    public NavigationBar nav_bar;
    @BindView(R.id.nullTip)
    public AppCompatTextView nullTip;
    @BindView(R.id.actv_start_date_time)
    public TextView mStartDateTime;
    @BindView(R.id.actv_end_date_time)
    public TextView mEndDateTime;
    @BindView(R.id.btn_query)
    public Button btn_query;
    @BindView(R.id.btn_today)
    public Button btn_today;
    @BindView(R.id.btn_12_hour)
    public Button btn_12_hour;
    @BindView(R.id.btn_half_hour)
    public Button btn_half_hour;

    /**
     * Built in code in initView rather than bound from the layout, then added to the container
     * view.
     */
    private XListView mListView;

    private CommonAdapter<DeviceAddressBean> commonAdapter;

    /**
     * Day-only pattern used to build the initial range; the two range fields use
     * DEFAULT_SHOWN_PATTERN.
     */
    private final String DEFAULT_SHOWN_DAY_PATTERN = "yyyy-MM-dd";
    /**
     * Format of the text in both range fields, precise to the minute with no seconds; onQuery
     * parses with it and the 12-hour and half-hour presets format with it.
     */
    private final String DEFAULT_SHOWN_PATTERN = "yyyy-MM-dd HH:mm";
    /**
     * Read from the launching intent, 0 when the extra is absent, and sent unchanged as the
     * deviceId parameter.
     */
    private long deviceId;
    /**
     * Range bounds with seconds appended, set by onQuery and read by loadFlowHtml; they change
     * only when a query passes both checks.
     */
    public String jsStartTime;
    public String jsendTime;

    /**
     * Backing list shared with commonAdapter; it is cleared on refreshing loads and appended to
     * otherwise, and each change must be followed by notifyDataSetChanged.
     */
    private List<DeviceAddressBean> arrays = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_address_list);
        ButterKnife.bind(this);
        deviceId = getIntent().getLongExtra("deviceId", 0L);
        initView();
    }

    private void initView() {
        nav_bar.setTitleString("设备地址");
        // Tapping the empty-state tip reruns a refreshing query over the current range.
        nullTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onQuery(true);
            }
        });
        mStartDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDateTimePicker(DeviceAddressListActivity.this, mStartDateTime);
            }
        });
        mEndDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDateTimePicker(DeviceAddressListActivity.this, mEndDateTime);

            }
        });
        // 查询
        btn_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A custom query clears every preset highlight; unselected presets get black text
                // in light mode and white text in dark mode.
                btn_today.setSelected(false);
                btn_12_hour.setSelected(false);
                btn_half_hour.setSelected(false);
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_12_hour.setTextColor(getResources().getColor(R.color.white));
                    btn_half_hour.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.black));
                    btn_12_hour.setTextColor(getResources().getColor(R.color.black));
                    btn_half_hour.setTextColor(getResources().getColor(R.color.black));
                }
                onQuery(true);
            }
        });
        // 今天
        btn_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // In light mode only the selected preset gets white text; in dark mode all three
                // are white.
                btn_today.setSelected(true);
                btn_12_hour.setSelected(false);
                btn_half_hour.setSelected(false);
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_12_hour.setTextColor(getResources().getColor(R.color.white));
                    btn_half_hour.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_12_hour.setTextColor(getResources().getColor(R.color.black));
                    btn_half_hour.setTextColor(getResources().getColor(R.color.black));
                }
                String startDate = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
                String endDate = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
                // The range covers the whole current day, from 00:00 to 23:59.
                String startTime = startDate + " 00:00";
                String endTime = endDate + " 23:59";

                mStartDateTime.setText(startTime);
                mEndDateTime.setText(endTime);

                onQuery(true);
            }
        });
        //12小时
        btn_12_hour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                btn_12_hour.setSelected(true);
                btn_today.setSelected(false);
                btn_half_hour.setSelected(false);
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_12_hour.setTextColor(getResources().getColor(R.color.white));
                    btn_half_hour.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.black));
                    btn_12_hour.setTextColor(getResources().getColor(R.color.white));
                    btn_half_hour.setTextColor(getResources().getColor(R.color.black));
                }
                // End is now, and moving the calendar back 12 hours gives the start, e.g. 08:00
                // now yields 20:00 on the previous day.
                String endTime = new SimpleDateFormat(DEFAULT_SHOWN_PATTERN).format(calendar.getTime());
                calendar.add(Calendar.HOUR_OF_DAY, -12);
                String startTime = new SimpleDateFormat(DEFAULT_SHOWN_PATTERN).format(calendar.getTime());
                mStartDateTime.setText(startTime);
                mEndDateTime.setText(endTime);
                onQuery(true);
            }
        });

        //半小时
        btn_half_hour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                btn_half_hour.setSelected(true);
                btn_today.setSelected(false);
                btn_12_hour.setSelected(false);
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_12_hour.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.black));
                    btn_12_hour.setTextColor(getResources().getColor(R.color.black));
                }
                // The selected half-hour button is white in both modes, so its colour is set
                // outside the branch.
                btn_half_hour.setTextColor(getResources().getColor(R.color.white));
                String endTime = new SimpleDateFormat(DEFAULT_SHOWN_PATTERN).format(calendar.getTime());
                // For example, at 10:15 the range becomes 09:45 to 10:15.
                calendar.add(Calendar.MINUTE, -30);
                String startTime = new SimpleDateFormat(DEFAULT_SHOWN_PATTERN).format(calendar.getTime());
                mStartDateTime.setText(startTime);
                mEndDateTime.setText(endTime);
                onQuery(true);
            }
        });


        // The initial range is today 00:00 to 23:59; it is only written to the fields, and no
        // query starts here.
        Calendar calendar = Calendar.getInstance();//取得当前日期
        String startDate = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(calendar.getTime());
        String endDate = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(calendar.getTime());
        String startTime = startDate + " 00:00";
        String endTime = endDate + " 23:59";
        mStartDateTime.setText(startTime);
        mEndDateTime.setText(endTime);

        mListView = new XListView(this);
        mListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Both pull gestures are switched off here, so queries start from the buttons and the
        // empty tip.
        mListView.setPullRefreshEnable(false);
        mListView.setXListViewListener(mListViewListener);
        mListView.setDrawSelectorOnTop(true);
        mListView.setPullLoadEnable(false);
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);

        mListView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        mListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        ViewGroup container = findViewById(R.id.container);
        container.addView(mListView);

        // Each row shows the bean's monitor time and address, taken from the shared arrays list.
        commonAdapter = new CommonAdapter<DeviceAddressBean>(mContext, R.layout.item_device_address, arrays) {
            @Override
            public void convert(ViewHolder holder, DeviceAddressBean bean) {
                holder.setText(R.id.tv_time,bean.getMonitorTime());
                holder.setText(R.id.tv_address,bean.getAddress());
            }
        };

        mListView.setAdapter(commonAdapter);

    }

    /**
     * Validates the range held in the two fields and starts a load; refresh chooses between
     * replacing and appending rows and whether the loading indicator shows.
     */
    public void onQuery(final boolean refresh) {
        String startTime = mStartDateTime.getText().toString();
        String endTime = mEndDateTime.getText().toString();
        // Returns without any message when either field is empty.
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime))
            return;
        try {
            long longStart = DateUtils.stringToLong(startTime, DEFAULT_SHOWN_PATTERN);
            long longEnd = DateUtils.stringToLong(endTime, DEFAULT_SHOWN_PATTERN);
            long longSpace = longEnd - longStart;
            // The span limit is 60*60*24*31 = 2,678,400, compared against the difference of the
            // two DateUtils.stringToLong results; a longer span only shows a toast.
            long timeSpace = 60 * 60 * 24 * 31;
            if (longSpace > timeSpace) {
                Toast.makeText(mContext, R.string.toast_query_time_too_max, Toast.LENGTH_SHORT).show();
            } else {
                // Seconds are appended so the end includes its whole minute, e.g. start "… 10:00"
                // becomes "… 10:00:00" and end "… 10:00" becomes "… 10:00:59".
                jsStartTime = startTime + ":00";
                jsendTime = endTime + ":59";

                // compareDate needs the end strictly after the start, so a start and end in the
                // same minute still pass thanks to the appended seconds.
                if (compareDate(jsStartTime, jsendTime, "yyyy-MM-dd HH:mm:ss")) {
                    loadFlowHtml(refresh);
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the address-list request for jsStartTime and jsendTime; onQuery must have set both
     * strings first.
     */
    private void loadFlowHtml(final boolean refresh) {
        // paramsMap belongs to the base activity and keeps earlier entries, so each call
        // overwrites these four keys.
        paramsMap.put("deviceId", String.valueOf(deviceId));
        paramsMap.put("coordinateSystem", "2");

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Timestamps are epoch seconds, Date.getTime() milliseconds divided by 1000, parsed in
            // the device's default time zone.
            paramsMap.put("startTimeStamp", String.valueOf(dateFormat.parse(jsStartTime).getTime() / 1000));
            paramsMap.put("endTimeStamp", String.valueOf(dateFormat.parse(jsendTime).getTime() / 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        APIAction.getDeviceAddressList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onError(Response response, int errorNo, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                removeLoad();
                // A 401 status triggers relogin after the list and loading states are cleared.
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                removeLoad();
            }

            @Override
            public void onRequestBefore() {
                // Only refreshing loads show the loading indicator, while every completion
                // callback calls removeLoad.
                if (refresh) {
                    addLoad();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                removeLoad();

                // The result is parsed first as BaseResponse only to read its code; 0 means
                // success, and the same JSON is then parsed again for its data.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    DeviceAddressListResponse deviceAddressListResponse = JsonUtils.fromJson(result, DeviceAddressListResponse.class);
                    // A refreshing load replaces the rows; otherwise the new rows are appended
                    // after the existing ones.
                    if (refresh) {
                        arrays.clear();
                    }
                    List<DeviceAddressBean> deviceAddressList = deviceAddressListResponse.getData();
                    if (deviceAddressList != null && deviceAddressList.size() > 0) {
                        arrays.addAll(deviceAddressList);
                    }
                    commonAdapter.notifyDataSetChanged();
                    // The tip appears only when the list is still empty after this load.
                    showNull(arrays.size() == 0);
                } else {
                    // A non-zero code shows the server's message and leaves the list unchanged.
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

        });
    }

    /**
     * Pull-to-refresh replaces the rows and load-more appends, both over the same field range.
     */
    public IXListViewListener mListViewListener = new IXListViewListener() {
        @Override
        public void onRefresh() {
            // Hides the tip and turns load-more off before the refreshing query.
            showNull(false);
            mListView.setPullLoadEnable(false);
            onQuery(true);
        }

        @Override
        public void onLoadMore() {
            onQuery(false);
        }
    };


    /**
     * Returns true only when date2 parses to a strictly later instant than date1; equal times or
     * any parse error give false, e.g. "… 10:00:00" against "… 10:00:59" gives true.
     */
    public boolean compareDate(String date1, String date2, String pattern) {
        boolean tag = false;
        DateFormat df = new SimpleDateFormat(pattern);
        try {
            Date dt1 = df.parse(date1);//开始时间
            Date dt2 = df.parse(date2);//结束时间
            if (dt2.getTime() > dt1.getTime()) {
                tag = true;
            }
        } catch (Exception exception) {
            exception.getLocalizedMessage();
        }
        return tag;
    }

    /**
     * True makes the empty-state tip visible; false removes it from the layout with GONE.
     */
    public void showNull(boolean value) {
        if (value) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }
    }
}
