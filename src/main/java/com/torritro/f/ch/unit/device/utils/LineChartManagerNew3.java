/*
 * Plots one series of readings against indices 0..n-1 on a LineChart. The x axis formatter turns
 * each index into the matching entry of timeList. The shorter show methods fall through to the
 * five-argument one with NO_LIMIT for both limits. Each call replaces the chart's data and limit
 * lines and redraws.
 */
package com.torritro.f.ch.unit.device.utils;

import android.content.Context;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of a cold storage's readings over time: the points' times label the x axis, and the
 * probe's lower and upper limits (-999 when unset) show as limit lines.
 */
public class LineChartManagerNew3 {

    /**
     * Marks a limit as absent; only a value exactly equal to -999 is skipped.
     */
    private static final float NO_LIMIT = -999;

    private final Context context;
    private final LineChart lineChart;
    private final List<String> valueList;
    private final List<String> timeList;
    /**
     * Added to the data set label in parentheses when it is neither null nor empty.
     */
    private final String unit;

    public LineChartManagerNew3(Context context, LineChart lineChart, List<String> valueList, List<String> timeList, String unit) {
        this.context = context;
        this.lineChart = lineChart;
        this.valueList = valueList;
        this.timeList = timeList;
        this.unit = unit;
    }

    /**
     * Same as the three-argument showLineChartNew2New, so no limit lines are drawn.
     */
    public void showLineChartNew2(List<Float> yValue, int color, String label) {
        showLineChartNew2New(yValue, color, label);
    }

    public void showLineChartNew2New(List<Float> yValue, int color, String label) {
        showLineChartNew2New(yValue, color, label, NO_LIMIT, NO_LIMIT);
    }

    public void showLineChartNew2New(List<Float> yValue, int color, String label, float lowerLimit, float upperLimit) {
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < yValue.size(); i++) {
            // Point i sits at x = i, so x values line up with indices into timeList.
            entries.add(new Entry(i, yValue.get(i)));
        }
        LineDataSet dataSet = new LineDataSet(entries, label + (unit == null || unit.isEmpty() ? "" : "(" + unit + ")"));
        dataSet.setColor(color);
        // Values are never printed on the points.
        dataSet.setDrawValues(false);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int index = (int) value;
                // Indices outside timeList, including negative axis positions, get an empty label
                // instead of an exception.
                return index >= 0 && index < timeList.size() ? timeList.get(index) : "";
            }
        });
        lineChart.getAxisRight().setEnabled(false);
        // Earlier limit lines are removed first, so repeated calls do not stack old limits.
        lineChart.getAxisLeft().removeAllLimitLines();
        if (lowerLimit != NO_LIMIT) {
            // The limit's own number is its label, so a limit of 5 reads "5.0".
            lineChart.getAxisLeft().addLimitLine(new LimitLine(lowerLimit, String.valueOf(lowerLimit)));
        }
        if (upperLimit != NO_LIMIT) {
            lineChart.getAxisLeft().addLimitLine(new LimitLine(upperLimit, String.valueOf(upperLimit)));
        }
        // Replaces any previous data on the chart.
        lineChart.setData(new LineData(dataSet));
        lineChart.invalidate();
    }

    public void setDescription(String str) {
        lineChart.getDescription().setText(str);
        // Redraws so the new description shows at once.
        lineChart.invalidate();
    }
}
