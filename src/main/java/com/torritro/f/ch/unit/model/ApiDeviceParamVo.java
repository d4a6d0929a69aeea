package com.torritro.f.ch.unit.model;

import java.io.Serializable;

/**
 * One setting of a device as the old API lists it: its label, its value type (ENUM, INT, BOOLEAN,
 * DATE …), the value, the unit, the "key:label" options of an enum, and the membership levels
 * that may set it.
 */
public class ApiDeviceParamVo implements Serializable {

    private String key;
    private String label;
    private String type;
    private Object value;
    private String unit;
    private String[] options;
    private boolean vipv0Set;
    private boolean vipv1Set;
    private boolean vipv2Set;
    private boolean vipv3Set;

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public String getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }

    public String[] getOptions() {
        return options;
    }

    public boolean isVipv0Set() {
        return vipv0Set;
    }

    public boolean isVipv1Set() {
        return vipv1Set;
    }

    public boolean isVipv2Set() {
        return vipv2Set;
    }

    public boolean isVipv3Set() {
        return vipv3Set;
    }
}
