/*
 * Reads its settings from the arguments bundle that getInstance builds, inflates its view once and
 * keeps it, and loads alarms through getAlarmList when the list is pulled. page holds the next
 * page to request, and arrays holds every row loaded so far, shown by a CommonAdapter. A refresh
 * resets page to 1 and, on success, replaces the rows, while a load-more appends to them.
 * Load-more is switched on only when a response says the last page has not been reached.
 */
package com.torritro.f.ch.iot.device.fragment;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.torritro.f.ch.network.newModel.AlarmListResponse;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.base.BaseFragment;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The alarm tab of a device or cold storage: its alarms (name, message, time), 20 a page, pulled
 * down to reload and up for the next page; opened with a start and end time ("yyyy-MM-dd
 * HH:mm:ss") it lists only the alarms between them.
 */
public class DeviceAlarmListFragment extends BaseFragment {

    private long deviceId;
    private String deviceTypeName;
    private List<DevicePermissionResponse.DataBean> permissionList;
    private String startDateTime;
    private String endDateTime;
    /**
     * The next page to request, counting from 1. It advances only after a successful response that
     * is not the last page.
     */
    private int page = 1;
    /**
     * Kept across onCreateView calls, so the same views and loaded rows come back when the
     * fragment's view is created again.
     */
    private View view;
    private XListView mListView;
    private TextView nullTip;
    private CommonAdapter<AlarmListResponse.DataBean.ListBean> mListAdapter;
    /**
     * Shared with mListAdapter by reference: changing this list and then calling
     * notifyDataSetChanged updates the rows.
     */
    private final List<AlarmListResponse.DataBean.ListBean> arrays = new ArrayList<>();

    /**
     * Overload without a time range: both bounds are null, so requests carry no time filter.
     */
    public static DeviceAlarmListFragment getInstance(long deviceId, String deviceTypeName, List<DevicePermissionResponse.DataBean> permissionList) {
        return getInstance(deviceId, deviceTypeName, permissionList, null, null);
    }

    public static DeviceAlarmListFragment getInstance(long deviceId, String deviceTypeName, List<DevicePermissionResponse.DataBean> permissionList, String startDateTime, String endDateTime) {
        DeviceAlarmListFragment fragment = new DeviceAlarmListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("deviceId", deviceId);
        bundle.putString("deviceTypeName", deviceTypeName);
        // The cast throws if the list's class is not Serializable.
        bundle.putSerializable("permissionList", (Serializable) permissionList);
        bundle.putString("startDateTime", startDateTime);
        bundle.putString("endDateTime", endDateTime);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, the fields keep their defaults: deviceId 0 and no time range.
        if (bundle != null) {
            deviceId = bundle.getLong("deviceId");
            deviceTypeName = bundle.getString("deviceTypeName");
            permissionList = (List<DevicePermissionResponse.DataBean>) bundle.getSerializable("permissionList");
            startDateTime = bundle.getString("startDateTime");
            endDateTime = bundle.getString("endDateTime");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only the first time; later calls return the same view with its
        // adapter and rows.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_device_alarm_list, container, false);
            nullTip = view.findViewById(R.id.nullTip);
            mListView = view.findViewById(R.id.xl_alarm);
            mListView.setPullRefreshEnable(true);
            // Load-more starts off and is turned on by the first response that is not the last
            // page.
            mListView.setPullLoadEnable(false);
            mListView.setXListViewListener(new IXListViewListener() {
                @Override
                public void onRefresh() {
                    getAlarmList(true);
                }

                @Override
                public void onLoadMore() {
                    getAlarmList(false);
                }
            });
            mListAdapter = new CommonAdapter<AlarmListResponse.DataBean.ListBean>(mContext, R.layout.item_device_alarm, arrays) {
                @Override
                public void convert(ViewHolder holder, AlarmListResponse.DataBean.ListBean bean) {
                    holder.setText(R.id.tv_tip_title, bean.getAlarmName());
                    holder.setText(R.id.tv_content, bean.getAlarmMessage());
                    holder.setText(R.id.tv_time, bean.getAlarmTime());
                }
            };
            mListView.setAdapter(mListAdapter);
        }
        return view;
    }

    private void getAlarmList(final boolean refresh) {
        // A refresh starts again at page 1; a load-more uses the page advanced by the previous
        // success.
        if (refresh) {
            page = 1;
        }
        paramsMap.clear();
        // "start" carries the page number, not a row offset; for example, the third page sends
        // start=3 with pageSize=20.
        paramsMap.put("start", String.valueOf(page));
        paramsMap.put("pageSize", String.valueOf(20));
        paramsMap.put("deviceId", String.valueOf(deviceId));
        // The range is sent only when both bounds have text; a single bound is ignored.
        if (!TextUtils.isEmpty(startDateTime) && !TextUtils.isEmpty(endDateTime)) {
            // SimpleDateFormat parses in the device's default time zone, so the same string can
            // give different stamps on differently set devices.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // Epoch milliseconds divided by 1000 give whole seconds; for example, 1500 ms
                // becomes 1.
                paramsMap.put("startTimeStamp", String.valueOf(format.parse(startDateTime).getTime() / 1000));
                paramsMap.put("endTimeStamp", String.valueOf(format.parse(endDateTime).getTime() / 1000));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        APIAction.getStorageAlarmList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Every outcome stops both the refresh and the load-more indicators, whichever one
                // started this request.
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // Only an HTTP 401 triggers relogin; other errors leave the rows as they are.
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // A non-zero code shows the server's message and leaves both the rows and page
                // unchanged.
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The body is parsed a second time, now into the full alarm response type.
                AlarmListResponse alarmResponse = JsonUtils.fromJson(result, AlarmListResponse.class);
                if (alarmResponse == null || alarmResponse.getData() == null) {
                    return;
                }
                // Old rows are cleared only here, after a good response, so a refresh that fails
                // keeps showing them.
                if (refresh) {
                    arrays.clear();
                }
                if (alarmResponse.getData().getList() != null) {
                    arrays.addAll(alarmResponse.getData().getList());
                }
                mListAdapter.notifyDataSetChanged();
                // The empty tip follows the total number of rows, not the size of this page.
                nullTip.setVisibility(arrays.isEmpty() ? View.VISIBLE : View.GONE);
                // Worked example: page 1 answered with isLastPage false enables load-more and sets
                // page to 2, so the next load-more asks for page 2.
                boolean more = !alarmResponse.getData().isIsLastPage();
                mListView.setPullLoadEnable(more);
                if (more) {
                    page++;
                }
            }
        });
    }
}
