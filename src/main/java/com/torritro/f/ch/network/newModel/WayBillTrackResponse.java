/*
 * A reply carrying a waybill's track as a list of points, each giving latitude and longitude as
 * strings, an address and a monitor time.
 */
package com.torritro.f.ch.network.newModel;

import java.io.Serializable;
import java.util.List;

public class WayBillTrackResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Serializable, so a point can be put into an Intent or Bundle extra.
     */
    public static class DataBean implements Serializable {
        private String latitude;
        private String longitude;
        private String address;
        private String monitorTime;

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getAddress() {
            return address;
        }

        public String getMonitorTime() {
            return monitorTime;
        }
    }
}
