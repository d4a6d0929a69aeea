/*
 * A BLE logger seen in a scan: its name, address and signal, and what its advertisement tells (serial, type, unit, probe, battery, work status, current and extreme readings, alarm states, times and module flags), with the list row's checked and shown states.
 */
package com.torritro.f.ch.bleLogger.main.model;

import java.io.Serializable;

/**
 * A mutable bean whose setters store values without checks. Number and flag fields start at 0, 0.0
 * or false, so a reading that was never set cannot be told apart from a real zero. Since the class
 * is Serializable, the list-row flags are serialized along with the device data.
 */
public class LoggerDevice implements Serializable {
    private String name;
    /**
     * The address is kept as given; nothing here normalizes its format or case.
     */
    private String mac;
    /**
     * The raw signal strength as an int, with no scale or range checked here.
     */
    private int rssi;
    /**
     * serial, type and unit are strings, so matching devices on them depends on exact text.
     */
    private String serial;
    private String type;
    private String unit;
    /**
     * An int code whose meanings are not defined in this class, just like battery and workStatus
     * below.
     */
    private int probeType;
    private int battery;
    private int workStatus;
    /**
     * Current temperature and humidity are doubles in whatever unit the caller applied; unit is
     * not consulted when they are set.
     */
    private double temperature;
    private double humidity;
    /**
     * The extremes are stored separately from temperature, and nothing keeps min at or below max.
     */
    private double maxTemperature;
    private double minTemperature;
    /**
     * The four alarm and limit states are int codes with no meaning fixed in this class, and they
     * are set independently of each other.
     */
    private int alarmHighStatus;
    private int alarmLowStatus;
    private int temLimitStatus;
    private int humLimitStatus;
    /**
     * The times are kept as text, so they sort as strings, not as instants.
     */
    private String configTime;
    private String startTime;
    private String stopTime;
    /**
     * One error flag for each of the two probes, each set on its own.
     */
    private boolean errorProbe1;
    private boolean errorProbe2;
    /**
     * Flags that are set independently; no rule ties newModule, newPCB or newProtocol to each
     * other.
     */
    private boolean newModule;
    private boolean newPCB;
    private boolean newProtocol;
    private boolean callMe;
    /**
     * UI state held on the data object, so copies made by serializing keep whatever checked and
     * show were at that moment.
     */
    private boolean checked;
    private boolean show;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getProbeType() {
        return probeType;
    }

    public void setProbeType(int probeType) {
        this.probeType = probeType;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public int getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(int workStatus) {
        this.workStatus = workStatus;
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

    public double getMaxTemperature() {
        return maxTemperature;
    }

    public void setMaxTemperature(double maxTemperature) {
        this.maxTemperature = maxTemperature;
    }

    public double getMinTemperature() {
        return minTemperature;
    }

    public void setMinTemperature(double minTemperature) {
        this.minTemperature = minTemperature;
    }

    public int getAlarmHighStatus() {
        return alarmHighStatus;
    }

    public void setAlarmHighStatus(int alarmHighStatus) {
        this.alarmHighStatus = alarmHighStatus;
    }

    public int getAlarmLowStatus() {
        return alarmLowStatus;
    }

    public void setAlarmLowStatus(int alarmLowStatus) {
        this.alarmLowStatus = alarmLowStatus;
    }

    public int getTemLimitStatus() {
        return temLimitStatus;
    }

    public void setTemLimitStatus(int temLimitStatus) {
        this.temLimitStatus = temLimitStatus;
    }

    public int getHumLimitStatus() {
        return humLimitStatus;
    }

    public void setHumLimitStatus(int humLimitStatus) {
        this.humLimitStatus = humLimitStatus;
    }

    public String getConfigTime() {
        return configTime;
    }

    public void setConfigTime(String configTime) {
        this.configTime = configTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStopTime() {
        return stopTime;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }

    public boolean isErrorProbe1() {
        return errorProbe1;
    }

    public void setErrorProbe1(boolean errorProbe1) {
        this.errorProbe1 = errorProbe1;
    }

    public boolean isErrorProbe2() {
        return errorProbe2;
    }

    public void setErrorProbe2(boolean errorProbe2) {
        this.errorProbe2 = errorProbe2;
    }

    public boolean isNewModule() {
        return newModule;
    }

    public void setNewModule(boolean newModule) {
        this.newModule = newModule;
    }

    public boolean isNewPCB() {
        return newPCB;
    }

    public void setNewPCB(boolean newPCB) {
        this.newPCB = newPCB;
    }

    public boolean isNewProtocol() {
        return newProtocol;
    }

    public void setNewProtocol(boolean newProtocol) {
        this.newProtocol = newProtocol;
    }

    public boolean isCallMe() {
        return callMe;
    }

    public void setCallMe(boolean callMe) {
        this.callMe = callMe;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

}
