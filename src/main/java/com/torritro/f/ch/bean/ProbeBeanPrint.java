/*
 * Holds six text fields about one probe: its name and type, a lower and an upper limit, and a
 * minimum and a maximum value. Each has a plain getter and setter, and every field starts null.
 */
package com.torritro.f.ch.bean;

import java.io.Serializable;

public class ProbeBeanPrint implements Serializable {
    /**
     * The limits and extremes are strings, so callers must parse them. Nothing here checks that
     * the lower limit is below the upper one or that the minimum is below the maximum.
     */
    private String lowerLimit;
    private String maxValue;
    private String minValue;
    private String name;
    private String type;
    private String upperLimit;

    public String getLowerLimit() {
        return lowerLimit;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public String getMinValue() {
        return minValue;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getUpperLimit() {
        return upperLimit;
    }

    public void setLowerLimit(String lowerLimit) {
        this.lowerLimit = lowerLimit;
    }

    public void setMaxValue(String maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinValue(String minValue) {
        this.minValue = minValue;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpperLimit(String upperLimit) {
        this.upperLimit = upperLimit;
    }
}
