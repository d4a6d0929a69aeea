/*
 * Shows the devices of one project in a pull-to-refresh list and opens a device screen when a row
 * is tapped. getInstance stores the project id in the arguments, onCreate reads it back, and
 * onCreateView builds the list once and keeps the inflated view for later calls. Every onStart and
 * every pull-down calls onQuery, whose callback fills the shared arrays list that the adapter
 * reads. The same callback replaces the permission map that is attached to each tapped device.
 * Loading more is switched off after each successful load, so one request returns the whole list.
 */
package com.torritro.f.ch.unit.device;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.adapter.DeviceListAdapterOld;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.network.volley.DeviceListModelOld;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.base.BaseFragment;
import com.torritro.f.ch.view.coldstorage.ColdStorageActivity;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class ProjectDeviceListFragmentOld extends BaseFragment {

    /**
     * Read from the "project_id" argument in onCreate and sent with every query.
     */
    private String projectId;
    private AppCompatTextView nullTip;

    private XListView mListView;
    private DeviceListAdapterOld mListAdapter;
    private View view;
    /**
     * The same list instance is handed to the adapter in init, so onQuery changes it in place and
     * calls notifyDataSetChanged instead of building a new list.
     */
    private List<DeviceBean> arrays = new ArrayList<>();
    /**
     * Filled from the server reply and copied onto each device before its screen opens; it keeps
     * its previous contents when a reply carries no map.
     */
    private Map<String, Integer> authorityMap = new HashMap<>();

    public static ProjectDeviceListFragmentOld getInstance(String projectId) {
        ProjectDeviceListFragmentOld fragment = new ProjectDeviceListFragmentOld();
        Bundle args = new Bundle();
        args.putString("project_id", projectId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs view to be inflated already; onCreateView calls it only right after inflating, so it
     * runs once per fragment instance.
     */
    private void init() {
        nullTip = view.findViewById(R.id.nullTip);
        nullTip.setText(getString(R.string.no_device));
        mListView = new XListView(getActivity());
        mListView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mListView.setFetchMore(1);
        mListView.setHeaderDividersEnabled(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(mListViewListener);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setDivider(new ColorDrawable());
        mListView.setDividerHeight(-1);
        ViewGroup container = view.findViewById(R.id.container);
        container.addView(mListView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The clicked position is one more than the data index here, so the first data row
                // at position 1 reads index 0.
                DeviceBean device = arrays.get(position - 1);
                Intent intent = null;
                // The department id together with the type code picks the cold storage screen;
                // every other device goes to the regular detail screen.
                if ((device.getDeviceDepartmentId() == 2 || device.getDeviceDepartmentId() == 8) && device.getTypeCode() >= 32768) {
                    intent = new Intent(mContext, ColdStorageActivity.class);
                } else {
                    intent = new Intent(mContext, DeviceDetailActivityOld.class);
                }
                device.setAuthorityMap(authorityMap);
                intent.putExtra("data", device);
                intent.putExtra("select", 0);
                // Request code 2 marks this launch when a result comes back to the fragment.
                startActivityForResult(intent, 2);
            }
        });
        mListAdapter = new DeviceListAdapterOld(mContext, arrays);
        mListView.setAdapter(mListAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        projectId = getArguments().getString("project_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Keeping the view in a field means a rebuilt fragment view gets the same widgets back,
        // and init with its adapter and listeners is not repeated.
        if (view == null) {
            view = inflater.inflate(R.layout.project_device_list_fragment, null);
            init();
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("设备列表");
    }

    public void onQuery(final boolean isRefresh) {
        // paramsMap comes from the base class and may hold keys from an earlier request, so it is
        // cleared before the three query keys are set.
        paramsMap.clear();
        paramsMap.put("projectId", projectId);
        paramsMap.put("userId", ApplicationEx.getUserId(mContext));
        paramsMap.put("typeList", "0");
        APIActionOld.getDeviceList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Every outcome stops both the refresh and the load-more indicators, so the list
                // does not stay in a loading state after a failed request.
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onSuccess(Response response, String result) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // The reply is parsed twice: first as the generic envelope to read the success
                // flag, then on success again as the device list model.
                BaseResponseModelOld baseRes = JsonUtils.fromJson(result,
                        BaseResponseModelOld.class);

                if (!baseRes.isSuccess()) {
                    // A failed reply whose string result is "login" asks the user to log in again;
                    // an empty or any other string shows the server error toast, and a non-string
                    // result shows nothing.
                    if (baseRes.getResult() instanceof String) {
                        String msg = (String) baseRes.getResult();
                        if 	(TextUtils.isEmpty(msg)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else {
                            if ("login".equals(msg)) {
                                relogin();
                            } else {
                                Toast.makeText(mContext,
                                        getString(R.string.toast_server_error),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }


                } else {
                    DeviceListModelOld model = JsonUtils.fromJson(result,
                            DeviceListModelOld.class);
                    if (model != null) {
                        if (model.getAuthorityMap() != null) {
                            authorityMap.clear();
                            authorityMap.putAll(model.getAuthorityMap());
                        }
                        // With isRefresh the old rows are dropped first, so a refresh replaces the
                        // list, while isRefresh false appends the new rows after the existing
                        // ones.
                        if (isRefresh) {
                            arrays.clear();
                            mListAdapter.notifyDataSetChanged();
                        }
                        List<DeviceBean> arr = model.getRows();
                        arrays.addAll(arr);
                        // The empty hint appears only when the list is still empty after the
                        // merge, for example a refresh that returns zero rows.
                        showNull(arrays.size() == 0);
                        mListAdapter.notifyDataSetChanged();
                        // Each reply holds the full list, so load-more stays off after every
                        // success.
                        mListView.setPullLoadEnable(false);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("设备列表");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloading in onStart refreshes the list each time the fragment becomes visible again, such
        // as on return from a device screen; on the first start this is the list's first load.
        mListView.firstLoad();
    }

    /**
     * Pull-down hides the empty hint and reloads from scratch; load-more queries again without
     * clearing the current rows.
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

    /**
     * Switches between VISIBLE and GONE, so the hidden hint takes no room in the layout.
     */
    public void showNull(boolean show) {
        if (show) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }
    }

}
