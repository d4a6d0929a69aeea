/*
 * Builds a device detail screen as a row of tabs whose pages depend on a permission list passed in
 * the starting intent. onCreate reads the device fields and that list from the extras, and
 * initView then turns them into parallel lists of pages and titles that back the pager. A
 * permission-gated page is added when its code's entry has view or set status 1, while the
 * operation log and service pages are always added, with the service page last. The share icon
 * asks the server for the device's permissions again and opens the share screen only when the
 * share code has set status 1.
 */
package com.torritro.f.ch.assets.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.androidkun.xtablayout.XTabLayout;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.iot.device.activity.ShareDeviceActivity;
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
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Pages are built once in onCreate from the intent, so a changed permission list only takes effect
 * when the screen is opened again.
 */
public class AssetsDeviceDetailActivity extends BaseActivity {

    private NavigationBar mNav;

    private NewTabFragmentPagerAdapter mAdapter;

    public NoScrollViewPager mViewPager;

    public XTabLayout tabLayout;

    /**
     * Device fields are read from intent extras; numeric ones fall back to 0 and strings to null
     * when the extra is absent, and are then handed to the page factories.
     */
    private long deviceId;
    private int typeId;
    private String deviceName;
    private String deviceTypeName;
    private String gmtRealTimeData;
    private String deviceGuid;
    private int nodeType;
    /**
     * Parallel lists where title i labels page i; the adapter keeps these same list objects, so
     * they must grow together.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> fragmentTitles = new ArrayList<>();

    /**
     * The empty default is replaced in onCreate by whatever the "permission" extra holds.
     */
    private List<DevicePermissionResponse.DataBean> permissionList = new ArrayList<>();

    /**
     * When true, onResume selects the last tab, which initView always fills with the service page.
     */
    private boolean recharge = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail_new);
        Intent intent = getIntent();
        deviceId = intent.getLongExtra("deviceId", 0);
        typeId = intent.getIntExtra("typeId", 0);
        nodeType = intent.getIntExtra("nodeType", 0);
        deviceName = intent.getStringExtra("deviceName");
        deviceTypeName = intent.getStringExtra("deviceTypeName");
        gmtRealTimeData = intent.getStringExtra("gmtRealTimeData");
        deviceGuid = intent.getStringExtra("deviceGuid");
        // Unchecked cast: the extra is expected to be a serializable list of permission entries.
        permissionList = (List<DevicePermissionResponse.DataBean>) intent.getSerializableExtra("permission");
        // The flag is read only when the key is present; otherwise it keeps its false default.
        if(intent.getExtras().containsKey("recharge")){
            recharge = getIntent().getBooleanExtra("recharge", false);
        }
        // Runs after every field is read, because each page factory is given these values.
        initView();
    }

    /**
     * Runs on every resume, so with recharge set the screen returns to the service tab each time.
     * Example: if only DEVICE_BASE_MESSAGE is visible, the pages are device, log and service, the
     * count is 3 and index 2 is chosen.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (recharge) {
            mViewPager.setCurrentItem(mViewPager.getAdapter().getCount() - 1);
        }
    }

    /**
     * Each block below scans for the first entry with one permission code, adds its pages if
     * either status is 1, then stops. A later entry with the same code is never looked at, and a
     * first match with both statuses at 0 adds nothing. The block order fixes the tab order.
     */
    private void initView() {
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(this.getString(R.string.device_info));
        mNav.setImageShare(R.mipmap.ic_device_share);
        mNav.setImageShareClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDevicePermission("DEVICE_DETAIL_SHARE");
            }
        });
        // Clearing keeps a repeated call from appending a second copy of every page.
        fragments.clear();
        fragmentTitles.clear();
        for (int i = 0; i < permissionList.size(); i++) {
            DevicePermissionResponse.DataBean model = permissionList.get(i);
            if (model.getPermissionCode().equals("DEVICE_BASE_MESSAGE")) {
                if (model.getViewStatus() == 1 || model.getSetStatus() == 1) {
                    // The entry's set status is passed on together with the whole permission list.
                    fragments.add(DeviceDetailFragment.getInstance(deviceId, permissionList, model.getSetStatus(), true));
                    fragmentTitles.add(getString(R.string.tab_device));
                }
                break;
            }
        }
        for (int i = 0; i < permissionList.size(); i++) {
            DevicePermissionResponse.DataBean model = permissionList.get(i);
            // One permission yields two tabs, the data list followed by the chart.
            if (model.getPermissionCode().equals("DEVICE_DATA_GRAPH")) {
                if (model.getViewStatus() == 1 || model.getSetStatus() == 1) {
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
                    // nodeType reaches only this page.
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
                    fragmentTitles.add(getString(R.string.logger_config_parameter));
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

        // The log page has no permission check and always sits between the map page and the
        // maintenance page.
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
        // Always the last page; onResume depends on that position. The tab count runs from 2, with
        // no gated page allowed, to 10, with all seven codes allowed.
        fragments.add(DeviceServiceFragment.getInstance(deviceId, deviceName));
        fragmentTitles.add(getString(R.string.btn_recharge));
        tabLayout = findViewById(R.id.tabs);
        mViewPager = findViewById(R.id.viewpager);
        // The adapter receives the same list objects, not copies, so pages and titles stay in
        // step.
        mAdapter = new NewTabFragmentPagerAdapter(getSupportFragmentManager(), fragments, fragmentTitles);
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.setNoScroll(true);
        mViewPager.setAdapter(mAdapter);
        // setupWithViewPager takes each tab label from getPageTitle, so the title order must match
        // the page order. Scrollable mode fits up to ten tabs.
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.setTabMode(XTabLayout.MODE_SCROLLABLE);
    }

    /***
     * 查询是否有分享权限
     */
    private void selectDevicePermission(String permissionCode) {
        // paramsMap is shared with the base class, so it is cleared first to keep earlier keys out
        // of this request.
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
                // The body is parsed twice: first as a generic response for the status code, then
                // as the permission response for the entry list.
                BaseResponse stringBaseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (stringBaseResponse.getCode() == 0) {
                    DevicePermissionResponse model = JsonUtils.fromJson(result, DevicePermissionResponse.class);
                    List<DevicePermissionResponse.DataBean> data = model.getData();
                    boolean flag = false;
                    for (DevicePermissionResponse.DataBean bean : data) {
                        // Only set status counts here; an entry that only has view status 1 does
                        // not unlock sharing.
                        if (permissionCode.equals(bean.getPermissionCode()) && bean.getSetStatus() == 1) {
                            flag = true;
                            break;
                        }
                    }
                    if (flag) {
                        // The share screen receives the device id and an action flag of 1.
                        Map<String, Object> extras = new HashMap<>();
                        extras.put("deviceId", deviceId);
                        extras.put("actionFlag", 1);
                        IntentUtil.startActivity(mContext, ShareDeviceActivity.class, extras);
                    } else {
                        Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A non-zero code shows the server's message instead of opening anything.
                    Toast.makeText(mContext, stringBaseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // A 401 leads to relogin; any other error is dropped without a message.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Serves pre-built pages and titles by position from the lists handed to its constructor.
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
            // The count comes from the page list only, so the title list must be at least as long
            // for getPageTitle to work.
            return mFragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance; FragmentPagerAdapter calls this only when no fragment
            // for that position is already attached.
            return mFragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
