/*
 * Holds a device MAC and hardware and software version strings for the DTU and its controller, all
 * as plain text.
 */
package com.torritro.f.ch.configWifi;

import java.io.Serializable;

/**
 * Implementing Serializable lets an instance be passed whole, for example as an Intent extra.
 */
public class DtuInfo implements Serializable {

    /**
     * The fields are public as well as exposed through accessors, so code can read or write them
     * either way, and both reach the same value.
     */
    public String dtuHardwareVersion;

    public String dtuSoftVersion;

    public String controlHardwareVersion;

    public String controlSoftVersion;

    public String deviceMac;

    public String getControlHardwareVersion() {
        return controlHardwareVersion;
    }

    public String getControlSoftVersion() {
        return controlSoftVersion;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public String getDtuHardwareVersion() {
        return dtuHardwareVersion;
    }

    public String getDtuSoftVersion() {
        return dtuSoftVersion;
    }

    public void setControlHardwareVersion(String controlHardwareVersion) {
        this.controlHardwareVersion = controlHardwareVersion;
    }

    public void setControlSoftVersion(String controlSoftVersion) {
        this.controlSoftVersion = controlSoftVersion;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public void setDtuHardwareVersion(String dtuHardwareVersion) {
        this.dtuHardwareVersion = dtuHardwareVersion;
    }

    public void setDtuSoftVersion(String dtuSoftVersion) {
        this.dtuSoftVersion = dtuSoftVersion;
    }
}
