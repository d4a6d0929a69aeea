// Stand-in for the Hikvision cloud SDK's IPlayerControl (library not served): what a player does.
package com.hikvision.cloud.sdk.core;

import android.graphics.Bitmap;

import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.util.Calendar;

public interface IPlayerControl {

    Bitmap capturePicture();

    boolean closeSound();

    boolean openSound();

    void release();

    boolean seekPlayback(Calendar time);

    boolean setPlaybackRate(EZConstants.EZPlaybackRate rate);

    void setSpeakerphoneOn(boolean on);

    void setVoiceTalkStatus(boolean on);

    boolean startLocalRecordWithFile(String filePath);

    boolean startPlayback(EZCloudRecordFile recordFile);

    boolean startPlayback(EZDeviceRecordFile recordFile);

    boolean startPlayback(Calendar startTime, Calendar stopTime);

    boolean startRealPlay();

    boolean startVoiceTalk();

    boolean startVoiceTalk(boolean isVideo);

    boolean stopLocalRecord();

    boolean stopPlayback();

    boolean stopRealPlay();

    boolean stopVoiceTalk();

    boolean setVideoLevel(int level) throws BaseException;
}
