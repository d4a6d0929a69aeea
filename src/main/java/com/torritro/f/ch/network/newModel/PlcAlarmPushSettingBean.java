/*
 * Carries four fields of a rule: paramId, comparator, type and value. All are boxed and settable.
 * The boxed fields stay null until set, so reading comparator or type into an int before setting
 * them throws NullPointerException.
 */
package com.torritro.f.ch.network.newModel;

/**
 * One alarm rule as the alarm settings page sends it back (insertPlcAlarmRuleList).
 */
public class PlcAlarmPushSettingBean {
    private Long paramId;
    private Integer comparator;
    private Integer type;
    private String value;

    public Long getParamId() {
        return paramId;
    }

    public void setParamId(Long paramId) {
        this.paramId = paramId;
    }

    public Integer getComparator() {
        return comparator;
    }

    public void setComparator(Integer comparator) {
        this.comparator = comparator;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
