package com.torritro.f.ch.coldStorage.listviewitems;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import unnamed.DensityUtil;

import java.util.List;

/**
 * One probe's line chart in a list of charts, titled with the probe's name and unit. The chart
 * draws the line data it is given; the raw points are not kept.
 */
public class LineChartItem extends ChartItem {

    public static final int TYPE_LINE_CHART = 1;

    private final String title;

    public LineChartItem(LineData lineData, Context context, String probeName, String unit, List<?> points) {
        super(lineData);
        this.title = unit == null ? probeName : probeName + "(" + unit + ")";
    }

    /** The title also shows the probe's current value. */
    public LineChartItem(LineData lineData, Context context, String probeName, String unit, List<?> points, String currentValue) {
        super(lineData);
        this.title = (unit == null ? probeName : probeName + "(" + unit + ")") + " " + currentValue;
    }

    @Override
    public int getItemType() {
        return TYPE_LINE_CHART;
    }

    @Override
    public View getView(int position, View convertView, Context context) {
        LineChart chart = convertView instanceof LineChart ? (LineChart) convertView : new LineChart(context);
        chart.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(context, 240)));
        chart.getDescription().setText(title);
        chart.setData((LineData) mChartData);
        return chart;
    }
}
