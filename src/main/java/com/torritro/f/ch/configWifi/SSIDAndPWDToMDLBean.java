package com.torritro.f.ch.configWifi;

/** The network and the server a BLE config module of the MDL kind is to use, sent as JSON. */
public class SSIDAndPWDToMDLBean {

    private String ssid;
    private String pwd;
    private String server;
    private int port;

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
