/*
 * One record read from a BLE logger: its time, the readings of both channels and the record flags (mark, pause, stop, probe errors).
 */
package com.torritro.f.ch.bleLogger.data.model;

import java.io.Serializable;

/**
 * Plain Serializable bean with no serialVersionUID, so Java serialization derives one from the
 * class shape and adding, removing or retyping a field breaks reading objects written before.
 * DataDetailDto copies each field through these getters and setters and UploadRecord copies
 * logTime and the four readings, so a new field must be added to their constructors to be carried
 * along.
 */
public class DataDetail implements Serializable {
    /**
     * Kept as text with no parsing or format check here; UploadRecord passes it on unchanged as
     * its time.
     */
    private String logTime;
    private double temperature;
    private double humidity;
    /**
     * temperature2 and humidity2 are the second channel's readings, alongside temperature and
     * humidity for the first.
     */
    private double temperature2;
    private double humidity2;
    /**
     * The flag fields are plain ints with no range check; their values are not interpreted in this
     * class.
     */
    private int mark;
    private int pause;
    private int stop;
    private int errorProbe1;
    private int errorProbe2;
    /**
     * probe2Type is copied into DataDetailDto but not into UploadRecord.
     */
    private int probe2Type;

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

}
