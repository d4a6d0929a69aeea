/*
 * Holds one page of a fridge list as read from the server. The outer object wraps a DataBean,
 * which carries the page's rows and a flag telling whether more pages follow. Each row is a
 * ListBean describing one fridge and its device, with the mother device nested as a
 * MotherDeviceBean. The classes have only getters, so their fields keep Java defaults (null,
 * false, 0) unless they are filled from outside.
 */
package com.torritro.f.ch.network.newModel;

import java.util.List;

public class FridgeListResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Primitive, so it reads false when the server omits it, which looks the same as "more
         * pages follow".
         */
        private boolean isLastPage;
        private List<ListBean> list;

        public boolean isIsLastPage() {
            return isLastPage;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String deviceGuid;
            private String deviceTypeName;
            private long fridgeId;
            private String fridgeName;
            private String gmtRealTimeData;
            private long id;
            /**
             * Null when no mother device is sent, so check it before calling getId on it.
             */
            private MotherDeviceBean motherDeivceInfo;
            private boolean subscribe;
            private int typeId;

            public String getDeviceGuid() {
                return deviceGuid;
            }

            public String getDeviceTypeName() {
                return deviceTypeName;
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

            public long getId() {
                return id;
            }

            public MotherDeviceBean getMotherDeivceInfo() {
                return motherDeivceInfo;
            }

            public boolean isSubscribe() {
                return subscribe;
            }

            public int getTypeId() {
                return typeId;
            }
        }
    }
}
