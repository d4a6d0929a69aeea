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
 * The tab of a cold storage's overview: it keeps the arguments that the detail screens hand it, and shows that
 * nothing is loaded yet.
 */
public class ColdStorageOverViewFragment extends BaseFragment {

    private long coldStorageId;
    private long deviceId;
    private List<DevicePermissionResponse.DataBean> permissionList;
    private int energyModel;

    public static ColdStorageOverViewFragment getInstance(long coldStorageId, long deviceId, List<DevicePermissionResponse.DataBean> permissionList, int energyModel) {
        ColdStorageOverViewFragment fragment = new ColdStorageOverViewFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("coldStorageId", coldStorageId);
        bundle.putLong("deviceId", deviceId);
        bundle.putSerializable("permissionList", (Serializable) permissionList);
        bundle.putInt("energyModel", energyModel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            coldStorageId = bundle.getLong("coldStorageId");
            deviceId = bundle.getLong("deviceId");
            permissionList = bundle.containsKey("permissionList") ? (List<DevicePermissionResponse.DataBean>) bundle.getSerializable("permissionList") : new ArrayList<DevicePermissionResponse.DataBean>();
            energyModel = bundle.getInt("energyModel");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cold_storage_over_view, container, false);
        TextView tvNoData = view.findViewById(R.id.tv_no_data);
        tvNoData.setText(R.string.toast_no_data);
        return view;
    }
}
