/*
 * Returns a page of device records in DataBeanX: the records, the row keys that bound the page, a
 * hasNext flag and the report interval. Each DataBean record has a monitor time, address,
 * on/offline mode, remark and its own row key, plus per-probe ParamDataModelListBean entries with
 * a value, unit, limits and fault and over-limit flags. Only remark has a setter, so a record's
 * note can be changed locally while everything else stays as received.
 */
package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * One page of a device's data records; startRowKey and endRowKey ask for the next page.
 */
public class DeviceDataListResponse {

    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {

        /**
         * Null when absent; returned by reference, not copied.
         */
        private List<DataBean> data;
        private String endRowKey;
        /**
         * False when unset, which reads as no further page.
         */
        private boolean hasNext;
        /**
         * Kept as text and not parsed here.
         */
        private String reportInterval;
        private String startRowKey;

        public List<DataBean> getData() {
            return data;
        }

        public String getEndRowKey() {
            return endRowKey;
        }

        public String getReportInterval() {
            return reportInterval;
        }

        public String getStartRowKey() {
            return startRowKey;
        }

        public boolean isHasNext() {
            return hasNext;
        }

        public static class DataBean {

            private String address;
            private String monitorTime;
            /**
             * An int mode that defaults to 0 when unset; this class gives it no meaning.
             */
            private int onOfflineMode;
            private List<ParamDataModelListBean> paramDataModelList;
            private String remark;
            /**
             * Each record carries its own key, alongside the page's startRowKey and endRowKey.
             */
            private String rowKey;

            public String getAddress() {
                return address;
            }

            public String getMonitorTime() {
                return monitorTime;
            }

            public int getOnOfflineMode() {
                return onOfflineMode;
            }

            public List<ParamDataModelListBean> getParamDataModelList() {
                return paramDataModelList;
            }

            public String getRemark() {
                return remark;
            }

            public String getRowKey() {
                return rowKey;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public static class ParamDataModelListBean {

                private boolean fault;
                /**
                 * Limits and value are all text; parse all three before comparing, because as
                 * strings "9" sorts after "10".
                 */
                private String lowerLimit;
                /**
                 * Taken as given from the data; nothing here derives it from paramValue and the
                 * limits.
                 */
                private boolean overLimitsStatus;
                private String paramValue;
                private String probeName;
                private String unitCode;
                private String upperLimit;

                public String getLowerLimit() {
                    return lowerLimit;
                }

                public String getParamValue() {
                    return paramValue;
                }

                public String getProbeName() {
                    return probeName;
                }

                public String getUnitCode() {
                    return unitCode;
                }

                public String getUpperLimit() {
                    return upperLimit;
                }

                public boolean isFault() {
                    return fault;
                }

                public boolean isOverLimitsStatus() {
                    return overLimitsStatus;
                }
            }
        }
    }
}
