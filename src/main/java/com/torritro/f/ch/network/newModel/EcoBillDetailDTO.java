/*
 * Carries one eco bill's type, status, device, payment way, id and fee; billType and billStatus
 * are the only fields with setters, so only those can change after creation.
 */
package com.torritro.f.ch.network.newModel;

import java.io.Serializable;

/**
 * An eco bill: its amounts and period.
 */
public class EcoBillDetailDTO implements Serializable {
    private int billType;
    private int billStatus;
    private long deviceId;
    private int payTypeWay;
    private int billId;
    /**
     * An amount of 12.50 yuan is held as 1250, so divide by 100 to show it in yuan.
     */
    private int billFee;

    public int getBillType() {
        return billType;
    }

    public void setBillType(int billType) {
        this.billType = billType;
    }

    public int getBillStatus() {
        return billStatus;
    }

    public void setBillStatus(int billStatus) {
        this.billStatus = billStatus;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public int getPayTypeWay() {
        return payTypeWay;
    }

    public int getBillId() {
        return billId;
    }

    /** In fen. */
    public int getBillFee() {
        return billFee;
    }
}
