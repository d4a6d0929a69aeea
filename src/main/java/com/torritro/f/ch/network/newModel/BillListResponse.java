package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * The user's invoice titles: the company (or person) named on an invoice, its tax number, and
 * which one is the default.
 */
public class BillListResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private long id;
        private String billTitle;
        private String taxNumber;
        private boolean defaultFlag;

        public long getId() {
            return id;
        }

        public String getBillTitle() {
            return billTitle;
        }

        public String getTaxNumber() {
            return taxNumber;
        }

        public boolean isDefaultFlag() {
            return defaultFlag;
        }
    }
}
