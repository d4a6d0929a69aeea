// Stand-in for the EZ video SDK's EZOpenSDK (library not served): the EZVIZ cloud and its devices
// are not rebuilt. It keeps the app key, token and server URLs it is given, makes players that
// report streams as unavailable, and fails every device request.
package com.videogo.openapi;

import android.app.Application;
import android.content.Context;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;

public class EZOpenSDK {

    /** The code of a failed cloud request: the EZVIZ cloud can't be reached. */
    public static final int ERROR_CLOUD_UNAVAILABLE = 120001;

    public static String API_URL = "https://open.ys7.com";
    public static String WEB_URL = "https://openauth.ys7.com";

    private static EZOpenSDK instance;
    private static boolean logOn;
    private static boolean p2pOn;

    private final Context context;
    private final String appKey;
    private String accessToken;

    private EZOpenSDK(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }

    public static boolean initLib(Application application, String appKey) {
        return init(application, appKey);
    }

    public static boolean initLib(Context context, String appKey) {
        return init(context, appKey);
    }

    private static boolean init(Context context, String appKey) {
        instance = new EZOpenSDK(context, appKey);
        return true;
    }

    public static EZOpenSDK getInstance() {
        return instance;
    }

    public static void showSDKLog(boolean on) {
        logOn = on;
    }

    public static void enableP2P(boolean on) {
        p2pOn = on;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setServerUrl(String apiUrl, String webUrl) {
        API_URL = apiUrl;
        WEB_URL = webUrl;
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer(deviceSerial, cameraNo);
    }

    public EZDeviceInfo getDeviceInfo(String deviceSerial) throws BaseException {
        throw new BaseException("EZVIZ cloud is not available", ERROR_CLOUD_UNAVAILABLE);
    }

    public boolean setVideoLevel(String deviceSerial, int cameraNo, int videoLevel) throws BaseException {
        throw new BaseException("EZVIZ cloud is not available", ERROR_CLOUD_UNAVAILABLE);
    }

    /** A day's recordings on the device's card: the device is not reachable here. */
    public java.util.List<com.videogo.openapi.bean.EZDeviceRecordFile> searchRecordFileFromDevice(String deviceSerial, int cameraNo,
            java.util.Calendar startTime, java.util.Calendar endTime) throws BaseException {
        throw new BaseException("EZVIZ cloud is not available", ERROR_CLOUD_UNAVAILABLE);
    }
}
