package com.torritro.f.ch.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Screen size, set by the home screens from their display metrics and read by the views that size
 * themselves to it, and the cached text of the app's log.
 */
public class Utils {

    public static int displayWidth;

    public static int displayHeight;

    public static String logStringCache = "";

    /** The log text kept in the default preferences, "" when there is none. */
    public static String getLogText(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("log_text", "");
    }
}
