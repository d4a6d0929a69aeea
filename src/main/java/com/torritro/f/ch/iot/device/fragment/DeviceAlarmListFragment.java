package com.torritro.f.ch.iot.device.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
import com.torritro.f.ch.view.base.BaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The tab of a device's alarm records: it keeps the arguments that the detail screens hand it, and shows that
 * nothing is loaded yet.
 */
public class DeviceAlarmListFragment extends BaseFragment {

    private long deviceId;
    private String deviceTypeName;
    private List<DevicePermissionResponse.DataBean> permissionList;
    private String startDateTime;
    private String endDateTime;

    public static DeviceAlarmListFragment getInstance(long deviceId, String deviceTypeName, List<DevicePermissionResponse.DataBean> permissionList) {
        DeviceAlarmListFragment fragment = new DeviceAlarmListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("deviceId", deviceId);
        bundle.putString("deviceTypeName", deviceTypeName);
        bundle.putSerializable("permissionList", (Serializable) permissionList);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static DeviceAlarmListFragment getInstance(long deviceId, String deviceTypeName, List<DevicePermissionResponse.DataBean> permissionList, String startDateTime, String endDateTime) {
        DeviceAlarmListFragment fragment = new DeviceAlarmListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("deviceId", deviceId);
        bundle.putString("deviceTypeName", deviceTypeName);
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
        if (bundle != null) {
            deviceId = bundle.getLong("deviceId");
            deviceTypeName = bundle.getString("deviceTypeName");
            permissionList = bundle.containsKey("permissionList") ? (List<DevicePermissionResponse.DataBean>) bundle.getSerializable("permissionList") : new ArrayList<DevicePermissionResponse.DataBean>();
            startDateTime = bundle.getString("startDateTime");
            endDateTime = bundle.getString("endDateTime");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_alarm_list, container, false);
        TextView tvNoData = view.findViewById(R.id.tv_no_data);
        tvNoData.setText(R.string.toast_no_data);
        return view;
    }
}
