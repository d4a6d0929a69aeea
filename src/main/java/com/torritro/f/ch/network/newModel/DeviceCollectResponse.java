/*
 * Carries five device counts in DataBean: total, online, offline, alarming and expired. They are
 * primitives, so an absent count reads as 0.
 */
package com.torritro.f.ch.network.newModel;


/**
 * Device counts shown on the home screen.
 */
public class DeviceCollectResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int alarmDeviceNum;
        private int expiredDeviceNum;
        private int offlineDeviceNum;
        private int onlineDeviceNum;
        /**
         * Not checked against the other counts, and nothing here makes it equal online plus
         * offline.
         */
        private int totalDeviceNum;

        public int getAlarmDeviceNum() {
            return alarmDeviceNum;
        }

        public int getExpiredDeviceNum() {
            return expiredDeviceNum;
        }

        public int getOfflineDeviceNum() {
            return offlineDeviceNum;
        }

        public int getOnlineDeviceNum() {
            return onlineDeviceNum;
        }

        public int getTotalDeviceNum() {
            return totalDeviceNum;
        }
    }
}
