// Stand-in for Huawei HMS scan's HmsScan (library not served): one decoded code.
package com.huawei.hms.ml.scan;

public class HmsScan extends HmsScanBase {

    public HmsScan(String originalValue) {
        super(originalValue);
    }
}
