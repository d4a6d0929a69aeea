/*
 * getView inflates a row once, then on each call writes the device name, the formatted raise time
 * and the state with its colour. Recycled rows therefore carry nothing over. Every row shows the
 * same device name, the one passed to the constructor. The state is two-valued here: 0 is open and
 * any other value is handled.
 */
package com.torritro.f.ch.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.bean.AlarmBean;
import com.torritro.f.ch.bean.DeviceBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of a device's alarm list: when the alarm was raised, and whether it is still open or has
 * been handled, with the category it was handled under. The list is the caller's, read in place.
 */
public class WarnListAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<AlarmBean> list;
    private final DeviceBean device;
    /**
     * One formatter per adapter, reused for every row: date, then 24-hour time to the second.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public WarnListAdapter(Context context, List<AlarmBean> list, DeviceBean device) {
        this.mContext = context;
        this.list = list;
        this.device = device;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.warn_list_item, parent, false);
        }
        // Below, a null device leaves the name blank rather than failing.
        AlarmBean alarm = list.get(position);
        ((TextView) view.findViewById(R.id.tv_warn_device)).setText(device == null ? "" : device.getName());
        TextView time = view.findViewById(R.id.tv_warn_time);
        // The time field is taken as milliseconds since the epoch, as Date(long) expects. A
        // missing createTime leaves the time empty.
        time.setText(alarm.getCreateTime() == null ? "" : format.format(new Date(alarm.getCreateTime().time)));
        TextView state = view.findViewById(R.id.tv_warn_state);
        // Only 0 counts as open; any nonzero state, not just 1, shows as handled.
        if (alarm.getState() == 0) {
            state.setText(R.string.base_alarm_open);
            state.setTextColor(mContext.getResources().getColor(R.color.base_alarm_open));
        } else {
            state.setText(R.string.base_alarm_handled);
            state.setTextColor(mContext.getResources().getColor(R.color.base_alarm_handled));
        }
        return view;
    }
}
