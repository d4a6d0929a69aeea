// Stand-in for the Hikvision cloud SDK's CloudErrorCode (library not served): the SDK's failures,
// each with a code and a message.
package com.hikvision.cloud.sdk.cst.enums;

public enum CloudErrorCode {
    SDK_INIT_ERROR(-1001, "SDK init failed"),
    OPERATION_TIME_OUT(-1002, "operation timed out"),
    HTTP_ERROR(-1003, "request failed"),
    RESPONSE_PARSE_ERROR(-1004, "response could not be read");

    private final int code;
    private final String msg;

    CloudErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
