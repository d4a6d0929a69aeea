/*
 * Shows one cold-storage device's energy report for a chosen period and lets the user export four
 * of its figures as files. The onCreateView method wires the tabs, search, pull-to-refresh and
 * export buttons once, then loads today's daily report. Every load reads the shared dateType and
 * queryValue fields, which selectDateType sets; the response then fills the text views, the line
 * chart and the pie chart in updateView. An export sends the same period plus an export type,
 * writes the returned body to a timestamped file on a worker thread, and reports the result on the
 * main thread.
 */
package com.torritro.f.ch.coldStorage.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import android.view.View;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.ColdStorageEnergyReportResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.base.BaseFragment;
import butterknife.ButterKnife;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The energy tab of a cold storage: the energy, cooling, defrost and door-open figures of one day, week, month or
 * year (dateType 1 to 4) from the platform, the energy series on its chart, and each figure exported as a file.
 */
public class ColdStorageEnergyFragment extends BaseFragment {

    /**
     * Views used by every method below; the code expects ButterKnife.bind in onCreateView to set
     * them, and no method null-checks them, so nothing may touch them before that call.
     */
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
    /**
     * Kept across onCreateView calls so the layout is inflated, listeners attached and the first
     * load made only once; a later call returns the same view without doubling listeners or
     * requests.
     */
    private View view;
    /** 1 day, 2 week, 3 month, 4 year. */
    private int dateType = 1;
    /**
     * The date string sent as queryValue; it stays null until selectDateType runs, which
     * onCreateView does before the first request.
     */
    private String queryValue;

    /**
     * Stores the ids and eco status as arguments, so a fragment the system re-creates can read
     * them back in onCreate.
     */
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
        // With no arguments the ids stay 0 and requests go out with deviceId 0.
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
            // Pull-to-refresh reloads the period already selected, with the same queryValue.
            srl_detail.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    getColdStorageEnergy();
                }
            });
            // Tab index i maps to dateType i + 1, so tv_month at index 2 asks for type 3.
            TextView[] tabs = {tv_day, tv_week, tv_month, tv_year};
            for (int i = 0; i < tabs.length; i++) {
                final int type = i + 1;
                tabs[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectDateType(type);
                        getColdStorageEnergy();
                    }
                });
            }
            // Search re-sends the current dateType and queryValue; only a tab click resets
            // queryValue to today.
            tv_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getColdStorageEnergy();
                }
            });
            // Button index i maps to exportType i + 1, in the same order as the exportEnergy
            // comment, so tv_export_door_open sends 4.
            TextView[] exports = {tv_export_energy, tv_export_cooling_duration, tv_export_defrost, tv_export_door_open};
            for (int i = 0; i < exports.length; i++) {
                final int exportType = i + 1;
                exports[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exportEnergy(exportType);
                    }
                });
            }
            // Must run before the first request, because it sets the queryValue that the request
            // sends.
            selectDateType(1);
            getColdStorageEnergy();
        }
        return view;
    }

    /** The period asked for: today as yyyy-MM-dd for a day or week, yyyy-MM for a month, yyyy for a year. */
    private void selectDateType(int type) {
        dateType = type;
        // Both arrays are indexed by type - 1, so only types 1 to 4 are valid; anything else
        // throws ArrayIndexOutOfBoundsException. A week query sends today's full date, the same as
        // a day query, and only dateType tells them apart.
        String[] formats = {"yyyy-MM-dd", "yyyy-MM-dd", "yyyy-MM", "yyyy"};
        String[] titles = {"日能耗", "周能耗", "月能耗", "年能耗"};
        queryValue = DateUtils.getTodayDate(formats[type - 1]);
        tv_select_data_title.setText(titles[type - 1]);
        tv_select_data_time.setText(queryValue);
        TextView[] tabs = {tv_day, tv_week, tv_month, tv_year};
        // Exactly one tab is selected: the one at index type - 1.
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == type - 1);
        }
    }

    private void getColdStorageEnergy() {
        // The params map is shared with other requests from this fragment, so it is cleared first;
        // otherwise keys left over from an earlier call would be sent as well.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        paramsMap.put("dateType", String.valueOf(dateType));
        paramsMap.put("queryValue", queryValue);
        APIAction.getColdStorageEnergy(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // A network failure only stops the spinner; the views keep the last values shown.
                srl_detail.setRefreshing(false);
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                srl_detail.setRefreshing(false);
                // An HTTP 401 sends the user back to log in; other error codes only stop the
                // spinner.
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                srl_detail.setRefreshing(false);
                // The body is parsed twice: first as the common envelope to check the code, then
                // as the full report. A non-zero code shows the platform's message and leaves the
                // views as they were.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                ColdStorageEnergyReportResponse.DataBean data = JsonUtils.fromJson(result, ColdStorageEnergyReportResponse.class).getData();
                // A success with no data changes nothing on screen.
                if (data != null) {
                    updateView(data);
                }
            }
        });
    }

    private void updateView(ColdStorageEnergyReportResponse.DataBean data) {
        // Each figure goes through orDash, so a missing value reads "--" rather than being blank.
        tv_electricity.setText(orDash(data.getTotalElectricity()));
        tv_electricity_yesterday.setText(orDash(data.getYesterdayElectricity()));
        tv_save_percent.setText(orDash(data.getReducePercentage()));
        tv_save_value.setText(orDash(data.getReduceCharge()));
        tv_carbon_reduction_value.setText(orDash(data.getReduceCER()));
        // The duration is cast to int before formatting, so any fractional part is dropped.
        tv_running_time.setText(DateUtils.getTimeDifferenceMinute((int) data.getEcoRunningDuration()));
        // The eco figures stand only where energy saving ran in the period; otherwise its state image shows.
        iv_eco_state.setVisibility(data.getEcoStatus() == 1 ? View.GONE : View.VISIBLE);
        tv_door_open_count.setText(orDash(data.getDoorOpenCount()));
        tv_door_open_duration.setText(orDash(data.getDoorOpenTimeLength()));
        tv_cooling_duration.setText(orDash(data.getRefrigerationTimeLength()));
        tv_defrost_count.setText(orDash(data.getDefrostCount()));
        tv_defrost_duration.setText(orDash(data.getDefrostTimeLength()));

        // Points are placed by list position, not by any time in the data: three values plot at x
        // = 0, 1 and 2 with their y values.
        List<Entry> entries = new ArrayList<>();
        List<ColdStorageEnergyReportResponse.DataBean.DeviceEcoWeekReportChart> energyList = data.getEnergyList();
        if (energyList != null) {
            for (int i = 0; i < energyList.size(); i++) {
                entries.add(new Entry(i, energyList.get(i).getYvalue()));
            }
        }
        // An empty series clears the chart, so the previous period's line does not stay visible.
        if (entries.isEmpty()) {
            lc_energy.clear();
        } else {
            lc_energy.setData(new LineData(new LineDataSet(entries, "能耗")));
        }
        lc_energy.invalidate();

        List<PieEntry> pieEntries = new ArrayList<>();
        // The pie splits total running time into eco time and the rest. Running 100 with eco 30
        // gives slices of 30 and 70; if eco exceeds running, the second slice is clamped to 0.
        float eco = data.getEcoRunningDuration();
        pieEntries.add(new PieEntry(eco, "节能运行"));
        pieEntries.add(new PieEntry(Math.max(0, data.getRunningDuration() - eco), "普通运行"));
        pc_energy.setData(new PieData(new PieDataSet(pieEntries, "")));
        pc_energy.invalidate();
    }

    private static String orDash(Object value) {
        // Null, or a value whose text is empty, gives "--". Any other value shows as its
        // String.valueOf text, so a numeric 0 shows "0".
        return value == null || TextUtils.isEmpty(String.valueOf(value)) ? "--" : String.valueOf(value);
    }

    /** exportType 1 energy, 2 cooling, 3 defrost, 4 door open; the file the platform sends is saved in the app's files. */
    private void exportEnergy(int exportType) {
        // The export uses the object map, so deviceId, dateType and exportType keep their numeric
        // types.
        paramsObjectMap.clear();
        paramsObjectMap.put("deviceId", deviceId);
        paramsObjectMap.put("dateType", dateType);
        paramsObjectMap.put("queryValue", queryValue);
        paramsObjectMap.put("exportType", exportType);
        // The name holds the device, the export type and the time to the second, so a second
        // export of the same type within the same second reuses the same file name.
        final File file = new File(mContext.getExternalFilesDir(null), "energy-" + deviceId + "-" + exportType + "-"
                + DateUtils.getTodayDate("yyyyMMddHHmmss") + ".xls");
        // Created here on the calling thread and tied to the main looper, so the worker thread
        // below can post UI work to it.
        final Handler handler = new Handler(Looper.getMainLooper());
        APIAction.exportEnergy(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // The loading indicator shown here is removed on every outcome: failure, error, or
                // once the worker thread finishes.
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
                Toast.makeText(mContext, "导出失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(final Response response, String result) {
                // The body is read off the main thread; the outcome is told back on it.
                new Thread() {
                    public void run() {
                        // saved becomes true only after the whole body has been written; any
                        // exception while reading or writing leaves it false.
                        boolean saved;
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            out.write(response.body().bytes());
                            saved = true;
                        } catch (Exception e) {
                            saved = false;
                        }
                        // A final copy of saved, so the Runnable below can capture it.
                        final boolean ok = saved;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                removeLoad();
                                Toast.makeText(mContext, ok ? "已导出：" + file.getPath() : "导出失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }.start();
            }
        });
    }
}
