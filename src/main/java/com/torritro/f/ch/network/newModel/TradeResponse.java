/*
 * Holds a list of label and integer value pairs read from a response body; every class here has
 * getters only, no setters.
 */
package com.torritro.f.ch.network.newModel;

import java.util.List;

public class TradeResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int dataValue;
        private String label;

        public int getDataValue() {
            return dataValue;
        }

        public String getLabel() {
            return label;
        }
    }
}
