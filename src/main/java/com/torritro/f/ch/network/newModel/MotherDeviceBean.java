/*
 * Holds only a device id, read through getId; it is nested in fridge list rows.
 */
package com.torritro.f.ch.network.newModel;

public class MotherDeviceBean {
    private int id;

    public int getId() {
        return id;
    }
}
