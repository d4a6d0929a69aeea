/*
 * Shows a paged, filterable list of alarms across the user's devices and lets the user mark alarms
 * as handled, one at a time or as a batch. Every filter (start and end pickers, a handle-state
 * popup, an alarm-type selection) ends in onQuery, which checks the range and calls getAlarmList.
 * That request fills the shared arrays list behind mListAdapter and advances the page counter that
 * load-more uses. Handling goes through a dialog to handleAlarm or handleAlarmBatch, and a
 * successful reply starts a fresh first-page query. Tapping view on a row first checks device
 * permission; goDetail then picks a cold-storage, fridge or generic device lookup whose result
 * opens the matching detail screen.
 */
package com.torritro.f.ch.iot.news;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.CommonRecycleAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.bleLogger.common.ViewHolderRecycle;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.coldStorage.activity.ColdStorageDetailActivity;
import com.torritro.f.ch.fridge.FridgeDetailActivity;
import com.torritro.f.ch.iot.device.activity.DeviceDetailActivity;
import com.torritro.f.ch.network.newModel.AlarmListResponse;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.ColdStorageInfoResponse;
import com.torritro.f.ch.network.newModel.DeviceDetailResponse;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
import com.torritro.f.ch.network.newModel.DictListResponse;
import com.torritro.f.ch.network.newModel.FridgeInfoResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.plc.PlcDetailActivity;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.base.BaseFragment;
import com.torritro.f.ch.view.widget.SimpleDividerItemDecoration;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActionPopupWindow;
import unnamed.DensityUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Relies on paramsMap, paramsObjectMap, mOkHttpHelper, mContext and the addLoad, removeLoad and
 * relogin helpers inherited from BaseFragment. Each request method clears and refills the shared
 * paramsMap just before its call.
 */
public class AllAlarmListFragment extends BaseFragment {

    /**
     * Root view, inflated once and kept, so a later onCreateView reuses the same widgets and list
     * contents instead of building them again.
     */
    private View view;

    /**
     * Backing list shared with mListAdapter. First-page queries clear it, load-more appends to it,
     * and the batch button scans it for rows whose selected flag is set.
     */
    private List<AlarmListResponse.DataBean.ListBean> arrays = new ArrayList<>();
    private CommonAdapter<AlarmListResponse.DataBean.ListBean> mListAdapter;
    private XListView mListView;
    private Button mQueryBtn, btn_batch_handle;
    private TextView tv_state;

    private AppCompatTextView nullTip, mStartDateTime, mEndDateTime;

    /**
     * Next page to request, counted from 1. It is reset to 1 on every first-page query and
     * incremented only after a response that is not marked as the last page.
     */
    private int page = 1;
    /**
     * Query bounds in "yyyy-MM-dd HH:mm:ss" form, built by onQuery from the picker text.
     * getAlarmList parses them, so onQuery must set them before any list request.
     */
    private String jsStartTime, jsendTime;

    /**
     * Handle-state filter from the state popup: -1 sends no filter, 0 asks for unhandled alarms
     * and 1 for handled ones. showNull also reads it to keep the batch button disabled under the
     * handled filter.
     */
    private int handleState = -1;
    /**
     * Whichever popup was opened last. The item click handlers dismiss through this field, so
     * opening a new popup replaces the reference to the older one.
     */
    private ActionPopupWindow popup;
    private final String DEFAULT_SHOWN_DAY_PATTERN = "yyyy-MM-dd";
    /**
     * Options for the alarm-type popup. The first entry has value -1, means no type filter and
     * starts selected; the other entries carry the type values 0 to 4.
     */
    private List<DictListResponse.DataBean> typeList = new ArrayList<>();
    private CommonRecycleAdapter<DictListResponse.DataBean> commonRecycleAdapter;

    /**
     * Current type choice. getAlarmList sends its value as "type" unless it is -1. It starts as
     * the first typeList entry and is replaced by whichever entry is tapped in the type popup.
     */
    private DictListResponse.DataBean selectedType;

    /**
     * Factory with no arguments; all state comes from field defaults and onCreateView.
     */
    public static AllAlarmListFragment getInstance() {
        return new AllAlarmListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and the typeList entries happen only on the first call. Without this guard,
        // every view recreation would append another six type entries.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_alarm_list_all, null);
            // The "all" entry is built by hand because it needs a localized label and the selected
            // flag. The same object becomes selectedType, so the initial filter and the popup
            // highlight agree.
            selectedType = new DictListResponse.DataBean();
            selectedType.setLabel(getString(R.string.logger_device_nearby_tab));
            selectedType.setDataValue(-1);
            selectedType.setSelected(true);
            typeList.add(selectedType);
            typeList.add(new DictListResponse.DataBean("分级告警", 0));
            typeList.add(new DictListResponse.DataBean("告警", 1));
            typeList.add(new DictListResponse.DataBean("预警", 2));
            typeList.add(new DictListResponse.DataBean("分级预警", 3));
            typeList.add(new DictListResponse.DataBean("告警解除", 4));
            showView();
        }
        return view;
    }

    private void showView() {
        view.findViewById(R.id.ll_action).setVisibility(View.VISIBLE);

        mQueryBtn = view.findViewById(R.id.btn_query);
        mQueryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onQuery(true);
            }
        });
        tv_state = view.findViewById(R.id.tv_state);
        btn_batch_handle = view.findViewById(R.id.btn_batch_handle);
        mStartDateTime = view.findViewById(R.id.actv_start_date_time);
        mEndDateTime = view.findViewById(R.id.actv_end_date_time);
        // The default range is the last seven days plus today. The end is today at 23:59 and the
        // start is the date seven days earlier at 00:00, both in the "yyyy-MM-dd HH:mm" form that
        // onQuery extends with seconds. On the 15th of a month, for example, the start is the 8th
        // at 00:00 and the end is the 15th at 23:59.
        Calendar calendar = Calendar.getInstance();
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String endDayValue = format.format(calendar.getTime()) + " 23:59";
        calendar.add(Calendar.DAY_OF_MONTH, -7);
        String startDayValue = format.format(calendar.getTime()) + " 00:00";

        //初始化时间设置，开始时间设置为查询前7天
        mStartDateTime.setText(startDayValue);
        mEndDateTime.setText(endDayValue);

        // Both watchers are attached only after the default text is set, so the defaults trigger
        // no query. After that, every change to either field reloads from page 1.
        mStartDateTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onQuery(true);
            }
        });

        mEndDateTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onQuery(true);
            }
        });

        // Any text the picker sets on this view reaches the watcher above and reloads the list.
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

        tv_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStatePopup();
            }
        });

        btn_batch_handle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the ids of rows whose model selected flag is set. Only unhandled rows
                // can be toggled, because handled rows get a disabled checkbox. With an empty list
                // nothing happens, not even the toast.
                List<Integer> ids = new ArrayList<>();
                if (arrays.size() > 0) {
                    for (AlarmListResponse.DataBean.ListBean alarmBean : arrays) {
                        if (alarmBean.isSelected()) {
                            ids.add(alarmBean.getId());
                        }
                    }
                    if (ids.size() > 0) {
                        showDealAlarm(ids);
                    } else {
                        Toast.makeText(mContext, "请先选择需要处理的告警信息！", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

        // The empty-state tip also works as a retry control that reloads from page 1.
        nullTip = view.findViewById(R.id.nullTip);
        nullTip.setEnabled(true);
        nullTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onQuery(true);
            }
        });
        // Pull-to-refresh and load-more both report through mListViewListener. getAlarmList turns
        // load-more on or off depending on whether the server has another page.
        mListView = (XListView) view.findViewById(R.id.xl_alarm);
        mListView.setFetchMore(1);
        mListView.setHeaderDividersEnabled(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(mListViewListener);
        // 隐藏滚动条
        mListView.setVerticalScrollBarEnabled(false);

        // A ColorDrawable with no color set is transparent, so rows are separated by a 30-pixel
        // blank gap rather than a drawn line.
        mListView.setDivider(new ColorDrawable());
        mListView.setDividerHeight(30);
        mListAdapter = new CommonAdapter<AlarmListResponse.DataBean.ListBean>(mContext, R.layout.item_device_alarm_batch, arrays) {

            // Binds one alarm row. Row views are reused, so every branch sets both visibility and
            // text, and all listeners are re-attached here to capture the current alarmBean. State
            // that must survive scrolling, such as expanded and selected, is kept on the bean
            // rather than on the views.
            @Override
            public void convert(ViewHolder holder, final AlarmListResponse.DataBean.ListBean alarmBean) {
                final CheckBox checkBox = (CheckBox) holder.getView(R.id.cb_selected);
                holder.setText(R.id.tv_tip_title, alarmBean.getAlarmName());
                holder.setText(R.id.tv_time, alarmBean.getAlarmTime());
                holder.setText(R.id.tv_content, alarmBean.getAlarmMessage());
                holder.setText(R.id.tv_content_detail, alarmBean.getAlarmMessage());
                // handleState 0 marks an unhandled alarm: its checkbox is usable and its action
                // label is red and clickable, and any earlier handling note is shown. Any other
                // value is treated as handled, shown in green with the checkbox disabled and the
                // handling detail always visible.
                if (alarmBean.getHandleState() == 0) {
                    checkBox.setEnabled(true);
                    // The checked value set here, and the one in the handled branch, is
                    // overwritten at the end of convert by the bean's selected flag. Only the
                    // enabled state set here lasts.
                    checkBox.setChecked(true);
                    holder.setText(R.id.tv_action, getString(R.string.unhandle));
                    holder.setText(R.id.tv_action_detail, getString(R.string.unhandle));
                    if (TextUtils.isEmpty(alarmBean.getHandleContent())) {
                        holder.setVisibility(R.id.ll_handle_detail, View.GONE);
                    } else {
                        holder.setVisibility(R.id.ll_handle_detail, View.VISIBLE);
                        String userName = alarmBean.getUserName();
                        holder.setText(R.id.tv_handle_user, (TextUtils.isEmpty(userName) ? "" : userName) + " " + getString(R.string.handled));
                        holder.setText(R.id.tv_handle_result, alarmBean.getHandleContent());
                    }
                    holder.setTextColor(R.id.tv_action, getActivity().getResources().getColor(R.color.red));
                    holder.setTextColor(R.id.tv_action_detail, getActivity().getResources().getColor(R.color.red));
                } else {
                    checkBox.setEnabled(false);
                    checkBox.setChecked(false);
                    holder.setVisibility(R.id.ll_handle_detail, View.VISIBLE);
                    String userName = alarmBean.getUserName();
                    holder.setText(R.id.tv_handle_user, (TextUtils.isEmpty(userName) ? "" : userName) + " " + getString(R.string.handled));
                    holder.setText(R.id.tv_handle_result, alarmBean.getHandleContent());

                    holder.setText(R.id.tv_action, getString(R.string.handled));
                    holder.setText(R.id.tv_action_detail, getString(R.string.handled));
                    holder.setTextColor(R.id.tv_action, getActivity().getResources().getColor(R.color.green));
                    holder.setTextColor(R.id.tv_action_detail, getActivity().getResources().getColor(R.color.green));
                }
                // showMore chooses between the short content block and the detail block, which
                // show the same message. Tapping either one flips the flag, and rebinding through
                // notifyDataSetChanged swaps which block is visible.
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
                holder.getView(R.id.tv_action).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checked again at click time, so handled rows, whose action labels still
                        // exist, open no dialog.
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
                holder.getView(R.id.tv_action_view).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_action_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectDevicePermission(alarmBean);
                    }
                });
                // Toggling the bean instead of reading the checkbox keeps the selection correct
                // after the row view is reused for another alarm.
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alarmBean.setSelected(!alarmBean.isSelected());
                    }
                });
                // The bean decides the checkbox state, applied last so a reused view shows this
                // alarm's selection and not the previous one's.
                checkBox.setChecked(alarmBean.isSelected());
            }
        };
        mListView.setAdapter(mListAdapter);
    }

    //对开始时间大于截止时间的判断
    public boolean compareDate(String startTime, String endTime, String dateFormatStyle) {
        // Returns true only when the end parses to a strictly later instant than the start. Equal
        // times or any parse failure give false. For example, a start and an end both on the same
        // day at 10:00:00 give diff 0, so the result is false and onQuery refuses the query.
        SimpleDateFormat format = new SimpleDateFormat(dateFormatStyle);
        boolean flag;
        try {
            Date date1 = format.parse(startTime);
            Date date2 = format.parse(endTime);
            long diff = date2.getTime() - date1.getTime();
            flag = diff <= 0 ? false : true;
        } catch (Exception e) {
            flag = false;
            e.getLocalizedMessage();
        }

        return flag;
    }

    /**
     * 取设备的告警列表
     */
    public void getAlarmList(final boolean bFlag) {
        // paramsMap is shared with the other request methods, so it is cleared first. A first-page
        // request (bFlag true) also rewinds page to 1.
        paramsMap.clear();
        if (bFlag) {
            page = 1;
        }
        paramsMap.put("page", String.valueOf(page));
        // Page size is fixed at 10. A full page of 10 alarms with isLastPage false lets load-more
        // ask for the next page.
        paramsMap.put("rows", String.valueOf(10));

        if (selectedType.getDataValue() != -1) {
            paramsMap.put("type", String.valueOf(selectedType.getDataValue()));
        }
        if (handleState >= 0) {
            paramsMap.put("handleState", String.valueOf(handleState));
        }

        // The bounds are sent as Unix seconds: parsing gives milliseconds, which are divided by
        // 1000 and truncated. If a string fails to parse, the exception is only logged and the
        // request goes out without endTime, or without both time keys if the start fails.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            //默认参数是秒，一般需要毫秒时做除以1000处理
            paramsMap.put("startTime", String.valueOf(simpleDateFormat.parse(jsStartTime).getTime() / 1000));
            paramsMap.put("endTime", String.valueOf(simpleDateFormat.parse(jsendTime).getTime() / 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        APIAction.getAlarmAllList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                // Only first-page loads show the blocking loader; load-more relies on the list
                // footer. The same bFlag therefore gates removeLoad in every callback.
                if (bFlag) {
                    addLoad();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Both indicators are stopped on every outcome because one callback serves both
                // refresh and load-more.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (bFlag) {
                    removeLoad();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (bFlag) {
                    removeLoad();
                }

                // The body is parsed twice: first as BaseResponse to read the status code, then as
                // AlarmListResponse for the data once the code is 0.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    AlarmListResponse alarmListResponse = JsonUtils.fromJson(result, AlarmListResponse.class);
                    if (alarmListResponse != null) {
                        // A first-page result replaces the list and a load-more result is appended
                        // to it. Trace: page 1 returns 10 items with isLastPage false, so arrays
                        // holds 10, load-more is enabled and page becomes 2. The next onLoadMore
                        // then sends page 2 and appends its items.
                        if (bFlag) {
                            arrays.clear();
                        }
                        List<AlarmListResponse.DataBean.ListBean> listBeans = alarmListResponse.getData().getList();
                        arrays.addAll(listBeans);
                        mListAdapter.notifyDataSetChanged();

                        showNull(arrays.size() == 0);
                        if (alarmListResponse.getData().isIsLastPage()) {
                            mListView.setPullLoadEnable(false);
                        } else {
                            mListView.setPullLoadEnable(true);
                            page++;
                            // Covers a response that has no items but is not marked last. In that
                            // case load-more is switched off again, so the list does not keep
                            // asking for ever higher pages.
                            if (listBeans.size() == 0) {
                                mListView.setPullLoadEnable(false);
                            }
                        }
                    } else {
                        mListView.setPullLoadEnable(false);
                    }

                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (bFlag) {
                    removeLoad();
                }
                // A 401 means the session is no longer accepted, so the inherited relogin flow
                // starts.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume, so the analytics page time covers exactly the
        // period the page is visible.
        MobclickAgent.onPageEnd("告警信息列表");
    }

    /**
     * Single entry point for all list loads: isFrist true reloads from page 1, false asks for the
     * next page. If either picker is empty it returns at once, without contacting the server and
     * without stopping any indicator.
     */
    public void onQuery(boolean isFrist) {
        String startDayValue = mStartDateTime.getText().toString();
        String endDayValue = mEndDateTime.getText().toString();

        if (TextUtils.isEmpty(startDayValue) || TextUtils.isEmpty(endDayValue)) {
            return;
        } else {

            // The pickers hold minutes only, so seconds are appended to cover whole minutes. "…
            // 08:00" becomes "… 08:00:00" and "… 23:59" becomes "… 23:59:59", the format that
            // compareDate and getAlarmList parse.
            jsStartTime = startDayValue + ":00";
            jsendTime = endDayValue + ":59";
            if (compareDate(jsStartTime, jsendTime, "yyyy-MM-dd HH:mm:ss")) {
                getAlarmList(isFrist);
            } else {
                // When the range is rejected, the refresh and load-more indicators are stopped
                // here, because no request callback will stop them.
                Toast.makeText(mContext, getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("告警信息列表");
    }

    /**
     * Shows the empty tip and greys out the batch button when there is nothing to select. When
     * there is data, the button is enabled again only if the filter is not handled (1), since
     * handled alarms cannot be selected.
     */
    public void showNull(boolean isNull) {
        if (isNull) {
            nullTip.setVisibility(View.VISIBLE);
            btn_batch_handle.setEnabled(false);
            btn_batch_handle.setBackgroundResource(R.drawable.shape_gray_little);
        } else {
            nullTip.setVisibility(View.GONE);
            if (handleState != 1) {
                btn_batch_handle.setEnabled(true);
                btn_batch_handle.setBackgroundResource(R.drawable.shape_primary_radius_little);
            }
        }

    }

    /**
     * 监听回调
     */
    public IXListViewListener mListViewListener = new IXListViewListener() {

        @Override
        public void onRefresh() {
            // 启动刷新发生的动作
            page = 1;
            // Hides the empty tip and turns off load-more while the refresh runs. The success path
            // of getAlarmList turns load-more back on if the server reports more pages.
            showNull(false);
            mListView.setPullLoadEnable(false);
            onQuery(true);
        }

        @Override
        public void onLoadMore() {
            // Uses the page counter already advanced by the previous successful response.
            onQuery(false);
        }
    };

    /**
     * 处理运维告警批量处理
     */
    private void handleAlarmBatch(List<Integer> ids, int handleState, String handleResult) {
        // paramsObjectMap holds typed values: ids is stored as a list, and handleState and the
        // timestamp as numbers, unlike the string-only paramsMap.
        paramsObjectMap.clear();
        // The handling user comes from stored preferences; when none is stored, the default 0 is
        // sent.
        int userId = PreferenceUtils.getPrefInt(mContext, "user_id_platform_new", 0);
        paramsObjectMap.put("handleAccountId", String.valueOf(userId));
        paramsObjectMap.put("ids", ids);
        paramsObjectMap.put("handleState", handleState);
        paramsObjectMap.put("handleContent", handleResult);
        // Handling time in Unix seconds, taken on the device when the request is built.
        paramsObjectMap.put("handleTimeStamp", System.currentTimeMillis() / 1000);

        APIAction.handleAlarmBatch(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {

            // Handling requests show no loader, so these callbacks have nothing to undo.
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // The server message is shown whether or not handling succeeded. Only code 0
                // reloads from page 1, so the handled rows show their new state and leave an
                // unhandled filter.
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    // 处理成功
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

    /**
     * 处理运维告警
     */
    private void handleAlarm(int id, int handleState, String handleResult) {
        // The single-alarm call uses paramsMap with string values and sends the note as
        // "handleResult", whereas the batch call sends it as "handleContent".
        paramsMap.clear();
        paramsMap.put("id", String.valueOf(id));
        paramsMap.put("handleState", String.valueOf(handleState));
        paramsMap.put("handleResult", handleResult);

        APIAction.handleAlarm(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    // 处理成功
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

    /**
     * Dialog for one alarm. OK sends state 1 with the typed note, the no-handle link sends state 0
     * with a fixed note, and cancel sends nothing. Each path dismisses the dialog first, so it
     * never stays open during the request.
     */
    private void showDealAlarm(final int id) {
        final View vContent = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_alarm_handle, null);
        TextView tvNoHandle = (TextView) vContent.findViewById(R.id.tv_no_handle);
        final EditText et_result = (EditText) vContent.findViewById(R.id.et_result);
        Button cancelButton = (Button) vContent.findViewById(R.id.btn_cancel);
        Button okButton = (Button) vContent.findViewById(R.id.btn_ok);

        final MaterialDialog dialog = new MaterialDialog.Builder(mContext).customView(vContent, false).show();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

        // The dialog width is 80% of the display width, truncated; a 1080-pixel-wide display gives
        // 864 pixels. The height follows the content.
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
                // The note must be non-empty and at most 50 characters after trimming; otherwise a
                // hint is shown and the dialog stays open. The untrimmed text is what gets sent.
                if (TextUtils.isEmpty(result.trim()) || result.trim().length() > 50) {
                    Toast.makeText(mContext, R.string.please_input_handle_result, Toast.LENGTH_SHORT).show();
                    return;
                }
                dialog.dismiss();
                handleAlarm(id, 1, result);
            }
        });
        tvNoHandle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                handleAlarm(id, 0, "暂不处理");
            }
        });
    }

    /**
     * Same dialog as the single-alarm version, but every choice applies through handleAlarmBatch
     * to all ids collected from the selected rows.
     */
    private void showDealAlarm(final List<Integer> ids) {
        final View vContent = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_alarm_handle, null);
        TextView tvNoHandle = (TextView) vContent.findViewById(R.id.tv_no_handle);
        final EditText et_result = (EditText) vContent.findViewById(R.id.et_result);
        Button cancelButton = (Button) vContent.findViewById(R.id.btn_cancel);
        Button okButton = (Button) vContent.findViewById(R.id.btn_ok);

        final MaterialDialog dialog = new MaterialDialog.Builder(mContext).customView(vContent, false).show();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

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
                if (TextUtils.isEmpty(result.trim()) || result.trim().length() > 50) {
                    Toast.makeText(mContext, R.string.please_input_handle_result, Toast.LENGTH_SHORT).show();
                    return;
                }
                dialog.dismiss();
                handleAlarmBatch(ids, 1, result);
            }
        });
        tvNoHandle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                handleAlarmBatch(ids, 0, "暂不处理");
            }
        });
    }

    /**
     * 显示状态选择框
     */
    private void showStatePopup() {
        // Builds a new popup each time it opens and stores it in popup so the item handlers can
        // dismiss it.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View vContent = inflater.inflate(R.layout.layout_popup_alarm_state, null);

        final TextView tv_all = vContent.findViewById(R.id.tv_all);

        // "All" clears the state filter and enables batch handling again. showNull may still grey
        // the button afterwards if the result is empty.
        tv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                handleState = -1;
                tv_state.setText(tv_all.getText().toString());

                btn_batch_handle.setEnabled(true);
                btn_batch_handle.setBackgroundResource(R.drawable.shape_primary_radius_little);

                onQuery(true);
            }
        });

        final TextView tv_handled = vContent.findViewById(R.id.tv_handled);

        // Filtering to handled alarms disables batch handling, because those rows have no
        // selectable checkbox. showNull keeps the button disabled while handleState is 1.
        tv_handled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                handleState = 1;
                tv_state.setText(tv_handled.getText().toString());
                btn_batch_handle.setEnabled(false);
                btn_batch_handle.setBackgroundResource(R.drawable.shape_gray_little);
                onQuery(true);
            }
        });
        final TextView tv_unhandled = vContent.findViewById(R.id.tv_unhandled);
        tv_unhandled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                handleState = 0;
                tv_state.setText(tv_unhandled.getText().toString());
                btn_batch_handle.setEnabled(true);
                btn_batch_handle.setBackgroundResource(R.drawable.shape_primary_radius_little);
                onQuery(true);
            }
        });

        // Both the content and the window are 150 dp wide, converted to pixels for the current
        // density, and the popup is shown below the state label.
        vContent.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dip2px(getActivity(), 150), ViewGroup.LayoutParams.WRAP_CONTENT));
        popup = new ActionPopupWindow(mContext, DensityUtil.dip2px(mContext, 150), ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setContentView(vContent);
        popup.setAnimationStyle(1);
        popup.showAsDropDown(tv_state);
    }

    /**
     * 显示类型选择框
     */
    private void showTypePopup() {
        // Lists typeList in a recycler with single-choice selection. On a tap, every entry with a
        // different value is cleared, the matching entry becomes selectedType, and the list
        // reloads from page 1. The values in typeList are all distinct, so exactly one entry stays
        // selected.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View vContent = inflater.inflate(R.layout.layout_popup_list, null);
        RecyclerView rcv_data = vContent.findViewById(R.id.rcv_data);
        commonRecycleAdapter = new CommonRecycleAdapter<DictListResponse.DataBean>(mContext, R.layout.item_type, typeList) {
            @Override
            public void convert(ViewHolderRecycle holder, final DictListResponse.DataBean dataBean) {
                holder.setText(R.id.tv_name, dataBean.getLabel());
                holder.getView(R.id.tv_name).setSelected(dataBean.isSelected());
                if (dataBean.isSelected()) {

                    holder.setTextColor(R.id.tv_name, R.color.white);
                } else {

                    holder.setTextColor(R.id.tv_name, R.color.black);
                }
                holder.getView(R.id.ll_detail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        for (DictListResponse.DataBean d : typeList) {
                            if (dataBean.getDataValue() != d.getDataValue()) {
                                d.setSelected(false);
                            } else {
                                d.setSelected(true);
                                selectedType = d;
                            }
                        }
                        commonRecycleAdapter.notifyDataSetChanged();
                        // Load-more stays off until the new first-page response decides whether
                        // more pages exist.
                        mListView.setPullLoadEnable(false);
                        onQuery(true);
                        popup.dismiss();
                    }
                });

            }
        };
        rcv_data.addItemDecoration(new SimpleDividerItemDecoration(mContext, getResources().getDrawable(R.drawable.transparent), 30));
        rcv_data.setAdapter(commonRecycleAdapter);
        vContent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        popup = new ActionPopupWindow(mContext, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setContentView(vContent);
        popup.setAnimationStyle(1);
        popup.setFocusable(false);
        popup.showAsDropDown(tv_state);
    }

    /**
     * 检查设备权限
     */
    private void selectDevicePermission(final AlarmListResponse.DataBean.ListBean alarmInfo) {

        // The loader shown here spans two requests. It is removed on failure or when access is
        // denied; when permissions arrive it stays up, and the detail lookup started by goDetail
        // removes it in its own callbacks.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(alarmInfo.getDeviceId()));

        APIAction.selectDevicePermission(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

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
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    removeLoad();
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DevicePermissionResponse permissionResponse = JsonUtils.fromJson(result, DevicePermissionResponse.class);
                    // A missing or empty permission list counts as no access and shows the denial
                    // message instead of opening the details.
                    if (permissionResponse.getData() != null && permissionResponse.getData().size() > 0) {
                        goDetail(alarmInfo, permissionResponse.getData());
                    } else {
                        removeLoad();
                        Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                    }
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

    //跳转设备详情
    private void goDetail(AlarmListResponse.DataBean.ListBean alarmInfo, List<DevicePermissionResponse.DataBean> permission) {
        // coldType picks the lookup: 1 queries cold-storage info and 2 queries fridge info, both
        // using coldId. Any other value fetches generic device details, where 99 later selects the
        // PLC screen. The permission list is passed through to the detail screen in every case.
        int coldType = alarmInfo.getColdType();
        long coldId = alarmInfo.getColdId();//实为coldId，或fridgeId，冷库ID或冰箱ID。
        long deviceId = alarmInfo.getDeviceId();
        switch (coldType) {
            case 1:
                //冷库
                getColdStorageInfo(coldId, deviceId, permission);
                break;
            case 2:
                //冰箱
                getFridgeInfo(coldId, deviceId, permission);
                break;
            default:
                queryDeviceDetailInfo(deviceId, permission, coldType);

        }

    }

    /**
     * 查设备详情
     */
    private void queryDeviceDetailInfo(final long deviceId, final List<DevicePermissionResponse.DataBean> dataBeans, final int coldType) {

        APIAction.queryDeviceDetailInfo(mContext, mOkHttpHelper, String.valueOf(deviceId), new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                // Closes the loader that selectDevicePermission left open, before the result is
                // checked.
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DeviceDetailResponse deviceDetailResponse = JsonUtils.fromJson(result, DeviceDetailResponse.class);
                    if (deviceDetailResponse != null && deviceDetailResponse.getData() != null) {
                        DeviceDetailResponse.DataBeanX deviceDetail = deviceDetailResponse.getData();
                        // Extras for the detail screen: the device identity from this response,
                        // the permission list, goAlarm TRUE and recharge FALSE.
                        Map<String, Object> data = new HashMap<>();
                        data.put("deviceId", deviceDetail.getId());
                        data.put("typeId", deviceDetail.getTypeId());
                        data.put("deviceName", deviceDetail.getDeviceName());
                        data.put("deviceGuid", deviceDetail.getDeviceGuid());
                        data.put("deviceTypeName", deviceDetail.getDeviceTypeName());
                        data.put("gmtRealTimeData", deviceDetail.getGmtRealTimeData());
                        data.put("nodeType", deviceDetail.getNodeType());
                        data.put("permission", dataBeans);
                        data.put("goAlarm", Boolean.TRUE);//从学习动态或告警页面直接点击查看告警，进入设备详情时为TRUE，反之为FALSE
                        data.put("recharge", Boolean.FALSE);

                        // The raw picker text (minute precision, no seconds) is passed on so the
                        // detail screen can open on the same range as this list.
                        String startDayValue = mStartDateTime.getText().toString();
                        String endDayValue = mEndDateTime.getText().toString();
                        data.put("startDateTime", startDayValue);
                        data.put("endDateTime", endDayValue);
                        Class<?> toClass;
                        // Type 99 opens the PLC detail; every other type that reaches this path
                        // opens the generic device detail.
                        if (coldType == 99) {
                            toClass = PlcDetailActivity.class;
                        } else {
                            toClass = DeviceDetailActivity.class;
                        }
                        IntentUtil.startActivity(mContext, toClass, data);
                    }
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
     * 获取冷库详细信息的API
     */
    private void getColdStorageInfo(final long coldStorageId9, final long deviceId, final List<DevicePermissionResponse.DataBean> permission) {
        // Both the storage id and the alarm's device id are sent as decimal strings.
        paramsMap.clear();
        paramsMap.put("coldStorageId", coldStorageId9 + "");
        paramsMap.put("deviceId", deviceId + "");

        APIAction.getColdStorageInfo(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                // Closes the loader left open by selectDevicePermission, on every outcome of this
                // lookup.
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {

                    ColdStorageInfoResponse coldStorageInfoResponse = JsonUtils.fromJson(result, ColdStorageInfoResponse.class);
                    ColdStorageInfoResponse.DataBean info = coldStorageInfoResponse.getData();
                    if (info == null) {
                        return;
                    }

                    Map<String, Object> bundle = new HashMap<>();

                    // Missing energyModel or ecoStatus values default to 0, which also avoids
                    // unboxing a null into the int locals.
                    int energyModel = info.getEnergyModel() == null ? 0 : info.getEnergyModel();
                    int ecoStatus = info.getEcoStatus() == null ? 0 : info.getEcoStatus();

                    bundle.put("energyModel", energyModel);
                    bundle.put("ecoStatus", ecoStatus);

                    // "deviceId" takes the id returned by the server rather than the deviceId
                    // argument, and the storage name is passed as the device name.
                    bundle.put("coldStorageId", info.getStorageId());
                    bundle.put("deviceId", info.getId());
                    bundle.put("typeId", info.getTypeId());
                    bundle.put("deviceName", info.getStorageName());
                    bundle.put("deviceGuid", info.getDeviceGuid());
                    bundle.put("deviceTypeName", info.getDeviceTypeName());
                    bundle.put("gmtRealTimeData", info.getGmtRealTimeData());
                    bundle.put("permission", permission);
                    bundle.put("goAlarm", Boolean.TRUE);//从学习动态或告警页面直接点击查看告警，进入设备详情时为TRUE，反之为FALSE
                    bundle.put("recharge", Boolean.FALSE);

                    String startDayValue = mStartDateTime.getText().toString();
                    String endDayValue = mEndDateTime.getText().toString();
                    bundle.put("startDateTime", startDayValue);
                    bundle.put("endDateTime", endDayValue);

                    IntentUtil.startActivity(mContext, ColdStorageDetailActivity.class, bundle);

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
     * 获取冰箱详细信息的API
     */
    private void getFridgeInfo(final long fridgeId, final long deviceId, final List<DevicePermissionResponse.DataBean> permission) {
        // The lookup is keyed by fridgeId alone; the deviceId placed in the extras comes from the
        // response.
        paramsMap.clear();
        paramsMap.put("fridgeId", fridgeId + "");

        APIAction.getFridgeInfo(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                // Closes the loader left open by selectDevicePermission, on every outcome of this
                // lookup.
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {

                    FridgeInfoResponse fridgeInfoResponse = JsonUtils.fromJson(result, FridgeInfoResponse.class);
                    FridgeInfoResponse.DataBean info = fridgeInfoResponse.getData();

                    Map<String, Object> bundle = new HashMap<>();
                    bundle.put("fridgeId", info.getFridgeId());
                    bundle.put("deviceId", info.getId());
                    bundle.put("typeId", info.getTypeId());
                    bundle.put("deviceName", info.getFridgeName());
                    bundle.put("deviceGuid", info.getDeviceGuid());
                    bundle.put("deviceTypeName", info.getDeviceTypeName());
                    bundle.put("gmtRealTimeData", info.getGmtRealTimeData());
                    bundle.put("permission", permission);
                    bundle.put("goAlarm", Boolean.TRUE);//从学习动态或告警页面直接点击查看告警，进入设备详情时为TRUE，反之为FALSE
                    bundle.put("recharge", Boolean.FALSE);

                    String startDayValue = mStartDateTime.getText().toString();
                    String endDayValue = mEndDateTime.getText().toString();
                    bundle.put("startDateTime", startDayValue);
                    bundle.put("endDateTime", endDayValue);
                    // typeScenes is added only on this fridge path; the other detail screens do
                    // not receive it.
                    bundle.put("typeScenes", info.getTypeScenes());
                    IntentUtil.startActivity(mContext, FridgeDetailActivity.class, bundle);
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

}
