// Stand-in for the Hikvision cloud SDK's PTZCommand (library not served): which way to move or zoom a camera.
package com.hikvision.cloud.sdk.core.ptz;

public enum PTZCommand {
    UP, DOWN, LEFT, RIGHT, ZOOMIN, ZOOMOUT
}
