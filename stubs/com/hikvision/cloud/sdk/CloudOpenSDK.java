// Stand-in for the Hikvision cloud SDK's CloudOpenSDK (library not served): keeps its settings,
// starts the EZ SDK through EZAccountInfoTask against the cloud, and makes players. Cameras are
// devices that are not rebuilt, so camera moves fail.
package com.hikvision.cloud.sdk;

import android.content.Context;

import com.hikvision.cloud.sdk.core.AccountInfoCallback;
import com.hikvision.cloud.sdk.core.CloudVideoPlayer;
import com.hikvision.cloud.sdk.core.EZAccountInfoTask;
import com.hikvision.cloud.sdk.core.OnCommonCallBack;
import com.hikvision.cloud.sdk.core.ptz.PTZAction;
import com.hikvision.cloud.sdk.core.ptz.PTZCommand;
import com.hikvision.cloud.sdk.http.HttpManager;
import com.hikvision.cloud.sdk.util.LogUtils;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;

public class CloudOpenSDK {

    private static final CloudOpenSDK INSTANCE = new CloudOpenSDK();

    private Context applicationContext;
    private boolean dataCacheEncrypt;
    private String dataCacheKey;

    public static CloudOpenSDK getInstance() {
        return INSTANCE;
    }

    public CloudOpenSDK setLogDebugMode(boolean on) {
        LogUtils.setDebug(on);
        return this;
    }

    public CloudOpenSDK setDataCacheEncrypt(boolean encrypt, String key) {
        dataCacheEncrypt = encrypt;
        dataCacheKey = key;
        return this;
    }

    public void init(Context context, String token, final OnCommonCallBack callBack) {
        applicationContext = context.getApplicationContext();
        HttpManager.getInstance().getWorkExecutor().execute(new EZAccountInfoTask(token, null, null, new AccountInfoCallback() {
            @Override
            public void onSuccess(String appKey, String accessToken) {
                callBack.onSuccess();
            }

            @Override
            public void onFailed(Exception e) {
                callBack.onFailed(e);
            }
        }));
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public CloudVideoPlayer createPlayer(String deviceSerial, int channelNo) {
        return new CloudVideoPlayer(deviceSerial, channelNo);
    }

    public static EZDeviceInfo getEZDeviceInfo(String deviceSerial) throws BaseException {
        return EZOpenSDK.getInstance().getDeviceInfo(deviceSerial);
    }

    public void controlPTZ(String deviceSerial, int channelNo, PTZCommand command, PTZAction action, int speed,
                           OnCommonCallBack callBack) {
        // This stub fails every pan, tilt or zoom request and ignores the command, action and
        // speed, whereas the real SDK sends the move to the camera.
        callBack.onFailed(new BaseException("camera " + deviceSerial + " can't be moved", EZOpenSDK.ERROR_CLOUD_UNAVAILABLE));
    }
}
