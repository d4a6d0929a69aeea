/*
 * Shows one device's alarm records for a chosen time range as a paged, pull-to-refresh list, and
 * can request a spreadsheet export of the same range. The preset buttons and the date-time pickers
 * only write text into the start and end fields. onQuery reads those fields, checks the range and
 * stores it as second-precision strings. getAlarmList then turns those strings into epoch seconds
 * and requests one page, appending to or replacing the shared row list. The page counter is shared
 * by the refresh, load-more and query paths: fresh queries reset it to 1 and each successful
 * non-last page moves it on by one.
 */
package com.torritro.f.ch.waybill;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.iot.main.DownloadCenterActivity;
import com.torritro.f.ch.network.newModel.AlarmListResponse;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.base.BaseFragment;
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

import com.afollestad.materialdialogs.DialogAction;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class QuickDeviceAlarmListFragment extends BaseFragment {
    /**
     * Root view, inflated once and kept, so later onCreateView calls return the same hierarchy and
     * skip showView and the listener setup.
     */
    private View view;

    private AppCompatTextView mStartDateTime;
    private AppCompatTextView mEndDateTime;
    private Button mQueryBtn;
    private XListView mListView;
    private CommonAdapter<AlarmListResponse.DataBean.ListBean> mListAdapter;

    private Button btn_export;
    private AppCompatTextView nullTip;

    /**
     * Backing list handed to the adapter by reference, so rows change by mutating this list in
     * place and then calling notifyDataSetChanged, never by replacing it.
     */
    private List<AlarmListResponse.DataBean.ListBean> arrays = new ArrayList<>();

    /**
     * 1-based page sent as the "start" parameter; it advances only after a successful response
     * that is not the last page, so a failed load-more asks for the same page again.
     */
    private int page = 1;

    /**
     * Read from the arguments in onCreateView and sent with every list and export request.
     */
    private long deviceId;

    /**
     * Passes the device id through the fragment arguments rather than a constructor, so
     * onCreateView can read it back under the same "deviceId" key.
     */
    public static QuickDeviceAlarmListFragment getInstance(long deviceId) {
        QuickDeviceAlarmListFragment fragment = new QuickDeviceAlarmListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("deviceId", deviceId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the UI only on the first call; the arguments are read here, so getInstance must
        // have been used to create the fragment.
        if (null == view) {
            view = inflater.inflate(R.layout.fragment_device_alarm_list, null);
            deviceId = getArguments().getLong("deviceId");
            showView();
        }
        return view;
    }

    /**
     * Range last accepted by onQuery, in "yyyy-MM-dd HH:mm:ss" form; getAlarmList and exportAlarm
     * parse these, so they must be set by onQuery first.
     */
    private String jsStartTime, jsendTime;

    /**
     * Returns true only when endDate is strictly later than startDate under the given pattern;
     * equal times, or any text that fails to parse, give false.
     */
    public boolean compareDate(String startDate, String endDate, String extraHourFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(extraHourFormat);
        try {
            Date date1 = sdf.parse(startDate);
            Date date2 = sdf.parse(endDate);
            if (date2.getTime() > date1.getTime()) {
                return true;
            }
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
        return false;
    }

    /**
     * onQuery parses the field text with DEFAULT_SHOWN_PATTERN, so whatever the presets and the
     * picker write must match "yyyy-MM-dd HH:mm" exactly.
     */
    private final String DEFAULT_SHOWN_DAY_PATTERN = "yyyy-MM-dd";
    private final String DEFAULT_SHOWN_PATTERN = "yyyy-MM-dd HH:mm";

    private Button btn_today;
    private Button btn_7_day;
    private Button btn_30_day;

    /**
     * Looks up the widgets, wires their listeners, builds the adapter and fills in today's range,
     * but sends no request itself; the list stays empty until a button, refresh or the empty tip
     * triggers onQuery.
     */
    private void showView() {
        mQueryBtn = (Button) view.findViewById(R.id.btn_query);
        mQueryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A manual query uses whatever the pickers hold, so no preset stays highlighted;
                // in both themes every preset's text goes back to its unselected colour.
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

                // Load-more is switched off before a fresh query and switched back on only if the
                // response says more pages follow.
                page = 1;
                mListView.setPullLoadEnable(false);
                onQuery(true);
            }
        });

        mStartDateTime = (AppCompatTextView) view.findViewById(R.id.actv_start_date_time);
        mEndDateTime = (AppCompatTextView) view.findViewById(R.id.actv_end_date_time);

        mStartDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDateTimePicker(getActivity(), mStartDateTime);
            }
        });
        mEndDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDateTimePicker(getActivity(), mEndDateTime);
            }
        });


        btn_today = (Button) view.findViewById(R.id.btn_today);
        btn_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In light mode the selected preset gets white text and the others black; in dark
                // mode all three stay white.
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

                // Both fields get today's date, the start with 00:00 and the end with 23:59, so
                // the range covers the whole current day.
                String end = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(calendar.getTime()) + " 00:00";
                String start = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(calendar.getTime()) + " 23:59";
                mStartDateTime.setText(end);
                mEndDateTime.setText(start);

                page = 1;
                mListView.setPullLoadEnable(false);
                onQuery(true);

            }
        });
        btn_7_day = (Button) view.findViewById(R.id.btn_7_day);
        btn_7_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                String start = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(calendar.getTime()) + " 23:59";
                // Calendar.add rolls across month and year boundaries. The start field gets the
                // day seven days back at 00:00 and the end field gets today at 23:59, so eight
                // calendar days are covered.
                calendar.add(Calendar.DAY_OF_MONTH, -7);

                String end = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(calendar.getTime()) + " 00:00";
                mStartDateTime.setText(end);
                mEndDateTime.setText(start);

                page = 1;
                mListView.setPullLoadEnable(false);
                onQuery(true);
            }
        });
        btn_30_day = (Button) view.findViewById(R.id.btn_30_day);
        btn_30_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_30_day.setSelected(true);
                btn_today.setSelected(false);
                btn_7_day.setSelected(false);
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.black));
                    btn_7_day.setTextColor(getResources().getColor(R.color.black));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                }
                Calendar calendar = Calendar.getInstance();
                String start = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(calendar.getTime()) + " 23:59";
                // Same as the 7-day preset but thirty days back, so the range spans thirty-one
                // calendar days including today.
                calendar.add(Calendar.DAY_OF_MONTH, -30);
                String end = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(calendar.getTime()) + " 00:00";
                mStartDateTime.setText(end);
                mEndDateTime.setText(start);

                page = 1;
                mListView.setPullLoadEnable(false);
                onQuery(true);
            }
        });

        // Initial state matches the "today" preset: button highlighted and both fields set to
        // today 00:00 to 23:59.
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

        String end = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(calendar.getTime()) + " 00:00";
        String start = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(calendar.getTime()) + " 23:59";
        mStartDateTime.setText(end);
        mEndDateTime.setText(start);

        nullTip = view.findViewById(R.id.nullTip);
        nullTip.setEnabled(true);
        // Tapping the empty-result tip repeats the current query as a fresh load.
        nullTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onQuery(true);
            }
        });

        mListView = (XListView) view.findViewById(R.id.xl_alarm);
        mListView.setFetchMore(1);
        mListView.setHeaderDividersEnabled(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(mListViewListener);
        mListView.setVerticalScrollBarEnabled(false);

        // A default ColorDrawable has colour 0, which is fully transparent, so the 30-pixel
        // divider shows only as a gap between cards.
        mListView.setDivider(new ColorDrawable());
        mListView.setDividerHeight(30);

        // Binds each alarm to a card. Handling state picks the label text and colour, and each
        // bean's showMore flag picks the collapsed or the expanded message block.
        mListAdapter = new CommonAdapter<AlarmListResponse.DataBean.ListBean>(mContext, R.layout.tip_list_item, arrays) {

            @Override
            public void convert(ViewHolder holder, final AlarmListResponse.DataBean.ListBean alarmBean) {
                holder.setText(R.id.tv_tip_title, alarmBean.getAlarmName());
                holder.setText(R.id.tv_time, alarmBean.getAlarmTime());

                holder.setText(R.id.tv_content, alarmBean.getAlarmMessage());
                holder.setText(R.id.tv_content_detail, alarmBean.getAlarmMessage());


                // State 0 shows the unhandled label in red and shows the handler block only when
                // handle content exists; any other state shows the handler block and uses the
                // handle content as a green label.
                if (alarmBean.getHandleState() == 0) {
                    holder.setText(R.id.tv_action, getString(R.string.unhandle));
                    holder.setText(R.id.tv_action_detail, getString(R.string.unhandle));

                    if (TextUtils.isEmpty(alarmBean.getHandleContent())) {
                        holder.setVisibility(R.id.ll_handle_detail, View.GONE);
                    } else {
                        holder.setVisibility(R.id.ll_handle_detail, View.VISIBLE);
                        holder.setText(R.id.tv_handle_user, alarmBean.getUserName() + " " + getString(R.string.handled));
                        holder.setText(R.id.tv_handle_result, alarmBean.getHandleContent());
                    }

                    holder.setTextColor(R.id.tv_action, getActivity().getResources().getColor(R.color.red));
                    holder.setTextColor(R.id.tv_action_detail, getActivity().getResources().getColor(R.color.red));
                } else {
                    holder.setVisibility(R.id.ll_handle_detail, View.VISIBLE);
                    holder.setText(R.id.tv_handle_user, alarmBean.getUserName() + " " + getString(R.string.handled));
                    holder.setText(R.id.tv_handle_result, alarmBean.getHandleContent());

                    holder.setText(R.id.tv_action, alarmBean.getHandleContent());
                    holder.setText(R.id.tv_action_detail, alarmBean.getHandleContent());

                    holder.setTextColor(R.id.tv_action, getActivity().getResources().getColor(R.color.green));
                    holder.setTextColor(R.id.tv_action_detail, getActivity().getResources().getColor(R.color.green));
                }

                // The expand flag lives on the bean rather than the recycled row view, so each
                // alarm keeps its own state while scrolling.
                if (alarmBean.isShowMore()) {
                    holder.getView(R.id.ll_content).setVisibility(View.GONE);
                    holder.getView(R.id.ll_content_detail).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.ll_content_detail).setVisibility(View.GONE);
                    holder.getView(R.id.ll_content).setVisibility(View.VISIBLE);
                }

                // Tapping the short message expands the row and tapping the detail block collapses
                // it; notifyDataSetChanged rebinds so convert applies the new flag.
                holder.getView(R.id.tv_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alarmBean.setShowMore(true);
                        mListAdapter.notifyDataSetChanged();
                    }
                });
                holder.getView(R.id.ll_content_detail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alarmBean.setShowMore(false);
                        mListAdapter.notifyDataSetChanged();
                    }
                });
            }
        };

        mListView.setAdapter(mListAdapter);

        btn_export = view.findViewById(R.id.btn_export);
        btn_export.setVisibility(View.INVISIBLE);
        btn_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportAlarm();
            }
        });
    }

    /**
     * Sends the same device and range as the list query, but as epoch-second strings under
     * startTime and endTime. On success it offers to open the download center.
     */
    private void exportAlarm() {
        Map<String, Object> exportParams = new HashMap<>();
        exportParams.put("deviceId", deviceId);
        SimpleDateFormat showSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            // getTime() is in milliseconds and integer division drops the remainder, so a parsed
            // time of 1,700,000,000,999 ms is sent as 1700000000.
            exportParams.put("startTime", String.valueOf(showSdf.parse(jsStartTime).getTime() / 1000));
            exportParams.put("endTime", String.valueOf(showSdf.parse(jsendTime).getTime() / 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        APIAction.exportAlarmExcel(mContext, mOkHttpHelper, exportParams, new BaseCallback<String>() {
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

                BaseResponse baseResponse = JsonUtils.fromJson(result,
                        BaseResponse.class);
                // Code 0 means the export was accepted; any other code shows the server's message.
                if (0 == baseResponse.getCode()) {
                    goDownLoadCenter();
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();

                // HTTP 401 sends the user back through relogin; other errors only end the loading
                // indicator.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Dialog whose positive button opens DownloadCenterActivity; being cancelable, it can also be
     * dismissed without navigating.
     */
    private void goDownLoadCenter() {
        new MaterialDialog.Builder(mContext)
                .title(R.string.title_download)
                .content(R.string.content_download)
                .positiveText(R.string.go_download)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        //执行确定操作
                        startActivity(new Intent(getActivity(), DownloadCenterActivity.class));
                    }
                })
                .cancelable(true)
                .show();
    }

    private void handleAlarm(int alarmId, int handleState, String handleContent) {
        paramsMap.clear();
        paramsMap.put("id", String.valueOf(alarmId));
        paramsMap.put("handleState", String.valueOf(handleState));
        paramsMap.put("handleResult", handleContent);
        APIAction.handleAlarm(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse;
                baseResponse = JsonUtils.fromJson(result,
                        BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    onQuery(true);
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

    private void showDealAlarm(final int alarmId) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_alarm_handle, null);
        TextView tv_no_handle = view.findViewById(R.id.tv_no_handle);
        final EditText et_result;
        et_result = view.findViewById(R.id.et_result);
        Button btn_cancel = view.findViewById(R.id.btn_cancel);
        Button btn_ok = view.findViewById(R.id.btn_ok);

        final MaterialDialog dialog = new MaterialDialog.Builder(mContext).customView(view, false).show();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display d = getActivity().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        lp.width = (int) (d.getWidth() * 0.8); // 宽度为屏幕的80%
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialog.getWindow().setAttributes(lp);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String troubleInfo = et_result.getText().toString();
                if (TextUtils.isEmpty(troubleInfo.trim()) || troubleInfo.trim().length() > 50) {
                    Toast.makeText(mContext, R.string.please_input_handle_result, Toast.LENGTH_SHORT).show();
                } else {
                    dialog.dismiss();
                    handleAlarm(alarmId, 1, troubleInfo);
                }
            }
        });
        tv_no_handle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                handleAlarm(alarmId, 0, getString(R.string.no_handle));
            }
        });


    }

    /**
     * Validates the range in the two fields and, if it passes, stores it with seconds and loads a
     * page; isFresh true restarts at page 1 and replaces the rows, false appends the next page.
     */
    public void onQuery(boolean isFresh) {
        String start = mStartDateTime.getText().toString();
        String end = mEndDateTime.getText().toString();
        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
            return;
        }

        try {
            long startLongMonth = DateUtils.stringToLong(start, DEFAULT_SHOWN_PATTERN);
            long endLongMonth = DateUtils.stringToLong(end, DEFAULT_SHOWN_PATTERN);
            long caledDays = endLongMonth - startLongMonth;
            // The span between the parsed times, in whatever unit DateUtils.stringToLong returns,
            // is compared with 2678400. Longer spans are rejected with a toast, and the list's
            // refresh and load-more indicators are stopped so they do not stay visible.
            if (caledDays > 2678400L) {
                Toast.makeText(mContext, R.string.toast_query_time_too_max, Toast.LENGTH_SHORT).show();
                mListView.stopRefresh();
                mListView.stopLoadMore();
                return;
            }

            // Seconds are added so the end is inclusive. For example, fields of 10:30 and 10:30
            // become 10:30:00 and 10:30:59, which passes compareDate because the end is 59 seconds
            // later.
            jsStartTime = start + ":00";
            jsendTime = end + ":59";

            if (compareDate(jsStartTime, jsendTime, "yyyy-MM-dd HH:mm:ss")) {
                getAlarmList(isFresh);
            } else {
                Toast.makeText(mContext, this.getResources().getString(R.string.timeLimit),
                        Toast.LENGTH_SHORT).show();
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the request in the shared paramsMap, which is cleared first so keys from an earlier
     * request are not reused. It asks for 20 rows of the current page within the stored range, as
     * epoch seconds.
     */
    public void getAlarmList(final boolean isFresh) {
        paramsMap.clear();
        if (isFresh) {
            page = 1;
        }
        // The server receives the page number, not a row offset, under the "start" key.
        paramsMap.put("start", String.valueOf(page));
        paramsMap.put("pageSize", String.valueOf(20));
        paramsMap.put("deviceId", String.valueOf(deviceId));

        SimpleDateFormat showSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            paramsMap.put("startTimeStamp", String.valueOf(showSdf.parse(jsStartTime).getTime() / 1000));
            paramsMap.put("endTimeStamp", String.valueOf(showSdf.parse(jsendTime).getTime() / 1000));
        } catch (ParseException e) {
            //时间解析失败
            e.printStackTrace();
        }


        APIAction.quickAlarmList(mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onSuccess(Response response, String result) {
                // Both indicators are stopped on every outcome, so a pending pull-to-refresh or
                // load-more never stays visible.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                BaseResponse baseResponse;
                baseResponse = JsonUtils.fromJson(result,
                        BaseResponse.class);
                // The body is parsed twice: first as BaseResponse to check the code, then as
                // AlarmListResponse for the rows and the last-page flag.
                if (baseResponse.getCode() == 0) {
                    AlarmListResponse alarmResponse = JsonUtils.fromJson(result, AlarmListResponse.class);

                    if (alarmResponse != null) {
                        // A fresh load replaces the rows, while load-more appends. The empty tip
                        // shows only when the combined list has no rows.
                        if (isFresh) {
                            arrays.clear();
                        }

                        arrays.addAll(alarmResponse.getData().getList());
                        mListAdapter.notifyDataSetChanged();
                        showNull(arrays.size() == 0);
                        // With 20 rows per page, a non-last response makes page 1 become 2, so the
                        // next onLoadMore asks for rows 21 to 40.
                        if (alarmResponse.getData().isIsLastPage()) {
                            mListView.setPullLoadEnable(false);
                        } else {
                            mListView.setPullLoadEnable(true);
                            page++;
                        }
                    }
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * true shows the empty-result tip, which also works as a retry button; false hides it with
     * GONE so it takes no space.
     */
    public void showNull(boolean flag) {
        if (flag) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }
    }

    /**
     * Wires the list's pull gestures to the same onQuery path as the buttons, so range validation
     * applies to them too.
     */
    public IXListViewListener mListViewListener = new IXListViewListener() {
        @Override
        public void onRefresh() {
            // Refresh resets paging and hides the empty tip until the new response decides whether
            // the list is empty.
            page = 1;
            showNull(false);
            mListView.setPullLoadEnable(false);
            onQuery(true);
        }

        @Override
        public void onLoadMore() {
            // Load-more keeps the existing rows and requests the page left by the last successful
            // response.
            onQuery(false);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Page-view tracking for the analytics SDK: the onPageStart here and the onPageEnd in
        // onPause use the same page name, so each visible period is recorded as one page view.
        MobclickAgent.onPageStart("告警信息列表");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("告警信息列表");
    }
}
