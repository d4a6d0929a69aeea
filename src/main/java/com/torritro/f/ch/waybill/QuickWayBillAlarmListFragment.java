/*
 * Shows a paged, pull-to-refresh list of alarm records for one device within a time window, and
 * lets the user mark an unhandled alarm as handled or not handled. getInstance stores the device
 * id and time bounds as arguments, and onCreateView reads them once and calls showView to set up
 * the list, adapter and empty tip. The list listeners, the empty tip and a successful handling go
 * through onQuery, which calls getAlarmList only when a start time exists. getAlarmList fills the
 * arrays list shared with the adapter and advances page. Handling runs showDealAlarm, then
 * handleAlarm, then a refresh through onQuery(true) on success.
 */
package com.torritro.f.ch.waybill;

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
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * 告警日志
 */
public class QuickWayBillAlarmListFragment extends BaseFragment {

    /**
     * Root view is inflated once in onCreateView and returned again on later calls, so the list,
     * adapter and loaded rows are not rebuilt.
     */
    private View view;
    private CommonAdapter<AlarmListResponse.DataBean.ListBean> mListAdapter;
    /**
     * Backing list handed to the adapter. getAlarmList clears it on refresh and appends each page,
     * and notifyDataSetChanged makes the adapter redraw from it.
     */
    private List<AlarmListResponse.DataBean.ListBean> arrays = new ArrayList<>();
    private AppCompatTextView nullTip;
    private XListView mListView;
    /**
     * One-based page number sent as "start". It is reset to 1 on refresh and incremented only
     * after a page that is not the last.
     */
    private int page = 1;
    private long deviceId;//设备id
    /**
     * Both bounds are expected in "yyyy-MM-dd HH:mm:ss" form because getAlarmList parses them with
     * that pattern. An empty startTime makes onQuery skip the request.
     */
    private String startTime;
    private String endTime;

    public QuickWayBillAlarmListFragment() {
    }

    /**
     * Keeps the values in the arguments Bundle so onCreateView can read them back.
     */
    public static QuickWayBillAlarmListFragment getInstance(long deviceId,String startTime,String endTime) {
        QuickWayBillAlarmListFragment fragment = new QuickWayBillAlarmListFragment();
        Bundle args = new Bundle();
        args.putLong("deviceId",deviceId);
        args.putString("startTime",startTime);
        args.putString("endTime",endTime);
        fragment.setArguments(args);
        return fragment;
    }

    // 处理告警
    private void handleAlarm(int id, int handleState, String result) {
        // paramsMap is also filled by getAlarmList, so clearing it first keeps keys such as
        // "start" or "deviceId" out of this request.
        paramsMap.clear();
        paramsMap.put("id", String.valueOf(id));
        paramsMap.put("handleState", String.valueOf(handleState));
        paramsMap.put("handleResult", result);

        APIAction.handleAlarm(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                // The server message is toasted whatever the code. Only code 0 reloads page one,
                // so the row shows its new handled state.
                BaseResponse response = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
                if (response.getCode() == 0) {
                    onQuery(true);
                }
            }

            @Override
            public void onError(Response httpResponse, int errorCode, Exception exception) {
                // A 401 triggers relogin. Other errors, like onFailure, are dropped without
                // feedback.
                if (httpResponse.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Builds a dialog with three exits: cancel, confirm with typed text, or mark as not handled.
     */
    private void showDealAlarm(int id) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_alarm_handle, null);
        final TextView tvNoHandle = contentView.findViewById(R.id.tv_no_handle);
        final EditText et_result = contentView.findViewById(R.id.et_result);
        final Button btnCancel = contentView.findViewById(R.id.btn_cancel);
        final Button btnOk = contentView.findViewById(R.id.btn_ok);
        final MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                .customView(contentView, false)
                .show();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display d = getActivity().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // The dialog takes 80% of the display width, for example 1080 px wide gives (int) 864.0 =
        // 864 px.
        p.width = (int) (d.getWidth() * 0.8);
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(p);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String result = et_result.getText().toString();
                // The trimmed text must be 1 to 50 characters, otherwise a toast is shown and the
                // dialog stays open. The untrimmed text is what gets sent.
                if (TextUtils.isEmpty(result.trim()) || result.trim().length() > 50) {
                    Toast.makeText(mContext, R.string.please_input_handle_result, Toast.LENGTH_SHORT).show();
                    return;
                }
                dialog.dismiss();
                // State 1 means handled, with the user's text as the result.
                handleAlarm(id, 1, result);
            }
        });
        tvNoHandle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // State 0 is sent with the localized no_handle string as the result text.
                handleAlarm(id, 0, getString(R.string.no_handle));
            }
        });
    }

    // 初始化View
    private void showView() {
        nullTip = view.findViewById(R.id.nullTip);
        // Tapping the empty tip retries a full refresh.
        nullTip.setEnabled(true);
        nullTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onQuery(true);
            }
        });
        mListView = view.findViewById(R.id.xl_alarm);
        mListView.setFetchMore(1);
        mListView.setHeaderDividersEnabled(false);//添加自定义header 不要分界线
        mListView.setPullRefreshEnable(true);//下拉刷新
        mListView.setXListViewListener(mListViewListener);//设置接口
        mListView.setVerticalScrollBarEnabled(false);

        ColorDrawable cd = new ColorDrawable();
        mListView.setDivider(cd);
        // A blank ColorDrawable with a 30 px divider height leaves a gap between rows.
        mListView.setDividerHeight(30);

        mListAdapter = new CommonAdapter<AlarmListResponse.DataBean.ListBean>(mContext, R.layout.tip_list_item, arrays) {
            @Override
            public void convert(ViewHolder holder, final AlarmListResponse.DataBean.ListBean alarmBean) {
                holder.setText(R.id.tv_tip_title, alarmBean.getAlarmName());
                holder.setText(R.id.tv_time, alarmBean.getAlarmTime());
                holder.setText(R.id.tv_content, alarmBean.getAlarmMessage());
                holder.setText(R.id.tv_content_detail, alarmBean.getAlarmMessage());
                // handleState 0 shows a red "unhandle" label. The handler detail block appears
                // only if handleContent is non-empty. Any other state shows the handle content in
                // green as the action label.
                if (alarmBean.getHandleState() == 0) {
                    holder.setText(R.id.tv_action, getString(R.string.unhandle));
                    holder.setText(R.id.tv_action_detail, getString(R.string.unhandle));
                    if (TextUtils.isEmpty(alarmBean.getHandleContent())){
                            holder.setVisibility(R.id.ll_handle_detail, View.GONE);
                    }else {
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

                // The showMore flag lives on the bean, not the recycled view, so each row's
                // expanded or collapsed state survives scrolling and redraws.
                if (alarmBean.isShowMore()) {
                    holder.getView(R.id.ll_content).setVisibility(View.GONE);
                    holder.getView(R.id.ll_content_detail).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.ll_content_detail).setVisibility(View.GONE);
                    holder.getView(R.id.ll_content).setVisibility(View.VISIBLE);
                }

                //显示更多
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

                //处理告警
                holder.getView(R.id.tv_action).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (alarmBean.getHandleState() == 0) {
                            showDealAlarm(alarmBean.getId());
                        }
                    }
                });

                //处理告警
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
        // A missing end time defaults to the current moment. This runs after onCreateView has read
        // the arguments, so it is not overwritten.
        if (TextUtils.isEmpty(endTime)){
            endTime = DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss");
        }
    }

    /**
     * Builds the page request from page, deviceId and the time bounds, then merges the response
     * into arrays.
     */
    public void getAlarmList(final boolean isRefresh) {
        paramsMap.clear();
        if (isRefresh) {
            // A refresh always asks for the first page, whatever page held before.
            page = 1;
        }
        paramsMap.put("start", String.valueOf(page));
        // Fixed page size of 20 rows.
        paramsMap.put("pageSize", String.valueOf(20));
        paramsMap.put("deviceId", String.valueOf(deviceId));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Times are sent as Unix seconds, for example 1,700,000,000,123 ms / 1000 gives
            // 1,700,000,000. If a parse fails, the stack trace is printed and the request still
            // goes out without that key. A start-time failure also drops endTimeStamp.
            paramsMap.put("startTimeStamp", String.valueOf(sdf.parse(startTime).getTime() / 1000));
            paramsMap.put("endTimeStamp", String.valueOf(sdf.parse(endTime).getTime() / 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        APIAction.quickAlarmList(mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Both indicators are stopped because the callback doesn't know whether a refresh
                // or a load-more started it.
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                mListView.stopRefresh();
                mListView.stopLoadMore();

                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // The shared code field is checked on the generic BaseResponse before parsing the
                // full list type.
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }

                AlarmListResponse alarmListResponse = JsonUtils.fromJson(result, AlarmListResponse.class);

                if (alarmListResponse != null) {
                    // A refresh replaces the rows, and load-more appends to them.
                    if (isRefresh) {
                        arrays.clear();
                    }
                    arrays.addAll(alarmListResponse.getData().getList());
                    mListAdapter.notifyDataSetChanged();
                    // The empty tip reflects the combined list, so an empty later page doesn't
                    // show it while earlier rows exist.
                    showNull(arrays.size() == 0);
                    // The last page turns off load-more and leaves page as is. Otherwise page
                    // moves on, for example from 1 to 2, so the next onLoadMore requests the
                    // following page.
                    if (alarmListResponse.getData().isIsLastPage()) {
                        mListView.setPullLoadEnable(false);
                    } else {
                        mListView.setPullLoadEnable(true);
                        page++;
                    }
                }
            }

            @Override
            public void onError(Response httpResponse, int errorCode, Exception exception) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (httpResponse.code() == 401) {
                    relogin();
                }
            }
        });
    }

    public IXListViewListener mListViewListener = new IXListViewListener() {
        @Override
        public void onRefresh() {
            // Hides the empty tip and turns off load-more until the response decides whether more
            // pages exist.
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments are read and showView runs only on first creation, matching the cached
        // view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_way_bill_alarm_list, null);
            deviceId = getArguments().getLong("deviceId");
            startTime = getArguments().getString("startTime");
            endTime = getArguments().getString("endTime");
            showView();
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page timing started in onResume under the same page name.
        MobclickAgent.onPageEnd("告警信息列表");
    }

    public void onQuery(boolean isRefresh) {
        // Without a start time no request is made. The refresh indicators are stopped and the
        // empty tip is shown instead.
        if (!TextUtils.isEmpty(startTime)) {
            getAlarmList(isRefresh);
        } else {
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
     * Toggles the empty-state tip between VISIBLE and GONE, so it takes no space when hidden.
     */
    public void showNull(boolean yes) {
        if (yes) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }
    }
}
