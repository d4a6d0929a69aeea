// Stand-in for the Hikvision cloud SDK's SimpleHttpCallback (library not served): reads a JSON
// response body into the given class.
package com.hikvision.cloud.sdk.http;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hikvision.cloud.sdk.cst.enums.CloudErrorCode;

import java.io.IOException;

import okhttp3.Response;

public class SimpleHttpCallback<T> {

    private final Class<T> type;

    public SimpleHttpCallback(Class<T> type) {
        this.type = type;
    }

    public ProcessedResponse onHandleResponse(Response response) throws IOException {
        if (!response.isSuccessful() || response.body() == null) {
            return new ProcessedResponse(null, CloudErrorCode.HTTP_ERROR);
        }
        try {
            T data = new Gson().fromJson(response.body().string(), type);
            return data != null ? new ProcessedResponse(data, null)
                    : new ProcessedResponse(null, CloudErrorCode.RESPONSE_PARSE_ERROR);
        } catch (JsonParseException e) {
            return new ProcessedResponse(null, CloudErrorCode.RESPONSE_PARSE_ERROR);
        }
    }
}
