// Stand-in for Huawei HMS scan's OnResultCallback (library not served): receives the codes a scan finds.
package com.huawei.hms.hmsscankit;

import com.huawei.hms.ml.scan.HmsScan;

public interface OnResultCallback {

    void onResult(HmsScan[] result);
}
