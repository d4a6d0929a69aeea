// Stand-in for the EZ video SDK's EZPlayer (library not served): cameras and their streams are
// devices that are not rebuilt. The player keeps what it is given (surface, handler, rate, sound,
// position) and answers every attempt to play, play back or talk with a failure message on its
// handler, as the SDK reports a stream that cannot be opened.
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.util.Calendar;

public class EZPlayer {

    public static final int MSG_REALPLAY_PLAY_FAIL = 103;
    public static final int MSG_VOICETALK_FAIL = 114;
    public static final int MSG_REMOTEPLAYBACK_PLAY_FAIL = 206;
    /** The code of the failure: the device's stream can't be reached. */
    public static final int ERROR_STREAM_UNAVAILABLE = 380003;

    private final String deviceSerial;
    private final int cameraNo;
    private Handler handler;
    private SurfaceHolder surfaceHolder;
    private SurfaceTexture surfaceTexture;
    private String verifyCode;
    private EZConstants.EZPlaybackRate playbackRate = EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_1;
    private boolean soundOn;
    private boolean speakerphoneOn;
    private boolean voiceTalkOn;
    private Calendar position;
    private EZOpenSDKListener.EZStreamDownloadCallback streamDownloadCallback;

    EZPlayer(String deviceSerial, int cameraNo) {
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public boolean setSurfaceHold(SurfaceHolder holder) {
        surfaceHolder = holder;
        return true;
    }

    public boolean setSurfaceEx(SurfaceTexture texture) {
        surfaceTexture = texture;
        return true;
    }

    public void setPlayVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setStreamDownloadCallback(EZOpenSDKListener.EZStreamDownloadCallback callback) {
        streamDownloadCallback = callback;
    }

    public boolean startRealPlay() {
        return fail(MSG_REALPLAY_PLAY_FAIL);
    }

    public boolean stopRealPlay() {
        return true;
    }

    public boolean startPlayback(EZCloudRecordFile file) {
        position = file.getStartTime();
        return fail(MSG_REMOTEPLAYBACK_PLAY_FAIL);
    }

    public boolean startPlayback(EZDeviceRecordFile file) {
        position = file.getStartTime();
        return fail(MSG_REMOTEPLAYBACK_PLAY_FAIL);
    }

    public boolean startPlayback(Calendar startTime, Calendar stopTime) {
        position = startTime;
        return fail(MSG_REMOTEPLAYBACK_PLAY_FAIL);
    }

    public boolean stopPlayback() {
        return true;
    }

    public boolean seekPlayback(Calendar time) {
        position = time;
        return true;
    }

    public Calendar getOSDTime() {
        return position;
    }

    public boolean setPlaybackRate(EZConstants.EZPlaybackRate rate) {
        playbackRate = rate;
        return true;
    }

    public boolean startVoiceTalk() {
        return fail(MSG_VOICETALK_FAIL);
    }

    public boolean startVoiceTalk(boolean isVideo) {
        return fail(MSG_VOICETALK_FAIL);
    }

    public boolean stopVoiceTalk() {
        voiceTalkOn = false;
        return true;
    }

    public void setVoiceTalkStatus(boolean on) {
        voiceTalkOn = on;
    }

    public boolean openSound() {
        soundOn = true;
        return true;
    }

    public boolean closeSound() {
        soundOn = false;
        return true;
    }

    public void setSpeakerphoneOn(boolean on) {
        speakerphoneOn = on;
    }

    /** No frame has been shown, so there is none to capture. */
    public Bitmap capturePicture() {
        return null;
    }

    /** Returns 0 when a frame was written to the path; with no frame shown, -1. */
    public int capturePicture(String path) {
        return -1;
    }

    public boolean startLocalRecordWithFile(String path) {
        return false;
    }

    public boolean stopLocalRecord() {
        return true;
    }

    public void release() {
        handler = null;
        surfaceHolder = null;
        surfaceTexture = null;
    }

    private boolean fail(int what) {
        if (handler != null) {
            ErrorInfo error = new ErrorInfo(ERROR_STREAM_UNAVAILABLE,
                    "stream of " + deviceSerial + " camera " + cameraNo + " is not available");
            handler.obtainMessage(what, error).sendToTarget();
        }
        return true;
    }
}
