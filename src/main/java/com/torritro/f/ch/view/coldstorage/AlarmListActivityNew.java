/*
 * Shows the alarm records of one device for a chosen time range, and lets the user mark them
 * handled or export them. onCreate reads the device id and calls initView, which wires the date
 * fields, the today/7-day/30-day presets, the query button and the list. Each query path ends in
 * onQuery, which checks the range and stores the second-precision bounds in jsStartTime/jsendTime.
 * getAlarmList then sends them with page and deviceId through the shared paramsMap and fills
 * arrays. Handling an alarm posts through handleAlarm and reloads page 1 on success; export reuses
 * the bounds stored by the last onQuery.
 */
package com.torritro.f.ch.view.coldstorage;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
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
import com.torritro.f.ch.base.widget.NavigationBar;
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

public class AlarmListActivityNew extends BaseActivity {

    private NavigationBar nav_bar;
    private Button mQueryBtn;
    private AppCompatTextView nullTip;
    private AppCompatTextView mStartDateTime;
    private AppCompatTextView mEndDateTime;
    private Button btn_today;
    private Button btn_7_day;
    private Button btn_30_day;
    private Button btn_export;


    private XListView mListView;
    private CommonAdapter<AlarmListResponse.DataBean.ListBean> mListAdapter;
    /**
     * Backing list handed to mListAdapter; it is cleared and appended in place so the adapter
     * keeps seeing the same list object.
     */
    private List<AlarmListResponse.DataBean.ListBean> arrays = new ArrayList<>();
    /**
     * Next page to request; reset to 1 on every refresh and advanced by getAlarmList only when the
     * server reports more pages.
     */
    private int page = 1;

    /**
     * 设备ID
     */
    private long deviceId;
    /**
     * Set by onQuery as "yyyy-MM-dd HH:mm:ss" strings once the span check passes; read by
     * getAlarmList and exportAlarm, which stay null until a query has run.
     */
    private String jsStartTime;
    private String jsendTime;
    private final String DEFAULT_SHOWN_DAY_PATTERN="yyyy-MM-dd";
    private final String DEFAULT_SHOWN_PATTERN="yyyy-MM-dd HH:mm";
    /**
     * Pull-to-refresh restarts from page 1 with load-more off until the response decides;
     * load-more keeps the current page and appends.
     */
    public IXListViewListener mListViewListener = new IXListViewListener() {
        @Override
        public void onRefresh() {
            page = 1;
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
     * Asks the server to build an Excel export of the current range, then offers to open the
     * download center.
     */
    private void exportAlarm() {
        Map<String, Object> map = new HashMap<>();
        map.put("deviceId", deviceId);
        // The bounds exist only after onQuery has run once, so export before any query silently
        // does nothing.
        if (jsStartTime == null || jsendTime == null) {
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Bounds go out as Unix seconds: the parsed millisecond time divided by 1000, so a
            // time of 1,700,000,000,000 ms is sent as "1700000000".
            map.put("startTime", String.valueOf(format.parse(jsStartTime).getTime() / 1000));
            map.put("endTime", String.valueOf(format.parse(jsendTime).getTime() / 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // addLoad before the request is matched by removeLoad in each of the three result
        // callbacks; a 401 status also triggers relogin.
        APIAction.exportAlarmExcel(mContext, mOkHttpHelper, map, new BaseCallback<String>() {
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
                // A non-zero code means the server refused the export; its message is shown and no
                // dialog appears.
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    goDownLoadCenter();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Offers a dialog whose positive button opens DownloadCenterActivity; dismissing it leaves the
     * user on this list.
     */
    private void goDownLoadCenter() {
        new MaterialDialog.Builder(AlarmListActivityNew.this.mContext).title(R.string.title_download).content(R.string.content_download)
                .positiveText(R.string.go_download).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                startActivity(new Intent(AlarmListActivityNew.this.mContext,
                        DownloadCenterActivity.class));
            }
        }).cancelable(true).show();
    }


    /**
     * Posts the handling decision for one alarm: state 1 with the typed result, or state 0 with
     * the "no handle" text.
     */
    private void handleAlarm(int id, int state, String content) {
        // paramsMap is shared with getAlarmList, so it is cleared first to drop page, rows and
        // time keys left by a previous list request.
        paramsMap.clear();
        paramsMap.put("id", String.valueOf(id));
        paramsMap.put("handleState", String.valueOf(state));
        paramsMap.put("handleResult", content);

        APIAction.handleAlarm(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(Response Response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                // On success the list reloads from page 1 so the changed row shows its new state;
                // the server message is toasted either way.
                if (baseResponse.getCode() == 0) {
                    onQuery(true);
                }
            }

            @Override
            public void onFailure(Request Request, Exception e) {
            }

            @Override
            public void onError(Response Response, int errorCode, Exception e) {
                if (Response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Listeners reference btn_today, btn_7_day, btn_30_day and mListView before those fields are
     * assigned below; that works because the listeners only run after initView has finished.
     */
    private void initView() {
        nav_bar = findViewById(R.id.nav_bar);
        nav_bar.setTitleString(getString(R.string.alarm_list));
        mQueryBtn = findViewById(R.id.btn_query);
        // A manual query clears every preset highlight, since the picked range may no longer match
        // a preset.
        mQueryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_today.setSelected(false);
                btn_7_day.setSelected(false);
                btn_30_day.setSelected(false);
                if (getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                }else {
                    btn_today.setTextColor(getResources().getColor(R.color.black));
                    btn_7_day.setTextColor(getResources().getColor(R.color.black));
                    btn_30_day.setTextColor(getResources().getColor(R.color.black));
                }
                // Load-more is disabled until the first page arrives and getAlarmList re-enables
                // it if more pages exist.
                page = 1;
                mListView.setPullLoadEnable(false);
                onQuery(true);
            }
        });
        mStartDateTime = findViewById(R.id.actv_start_date_time);
        mEndDateTime = findViewById(R.id.actv_end_date_time);
        mStartDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker writes its result into the text view, which onQuery later reads in
                // "yyyy-MM-dd HH:mm" form.
                PickerUtils.onDateTimePicker(AlarmListActivityNew.this,mStartDateTime);
            }
        });
        mEndDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onDateTimePicker(AlarmListActivityNew.this,mEndDateTime);
            }
        });

        btn_today = findViewById(R.id.btn_today);
        btn_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_today.setSelected(true);
                btn_7_day.setSelected(false);
                btn_30_day.setSelected(false);
                if (getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                }else {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.black));
                    btn_30_day.setTextColor(getResources().getColor(R.color.black));
                }
                // Today runs from 00:00 to 23:59 of the current date.
                Calendar instance = Calendar.getInstance();
                String endDay = new SimpleDateFormat("yyyy-MM-dd").format(instance.getTime()) + " 00:00";
                String endDay1 = new SimpleDateFormat("yyyy-MM-dd").format(instance.getTime()) + " 23:59";
                mStartDateTime.setText(endDay);
                mEndDateTime.setText(endDay1);
                page = 1;
                mListView.setPullLoadEnable(false);
                onQuery(true);
            }
        });
        btn_7_day = findViewById(R.id.btn_7_day);
        btn_7_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                // The end is taken before the calendar is moved back. For example, on day 15 this
                // gives day 8 at 00:00 to day 15 at 23:59, which is eight calendar days.
                Calendar instance = Calendar.getInstance();
                String endDay = new SimpleDateFormat("yyyy-MM-dd").format(instance.getTime()) + " 23:59";
                instance.add(Calendar.DATE, -7);
                String startDay = new SimpleDateFormat("yyyy-MM-dd").format(instance.getTime()) + " 00:00";
                mStartDateTime.setText(startDay);
                mEndDateTime.setText(endDay);
                page = 1;
                mListView.setPullLoadEnable(false);
                onQuery(true);
            }
        });
        btn_30_day = findViewById(R.id.btn_30_day);
        btn_30_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                // Same scheme as the 7-day preset with 30 days subtracted, so the start lands on
                // the date 30 days back at 00:00.
                Calendar instance = Calendar.getInstance();
                String endDay = new SimpleDateFormat("yyyy-MM-dd").format(instance.getTime()) + " 23:59";
                instance.add(Calendar.DATE, -30);
                String startDay = new SimpleDateFormat("yyyy-MM-dd").format(instance.getTime()) + " 00:00";
                mStartDateTime.setText(startDay);
                mEndDateTime.setText(endDay);
                page = 1;
                mListView.setPullLoadEnable(false);
                onQuery(true);
            }
        });
        // The default selection and the text match the today preset, but unlike a tap they do not
        // start a query.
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
        Calendar instance = Calendar.getInstance();
        String endDay = new SimpleDateFormat("yyyy-MM-dd").format(instance.getTime()) + " 00:00";
        String endDay1 = new SimpleDateFormat("yyyy-MM-dd").format(instance.getTime()) + " 23:59";
        mStartDateTime.setText(endDay);
        mEndDateTime.setText(endDay1);
        nullTip = (AppCompatTextView) findViewById(R.id.nullTip);
        nullTip.setEnabled(true);
        // Tapping the empty-list tip retries the current range as a fresh page 1 query.
        nullTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onQuery(true);
            }
        });
        mListView = (XListView) findViewById(R.id.xl_alarm);
        // Pull-to-refresh is enabled here; load-more stays off until getAlarmList finds a page
        // that is not the last.
        mListView.setFetchMore(1);
        mListView.setHeaderDividersEnabled(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(mListViewListener);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setDivider(new ColorDrawable());
        mListView.setDividerHeight(30);
        // Each row binds one alarm; the expand state lives on the bean, so it survives view reuse
        // but is lost when a refresh replaces the beans.
        mListAdapter = new CommonAdapter<AlarmListResponse.DataBean.ListBean>(mContext, R.layout.tip_list_item, arrays) {
            @Override
            public void convert(ViewHolder holder, final AlarmListResponse.DataBean.ListBean alarmBean) {
                holder.setText(R.id.tv_tip_title, alarmBean.getAlarmName());
                holder.setText(R.id.tv_time, alarmBean.getAlarmTime());
                holder.setText(R.id.tv_content, alarmBean.getAlarmMessage());
                holder.setText(R.id.tv_content_detail, alarmBean.getAlarmMessage());
                // State 0 is unhandled and shown in red. A handling note, if present (for example
                // one left by "no handle"), is still shown under it.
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
                    holder.setTextColor(R.id.tv_action, getResources().getColor(R.color.red));
                    holder.setTextColor(R.id.tv_action_detail, getResources().getColor(R.color.red));
                } else {
                    holder.setVisibility(R.id.ll_handle_detail, View.VISIBLE);
                    holder.setText(R.id.tv_handle_user, alarmBean.getUserName() + " " + getString(R.string.handled));
                    holder.setText(R.id.tv_handle_result, alarmBean.getHandleContent());
                    holder.setText(R.id.tv_action, alarmBean.getHandleContent());
                    holder.setText(R.id.tv_action_detail, alarmBean.getHandleContent());
                    holder.setTextColor(R.id.tv_action, getResources().getColor(R.color.green));
                    holder.setTextColor(R.id.tv_action_detail, getResources().getColor(R.color.green));
                }
                // isShowMore chooses between the short content row and the detail row; only one of
                // the two is visible at a time.
                if (alarmBean.isShowMore()) {
                    holder.getView(R.id.ll_content).setVisibility(View.GONE);
                    holder.getView(R.id.ll_content_detail).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.ll_content_detail).setVisibility(View.GONE);
                    holder.getView(R.id.ll_content).setVisibility(View.VISIBLE);
                }

                // Tapping the short content expands the row and tapping the detail collapses it;
                // notifyDataSetChanged redraws with the new flag.
                holder.getView(R.id.tv_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alarmBean.setShowMore(true);
                        mListAdapter.notifyDataSetChanged();
                    }
                });

                holder.getView(R.id.ll_content_detail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alarmBean.setShowMore(false);
                        mListAdapter.notifyDataSetChanged();
                    }
                });

                // The action texts open the handling dialog only for unhandled alarms; taps on
                // handled rows do nothing.
                holder.getView(R.id.tv_action).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (alarmBean.getHandleState() == 0) {
                            showDealAlarm(alarmBean.getId());
                        }
                    }
                });

                holder.getView(R.id.tv_action_detail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (alarmBean.getHandleState() == 0) {
                            showDealAlarm(alarmBean.getId());
                        }
                    }
                });
            }
        };

        mListView.setAdapter(mListAdapter);
        btn_export = (Button) findViewById(R.id.btn_export);
        btn_export.setVisibility(View.VISIBLE);
        btn_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exportAlarm();
            }
        });
    }

    /**
     * Builds a custom-view dialog in which the user enters a result, chooses not to handle the
     * alarm, or cancels.
     */
    private void showDealAlarm(final int alarmId) {
        View customView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_alarm_handle, null);
        TextView tvNoHandle = (TextView) customView.findViewById(R.id.tv_no_handle);
        final EditText et_result = (EditText) customView.findViewById(R.id.et_result);
        Button cancelButton = (Button) customView.findViewById(R.id.btn_cancel);
        Button okButton = (Button) customView.findViewById(R.id.btn_ok);
        final MaterialDialog dialog = new MaterialDialog.Builder(mContext).customView(customView, false).show();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display display = getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The dialog takes 80% of the display width; for example a 1080 px wide display gives 864
        // px, truncated to an int.
        lp.width = (int) (display.getWidth() * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String result = et_result.getText().toString();
                // Input is checked after trimming: it must hold 1 to 50 characters. For example "
                // ok  " trims to 2 characters and passes, but the untrimmed text is what gets
                // sent.
                if (TextUtils.isEmpty(result.trim()) || result.trim().length() > 50) {
                    Toast.makeText(mContext, R.string.please_input_handle_result, Toast.LENGTH_SHORT).show();
                    return;

                }
                dialog.dismiss();
                // The dialog closes before the request, so any failure shows up only through
                // handleAlarm's callbacks.
                handleAlarm(alarmId, 1, result);
            }
        });
        tvNoHandle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Choosing not to handle still posts to the server, with state 0 and the localized
                // "no handle" text as the result.
                handleAlarm(alarmId, 0, getString(R.string.no_handle));
            }
        });
    }

    /**
     * Returns true only when both strings parse with the given pattern and the end is strictly
     * later than the start; equal times and parse failures give false.
     */
    public boolean compareDate(String startTime, String endTime, String format) {
        boolean flag = false;
        long startLong;
        long endLong;
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date d1;
        try {
            d1 = sdf.parse(startTime);
            Date d2 = sdf.parse(endTime);
            startLong = d1.getTime();
            endLong = d2.getTime();
            if (endLong > startLong) {
                flag = true;
            }
        } catch (Exception e) {
            flag = false;
            e.getLocalizedMessage();
        }
        return flag;
    }

    /**
     * Loads one page of 20 alarms for deviceId within the stored bounds. A refresh replaces the
     * list and a load-more appends to it.
     */
    public void getAlarmList(final boolean isRefresh) {
        paramsMap.clear();
        if (isRefresh) {
            page = 1;
        }
        paramsMap.put("page", String.valueOf(page));
        paramsMap.put("rows", String.valueOf(20));
        paramsMap.put("deviceId", String.valueOf(deviceId));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // jsStartTime/jsendTime must already be set by onQuery; they are sent as Unix seconds,
            // as in exportAlarm.
            paramsMap.put("startTime", String.valueOf(format.parse(jsStartTime).getTime() / 1000));
            paramsMap.put("endTime", String.valueOf(format.parse(jsendTime).getTime() / 1000));
        } catch (ParseException e) {
            e.printStackTrace();

        }
        APIAction.getAlarmList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(Response Response, String result) {
                // Both list indicators are stopped on every outcome, so neither spinner can stay
                // stuck whichever way the request ends.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    AlarmListResponse alarmListResponse = JsonUtils.fromJson(result, AlarmListResponse.class);
                    if (alarmListResponse != null) {
                        // Clearing only on refresh and only after a good response keeps the old
                        // rows on screen if the reload fails.
                        if (isRefresh) {
                            arrays.clear();
                        }
                        arrays.addAll(alarmListResponse.getData().getList());
                        mListAdapter.notifyDataSetChanged();
                        showNull(arrays.size() == 0);
                        // For example, after page 1 arrives with more to come, page becomes 2 and
                        // the next onLoadMore requests page 2; on the last page load-more is
                        // turned off and page stays put.
                        if (!alarmListResponse.getData().isIsLastPage()) {
                            mListView.setPullLoadEnable(true);
                            page++;
                        } else {
                            mListView.setPullLoadEnable(false);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Request Request, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onError(Response Response, int errorCode, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (Response.code() == 401) {
                    relogin();
                }
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A missing "deviceId" extra yields 0, which is then sent as the device id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cold_storage_alarm_new);
        deviceId = getIntent().getLongExtra("deviceId", 0);
        initView();
    }

    /**
     * 页面统计 保证 onPageStart 和 onPageEnd 在同一个页面类中，这样才能统计到正确的页面方法调用
     */
    @Override
    public void onPause() {
        super.onPause();
        // The label must equal the one passed to onPageStart in onResume for the analytics page
        // pairing to match.
        MobclickAgent.onPageEnd("告警信息列表");
    }

    /**
     * Every list query goes through here. The flag is true for a fresh page 1 load and false to
     * append the next page, and the date fields are read again on each call, load-more included.
     */
    public void onQuery(boolean b) {
        String startDay = mStartDateTime.getText().toString();
        String endDay = mEndDateTime.getText().toString();
        // With an empty date field no request is made and nothing is shown.
        if (TextUtils.isEmpty(startDay) || TextUtils.isEmpty(endDay)) {
            return;
        }
        try {
            long start = DateUtils.stringToLong(startDay, "yyyy-MM-dd HH:mm");
            long end = DateUtils.stringToLong(endDay, "yyyy-MM-dd HH:mm");
            long diff = end - start;
            // The span is rejected when end minus start, as returned by DateUtils.stringToLong,
            // exceeds 31*24*60*60 = 2,678,400.
            if(diff>31*24*60*60) {
                Toast.makeText(mContext, R.string.toast_query_time_too_max, Toast.LENGTH_SHORT).show();
                return;
            }

            // Seconds are appended to cover whole minutes: "10:00" as start becomes "10:00:00" and
            // "10:00" as end becomes "10:00:59". A range of one minute therefore still passes
            // compareDate.
            jsStartTime = startDay + ":00";
            jsendTime = endDay + ":59";
            // An end before the start passes the span check with a negative diff, but fails here
            // and shows the time-limit toast.
            boolean valid = compareDate(jsStartTime,jsendTime,"yyyy-MM-dd HH:mm:ss");
            if(valid) {
                getAlarmList(b);
            }else {
                Toast.makeText(mContext, getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 统计
     */
    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause using the same label.
        MobclickAgent.onPageStart("告警信息列表");
    }

    /**
     * Toggles the empty-list tip, which also serves as the retry button wired in initView.
     */
    public void showNull(boolean viewNull) {
        if (viewNull) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }
    }


}
