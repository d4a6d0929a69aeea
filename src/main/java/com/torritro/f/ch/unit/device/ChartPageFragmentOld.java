package com.torritro.f.ch.unit.device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.bean.DeviceDataBean;
import com.torritro.f.ch.network.okhttp.OldReply;
import com.torritro.f.ch.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The chart page of the old device detail screen, for the device handed to getInstance: one line a probe, through
 * the device's chart readings in time order; a reading a probe gave no number for leaves a gap in its line.
 */
public class ChartPageFragmentOld extends BaseFragment {

    private LineChart chart;

    public static ChartPageFragmentOld getInstance(DeviceBean device) {
        ChartPageFragmentOld fragment = new ChartPageFragmentOld();
        Bundle args = new Bundle();
        args.putSerializable("device", device);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DeviceBean device = (DeviceBean) requireArguments().getSerializable("device");
        View view = inflater.inflate(R.layout.fragment_chart_page_old, container, false);
        chart = view.findViewById(R.id.lc_chart);
        chart.setNoDataText(getString(R.string.toast_no_data));
        paramsMap.clear();
        paramsMap.put("deviceGuid", device.getGuid());
        paramsMap.put("deviceSubid", String.valueOf(device.getSubuid()));
        APIActionOld.getChartDataList(mContext, mOkHttpHelper, paramsMap, new OldReply(mContext, this::relogin) {
            @Override
            public void done(String result) {
                List<DeviceDataBean> rows = new Gson().fromJson(JsonParser.parseString(result).getAsJsonObject().get("result"),
                        new TypeToken<List<DeviceDataBean>>() {
                        }.getType());
                LineData data = lines(rows, Math.max(1, device.getProbeCount()));
                chart.setData(data.getEntryCount() == 0 ? null : data);
                chart.invalidate();
            }
        });
        return view;
    }

    /**
     * One data set a probe (at most eight), named after it, its x the minutes from the first reading; where the probe
     * gave no number the line is split, and each later part is an unnamed data set of the same probe.
     */
    static LineData lines(List<DeviceDataBean> rows, int probeCount) {
        List<ILineDataSet> sets = new ArrayList<>();
        for (int probe = 0; probe < Math.min(probeCount, 8); probe++) {
            int firstSet = sets.size();
            List<Entry> entries = new ArrayList<>();
            for (DeviceDataBean row : rows) {
                String value = probes(row)[probe];
                try {
                    entries.add(new Entry((row.getCreateTime().time - rows.get(0).getCreateTime().time) / 60000f, Float.parseFloat(value)));
                } catch (NumberFormatException | NullPointerException e) {
                    // no number from this probe at this time: end the line here so a gap shows
                    if (!entries.isEmpty()) {
                        sets.add(segment(entries, probe, sets.size() > firstSet));
                        entries = new ArrayList<>();
                    }
                }
            }
            if (!entries.isEmpty() || sets.size() == firstSet) {
                sets.add(segment(entries, probe, sets.size() > firstSet));
            }
        }
        return new LineData(sets);
    }

    private static LineDataSet segment(List<Entry> entries, int probe, boolean continued) {
        LineDataSet set = new LineDataSet(entries, continued ? null : "探头" + (probe + 1));
        if (continued) {
            set.setForm(Legend.LegendForm.NONE);
        }
        return set;
    }

    private static String[] probes(DeviceDataBean row) {
        return new String[]{row.getProbe1(), row.getProbe2(), row.getProbe3(), row.getProbe4(),
                row.getProbe5(), row.getProbe6(), row.getProbe7(), row.getProbe8()};
    }
}
