/*
 * Lists the periods of a plan as DataBean entries. Each entry holds a price and a priceType, the
 * device id, the province and city by number and by name, a start and end time, start and stop
 * temperatures, a work code and a paramDefault. The outer class and DataBean implement
 * Serializable and have setters for every field, so the list can go through Java serialization and
 * be edited in place.
 */
package com.torritro.f.ch.network.newModel;

import java.io.Serializable;
import java.util.List;

/**
 * The periods of an eco price plan (peak, valley, other) with their times.
 */
public class TimeListResponse implements Serializable {
    private List<TimeListResponse.DataBean> data;

    public List<TimeListResponse.DataBean> getData() {
        return data;
    }

    /**
     * Stores the given list itself, so later changes to that list show here too.
     */
    public void setData(List<TimeListResponse.DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * price is an int, so it cannot hold a fraction, and nothing here names its unit.
         */
        private int price;
        private int priceType;
        private long deviceId;
        /**
         * Province and city each come as both a number and a name, and the setters can change them
         * separately, so the number and the name can fall out of step.
         */
        private String cityNo;
        private String provinceNo;
        /**
         * Times are strings, and nothing here parses them or checks that start comes before end.
         */
        private String startTime;
        private String endTime;
        /**
         * Temperatures are doubles that read 0.0 when absent, so a missing value cannot be told
         * from zero.
         */
        private double startTemp;
        private double stopTemp;
        private String vocationalWorkCode;
        private String paramDefault;
        private String provinceName;
        private String cityName;

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public int getPriceType() {
            return priceType;
        }

        public void setPriceType(int priceType) {
            this.priceType = priceType;
        }

        public long getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(long deviceId) {
            this.deviceId = deviceId;
        }

        public String getCityNo() {
            return cityNo;
        }

        public void setCityNo(String cityNo) {
            this.cityNo = cityNo;
        }

        public String getProvinceNo() {
            return provinceNo;
        }

        public void setProvinceNo(String provinceNo) {
            this.provinceNo = provinceNo;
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

        public double getStartTemp() {
            return startTemp;
        }

        public void setStartTemp(double startTemp) {
            this.startTemp = startTemp;
        }

        public double getStopTemp() {
            return stopTemp;
        }

        public void setStopTemp(double stopTemp) {
            this.stopTemp = stopTemp;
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

        public String getProvinceName() {
            return provinceName;
        }

        public void setProvinceName(String provinceName) {
            this.provinceName = provinceName;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }
    }
}
