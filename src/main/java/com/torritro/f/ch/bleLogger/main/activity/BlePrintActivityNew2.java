/*
 * Shows a print preview of logger readings and hands the formatted content to the Bluetooth device
 * list screen for printing. onCreate reads a LoggerDataPrint from the intent extras. initView then
 * finds the views and picks the label for an optional second reading column. initData fills the
 * header text and starts MyThread, which parses the saved reading list from preferences JSON and
 * posts message 1 to mHandler. The handler builds the list adapter on the UI thread and removes
 * the loading indicator. The print button turns the header text and dataList into a description,
 * column headers and semicolon-separated rows. Until the thread finishes, dataList is empty, so
 * rows appear only after loading.
 */
package com.torritro.f.ch.bleLogger.main.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.data.adapter.LoggerDataAdapter;
import com.torritro.f.ch.bleLogger.data.model.DataDetailDto;
import com.torritro.f.ch.bleLogger.main.model.LoggerDataPrint;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.utils.LoggerTypeUtil;
import com.torritro.f.ch.unit.device.BTDeviceListActivity;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 打印预览
 */
public class BlePrintActivityNew2 extends BaseActivity {

    public final String LOG_TAG = getClass().getSimpleName();
    private NavigationBar mNav;
    private TextView tv_log_hum, tv_temperature_limit, tv_temperature_summary, tv_logger_print_time, tv_logger_serial, tv_sender, tv_receiver;
    private LinearLayout ll_receiver, ll_sender;
    private AppCompatButton acb_print_next;
    private ListView lv_data;
    private LoggerDataAdapter loggerDataAdapter;

    /**
     * Summary passed in through the extras; supplies sender, receiver, serial, limit and summary
     * text, unit, logger type and probe type for both the preview and the print content.
     */
    private LoggerDataPrint loggerDataPrint;
    /**
     * Starts empty and is replaced by the list parsed on MyThread; both the adapter and the print
     * button read it.
     */
    private List<DataDetailDto> dataList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logger_print_new_2);
        // The "loggerDataPrint" extra holds a serialized LoggerDataPrint, read back by a cast.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("loggerDataPrint")) {
                loggerDataPrint = (LoggerDataPrint) bundle.get("loggerDataPrint");
            }
        }
        // initView must run first: it looks up the views that initData writes into, and it also
        // reads loggerDataPrint to label the second column.
        initView();
        initData();
    }

    private void initData() {
        // The sender and receiver rows are hidden when the value is null or empty, so the sheet
        // shows only the parties that were given.
        if (TextUtils.isEmpty(loggerDataPrint.getSender())) {
            ll_sender.setVisibility(View.GONE);
        } else {
            ll_sender.setVisibility(View.VISIBLE);
            tv_sender.setText(loggerDataPrint.getSender());
        }
        if (TextUtils.isEmpty(loggerDataPrint.getReceiver())) {
            ll_receiver.setVisibility(View.GONE);
        } else {
            ll_receiver.setVisibility(View.VISIBLE);
            tv_receiver.setText(loggerDataPrint.getReceiver());
        }

        tv_logger_serial.setText(loggerDataPrint.getSerial());
        tv_temperature_limit.setText(loggerDataPrint.getTempLimit());
        tv_temperature_summary.setText(loggerDataPrint.getTempSummary());
        // The print time is taken when the screen opens, not when print is pressed; the print
        // button copies this view's text.
        tv_logger_print_time.setText(DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss"));
        // The loading indicator stays up until mHandler calls removeLoad after the parse.
        addLoad();
        MyThread myThread = new MyThread();
        myThread.start();
    }

    private void initView() {
        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.btn_print_preview));
        mNav.setBtnRight(R.mipmap.ic_tip);
        mNav.setRightClickListener((view) -> {
            View contentview = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_logger_print, null);
            TextView txtSure = contentview.findViewById(R.id.txtSure);
            final AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                    .setView(contentview)
                    .show();
            alertDialog.setCancelable(true);
            txtSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
        });
        ll_sender = findViewById(R.id.ll_sender);
        ll_receiver = findViewById(R.id.ll_receiver);
        tv_sender = findViewById(R.id.tv_sender);
        tv_receiver = findViewById(R.id.tv_receiver);
        tv_logger_serial = findViewById(R.id.tv_logger_serial);
        tv_temperature_limit = findViewById(R.id.tv_temperature_limit);
        tv_temperature_summary = findViewById(R.id.tv_temperature_summary);
        tv_logger_print_time = findViewById(R.id.tv_logger_print_time);
        lv_data = findViewById(R.id.lv_data);
        tv_log_hum = findViewById(R.id.tv_log_hum);
        // The probe count comes from the logger and probe type. With more than one probe, a second
        // column is shown, labelled with prob_para_dap for a humidity probe and as temperature
        // otherwise.
        String loggerType = loggerDataPrint.getLoggerType();
        int probeType = loggerDataPrint.getProbeType();
        int num = LoggerTypeUtil.getDeviceProbeNum(loggerType, probeType);
        if (num > 1) {
            tv_log_hum.setVisibility(View.VISIBLE);
            if (LoggerTypeUtil.isHumidityProbe(probeType)) {
                tv_log_hum.setText(R.string.prob_para_dap);
            } else {
                tv_log_hum.setText(R.string.prob_para_tem);
            }
        } else {
            tv_log_hum.setVisibility(View.GONE);
        }
        acb_print_next = findViewById(R.id.acb_print_next);
        acb_print_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the multi-line description: optional shipper and receiver lines first,
                // then serial, limit, summary and print time. Each is a label string followed by
                // its view's current text, with newlines between lines and none after the last.
                StringBuilder subDesc = new StringBuilder();
                if (!TextUtils.isEmpty(loggerDataPrint.getSender())) {
                    subDesc.append(getString(R.string.tv_shipper) + tv_sender.getText().toString() + "\n");
                }
                if (!TextUtils.isEmpty(loggerDataPrint.getReceiver())) {
                    subDesc.append(getString(R.string.tv_receiver) + tv_receiver.getText().toString() + "\n");
                }

                subDesc.append(getString(R.string.logger_device_serial) + tv_logger_serial.getText().toString() + "\n")
                        .append(getString(R.string.logger_device_temperature_limit) + tv_temperature_limit.getText().toString() + "\n")
                        .append(getString(R.string.logger_device_temperature_summary) + tv_temperature_summary.getText().toString() +
                                "\n")
                        .append(getString(R.string.print_time) + tv_logger_print_time.getText().toString());
                // Time and temperature headers are always present; a third header is added only
                // when the probe count is above one, using the same rule as the preview label.
                List<String> tabHeader = new ArrayList<>();
                List<String> tabRows = new ArrayList<>();
                tabHeader.add(getString(R.string.logger_export_logging_time));
                tabHeader.add(getString(R.string.logger_graph_temperature));
                int num = LoggerTypeUtil.getDeviceProbeNum(loggerDataPrint.getLoggerType(), loggerDataPrint.getProbeType());
                if (num > 1) {
                    if (LoggerTypeUtil.isHumidityProbe(loggerDataPrint.getProbeType())) {
                        tabHeader.add(getString(R.string.prob_para_dap));
                    } else {
                        tabHeader.add(getString(R.string.logger_graph_temperature));
                    }
                }

                for (DataDetailDto dataDetailDto : dataList) {
                    // Drops the first five characters of the log time; for a value shaped
                    // yyyy-MM-dd HH:mm:ss, that leaves MM-dd HH:mm:ss.
                    StringBuilder data = new StringBuilder().append(dataDetailDto.getLogTime().substring(5)).append(";");
                    // A positive probe-1 error replaces the reading with the probe error text.
                    // Otherwise the row gets temperature plus unit and an arrow: status 2 adds "
                    // ↓", status 1 adds " ↑", and other values add nothing. For example, 5.2 with
                    // unit °C and status 1 becomes "5.2°C ↑".
                    int errorTemp = dataDetailDto.getErrorProbe1();
                    if (errorTemp > 0) {
                        data.append(BlePrintActivityNew2.this.getText(R.string.probe_error));
                    } else {
                        data.append(dataDetailDto.getTemperature()).append(loggerDataPrint.getUnit());
                        int status = dataDetailDto.getStatus();
                        if (status == 2) {
                            data.append(" ↓");
                        } else if (status == 1) {
                            data.append(" ↑");
                        }
                    }

                    // For multi-probe loggers each row gets a second cell after ';'. It holds an
                    // error text, or the humidity value with "%RH" for a humidity probe and the
                    // temperature unit otherwise, plus the same arrow rule driven by humStatus.
                    num = LoggerTypeUtil.getDeviceProbeNum(loggerDataPrint.getLoggerType(), loggerDataPrint.getProbeType());
                    if (num > 1) {
                        int errorHum = dataDetailDto.getErrorProbe2();
                        data.append(";");
                        if (errorHum > 0) {
                            data.append(BlePrintActivityNew2.this.getText(R.string.probe_error));
                        } else {
                            data.append(dataDetailDto.getHumidity());
                            if (LoggerTypeUtil.isHumidityProbe(loggerDataPrint.getProbeType())) {
                                data.append("%RH");
                            } else {
                                data.append(loggerDataPrint.getUnit());
                            }
                            int humStatus = dataDetailDto.getHumStatus();
                            if (humStatus == 2) {
                                data.append(" ↓");
                            } else if (humStatus == 1) {
                                data.append(" ↑");
                            }
                        }
                    }
                    // Each row is one string whose ';'-separated cells follow the order of
                    // tabHeader.
                    tabRows.add(data.toString());
                }
                // BTDeviceListActivity receives these keys through IntentUtil. subDesc is put in
                // as the StringBuilder itself, not as a String.
                Map<String, Object> map = new HashMap<>();
                map.put("subDesc", subDesc);
                map.put("tabHeaders", tabHeader);
                map.put("tabRows", tabRows);
                map.put("type", "logger");
                IntentUtil.startActivity(mContext, BTDeviceListActivity.class, map);
            }
        });
    }

    /**
     * Created on the UI thread, so the handler runs there and can touch lv_data. Message 1 builds
     * the adapter from the parsed dataList; removeLoad runs for any message.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    loggerDataAdapter = new LoggerDataAdapter(loggerDataPrint.getUnit(), dataList, mContext,
                            LoggerTypeUtil.getDeviceProbeNum(loggerDataPrint.getLoggerType(), loggerDataPrint.getProbeType()),
                            LoggerTypeUtil.isHumidityProbe(loggerDataPrint.getProbeType()));
                    lv_data.setAdapter(loggerDataAdapter);
                    break;
            }
            removeLoad();
        }
    };

    /**
     * Reads the JSON stored under "logger_print_dataList" and parses it with Gson off the UI
     * thread, then signals mHandler.
     */
    public class MyThread extends Thread {
        public void run() {
            // Gson returns null for an empty string, so if nothing was saved, an empty list is
            // used instead.
            String dataListJson = PreferenceUtils.getPrefString(mContext, "logger_print_dataList", "");
            Gson gson = new Gson();
            List<DataDetailDto> parsed = gson.fromJson(dataListJson, new TypeToken<List<DataDetailDto>>() {
            }.getType());
            dataList = parsed != null ? parsed : new ArrayList<>();
            // The adapter is built only after this message, so it receives the list just assigned
            // above.
            mHandler.sendEmptyMessage(1);
        }
    }
}
