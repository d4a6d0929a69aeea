/*
 * Builds a printable temperature report from the intent's LoggerStopData and the records saved in
 * preferences, and shows it as text. It keeps the same content in three fields that the print
 * button later passes on. subDesc, tabHeaders and tabRows are filled once in onCreate, so they
 * stay empty when no loggerStopData arrived.
 */
package com.torritro.f.ch.nfc.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.nfc.model.NfcDataDetail;
import com.torritro.f.ch.unit.device.BTDeviceListActivity;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The print screen of an NFC logger's record, opened from the logger screen with the extras
 * loggerStopData, limitCount, upLimitMin and lowLimitMax; the records are the ones the logger
 * screen saved under "dataList". It shows the report, and the print button hands it to the
 * Bluetooth printer list. A reading above upLimitMin is marked ↑, one below lowLimitMax ↓.
 */
public class BlePrintNfcActivity1 extends BaseActivity {

    /**
     * Column titles: the logging time, then either max and min or a single temperature; their
     * count decides how each row is built.
     */
    private final ArrayList<String> tabHeaders = new ArrayList<>();
    /**
     * One entry per record, its cells joined with ';'.
     */
    private final ArrayList<String> tabRows = new ArrayList<>();
    private String subDesc = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_print_nfc);
        NavigationBar nav = findViewById(R.id.nav_bar);
        nav.setTitleString(getString(R.string.nfc_print_title));
        nav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LoggerStopData data = (LoggerStopData) getIntent().getSerializableExtra("loggerStopData");
        TextView content = findViewById(R.id.tv_print_content);
        if (data != null) {
            // With the defaults of 400 and -400, a reading is marked only when it lies beyond
            // them.
            double upLimitMin = getIntent().getDoubleExtra("upLimitMin", 400);
            double lowLimitMax = getIntent().getDoubleExtra("lowLimitMax", -400);
            subDesc = getString(R.string.nfc_print_content, data.getLoggerSerial(), data.getStartTime(),
                    data.getMaxTemp() + data.getUnit(), data.getMinTemp() + data.getUnit(),
                    getIntent().getIntExtra("limitCount", 0))
                    + "\n" + getString(R.string.print_time) + DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss");
            // Records come from the "dataList" preference as JSON; an empty string makes Gson
            // return null, hence the null check below.
            List<NfcDataDetail> records = new Gson().fromJson(PreferenceUtils.getPrefString(this, "dataList", ""),
                    new TypeToken<List<NfcDataDetail>>() {
                    }.getType());
            tabHeaders.add(getString(R.string.logger_export_logging_time));
            // Storage types 0 and 2 hold a max and a min per record; any other type holds one
            // temperature.
            if (data.getStorageType() == 0 || data.getStorageType() == 2) {
                tabHeaders.add(getString(R.string.logger_graph_max));
                tabHeaders.add(getString(R.string.logger_graph_min));
            } else {
                tabHeaders.add(getString(R.string.logger_graph_temperature));
            }
            StringBuilder shown = new StringBuilder(subDesc).append("\n\n").append(TextUtils.join("  ", tabHeaders));
            if (records != null) {
                for (NfcDataDetail record : records) {
                    // A header count above 2 means the max/min layout; e.g. time 10:00, max 5.2
                    // and min 3.1 in °C with upLimitMin 5 gives "10:00;5.2°C ↑;3.1°C".
                    String row = record.getLogTime() + ";" + (tabHeaders.size() > 2
                            ? mark(record.getMaxTemperature(), upLimitMin, lowLimitMax, data.getUnit()) + ";"
                            + mark(record.getMinTemperature(), upLimitMin, lowLimitMax, data.getUnit())
                            : mark(record.getTemperature(), upLimitMin, lowLimitMax, data.getUnit()));
                    tabRows.add(row);
                    // On screen the ';' separators become two spaces, matching the spacing of the
                    // joined headers.
                    shown.append('\n').append(row.replace(";", "  "));
                }
            }
            content.setText(shown);
        }
        // Passes the same three fields, with type "logger", to the Bluetooth device list through
        // IntentUtil.
        findViewById(R.id.btn_print).setOnClickListener(v -> {
            Map<String, Object> map = new HashMap<>();
            map.put("subDesc", subDesc);
            map.put("tabHeaders", tabHeaders);
            map.put("tabRows", tabRows);
            map.put("type", "logger");
            IntentUtil.startActivity(this, BTDeviceListActivity.class, map);
        });
    }

    /**
     * Appends ↑ above upLimitMin, otherwise ↓ below lowLimitMax; a value exactly on a limit gets
     * no mark, e.g. 8.0 with an upper limit of 8 shows "8.0°C".
     */
    private static String mark(double value, double upLimitMin, double lowLimitMax, String unit) {
        return value + unit + (value > upLimitMin ? " ↑" : value < lowLimitMax ? " ↓" : "");
    }
}
