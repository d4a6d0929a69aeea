package com.torritro.f.ch.network.newModel;

/**
 * One point of the cold storage's energy chart: its x label and the eco and non-eco readings.
 */
public class ElectricityListDTO {
    private String xvalue;
    private EcoValueDTO ecoValue;
    private UnEcoValueDTO unEcoValue;

    public String getXvalue() {
        return xvalue;
    }

    public EcoValueDTO getEcoValue() {
        return ecoValue;
    }

    public UnEcoValueDTO getUnEcoValue() {
        return unEcoValue;
    }
}
