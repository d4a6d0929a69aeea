/*
 * Feeds a list view one row per saved logger config. getCount and getItem read the list passed to
 * the constructor. getView builds or reuses a logger_config_item row, then fills its name and
 * cargo type from the config at that position. The list is kept by reference, so changes to it
 * show once the adapter is told the data changed.
 */
package com.torritro.f.ch.bleLogger.config.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.config.model.LoggerConfig;

import java.util.List;

public class LoggerConfigAdapter extends BaseAdapter {

	private List<LoggerConfig> list;
	private Context context;
	private LayoutInflater inflater;
	
	public LoggerConfigAdapter(List<LoggerConfig> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
        // Only a new row is inflated and searched for its views; a recycled row brings its
        // ViewHolder back through the tag set below.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.logger_config_item, null);
            viewHolder.ll_config = (LinearLayout) convertView.findViewById(R.id.ll_config);
            viewHolder.tv_config_name = (TextView) convertView.findViewById(R.id.tv_config_name);
            viewHolder.tv_config_cargoType = (TextView) convertView.findViewById(R.id.tv_config_cargoType);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        LoggerConfig config = list.get(position);
        viewHolder.tv_config_name.setText(config.getConfigName());
        viewHolder.tv_config_cargoType.setText(config.getCargoType());
		return convertView;
	}

    public static class ViewHolder {
        public LinearLayout ll_config;
    	public TextView tv_config_name;
    	public TextView tv_config_cargoType;
    }
    
}
