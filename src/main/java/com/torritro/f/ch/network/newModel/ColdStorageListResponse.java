/*
 * Describes one page of cold storages: DataBean holds the page's ListBean entries and a flag
 * telling whether this page is the last, so a caller that pages can decide from isIsLastPage()
 * whether to ask for more. Each ListBean links a storage (storageId, storageName) with its device
 * (id, deviceGuid, typeId, type name) and a few status values. The class is read-only, with
 * getters only.
 */
package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * One page of cold storages.
 */
public class ColdStorageListResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Defaults to false when unset, which reads as more pages remaining.
         */
        private boolean isLastPage;
        /**
         * Null when absent; the page's entries are returned by reference, not copied.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public boolean isIsLastPage() {
            return isLastPage;
        }

        public static class ListBean {

            private String deviceGuid;
            private String deviceTypeName;
            /**
             * ecoStatus and energyModel are boxed and may be null, so unboxing them without a
             * check throws NullPointerException.
             */
            private Integer ecoStatus;
            private Integer energyModel;
            private String gmtRealTimeData;
            /**
             * The record id and storageId are separate identifiers; keep them apart when looking
             * entries up.
             */
            private long id;
            private MotherDeviceBean motherDeivceInfo;
            private long storageId;
            private String storageName;
            private boolean subscribe;
            private int typeId;

            public String getDeviceGuid() {
                return deviceGuid;
            }

            public String getDeviceTypeName() {
                return deviceTypeName;
            }

            public Integer getEcoStatus() {
                return ecoStatus;
            }

            public Integer getEnergyModel() {
                return energyModel;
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

            public long getStorageId() {
                return storageId;
            }

            public String getStorageName() {
                return storageName;
            }

            public int getTypeId() {
                return typeId;
            }

            public boolean isSubscribe() {
                return subscribe;
            }
        }
    }
}
