/*
 * Wraps one EZPlayer created for a device serial and channel. It forwards live view, playback,
 * sound, recording, capture and voice-talk calls to that player, and returns false or null once
 * the player is gone. Player events arrive on mMsgHandler, whose callback turns message codes into
 * calls on the live, playback and voice-talk listeners, converting error descriptions and updating
 * the shared StreamEvent on the way. Stopping a voice talk also arms a 10-second timeout on a
 * second handler; a start-talk event cancels it, and if the status is still ON when it fires, the
 * talk listener gets a timeout failure.
 */
package com.hikvision.cloud.sdk.core;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.hikvision.cloud.sdk.cst.enums.CloudErrorCode;
import com.hikvision.cloud.sdk.data.StreamEvent;
import com.hikvision.cloud.sdk.util.LogUtils;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.util.Calendar;

/**
 * 与视频播放相关的营销云SDK OpenApi封装类.
 */
public class CloudVideoPlayer implements IPlayerControl {
    /**
     * 关闭对讲的message
     * 该message在停止对讲10S后，还没有收到MSG_VOICETALK_STOP回调时采取通知s
     */
    private static final int PLAYER_FUNCTION_STOP_VOICE_TALK = 0x1001;
    /**
     * Null after release; each forwarding method checks it and returns false, null or nothing
     * instead of calling the player.
     */
    private EZPlayer mEzPlayer;
    /**
     * 消息处理
     */
    private Handler mMsgHandler;
    /**
     * 实况回调接口
     */
    private CloudOpenSDKListener.OnRealPlayListener mRealPlayListener;
    /**
     * 回看回调接口
     */
    private CloudOpenSDKListener.OnBackPlayListener mBackPlayListener;
    /**
     * 对讲回调接口
     */
    private CloudOpenSDKListener.OnVoiceTalkListener mVoicTalkListener;
    /**
     * 播放或实况相关
     * 用于数据打点统计
     */
    private StreamEvent mStreamEvent;
    /**
     * 对讲状态
      */
    private volatile int mVoicTalkStatus = VoicTalkStatus.OFF;
    /**
     * 预览设备序列号
     */
    private String mDeviceSerial;
    /**
     * 预览通道号
     */
    private int mChannelNo;
    /**
     * 关闭对讲的handler
     */
    private Handler mDelayHandler;
    /**
     * 超时失败回调期间拦截对讲停止回调
     */
    private volatile boolean isInterceptVoiceTalkCallback = false;

    /**
     * The Handler(Callback) constructor binds to the calling thread's Looper, so this must run on
     * a thread that has one; player events are then dispatched to mMsgCallback on that thread.
     */
    public CloudVideoPlayer(String deviceSerial, int channelNo) {
        EZOpenSDK ezOpenSDK = EZOpenSDK.getInstance();
        mDeviceSerial = deviceSerial;
        mChannelNo = channelNo;
        mEzPlayer = ezOpenSDK.createPlayer(deviceSerial, channelNo);
        mMsgHandler = new Handler(mMsgCallback);
        mEzPlayer.setHandler(mMsgHandler);

        mStreamEvent =  new StreamEvent(deviceSerial, channelNo);
    }

    @Override
    public Bitmap capturePicture() {
        if (mEzPlayer == null) {
            return null;
        }
        return mEzPlayer.capturePicture();
    }

    @Override
    public boolean closeSound() {
        if (mEzPlayer == null) {
            return false;
        }
        return mEzPlayer.closeSound();
    }

    /**
     * Created lazily on the first call and bound to the Looper of the calling thread, normally
     * inside stopVoiceTalk; the start-talk event cancels the timeout only if this handler already
     * exists.
     */
    public Handler getDelayHandler() {
        if (mDelayHandler == null) {
            mDelayHandler = new Handler(mDelayCallback);
        }
        return mDelayHandler;
    }

    @Override
    public boolean openSound() {
        if (mEzPlayer == null) {
            return false;
        }
        return mEzPlayer.openSound();
    }

    @Override
    public void release() {
        if (mEzPlayer != null) {
            // Surfaces and the event handler are detached from the player before it is released;
            // afterwards mEzPlayer is null, so every guarded method does nothing.
            mEzPlayer.setSurfaceEx(null);
            mEzPlayer.setSurfaceHold(null);
            mEzPlayer.setHandler(null);
            mEzPlayer.release();
            mEzPlayer = null;
        }
        if (mMsgHandler != null) {
            // Passing null removes every pending message and callback, including queued player
            // events and any voice-talk timeout, so none reach the listeners after release.
            mMsgHandler.removeCallbacksAndMessages(null);
        }

        if (mDelayHandler != null) {
            mDelayHandler.removeCallbacksAndMessages(null);
        }
        mStreamEvent.clear();
    }

    @Override
    public boolean seekPlayback(Calendar time) {
        if (mEzPlayer != null) {
            return mEzPlayer.seekPlayback(time);
        }
        return false;
    }

    public void setPlayVerifyCode(String verifyCode) {
        if (mEzPlayer != null) {
            mEzPlayer.setPlayVerifyCode(verifyCode);
        }
    }

    @Override
    public boolean setPlaybackRate(EZConstants.EZPlaybackRate rate) {
        if (mEzPlayer != null) {
            return mEzPlayer.setPlaybackRate(rate);
        }
        return false;
    }

    @Override
    public void setSpeakerphoneOn(boolean on) {
        if (mEzPlayer == null) {
            return;
        }
        mEzPlayer.setSpeakerphoneOn(on);
    }

    public boolean setSurfaceHolder(SurfaceHolder holder) {
        if (mEzPlayer != null) {
            return mEzPlayer.setSurfaceHold(holder);
        }
        return false;
    }

    public boolean setSurfaceTexture(SurfaceTexture surfaceTexture) {
        if (mEzPlayer != null) {
            return mEzPlayer.setSurfaceEx(surfaceTexture);
        }
        return false;
    }

    @Override
    public void setVoiceTalkStatus(boolean on) {
        if (mEzPlayer != null) {
            mEzPlayer.setVoiceTalkStatus(on);
        }
    }

    @Override
    public boolean startLocalRecordWithFile(String filePath) {
        if (mEzPlayer != null) {
            return mEzPlayer.startLocalRecordWithFile(filePath);
        }
        return false;
    }

    @Override
    public boolean startPlayback(EZCloudRecordFile recordFile) {
        if (mEzPlayer != null) {
            // Each playback entry point passes true as the first argument, while live view passes
            // false; this is set before the start call, and the matching success event submits it.
            mStreamEvent.updateParams(true,true);
            return mEzPlayer.startPlayback(recordFile);
        }
        return false;
    }

    @Override
    public boolean startRealPlay() {
        if (mEzPlayer != null) {
            mStreamEvent.updateParams(false,true);
            return mEzPlayer.startRealPlay();
        }
        return false;
    }

    @Override
    public boolean startVoiceTalk() {
        if (mEzPlayer != null) {
            return mEzPlayer.startVoiceTalk();
        }
        return false;
    }

    @Override
    public boolean stopLocalRecord() {
        if (mEzPlayer != null) {
            return mEzPlayer.stopLocalRecord();
        }
        return false;
    }

    @Override
    public boolean stopPlayback() {
        if (mEzPlayer != null) {
            // The stream event is cleared before the stop call, as the failure cases also do.
            mStreamEvent.clear();
            return mEzPlayer.stopPlayback();
        }
        return false;
    }

    @Override
    public boolean stopRealPlay() {
        if (mEzPlayer != null) {
            mStreamEvent.clear();
            return mEzPlayer.stopRealPlay();
        }
        return false;
    }

    @Override
    public boolean stopVoiceTalk() {
        // Stays false when the player has been released, and in that case no timeout is armed.
        boolean result = false;
        if (mEzPlayer != null) {
            result = mEzPlayer.stopVoiceTalk();
            // Each call schedules its own 10 s check. If case 115 has not set the status to OFF by
            // then and case 113 has not cancelled the check, mDelayCallback reports a timeout.
            getDelayHandler().sendEmptyMessageDelayed(PLAYER_FUNCTION_STOP_VOICE_TALK, 10000);
        }
        return result;
    }

    @Override
    public boolean startVoiceTalk(boolean isVideo) {
        if (mEzPlayer != null) {
            return mEzPlayer.startVoiceTalk(isVideo);
        }
        return false;
    }

    @Override
    public boolean startPlayback(EZDeviceRecordFile recordFile) {
        if (mEzPlayer != null) {
            mStreamEvent.updateParams(true,true);
            return mEzPlayer.startPlayback(recordFile);
        }
        return false;
    }

    @Override
    public boolean startPlayback(Calendar startTime, Calendar stopTime) {
        if (mEzPlayer != null) {
            mStreamEvent.updateParams(true,true);
            return mEzPlayer.startPlayback(startTime, stopTime);
        }
        return false;
    }

    public EZPlayer getEzPlayer() {
        return mEzPlayer;
    }

    /**
     * Only replaces the field: the player keeps the handler given to it in the constructor, while
     * release clears messages from whichever handler is stored here.
     */
    public void setMsgHandler(Handler msgHandler) {
        this.mMsgHandler = msgHandler;
    }

    public void setOnBackPlayListener(CloudOpenSDKListener.OnBackPlayListener mBackPlayListener) {
        this.mBackPlayListener = mBackPlayListener;
    }

    public void setOnRealPlayListener(CloudOpenSDKListener.OnRealPlayListener mRealPlayListener) {
        this.mRealPlayListener = mRealPlayListener;
    }

    public void setOnVoicTalkListener(CloudOpenSDKListener.OnVoiceTalkListener voicTalkListener) {
        this.mVoicTalkListener = voicTalkListener;
    }

    /**
     * Calls the EZOpenSDK singleton with the stored serial and channel instead of the player, so
     * it does not check mEzPlayer; SDK errors surface as BaseException.
     */
    @Override
    public boolean setVideoLevel(int level) throws BaseException {
        return EZOpenSDK.getInstance().setVideoLevel(mDeviceSerial, mChannelNo, level);
    }

    /**
     * Runs on mMsgHandler's thread for each player message; codes not listed are ignored, and
     * returning false lets the Handler's own handleMessage run afterwards.
     */
    private Handler.Callback mMsgCallback = new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // 实况播放监听
                case 102:
                    // Live-view success submits the stream event before notifying the listener;
                    // playback success below does the same.
                    mStreamEvent.recordStreamEndTimeAndSubmit(true);
                    if (mRealPlayListener != null) {
                        mRealPlayListener.onRealPlaySuccess();
                    }
                    break;
                case 103:
                    // msg.obj is cast to ErrorInfo, and the error code, module code and solution
                    // are passed through unchanged; only the description may be replaced.
                    ErrorInfo errorInfo = (ErrorInfo)msg.obj;
                    // 优先使用转换后的错误描述
                    String description = errorInfo.description;
                    String convertedDescription = ErrorInfoConverter.getDescription(errorInfo.errorCode);
                    if (!TextUtils.isEmpty(convertedDescription)) {
                        description = convertedDescription;
                    }
                    mStreamEvent.clear();
                    if (mRealPlayListener != null) {
                        mRealPlayListener.onRealPlayFailed(errorInfo.errorCode,errorInfo.moduleCode,description,errorInfo.sulution);
                    }
                    break;
                case 133:
                    if (mRealPlayListener != null) {
                        mRealPlayListener.onStopRealPlaySuccess();
                    }
                    break;
                case 134:
                    // The size arrives as a "width:height" string, e.g. "1280:720" gives width
                    // 1280 and height 720; the live and playback listeners are both notified when
                    // set.
                    String size = (String)msg.obj;
                    String WIDTH = size.split(":")[0];
                    String HEIGHT = size.split(":")[1];
                    int width = Integer.parseInt(WIDTH);
                    int height = Integer.parseInt(HEIGHT);
                    if(null != mRealPlayListener) {
                        mRealPlayListener.onVideoSizeChanged(width,height);
                    }

                    if(null != mBackPlayListener) {
                        mBackPlayListener.onVideoSizeChanged(width,height);
                    }
                    break;
                // 视频对讲监听
                case 115:
                    // The status goes OFF even when the callback is intercepted, so a timeout
                    // check that runs later finds OFF and stays silent.
                    mVoicTalkStatus = VoicTalkStatus.OFF;
                    if (mVoicTalkListener != null && !isInterceptVoiceTalkCallback) {
                        mVoicTalkListener.onStopVoiceTalkSuccess();
                    }
                    break;
                case 113:
                    // Cancels any pending stop-talk timeout armed by stopVoiceTalk before
                    // notifying the listener.
                    mVoicTalkStatus = VoicTalkStatus.ON;
                    if (mDelayHandler != null) {
                        mDelayHandler.removeMessages(PLAYER_FUNCTION_STOP_VOICE_TALK);
                    }
                    if (mVoicTalkListener != null) {
                        mVoicTalkListener.onStartVoiceTalkSuccess();
                    }
                    break;
                case 114:
                    // Reuses errorInfo, description and convertedDescription declared in the
                    // live-failure case, since all cases share one switch scope; the same
                    // conversion rule applies, but the stream event is left untouched.
                    errorInfo = (ErrorInfo)msg.obj;
                    description = errorInfo.description;
                    convertedDescription = ErrorInfoConverter.getDescription(errorInfo.errorCode);
                    if (!TextUtils.isEmpty(convertedDescription)) {
                        description = convertedDescription;
                    }
                    if (mVoicTalkListener != null) {
                        mVoicTalkListener.onVoiceTalkFail(errorInfo.errorCode,errorInfo.moduleCode,description,errorInfo.sulution);
                    }
                    break;
                // 回看监听
                case 205:
                    mStreamEvent.recordStreamEndTimeAndSubmit(true);
                    if (mBackPlayListener != null) {
                        mBackPlayListener.onBackPlaySuccess();
                    }
                    break;
                case 206:
                    errorInfo = (ErrorInfo) msg.obj;
                    description = errorInfo.description;
                    convertedDescription = ErrorInfoConverter.getDescription(errorInfo.errorCode);
                    if (!TextUtils.isEmpty(convertedDescription)) {
                        description = convertedDescription;
                    }
                    mStreamEvent.clear();
                    if (mBackPlayListener != null) {
                        mBackPlayListener.onBackPlayFailed(errorInfo.errorCode,errorInfo.moduleCode,description,errorInfo.sulution);
                    }
                    break;
                case 201:
                    if (mBackPlayListener != null) {
                        mBackPlayListener.onBackPlayFinish();
                    }
                    LogUtils.deBug("EZCallBack:MSG_REMOTEPLAYBACK_PLAY_FINISH");
                    break;
                case 221:
                    if (mBackPlayListener != null) {
                        mBackPlayListener.onStopBackPlaySuccess();
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * 停止对讲超时处理
     */
    private Handler.Callback mDelayCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Fires 10 s after stopVoiceTalk and reports OPERATION_TIME_OUT, with null module
                // code and solution, only when the status is still ON and a talk listener is set;
                // otherwise the message is dropped.
                case PLAYER_FUNCTION_STOP_VOICE_TALK:
                    //当前处于开启对讲状态,在10S内没有收到固件的对讲回调
                    if (mVoicTalkStatus == VoicTalkStatus.ON && mVoicTalkListener != null) {
                        // The flag is true only while onVoiceTalkFail runs, so a stop-success
                        // event handled during that call sets OFF but does not also report
                        // success.
                        isInterceptVoiceTalkCallback = true;
                        mVoicTalkListener.onVoiceTalkFail(CloudErrorCode.OPERATION_TIME_OUT.getCode(), null, CloudErrorCode.OPERATION_TIME_OUT.getMsg(), null);
                        isInterceptVoiceTalkCallback = false;
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * Plain int constants compared with ==; mVoicTalkStatus starts OFF and only the message
     * callback changes it.
     */
    public static class VoicTalkStatus {
        public static final int ON = 0x102;
        public static final int OFF = 0x101;
    }


}
