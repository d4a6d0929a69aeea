package com.torritro.f.ch.view.coldstorage;

import android.os.Bundle;
import android.widget.TextView;

import com.torritro.f.ch.view.activity.base.BaseActivity;

/**
 * A device's track on the old location screen.
 */
public class TrackActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("轨迹");
        setContentView(title);
    }
}
