// Stand-in for the Hikvision cloud SDK's EZAccountInfoResponse (library not served): the cloud's
// answer with the EZVIZ app key and token.
package com.hikvision.cloud.sdk.data;

public class EZAccountInfoResponse {

    private Integer code;
    private String message;
    private Data data;

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String token;
        private String appKey;

        public String getToken() {
            return token;
        }

        public String getAppKey() {
            return appKey;
        }
    }
}
