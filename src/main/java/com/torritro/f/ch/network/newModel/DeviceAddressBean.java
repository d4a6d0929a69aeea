package com.torritro.f.ch.network.newModel;

/**
 * One address a device reported, with the time it was there.
 */
public class DeviceAddressBean {

    private String monitorTime;
    private String address;

    public String getMonitorTime() {
        return monitorTime;
    }

    public String getAddress() {
        return address;
    }
}
