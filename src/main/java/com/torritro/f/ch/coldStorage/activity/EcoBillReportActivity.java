package com.torritro.f.ch.coldStorage.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.view.activity.base.BaseActivity;

/**
 * An eco bill's report screen: it is opened with the bill's "billId" and the storage's "ecoData", and shows the bill id; no report is loaded yet.
 */
public class EcoBillReportActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eco_bill_report);
        NavigationBar navBar = findViewById(R.id.nav_bar);
        navBar.setTitleString(getString(R.string.cold_title_eco_bill_report));
        TextView tvContent = findViewById(R.id.tv_content);
        tvContent.setText(String.valueOf(getIntent().getExtras() != null ? getIntent().getExtras().get("billId") : ""));
    }
}
