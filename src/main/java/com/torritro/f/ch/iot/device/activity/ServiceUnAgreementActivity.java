package com.torritro.f.ch.iot.device.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.torritro.f.ch.view.activity.base.BaseActivity;

/**
 * The service agreement shown before a service is bought.
 */
public class ServiceUnAgreementActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("服务协议");
        setContentView(title);
    }
}
