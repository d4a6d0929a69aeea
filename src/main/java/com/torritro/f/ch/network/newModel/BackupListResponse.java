/*
 * Models one page of backup report settings as serializable data. The outer object wraps a
 * DataBean holding the page's ListBean entries and an isLastPage flag. Each ListBean carries
 * report and frequency codes with their display names, a receiver list, a device list and an
 * on/off flag. Everything is plain field storage with no derived values, and the only paging
 * signal here is isIsLastPage.
 */
package com.torritro.f.ch.network.newModel;

import java.io.Serializable;
import java.util.List;

/**
 * One page of backup report settings with their receivers and devices.
 */
public class BackupListResponse implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private List<ListBean> list;
        /**
         * False by default, so a page whose flag was never set reads as not the last one. The
         * accessor pair is named isIsLastPage and setIsLastPage.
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

        public static class ListBean implements Serializable {
            private String reportTypeName;
            private String frequencyTypeName;
            private String reportName;
            /**
             * Each numeric code is stored beside its name string: reportType with reportTypeName,
             * and frequencyType with frequencyTypeName. The two are set separately and never
             * checked against each other, so changing one does not update the other.
             */
            private int reportType;
            private int frequencyType;
            /**
             * An int, so a setting with no id reads as 0.
             */
            private int id;
            private List<ReceiverListBean> receiverList;
            /**
             * Elements are DeviceBeanNew. Serializing a ListBean with this list set also
             * serializes each device, so that type must itself support Java serialization for this
             * to succeed.
             */
            private List<DeviceBeanNew> devices;
            /**
             * Stored as given with false as the default, and flipping it does not touch
             * receiverList or devices.
             */
            private boolean openFlag;
            /**
             * Kept as an opaque string that nothing here reads or builds.
             */
            private String xxljobinfoRelId;

            public String getReportTypeName() {
                return reportTypeName;
            }

            public void setReportTypeName(String reportTypeName) {
                this.reportTypeName = reportTypeName;
            }

            public String getFrequencyTypeName() {
                return frequencyTypeName;
            }

            public void setFrequencyTypeName(String frequencyTypeName) {
                this.frequencyTypeName = frequencyTypeName;
            }

            public String getReportName() {
                return reportName;
            }

            public void setReportName(String reportName) {
                this.reportName = reportName;
            }

            public int getReportType() {
                return reportType;
            }

            public void setReportType(int reportType) {
                this.reportType = reportType;
            }

            public int getFrequencyType() {
                return frequencyType;
            }

            public void setFrequencyType(int frequencyType) {
                this.frequencyType = frequencyType;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public List<ReceiverListBean> getReceiverList() {
                return receiverList;
            }

            public void setReceiverList(List<ReceiverListBean> receiverList) {
                this.receiverList = receiverList;
            }

            public List<DeviceBeanNew> getDevices() {
                return devices;
            }

            public void setDevices(List<DeviceBeanNew> devices) {
                this.devices = devices;
            }

            public boolean isOpenFlag() {
                return openFlag;
            }

            public void setOpenFlag(boolean openFlag) {
                this.openFlag = openFlag;
            }

            public String getXxljobinfoRelId() {
                return xxljobinfoRelId;
            }

            public void setXxljobinfoRelId(String xxljobinfoRelId) {
                this.xxljobinfoRelId = xxljobinfoRelId;
            }

            public static class ReceiverListBean implements Serializable {
                /**
                 * The three receiver fields are independent strings, any of which may be null, and
                 * no format check is done on the phone or the email.
                 */
                private String receiverName;
                private String receiverPhone;
                private String receiverEmail;

                public String getReceiverName() {
                    return receiverName;
                }

                public void setReceiverName(String receiverName) {
                    this.receiverName = receiverName;
                }

                public String getReceiverPhone() {
                    return receiverPhone;
                }

                public void setReceiverPhone(String receiverPhone) {
                    this.receiverPhone = receiverPhone;
                }

                public String getReceiverEmail() {
                    return receiverEmail;
                }

                public void setReceiverEmail(String receiverEmail) {
                    this.receiverEmail = receiverEmail;
                }
            }
        }
    }
}
