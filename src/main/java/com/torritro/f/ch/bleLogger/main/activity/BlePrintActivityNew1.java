/*
 * Lets the user choose a time range, a print interval or an alarm-focused mode, and sender and
 * receiver names, then filters a logger's readings either for an on-screen list or for the print
 * preview screen. onCreate reads the LoggerStopData extra and a JSON list of DataDetail from
 * preferences, wraps each reading in a DataDetailDto and flags whether its temperature and
 * second-channel value fall below or above the configured limits. The search and preview buttons
 * start background threads that rebuild dataList from dataDtoList and post a message to mHandler,
 * which updates the views on the main thread. The preview path also stores new sender and receiver
 * names, saves dataList as JSON in preferences and opens BlePrintActivityNew2. initView must run
 * before initData, because initData writes into the views that initView looks up.
 */
package com.torritro.f.ch.bleLogger.main.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.data.adapter.LoggerDataAdapter;
import com.torritro.f.ch.bleLogger.data.model.DataDetail;
import com.torritro.f.ch.bleLogger.data.model.DataDetailDto;
import com.torritro.f.ch.bleLogger.data.model.Receiver;
import com.torritro.f.ch.bleLogger.data.model.Sender;
import com.torritro.f.ch.bleLogger.db.dao.BaseDao;
import com.torritro.f.ch.bleLogger.db.dao.BaseDaoImpl;
import com.torritro.f.ch.bleLogger.main.model.LoggerDataPrint;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.bleLogger.utils.ConfigAlarmLimitUtil;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.utils.LoggerTypeUtil;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.DateTimeAllPickerDialog;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlePrintActivityNew1 extends BaseActivity {

    /**
     * Request codes passed to startActivityForResult so onActivityResult can tell whether the
     * sender picker or the receiver picker returned.
     */
    private static final int REQUEST_SELECT_SENDER = 1;
    private static final int REQUEST_SELECT_RECEIVER = 2;

    public final String LOG_TAG = getClass().getSimpleName();
    private NavigationBar mNav;
    public DateTimeAllPickerDialog mTimePickerDialog;
    private EditText et_sender;
    private EditText et_receiver;
    private ImageView iv_sender_select;
    private ImageView iv_receiver_select;
    private RadioButton rb_interval;
    private RadioButton rb_alarm;
    private LinearLayout ll_data;
    private ListView lv_data;
    private TextView tv_data_empty;
    private BaseDao<Sender, Integer> senderDao;
    private BaseDao<Receiver, Integer> receiverDao;
    private AppCompatButton acb_search;
    private AppCompatButton acb_preview;


    private TextView tv_logger_serial;
    private TextView tv_temperature_limit;
    private TextView tv_temperature_summary;
    private TextView tv_start_dateTime;
    private TextView tv_end_dateTime;
    private TextView tv_interval;
    private TextView tv_data_count;
    private TextView tv_log_hum;
    private String startDateValue;
    private String endDateValue;
    private LoggerStopData loggerStopData;
    private LoggerDataAdapter loggerDataAdapter;
    private int workStatus;
    /**
     * Every reading with its alarm flags, filled once in onCreate; both filter threads read from
     * it without changing it.
     */
    private List<DataDetailDto> dataDtoList = new ArrayList<>();
    /**
     * Raw readings decoded from preferences; only their count is used, to show the total before
     * any filtering.
     */
    private List<DataDetail> dataDetails;
    /**
     * Replaced with a new list by each filter thread and read by mHandler after that thread posts
     * its message; null until the first filter run has built it.
     */
    private List<DataDetailDto> dataList;
    private List<CharSequence> printIntervalList = new ArrayList<>();

    /**
     * Message codes: 1 after the search filter finishes, 2 when the end time is not later than the
     * start time, 3 after the preview filter finishes. The removeLoad call after the switch closes
     * the loading state that the button click opened with addLoad, for every code including 2.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The count shows the filtered list size, replacing the total that initData
                    // shows first.
                    tv_data_count.setText(String.format(getString(R.string.logger_print_data_count), dataList.size()));
                    if (dataList.size() > 0) {
                        ll_data.setVisibility(View.VISIBLE);
                        tv_data_empty.setVisibility(View.GONE);
                        // A new adapter is built on each search, using the probe count and the
                        // humidity-probe flag so it knows which value columns to show for each
                        // row.
                        loggerDataAdapter = new LoggerDataAdapter(loggerStopData.getUnit(), dataList, mContext, LoggerTypeUtil.getDeviceProbeNum(loggerStopData.getLoggerType(), loggerStopData.getProbeType()), LoggerTypeUtil.isHumidityProbe(loggerStopData.getProbeType()));
                        lv_data.setAdapter(loggerDataAdapter);
                        String maxTemp=loggerStopData.getMaxTemp();
                        String minTemp=loggerStopData.getMinTemp();
                        // These max and min strings were just overwritten by the filter thread, so
                        // the summary reflects only readings inside the chosen range, not the
                        // whole recording.
                        String temperatureSummary =getString(R.string.logger_graph_max)+":"+maxTemp+ "    "  + getString(R.string.logger_graph_min)+":"+minTemp;
                        tv_temperature_summary.setText(temperatureSummary);
                    } else {
                        ll_data.setVisibility(View.GONE);
                        tv_data_empty.setVisibility(View.VISIBLE);
                    }
                    break;

                case 2:
                    Toast.makeText(mContext, getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    tv_data_count.setText(String.format(getString(R.string.logger_print_data_count), dataList.size()));
                    if (dataList.size() > 0) {
                        ll_data.setVisibility(View.VISIBLE);
                        tv_data_empty.setVisibility(View.GONE);
                        loggerDataAdapter = new LoggerDataAdapter(loggerStopData.getUnit(), dataList, mContext, LoggerTypeUtil.getDeviceProbeNum(loggerStopData.getLoggerType(), loggerStopData.getProbeType()), LoggerTypeUtil.isHumidityProbe(loggerStopData.getProbeType()));
                        lv_data.setAdapter(loggerDataAdapter);
                    } else {
                        ll_data.setVisibility(View.GONE);
                        tv_data_empty.setVisibility(View.VISIBLE);
                    }

                    // The list and empty views are updated first so the user sees the empty state;
                    // then the preview is not opened. removeLoad is called here because the return
                    // skips the call after the switch.
                    if (dataList == null || dataList.size() == 0) {
                        Toast.makeText(mContext, getString(R.string.label_no_data_to_print), Toast.LENGTH_SHORT).show();
                        removeLoad();
                        return;
                    }

                    String senderName1 = et_sender.getText().toString();
                    String receiverName1 = et_receiver.getText().toString();

                    try {
                        // Typed names are stored once: the DAO is queried on the "name" column and
                        // a row is saved only when none matches, so repeated previews with the
                        // same name add no duplicates. Empty fields are skipped.
                        if (!TextUtils.isEmpty(senderName1)) {
                            List<Sender> senderList = new ArrayList<>();
                            senderList = senderDao.query("name", senderName1);
                            if (null == senderList || senderList.size() < 1) {
                                Sender sender = new Sender(senderName1);
                                senderDao.save(sender);
                            }
                        }

                        if (!TextUtils.isEmpty(receiverName1)) {
                            List<Receiver> receiverList = new ArrayList<>();
                            receiverList = receiverDao.query("name", receiverName1);
                            if (null == receiverList || receiverList.size() < 1) {
                                Receiver receiver = new Receiver(receiverName1);
                                receiverDao.save(receiver);
                            }
                        }

                        String loggerSerial = tv_logger_serial.getText().toString();
                        String temperatureLimit = tv_temperature_limit.getText().toString();
                        String maxTemp=loggerStopData.getMaxTemp();
                        String minTemp=loggerStopData.getMinTemp();
                        String temperatureSummary =getString(R.string.logger_graph_max)+":"+maxTemp+ "    "  + getString(R.string.logger_graph_min)+":"+minTemp;
                        tv_temperature_summary.setText(temperatureSummary);
                        LoggerDataPrint loggerDataPrint = new LoggerDataPrint(senderName1, receiverName1, loggerSerial, temperatureLimit, temperatureSummary,
                                loggerStopData.getUnit(), loggerStopData.getLoggerType(), loggerStopData.getProbeType());//打印需要的参数

                        Map<String, Object> map = new HashMap<>();
                        map.put("loggerDataPrint", loggerDataPrint);

                        // Only LoggerDataPrint goes through the intent map; the filtered rows go
                        // through preferences as JSON under the "logger_print_dataList" key.
                        String datalist = new Gson().toJson(dataList);
                        PreferenceUtils.setPrefString(mContext, "logger_print_dataList", datalist);
                        IntentUtil.startActivity(mContext, BlePrintActivityNew2.class, map);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            removeLoad();
        }
    };

    /**
     * 在后台线程中按所选时间范围筛选数据，完成后通知mHandler刷新列表
     */
    public class MyThread extends Thread {

        @Override
        public void run() {
            // The range is read from the two text views; their text is set from the date picker or
            // by initData.
            String startTime = tv_start_dateTime.getText().toString();
            String endTime = tv_end_dateTime.getText().toString();
            if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                // compareDate is true only when the end is strictly later than the start; equal
                // times or unparsable text lead to message 2 and the toast.
                boolean flag = compareDate(startTime, endTime, "yyyy-MM-dd HH:mm:ss");
                if (flag) {
                    try {
                        long timeStart = DateUtils.stringToLong(startTime, "yyyy-MM-dd HH:mm:ss");
                        long timeEnd = DateUtils.stringToLong(endTime, "yyyy-MM-dd HH:mm:ss");
                        DataDetailDto dataDetailDto;
                        long time;
                        // The interval text comes from the single picker on tv_interval and must
                        // be an integer; parseInt's NumberFormatException is not caught by this
                        // try block.
                        int interval = Integer.parseInt(tv_interval.getText().toString());
                        dataList = new ArrayList<>();
                        // Starting extremes are -400 and 400, and any in-range reading replaces
                        // them. If no reading falls in the range they stay as they are and are
                        // written out with the unit.
                        double maxTemp=-400;
                        double minTemp=400;
                        for (int i = 0; i < dataDtoList.size(); i++) {
                            dataDetailDto = dataDtoList.get(i);
                            time = DateUtils.stringToLong(dataDetailDto.getLogTime(), "yyyy-MM-dd HH:mm:ss");
                            // Both bounds are inclusive, so readings logged exactly at the start
                            // or end time are kept.
                            if (time >= timeStart && time <= timeEnd) {
                                double tempTemp=dataDetailDto.getTemperature();
                                // Extremes are taken over every in-range reading, including the
                                // ones the interval step below leaves out.
                                if(tempTemp>maxTemp){
                                    maxTemp=tempTemp;
                                }
                                if(tempTemp<minTemp){
                                    minTemp=tempTemp;
                                }
                                if (rb_interval.isChecked()) {
                                    // i indexes the full dataDtoList, not the in-range subset.
                                    // With interval 5, indices 0, 5, 10 and so on are kept; if the
                                    // range begins at index 3, the first kept row is index 5.
                                    if (i % interval == 0) {
                                        dataList.add(dataDetailDto);
                                    }
                                } else if (rb_alarm.isChecked()) {
                                    // In alarm mode, any reading whose temperature status is
                                    // nonzero is kept whatever its index, and normal readings are
                                    // thinned with the same step. humStatus is not checked here.
                                    if (dataDetailDto.getStatus() != 0) {
                                        dataList.add(dataDetailDto);
                                    } else {
                                        if (i % interval == 0) {
                                            dataList.add(dataDetailDto);
                                        }
                                    }
                                }
                            }
                        }
                        // Writes the range extremes back into loggerStopData as text with the unit
                        // appended. For example, 25.3 with unit U becomes "25.3 U", which mHandler
                        // then shows in the summary and passes to the print screen.
                        loggerStopData.setMaxTemp(maxTemp+" "+loggerStopData.getUnit());
                        loggerStopData.setMinTemp(minTemp+" "+loggerStopData.getUnit());
                        mHandler.sendEmptyMessage(1);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    mHandler.sendEmptyMessage(2);
                }
            }
        }
    }

    /**
     * 在后台线程中按所选时间范围筛选数据，完成后通知mHandler进入打印预览
     */
    public class MyThread2 extends Thread {

        @Override
        public void run() {
            // Same filtering as MyThread, including the write-back of the extremes; the only
            // difference is that it posts message 3 so the handler goes on to the print preview.
            String startTime = tv_start_dateTime.getText().toString();
            String endTime = tv_end_dateTime.getText().toString();
            if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                boolean flag = compareDate(startTime, endTime, "yyyy-MM-dd HH:mm:ss");
                if (flag) {
                    try {
                        long timeStart = DateUtils.stringToLong(startTime, "yyyy-MM-dd HH:mm:ss");
                        long timeEnd = DateUtils.stringToLong(endTime, "yyyy-MM-dd HH:mm:ss");
                        DataDetailDto dataDetailDto;
                        long time;
                        int interval = Integer.parseInt(tv_interval.getText().toString());
                        dataList = new ArrayList<>();
                        double maxTemp=-400;
                        double minTemp=400;
                        for (int i = 0; i < dataDtoList.size(); i++) {
                            dataDetailDto = dataDtoList.get(i);
                            time = DateUtils.stringToLong(dataDetailDto.getLogTime(), "yyyy-MM-dd HH:mm:ss");
                            if (time >= timeStart && time <= timeEnd) {
                                double tempTemp=dataDetailDto.getTemperature();
                                if(tempTemp>maxTemp){
                                    maxTemp=tempTemp;
                                }
                                if(tempTemp<minTemp){
                                    minTemp=tempTemp;
                                }
                                if (rb_interval.isChecked()) {
                                    if (i % interval == 0) {
                                        dataList.add(dataDetailDto);
                                    }
                                } else if (rb_alarm.isChecked()) {
                                    if (dataDetailDto.getStatus() != 0) {
                                        dataList.add(dataDetailDto);
                                    } else {
                                        if (i % interval == 0) {
                                            dataList.add(dataDetailDto);
                                        }
                                    }
                                }
                            }
                        }
                        loggerStopData.setMaxTemp(maxTemp+" "+loggerStopData.getUnit());
                        loggerStopData.setMinTemp(minTemp+" "+loggerStopData.getUnit());
                        mHandler.sendEmptyMessage(3);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    mHandler.sendEmptyMessage(2);
                }
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logger_print_new_1);

        // The DAOs are created before onResume, which queries them every time the screen returns.
        senderDao = new BaseDaoImpl<>(this, Sender.class);
        receiverDao = new BaseDaoImpl<>(this, Receiver.class);

        Bundle mBundle = getIntent().getExtras();
        // loggerStopData, dataDetails and dataDtoList are set only inside this block; the rest of
        // the screen reads them.
        if (null != mBundle && mBundle.containsKey("loggerStopData")) {
            loggerStopData = (LoggerStopData) mBundle.get("loggerStopData");
            String prefDateDetailList = PreferenceUtils.getPrefString(this, "dataDetails", "");
            Gson gson = new Gson();
            // The TypeToken gives Gson the full List<DataDetail> type, so elements are decoded as
            // DataDetail objects rather than generic maps.
            List<DataDetail> dataDetailList = gson.fromJson(prefDateDetailList, new TypeToken<List<DataDetail>>() {
            }.getType());
            // Gson returns null for an empty string, so if nothing was saved, an empty list is used.
            dataDetails = dataDetailList != null ? dataDetailList : new ArrayList<>();
            for (DataDetail dataDetail : dataDetails) {
                DataDetailDto dataDetailDto = new DataDetailDto(dataDetail);
                double temp = dataDetail.getTemperature();
                double hum = dataDetail.getHumidity();
                // When the alarm type equals the no-alarm string, the else branch below marks
                // every reading as normal on both channels.
                if (!loggerStopData.getAlarmType().equals(getString(R.string.logger_no_alarm))) {
                    String loggerVersion = loggerStopData.getProtocolVersion();
                    String temp_low_limit = loggerStopData.getLow1TempLimit();
                    String temp_high_limit = loggerStopData.getHigh1TempLimit();
                    double temp_low, temp_high, humidity_low, humidity_high;

                    // A limit containing "--" is treated as unset and replaced with a wide bound:
                    // -300/300 when the protocol version is empty or below 0x17, and -400/400
                    // otherwise.
                    if (temp_low_limit.contains("--")) {
                        // The version string is parsed as a decimal integer and compared with
                        // 0x17, which is 23.
                        if (TextUtils.isEmpty(loggerVersion) || Integer.parseInt(loggerVersion) < 0x17) {
                            temp_low = -300;
                        } else {
                            temp_low = -400;
                        }
                    } else {
                        temp_low = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temp_low_limit, loggerStopData.getUnit());
                    }
                    if (temp_high_limit.contains("--")) {
                        if (TextUtils.isEmpty(loggerVersion) || Integer.parseInt(loggerVersion) < 0x17) {
                            temp_high = 300;
                        } else {
                            temp_high = 400;
                        }
                    } else {
                        temp_high = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temp_high_limit, loggerStopData.getUnit());
                    }

                    // Status 2 marks below the low limit, 1 above the high limit, 0 otherwise; the
                    // limits themselves count as normal. With limits 2 and 8, a reading of 8.0
                    // gives 0 and 8.1 gives 1.
                    if (temp < temp_low) {
                        dataDetailDto.setStatus(2);
                    } else if (temp > temp_high) {
                        dataDetailDto.setStatus(1);
                    } else {
                        dataDetailDto.setStatus(0);
                    }
                    // Second-channel limits apply only when the device has more than one probe. A
                    // humidity probe parses them with "%RH"; otherwise they are parsed in the
                    // logger's temperature unit.
                    if (LoggerTypeUtil.getDeviceProbeNum(loggerStopData.getLoggerType(), loggerStopData.getProbeType()) > 1) {
                        String humidity_low_limit = loggerStopData.getLow1HumLimit();
                        String humidity_high_limit = loggerStopData.getHigh1HumLimit();
                        // Unlike temperature, an unset second-channel limit is always ±400,
                        // whatever the protocol version.
                        if (humidity_low_limit.contains("--")) {
                            humidity_low = -400;
                        } else {
                            if (LoggerTypeUtil.isHumidityProbe(loggerStopData.getProbeType())) {
                                humidity_low = ConfigAlarmLimitUtil.getDoubleAlarmLimit(humidity_low_limit, "%RH");
                            } else {
                                humidity_low = ConfigAlarmLimitUtil.getDoubleAlarmLimit(humidity_low_limit, loggerStopData.getUnit());
                            }
                        }
                        if (humidity_high_limit.contains("--")) {
                            humidity_high = 400;
                        } else {
                            if (LoggerTypeUtil.isHumidityProbe(loggerStopData.getProbeType())) {
                                humidity_high = ConfigAlarmLimitUtil.getDoubleAlarmLimit(humidity_high_limit, "%RH");
                            } else {
                                humidity_high = ConfigAlarmLimitUtil.getDoubleAlarmLimit(humidity_high_limit, loggerStopData.getUnit());
                            }
                        }

                        if (hum < humidity_low) {
                            dataDetailDto.setHumStatus(2);
                        } else if (hum > humidity_high) {
                            dataDetailDto.setHumStatus(1);
                        } else {
                            dataDetailDto.setHumStatus(0);
                        }
                    }
                } else {
                    dataDetailDto.setStatus(0);
                    dataDetailDto.setHumStatus(0);
                }
                // Each reading is added with its flags in the same order as the preference list,
                // so the index-based interval step follows logging order.
                dataDtoList.add(dataDetailDto);
            }
        }
        // initView comes first because initData sets text on the views it looks up.
        initView();
        initData();
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            List<Sender> senderList = new ArrayList<>();
            // Queried on every resume so that names saved during a preview, or added in the picker
            // screens, make the select icon appear once the user comes back.
            senderList = senderDao.queryAll();
            if (null != senderList && senderList.size() > 0) {
                iv_sender_select.setVisibility(View.VISIBLE);
                iv_sender_select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(BlePrintActivityNew1.this, SenderActivity.class);
                        startActivityForResult(intent, REQUEST_SELECT_SENDER);
                    }
                });
            } else {
                // INVISIBLE rather than GONE keeps the icon's space in the layout when there is
                // nothing to pick.
                iv_sender_select.setVisibility(View.INVISIBLE);
            }

            List<Receiver> receiverList = new ArrayList<>();
            receiverList = receiverDao.queryAll();
            if (null != receiverList && receiverList.size() > 0) {
                iv_receiver_select.setVisibility(View.VISIBLE);
                iv_receiver_select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(BlePrintActivityNew1.this, ReceiverActivity.class);
                        startActivityForResult(intent, REQUEST_SELECT_RECEIVER);
                    }
                });
            } else {
                iv_receiver_select.setVisibility(View.INVISIBLE);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers change nothing; a chosen entity is expected in the extras as a
        // Serializable under "result", and only its name is copied into the field.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SELECT_SENDER) {
                Bundle bundle = data.getExtras();
                if (bundle != null && bundle.containsKey("result")) {
                    Sender sender = (Sender) bundle.getSerializable("result");
                    et_sender.setText(sender.getName());
                }
            } else if (requestCode == REQUEST_SELECT_RECEIVER) {
                Bundle bundle = data.getExtras();
                if (bundle != null && bundle.containsKey("result")) {
                    Receiver receiver = (Receiver) bundle.getSerializable("result");
                    et_receiver.setText(receiver.getName());
                }
            }
        }
    }

    private void initData() {
        // Arrays.asList returns a fixed-size list backed by the resource array.
        printIntervalList = Arrays.asList(this.getResources().getTextArray(R.array.logger_print_interval));
        String logger_serial = loggerStopData.getLoggerSerial();
        tv_logger_serial.setText(logger_serial);
        // Loggers without alarm settings cannot use alarm mode: rb_alarm is unchecked and
        // disabled, and the limit text shows the no-setting string.
        if (loggerStopData.getAlarmType().equals(mContext.getString(R.string.logger_no_alarm))) {
            tv_temperature_limit.setText(R.string.logger_temperature_no_setting);
            rb_alarm.setChecked(false);
            rb_alarm.setEnabled(false);
        } else {
            String temp_low = loggerStopData.getLow1TempLimit();
            String temp_high = loggerStopData.getHigh1TempLimit();
            tv_temperature_limit.setText(temp_low + " ~ " + temp_high);
            rb_alarm.setEnabled(true);
        }

        String maxTemp=loggerStopData.getMaxTemp();
        String minTemp=loggerStopData.getMinTemp();
        String temperatureSummary =getString(R.string.logger_graph_max)+":"+maxTemp+ "    "  + getString(R.string.logger_graph_min)+":"+minTemp;
        tv_temperature_summary.setText(temperatureSummary);
        startDateValue = loggerStopData.getStartTime();
        tv_start_dateTime.setText(startDateValue);

        workStatus = loggerStopData.getWorkStatus();
        // When workStatus is 9 the default end is the logger's recorded end time; otherwise it is
        // the current time in the same pattern the threads parse.
        if (workStatus == 9) {
            endDateValue = loggerStopData.getEndTime();
        } else {
            endDateValue = DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss");
        }
        tv_end_dateTime.setText(endDateValue);
        // The initial count is the total number of readings, before any range or interval
        // filtering.
        tv_data_count.setText(String.format(getString(R.string.logger_print_data_count), dataDetails.size()));

    }

    private void initView() {
        //导航栏
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.title_logger_ble_print));
        mNav.setBtnRight(R.mipmap.ic_tip);
        mNav.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_logger_print, null);
                TextView txtSure = view.findViewById(R.id.txtSure);
                final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(view).show();
                dialog.setCancelable(true);
                txtSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });

        //发送者、接受者
        et_sender = (EditText) findViewById(R.id.et_sender);
        et_receiver = (EditText) findViewById(R.id.et_receiver);
        iv_sender_select = (ImageView) findViewById(R.id.iv_sender_select);
        iv_receiver_select = (ImageView) findViewById(R.id.iv_receiver_select);

        //logger settings
        tv_logger_serial = (TextView) findViewById(R.id.tv_logger_serial);
        tv_temperature_limit = (TextView) findViewById(R.id.tv_temperature_limit);
        tv_temperature_summary = (TextView) findViewById(R.id.tv_temperature_summary);

        //print_data_select
        tv_start_dateTime = (TextView) findViewById(R.id.tv_start_dateTime);
        tv_end_dateTime = (TextView) findViewById(R.id.tv_end_dateTime);
        tv_interval = (TextView) findViewById(R.id.tv_interval);
        tv_data_count = (TextView) findViewById(R.id.tv_data_count);
        rb_interval = (RadioButton) findViewById(R.id.rb_interval);
        // Each radio listener unchecks the other so only one mode is active. If neither is
        // checked, the threads add no rows, though they still compute the extremes.
        rb_interval.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rb_alarm.setChecked(false);
                }
            }
        });
        rb_alarm = (RadioButton) findViewById(R.id.rb_alarm);
        rb_alarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rb_interval.setChecked(false);
                }
            }
        });
        //print_data
        ll_data = (LinearLayout) findViewById(R.id.ll_data);
        tv_log_hum = (TextView) findViewById(R.id.tv_log_hum);
        // The second-channel column header appears only for multi-probe devices, labelled for
        // humidity or for a second temperature probe.
        if (LoggerTypeUtil.getDeviceProbeNum(loggerStopData.getLoggerType(), loggerStopData.getProbeType()) > 1) {
            tv_log_hum.setVisibility(View.VISIBLE);
            if (LoggerTypeUtil.isHumidityProbe(loggerStopData.getProbeType())) {
                tv_log_hum.setText(R.string.prob_para_dap);
            } else {
                tv_log_hum.setText(R.string.prob_para_tem);
            }
        } else {
            tv_log_hum.setVisibility(View.GONE);
        }
        lv_data = (ListView) findViewById(R.id.lv_data);
        tv_data_empty = (TextView) findViewById(R.id.tv_data_empty);

        acb_search = (AppCompatButton) findViewById(R.id.acb_search);
        acb_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // addLoad is paired with the removeLoad that mHandler runs after the thread posts
                // its message.
                addLoad();
                MyThread m = new MyThread();
                m.start();
            }
        });
        acb_preview = (AppCompatButton) findViewById(R.id.acb_preview);
        acb_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLoad();
                MyThread2 m = new MyThread2();
                m.start();
            }
        });
        //时间选择
        tv_start_dateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePickerDialog(new DateTimeAllPickerDialog.OnDateTimeAllPickerClickListener() {
                    @Override
                    public void onAcceptClick(Date currentSelectDate) {
                        // The chosen time is stored both in the field, which becomes the picker's
                        // default next time, and on the view, which is what the filter threads
                        // read.
                        startDateValue = getDateStrByPattern(currentSelectDate, "yyyy-MM-dd HH:mm:ss");
                        tv_start_dateTime.setText(startDateValue);
                        hideTimePickerDialog();
                    }

                    @Override
                    public void onCancelClick() {
                        hideTimePickerDialog();
                    }
                }, getDateByPattern(startDateValue, "yyyy-MM-dd HH:mm:ss"));
            }
        });

        tv_end_dateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePickerDialog(new DateTimeAllPickerDialog.OnDateTimeAllPickerClickListener() {
                    @Override
                    public void onAcceptClick(Date currentSelectDate) {
                        endDateValue = getDateStrByPattern(currentSelectDate, "yyyy-MM-dd HH:mm:ss");
                        tv_end_dateTime.setText(endDateValue);
                        hideTimePickerDialog();
                    }

                    @Override
                    public void onCancelClick() {
                        hideTimePickerDialog();
                    }
                }, getDateByPattern(endDateValue, "yyyy-MM-dd HH:mm:ss"));
            }
        });

        //打印数据间隔
        tv_interval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker writes the chosen entry into tv_interval; the raw List cast is needed
                // because printIntervalList is typed List<CharSequence>.
                PickerUtils.onSinglePicker(BlePrintActivityNew1.this, tv_interval, (List) printIntervalList);
            }
        });
    }

    /**
     * Returns null when the text does not parse; showTimePickerDialog then skips setting a default
     * and keeps the dialog's previous selection.
     */
    private Date getDateByPattern(String dateStr, String pattern) {
        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        try {
            date = sdf.parse(dateStr);
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
        return date;
    }

    /**
     * Returns null if formatting fails, and that null would then be set as the field value and the
     * view text.
     */
    private String getDateStrByPattern(Date date, String pattern) {
        String dd = null;
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        try {
            dd = sdf.format(date);
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
        return dd;
    }

    /**
     * A single dialog instance is reused. The listener is replaced on every call, so Accept writes
     * to whichever field was tapped. Pending fragment transactions are executed first so isAdded
     * reflects any show still queued, which keeps the dialog from being added twice.
     */
    public void showTimePickerDialog(DateTimeAllPickerDialog.OnDateTimeAllPickerClickListener listener, Date defDate) {
        if (mTimePickerDialog == null) {
            mTimePickerDialog = new DateTimeAllPickerDialog();
        }
        if (defDate != null) {
            mTimePickerDialog.setSelectedDateTime(defDate);
        }
        mTimePickerDialog.setOnDateTimeAllPickerClickListener(listener);

        if (!mTimePickerDialog.isVisible()) {
            boolean flag = getSupportFragmentManager().executePendingTransactions();
            Object log = "flag:" + flag;
            if (!mTimePickerDialog.isAdded())
                mTimePickerDialog.show(getSupportFragmentManager(), "timePickerDialog");
        }
    }




    /**
     * Does nothing if the picker has never been shown; otherwise dismisses it unless it is hidden.
     */
    public void hideTimePickerDialog() {
        if (mTimePickerDialog == null) {
            return;
        }
        if (!mTimePickerDialog.isHidden()) {
            mTimePickerDialog.dismiss();
        }
    }

    /**
     * Returns true only when the end time is strictly after the start time. "10:00:00" to
     * "10:00:00" gives false, and a parse failure of either string also gives false.
     */
    public boolean compareDate(String startTime, String endTime, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        boolean flag=false;
        try {
            Date dt1 = sdf.parse(startTime);
            Date dt2 = sdf.parse(endTime);
            if(dt2.getTime()>dt1.getTime()){
                flag=true;
            }
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
        return flag;
    }
}
