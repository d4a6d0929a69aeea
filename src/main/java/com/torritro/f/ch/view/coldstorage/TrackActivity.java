package com.torritro.f.ch.view.coldstorage;

import android.os.Bundle;
import android.widget.TextView;

import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.view.activity.base.BaseActivity;

/**
 * The track of the device in the extra "device", opened from the location screen.
 */
public class TrackActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("轨迹" + deviceName((DeviceBean) getIntent().getSerializableExtra("device")));
        setContentView(title);
    }

    private static String deviceName(DeviceBean device) {
        return device == null ? "" : "：" + device.getName();
    }
}
