package com.torritro.f.ch.bean;

import java.io.Serializable;

/**
 * One point of a device's track: where and when the device reported.
 */
public class DeviceDataBean implements Serializable {

    private double latitude;
    private double longitude;
    private String realAddress;
    private TimeBean createTime;

    public DeviceDataBean() {
    }

    /**
     * The device's last reported position as a point.
     */
    public DeviceDataBean(DeviceBean device) {
        this.latitude = Double.parseDouble(device.getLatitude());
        this.longitude = Double.parseDouble(device.getLongitude());
        this.realAddress = device.getRealAddress();
        this.createTime = device.getLastDataTime();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getRealAddress() {
        return realAddress;
    }

    public TimeBean getCreateTime() {
        return createTime;
    }
}
