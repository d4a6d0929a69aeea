/*
 * Shows each Receiver from a list as one row holding its name, in a built-in single-text-line
 * layout, reusing row views the list hands back.
 */
package com.torritro.f.ch.bleLogger.main.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torritro.f.ch.bleLogger.data.model.Receiver;

import java.util.List;

/**
 * The saved receivers, one name a row.
 */
public class ReceiverAdapter extends BaseAdapter {

    /**
     * Kept by reference and not copied, so changes the owner makes to it appear after
     * notifyDataSetChanged.
     */
    private final List<Receiver> list;
    private final Activity activity;

    public ReceiverAdapter(List<Receiver> list, Activity activity) {
        this.list = list;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Receiver getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so ids do not stay with a Receiver when the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, and only its text is replaced below.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getName());
        return convertView;
    }
}
