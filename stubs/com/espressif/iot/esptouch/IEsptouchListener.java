// Stand-in for Espressif esptouch's IEsptouchListener (library not served): told of each device that answers.
package com.espressif.iot.esptouch;

public interface IEsptouchListener {

    void onEsptouchResultAdded(IEsptouchResult result);
}
