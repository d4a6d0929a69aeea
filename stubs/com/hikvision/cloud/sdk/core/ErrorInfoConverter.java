// Stand-in for the Hikvision cloud SDK's ErrorInfoConverter (library not served): the SDK's own
// wording for an error code. The stand-in has none, so the EZ SDK's description is kept.
package com.hikvision.cloud.sdk.core;

public class ErrorInfoConverter {

    public static String getDescription(int errorCode) {
        return null;
    }
}
