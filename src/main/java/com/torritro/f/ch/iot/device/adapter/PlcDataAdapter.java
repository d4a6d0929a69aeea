/*
 * Builds each row in code as a new horizontal LinearLayout of equally weighted black TextViews:
 * the monitor time, then the values of the PLC time series. columnCount bounds the whole row, time
 * included. Rows have no click handling, and the list is held by reference, so changes made by the
 * caller show after a notify.
 */
package com.torritro.f.ch.iot.device.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritro.f.ch.network.newModel.PlcDataGroupListResponse;

import java.util.List;

/**
 * The rows of a PLC device's data table: the monitor time, then one cell per parameter value
 * (with its unit), up to the column count less the time column.
 */
public class PlcDataAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<PlcDataGroupListResponse.DataDTO.DataDTOX> list;
    private final int columnCount;

    public PlcDataAdapter(Context context, List<PlcDataGroupListResponse.DataDTO.DataDTOX> list, int columnCount) {
        this.mContext = context;
        this.list = list;
        this.columnCount = columnCount;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No view is recycled; each call creates the row and its cells again.
        LinearLayout row = new LinearLayout(mContext);
        PlcDataGroupListResponse.DataDTO.DataDTOX bean = list.get(position);
        row.addView(cell(bean.getMonitorTime()));
        List<PlcDataGroupListResponse.DataDTO.DataDTOX.PlcTimeSeriesDataModelListDTO> params = bean.getPlcTimeSeriesDataModelList();
        // Worked example: with columnCount 4 and 6 parameters, the row holds the time plus 3
        // values. A null parameter list leaves only the time cell.
        for (int i = 0; params != null && i < params.size() && i < columnCount - 1; i++) {
            String value = params.get(i).getValue();
            String unit = params.get(i).getParamUnitCode();
            // An empty or null value shows "--" and drops the unit. Otherwise the unit, if it has
            // text, is appended with no space, so value "12.5" with unit "V" gives "12.5V".
            row.addView(cell(TextUtils.isEmpty(value) ? "--" : value + (TextUtils.isEmpty(unit) ? "" : unit)));
        }
        return row;
    }

    private TextView cell(String text) {
        TextView textView = new TextView(mContext);
        textView.setText(text);
        textView.setTextColor(Color.BLACK);
        // Width 0 with weight 1 shares the row width equally among the cells.
        textView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return textView;
    }
}
