/*
 * Shows a device's operation log as a list that reloads on pull-down and pages on pull-up, with an
 * empty-state tip that reloads when tapped. getDeviceOperatorLog(true) resets pageInfoBean to page
 * 1. getDeviceOperatorLog(false) reuses the cursor that the previous reply wrote. Each successful
 * reply fills arrays, which is the adapter's own list, shows or hides the tip, and copies the
 * reply's paging fields back into pageInfoBean. Load-more is enabled only while the last reply
 * reported hasNext.
 */
package com.torritro.f.ch.iot.device.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.network.newModel.AssetsLogListResponse;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.PageInfoBean;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.base.BaseFragment;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The operation log tab of a device: the device's log entries (content, operator, address and
 * time), newest pages first, reloaded by pulling down and paged by pulling up, in the same
 * request and reply form as the assets' operation log.
 */
public class DeviceLogListFragment extends BaseFragment {

    /**
     * Sent as "deviceId" with every log request; stays 0 when the fragment has no arguments.
     */
    private long deviceId;
    private int typeId;
    /**
     * Cached root view, so onCreateView wires the list, the listeners and the adapter only once.
     */
    private View view;
    private XListView mListView;
    private TextView nullTip;
    private CommonAdapter<AssetsLogListResponse.DataBeanX.DataBean> mListAdapter;
    /**
     * The adapter reads this list directly, so it is final and is only cleared or appended, never
     * replaced.
     */
    private final List<AssetsLogListResponse.DataBeanX.DataBean> arrays = new ArrayList<>();
    /**
     * Paging cursor passed with each request: a refresh replaces it, and each successful reply
     * overwrites its fields for the next load-more.
     */
    private PageInfoBean pageInfoBean = new PageInfoBean();

    /**
     * The values go into the arguments bundle so that onCreate can read them back when the
     * fragment is recreated.
     */
    public static DeviceLogListFragment getInstance(long deviceId, int typeId) {
        DeviceLogListFragment fragment = new DeviceLogListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("deviceId", deviceId);
        bundle.putInt("typeId", typeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            deviceId = bundle.getLong("deviceId");
            typeId = bundle.getInt("typeId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On later calls the same view comes back with its state intact, instead of a new, empty
        // list.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_device_log_list, container, false);
            nullTip = view.findViewById(R.id.nullTip);
            // A tap on the empty tip reloads from the first page, the same as a pull-down.
            nullTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDeviceOperatorLog(true);
                }
            });
            mListView = view.findViewById(R.id.xl_alarm);
            mListView.setPullRefreshEnable(true);
            // Load-more stays off until a reply reports hasNext.
            mListView.setPullLoadEnable(false);
            mListView.setXListViewListener(new IXListViewListener() {
                @Override
                public void onRefresh() {
                    getDeviceOperatorLog(true);
                }

                @Override
                public void onLoadMore() {
                    getDeviceOperatorLog(false);
                }
            });
            mListAdapter = new CommonAdapter<AssetsLogListResponse.DataBeanX.DataBean>(mContext, R.layout.item_asset_log, arrays) {
                @Override
                public void convert(ViewHolder holder, AssetsLogListResponse.DataBeanX.DataBean bean) {
                    // This list fills no type, so the type column shows a fixed "--".
                    holder.setText(R.id.tv_type, "--");
                    holder.setText(R.id.tv_content, bean.getOperateMessage());
                    holder.setText(R.id.tv_ip, bean.getIp());
                    holder.setText(R.id.tv_time, bean.getOperateTime());
                    holder.setText(R.id.tv_user, bean.getAccountName());
                }
            };
            mListView.setAdapter(mListAdapter);
        }
        return view;
    }

    /**
     * @param refresh whether to reload from the first page
     */
    private void getDeviceOperatorLog(final boolean refresh) {
        // paramsMap is shared across requests, so it is cleared first to keep keys from an earlier
        // call out of this one.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        // A refresh starts a fresh cursor at page 1, size 10, mode 0. A load-more leaves the
        // cursor as the last reply set it, in mode 1.
        if (refresh) {
            pageInfoBean = new PageInfoBean();
            pageInfoBean.setPageSize(10);
            pageInfoBean.setPageMode(0);
            pageInfoBean.setPageIndex(1);
            pageInfoBean.setHasNext(true);
        }
        APIAction.getDeviceOperatorLog(mContext, mOkHttpHelper, paramsMap, pageInfoBean, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Both indicators are stopped, because this callback does not track whether a
                // refresh or a load-more started it.
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // The reply is parsed twice: once as BaseResponse for code and message, then as
                // AssetsLogListResponse for the entries and paging.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                AssetsLogListResponse.DataBeanX dataBeanX = JsonUtils.fromJson(result, AssetsLogListResponse.class).getData();
                // With no data the list and the cursor stay as they were.
                if (dataBeanX == null) {
                    return;
                }
                // The old entries are cleared only here, after a successful refresh, so a failed
                // refresh keeps what was shown.
                if (refresh) {
                    arrays.clear();
                }
                if (dataBeanX.getData() != null) {
                    arrays.addAll(dataBeanX.getData());
                }
                mListAdapter.notifyDataSetChanged();
                nullTip.setVisibility(arrays.isEmpty() ? View.VISIBLE : View.GONE);
                // Example: a reply with hasNext false disables load-more. The row keys and page
                // values are kept so the next load-more continues from this page.
                pageInfoBean.setHasNext(dataBeanX.isHasNext());
                pageInfoBean.setPageIndex(dataBeanX.getPageIndex());
                pageInfoBean.setPageSize(dataBeanX.getPageSize());
                pageInfoBean.setPageMode(1);
                pageInfoBean.setStartRowKey(dataBeanX.getStartRowKey());
                pageInfoBean.setEndRowKey(dataBeanX.getEndRowKey());
                mListView.setPullLoadEnable(pageInfoBean.isHasNext());
            }
        });
    }
}
