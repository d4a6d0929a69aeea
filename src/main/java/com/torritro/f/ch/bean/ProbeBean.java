/*
 * Holds one probe's reading: its current value as text, an int state and a type string. The
 * three-argument constructor fills all three at once. DeviceDataBean copies only getCurrentValue
 * into its probe slots.
 */
package com.torritro.f.ch.bean;

import java.io.Serializable;

public class ProbeBean implements Serializable {
    private String currentValue;
    private int state;
    private String type;

    /**
     * For the JSON parser, which fills the fields through the setters.
     */
    public ProbeBean() {
    }

    public ProbeBean(String currentValue, int state, String type) {
        this.currentValue = currentValue;
        this.state = state;
        this.type = type;
    }

    public String getCurrentValue() {
        return currentValue;
    }

    public int getState() {
        return state;
    }

    public String getType() {
        return type;
    }

    public void setCurrentValue(String currentValue) {
        this.currentValue = currentValue;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setType(String type) {
        this.type = type;
    }
}
