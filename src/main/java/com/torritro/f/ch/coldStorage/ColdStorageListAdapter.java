/*
 * Fills one row per ListBean in the given list, inflating item_cold_storage_list only when no
 * recycled row is offered, then writes four texts into it. The list is kept by reference, so
 * changes to it show once the adapter is told its data changed.
 */
package com.torritro.f.ch.coldStorage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.network.newModel.ColdStorageListResponse;

import java.util.List;

/**
 * The rows of the cold storage lists: each storage's name, device guid, device type and the time
 * of its latest data. typeScenes is the scene the list belongs to (2 cold storages, 4 control
 * storages).
 */
public class ColdStorageListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<ColdStorageListResponse.DataBean.ListBean> list;
    private final int typeScenes;

    public ColdStorageListAdapter(Context context, List<ColdStorageListResponse.DataBean.ListBean> list, int typeScenes) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.typeScenes = typeScenes;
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
        // Positions serve as ids, so an id does not stay with its storage when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row is inflated with the parent so it gets the right layout params, but it is not
        // attached, because the list view adds it itself.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_cold_storage_list, parent, false);
        // Views are looked up by id on every call. A reused row has all four texts overwritten, so
        // no stale value is left.
        ColdStorageListResponse.DataBean.ListBean bean = list.get(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(bean.getStorageName());
        ((TextView) view.findViewById(R.id.tv_guid)).setText(bean.getDeviceGuid());
        ((TextView) view.findViewById(R.id.tv_type)).setText(bean.getDeviceTypeName());
        ((TextView) view.findViewById(R.id.tv_time)).setText(bean.getGmtRealTimeData());
        return view;
    }
}
