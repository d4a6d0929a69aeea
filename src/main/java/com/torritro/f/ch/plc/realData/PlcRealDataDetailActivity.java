/*
 * Shows a paged, pull-to-refresh list of recorded readings for one device parameter over a chosen
 * time range. The device id and parameter code come from the launching intent. The range comes
 * from two picker-backed text fields or from the today, 7-day and 30-day presets. Every query path
 * goes through onQuery, which validates the range and stores second-resolution bounds in
 * jsStartTime and jsendTime. getPlcDataListList then sends them with the page number and row keys,
 * and its callback appends rows to the shared arrays list that backs the adapter. page,
 * startRowKey and endRowKey carry paging state from one response to the next request.
 */
package com.torritro.f.ch.plc.realData;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.PlcParamDataListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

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

public class PlcRealDataDetailActivity extends BaseActivity {
    private NavigationBar nav_bar;
    private Button mQueryBtn;
    private AppCompatTextView nullTip;
    private LinearLayout ll_data;
    private AppCompatTextView mStartDateTime;
    private AppCompatTextView mEndDateTime;
    private Button btn_today;
    private Button btn_7_day;
    private Button btn_30_day;
    private Button btn_export;
    private XListView mListView;
    /**
     * Read from the intent in onCreate, and 0 when the extra is absent; it is sent as a string in
     * every request.
     */
    private long deviceId;
    private String paramCode;
    private CommonAdapter<PlcParamDataListResponse.DataDTO.DataDTOX> mListAdapter;

    /**
     * The same list instance is handed to the adapter, so the callback mutates it in place and
     * only needs notifyDataSetChanged afterwards.
     */
    private List<PlcParamDataListResponse.DataDTO.DataDTOX> arrays = new ArrayList<>();
    /**
     * Page index for the next request: reset to 1 before every refreshing query and incremented
     * only when a response reports more data.
     */
    private int page = 1;
    /**
     * Row keys returned by the last successful response; they are sent back only on load-more
     * requests so the server can continue from where it stopped.
     */
    private String startRowKey;
    private String endRowKey;
    public int pageMode = 0;
    /**
     * Query bounds with seconds appended, set by onQuery and parsed by getPlcDataListList, so
     * onQuery must run before any request is built.
     */
    private String jsStartTime;
    private String jsendTime;
    private final String DEFAULT_SHOWN_DAY_PATTERN = "yyyy-MM-dd";
    private final String DEFAULT_SHOWN_PATTERN = "yyyy-MM-dd HH:mm";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plc_data_list);
        Intent intent = getIntent();
        deviceId = intent.getLongExtra("deviceId", 0);
        paramCode = intent.getStringExtra("paramCode");
        initView();
    }

    /*
     * 查询
     */
    public void onQuery(boolean isRefresh) {
        // Both fields hold text in the yyyy-MM-dd HH:mm form; nothing is queried if either is
        // empty.
        String startTime = mStartDateTime.getText().toString();
        String endTime = mEndDateTime.getText().toString();

        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            //计算时间选择点距离
            try {
                long day = DateUtils.stringToLong(endTime, DEFAULT_SHOWN_PATTERN)
                        - DateUtils.stringToLong(startTime, DEFAULT_SHOWN_PATTERN);
                // The threshold is 31 days expressed in seconds (31 × 86,400 = 2,678,400); a wider
                // range shows a toast and stops before any request.
                if (day > 31 * 24 * 60 * 60) {
                    Toast.makeText(mContext, R.string.toast_query_time_too_max, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Padding to :00 and :59 makes the range cover whole minutes, so start 10:00 and
                // end 10:00 become 10:00:00 and 10:00:59. This passes the strict later-than check
                // below instead of being rejected as equal.
                jsStartTime = startTime + ":00";
                jsendTime = endTime + ":59";
                boolean timeFlag = compareDate(jsStartTime, jsendTime, "yyyy-MM-dd HH:mm:ss");
                if (timeFlag) {
                    getPlcDataListList(isRefresh);
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * [比较时间大小] 第二个时间晚于第一个时间时返回 true，解析失败时返回 false
     */

    public boolean compareDate(String endDayValue, String startDayValue, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        boolean timeFlag = false;
        try {
            Date d1 = sdf.parse(endDayValue);// 定义起始日期
            Date d2 = sdf.parse(startDayValue);// 定义结束日期
            if (d2.getTime() > d1.getTime()) {
                timeFlag = true;
            } else {
                timeFlag = false;
            }
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
        return timeFlag;
    }


    private void initView() {
        nav_bar = findViewById(R.id.nav_bar);
        nav_bar.setTitleString(getString(R.string.cold_storage_data));
        mQueryBtn = findViewById(R.id.btn_query);
        mQueryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A manual query clears the preset highlight, so none of the three buttons appears
                // selected for a custom range.
                btn_today.setSelected(false);
                btn_7_day.setSelected(false);
                btn_30_day.setSelected(false);
                // In dark mode all three buttons use white text; in light mode only a selected
                // preset gets white text and the others black.
                if (getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.black));
                    btn_7_day.setTextColor(getResources().getColor(R.color.black));
                    btn_30_day.setTextColor(getResources().getColor(R.color.black));
                }
                // Starting again from page 1 with load-more disabled keeps stale pages from being
                // appended; the callback re-enables it when the server reports more.
                page = 1;
                mListView.setPullLoadEnable(false);
                onQuery(true);
            }
        });
        mStartDateTime = findViewById(R.id.actv_start_date_time);
        mEndDateTime = findViewById(R.id.actv_end_date_time);
        mStartDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker receives the text view itself, and onQuery later reads the chosen
                // value back from that view's text.
                PickerUtils.onDateTimePicker(PlcRealDataDetailActivity.this, mStartDateTime);
            }
        });

        mEndDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDateTimePicker(PlcRealDataDetailActivity.this, mEndDateTime);
            }
        });
        btn_today = findViewById(R.id.btn_today);
        btn_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_today.setSelected(true);
                btn_7_day.setSelected(false);
                btn_30_day.setSelected(false);
                if (getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.black));
                    btn_30_day.setTextColor(getResources().getColor(R.color.black));
                }
                //获取今天的起止时间
                Calendar calendar = Calendar.getInstance();
                // The variable named endTime carries the 00:00 value and goes into the start
                // field, while startTime carries 23:59 and goes into the end field, so the range
                // covers all of today.
                String endTime = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()) + " 00:00";
                String startTime = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()) + " 23:59";
                mStartDateTime.setText(endTime);
                mEndDateTime.setText(startTime);

                page = 1;
                mListView.setPullLoadEnable(false);
                onQuery(true);
            }
        });
        btn_7_day = findViewById(R.id.btn_7_day);
        btn_7_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_7_day.setSelected(true);
                btn_today.setSelected(false);
                btn_30_day.setSelected(false);
                if (getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.black));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.black));
                }
                //获取7，30天数
                Calendar startCalendar = Calendar.getInstance();
                // Today's 23:59 is formatted before the calendar is moved back, so it becomes the
                // end bound, and the date 7 days earlier at 00:00 becomes the start.
                String startTime = new SimpleDateFormat("yyyy-MM-dd").format(startCalendar.getTime()) + " 23:59";
                startCalendar.add(Calendar.DATE, -7);
                String endTime = new SimpleDateFormat("yyyy-MM-dd").format(startCalendar.getTime()) + " 00:00";
                mStartDateTime.setText(endTime);
                mEndDateTime.setText(startTime);
                page = 1;
                mListView.setPullLoadEnable(false);
                onQuery(true);

            }
        });
        btn_30_day = findViewById(R.id.btn_30_day);
        btn_30_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_30_day.setSelected(true);
                btn_today.setSelected(false);
                btn_7_day.setSelected(false);
                if (getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.black));
                    btn_7_day.setTextColor(getResources().getColor(R.color.black));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                }
                //获取7，30天数
                Calendar startCalendar = Calendar.getInstance();
                String startTime = new SimpleDateFormat("yyyy-MM-dd").format(startCalendar.getTime()) + " 23:59";
                // Going back 30 days from today gives a span from 00:00 thirty days ago to 23:59
                // today, which is one minute short of the 31 days checked in onQuery.
                startCalendar.add(Calendar.DATE, -30);
                String endTime = new SimpleDateFormat("yyyy-MM-dd").format(startCalendar.getTime()) + " 00:00";
                mStartDateTime.setText(endTime);
                mEndDateTime.setText(startTime);

                page = 1;
                mListView.setPullLoadEnable(false);
                onQuery(true);

            }
        });
        //设置默认选中时间为今天
        btn_today.setSelected(true);
        btn_7_day.setSelected(false);
        btn_30_day.setSelected(false);
        if (getDarkModeStatus(ApplicationEx.getInstance())) {
            btn_today.setTextColor(getResources().getColor(R.color.white));
            btn_7_day.setTextColor(getResources().getColor(R.color.white));
            btn_30_day.setTextColor(getResources().getColor(R.color.white));
        } else {
            btn_today.setTextColor(getResources().getColor(R.color.white));
            btn_7_day.setTextColor(getResources().getColor(R.color.black));
            btn_30_day.setTextColor(getResources().getColor(R.color.black));
        }
        Calendar startCalendar = Calendar.getInstance();
        String startTime = new SimpleDateFormat("yyyy-MM-dd").format(startCalendar.getTime()) + " 00:00";
        String endTime = new SimpleDateFormat("yyyy-MM-dd").format(startCalendar.getTime()) + " 23:59";
        mStartDateTime.setText(startTime);
        mEndDateTime.setText(endTime);

        nullTip = findViewById(R.id.nullTip);
        nullTip.setEnabled(true);
        // Tapping the empty-state tip retries a refreshing query with the current field values.
        nullTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onQuery(true);

            }
        });
        ll_data = findViewById(R.id.ll_data);
        mListView = (XListView) findViewById(R.id.xl_alarm);
        mListView.setFetchMore(1);
        mListView.setHeaderDividersEnabled(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(mListViewListener);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setDivider(new ColorDrawable(Color.LTGRAY)); // 修改分隔线颜色
        mListView.setDividerHeight(1);  // 修改分隔线高度
        // The adapter renders each row's time and parameter name, and a value with its unit code
        // appended directly, so a value of 12.5 with unit code kg shows as 12.5kg.
        mListAdapter = new CommonAdapter<PlcParamDataListResponse.DataDTO.DataDTOX>(mContext, R.layout.item_device_data_plc_detail, arrays) {
            @Override
            public void convert(ViewHolder holder, final PlcParamDataListResponse.DataDTO.DataDTOX dataDTO) {
                holder.setText(R.id.tv_time, dataDTO.getMonitorTime());
                holder.setText(R.id.tv_name, dataDTO.getParamName());
                String value = dataDTO.getValue();
                // An empty or null value is shown as -- and the unit code is then ignored.
                if (TextUtils.isEmpty(value)) {
                    holder.setText(R.id.tv_value, "--");
                } else {
                    String paramUnitCode = dataDTO.getParamUnitCode();
                    if (TextUtils.isEmpty(paramUnitCode)) {
                        holder.setText(R.id.tv_value, value);
                    } else {
                        holder.setText(R.id.tv_value, value + paramUnitCode);
                    }
                }

            }
        };
        mListView.setAdapter(mListAdapter);
        btn_export = findViewById(R.id.btn_export);
        // The export button from the shared layout stays hidden on this screen.
        btn_export.setVisibility(View.GONE);
    }

    /**
     * Switches between the empty-state tip and the data container so that exactly one of them is
     * visible.
     */
    public void showNull(boolean isNull) {
        if (isNull) {
            nullTip.setVisibility(View.VISIBLE);
            ll_data.setVisibility(View.GONE);
        } else {
            ll_data.setVisibility(View.VISIBLE);
            nullTip.setVisibility(View.GONE);
        }
    }

    public IXListViewListener mListViewListener = new IXListViewListener() {
        @Override
        public void onRefresh() {
            // Pull-to-refresh follows the same reset as the query button: first page, empty tip
            // hidden, load-more off until the response decides.
            page = 1;
            showNull(false);
            mListView.setPullLoadEnable(false);
            onQuery(true);
        }

        @Override
        public void onLoadMore() {
            // Load-more keeps the current page and asks for a non-refresh request, so the stored
            // row keys are sent and results are appended.
            onQuery(false);
        }
    };

    /**
     * Builds the request from the stored bounds and paging state, calls the API, and merges the
     * result into the list. When refresh is true, the old rows are dropped only after a successful
     * response, so a failed refresh leaves the previous list on screen.
     */
    public void getPlcDataListList(final boolean refresh) {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("deviceId", String.valueOf(deviceId));
        requestParams.put("paramCode", paramCode);
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Bounds are sent as epoch seconds (milliseconds divided by 1000). If parsing fails,
            // both time parameters are left out of the request.
            long startHourMillis = formatter.parse(jsStartTime).getTime() / 1000;
            long endHourMillis = formatter.parse(jsendTime).getTime() / 1000;
            requestParams.put("startTime", String.valueOf(startHourMillis));
            requestParams.put("endTime", String.valueOf(endHourMillis));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // paramsObjectMap is inherited from the base activity and cleared on every call, so row
        // keys from an earlier load-more are not carried into a refresh.
        paramsObjectMap.clear();
        paramsObjectMap.put("pageIndex", page);
        paramsObjectMap.put("pageSize", 20);
        // Only load-more requests send the row keys; a refresh resets pageMode to 0 and sends no
        // keys.
        if (!refresh) {
            paramsObjectMap.put("startRowKey", startRowKey);
            paramsObjectMap.put("endRowKey", endRowKey);
        } else {
            pageMode = 0;
        }
        paramsObjectMap.put("pageMode", pageMode);

        APIAction.getPlcRealDataList(mContext, mOkHttpHelper, requestParams, paramsObjectMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Both indicators are stopped on every outcome because either a refresh or a
                // load-more may have started this request.
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onSuccess(Response response, String result) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                BaseResponse status = JsonUtils.fromJson(result, BaseResponse.class);
                // A non-zero code is treated as a server-side error: its message is shown and the
                // list and paging state stay as they were.
                if (status.getCode() != 0) {
                    Toast.makeText(mContext, status.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    PlcParamDataListResponse alarmDataListHelper = JsonUtils.fromJson(result, PlcParamDataListResponse.class);
                    //确定赋值
                    if (alarmDataListHelper != null) {
                        if (refresh) {
                            // The list is cleared here, after a successful response, rather than
                            // when the refresh starts.
                            arrays.clear();
                        }
                        // The row keys are kept for the next load-more request.
                        startRowKey = alarmDataListHelper.getData().getStartRowKey();
                        endRowKey = alarmDataListHelper.getData().getEndRowKey();
                        List<PlcParamDataListResponse.DataDTO.DataDTOX> data = alarmDataListHelper.getData().getData();
                        arrays.addAll(data);
                        mListAdapter.notifyDataSetChanged();
                        // The empty state appears only when the combined list is empty, so an
                        // empty later page keeps the earlier rows visible.
                        showNull(arrays.size() == 0);
                        boolean hasNext = alarmDataListHelper.getData().getHasNext();
                        // With more data, page advances: a first refresh at page 1 leaves page at
                        // 2, and the next load-more sends pageIndex 2 with the saved row keys.
                        if (!hasNext) {
                            mListView.setPullLoadEnable(false);
                        } else {
                            mListView.setPullLoadEnable(true);
                            page++;
                        }
                    }

                }

            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // An HTTP 401 response sends the user through relogin; other error codes only stop
                // the indicators.
                if (response.code() == 401) {
                    relogin();
                }

            }
        });
    }
}
