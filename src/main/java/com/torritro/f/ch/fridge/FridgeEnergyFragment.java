/*
 * Reads both ids from its arguments, inflates and wires its view once, and then loads the report
 * through one method shared by every trigger: the period tabs, the search button and the pull-down
 * refresh. Each request sends the ids, the period code and the date text currently on screen.
 * Every callback clears the loading mark and the refresh spinner before doing anything else. A
 * successful answer with code 0 fills each text view from the data object; a non-zero code shows
 * the server's message, and an HTTP 401 error leads to relogin.
 */
package com.torritro.f.ch.fridge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.view.base.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import butterknife.ButterKnife;

/**
 * A freezer's energy report (queryFridgeReport) for the day, week, month or year that holds the
 * chosen date: consumption and the previous period's, saving, carbon reduction, running time,
 * door openings, cooling and defrost time, and the advice. The period tabs and the search load it
 * again; pulling down refreshes it.
 */
public class FridgeEnergyFragment extends BaseFragment implements View.OnClickListener {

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

    /**
     * Read once in onCreate from the arguments written by getInstance.
     */
    private long fridgeId;
    private long deviceId;
    /** 1 day, 2 week, 3 month, 4 year. */
    private int reportType = 1;
    /**
     * The cached root view: a later onCreateView on this same instance returns it as is, without
     * binding or loading again.
     */
    private View view;

    /**
     * onCreate reads fridgeId and deviceId from the arguments written here, so create the fragment
     * through this method.
     */
    public static FridgeEnergyFragment getInstance(long fridgeId, long deviceId) {
        FridgeEnergyFragment fragment = new FridgeEnergyFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("fridgeId", fridgeId);
        bundle.putLong("deviceId", deviceId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fridgeId = getArguments().getLong("fridgeId");
        deviceId = getArguments().getLong("deviceId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_cold_storage_energy, container, false);
            ButterKnife.bind(this, view);
            // The date starts as today in yyyy-MM-dd form; queryFridgeReport sends whatever this
            // text view holds as the date.
            tv_select_data_time.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()));
            for (View v : new View[]{tv_day, tv_week, tv_month, tv_year, tv_search}) {
                v.setOnClickListener(this);
            }
            srl_detail.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    queryFridgeReport();
                }
            });
            // Selects the day tab and makes the first request; this runs only when the view is
            // first built.
            selectType(1);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == tv_search) {
            queryFridgeReport();
        } else {
            // Any view that is not search, day, week or month is taken as the year tab; only the
            // five views wired in onCreateView call here.
            selectType(v == tv_day ? 1 : v == tv_week ? 2 : v == tv_month ? 3 : 4);
        }
    }

    private void selectType(int type) {
        // Stored before the request so queryFridgeReport sends the new period; pressing a tab
        // always reloads, even the tab already selected.
        reportType = type;
        tv_day.setSelected(type == 1);
        tv_week.setSelected(type == 2);
        tv_month.setSelected(type == 3);
        tv_year.setSelected(type == 4);
        queryFridgeReport();
    }

    private void queryFridgeReport() {
        Map<String, Object> params = new HashMap<>();
        params.put("fridgeId", fridgeId);
        params.put("deviceId", deviceId);
        params.put("type", reportType);
        // The date comes from the screen text, not from a field, so what is shown is what is asked
        // for.
        params.put("date", tv_select_data_time.getText().toString());
        APIAction.queryFridgeReport(mContext, mOkHttpHelper, params, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // addLoad pairs with removeLoad in each of the three ending callbacks.
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
                // Every ending path stops the spinner, or a pull-down refresh would leave it
                // turning.
                srl_detail.setRefreshing(false);
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                srl_detail.setRefreshing(false);
                JSONObject json = JSON.parseObject(result);
                // getIntValue gives 0 for a missing code, so an answer with no code counts as
                // success.
                if (json.getIntValue("code") != 0) {
                    Toast.makeText(mContext, json.getString("message"), Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONObject data = json.getJSONObject("data");
                // A missing data object is treated as empty, so every field shows "--" rather than
                // keeping the previous period's values.
                if (data == null) {
                    data = new JSONObject();
                }
                show(tv_electricity, data, "energy", "kWh");
                show(tv_electricity_yesterday, data, "lastEnergy", "kWh");
                show(tv_save_percent, data, "saveBillRatio", "%");
                show(tv_save_value, data, "saveBill", "元");
                show(tv_carbon_reduction_value, data, "saveCarbon", "kg");
                show(tv_running_time, data, "runningTime", "h");
                show(tv_door_open_count, data, "doorTimes", "次");
                show(tv_door_open_duration, data, "doorLength", "min");
                show(tv_cooling_duration, data, "coolingLength", "h");
                show(tv_defrost_count, data, "defrostTimes", "次");
                show(tv_defrost_duration, data, "defrostLength", "min");
                // The advice gets an empty unit, so it shows as bare text.
                show(tv_suggestion, data, "suggestion", "");
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                srl_detail.setRefreshing(false);
                // Only a 401 has its own path; any other error just ends the loading.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /** The report's value under key with its unit, or "--" where the report has none. */
    private static void show(TextView textView, JSONObject data, String key, String unit) {
        // getString gives null for a missing key and the number as text for a numeric one: energy
        // 12.5 shows "12.5kWh", and a 0 shows "0kWh", since only null or empty becomes "--".
        String value = data.getString(key);
        textView.setText(value == null || value.isEmpty() ? "--" : value + unit);
    }
}
