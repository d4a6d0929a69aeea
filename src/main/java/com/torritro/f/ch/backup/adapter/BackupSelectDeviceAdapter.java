/*
 * Shows a list of devices, each with a checkbox, and lets the user pick some of them. Picked beans
 * are added to and removed from the caller's selectList, which this class holds by reference, and
 * a count in textView is kept up to date. The constructor writes the first count. After that, a
 * tap on a row's name or checkbox toggles that bean, moves selectCount by one, rewrites the label
 * and redraws the list. getView then sets each checkbox from selectList membership.
 */
package com.torritro.f.ch.backup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.network.newModel.DeviceBeanNew;

import java.util.List;

public class BackupSelectDeviceAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;

    private TextView textView;
    private List<DeviceBeanNew> list;

    private List<DeviceBeanNew> selectList;
    private int selectCount = 0;

    /**
     * selectList is only assigned here, never rebuilt, so every add and remove made by the row
     * listeners goes straight into the caller's list.
     */
    public BackupSelectDeviceAdapter(Context mContext, List<DeviceBeanNew> list, TextView textView, List<DeviceBeanNew> selectList) {
        this.list = list;
        this.selectList = selectList;
        this.context = mContext;
        this.textView = textView;
        inflater = LayoutInflater.from(mContext);
        initDate();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int index) {
        return list.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View v, ViewGroup viewGroup) {
        DeviceBeanNew bean = list.get(i);
        ViewHolder holder;
        if (v == null) {
            holder = new ViewHolder();
            v = inflater.inflate(R.layout.item_backup_device, null);
            holder.tv_name = v.findViewById(R.id.tv_name);
            holder.cb_check = v.findViewById(R.id.cb_check);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        holder.tv_name.setText(bean.getDeviceName());
        // Membership is tested with contains and remove, so it follows DeviceBeanNew's equality.
        // Each tap moves selectCount by exactly one, and notifyDataSetChanged re-runs getView so
        // the checked state set at the end of getView matches the list.
        holder.cb_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectList.contains(bean)) {
                    selectList.remove(bean);
                    selectCount--;
                } else {
                    selectList.add(bean);
                    selectCount++;
                }
                textView.setText(String.format(context.getString(R.string.select_count), selectCount));
                notifyDataSetChanged();
            }
        });
        // Runs the same toggle as the checkbox, so tapping either the name or the box selects or
        // deselects the row.
        holder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (DeviceBeanNew dbn : selectList) {

                }
                if (selectList.contains(bean)) {
                    selectList.remove(bean);
                    selectCount--;
                } else {
                    selectList.add(bean);
                    selectCount++;
                }
                textView.setText(String.format(context.getString(R.string.select_count), selectCount));
                notifyDataSetChanged();
            }
        });
        // Set on every bind, not only when the view is created, because recycled rows would
        // otherwise keep the previous bean's checked state.
        holder.cb_check.setChecked(selectList.contains(bean));
        return v;
    }

    public static class ViewHolder {
        public TextView tv_name;
        public CheckBox cb_check;
    }

    /**
     * The label starts from the number of beans already in selectList. selectCount starts at that
     * same number and is then changed by one per toggle, and each later label shows that count.
     */
    public void initDate() {
        textView.setText(String.format(context.getString(R.string.select_count), selectList.size()));
        selectCount = selectList.size();
    }


    public void selectAllDate() {

    }
}
