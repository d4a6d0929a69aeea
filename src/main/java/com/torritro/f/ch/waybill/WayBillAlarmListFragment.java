/*
 * Shows a paged alarm list for one device over a time window, with pull-to-refresh, load-more and
 * a dialog for recording how an alarm was handled. Arguments stored by getInstance are read once
 * in onCreateView, which then calls showView to wire the list and its adapter. onQuery checks that
 * a start time exists and passes to getAlarmList, which sends the page number, a page size of 20,
 * the device id and the window as epoch seconds. Each successful response fills the shared arrays
 * list and advances page unless it was the last page. handleAlarm posts a result and, on code 0,
 * reloads from page 1.
 */
package com.torritro.f.ch.waybill;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.network.newModel.AlarmListResponse;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.base.BaseFragment;
import com.torritro.f.ch.view.widget.ClearableAutoCompleteText;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class WayBillAlarmListFragment extends BaseFragment {
    private View view;
    private AppCompatTextView nullTip;
    /**
     * Also reached from the network callbacks and onQuery, so it must already be set by showView
     * before any query runs.
     */
    private XListView mListView;
    private CommonAdapter<AlarmListResponse.DataBean.ListBean> mListAdapter;
    /**
     * Backing list handed to the adapter: refreshes clear it, load-more appends to it, and row
     * views only change after notifyDataSetChanged.
     */
    private List<AlarmListResponse.DataBean.ListBean> arrays = new ArrayList<>();
    /**
     * One-based page number sent as "start". Refresh sets it to 1; it is incremented only after a
     * response that is not the last page, so after page 1 comes back with more data it is 2 and
     * the next load-more fetches page 2.
     */
    private int page = 1;
    private long deviceId;
    private String startTime;
    private String endTime;
    /**
     * When true, the status labels get no click listeners, so the handling dialog cannot be opened
     * from this list.
     */
    private boolean quickAction = false;

    /**
     * Values go into the argument bundle rather than fields so that they are still there if the
     * system re-creates the fragment; onCreateView reads them back under the same keys.
     */
    public static WayBillAlarmListFragment getInstance(long deviceId, String startTime, String endTime, boolean quickAction) {
        WayBillAlarmListFragment f = new WayBillAlarmListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("deviceId", deviceId);
        bundle.putString("startTime", startTime);
        bundle.putString("endTime", endTime);
        bundle.putBoolean("quickAction", quickAction);
        f.setArguments(bundle);
        return f;
    }


    /**
     * 处理告警
     *
     * @param id
     * @param handleState
     * @param handleResult
     */
    private void handleAlarm(int id, final int handleState, String handleResult) {

        // paramsMap is shared with getAlarmList, so it is cleared first to drop keys left over
        // from an earlier request. The OK button sends handleState 1 with the typed text; the
        // no-handle link sends 0 with a fixed string.
        paramsMap.clear();
        paramsMap.put("id", String.valueOf(id));
        paramsMap.put("handleState", String.valueOf(handleState));
        paramsMap.put("handleResult", handleResult);
        APIAction.handleAlarm(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                // The server message is shown whatever the code; only code 0 reloads from page 1,
                // which is how the handled state reaches the row.
                BaseResponse response = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
                if (response.getCode() == 0) {
                    onQuery(true);
                }
            }

            @Override
            public void onError(Response httpResponse, int code, Exception e) {
                // A 401 leads to relogin. Other error codes and transport failures end silently,
                // with no message to the user.
                if (httpResponse.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }
        });
    }

    /**
     * 显示处理告警的窗口
     *
     * @param id
     */
    private void showDealAlarm(final int id) {
        // The dialog's buttons and its no-handle link all dismiss it before doing anything else.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_alarm_handle_waybill, null);
        TextView tvNoHandle = (TextView) contentView.findViewById(R.id.tv_no_handle);
        final ClearableAutoCompleteText et_result = (ClearableAutoCompleteText) contentView.findViewById(R.id.et_result);
        // These become autocomplete suggestions; the user may pick one or type free text.
        List<String> stampList = new ArrayList<String>();
        stampList.add(getString(R.string.handled));
        stampList.add("正常使用");
        stampList.add("进出货物");
        stampList.add("除霜");
        stampList.add("故障");
        stampList.add("断电");
        stampList.add("未关门");
        ArrayAdapter<String> stampAdapter = new ArrayAdapter<String>(mContext, R.layout.simple_spinner_item2, stampList);
        et_result.setAdapter(stampAdapter);
        final Button btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
        final Button btnOk = (Button) contentView.findViewById(R.id.btn_ok);
        final MaterialDialog.Builder ci = new MaterialDialog.Builder(mContext).customView(contentView, false);
        final MaterialDialog dialog = ci.show();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display d = getActivity().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // The dialog takes 80% of the screen width, so a 1080 px wide display gives 864 px; the
        // height follows the content.
        p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        p.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(p); // 设置生效

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Editable editable = et_result.getText();
                String resultStr = editable.toString();
                // Accepts the text only when its trimmed form is non-empty and at most 50
                // characters. Blank input or 51 characters shows a toast and keeps the dialog
                // open. The untrimmed text is what gets sent.
                if (!(TextUtils.isEmpty(resultStr.trim()) || resultStr.trim().length() > 50)) {
                    dialog.dismiss();
                    handleAlarm(id, 1, resultStr);
                } else {
                    Toast.makeText(mContext, R.string.please_input_handle_result, Toast.LENGTH_SHORT).show();
                }
            }
        });
        tvNoHandle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Skips validation entirely and records state 0 with the localized no-handle text
                // as the result.
                handleAlarm(id, 0, getString(R.string.no_handle));//不需要处理的话，就用固定文案
            }
        });
    }

    /**
     * 列表刷新，加载更多览监听事件
     */
    public IXListViewListener mListViewListener = new IXListViewListener() {

        @Override
        public void onRefresh() {
            // 刷新
            page = 1;
            // Before the reload, page goes back to 1, the empty tip is hidden and load-more is
            // disabled. The response turns load-more back on if more pages exist.
            showNull(false);
            mListView.setPullLoadEnable(false);
            onQuery(true);
        }

        // Load-more leaves page as it is, so it fetches the page that the last successful response
        // advanced to.
        @Override
        public void onLoadMore() {
            // 加载更多
            onQuery(false);
        }
    };

    /**
     * Runs once, from onCreateView, after the layout is inflated.
     */
    private void showView() {


        // 空数据提示
        nullTip = (AppCompatTextView) view.findViewById(R.id.nullTip);
        nullTip.setEnabled(true);
        // Tapping the empty-state tip retries the query from page 1.
        nullTip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 重新查询
                onQuery(true);
            }
        });
        mListView = (XListView) view.findViewById(R.id.xl_alarm);
        mListView.setFetchMore(1);
        mListView.setHeaderDividersEnabled(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(mListViewListener);
        mListView.setVerticalScrollBarEnabled(false);
        // ColorDrawable with no color is transparent, so the 30 px divider acts only as spacing
        // between cards.
        mListView.setDivider(new ColorDrawable());
        mListView.setDividerHeight(30);
        mListAdapter = (new CommonAdapter<AlarmListResponse.DataBean.ListBean>(mContext, R.layout.tip_list_item, arrays) {

            @Override
            public void convert(final ViewHolder holder, final AlarmListResponse.DataBean.ListBean alarmBean) {
                holder.setText(R.id.tv_tip_title, alarmBean.getAlarmName());
                holder.setText(R.id.tv_time, alarmBean.getAlarmTime());
                holder.setText(R.id.tv_content, alarmBean.getAlarmMessage());
                holder.setText(R.id.tv_content_detail, alarmBean.getAlarmMessage());
                // State 0 gets red labels, and the handling block appears only when handleContent
                // is non-empty. Any other state gets green labels and always shows the handler
                // name and result.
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
                    holder.setText(R.id.tv_action, getString(R.string.handled));
                    holder.setText(R.id.tv_action_detail, getString(R.string.handled));
                    holder.setTextColor(R.id.tv_action, getActivity().getResources().getColor(R.color.green));
                    holder.setTextColor(R.id.tv_action_detail, getActivity().getResources().getColor(R.color.green));

                }
                // The expanded flag lives on the bean rather than the view, so it survives
                // scrolling and recycling. Tapping the short text expands the row, tapping the
                // detail collapses it, and both rebind the whole list.
                if (alarmBean.isShowMore()) {
                    holder.getView(R.id.ll_content).setVisibility(View.GONE);
                    holder.getView(R.id.ll_content_detail).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.ll_content_detail).setVisibility(View.GONE);
                    holder.getView(R.id.ll_content).setVisibility(View.VISIBLE);
                }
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
                if (!quickAction) {
                    holder.getView(R.id.tv_action).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Checked at click time against the bean, so a row that has already
                            // been handled ignores taps.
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
            }
        });
        mListView.setAdapter(mListAdapter);
        // A missing end time becomes the current time at view creation, in the same pattern that
        // getAlarmList parses.
        if (TextUtils.isEmpty(endTime)) {
            endTime = DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss");
        }
    }

    /**
     * 告警列表查询
     */
    public void getAlarmList(boolean isRefresh) {
        // Called only through onQuery, which has already checked that startTime is non-empty.
        paramsMap.clear();
        if (isRefresh) {
            page = 1;
        }
        // "start" carries the page number, not a row offset.
        paramsMap.put("start", String.valueOf(page));
        paramsMap.put("pageSize", String.valueOf(20));
        paramsMap.put("deviceId", String.valueOf(deviceId));
        // Both bounds are parsed in the device's default time zone and divided by 1000 to get
        // seconds, so 1,600,000,000,123 ms becomes 1600000000.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//初始化Formatter的转换格式。
        Date date = null;
        try {
            date = format.parse(startTime);
            long startTimeStamp = date.getTime() / 1000;
            paramsMap.put("startTimeStamp", String.valueOf(startTimeStamp));
            date = format.parse(endTime);
            long endTimeStamp = date.getTime() / 1000;
            paramsMap.put("endTimeStamp", String.valueOf(endTimeStamp));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        APIAction.getWayBillAlarmList(null, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                // Both indicators are stopped whichever gesture started the request. The same is
                // done in onError and onFailure, so no path leaves a spinner running.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // Parsed first as the generic response to read the code, then again as the typed
                // list response only when the code is 0.
                BaseResponse response = JsonUtils.fromJson(result, BaseResponse.class);
                if (response.getCode() == 0) {
                    AlarmListResponse alarmResponse = JsonUtils.fromJson(result, AlarmListResponse.class);
                    if (alarmResponse != null) {
                        // A refresh replaces the list, while a load-more appends to it.
                        if (isRefresh) {
                            arrays.clear();
                        }
                        arrays.addAll(alarmResponse.getData().getList());
                        mListAdapter.notifyDataSetChanged();
                        showNull(arrays.size() == 0);
                        // On the last page load-more is switched off and page stays unchanged.
                        // Otherwise the next page number is prepared for the following load-more.
                        if (alarmResponse.getData().isIsLastPage()) {
                            mListView.setPullLoadEnable(false);
                        } else {
                            mListView.setPullLoadEnable(true);
                            page++;
                        }
                    }
                } else {
                    Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response httpResponse, int code, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (httpResponse.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field, so a later call returns the same view without
        // re-reading arguments or calling showView again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_way_bill_alarm_list, null);
            deviceId = getArguments().getLong("deviceId");
            startTime = getArguments().getString("startTime");
            endTime = getArguments().getString("endTime");
            quickAction = getArguments().getBoolean("quickAction");
            showView();
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the analytics page session that onResume opens, using the same page name.
        MobclickAgent.onPageEnd("告警信息列表");
    }

    /**
     * 告警信息查询
     *
     * @param isRefresh
     */
    public void onQuery(boolean isRefresh) {
        // Without a start time there is nothing to query. The indicators are stopped so a pull
        // gesture does not hang, and the empty tip is shown.
        if (!TextUtils.isEmpty(startTime)) {
            getAlarmList(isRefresh);
        } else { // 查询并没有建立
            mListView.stopRefresh();
            mListView.stopLoadMore();
            showNull(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("告警信息列表");
    }

    /**
     * 显示空告警提示
     *
     * @param visibility
     */
    public void showNull(boolean visibility) {
        // True shows the empty-state tip and false removes it from layout.
        if (visibility) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }
    }
}
