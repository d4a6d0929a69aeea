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

    /** Its callbacks do nothing unless overridden, so a screen may call them through super. */
    public abstract static class OnBackPlayListener {
        public void onBackPlaySuccess() {
        }

        public void onBackPlayFailed(int errorCode, String moduleCode, String description, String solution) {
        }

        public void onBackPlayFinish() {
        }

        public void onStopBackPlaySuccess() {
        }

        public void onVideoSizeChanged(int width, int height) {
        }
    }

    public interface OnVoiceTalkListener {
        void onStartVoiceTalkSuccess();

        void onStopVoiceTalkSuccess();

        void onVoiceTalkFail(int errorCode, String moduleCode, String description, String solution);
    }
}
