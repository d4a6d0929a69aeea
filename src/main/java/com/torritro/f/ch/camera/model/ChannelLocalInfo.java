package com.torritro.f.ch.camera.model;

import java.io.Serializable;

/**
 * One Dahua channel as its play info describes it: the device, the channel and the user token
 * that its record queries and play need.
 */
public class ChannelLocalInfo implements Serializable {
    private String deviceId;
    private int channelId;
    private String channelName;
    private String userToken;
    private String playinfo;

    public String getDeviceId() {
        return deviceId;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getPlayinfo() {
        return playinfo;
    }

    public void setPlayinfo(String playinfo) {
        this.playinfo = playinfo;
    }
}
