/*
 * Wraps a list of service levels, each with id, name, icon, description, package, fees, activity
 * data and the items it includes. Both levels and their items are Serializable, so a level can be
 * serialized together with its item list. Fields have getters only.
 */
package com.torritro.f.ch.network.newModel;

import java.io.Serializable;
import java.util.List;

/**
 * The service levels on sale, with their prices and offers.
 */
public class DeviceServiceLevelListResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Serializing a level writes its itemLevelRelList too, which works because
     * ItemLevelRelListBean is also Serializable, given a serializable list implementation;
     * otherwise it would throw NotSerializableException.
     */
    public static class DataBean implements Serializable {

        private int activityDiscount;
        private String activityEndTime;
        /**
         * The one boxed field, null when absent; activityDiscount and presentationMonth are
         * primitives and read 0 instead.
         */
        private Integer activityId;
        private String activityStartTime;
        private int dataFee;
        /**
         * Null when absent; check before iterating.
         */
        private List<ItemLevelRelListBean> itemLevelRelList;
        private String levelDescribe;
        private String levelIcon;
        private int levelId;
        private String levelName;
        private int packageId;
        private int preferentialType;
        private int presentationMonth;
        /**
         * The fees come as separate ints, serviceFee and dataFee; nothing here adds them into a
         * total.
         */
        private int serviceFee;

        public int getActivityDiscount() {
            return activityDiscount;
        }

        public String getActivityEndTime() {
            return activityEndTime;
        }

        public Integer getActivityId() {
            return activityId;
        }

        public String getActivityStartTime() {
            return activityStartTime;
        }

        public int getDataFee() {
            return dataFee;
        }

        public List<ItemLevelRelListBean> getItemLevelRelList() {
            return itemLevelRelList;
        }

        public String getLevelDescribe() {
            return levelDescribe;
        }

        public String getLevelIcon() {
            return levelIcon;
        }

        public int getLevelId() {
            return levelId;
        }

        public String getLevelName() {
            return levelName;
        }

        public int getPackageId() {
            return packageId;
        }

        public int getPreferentialType() {
            return preferentialType;
        }

        public int getPresentationMonth() {
            return presentationMonth;
        }

        public int getServiceFee() {
            return serviceFee;
        }

        public static class ItemLevelRelListBean implements Serializable {

            private String itemCode;
            private int itemId;
            private String itemName;

            public String getItemCode() {
                return itemCode;
            }

            public int getItemId() {
                return itemId;
            }

            public String getItemName() {
                return itemName;
            }
        }
    }
}
