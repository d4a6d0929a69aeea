/*
 * Holds Baidu's reverse-geocoding reply as parsed from JSON: a numeric status and a single result
 * carrying the formatted address.
 */
package com.torritro.f.ch.iot.device.model;

public class BaiduReverseGeocoding {
    private ResultBean result;
    private int status;

    public ResultBean getResult() {
        return result;
    }

    public int getStatus() {
        return status;
    }

    public static class ResultBean {
        private String formatted_address;

        public String getFormatted_address() {
            return formatted_address;
        }
    }
}
