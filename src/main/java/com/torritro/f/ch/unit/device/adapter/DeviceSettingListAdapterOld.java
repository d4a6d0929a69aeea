/*
 * Lists device settings, each as a label, a formatted value and a badge for the membership level
 * that the setting needs. getView reuses rows through ViewHolder and formats the value by the
 * setting's type string. Enum values are looked up in getOptionValue, numbers get one decimal and
 * a unit, flags get localized true or false text, and date types are read from a map holding a
 * "time" entry.
 */
package com.torritro.f.ch.unit.device.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.unit.model.ApiDeviceParamVo;

import java.util.List;
import java.util.Map;

public class DeviceSettingListAdapterOld extends BaseAdapter {
	private LayoutInflater inflater = null;
	private Context mContext = null;
	private List<ApiDeviceParamVo> list;

	public DeviceSettingListAdapterOld(Context c, List<ApiDeviceParamVo> list) {
		this.mContext = c;
		this.inflater = LayoutInflater.from(c);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list then shows no rows.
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
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return list.get(position).getType().equals("STC1000WIFI") ? 1 : 0;
	}
	public class ViewHolder {
		public LinearLayout ll_setting;
		public AppCompatImageView iv_vip_level;
		public TextView setting_name;
		public TextView setting_value;
	}

	/**
	 * Finds the label for value among "key:label" entries by comparing each key with the integer
	 * part of value; for example options {"0:Off","1:On"} with value 1.8 give "On". Null entries
	 * and entries without a colon are skipped. An entry such as "2:" has nothing after the colon
	 * once split, so it gives an empty string, as does no match at all.
	 */
	public static  String getOptionValue(String[] options, double value) {
		for (String option: options) {
			if(option == null){
				continue;
			}
			if (option.contains(":")) {
				String[] arr = option.split(":");
				if (arr[0].equals(String.valueOf((int)value))) {
					return arr.length > 1 ? arr[1] : "";
				}
			}
		}
		return "";
	}

 	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
 		ApiDeviceParamVo paramVo = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			// A new row's layout is picked by its type; the STC1000WIFI layout is used only for
			// that type.
			if(paramVo.getType().equals("STC1000WIFI")) {
				convertView = inflater.inflate(R.layout.device_setting_stc1000wifi_list_item, null);
			}else{
				convertView = inflater.inflate(R.layout.device_setting_list_item, null);
			}
			holder.iv_vip_level = convertView.findViewById(R.id.iv_vip_level);
			holder.ll_setting = convertView.findViewById(R.id.ll_setting);
			holder.setting_name = convertView.findViewById(R.id.setting_name);
			holder.setting_value = convertView.findViewById(R.id.setting_value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		paramVo.isVipv0Set();
		boolean v1 = paramVo.isVipv1Set();
		boolean v2 = paramVo.isVipv2Set();
		boolean v3 = paramVo.isVipv3Set();
		// The highest level set wins: v3 shows the svip icon, then v2, then v1. With none set the
		// badge becomes INVISIBLE, so it still keeps its space and the labels stay aligned.
		holder.iv_vip_level.setVisibility(View.VISIBLE);
		if(v3){
			holder.iv_vip_level.setImageResource(R.mipmap.ic_svip);
		}else if(v2){
			holder.iv_vip_level.setImageResource(R.mipmap.ic_v2);
		}else if(v1){
			holder.iv_vip_level.setImageResource(R.mipmap.ic_v1);
		}else{
			holder.iv_vip_level.setVisibility(View.INVISIBLE);
		}
		String type = paramVo.getType();
		Object obj = paramVo.getValue();
		String label = paramVo.getLabel();
		if(!TextUtils.isEmpty(label)) {
            holder.setting_name.setText(label + ":");
        }else{
		    holder.setting_name.setText("");
        }
		// Every branch sets setting_value, including the empty cases, so a recycled row never
		// shows the previous item's value.
		if(obj!=null) {
			if (type.equals("ENUM")) {
				// The enum value can arrive as decimal text such as "3.0", so it is parsed as a
				// double and truncated before the lookup.
				double valueDouble = Double.valueOf(obj.toString());
				int value = (int)valueDouble;
				String[] options =  paramVo.getOptions();
				if (options != null && options.length > 0) {
					String optionValue = getOptionValue(options, value);
					holder.setting_value.setText(optionValue);
				}else {
					holder.setting_value.setText("");
				}
			} else if (type.equals("CHAR") ||
					type.equals("INT") ||
					type.equals("LONG")) {
				double value = Double.valueOf(obj.toString());
				String unit = paramVo.getUnit();
				// Shows one decimal, two spaces and the unit, for example 25 with unit "°C" gives
				// "25.0  °C"; String.format uses the default locale for the decimal sign.
				String hold = String.format("%.1f", value) + "  "+ unit;
				holder.setting_value.setText(hold);
			} else if (type.equals("UNICODE") || type.equals("ASCII") || type.equals("PASSWORD")) {
				String value = (String) obj;
				holder.setting_value.setText(value);
			} else if (type.equals("BOOLEAN")) {
				String showTxt = "";
				if ((Boolean) obj) {
					showTxt = mContext.getString(R.string.boolean_true);
				} else {
					showTxt = mContext.getString(R.string.boolean_false);
				}
				holder.setting_value.setText(showTxt);
			} else if (type.equals("DATE") || type.equals("TIME") || type.equals("DATETIME")) {
				// Date types arrive as a map whose "time" entry holds the timestamp for
				// DateUtils.formatDate1, possibly as a decimal number, so it is parsed as a double
				// and cast to long.
				Map map = (Map) obj;
				double value = Double.valueOf(map.get("time").toString());
				if (type.equals("DATE")) {
					String dateStr = DateUtils.formatDate1((long) value, "yyyy-MM-dd");
					holder.setting_value.setText(dateStr);
				} else if (type.equals("TIME")) {
					String hold = DateUtils.formatDate1((long) value, "HH:mm:ss");
					holder.setting_value.setText(hold);
				} else {
					String hold = DateUtils.formatDate1((long) value, "yyyy-MM-dd HH:mm:ss");
					holder.setting_value.setText(hold);
				}
			}else if (type.equals("STC1000WIFI")) {
				double value = Double.valueOf(obj.toString());
				String unit = paramVo.getUnit();
				String hold = String.format("%.1f", value) + "  "+ unit;
				holder.setting_value.setText(hold);
			} else {
				holder.setting_value.setText("");
			}
		}else {
			holder.setting_value.setText("");
		}

		return convertView;
	}

}
