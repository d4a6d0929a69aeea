package com.torritro.f.ch.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/** The Wi-Fi network the phone is on, as the config screens need it. */
public class WifiUtils {

    /** The SSID of the connected network without its quotes; "" when none can be read. */
    public static String getWIFISSID(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) return "";
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /** Whether the last scan saw the network ssid on the 2.4 GHz band as well. */
    public static boolean support2_4G(Context context, String ssid) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null || ssid == null) return false;
        for (ScanResult result : wifiManager.getScanResults()) {
            if (ssid.equals(result.SSID) && result.frequency > 2400 && result.frequency < 2500) {
                return true;
            }
        }
        return false;
    }
}
