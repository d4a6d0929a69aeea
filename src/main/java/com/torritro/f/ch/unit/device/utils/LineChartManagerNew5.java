/*
 * Collects four series in a fixed order and draws those that have data as lines over the same
 * indices. COLORS[s] belongs to slot s of series, so a series keeps its colour even when another
 * slot is skipped. The x axis labels come from timeList, and each call to showLineChartNew
 * replaces the chart's data.
 */
package com.torritro.f.ch.unit.device.utils;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The energy chart of a cold storage: four series over the same times, in the order the callers
 * pass them (without eco, dashed part; without eco; with eco; with eco, dashed part), each in
 * its own colour, the unit in the labels.
 */
public class LineChartManagerNew5 {

    /**
     * Indexed by slot in series, in constructor argument order; its length must match the four
     * series.
     */
    private static final int[] COLORS = {Color.parseColor("#FF9E9E9E"), Color.parseColor("#FFFB8C00"),
            Color.parseColor("#FF43A047"), Color.parseColor("#FF1E88E5")};

    private final Context context;
    private final LineChart lineChart;
    /**
     * Always holds exactly four entries, in constructor argument order; an entry may be null.
     */
    private final List<List<Float>> series = new ArrayList<>();
    private final List<String> timeList;
    private final String unit;

    public LineChartManagerNew5(Context context, LineChart lineChart, List<Float> unXuList, List<Float> unList,
                                List<Float> list, List<Float> xuList, List<String> timeList, String unit) {
        this.context = context;
        this.lineChart = lineChart;
        // The order added here decides each series' colour in COLORS.
        series.add(unXuList);
        series.add(unList);
        series.add(list);
        series.add(xuList);
        this.timeList = timeList;
        this.unit = unit;
    }

    public void showLineChartNew() {
        List<ILineDataSet> dataSets = new ArrayList<>();
        for (int s = 0; s < series.size(); s++) {
            List<Float> values = series.get(s);
            // A null or empty series draws nothing, but the loop index still moves on. If the
            // first list is empty, the other three keep colours 2 to 4.
            if (values == null || values.isEmpty()) {
                continue;
            }
            List<Entry> entries = new ArrayList<>();
            for (int i = 0; i < values.size(); i++) {
                // Point i sits at x = i in every series, so all four share the timeList labels.
                entries.add(new Entry(i, values.get(i)));
            }
            // Every line has the unit as its label, so the legend entries differ only in colour.
            LineDataSet dataSet = new LineDataSet(entries, unit);
            dataSet.setColor(COLORS[s]);
            dataSet.setDrawValues(false);
            dataSets.add(dataSet);
        }
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int index = (int) value;
                // Indices outside timeList give an empty label rather than an exception.
                return index >= 0 && index < timeList.size() ? timeList.get(index) : "";
            }
        });
        lineChart.getAxisRight().setEnabled(false);
        // With every series empty, the chart gets data with no data sets.
        lineChart.setData(new LineData(dataSets));
        lineChart.invalidate();
    }

    public void setDescription(String str) {
        lineChart.getDescription().setText(str);
        lineChart.invalidate();
    }
}
