/*
 * Shows a list of stored alarm or operating-status records for one thermostat, selected by MAC
 * address, function mode and a start/end time range. onCreate reads the intent extras and builds
 * the DAO, then initView sets the captions, click handlers, default "today" range and adapter, and
 * runs a first query. Each query (initQuery) checks the range, then starts MyThread, which reads
 * rows off the UI thread, keeps those with a non-zero alarm or status value, sorts them and posts
 * them to mHandler. The handler refills dataList, the adapter's backing list, and shows either the
 * list or the no-data text. getAlarmOrStatus turns each row's bit field into the text shown in its
 * list item.
 */
package com.torritro.f.ch.bleThermostat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.bleLogger.db.dao.BaseDaoImpl;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import unnamed.ByteUtils;

public class BleThermostatAlarmActivity extends BaseActivity {
    @BindView(R.id.nav_bar)
    public NavigationBar mNav;
    @BindView(R.id.actv_start_date_time)
    public AppCompatTextView mStartDateTime;
    @BindView(R.id.actv_end_date_time)
    public AppCompatTextView mEndDateTime;
    @BindView(R.id.btn_query)
    public Button mQueryBtn;
    @BindView(R.id.mListView)
    public ListView mListView;
    @BindView(R.id.txtNoData)
    public TextView txtNoData;
    @BindView(R.id.btn_today)
    public Button btn_today;
    @BindView(R.id.btn_7_day)
    public Button btn_7_day;
    @BindView(R.id.btn_30_day)
    public Button btn_30_day;
    @BindView(R.id.tv_log_alarm_status)
    public TextView tv_log_alarm_status;
    @BindView(R.id.ll_data)
    public LinearLayout ll_data;
    /**
     * Format for the day part only; the preset buttons append " 00:00" or " 23:59" to it so the
     * text matches DEFAULT_SHOWN_PATTERN.
     */
    private final String DEFAULT_SHOWN_DAY_PATTERN = "yyyy-MM-dd";
    /**
     * Format of the text in both date-time views, used when parsing them in initQuery and
     * compareDate.
     */
    private final String DEFAULT_SHOWN_PATTERN = "yyyy-MM-dd HH:mm";
    private CommonAdapter<BleThermostatDataBean> mAdapter;
    private List<BleThermostatDataBean> dataList = new ArrayList<>();
    /**
     * Built in onCreate before initView, because initView ends with initQuery, which starts
     * MyThread, and that thread queries through this DAO.
     */
    private BaseDaoImpl bleThermostatDataDao;
    /**
     * Intent extra "functionMode" (default 0); used as the "currentFunction" filter in the query
     * and to pick which bits getAlarmOrStatus decodes, with 1 handled apart from every other
     * value.
     */
    private int functionMode;
    //类型：0-Alarm,1-Status
    private int type;

    /**
     * Intent extra "mac"; the query matches rows on this column, and it is null if the extra is
     * absent.
     */
    private String mac;

    /**
     * Set by initQuery from the two text views and then read by MyThread, so the thread queries
     * the range that was current when it started.
     */
    private String startDateTime;
    private String endDateTime;

    /**
     * Message code that MyThread posts with its result list as msg.obj.
     */
    private static final int PARSE_DATA_OK = 0xd0;

    /**
     * Created on the UI thread in the activity, so handleMessage runs there and may touch views
     * even though the message comes from MyThread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PARSE_DATA_OK:
                    removeLoad();
                    // Clear and refill the same list instance rather than replace it, since the
                    // adapter holds that reference; msg.obj is never null because MyThread always
                    // sends its own list.
                    dataList.clear();
                    dataList.addAll((List<BleThermostatDataBean>) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    if (dataList.size() > 0) { //查询到数据
                        ll_data.setVisibility(View.VISIBLE);
                        txtNoData.setVisibility(View.GONE);
                    } else { //未查询到数据
                        ll_data.setVisibility(View.GONE);
                        txtNoData.setVisibility(View.VISIBLE);
                        // On an empty result a toast is shown only while the
                        // "ble_thermostat_read_data" preference is false or unset.
                        if (!PreferenceUtils.getPrefBoolean(mContext, "ble_thermostat_read_data", false)) {
                            Toast.makeText(mContext, R.string.toast_read_to_view, Toast.LENGTH_SHORT).show();
                        }

                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_thermostat_alarm_status);
        ButterKnife.bind(this);

        // Defaults: functionMode 0, type 0 (alarm view) when the extras are missing.
        functionMode = getIntent().getIntExtra("functionMode", 0);
        type = getIntent().getIntExtra("type", 0);
        mac = getIntent().getStringExtra("mac");


        bleThermostatDataDao = new BaseDaoImpl(this, BleThermostatDataBean.class);

        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Takes down any loading indicator still shown if the activity closes before MyThread's
        // result arrives.
        removeLoad();
    }

    private void initView() {
        // type 0 means alarm, any other value status, and the same caption goes to both the
        // navigation bar and the column header.
        if (type == 0) {//Alarm
            mNav.setTitleString(getString(R.string.device_alarm));
            tv_log_alarm_status.setText(getString(R.string.device_alarm));
        } else {
            mNav.setTitleString(getString(R.string.content_logger_title_status));
            tv_log_alarm_status.setText(getString(R.string.content_logger_title_status));
        }
        // A manual query clears all three preset selections; the text views keep whatever range
        // was last picked.
        mQueryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_today.setSelected(false);
                btn_7_day.setSelected(false);
                btn_30_day.setSelected(false);
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.black));
                    btn_7_day.setTextColor(getResources().getColor(R.color.black));
                    btn_30_day.setTextColor(getResources().getColor(R.color.black));
                }
                initQuery();
            }
        });
        mStartDateTime = (AppCompatTextView) findViewById(R.id.actv_start_date_time);
        mEndDateTime = (AppCompatTextView) findViewById(R.id.actv_end_date_time);
        // The picker writes the chosen date-time into the view; no query runs until Query or a
        // preset is pressed.
        mStartDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDateTimePicker(BleThermostatAlarmActivity.this, mStartDateTime);

            }
        });
        mEndDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDateTimePicker(BleThermostatAlarmActivity.this, mEndDateTime);
            }
        });
        // Each preset selects its button, colours the texts (in light mode only the selected one
        // is white; in dark mode all are white), fills both views and queries at once.
        btn_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_today.setSelected(true);
                btn_7_day.setSelected(false);
                btn_30_day.setSelected(false);
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.black));
                    btn_30_day.setTextColor(getResources().getColor(R.color.black));
                }
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat simpleDate = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN);
                String dateValueStart = simpleDate.format(calendar.getTime()) + " 00:00";
                // Example: on a day formatted as 2024-03-05 the range becomes "2024-03-05 00:00"
                // to "2024-03-05 23:59".
                String dateValueEnd = simpleDate.format(calendar.getTime()) + " 23:59";
                //设置显示起始日期
                mStartDateTime.setText(dateValueStart);
                mEndDateTime.setText(dateValueEnd);
                initQuery();
            }
        });
        btn_7_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_7_day.setSelected(true);
                btn_today.setSelected(false);
                btn_30_day.setSelected(false);
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.black));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.black));
                }
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat simpleDate = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN);
                String dateValueEnd = simpleDate.format(calendar.getTime()) + " 23:59";
                // The end is formatted before the calendar is moved back, so the range runs from
                // midnight seven days back to 23:59 today, eight calendar days in all.
                calendar.add(Calendar.DAY_OF_MONTH, -7);
                String dateValueStart = simpleDate.format(calendar.getTime()) + " 00:00";
                //设置显示起始日期
                mStartDateTime.setText(dateValueStart);
                mEndDateTime.setText(dateValueEnd);
                initQuery();
            }
        });
        btn_30_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_30_day.setSelected(true);
                btn_today.setSelected(false);
                btn_7_day.setSelected(false);
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.black));
                    btn_7_day.setTextColor(getResources().getColor(R.color.black));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                }
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat simpleDate = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN);
                String dateValueEnd = simpleDate.format(calendar.getTime()) + " 23:59";
                // Same scheme as the 7-day preset but thirty days back, giving a range of 31
                // calendar days.
                calendar.add(Calendar.DAY_OF_MONTH, -30);
                String dateValueStart = simpleDate.format(calendar.getTime()) + " 00:00";
                //设置显示起始日期
                mStartDateTime.setText(dateValueStart);
                mEndDateTime.setText(dateValueEnd);
                initQuery();
            }
        });
        // Start in the "today" state so the screen opens with today's records, as if that button
        // had been pressed.
        btn_today.setSelected(true);
        btn_7_day.setSelected(false);
        btn_30_day.setSelected(false);

        if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
            btn_today.setTextColor(getResources().getColor(R.color.white));
            btn_7_day.setTextColor(getResources().getColor(R.color.white));
            btn_30_day.setTextColor(getResources().getColor(R.color.white));
        } else {
            btn_today.setTextColor(getResources().getColor(R.color.white));
            btn_7_day.setTextColor(getResources().getColor(R.color.black));
            btn_30_day.setTextColor(getResources().getColor(R.color.black));
        }

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDate = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN);
        String dateValueStart = simpleDate.format(calendar.getTime()) + " 00:00";
        String dateValueEnd = simpleDate.format(calendar.getTime()) + " 23:59";
        //设置显示起始日期
        mStartDateTime.setText(dateValueStart);
        mEndDateTime.setText(dateValueEnd);

        // dataList is the adapter's backing list. The handler refills it with MyThread's results
        // and calls notifyDataSetChanged.
        mAdapter = new CommonAdapter<BleThermostatDataBean>(mContext, R.layout.item_ble_thermostat_alarm_status, dataList) {
            @Override
            public void convert(ViewHolder holder, BleThermostatDataBean item) {
                // Each row shows the record's stored time string and the decoded alarm or status
                // text.
                holder.setText(R.id.tv_log_time, item.getTime());

                holder.setText(R.id.tv_log_alarm_status, getAlarmOrStatus(item));
            }
        };
        mListView.setAdapter(mAdapter);

        // Must follow the adapter's creation, because initQuery calls
        // mAdapter.notifyDataSetChanged.
        initQuery();

    }

    /**
     * Builds a ";"-separated text from the alarm bits (type 0) or status bits (other types),
     * picked by functionMode. Example: with type 0, a mode other than 1 and getBit non-zero for
     * bits 1 and 5 only, the result is "High humidity alarm;High temperature alarm". When no
     * checked bit is set the result is "--".
     */
    private String getAlarmOrStatus(BleThermostatDataBean data) {
        int bit;
        String alarmOrStatus = "";
        if (type == 0) {
            //温湿度超限
            int ambientOverLimit = data.getAlarm();
            // In mode 1 only bits 0 to 2 are checked; bits 4 to 6 are checked only in the other
            // modes.
            if (functionMode == 1) {
                // 湿度探头故障, 1表示故障, 0表示无故障
                bit = ByteUtils.getBit(ambientOverLimit, 0);
                if (bit != 0) {
                    alarmOrStatus += "Humidity probe failure;";
                }
                //High Humidity Alarm
                bit = ByteUtils.getBit(ambientOverLimit, 1);
                if (bit != 0) {
                    alarmOrStatus += "High humidity alarm;";
                }

                //Lower Humidity Alarm
                bit = ByteUtils.getBit(ambientOverLimit, 2);
                if (bit != 0) {
                    alarmOrStatus += "Low humidity alarm;";
                }
            } else {
                // 湿度探头故障, 1表示故障, 0表示无故障
                bit = ByteUtils.getBit(ambientOverLimit, 0);
                if (bit != 0) {
                    alarmOrStatus += "Humidity probe failure;";
                }
                //High Humidity Alarm
                bit = ByteUtils.getBit(ambientOverLimit, 1);
                if (bit != 0) {
                    alarmOrStatus += "High humidity alarm;";
                }

                //Lower Humidity Alarm
                bit = ByteUtils.getBit(ambientOverLimit, 2);
                if (bit != 0) {
                    alarmOrStatus += "Low humidity alarm;";
                }

                //温度传感器故障, 1表示故障, 0表示无故障
                bit = ByteUtils.getBit(ambientOverLimit, 4);
                if (bit != 0) {
                    alarmOrStatus += "Temperature probe failure;";
                }

                //High Temperature Alarm
                bit = ByteUtils.getBit(ambientOverLimit, 5);
                if (bit != 0) {
                    alarmOrStatus += "High temperature alarm;";
                }

                //Lower Temperature Alarm
                bit = ByteUtils.getBit(ambientOverLimit, 6);
                if (bit != 0) {
                    alarmOrStatus += "Low temperature alarm;";
                }
            }
        } else {
            //运行状态
            int operatingStatus = data.getStatus();
            if (functionMode == 1) {
                // Bits 0 to 3 form a priority chain: only the first set bit is reported, so with
                // bits 0 and 2 both set the text is just "Humidity".
                bit = ByteUtils.getBit(operatingStatus, 0);
                if (bit != 0) {
                    alarmOrStatus += "Humidity;";
                } else {
                    bit = ByteUtils.getBit(operatingStatus, 1);
                    if (bit != 0) {
                        alarmOrStatus += "Humidity delay;";
                    } else {
                        bit = ByteUtils.getBit(operatingStatus, 2);
                        if (bit != 0) {
                            alarmOrStatus += "Dehumidify;";
                        } else {
                            bit = ByteUtils.getBit(operatingStatus, 3);
                            if (bit != 0) {
                                alarmOrStatus += "Dehumidify delay;";
                            }
                        }
                    }
                }
                //定时1, 0表示未在定时1, 1表示在定时1
                bit = ByteUtils.getBit(operatingStatus, 4);
                if (bit != 0) {
                    alarmOrStatus += "Timing1 on;";
                }

                //定时2, 0表示未在定时2, 1表示在定时2
                bit = ByteUtils.getBit(operatingStatus, 5);
                if (bit != 0) {
                    alarmOrStatus += "Timing2 on;";
                }

                //定时未在定时3, 0表示未在定时3, 1表示在定时3
                bit = ByteUtils.getBit(operatingStatus, 6);
                if (bit != 0) {
                    alarmOrStatus += "Timing3 on;";
                }
            } else {
                bit = ByteUtils.getBit(operatingStatus, 0);
                if (bit != 0) {
                    alarmOrStatus += "Humidity;";
                } else {
                    bit = ByteUtils.getBit(operatingStatus, 1);
                    if (bit != 0) {
                        alarmOrStatus += "Humidity delay;";
                    } else {
                        bit = ByteUtils.getBit(operatingStatus, 2);
                        if (bit != 0) {
                            alarmOrStatus += "Dehumidify;";
                        } else {
                            bit = ByteUtils.getBit(operatingStatus, 3);
                            if (bit != 0) {
                                alarmOrStatus += "Dehumidify delay;";
                            }
                        }
                    }
                }

                // In the other modes bits 4 to 6 are a second chain, so "Heating" hides "Cooling"
                // and "Cooling delay".
                bit = ByteUtils.getBit(operatingStatus, 4);
                if (bit != 0) {
                    alarmOrStatus += "Heating;";
                } else {
                    bit = ByteUtils.getBit(operatingStatus, 5);
                    if (bit != 0) {
                        alarmOrStatus += "Cooling;";
                    } else {
                        bit = ByteUtils.getBit(operatingStatus, 6);
                        if (bit != 0) {
                            alarmOrStatus += "Cooling delay;";
                        }
                    }
                }
            }
        }
        // Every added part ends in ";", so a ";" means at least one part was added, and the
        // trailing one is cut off.
        if (alarmOrStatus.contains(";")) {//去掉最后一个分号
            alarmOrStatus = alarmOrStatus.substring(0, alarmOrStatus.length() - 1);
        } else {
            alarmOrStatus = "--";
        }
        return alarmOrStatus;
    }

    /**
     * True only when the end is strictly after the start; an equal time or a text that fails to
     * parse gives false. The third parameter hides the field of the same name and is used as the
     * parse pattern.
     */
    public boolean compareDate(String s, String e, String DEFAULT_SHOWN_PATTERN) {
        SimpleDateFormat sdf = new SimpleDateFormat(DEFAULT_SHOWN_PATTERN);
        try {
            Date dataStart = sdf.parse(s);
            Date dataEnd = sdf.parse(e);
            if (dataEnd.getTime() - dataStart.getTime() > 0) {
                return true;
            }
        } catch (Exception e1) {
            e1.getLocalizedMessage();
        }
        return false;
    }

    /**
     * Runs on the UI thread; it returns at once if either view is empty, and parse errors only
     * print a stack trace.
     */
    public void initQuery() {
        startDateTime = mStartDateTime.getText().toString();
        endDateTime = mEndDateTime.getText().toString();
        if (TextUtils.isEmpty(startDateTime) || TextUtils.isEmpty(endDateTime)) {
            return;
        }
        try {
            long stringToLongStartTime = DateUtils.stringToLong(startDateTime, DEFAULT_SHOWN_PATTERN);
            long stringToLongEndTime = DateUtils.stringToLong(endDateTime, DEFAULT_SHOWN_PATTERN);

            // The product is 2,678,400; if the difference between the two parsed values is larger,
            // a too-long toast is shown and no query runs.
            if ((stringToLongEndTime - stringToLongStartTime) > 31 * 24 * 60 * 60) {
                Toast.makeText(mContext, R.string.toast_query_time_too_max, Toast.LENGTH_SHORT).show();
            } else {
                if (compareDate(startDateTime, endDateTime, DEFAULT_SHOWN_PATTERN)) {
                    // The list is emptied and redrawn before the thread starts, so old rows do not
                    // show while the new query is loading.
                    addLoad();
                    dataList.clear();
                    mAdapter.notifyDataSetChanged();
                    new MyThread().start();
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each query starts a new thread; it reads mac, functionMode, type and the range fields that
     * initQuery set.
     */
    public class MyThread extends Thread {
        @Override
        public void run() {
            final List<BleThermostatDataBean> temp = new ArrayList<>();
            try {
                // Rows are matched on mac and currentFunction and limited to the "time" range
                // between the two strings.
                List<BleThermostatDataBean> bleThermostatList = bleThermostatDataDao.queryBetween("mac", mac, "currentFunction", String.valueOf(functionMode), "time", startDateTime, endDateTime);
                if (bleThermostatList != null) {
                    // Alarm view keeps rows with a non-zero alarm value, status view those with a
                    // non-zero status, so rows with nothing set are never listed.
                    if (type == 0) {
                        for (int i = 0; i < bleThermostatList.size(); i++) {
                            if (bleThermostatList.get(i).getAlarm() != 0) {
                                temp.add(bleThermostatList.get(i));
                            }
                        }
                    } else {
                        for (int i = 0; i < bleThermostatList.size(); i++) {
                            if (bleThermostatList.get(i).getStatus() != 0) {
                                temp.add(bleThermostatList.get(i));
                            }
                        }
                    }

                    // Sorted with the comparator from BleThermostatReadDataActivity before
                    // posting.
                    Collections.sort(temp, new BleThermostatReadDataActivity.JsonComparator());
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // Sent even after an SQLException or a null result, in which case temp is empty, so
            // the handler always removes the loading state and shows the no-data view.
            mHandler.obtainMessage(PARSE_DATA_OK, temp).sendToTarget();
        }
    }
}
