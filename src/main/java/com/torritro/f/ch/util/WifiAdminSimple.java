package com.torritro.f.ch.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/** The connected Wi-Fi access point, as the touch-config screens need it. */
public class WifiAdminSimple {

    private final WifiManager mWifiManager;

    public WifiAdminSimple(Context context) {
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** The access point's BSSID (its MAC, "aa:bb:cc:dd:ee:ff"); null when not connected. */
    public String getWifiConnectedBssid() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        return info == null ? null : info.getBSSID();
    }
}
