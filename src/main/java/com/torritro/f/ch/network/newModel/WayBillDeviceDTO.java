/*
 * Describes a bindable device by its name, guid, id and subUid, its online flag, and its current
 * temperature and humidity limits with their units. It also carries warning limits, recording and
 * upload intervals, start delay and time zone. Alongside each limit it has separate Min and Max
 * values. The class has getters only, so every value comes from the populated response and stays
 * null or default when absent.
 */
package com.torritro.f.ch.network.newModel;

import java.io.Serializable;

/** A device that a waybill can be bound to. */
public class WayBillDeviceDTO implements Serializable {
    private String deviceName;
    private String deviceGuid;
    /**
     * A primitive boolean, so a device whose response omits the flag reads as offline.
     */
    private boolean onlineFlag;
    /**
     * Each of upperLimit, lowerLimit, humUpper and humLower has a matching Min and Max pair, and
     * all are Strings. Checking a limit against its pair needs numeric parsing. As text, "8"
     * compares greater than "10", because '8' sorts after '1'.
     */
    private String upperLimitMin;
    private String upperLimitMax;
    private String lowerLimitMin;
    private String lowerLimitMax;
    private String humUpperMin;
    private String humUpperMax;
    private String humLowerMin;
    private String humLowerMax;
    private String tempUnitCode;
    private String upperLimit;
    private String lowerLimit;
    private String humUnitCode;
    private String humUpper;
    private String humLower;
    /**
     * supportWarn is a primitive boolean defaulting to false; the warn limits below sit beside it
     * with no link enforced here.
     */
    private boolean supportWarn;
    private String warnUpperLimit;
    private String warnLowerLimit;
    private String recordInterval;
    private String alarmRecordInterval;
    private String uploadInterval;
    private String alarmUploadInterval;
    private String startDelayTime;
    private String timeZone;
    /**
     * A primitive long that reads 0 when the response omits it.
     */
    private long id;
    private String subUid;

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceGuid() {
        return deviceGuid;
    }

    public boolean isOnlineFlag() {
        return onlineFlag;
    }

    public String getUpperLimitMin() {
        return upperLimitMin;
    }

    public String getUpperLimitMax() {
        return upperLimitMax;
    }

    public String getLowerLimitMin() {
        return lowerLimitMin;
    }

    public String getLowerLimitMax() {
        return lowerLimitMax;
    }

    public String getHumUpperMin() {
        return humUpperMin;
    }

    public String getHumUpperMax() {
        return humUpperMax;
    }

    public String getHumLowerMin() {
        return humLowerMin;
    }

    public String getHumLowerMax() {
        return humLowerMax;
    }

    public String getTempUnitCode() {
        return tempUnitCode;
    }

    public String getUpperLimit() {
        return upperLimit;
    }

    public String getLowerLimit() {
        return lowerLimit;
    }

    public String getHumUnitCode() {
        return humUnitCode;
    }

    public String getHumUpper() {
        return humUpper;
    }

    public String getHumLower() {
        return humLower;
    }

    public boolean isSupportWarn() {
        return supportWarn;
    }

    public String getWarnUpperLimit() {
        return warnUpperLimit;
    }

    public String getWarnLowerLimit() {
        return warnLowerLimit;
    }

    public String getRecordInterval() {
        return recordInterval;
    }

    public String getAlarmRecordInterval() {
        return alarmRecordInterval;
    }

    public String getUploadInterval() {
        return uploadInterval;
    }

    public String getAlarmUploadInterval() {
        return alarmUploadInterval;
    }

    public String getStartDelayTime() {
        return startDelayTime;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public long getId() {
        return id;
    }

    public String getSubUid() {
        return subUid;
    }
}
