package com.torritro.f.ch.nfc.activity;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.bleLogger.main.model.NFCAlarmLimit;
import com.torritro.f.ch.bleLogger.widget.LoggerDetailBarViewNew;
import com.torritro.f.ch.nfc.model.NfcDataDetail;
import com.torritro.f.ch.nfc.util.TagDiscovery;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NFCActivity extends BaseActivity implements TagDiscovery.onTagDiscoveryCompletedListener {

    private NavigationBar mNav;
    private List<NfcDataDetail> dataList = new ArrayList<>();
    private RelativeLayout rl_scan;
    private LinearLayout ll_device;
    private String deviceType;
    private CommonAdapter<NfcDataDetail> commonAdapter;
    private LinearLayout ll_config, ll_graph, ll_data;
    private LinearLayout ll_data_action;
    private LineChart chart;
    private SharedPreferences.Editor edit;
    private LoggerDetailBarViewNew tab_bar_view;
    private byte[] configData;
    private byte[] statisticsData;
    private LoggerStopData loggerStopData;
    private boolean canConfig = false;
    private NFCAlarmLimit nfcAlarmLimit;
    private int protocolVersionInt;

    // Decides which controls and views to show for a scanned tag, based on its device type
    // and work status, then resets the stored data.
    private void parseData() {

        rl_scan.setVisibility(View.GONE);
        ll_device.setVisibility(View.VISIBLE);
        mNav.setBtnLeft(R.drawable.ic_home_as_up_white);
        // Fresh objects are created here, so nothing from a previously scanned tag is left in them
        // when parsing starts.
        loggerStopData = new LoggerStopData();
        nfcAlarmLimit = new NFCAlarmLimit();

        // Both parse steps must run before the work status and custom type are read below.
        parseConfigData();
        parseStatisticsData(statisticsData);

        if (deviceType.equals("0x1011") || deviceType.equals("0x0014")) {
            //如果状态是结束
            if (loggerStopData.getWorkStatus() >= 7) {
                mNav.setBtnRight(R.mipmap.ic_export);
                mNav.setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exportFile();
                    }
                });
            } else if (loggerStopData.getWorkStatus() >= 3
                    && loggerStopData.getWorkStatus() <= 4) {
                if (canConfig) {
                    mNav.setBtnRight(R.mipmap.ic_config);

                    mNav.setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("loggerStopData", loggerStopData);
                            map.put("configData", configData);
                            // Java bytes are signed, so a stored value of 0x80 to 0xFF reads as
                            // negative and also selects RC17N. configData must hold at least 34
                            // bytes or this index throws.
                            if (deviceType.equals("0x1011") && configData[33] <= 30) {
                                IntentUtil.startActivity(mContext, NFCConfigActivityRC17N.class, map);
                            } else {
                                IntentUtil.startActivity(mContext, NFCConfigActivityRC19N.class, map);
                            }
                        }
                    });
                    tab_bar_view.setVisibility(View.GONE);
                    ll_graph.setVisibility(View.GONE);
                    ll_data.setVisibility(View.GONE);
                    ll_config.setVisibility(View.VISIBLE);
                } else {
                    mNav.setBtnRight(-1);
                }
            } else {
                mNav.setBtnRight(-1);
                tab_bar_view.setVisibility(View.GONE);
                ll_graph.setVisibility(View.GONE);
                ll_data.setVisibility(View.GONE);
                ll_config.setVisibility(View.VISIBLE);
            }
        } else {
            //如果状态是结束
            if (loggerStopData.getWorkStatus() >= 7) {
                mNav.setBtnRight(R.mipmap.ic_export);

                mNav.setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exportFile();
                    }
                });

            } else if (loggerStopData.getWorkStatus() >= 3
                    && loggerStopData.getWorkStatus() < 7) {
                if (canConfig) {
                    //判断是否有高级权限，没有则只有读数据页面
                    if (loggerStopData.getCustomType() != 0x55 || (loggerStopData.getCustomType() == 0x55 && ApplicationEx.getInstance().getNfcPermission() > 1)) {
                        mNav.setBtnRight(R.mipmap.ic_config);

                        mNav.setRightClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("loggerStopData", loggerStopData);
                                map.put("configData", configData);
                                // Only this path passes nfcAlarmLimit on to the config screen.
                                map.put("nfcAlarmLimit", nfcAlarmLimit);
                                if (deviceType.equals("0xC221")) {
                                    IntentUtil.startActivity(mContext, NFCConfigActivity2S.class, map);
                                } else {
                                    IntentUtil.startActivity(mContext, NFCConfigActivity.class, map);
                                }
                            }
                        });
                    }
                } else {
                    mNav.setBtnRight(-1);
                }
                if (protocolVersionInt >= 0x21) {
                    tab_bar_view.setVisibility(View.GONE);
                    ll_graph.setVisibility(View.GONE);
                    ll_data.setVisibility(View.GONE);
                    ll_config.setVisibility(View.VISIBLE);
                }
            } else {
                mNav.setBtnRight(-1);
                if (protocolVersionInt >= 0x21) {
                    tab_bar_view.setVisibility(View.GONE);
                    ll_graph.setVisibility(View.GONE);
                    ll_data.setVisibility(View.GONE);
                    ll_config.setVisibility(View.VISIBLE);
                }
            }
        }

        // commit() writes synchronously, so the cleared chart path is stored before the list and
        // chart are reset.
        edit.putString("chart_path", "");
        edit.commit();

        // The adapter is notified after clearing, so the list view does not keep rows from the
        // previous tag.
        dataList.clear();
        commonAdapter.notifyDataSetChanged();
        chart.clear();
        PreferenceUtils.removePreference(mContext, "dataList");

        // Whichever branch ran above, the screen always ends on the config page with tab 2
        // checked.
        ll_data_action.setVisibility(View.GONE);
        tab_bar_view.setCheckedItem(2);
        tab_bar_view.setVisibility(View.GONE);
        ll_graph.setVisibility(View.GONE);
        ll_data.setVisibility(View.GONE);
        ll_config.setVisibility(View.VISIBLE);

        addLogger();
    }

}
