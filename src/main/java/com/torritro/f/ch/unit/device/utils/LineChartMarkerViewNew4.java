/*
 * Fills the chart's pop-up marker for a touched point. The point's x value is used as an index
 * into the probe data list, and that entry's monitor time, then its value followed by the unit,
 * become the text. Only the list reference is stored, so the list must stay in step with the
 * chart's x indexes.
 */
package com.torritro.f.ch.unit.device.utils;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.torritro.f.ch.R;
import com.torritro.f.ch.network.newModel.DeviceDataChartResponse;

import java.util.List;

/**
 * The marker of a probe's chart: the time and the value (with its unit) of the point picked.
 */
public class LineChartMarkerViewNew4 extends MarkerView {

    private final List<DeviceDataChartResponse.DataBean.ProbeDataListBean> dataList;
    private final String unitCode;
    private final TextView tvContent;

    public LineChartMarkerViewNew4(Context context, LineChart chart, int layoutResource,
                                   List<DeviceDataChartResponse.DataBean.ProbeDataListBean> dataList, String unitCode) {
        super(context, layoutResource);
        this.dataList = dataList;
        // A null unit becomes empty, so the text never ends in "null" through string
        // concatenation.
        this.unitCode = unitCode == null ? "" : unitCode;
        tvContent = findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        int index = (int) e.getX();
        // An x outside the list leaves the previous text in place instead of throwing.
        if (index >= 0 && index < dataList.size()) {
            DeviceDataChartResponse.DataBean.ProbeDataListBean bean = dataList.get(index);
            tvContent.setText(bean.getMonitorTime() + "\n" + bean.getValue() + unitCode);
        }
        // The base call comes after the text is set, so the marker is refreshed with the new
        // content.
        super.refreshContent(e, highlight);
    }
}
