/*
 * Carries one reported point of a device: its coordinates, address and time, and eight fixed probe
 * slots, each with a value string, an int state and a type string. The class has getters only, so
 * its fields get values through the DeviceDataBean(DeviceBean) constructor or keep their defaults
 * after the no-argument one. That constructor copies the position, address, last data time and
 * each probe's current value. It does not set the probe states or types, so they read 0 and null.
 */
package com.torritro.f.ch.bean;

import java.io.Serializable;

/**
 * One point of a device's track or data: where and when the device reported, and the value, state
 * and unit of each of its eight probes.
 */
public class DeviceDataBean implements Serializable {

    private double latitude;
    private double longitude;
    private String realAddress;
    private TimeBean createTime;
    private String probe1;
    private int probe1State;
    private String probe1Type;
    private String probe2;
    private int probe2State;
    private String probe2Type;
    private String probe3;
    private int probe3State;
    private String probe3Type;
    private String probe4;
    private int probe4State;
    private String probe4Type;
    private String probe5;
    private int probe5State;
    private String probe5Type;
    private String probe6;
    private int probe6State;
    private String probe6Type;
    private String probe7;
    private int probe7State;
    private String probe7Type;
    private String probe8;
    private int probe8State;
    private String probe8Type;

    /**
     * Leaves every field at its Java default: coordinates are 0.0, the strings and the time are
     * null, and the states are 0.
     */
    public DeviceDataBean() {
    }

    /**
     * The device's last reported position as a point, with its probes' current values.
     */
    public DeviceDataBean(DeviceBean device) {
        // Double.parseDouble throws NullPointerException on a null string and
        // NumberFormatException on text that is not a number, so the device's latitude and
        // longitude must hold numeric text.
        this.latitude = Double.parseDouble(device.getLatitude());
        this.longitude = Double.parseDouble(device.getLongitude());
        this.realAddress = device.getRealAddress();
        this.createTime = device.getLastDataTime();
        // A null probe array is read as empty, which leaves all eight value slots null.
        ProbeBean[] probes = device.getProbes() == null ? new ProbeBean[0] : device.getProbes();
        // Slot n takes the value of probes[n-1] when the array is long enough. With three probes,
        // probe1 to probe3 get values and probe4 to probe8 stay null; any probe past the eighth is
        // dropped.
        this.probe1 = probes.length > 0 ? probes[0].getCurrentValue() : null;
        this.probe2 = probes.length > 1 ? probes[1].getCurrentValue() : null;
        this.probe3 = probes.length > 2 ? probes[2].getCurrentValue() : null;
        this.probe4 = probes.length > 3 ? probes[3].getCurrentValue() : null;
        this.probe5 = probes.length > 4 ? probes[4].getCurrentValue() : null;
        this.probe6 = probes.length > 5 ? probes[5].getCurrentValue() : null;
        this.probe7 = probes.length > 6 ? probes[6].getCurrentValue() : null;
        this.probe8 = probes.length > 7 ? probes[7].getCurrentValue() : null;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getRealAddress() {
        return realAddress;
    }

    public TimeBean getCreateTime() {
        return createTime;
    }

    public String getProbe1() {
        return probe1;
    }

    public int getProbe1State() {
        return probe1State;
    }

    public String getProbe1Type() {
        return probe1Type;
    }

    public String getProbe2() {
        return probe2;
    }

    public int getProbe2State() {
        return probe2State;
    }

    public String getProbe2Type() {
        return probe2Type;
    }

    public String getProbe3() {
        return probe3;
    }

    public int getProbe3State() {
        return probe3State;
    }

    public String getProbe3Type() {
        return probe3Type;
    }

    public String getProbe4() {
        return probe4;
    }

    public int getProbe4State() {
        return probe4State;
    }

    public String getProbe4Type() {
        return probe4Type;
    }

    public String getProbe5() {
        return probe5;
    }

    public int getProbe5State() {
        return probe5State;
    }

    public String getProbe5Type() {
        return probe5Type;
    }

    public String getProbe6() {
        return probe6;
    }

    public int getProbe6State() {
        return probe6State;
    }

    public String getProbe6Type() {
        return probe6Type;
    }

    public String getProbe7() {
        return probe7;
    }

    public int getProbe7State() {
        return probe7State;
    }

    public String getProbe7Type() {
        return probe7Type;
    }

    public String getProbe8() {
        return probe8;
    }

    public int getProbe8State() {
        return probe8State;
    }

    public String getProbe8Type() {
        return probe8Type;
    }
}
