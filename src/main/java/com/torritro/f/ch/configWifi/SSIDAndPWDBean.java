package com.torritro.f.ch.configWifi;

/** The network a BLE config module is to join, sent to it as JSON. */
public class SSIDAndPWDBean {

    private String ssid;
    private String pwd;

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
