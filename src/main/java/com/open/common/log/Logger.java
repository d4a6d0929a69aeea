/*
 * Static bridge to native logging. Loading the class loads the CommonSDK library, logs once and
 * sets the level to 5 with an empty save path before any caller's method runs.
 */
package com.open.common.log;

public class Logger
{
    static
    {
        System.loadLibrary("CommonSDK");
        Logger.d("Logger","start load CommonSDK\n");
        // Runs after the library load above, because native methods such as this one fail with
        // UnsatisfiedLinkError until the library is loaded.
        setLogLevel(5, "");
    }
    public static native void setLogLevel(int logLevel, String saveLogPath);
    public static native void e(String module, String msg);
    public static native void d(String module, String msg);
    public static native void i(String module, String msg);
}
