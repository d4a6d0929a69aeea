package com.torritro.f.ch.nfc.activity;

import android.os.Bundle;
import android.view.View;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.view.activity.base.BaseActivity;

/**
 * The cloud screen that the NFC logger screen's cloud icon opens. The first commit holds none of
 * its content, so it shows its title and goes back.
 */
public class CloudActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_cloud);
        NavigationBar nav = findViewById(R.id.nav_bar);
        nav.setTitleString(getString(R.string.nfc_cloud_title));
        nav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
