package com.torritro.f.ch.base.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * The holder of one group or child row of a GroupParamExpandbleAdapterNew: finds each view of the
 * row once and keeps it.
 */
public class MyViewHolderExpandbleListView {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    public MyViewHolderExpandbleListView(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }
}
