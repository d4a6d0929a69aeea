/*
 * Holds a list of maximum and minimum pairs kept as strings. Parse them before comparing, since
 * string order puts "10" before "9".
 */
package com.torritro.f.ch.network.newModel;

import java.util.List;

public class MaxMinDataResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String maxValue;
        private String minValue;

        public String getMaxValue() {
            return maxValue;
        }

        public String getMinValue() {
            return minValue;
        }
    }
}
