/*
 * Only select has a setter, while the id and names are read-only here. select defaults to false,
 * so an item is unchecked unless the data or a setSelect call says otherwise.
 */
package com.torritro.f.ch.network.newModel;

import java.io.Serializable;

/**
 * A device in a selection list; select is the list's own check state.
 */
public class DeviceBeanNew implements Serializable {

    private String deviceName;
    private String fridgeName;
    private long id;
    private boolean select;
    private String storageName;

    public String getDeviceName() {
        return deviceName;
    }

    public String getFridgeName() {
        return fridgeName;
    }

    public long getId() {
        return id;
    }

    public String getStorageName() {
        return storageName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
