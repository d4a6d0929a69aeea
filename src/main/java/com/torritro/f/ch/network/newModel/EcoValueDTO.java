package com.torritro.f.ch.network.newModel;

/**
 * Electricity used and its price for one chart point; status 1 marks a measured value.
 */
public class EcoValueDTO {
    private int status;
    private String electricityValue;
    private String electricityPriceValue;

    public int getStatus() {
        return status;
    }

    public String getElectricityValue() {
        return electricityValue;
    }

    public String getElectricityPriceValue() {
        return electricityPriceValue;
    }
}
