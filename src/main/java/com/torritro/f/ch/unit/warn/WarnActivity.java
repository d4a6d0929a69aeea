package com.torritro.f.ch.unit.warn;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.main.ServerReply;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The warnings of the device in the extra "data", opened from the warning device list: its paged warning list,
 * where each warning is dealt with, and the title's button that marks the device's warning handled (updateWarn)
 * and hands the device back with RESULT_OK.
 */
public class WarnActivity extends BaseActivity {

    private DeviceBean device;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warn);
        device = (DeviceBean) getIntent().getSerializableExtra("data");
        NavigationBar nav = findViewById(R.id.nav_bar);
        nav.setTitleString(getString(R.string.warn_title, device.getName()));
        nav.setBtnText(getString(R.string.warn_handle));
        nav.setRightTextClickListener(v -> updateWarn());
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_warn, WarnListFragmentOld.getInstance(true, device)).commit();
        }
    }

    private void updateWarn() {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceId", device.getId());
        params.put("deviceGuid", device.getGuid());
        APIAction.updateWarn(mContext, mOkHttpHelper, params, new ServerReply(mContext, this::relogin) {
            @Override
            public void done(String result) {
                Toast.makeText(mContext, R.string.toast_set_success, Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK, new Intent().putExtra("data", device));
                finish();
            }
        });
    }
}
