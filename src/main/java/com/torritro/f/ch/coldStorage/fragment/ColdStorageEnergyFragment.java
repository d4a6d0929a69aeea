package com.torritro.f.ch.coldStorage.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import android.view.View;

import com.torritro.f.ch.R;
import com.torritro.f.ch.view.base.BaseFragment;

import butterknife.ButterKnife;

/**
 * The energy tab of a cold storage: it binds its views and keeps the storage and device it was
 * opened for; pulling to refresh ends at once, as no report is loaded yet.
 */
public class ColdStorageEnergyFragment extends BaseFragment {

    public SwipeRefreshLayout srl_detail;
    public TextView tv_day;
    public TextView tv_week;
    public TextView tv_month;
    public TextView tv_year;
    public LinearLayout ll_select_data;
    public TextView tv_select_data_title;
    public TextView tv_select_data_time;
    public TextView tv_search;
    public ImageView iv_eco_state;
    public TextView tv_electricity;
    public TextView tv_electricity_yesterday;
    public TextView tv_save_percent;
    public TextView tv_save_value;
    public TextView tv_carbon_reduction_value;
    public TextView tv_running_time;
    public TextView tv_suggestion;
    public LinearLayout ll_energy;
    public LineChart lc_energy;
    public LinearLayout ll_door_open;
    public TextView tv_door_open_count;
    public TextView tv_door_open_duration;
    public BarChart bc_door_open;
    public LinearLayout ll_cooling_duration;
    public TextView tv_cooling_duration;
    public BarChart bc_cooling_duration;
    public LinearLayout ll_defrost;
    public TextView tv_defrost_count;
    public TextView tv_defrost_duration;
    public BarChart bc_defrost;
    public PieChart pc_energy;
    public ImageView iv_energy_lock;
    public ImageView iv_energy_lock_2;
    public ImageView iv_cooling_duration_lock;
    public ImageView iv_defrost_lock;
    public ImageView iv_door_open_lock;
    public TextView tv_export_energy;
    public TextView tv_export_cooling_duration;
    public TextView tv_export_defrost;
    public TextView tv_export_door_open;

    private long coldStorageId;
    private long deviceId;
    private int ecoStatus;
    private View view;

    public static ColdStorageEnergyFragment getInstance(long coldStorageId, long deviceId, int ecoStatus) {
        ColdStorageEnergyFragment fragment = new ColdStorageEnergyFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("coldStorageId", coldStorageId);
        bundle.putLong("deviceId", deviceId);
        bundle.putInt("ecoStatus", ecoStatus);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            coldStorageId = bundle.getLong("coldStorageId");
            deviceId = bundle.getLong("deviceId");
            ecoStatus = bundle.getInt("ecoStatus");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_cold_storage_energy, container, false);
            ButterKnife.bind(this, view);
            srl_detail.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    srl_detail.setRefreshing(false);
                }
            });
        }
        return view;
    }
}
