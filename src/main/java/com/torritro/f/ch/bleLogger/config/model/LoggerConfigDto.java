/*
 * The settings read from or written to a BLE logger as numbers: interval, time zone, unit, start mode, probe, alarm sound and the limit groups with their delays and alarm types.
 */
package com.torritro.f.ch.bleLogger.config.model;

import java.io.Serializable;

/**
 * Every field is a String, int or double, so Java serialization of an instance carries all of
 * them. A new instance holds null, 0 or 0.0 until each setter runs, and no setter checks a value.
 */
public class LoggerConfigDto implements Serializable {
    /**
     * deviceName and password are stored exactly as given, null and empty included, with no length
     * limit here.
     */
    private String deviceName;
    private String password;
    /**
     * passwordFlag is held apart from password; nothing in this class keeps the two consistent.
     */
    private int passwordFlag;
    /**
     * logInterval through alarmSoundInterval are plain ints with no unit, range or code list fixed
     * by this class.
     */
    private int logInterval;
    private int timeZone;
    private int unit;
    private int startType;
    private int startDelay;
    /**
     * timedStart is the one start setting kept as text; its format is not checked, and it stays
     * null until set.
     */
    private String timedStart;
    private int logCycle;
    private int logMulSw;
    private int buttonStop;
    private int probeType;
    /**
     * alarmType, minMaxType and the per-limit alarm types are separate ints; the class does not
     * derive one from another.
     */
    private int alarmType;
    private int minMaxType;
    private int alarmSound;
    private int alarmSoundInterval;
    /**
     * The temperature upper limits are declared from 3 down to 1 and the lower limits from 1 to 2;
     * each limit is a double with an int delay and an int alarm type of the same number.
     */
    private double temUpLimit3;
    private int temUpAlarmDelay3;
    private int temUpAlarmType3;
    private double temUpLimit2;
    private int temUpAlarmDelay2;
    private int temUpAlarmType2;
    private double temUpLimit1;
    private int temUpAlarmDelay1;
    private int temUpAlarmType1;
    private double temLowLimit1;
    private int temLowAlarmDelay1;
    private int temLowAlarmType1;
    private double temLowLimit2;
    private int temLowAlarmDelay2;
    private int temLowAlarmType2;
    /**
     * The humidity group has one upper and one lower limit, each with its own delay and alarm
     * type, laid out like the temperature groups.
     */
    private double humUpLimit1;
    private int humUpAlarmDelay1;
    private int humUpAlarmType1;
    private double humLowLimit1;
    private int humLowAlarmDelay1;
    private int humLowAlarmType1;
    /**
     * The four compensation values are doubles with no delay or alarm type of their own.
     */
    private double ch1TempComp;
    private double ch1HumComp;
    private double ch2TempComp;
    private double ch2HumComp;
    /**
     * The ch2 limits each have a delay but, unlike the tem and hum groups, no alarm type field.
     */
    private double ch2TempUpperLimit;
    private int ch2TempUpperLimitDelay;
    private double ch2TempLowerLimit;
    private int ch2TempLowerLimitDelay;
    private double ch2HumUpperLimit;
    private int ch2HumUpperLimitDelay;
    private double ch2HumLowerLimit;
    private int ch2HumLowerLimitDelay;

    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Assigns the reference only; passing null clears the name.
     */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getPasswordFlag() {
        return passwordFlag;
    }

    /**
     * Any int is kept, including values other than 0 and 1.
     */
    public void setPasswordFlag(int passwordFlag) {
        this.passwordFlag = passwordFlag;
    }

    public int getLogInterval() {
        return logInterval;
    }

    public void setLogInterval(int logInterval) {
        this.logInterval = logInterval;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getStartType() {
        return startType;
    }

    public void setStartType(int startType) {
        this.startType = startType;
    }

    public int getStartDelay() {
        return startDelay;
    }

    public void setStartDelay(int startDelay) {
        this.startDelay = startDelay;
    }

    public String getTimedStart() {
        return timedStart;
    }

    /**
     * Stores the text unparsed, so an invalid time is only found by whatever reads it later.
     */
    public void setTimedStart(String timedStart) {
        this.timedStart = timedStart;
    }

    public int getLogCycle() {
        return logCycle;
    }

    /**
     * No check ties logCycle to logInterval or to any other field.
     */
    public void setLogCycle(int logCycle) {
        this.logCycle = logCycle;
    }

    public int getLogMulSw() {
        return logMulSw;
    }

    /**
     * Any int is accepted; this class gives the value no meaning of its own.
     */
    public void setLogMulSw(int logMulSw) {
        this.logMulSw = logMulSw;
    }

    public int getButtonStop() {
        return buttonStop;
    }

    public void setButtonStop(int buttonStop) {
        this.buttonStop = buttonStop;
    }

    public int getProbeType() {
        return probeType;
    }

    public void setProbeType(int probeType) {
        this.probeType = probeType;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public int getMinMaxType() {
        return minMaxType;
    }

    public void setMinMaxType(int minMaxType) {
        this.minMaxType = minMaxType;
    }

    public int getAlarmSound() {
        return alarmSound;
    }

    /**
     * alarmSound and alarmSoundInterval are set independently; neither setter reads the other
     * field.
     */
    public void setAlarmSound(int alarmSound) {
        this.alarmSound = alarmSound;
    }

    public int getAlarmSoundInterval() {
        return alarmSoundInterval;
    }

    public void setAlarmSoundInterval(int alarmSoundInterval) {
        this.alarmSoundInterval = alarmSoundInterval;
    }

    public double getTemUpLimit3() {
        return temUpLimit3;
    }

    /**
     * Accepts any double, NaN and infinities included; it need not stay above temUpLimit2, since
     * no ordering between limits is enforced here.
     */
    public void setTemUpLimit3(double temUpLimit3) {
        this.temUpLimit3 = temUpLimit3;
    }

    public int getTemUpAlarmDelay3() {
        return temUpAlarmDelay3;
    }

    /**
     * A negative delay is stored as it is.
     */
    public void setTemUpAlarmDelay3(int temUpAlarmDelay3) {
        this.temUpAlarmDelay3 = temUpAlarmDelay3;
    }

    public int getTemUpAlarmType3() {
        return temUpAlarmType3;
    }

    public void setTemUpAlarmType3(int temUpAlarmType3) {
        this.temUpAlarmType3 = temUpAlarmType3;
    }

    public double getTemUpLimit2() {
        return temUpLimit2;
    }

    public void setTemUpLimit2(double temUpLimit2) {
        this.temUpLimit2 = temUpLimit2;
    }

    public int getTemUpAlarmDelay2() {
        return temUpAlarmDelay2;
    }

    public void setTemUpAlarmDelay2(int temUpAlarmDelay2) {
        this.temUpAlarmDelay2 = temUpAlarmDelay2;
    }

    public int getTemUpAlarmType2() {
        return temUpAlarmType2;
    }

    public void setTemUpAlarmType2(int temUpAlarmType2) {
        this.temUpAlarmType2 = temUpAlarmType2;
    }

    public double getTemUpLimit1() {
        return temUpLimit1;
    }

    /**
     * Writing a limit leaves its delay and alarm type as they were; each of the three must be set
     * on its own.
     */
    public void setTemUpLimit1(double temUpLimit1) {
        this.temUpLimit1 = temUpLimit1;
    }

    public int getTemUpAlarmDelay1() {
        return temUpAlarmDelay1;
    }

    public void setTemUpAlarmDelay1(int temUpAlarmDelay1) {
        this.temUpAlarmDelay1 = temUpAlarmDelay1;
    }

    public int getTemUpAlarmType1() {
        return temUpAlarmType1;
    }

    public void setTemUpAlarmType1(int temUpAlarmType1) {
        this.temUpAlarmType1 = temUpAlarmType1;
    }

    public double getTemLowLimit1() {
        return temLowLimit1;
    }

    /**
     * May be set above any upper limit; the order of the pair is left to the caller.
     */
    public void setTemLowLimit1(double temLowLimit1) {
        this.temLowLimit1 = temLowLimit1;
    }

    public int getTemLowAlarmDelay1() {
        return temLowAlarmDelay1;
    }

    public void setTemLowAlarmDelay1(int temLowAlarmDelay1) {
        this.temLowAlarmDelay1 = temLowAlarmDelay1;
    }

    public int getTemLowAlarmType1() {
        return temLowAlarmType1;
    }

    public void setTemLowAlarmType1(int temLowAlarmType1) {
        this.temLowAlarmType1 = temLowAlarmType1;
    }

    public double getTemLowLimit2() {
        return temLowLimit2;
    }

    /**
     * Second lower limit, independent of temLowLimit1; the default of 0.0 cannot be told apart
     * from an explicit 0.0.
     */
    public void setTemLowLimit2(double temLowLimit2) {
        this.temLowLimit2 = temLowLimit2;
    }

    public int getTemLowAlarmDelay2() {
        return temLowAlarmDelay2;
    }

    public void setTemLowAlarmDelay2(int temLowAlarmDelay2) {
        this.temLowAlarmDelay2 = temLowAlarmDelay2;
    }

    public int getTemLowAlarmType2() {
        return temLowAlarmType2;
    }

    public void setTemLowAlarmType2(int temLowAlarmType2) {
        this.temLowAlarmType2 = temLowAlarmType2;
    }

    public double getHumUpLimit1() {
        return humUpLimit1;
    }

    /**
     * Humidity limits are doubles like the temperature ones, with no bound such as 0 to 100
     * applied here.
     */
    public void setHumUpLimit1(double humUpLimit1) {
        this.humUpLimit1 = humUpLimit1;
    }

    public int getHumUpAlarmDelay1() {
        return humUpAlarmDelay1;
    }

    public void setHumUpAlarmDelay1(int humUpAlarmDelay1) {
        this.humUpAlarmDelay1 = humUpAlarmDelay1;
    }

    public int getHumUpAlarmType1() {
        return humUpAlarmType1;
    }

    public void setHumUpAlarmType1(int humUpAlarmType1) {
        this.humUpAlarmType1 = humUpAlarmType1;
    }

    public double getHumLowLimit1() {
        return humLowLimit1;
    }

    /**
     * Can equal or exceed humUpLimit1; no check compares the pair.
     */
    public void setHumLowLimit1(double humLowLimit1) {
        this.humLowLimit1 = humLowLimit1;
    }

    public int getHumLowAlarmDelay1() {
        return humLowAlarmDelay1;
    }

    public void setHumLowAlarmDelay1(int humLowAlarmDelay1) {
        this.humLowAlarmDelay1 = humLowAlarmDelay1;
    }

    public int getHumLowAlarmType1() {
        return humLowAlarmType1;
    }

    public void setHumLowAlarmType1(int humLowAlarmType1) {
        this.humLowAlarmType1 = humLowAlarmType1;
    }

    public double getCh1TempComp() {
        return ch1TempComp;
    }

    /**
     * A compensation of 0.0, the default, cannot be told apart from one that was never set.
     */
    public void setCh1TempComp(double ch1TempComp) {
        this.ch1TempComp = ch1TempComp;
    }

    public double getCh1HumComp() {
        return ch1HumComp;
    }

    public void setCh1HumComp(double ch1HumComp) {
        this.ch1HumComp = ch1HumComp;
    }

    public double getCh2TempComp() {
        return ch2TempComp;
    }

    public void setCh2TempComp(double ch2TempComp) {
        this.ch2TempComp = ch2TempComp;
    }

    public double getCh2HumComp() {
        return ch2HumComp;
    }

    public void setCh2HumComp(double ch2HumComp) {
        this.ch2HumComp = ch2HumComp;
    }

    public double getCh2TempUpperLimit() {
        return ch2TempUpperLimit;
    }

    /**
     * Stored independently of temUpLimit1 and the other tem limits.
     */
    public void setCh2TempUpperLimit(double ch2TempUpperLimit) {
        this.ch2TempUpperLimit = ch2TempUpperLimit;
    }

    public int getCh2TempUpperLimitDelay() {
        return ch2TempUpperLimitDelay;
    }

    public void setCh2TempUpperLimitDelay(int ch2TempUpperLimitDelay) {
        this.ch2TempUpperLimitDelay = ch2TempUpperLimitDelay;
    }

    public double getCh2TempLowerLimit() {
        return ch2TempLowerLimit;
    }

    /**
     * Not compared with ch2TempUpperLimit, so an inverted pair is stored as given.
     */
    public void setCh2TempLowerLimit(double ch2TempLowerLimit) {
        this.ch2TempLowerLimit = ch2TempLowerLimit;
    }

    public int getCh2TempLowerLimitDelay() {
        return ch2TempLowerLimitDelay;
    }

    /**
     * Delays are ints in every group, so a fractional delay cannot be held by this class.
     */
    public void setCh2TempLowerLimitDelay(int ch2TempLowerLimitDelay) {
        this.ch2TempLowerLimitDelay = ch2TempLowerLimitDelay;
    }

    public double getCh2HumUpperLimit() {
        return ch2HumUpperLimit;
    }

    public void setCh2HumUpperLimit(double ch2HumUpperLimit) {
        this.ch2HumUpperLimit = ch2HumUpperLimit;
    }

    public int getCh2HumUpperLimitDelay() {
        return ch2HumUpperLimitDelay;
    }

    /**
     * Same pattern as every ch2 pair: the limit setter and its delay setter may be called in
     * either order.
     */
    public void setCh2HumUpperLimitDelay(int ch2HumUpperLimitDelay) {
        this.ch2HumUpperLimitDelay = ch2HumUpperLimitDelay;
    }

    public double getCh2HumLowerLimit() {
        return ch2HumLowerLimit;
    }

    public void setCh2HumLowerLimit(double ch2HumLowerLimit) {
        this.ch2HumLowerLimit = ch2HumLowerLimit;
    }

    public int getCh2HumLowerLimitDelay() {
        return ch2HumLowerLimitDelay;
    }

    /**
     * Like every setter here it only assigns, so a caller that needs a complete set must call each
     * one it cares about before use.
     */
    public void setCh2HumLowerLimitDelay(int ch2HumLowerLimitDelay) {
        this.ch2HumLowerLimitDelay = ch2HumLowerLimitDelay;
    }

}
