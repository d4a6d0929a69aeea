/*
 * Binds one row per entry of the list it was given, reusing a recycled row view when ListView
 * offers one. It fills the row's four text views afresh each time, and getCount treats a null list
 * as empty.
 */
package com.torritro.f.ch.fridge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.network.newModel.FridgeListResponse;

import java.util.List;

/**
 * The freezer lists' rows: name, device GUID, type and the time of the last reading. The list is
 * kept as the same object, so what the screen adds to it shows after notifyDataSetChanged.
 */
public class FridgeListAdapter extends BaseAdapter {

    private final List<FridgeListResponse.DataBean.ListBean> list;
    private final LayoutInflater inflater;

    /**
     * The list is held, not copied, so the caller's later changes appear once notifyDataSetChanged
     * is called.
     */
    public FridgeListAdapter(Context context, List<FridgeListResponse.DataBean.ListBean> list, int typeScenes) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is refilled in full below, so no text from its previous item remains.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_fridge_list, parent, false);
        FridgeListResponse.DataBean.ListBean bean = list.get(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(bean.getFridgeName());
        ((TextView) view.findViewById(R.id.tv_guid)).setText(bean.getDeviceGuid());
        ((TextView) view.findViewById(R.id.tv_type)).setText(bean.getDeviceTypeName());
        ((TextView) view.findViewById(R.id.tv_time)).setText(bean.getGmtRealTimeData());
        return view;
    }
}
