package com.torritro.f.ch.bleController.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.common.ViewHolderRecycle;

import java.util.List;

import unnamed.QuickAdapter;

/**
 * The left pane of the goods picker: one row a goods type, the selected one highlighted; a tap
 * on a row's text reaches the child click listener.
 */
public class ScrollLeftAdapter extends QuickAdapter<String> {

    private int selectedPosition;

    public ScrollLeftAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    public void selectItem(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolderRecycle holder, String item) {
        TextView textView = holder.getView(R.id.item);
        textView.setText(item);
        boolean selected = holder.getAdapterPosition() == selectedPosition;
        textView.setBackgroundColor(selected ? Color.WHITE : Color.parseColor("#FFEEEEEE"));
        textView.setTextColor(selected ? Color.parseColor("#FF1E88E5") : Color.parseColor("#FF212121"));
        addOnClickListener(holder, R.id.item);
    }
}
