package com.torritro.f.ch.bean;

/**
 * One row of the old platform's wallet history: the device it concerns, when, the amount in
 * hundredths and its status (1 income, 3 refund, others withdrawals).
 */
public class WalletBean {

    private String deviceName;
    private TimeBean createTime;
    private long price;
    private int status;

    public String getDeviceName() {
        return deviceName;
    }

    public TimeBean getCreateTime() {
        return createTime;
    }

    public long getPrice() {
        return price;
    }

    public int getStatus() {
        return status;
    }
}
