/*
 * Shows a line chart of stored thermostat records for one device over a chosen time range.
 * onCreate reads the device address, function mode, temperature unit and an optional start and end
 * from the intent. initView then wires the date fields and the today, 7-day and 30-day presets,
 * and runs a first query. initQuery copies the two date texts into startDateTime and endDateTime,
 * checks them, clears dataList and starts MyThread, which loads the matching rows, converts
 * temperatures to the display unit, sorts them by time and appends them to dataList. MyThread then
 * posts PARSE_DATA_OK, and the handler builds the chart from dataList through generateAllDataLine.
 */
package com.torritro.f.ch.bleThermostat;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.db.dao.BaseDaoImpl;
import com.torritro.f.ch.bleLogger.utils.ChartUtil;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import unnamed.ByteUtils;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class BleThermostatChartActivity extends BaseActivity {
    /**
     * Message code MyThread sends when loading ends, whether rows were found, none were, or the
     * query raised an SQLException; the handler acts only on this value.
     */
    private static final int PARSE_DATA_OK = 0xD0;
    /**
     * Pattern the presets use to format a day before appending 00:00 or 23:59.
     */
    private final String DEFAULT_SHOWN_DAY_PATTERN = "yyyy-MM-dd";
    /**
     * Minute-precision pattern the date texts must match for initQuery to parse them;
     * JsonComparator and the compareDate call use the same layout.
     */
    private final String DEFAULT_SHOWN_PATTERN = "yyyy-MM-dd HH:mm";
    @BindView(R.id.nav_bar)
    public NavigationBar mNav;
    @BindView(R.id.actv_start_date_time)
    public AppCompatTextView mStartDateTime;//开始时间
    @BindView(R.id.actv_end_date_time)
    public AppCompatTextView mEndDateTime;//结束时间
    @BindView(R.id.btn_query)
    public Button mQueryBtn;
    @BindView(R.id.btn_today)
    public Button btn_today;
    @BindView(R.id.btn_7_day)
    public Button btn_7_day;
    @BindView(R.id.btn_30_day)
    public Button btn_30_day;
    @BindView(R.id.chart)
    public LineChart chart;
    /**
     * Rows shown on the chart: initQuery clears it on the UI thread, MyThread appends the sorted
     * results from its own thread, and the handler reads it only once the PARSE_DATA_OK message
     * arrives.
     */
    private List<BleThermostatDataBean> dataList = new ArrayList<>();
    /**
     * Function mode from the intent, 0 if absent; it filters the database query, and the value 2
     * enables the temperature series and unit conversion.
     */
    private int functionMode;
    private boolean hasTemper;
    /**
     * Display unit from the intent; MyThread compares it with the ℃ and ℉ symbols to choose a
     * conversion, and it labels the temperature series.
     */
    private String temperUnit = " ";
    private String mac;
    /**
     * Holds the intent range until the first query in initView, after which each initQuery
     * overwrites both fields with the date view texts; MyThread reads them as the query bounds.
     */
    private String startDateTime;
    private String endDateTime;
    private BaseDaoImpl bleThermostatDataDao;
    /**
     * Created during field initialisation on the main thread, so the no-argument Handler binds to
     * that thread's looper and handleMessage runs on the UI thread even though MyThread sends the
     * message.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PARSE_DATA_OK:
                    removeLoad();
                    // The chart is set up with the unit and rows before its data is set, after
                    // removeLoad hides the loader started in initQuery.
                    ChartUtil.setUpChartViewBleThermostat(mContext, chart, temperUnit, dataList, hasTemper);
                    LineData cp = generateAllDataLine();
                    ChartUtil.setUpChartData(chart, cp);
                    break;
            }
        }
    };

    /**
     * Turns dataList into one or two line series keyed by list position: x is the index i, not the
     * record time, so points are evenly spaced whatever the gaps between records. A null or empty
     * list yields a LineData with no sets.
     */
    private LineData generateAllDataLine() {
        List<ILineDataSet> dataSetList = new ArrayList<ILineDataSet>();
        if (dataList != null && dataList.size() > 0) {
            if (hasTemper) {
                List<Entry> values = new ArrayList<Entry>();
                List<Entry> dapValues = new ArrayList<Entry>();
                for (int i = 0; i < dataList.size(); ++i) {
                    BleThermostatDataBean item = dataList.get(i);
                    float temper = item.getTemper();
                    float dap = item.getHumidity();
                    // Values at or above 3276 are added as NaN rather than skipped, so each series
                    // keeps one entry per index and the temperature and humidity points stay
                    // aligned.
                    if (temper >= 3276) {
                        values.add(new Entry(i, Float.NaN));
                    } else {
                        values.add(new Entry(i, temper));
                    }
                    if (dap >= 3276) {
                        dapValues.add(new Entry(i, Float.NaN));
                    } else {
                        dapValues.add(new Entry(i, dap));
                    }
                }
                /****左边的轴是温度*****/
                LineDataSet set1 = new LineDataSet(values, getString(R.string.logger_graph_temperature) + " " + temperUnit);
                // With temperature present, temperature binds to the left axis and the humidity
                // series to the right, so each keeps its own scale.
                set1.setAxisDependency(YAxis.AxisDependency.LEFT);
                ChartUtil.setUpLineDataSet(set1, Color.rgb(250, 128, 114));
                dataSetList.add(set1);

                /****右轴是湿度******/
                LineDataSet set2 = new LineDataSet(dapValues, getString(R.string.prob_para_dap) + " " + getString(R.string.humidity_unit));
                set2.setAxisDependency(YAxis.AxisDependency.RIGHT);
                ChartUtil.setUpLineDataSet(set2, Color.rgb(71, 210, 71));
                dataSetList.add(set2);

            } else {
                // Without temperature only the humidity series is built, and it takes the left
                // axis and the colour the temperature series would otherwise use.
                List<Entry> dapValues = new ArrayList<Entry>();
                for (int i = 0; i < dataList.size(); ++i) {
                    BleThermostatDataBean item = dataList.get(i);
                    float dap = item.getHumidity();
                    if (dap >= 3276) {
                        dapValues.add(new Entry(i, Float.NaN));
                    } else {
                        dapValues.add(new Entry(i, dap));
                    }
                }
                LineDataSet set = new LineDataSet(dapValues, getString(R.string.prob_para_dap) + " " + getString(R.string.humidity_unit));
                set.setAxisDependency(YAxis.AxisDependency.LEFT);
                ChartUtil.setUpLineDataSet(set, Color.rgb(250, 128, 114));
                dataSetList.add(set);
            }
        }
        LineData chartData = new LineData(dataSetList);
        return chartData;
    }

    /**
     * Wires the range controls and ends by running one query at once. The presets write into the
     * date text views, and initQuery reads the startDateTime and endDateTime fields from those
     * views.
     */
    private void initView() {
        // The query button clears every preset's selected state before querying, since a
        // hand-picked range matches none of the presets.
        mNav.setTitleString(getString(R.string.chart));
        mQueryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_today.setSelected(false);
                btn_7_day.setSelected(false);
                btn_30_day.setSelected(false);
                // In dark mode every preset text is white; in light mode only the selected preset
                // is white and the rest are black, and here none is selected.
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));

                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.black));
                    btn_7_day.setTextColor(getResources().getColor(R.color.black));
                    btn_30_day.setTextColor(getResources().getColor(R.color.black));

                }
                //情况前一次请求
                initQuery();
            }
        });
        // These reassign the fields ButterKnife already bound to the same ids, so the listeners
        // attach to the same views.
        mStartDateTime = findViewById(R.id.actv_start_date_time);
        mEndDateTime =  findViewById(R.id.actv_end_date_time);
        mStartDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker writes the chosen time back into the view; nothing is queried until a
                // button is pressed.
                PickerUtils.onDateTimePicker(BleThermostatChartActivity.this, mStartDateTime);
            }
        });

        mEndDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDateTimePicker(BleThermostatChartActivity.this, mEndDateTime);
            }
        });
        btn_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_today.setSelected(true);
                btn_7_day.setSelected(false);
                btn_30_day.setSelected(false);
                //改变button字体颜色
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
                // Both ends use today's date, so the range runs from today 00:00 to today 23:59, a
                // span of 23 h 59 min.
                String currDataStr00 = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(calendar.getTime()) + " 00:00";
                String currDataStr59 = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(calendar.getTime()) + " 23:59";
                mStartDateTime.setText(currDataStr00);
                mEndDateTime.setText(currDataStr59);
                //情况前一次请求
                initQuery();
            }
        });
        btn_7_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                String currDataStr59 = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(calendar.getTime()) + " 23:59";
                // The end text is taken before the calendar moves back, so the range runs from
                // 00:00 seven days ago to 23:59 today, a span of 7 days 23 h 59 min.
                calendar.add(Calendar.DATE, -7);
                String currDataStr7 = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(calendar.getTime()) + " 00:00";
                mStartDateTime.setText(currDataStr7);
                mEndDateTime.setText(currDataStr59);
                //情况前一次请求
                initQuery();

            }

        });

        btn_30_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                String currDataStr59 = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(calendar.getTime()) + " 23:59";
                // Same scheme with 30 days: 00:00 thirty days ago to 23:59 today, a span of 30
                // days 23 h 59 min.
                calendar.add(Calendar.DATE, -30);
                String currDataStr30 = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(calendar.getTime()) + " 00:00";
                mStartDateTime.setText(currDataStr30);
                mEndDateTime.setText(currDataStr59);
                //情况前一次请求
                initQuery();
            }

        });

        // The opening state marks Today as selected even when the intent range is used just below.
        btn_today.setSelected(true);
        btn_7_day.setSelected(false);
        btn_30_day.setSelected(false);
        //改变button字体颜色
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
        String currDataStr00 = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(calendar.getTime()) + " 00:00";
        String currDataStr59 = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(calendar.getTime()) + " 23:59";
        // The first query charts the range that the opening screen hands on, when it gives one.
        mStartDateTime.setText(TextUtils.isEmpty(startDateTime) ? currDataStr00 : startDateTime);
        mEndDateTime.setText(TextUtils.isEmpty(endDateTime) ? currDataStr59 : endDateTime);
        //情况前一次请求
        initQuery();
    }

    /**
     * Returns true only when date2 is strictly later than date1 under the given pattern; equal
     * times or any exception while parsing give false, because the exception is caught and f stays
     * false.
     */
    public boolean compareDate(String date1, String date2, String FORMAT1) {
        boolean f = false;
        SimpleDateFormat format = new SimpleDateFormat(FORMAT1);
        try {
            Date dt1 = format.parse(date1);
            Date dt2 = format.parse(date2);
            if (dt2.getTime() > dt1.getTime()) {
                return true;
            }
        } catch (Exception exception) {
            exception.getLocalizedMessage();
        }
        return f;
    }

    /**
     * Reads the range from the two date views rather than from arguments, so presets and pickers
     * take effect by writing those views first. Empty texts make it return with no feedback, and a
     * ParseException from DateUtils is only printed.
     */
    public void initQuery() {
        startDateTime = mStartDateTime.getText().toString();
        endDateTime = mEndDateTime.getText().toString();
        if (!TextUtils.isEmpty(startDateTime) && !TextUtils.isEmpty(endDateTime)) {
            try {
                // The difference is taken before the order check, so a reversed range gives a
                // negative value, passes this limit and is then rejected by compareDate.
                long timeInterval = DateUtils.stringToLong(endDateTime, DEFAULT_SHOWN_PATTERN) - DateUtils.stringToLong(startDateTime, DEFAULT_SHOWN_PATTERN);
                // 31 days
                if (timeInterval > 2678400L) {
                    Toast.makeText(mContext, R.string.toast_query_time_too_max, Toast.LENGTH_SHORT).show();
                } else {
                    StringBuilder append = new StringBuilder().append("DayValue->").append(startDateTime).append("----").append(endDateTime);
                    // A start equal to or after the end shows the time-limit toast and leaves the
                    // previous chart and dataList as they were.
                    if (compareDate(startDateTime, endDateTime, "yyyy-MM-dd HH:mm")) {
                        addLoad();
                        // The list is cleared on the UI thread before the worker starts, so the
                        // new results are not mixed with the last query's rows.
                        dataList.clear();
                        MyThread myThread = new MyThread();
                        myThread.start();
                    } else {
                        Toast.makeText(mContext, getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_thermostat_chart);
        ButterKnife.bind(this);
        // Extras: functionMode defaults to 0 and each string to null when absent.
        functionMode = getIntent().getIntExtra("functionMode", 0);
        mac = getIntent().getStringExtra("mac");
        temperUnit = getIntent().getStringExtra("temperUnit");
        startDateTime = getIntent().getStringExtra("startDateTime");
        endDateTime = getIntent().getStringExtra("endDateTime");
        // The DAO is built before initView because initView ends with a query that the worker
        // thread sends through it.
        bleThermostatDataDao = new BaseDaoImpl(this, BleThermostatDataBean.class);
        // Only mode 2 carries a temperature series; any other mode charts humidity alone.
        if (functionMode == 2) {
            hasTemper = true;
        }
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the loader in case the activity closes while a query is still running.
        removeLoad();
    }

    /**
     * Orders records by their time text parsed at minute precision, then by index for records in
     * the same minute. If either time fails to parse, or parses to null, the pair compares as
     * equal.
     */
    public static class JsonComparator implements Comparator<BleThermostatDataBean> {

        @Override
        public int compare(BleThermostatDataBean bean1, BleThermostatDataBean bean2) {
            int result = 0;
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                Date d1 = format.parse(bean1.getTime());
                Date d2 = format.parse(bean2.getTime());
                if (d1 != null && d2 != null) {
                    long diff = d1.getTime() - d2.getTime();
                    if (diff > 0) {
                        result = 1;
                    } else if (diff < 0) {
                        result = -1;
                    } else {
                        // Tie-break on index: two records in the same minute with indices 5 and 3
                        // give indexDiff 2, so the index-5 record sorts after the other.
                        long indexDiff = bean1.getIndex() - bean2.getIndex();
                        if (indexDiff > 0) {
                            result = 1;
                        } else if (indexDiff < 0) {
                            result = -1;
                        } else {
                            result = 0;
                        }
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();

            }
            return result;
        }
    }

    /**
     * Runs the database query off the UI thread and then sends PARSE_DATA_OK, also after an
     * SQLException or an empty result, so the handler can hide the loader and redraw.
     */
    public class MyThread extends Thread {
        @Override
        public void run() {
            try {
                // Selects rows whose mac and currentFunction match this screen and whose time lies
                // between the start and end texts.
                List<BleThermostatDataBean> list = bleThermostatDataDao.queryBetween("mac", mac, "currentFunction", String
                        .valueOf(functionMode), "time", startDateTime, endDateTime);
                if (list.size() > 0) {
                    if (functionMode == 2) {
                        for (BleThermostatDataBean item : list) {
                            float temper = item.getTemper();
                            // Readings at or above 3276 are left unconverted, so the chart still
                            // turns them into NaN entries.
                            if (temper < 3276) {
                                // Bit 3 of the record's function-mode value picks its stored unit:
                                // nonzero is converted as Fahrenheit and zero as Celsius.
                                int curUnit = ByteUtils.getBit(item.getFunctionMode(), 3);
                                if (temperUnit.equals("℃") && curUnit != 0) {
                                    //将所有华氏温度转化为摄氏度
                                    float currTemp = new BigDecimal(temper - 32).divide(BigDecimal.valueOf(1.8), 1,
                                            RoundingMode.HALF_UP).floatValue();
                                    item.setTemper(currTemp);
                                } else if (temperUnit.equals("℉") && curUnit == 0) {
                                    //将所有摄氏度转化为华氏温度
                                    float currTemp = new BigDecimal(temper * 1.8 + 32).setScale(1, RoundingMode.HALF_UP)
                                            .floatValue();
                                    item.setTemper(currTemp);
                                }
                            }
                        }
                    }
                    // Sorted before publishing so that list position, which becomes the chart's x
                    // value, follows time order.
                    Collections.sort(list, new JsonComparator());
                    // Appended from this worker thread; the handler reads dataList only after the
                    // message below arrives.
                    dataList.addAll(list);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            mHandler.sendEmptyMessage(PARSE_DATA_OK);
        }
    }
}
