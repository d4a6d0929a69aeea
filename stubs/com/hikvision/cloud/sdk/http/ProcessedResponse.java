// Stand-in for the Hikvision cloud SDK's ProcessedResponse (library not served): a read response,
// its data or its error.
package com.hikvision.cloud.sdk.http;

import com.hikvision.cloud.sdk.cst.enums.CloudErrorCode;

public class ProcessedResponse {

    private final Object data;
    private final CloudErrorCode errorCode;

    public ProcessedResponse(Object data, CloudErrorCode errorCode) {
        this.data = data;
        this.errorCode = errorCode;
    }

    public boolean isSuccess() {
        return errorCode == null;
    }

    public CloudErrorCode getErrorCode() {
        return errorCode;
    }

    public Object getData() {
        return data;
    }
}
