/*
 * Holds one page of a device list: the response wraps a DataBeanX with the page's ListBean entries
 * and an isLastPage flag, and each entry nests per-probe DataBean readings made of
 * DataDetailListBean value, unit, state and picture fields. Fields start at Java defaults and have
 * getters only, so a page can't be changed through this class once built. The last-page flag is a
 * primitive, so a body without it reads as false.
 */
package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * One page of devices with their probes' latest readings.
 */
public class DeviceListResponse {

    /**
     * Null when absent; check it before reading the page.
     */
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {

        /**
         * Defaults to false, so an absent flag looks like more pages follow.
         */
        private boolean isLastPage;
        /**
         * Null, not empty, when the body has no list; guard before iterating.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * The getter name doubles the "is" because the field itself starts with it; callers must
         * use this exact name.
         */
        public boolean isIsLastPage() {
            return isLastPage;
        }

        public static class ListBean {

            private List<DataBean> data;
            private boolean deprecated;
            private String deviceGuid;
            private String deviceImg;
            private String deviceName;
            private Integer devicePower;
            private String deviceTypeName;
            private boolean focusFlag;
            private String gmtRealTimeData;
            private long id;
            /**
             * Boolean, so it has three states: true, false, and null when absent; a plain if on it
             * throws NullPointerException in the null case.
             */
            private Boolean monitorState;
            /**
             * Boxed here and may be null, while the detail model holds netType as a primitive int.
             */
            private Integer netType;
            private int nodeType;
            private boolean onlineFlag;
            private int plcManufacture;
            private Integer signalStrength;
            private boolean stopUse;
            private int typeId;
            private boolean useFlag;

            public List<DataBean> getData() {
                return data;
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

            public String getGmtRealTimeData() {
                return gmtRealTimeData;
            }

            public long getId() {
                return id;
            }

            public Boolean getMonitorState() {
                return monitorState;
            }

            public Integer getNetType() {
                return netType;
            }

            public int getNodeType() {
                return nodeType;
            }

            public int getPlcManufacture() {
                return plcManufacture;
            }

            public Integer getSignalStrength() {
                return signalStrength;
            }

            public int getTypeId() {
                return typeId;
            }

            public boolean isDeprecated() {
                return deprecated;
            }

            public boolean isFocusFlag() {
                return focusFlag;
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

            public static class DataBean {

                private List<DataDetailListBean> dataDetailList;

                public List<DataDetailListBean> getDataDetailList() {
                    return dataDetailList;
                }

                public static class DataDetailListBean {

                    private String alarmPic;
                    /**
                     * Primitive int, 0 when the body omits it.
                     */
                    private int state;
                    private String unitCode;
                    private String unitPic;
                    /**
                     * Text, not a number; parse before comparing, since as strings "10" sorts
                     * before "9".
                     */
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
        }
    }
}
