/*
 * A DataDetail for display, with each reading's limit status (0 normal, 1 above, 2 below) that the data adapters colour and the prints mark.
 */
package com.torritro.f.ch.bleLogger.data.model;

/**
 * Extends DataDetail so display code can read the record's fields and its four limit statuses from
 * one object.
 */
public class DataDetailDto extends DataDetail {
    /**
     * status and humStatus go with the first channel's temperature and humidity, status2 and
     * humStatus2 with the second; all four stay 0 until set, since the constructor leaves them
     * alone.
     */
    private int status;
    private int humStatus;
    private int status2;
    private int humStatus2;

    /**
     * Copies each of DataDetail's eleven fields through its getters and setters; a null detail
     * throws NullPointerException at the first getter.
     */
    public DataDetailDto(DataDetail detail) {
        setLogTime(detail.getLogTime());
        setTemperature(detail.getTemperature());
        setHumidity(detail.getHumidity());
        setTemperature2(detail.getTemperature2());
        setHumidity2(detail.getHumidity2());
        setMark(detail.getMark());
        setPause(detail.getPause());
        setStop(detail.getStop());
        setErrorProbe1(detail.getErrorProbe1());
        setErrorProbe2(detail.getErrorProbe2());
        setProbe2Type(detail.getProbe2Type());
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getHumStatus() {
        return humStatus;
    }

    public void setHumStatus(int humStatus) {
        this.humStatus = humStatus;
    }

    public int getStatus2() {
        return status2;
    }

    public void setStatus2(int status2) {
        this.status2 = status2;
    }

    public int getHumStatus2() {
        return humStatus2;
    }

    public void setHumStatus2(int humStatus2) {
        this.humStatus2 = humStatus2;
    }

}
