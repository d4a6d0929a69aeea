/*
 * Read-only holder with no setters; payTypeWay is a boxed Integer that may be null, unlike the int
 * payTypeWay in EcoBillDetailDTO, so check it before unboxing.
 */
package com.torritro.f.ch.network.newModel;

import java.io.Serializable;

/**
 * A device's unpaid eco bill; billFee is in fen.
 */
public class EcoUnPaidBillDTO implements Serializable {
    private long deviceId;
    private Integer payTypeWay;
    private int billId;
    private int billFee;

    public long getDeviceId() {
        return deviceId;
    }

    public Integer getPayTypeWay() {
        return payTypeWay;
    }

    public int getBillId() {
        return billId;
    }

    public int getBillFee() {
        return billFee;
    }
}
