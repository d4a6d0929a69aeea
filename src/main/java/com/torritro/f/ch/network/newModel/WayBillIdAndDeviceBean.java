package com.torritro.f.ch.network.newModel;

import java.io.Serializable;

/** A waybill id with its device id, handed to the batch edit. */
public class WayBillIdAndDeviceBean implements Serializable {
    private long id;
    private long deviceId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }
}
