/*
 * Shows a paged table of logged device readings for one recorded trip, fetched from the server.
 * getInstance stores the trip record in the arguments, onCreate reads it back, and onCreateView
 * inflates the layout once and wires the list and head row before fetching the first page.
 * getDeviceDataList builds request parameters from the trip and, on load-more, from the row keys
 * of the previous response. Its callback rebuilds the header columns from the first row's probe
 * names, appends the rows to the list the adapter reads, and advances the page while the server
 * reports more. Touches on the list or head row are also passed to the head's horizontal scroll
 * view.
 */
package com.torritro.f.ch.bleLogger.cloud;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DeviceDataListResponse;
import com.torritro.f.ch.network.newModel.LoggerTripListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.Utils;
import com.torritro.f.ch.view.base.BaseFragment;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class LoggerDataListFragment extends BaseFragment {
    /**
     * Made visible by showNull when no rows have been collected, and hidden when the table has
     * data.
     */
    private TextView txtNoData;

    /**
     * Stores the trip record under "listDTO", the key onCreate reads; a fragment built without
     * these arguments would fail there, because getArguments() returns null.
     */
    public static LoggerDataListFragment getInstance(LoggerTripListResponse.DataDTO.ListDTO dto) {
        LoggerDataListFragment fragment = new LoggerDataListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("listDTO", dto);
        fragment.setArguments(bundle);
        return fragment;
    }

    private LoggerTripListResponse.DataDTO.ListDTO listDTO;
    private View view;
    private XListView mListView;

    private LoggerCloudDataAdapter mAdapter;
    /**
     * One-based page number sent as "page". It increments after each non-empty successful page
     * whose response reports more, and pull-to-refresh resets it to 1.
     */
    public int page = 1;
    /**
     * Page size sent as "rows".
     */
    private int rows = 20;

    private LinearLayout ll_data;
    private LinearLayout ll_head;
    private LinearLayout mTitleLayout;
    private TextView tv_time;
    /**
     * The same list instance is handed to the adapter, so it is cleared and appended in place and
     * followed by notifyDataSetChanged, never replaced.
     */
    private List<DeviceDataListResponse.DataBeanX.DataBean> deviceDataBeans = new ArrayList<>();
    /**
     * Row keys taken from the last successful response and sent back only on load-more requests.
     */
    private String startRowKey;
    private String endRowKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listDTO = (LoggerTripListResponse.DataDTO.ListDTO) getArguments().getSerializable("listDTO");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field, so a recreated view reuses it and does not refetch
        // or rewire the list.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_logger_cloud_data, null);
            initView();
        }
        return view;
    }

    private void initView() {
        mListView = (XListView) view.findViewById(R.id.mListView);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(mListViewListener);
        mListView.setDrawSelectorOnTop(true);
        mListView.setPullLoadEnable(true);
        mListView.setHeaderDividersEnabled(true);
        mListView.setFooterDividersEnabled(true);
        mListView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        mListView.setScrollBarStyle(XListView.SCROLLBARS_OUTSIDE_OVERLAY);
        mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.divider_color)));
        mListView.setDividerHeight(1);
        // The list and the head row share this listener type, so dragging either one also moves
        // the head's scroll view.
        mListView.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        tv_time = view.findViewById(R.id.tv_time);
        txtNoData = view.findViewById(R.id.txtNoData);
        ll_data = view.findViewById(R.id.ll_data);
        ll_head = (LinearLayout) view.findViewById(R.id.ll_head);
        ll_head.setFocusable(true);
        ll_head.setClickable(true);
        ll_head.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        mTitleLayout = (LinearLayout) view.findViewById(R.id.titleLayout);
        // Screen size goes into Utils.displayWidth before the first fetch because the success
        // callback sizes every header column from it.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        Utils.displayWidth = dm.widthPixels;
        Utils.displayHeight = dm.heightPixels;
        // The first load runs as a refresh with page still at its initial 1.
        getDeviceDataList(true);
    }

    /**
     * 获取设备各参数数据
     */
    public void getDeviceDataList(final boolean refresh) {
        // Clearing first keeps keys from an earlier call, such as the row keys, from carrying into
        // a refresh.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(listDTO.getDeviceId()));
        paramsMap.put("deviceTypeId", String.valueOf(listDTO.getDeviceTypeId()));
        paramsMap.put("recordId", String.valueOf(listDTO.getId()));//传的是第几次记录
        paramsMap.put("page", String.valueOf(page));
        paramsMap.put("rows", String.valueOf(rows));
        try {
            // Trip start and stop strings are parsed in the trip's own time zone. If parsing
            // fails, the time keys are left out and the request is still sent.
            paramsMap.put("startTime", String.valueOf(DateUtils.stringToLong(listDTO.getStartAt(), "yyyy-MM-dd HH:mm:ss", listDTO.getTimeZone())));
            paramsMap.put("endTime", String.valueOf(DateUtils.stringToLong(listDTO.getStopAt(), "yyyy-MM-dd HH:mm:ss", listDTO.getTimeZone())));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A refresh omits the row keys and starts from the trip bounds alone.
        if (!refresh) {
            paramsMap.put("startRowKey", startRowKey);
            paramsMap.put("endRowKey", endRowKey);
        }

        APIAction.getLoggerTripDataList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // The loading overlay is used only for refreshes. Load-more relies on the list
                // footer, which every callback path stops.
                if (refresh) {
                    addLoad();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (refresh) {
                    removeLoad();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (refresh) {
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
                if (refresh) {
                    removeLoad();
                }
                // The body is parsed once generically to check the code (0 means success), and
                // parsed again as the typed response only on success.
                BaseResponse base = JsonUtils.fromJson(result, BaseResponse.class);
                if (base.getCode() == 0) {
                    // Skipped when the fragment is detached, since getResources and the views are
                    // used below.
                    if (isAdded()) {
                        if (refresh) {
                            // On refresh, old rows are dropped and the adapter is notified at once
                            // so it does not draw stale rows.
                            deviceDataBeans.clear();
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        DeviceDataListResponse dataList = JsonUtils.fromJson(result, DeviceDataListResponse.class);
                        // Row keys are saved even when the page is empty.
                        startRowKey = dataList.getData().getStartRowKey();
                        endRowKey = dataList.getData().getEndRowKey();
                        List<DeviceDataListResponse.DataBeanX.DataBean> data = dataList.getData().getData();
                        if (data.size() > 0) {
                            // The adapter is built on refresh, or on the first page that
                            // arrives. Its column count comes from the first row of that page and
                            // stays fixed for later load-more pages.
                            if (refresh || mAdapter == null) {
                                mAdapter = new LoggerCloudDataAdapter(mContext,
                                        deviceDataBeans, data.get(0).getParamDataModelList().size(), ll_head);
                                mListView.setAdapter(mAdapter);
                            }

                            // Title cells are rebuilt on every non-empty page, so old ones are
                            // removed first to avoid duplicate columns.
                            if (mTitleLayout != null) {
                                mTitleLayout.removeAllViews();
                            }
                            ll_data.setVisibility(View.VISIBLE);
                            txtNoData.setVisibility(View.GONE);
                            tv_time.setText(getResources().getString(R.string.datapage_recording_time));
                            tv_time.setTextColor(getResources().getColor(R.color.colorPrimary));
                            // Labels longer than 10 characters get the smaller sp_30 size; others
                            // get sp_34.
                            if (tv_time.getText().length() > 10) {
                                tv_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_30));
                            } else {
                                tv_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_34));
                            }
                            // With more than two parameters, the time column and each parameter
                            // column take a fixed quarter of the screen. For example, 5 parameters
                            // on a 1080 px screen give six 270 px columns, 1620 px in all, wider
                            // than the screen.
                            if (data.get(0).getParamDataModelList().size() > 2) {
                                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv_time.getLayoutParams();
                                lp.width = (int) (Utils.displayWidth * 0.25f);
                                tv_time.setLayoutParams(lp);
                                for (int i = 0; i < data.get(0).getParamDataModelList().size(); i++) {
                                    View itemView = LayoutInflater.from(mContext).inflate(R.layout.datapage_item_title, null);
                                    TextView tvParamName = (TextView) itemView.findViewById(R.id.itemTitleTv);
                                    tvParamName.setText(data.get(0).getParamDataModelList().get(i).getProbeName());
                                    if (tvParamName.getText().length() > 10) {
                                        tvParamName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_30));
                                    } else {
                                        tvParamName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_34));
                                    }
                                    mTitleLayout.addView(itemView,
                                            new LinearLayout.LayoutParams((int) (Utils.displayWidth * 0.25f), ViewGroup.LayoutParams.MATCH_PARENT, 1));
                                }
                            } else {
                                // With one or two parameters, the width is split evenly among time
                                // plus parameters. For example, 2 parameters on a 1080 px screen
                                // give three 360 px columns.
                                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv_time.getLayoutParams();
                                lp.width = Utils.displayWidth / (data.get(0).getParamDataModelList().size() + 1);
                                tv_time.setLayoutParams(lp);
                                for (int i = 0; i < data.get(0).getParamDataModelList().size(); i++) {
                                    View itemView = LayoutInflater.from(mContext).inflate(R.layout.datapage_item_title, null);
                                    TextView tvParamName = (TextView) itemView.findViewById(R.id.itemTitleTv);
                                    tvParamName.setText(data.get(0).getParamDataModelList().get(i).getProbeName());
                                    if (tvParamName.getText().length() > 10) {
                                        tvParamName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_30));
                                    } else {
                                        tvParamName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_34));
                                    }
                                    mTitleLayout.addView(itemView,
                                            new LinearLayout.LayoutParams(Utils.displayWidth / (data.get(0).getParamDataModelList().size() + 1), ViewGroup.LayoutParams.MATCH_PARENT, 1));
                                }
                            }
                            // New rows are appended after any kept from earlier pages; only a
                            // refresh cleared the list above.
                            deviceDataBeans.addAll(data);
                            mAdapter.notifyDataSetChanged();
                            // Page advances only when the server says more data exists; otherwise
                            // load-more is turned off so the footer cannot request past the end.
                            if (dataList.getData().isHasNext()) {
                                mListView.setPullLoadEnable(true);
                                page++;
                            } else {
                                mListView.setPullLoadEnable(false);
                            }
                        } else {
                            // An empty page ends paging, and the row keys saved above stay for
                            // reference.
                            mListView.setPullLoadEnable(false);
                        }
                        // The empty message shows only when no rows at all have been collected,
                        // not merely when this page is empty.
                        showNull(deviceDataBeans.size() == 0);
                    }
                } else {
                    // A nonzero code shows the server's message, and the no-data text follows
                    // whatever rows are already held.
                    Toast.makeText(mContext, base.getMessage(), Toast.LENGTH_SHORT).show();
                    showNull(deviceDataBeans.size() == 0);
                }
            }
        });
    }

    /**
     * Pull-down refreshes from page 1; pull-up fetches the next page using the saved row keys.
     */
    public IXListViewListener mListViewListener = new IXListViewListener() {

        @Override
        public void onRefresh() {
            page = 1;
            // Load-more is disabled while the refresh runs; a successful response turns it back on
            // if more pages exist.
            mListView.setPullLoadEnable(false);
            getDeviceDataList(true);
        }

        @Override
        public void onLoadMore() {
            getDeviceDataList(false);
        }
    };

    /**
     * Forwards every touch to the head row's HorizontalScrollView, which keeps the header moving
     * with the gesture. Returning false leaves the touched view to handle the event as usual.
     */
    public class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            HorizontalScrollView headSrcrollView = (HorizontalScrollView) ll_head.findViewById(R.id.myHScrollView);
            headSrcrollView.onTouchEvent(event);
            return false;
        }
    }

    /**
     * Toggles only the no-data text. The table container is made visible in the success path and
     * is not hidden here.
     */
    public void showNull(boolean isShow) {
        if (isShow) {
            txtNoData.setVisibility(View.VISIBLE);
        } else {
            txtNoData.setVisibility(View.GONE);
        }

    }
}
