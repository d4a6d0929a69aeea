/*
 * Wraps a list of entries, each a net type and a wifi type int.
 */
package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * The device types that match a GUID.
 */
public class DeviceTypeByGuidResponse {

    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {

        private int netType;
        /**
         * Primitive, so an absent value reads as 0.
         */
        private int wifiType;

        public int getNetType() {
            return netType;
        }

        public int getWifiType() {
            return wifiType;
        }
    }
}
