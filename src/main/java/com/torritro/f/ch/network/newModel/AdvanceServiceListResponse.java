/*
 * Models the server's list of value-added services as parsed from JSON. Each DataBean carries its
 * priced durations in premiumDetailList. The two boolean flags have setters, so they can be
 * changed on the parsed objects.
 */
package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * The value-added services on offer, each with its state, expiry and priced durations; selected
 * and presentation are the list's own flags (picked for the order, trial already claimed).
 */
public class AdvanceServiceListResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String name;
        private int serviceType;
        private int state;
        private String expiredTime;
        private List<PremiumDetailListBean> premiumDetailList;
        /**
         * Both flags start false on a fresh object and change only through their setters or the
         * parse.
         */
        private boolean selected;
        private boolean presentation;

        public String getName() {
            return name;
        }

        public int getServiceType() {
            return serviceType;
        }

        public int getState() {
            return state;
        }

        public String getExpiredTime() {
            return expiredTime;
        }

        public List<PremiumDetailListBean> getPremiumDetailList() {
            return premiumDetailList;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isPresentation() {
            return presentation;
        }

        public void setPresentation(boolean presentation) {
            this.presentation = presentation;
        }

        /** One priced duration: count of units (1 year, 2 month, else day), prices in hundredths. */
        public static class PremiumDetailListBean {

            /**
             * With serviceUnit 2 and serviceCount 3, a row stands for three months.
             */
            private int serviceUnit;
            private int serviceCount;
            private int priceUnit;
            /**
             * realPrice 1990 and retailPrice 2990, in hundredths, mean 19.90 and 29.90.
             */
            private int realPrice;
            private int retailPrice;

            public int getServiceUnit() {
                return serviceUnit;
            }

            public int getServiceCount() {
                return serviceCount;
            }

            public int getPriceUnit() {
                return priceUnit;
            }

            public int getRealPrice() {
                return realPrice;
            }

            public int getRetailPrice() {
                return retailPrice;
            }
        }
    }
}
