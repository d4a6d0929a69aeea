package com.torritro.f.ch.nfc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.view.activity.base.BaseActivity;

/**
 * The print screen of an NFC logger's record, opened from the logger screen with the extras
 * loggerStopData, limitCount, upLimitMin and lowLimitMax. It shows what goes to the printer;
 * the first commit holds no printer exchange.
 */
public class BlePrintNfcActivity1 extends BaseActivity {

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
            content.setText(getString(R.string.nfc_print_content, data.getLoggerSerial(), data.getStartTime(),
                    data.getMaxTemp() + data.getUnit(), data.getMinTemp() + data.getUnit(),
                    getIntent().getIntExtra("limitCount", 0)));
        }
    }
}
