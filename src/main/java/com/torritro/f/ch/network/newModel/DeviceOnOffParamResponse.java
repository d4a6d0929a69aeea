/*
 * Carries on/off parameter rows for a cold storage device, each with min, default and max values
 * as text, a price type with price and time window, and province and city codes and names. Both
 * the wrapper and the rows are Serializable and every field has a setter, so the whole object can
 * be serialized, changed and passed on.
 */
package com.torritro.f.ch.network.newModel;

import java.io.Serializable;
import java.util.List;

/**
 * A cold storage device's on/off parameters.
 */
public class DeviceOnOffParamResponse implements Serializable {
    /**
     * Serializing the wrapper writes these rows too, which works because DataBean is Serializable
     * as well, given a serializable list implementation.
     */
    private List<DeviceOnOffParamResponse.DataBean> data;

    public List<DeviceOnOffParamResponse.DataBean> getData() {
        return data;
    }

    /**
     * Replaces the list reference; the old list is neither copied nor cleared.
     */
    public void setData(List<DeviceOnOffParamResponse.DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so a row holds no link to the wrapper and can be serialized or kept on its
     * own.
     */
    public static class DataBean implements Serializable {
        private String vocationalWorkCode;
        /**
         * The limits are Strings; parse before any range check, as in string order "10" comes
         * before "9".
         */
        private String paramMax;
        private String paramDefault;
        private String paramMin;
        /**
         * Primitive int, 0 when absent; price and the time bounds are text whose format isn't
         * checked here.
         */
        private int priceType;
        private String startTime;
        private String endTime;
        private String price;
        private String provinceNo;
        private String provinceName;
        private String cityNo;
        private String cityName;

        public String getVocationalWorkCode() {
            return vocationalWorkCode;
        }

        public void setVocationalWorkCode(String vocationalWorkCode) {
            this.vocationalWorkCode = vocationalWorkCode;
        }

        public String getParamMax() {
            return paramMax;
        }

        public void setParamMax(String paramMax) {
            this.paramMax = paramMax;
        }

        public String getParamDefault() {
            return paramDefault;
        }

        public void setParamDefault(String paramDefault) {
            this.paramDefault = paramDefault;
        }

        public String getParamMin() {
            return paramMin;
        }

        public void setParamMin(String paramMin) {
            this.paramMin = paramMin;
        }

        public int getPriceType() {
            return priceType;
        }

        public void setPriceType(int priceType) {
            this.priceType = priceType;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getProvinceNo() {
            return provinceNo;
        }

        public void setProvinceNo(String provinceNo) {
            this.provinceNo = provinceNo;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public void setProvinceName(String provinceName) {
            this.provinceName = provinceName;
        }

        public String getCityNo() {
            return cityNo;
        }

        public void setCityNo(String cityNo) {
            this.cityNo = cityNo;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }
    }
}
