/*
 * Holds three text values, a close count and this and last month's waste money, each with a getter
 * and setter; nothing is parsed, so a number must be converted by the caller and an unset value
 * reads as null.
 */
package com.torritro.f.ch.network.newModel;

import java.io.Serializable;

/**
 * The energy a cold storage wasted and what it cost.
 */
public class EcoWasteDto implements Serializable {
    private String ecoCloseCount;
    private String wasteMoney;
    private String lastMonthWasteMoney;

    public String getEcoCloseCount() {
        return ecoCloseCount;
    }

    public void setEcoCloseCount(String ecoCloseCount) {
        this.ecoCloseCount = ecoCloseCount;
    }

    public String getWasteMoney() {
        return wasteMoney;
    }

    public void setWasteMoney(String wasteMoney) {
        this.wasteMoney = wasteMoney;
    }

    public String getLastMonthWasteMoney() {
        return lastMonthWasteMoney;
    }

    public void setLastMonthWasteMoney(String lastMonthWasteMoney) {
        this.lastMonthWasteMoney = lastMonthWasteMoney;
    }
}
