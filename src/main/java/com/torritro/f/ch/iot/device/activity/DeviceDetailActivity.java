/*
 * Shows one device's detail screen as a set of tabs whose pages are picked from the permission
 * list passed in the launching intent. onCreate reads the intent extras. initView then builds the
 * parallel fragments and fragmentTitles lists and binds them to the non-swipeable pager and the
 * tab strip, and onCreate finally picks the starting tab. The same two lists back the pager
 * adapter, the tab titles and the more-tabs popup grid, so an index means the same page in all
 * three. The share button checks permission again with the server before it opens the share
 * screen.
 */
package com.torritro.f.ch.iot.device.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.common.CommonRecycleAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolderRecycle;
import com.torritro.f.ch.iot.device.fragment.DeviceAlarmListFragment;
import com.torritro.f.ch.iot.device.fragment.DeviceDataChartFragment2;
import com.torritro.f.ch.iot.device.fragment.DeviceDataListFragment;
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
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.fragment.app.FragmentPagerAdapter;
import unnamed.ActionPopupWindow;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class DeviceDetailActivity extends BaseActivity {

    private NavigationBar mNav;
    private ImageView iv_tab_more;
    public XTabLayout tabLayout;
    public NoScrollViewPager mViewPager;
    private NewTabFragmentPagerAdapter mAdapter;

    /**
     * Rebuilt on every showTabPopup call; the item click handler dismisses it.
     */
    private ActionPopupWindow popupTab;   //更多标签弹窗
    private CommonRecycleAdapter<String> commonRecycleAdapter;

    /**
     * Parallel lists: entry n of fragmentTitles is the title of entry n of fragments. The adapter
     * and the popup read them by reference, so they must always grow together.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> fragmentTitles = new ArrayList<>();

    private long deviceId;
    private int typeId;
    private int nodeType;
    private String deviceName;
    private String deviceTypeName;
    private String gmtRealTimeData;
    private String deviceGuid;
    private String startDateTime, endDateTime;
    /**
     * Replaced by the "permission" intent extra in onCreate; initView walks it to decide which
     * tabs exist.
     */
    private List<DevicePermissionResponse.DataBean> permissionList = new ArrayList<>();
    private boolean recharge = false;   //是否跳转充值缴费

    /**
     * Index of the recharge tab, always the last page; set at the end of initView.
     */
    private int chargePosition = 0;
    private boolean goAlarm = false;
    /**
     * Index of the alarm list tab, set only when that tab is added; otherwise it stays 0, so
     * goAlarm then opens the first page.
     */
    private int alarmPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail_new);

        Intent i = this.getIntent();
        deviceId = i.getLongExtra("deviceId", 0l);
        typeId = i.getIntExtra("typeId", 0);
        nodeType = i.getIntExtra("nodeType", 0);
        deviceName = i.getStringExtra("deviceName");
        deviceTypeName = i.getStringExtra("deviceTypeName");
        gmtRealTimeData = i.getStringExtra("gmtRealTimeData");
        deviceGuid = i.getStringExtra("deviceGuid");
        permissionList = (List<DevicePermissionResponse.DataBean>) i.getSerializableExtra("permission");

        // Optional extras are read only when present. startDateTime and endDateTime come as a pair
        // and, when set, the alarm tab is built with that time range.
        if (i.getExtras().containsKey("recharge"))
            recharge = i.getBooleanExtra("recharge", false);
        if (i.getExtras().containsKey("startDateTime")) {
            startDateTime = i.getStringExtra("startDateTime");
            endDateTime = i.getStringExtra("endDateTime");
        }
        if (i.getExtras().containsKey("goAlarm"))
            goAlarm = i.getBooleanExtra("goAlarm", false);

        // initView must run first, because it creates mViewPager and fills chargePosition and
        // alarmPosition. The start tab is chosen in this order: recharge, then goAlarm, then a raw
        // "select" index; with none of them the pager stays on page 0.
        initView();
        if (recharge)
            mViewPager.setCurrentItem(chargePosition);
        else if (goAlarm)
            mViewPager.setCurrentItem(alarmPosition);
        else if (i.getExtras().containsKey("select")) {
            int select = i.getIntExtra("select", 0);
            mViewPager.setCurrentItem(select);
        }
        selected(mViewPager.getCurrentItem());
    }

    @Override
    public void onResume() {
        super.onResume();
        // While the "addDevice" preference flag is true, this screen closes each time it returns
        // to the foreground; the flag is not reset here.
        boolean b = PreferenceUtils.getPrefBoolean(mContext,
                "addDevice", false);
        if (b) {
            finish();
        }
    }

    private void initView() {
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.device_info));
        mNav.setImageShare(R.mipmap.ic_device_share);
        mNav.setImageShareClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDevicePermission("DEVICE_DETAIL_SHARE");
            }
        });
        iv_tab_more = (ImageView) findViewById(R.id.iv_tab_more);
        iv_tab_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showTabPopup();
            }
        });
        // Cleared so both lists start empty and stay parallel if initView runs again.
        fragments.clear();
        fragmentTitles.clear();

        // Each permission block below scans for the first entry with its code and adds its tab
        // only when the view or set status is 1. It breaks either way, so later duplicates of a
        // code are ignored, and tab order is fixed by the order of these blocks, not by the list.
        for (int i = 0; i < permissionList.size(); i++) {

            if (permissionList.get(i).getPermissionCode().equals("DEVICE_BASE_MESSAGE")) {

                if (permissionList.get(i).getViewStatus() == 1 || permissionList.get(i).getSetStatus() == 1) {
                    // The set status is passed on so the page can tell view-only access from
                    // editable access.
                    fragments.add(DeviceDetailFragment.getInstance(deviceId, permissionList, permissionList.get(i).getSetStatus(), false));
                    fragmentTitles.add(getString(R.string.tab_device));
                }
                break;
            }
        }
        for (int i = 0; i < permissionList.size(); i++) {

            if (permissionList.get(i).getPermissionCode().equals("DEVICE_DATA_GRAPH")) {
                // One permission yields two consecutive tabs: the data list, then the chart.
                if (permissionList.get(i).getViewStatus() == 1 || permissionList.get(i).getSetStatus() == 1) {
                    fragments.add(DeviceDataListFragment.getInstance(deviceId, typeId, deviceName, deviceTypeName, gmtRealTimeData, deviceGuid, permissionList));
                    fragmentTitles.add(getString(R.string.chartdata));

                    fragments.add(DeviceDataChartFragment2.getInstance(deviceId, typeId, gmtRealTimeData));
                    fragmentTitles.add(getString(R.string.chart));
                }
                break;
            }
        }
        for (int i = 0; i < permissionList.size(); i++) {

            if (permissionList.get(i).getPermissionCode().equals("DEVICE_ALARM_RECORD")) {
                if (permissionList.get(i).getViewStatus() == 1 || permissionList.get(i).getSetStatus() == 1) {
                    if (TextUtils.isEmpty(startDateTime))
                        fragments.add(DeviceAlarmListFragment.getInstance(deviceId, deviceTypeName, permissionList));
                    else
                        fragments.add(DeviceAlarmListFragment.getInstance(deviceId, deviceTypeName, permissionList, startDateTime, endDateTime));
                    fragmentTitles.add(getString(R.string.alarm_list));
                    // Example: with the base, graph and alarm permissions granted, the tabs so far
                    // are base 0, data list 1, chart 2 and alarm 3, so alarmPosition is 3.
                    alarmPosition = fragments.size() - 1;
                }
                break;
            }
        }
        for (int i = 0; i < permissionList.size(); i++) {

            if (permissionList.get(i).getPermissionCode().equals("DEVICE_ALARM_SETTING")) {

                if (permissionList.get(i).getViewStatus() == 1 || permissionList.get(i).getSetStatus() == 1) {
                    fragments.add(DevicePushSetFragment.getInstance(deviceId, permissionList, permissionList.get(i).getSetStatus(), nodeType));
                    fragmentTitles.add(getString(R.string.device_detail_push));
                }
                break;
            }
        }
        for (int i = 0; i < permissionList.size(); i++) {

            if (permissionList.get(i).getPermissionCode().equals("DEVICE_PARAM_SETTING")) {

                if (permissionList.get(i).getViewStatus() == 1 || permissionList.get(i).getSetStatus() == 1) {
                    fragments.add(DeviceParamSetFragment.getInstance(deviceId, typeId, permissionList, deviceGuid));
                    fragmentTitles.add(getString(R.string.logger_config_parameter));
                }
                break;
            }
        }

        for (int i = 0; i < permissionList.size(); i++) {

            if (permissionList.get(i).getPermissionCode().equals("DEVICE_MAP")) {

                if (permissionList.get(i).getViewStatus() == 1 || permissionList.get(i).getSetStatus() == 1) {
                    fragments.add(DeviceTrackFragment.getInstance(deviceId,
                            permissionList,
                            gmtRealTimeData));
                    fragmentTitles.add(getString(R.string.device_map));
                }
                break;
            }
        }

        // The operation log tab is added with no permission check.
        fragments.add(DeviceLogListFragment.getInstance(deviceId, typeId));
        fragmentTitles.add(getString(R.string.tab_operate_log));

        for (int i = 0; i < permissionList.size(); i++) {

            if (permissionList.get(i).getPermissionCode().equals("DEVICE_MAINTAIN_PAGE")) {

                if (permissionList.get(i).getViewStatus() == 1 || permissionList.get(i).getSetStatus() == 1) {
                    fragments.add(DeviceMaintainListFragment.getInstance(deviceName, deviceGuid, deviceTypeName, deviceId, permissionList));
                    fragmentTitles.add(getString(R.string.maintenance_records));
                }
                break;
            }
        }
        // The service tab is also added without a check and is always last. Continuing the example
        // with no other permissions, the log is index 4 and this tab is 5, so chargePosition is 5.
        fragments.add(DeviceServiceFragment.getInstance(deviceId, deviceName));
        fragmentTitles.add(getString(R.string.btn_recharge));
        chargePosition = fragments.size() - 1;
        tabLayout = (XTabLayout) findViewById(R.id.tabs);
        mViewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        mAdapter = new NewTabFragmentPagerAdapter(getSupportFragmentManager(), fragments, fragmentTitles);
        mViewPager.setOffscreenPageLimit(0);
        // Swiping is turned off, so pages change only through tab or popup taps and the
        // setCurrentItem calls in onCreate.
        mViewPager.setNoScroll(true);
        mViewPager.setAdapter(mAdapter);
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.setTabMode(0);
        // Registered after the adapter, so the setCurrentItem calls in onCreate also reach
        // selected() when they move off page 0.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                selected(position);
            }
        });
    }

    /**
     * Fetches the device's current permissions from the server instead of relying on
     * permissionList. Sharing opens only if permissionCode has set status 1 there; view status
     * alone is not enough.
     */
    private void selectDevicePermission(final String permissionCode) {
        // paramsMap is a shared request map, cleared so earlier parameters are not sent along.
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
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // Code 0 means success, and the same body is then parsed a second time as the
                // typed permission response. Any other code shows the server's message.
                if (baseResponse.getCode() == 0) {
                    boolean isHasPermission = false;
                    DevicePermissionResponse response1 = JsonUtils.fromJson(result, DevicePermissionResponse.class);
                    for (DevicePermissionResponse.DataBean dataBean : response1.getData()) {
                        if (permissionCode.equals(dataBean.getPermissionCode()) && dataBean.getSetStatus() == 1) {
                            isHasPermission = true;
                            break;
                        }
                    }
                    if (isHasPermission) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("deviceId", deviceId);
                        //分享设备
                        map.put("actionFlag", 1);
                        IntentUtil.startActivity(mContext, ShareDeviceActivity.class, map);
                    } else {
                        Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // HTTP 401 sends the user back to log in; other errors pass silently, as onFailure
                // does.
                if (response.code() == 401)
                    relogin();
            }
        });
    }

    /**
     * Builds a new four-column grid popup over fragmentTitles on each call, so grid item n is
     * pager page n.
     */
    private void showTabPopup() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View myView = inflater.inflate(R.layout.layout_popup_list, null);
        RecyclerView recyclerView = (RecyclerView) myView.findViewById(R.id.rcv_data);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));

        commonRecycleAdapter = new CommonRecycleAdapter<String>(mContext, R.layout.item_type, fragmentTitles) {

            @Override
            public void convert(final ViewHolderRecycle holder, String name) {
                holder.setText(R.id.tv_name, name);

                holder.getView(R.id.ll_detail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The holder's position is both the title index and the page index.
                        // Switching the page fires selected() through the page listener, and then
                        // the popup closes.
                        mViewPager.setCurrentItem(holder.getPosition());

                        popupTab.dismiss();
                    }
                });
            }

        };
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(mContext,
                getResources().getDrawable(R.drawable.transparent), 30));
        recyclerView.setAdapter(commonRecycleAdapter);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        myView.setLayoutParams(lp);
        popupTab = new ActionPopupWindow(mContext, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupTab.setPopupContentView(myView);
        popupTab.setPopupGravity(Gravity.CENTER_HORIZONTAL);
        popupTab.setOutSideDismiss(false);
        // Anchored to the more-tabs icon that opened it.
        popupTab.showPopupWindow(iv_tab_more);
    }

    /**
     * Pager adapter that keeps the given lists by reference, so its count and titles follow the
     * activity's lists. getPageTitle needs a title for every position, which only the
     * three-argument constructor supplies.
     */
    public static class NewTabFragmentPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> mFragmentList = new ArrayList<>();
        private List<String> mFragmentTitleList = new ArrayList<>();

        public NewTabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            mFragmentList = fragmentList;
        }

        public NewTabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> fragmentTitleList) {
            super(fm);
            mFragmentList = fragmentList;
            mFragmentTitleList = fragmentTitleList;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

    }


    /**
     * Shows a print button on the nav bar only for a page whose title contains the data list
     * title. Any other page removes the right button and its click listener. Matching is by title
     * text, so the tab order can change without touching this method.
     */
    public void selected(int position) {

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
}
