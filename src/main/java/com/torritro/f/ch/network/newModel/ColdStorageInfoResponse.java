/*
 * Carries one cold storage's details in a single DataBean: its location, equipment text fields,
 * the controller device's identity and network state, and a nested VipInfoBean with the device's
 * service record. Callers read everything through getters, and there are no setters, so an
 * instance only holds what was filled in from outside. Several numbers are boxed (Integer, Double)
 * and stay null when absent, while the primitive ones default to 0 or false. Callers must
 * null-check the boxed ones before unboxing.
 */
package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * Details of one cold storage and its controller device.
 */
public class ColdStorageInfoResponse {

    /**
     * Null until filled, and getData returns it as is, so check it before reading any detail.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String address;
        private String airConditioner;
        private boolean alarmFlag;
        /**
         * Null when absent and possibly empty; code that walks the images should handle both
         * cases.
         */
        private List<String> coldStorageImgList;
        private String compressor;
        private String creatorName;
        private String deviceGuid;
        private String deviceTypeName;
        /**
         * Boxed, so null when the reply lacks it; assigning getEcoStatus() to an int then throws
         * NullPointerException.
         */
        private Integer ecoStatus;
        private String electricControlBox;
        private Integer energyModel;
        /**
         * Kept as text; any date or time parsing is left to the caller.
         */
        private String gmtRealTimeData;
        private long id;
        /**
         * Latitude and longitude are separate boxed Doubles and may each be null; check both
         * before building a position, since unboxing a null Double throws.
         */
        private Double latitude;
        private int levelId;
        private Double longitude;
        private String mac;
        private String manualUrl;
        private Integer netActiveState;
        /**
         * levelId, netType, typeId and typeScenes are primitives, so an absent value reads as 0
         * and cannot be told apart from a real 0.
         */
        private int netType;
        /**
         * alarmFlag and onlineFlag are plain booleans, so a missing flag reads as false.
         */
        private boolean onlineFlag;
        private int robotOpenStatus;
        private String robotUrl;
        /**
         * Boxed like wifiType and netActiveState; null means no value was given, which is
         * different from a strength of 0.
         */
        private Integer signalStrength;
        private String storageArea;
        private String storageCreate;
        private long storageId;
        private String storageName;
        private String storageVolume;
        /**
         * Kept as a plain string and not interpreted here.
         */
        private String timeZone;
        private int typeId;
        private int typeScenes;
        /**
         * Null when no service record is present; check it before calling its getters.
         */
        private VipInfoBean vipInfo;
        private String voltage;
        private Integer wifiType;

        public String getAddress() {
            return address;
        }

        public String getAirConditioner() {
            return airConditioner;
        }

        public List<String> getColdStorageImgList() {
            return coldStorageImgList;
        }

        public String getCompressor() {
            return compressor;
        }

        public String getCreatorName() {
            return creatorName;
        }

        public String getDeviceGuid() {
            return deviceGuid;
        }

        public String getDeviceTypeName() {
            return deviceTypeName;
        }

        public Integer getEcoStatus() {
            return ecoStatus;
        }

        public String getElectricControlBox() {
            return electricControlBox;
        }

        public Integer getEnergyModel() {
            return energyModel;
        }

        public String getGmtRealTimeData() {
            return gmtRealTimeData;
        }

        public long getId() {
            return id;
        }

        public Double getLatitude() {
            return latitude;
        }

        public int getLevelId() {
            return levelId;
        }

        public Double getLongitude() {
            return longitude;
        }

        public String getMac() {
            return mac;
        }

        public String getManualUrl() {
            return manualUrl;
        }

        public Integer getNetActiveState() {
            return netActiveState;
        }

        public int getNetType() {
            return netType;
        }

        public int getRobotOpenStatus() {
            return robotOpenStatus;
        }

        public String getRobotUrl() {
            return robotUrl;
        }

        public Integer getSignalStrength() {
            return signalStrength;
        }

        public String getStorageArea() {
            return storageArea;
        }

        public String getStorageCreate() {
            return storageCreate;
        }

        public long getStorageId() {
            return storageId;
        }

        public String getStorageName() {
            return storageName;
        }

        public String getStorageVolume() {
            return storageVolume;
        }

        public String getTimeZone() {
            return timeZone;
        }

        public int getTypeId() {
            return typeId;
        }

        public int getTypeScenes() {
            return typeScenes;
        }

        public VipInfoBean getVipInfo() {
            return vipInfo;
        }

        public String getVoltage() {
            return voltage;
        }

        public Integer getWifiType() {
            return wifiType;
        }

        public boolean isAlarmFlag() {
            return alarmFlag;
        }

        public boolean isOnlineFlag() {
            return onlineFlag;
        }

        public static class VipInfoBean {

            /**
             * Kept as text and not parsed here, so any expiry check must parse it first.
             */
            private String deviceExpireDate;
            private String levelIcon;
            /**
             * Defaults to 0 when unset.
             */
            private int state;

            public String getDeviceExpireDate() {
                return deviceExpireDate;
            }

            public String getLevelIcon() {
                return levelIcon;
            }

            public int getState() {
                return state;
            }
        }
    }
}
