package com.torritro.f.ch.configWifi;

import android.os.Bundle;
import android.widget.TextView;

import com.torritro.f.ch.view.activity.base.BaseActivity;

/**
 * Wi-Fi set-up of a device by SmartLink.
 */
public class SmartLinkConfigActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("SmartLink配网");
        setContentView(title);
    }
}
