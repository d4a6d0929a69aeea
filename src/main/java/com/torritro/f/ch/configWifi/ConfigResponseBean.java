package com.torritro.f.ch.configWifi;

/** A BLE config module's JSON answer, such as {"result":"connect success"}. */
public class ConfigResponseBean {

    private String result;

    public String getResult() {
        return result;
    }
}
