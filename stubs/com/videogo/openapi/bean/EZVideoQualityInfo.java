// Stand-in for the EZ video SDK's EZVideoQualityInfo (library not served): one video level a camera offers.
package com.videogo.openapi.bean;

public class EZVideoQualityInfo {

    private int videoLevel;

    public int getVideoLevel() {
        return videoLevel;
    }
}
