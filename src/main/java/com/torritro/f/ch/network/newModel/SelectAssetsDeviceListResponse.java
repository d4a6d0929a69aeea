/*
 * Wraps one page of devices that can be bound: data holds a DataBean with an isLastPage flag and
 * ListBean rows. Every level implements Serializable and has setters, so a page or a row can go
 * through Java serialization and be changed after it arrives.
 */
package com.torritro.f.ch.network.newModel;

import java.io.Serializable;
import java.util.List;

/**
 * One page of devices that may be bound to an asset.
 */
public class SelectAssetsDeviceListResponse implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private List<SelectAssetsDeviceListResponse.DataBean.ListBean> list;
        /**
         * A primitive boolean, so a missing flag reads as false, meaning not the last page.
         */
        private boolean isLastPage;

        public List<SelectAssetsDeviceListResponse.DataBean.ListBean> getList() {
            return list;
        }

        /**
         * Stores the given list reference itself, not a copy, so later changes to that list show
         * here.
         */
        public void setList(List<SelectAssetsDeviceListResponse.DataBean.ListBean> list) {
            this.list = list;
        }

        public boolean isIsLastPage() {
            return isLastPage;
        }

        public void setIsLastPage(boolean isLastPage) {
            this.isLastPage = isLastPage;
        }

        public static class ListBean implements Serializable {
            /**
             * deviceId is a primitive int that reads 0 when absent, while deviceGuid and combId
             * are strings that may be null.
             */
            private int deviceId;
            private String deviceName;
            private String deviceGuid;
            private String combId;
            /**
             * Starts false unless set; setSelect changes it on this row in place, and the value
             * goes along when the row is serialized.
             */
            private boolean select;

            public int getDeviceId() {
                return deviceId;
            }

            public void setDeviceId(int deviceId) {
                this.deviceId = deviceId;
            }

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

            public String getCombId() {
                return combId;
            }

            public void setCombId(String combId) {
                this.combId = combId;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }
        }
    }
}
