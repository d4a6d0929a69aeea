// Stand-in for the Hikvision cloud SDK's StreamEvent (library not served): the SDK's play
// statistics. They are sent nowhere; the event only keeps its state.
package com.hikvision.cloud.sdk.data;

public class StreamEvent {

    private final String deviceSerial;
    private final int channelNo;
    private boolean playback;
    private boolean started;

    public StreamEvent(String deviceSerial, int channelNo) {
        this.deviceSerial = deviceSerial;
        this.channelNo = channelNo;
    }

    public void updateParams(boolean playback, boolean started) {
        this.playback = playback;
        this.started = started;
    }

    public void recordStreamEndTimeAndSubmit(boolean success) {
        started = false;
    }

    public void clear() {
        playback = false;
        started = false;
    }
}
