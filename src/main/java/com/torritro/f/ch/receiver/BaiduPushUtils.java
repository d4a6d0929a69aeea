package com.torritro.f.ch.receiver;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;

/**
 * Starts and stops the Baidu push service for the app, with the API key that the manifest's
 * "api_key" meta-data gives.
 */
public class BaiduPushUtils {

    private BaiduPushUtils() {
    }

    /** Registers the app with the push service under its API key. */
    public static void initWithApiKey(Context context) {
        PushManager.startWork(context.getApplicationContext(), PushConstants.LOGIN_TYPE_API_KEY, getMetaValue(context, "api_key"));
    }

    /** Stops pushes to the app until initWithApiKey runs again. */
    public static void unBindForApp(Context context) {
        PushManager.stopWork(context.getApplicationContext());
    }

    private static String getMetaValue(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? "" : metaData.getString(name, "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
