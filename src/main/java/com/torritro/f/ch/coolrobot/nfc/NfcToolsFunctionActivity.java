package com.torritro.f.ch.coolrobot.nfc;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The cool-robot NFC tools: parameter setting, parameter templates and alarm/fault diagnosis.
 * Each opens NfcToolsActivity with its "type" ("set", "template", "alarmFault"), which reads the
 * controller through its tag and goes on to that function's screen.
 */
public class NfcToolsFunctionActivity extends BaseActivity {

    public NavigationBar mNav;
    public TextView tv_setting_quick;
    public TextView tv_param_template;
    public TextView tv_alarm_fault;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_tools_function);
        ButterKnife.bind(this);
        mNav.setTitleString(getString(R.string.nfc_tools));
        tv_setting_quick.setOnClickListener(v -> openTool("set"));
        tv_param_template.setOnClickListener(v -> openTool("template"));
        tv_alarm_fault.setOnClickListener(v -> openTool("alarmFault"));
    }

    private void openTool(String type) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        IntentUtil.startActivity(mContext, NfcToolsActivity.class, params);
    }
}
