package com.torritro.f.ch.view.farming;

import android.os.Bundle;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.unit.device.DataPageFragmentOld;
import com.torritro.f.ch.unit.device.DeviceDetailFragmentOld;
import com.torritro.f.ch.view.activity.base.BaseActivity;

/**
 * The farming device in the extra "data", opened from the old device list: its detail and its readings, shown by
 * the old detail screen's own pages.
 */
public class FarmingDeviceActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farming_device);
        DeviceBean device = (DeviceBean) getIntent().getSerializableExtra("data");
        ((NavigationBar) findViewById(R.id.nav_bar)).setTitleString(device.getName());
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_detail, DeviceDetailFragmentOld.getInstance(device))
                    .add(R.id.fl_data, DataPageFragmentOld.getInstance(device))
                    .commit();
        }
    }
}
