package com.torritro.f.ch.configWifi;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.ButterKnife;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.ClearableEditText;

/**
 * The Bluetooth network set-up screen of a device: it shows the Wi-Fi network the phone is on,
 * takes its password and logs each step of the set-up in tv_config_log. An empty network name
 * stops it with a toast.
 */
public class BleConfigNetActivity extends BaseActivity {

    public NavigationBar mNav;
    public TextView mSsidEditText;
    public ClearableEditText mPasswordEditText;
    public AppCompatButton mStartButton;
    public TextView tv_config_log;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_config_net);
        ButterKnife.bind(this);
        mNav.setTitleString(getString(R.string.cold_title_ble_config_net));
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (wifiInfo != null && wifiInfo.getNetworkId() != -1 && !"<unknown ssid>".equals(wifiInfo.getSSID())) {
            mSsidEditText.setText(wifiInfo.getSSID().replace("\"", ""));
        }
        mStartButton.setOnClickListener(v -> {
            String ssid = mSsidEditText.getText().toString();
            if (TextUtils.isEmpty(ssid)) {
                Toast.makeText(mContext, R.string.toast_data_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            tv_config_log.append(ssid + "\n");
        });
    }
}
