package com.torritro.f.ch.camera.fragment;

/**
 * Live view of a Dahua channel.
 */
public class MediaPlayOnlineFragment extends MediaPlayFragment {

    @Override
    protected String title() {
        return channelInfo != null && channelInfo.getChannelName() != null ? "实时 " + channelInfo.getChannelName() : "实时";
    }
}
