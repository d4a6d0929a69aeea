package com.torritro.f.ch.network.newModel;

/**
 * Wraps one DataBean describing a single fridge: names, ids, address and coordinates, online and
 * alarm flags, network and signal details, a manualUrl and two nested beans. DeviceTypeModelBean
 * gives the model's name, images, powers, voltage, volume and temperature range; VipInfoBean gives
 * an expiry date, a level icon and a state. No class here has setters or implements Serializable,
 * so the data is read-only through these methods.
 */
public class FridgeInfoResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String address;
        private boolean alarmFlag;
        private String associateBarcode;
        private String creatorName;
        private String deviceGuid;
        /**
         * Null when absent, so check it before reading the model fields.
         */
        private DeviceTypeModelBean deviceTypeModel;
        private String deviceTypeName;
        private String fridgeCreate;
        /**
         * fridgeId is a long and id an int; they are separate values and nothing here ties one to
         * the other.
         */
        private long fridgeId;
        private String fridgeName;
        /**
         * Kept as text; no date parsing happens here, and timeZone below is stored but not applied
         * to it.
         */
        private String gmtRealTimeData;
        private int id;
        /**
         * Boxed Doubles, so either may be null; check both before using them as a coordinate.
         */
        private Double latitude;
        private Double longitude;
        private String manualUrl;
        /**
         * netType is a primitive int reading 0 when absent, while wifiType below is a nullable
         * Integer.
         */
        private int netType;
        private boolean onlineFlag;
        /**
         * Null when absent; unboxing it into an int without a check throws NullPointerException.
         */
        private Integer signalStrength;
        private String timeZone;
        private int typeId;
        private int typeScenes;
        /**
         * May be null; its state field is an int, so an absent state reads 0.
         */
        private VipInfoBean vipInfo;
        private Integer wifiType;

        public String getAddress() {
            return address;
        }

        public boolean isAlarmFlag() {
            return alarmFlag;
        }

        public String getAssociateBarcode() {
            return associateBarcode;
        }

        public String getCreatorName() {
            return creatorName;
        }

        public String getDeviceGuid() {
            return deviceGuid;
        }

        public DeviceTypeModelBean getDeviceTypeModel() {
            return deviceTypeModel;
        }

        public String getDeviceTypeName() {
            return deviceTypeName;
        }

        public String getFridgeCreate() {
            return fridgeCreate;
        }

        public long getFridgeId() {
            return fridgeId;
        }

        public String getFridgeName() {
            return fridgeName;
        }

        public String getGmtRealTimeData() {
            return gmtRealTimeData;
        }

        public int getId() {
            return id;
        }

        public Double getLatitude() {
            return latitude;
        }

        public Double getLongitude() {
            return longitude;
        }

        public String getManualUrl() {
            return manualUrl;
        }

        public int getNetType() {
            return netType;
        }

        public boolean isOnlineFlag() {
            return onlineFlag;
        }

        public Integer getSignalStrength() {
            return signalStrength;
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

        public Integer getWifiType() {
            return wifiType;
        }

        public static class DeviceTypeModelBean {
            private Integer modelDefrostPower;
            private String modelLogo;
            private String modelName;
            private String modelPic;
            private Integer modelRefrigerationPower;
            /**
             * Power and voltage carry no unit in this class and may each be null.
             */
            private Integer modelVoltage;
            private String modelVolume;
            /**
             * Either bound may be null, and the class does not check that lower is at most upper.
             */
            private Integer temperatureRangeLower;
            private Integer temperatureRangeUpper;

            public Integer getModelDefrostPower() {
                return modelDefrostPower;
            }

            public String getModelLogo() {
                return modelLogo;
            }

            public String getModelName() {
                return modelName;
            }

            public String getModelPic() {
                return modelPic;
            }

            public Integer getModelRefrigerationPower() {
                return modelRefrigerationPower;
            }

            public Integer getModelVoltage() {
                return modelVoltage;
            }

            public String getModelVolume() {
                return modelVolume;
            }

            public Integer getTemperatureRangeLower() {
                return temperatureRangeLower;
            }

            public Integer getTemperatureRangeUpper() {
                return temperatureRangeUpper;
            }
        }

        public static class VipInfoBean {
            private String deviceExpireDate;
            private String levelIcon;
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
