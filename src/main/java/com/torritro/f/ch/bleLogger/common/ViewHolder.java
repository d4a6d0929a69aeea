package com.torritro.f.ch.bleLogger.common;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The row of a CommonAdapter: its inflated view, kept as the convertView's tag, the row's
 * position, and its child views looked up once by id.
 */
public class ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;
    private int position;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    /** The holder of convertView, or of a newly inflated row when there is none to reuse. */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        ViewHolder holder = convertView == null ? new ViewHolder(context, parent, layoutId)
                : (ViewHolder) convertView.getTag();
        holder.position = position;
        return holder;
    }

    public View getConvertView() {
        return convertView;
    }

    public int getPosition() {
        return position;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    public void setText(int viewId, CharSequence text) {
        ViewHolderRecycle.setText(getView(viewId), text);
    }

    /** color is a colour value or a colour resource id. */
    public void setTextColor(int viewId, int color) {
        ViewHolderRecycle.setTextColor(getView(viewId), color);
    }

    public void setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
    }

    public void setVisible(int viewId, boolean visible) {
        setVisibility(viewId, visible ? View.VISIBLE : View.GONE);
    }

    public void setImageResource(int viewId, int resId) {
        ViewHolderRecycle.setImageResource(getView(viewId), resId);
    }

    public void setChecked(int viewId, boolean checked) {
        ViewHolderRecycle.setChecked(getView(viewId), checked);
    }

    /** setChecked for a SwitchCompat. */
    public void setSCChecked(int viewId, boolean checked) {
        ViewHolderRecycle.setChecked(getView(viewId), checked);
    }
}
