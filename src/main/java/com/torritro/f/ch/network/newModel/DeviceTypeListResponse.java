/*
 * Holds a list of DataBean entries, each giving a device type's image, name and a wifiType number;
 * getData returns the held list itself, or null when none was set.
 */
package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * The device types that can be added.
 */
public class DeviceTypeListResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String deviceImg;
        private String typeName;
        private int wifiType;

        public String getDeviceImg() {
            return deviceImg;
        }

        public String getTypeName() {
            return typeName;
        }

        public int getWifiType() {
            return wifiType;
        }
    }
}
