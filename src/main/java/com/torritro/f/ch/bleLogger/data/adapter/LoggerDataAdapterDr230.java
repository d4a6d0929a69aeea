/*
 * Binds logged readings to two-channel rows. Each row shows the log time, plus one text for both
 * temperatures and one for both humidities, with a line for CH1 and a line for CH2. List access
 * and row reuse work as a plain BaseAdapter over the caller's list, with a ViewHolder stored in
 * the view tag. Each channel line is either the probe error text or the value, its unit and an
 * optional arrow taken from that channel's own status code.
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

public class LoggerDataAdapterDr230 extends BaseAdapter {
    private LayoutInflater inflater;
    private List<DataDetailDto> list;
    private String unit;
    private Context context;
    private int probeNum;
    private boolean humidityType;

    public LoggerDataAdapterDr230(String unit, List<DataDetailDto> list, Context context,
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Uses the two-channel row layout; the holder fields keep the same ids as the
            // single-channel adapter.
            convertView = inflater.inflate(R.layout.item_logger_data_th_dr230, null);
            holder.tv_log_time = convertView.findViewById(R.id.tv_log_time);
            holder.tv_log_temp = convertView.findViewById(R.id.tv_log_temp);
            holder.tv_log_hum = convertView.findViewById(R.id.tv_log_hum);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DataDetailDto dataDetailDto = list.get(position);
        holder.tv_log_time.setText(dataDetailDto.getLogTime());
        // All four readings are read up front, before the pause check decides whether they are
        // shown.
        double temp = dataDetailDto.getTemperature();
        double temp2 = dataDetailDto.getTemperature2();

        double hum = dataDetailDto.getHumidity();
        double hum2 = dataDetailDto.getHumidity2();
        // A paused record puts the pause text in both cells. This adapter never changes
        // visibility, so both cells always stay as the layout defines them.
        if (dataDetailDto.getPause() == 1) {
            holder.tv_log_temp.setText(R.string.download_pause);
            holder.tv_log_hum.setText(R.string.download_pause);
        } else {
            // Builds two lines joined by "\n". For example, CH1 at 23.5 with unit "℃" and status
            // 1, and CH2 flagged as a probe error, gives "CH1:23.5℃ ↑" then "CH2:" followed by the
            // probe_error string.
            StringBuilder tempSb = new StringBuilder();
            tempSb.append("CH1:");
            if (dataDetailDto.getErrorProbe1() > 0) {
                tempSb.append(context.getString(R.string.probe_error));
            } else {
                tempSb.append(temp);
                tempSb.append(unit);
                // CH1 takes its arrow from getStatus and CH2 from getStatus2; 2 gives a down
                // arrow, 1 an up arrow, and anything else no suffix.
                if (dataDetailDto.getStatus() == 2) {
                    tempSb.append(" ↓");
                } else if (dataDetailDto.getStatus() == 1) {
                    tempSb.append(" ↑");
                }
            }
            tempSb.append("\n");
            tempSb.append("CH2:");
            if (dataDetailDto.getErrorProbe2() > 0) {
                tempSb.append(context.getString(R.string.probe_error));
            } else {
                tempSb.append(temp2);
                tempSb.append(unit);
                if (dataDetailDto.getStatus2() == 2) {
                    tempSb.append(" ↓");
                } else if (dataDetailDto.getStatus2() == 1) {
                    tempSb.append(" ↑");
                }
            }
            holder.tv_log_temp.setText(tempSb.toString());

            // Each channel's humidity is replaced by the error text when the same probe flag used
            // for that channel's temperature is set.
            StringBuilder humSb = new StringBuilder();
            humSb.append("CH1:");
            if (dataDetailDto.getErrorProbe1() > 0) {
                humSb.append(context.getString(R.string.probe_error));
            } else {
                // Humidity always uses the literal "%RH" and has no range check. For example, 55.0
                // with humStatus 2 gives "CH1:55.0%RH ↓".
                humSb.append(hum + "%RH");
                if (dataDetailDto.getHumStatus() == 2) {
                    humSb.append(" ↓");
                } else if (dataDetailDto.getHumStatus() == 1) {
                    humSb.append(" ↑");
                }
            }
            humSb.append("\n");
            humSb.append("CH2:");
            if (dataDetailDto.getErrorProbe2() > 0) {
                humSb.append(context.getString(R.string.probe_error));
            } else {
                humSb.append(hum2 + "%RH");
                // CH2's arrow comes from getHumStatus2 with the same 2 and 1 mapping.
                if (dataDetailDto.getHumStatus2() == 2) {
                    humSb.append(" ↓");
                } else if (dataDetailDto.getHumStatus2() == 1) {
                    humSb.append(" ↑");
                }

            }
            holder.tv_log_hum.setText(humSb.toString());
        }
        return convertView;
    }

    public static class ViewHolder {
        public TextView tv_log_time;
        public TextView tv_log_temp;
        public TextView tv_log_hum;
    }
}
