package com.torritro.f.ch.unit.warn;

import android.os.Bundle;
import android.widget.TextView;

import com.torritro.f.ch.view.activity.base.BaseActivity;

/**
 * A device's warnings, opened from the warning device list.
 */
public class WarnActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("报警信息");
        setContentView(title);
    }
}
