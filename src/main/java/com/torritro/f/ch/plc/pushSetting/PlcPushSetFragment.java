/*
 * Hosts the device-settings tabs for a PLC device. Tabs are built from the permission entries
 * passed in at creation. Arguments go into a Bundle in `getInstance` and are read back in
 * `onCreate`. `onCreateView` inflates the layout once and calls `initView`, which picks the child
 * fragments from the permission list, wires them into a tabbed pager, and shows a no-data text
 * when no tab qualifies. Tab order follows the order of entries in the permission list.
 */
package com.torritro.f.ch.plc.pushSetting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.torritro.f.ch.R;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
import com.torritro.f.ch.unit.device.NoScrollViewPager;
import com.torritro.f.ch.view.base.BaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.FragmentPagerAdapter;

public class PlcPushSetFragment extends BaseFragment {

    /**
     * Permission entries restored from the arguments. Each entry's code and view/set flags decide
     * which tabs exist.
     */
    private List<DevicePermissionResponse.DataBean> permissionList;
    private List<String> fragmentTitles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private TabFragmentPagerAdapter mAdapter;
    private NoScrollViewPager mViewPager;
    private TextView tv_no_data;
    private XTabLayout tabLayout;
    /**
     * Read from the arguments but not consulted when building tabs; each tab gets the set flag of
     * its own permission entry instead.
     */
    private int setStatus;

    private int nodeType;
    private long deviceId;
    private int plcManufacture;

    /**
     * Cached root view. Keeping it lets a later `onCreateView` return the same hierarchy without
     * rebuilding the tabs.
     */
    private View view;

    public static PlcPushSetFragment getInstance(long deviceId, List<DevicePermissionResponse.DataBean> permissionList, int setStatus, int nodeType, int plcManufacture) {
        PlcPushSetFragment fragment = new PlcPushSetFragment();
        Bundle args = new Bundle();
        args.putLong("deviceId", deviceId);
        // The cast means the caller must pass a List implementation that is Serializable;
        // otherwise a ClassCastException is thrown here.
        args.putSerializable("permissionList", (Serializable) permissionList);
        args.putInt("setStatus", setStatus);
        args.putInt("nodeType", nodeType);
        args.putInt("plcManufacture", plcManufacture);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getArguments().getLong("deviceId");
        // Unchecked cast back from the Bundle. It assumes the object stored by `getInstance` is
        // still a List of DataBean.
        permissionList = (List<DevicePermissionResponse.DataBean>) getArguments().getSerializable("permissionList");
        setStatus = getArguments().getInt("setStatus");
        nodeType = getArguments().getInt("nodeType");
        plcManufacture = getArguments().getInt("plcManufacture");
    }

    private void initView() {
        // Both lists are cleared first so that a rebuild cannot leave stale tabs. Fragments and
        // titles are appended in step, so index i in one always matches index i in the other.
        fragments.clear();
        fragmentTitles.clear();
        for (int i = 0; i < permissionList.size(); i++) {
            DevicePermissionResponse.DataBean dataBean = permissionList.get(i);
            // Each entry is checked against both codes independently. A repeated entry with the
            // same code would add a second identical tab.
            if (dataBean.getPermissionCode().equals("DEVICE_PUSH_SETTING")) {
                //推送方式没权限，不显示推送方式列表
                if (dataBean.getViewStatus() == 1 || dataBean.getSetStatus() == 1) {
                    fragments.add(PlcPushSetListFragment.getInstance(deviceId, dataBean.getSetStatus(), nodeType));
                    fragmentTitles.add(getString(R.string.title_push_setting));
                }
            }

            if (dataBean.getPermissionCode().equals("DEVICE_ALARM_OPTION")) {
                //告警设置没权限，不显示告警设置详情
                if (dataBean.getViewStatus() == 1 || dataBean.getSetStatus() == 1) {
                    // When plcManufacture is 2, the MN alarm-settings fragment is used; any other
                    // value uses the default alarm-settings fragment. Both receive the same device
                    // id and set flag.
                    if (plcManufacture == 2) {
                        fragments.add(PlcPushAlarmSettingMNFragment.getInstance(deviceId, dataBean.getSetStatus()));
                    } else {
                        fragments.add(PlcPushAlarmSettingFragment.getInstance(deviceId, dataBean.getSetStatus()));
                    }
                    fragmentTitles.add("告警设置");
                }
            }
        }
        tabLayout = (XTabLayout) view.findViewById(R.id.tabs);
        mViewPager = (NoScrollViewPager) view.findViewById(R.id.viewpager);
        mViewPager.setOffscreenPageLimit(0);
        // The child fragment manager is used so that the tab fragments belong to this fragment's
        // lifecycle rather than the activity's.
        mAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(), fragments, fragmentTitles);
        mViewPager.setAdapter(mAdapter);
        tabLayout.setupWithViewPager(mViewPager);
        // Only page selection is handled; it moves the pager to the selected position.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                selected(arg0);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        tv_no_data = (TextView) view.findViewById(R.id.tv_no_data);
        // With zero qualifying permissions, the pager is hidden and the no-data text is shown
        // instead.
        if (fragments.size() > 0) {
            tv_no_data.setVisibility(View.GONE);
            mViewPager.setVisibility(View.VISIBLE);
        } else {
            tv_no_data.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is built only on the first call. Later calls return the cached view, so the
        // tabs are not rebuilt.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_device_setting, null);
            initView();
        }
        return view;
    }

    public void selected(int pos) {
        mViewPager.setCurrentItem(pos);
    }

    /**
     * A pager adapter that serves the fragment and title lists it is given. It keeps the lists it
     * receives rather than copies, so changes to those lists show up here.
     */
    public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;
        private List<String> mFragmentTitleList = new ArrayList<>();

        public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int arg0) {
            // Returns null when the list is null or empty. In that case `getCount` returns 0, so
            // the pager does not request any item.
            if (fragments == null || fragments.size() == 0) {
                return null;
            } else {
                return fragments.get(arg0);
            }
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        /**
         * This constructor supplies the titles that `getPageTitle` reads by position. The titles
         * list must be at least as long as the fragments list.
         */
        public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titleList) {
            super(fm);
            this.fragments = fragments;
            this.mFragmentTitleList = titleList;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
