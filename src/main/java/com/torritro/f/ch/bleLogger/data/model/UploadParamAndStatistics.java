/*
 * A logger's parameters, alarm settings and statistics with its records, as uploaded to the cloud with a trip.
 */
package com.torritro.f.ch.bleLogger.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * Plain Serializable holder with no logic and no serialVersionUID: every setter stores what it is
 * given and every getter returns it, and nothing checks that related fields agree, such as the
 * limits, delays and statuses of one channel having matching lengths.
 */
public class UploadParamAndStatistics implements Serializable {
    /**
     * serialNum and travelNum are strings taken as given; neither is validated or trimmed here.
     */
    private String serialNum;
    private String travelNum;
    /**
     * Free text; no conversion between it and the record times happens in this class.
     */
    private String timeZoneDesc;
    /**
     * firstRecordTime and lastRecordTime are strings, so no ordering between them is enforced;
     * lastRecordTime's accessors sit at the end of the class, apart from firstRecordTime's.
     */
    private String firstRecordTime;
    private String lastRecordTime;
    /**
     * interval and delayTime are ints with no unit given in this class; 0 is both the default and
     * a storable value, so an unset field cannot be told from an explicit 0.
     */
    private int interval;
    private int delayTime;
    /**
     * startModel and the three stop-mode fields are int codes whose values are not defined here;
     * stopModeActual is kept apart from the button and software settings, so all three can differ.
     */
    private int startModel;
    private int stopModeActual;
    private int stopModeSetByButton;
    private int stopModeSetBySoftware;
    /**
     * tempUnit, collectionType and the two alarm modes are also bare int codes, defaulting to 0.
     */
    private int tempUnit;
    private int collectionType;
    private int alarmModeTemp;
    private int alarmModeHumi;
    /**
     * maxTem and minTem are floats while the limits below are Doubles, so a value carried between
     * them as float keeps only about seven significant digits.
     */
    private float maxTem;
    private float minTem;
    /**
     * Eight limit lists: upper and lower for Temp, Temp2, Humi and Humi2, the 2 suffix matching
     * DataDetail's second-channel fields. Being lists, each can hold several limits for one
     * reading kind; all stay null until set.
     */
    private List<Double> upperLimitTemp;
    private List<Double> lowerLimitTemp;
    private List<Double> upperLimitTemp2;
    private List<Double> lowerLimitTemp2;
    private List<Double> upperLimitHumi;
    private List<Double> lowerLimitHumi;
    private List<Double> upperLimitHumi2;
    private List<Double> lowerLimitHumi2;
    /**
     * Eight alarm-delay lists in the same upper/lower by Temp, Temp2, Humi, Humi2 layout as the
     * limits; nothing ties the i-th delay to the i-th limit except the order in which the caller
     * fills them.
     */
    private List<Integer> alarmDelayUpperTemp;
    private List<Integer> alarmDelayLowerTemp;
    private List<Integer> alarmDelayUpperTemp2;
    private List<Integer> alarmDelayLowerTemp2;
    private List<Integer> alarmDelayUpperHumi;
    private List<Integer> alarmDelayLowerHumi;
    private List<Integer> alarmDelayUpperHumi2;
    private List<Integer> alarmDelayLowerHumi2;
    /**
     * Eight alarm-status arrays in the same layout, held as int[] rather than lists; they are null
     * until set.
     */
    private int[] alarmStatusUpTemp;
    private int[] alarmStatusDownTemp;
    private int[] alarmStatusUpTemp2;
    private int[] alarmStatusDownTemp2;
    private int[] alarmStatusUpHumi;
    private int[] alarmStatusDownHumi;
    private int[] alarmStatusUpHumi2;
    private int[] alarmStatusDownHumi2;
    /**
     * The trip's records, each built from a DataDetail by UploadRecord's constructor, which keeps
     * only the time and four readings.
     */
    private List<UploadRecord> records;

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public String getTravelNum() {
        return travelNum;
    }

    public void setTravelNum(String travelNum) {
        this.travelNum = travelNum;
    }

    public String getTimeZoneDesc() {
        return timeZoneDesc;
    }

    public void setTimeZoneDesc(String timeZoneDesc) {
        this.timeZoneDesc = timeZoneDesc;
    }

    public String getFirstRecordTime() {
        return firstRecordTime;
    }

    public void setFirstRecordTime(String firstRecordTime) {
        this.firstRecordTime = firstRecordTime;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public int getStartModel() {
        return startModel;
    }

    public void setStartModel(int startModel) {
        this.startModel = startModel;
    }

    public int getStopModeActual() {
        return stopModeActual;
    }

    public void setStopModeActual(int stopModeActual) {
        this.stopModeActual = stopModeActual;
    }

    public int getStopModeSetByButton() {
        return stopModeSetByButton;
    }

    public void setStopModeSetByButton(int stopModeSetByButton) {
        this.stopModeSetByButton = stopModeSetByButton;
    }

    public int getStopModeSetBySoftware() {
        return stopModeSetBySoftware;
    }

    public void setStopModeSetBySoftware(int stopModeSetBySoftware) {
        this.stopModeSetBySoftware = stopModeSetBySoftware;
    }

    public int getTempUnit() {
        return tempUnit;
    }

    public void setTempUnit(int tempUnit) {
        this.tempUnit = tempUnit;
    }

    public int getCollectionType() {
        return collectionType;
    }

    public void setCollectionType(int collectionType) {
        this.collectionType = collectionType;
    }

    public int getAlarmModeTemp() {
        return alarmModeTemp;
    }

    public void setAlarmModeTemp(int alarmModeTemp) {
        this.alarmModeTemp = alarmModeTemp;
    }

    public int getAlarmModeHumi() {
        return alarmModeHumi;
    }

    public void setAlarmModeHumi(int alarmModeHumi) {
        this.alarmModeHumi = alarmModeHumi;
    }

    /**
     * Returned as set; nothing checks that maxTem is at least minTem.
     */
    public float getMaxTem() {
        return maxTem;
    }

    public void setMaxTem(float maxTem) {
        this.maxTem = maxTem;
    }

    public float getMinTem() {
        return minTem;
    }

    public void setMinTem(float minTem) {
        this.minTem = minTem;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes through it show up in
     * this object.
     */
    public List<Double> getUpperLimitTemp() {
        return upperLimitTemp;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list by the caller change what
     * this object holds; the same holds for every List and array setter in this class.
     */
    public void setUpperLimitTemp(List<Double> upperLimitTemp) {
        this.upperLimitTemp = upperLimitTemp;
    }

    public List<Double> getLowerLimitTemp() {
        return lowerLimitTemp;
    }

    public void setLowerLimitTemp(List<Double> lowerLimitTemp) {
        this.lowerLimitTemp = lowerLimitTemp;
    }

    public List<Double> getUpperLimitTemp2() {
        return upperLimitTemp2;
    }

    public void setUpperLimitTemp2(List<Double> upperLimitTemp2) {
        this.upperLimitTemp2 = upperLimitTemp2;
    }

    public List<Double> getLowerLimitTemp2() {
        return lowerLimitTemp2;
    }

    public void setLowerLimitTemp2(List<Double> lowerLimitTemp2) {
        this.lowerLimitTemp2 = lowerLimitTemp2;
    }

    public List<Double> getUpperLimitHumi() {
        return upperLimitHumi;
    }

    public void setUpperLimitHumi(List<Double> upperLimitHumi) {
        this.upperLimitHumi = upperLimitHumi;
    }

    public List<Double> getLowerLimitHumi() {
        return lowerLimitHumi;
    }

    public void setLowerLimitHumi(List<Double> lowerLimitHumi) {
        this.lowerLimitHumi = lowerLimitHumi;
    }

    public List<Double> getUpperLimitHumi2() {
        return upperLimitHumi2;
    }

    public void setUpperLimitHumi2(List<Double> upperLimitHumi2) {
        this.upperLimitHumi2 = upperLimitHumi2;
    }

    public List<Double> getLowerLimitHumi2() {
        return lowerLimitHumi2;
    }

    public void setLowerLimitHumi2(List<Double> lowerLimitHumi2) {
        this.lowerLimitHumi2 = lowerLimitHumi2;
    }

    /**
     * Integer elements may be null inside the list; unboxing such an element into an int throws
     * NullPointerException.
     */
    public List<Integer> getAlarmDelayUpperTemp() {
        return alarmDelayUpperTemp;
    }

    public void setAlarmDelayUpperTemp(List<Integer> alarmDelayUpperTemp) {
        this.alarmDelayUpperTemp = alarmDelayUpperTemp;
    }

    public List<Integer> getAlarmDelayLowerTemp() {
        return alarmDelayLowerTemp;
    }

    public void setAlarmDelayLowerTemp(List<Integer> alarmDelayLowerTemp) {
        this.alarmDelayLowerTemp = alarmDelayLowerTemp;
    }

    public List<Integer> getAlarmDelayUpperTemp2() {
        return alarmDelayUpperTemp2;
    }

    public void setAlarmDelayUpperTemp2(List<Integer> alarmDelayUpperTemp2) {
        this.alarmDelayUpperTemp2 = alarmDelayUpperTemp2;
    }

    public List<Integer> getAlarmDelayLowerTemp2() {
        return alarmDelayLowerTemp2;
    }

    public void setAlarmDelayLowerTemp2(List<Integer> alarmDelayLowerTemp2) {
        this.alarmDelayLowerTemp2 = alarmDelayLowerTemp2;
    }

    public List<Integer> getAlarmDelayUpperHumi() {
        return alarmDelayUpperHumi;
    }

    public void setAlarmDelayUpperHumi(List<Integer> alarmDelayUpperHumi) {
        this.alarmDelayUpperHumi = alarmDelayUpperHumi;
    }

    public List<Integer> getAlarmDelayLowerHumi() {
        return alarmDelayLowerHumi;
    }

    public void setAlarmDelayLowerHumi(List<Integer> alarmDelayLowerHumi) {
        this.alarmDelayLowerHumi = alarmDelayLowerHumi;
    }

    public List<Integer> getAlarmDelayUpperHumi2() {
        return alarmDelayUpperHumi2;
    }

    public void setAlarmDelayUpperHumi2(List<Integer> alarmDelayUpperHumi2) {
        this.alarmDelayUpperHumi2 = alarmDelayUpperHumi2;
    }

    public List<Integer> getAlarmDelayLowerHumi2() {
        return alarmDelayLowerHumi2;
    }

    public void setAlarmDelayLowerHumi2(List<Integer> alarmDelayLowerHumi2) {
        this.alarmDelayLowerHumi2 = alarmDelayLowerHumi2;
    }

    /**
     * Returns the array itself; writing into it changes this object's status values.
     */
    public int[] getAlarmStatusUpTemp() {
        return alarmStatusUpTemp;
    }

    public void setAlarmStatusUpTemp(int[] alarmStatusUpTemp) {
        this.alarmStatusUpTemp = alarmStatusUpTemp;
    }

    public int[] getAlarmStatusDownTemp() {
        return alarmStatusDownTemp;
    }

    public void setAlarmStatusDownTemp(int[] alarmStatusDownTemp) {
        this.alarmStatusDownTemp = alarmStatusDownTemp;
    }

    public int[] getAlarmStatusUpTemp2() {
        return alarmStatusUpTemp2;
    }

    public void setAlarmStatusUpTemp2(int[] alarmStatusUpTemp2) {
        this.alarmStatusUpTemp2 = alarmStatusUpTemp2;
    }

    public int[] getAlarmStatusDownTemp2() {
        return alarmStatusDownTemp2;
    }

    public void setAlarmStatusDownTemp2(int[] alarmStatusDownTemp2) {
        this.alarmStatusDownTemp2 = alarmStatusDownTemp2;
    }

    public int[] getAlarmStatusUpHumi() {
        return alarmStatusUpHumi;
    }

    public void setAlarmStatusUpHumi(int[] alarmStatusUpHumi) {
        this.alarmStatusUpHumi = alarmStatusUpHumi;
    }

    public int[] getAlarmStatusDownHumi() {
        return alarmStatusDownHumi;
    }

    public void setAlarmStatusDownHumi(int[] alarmStatusDownHumi) {
        this.alarmStatusDownHumi = alarmStatusDownHumi;
    }

    public int[] getAlarmStatusUpHumi2() {
        return alarmStatusUpHumi2;
    }

    public void setAlarmStatusUpHumi2(int[] alarmStatusUpHumi2) {
        this.alarmStatusUpHumi2 = alarmStatusUpHumi2;
    }

    public int[] getAlarmStatusDownHumi2() {
        return alarmStatusDownHumi2;
    }

    public void setAlarmStatusDownHumi2(int[] alarmStatusDownHumi2) {
        this.alarmStatusDownHumi2 = alarmStatusDownHumi2;
    }

    /**
     * Null when records were never set; an empty list and an absent list are different states to
     * code that reads it.
     */
    public List<UploadRecord> getRecords() {
        return records;
    }

    /**
     * For Java serialization of this object the list passed in must itself be serializable;
     * UploadRecord elements already are.
     */
    public void setRecords(List<UploadRecord> records) {
        this.records = records;
    }

    public String getLastRecordTime() {
        return lastRecordTime;
    }

    public void setLastRecordTime(String lastRecordTime) {
        this.lastRecordTime = lastRecordTime;
    }
}
