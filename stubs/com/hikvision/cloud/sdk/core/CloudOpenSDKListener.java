// Stand-in for the Hikvision cloud SDK's CloudOpenSDKListener (library not served): the callbacks
// of live play, playback and talk-back.
package com.hikvision.cloud.sdk.core;

public class CloudOpenSDKListener {

    public interface OnRealPlayListener {
        void onRealPlaySuccess();

        void onRealPlayFailed(int errorCode, String moduleCode, String description, String solution);

        void onStopRealPlaySuccess();

        void onVideoSizeChanged(int width, int height);
    }

    public interface OnBackPlayListener {
        void onBackPlaySuccess();

        void onBackPlayFailed(int errorCode, String moduleCode, String description, String solution);

        void onBackPlayFinish();

        void onStopBackPlaySuccess();

        void onVideoSizeChanged(int width, int height);
    }

    public interface OnVoiceTalkListener {
        void onStartVoiceTalkSuccess();

        void onStopVoiceTalkSuccess();

        void onVoiceTalkFail(int errorCode, String moduleCode, String description, String solution);
    }
}
