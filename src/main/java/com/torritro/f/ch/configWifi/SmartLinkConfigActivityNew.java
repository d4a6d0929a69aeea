package com.torritro.f.ch.configWifi;

import android.os.Bundle;
import android.widget.TextView;

import com.torritro.f.ch.R;

/**
 * The SmartLink set-up of a device opened with its "guid": SmartLinkConfigActivity's set-up, with
 * the guid shown above the form.
 */
public class SmartLinkConfigActivityNew extends SmartLinkConfigActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_link_config_new;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tvContent = findViewById(R.id.tv_content);
        tvContent.setText(getIntent().getStringExtra("guid"));
    }
}
