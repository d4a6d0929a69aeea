package com.torritro.f.ch.bleLogger.common;

import android.content.res.Resources;
import android.util.SparseArray;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The row of a CommonRecycleAdapter, with its child views looked up once by id.
 */
public class ViewHolderRecycle extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolderRecycle(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    public void setText(int viewId, CharSequence text) {
        setText(getView(viewId), text);
    }

    /** color is a colour value or a colour resource id. */
    public void setTextColor(int viewId, int color) {
        setTextColor(getView(viewId), color);
    }

    public void setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
    }

    public void setImageResource(int viewId, int resId) {
        setImageResource(getView(viewId), resId);
    }

    public void setBackgroundResource(int viewId, int resId) {
        getView(viewId).setBackgroundResource(resId);
    }

    static void setText(View view, CharSequence text) {
        ((TextView) view).setText(text);
    }

    static void setTextColor(View view, int color) {
        TextView textView = (TextView) view;
        // The rows pass both kinds: a resource id has its package in the top byte, which no
        // opaque colour has.
        if ((color >>> 24) == 0x7f) {
            try {
                color = ContextCompat.getColor(textView.getContext(), color);
            } catch (Resources.NotFoundException e) {
                // a half-transparent colour value, kept as it is
            }
        }
        textView.setTextColor(color);
    }

    static void setImageResource(View view, int resId) {
        ((ImageView) view).setImageResource(resId);
    }

    static void setChecked(View view, boolean checked) {
        ((Checkable) view).setChecked(checked);
    }
}
