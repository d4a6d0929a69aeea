/*
 * Serializable container for one read of a logging tag. It holds identity fields (tagId, sn,
 * deviceId) and configuration (interval, capacity, delay, limits, unit). It also holds summary
 * results (max/min, and alarm counts with their start times) and the list of individual samples as
 * NfcFmshData. Every field is independent, since no setter derives or checks another, so callers
 * must keep related values such as startTime and startTimeLong consistent themselves.
 */
package com.torritro.f.ch.nfc.model;

import java.io.Serializable;
import java.util.List;

public class NfcFmshBean implements Serializable {

    public String tagId;
    public String sn;
    /**
     * Unlike the other fields this one is private, so outside code reaches it only through
     * getDeviceId and setDeviceId.
     */
    private long deviceId;
    public String startTime; //启动时间
    public String factoryStatus; //出厂状态
    /**
     * Null until setDataList is called or the field is assigned directly, so readers must allow
     * for a missing list.
     */
    public List<NfcFmshData> dataList; //数据列表
    /**
     * Stored apart from the startTime string; nothing here converts between the two.
     */
    public long startTimeLong;
    public long stopTimeLong;
    public String tempUnit; //温度单位
    public String configTime; //配置时间
    public int status;
    public int interval;
    public int capacity;
    /**
     * Kept as float here, while NfcDataDetail stores its temperatures as double.
     */
    public float maxTemp; //最高温记录值
    public float minTemp; //最低温记录值
    public float upperLimit; //上限值
    public float lowerLimit; //下限值
    /**
     * These counts and start times are plain stored values; nothing here counts entries in
     * dataList to fill them.
     */
    public int overUpperLimitCount; //高温报警次数
    public String overUpperLimitStartTime; //高温报警开始时间
    public int overLowerLimitCount; //低温报警次数
    public String overLowerLimitStartTime; //低温报警开始时间
    public int delay;

    public int getCapacity() {
        return capacity;
    }

    public String getConfigTime() {
        return configTime;
    }

    /**
     * Returns the stored reference itself, so changes made to the returned list are seen by this
     * bean.
     */
    public List<NfcFmshData> getDataList() {
        return dataList;
    }


    public int getDelay() {
        return delay;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public String getFactoryStatus() {
        return factoryStatus;
    }


    public int getInterval() {
        return interval;
    }

    public float getLowerLimit() {
        return lowerLimit;
    }

    public float getMaxTemp() {
        return maxTemp;
    }

    public float getMinTemp() {
        return minTemp;
    }

    public int getOverLowerLimitCount() {
        return overLowerLimitCount;
    }

    public String getOverLowerLimitStartTime() {
        return overLowerLimitStartTime;
    }

    public int getOverUpperLimitCount() {
        return overUpperLimitCount;
    }

    public String getOverUpperLimitStartTime() {
        return overUpperLimitStartTime;
    }

    public String getSn() {
        return sn;
    }

    public String getStartTime() {
        return startTime;
    }

    public long getStartTimeLong() {
        return startTimeLong;
    }

    public int getStatus() {
        return status;
    }

    public long getStopTimeLong() {
        return stopTimeLong;
    }

    public String getTagId() {
        return tagId;
    }

    public String getTempUnit() {
        return tempUnit;
    }

    public float getUpperLimit() {
        return upperLimit;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public void setConfigTime(String configTime) {
        this.configTime = configTime;
    }

    /**
     * Keeps the caller's list by reference rather than copying it, so later changes to that list
     * show up here.
     */
    public void setDataList(List<NfcFmshData> dataList) {
        this.dataList = dataList;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public void setFactoryStatus(String factoryStatus) {
        this.factoryStatus = factoryStatus;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setLowerLimit(float lowerLimit) {
        this.lowerLimit = lowerLimit;
    }

    public void setMaxTemp(float maxTemp) {
        this.maxTemp = maxTemp;
    }

    public void setMinTemp(float minTemp) {
        this.minTemp = minTemp;
    }

    public void setOverLowerLimitCount(int overLowerLimitCount) {
        this.overLowerLimitCount = overLowerLimitCount;
    }

    public void setOverLowerLimitStartTime(String overLowerLimitStartTime) {
        this.overLowerLimitStartTime = overLowerLimitStartTime;
    }

    public void setOverUpperLimitCount(int overUpperLimitCount) {
        this.overUpperLimitCount = overUpperLimitCount;
    }

    public void setOverUpperLimitStartTime(String overUpperLimitStartTime) {
        this.overUpperLimitStartTime = overUpperLimitStartTime;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStartTimeLong(long startTimeLong) {
        this.startTimeLong = startTimeLong;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStopTimeLong(long stopTimeLong) {
        this.stopTimeLong = stopTimeLong;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public void setTempUnit(String tempUnit) {
        this.tempUnit = tempUnit;
    }

    public void setUpperLimit(float upperLimit) {
        this.upperLimit = upperLimit;
    }


    /**
     * Static nested, so instances can be created and serialized without an enclosing NfcFmshBean;
     * each one holds a single sample.
     */
    public static class NfcFmshData implements Serializable {

        public float temp;
        public float filed;
        /**
         * Kept as a String, like the other time fields in these models; no parsing or formatting
         * happens here.
         */
        public String logTime;

        public float getFiled() {
            return filed;
        }

        public String getLogTime() {
            return logTime;
        }

        public float getTemp() {
            return temp;
        }

        public void setFiled(float filed) {
            this.filed = filed;
        }

        public void setLogTime(String logTime) {
            this.logTime = logTime;
        }

        public void setTemp(float temp) {
            this.temp = temp;
        }

    }
}
