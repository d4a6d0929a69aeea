// Stand-in for the EZ video SDK's LogUtil (library not served): writes to the Android log.
package com.videogo.util;

import android.util.Log;

public class LogUtil {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
