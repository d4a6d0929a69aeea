package com.torritro.f.ch.bean;

/**
 * A position of a device at a time.
 */
public class Location {

    private String latitude;
    private String longitude;
    private TimeBean createTime;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public TimeBean getCreateTime() {
        return createTime;
    }
}
