/*
 * Shows the same tabbed device detail as a fragment, but fetches the permission list from the
 * server instead of receiving it. getInstance packs the device fields into arguments and onCreate
 * reads them back. On the first onCreateView the layout is inflated and the permission request is
 * sent. A successful response appends the entries and runs initView, which builds the pages under
 * the child fragment manager with the same rules as the activity. The tabs and pager therefore
 * exist only once that response has arrived.
 */
package com.torritro.f.ch.assets.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.androidkun.xtablayout.XTabLayout;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.iot.device.fragment.DeviceAlarmListFragment;
import com.torritro.f.ch.iot.device.fragment.DeviceDataChartFragment2;
import com.torritro.f.ch.iot.device.fragment.DeviceDataListFragment2;
import com.torritro.f.ch.iot.device.fragment.DeviceDetailFragment;
import com.torritro.f.ch.iot.device.fragment.DeviceLogListFragment;
import com.torritro.f.ch.iot.device.fragment.DeviceMaintainListFragment;
import com.torritro.f.ch.iot.device.fragment.DeviceParamSetFragment;
import com.torritro.f.ch.iot.device.fragment.DevicePushSetFragment;
import com.torritro.f.ch.iot.device.fragment.DeviceServiceFragment;
import com.torritro.f.ch.iot.device.fragment.DeviceTrackFragment;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.NoScrollViewPager;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The pager and tab fields stay null until the permission request succeeds and initView runs.
 */
public class AssetsDeviceDetailFragment extends BaseFragment {

    private NewTabFragmentPagerAdapter mAdapter;

    public NoScrollViewPager mViewPager;

    public XTabLayout tabLayout;

    /**
     * The inflated root is cached, so later onCreateView calls reuse it without inflating again or
     * sending another request.
     */
    private View view;

    private long deviceId;
    private int typeId;
    private String deviceName;
    private String deviceTypeName;
    private String gmtRealTimeData;
    private String deviceGuid;
    private int nodeType;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> fragmentTitles = new ArrayList<>();

    /**
     * Filled by appending the server's entries before initView reads them.
     */
    private List<DevicePermissionResponse.DataBean> permissionList = new ArrayList<>();

    /**
     * When true, onResume selects the last tab, the service page.
     */
    private boolean recharge = false;

    /**
     * 获取该Fragment的实例
     */
    public static AssetsDeviceDetailFragment getInstance(long deviceId, int typeId, String deviceName, String deviceTypeName,
                                                      String gmtRealTimeData, String deviceGuid,int nodeType) {
        AssetsDeviceDetailFragment instance = new AssetsDeviceDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("deviceId", deviceId);
        bundle.putInt("typeId", typeId);
        bundle.putString("deviceName", deviceName);
        bundle.putString("deviceTypeName", deviceTypeName);
        bundle.putString("gmtRealTimeData", gmtRealTimeData);
        bundle.putString("deviceGuid", deviceGuid);
        bundle.putInt("nodeType", nodeType);
        instance.setArguments(bundle);
        return instance;
    }


    /**
     * The same per-code rules as the activity: the first entry with a code decides, and either
     * status at 1 adds that code's pages, in a fixed order. It is called only from the permission
     * callback and needs the cached root view.
     */
    private void initView() {
        // Clearing keeps a repeated call from duplicating pages and titles.
        fragments.clear();
        fragmentTitles.clear();
        for (int i = 0; i < permissionList.size(); i++) {
            DevicePermissionResponse.DataBean model = permissionList.get(i);
            if (model.getPermissionCode().equals("DEVICE_BASE_MESSAGE")) {
                if (model.getViewStatus() == 1 || model.getSetStatus() == 1) {
                    fragments.add(DeviceDetailFragment.getInstance(deviceId, permissionList, model.getSetStatus(), true));
                    fragmentTitles.add(getString(R.string.tab_device));
                }
                break;
            }
        }
        for (int i = 0; i < permissionList.size(); i++) {
            DevicePermissionResponse.DataBean model = permissionList.get(i);
            if (model.getPermissionCode().equals("DEVICE_DATA_GRAPH")) {
                if (model.getViewStatus() == 1 || model.getSetStatus() == 1) {
                    // DEVICE_DATA_GRAPH adds two tabs here as well, the list and then the chart.
                    fragments.add(DeviceDataListFragment2.getInstance(deviceId, typeId, deviceName, deviceTypeName,
                            gmtRealTimeData, deviceGuid,permissionList));
                    fragmentTitles.add(getString(R.string.chartdata));
                    fragments.add(DeviceDataChartFragment2.getInstance(deviceId, typeId, gmtRealTimeData));
                    fragmentTitles.add(getString(R.string.chart));
                }
                break;
            }
        }

        for (int i = 0; i < permissionList.size(); i++) {
            DevicePermissionResponse.DataBean model = permissionList.get(i);
            if (model.getPermissionCode().equals("DEVICE_ALARM_RECORD")) {
                if (model.getViewStatus() == 1 || model.getSetStatus() == 1) {
                    fragments.add(DeviceAlarmListFragment.getInstance(deviceId, deviceTypeName, permissionList));
                    fragmentTitles.add(getString(R.string.alarm_list));
                }
                break;
            }
        }

        for (int i = 0; i < permissionList.size(); i++) {
            DevicePermissionResponse.DataBean model = permissionList.get(i);
            if (model.getPermissionCode().equals("DEVICE_ALARM_SETTING")) {
                if (model.getViewStatus() == 1 || model.getSetStatus() == 1) {
                    // nodeType reaches only the push settings page.
                    fragments.add(DevicePushSetFragment.getInstance(deviceId, permissionList, model.getSetStatus(), nodeType));
                    fragmentTitles.add(getString(R.string.device_detail_push));
                }
                break;
            }
        }

        for (int i = 0; i < permissionList.size(); i++) {
            DevicePermissionResponse.DataBean model = permissionList.get(i);
            if (model.getPermissionCode().equals("DEVICE_PARAM_SETTING")) {
                if (model.getViewStatus() == 1 || model.getSetStatus() == 1) {
                    fragments.add(DeviceParamSetFragment.getInstance(deviceId, typeId, permissionList, deviceGuid));
                    // The parameter page is labelled with R.string.device_set here.
                    fragmentTitles.add(getString(R.string.device_set));
                }
                break;
            }
        }


        for (int i = 0; i < permissionList.size(); i++) {
            DevicePermissionResponse.DataBean model = permissionList.get(i);
            if (model.getPermissionCode().equals("DEVICE_MAP")) {
                if (model.getViewStatus() == 1 || model.getSetStatus() == 1) {
                    fragments.add(DeviceTrackFragment.getInstance(deviceId, permissionList, gmtRealTimeData));
                    fragmentTitles.add(getString(R.string.device_map));
                }
                break;
            }
        }

        // The log page is added with no permission check.
        fragments.add(DeviceLogListFragment.getInstance(deviceId, typeId));
        fragmentTitles.add(getString(R.string.tab_operate_log));
        for (int i = 0; i < permissionList.size(); i++) {
            DevicePermissionResponse.DataBean model = permissionList.get(i);
            if (model.getPermissionCode().equals("DEVICE_MAINTAIN_PAGE")) {
                if (model.getViewStatus() == 1 || model.getSetStatus() == 1) {
                    fragments.add(DeviceMaintainListFragment.getInstance(deviceName, deviceGuid, deviceTypeName, deviceId, permissionList));
                    fragmentTitles.add(getString(R.string.maintenance_records));
                }
                break;
            }
        }
        // Always last, which the onResume jump relies on.
        fragments.add(DeviceServiceFragment.getInstance(deviceId, deviceName));
        fragmentTitles.add(getString(R.string.btn_recharge));
        // Looked up inside the fragment's own root, not the activity.
        tabLayout =  view.findViewById(R.id.tabs);
        mViewPager = view.findViewById(R.id.viewpager);
        // The child manager makes the nested pages belong to this fragment, not to the host
        // activity.
        mAdapter = new NewTabFragmentPagerAdapter(getChildFragmentManager(), fragments, fragmentTitles);
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.setNoScroll(true);
        mViewPager.setAdapter(mAdapter);
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.setTabMode(XTabLayout.MODE_SCROLLABLE);
    }

    /***
     * 查询设备权限并初始化标签页
     */
    private void selectDevicePermission() {
        // paramsMap comes from the base fragment and is cleared so earlier keys don't ride along.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        APIAction.selectDevicePermission(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSuccess(Response response, String result) {
                // The answer can come after the user has left the screen. initView needs an
                // attached fragment, so it is dropped then.
                if (getActivity() == null) {
                    return;
                }
                // The body is parsed first for its status code, then again as a permission list.
                BaseResponse stringBaseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (stringBaseResponse.getCode() == 0) {
                    DevicePermissionResponse model = JsonUtils.fromJson(result, DevicePermissionResponse.class);
                    // With no data list, nothing is added and no tabs are built.
                    if(model.getData()!=null){
                        // Appends rather than replaces; the request runs only when the root view
                        // is first inflated.
                        permissionList.addAll(model.getData());
                        initView();
                    }
                } else {
                    // A non-zero code shows the server's message and builds no tabs.
                    Toast.makeText(mContext, stringBaseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // A 401 leads to relogin; other errors are dropped without feedback.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing numeric arguments fall back to 0 and strings to null.
        deviceId = getArguments().getLong("deviceId", 0);
        typeId = getArguments().getInt("typeId", 0);
        nodeType = getArguments().getInt("nodeType",0);
        deviceName = getArguments().getString("deviceName");
        deviceTypeName = getArguments().getString("deviceTypeName");
        gmtRealTimeData = getArguments().getString("gmtRealTimeData");
        deviceGuid = getArguments().getString("deviceGuid");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and starts the request; a recreated view gets the cached
        // root with its tabs already built.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_device_setting, null);
            selectDevicePermission();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Selects the last tab on every resume while recharge is true. Example: with no gated page
        // allowed, the count is 2 and index 1, the service page, is chosen.
        if (recharge) {
            mViewPager.setCurrentItem(mViewPager.getAdapter().getCount() - 1);
        }
    }


    /**
     * Serves pages and titles by position from the two lists handed in, reading them as given.
     */
    public static class NewTabFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragmentList = new ArrayList<>();
        private List<String> mFragmentTitleList = new ArrayList<>();

        public NewTabFragmentPagerAdapter(FragmentManager fm, List<Fragment> mFragmentList) {
            super(fm);
            this.mFragmentList = mFragmentList;
        }

        public NewTabFragmentPagerAdapter(FragmentManager fm, List<Fragment> mFragmentList, List<String> mFragmentTitleList) {
            super(fm);
            this.mFragmentList = mFragmentList;
            this.mFragmentTitleList = mFragmentTitleList;
        }

        @Override
        public int getCount() {
            // The count comes from the page list alone; the title list must be at least this long.
            return mFragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the pre-built instance; the adapter asks for it only when no fragment is
            // attached for that position.
            return mFragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
