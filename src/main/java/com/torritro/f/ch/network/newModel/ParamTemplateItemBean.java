/*
 * Holds one saved value keyed by an int paramKey, with an int sortNo beside it. All three fields
 * are settable. The value is a string whatever the parameter's type.
 */
package com.torritro.f.ch.network.newModel;

import java.io.Serializable;

/** One parameter value of a template as it is saved to the platform. */
public class ParamTemplateItemBean implements Serializable {
    private int paramKey;
    private String paramValue;
    private int sortNo;

    public int getParamKey() {
        return paramKey;
    }

    public String getParamValue() {
        return paramValue;
    }

    public int getSortNo() {
        return sortNo;
    }

    public void setParamKey(int paramKey) {
        this.paramKey = paramKey;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }
}
