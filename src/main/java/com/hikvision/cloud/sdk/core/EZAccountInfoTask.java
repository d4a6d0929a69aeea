/*
 * Fetches an access token and app key from the cloud account-info endpoint using the OAuth token,
 * then initialises EZOpenSDK with them, optionally pointing it at custom API and auth URLs first.
 * run makes a blocking HTTP call, so it belongs on a background thread. Every outcome is posted to
 * HttpManager's main executor, which invokes the callback's onSuccess or onFailed. Failures carry
 * an SDK error code and message, except exceptions escaping the request or parsing, which are
 * passed on unchanged.
 */
package com.hikvision.cloud.sdk.core;

import android.text.TextUtils;

import com.hikvision.cloud.sdk.CloudOpenSDK;
import com.hikvision.cloud.sdk.cst.ApiCst;
import com.hikvision.cloud.sdk.cst.enums.CloudErrorCode;
import com.hikvision.cloud.sdk.data.EZAccountInfoResponse;
import com.hikvision.cloud.sdk.http.HttpManager;
import com.hikvision.cloud.sdk.http.ProcessedResponse;
import com.hikvision.cloud.sdk.http.SimpleHttpCallback;
import com.hikvision.cloud.sdk.util.LogUtils;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 获取EZ账户信息并初始化EZOpenSDK.
 */
public class EZAccountInfoTask implements Runnable{

    /**
     * All four values are fixed at construction; a null callback only suppresses notification, and
     * the SDK is still initialised.
     */
    public final String mOauthToken;
    public final AccountInfoCallback mAccountInfoCallback;
    public final String ezAuthUrl;
    public final String ezApiUrl;

    public EZAccountInfoTask(String oauthToken, String ezApiUrl, String ezAuthUrl, AccountInfoCallback callback) {
        mOauthToken = oauthToken;
        this.ezApiUrl = ezApiUrl;
        this.ezAuthUrl = ezAuthUrl;
        mAccountInfoCallback = callback;
    }

    @Override
    public void run() {
        // Sends a GET with an "Authorization: bearer <token>" header; execute() blocks until the
        // response arrives and throws on network failure, which the outer catch reports.
        Request request = new Request.Builder()
                .url(ApiCst.getCloudRequestUrl(ApiCst.EZVIZ_ACCOUNT_INFO))
                .addHeader("Authorization", String.format("bearer %s", mOauthToken))
                .get()
                .build();
        try {
            Response response = HttpManager.getInstance().getHttpClient().newCall(request).execute();
            SimpleHttpCallback<EZAccountInfoResponse> simpleHttpCallback = new SimpleHttpCallback<>(EZAccountInfoResponse.class);
            // A processed response that is not successful is reported with its own error code and
            // message.
            ProcessedResponse processedResponse = simpleHttpCallback.onHandleResponse(response);
            if (!processedResponse.isSuccess()) {
                onCallbackFailed(processedResponse.getErrorCode().getCode(), processedResponse.getErrorCode().getMsg());
                return;
            }

            EZAccountInfoResponse accountInfoResponse = (EZAccountInfoResponse) processedResponse.getData();
            // Only codes 0 and 200 with non-null data count as success; e.g. code 500 with message
            // "busy" fails with the SDK_INIT_ERROR text followed by ",busy".
            if (accountInfoResponse.getCode() == null
                    || (accountInfoResponse.getCode() != 0 && accountInfoResponse.getCode() != 200) || accountInfoResponse.getData() == null) {
                String errorMsg = CloudErrorCode.SDK_INIT_ERROR.getMsg();
                if (accountInfoResponse.getMessage() != null) {
                    errorMsg = errorMsg + "," + accountInfoResponse.getMessage();
                }
                onCallbackFailed(CloudErrorCode.SDK_INIT_ERROR.getCode(), errorMsg);
                return;
            }

            final String accessToken = accountInfoResponse.getData().getToken();
            final String appKey = accountInfoResponse.getData().getAppKey();
            if (accessToken == null || appKey == null) {
                onCallbackFailed(CloudErrorCode.SDK_INIT_ERROR.getCode(), "accessToken or appKey is null");
                return;
            }

            try {
                // Custom URLs are applied only when ezApiUrl is non-empty, and then ezAuthUrl is
                // assigned as given even if empty; both are set before initLib.
                if (!TextUtils.isEmpty(ezApiUrl)) {
                    EZOpenSDK.API_URL = ezApiUrl;
                    EZOpenSDK.WEB_URL = ezAuthUrl;
                }
                EZOpenSDK.initLib(CloudOpenSDK.getInstance().getApplicationContext(), appKey);
                // The token is set on the instance after initLib; a failure in either step becomes
                // SDK_INIT_ERROR carrying the exception's message.
                EZOpenSDK.getInstance().setAccessToken(accessToken);
                // 初始化成功
                onCallbackSuccess(appKey, accessToken);
            } catch (Exception e) {
                onCallbackFailed(CloudErrorCode.SDK_INIT_ERROR.getCode(), e.getMessage());
            }
        } catch (Exception e) {
            // Network, parsing or cast failures land here; they are logged, then handed to the
            // callback as the original exception.
            LogUtils.error(String.format("method:%s,\nerror:%s", "SDK.init", e.getMessage()));
            onCallbackFailed(e);
        }
    }

    private void onCallbackSuccess(final String appKey, final String accessToken) {
        // The callback runs through HttpManager's main executor rather than on the thread that
        // executed run().
        HttpManager.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (mAccountInfoCallback != null) {
                    mAccountInfoCallback.onSuccess(appKey, accessToken);
                }
            }
        });
    }

    private void onCallbackFailed(final int errCode, final String errMsg) {
        HttpManager.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (mAccountInfoCallback != null) {
                    // The code and message are wrapped in a BaseException, so both failure paths
                    // reach onFailed with an exception.
                    mAccountInfoCallback.onFailed(new BaseException(errMsg, errCode));
                }
            }
        });
    }

    private void onCallbackFailed(final Exception e) {
        HttpManager.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (mAccountInfoCallback != null) {
                    mAccountInfoCallback.onFailed(e);
                }
            }
        });
    }
}
