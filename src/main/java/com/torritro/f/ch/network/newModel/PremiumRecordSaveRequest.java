package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * The value-added service part of a premium order: which services, for how many units of which
 * length, and whether it renews itself.
 */
public class PremiumRecordSaveRequest {

    private int priceUnit;
    private List<Integer> serviceTypeSet;
    private boolean automaticRenewal;
    private int serviceCount;
    private int serviceUnit;

    public void setPriceUnit(int priceUnit) {
        this.priceUnit = priceUnit;
    }

    public void setServiceTypeSet(List<Integer> serviceTypeSet) {
        this.serviceTypeSet = serviceTypeSet;
    }

    public void setAutomaticRenewal(boolean automaticRenewal) {
        this.automaticRenewal = automaticRenewal;
    }

    public void setServiceCount(int serviceCount) {
        this.serviceCount = serviceCount;
    }

    public void setServiceUnit(int serviceUnit) {
        this.serviceUnit = serviceUnit;
    }
}
