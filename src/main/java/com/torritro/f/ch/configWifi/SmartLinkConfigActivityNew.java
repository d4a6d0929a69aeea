package com.torritro.f.ch.configWifi;

import android.os.Bundle;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.view.activity.base.BaseActivity;

/**
 * The Wi-Fi (smart link) set-up screen of a device: it is opened with the device's "guid" and shows it; the set-up itself talks to the device, which is not reached yet.
 */
public class SmartLinkConfigActivityNew extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_link_config_new);
        NavigationBar navBar = findViewById(R.id.nav_bar);
        navBar.setTitleString(getString(R.string.cold_title_smart_link_config));
        TextView tvContent = findViewById(R.id.tv_content);
        tvContent.setText(String.valueOf(getIntent().getExtras() != null ? getIntent().getExtras().get("guid") : ""));
    }
}
