/*
 * Lists a device's maintenance records 20 at a time. onQuery keeps pageNum as the last page merged
 * into arrays. Tapping a row opens InspectionInfoActivity with the device name and that record.
 * When canSet allows it, the add button opens a form, and a long press asks before deleting. Both
 * requests reply through the inner Callback, whose default onData reloads page 1 so the list
 * reflects the change. Callback also stops the list's refresh and load indicators whatever the
 * outcome, and calls relogin on HTTP 401.
 */
package com.torritro.f.ch.iot.device.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.iot.device.activity.InspectionInfoActivity;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
import com.torritro.f.ch.network.newModel.MaintainListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.base.BaseFragment;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The tab of a device's maintenance (inspection) records, newest first, a page at a time. A tap
 * opens the record. Whoever may set DEVICE_MAINTAIN_PAGE may also add a record (normal, or
 * abnormal with its reason) and delete one with a long press.
 */
public class DeviceMaintainListFragment extends BaseFragment {

    /**
     * Passed to the record screen as "deviceName" on each row tap.
     */
    private String deviceName;
    /**
     * Sent as "deviceGuid" with each new record.
     */
    private String deviceGuid;
    private String deviceTypeName;
    private long deviceId;
    /**
     * Checked by canSet once, when the view is built, to decide whether adding and deleting are
     * offered.
     */
    private List<DevicePermissionResponse.DataBean> permissionList;

    private static final int PAGE_SIZE = 20;
    private TextView tvNoData;
    private XListView mListView;
    private CommonAdapter<MaintainListResponse.DataBean.ListBean> adapter;
    /**
     * The adapter's own list: cleared on a successful refresh and appended on each load-more.
     */
    private final List<MaintainListResponse.DataBean.ListBean> arrays = new ArrayList<>();
    /**
     * Number of the last page merged into arrays. Example: after pages 1 and 2 it is 2, so the
     * next load-more asks for 3.
     */
    private int pageNum = 1;

    public static DeviceMaintainListFragment getInstance(String deviceName, String deviceGuid, String deviceTypeName, long deviceId, List<DevicePermissionResponse.DataBean> permissionList) {
        DeviceMaintainListFragment fragment = new DeviceMaintainListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("deviceName", deviceName);
        bundle.putString("deviceGuid", deviceGuid);
        bundle.putString("deviceTypeName", deviceTypeName);
        bundle.putLong("deviceId", deviceId);
        bundle.putSerializable("permissionList", (Serializable) permissionList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            deviceName = bundle.getString("deviceName");
            deviceGuid = bundle.getString("deviceGuid");
            deviceTypeName = bundle.getString("deviceTypeName");
            deviceId = bundle.getLong("deviceId");
            // When the key is absent an empty list is used, so canSet returns false.
            permissionList = bundle.containsKey("permissionList") ? (List<DevicePermissionResponse.DataBean>) bundle.getSerializable("permissionList") : new ArrayList<DevicePermissionResponse.DataBean>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_maintain_list, container, false);
        tvNoData = view.findViewById(R.id.tv_no_data);
        tvNoData.setText(R.string.toast_no_data);
        // The XListView is built in code and added to the layout's container, not inflated from
        // the layout.
        mListView = new XListView(getActivity());
        mListView.setPullRefreshEnable(true);
        // Load-more stays off until a reply says the page was not the last.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                onQuery(true);
            }

            @Override
            public void onLoadMore() {
                onQuery(false);
            }
        });
        ((ViewGroup) view.findViewById(R.id.container)).addView(mListView);
        adapter = new CommonAdapter<MaintainListResponse.DataBean.ListBean>(mContext, R.layout.item_maintain, arrays) {
            @Override
            public void convert(ViewHolder holder, MaintainListResponse.DataBean.ListBean item) {
                holder.setText(R.id.tv_time, item.getReportTime());
                // Status 0 shows as normal; any other value shows as abnormal.
                holder.setText(R.id.tv_status, getString(item.getStatus() == 0 ? R.string.maintain_normal : R.string.maintain_abnormal));
                holder.setText(R.id.tv_user, item.getUserName());
            }
        };
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener((parent, v, position, id) -> {
            Map<String, Object> map = new HashMap<>();
            map.put("deviceName", deviceName);
            // List positions are one past the index in arrays: position 1 opens arrays[0].
            map.put("dataBean", arrays.get(position - 1));
            IntentUtil.startActivity(mContext, InspectionInfoActivity.class, map);
        });
        View add = view.findViewById(R.id.btn_add_maintain);
        // Without the right, the add button is hidden and no long-press listener is set, so
        // records can only be viewed.
        if (canSet(permissionList)) {
            add.setOnClickListener(v -> addRecord());
            mListView.setOnItemLongClickListener((parent, v, position, id) -> {
                // The same one-step offset as the tap: position 1 deletes arrays[0].
                final MaintainListResponse.DataBean.ListBean record = arrays.get(position - 1);
                new AlertDialog.Builder(mContext).setMessage(R.string.delete_maintain_confirm)
                        .setPositiveButton(R.string.done, (dialog, which) -> APIAction.deleteMaintain(mContext, mOkHttpHelper,
                                String.valueOf(record.getId()), new Callback()))
                        .setNegativeButton(R.string.cancel, null).show();
                // Returning true consumes the long press.
                return true;
            });
        } else {
            add.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Records may be added and deleted only with the set right of DEVICE_MAINTAIN_PAGE.
     */
    static boolean canSet(List<DevicePermissionResponse.DataBean> permissions) {
        // The first entry with the code decides. Example: setStatus 1 gives true and 0 gives
        // false. Later entries with the same code are ignored, and no matching entry gives false.
        for (DevicePermissionResponse.DataBean permission : permissions) {
            if ("DEVICE_MAINTAIN_PAGE".equals(permission.getPermissionCode())) {
                return permission.getSetStatus() == 1;
            }
        }
        return false;
    }

    private void onQuery(final boolean refresh) {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        // A refresh asks for page 1; a load-more asks for the page after pageNum.
        paramsMap.put("pageNum", String.valueOf(refresh ? 1 : pageNum + 1));
        paramsMap.put("pageSize", String.valueOf(PAGE_SIZE));
        APIAction.getMaintainList(mContext, mOkHttpHelper, paramsMap, new Callback() {
            @Override
            void onData(String result) {
                MaintainListResponse.DataBean page = JsonUtils.fromJson(result, MaintainListResponse.class).getData();
                if (refresh) arrays.clear();
                // pageNum moves only on a successful reply, so a failed load-more asks for the
                // same page again.
                pageNum = refresh ? 1 : pageNum + 1;
                if (page != null && page.getList() != null) arrays.addAll(page.getList());
                // A missing page turns load-more off, as does one marked as the last page.
                mListView.setPullLoadEnable(page != null && !page.isIsLastPage());
                adapter.notifyDataSetChanged();
                tvNoData.setVisibility(arrays.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * A new record: normal, or abnormal with the reason, which then may not be empty.
     */
    private void addRecord() {
        final View form = LayoutInflater.from(mContext).inflate(R.layout.dialog_add_maintain, null);
        new AlertDialog.Builder(mContext).setTitle(R.string.maintenance_records).setView(form)
                .setPositiveButton(R.string.done, (dialog, which) -> {
                    boolean normal = ((RadioButton) form.findViewById(R.id.rb_normal)).isChecked();
                    String reason = ((EditText) form.findViewById(R.id.et_reason)).getText().toString().trim();
                    // An abnormal record needs a reason after trimming. The request is not sent
                    // without one.
                    if (!normal && TextUtils.isEmpty(reason)) {
                        Toast.makeText(mContext, R.string.toast_maintain_reason_empty, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Map<String, Object> params = new HashMap<>();
                    params.put("deviceId", deviceId);
                    params.put("deviceGuid", deviceGuid);
                    // Status 0 is normal and 1 is abnormal, the same coding the row text reads
                    // back.
                    params.put("status", normal ? 0 : 1);
                    // A normal record sends an empty reason even if one was typed.
                    params.put("reason", normal ? "" : reason);
                    params.put("remark", ((EditText) form.findViewById(R.id.et_remark)).getText().toString().trim());
                    // The plain Callback reloads page 1 on success, so the new record appears.
                    APIAction.insertMaintain(mContext, mOkHttpHelper, params, new Callback());
                })
                .setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Code 0 hands the answer on (by default: reloads the list); any other shows the server's message.
     */
    private class Callback extends BaseCallback<String> {
        Callback() {
            // the subclasses' own superclass is not BaseCallback<String>: the body stays text
            mType = String.class;
        }

        /**
         * Default action on code 0 is to reload from page 1. onQuery overrides it to merge the
         * page instead.
         */
        void onData(String result) {
            onQuery(true);
        }

        @Override
        public void onRequestBefore() {
        }

        @Override
        public void onFailure(Request request, Exception e) {
            // Stopping both indicators here also serves onSuccess and onError, which call this
            // first.
            mListView.stopRefresh();
            mListView.stopLoadMore();
        }

        @Override
        public void onSuccess(Response response, String result) {
            // Indicators are stopped before the body is read, on every reply.
            onFailure(null, null);
            BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
            if (baseResponse.getCode() != 0) {
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
            } else if (isAdded()) {
                onData(result);
            }
        }

        @Override
        public void onError(Response response, int code, Exception e) {
            onFailure(null, e);
            // HTTP 401 starts a new sign-in; other error codes only stop the indicators.
            if (response.code() == 401) {
                relogin();
            }
        }
    }
}
