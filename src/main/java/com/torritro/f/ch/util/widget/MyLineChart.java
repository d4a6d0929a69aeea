/*
 * A LineChart subclass that adds only the two constructors needed to create it in code and from a
 * layout's XML.
 */
package com.torritro.f.ch.util.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;

/**
 * The line chart of the cold-storage screens' layouts.
 */
public class MyLineChart extends LineChart {

    public MyLineChart(Context context) {
        super(context);
    }

    public MyLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
