// Stand-in for DCloud uni-app's DCUniMPSDK (library not served): the mini-program host engine is
// not rebuilt, so opening a mini program fails.
package io.dcloud.feature.sdk;

import android.content.Context;

import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;

public class DCUniMPSDK {

    private static final DCUniMPSDK INSTANCE = new DCUniMPSDK();

    public static DCUniMPSDK getInstance() {
        return INSTANCE;
    }

    public void openUniMP(Context context, String appId, UniMPOpenConfiguration configuration) throws Exception {
        throw new Exception("uni-app runtime not present, cannot open " + appId);
    }
}
