/*
 * Builds one line chart from parallel per-series lists. For each index i, the values, name and
 * colour at i go to LineChartManagerNew2.lineDataSets, and every data set it returns is gathered
 * into one LineData. The x axis then turns each whole x value into the time label at that index.
 * The constructor only stores the chart and the lists it is given. showLineChartNew and
 * setDescription each redraw the chart, so they may be called in either order.
 */
package com.torritro.f.ch.unit.device.utils;

import android.content.Context;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The lines of a PLC device's parameters over time, one per parameter: the points' times label
 * the x axis; a value that is no number (NaN) leaves a gap in its line.
 */
public class LineChartManagerNewPlc {

    private final LineChart lineChart;
    private final List<String> labels;
    private final List<List<String>> displayValues;
    private final List<String> xLabels;

    public LineChartManagerNewPlc(Context context, LineChart lineChart, List<String> labels, List<List<String>> displayValues, List<String> xLabels) {
        this.lineChart = lineChart;
        this.labels = labels;
        this.displayValues = displayValues;
        this.xLabels = xLabels;
    }

    /**
     * yValues, names and colours are read by the same index, so names and colours need at least as
     * many entries as yValues, or get(i) throws IndexOutOfBoundsException. An empty yValues sets a
     * chart with no data sets.
     */
    public void showLineChartNew(List<List<Float>> yValues, List<String> names, List<Integer> colours) {
        List<ILineDataSet> dataSets = new ArrayList<>();
        for (int i = 0; i < yValues.size(); i++) {
            dataSets.addAll(LineChartManagerNew2.lineDataSets(yValues.get(i), names.get(i), colours.get(i), false));
        }
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The cast cuts toward zero, so 2.7 reads label 2 and -0.5 reads label 0. An index
                // outside the list, such as -1 or xLabels.size(), shows an empty label instead of
                // throwing.
                int index = (int) value;
                return index >= 0 && index < xLabels.size() ? xLabels.get(index) : "";
            }
        });
        lineChart.getAxisRight().setEnabled(false);
        // New data replaces any earlier series, and invalidate redraws the chart with it.
        lineChart.setData(new LineData(dataSets));
        lineChart.invalidate();
    }

    public void setDescription(String str) {
        lineChart.getDescription().setText(str);
        lineChart.invalidate();
    }
}
