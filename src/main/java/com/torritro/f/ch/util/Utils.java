package com.torritro.f.ch.util;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.Closeable;

/**
 * Screen size, set by the home screens from their display metrics and read by the views that size
 * themselves to it, the cached text of the app's log, and the quiet close of a download's streams.
 */
public class Utils {

    public static int displayWidth;

    public static int displayHeight;

    public static String logStringCache = "";

    /** The log text kept in the default preferences, "" when there is none. */
    public static String getLogText(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("log_text", "");
    }

    /** Closes the stream if there is one; a failure to close is ignored. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
