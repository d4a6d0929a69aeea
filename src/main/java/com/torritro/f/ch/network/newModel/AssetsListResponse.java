/*
 * Holds one page of assets as parsed from the server. DataBeanX wraps the page's ListBean rows and
 * a last-page flag. Each ListBean is one asset with its own fields and a deviceList, and each
 * DeviceListBean is a bound device with status values, an optional VipInfoBean and a data list
 * whose DataDetailListBean entries are its readings. Every class implements Serializable and has a
 * getter and setter for each field, so any level can be changed after parsing or put into an
 * Intent extra.
 */
package com.torritro.f.ch.network.newModel;

import java.io.Serializable;
import java.util.List;

/**
 * One page of assets, each with its bound devices and their latest data.
 */
public class AssetsListResponse implements Serializable {
    /**
     * The page's rows are reached through getData().getList().
     */
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    /**
     * Every nested class must remain Serializable; one that is not makes writing any enclosing
     * object throw NotSerializableException.
     */
    public static class DataBeanX implements Serializable {
        private List<ListBean> list;
        /**
         * Exposed through isIsLastPage and setIsLastPage, names built from a field name that
         * already begins with is.
         */
        private boolean isLastPage;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public boolean isIsLastPage() {
            return isLastPage;
        }

        public void setIsLastPage(boolean isLastPage) {
            this.isLastPage = isLastPage;
        }

        /**
         * ListBean is also the whole data of AssetsDetailResponse, so a field added here shows up
         * in both the list and the detail reply.
         */
        public static class ListBean implements Serializable {
            private int combState;
            /**
             * No initializer sets deviceList, so an asset parsed without that key holds null here.
             */
            private List<DeviceListBean> deviceList;
            private int id;
            private String combName;
            private String img;
            private String combNum;
            private String combTypeName;
            private int combType;
            /**
             * brand, model and volume are all strings, so a volume of 120 arrives as the text
             * "120".
             */
            private String brand;
            private String model;
            private String volume;
            private int organizationId;
            private String organizationName;
            /**
             * customInfo and desc are free-text strings; no format is checked here.
             */
            private String customInfo;
            private int combId;
            private String desc;

            public int getCombState() {
                return combState;
            }

            public void setCombState(int combState) {
                this.combState = combState;
            }

            public List<DeviceListBean> getDeviceList() {
                return deviceList;
            }

            /**
             * Stores the given list itself, not a copy, so later changes to that list show through
             * getDeviceList.
             */
            public void setDeviceList(List<DeviceListBean> deviceList) {
                this.deviceList = deviceList;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getCombName() {
                return combName;
            }

            public void setCombName(String combName) {
                this.combName = combName;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public String getCombNum() {
                return combNum;
            }

            public void setCombNum(String combNum) {
                this.combNum = combNum;
            }

            public String getCombTypeName() {
                return combTypeName;
            }

            public void setCombTypeName(String combTypeName) {
                this.combTypeName = combTypeName;
            }

            public int getCombType() {
                return combType;
            }

            public void setCombType(int combType) {
                this.combType = combType;
            }

            public String getBrand() {
                return brand;
            }

            public void setBrand(String brand) {
                this.brand = brand;
            }

            public String getModel() {
                return model;
            }

            public void setModel(String model) {
                this.model = model;
            }

            public String getVolume() {
                return volume;
            }

            public void setVolume(String volume) {
                this.volume = volume;
            }

            public int getOrganizationId() {
                return organizationId;
            }

            public void setOrganizationId(int organizationId) {
                this.organizationId = organizationId;
            }

            public String getOrganizationName() {
                return organizationName;
            }

            public void setOrganizationName(String organizationName) {
                this.organizationName = organizationName;
            }

            public String getCustomInfo() {
                return customInfo;
            }

            public void setCustomInfo(String customInfo) {
                this.customInfo = customInfo;
            }

            public int getCombId() {
                return combId;
            }

            public void setCombId(int combId) {
                this.combId = combId;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            /**
             * A device bound to the asset: its identity, type, status flags and readings.
             */
            public static class DeviceListBean implements Serializable {
                private String deviceName;
                private String deviceGuid;
                /**
                 * select starts false and changes only through setSelect or the parse; it is the
                 * only field here a screen would flip on its own.
                 */
                private boolean select;
                /**
                 * The device id is a long, wider than the asset's int id.
                 */
                private long id;
                private int typeId;
                private String deviceTypeName;
                private String gmtRealTimeData;
                private int nodeType;
                /**
                 * vipInfo is null when the reply has none, so getVipInfo() needs a null check
                 * before its state is read.
                 */
                private AssetsListResponse.DataBeanX.ListBean.DeviceListBean.VipInfoBean vipInfo;
                private boolean onlineFlag;
                /**
                 * devicePower, signalStrength and netType are boxed Integer, so a value absent
                 * from the reply stays null instead of becoming 0; unboxing a null one into an int
                 * throws NullPointerException. For example, a device with no power reading yields
                 * getDevicePower() == null, not 0.
                 */
                private Integer devicePower;
                private Integer signalStrength;
                private Integer netType;
                /**
                 * stopUse, deprecated, alarmFlag and onlineFlag are primitive booleans, so an
                 * absent value reads as false, the same as an explicit false.
                 */
                private boolean stopUse;
                private boolean deprecated;
                private boolean alarmFlag;
                /**
                 * A list of DataBean groups, each holding its own dataDetailList of readings.
                 */
                private List<AssetsListResponse.DataBeanX.ListBean.DeviceListBean.DataBean> data;

                public String getDeviceName() {
                    return deviceName;
                }

                public void setDeviceName(String deviceName) {
                    this.deviceName = deviceName;
                }

                public String getDeviceGuid() {
                    return deviceGuid;
                }

                public void setDeviceGuid(String deviceGuid) {
                    this.deviceGuid = deviceGuid;
                }

                public boolean isSelect() {
                    return select;
                }

                public void setSelect(boolean select) {
                    this.select = select;
                }

                public long getId() {
                    return id;
                }

                public void setId(long id) {
                    this.id = id;
                }

                public int getTypeId() {
                    return typeId;
                }

                public void setTypeId(int typeId) {
                    this.typeId = typeId;
                }

                public String getDeviceTypeName() {
                    return deviceTypeName;
                }

                public void setDeviceTypeName(String deviceTypeName) {
                    this.deviceTypeName = deviceTypeName;
                }

                public String getGmtRealTimeData() {
                    return gmtRealTimeData;
                }

                public void setGmtRealTimeData(String gmtRealTimeData) {
                    this.gmtRealTimeData = gmtRealTimeData;
                }

                public int getNodeType() {
                    return nodeType;
                }

                public void setNodeType(int nodeType) {
                    this.nodeType = nodeType;
                }

                public AssetsListResponse.DataBeanX.ListBean.DeviceListBean.VipInfoBean getVipInfo() {
                    return vipInfo;
                }

                public void setVipInfo(AssetsListResponse.DataBeanX.ListBean.DeviceListBean.VipInfoBean vipInfo) {
                    this.vipInfo = vipInfo;
                }

                public boolean isOnlineFlag() {
                    return onlineFlag;
                }

                public void setOnlineFlag(boolean onlineFlag) {
                    this.onlineFlag = onlineFlag;
                }

                public Integer getDevicePower() {
                    return devicePower;
                }

                public void setDevicePower(Integer devicePower) {
                    this.devicePower = devicePower;
                }

                public Integer getSignalStrength() {
                    return signalStrength;
                }

                public void setSignalStrength(Integer signalStrength) {
                    this.signalStrength = signalStrength;
                }

                public Integer getNetType() {
                    return netType;
                }

                public void setNetType(Integer netType) {
                    this.netType = netType;
                }

                public boolean isStopUse() {
                    return stopUse;
                }

                public void setStopUse(boolean stopUse) {
                    this.stopUse = stopUse;
                }

                public boolean isDeprecated() {
                    return deprecated;
                }

                public void setDeprecated(boolean deprecated) {
                    this.deprecated = deprecated;
                }

                public boolean isAlarmFlag() {
                    return alarmFlag;
                }

                public void setAlarmFlag(boolean alarmFlag) {
                    this.alarmFlag = alarmFlag;
                }

                /**
                 * Returns the stored list itself, not a copy, so a caller's changes alter this
                 * device's data.
                 */
                public List<AssetsListResponse.DataBeanX.ListBean.DeviceListBean.DataBean> getData() {
                    return data;
                }

                public void setData(List<AssetsListResponse.DataBeanX.ListBean.DeviceListBean.DataBean> data) {
                    this.data = data;
                }

                /**
                 * state is an int and levelIcon a string; a vipInfo object present but empty
                 * leaves them 0 and null.
                 */
                public static class VipInfoBean implements Serializable {
                    private int state;
                    private String levelIcon;

                    public int getState() {
                        return state;
                    }

                    public void setState(int state) {
                        this.state = state;
                    }

                    public String getLevelIcon() {
                        return levelIcon;
                    }

                    public void setLevelIcon(String levelIcon) {
                        this.levelIcon = levelIcon;
                    }
                }

                /**
                 * This DataBean is nested in DeviceListBean and differs from the reply's
                 * DataBeanX; the two are told apart by their full names.
                 */
                public static class DataBean implements Serializable {
                    private List<DataDetailListBean> dataDetailList;

                    public List<DataDetailListBean> getDataDetailList() {
                        return dataDetailList;
                    }

                    public void setDataDetailList(List<DataDetailListBean> dataDetailList) {
                        this.dataDetailList = dataDetailList;
                    }

                    /**
                     * One reading: value and unitCode as text, an int state, and two picture
                     * strings.
                     */
                    public static class DataDetailListBean implements Serializable {
                        private String value;
                        private String unitCode;
                        /**
                         * state is an int whose range is not checked here, and a reply without it
                         * leaves 0.
                         */
                        private int state;
                        /**
                         * alarmPic and unitPic are plain strings; nothing here checks that they
                         * are well-formed.
                         */
                        private String alarmPic;
                        private String unitPic;

                        public String getValue() {
                            return value;
                        }

                        public void setValue(String value) {
                            this.value = value;
                        }

                        public String getUnitCode() {
                            return unitCode;
                        }

                        public void setUnitCode(String unitCode) {
                            this.unitCode = unitCode;
                        }

                        public int getState() {
                            return state;
                        }

                        public void setState(int state) {
                            this.state = state;
                        }

                        public String getAlarmPic() {
                            return alarmPic;
                        }

                        public void setAlarmPic(String alarmPic) {
                            this.alarmPic = alarmPic;
                        }

                        public String getUnitPic() {
                            return unitPic;
                        }

                        public void setUnitPic(String unitPic) {
                            this.unitPic = unitPic;
                        }
                    }
                }
            }
        }
    }
}
