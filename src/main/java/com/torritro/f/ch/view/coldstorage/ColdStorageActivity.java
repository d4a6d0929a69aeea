package com.torritro.f.ch.view.coldstorage;

import android.os.Bundle;
import android.widget.TextView;

import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.view.activity.base.BaseActivity;

/**
 * The cold storage of the device in the extra "data", opened from the old device list.
 */
public class ColdStorageActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("冷库" + deviceName((DeviceBean) getIntent().getSerializableExtra("data")));
        setContentView(title);
    }

    private static String deviceName(DeviceBean device) {
        return device == null ? "" : "：" + device.getName();
    }
}
