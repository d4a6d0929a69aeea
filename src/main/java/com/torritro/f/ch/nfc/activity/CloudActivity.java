package com.torritro.f.ch.nfc.activity;

import android.os.Bundle;

import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.main.fragment.CloudFragmentNew;
import com.torritro.f.ch.view.activity.base.BaseActivity;

/**
 * The cloud screen that the NFC logger screen's cloud icon opens: the loggers' trips stored on the
 * platform, as the logger screens' cloud tab lists them; a tap opens the trip.
 */
public class CloudActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_cloud);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_cloud, CloudFragmentNew.getInstance()).commit();
        }
    }
}
