/*
 * A DataDetail for display, with each reading's limit status (0 normal, 1 above, 2 below) that the data adapters colour and the prints mark.
 */
package com.torritro.f.ch.bleLogger.data.model;

import java.io.Serializable;

public class DataDetailDto implements Serializable {
    private String logTime;
    private double temperature;
    private double humidity;
    private double temperature2;
    private double humidity2;
    private int mark;
    private int pause;
    private int stop;
    private int errorProbe1;
    private int errorProbe2;
    private int probe2Type;
    private int status;
    private int humStatus;
    private int status2;
    private int humStatus2;

    public DataDetailDto(DataDetail detail) {
        this.logTime = detail.getLogTime();
        this.temperature = detail.getTemperature();
        this.humidity = detail.getHumidity();
        this.temperature2 = detail.getTemperature2();
        this.humidity2 = detail.getHumidity2();
        this.mark = detail.getMark();
        this.pause = detail.getPause();
        this.stop = detail.getStop();
        this.errorProbe1 = detail.getErrorProbe1();
        this.errorProbe2 = detail.getErrorProbe2();
        this.probe2Type = detail.getProbe2Type();
    }

    public String getLogTime() {
        return logTime;
    }

    public void setLogTime(String logTime) {
        this.logTime = logTime;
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

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public int getPause() {
        return pause;
    }

    public void setPause(int pause) {
        this.pause = pause;
    }

    public int getStop() {
        return stop;
    }

    public void setStop(int stop) {
        this.stop = stop;
    }

    public int getErrorProbe1() {
        return errorProbe1;
    }

    public void setErrorProbe1(int errorProbe1) {
        this.errorProbe1 = errorProbe1;
    }

    public int getErrorProbe2() {
        return errorProbe2;
    }

    public void setErrorProbe2(int errorProbe2) {
        this.errorProbe2 = errorProbe2;
    }

    public int getProbe2Type() {
        return probe2Type;
    }

    public void setProbe2Type(int probe2Type) {
        this.probe2Type = probe2Type;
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
