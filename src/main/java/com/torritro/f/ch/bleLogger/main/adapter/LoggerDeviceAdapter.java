/*
 * Binds a list of LoggerDevice records to rows of a BaseAdapter, turning each device's readings
 * and status codes into the logger_device_item layout. getView reuses rows through a ViewHolder
 * stored as the view's tag. It then rewrites the widgets in a fixed order: name and serial,
 * channel slots, min/max or second-channel values, battery, signal, alarm, background, readings,
 * and finally work status. Later steps can override earlier ones. The 0xE001 type takes its own
 * path for the second channel and battery. Checkbox toggles write the checked state back into the
 * device object and report it through OnShowItemClickListener.
 */
package com.torritro.f.ch.bleLogger.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.main.model.LoggerDevice;
import com.torritro.f.ch.bleLogger.utils.LoggerTypeUtil;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.List;

public class LoggerDeviceAdapter extends BaseAdapter {

    /**
     * Held by reference, so the caller's later changes to the list appear once the view refreshes.
     */
    private List<LoggerDevice> list;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Must be set before any checkbox is toggled, because the checkbox callback calls it without
     * checking for null.
     */
    private OnShowItemClickListener onShowItemClickListener;

    public LoggerDeviceAdapter(List<LoggerDevice> list, Context context) {
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // New rows inflate the layout and look up child views once; recycled rows recover the same
        // holder from the tag. Every widget below therefore has to be set on each bind, or it
        // keeps the previous device's value.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.logger_device_item, null);
            holder.ll_device = (LinearLayout) convertView.findViewById(R.id.ll_device);
            holder.iv_rssi = (ImageView) convertView.findViewById(R.id.iv_rssi);
            holder.iv_battery = (ImageView) convertView.findViewById(R.id.iv_battery);
            holder.iv_alarm = (ImageView) convertView.findViewById(R.id.iv_alarm);
            holder.tv_device_name = (TextView) convertView.findViewById(R.id.tv_device_name);
            holder.tv_device_sn = (TextView) convertView.findViewById(R.id.tv_device_sn);
            holder.tv_device_status = (TextView) convertView.findViewById(R.id.tv_device_status);
            holder.tv_temperature = (TextView) convertView.findViewById(R.id.tv_temperature);
            holder.tv_humidity = (TextView) convertView.findViewById(R.id.tv_humidity);
            holder.cb = convertView.findViewById(R.id.listview_select_cb);
            holder.tv_logging_count = convertView.findViewById(R.id.tv_logging_count);
            holder.ll_max = (LinearLayout) convertView.findViewById(R.id.ll_max);
            holder.ll_min = (LinearLayout) convertView.findViewById(R.id.ll_min);
            holder.tv_max_temp = (TextView) convertView.findViewById(R.id.tv_max_temp);
            holder.tv_min_temp = (TextView) convertView.findViewById(R.id.tv_min_temp);
            holder.tv_battery_value = (TextView) convertView.findViewById(R.id.tv_battery_value);

            holder.tv_ch1 = convertView.findViewById(R.id.tv_ch1);
            holder.ll_ch2 = (LinearLayout) convertView.findViewById(R.id.ll_ch2);
            holder.tv_temperature2 = (TextView) convertView.findViewById(R.id.tv_temperature2);
            holder.tv_humidity2 = (TextView) convertView.findViewById(R.id.tv_humidity2);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LoggerDevice bean = list.get(position);

        String name = bean.getName();
        String sn = bean.getSerial();
        int rssi = bean.getRssi();
        String type = bean.getType();

        holder.tv_device_sn.setText(sn);
        holder.tv_device_name.setText(name);
        // The second reading slot is visible when the device has more than one probe or is an
        // 0xE001; INVISIBLE rather than GONE keeps its space in the layout.
        if (!TextUtils.isEmpty(type)
                && (LoggerTypeUtil.getDeviceProbeNum(type, bean.getProbeType()) > 1 || type.equals("0xE001"))) {
            holder.tv_humidity.setVisibility(View.VISIBLE);
        } else {
            holder.tv_humidity.setVisibility(View.INVISIBLE);
        }

        // Both second-channel views start hidden on every bind and only the 0xE001 branch can show
        // them, so a recycled 0xE001 row does not leave them visible for another type.
        holder.tv_ch1.setVisibility(View.GONE);
        holder.ll_ch2.setVisibility(View.GONE);
        double maxTemp = bean.getMaxTemperature();
        double minTemp = bean.getMinTemperature();
        //0xE001 型号单独处理,最大最小值用作第二通道数据
        if ("0xE001".equals(type)) {
            holder.iv_battery.setVisibility(View.INVISIBLE);
            holder.tv_battery_value.setVisibility(View.INVISIBLE);
            holder.ll_max.setVisibility(View.INVISIBLE);
            holder.ll_min.setVisibility(View.INVISIBLE);
            // A max of exactly 2193.0 leaves both channel views hidden. Otherwise a max of 3276.7
            // or a min of -3276.7 shows NC, and any other value is printed. For example, max 12.5
            // shows 12.5 plus the device unit, and min 40.0 shows 40.0%RH.
            if (maxTemp != 2193.0) {
                holder.tv_ch1.setVisibility(View.VISIBLE);
                holder.ll_ch2.setVisibility(View.VISIBLE);
                if (maxTemp == 3276.7) {
                    holder.tv_temperature2.setText("NC");
                } else {
                    holder.tv_temperature2.setText(maxTemp + bean.getUnit());
                }

                if (minTemp == -3276.7) {
                    holder.tv_humidity2.setText("NC");
                } else {
                    holder.tv_humidity2.setText(minTemp + "%RH");
                }
            }
            // Icon and text are still set here, although both views are INVISIBLE for this type.
            holder.iv_battery.setImageResource(R.mipmap.ic_battery_4);
            holder.tv_battery_value.setText("100%");
        } else {
            holder.iv_battery.setVisibility(View.VISIBLE);
            holder.tv_battery_value.setVisibility(View.VISIBLE);
            //新模块或新PCB才显示最大最小值
            if (bean.isNewModule() || bean.isNewPCB()) {
                holder.ll_max.setVisibility(View.VISIBLE);
                holder.ll_min.setVisibility(View.VISIBLE);
                // Older-protocol 0x3308 devices use ±300.0 as the no-value marker for max and min,
                // and all others use ±400.0. A marker shows as --; for example, max 400.0 on a
                // non-0x3308 device shows --, while 26.4 shows 26.4 plus the unit.
                if ("0x3308".equals(type) && !bean.isNewProtocol()) {
                    if (maxTemp == 300.0 || maxTemp == -300.0) {
                        holder.tv_max_temp.setText("--");
                    } else {
                        holder.tv_max_temp.setText(maxTemp + bean.getUnit());
                    }
                    if (minTemp == 300.0 || minTemp == -300.0) {
                        holder.tv_min_temp.setText("--");
                    } else {
                        holder.tv_min_temp.setText(minTemp + bean.getUnit());
                    }
                } else {
                    if (maxTemp == 400.0 || maxTemp == -400.0) {
                        holder.tv_max_temp.setText("--");
                    } else {
                        holder.tv_max_temp.setText(maxTemp + bean.getUnit());
                    }
                    if (minTemp == 400.0 || minTemp == -400.0) {
                        holder.tv_min_temp.setText("--");
                    } else {
                        holder.tv_min_temp.setText(minTemp + bean.getUnit());
                    }

                }
            } else {
                // Dashes are written even though the containers are hidden, so a recycled row
                // keeps no stale values.
                holder.tv_max_temp.setText("--");
                holder.tv_min_temp.setText("--");
                holder.ll_max.setVisibility(View.INVISIBLE);
                holder.ll_min.setVisibility(View.INVISIBLE);
            }

            // The text colour is reset on every bind because the lowest battery levels turn it
            // red; without this, a recycled row would stay red.
            if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                holder.tv_battery_value.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                holder.tv_battery_value.setTextColor(context.getResources().getColor(R.color.black));
            }
            int battery = bean.getBattery();
            // Levels 0 and 1 both map to the empty icon and 5% in red, 2 to 15%, 3 to 30%, and 4
            // to 100%. Any other value sets neither icon nor text, leaving what the recycled row
            // last showed.
            switch (battery) {
                //电池电量
                case 0:
                case 1:
                    holder.iv_battery.setImageResource(R.mipmap.ic_battery_0);
                    holder.tv_battery_value.setText("5%");
                    holder.tv_battery_value.setTextColor(context.getResources().getColor(R.color.red));
                    break;
                case 2:
                    holder.iv_battery.setImageResource(R.mipmap.ic_battery_2);
                    holder.tv_battery_value.setText("15%");
                    break;
                case 3:
                    holder.iv_battery.setImageResource(R.mipmap.ic_battery_3);
                    holder.tv_battery_value.setText("30%");
                    break;

                case 4:
                    holder.iv_battery.setImageResource(R.mipmap.ic_battery_4);
                    holder.tv_battery_value.setText("100%");
                    break;
            }
        }

        //信号强度
        if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
            // Below -90 gives one bar and -90 to -81 gives two. Because the last two branches pick
            // the same image, -80 and above give three; for example, -85 gives two bars. This
            // branch uses the dark-mode icons.
            if (rssi < -90) {
                holder.iv_rssi.setImageResource(R.mipmap.ic_rssi_1_dark);
            } else if (rssi < -80) {
                holder.iv_rssi.setImageResource(R.mipmap.ic_rssi_2_dark);
            } else if (rssi < -60) {
                holder.iv_rssi.setImageResource(R.mipmap.ic_rssi_3_dark);
            } else {
                holder.iv_rssi.setImageResource(R.mipmap.ic_rssi_3_dark);
            }

        } else {
            // Same thresholds as the dark branch, with the light icons.
            if (rssi < -90) {
                holder.iv_rssi.setImageResource(R.mipmap.ic_rssi_1);
            } else if (rssi < -80) {
                holder.iv_rssi.setImageResource(R.mipmap.ic_rssi_2);
            } else if (rssi < -60) {
                holder.iv_rssi.setImageResource(R.mipmap.ic_rssi_3);
            } else {
                holder.iv_rssi.setImageResource(R.mipmap.ic_rssi_3);
            }
        }
        //Alarm
        if (bean.getAlarmHighStatus() == 1 && bean.getAlarmLowStatus() == 0) {
            // The high and low alarm flags are compared with exactly 1 and 0, so high-only,
            // low-only and both each get an icon; every other combination hides it.
            holder.iv_alarm.setVisibility(View.VISIBLE);
            holder.iv_alarm.setImageResource(R.mipmap.ic_alarm_up);
        } else if (bean.getAlarmHighStatus() == 0 && bean.getAlarmLowStatus() == 1) {
            holder.iv_alarm.setVisibility(View.VISIBLE);
            holder.iv_alarm.setImageResource(R.mipmap.ic_alarm_low);
        } else if (bean.getAlarmHighStatus() == 1 && bean.getAlarmLowStatus() == 1) {
            holder.iv_alarm.setVisibility(View.VISIBLE);
            holder.iv_alarm.setImageResource(R.mipmap.ic_alarm_up_low);
        } else {
            holder.iv_alarm.setVisibility(View.INVISIBLE);
        }

        // Call-me devices get the highlighted background. Status 9 picks a gray status badge, and
        // each badge colour has separate variants for the highlighted and normal backgrounds.
        if (bean.isCallMe()) {
            holder.ll_device.setBackgroundResource(R.drawable.shape_rect_bg_call);
            if (bean.getWorkStatus() == 9) {
                holder.tv_device_status.setBackgroundResource(R.drawable.logger_status_shape_gray);
            } else {
                holder.tv_device_status.setBackgroundResource(R.drawable.logger_status_shape_primary);
            }
        } else {
            holder.ll_device.setBackgroundResource(R.drawable.shape_rect_bg);
            if (bean.getWorkStatus() == 9) {
                holder.tv_device_status.setBackgroundResource(R.drawable.logger_status_shape_gray1);
            } else {
                holder.tv_device_status.setBackgroundResource(R.drawable.logger_status_shape_primary1);

            }
        }

        // A probe error flag replaces that reading with NC. The second slot shows %RH only for a
        // humidity probe type and otherwise the device unit, e.g. 55.0%RH versus 55.0 plus the
        // unit.
        boolean temperature1Error = bean.isErrorProbe1();
        boolean temperature2Error = bean.isErrorProbe2();

        if (temperature1Error) {
            holder.tv_temperature.setText("NC");
        } else {
            holder.tv_temperature.setText(bean.getTemperature() + bean.getUnit());
        }
        if (temperature2Error) {
            holder.tv_humidity.setText("NC");
        } else {
            if (LoggerTypeUtil.isHumidityProbe(bean.getProbeType())) {
                holder.tv_humidity.setText(bean.getHumidity() + "%RH");
            } else {
                holder.tv_humidity.setText(bean.getHumidity() + bean.getUnit());
            }
        }
        //工作状态
        holder.tv_logging_count.setText("");
        // The switch runs after the readings so that inactive (1), stopped (9) and unrecognised
        // codes can overwrite every reading with --. The logging-count line shows the config time
        // for codes 3 to 6 and the start time for 7 and 8.
        switch (bean.getWorkStatus()) {
            case 1:
                //未激活
                holder.tv_device_status.setText(R.string.logger_device_status_inactive);
                holder.tv_temperature.setText("--");
                holder.tv_humidity.setText("--");
                holder.tv_temperature2.setText("--");
                holder.tv_humidity2.setText("--");
                holder.tv_logging_count.setVisibility(View.INVISIBLE);
                break;
            case 3:
                //配置完成
                holder.tv_device_status.setText(R.string.logger_status_config_complete);
                holder.tv_logging_count.setVisibility(View.VISIBLE);
                holder.tv_logging_count.setText(context.getString(R.string.logger_config_time) + ": " + bean.getConfigTime());
                break;
            case 4:
                //等待启动
                holder.tv_device_status.setText(R.string.logger_status_wait_start);
                holder.tv_logging_count.setVisibility(View.VISIBLE);
                // A config time beginning with "2000" is shown as -- instead of the time itself.
                if (bean.getConfigTime().startsWith("2000")) {
                    holder.tv_logging_count.setText(context.getString(R.string.logger_config_time) + ": --");
                } else {
                    holder.tv_logging_count.setText(context.getString(R.string.logger_config_time) + ": " + bean.getConfigTime());
                }
                break;
            case 5:
                //启动延时
                holder.tv_device_status.setText(R.string.logger_status_start_delay);
                holder.tv_logging_count.setVisibility(View.VISIBLE);
                holder.tv_logging_count.setText(context.getString(R.string.logger_config_time) + ": " + bean.getConfigTime());
                break;
            case 6:
                //启动定时
                holder.tv_device_status.setText(R.string.logger_status_start_timing);
                holder.tv_logging_count.setVisibility(View.VISIBLE);
                holder.tv_logging_count.setText(context.getString(R.string.logger_config_time) + ": " + bean.getConfigTime());
                break;
            case 7:
                //记录中
                holder.tv_device_status.setText(R.string.logger_device_status_record);
                holder.tv_logging_count.setVisibility(View.VISIBLE);
                holder.tv_logging_count.setText(context.getText(R.string.content_logger_started) + ": " + bean.getStartTime());
                break;
            case 8:
                //暂停
                holder.tv_device_status.setText(R.string.logger_status_pause);
                holder.tv_logging_count.setVisibility(View.VISIBLE);
                holder.tv_logging_count.setText(context.getText(R.string.content_logger_started) + ": " + bean.getStartTime());
                break;
            case 9:
                //已结束
                holder.tv_device_status.setText(R.string.logger_stopped);
                holder.tv_temperature.setText("--");
                holder.tv_humidity.setText("--");
                holder.tv_temperature2.setText("--");
                holder.tv_humidity2.setText("--");
                holder.tv_logging_count.setVisibility(View.VISIBLE);
                // For 0xE001 the stop time is left blank.
                if ("0xE001".equals(type)) {
                    holder.tv_logging_count.setText("");
                } else {
                    holder.tv_logging_count.setText(context.getText(R.string.logger_end_time) + ": " + bean.getStopTime());
                }
                break;
            default:
                holder.tv_device_status.setText(R.string.logger_device_status_inactive);
                holder.tv_temperature.setText("--");
                holder.tv_humidity.setText("--");
                holder.tv_temperature2.setText("--");
                holder.tv_humidity2.setText("--");
                // Unrecognised codes also force the plain background, overriding any call-me
                // highlight set earlier.
                holder.ll_device.setBackgroundResource(R.drawable.shape_rect_bg);
                holder.tv_logging_count.setVisibility(View.INVISIBLE);
                break;
        }
        // This replaces every visibility the switch set for the logging-count line: the line is
        // visible only for new-module or new-PCB devices, whatever the status.
        if (bean.isNewModule() || bean.isNewPCB()) {
            holder.tv_logging_count.setVisibility(View.VISIBLE);
        } else {
            holder.tv_logging_count.setVisibility(View.INVISIBLE);

        }

        // The selection checkbox follows the device's isShow flag; GONE also removes its space.
        if (bean.isShow()) {
            holder.cb.setVisibility(View.VISIBLE);
        } else {
            holder.cb.setVisibility(View.GONE);
        }

        // The old listener is cleared before setChecked. Otherwise, restoring a recycled row's
        // checked state would fire the previous device's listener and change that device's state.
        holder.cb.setOnCheckedChangeListener(null);
        holder.cb.setChecked(bean.isChecked());
        holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores the state on the device itself so it survives scrolling and recycling,
                // then reports the device to the registered listener.
                if (isChecked) {
                    bean.setChecked(true);
                } else {
                    bean.setChecked(false);
                }
                onShowItemClickListener.onShowItemClick(bean);
            }
        });

        return convertView;
    }


    public void setOnShowItemClickListener(OnShowItemClickListener isSelectListener) {
        this.onShowItemClickListener = isSelectListener;
    }

    public interface OnShowItemClickListener {
        void onShowItemClick(LoggerDevice bean);
    }


    /**
     * Caches a row's child views so findViewById runs only when the row is first inflated.
     */
    public static class ViewHolder {
        public LinearLayout ll_device;
        public ImageView iv_rssi;
        public ImageView iv_battery;
        public ImageView iv_alarm;
        public TextView tv_device_name;
        public TextView tv_device_sn;
        public TextView tv_device_status;
        public TextView tv_temperature;
        public TextView tv_humidity;
        public CheckBox cb;
        public TextView tv_logging_count;

        public LinearLayout ll_max;
        public LinearLayout ll_min;

        public TextView tv_max_temp;
        public TextView tv_min_temp;
        public TextView tv_battery_value;
        public TextView tv_ch1;
        public LinearLayout ll_ch2;
        public TextView tv_temperature2;
        public TextView tv_humidity2;
    }
}
