/*
 * A trip read from a BLE logger, as uploaded to the cloud: the device, the trip's summary and its parameters and records.
 */
package com.torritro.f.ch.bleLogger.data.model;

import java.io.Serializable;

/**
 * A plain mutable holder with no logic of its own: each field starts at the Java default (null, 0
 * or false) until its setter runs, and no setter checks or converts its argument. Because it
 * implements Serializable, every field it reaches is serialized with it, so a non-null
 * bluetoothDataFromShang must itself be serializable for the whole object to serialize.
 */
public class UploadTripInfo implements Serializable {
    private String deviceName;
    private String deviceSN;
    private String deviceTypeName;
    private String dataName;
    private String travelNumber;
    private String travelDesc;
    /**
     * Kept as free text; nothing here ties the max and min values below to this unit or converts
     * between units.
     */
    private String tempUnit;
    /**
     * Both sensor types are strings whose allowed values are not defined in this class.
     */
    private String sensor1Type;
    private String sensor2Type;
    /**
     * Stored apart from sensor2Type, so nothing here keeps the flag and the second sensor's fields
     * consistent; a false flag does not clear maxValue2 or minValue2.
     */
    private boolean sensor2Available;
    /**
     * The extremes are held as text, not numbers, so they keep whatever format the caller wrote,
     * and nothing here checks that a max is not below its min.
     */
    private String maxValue1;
    private String minValue1;
    private String maxValue2;
    private String minValue2;
    /**
     * readCount and recordCount are independent ints; no rule between them, such as one not
     * exceeding the other, is kept here.
     */
    private int readCount;
    private int recordCount;
    /**
     * An int code whose meanings are not defined in this class.
     */
    private int tripState;
    private boolean warning;
    /**
     * Start and stop are raw longs with no check that start is not after stop; a trip whose stop
     * was never set reports 0.
     */
    private long startAtStamp;
    private long stopAtStamp;
    /**
     * A reference to a nested object rather than a copy of its contents.
     */
    private UploadParamAndStatistics bluetoothDataFromShang;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public String getDataName() {
        return dataName;
    }

    public void setDataName(String dataName) {
        this.dataName = dataName;
    }

    public String getTravelNumber() {
        return travelNumber;
    }

    public void setTravelNumber(String travelNumber) {
        this.travelNumber = travelNumber;
    }

    public String getTravelDesc() {
        return travelDesc;
    }

    public void setTravelDesc(String travelDesc) {
        this.travelDesc = travelDesc;
    }

    public String getTempUnit() {
        return tempUnit;
    }

    public void setTempUnit(String tempUnit) {
        this.tempUnit = tempUnit;
    }

    public String getSensor1Type() {
        return sensor1Type;
    }

    public void setSensor1Type(String sensor1Type) {
        this.sensor1Type = sensor1Type;
    }

    public String getSensor2Type() {
        return sensor2Type;
    }

    public void setSensor2Type(String sensor2Type) {
        this.sensor2Type = sensor2Type;
    }

    public boolean isSensor2Available() {
        return sensor2Available;
    }

    public void setSensor2Available(boolean sensor2Available) {
        this.sensor2Available = sensor2Available;
    }

    public String getMaxValue1() {
        return maxValue1;
    }

    public void setMaxValue1(String maxValue1) {
        this.maxValue1 = maxValue1;
    }

    public String getMinValue1() {
        return minValue1;
    }

    public void setMinValue1(String minValue1) {
        this.minValue1 = minValue1;
    }

    public String getMaxValue2() {
        return maxValue2;
    }

    public void setMaxValue2(String maxValue2) {
        this.maxValue2 = maxValue2;
    }

    public String getMinValue2() {
        return minValue2;
    }

    public void setMinValue2(String minValue2) {
        this.minValue2 = minValue2;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }

    public int getTripState() {
        return tripState;
    }

    public void setTripState(int tripState) {
        this.tripState = tripState;
    }

    public boolean isWarning() {
        return warning;
    }

    public void setWarning(boolean warning) {
        this.warning = warning;
    }

    public long getStartAtStamp() {
        return startAtStamp;
    }

    public void setStartAtStamp(long startAtStamp) {
        this.startAtStamp = startAtStamp;
    }

    public long getStopAtStamp() {
        return stopAtStamp;
    }

    public void setStopAtStamp(long stopAtStamp) {
        this.stopAtStamp = stopAtStamp;
    }

    /**
     * Returns the stored reference itself, so changes made through it also show on this object.
     */
    public UploadParamAndStatistics getBluetoothDataFromShang() {
        return bluetoothDataFromShang;
    }

    /**
     * Stores the caller's reference, so later changes the caller makes to that object show up
     * here; null is accepted.
     */
    public void setBluetoothDataFromShang(UploadParamAndStatistics bluetoothDataFromShang) {
        this.bluetoothDataFromShang = bluetoothDataFromShang;
    }

}
