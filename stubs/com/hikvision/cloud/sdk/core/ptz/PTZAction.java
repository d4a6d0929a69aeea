// Stand-in for the Hikvision cloud SDK's PTZAction (library not served): start or stop a camera move.
package com.hikvision.cloud.sdk.core.ptz;

public enum PTZAction {
    START, STOP
}
