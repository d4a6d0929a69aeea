/*
 * Builds each row in code as a horizontal LinearLayout of equally weighted TextViews, so the cells
 * split the row width evenly. columnCount caps the cells per row: one goes to the time, at most
 * columnCount - 1 go to probe values, and the remark appears only if a column is left after all
 * probes. The list is held by reference, and each row reads the click listener when tapped, so the
 * listener may be set or replaced at any time.
 */
package com.torritro.f.ch.iot.device.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritro.f.ch.network.newModel.DeviceDataListResponse;

import java.util.List;

/**
 * The rows of a device's data table: the monitor time, one cell per probe value and, when the
 * column count leaves room for it, the remark. A tap on a row reports its position.
 */
public class DeviceDataAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onClick(int position);
    }

    private final Context mContext;
    private final List<DeviceDataListResponse.DataBeanX.DataBean> list;
    private final int columnCount;
    private OnItemClickListener onItemClickListener;

    /**
     * head is not stored; this constructor only forwards to the three-argument one.
     */
    public DeviceDataAdapter(Context context, List<DeviceDataListResponse.DataBeanX.DataBean> list, int columnCount, View head) {
        this(context, list, columnCount);
    }

    public DeviceDataAdapter(Context context, List<DeviceDataListResponse.DataBeanX.DataBean> list, int columnCount) {
        this.mContext = context;
        this.list = list;
        this.columnCount = columnCount;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is never reused: every call builds a new row with new cells.
        LinearLayout row = new LinearLayout(mContext);
        DeviceDataListResponse.DataBeanX.DataBean bean = list.get(position);
        row.addView(cell(bean.getMonitorTime(), Color.BLACK));
        List<DeviceDataListResponse.DataBeanX.DataBean.ParamDataModelListBean> params = bean.getParamDataModelList();
        // Worked example: with columnCount 5 and 6 probes, the first 4 probes are shown; with 2
        // probes, both are shown. A null list adds no value cells.
        for (int i = 0; params != null && i < params.size() && i < columnCount - 1; i++) {
            DeviceDataListResponse.DataBeanX.DataBean.ParamDataModelListBean param = params.get(i);
            // A faulty probe shows "-" instead of its value, and a value over its limits is drawn
            // red rather than black.
            row.addView(cell(param.isFault() ? "-" : param.getParamValue(), param.isOverLimitsStatus() ? Color.RED : Color.BLACK));
        }
        // The remark is added only when columnCount exceeds the probes plus the time. For example,
        // columnCount 5 with 3 probes gives 5 > 4, so a remark cell is added; with 4 probes, 5 > 5
        // fails and no remark is added. A null probe list never adds one.
        if (params != null && columnCount > params.size() + 1) {
            row.addView(cell(bean.getRemark() == null ? "" : bean.getRemark(), Color.BLACK));
        }
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is checked at tap time, so one set after the rows were drawn still
                // receives the clicks.
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(position);
                }
            }
        });
        return row;
    }

    private TextView cell(String text, int color) {
        TextView textView = new TextView(mContext);
        textView.setText(text);
        textView.setTextColor(color);
        // Width 0 with weight 1 makes all cells of a row share its width equally.
        textView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return textView;
    }
}
