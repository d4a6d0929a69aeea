/*
 * Describes one waybill and the device bound to it. It serves as the element of
 * WayBillListResponse pages and as the data of WayBillDetailResponse. Setters exist for the
 * editable settings: the companies, goods, limits, intervals, air settings, alarm contacts, units,
 * time zone and device binding. These let a caller fill in and reuse an instance. Read-only state,
 * such as the online and alarm flags, real-time temperature, id, start and end, and the param
 * bounds, has getters only. The class is Serializable, so a whole instance can be handed between
 * components.
 */
package com.torritro.f.ch.network.newModel;

import java.io.Serializable;

/** One waybill as the platform returns it: the shipment, its device and its alarm limits. */
public class WayBillDTO implements Serializable {
    /**
     * A String that stays null until the response or setSubUid fills it.
     */
    private String subUid;

    public String getSubUid() {
        return subUid;
    }

    /**
     * Stores the value as given, null included, with no check.
     */
    public void setSubUid(String subUid) {
        this.subUid = subUid;
    }
    /**
     * deviceId and id are primitive longs, so an absent value reads 0. fenceModelId, by contrast,
     * is a boxed Long whose null stays distinguishable from 0, and it must be checked before
     * unboxing.
     */
    private long deviceId;
    private long deviceTypeId;
    /**
     * waybillStart and waybillEnd are Strings with getters only, so any date parsing or order
     * check between them is up to the caller.
     */
    private String waybillStart;
    private String waybillEnd;
    private String deviceName;
    private String deviceGuid;
    private String deliveryCompany;
    private String receiverCompany;
    private String goodsName;
    /**
     * The interval and delay values are all Strings: recordInterval, alarmRecordInterval,
     * uploadInterval, alarmUploadInterval and startDelayTime. They need parsing before arithmetic
     * and may be null.
     */
    private String recordInterval;
    private String waybillNum;
    /**
     * A plain int code with no named constants here; an absent value reads 0.
     */
    private int waybillState;
    /**
     * onlineFlag and waybillHasAlarm have getters but no setters, so only the populated response
     * decides them.
     */
    private boolean onlineFlag;
    private String orderNum;
    private String waybillAddress;
    /**
     * tempRealData and lightIntensityStr stay Strings as received and have no setters.
     */
    private String tempRealData;
    private String tempUnitCode;
    /**
     * An int with no setter, read-only like onlineFlag; its codes aren't defined in this class.
     */
    private int tempLimitFlag;
    /**
     * lowerLimit and upperLimit, like the humidity and warn pairs below, are separate String
     * fields. Their setters store whatever they get, with no range or order check, so a caller
     * setting both must keep lower below upper itself.
     */
    private String lowerLimit;
    private String upperLimit;
    private String lightIntensityStr;
    private boolean waybillHasAlarm;
    private String lastsessionTime;
    private long id;
    private String humLower;
    private String humUpper;
    /**
     * airFlag, airStartWay, airStartTime and airEndTime each have their own setter. airStartWay is
     * an int whose codes aren't defined here, and the two times are unparsed Strings.
     */
    private boolean airFlag;
    private Long fenceModelId;
    private int airStartWay;
    private String alarmRecordInterval;
    private String startDelayTime;
    private String uploadInterval;
    private String alarmUploadInterval;
    private String airStartTime;
    private String airEndTime;
    /**
     * tempParamMin, tempParamMax, humParamMin and humParamMax have getters only, so callers can
     * read them but can't change them through this class.
     */
    private String tempParamMin;
    private String tempParamMax;
    private String humParamMin;
    private String humParamMax;
    /**
     * A primitive boolean with a setter; an absent value reads false.
     */
    private boolean supportWarn;
    /**
     * warnUpperLimit, warnLowerLimit, humWarnUpper and humWarnLower are held apart from the limits
     * above. Setting one pair leaves the other unchanged.
     */
    private String warnUpperLimit;
    private String warnLowerLimit;
    private String humWarnUpper;
    private String humWarnLower;
    private String alarmContact;
    private String alarmPhone;
    private String alarmEmail;
    /**
     * A String with no format applied or checked here.
     */
    private String timeZone;
    /**
     * temperatureUnit and tempUnitCode are two distinct fields, each with its own setter. Neither
     * setter updates the other, so a caller changing the unit must set whichever one its reader
     * uses.
     */
    private String temperatureUnit;
    private String humUnitCode;

    public long getDeviceId() {
        return deviceId;
    }

    public long getDeviceTypeId() {
        return deviceTypeId;
    }

    public String getWaybillStart() {
        return waybillStart;
    }

    public String getWaybillEnd() {
        return waybillEnd;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceGuid() {
        return deviceGuid;
    }

    public String getDeliveryCompany() {
        return deliveryCompany;
    }

    public void setDeliveryCompany(String deliveryCompany) {
        this.deliveryCompany = deliveryCompany;
    }

    public String getReceiverCompany() {
        return receiverCompany;
    }

    public void setReceiverCompany(String receiverCompany) {
        this.receiverCompany = receiverCompany;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getRecordInterval() {
        return recordInterval;
    }

    public void setRecordInterval(String recordInterval) {
        this.recordInterval = recordInterval;
    }

    public String getWaybillNum() {
        return waybillNum;
    }

    public void setWaybillNum(String waybillNum) {
        this.waybillNum = waybillNum;
    }

    public int getWaybillState() {
        return waybillState;
    }

    public void setWaybillState(int waybillState) {
        this.waybillState = waybillState;
    }

    public boolean isOnlineFlag() {
        return onlineFlag;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getWaybillAddress() {
        return waybillAddress;
    }

    public String getTempRealData() {
        return tempRealData;
    }

    public String getTempUnitCode() {
        return tempUnitCode;
    }

    public void setTempUnitCode(String tempUnitCode) {
        this.tempUnitCode = tempUnitCode;
    }

    public int getTempLimitFlag() {
        return tempLimitFlag;
    }

    public String getLowerLimit() {
        return lowerLimit;
    }

    public void setLowerLimit(String lowerLimit) {
        this.lowerLimit = lowerLimit;
    }

    public String getUpperLimit() {
        return upperLimit;
    }

    public void setUpperLimit(String upperLimit) {
        this.upperLimit = upperLimit;
    }

    public String getLightIntensityStr() {
        return lightIntensityStr;
    }

    public boolean isWaybillHasAlarm() {
        return waybillHasAlarm;
    }

    public String getLastsessionTime() {
        return lastsessionTime;
    }

    public long getId() {
        return id;
    }

    public String getHumLower() {
        return humLower;
    }

    public void setHumLower(String humLower) {
        this.humLower = humLower;
    }

    public String getHumUpper() {
        return humUpper;
    }

    public void setHumUpper(String humUpper) {
        this.humUpper = humUpper;
    }

    public boolean isAirFlag() {
        return airFlag;
    }

    public void setAirFlag(boolean airFlag) {
        this.airFlag = airFlag;
    }

    public Long getFenceModelId() {
        return fenceModelId;
    }

    public void setFenceModelId(Long fenceModelId) {
        this.fenceModelId = fenceModelId;
    }

    public int getAirStartWay() {
        return airStartWay;
    }

    public void setAirStartWay(int airStartWay) {
        this.airStartWay = airStartWay;
    }

    public String getAlarmRecordInterval() {
        return alarmRecordInterval;
    }

    public void setAlarmRecordInterval(String alarmRecordInterval) {
        this.alarmRecordInterval = alarmRecordInterval;
    }

    public String getStartDelayTime() {
        return startDelayTime;
    }

    public void setStartDelayTime(String startDelayTime) {
        this.startDelayTime = startDelayTime;
    }

    public String getUploadInterval() {
        return uploadInterval;
    }

    public void setUploadInterval(String uploadInterval) {
        this.uploadInterval = uploadInterval;
    }

    public String getAlarmUploadInterval() {
        return alarmUploadInterval;
    }

    public void setAlarmUploadInterval(String alarmUploadInterval) {
        this.alarmUploadInterval = alarmUploadInterval;
    }

    public String getAirStartTime() {
        return airStartTime;
    }

    public void setAirStartTime(String airStartTime) {
        this.airStartTime = airStartTime;
    }

    public String getAirEndTime() {
        return airEndTime;
    }

    public void setAirEndTime(String airEndTime) {
        this.airEndTime = airEndTime;
    }

    public String getTempParamMin() {
        return tempParamMin;
    }

    public String getTempParamMax() {
        return tempParamMax;
    }

    public String getHumParamMin() {
        return humParamMin;
    }

    public String getHumParamMax() {
        return humParamMax;
    }

    public boolean isSupportWarn() {
        return supportWarn;
    }

    public void setSupportWarn(boolean supportWarn) {
        this.supportWarn = supportWarn;
    }

    public String getWarnUpperLimit() {
        return warnUpperLimit;
    }

    public void setWarnUpperLimit(String warnUpperLimit) {
        this.warnUpperLimit = warnUpperLimit;
    }

    public String getWarnLowerLimit() {
        return warnLowerLimit;
    }

    public void setWarnLowerLimit(String warnLowerLimit) {
        this.warnLowerLimit = warnLowerLimit;
    }

    public String getHumWarnUpper() {
        return humWarnUpper;
    }

    public void setHumWarnUpper(String humWarnUpper) {
        this.humWarnUpper = humWarnUpper;
    }

    public String getHumWarnLower() {
        return humWarnLower;
    }

    public void setHumWarnLower(String humWarnLower) {
        this.humWarnLower = humWarnLower;
    }

    public String getAlarmContact() {
        return alarmContact;
    }

    public void setAlarmContact(String alarmContact) {
        this.alarmContact = alarmContact;
    }

    public String getAlarmPhone() {
        return alarmPhone;
    }

    public void setAlarmPhone(String alarmPhone) {
        this.alarmPhone = alarmPhone;
    }

    public String getAlarmEmail() {
        return alarmEmail;
    }

    public void setAlarmEmail(String alarmEmail) {
        this.alarmEmail = alarmEmail;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getTemperatureUnit() {
        return temperatureUnit;
    }

    public void setTemperatureUnit(String temperatureUnit) {
        this.temperatureUnit = temperatureUnit;
    }

    public String getHumUnitCode() {
        return humUnitCode;
    }

    public void setHumUnitCode(String humUnitCode) {
        this.humUnitCode = humUnitCode;
    }
    /**
     * Each device-binding setter writes only its own field: deviceId, deviceName or deviceGuid.
     * Rebinding a waybill to another device means calling all three, or the name and guid can
     * describe a different device than the id.
     */
    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceGuid(String deviceGuid) {
        this.deviceGuid = deviceGuid;
    }
}
