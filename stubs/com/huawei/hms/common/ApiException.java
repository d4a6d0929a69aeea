// Stand-in for Huawei HMS's ApiException (library not served): the failure that the HMS stand-ins report.
package com.huawei.hms.common;

public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}
