/*
 * Holds one page of operation-log entries as plain serializable data. The outer object wraps a
 * DataBeanX, which carries the entry list and the paging fields, and each DataBean is one logged
 * operation. Every accessor only reads or writes its field, so nothing is checked or derived.
 * Unset numbers read as 0, unset booleans as false and unset references as null. Getters return
 * the stored list itself rather than a copy, so changes a caller makes to that list show through
 * this object.
 */
package com.torritro.f.ch.network.newModel;

import java.io.Serializable;
import java.util.List;

/**
 * One page of an asset's operation log.
 */
public class AssetsLogListResponse implements Serializable {
    private AssetsLogListResponse.DataBeanX data;

    public AssetsLogListResponse.DataBeanX getData() {
        return data;
    }

    public void setData(AssetsLogListResponse.DataBeanX data) {
        this.data = data;
    }

    public static class DataBeanX implements Serializable {
        private List<AssetsLogListResponse.DataBeanX.DataBean> data;
        /**
         * False by default, so a page built without setHasNext reports no further page. The flag
         * is stored as given and is never checked against the size of data or against pageSize.
         */
        private boolean hasNext;
        private int pageIndex;
        private int pageSize;
        /**
         * The two row keys are kept as opaque text beside pageIndex and pageSize, and this class
         * neither fills nor compares them.
         */
        private String startRowKey;
        private String endRowKey;

        public List<AssetsLogListResponse.DataBeanX.DataBean> getData() {
            return data;
        }

        public void setData(List<AssetsLogListResponse.DataBeanX.DataBean> data) {
            this.data = data;
        }

        public boolean isHasNext() {
            return hasNext;
        }

        public void setHasNext(boolean hasNext) {
            this.hasNext = hasNext;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public String getStartRowKey() {
            return startRowKey;
        }

        public void setStartRowKey(String startRowKey) {
            this.startRowKey = startRowKey;
        }

        public String getEndRowKey() {
            return endRowKey;
        }

        public void setEndRowKey(String endRowKey) {
            this.endRowKey = endRowKey;
        }

        public static class DataBean implements Serializable {
            private int operateType;
            private String operateMessage;
            private String ip;
            /**
             * Held as text exactly as set, with no time format parsed or enforced here, so sorting
             * entries by this field compares strings.
             */
            private String operateTime;
            private String accountName;

            public int getOperateType() {
                return operateType;
            }

            public void setOperateType(int operateType) {
                this.operateType = operateType;
            }

            public String getOperateMessage() {
                return operateMessage;
            }

            public void setOperateMessage(String operateMessage) {
                this.operateMessage = operateMessage;
            }

            public String getIp() {
                return ip;
            }

            public void setIp(String ip) {
                this.ip = ip;
            }

            public String getOperateTime() {
                return operateTime;
            }

            public void setOperateTime(String operateTime) {
                this.operateTime = operateTime;
            }

            public String getAccountName() {
                return accountName;
            }

            public void setAccountName(String accountName) {
                this.accountName = accountName;
            }
        }
    }
}
