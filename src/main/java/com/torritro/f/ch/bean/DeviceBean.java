/*
 * Holds one device as the screens receive it, with accessors per field and no logic of its own.
 * Being Serializable lets it be put into an Intent or Bundle as a Serializable extra. Unset
 * primitive fields read 0 or false. The boxed Integer, TimeBean, String, array and map fields read
 * null, so callers must check them before unboxing or dereferencing. WarnListAdapter reads only
 * getName and shows a null device as a blank name.
 */
package com.torritro.f.ch.bean;

import java.io.Serializable;
import java.util.Map;

public class DeviceBean implements Serializable {
    private int alarm;
    private int authLevel;
    /**
     * Null when unset; the getter and setter pass the map itself, not a copy.
     */
    private Map<String, Integer> authorityMap;
    /**
     * callPushCount, callPushLimit, simPayMonth, smsPushCount, smsPushLimit and typeCode are
     * boxed, so they are null when unset. Assigning one to an int then throws
     * NullPointerException.
     */
    private Integer callPushCount;
    private Integer callPushLimit;
    private String creatorName;
    private int deviceDepartmentId;
    private String guid;
    private int id;
    /**
     * lastDataTime, serviceExpiredTime and simExpiredTime may each be null and must be checked
     * before their time is read.
     */
    private TimeBean lastDataTime;
    /**
     * Coordinates are kept as text. A caller building a map position, such as the LatLng that
     * MyItem takes, must parse them and handle null or non-numeric values.
     */
    private String latitude;
    private String longitude;
    private String name;
    private boolean online;
    /**
     * probeCount is set separately from probes. Nothing here keeps it equal to probes.length, and
     * probes may be null while the count is nonzero.
     */
    private int probeCount;
    private ProbeBean[] probes;
    private String projectName;
    private String realAddress;
    private TimeBean serviceExpiredTime;
    private int serviceType;
    private String serviceTypeNameCn;
    private TimeBean simExpiredTime;
    private String simIccid;
    private Integer simPayMonth;
    private int simState;
    private Integer smsPushCount;
    private Integer smsPushLimit;
    private int subuid;
    private boolean supportMap;
    private String type;
    private Integer typeCode;
    private boolean vip;
    private int vipLevel;
    private boolean wifi;
    private int wifiType;

    public int getAlarm() {
        return alarm;
    }

    public int getAuthLevel() {
        return authLevel;
    }

    public Map<String, Integer> getAuthorityMap() {
        return authorityMap;
    }

    public Integer getCallPushCount() {
        return callPushCount;
    }

    public Integer getCallPushLimit() {
        return callPushLimit;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public int getDeviceDepartmentId() {
        return deviceDepartmentId;
    }

    public String getGuid() {
        return guid;
    }

    public int getId() {
        return id;
    }

    public TimeBean getLastDataTime() {
        return lastDataTime;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public boolean isOnline() {
        return online;
    }

    public int getProbeCount() {
        return probeCount;
    }

    /**
     * Returns the array itself, so writes through it change this bean.
     */
    public ProbeBean[] getProbes() {
        return probes;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getRealAddress() {
        return realAddress;
    }

    public TimeBean getServiceExpiredTime() {
        return serviceExpiredTime;
    }

    public int getServiceType() {
        return serviceType;
    }

    public String getServiceTypeNameCn() {
        return serviceTypeNameCn;
    }

    public TimeBean getSimExpiredTime() {
        return simExpiredTime;
    }

    public String getSimIccid() {
        return simIccid;
    }

    /**
     * May return null; int months = getSimPayMonth() would then throw NullPointerException.
     */
    public Integer getSimPayMonth() {
        return simPayMonth;
    }

    public int getSimState() {
        return simState;
    }

    public Integer getSmsPushCount() {
        return smsPushCount;
    }

    public Integer getSmsPushLimit() {
        return smsPushLimit;
    }

    public int getSubuid() {
        return subuid;
    }

    public boolean isSupportMap() {
        return supportMap;
    }

    public String getType() {
        return type;
    }

    /**
     * May return null. Compare it with equals or after unboxing, since == between two Integer
     * objects compares identity.
     */
    public Integer getTypeCode() {
        return typeCode;
    }

    public boolean isVip() {
        return vip;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public boolean isWifi() {
        return wifi;
    }

    public int getWifiType() {
        return wifiType;
    }

    public void setAlarm(int alarm) {
        this.alarm = alarm;
    }

    public void setAuthLevel(int authLevel) {
        this.authLevel = authLevel;
    }

    /**
     * Stores the caller's map reference; later changes to that map show through getAuthorityMap.
     */
    public void setAuthorityMap(Map<String, Integer> authorityMap) {
        this.authorityMap = authorityMap;
    }

    public void setCallPushCount(Integer callPushCount) {
        this.callPushCount = callPushCount;
    }

    public void setCallPushLimit(Integer callPushLimit) {
        this.callPushLimit = callPushLimit;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public void setDeviceDepartmentId(int deviceDepartmentId) {
        this.deviceDepartmentId = deviceDepartmentId;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastDataTime(TimeBean lastDataTime) {
        this.lastDataTime = lastDataTime;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setProbeCount(int probeCount) {
        this.probeCount = probeCount;
    }

    /**
     * Keeps the caller's array, not a copy.
     */
    public void setProbes(ProbeBean[] probes) {
        this.probes = probes;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setRealAddress(String realAddress) {
        this.realAddress = realAddress;
    }

    public void setServiceExpiredTime(TimeBean serviceExpiredTime) {
        this.serviceExpiredTime = serviceExpiredTime;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public void setServiceTypeNameCn(String serviceTypeNameCn) {
        this.serviceTypeNameCn = serviceTypeNameCn;
    }

    public void setSimExpiredTime(TimeBean simExpiredTime) {
        this.simExpiredTime = simExpiredTime;
    }

    public void setSimIccid(String simIccid) {
        this.simIccid = simIccid;
    }

    public void setSimPayMonth(Integer simPayMonth) {
        this.simPayMonth = simPayMonth;
    }

    public void setSimState(int simState) {
        this.simState = simState;
    }

    public void setSmsPushCount(Integer smsPushCount) {
        this.smsPushCount = smsPushCount;
    }

    public void setSmsPushLimit(Integer smsPushLimit) {
        this.smsPushLimit = smsPushLimit;
    }

    public void setSubuid(int subuid) {
        this.subuid = subuid;
    }

    public void setSupportMap(boolean supportMap) {
        this.supportMap = supportMap;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeCode(Integer typeCode) {
        this.typeCode = typeCode;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setWifi(boolean wifi) {
        this.wifi = wifi;
    }

    public void setWifiType(int wifiType) {
        this.wifiType = wifiType;
    }
}
