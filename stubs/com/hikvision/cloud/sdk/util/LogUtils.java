// Stand-in for the Hikvision cloud SDK's LogUtils (library not served): writes to the Android log
// when debug logging is on, errors always.
package com.hikvision.cloud.sdk.util;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "CloudOpenSDK";
    private static boolean debug;

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static void deBug(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
