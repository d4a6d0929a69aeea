/*
 * Binds a list of logged readings to list-view rows, one DataDetailDto per row, showing its log
 * time, a temperature text and, when more than one probe is present, a humidity text. getCount,
 * getItem and getItemId all index into the list reference passed to the constructor, which the
 * adapter keeps rather than copies. getView reuses rows through a ViewHolder kept in the view tag.
 * It picks each text from the pause flag, the per-probe error flags and the status codes, which
 * add an arrow suffix.
 */
package com.torritro.f.ch.bleLogger.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.data.model.DataDetailDto;

import java.util.List;

public class LoggerDataAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<DataDetailDto> list;
    /**
     * Appended after every temperature, and also after humidity when humidityType is false.
     */
    private String unit;
    private Context context;
    /**
     * A value above 1 makes the humidity column visible; 1 or less hides it.
     */
    private int probeNum;
    /**
     * When true, humidity uses the humidity_unit string and the ±400 range check; when false, it
     * uses unit with no check.
     */
    private boolean humidityType;

    public LoggerDataAdapter(String unit, List<DataDetailDto> list, Context context,
                             int probeNum, boolean humidityType) {
        inflater = LayoutInflater.from(context);
        this.unit = unit;
        this.list = list;
        this.context = context;
        this.probeNum = probeNum;
        this.humidityType = humidityType;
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
        // The id is just the position, so an id follows the slot and not the reading if the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered. The holder goes into the tag so
        // recycled rows skip findViewById. A recycled row keeps its old texts and visibility, so
        // every branch below sets both.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_logger_data, null);
            holder.tv_log_time = convertView.findViewById(R.id.tv_log_time);
            holder.tv_log_temp = convertView.findViewById(R.id.tv_log_temp);
            holder.tv_log_hum = convertView.findViewById(R.id.tv_log_hum);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DataDetailDto dataDetailDto = list.get(position);
        holder.tv_log_time.setText(dataDetailDto.getLogTime());
        // A paused record shows the pause text in both columns; whether the humidity column is
        // visible still depends on probeNum alone.
        if (dataDetailDto.getPause() == 1) {//暂停/继续 就显示暂停文案
            holder.tv_log_temp.setText(R.string.download_pause);
            holder.tv_log_hum.setText(R.string.download_pause);
            if (probeNum > 1) {//有湿度
                holder.tv_log_hum.setVisibility(View.VISIBLE);
            } else {
                holder.tv_log_hum.setVisibility(View.GONE);
            }
        } else {
            double temp = dataDetailDto.getTemperature();
            // A probe 1 error replaces the whole temperature text. Otherwise status 2 appends a
            // down arrow, status 1 an up arrow, and any other value nothing. For example, 23.5
            // with unit "℃" and status 1 gives "23.5℃ ↑"; a whole value prints as "23.0".
            if (dataDetailDto.getErrorProbe1() > 0) {
                holder.tv_log_temp.setText(R.string.probe_error);
            } else {
                if (dataDetailDto.getStatus() == 2) {
                    holder.tv_log_temp.setText(temp + unit + " \u2193");
                } else if (dataDetailDto.getStatus() == 1) {
                    holder.tv_log_temp.setText(temp + unit + " \u2191");
                } else {
                    holder.tv_log_temp.setText(temp + unit);
                }
            }
            // Visibility is set again on both paths because a recycled row may have had it hidden
            // or shown.
            if (probeNum > 1) {//有湿度
                holder.tv_log_hum.setVisibility(View.VISIBLE);
                if (dataDetailDto.getErrorProbe2() > 0) {
                    holder.tv_log_hum.setText(R.string.probe_error);
                } else {
                    double hum = dataDetailDto.getHumidity();
                    if (humidityType) {//相对湿度
                        // Readings at or beyond ±400 show "--" instead of a number. For example,
                        // 400.0 shows "--" while 399.9 is printed with its unit and arrow.
                        if (hum >= 400 || hum <= -400) {
                            holder.tv_log_hum.setText("--");
                        } else {
                            if (dataDetailDto.getHumStatus() == 2) {
                                holder.tv_log_hum.setText((hum + context.getString(R.string.humidity_unit)) + " \u2193");
                            } else if (dataDetailDto.getHumStatus() == 1) {
                                holder.tv_log_hum.setText((hum + context.getString(R.string.humidity_unit)) + " \u2191");
                            } else {
                                holder.tv_log_hum.setText(hum + context.getString(R.string.humidity_unit));
                            }
                        }
                    } else {
                        // Without humidityType the reading shares the temperature unit and has no
                        // range check, so even ±400 is printed.
                        if (dataDetailDto.getHumStatus() == 2) {
                            holder.tv_log_hum.setText((hum + unit) + " \u2193");
                        } else if (dataDetailDto.getHumStatus() == 1) {
                            holder.tv_log_hum.setText((hum + unit) + " \u2191");
                        } else {
                            holder.tv_log_hum.setText(hum + unit);
                        }
                    }
                }
            } else {
                holder.tv_log_hum.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    public static class ViewHolder {
        public TextView tv_log_time;
        public TextView tv_log_temp;
        public TextView tv_log_hum;
    }
}
