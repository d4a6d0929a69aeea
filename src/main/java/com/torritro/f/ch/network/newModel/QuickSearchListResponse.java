/*
 * Wraps device search results: data holds a DataBeanX whose list has one ListBean per device. A
 * ListBean carries the device's identity, owner, online, alarm and use flags, two sets of map
 * coordinates, counters and a VipInfoBean, plus a list of DataBean probes. Each probe has a name
 * and a list of DataDetailListBean readings that hold a value, a unit, a state and two picture
 * strings. No type here is Serializable and none has setters, so outside code can only read these
 * objects.
 */
package com.torritro.f.ch.network.newModel;

import java.util.List;

public class QuickSearchListResponse {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            /**
             * alarmFlag, deprecated, onlineFlag, stopUse and useFlag are primitives and read false
             * when the response leaves them out, so a missing flag looks the same as a false one.
             */
            private boolean alarmFlag;
            private int creatorId;
            private String creatorName;
            /**
             * Named data like the outer field, but typed as a list of probes, and distinct from
             * DataBeanX.
             */
            private List<DataBean> data;
            private boolean deprecated;
            private String deviceGuid;
            private String deviceImg;
            private String deviceName;
            /**
             * devicePower is a boxed Integer, like signalStrength, smsCount and voiceCount, so it
             * is null when absent, and unboxing null to int throws NullPointerException.
             */
            private Integer devicePower;
            private String deviceTypeName;
            /**
             * Coordinates come in two pairs, gaode and google, all as strings, and nothing here
             * picks one pair or parses them.
             */
            private String gaodeLatitude;
            private String gaodeLongitude;
            private String gmtRealTimeData;
            private String googleLatitude;
            private String googleLongitude;
            /**
             * id is a long while creatorId and typeId are ints; all three read 0 when absent.
             */
            private long id;
            private int netType;
            private boolean onlineFlag;
            private String quickSearchWaybillNum;
            /**
             * Kept as a string, and nothing here parses or compares the date.
             */
            private String serviceExpiredDate;
            private Integer signalStrength;
            private Integer smsCount;
            private boolean stopUse;
            private int typeId;
            private boolean useFlag;
            /**
             * Null when the response has no vipInfo, and getVipInfo().getLevelIcon() then throws
             * NullPointerException.
             */
            private VipInfoBean vipInfo;
            private Integer voiceCount;

            public boolean isAlarmFlag() {
                return alarmFlag;
            }

            public int getCreatorId() {
                return creatorId;
            }

            public String getCreatorName() {
                return creatorName;
            }

            public List<DataBean> getData() {
                return data;
            }

            public boolean isDeprecated() {
                return deprecated;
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

            public String getGaodeLatitude() {
                return gaodeLatitude;
            }

            public String getGaodeLongitude() {
                return gaodeLongitude;
            }

            public String getGmtRealTimeData() {
                return gmtRealTimeData;
            }

            public String getGoogleLatitude() {
                return googleLatitude;
            }

            public String getGoogleLongitude() {
                return googleLongitude;
            }

            public long getId() {
                return id;
            }

            public int getNetType() {
                return netType;
            }

            public boolean isOnlineFlag() {
                return onlineFlag;
            }

            public String getQuickSearchWaybillNum() {
                return quickSearchWaybillNum;
            }

            public String getServiceExpiredDate() {
                return serviceExpiredDate;
            }

            public Integer getSignalStrength() {
                return signalStrength;
            }

            public Integer getSmsCount() {
                return smsCount;
            }

            public boolean isStopUse() {
                return stopUse;
            }

            public int getTypeId() {
                return typeId;
            }

            public boolean isUseFlag() {
                return useFlag;
            }

            public VipInfoBean getVipInfo() {
                return vipInfo;
            }

            public Integer getVoiceCount() {
                return voiceCount;
            }

            /**
             * Groups readings by probe, so a device with two probes has two DataBean entries, each
             * with its own readings list.
             */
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
                    private String alarmPic;
                    /**
                     * A primitive int that reads 0 when absent; value stays a string and is never
                     * parsed here.
                     */
                    private int state;
                    private String unitCode;
                    private String unitPic;
                    private String value;

                    public String getAlarmPic() {
                        return alarmPic;
                    }

                    public int getState() {
                        return state;
                    }

                    public String getUnitCode() {
                        return unitCode;
                    }

                    public String getUnitPic() {
                        return unitPic;
                    }

                    public String getValue() {
                        return value;
                    }
                }
            }

            public static class VipInfoBean {
                private String levelIcon;

                public String getLevelIcon() {
                    return levelIcon;
                }
            }
        }
    }
}
