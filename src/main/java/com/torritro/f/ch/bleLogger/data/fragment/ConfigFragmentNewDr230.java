/*
 * Shows, read-only, the configuration held in a LoggerStopData: unit, time zone, interval, probe
 * type, alarm sound with its interval, and per-channel alarm limits, delays and compensation
 * values. getInstance stores the object in the fragment arguments under "loggerStopData". onCreate
 * reads it back, and onCreateView inflates the layout, binds the fields with ButterKnife and then
 * runs initData, which copies the values into the TextViews. Because of that order, the fragment
 * must be created through getInstance or given arguments with the same key. The probe type both
 * picks the displayed probe-type label and decides whether the CH2 alarm section is shown.
 */
package com.torritro.f.ch.bleLogger.data.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.bleLogger.utils.ConfigProbeTypeUtil;
import com.torritro.f.ch.view.base.BaseFragment;

public class ConfigFragmentNewDr230 extends BaseFragment {
    /**
     * Each setting has a row container prefixed ll_ and a value text prefixed tv_. ButterKnife
     * fills these fields during bind, so they are null before onCreateView, and it needs them
     * non-private.
     */
    @BindView(R.id.ll_logger_config_unit)
    public LinearLayout ll_logger_config_unit;
    @BindView(R.id.tv_logger_config_unit)
    public TextView tv_logger_config_unit;
    @BindView(R.id.ll_logger_config_timeZone)
    public LinearLayout ll_logger_config_timeZone;
    @BindView(R.id.tv_logger_config_timeZone)
    public TextView tv_logger_config_timeZone;
    @BindView(R.id.ll_logger_config_interval)
    public LinearLayout ll_logger_config_interval;
    @BindView(R.id.tv_logger_config_interval)
    public TextView tv_logger_config_interval;
    @BindView(R.id.ll_logger_config_probeType)
    public LinearLayout ll_logger_config_probeType;
    @BindView(R.id.tv_logger_config_probeType)
    public TextView tv_logger_config_probeType;
    @BindView(R.id.ll_logger_config_alarmSound)
    public LinearLayout ll_logger_config_alarmSound;
    @BindView(R.id.tv_logger_config_alarmSound)
    public TextView tv_logger_config_alarmSound;
    @BindView(R.id.ll_logger_config_alarmSound_interval)
    public LinearLayout ll_logger_config_alarmSound_interval;
    @BindView(R.id.tv_logger_config_alarmSound_interval)
    public TextView tv_logger_config_alarmSound_interval;
    /**
     * Whole-channel alarm sections. Only ll_alarm_ch2 has its visibility changed in code; CH1
     * stays as the layout sets it.
     */
    @BindView(R.id.ll_alarm_ch1)
    public LinearLayout ll_alarm_ch1;
    @BindView(R.id.ll_alarm_ch2)
    public LinearLayout ll_alarm_ch2;
    /**
     * CH1 compensation rows, filled from the getCh1TempCompStr and getCh1HumCompStr values.
     */
    @BindView(R.id.ll_ch1_alarm_temp_comp)
    public LinearLayout ll_ch1_alarm_temp_comp;
    @BindView(R.id.tv_ch1_alarm_temp_comp)
    public TextView tv_ch1_alarm_temp_comp;
    @BindView(R.id.ll_ch1_alarm_hum_comp)
    public LinearLayout ll_ch1_alarm_hum_comp;
    @BindView(R.id.tv_ch1_alarm_hum_comp)
    public TextView tv_ch1_alarm_hum_comp;

    //温度上限报警
    @BindView(R.id.ll_ch1_alarm_temp_upper_limit)
    public LinearLayout ll_ch1_alarm_temp_upper_limit;
    /**
     * The CH1 limit and delay texts below are always filled, whatever the probe type.
     */
    @BindView(R.id.tv_ch1_alarm_temp_upper_limit)
    public TextView tv_ch1_alarm_temp_upper_limit;
    @BindView(R.id.ll_ch1_alarm_temp_upper_limit_delay)
    public LinearLayout ll_ch1_alarm_temp_upper_limit_delay;
    @BindView(R.id.tv_ch1_alarm_temp_upper_limit_delay)
    public TextView tv_ch1_alarm_temp_upper_limit_delay;
    //温度下限报警
    @BindView(R.id.ll_ch1_alarm_temp_lower_limit)
    public LinearLayout ll_ch1_alarm_temp_lower_limit;
    @BindView(R.id.tv_ch1_alarm_temp_lower_limit)
    public TextView tv_ch1_alarm_temp_lower_limit;
    @BindView(R.id.ll_ch1_alarm_temp_lower_limit_delay)
    public LinearLayout ll_ch1_alarm_temp_lower_limit_delay;
    @BindView(R.id.tv_ch1_alarm_temp_lower_limit_delay)
    public TextView tv_ch1_alarm_temp_lower_limit_delay;
    //湿度上限报警
    @BindView(R.id.ll_ch1_alarm_hum_upper_limit)
    public LinearLayout ll_ch1_alarm_hum_upper_limit;
    @BindView(R.id.tv_ch1_alarm_hum_upper_limit)
    public TextView tv_ch1_alarm_hum_upper_limit;
    @BindView(R.id.ll_ch1_alarm_hum_upper_limit_delay)
    public LinearLayout ll_ch1_alarm_hum_upper_limit_delay;
    @BindView(R.id.tv_ch1_alarm_hum_upper_limit_delay)
    public TextView tv_ch1_alarm_hum_upper_limit_delay;
    //湿度下限报警
    @BindView(R.id.ll_ch1_alarm_hum_lower_limit)
    public LinearLayout ll_ch1_alarm_hum_lower_limit;
    @BindView(R.id.tv_ch1_alarm_hum_lower_limit)
    public TextView tv_ch1_alarm_hum_lower_limit;
    @BindView(R.id.ll_ch1_alarm_hum_lower_limit_delay)
    public LinearLayout ll_ch1_alarm_hum_lower_limit_delay;
    @BindView(R.id.tv_ch1_alarm_hum_lower_limit_delay)
    public TextView tv_ch1_alarm_hum_lower_limit_delay;

    /**
     * CH2 compensation rows are filled only when the probe type is 5; otherwise they keep their
     * layout text inside the hidden section.
     */
    @BindView(R.id.ll_ch2_alarm_temp_comp)
    public LinearLayout ll_ch2_alarm_temp_comp;
    @BindView(R.id.tv_ch2_alarm_temp_comp)
    public TextView tv_ch2_alarm_temp_comp;
    @BindView(R.id.ll_ch2_alarm_hum_comp)
    public LinearLayout ll_ch2_alarm_hum_comp;
    @BindView(R.id.tv_ch2_alarm_hum_comp)
    public TextView tv_ch2_alarm_hum_comp;

    /**
     * The CH2 limit and delay rows mirror CH1 but read from the getCh2... getters.
     */
    @BindView(R.id.ll_ch2_alarm_temp_upper_limit)
    public LinearLayout ll_ch2_alarm_temp_upper_limit;
    @BindView(R.id.tv_ch2_alarm_temp_upper_limit)
    public TextView tv_ch2_alarm_temp_upper_limit;
    @BindView(R.id.ll_ch2_alarm_temp_upper_limit_delay)
    public LinearLayout ll_ch2_alarm_temp_upper_limit_delay;
    @BindView(R.id.tv_ch2_alarm_temp_upper_limit_delay)
    public TextView tv_ch2_alarm_temp_upper_limit_delay;
    //温度下限报警
    @BindView(R.id.ll_ch2_alarm_temp_lower_limit)
    public LinearLayout ll_ch2_alarm_temp_lower_limit;
    @BindView(R.id.tv_ch2_alarm_temp_lower_limit)
    public TextView tv_ch2_alarm_temp_lower_limit;
    @BindView(R.id.ll_ch2_alarm_temp_lower_limit_delay)
    public LinearLayout ll_ch2_alarm_temp_lower_limit_delay;
    @BindView(R.id.tv_ch2_alarm_temp_lower_limit_delay)
    public TextView tv_ch2_alarm_temp_lower_limit_delay;
    //湿度上限报警
    @BindView(R.id.ll_ch2_alarm_hum_upper_limit)
    public LinearLayout ll_ch2_alarm_hum_upper_limit;
    @BindView(R.id.tv_ch2_alarm_hum_upper_limit)
    public TextView tv_ch2_alarm_hum_upper_limit;
    @BindView(R.id.ll_ch2_alarm_hum_upper_limit_delay)
    public LinearLayout ll_ch2_alarm_hum_upper_limit_delay;
    @BindView(R.id.tv_ch2_alarm_hum_upper_limit_delay)
    public TextView tv_ch2_alarm_hum_upper_limit_delay;
    //湿度下限报警
    @BindView(R.id.ll_ch2_alarm_hum_lower_limit)
    public LinearLayout ll_ch2_alarm_hum_lower_limit;
    @BindView(R.id.tv_ch2_alarm_hum_lower_limit)
    public TextView tv_ch2_alarm_hum_lower_limit;
    @BindView(R.id.ll_ch2_alarm_hum_lower_limit_delay)
    public LinearLayout ll_ch2_alarm_hum_lower_limit_delay;
    @BindView(R.id.tv_ch2_alarm_hum_lower_limit_delay)
    public TextView tv_ch2_alarm_hum_lower_limit_delay;


    /**
     * Set once in onCreate from the arguments; it is the only data source for initData.
     */
    private LoggerStopData loggerStopData;

    /**
     * The key written here must match the one read in onCreate. Arguments set before the fragment
     * is attached are kept by the framework when it recreates the fragment, so the data comes back
     * without extra saving.
     */
    public static ConfigFragmentNewDr230 getInstance(LoggerStopData loggerStopData) {
        ConfigFragmentNewDr230 configFragmentNewDr230 = new ConfigFragmentNewDr230();
        Bundle bundle = new Bundle();
        bundle.putSerializable("loggerStopData", loggerStopData);
        configFragmentNewDr230.setArguments(bundle);
        return configFragmentNewDr230;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so initData always finds the data loaded. A fragment built
        // without arguments has getArguments return null and fails here.
        loggerStopData = (LoggerStopData) getArguments().getSerializable("loggerStopData");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_logger_config_new_dr230, null);
        // Binding must come before initData, because initData writes straight into the bound
        // fields.
        ButterKnife.bind(this, view);
        initData();
        return view;
    }

    private void initData() {
        // Values go straight from loggerStopData into the views; no formatting happens here.
        tv_logger_config_unit.setText(loggerStopData.getUnit());
        tv_logger_config_timeZone.setText(loggerStopData.getTimeZone());
        tv_logger_config_interval.setText(loggerStopData.getLoggerInterval());
        // mContext comes from BaseFragment and is passed along so the probe-type number can be
        // turned into display text.
        tv_logger_config_probeType.setText(ConfigProbeTypeUtil.getStrProbeType(mContext, loggerStopData.getProbeType()));
        tv_logger_config_alarmSound.setText(loggerStopData.getAlarmSound());
        // The sound setting is compared with the localized "disable" string. When they match, the
        // interval row is hidden. Otherwise only its text is set and its visibility is left as the
        // layout defines it. A null alarm sound would throw here.
        if (loggerStopData.getAlarmSound().equals(getString(R.string.logger_export_cycle_disable))) {
            ll_logger_config_alarmSound_interval.setVisibility(View.GONE);
        } else {
            tv_logger_config_alarmSound_interval.setText(loggerStopData.getAlarmSoundInterval());
        }
        tv_ch1_alarm_temp_upper_limit.setText(loggerStopData.getHigh1TempLimit());
        tv_ch1_alarm_temp_upper_limit_delay.setText(loggerStopData.getHigh1TempLimitDelay());
        tv_ch1_alarm_temp_lower_limit.setText(loggerStopData.getLow1TempLimit());
        tv_ch1_alarm_temp_lower_limit_delay.setText(loggerStopData.getLow1TempLimitDelay());

        tv_ch1_alarm_hum_upper_limit.setText(loggerStopData.getHigh1HumLimit());
        tv_ch1_alarm_hum_upper_limit_delay.setText(loggerStopData.getHigh1HumLimitDelay());
        tv_ch1_alarm_hum_lower_limit.setText(loggerStopData.getLow1HumLimit());
        tv_ch1_alarm_hum_lower_limit_delay.setText(loggerStopData.getLow1HumLimitDelay());

        // Compensation values are shown as the ready-made strings from the CompStr getters.
        tv_ch1_alarm_temp_comp.setText(loggerStopData.getCh1TempCompStr());
        tv_ch1_alarm_hum_comp.setText(loggerStopData.getCh1HumCompStr());
        // Only probe type 5 shows the CH2 section and fills its texts. Any other type, for example
        // 4, hides ll_alarm_ch2 and leaves every CH2 text untouched.
        if (loggerStopData.getProbeType() == 5) {
            ll_alarm_ch2.setVisibility(View.VISIBLE);
            //ch2
            tv_ch2_alarm_temp_upper_limit.setText(loggerStopData.getCh2TempUpperLimit());
            tv_ch2_alarm_temp_upper_limit_delay.setText(loggerStopData.getCh2TempUpperLimitDelay());
            tv_ch2_alarm_temp_lower_limit.setText(loggerStopData.getCh2TempLowerLimit());
            tv_ch2_alarm_temp_lower_limit_delay.setText(loggerStopData.getCh2TempLowerLimitDelay());

            // CH2 humidity limits and delays, using the same upper/lower and delay layout as CH1.
            tv_ch2_alarm_hum_upper_limit.setText(loggerStopData.getCh2HumUpperLimit());
            tv_ch2_alarm_hum_upper_limit_delay.setText(loggerStopData.getCh2HumUpperLimitDelay());
            tv_ch2_alarm_hum_lower_limit.setText(loggerStopData.getCh2HumLowerLimit());
            tv_ch2_alarm_hum_lower_limit_delay.setText(loggerStopData.getCh2HumLowerLimitDelay());

            // CH2 compensation values, set last and only inside this branch.
            tv_ch2_alarm_temp_comp.setText(loggerStopData.getCh2TempCompStr());
            tv_ch2_alarm_hum_comp.setText(loggerStopData.getCh2HumCompStr());
        } else {
            ll_alarm_ch2.setVisibility(View.GONE);
        }
    }
}
