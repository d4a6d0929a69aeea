/*
 * Every getter and setter opens the same private preferences file by name and reads or writes one
 * key; writes go through apply, so they return before the value reaches disk.
 */
package com.torritro.f.ch.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's settings in the "APP_DATA_KEY" preferences, the same file the
 * screens open themselves (username, JSESSIONID, recvMsg ...), so a value set through one is seen
 * through the other.
 */
public class PreferenceUtils {

    public static final String PREFERENCE_NAME = "APP_DATA_KEY";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static String getPrefString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void setPrefString(Context context, String key, String value) {
        // apply updates the in-memory values at once, so a read right after this sees the new
        // string even while the disk write is still pending.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean getPrefBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static int getPrefInt(Context context, String key, int defaultValue) {
        // getInt throws ClassCastException if the key holds a value of another type, such as one
        // stored with setPrefString.
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static void setPrefInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static void removePreference(Context context, String key) {
        getPreferences(context).edit().remove(key).apply();
    }

    public static void clearPreference(Context context) {
        // Removes every key in the file, not only those written through this class.
        getPreferences(context).edit().clear().apply();
    }
}
