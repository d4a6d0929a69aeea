package com.torritro.f.ch.network.newModel;

/**
 * The expiry reminder shown at start: its message and the expiry group (expiredFlag) that the
 * expiring-device list opens on.
 */
public class DeviceExpireInfoResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String pushMessages;
        private int expiredFlag;

        public String getPushMessages() {
            return pushMessages;
        }

        public int getExpiredFlag() {
            return expiredFlag;
        }
    }
}
