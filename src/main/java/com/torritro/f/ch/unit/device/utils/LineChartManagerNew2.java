package com.torritro.f.ch.unit.device.utils;

import android.content.Context;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.torritro.f.ch.network.newModel.DeviceDataChartResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws probe readings as lines on a LineChart, point i at the time label timeArray[i]. A NaN
 * reading (a missing or unreadable value) leaves a gap in its line.
 */
public class LineChartManagerNew2 {
    private final LineChart lineChart;
    private final List<String> timeArray;
    private final boolean drawValues;

    public LineChartManagerNew2(Context context, LineChart lineChart, List<DeviceDataChartResponse.DataBean> probeList,
                                List<List<String>> dataList, List<String> timeArray) {
        this(context, lineChart, probeList, dataList, timeArray, false);
    }

    /** drawValues puts each reading's value on its point. */
    public LineChartManagerNew2(Context context, LineChart lineChart, List<DeviceDataChartResponse.DataBean> probeList,
                                List<List<String>> dataList, List<String> timeArray, boolean drawValues) {
        this.drawValues = drawValues;
        this.lineChart = lineChart;
        this.timeArray = timeArray;
        lineChart.getXAxis().setValueFormatter((value, axis) -> {
            int index = (int) value;
            return index >= 0 && index < this.timeArray.size() ? this.timeArray.get(index) : "";
        });
    }

    /** One probe's line, labelled with its name and unit. */
    public void showLineChartNew2(List<Float> data, DeviceDataChartResponse.DataBean dataBean, int color) {
        String label = dataBean.getProbeName() + (dataBean.getUnitCode() == null ? "" : "(" + dataBean.getUnitCode() + ")");
        List<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.addAll(lineDataSets(data, label, color, drawValues));
        lineChart.setData(new LineData(dataSets));
        lineChart.invalidate();
    }

    /** Several probes' lines, line i with labels[i] and colors[i]. */
    public void showLineChartNew(List<List<Float>> dataList, List<String> labels, List<Integer> colors) {
        List<ILineDataSet> dataSets = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            dataSets.addAll(lineDataSets(dataList.get(i), i < labels.size() ? labels.get(i) : "", i < colors.size() ? colors.get(i) : 0, drawValues));
        }
        lineChart.setData(new LineData(dataSets));
        lineChart.invalidate();
    }

    public void setDescription(String text) {
        lineChart.getDescription().setText(text);
    }

    /**
     * One line as data sets split at its NaN gaps: the first part carries the label, each later
     * part none and no legend entry.
     */
    static List<ILineDataSet> lineDataSets(List<Float> data, String label, int color, boolean drawValues) {
        List<ILineDataSet> sets = new ArrayList<>();
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i <= data.size(); i++) {
            if (i < data.size() && !Float.isNaN(data.get(i))) {
                entries.add(new Entry(i, data.get(i)));
            } else if (!entries.isEmpty() || (sets.isEmpty() && i == data.size())) {
                LineDataSet set = lineDataSet(entries, sets.isEmpty() ? label : null, color, drawValues);
                if (!sets.isEmpty()) {
                    set.setForm(Legend.LegendForm.NONE);
                }
                sets.add(set);
                entries = new ArrayList<>();
            }
        }
        return sets;
    }

    private static LineDataSet lineDataSet(List<Entry> entries, String label, int color, boolean drawValues) {
        LineDataSet set = new LineDataSet(entries, label);
        set.setColor(color);
        set.setDrawValues(drawValues);
        return set;
    }
}
