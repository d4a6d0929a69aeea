/*
 * Lets the user choose an "off" and an "on" temperature, each from a two-column picker, and checks
 * that off is strictly below on. It then passes both values and the device type code to
 * NfcParamSettingActivity under request code 1. onCreate reads the device type code, fills the two
 * picker lists and only then calls initView, which wires every click handler. When that activity
 * returns RESULT_OK, this screen closes itself. Skip goes straight to HomeActivity instead.
 */
package com.torritro.f.ch.coolrobot;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.coolrobot.nfc.NfcParamSettingActivity;
import com.torritro.f.ch.main.HomeActivity;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.TreeMap;

public class QuickSetOnOffTempActivity extends BaseActivity {
    /**
     * Request code passed when starting NfcParamSettingActivity and matched again in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_SET_TEMP = 1;
    @BindView(R.id.nav_bar)
    public NavigationBar mNav;
    @BindView(R.id.ll_temp_off)
    public LinearLayout ll_temp_off;
    @BindView(R.id.tv_temp_off)
    public TextView tv_temp_off;
    @BindView(R.id.ll_temp_on)
    public LinearLayout ll_temp_on;
    @BindView(R.id.tv_temp_on)
    public TextView tv_temp_on;
    @BindView(R.id.acb_config)
    public AppCompatButton acb_config;
    @BindView(R.id.tv_skip)
    public TextView tv_skip;

    /**
     * Taken from the "deviceTypeCode" extra, with 0 when it is absent, and forwarded unchanged
     * with the chosen temperatures.
     */
    private int deviceTypeCode;
    /**
     * First picker column: whole degrees "-50" through "80", 131 entries filled in onCreate.
     * limitData below is the second column, the single digits "0" to "9". Both are handed to
     * PickerUtils.onDoublePicker with "." as the separator.
     */
    private final ArrayList<String> limitTempData = new ArrayList<>();
    private final ArrayList<String> limitData = new ArrayList<>();

    private void initView() {
        mNav.setTitleString(getString(R.string.quick_configuration));

        acb_config.setOnClickListener(view -> {
            // Both text views must already hold numeric text, because Float.parseFloat throws
            // NumberFormatException on anything else.
            float offTemp = Float.parseFloat(tv_temp_off.getText().toString());
            float onTemp = Float.parseFloat(tv_temp_on.getText().toString());
            // Equal values are rejected too: off 20.0 with on 20.0 shows the toast and nothing is
            // sent.
            if (offTemp >= onTemp) {
                Toast.makeText(mContext, R.string.toast_off_small_on, Toast.LENGTH_SHORT).show();
                return;
            }
            TreeMap<String, Object> params = new TreeMap<>();
            params.put("onTempValue", onTemp);
            params.put("offTempValue", offTemp);
            params.put("deviceTypeCode", deviceTypeCode);
            IntentUtil.startActivity(mContext, NfcParamSettingActivity.class, params, true, REQUEST_CODE_SET_TEMP);
        });
        // Skipping replaces this screen with HomeActivity, so no temperatures are sent.
        tv_skip.setOnClickListener(v -> IntentUtil.startActivityAndFinish(mContext, HomeActivity.class));
        // Each row opens the same picker over the same two lists and writes the result into its
        // own text view.
        ll_temp_on.setOnClickListener(v -> PickerUtils.onDoublePicker(mActivity, tv_temp_on, limitTempData, limitData, ".", ""));
        ll_temp_off.setOnClickListener(v -> PickerUtils.onDoublePicker(mActivity, tv_temp_off, limitTempData, limitData, ".", ""));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request code 1 closes the screen. A cancelled result leaves the user
        // here to change the values.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_SET_TEMP) {
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_quick_set_on_off_temp);
        // Views must be bound before initView, which calls methods on mNav and the other bound
        // fields.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        deviceTypeCode = intent.getIntExtra("deviceTypeCode", 0);
        // The upper bound is inclusive, so 80 is included and the list ends at "80".
        for (int i = -50; i <= 80; i++) {
            limitTempData.add(i + "");
        }
        for (int i = 0; i < 10; i++) {
            limitData.add(i + "");
        }
        initView();
    }
}
