// Stand-in for the Baidu map SDK's SDKInitializer (library not served): keeps the app's context for the
// map stand-ins; the first MapView hands it over.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    private SDKInitializer() {
    }

    public static void initialize(Context ctx) {
        if (context == null) context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
