/*
 * Reads the device's extras into fields, builds one tab per granted permission in initView, then
 * picks the opening tab. initView must run before that choice, because it fills fragments, sets
 * alarmPosition and assigns mViewPager. permission() gates each tab, and the entry it returns
 * supplies setStatus to the fragments that edit, while the whole permission list is passed into
 * most fragments.
 */
package com.torritro.f.ch.plc;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.androidkun.xtablayout.XTabLayout;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.iot.device.activity.DeviceDetailActivity;
import com.torritro.f.ch.iot.device.fragment.DeviceAlarmListFragment;
import com.torritro.f.ch.iot.device.fragment.DeviceLogListFragment;
import com.torritro.f.ch.iot.device.fragment.PlcDetailMapFragment;
import com.torritro.f.ch.iot.device.fragment.DeviceServiceFragment;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
import com.torritro.f.ch.plc.param.PlcParamSetGroupFragment;
import com.torritro.f.ch.plc.pushSetting.PlcPushSetFragment;
import com.torritro.f.ch.plc.realData.PlcRealDataGroupFragment;
import com.torritro.f.ch.unit.device.NoScrollViewPager;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A PLC device's detail, opened from the device lists and the alarm list with the device's extras
 * (deviceId, typeId, nodeType, plcManufacture, deviceName, deviceGuid, gmtRealTimeData, the
 * "permission" list; optionally select, goAlarm with startDateTime/endDateTime, recharge). Its tabs
 * follow the permissions, as on a device's detail: base info, real data and chart, alarms, push
 * settings, parameters, the map, then the operation log and, always last, the recharge page (the base info's
 * charge link goes to the last page).
 */
public class PlcDetailActivity extends BaseActivity {

    /**
     * fragments and fragmentTitles grow in step, so index n of one titles index n of the other;
     * the pager adapter reads both.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> fragmentTitles = new ArrayList<>();
    private NoScrollViewPager mViewPager;

    private long deviceId;
    private int typeId;
    private int nodeType;
    private int plcManufacture;
    private String deviceName;
    private String deviceTypeName;
    private String deviceGuid;
    private String gmtRealTimeData;
    private String startDateTime;
    private String endDateTime;
    /**
     * Stays empty unless the "permission" extra is present, and then permission() returns null,
     * leaving only the log and recharge tabs.
     */
    private List<DevicePermissionResponse.DataBean> permissionList = new ArrayList<>();
    /**
     * Index of the alarm tab, set in initView; it stays 0 when that tab is absent, so goAlarm then
     * opens the first tab.
     */
    private int alarmPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail_new);
        Intent i = getIntent();
        deviceId = i.getLongExtra("deviceId", 0L);
        typeId = i.getIntExtra("typeId", 0);
        nodeType = i.getIntExtra("nodeType", 0);
        plcManufacture = i.getIntExtra("plcManufacture", 0);
        deviceName = i.getStringExtra("deviceName");
        deviceTypeName = i.getStringExtra("deviceTypeName");
        deviceGuid = i.getStringExtra("deviceGuid");
        gmtRealTimeData = i.getStringExtra("gmtRealTimeData");
        startDateTime = i.getStringExtra("startDateTime");
        endDateTime = i.getStringExtra("endDateTime");
        if (i.getSerializableExtra("permission") != null) {
            permissionList = (List<DevicePermissionResponse.DataBean>) i.getSerializableExtra("permission");
        }
        initView();
        // recharge takes precedence over goAlarm, which takes precedence over select; the recharge
        // page is always added last, so size minus one reaches it whatever tabs were granted.
        if (i.getBooleanExtra("recharge", false)) {
            mViewPager.setCurrentItem(fragments.size() - 1);
        } else if (i.getBooleanExtra("goAlarm", false)) {
            mViewPager.setCurrentItem(alarmPosition);
        } else {
            // select is a raw index, so which tab it opens depends on which tabs the permissions
            // produced.
            mViewPager.setCurrentItem(i.getIntExtra("select", 0));
        }
    }

    /**
     * The entry of the first permission with this code when it allows viewing or setting, else null.
     */
    private DevicePermissionResponse.DataBean permission(String code) {
        for (DevicePermissionResponse.DataBean bean : permissionList) {
            if (code.equals(bean.getPermissionCode())) {
                // Only the first entry with the code counts, and later ones are never checked;
                // e.g. viewStatus 0 with setStatus 1 still returns the entry, while both 0 returns
                // null.
                return bean.getViewStatus() == 1 || bean.getSetStatus() == 1 ? bean : null;
            }
        }
        return null;
    }

    private void initView() {
        NavigationBar nav = findViewById(R.id.nav_bar);
        nav.setTitleString(TextUtils.isEmpty(deviceName) ? getString(R.string.title_plc_detail) : deviceName);
        nav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The returned entry's setStatus goes to the base info fragment.
        DevicePermissionResponse.DataBean bean = permission("DEVICE_BASE_MESSAGE");
        if (bean != null) {
            fragments.add(PlcBaseInfoFragment.getInstance(deviceId, permissionList, bean.getSetStatus(), false));
            fragmentTitles.add(getString(R.string.tab_device));
        }
        // This one permission adds two tabs, real data and then the chart.
        if (permission("DEVICE_DATA_GRAPH") != null) {
            fragments.add(PlcRealDataGroupFragment.getInstance(deviceId, typeId, permissionList, deviceGuid));
            fragmentTitles.add(getString(R.string.plc_real_data));
            fragments.add(PlcDataChartFragment.getInstance(deviceId, typeId, gmtRealTimeData, permissionList));
            fragmentTitles.add(getString(R.string.chart));
        }
        if (permission("DEVICE_ALARM_RECORD") != null) {
            // With a startDateTime extra, the alarm list is created with that start and end;
            // otherwise it is created without a range.
            fragments.add(TextUtils.isEmpty(startDateTime)
                    ? DeviceAlarmListFragment.getInstance(deviceId, deviceTypeName, permissionList)
                    : DeviceAlarmListFragment.getInstance(deviceId, deviceTypeName, permissionList, startDateTime, endDateTime));
            fragmentTitles.add(getString(R.string.alarm_list));
            // Taken right after the add, while the alarm tab is still the last one.
            alarmPosition = fragments.size() - 1;
        }
        bean = permission("DEVICE_ALARM_SETTING");
        if (bean != null) {
            fragments.add(PlcPushSetFragment.getInstance(deviceId, permissionList, bean.getSetStatus(), nodeType, plcManufacture));
            fragmentTitles.add(getString(R.string.device_detail_push));
        }
        bean = permission("DEVICE_PARAM_SETTING");
        if (bean != null) {
            fragments.add(PlcParamSetGroupFragment.getInstance(deviceId, typeId, permissionList, deviceGuid, bean.getSetStatus()));
            fragmentTitles.add(getString(R.string.logger_config_parameter));
        }
        if (permission("DEVICE_MAP") != null) {
            fragments.add(PlcDetailMapFragment.getInstance(deviceId));
            fragmentTitles.add(getString(R.string.fridge_map));
        }
        // These two tabs are added unconditionally, so the pager always has at least two pages.
        fragments.add(DeviceLogListFragment.getInstance(deviceId, typeId));
        fragmentTitles.add(getString(R.string.tab_operate_log));
        fragments.add(DeviceServiceFragment.getInstance(deviceId, deviceName));
        fragmentTitles.add(getString(R.string.btn_recharge));

        XTabLayout tabLayout = findViewById(R.id.tabs);
        mViewPager = findViewById(R.id.viewpager);
        mViewPager.setNoScroll(true);
        mViewPager.setAdapter(new DeviceDetailActivity.NewTabFragmentPagerAdapter(getSupportFragmentManager(), fragments, fragmentTitles));
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.setTabMode(0);
    }
}
