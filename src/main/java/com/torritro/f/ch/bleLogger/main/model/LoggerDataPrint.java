/*
 * What a printed logger report needs: sender, receiver, serial, limit and summary texts, unit, logger type and probe type.
 */
package com.torritro.f.ch.bleLogger.main.model;

import java.io.Serializable;

/**
 * Holds finished texts for a printout, not raw readings: nothing here formats, checks or converts
 * a value, and null strings are stored as given. The constructor fills all eight fields at once,
 * and the setters change them one at a time afterwards.
 */
public class LoggerDataPrint implements Serializable {
    private String sender;
    private String receiver;
    private String serial;
    /**
     * The limit and summary arrive as text already written by the caller.
     */
    private String tempLimit;
    private String tempSummary;
    private String unit;
    private String loggerType;
    /**
     * The only non-string field; its codes are not defined here.
     */
    private int probeType;

    /**
     * The first seven parameters are all Strings, so swapping two of them at a call site still
     * compiles and puts the texts under the wrong fields.
     */
    public LoggerDataPrint(String sender, String receiver, String serial, String tempLimit, String tempSummary,
                           String unit, String loggerType, int probeType) {
        this.sender = sender;
        this.receiver = receiver;
        this.serial = serial;
        this.tempLimit = tempLimit;
        this.tempSummary = tempSummary;
        this.unit = unit;
        this.loggerType = loggerType;
        this.probeType = probeType;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getTempLimit() {
        return tempLimit;
    }

    public void setTempLimit(String tempLimit) {
        this.tempLimit = tempLimit;
    }

    public String getTempSummary() {
        return tempSummary;
    }

    public void setTempSummary(String tempSummary) {
        this.tempSummary = tempSummary;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getLoggerType() {
        return loggerType;
    }

    public void setLoggerType(String loggerType) {
        this.loggerType = loggerType;
    }

    public int getProbeType() {
        return probeType;
    }

    public void setProbeType(int probeType) {
        this.probeType = probeType;
    }

}
