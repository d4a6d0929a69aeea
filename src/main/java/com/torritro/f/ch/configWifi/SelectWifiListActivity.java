/*
 * Lists nearby Wi-Fi networks and returns the chosen SSID and BSSID to the caller as a RESULT_OK
 * intent. onCreate binds the views, builds the adapter over wifiList and calls scanWifiInfo.
 * scanWifiInfo re-posts itself through mHandler every two seconds until onDestroy removes the
 * pending message. Networks accumulate across scans with one entry per SSID.
 */
package com.torritro.f.ch.configWifi;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择wifi名页面
 */
public class SelectWifiListActivity extends BaseActivity {
    @BindView(R.id.nav_bar)
    public NavigationBar mNav;
    @BindView(R.id.lv_wifi)
    public ListView lv_wifi;


    @BindView(R.id.txtNoData)
    public TextView txtNoData;

    private WifiManager wifiManager;
    /**
     * wifiList backs the adapter, and wifiStrList holds the same SSIDs in the same order for
     * duplicate checks, so both must always be added to together.
     */
    private List<ScanResult> wifiList = new ArrayList<>();
    private List<String> wifiStrList = new ArrayList<>();
    private CommonAdapter<ScanResult> commonAdapter;

    /**
     * Message 200 re-runs the scan; the same code posts the message and cancels it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 200) {
                scanWifiInfo();
            }
        }
    };

    private void initView() {
        mNav.setTitleString("选择Wi-Fi网络");
        commonAdapter = new CommonAdapter<ScanResult>(mContext, R.layout.item_wifi, wifiList) {
            @Override
            public void convert(ViewHolder holder, ScanResult item) {
                // Signal level in dBm picks the icon: below -100 gives two bars, -100 to -61
                // three, and -60 or more four; for example, -75 gives three.
                int level = item.level;
                if (level < -100) {
                    holder.setImageResource(R.id.iv_signal, R.drawable.ic_device_wifi_online_2);
                } else if (level < -60) {
                    holder.setImageResource(R.id.iv_signal, R.drawable.ic_device_wifi_online_3);
                } else {
                    holder.setImageResource(R.id.iv_signal, R.drawable.ic_device_wifi_online_4);
                }
                holder.setText(R.id.tv_ssid, item.SSID);

                int freq = item.frequency;
                // Uses the same 4900–5900 MHz band test as the config screen, so 5180 shows 5G and
                // 2412 shows 2.4G.
                if (freq > 4900 && freq < 5900) {
                    //5.0频段
                    holder.setText(R.id.tv_frequency, "5G");
                } else {
                    //2.4频段
                    holder.setText(R.id.tv_frequency, "2.4G");
                }
            }
        };
        lv_wifi.setAdapter(commonAdapter);
        lv_wifi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match wifiList because the adapter renders that list directly.
                ScanResult scanResult = wifiList.get(position);
                Intent intent = new Intent();
                intent.putExtra("ssid", scanResult.SSID);
                intent.putExtra("bssid", scanResult.BSSID);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_list);
        ButterKnife.bind(this);
        wifiManager = (WifiManager) mContext.getSystemService(WIFI_SERVICE);
        initView();
        scanWifiInfo();
    }

    private void scanWifiInfo() {
        // startScan doesn't wait for the scan, so getScanResults may still return the previous
        // scan's results.
        wifiManager.setWifiEnabled(true);
        //启动wifi扫描
        wifiManager.startScan();
        //取得扫描结果
        List<ScanResult> results = wifiManager.getScanResults();
        for (ScanResult result : results) {
            // Entries with an empty SSID are skipped, and only the first result for each SSID is
            // kept; a later access point with the same name never replaces it.
            if (!TextUtils.isEmpty(result.SSID)) {
                if (!wifiStrList.contains(result.SSID)) {
                    wifiList.add(result);
                    wifiStrList.add(result.SSID);
                }
            }
        }
        commonAdapter.notifyDataSetChanged();
        // The empty label stays visible until some scan finds a named network.
        if (wifiList.size() == 0) {
            txtNoData.setVisibility(View.VISIBLE);
        } else {
            txtNoData.setVisibility(View.GONE);
        }
        //定时刷新
        mHandler.sendEmptyMessageDelayed(200, 2000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the refresh loop, which would otherwise keep scanning after the screen is gone.
        mHandler.removeMessages(200);
    }

}
