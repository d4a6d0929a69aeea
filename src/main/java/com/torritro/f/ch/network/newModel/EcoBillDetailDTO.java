package com.torritro.f.ch.network.newModel;

import java.io.Serializable;

/**
 * An eco bill: its amounts and period.
 */
public class EcoBillDetailDTO implements Serializable {
    private int billType;
    private int billStatus;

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
}
