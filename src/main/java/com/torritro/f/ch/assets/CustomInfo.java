package com.torritro.f.ch.assets;

import java.io.Serializable;

/**
 * A name and value pair that the user adds to an asset.
 */
public class CustomInfo implements Serializable {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
