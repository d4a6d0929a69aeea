package com.baidu.android.pushservice;

import android.content.Context;

/**
 * Stand-in for the Baidu push SDK's PushManager (the push service is not served): it keeps, per
 * process, whether the app registered for pushes and whether they are stopped; no push ever
 * arrives.
 */
public class PushManager {

    private static boolean started;
    private static boolean stopped;

    public static void startWork(Context context, int loginType, String apiKey) {
        started = true;
        stopped = false;
    }

    public static void stopWork(Context context) {
        stopped = true;
    }

    public static void resumeWork(Context context) {
        if (started) {
            stopped = false;
        }
    }

    public static boolean isPushEnabled(Context context) {
        return started && !stopped;
    }
}
