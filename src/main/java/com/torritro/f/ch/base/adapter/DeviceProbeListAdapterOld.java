/*
 * Each row is inflated once and then recycled. getView rewrites the label, colour and text on
 * every call, so a reused row never keeps another probe's look. The probe's getType string serves
 * as the unit appended to the reading.
 */
package com.torritro.f.ch.base.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.bean.ProbeBean;

import java.util.List;

/**
 * Rows of a device's probes, one reading each, coloured by the probe's state as the device list
 * shows them: closed (0, 5), fault (255), alarm (3, 7) in red, warning (2, 6) in orange, else the
 * reading with its unit. The list is the caller's, refilled in place.
 */
public class DeviceProbeListAdapterOld extends BaseAdapter {

    private final Context mContext;
    private final List<ProbeBean> list;

    public DeviceProbeListAdapterOld(Context context, ListView listView, List<ProbeBean> list, DeviceBean device) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view never asks getItem or getView for a
        // row.
        return list == null ? 0 : list.size();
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
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.device_probe_item_old, parent, false);
        }
        // The label below is the 1-based position, not a name from the data: row 0 reads as probe
        // 1.
        ProbeBean probe = list.get(position);
        ((TextView) view.findViewById(R.id.tv_probe_name)).setText(mContext.getString(R.string.base_probe_number, position + 1));
        TextView value = view.findViewById(R.id.tv_probe_value);
        String reading = probe.getCurrentValue();
        String unit = probe.getType() == null ? "" : probe.getType();
        int state = probe.getState();
        // The colour is reset to normal first, since a recycled row may still be red or orange
        // from an earlier probe.
        value.setTextColor(mContext.getResources().getColor(R.color.base_probe_normal));
        // Closed is tested first, so a closed probe shows as closed even when its reading is
        // empty.
        if (state == 0 || state == 5) {
            value.setText(R.string.probe_closed);
        } else if (state == 255 || TextUtils.isEmpty(reading)) {
            // Reached for state 255, or for a null or empty reading in any state other than
            // closed. An alarm without a value therefore shows the fault text in the normal
            // colour.
            value.setText(R.string.probe_error);
        } else {
            // Example: state 3, reading "12.5" and type "℃" give "12.5℃" in red. A state such as 1
            // or 4 keeps the normal colour.
            if (state == 3 || state == 7) {
                value.setTextColor(mContext.getResources().getColor(R.color.base_probe_alarm));
            } else if (state == 2 || state == 6) {
                value.setTextColor(mContext.getResources().getColor(R.color.base_probe_warning));
            }
            value.setText(reading + unit);
        }
        return view;
    }
}
