package com.torritro.f.ch.configWifi;

import android.os.Bundle;

/**
 * Network setup of the MDL modules (types 9031 and 9038), which the scanners open without a type
 * code: the same screen and exchange as BleConfigNetJsonMDLActivity on its default path.
 */
public class BleConfigNetMDLActivity extends BleConfigNetJsonMDLActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getIntent().getStringExtra("typeCode") == null) {
            getIntent().putExtra("typeCode", "");
        }
        super.onCreate(savedInstanceState);
    }
}
