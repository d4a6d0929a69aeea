// Stand-in for the Hikvision cloud SDK's AccountInfoCallback (library not served): the end of
// EZAccountInfoTask, with the EZVIZ app key and token, or the failure.
package com.hikvision.cloud.sdk.core;

public interface AccountInfoCallback {

    void onSuccess(String appKey, String accessToken);

    void onFailed(Exception e);
}
