package com.torritro.f.ch.bleLogger.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A RecyclerView adapter over a list that inflates one layout per row and lets convert fill it.
 * The list is kept, not copied: change it and call notifyDataSetChanged.
 */
public abstract class CommonRecycleAdapter<T> extends RecyclerView.Adapter<ViewHolderRecycle> {

    private final Context context;
    private final int layoutId;
    private final List<T> datas;

    public CommonRecycleAdapter(Context context, int layoutId, List<T> datas) {
        this.context = context;
        this.layoutId = layoutId;
        this.datas = datas;
    }

    @Override
    public ViewHolderRecycle onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolderRecycle(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolderRecycle holder, int position) {
        convert(holder, datas.get(position));
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public abstract void convert(ViewHolderRecycle holder, T item);
}
