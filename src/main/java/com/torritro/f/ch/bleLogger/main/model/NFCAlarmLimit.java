/*
 * Holds, as a serializable value object, one count plus six parallel slots of alarm-limit data, t0
 * through t5, each made of the same eleven values: a start time, a status byte, a status count,
 * and eight further text values covering durations, a first temperature, the limit, its delay,
 * name and type. Every member is a plain getter or setter over one field, with no parsing,
 * checking or cross-field logic. The code that fills the object therefore decides what each value
 * means and how the slots relate to limitNum. Implementing Serializable lets Java serialization
 * write out all these fields, since none is transient.
 */
package com.torritro.f.ch.bleLogger.main.model;

import java.io.Serializable;

/**
 * Java serialization writes every field declared here by name and type. No serialVersionUID is
 * declared, so the runtime derives one from the class's shape, and adding, removing or retyping a
 * field makes bytes written with the earlier shape fail to read back.
 */
public class NFCAlarmLimit implements Serializable {
    /**
     * limitNum is stored independently of the six slots, and nothing in this class ties it to how
     * many of t0 to t5 hold data, so the code that sets it must keep the two in step. It stays 0
     * until setLimitNum is called.
     */
    private int limitNum;
    /**
     * The t0 group, t0StartTime to t0TempLimitType, is the layout each later slot copies field for
     * field. A field added to one slot must be added, with its getter and setter, to all six to
     * keep the slots parallel.
     */
    private String t0StartTime;
    /**
     * Held as a Java byte, which is signed, so a raw value of 0x80 reads back as -128; compare it
     * as (getT0Status() & 0xFF) when values above 127 are possible. It defaults to 0.
     */
    private byte t0Status;
    /**
     * A plain int, 0 until set; nothing here increments it, so it only changes through
     * setT0StatusCount.
     */
    private int t0StatusCount;
    /**
     * The duration and first-duration values are kept as text, so any arithmetic on them needs the
     * caller to parse them first; unlike the numeric fields they are null until set.
     */
    private String t0StatusDuration;
    private String t0StatusFirstDuration;
    private String t0StatusFirstTemp;
    /**
     * The limit is text. If it carries a unit, as in "-20.5℃",
     * ConfigAlarmLimitUtil.getDoubleAlarmLimit(String, String) strips the unit and parses the
     * rest, and a null here would throw there because replace or trim is called on it.
     */
    private String t0TempLimit;
    /**
     * The delay is also text, with no unit or range enforced here.
     */
    private String t0TempLimitDelay;
    /**
     * If the name holds a label from ConfigAlarmLimitTypeUtil.getStrAlarmName, getIntAlarmName
     * maps it back to 1 only for the upper-limit label and to 0 for any other text, including
     * null.
     */
    private String t0TempLimitName;
    /**
     * Likewise, the type text maps through ConfigAlarmLimitTypeUtil.getIntAlarmType(Context,
     * String) to its index in the alarm type list, and text that matches no entry, null included,
     * gives 0.
     */
    private String t0TempLimitType;
    /**
     * Slot t1 repeats the t0 layout; each slot's fields are separate, so setting one slot never
     * changes another.
     */
    private String t1StartTime;
    private byte t1Status;
    private int t1StatusCount;
    private String t1StatusDuration;
    private String t1StatusFirstDuration;
    private String t1StatusFirstTemp;
    private String t1TempLimit;
    private String t1TempLimitDelay;
    private String t1TempLimitName;
    private String t1TempLimitType;
    private String t2StartTime;
    private byte t2Status;
    private int t2StatusCount;
    private String t2StatusDuration;
    private String t2StatusFirstDuration;
    private String t2StatusFirstTemp;
    private String t2TempLimit;
    private String t2TempLimitDelay;
    private String t2TempLimitName;
    private String t2TempLimitType;
    private String t3StartTime;
    private byte t3Status;
    private int t3StatusCount;
    private String t3StatusDuration;
    private String t3StatusFirstDuration;
    private String t3StatusFirstTemp;
    private String t3TempLimit;
    private String t3TempLimitDelay;
    private String t3TempLimitName;
    private String t3TempLimitType;
    private String t4StartTime;
    private byte t4Status;
    private int t4StatusCount;
    private String t4StatusDuration;
    private String t4StatusFirstDuration;
    private String t4StatusFirstTemp;
    private String t4TempLimit;
    private String t4TempLimitDelay;
    private String t4TempLimitName;
    private String t4TempLimitType;
    /**
     * t5 is the last slot. The class has no index-based access, so code handling all slots must
     * call the six named accessors for each value.
     */
    private String t5StartTime;
    private byte t5Status;
    private int t5StatusCount;
    private String t5StatusDuration;
    private String t5StatusFirstDuration;
    private String t5StatusFirstTemp;
    private String t5TempLimit;
    private String t5TempLimitDelay;
    private String t5TempLimitName;
    private String t5TempLimitType;

    /**
     * Getters return the stored value as is. For the String fields that is the same object the
     * setter received, and it is null when that setter was never called.
     */
    public int getLimitNum() {
        return limitNum;
    }

    public String getT0StartTime() {
        return t0StartTime;
    }

    public byte getT0Status() {
        return t0Status;
    }

    public int getT0StatusCount() {
        return t0StatusCount;
    }

    public String getT0StatusDuration() {
        return t0StatusDuration;
    }

    public String getT0StatusFirstDuration() {
        return t0StatusFirstDuration;
    }

    public String getT0StatusFirstTemp() {
        return t0StatusFirstTemp;
    }

    public String getT0TempLimit() {
        return t0TempLimit;
    }

    public String getT0TempLimitDelay() {
        return t0TempLimitDelay;
    }

    public String getT0TempLimitName() {
        return t0TempLimitName;
    }

    public String getT0TempLimitType() {
        return t0TempLimitType;
    }

    public String getT1StartTime() {
        return t1StartTime;
    }

    public byte getT1Status() {
        return t1Status;
    }

    public int getT1StatusCount() {
        return t1StatusCount;
    }

    public String getT1StatusDuration() {
        return t1StatusDuration;
    }

    public String getT1StatusFirstDuration() {
        return t1StatusFirstDuration;
    }

    public String getT1StatusFirstTemp() {
        return t1StatusFirstTemp;
    }

    public String getT1TempLimit() {
        return t1TempLimit;
    }

    public String getT1TempLimitDelay() {
        return t1TempLimitDelay;
    }

    public String getT1TempLimitName() {
        return t1TempLimitName;
    }

    public String getT1TempLimitType() {
        return t1TempLimitType;
    }

    public String getT2StartTime() {
        return t2StartTime;
    }

    public byte getT2Status() {
        return t2Status;
    }

    public int getT2StatusCount() {
        return t2StatusCount;
    }

    public String getT2StatusDuration() {
        return t2StatusDuration;
    }

    public String getT2StatusFirstDuration() {
        return t2StatusFirstDuration;
    }

    public String getT2StatusFirstTemp() {
        return t2StatusFirstTemp;
    }

    public String getT2TempLimit() {
        return t2TempLimit;
    }

    public String getT2TempLimitDelay() {
        return t2TempLimitDelay;
    }

    public String getT2TempLimitName() {
        return t2TempLimitName;
    }

    public String getT2TempLimitType() {
        return t2TempLimitType;
    }

    public String getT3StartTime() {
        return t3StartTime;
    }

    public byte getT3Status() {
        return t3Status;
    }

    public int getT3StatusCount() {
        return t3StatusCount;
    }

    public String getT3StatusDuration() {
        return t3StatusDuration;
    }

    public String getT3StatusFirstDuration() {
        return t3StatusFirstDuration;
    }

    public String getT3StatusFirstTemp() {
        return t3StatusFirstTemp;
    }

    public String getT3TempLimit() {
        return t3TempLimit;
    }

    public String getT3TempLimitDelay() {
        return t3TempLimitDelay;
    }

    public String getT3TempLimitName() {
        return t3TempLimitName;
    }

    public String getT3TempLimitType() {
        return t3TempLimitType;
    }

    public String getT4StartTime() {
        return t4StartTime;
    }

    public byte getT4Status() {
        return t4Status;
    }

    public int getT4StatusCount() {
        return t4StatusCount;
    }

    public String getT4StatusDuration() {
        return t4StatusDuration;
    }

    public String getT4StatusFirstDuration() {
        return t4StatusFirstDuration;
    }

    public String getT4StatusFirstTemp() {
        return t4StatusFirstTemp;
    }

    public String getT4TempLimit() {
        return t4TempLimit;
    }

    public String getT4TempLimitDelay() {
        return t4TempLimitDelay;
    }

    public String getT4TempLimitName() {
        return t4TempLimitName;
    }

    public String getT4TempLimitType() {
        return t4TempLimitType;
    }

    public String getT5StartTime() {
        return t5StartTime;
    }

    public byte getT5Status() {
        return t5Status;
    }

    public int getT5StatusCount() {
        return t5StatusCount;
    }

    public String getT5StatusDuration() {
        return t5StatusDuration;
    }

    public String getT5StatusFirstDuration() {
        return t5StatusFirstDuration;
    }

    public String getT5StatusFirstTemp() {
        return t5StatusFirstTemp;
    }

    public String getT5TempLimit() {
        return t5TempLimit;
    }

    public String getT5TempLimitDelay() {
        return t5TempLimitDelay;
    }

    public String getT5TempLimitName() {
        return t5TempLimitName;
    }

    public String getT5TempLimitType() {
        return t5TempLimitType;
    }

    /**
     * Setters store the argument without checks, so negative counts, empty or null strings and any
     * status byte are accepted, and a later call replaces the earlier value.
     */
    public void setLimitNum(int limitNum) {
        this.limitNum = limitNum;
    }

    public void setT0StartTime(String t0StartTime) {
        this.t0StartTime = t0StartTime;
    }

    public void setT0Status(byte t0Status) {
        this.t0Status = t0Status;
    }

    /**
     * The count setter takes any int, including negative values and 0. Since 0 is also the
     * untouched default, a 0 here cannot tell a cleared count from one never set.
     */
    public void setT0StatusCount(int t0StatusCount) {
        this.t0StatusCount = t0StatusCount;
    }

    public void setT0StatusDuration(String t0StatusDuration) {
        this.t0StatusDuration = t0StatusDuration;
    }

    public void setT0StatusFirstDuration(String t0StatusFirstDuration) {
        this.t0StatusFirstDuration = t0StatusFirstDuration;
    }

    public void setT0StatusFirstTemp(String t0StatusFirstTemp) {
        this.t0StatusFirstTemp = t0StatusFirstTemp;
    }

    /**
     * The limit text is kept exactly as passed, with no rounding or unit handling here, so the
     * shown and stored forms stay identical.
     */
    public void setT0TempLimit(String t0TempLimit) {
        this.t0TempLimit = t0TempLimit;
    }

    public void setT0TempLimitDelay(String t0TempLimitDelay) {
        this.t0TempLimitDelay = t0TempLimitDelay;
    }

    public void setT0TempLimitName(String t0TempLimitName) {
        this.t0TempLimitName = t0TempLimitName;
    }

    public void setT0TempLimitType(String t0TempLimitType) {
        this.t0TempLimitType = t0TempLimitType;
    }

    public void setT1StartTime(String t1StartTime) {
        this.t1StartTime = t1StartTime;
    }

    public void setT1Status(byte t1Status) {
        this.t1Status = t1Status;
    }

    public void setT1StatusCount(int t1StatusCount) {
        this.t1StatusCount = t1StatusCount;
    }

    public void setT1StatusDuration(String t1StatusDuration) {
        this.t1StatusDuration = t1StatusDuration;
    }

    public void setT1StatusFirstDuration(String t1StatusFirstDuration) {
        this.t1StatusFirstDuration = t1StatusFirstDuration;
    }

    public void setT1StatusFirstTemp(String t1StatusFirstTemp) {
        this.t1StatusFirstTemp = t1StatusFirstTemp;
    }

    public void setT1TempLimit(String t1TempLimit) {
        this.t1TempLimit = t1TempLimit;
    }

    public void setT1TempLimitDelay(String t1TempLimitDelay) {
        this.t1TempLimitDelay = t1TempLimitDelay;
    }

    public void setT1TempLimitName(String t1TempLimitName) {
        this.t1TempLimitName = t1TempLimitName;
    }

    public void setT1TempLimitType(String t1TempLimitType) {
        this.t1TempLimitType = t1TempLimitType;
    }

    public void setT2StartTime(String t2StartTime) {
        this.t2StartTime = t2StartTime;
    }

    public void setT2Status(byte t2Status) {
        this.t2Status = t2Status;
    }

    public void setT2StatusCount(int t2StatusCount) {
        this.t2StatusCount = t2StatusCount;
    }

    public void setT2StatusDuration(String t2StatusDuration) {
        this.t2StatusDuration = t2StatusDuration;
    }

    public void setT2StatusFirstDuration(String t2StatusFirstDuration) {
        this.t2StatusFirstDuration = t2StatusFirstDuration;
    }

    public void setT2StatusFirstTemp(String t2StatusFirstTemp) {
        this.t2StatusFirstTemp = t2StatusFirstTemp;
    }

    public void setT2TempLimit(String t2TempLimit) {
        this.t2TempLimit = t2TempLimit;
    }

    public void setT2TempLimitDelay(String t2TempLimitDelay) {
        this.t2TempLimitDelay = t2TempLimitDelay;
    }

    public void setT2TempLimitName(String t2TempLimitName) {
        this.t2TempLimitName = t2TempLimitName;
    }

    public void setT2TempLimitType(String t2TempLimitType) {
        this.t2TempLimitType = t2TempLimitType;
    }

    public void setT3StartTime(String t3StartTime) {
        this.t3StartTime = t3StartTime;
    }

    public void setT3Status(byte t3Status) {
        this.t3Status = t3Status;
    }

    public void setT3StatusCount(int t3StatusCount) {
        this.t3StatusCount = t3StatusCount;
    }

    public void setT3StatusDuration(String t3StatusDuration) {
        this.t3StatusDuration = t3StatusDuration;
    }

    public void setT3StatusFirstDuration(String t3StatusFirstDuration) {
        this.t3StatusFirstDuration = t3StatusFirstDuration;
    }

    public void setT3StatusFirstTemp(String t3StatusFirstTemp) {
        this.t3StatusFirstTemp = t3StatusFirstTemp;
    }

    public void setT3TempLimit(String t3TempLimit) {
        this.t3TempLimit = t3TempLimit;
    }

    public void setT3TempLimitDelay(String t3TempLimitDelay) {
        this.t3TempLimitDelay = t3TempLimitDelay;
    }

    public void setT3TempLimitName(String t3TempLimitName) {
        this.t3TempLimitName = t3TempLimitName;
    }

    public void setT3TempLimitType(String t3TempLimitType) {
        this.t3TempLimitType = t3TempLimitType;
    }

    public void setT4StartTime(String t4StartTime) {
        this.t4StartTime = t4StartTime;
    }

    public void setT4Status(byte t4Status) {
        this.t4Status = t4Status;
    }

    public void setT4StatusCount(int t4StatusCount) {
        this.t4StatusCount = t4StatusCount;
    }

    public void setT4StatusDuration(String t4StatusDuration) {
        this.t4StatusDuration = t4StatusDuration;
    }

    public void setT4StatusFirstDuration(String t4StatusFirstDuration) {
        this.t4StatusFirstDuration = t4StatusFirstDuration;
    }

    public void setT4StatusFirstTemp(String t4StatusFirstTemp) {
        this.t4StatusFirstTemp = t4StatusFirstTemp;
    }

    public void setT4TempLimit(String t4TempLimit) {
        this.t4TempLimit = t4TempLimit;
    }

    public void setT4TempLimitDelay(String t4TempLimitDelay) {
        this.t4TempLimitDelay = t4TempLimitDelay;
    }

    public void setT4TempLimitName(String t4TempLimitName) {
        this.t4TempLimitName = t4TempLimitName;
    }

    public void setT4TempLimitType(String t4TempLimitType) {
        this.t4TempLimitType = t4TempLimitType;
    }

    public void setT5StartTime(String t5StartTime) {
        this.t5StartTime = t5StartTime;
    }

    /**
     * setT5Status, like each status setter, takes a byte, so an int code must be cast by the
     * caller. For example, (byte) 200 is stored and read back as -56, and & 0xFF recovers 200.
     */
    public void setT5Status(byte t5Status) {
        this.t5Status = t5Status;
    }

    public void setT5StatusCount(int t5StatusCount) {
        this.t5StatusCount = t5StatusCount;
    }

    public void setT5StatusDuration(String t5StatusDuration) {
        this.t5StatusDuration = t5StatusDuration;
    }

    public void setT5StatusFirstDuration(String t5StatusFirstDuration) {
        this.t5StatusFirstDuration = t5StatusFirstDuration;
    }

    public void setT5StatusFirstTemp(String t5StatusFirstTemp) {
        this.t5StatusFirstTemp = t5StatusFirstTemp;
    }

    public void setT5TempLimit(String t5TempLimit) {
        this.t5TempLimit = t5TempLimit;
    }

    public void setT5TempLimitDelay(String t5TempLimitDelay) {
        this.t5TempLimitDelay = t5TempLimitDelay;
    }

    public void setT5TempLimitName(String t5TempLimitName) {
        this.t5TempLimitName = t5TempLimitName;
    }

    public void setT5TempLimitType(String t5TempLimitType) {
        this.t5TempLimitType = t5TempLimitType;
    }
}
