/*
 * Wraps a single DataBean, not a list, carrying the scanned type's name plus netType and wifiType
 * numbers; getData returns null if no data was set.
 */
package com.torritro.f.ch.network.newModel;


/**
 * The type of a scanned device.
 */
public class DeviceTypeResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int netType;
        private String typeName;
        private int wifiType;

        public int getNetType() {
            return netType;
        }

        public String getTypeName() {
            return typeName;
        }

        public int getWifiType() {
            return wifiType;
        }
    }
}
