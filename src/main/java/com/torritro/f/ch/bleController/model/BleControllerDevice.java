/*
 * Holds one device's function mode, identifiers, name, online flag, rssi and type as mutable
 * fields, each read and written only through its own getter and setter, with no checks. Every
 * field is a String, boolean or int, so Java serialization of an instance carries all of them, for
 * example into an Intent extra or a Bundle.
 */
package com.torritro.f.ch.bleController.model;

import java.io.Serializable;

public class BleControllerDevice implements Serializable {
    private String functionMode;
    private String guid;
    private String mac;
    private String name;
    /**
     * False until setOnline(true) runs.
     */
    private boolean online;
    private int rssi;
    private String type;

    public String getFunctionMode() {
        return functionMode;
    }

    public String getGuid() {
        return guid;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public boolean isOnline() {
        return online;
    }

    public int getRssi() {
        return rssi;
    }

    public String getType() {
        return type;
    }

    public void setFunctionMode(String functionMode) {
        this.functionMode = functionMode;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setType(String type) {
        this.type = type;
    }
}
