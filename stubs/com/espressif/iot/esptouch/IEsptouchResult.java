// Stand-in for Espressif esptouch's IEsptouchResult (library not served): one outcome of a
// provisioning run, a device that answered or the failure.
package com.espressif.iot.esptouch;

import java.net.InetAddress;

public interface IEsptouchResult {

    boolean isSuc();

    boolean isCancelled();

    String getBssid();

    InetAddress getInetAddress();
}
