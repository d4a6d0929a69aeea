/*
 * Lists the operation log of one asset, identified by combId, page by page. The list can be
 * filtered by an operation type chosen from a popup and by a start and end date-time. Changing
 * either date, picking a type, tapping the empty tip or pulling the list all go through onQuery.
 * onQuery checks the range and builds second-precision time strings for getAssetOperatorLog. That
 * method sends the request with the current paging state, fills the shared arrays list in its
 * callback and stores the returned paging values for the next load-more. showView, run from
 * onCreateView, sets up the views and selectedType, so it must run before any query.
 */
package com.torritro.f.ch.assets.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.CommonRecycleAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.bleLogger.common.ViewHolderRecycle;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.network.newModel.AssetsLogListResponse;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DictListResponse;
import com.torritro.f.ch.network.newModel.PageInfoBean;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.base.BaseFragment;
import com.torritro.f.ch.view.widget.SimpleDividerItemDecoration;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.ActionPopupWindow;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class AssetsLogListFragment extends BaseFragment  {

    /**
     * Read from the arguments in onCreate and sent as the "combId" request parameter.
     */
    private int combId;
    /**
     * Rows shown by mListAdapter; a refresh replaces them, while load-more appends to them.
     */
    private List<AssetsLogListResponse.DataBeanX.DataBean> arrays = new ArrayList<AssetsLogListResponse.DataBeanX.DataBean>();
    private View view;
    private CommonRecycleAdapter<DictListResponse.DataBean> commonRecycleAdapter;
    private ActionPopupWindow popup;
    /**
     * Both hold "yyyy-MM-dd HH:mm:ss" strings built by onQuery and parsed in getAssetOperatorLog.
     */
    private String jsStartTime;
    private String jsendTime;
    private final String DEFAULT_SHOWN_DAY_PATTERN = "yyyy-MM-dd";
    private final String DEFAULT_SHOWN_PATTERN = "yyyy-MM-dd HH:mm";
    /**
     * Paging state sent with each request; it is reset on refresh and overwritten from every
     * successful response.
     */
    private PageInfoBean pageInfoBean = new PageInfoBean();
    /**
     * Current type filter; a dataValue of -1 stands for all types and adds no operateType
     * parameter.
     */
    private DictListResponse.DataBean selectedType;
    /**
     * Replaced in onCreate by the argument list, then the all-types entry is appended in
     * onCreateView.
     */
    private List<DictListResponse.DataBean> typeList = new ArrayList<>();

    private Button mQueryBtn;
    private AppCompatTextView mStartDateTime;
    private AppCompatTextView mEndDateTime;
    private AppCompatTextView nullTip;
    private XListView mListView;
    private CommonAdapter<AssetsLogListResponse.DataBeanX.DataBean> mListAdapter;

    /**
     * The cast to Serializable only succeeds for a List implementation that is Serializable, such
     * as ArrayList.
     */
    public static AssetsLogListFragment getInstance(int combId,List<DictListResponse.DataBean> list1) {
        AssetsLogListFragment alarmPendingFragment = new AssetsLogListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("combId", combId);
        bundle.putSerializable("typeList", (Serializable) list1);
        alarmPendingFragment.setArguments(bundle);
        return alarmPendingFragment;
    }

    /**
     * A new popup and adapter over typeList are built on every query-button tap.
     */
    private void showPopup(){
        LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupWindowView = mLayoutInflater.inflate(R.layout.layout_popup_list, null);
        RecyclerView rcv_data = (RecyclerView) popupWindowView.findViewById(R.id.rcv_data);

        commonRecycleAdapter = new CommonRecycleAdapter<DictListResponse.DataBean>(mContext, R.layout.item_type, typeList) {
            @Override
            public void convert(ViewHolderRecycle holder, final DictListResponse.DataBean item) {
                holder.setText(R.id.tv_name, item.getLabel());
                // The selected flag drives both the view's selected state and the text color:
                // white when selected, black otherwise.
                holder.getView(R.id.tv_name).setSelected(item.isSelected());
                if (item.isSelected()){
                    holder.setTextColor(R.id.tv_name, R.color.white);
                }else {
                    holder.setTextColor(R.id.tv_name, R.color.black);
                }

                holder.getView(R.id.ll_detail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Keeps a single selection by dataValue: entries with another value are
                        // cleared, and the matching entry is selected and stored. If two entries
                        // share a value, both stay selected and the later one becomes
                        // selectedType.
                        for (DictListResponse.DataBean alarmBean : typeList){
                            if (item.getDataValue() != alarmBean.getDataValue()){
                                alarmBean.setSelected(false);
                            }else {
                                alarmBean.setSelected(true);
                                selectedType = alarmBean;
                            }
                        }
                        commonRecycleAdapter.notifyDataSetChanged();
                        // Load-more stays off until the new first page arrives; onSuccess turns it
                        // back on when hasNext is true.
                        mListView.setPullLoadEnable(false);
                        onQuery(true);
                        popup.dismiss();
                    }
                });
            }
        };

        rcv_data.addItemDecoration(new SimpleDividerItemDecoration(mContext, getResources().getDrawable(R.drawable.transparent), 30));
        rcv_data.setAdapter(commonRecycleAdapter);

        // create the popup window
        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        popupWindowView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        popup = new ActionPopupWindow(mContext,width,height);

        // set the type list layout as popup window content
        popup.setContentView(popupWindowView);
        popup.setAnimationStyle(1);
        popup.setFocusable(false);
        // Anchored under the query button; with focus off, the popup is closed by the item click
        // handler above.
        popup.showAsDropDown(mQueryBtn);

    }

    /**
     * Looks views up in the already inflated view, so it must run after inflation in onCreateView.
     */
    private void showView() {

        mQueryBtn = (Button) view.findViewById(R.id.btn_query);
        mQueryBtn.setText(R.string.logger_alarm_type);
        mQueryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup();
            }
        });

        mStartDateTime = (AppCompatTextView) view.findViewById(R.id.actv_start_date_time);
        mEndDateTime = (AppCompatTextView) view.findViewById(R.id.actv_end_date_time);
        Calendar calendar = Calendar.getInstance();
        // This local formatter hides the field of the same name. The default range runs from seven
        // days ago at 00:00 to today at 23:59, eight calendar days in all.
        final SimpleDateFormat DEFAULT_SHOWN_DAY_PATTERN = new SimpleDateFormat("yyyy-MM-dd");
        String currentTime = DEFAULT_SHOWN_DAY_PATTERN.format(calendar.getTime()) + " 23:59";
        calendar.add(Calendar.DATE, -7);
        String startTime = DEFAULT_SHOWN_DAY_PATTERN.format(calendar.getTime()) + " 00:00";
        // Set before the text watchers are added, so these first values do not trigger onQuery.
        mStartDateTime.setText(startTime);
        mEndDateTime.setText(currentTime);
        mStartDateTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change to the start text, including a value written by the picker, reloads
                // from the first page.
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
        mStartDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is given the text view itself, and a change to its text reaches the
                // watcher above.
                PickerUtils.onDateTimePicker(getActivity(), mStartDateTime);
            }
        });
        mEndDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDateTimePicker(getActivity(), mEndDateTime);
            }
        });

        nullTip = (AppCompatTextView) view.findViewById(R.id.nullTip);
        // The empty-state tip doubles as a retry button.
        nullTip.setEnabled(true);
        nullTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onQuery(true);
            }
        });

        mListView = (XListView) view.findViewById(R.id.xl_alarm);
        mListView.setFetchMore(1);
        mListView.setHeaderDividersEnabled(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(mListViewListener);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.divider_color)));
        mListView.setDividerHeight(1);
        mListAdapter = new CommonAdapter<AssetsLogListResponse.DataBeanX.DataBean>(mContext, R.layout.item_asset_log, arrays) {

            @Override
            public void convert(ViewHolder holder, final AssetsLogListResponse.DataBeanX.DataBean alarmBean) {
                String desc = "--";
                // Finds the label of the first type whose dataValue equals the row's operateType,
                // and shows "--" when the list is empty or nothing matches.
                if (typeList != null && typeList.size() > 0) {
                    for (DictListResponse.DataBean alarmTypeBean : typeList){
                        if (alarmTypeBean.getDataValue() == alarmBean.getOperateType()){
                            desc = alarmTypeBean.getLabel();
                            break;
                        }
                    }
                }
                holder.setText(R.id.tv_type, desc);
                holder.setText(R.id.tv_content, alarmBean.getOperateMessage());
                holder.setText(R.id.tv_ip, alarmBean.getIp());
                holder.setText(R.id.tv_time, alarmBean.getOperateTime());
                holder.setText(R.id.tv_user, alarmBean.getAccountName());
            }
        };
        mListView.setAdapter(mListAdapter);
    }

    /**
     * Returns true only when the end is strictly later than the start. Equal instants, an
     * unparsable string or a pattern mismatch all give false, which onQuery reports as an invalid
     * range.
     */
    public boolean compareDate(String startStr, String endStr, String style) {
        SimpleDateFormat sdf = new SimpleDateFormat(style);
        try {
            Date startDate = sdf.parse(startStr);
            Date endDate = sdf.parse(endStr);
            if (endDate.getTime() > startDate.getTime()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
        return false;
    }


    /**
     * 获取资产操作日志
     *
     * @param refresh whether to reload from the first page
     */
    public void getAssetOperatorLog(final boolean refresh) {
        // paramsMap is reused between calls, so it is emptied first to drop parameters from the
        // previous query.
        paramsMap.clear();
        paramsMap.put("combId", String.valueOf(combId));
        // Requires selectedType to be set, which happens in onCreateView.
        if (selectedType.getDataValue() != -1) {
            paramsMap.put("operateType", String.valueOf(selectedType.getDataValue()));
        }

        // Times are sent as whole seconds, for example 12,345,678 ms becomes 12345. If parsing
        // fails, both timestamp parameters are left out.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date startDate = sdf.parse(jsStartTime);
            Date endDate = sdf.parse(jsendTime);
            paramsMap.put("startTimeStamp", String.valueOf(startDate.getTime()/1000));
            paramsMap.put("endTimeStamp", String.valueOf(endDate.getTime()/1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A refresh starts again at page 1 with size 10 and mode 0. Load-more reuses the state
        // stored by the last success, which has mode 1 and the row keys.
        if (refresh){
            pageInfoBean = new PageInfoBean();
            pageInfoBean.setPageSize(10);
            pageInfoBean.setPageMode(0);
            pageInfoBean.setPageIndex(1);
            pageInfoBean.setHasNext(true);
        }

        APIAction.getAssetOperatorLog(mContext, mOkHttpHelper, paramsMap,pageInfoBean, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                // The loading indicator is only shown for refreshes; load-more relies on the
                // list's own footer.
                if (refresh){
                    addLoad();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (refresh){
                    removeLoad();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (refresh){
                    removeLoad();
                }
                // An HTTP 401 sends the user to log in again.
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (refresh){
                    removeLoad();
                }
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // A non-zero code shows the server message and leaves the rows and paging state
                // unchanged.
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    AssetsLogListResponse assetsLogListResponse = JsonUtils.fromJson(result, AssetsLogListResponse.class);
                    AssetsLogListResponse.DataBeanX dataBeanX = assetsLogListResponse.getData();
                    if (null != dataBeanX) {
                        // Only a refresh clears the rows, so load-more adds the next page after
                        // the existing ones.
                        if (refresh) arrays.clear();
                        List<AssetsLogListResponse.DataBeanX.DataBean> dataList = dataBeanX.getData();
                        arrays.addAll(dataList);
                        mListAdapter.notifyDataSetChanged();
                        showNull(arrays.size() == 0);
                        // Saves the server's paging values so the next onLoadMore request
                        // continues where this page ended.
                        pageInfoBean.setHasNext(dataBeanX.isHasNext());
                        pageInfoBean.setPageIndex(dataBeanX.getPageIndex());
                        pageInfoBean.setPageSize(dataBeanX.getPageSize());
                        pageInfoBean.setPageMode(1);
                        pageInfoBean.setStartRowKey(dataBeanX.getStartRowKey());
                        pageInfoBean.setEndRowKey(dataBeanX.getEndRowKey());
                        // Load-more is enabled only while the server reports another page.
                        if (!pageInfoBean.isHasNext()){
                            mListView.setPullLoadEnable(false);
                        }else {
                            mListView.setPullLoadEnable(true);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        combId = getArguments().getInt("combId");
        // This is the list passed to getInstance, and onCreateView appends the all-types entry to
        // it.
        typeList = (List<DictListResponse.DataBean>) getArguments().getSerializable("typeList");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == view) {
            view = inflater.inflate(R.layout.fragment_alarm_list_all, null);

            // The all-types entry starts selected, so the first query has no type filter.
            selectedType = new DictListResponse.DataBean();
            selectedType.setLabel(getString(R.string.logger_device_nearby_tab));
            selectedType.setDataValue(-1);
            selectedType.setSelected(true);
            // Appended at the end, so it is the last row in the popup and runs once per fragment
            // instance because the view is cached.
            typeList.add(selectedType);
            showView();
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume under the same page name for analytics.
        MobclickAgent.onPageEnd("资产操作日志列表");
    }

    /**
     * Does nothing if either date text is empty. Otherwise ":00" is appended to the start and
     * ":59" to the end, so the end minute is fully included: "… 23:59" becomes "… 23:59:59".
     */
    public void onQuery(final boolean refresh){
        String startDay = mStartDateTime.getText().toString();
        String endDay = mEndDateTime.getText().toString();
        if (!TextUtils.isEmpty(startDay) && !TextUtils.isEmpty(endDay)) {
            jsStartTime = startDay +":00";
            jsendTime = endDay+":59";

            if (compareDate(jsStartTime, jsendTime, "yyyy-MM-dd HH:mm:ss")) {
                getAssetOperatorLog(refresh);
            } else {
                String warning = getResources().getString(R.string.timeLimit);
                Toast.makeText(mContext, warning, Toast.LENGTH_SHORT).show();
                // Stops the pull indicators because no request will end them on this path.
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("资产操作日志列表");
    }

    /**
     * Shows or hides the empty-state tip; onSuccess passes true when no rows remain.
     */
    public void showNull(boolean show) {
        if (show) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }
    }

    /**
     * A pull-down hides the empty tip, turns off load-more and reloads from page 1. Reaching the
     * end requests the next page using the stored paging state.
     */
    public IXListViewListener mListViewListener = new IXListViewListener() {
        @Override
        public void onRefresh() {
            showNull(false);
            mListView.setPullLoadEnable(false);
            onQuery(true);
        }

        @Override
        public void onLoadMore() {
            onQuery(false);
        }
    };

}
