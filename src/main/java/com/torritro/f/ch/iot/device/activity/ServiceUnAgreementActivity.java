package com.torritro.f.ch.iot.device.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.torritro.f.ch.network.newModel.DeviceServiceInfoResponse;
import com.torritro.f.ch.view.activity.base.BaseActivity;

/**
 * The device's service while its continuous (auto-renew) agreement runs, from the extra
 * "deviceServiceInfo". Ending the agreement is billing and is not rebuilt: the screen only shows it.
 */
public class ServiceUnAgreementActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceServiceInfoResponse.DataBean info = (DeviceServiceInfoResponse.DataBean) getIntent().getSerializableExtra("deviceServiceInfo");
        TextView title = new TextView(this);
        title.setText("连续包月服务" + (info == null ? "" : "：" + info.getLevelName()));
        setContentView(title);
    }
}
