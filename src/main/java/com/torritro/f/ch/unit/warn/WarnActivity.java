package com.torritro.f.ch.unit.warn;

import android.os.Bundle;
import android.widget.TextView;

import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.view.activity.base.BaseActivity;

/**
 * The warnings of the device in the extra "data", opened from the warning device list.
 */
public class WarnActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("报警信息" + deviceName((DeviceBean) getIntent().getSerializableExtra("data")));
        setContentView(title);
    }

    private static String deviceName(DeviceBean device) {
        return device == null ? "" : "：" + device.getName();
    }
}
