package com.torritro.f.ch.bleLogger.utils;

import android.content.Context;
import android.graphics.Color;


import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.torritro.f.ch.R;
import com.torritro.f.ch.bleThermostat.BleThermostatDataBean;
import com.torritro.f.ch.bleLogger.data.model.DataDetail;

import com.torritro.f.ch.nfc.model.NfcDataDetail;

import java.util.List;
import java.util.function.IntFunction;

/**
 * Sets up the logger graphs. The x value of an entry is the index of its record in dataList, so
 * the x axis shows that record's log time. The left axis is temperature in the logger's unit; the
 * right axis, for humidity in %RH, is shown only for a humidity probe.
 */
public class ChartUtil {

    public static void setUpChartView(Context activity, LineChart chart, String unit,
                                      final List<DataDetail> dataList, int probeNum, boolean isHumidity, int channel) {
        setUpAxes(activity, chart, unit, index -> dataList.get(index).getLogTime(), dataList.size(), isHumidity);
    }

    /** An NFC logger's chart: its records' times along X, the unit on the left axis. */
    public static void setUpChartView(Context activity, LineChart chart, String unit,
                                      final List<NfcDataDetail> dataList, String dataType, int storageType) {
        setUpAxes(activity, chart, unit, index -> dataList.get(index).getLogTime(), dataList.size(), false);
    }

    /** A BLE thermostat's chart: its records' times along X; humidity on the right beside a temperature. */
    public static void setUpChartViewBleThermostat(Context activity, LineChart chart, String unit,
                                                   final List<BleThermostatDataBean> dataList, boolean hasTemper) {
        setUpAxes(activity, chart, unit, index -> dataList.get(index).getTime(), dataList.size(), hasTemper);
    }

    private static void setUpAxes(Context activity, LineChart chart, String unit, final IntFunction<String> timeAt,
                                  final int count, boolean isHumidity) {
        chart.getDescription().setText("");
        chart.setNoDataText(activity.getString(R.string.toast_logger_no_data));
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        chart.setPinchZoom(true);
        chart.setDrawGridBackground(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int index = (int) value;
                return index >= 0 && index < count ? timeAt.apply(index) : "";
            }
        });

        YAxis left = chart.getAxisLeft();
        left.setValueFormatter(unitFormatter(unit));
        YAxis right = chart.getAxisRight();
        right.setEnabled(isHumidity);
        right.setValueFormatter(unitFormatter(activity.getString(R.string.humidity_unit)));
    }

    public static void setUpChartData(LineChart chart, LineData data) {
        chart.setData(data);
        chart.notifyDataSetChanged();
        chart.invalidate();
    }

    public static void setUpLineDataSet(LineDataSet dataSet, int color) {
        dataSet.setColor(color);
        dataSet.setLineWidth(1.5f);
        dataSet.setValueTextColor(Color.DKGRAY);
        dataSet.setDrawValues(false);
    }

    private static IAxisValueFormatter unitFormatter(final String unit) {
        return new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return String.format(java.util.Locale.US, "%.1f%s", value, unit);
            }
        };
    }
}
