/*
 * Inflates item_device_detail_probe for each probe, reusing a recycled row when the list offers
 * one. Each row shows the probe's name and the value and unit of its first data detail. The
 * inflater is taken from the ListView's context.
 */
package com.torritro.f.ch.iot.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.network.newModel.DeviceDetailResponse;

import java.util.List;

/**
 * 设备详情-探头列表: one row a probe of the device's latest data, with its name, value and unit.
 */
public class DeviceProbeListAdapter extends BaseAdapter {

    private final List<DeviceDetailResponse.DataBeanX.DataBean> list;
    private final LayoutInflater inflater;

    public DeviceProbeListAdapter(Context context, ListView listView, List<DeviceDetailResponse.DataBeanX.DataBean> list,
                                  List<DeviceDetailResponse.DataBeanX.ProbeListBean> probeList) {
        this.list = list;
        this.inflater = LayoutInflater.from(listView.getContext());
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when given; every field is rewritten below, so no text from its
        // earlier probe stays.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_device_detail_probe, parent, false);
        DeviceDetailResponse.DataBeanX.DataBean bean = list.get(position);
        ((TextView) view.findViewById(R.id.tv_probe_name)).setText(bean.getProbeName());
        List<DeviceDetailResponse.DataBeanX.DataBean.DataDetailListBean> details = bean.getDataDetailList();
        // Only the first detail is shown; for example, details [a, b] show a's value and unit.
        // With none, the value shows "-" and the unit is empty.
        boolean hasValue = details != null && !details.isEmpty();
        ((TextView) view.findViewById(R.id.tv_probe_value)).setText(hasValue ? details.get(0).getValue() : "-");
        ((TextView) view.findViewById(R.id.tv_probe_unit)).setText(hasValue ? details.get(0).getUnitCode() : "");
        return view;
    }
}
