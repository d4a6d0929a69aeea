/*
 * One record of a trip uploaded to the cloud, taken from a DataDetail.
 */
package com.torritro.f.ch.bleLogger.data.model;

import java.io.Serializable;

/**
 * Its only constructor takes a DataDetail, so each instance starts as a copy of one record; the
 * setters can change any field afterwards.
 */
public class UploadRecord implements Serializable {
    /**
     * Holds DataDetail's logTime string unchanged, under a different name.
     */
    private String time;
    private double temperature;
    private double humidity;
    private double temperature2;
    private double humidity2;

    /**
     * Copies the time and the four readings only; mark, pause, stop, both probe errors and
     * probe2Type are dropped. A null detail throws NullPointerException at the first getter.
     */
    public UploadRecord(DataDetail detail) {
        this.time = detail.getLogTime();
        this.temperature = detail.getTemperature();
        this.humidity = detail.getHumidity();
        this.temperature2 = detail.getTemperature2();
        this.humidity2 = detail.getHumidity2();
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public double getTemperature() {
        return temperature;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    public double getHumidity() {
        return humidity;
    }

    public void setHumidity(double humidity) {
        this.humidity = humidity;
    }

    public double getTemperature2() {
        return temperature2;
    }

    public void setTemperature2(double temperature2) {
        this.temperature2 = temperature2;
    }

    public double getHumidity2() {
        return humidity2;
    }

    public void setHumidity2(double humidity2) {
        this.humidity2 = humidity2;
    }

}
