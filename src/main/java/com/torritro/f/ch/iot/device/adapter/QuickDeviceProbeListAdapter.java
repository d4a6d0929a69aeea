/*
 * Binds each probe entry of a quick-search result to one list row, showing its name, reading, unit
 * and an icon, with the reading colored by alarm state, fault or theme. Rows are recycled through
 * a ViewHolder kept in the view's tag, so every branch of getView sets visibility, color and text
 * again; otherwise a reused row would keep the previous probe's look. Only the first element of
 * each probe's data detail list is read, so that list must hold at least one entry.
 */
package com.torritro.f.ch.iot.device.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.network.newModel.QuickSearchListResponse;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.List;

/**
 * 设备详情-探头列表
 */
public class QuickDeviceProbeListAdapter extends BaseAdapter {
    /**
     * Used for string resources, colors and Glide image loads.
     */
    private Context mContext;
    private List<QuickSearchListResponse.DataBeanX.ListBean.DataBean> list;
    private LayoutInflater inflater;

    /**
     * The ListView is used only to get a context for the inflater. The list is kept as the same
     * object, so changes made to it appear after notifyDataSetChanged.
     */
    public QuickDeviceProbeListAdapter(Context mContext, ListView listView, List<QuickSearchListResponse.DataBeanX.ListBean.DataBean> list) {
        this.list = list;
        this.mContext = mContext;
        inflater = LayoutInflater.from(listView.getContext());
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the adapter can be attached before data arrives.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // On first use the row is inflated and its child views are looked up once into the holder.
        // Later reuse just reads the holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_device_detail_probe,null);
            holder.iv_probe_img = view.findViewById(R.id.iv_probe_img);
            holder.tv_probe_name = view.findViewById(R.id.tv_probe_name);
            holder.tv_probe_value = view.findViewById(R.id.tv_probe_value);
            holder.tv_probe_unit = view.findViewById(R.id.tv_probe_unit);
            holder.iv_probe_state = view.findViewById(R.id.iv_probe_state);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        QuickSearchListResponse.DataBeanX.ListBean.DataBean dataBean = list.get(position);
        holder.tv_probe_name.setText(dataBean.getProbeName());
        // An empty reading is shown as "--".
        String value = dataBean.getDataDetailList().get(0).getValue();
        if (TextUtils.isEmpty(value)) {
            value = "--";
        }
        String unit = dataBean.getDataDetailList().get(0).getUnitCode();
        if (TextUtils.isEmpty(unit)) {
            unit = "";
        }
        // 探头故障时不显示单位
        String unitText = "";
        // The "probe.fault" marker is replaced by the localized probe_error text and the unit
        // stays blank. Any other value keeps its unit.
        if (value.equals("probe.fault")) {
            value = mContext.getString(R.string.probe_error);
        } else {
            unitText = unit;
        }
        // State 1 shows the alarm picture and forces red text. Any other state shows the unit
        // picture and chooses a color below. An empty picture URL hides the icon with INVISIBLE
        // rather than GONE, so the row keeps its layout width.
        if (dataBean.getDataDetailList().get(0).getState() ==1) {
            //探头是高低温状态，
            if (TextUtils.isEmpty(dataBean.getDataDetailList().get(0).getAlarmPic())) {
                holder.iv_probe_img.setVisibility(View.INVISIBLE);
            } else {
                Glide.with(mContext).load(dataBean.getDataDetailList().get(0).getAlarmPic()).into(holder.iv_probe_img);
                holder.iv_probe_img.setVisibility(View.VISIBLE);
            }
            holder.tv_probe_value.setTextColor(mContext.getResources().getColor(R.color.red));
            holder.tv_probe_unit.setTextColor(mContext.getResources().getColor(R.color.red));
        } else {
            if (TextUtils.isEmpty(dataBean.getDataDetailList().get(0).getUnitPic())) {
                holder.iv_probe_img.setVisibility(View.INVISIBLE);
            } else {
                Glide.with(mContext).load(dataBean.getDataDetailList().get(0).getUnitPic()).into(holder.iv_probe_img);
                holder.iv_probe_img.setVisibility(View.VISIBLE);
            }
            // This compares against the localized text set above, so a faulted probe turns red
            // here.
            if (value.equals(mContext.getString(R.string.probe_error))) {
                //探头故障
                holder.tv_probe_value.setTextColor(mContext.getResources().getColor(R.color.red));
                holder.tv_probe_unit.setTextColor(mContext.getResources().getColor(R.color.red));
            } else {
                // Normal readings take the light or dark text color from the app-wide dark mode
                // flag. This reset is needed because a recycled row may still be red.
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    holder.tv_probe_value.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_dark));
                    holder.tv_probe_unit.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_dark));
                } else {
                    holder.tv_probe_value.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_light));
                    holder.tv_probe_unit.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_light));
                }
            }

        }
        // The texts are set last, after the fault replacement and unit choice above.
        holder.tv_probe_value.setText(value);
        holder.tv_probe_unit.setText(unitText);

        return view;
    }

    /**
     * Holds the child views found once per inflated row, so getView avoids repeated lookups.
     */
    public class ViewHolder {
        public ImageView iv_probe_img;
        public TextView tv_probe_name;
        public TextView tv_probe_value;
        public TextView tv_probe_unit;
        public ImageView iv_probe_state;
    }
}
