/*
 * Shows a list of ChartItem objects in a list view, and each item builds or reuses its own row
 * view from the adapter's context.
 */
package com.torritro.f.ch.coldStorage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.torritro.f.ch.coldStorage.listviewitems.ChartItem;

import java.util.List;

/**
 * A list of charts: each item draws its own view.
 */
public class ChartDataAdapter extends ArrayAdapter<ChartItem> {

    public ChartDataAdapter(Context context, List<ChartItem> objects) {
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItem(position).getView(position, convertView, getContext());
    }

    @Override
    public int getItemViewType(int position) {
        // With only one view type, any recycled row may be handed to any item.
        return 0;
    }
}
