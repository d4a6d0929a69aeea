/*
 * Inflates item_quick_device_list only when no recycled view is offered, and rewrites all four
 * fields on every bind, so a recycled row never keeps another device's values. The GUID is shown
 * in the form GuidUtil.getGuidToShow returns, not as stored. The online flag chooses both the
 * state text and its color.
 */
package com.torritro.f.ch.iot.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.network.newModel.QuickSearchListResponse;
import com.torritro.f.ch.util.GuidUtil;

import java.util.List;

/**
 * The devices of a quick search: name, GUID, type and whether the device is online. The list is
 * kept by reference, so the caller's changes show after notifyDataSetChanged.
 */
public class QuickDeviceListAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<QuickSearchListResponse.DataBeanX.ListBean> list;

    public QuickDeviceListAdapter(Context context, List<QuickSearchListResponse.DataBeanX.ListBean> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // A recycled row is reused as is; only its texts and color change below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_quick_device_list, viewGroup, false);
        }
        QuickSearchListResponse.DataBeanX.ListBean bean = list.get(i);
        ((TextView) convertView.findViewById(R.id.device_name)).setText(bean.getDeviceName());
        ((TextView) convertView.findViewById(R.id.tv_guid)).setText(GuidUtil.getGuidToShow(bean.getDeviceGuid()));
        ((TextView) convertView.findViewById(R.id.tv_device_type)).setText(bean.getDeviceTypeName());
        TextView tv_state = convertView.findViewById(R.id.tv_state);
        // Online shows the running text in green; offline shows the off-line text in gray. The
        // same flag drives both lines, so they cannot disagree.
        tv_state.setText(bean.isOnlineFlag() ? R.string.device_running : R.string.off_line);
        tv_state.setTextColor(mContext.getResources().getColor(bean.isOnlineFlag() ? R.color.green : R.color.gray));
        return convertView;
    }
}
