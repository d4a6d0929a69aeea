/*
 * Wraps a list of service offers, each with fees, a time length, discount data, an optional
 * activity with its window and gift months, and an auto-month status. Only selected can change
 * after the object is built, so a caller can mark an offer as chosen while the rest stays as
 * received.
 */
package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * The service levels a device can be recharged with, one LevelYearListBean per offer (fees in cents).
 */
public class DeviceServiceDepositResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<LevelYearListBean> levelYearList;

        public List<LevelYearListBean> getLevelYearList() {
            return levelYearList;
        }

        public static class LevelYearListBean {

            private int id;
            /**
             * Fees are int cents, so a serviceFee of 9900 stands for 99.00.
             */
            private int serviceFee;
            private int dataFee;
            private int totalFee;
            private int timeLength;
            private int discount;
            /**
             * The one boxed field here, null when absent; the other activity numbers are
             * primitives and read as 0 instead.
             */
            private Integer activityId;
            private int preferentialType;
            private int activityDiscount;
            private int presentationMonth;
            private String activityStartTime;
            private String activityEndTime;
            private boolean autoMonthStatus;
            /**
             * Starts false; setSelected doesn't clear the flag on other offers, so a caller
             * keeping a single choice must unset the rest itself.
             */
            private boolean selected;

            public int getId() {
                return id;
            }

            public int getServiceFee() {
                return serviceFee;
            }

            public int getDataFee() {
                return dataFee;
            }

            public int getTotalFee() {
                return totalFee;
            }

            public int getTimeLength() {
                return timeLength;
            }

            public int getDiscount() {
                return discount;
            }

            public Integer getActivityId() {
                return activityId;
            }

            public int getPreferentialType() {
                return preferentialType;
            }

            public int getActivityDiscount() {
                return activityDiscount;
            }

            public int getPresentationMonth() {
                return presentationMonth;
            }

            public String getActivityStartTime() {
                return activityStartTime;
            }

            public String getActivityEndTime() {
                return activityEndTime;
            }

            public boolean isAutoMonthStatus() {
                return autoMonthStatus;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }
    }
}
