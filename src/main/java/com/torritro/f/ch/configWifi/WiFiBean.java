package com.torritro.f.ch.configWifi;

/** A Wi-Fi network the DTU reports: its SSID, signal strength and whether it needs a password. */
public class WiFiBean {

    private String ssid;
    private byte signal;
    private boolean pwdFlag;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public byte getSignal() {
        return signal;
    }

    public void setSignal(byte signal) {
        this.signal = signal;
    }

    public boolean isPwdFlag() {
        return pwdFlag;
    }

    public void setPwdFlag(boolean pwdFlag) {
        this.pwdFlag = pwdFlag;
    }
}
