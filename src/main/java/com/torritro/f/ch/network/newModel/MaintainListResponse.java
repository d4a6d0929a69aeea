/*
 * Wraps one page in a DataBean holding the rows and the isLastPage flag. Each ListBean row records
 * who reported on which device and when, the outcome with its reason and remark, and a list of
 * pictures.
 */
package com.torritro.f.ch.network.newModel;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a device's maintenance (inspection) records.
 */
public class MaintainListResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Primitive, so an omitted flag reads false, the same as "more pages follow".
         */
        private boolean isLastPage;
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public boolean isIsLastPage() {
            return isLastPage;
        }

        /**
         * Serializable, so one record, with its imgList strings, can be passed on whole to another
         * screen or component.
         */
        public static class ListBean implements Serializable {

            private long id;
            private String deviceGuid;
            private String deviceTypeName;
            private String userName;
            /**
             * 0 is normal; anything else is abnormal, with the reason.
             */
            private int status;
            private String reason;
            private String remark;
            /**
             * A raw string, not parsed in this class.
             */
            private String reportTime;
            /**
             * Null when no list is sent, so check before iterating.
             */
            private List<String> imgList;

            public long getId() {
                return id;
            }

            public String getDeviceGuid() {
                return deviceGuid;
            }

            public String getDeviceTypeName() {
                return deviceTypeName;
            }

            public String getUserName() {
                return userName;
            }

            public int getStatus() {
                return status;
            }

            public String getReason() {
                return reason;
            }

            public String getRemark() {
                return remark;
            }

            public String getReportTime() {
                return reportTime;
            }

            public List<String> getImgList() {
                return imgList;
            }
        }
    }
}
