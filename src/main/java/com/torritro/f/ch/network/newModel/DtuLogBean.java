/*
 * Collects one log entry's device, user, type and message through setters only; with no getters,
 * the values are read back only by code that reaches the private fields directly.
 */
package com.torritro.f.ch.network.newModel;

/** A DTU network-config log entry, uploaded to the platform as JSON. */
public class DtuLogBean {

    /**
     * A field left unset keeps its default: null for the strings and 0 for the ints.
     */
    private String deviceGuid;
    private int subUid;
    private int accountId;
    private String username;
    private int businessType;
    private int logType;
    private String message;

    public void setDeviceGuid(String deviceGuid) {
        this.deviceGuid = deviceGuid;
    }

    public void setSubUid(int subUid) {
        this.subUid = subUid;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
