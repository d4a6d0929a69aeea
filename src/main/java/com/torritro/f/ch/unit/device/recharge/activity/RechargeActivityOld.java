package com.torritro.f.ch.unit.device.recharge.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.view.activity.base.BaseActivity;

/**
 * The old recharge screen of a device (extras "device", "chooseServiceType", "serviceFeeVosBeans").
 * Paying is billing and is not rebuilt: the screen shows the device and nothing is paid.
 */
public class RechargeActivityOld extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceBean device = (DeviceBean) getIntent().getSerializableExtra("device");
        TextView title = new TextView(this);
        title.setText("服务续费" + (device == null ? "" : "：" + device.getName()));
        setContentView(title);
    }
}
