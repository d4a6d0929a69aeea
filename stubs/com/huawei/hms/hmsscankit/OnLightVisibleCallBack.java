// Stand-in for Huawei HMS scan's OnLightVisibleCallBack (library not served): told when the torch
// button should show.
package com.huawei.hms.hmsscankit;

public interface OnLightVisibleCallBack {

    void onVisibleChanged(boolean visible);
}
