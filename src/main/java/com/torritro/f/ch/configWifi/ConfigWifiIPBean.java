/*
 * Holds four strings, ip, mask, gw and dns, behind plain getters and setters with no validation,
 * so each stays null until set and accepts any text.
 */
package com.torritro.f.ch.configWifi;

/**
 * 修改wifi 的配置
 */
public class ConfigWifiIPBean {

    private String ip;
    private String mask;
    private String gw;
    private String dns;

    public String getDns() {
        return dns;
    }

    public String getGw() {
        return gw;
    }

    public String getIp() {
        return ip;
    }

    public String getMask() {
        return mask;
    }

    public void setDns(String dns) {
        this.dns = dns;
    }

    public void setGw(String gw) {
        this.gw = gw;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }
}
