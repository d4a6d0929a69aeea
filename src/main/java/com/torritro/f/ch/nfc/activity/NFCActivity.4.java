package com.torritro.f.ch.nfc.activity;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.bleLogger.main.model.NFCAlarmLimit;
import com.torritro.f.ch.bleLogger.widget.LoggerDetailBarViewNew;
import com.torritro.f.ch.nfc.util.TagDiscovery;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import java.util.HashMap;
import java.util.Map;
import unnamed.NfcLockableTag;
import unnamed.NfcBlockTag;
import unnamed.NfcTag;
import unnamed.NfcException;
import unnamed.TagDiscoveryResult;

/**
 * Screen for an NFC logger. It starts on a scan view, then shows the device status, alarm popups,
 * graph, data and config tabs for the tag that was read.
 */
public class NFCActivity extends BaseActivity implements TagDiscovery.onTagDiscoveryCompletedListener {

    private LinearLayout ll_device, ll_run, ll_alarm;
    private RelativeLayout rl_scan;
    private TextView tv_device_name, tv_device_status, tv_temperature, tv_logging_count, tv_config_time, tv_run_duration, tv_sampling_count, tv_max_temp, tv_min_temp;
    private TextView tv_alarm_mode;
    private TextView tv_log_max, tv_log_min, tv_log_avg, tv_config_cyclic_storage;
    private TextView tv_temp_h1, tv_temp_l1;
    private TextView tv_temp_limit_type_t0, tv_temp_t0, tv_temp_delay_t0, tv_temp_type_t0,
            tv_temp_limit_type_t1, tv_temp_t1, tv_temp_delay_t1, tv_temp_type_t1,
            tv_temp_limit_type_t2, tv_temp_t2, tv_temp_delay_t2, tv_temp_type_t2,
            tv_temp_limit_type_t3, tv_temp_t3, tv_temp_delay_t3, tv_temp_type_t3,
            tv_temp_limit_type_t4, tv_temp_t4, tv_temp_delay_t4, tv_temp_type_t4,
            tv_temp_limit_type_t5, tv_temp_t5, tv_temp_delay_t5, tv_temp_type_t5;
    private TextView tv_temp_type_h1, tv_temp_delay_h1;
    private TextView tv_temp_type_l1, tv_temp_delay_l1;
    private TextView tv_temp_limit_name_t0, tv_temp_limit_name_t1, tv_temp_limit_name_t2, tv_temp_limit_name_t3, tv_temp_limit_name_t4, tv_temp_limit_name_t5;
    private LinearLayout ll_logger_sampling_interval, ll_logger_config_interval, ll_logger_config_timezone,
            ll_logger_led_flashing, ll_logger_config_dataType, ll_logger_config_storageType, ll_logger_config_cyclic_storage, ll_logger_config_alarmType;
    private TextView tv_logger_config_name, tv_logger_config_sampling_interval, tv_logger_config_interval, tv_logger_config_unit, tv_logger_config_timezone,
            tv_logger_config_startDelay, tv_logger_version, tv_logger_config_dataType, tv_logger_config_storageType, tv_logger_config_alarmType;

    private LinearLayout ll_logger_config_temp_t0,
            ll_logger_config_temp_t1,
            ll_logger_config_temp_t2,
            ll_logger_config_temp_t3,
            ll_logger_config_temp_t4,
            ll_logger_config_temp_t5,
            ll_logger_config_alarm_single,
            ll_logger_config_alarm_mul;

    private TextView tv_logger_led_flashing;

    private LinearLayout ll_graph, ll_data, ll_config;
    private LineChart chart;
    private ListView lv_logger_data;

    private NavigationBar mNav;
    private LoggerDetailBarViewNew tab_bar_view;

    private ImageView iv_alarm, iv_nfc, iv_cloud;

    private Button btn_export, btn_print;
    private LinearLayout ll_data_action, ll_current_value;

    private boolean canConfig = false;
    private NFCAlarmLimit nfcAlarmLimit;
    /**
     * Starting bounds sent to the print screen as upLimitMin and lowLimitMax.
     */
    private double upLimitMin = 400;
    private double lowLimitMax = -400;
    private String deviceType;
    private int protocolVersionInt;
    private byte[] configData;
    /**
     * Static, so one tag reference is shared by every instance of this activity and stays set
     * after the activity finishes. isWriteProtection reads it from a worker thread.
     */
    private static NfcTag mTag;
    private LoggerStopData loggerStopData;

    /**
     * 初始化视图
     */
    private void initView() {
        // The click handlers set up below read deviceType, configData, loggerStopData and
        // nfcAlarmLimit when clicked. Those fields must be set before the device view can be
        // tapped, or the handlers throw NullPointerException.
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.nfc_title));
        // This listener reads ll_device and rl_scan, which are assigned further down in initView.
        // That is fine only because the read happens at click time, after initView has finished.
        mNav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a device is displayed, back returns to the scan screen and reopens the NFC
                // dialog instead of closing the activity. Only a second back from the scan screen
                // finishes it.
                if (ll_device.getVisibility() == View.VISIBLE) {
                    ll_device.setVisibility(View.GONE);
                    rl_scan.setVisibility(View.VISIBLE);
                    // Restores the same right-button state that initView sets at start.
                    mNav.setBtnRight(-1);
                    nfcDialog();
                } else {
                    finish();
                }
            }
        });
        // Initial state: the right button uses the same value as the reset in the back handler.
        mNav.setBtnRight(-1);

        ll_device = (LinearLayout) findViewById(R.id.ll_device);
        // The activity starts on the scan screen, with device details hidden until a tag has been
        // read.
        ll_device.setVisibility(View.GONE);

        rl_scan = (RelativeLayout) findViewById(R.id.rl_scan);
        rl_scan.setVisibility(View.VISIBLE);

        ll_alarm = (LinearLayout) findViewById(R.id.ll_alarm);
        // Which popup and which rows are shown depends on deviceType, configData[33], canConfig
        // and the alarm status values.
        ll_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This default inflation is what gets shown when no branch below replaces it, that
                // is, for other device types while canConfig is false. The popup then appears with
                // nothing filled in.
                View customView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_alarm, null);
                // configData[33] is read only for "0x1011" because && short-circuits, so other
                // device types never touch configData here. For "0x1011", configData must hold at
                // least 34 bytes. The byte is signed, so stored values 128..255 read as negative
                // and also take this branch.
                if (deviceType.equals("0x1011") && configData[33] <= 30) {
                    customView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_alarm, null);
                    LinearLayout ll_alarm_detail_h3 = (LinearLayout) customView.findViewById(R.id.ll_alarm_detail_h3);
                    ll_alarm_detail_h3.setVisibility(View.GONE);
                    LinearLayout ll_alarm_detail_h2 = (LinearLayout) customView.findViewById(R.id.ll_alarm_detail_h2);
                    ll_alarm_detail_h2.setVisibility(View.GONE);
                    //温度过高报警
                    LinearLayout ll_alarm_detail_h1 = (LinearLayout) customView.findViewById(R.id.ll_alarm_detail_h1);
                    // Only a status of exactly 1 shows the row. Any other value, including other
                    // non-zero codes, hides it. The T rows below test != 0 instead.
                    if (loggerStopData.getTh1Status() == 1) {
                        ll_alarm_detail_h1.setVisibility(View.VISIBLE);
                        TextView tv_alarm_h1_title = (TextView) customView.findViewById(R.id.tv_alarm_h1_title);
                        tv_alarm_h1_title.setText(getString(R.string.logger_status_temp_hotter) + " H1(" + loggerStopData.getHigh1TempLimit() + ")");
                        TextView tv_alarm_h1_count = (TextView) customView.findViewById(R.id.tv_alarm_h1_count);
                        // Appending "" turns the count into a String. Passing an int straight to
                        // TextView.setText would be treated as a string resource id.
                        tv_alarm_h1_count.setText(loggerStopData.getTh1StatusCount() + "");
                        TextView tv_alarm_h1_duration = (TextView) customView.findViewById(R.id.tv_alarm_h1_duration);
                        tv_alarm_h1_duration.setText(loggerStopData.getTh1StatusDuration());
                    } else {
                        ll_alarm_detail_h1.setVisibility(View.GONE);
                    }
                    //温度过低报警
                    LinearLayout ll_alarm_detail_l1 = (LinearLayout) customView.findViewById(R.id.ll_alarm_detail_l1);
                    if (loggerStopData.getTl1Status() == 1) {
                        ll_alarm_detail_l1.setVisibility(View.VISIBLE);
                        TextView tv_alarm_l1_title = (TextView) customView.findViewById(R.id.tv_alarm_l1_title);
                        tv_alarm_l1_title.setText(getString(R.string.logger_status_temp_colder) + " L1(" + loggerStopData.getLow1TempLimit() + ")");
                        TextView tv_alarm_l1_count = (TextView) customView.findViewById(R.id.tv_alarm_l1_count);
                        tv_alarm_l1_count.setText(loggerStopData.getTl1StatusCount() + "");
                        TextView tv_alarm_l1_duration = (TextView) customView.findViewById(R.id.tv_alarm_l1_duration);
                        tv_alarm_l1_duration.setText(loggerStopData.getTl1StatusDuration());
                    } else {
                        ll_alarm_detail_l1.setVisibility(View.GONE);
                    }
                    LinearLayout ll_alarm_detail_l2 = (LinearLayout) customView.findViewById(R.id.ll_alarm_detail_l2);
                    ll_alarm_detail_l2.setVisibility(View.GONE);
                    //湿度过高报警
                    LinearLayout ll_alarm_detail_hum_h1 = (LinearLayout) customView.findViewById(R.id.ll_alarm_detail_hum_h1);
                    ll_alarm_detail_hum_h1.setVisibility(View.GONE);
                    //湿度过低报警
                    LinearLayout ll_alarm_detail_hum_l1 = (LinearLayout) customView.findViewById(R.id.ll_alarm_detail_hum_l1);
                    ll_alarm_detail_hum_l1.setVisibility(View.GONE);
                } else if (deviceType.equals("0x0014") || deviceType.equals("0x1011")) {
                    customView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_alarm, null);
                    LinearLayout ll_alarm_detail_h3 = (LinearLayout) customView.findViewById(R.id.ll_alarm_detail_h3);
                    if (loggerStopData.getTh3Status() == 1 && loggerStopData.getAlarmType().equals(getString(R.string.logger_multiple_alarm))) {
                        ll_alarm_detail_h3.setVisibility(View.VISIBLE);
                        TextView tv_alarm_h3_title = (TextView) customView.findViewById(R.id.tv_alarm_h3_title);
                        tv_alarm_h3_title.setText(getString(R.string.logger_status_temp_hotter) + " H3(" + loggerStopData.getHigh3TempLimit() + ")");
                        TextView tv_alarm_h3_count = (TextView) customView.findViewById(R.id.tv_alarm_h3_count);
                        tv_alarm_h3_count.setText(loggerStopData.getTh3StatusCount() + "");
                        TextView tv_alarm_h3_duration = (TextView) customView.findViewById(R.id.tv_alarm_h3_duration);
                        tv_alarm_h3_duration.setText(loggerStopData.getTh3StatusDuration());
                    } else {
                        ll_alarm_detail_h3.setVisibility(View.GONE);
                    }

                    LinearLayout ll_alarm_detail_h2 = (LinearLayout) customView.findViewById(R.id.ll_alarm_detail_h2);
                    if (loggerStopData.getTh2Status() == 1 && loggerStopData.getAlarmType().equals(getString(R.string.logger_multiple_alarm))) {
                        ll_alarm_detail_h2.setVisibility(View.VISIBLE);
                        TextView tv_alarm_h2_title = (TextView) customView.findViewById(R.id.tv_alarm_h2_title);
                        tv_alarm_h2_title.setText(getString(R.string.logger_status_temp_hotter) + " H2(" + loggerStopData.getHigh2TempLimit() + ")");
                        TextView tv_alarm_h2_count = (TextView) customView.findViewById(R.id.tv_alarm_h2_count);
                        tv_alarm_h2_count.setText(loggerStopData.getTh2StatusCount() + "");
                        TextView tv_alarm_h2_duration = (TextView) customView.findViewById(R.id.tv_alarm_h2_duration);
                        tv_alarm_h2_duration.setText(loggerStopData.getTh2StatusDuration());
                    } else {
                        ll_alarm_detail_h2.setVisibility(View.GONE);
                    }
                    LinearLayout ll_alarm_detail_h1 = (LinearLayout) customView.findViewById(R.id.ll_alarm_detail_h1);
                    if (loggerStopData.getTh1Status() == 1) {
                        ll_alarm_detail_h1.setVisibility(View.VISIBLE);
                        TextView tv_alarm_h1_title = (TextView) customView.findViewById(R.id.tv_alarm_h1_title);
                        tv_alarm_h1_title.setText(getString(R.string.logger_status_temp_hotter) + " H1(" + loggerStopData.getHigh1TempLimit() + ")");
                        TextView tv_alarm_h1_count = (TextView) customView.findViewById(R.id.tv_alarm_h1_count);
                        tv_alarm_h1_count.setText(loggerStopData.getTh1StatusCount() + "");
                        TextView tv_alarm_h1_duration = (TextView) customView.findViewById(R.id.tv_alarm_h1_duration);
                        tv_alarm_h1_duration.setText(loggerStopData.getTh1StatusDuration());
                    } else {
                        ll_alarm_detail_h1.setVisibility(View.GONE);
                    }

                    LinearLayout ll_alarm_detail_l1 = (LinearLayout) customView.findViewById(R.id.ll_alarm_detail_l1);
                    if (loggerStopData.getTl1Status() == 1) {
                        ll_alarm_detail_l1.setVisibility(View.VISIBLE);
                        TextView tv_alarm_l1_title = (TextView) customView.findViewById(R.id.tv_alarm_l1_title);
                        tv_alarm_l1_title.setText(getString(R.string.logger_status_temp_colder) + " L1(" + loggerStopData.getLow1TempLimit() + ")");
                        TextView tv_alarm_l1_count = (TextView) customView.findViewById(R.id.tv_alarm_l1_count);
                        tv_alarm_l1_count.setText(loggerStopData.getTl1StatusCount() + "");
                        TextView tv_alarm_l1_duration = (TextView) customView.findViewById(R.id.tv_alarm_l1_duration);
                        tv_alarm_l1_duration.setText(loggerStopData.getTl1StatusDuration());
                    } else {
                        ll_alarm_detail_l1.setVisibility(View.GONE);
                    }
                    LinearLayout ll_alarm_detail_l2 = (LinearLayout) customView.findViewById(R.id.ll_alarm_detail_l2);
                    if (loggerStopData.getTl2Status() == 1 && loggerStopData.getAlarmType().equals(getString(R.string.logger_multiple_alarm))) {
                        ll_alarm_detail_l2.setVisibility(View.VISIBLE);
                        TextView tv_alarm_l2_title = (TextView) customView.findViewById(R.id.tv_alarm_l2_title);
                        tv_alarm_l2_title.setText(getString(R.string.logger_status_temp_colder) + " L2(" + loggerStopData.getLow2TempLimit() + ")");
                        TextView tv_alarm_l2_count = (TextView) customView.findViewById(R.id.tv_alarm_l2_count);
                        tv_alarm_l2_count.setText(loggerStopData.getTl2StatusCount() + "");
                        TextView tv_alarm_l2_duration = (TextView) customView.findViewById(R.id.tv_alarm_l2_duration);
                        tv_alarm_l2_duration.setText(loggerStopData.getTl2StatusDuration());
                    } else {
                        ll_alarm_detail_l2.setVisibility(View.GONE);
                    }

                    LinearLayout ll_alarm_detail_hum_h1 = (LinearLayout) customView.findViewById(R.id.ll_alarm_detail_hum_h1);
                    ll_alarm_detail_hum_h1.setVisibility(View.GONE);
                    LinearLayout ll_alarm_detail_hum_l1 = (LinearLayout) customView.findViewById(R.id.ll_alarm_detail_hum_l1);
                    ll_alarm_detail_hum_l1.setVisibility(View.GONE);

                } else {
                    // Device types other than "0x0014" and "0x1011" use the NFC popup layout with
                    // six limits, T0..T5. This block needs nfcAlarmLimit to be non-null whenever
                    // canConfig is true.
                    if (canConfig) {
                        customView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_alarm_nfc, null);
                        LinearLayout ll_alarm_detail_t5 = (LinearLayout) customView.findViewById(R.id.ll_alarm_detail_t5);
                        // A row is shown for any non-zero status. Zero hides it.
                        if (nfcAlarmLimit.getT5Status() != 0) {
                            ll_alarm_detail_t5.setVisibility(View.VISIBLE);
                            TextView tv_alarm_t5_title = (TextView) customView.findViewById(R.id.tv_alarm_t5_title);
                            TextView tv_alarm_t5_start = (TextView) customView.findViewById(R.id.tv_alarm_t5_start);
                            tv_alarm_t5_start.setText(getString(R.string.content_logger_started) + "：" + nfcAlarmLimit.getT5StartTime());
                            TextView tv_alarm_t5_count = (TextView) customView.findViewById(R.id.tv_alarm_t5_count);
                            tv_alarm_t5_count.setText(nfcAlarmLimit.getT5StatusCount() + "");
                            TextView tv_alarm_t5_duration = (TextView) customView.findViewById(R.id.tv_alarm_t5_duration);
                            tv_alarm_t5_duration.setText(nfcAlarmLimit.getT5StatusDuration());
                            // Only a limit name equal to nfc_limit_up is labelled "hotter". Every
                            // other name, including an unexpected one, is labelled "colder". The
                            // name must not be null.
                            if (nfcAlarmLimit.getT5TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                                tv_alarm_t5_title.setText(getString(R.string.logger_status_temp_hotter) + " T5(" + nfcAlarmLimit.getT5TempLimit() + ")");
                            } else {
                                tv_alarm_t5_title.setText(getString(R.string.logger_status_temp_colder) + " T5(" + nfcAlarmLimit.getT5TempLimit() + ")");
                            }
                            //首次报警信息
                            LinearLayout ll_alarm_t5_first = (LinearLayout) customView.findViewById(R.id.ll_alarm_t5_first);
                            // The first-alarm duration and temperature rows appear only for
                            // protocol version 33 and above. Older protocols hide them.
                            if (protocolVersionInt >= 33) {
                                ll_alarm_t5_first.setVisibility(View.VISIBLE);
                                TextView tv_alarm_t5_first_duration = (TextView) customView.findViewById(R.id.tv_alarm_t5_first_duration);
                                tv_alarm_t5_first_duration.setText(nfcAlarmLimit.getT5StatusFirstDuration());
                                TextView tv_alarm_t5_first_temp = (TextView) customView.findViewById(R.id.tv_alarm_t5_first_temp);
                                // The unit text comes from loggerStopData, so loggerStopData must
                                // also be set on this path even though the other fields come from
                                // nfcAlarmLimit.
                                tv_alarm_t5_first_temp.setText(nfcAlarmLimit.getT5StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")");
                            } else {
                                ll_alarm_t5_first.setVisibility(View.GONE);
                            }
                        } else {
                            ll_alarm_detail_t5.setVisibility(View.GONE);
                        }

                        LinearLayout ll_alarm_detail_t4 = (LinearLayout) customView.findViewById(R.id.ll_alarm_detail_t4);
                        if (nfcAlarmLimit.getT4Status() != 0) {
                            ll_alarm_detail_t4.setVisibility(View.VISIBLE);
                            TextView tv_alarm_t4_title = (TextView) customView.findViewById(R.id.tv_alarm_t4_title);
                            TextView tv_alarm_t4_start = (TextView) customView.findViewById(R.id.tv_alarm_t4_start);
                            tv_alarm_t4_start.setText(getString(R.string.content_logger_started) + "：" + nfcAlarmLimit.getT4StartTime());
                            TextView tv_alarm_t4_count = (TextView) customView.findViewById(R.id.tv_alarm_t4_count);
                            tv_alarm_t4_count.setText(nfcAlarmLimit.getT4StatusCount() + "");
                            TextView tv_alarm_t4_duration = (TextView) customView.findViewById(R.id.tv_alarm_t4_duration);
                            tv_alarm_t4_duration.setText(nfcAlarmLimit.getT4StatusDuration());
                            if (nfcAlarmLimit.getT4TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                                tv_alarm_t4_title.setText(getString(R.string.logger_status_temp_hotter) + " T4(" + nfcAlarmLimit.getT4TempLimit() + ")");
                            } else {
                                tv_alarm_t4_title.setText(getString(R.string.logger_status_temp_colder) + " T4(" + nfcAlarmLimit.getT4TempLimit() + ")");
                            }
                            //首次报警信息
                            LinearLayout ll_alarm_t4_first = (LinearLayout) customView.findViewById(R.id.ll_alarm_t4_first);
                            if (protocolVersionInt >= 33) {
                                ll_alarm_t4_first.setVisibility(View.VISIBLE);
                                TextView tv_alarm_t4_first_duration = (TextView) customView.findViewById(R.id.tv_alarm_t4_first_duration);
                                tv_alarm_t4_first_duration.setText(nfcAlarmLimit.getT4StatusFirstDuration());
                                TextView tv_alarm_t4_first_temp = (TextView) customView.findViewById(R.id.tv_alarm_t4_first_temp);
                                tv_alarm_t4_first_temp.setText(nfcAlarmLimit.getT4StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")");
                            } else {
                                ll_alarm_t4_first.setVisibility(View.GONE);
                            }
                        } else {
                            ll_alarm_detail_t4.setVisibility(View.GONE);
                        }


                        LinearLayout ll_alarm_detail_t3 = (LinearLayout) customView.findViewById(R.id.ll_alarm_detail_t3);
                        if (nfcAlarmLimit.getT3Status() != 0) {
                            ll_alarm_detail_t3.setVisibility(View.VISIBLE);
                            TextView tv_alarm_t3_title = (TextView) customView.findViewById(R.id.tv_alarm_t3_title);
                            TextView tv_alarm_t3_start = (TextView) customView.findViewById(R.id.tv_alarm_t3_start);
                            tv_alarm_t3_start.setText(getString(R.string.content_logger_started) + "：" + nfcAlarmLimit.getT3StartTime());
                            TextView tv_alarm_t3_count = (TextView) customView.findViewById(R.id.tv_alarm_t3_count);
                            tv_alarm_t3_count.setText(nfcAlarmLimit.getT3StatusCount() + "");
                            TextView tv_alarm_t3_duration = (TextView) customView.findViewById(R.id.tv_alarm_t3_duration);
                            tv_alarm_t3_duration.setText(nfcAlarmLimit.getT3StatusDuration());
                            if (nfcAlarmLimit.getT3TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                                tv_alarm_t3_title.setText(getString(R.string.logger_status_temp_hotter) + " T3(" + nfcAlarmLimit.getT3TempLimit() + ")");
                            } else {
                                tv_alarm_t3_title.setText(getString(R.string.logger_status_temp_colder) + " T3(" + nfcAlarmLimit.getT3TempLimit() + ")");
                            }
                            //首次报警信息
                            LinearLayout ll_alarm_t3_first = (LinearLayout) customView.findViewById(R.id.ll_alarm_t3_first);
                            if (protocolVersionInt >= 33) {
                                ll_alarm_t3_first.setVisibility(View.VISIBLE);
                                TextView tv_alarm_t3_first_duration = (TextView) customView.findViewById(R.id.tv_alarm_t3_first_duration);
                                tv_alarm_t3_first_duration.setText(nfcAlarmLimit.getT3StatusFirstDuration());
                                TextView tv_alarm_t3_first_temp = (TextView) customView.findViewById(R.id.tv_alarm_t3_first_temp);
                                tv_alarm_t3_first_temp.setText(nfcAlarmLimit.getT3StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")");
                            } else {
                                ll_alarm_t3_first.setVisibility(View.GONE);
                            }
                        } else {
                            ll_alarm_detail_t3.setVisibility(View.GONE);
                        }


                        LinearLayout ll_alarm_detail_t2 = (LinearLayout) customView.findViewById(R.id.ll_alarm_detail_t2);
                        if (nfcAlarmLimit.getT2Status() != 0) {
                            ll_alarm_detail_t2.setVisibility(View.VISIBLE);
                            TextView tv_alarm_t2_title = (TextView) customView.findViewById(R.id.tv_alarm_t2_title);
                            TextView tv_alarm_t2_start = (TextView) customView.findViewById(R.id.tv_alarm_t2_start);
                            tv_alarm_t2_start.setText(getString(R.string.content_logger_started) + "：" + nfcAlarmLimit.getT2StartTime());
                            TextView tv_alarm_t2_count = (TextView) customView.findViewById(R.id.tv_alarm_t2_count);
                            tv_alarm_t2_count.setText(nfcAlarmLimit.getT2StatusCount() + "");
                            TextView tv_alarm_t2_duration = (TextView) customView.findViewById(R.id.tv_alarm_t2_duration);
                            tv_alarm_t2_duration.setText(nfcAlarmLimit.getT2StatusDuration());
                            if (nfcAlarmLimit.getT2TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                                tv_alarm_t2_title.setText(getString(R.string.logger_status_temp_hotter) + " T2(" + nfcAlarmLimit.getT2TempLimit() + ")");
                            } else {
                                tv_alarm_t2_title.setText(getString(R.string.logger_status_temp_colder) + " T2(" + nfcAlarmLimit.getT2TempLimit() + ")");
                            }
                            //首次报警信息
                            LinearLayout ll_alarm_t2_first = (LinearLayout) customView.findViewById(R.id.ll_alarm_t2_first);
                            if (protocolVersionInt >= 33) {
                                ll_alarm_t2_first.setVisibility(View.VISIBLE);
                                TextView tv_alarm_t2_first_duration = (TextView) customView.findViewById(R.id.tv_alarm_t2_first_duration);
                                tv_alarm_t2_first_duration.setText(nfcAlarmLimit.getT2StatusFirstDuration());
                                TextView tv_alarm_t2_first_temp = (TextView) customView.findViewById(R.id.tv_alarm_t2_first_temp);
                                tv_alarm_t2_first_temp.setText(nfcAlarmLimit.getT2StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")");
                            } else {
                                ll_alarm_t2_first.setVisibility(View.GONE);
                            }
                        } else {
                            ll_alarm_detail_t2.setVisibility(View.GONE);
                        }

                        LinearLayout ll_alarm_detail_t1 = (LinearLayout) customView.findViewById(R.id.ll_alarm_detail_t1);
                        if (nfcAlarmLimit.getT1Status() != 0) {
                            ll_alarm_detail_t1.setVisibility(View.VISIBLE);
                            TextView tv_alarm_t1_title = (TextView) customView.findViewById(R.id.tv_alarm_t1_title);
                            TextView tv_alarm_t1_start = (TextView) customView.findViewById(R.id.tv_alarm_t1_start);
                            tv_alarm_t1_start.setText(getString(R.string.content_logger_started) + "：" + nfcAlarmLimit.getT1StartTime());
                            TextView tv_alarm_t1_count = (TextView) customView.findViewById(R.id.tv_alarm_t1_count);
                            tv_alarm_t1_count.setText(nfcAlarmLimit.getT1StatusCount() + "");
                            TextView tv_alarm_t1_duration = (TextView) customView.findViewById(R.id.tv_alarm_t1_duration);
                            tv_alarm_t1_duration.setText(nfcAlarmLimit.getT1StatusDuration());
                            if (nfcAlarmLimit.getT1TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                                tv_alarm_t1_title.setText(getString(R.string.logger_status_temp_hotter) + " T1(" + nfcAlarmLimit.getT1TempLimit() + ")");
                            } else {
                                tv_alarm_t1_title.setText(getString(R.string.logger_status_temp_colder) + " T1(" + nfcAlarmLimit.getT1TempLimit() + ")");
                            }
                            //首次报警信息
                            LinearLayout ll_alarm_t1_first = (LinearLayout) customView.findViewById(R.id.ll_alarm_t1_first);
                            if (protocolVersionInt >= 33) {
                                ll_alarm_t1_first.setVisibility(View.VISIBLE);
                                TextView tv_alarm_t1_first_duration = (TextView) customView.findViewById(R.id.tv_alarm_t1_first_duration);
                                tv_alarm_t1_first_duration.setText(nfcAlarmLimit.getT1StatusFirstDuration());
                                TextView tv_alarm_t1_first_temp = (TextView) customView.findViewById(R.id.tv_alarm_t1_first_temp);
                                tv_alarm_t1_first_temp.setText(nfcAlarmLimit.getT1StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")");
                            } else {
                                ll_alarm_t1_first.setVisibility(View.GONE);
                            }
                        } else {
                            ll_alarm_detail_t1.setVisibility(View.GONE);
                        }

                        LinearLayout ll_alarm_detail_t0 = (LinearLayout) customView.findViewById(R.id.ll_alarm_detail_t0);
                        if (nfcAlarmLimit.getT0Status() != 0) {
                            ll_alarm_detail_t0.setVisibility(View.VISIBLE);
                            TextView tv_alarm_t0_title = (TextView) customView.findViewById(R.id.tv_alarm_t0_title);
                            TextView tv_alarm_t0_start = (TextView) customView.findViewById(R.id.tv_alarm_t0_start);
                            tv_alarm_t0_start.setText(getString(R.string.content_logger_started) + "：" + nfcAlarmLimit.getT0StartTime());
                            TextView tv_alarm_t0_count = (TextView) customView.findViewById(R.id.tv_alarm_t0_count);
                            tv_alarm_t0_count.setText(nfcAlarmLimit.getT0StatusCount() + "");
                            TextView tv_alarm_t0_duration = (TextView) customView.findViewById(R.id.tv_alarm_t0_duration);
                            tv_alarm_t0_duration.setText(nfcAlarmLimit.getT0StatusDuration());
                            if (nfcAlarmLimit.getT0TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                                tv_alarm_t0_title.setText(getString(R.string.logger_status_temp_hotter) + " T0(" + nfcAlarmLimit.getT0TempLimit() + ")");
                            } else {
                                tv_alarm_t0_title.setText(getString(R.string.logger_status_temp_colder) + " T0(" + nfcAlarmLimit.getT0TempLimit() + ")");
                            }
                            //首次报警信息
                            LinearLayout ll_alarm_t0_first = (LinearLayout) customView.findViewById(R.id.ll_alarm_t0_first);
                            if (protocolVersionInt >= 33) {
                                ll_alarm_t0_first.setVisibility(View.VISIBLE);
                                TextView tv_alarm_t0_first_duration = (TextView) customView.findViewById(R.id.tv_alarm_t0_first_duration);
                                tv_alarm_t0_first_duration.setText(nfcAlarmLimit.getT0StatusFirstDuration());
                                TextView tv_alarm_t0_first_temp = (TextView) customView.findViewById(R.id.tv_alarm_t0_first_temp);
                                tv_alarm_t0_first_temp.setText(nfcAlarmLimit.getT0StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")");
                            } else {
                                ll_alarm_t0_first.setVisibility(View.GONE);
                            }
                        } else {
                            ll_alarm_detail_t0.setVisibility(View.GONE);
                        }
                    }
                }
                // Both popup layouts must contain an iv_close view, because whichever layout was
                // inflated above is searched here.
                ImageView iv_close = (ImageView) customView.findViewById(R.id.iv_close);
                // show() both creates and displays the dialog. setCancelable(true) also lets back
                // and outside taps close it, in addition to iv_close.
                AlertDialog alertDialog = new AlertDialog.Builder(mContext).setView(customView).show();
                alertDialog.setCancelable(true);
                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // alertDialog is captured from the enclosing scope, so it must stay
                        // effectively final.
                        alertDialog.dismiss();
                    }
                });
            }
        });
        iv_alarm = (ImageView) findViewById(R.id.iv_alarm);


        tv_device_name = (TextView) findViewById(R.id.tv_device_name);
        tv_device_status = (TextView) findViewById(R.id.tv_device_status);
        tv_temperature = (TextView) findViewById(R.id.tv_temperature);
        tv_logging_count = (TextView) findViewById(R.id.tv_logging_count);
        tv_config_time = (TextView) findViewById(R.id.tv_config_time);

        ll_run = (LinearLayout) findViewById(R.id.ll_run);
        tv_run_duration = (TextView) findViewById(R.id.tv_run_duration);
        tv_sampling_count = (TextView) findViewById(R.id.tv_sampling_count);
        tv_max_temp = (TextView) findViewById(R.id.tv_max_temp);
        tv_min_temp = (TextView) findViewById(R.id.tv_min_temp);

        tv_logger_config_name = (TextView) findViewById(R.id.tv_logger_config_name);
        ll_logger_sampling_interval = (LinearLayout) findViewById(R.id.ll_logger_sampling_interval);
        tv_logger_config_sampling_interval = (TextView) findViewById(R.id.tv_logger_config_sampling_interval);
        ll_logger_config_interval = (LinearLayout) findViewById(R.id.ll_logger_config_interval);
        tv_logger_config_interval = (TextView) findViewById(R.id.tv_logger_config_interval);
        tv_logger_config_unit = (TextView) findViewById(R.id.tv_logger_config_unit);
        ll_logger_config_timezone = (LinearLayout) findViewById(R.id.ll_logger_config_timezone);
        tv_logger_config_timezone = (TextView) findViewById(R.id.tv_logger_config_timezone);
        ll_logger_led_flashing = (LinearLayout) findViewById(R.id.ll_logger_led_flashing);
        tv_logger_led_flashing = (TextView) findViewById(R.id.tv_logger_led_flashing);
        tv_logger_config_startDelay = (TextView) findViewById(R.id.tv_logger_config_startDelay);
        tv_logger_version = (TextView) findViewById(R.id.tv_logger_version);

        ll_logger_config_dataType = (LinearLayout) findViewById(R.id.ll_logger_config_dataType);
        tv_logger_config_dataType = (TextView) findViewById(R.id.tv_logger_config_dataType);
        ll_logger_config_storageType = (LinearLayout) findViewById(R.id.ll_logger_config_storageType);
        tv_logger_config_storageType = (TextView) findViewById(R.id.tv_logger_config_storageType);
        ll_logger_config_cyclic_storage = (LinearLayout) findViewById(R.id.ll_logger_config_cyclic_storage);
        tv_config_cyclic_storage = (TextView) findViewById(R.id.tv_config_cyclic_storage);

        ll_logger_config_alarmType = (LinearLayout) findViewById(R.id.ll_logger_config_alarmType);
        tv_logger_config_alarmType = (TextView) findViewById(R.id.tv_logger_config_alarmType);
        ll_logger_config_alarm_single = (LinearLayout) findViewById(R.id.ll_logger_config_alarm_single);

        tv_temp_h1 = (TextView) findViewById(R.id.tv_temp_h1);
        tv_temp_delay_h1 = (TextView) findViewById(R.id.tv_temp_delay_h1);
        tv_temp_type_h1 = (TextView) findViewById(R.id.tv_temp_type_h1);

        tv_temp_l1 = (TextView) findViewById(R.id.tv_temp_l1);
        tv_temp_delay_l1 = (TextView) findViewById(R.id.tv_temp_delay_l1);
        tv_temp_type_l1 = (TextView) findViewById(R.id.tv_temp_type_l1);

        ll_logger_config_alarm_mul = (LinearLayout) findViewById(R.id.ll_logger_config_alarm_mul);
        ll_logger_config_temp_t0 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_t0);
        tv_temp_limit_type_t0 = (TextView) findViewById(R.id.tv_temp_limit_type_t0);
        tv_temp_t0 = (TextView) findViewById(R.id.tv_temp_t0);
        tv_temp_delay_t0 = (TextView) findViewById(R.id.tv_temp_delay_t0);
        tv_temp_type_t0 = (TextView) findViewById(R.id.tv_temp_type_t0);
        ll_logger_config_temp_t1 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_t1);
        tv_temp_limit_type_t1 = (TextView) findViewById(R.id.tv_temp_limit_type_t1);
        tv_temp_t1 = (TextView) findViewById(R.id.tv_temp_t1);
        tv_temp_delay_t1 = (TextView) findViewById(R.id.tv_temp_delay_t1);
        tv_temp_type_t1 = (TextView) findViewById(R.id.tv_temp_type_t1);
        ll_logger_config_temp_t2 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_t2);
        tv_temp_limit_type_t2 = (TextView) findViewById(R.id.tv_temp_limit_type_t2);
        tv_temp_t2 = (TextView) findViewById(R.id.tv_temp_t2);
        tv_temp_delay_t2 = (TextView) findViewById(R.id.tv_temp_delay_t2);
        tv_temp_type_t2 = (TextView) findViewById(R.id.tv_temp_type_t2);

        ll_logger_config_temp_t3 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_t3);
        tv_temp_limit_type_t3 = (TextView) findViewById(R.id.tv_temp_limit_type_t3);
        tv_temp_t3 = (TextView) findViewById(R.id.tv_temp_t3);
        tv_temp_delay_t3 = (TextView) findViewById(R.id.tv_temp_delay_t3);
        tv_temp_type_t3 = (TextView) findViewById(R.id.tv_temp_type_t3);

        ll_logger_config_temp_t4 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_t4);
        tv_temp_limit_type_t4 = (TextView) findViewById(R.id.tv_temp_limit_type_t4);
        tv_temp_t4 = (TextView) findViewById(R.id.tv_temp_t4);
        tv_temp_delay_t4 = (TextView) findViewById(R.id.tv_temp_delay_t4);
        tv_temp_type_t4 = (TextView) findViewById(R.id.tv_temp_type_t4);

        ll_logger_config_temp_t5 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_t5);
        tv_temp_limit_type_t5 = (TextView) findViewById(R.id.tv_temp_limit_type_t5);
        tv_temp_t5 = (TextView) findViewById(R.id.tv_temp_t5);
        tv_temp_delay_t5 = (TextView) findViewById(R.id.tv_temp_delay_t5);
        tv_temp_type_t5 = (TextView) findViewById(R.id.tv_temp_type_t5);
        tv_alarm_mode = (TextView) findViewById(R.id.tv_alarm_mode);
        tv_temp_limit_name_t0 = (TextView) findViewById(R.id.tv_temp_limit_name_t0);
        tv_temp_limit_name_t1 = (TextView) findViewById(R.id.tv_temp_limit_name_t1);
        tv_temp_limit_name_t2 = (TextView) findViewById(R.id.tv_temp_limit_name_t2);
        tv_temp_limit_name_t3 = (TextView) findViewById(R.id.tv_temp_limit_name_t3);
        tv_temp_limit_name_t4 = (TextView) findViewById(R.id.tv_temp_limit_name_t4);
        tv_temp_limit_name_t5 = (TextView) findViewById(R.id.tv_temp_limit_name_t5);

        iv_nfc = (ImageView) findViewById(R.id.iv_nfc);
        iv_nfc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nfcDialog();
            }
        });
        iv_cloud = (ImageView) findViewById(R.id.iv_cloud);
        iv_cloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.startActivity(mContext, CloudActivity.class);
            }
        });
        ll_graph = (LinearLayout) findViewById(R.id.ll_graph);
        ll_data = (LinearLayout) findViewById(R.id.ll_data);
        ll_config = (LinearLayout) findViewById(R.id.ll_config);

        tab_bar_view = (LoggerDetailBarViewNew) findViewById(R.id.tab_bar_view);
        // Tab ids 0, 1 and 2 map to graph, data and config. Any other id leaves the three panels
        // as they were.
        tab_bar_view.setOnCheckedChangeListener(new LoggerDetailBarViewNew.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(int checkedId) {
                if (checkedId == 0) {
                    ll_graph.setVisibility(View.VISIBLE);
                    ll_data.setVisibility(View.GONE);
                    ll_config.setVisibility(View.GONE);
                } else if (checkedId == 1) {
                    ll_graph.setVisibility(View.GONE);
                    ll_data.setVisibility(View.VISIBLE);
                    ll_config.setVisibility(View.GONE);
                } else if (checkedId == 2) {
                    ll_graph.setVisibility(View.GONE);
                    ll_data.setVisibility(View.GONE);
                    ll_config.setVisibility(View.VISIBLE);
                }
            }
        });

        chart = (LineChart) findViewById(R.id.chart);
        tv_log_max = (TextView) findViewById(R.id.tv_log_max);
        tv_log_min = (TextView) findViewById(R.id.tv_log_min);
        tv_log_avg = (TextView) findViewById(R.id.tv_log_avg);
        lv_logger_data = (ListView) findViewById(R.id.lv_logger_data);
        ll_data_action = (LinearLayout) findViewById(R.id.ll_data_action);
        btn_export = (Button) findViewById(R.id.btn_export);
        btn_print = (Button) findViewById(R.id.btn_print);
        btn_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportFile();
            }
        });
        btn_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // nfcAlarmLimit must be non-null when print is tapped, because getLimitNum() is
                // called on it directly.
                Map<String, Object> extras = new HashMap<>();
                extras.put("loggerStopData", loggerStopData);
                extras.put("limitCount", nfcAlarmLimit.getLimitNum());
                // These are the initial bounds (400 and -400) unless they were changed elsewhere
                // before printing.
                extras.put("upLimitMin", upLimitMin);
                extras.put("lowLimitMax", lowLimitMax);
                IntentUtil.startActivity(mContext, BlePrintNfcActivity1.class, extras);
            }
        });
        ll_current_value = (LinearLayout) findViewById(R.id.ll_current_value);
    }

    /**
     * Returns true unless the tag is both an NfcBlockTag and an NfcLockableTag and the byte range
     * crosses a block boundary. Tags of any other kind pass without a check. A failed block lookup
     * counts as "not in one area" and returns false.
     */
    private boolean isTargetedBytesInOneArea(NfcTag tag, int byte_offset, int byte_num) {
        if (tag instanceof NfcBlockTag) {
            if (tag instanceof NfcLockableTag) {
                // calculate the number of the first block and the last block
                int firstBlock, endBlock;
                NfcBlockTag blockTag = (NfcBlockTag) tag;
                try {

                    firstBlock = blockTag.getBlockNumber(byte_offset);
                    // The last byte touched is offset + count - 1. For example, offset 10 with
                    // count 4 ends at byte 13, and bytes 10 and 13 must fall in the same block.
                    // With count 0 the end index is offset - 1, which lands in the previous block
                    // when offset starts a block, so the method returns false.
                    endBlock = blockTag.getBlockNumber(byte_offset + byte_num - 1);
                    if (firstBlock != endBlock) {
                        return false;
                    }
                } catch (NfcException e) {
                    // A lookup failure, for example an offset outside the tag, is reported as
                    // false rather than propagated, so callers cannot tell an error from a range
                    // that spans blocks.
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 判断写保护
     */
    private void isWriteProtection() {
        tab_bar_view.setVisibility(View.GONE);
        ll_graph.setVisibility(View.GONE);
        ll_data.setVisibility(View.GONE);
        ll_config.setVisibility(View.VISIBLE);
        // Tag I/O blocks, so it runs on a new thread. Each call starts another thread, and
        // repeated calls read the tag in parallel.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This cast requires mTag to be an NfcBlockTag and non-null when the thread runs.
                // Any other tag type throws ClassCastException inside the thread, which the
                // NfcException catch below does not handle.
                NfcBlockTag blockTag = (NfcBlockTag) mTag;
                try {
                    // Only the lock status for argument 1 is checked.
                    // READABLE_AND_WRITE_PROTECTED_BY_PWD alone sends 201, and every other status,
                    // including other kinds of protection, sends 200.
                    if (blockTag.getLockStatus(1) == TagDiscoveryResult.ProtectionStatus.READABLE_AND_WRITE_PROTECTED_BY_PWD) {
                        myHandler.sendEmptyMessage(201);
                    } else {
                        myHandler.sendEmptyMessage(200);
                    }
                } catch (NfcException e) {
                    // On failure no message reaches myHandler, so neither 200 nor 201 arrives and
                    // the screen stays with only the config panel visible.
                    switch (e.getErrorCode()) {
                        case TAG_NOT_IN_THE_FIELD:
                            // A tag that has left the field gets its own message. Every other
                            // error code prints the stack trace and shows the generic read-error
                            // message.
                            showToast(R.string.tag_not_in_the_field);
                            break;
                        default:
                            e.printStackTrace();
                            showToast(R.string.error_while_reading_the_tag);
                            break;
                    }
                }
            }
        }).start();
    }
}
