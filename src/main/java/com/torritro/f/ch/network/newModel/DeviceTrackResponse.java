/*
 * Wraps a list of track points, each an address, latitude and longitude text, a monitor time and a
 * row key.
 */
package com.torritro.f.ch.network.newModel;

import java.io.Serializable;
import java.util.List;

/**
 * The positions of a device over a period.
 */
public class DeviceTrackResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String address;
        /**
         * Coordinates are Strings, so they need parsing before any map use, and a failed parse
         * throws NumberFormatException.
         */
        private String latitude;
        private String longitude;
        private String monitorTime;
        private String selectRowKey;

        public String getAddress() {
            return address;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getMonitorTime() {
            return monitorTime;
        }

        public String getSelectRowKey() {
            return selectRowKey;
        }

        /**
         * Setters exist for address, coordinates and time but not for selectRowKey, so only those
         * four can be changed after a point is built.
         */
        public void setAddress(String address) {
            this.address = address;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public void setMonitorTime(String monitorTime) {
            this.monitorTime = monitorTime;
        }
    }
}
