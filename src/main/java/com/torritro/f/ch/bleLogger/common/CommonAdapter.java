package com.torritro.f.ch.bleLogger.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * A ListView adapter over a list that inflates one layout per row and lets convert fill it. The
 * list is kept, not copied: change it and call notifyDataSetChanged.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    private final Context context;
    private final int layoutId;
    private final List<T> datas;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        this.context = context;
        this.layoutId = layoutId;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutId, position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    /** Fills the row of position again when the list view shows it, leaving the other rows. */
    public void notifyDataSetChanged(ListView listView, int position) {
        int first = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
        View row = listView.getChildAt(position - first);
        if (row != null) {
            getView(position, row, listView);
        }
    }

    public abstract void convert(ViewHolder holder, T item);
}
