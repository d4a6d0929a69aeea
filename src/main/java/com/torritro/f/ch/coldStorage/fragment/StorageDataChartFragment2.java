package com.torritro.f.ch.coldStorage.fragment;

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
 * The tab of a cold storage's data chart: it keeps the arguments that the detail screens hand it, and shows that
 * nothing is loaded yet.
 */
public class StorageDataChartFragment2 extends BaseFragment {

    private long deviceId;
    private int typeId;
    private String gmtRealTimeData;
    private List<DevicePermissionResponse.DataBean> permissionList;

    public static StorageDataChartFragment2 getInstance(long deviceId, int typeId, String gmtRealTimeData, List<DevicePermissionResponse.DataBean> permissionList) {
        StorageDataChartFragment2 fragment = new StorageDataChartFragment2();
        Bundle bundle = new Bundle();
        bundle.putLong("deviceId", deviceId);
        bundle.putInt("typeId", typeId);
        bundle.putString("gmtRealTimeData", gmtRealTimeData);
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
            deviceId = bundle.getLong("deviceId");
            typeId = bundle.getInt("typeId");
            gmtRealTimeData = bundle.getString("gmtRealTimeData");
            permissionList = bundle.containsKey("permissionList") ? (List<DevicePermissionResponse.DataBean>) bundle.getSerializable("permissionList") : new ArrayList<DevicePermissionResponse.DataBean>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_storage_data_chart2, container, false);
        TextView tvNoData = view.findViewById(R.id.tv_no_data);
        tvNoData.setText(R.string.toast_no_data);
        return view;
    }
}
