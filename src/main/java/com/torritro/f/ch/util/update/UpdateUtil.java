package com.torritro.f.ch.util.update;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed app's version, as the update check and the about screen show it.
 */
public class UpdateUtil {

    private UpdateUtil() {
    }

    /** The app's versionName, or "" when the package can't be read. */
    public static String getVerName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
