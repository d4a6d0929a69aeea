package com.torritro.f.ch.view.farming;

import android.os.Bundle;
import android.widget.TextView;

import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.view.activity.base.BaseActivity;

/**
 * The farming device in the extra "data", opened from the old device list.
 */
public class FarmingDeviceActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("农业设备" + deviceName((DeviceBean) getIntent().getSerializableExtra("data")));
        setContentView(title);
    }

    private static String deviceName(DeviceBean device) {
        return device == null ? "" : "：" + device.getName();
    }
}
