package com.torritro.f.ch.view.coldstorage;

import android.os.Bundle;
import android.widget.TextView;

import com.torritro.f.ch.view.activity.base.BaseActivity;

/**
 * The cold storages of the old device list.
 */
public class ColdStorageActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("冷库");
        setContentView(title);
    }
}
