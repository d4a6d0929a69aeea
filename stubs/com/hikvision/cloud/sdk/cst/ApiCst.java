// Stand-in for the Hikvision cloud SDK's ApiCst (library not served): the cloud's request paths.
// The cloud's address is a setting (system property hikvision.cloud.url).
package com.hikvision.cloud.sdk.cst;

public class ApiCst {

    public static final String EZVIZ_ACCOUNT_INFO = "/v1/ezviz/account/info";

    public static String getCloudRequestUrl(String path) {
        return System.getProperty("hikvision.cloud.url", "https://hik-cloud.example") + path;
    }
}
