/*
 * Holds the area list reply for an eco price setting. Each DataBean carries a province and a city
 * with their numbers, plus the price type, time window and price for that area. Every field has a
 * getter and a setter. Both classes are Serializable, so the objects can go into an Intent extra
 * or a Bundle.
 */
package com.torritro.f.ch.network.newModel;

import java.io.Serializable;
import java.util.List;

/**
 * The provinces or cities offered for an eco price area.
 */
public class AreaListResponse implements Serializable {
    /**
     * Serializing this object serializes the list too, which works when the parsed list type is
     * itself serializable, as ArrayList is.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * DataBean must stay Serializable as well, or writing the outer object throws
     * NotSerializableException.
     */
    public static class DataBean implements Serializable {
        private String provinceName;
        private String provinceNo;
        private String cityName;
        private String cityNo;
        private String vocationalWorkCode;
        private String paramDefault;
        /**
         * priceType is a plain int, so a reply that leaves it out reads as 0.
         */
        private int priceType;
        private String startTime;
        private String endTime;
        /**
         * price, startTime and endTime are kept as text, so any arithmetic or time comparison on
         * them needs parsing first.
         */
        private String price;

        public String getProvinceName() {
            return provinceName;
        }

        public void setProvinceName(String provinceName) {
            this.provinceName = provinceName;
        }

        public String getProvinceNo() {
            return provinceNo;
        }

        public void setProvinceNo(String provinceNo) {
            this.provinceNo = provinceNo;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getCityNo() {
            return cityNo;
        }

        public void setCityNo(String cityNo) {
            this.cityNo = cityNo;
        }

        public String getVocationalWorkCode() {
            return vocationalWorkCode;
        }

        public void setVocationalWorkCode(String vocationalWorkCode) {
            this.vocationalWorkCode = vocationalWorkCode;
        }

        public String getParamDefault() {
            return paramDefault;
        }

        public void setParamDefault(String paramDefault) {
            this.paramDefault = paramDefault;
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
    }
}
