/*
 * Lists devices, each with an id, a name and a coordinate pair.
 */
package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * The devices with their positions for the cold-chain map.
 */
public class DeviceMapResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private long id;
        private String deviceName;
        /**
         * Primitive double, so a device sent without a position reads as 0.0, 0.0 instead of null
         * and would be placed at that point.
         */
        private double latitude;
        private double longitude;

        public long getId() {
            return id;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }
}
