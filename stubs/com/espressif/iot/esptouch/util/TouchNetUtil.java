// Stand-in for Espressif esptouch's TouchNetUtil (library not served): reads a BSSID such as
// "aa:bb:cc:dd:ee:ff" into its six bytes.
package com.espressif.iot.esptouch.util;

public class TouchNetUtil {

    public static byte[] parseBssid2bytes(String bssid) {
        String[] parts = bssid.split(":");
        byte[] bytes = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            bytes[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return bytes;
    }
}
