package com.torritro.f.ch.iot.device.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.torritro.f.ch.view.activity.base.BaseActivity;

/**
 * Picks a user to share a device with.
 */
public class SelectUserListActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("选择用户");
        setContentView(title);
    }
}
