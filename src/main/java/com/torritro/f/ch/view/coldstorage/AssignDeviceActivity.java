package com.torritro.f.ch.view.coldstorage;

import android.os.Bundle;
import android.widget.TextView;

import com.torritro.f.ch.view.activity.base.BaseActivity;

/**
 * Assigns the device of the extras "deviceId" and "deviceName"; opened from the old device detail screen.
 */
public class AssignDeviceActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("分配设备" + "：" + getIntent().getStringExtra("deviceName"));
        setContentView(title);
    }
}
