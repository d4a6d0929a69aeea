/*
 * Shows a list of folder-name strings in a RecyclerView, one row per string using the item_folder
 * layout. Data arrives through setData or addData, onCreateViewHolder inflates a row, and
 * onBindViewHolder fills its text and forwards row taps to the listener registered with
 * setOnItemClickListener, passing the tapped row's position.
 */
package com.torritro.f.ch.bleLogger.main.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torritro.f.ch.R;

import java.util.ArrayList;
import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Starts empty, so getItemCount returns 0 until data is supplied.
     */
    private List<String> objects = new ArrayList<>();

    public FolderAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        if (holder instanceof ItemHolder) {
            ItemHolder itemHolder = (ItemHolder) holder;
            itemHolder.tv_folder_name.setText(objects.get(position));

            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(position);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder, parent, false);
        return new ItemHolder(view);
    }

    /**
     * Appends to whatever list is current, which after setData is the caller's own list; neither
     * this nor setData notifies the RecyclerView, so the caller must trigger a refresh afterwards.
     */
    public void addData(List<String> object) {
        objects.addAll(object);

    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Keeps the passed list itself rather than a copy, so later changes the caller makes to it
     * show up after the next refresh.
     */
    public void setData(List<String> object) {
        objects = object;
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        private TextView tv_folder_name;

        public ItemHolder(View view) {
            super(view);
            tv_folder_name = (TextView) view.findViewById(R.id.tv_folder_name);
        }
    }


    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onClick(int position);

    }

}
