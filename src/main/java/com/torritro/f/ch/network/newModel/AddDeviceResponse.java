package com.torritro.f.ch.network.newModel;

/**
 * The reply to adding a device: how the new device goes online (netType 1 is Wi-Fi, with its
 * module's wifiType), which picks the network set-up offered next.
 */
public class AddDeviceResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int netType;
        private int wifiType;

        public int getNetType() {
            return netType;
        }

        public int getWifiType() {
            return wifiType;
        }
    }
}
