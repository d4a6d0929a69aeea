/*
 * Wraps a single DataBean holding only an electric fence name; getData returns null when no data
 * was set.
 */
package com.torritro.f.ch.network.newModel;

public class FenceDetailResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String electricFenceName;

        public String getElectricFenceName() {
            return electricFenceName;
        }
    }
}
