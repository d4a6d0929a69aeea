package unnamed;

import android.util.Log;

/**
 * The log of the native-backed open SDK classes (HttpProxyRequest): info and error lines go to
 * the Android log under one tag.
 */
public class NativeLog {

    private static final String TAG = "NativeLog";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
