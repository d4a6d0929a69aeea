/*
 * Shows one device's detail screen as a row of tabs in a pager. It builds the tabs from the
 * permission list passed in the launching Intent. The tabs are base info, data list plus chart,
 * alarms and map, always in that fixed order. Each tab is added only when its permission entry
 * grants view or set rights. The fragment and title lists are filled once in initView and then
 * shared with the pager adapter. Both the initial "select" extra and every page change pass
 * through selected, which switches the navigation bar's right button to match the current tab.
 */
package com.torritro.f.ch.waybill;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
import com.torritro.f.ch.unit.device.NoScrollViewPager;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.FragmentPagerAdapter;

/**
 * 设备详情.
 *
 */
public class QuickDeviceDetailActivity extends BaseActivity {
    private NewTabFragmentPagerAdapter mAdapter;
    private String guid;
    private NavigationBar mNav;
    private long deviceId;
    private String deviceName;
    private String deviceTypeName;
    private String gmtRealTimeData;
    private int typeId;
    public  XTabLayout tabLayout;
    public NoScrollViewPager mViewPager;
    /**
     * Parallel lists: the title at index i labels the fragment at index i. The adapter holds these
     * same list objects, and selected reads the titles, so the two lists must always be added to
     * in pairs.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> fragmentTitles = new ArrayList<>();
    private List<DevicePermissionResponse.DataBean> permissionList = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail_new);
        guid = getIntent().getStringExtra("deviceGuid");
        // A missing id or type falls back to 0 and is passed unchanged to the data, chart, alarm
        // and map fragments.
        deviceId = getIntent().getLongExtra("deviceId", 0);
        typeId = getIntent().getIntExtra("typeId", 0);
        deviceName = getIntent().getStringExtra("deviceName");
        deviceTypeName = getIntent().getStringExtra("deviceTypeName");
        gmtRealTimeData = getIntent().getStringExtra("gmtRealTimeData");
        // Replaces the empty default list with the one sent by the caller; initView reads its size
        // directly.
        permissionList = (List<DevicePermissionResponse.DataBean>) getIntent().getSerializableExtra("permission");
        initView();
        // The "select" index only sets the nav bar button for that tab; it does not move the
        // pager. An index outside the tabs built by initView is ignored, and it defaults to 0.
        int position = getIntent().getIntExtra("select", 0);
        if (position >= 0 && position < fragmentTitles.size()) {
            selected(position);
        }

    }

    private void initView() {
        mNav =findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.device_info));
        mNav.setImageShare(-1);
        mNav.setRightText(getString(R.string.title_download_center));
        // The right-hand text button always opens the download center, whichever tab is showing.
        mNav.setRightText1ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, QuickDownloadCenterActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.iv_tab_more).setVisibility(View.GONE);
        // Clearing first means a second call to initView rebuilds the tabs instead of appending
        // duplicates.
        fragments.clear();
        fragmentTitles.clear();
        // Each of the four loops stops at the first entry with its code, whether or not that entry
        // grants access, so later duplicates are ignored. Example: permissions [DEVICE_MAP view=1,
        // DEVICE_BASE_MESSAGE view=0 set=0] give a single map tab at index 0.
        for (int i = 0; i < permissionList.size(); i++) {
            DevicePermissionResponse.DataBean dataBean = permissionList.get(i);
            if (dataBean.getPermissionCode().equals("DEVICE_BASE_MESSAGE")) {
                if (dataBean.getViewStatus() == 1 || dataBean.getSetStatus() == 1) {
                    fragments.add(QuickDeviceDetailFragment.getInstance(guid));
                    fragmentTitles.add(getString(R.string.tab_device));
                }
                break;
            }
        }
        for (int i = 0; i < permissionList.size(); i++) {
            DevicePermissionResponse.DataBean dataBean = permissionList.get(i);
            if (dataBean.getPermissionCode().equals("DEVICE_DATA_GRAPH")) {
                if (dataBean.getViewStatus() == 1 || dataBean.getSetStatus() == 1) {
                    // The data-graph permission adds two tabs at once, the list and the chart, so
                    // one grant shifts every later tab index by two.
                    fragments.add(QuickDeviceDataListFragment.getInstance(deviceId, typeId, deviceName, deviceTypeName));
                    fragmentTitles.add(getString(R.string.chartdata));
                    fragments.add(QuickDeviceDataChartFragment.getInstance(deviceId, typeId));
                    fragmentTitles.add(getString(R.string.chart));
                }
                break;
            }
        }
        for (int i = 0; i < permissionList.size(); i++) {
            DevicePermissionResponse.DataBean dataBean = permissionList.get(i);
            if (dataBean.getPermissionCode().equals("DEVICE_ALARM_RECORD")) {
                if (dataBean.getViewStatus() == 1 || dataBean.getSetStatus() == 1) {
                    fragments.add(QuickDeviceAlarmListFragment.getInstance(deviceId));
                    fragmentTitles.add(getString(R.string.alarm_list));
                }
                break;
            }
        }
        for (int i = 0; i < permissionList.size(); i++) {
            DevicePermissionResponse.DataBean dataBean = permissionList.get(i);
            if (dataBean.getPermissionCode().equals("DEVICE_MAP")) {
                if (dataBean.getViewStatus() == 1 || dataBean.getSetStatus() == 1) {
                    // The map tab gets the whole permission list, not just its own entry.
                    fragments.add(QuickDeviceTrackFragment.getInstance(guid, deviceId, permissionList));
                    fragmentTitles.add(getString(R.string.device_map));
                }
                break;
            }
        }
        tabLayout = (XTabLayout) findViewById(R.id.tabs);
        mViewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        // The adapter gets the lists built above by reference, so its page count equals the number
        // of granted tabs.
        mAdapter = new NewTabFragmentPagerAdapter(getSupportFragmentManager(), fragments, fragmentTitles);
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.setNoScroll(false);
        mViewPager.setAdapter(mAdapter);
        // Creates one tab per adapter page and labels it with the adapter's page title.
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.setTabMode(0);
        // Only onPageSelected does any work; it keeps the navigation bar button in step with
        // whichever tab the user moves to.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void selected(int position) {
        // Chooses by title text, so it depends on the tab labels, not the index. Example: with
        // tabs [device, chartdata, chart] the index 1 shows the print icon. Other tabs hide the
        // button and remove its click listener.
        if (fragmentTitles.get(position).contains(getString(R.string.chartdata))) {
            mNav.setBtnRight(R.drawable.ic_print);
        } else {
            mNav.setBtnRight(-1);
            mNav.setRightClickListener(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Serves fragments and titles from lists supplied by the caller. Page count comes from the
     * fragment list only.
     */
    public static class NewTabFragmentPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> mFragmentList = new ArrayList<>();
        private List<String> mFragmentTitleList = new ArrayList<>();

        /**
         * Leaves the title list empty, so this form suits callers that do not ask for page titles.
         */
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
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
