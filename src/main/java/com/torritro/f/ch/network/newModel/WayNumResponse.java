package com.torritro.f.ch.network.newModel;

/** A new waybill number made by the platform. */
public class WayNumResponse {
    private String data;

    public String getData() {
        return data;
    }
}
