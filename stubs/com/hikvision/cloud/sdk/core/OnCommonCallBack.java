// Stand-in for the Hikvision cloud SDK's OnCommonCallBack (library not served): the end of a request.
package com.hikvision.cloud.sdk.core;

public interface OnCommonCallBack {

    void onSuccess();

    void onFailed(Exception e);
}
