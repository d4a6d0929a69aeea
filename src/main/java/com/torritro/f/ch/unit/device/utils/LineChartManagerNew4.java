package com.torritro.f.ch.unit.device.utils;

import com.github.mikephil.charting.data.LineDataSet;

/**
 * Styles a probe's line: its colour, a thin line, and value labels on its points only when asked.
 */
public class LineChartManagerNew4 {

    public static void initLineDataSet(LineDataSet lineDataSet, int color, boolean drawValues) {
        lineDataSet.setColor(color);
        lineDataSet.setLineWidth(1f);
        lineDataSet.setDrawValues(drawValues);
    }
}
