/*
 * Carries one page of income records inside a data object. Each record names the user and the
 * device, with an integer incomeType, a long amount and a recordTime kept as a String.
 */
package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * One page of the wallet's income records (amounts in cents); isLastPage ends the paging.
 */
public class WalletIncomeListResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * A primitive boolean, so an omitted flag reads false and a pager would keep asking for
         * pages.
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

            private String userName;
            /**
             * A long holds amounts past Integer.MAX_VALUE (2,147,483,647), e.g. 3,000,000,000
             * cents, which an int would overflow.
             */
            private long incomeAmount;
            private int incomeType;
            private String deviceName;
            /**
             * Left as an unparsed String; any date parsing or sorting is up to the caller.
             */
            private String recordTime;

            public String getUserName() {
                return userName;
            }

            public long getIncomeAmount() {
                return incomeAmount;
            }

            public int getIncomeType() {
                return incomeType;
            }

            public String getDeviceName() {
                return deviceName;
            }

            public String getRecordTime() {
                return recordTime;
            }
        }
    }
}
