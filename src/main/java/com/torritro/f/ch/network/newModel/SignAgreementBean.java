package com.torritro.f.ch.network.newModel;

import java.io.Serializable;

/**
 * The deduction agreement (sent as JSON through its getters) signed with an eco order: who it is for, from when, how much each time and how often.
 */
public class SignAgreementBean implements Serializable {
    private int signType;
    private long deviceId;
    private String executeTime;
    private int singleAmount;
    private int period;
    private int periodType;
    private int channel;

    public SignAgreementBean(int signType, long deviceId, String executeTime, int singleAmount, int period, int periodType, int channel) {
        this.signType = signType;
        this.deviceId = deviceId;
        this.executeTime = executeTime;
        this.singleAmount = singleAmount;
        this.period = period;
        this.periodType = periodType;
        this.channel = channel;
    }

    public int getSignType() {
        return signType;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public String getExecuteTime() {
        return executeTime;
    }

    public int getSingleAmount() {
        return singleAmount;
    }

    public int getPeriod() {
        return period;
    }

    public int getPeriodType() {
        return periodType;
    }

    public int getChannel() {
        return channel;
    }
}
