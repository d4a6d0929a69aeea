/*
 * Holds a name and a value, both strings and both settable, so instances can be filled in code;
 * nothing checks either one.
 */
package com.torritro.f.ch.network.newModel;

public class ParamBitBean {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
