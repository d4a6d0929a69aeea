/*
 * Holds one device's detail as a tree: the response wraps a DataBeanX with the device's own
 * fields, a list of per-probe readings (DataBean, each holding DataDetailListBean value and unit
 * pairs), a probe list and the VIP info. Nothing here computes or checks values. Each field starts
 * at its Java default and is read back through a getter, and setDeviceName is the only way to
 * change one afterwards. Reaching a reading means going through getData() twice, and any
 * object-typed link on that path may be null.
 */
package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * Details of one device with its probes' latest readings.
 */
public class DeviceDetailResponse {

    /**
     * Stays null unless filled from outside, so getData() returns null for a body without this
     * object; check it before calling any DataBeanX getter.
     */
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {

        private boolean alarmFlag;
        private String creatorName;
        /**
         * Per-probe readings; the name "data" is used at both levels of the tree, so
         * getData().getData() reaches this list.
         */
        private List<DataBean> data;
        private boolean deprecated;
        private String deviceAddress;
        private String deviceGuid;
        private String deviceImg;
        private String deviceName;
        /**
         * Boxed, like signalStrength, smsCount, tradeId, voiceCount and wifiType: these read as
         * null when absent, and assigning one to an int unboxes it and throws NullPointerException
         * on null.
         */
        private Integer devicePower;
        private String deviceTypeName;
        /**
         * Two coordinate pairs sit side by side, gaode and google; each is a boxed Double that can
         * be null on its own, so check the pair you use before plotting.
         */
        private Double gaodeLatitude;
        private Double gaodeLongitude;
        private String gmtRealTimeData;
        private Double googleLatitude;
        private Double googleLongitude;
        private long id;
        private String manualUrl;
        /**
         * Primitive, unlike wifiType: an absent value reads as 0, which can't be told apart from a
         * real 0.
         */
        private int netType;
        private int nodeType;
        private boolean onlineFlag;
        private List<ProbeListBean> probeList;
        private Integer signalStrength;
        private Integer smsCount;
        private boolean stopUse;
        private String timeZone;
        private Integer tradeId;
        private int typeId;
        private int typeScenes;
        private boolean useFlag;
        /**
         * Null when the body has no VIP info; inside it, state is a primitive int and reads 0 when
         * absent.
         */
        private VipInfoBean vipInfo;
        private Integer voiceCount;
        private Integer wifiType;

        public String getCreatorName() {
            return creatorName;
        }

        public List<DataBean> getData() {
            return data;
        }

        public String getDeviceAddress() {
            return deviceAddress;
        }

        public String getDeviceGuid() {
            return deviceGuid;
        }

        public String getDeviceImg() {
            return deviceImg;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public Integer getDevicePower() {
            return devicePower;
        }

        public String getDeviceTypeName() {
            return deviceTypeName;
        }

        public Double getGaodeLatitude() {
            return gaodeLatitude;
        }

        public Double getGaodeLongitude() {
            return gaodeLongitude;
        }

        public String getGmtRealTimeData() {
            return gmtRealTimeData;
        }

        public Double getGoogleLatitude() {
            return googleLatitude;
        }

        public Double getGoogleLongitude() {
            return googleLongitude;
        }

        public long getId() {
            return id;
        }

        public String getManualUrl() {
            return manualUrl;
        }

        public int getNetType() {
            return netType;
        }

        public int getNodeType() {
            return nodeType;
        }

        public List<ProbeListBean> getProbeList() {
            return probeList;
        }

        public Integer getSignalStrength() {
            return signalStrength;
        }

        public Integer getSmsCount() {
            return smsCount;
        }

        public String getTimeZone() {
            return timeZone;
        }

        public Integer getTradeId() {
            return tradeId;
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

        public Integer getVoiceCount() {
            return voiceCount;
        }

        public Integer getWifiType() {
            return wifiType;
        }

        public boolean isAlarmFlag() {
            return alarmFlag;
        }

        public boolean isDeprecated() {
            return deprecated;
        }

        public boolean isOnlineFlag() {
            return onlineFlag;
        }

        public boolean isStopUse() {
            return stopUse;
        }

        public boolean isUseFlag() {
            return useFlag;
        }

        /**
         * The only setter here; it assigns the name on this object in memory and sends nothing
         * anywhere.
         */
        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public static class DataBean {

            private List<DataDetailListBean> dataDetailList;
            private String probeName;

            public List<DataDetailListBean> getDataDetailList() {
                return dataDetailList;
            }

            public String getProbeName() {
                return probeName;
            }

            public static class DataDetailListBean {

                private String unitCode;
                /**
                 * The reading arrives as a String, so numeric use needs parsing, which throws
                 * NumberFormatException on non-numeric text.
                 */
                private String value;

                public String getUnitCode() {
                    return unitCode;
                }

                public String getValue() {
                    return value;
                }
            }
        }

        public static class ProbeListBean {
        }

        public static class VipInfoBean {

            /**
             * A date kept as a String; this class neither parses nor validates it.
             */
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
