/*
 * Binds one video player, drawn on a full-size SurfaceView, to a numbered window, and drives it
 * through real-time and playback sessions. Start and stop requests are queued as RunnableRest
 * tasks under the key player id + "PlayWindow". Stream parameters come back as JSON on mHandler,
 * which either starts the player or reports the error code through notifyError. setWindowListener
 * wraps the client listener in a dynamic proxy that inspects each onPlayerResult and may queue a
 * stop and restart before the client sees it. initPlayWindow must run first, because it creates
 * player and mListenerAdapter. mStopSequence lets the handler drop messages from sessions that
 * have already stopped.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.open.common.business.BusinessManager;
import com.open.common.log.Logger;
import com.open.opensdk.media.RunnableRest;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.json.JSONException;
import org.json.JSONObject;

// a playwindow, it stores playerview, play handle, location and so on relating to this window
@TargetApi(Build.VERSION_CODES.KITKAT)
public class PlayWindow {
    /**
     * Created in initPlayWindow; every method except hidePlayRender dereferences it without a null
     * check, so they all need initPlayWindow to have run.
     */
    public VideoPlayer player = null;
    /**
     * Created in initPlayWindow and registered as the player's listener; setWindowListener
     * installs the proxied client callback into it, and notifyError calls its onPlayerResult.
     */
    public PlayerListenerAdapter mListenerAdapter;
    /**
     * Client listener. The log helpers send their progress JSON to it, and the proxy built in
     * setWindowListener forwards calls to it by reflection.
     */
    public PlayerCallbackAdapter mEventListener;

    // pending listener, released when playing stops
    public LoginManager.Listener mPendingTask;

    // window index, which specify location
    public int mWindowIndex;

    /**
     * Its handle is added to playback parameters only when mUseBusinessHandle is true.
     */
    public BusinessManager mBusinessManager;

    /**
     * A message whose what is 0 is routed to handlePlaybackJson.
     */
    public int mStatusWhat = 0;
    /**
     * A message whose what is 1 is routed to handleRealJson.
     */
    public int mErrorWhat = 1;
    /**
     * Set to 0 when the parameter JSON has no isP2pUrl key.
     */
    public int mP2pState = 0; // state of using p2p, 1-true, 2-false
    public String mContextId = null; // context id
    public String mMediaUrl = null; // current media stream url

    // because when play failed, it will be rply, so here is to determine
    // which pair 'play' and 'stop' is matched.
    // if not matched, the callback is staled one.
    public int mStopSequence = 1000;
    /**
     * A message whose arg1 is 999 passes the sequence check whatever the value of mStopSequence.
     */
    public int mInvalidSequence = 999;

    /**
     * Rebuilt by playRtspReal and playRtspPlayback. The retry predicates return false while it is
     * null, but replayAfterDecryptError reads it without a check.
     */
    public VideoParameter mVideoParameter;
    public boolean mReplaying = false;
    /**
     * Set to true by both play methods. The proxy's onPlayerResult handling takes the retry branch
     * when it is true and the MTS branch when it is false.
     */
    public boolean mAutoReplay = true;
    /**
     * Written as "requestid" into every progress-log JSON that the helpers build.
     */
    public String mRequestId = "";

    /**
     * When true, handlePlaybackJson skips the code check and the p2p-state update and always
     * starts playback with the business handle injected.
     */
    public boolean mUseBusinessHandle = false;

    /**
     * Both proportions are written only into playback parameters, never into real-play parameters.
     */
    public int mViewProportionWidth = 0;
    public int mViewProportionHeight = 0;

    /**
     * Handler() binds to the Looper of the thread that constructs the window, so handleMessage
     * runs there. For example, after one stopPlay mStopSequence is 1001, so a late message tagged
     * with arg1 1000 is dropped.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // ignore callbacks of a play session that has been stopped
            if (mStopSequence != msg.arg1 && mInvalidSequence != msg.arg1) {
                Logger.d("LCOpenSDK_PlayWindow", "process has been stoped, so ignore this callback");
                return;
            }
            // msg.obj must be a String of JSON; any other type makes this cast throw.
            String data = (String) msg.obj;
            // Progress markers are forwarded for both message kinds, before the JSON is handled.
            logP2pOrMts(data);
            if (msg.what == mStatusWhat) {
                handlePlaybackJson(data);
            } else if (msg.what == mErrorWhat) {
                handleRealJson(data);
            }
        }
    };

    static {
        // Runs once, when the class is loaded, before any window exists.
        SdkInitializer.init();
    }

    /**
     * Because && binds tighter than ||, this is (parameters set and code "120000" and type 0) or
     * (code "130000" and type 5). type.equals(0) matches only a boxed Integer zero. A true result
     * makes the proxy call replayAfterDecryptError.
     */
    public final boolean checkStartError(Object code,
                                    Object type) {
        if (mVideoParameter != null && code.equals("120000") && type.equals(0)
                || code.equals("130000") && type.equals(5)) {
            return true;
        }
        return false;
    }

    /**
     * True for play type 0 or 1 with any code except "4". For example, code "99" during play type
     * 0 returns true. The proxy checks this only after isRetryableReplay has failed.
     */
    public final boolean isRetryableNormal(Object code) {
        // when realplay or cloudplay retry as usual
        if (mVideoParameter != null) {
            if ((mVideoParameter.getPlayType() == 0 || mVideoParameter.getPlayType() == 1)
                    && (!code.equals("4"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Play types 2 to 4 retry on code "99", or on code "3" with type 0.
     */
    public final boolean isRetryableReplay(Object code, Object type) {
        // With no parameters there is nothing to rebuild, so no retry is offered.
        if (mVideoParameter != null) {
            if ((mVideoParameter.getPlayType() == 2 || mVideoParameter.getPlayType() == 3
                    || mVideoParameter.getPlayType() == 4)) {
                if ((code.equals("3") && type.equals(0)) || code.equals("99")) {
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean isReplayWithMts(Object code, Object type) {
        Logger.d("LCOpenSDK_PlayWindow", "isReplayWithMts code: "
                + code + ", type:" + type);
        if (mVideoParameter == null) {
            Logger.e("LCOpenSDK_PlayWindow", "[The videoParameter is null]");
            return false;
        }

        // The reason record is emitted for the four known codes before the decision, even when the
        // result is false.
        logWhyMts(code); // log
        boolean needReplay = false;
        // Example: code "401000", type 5, isAuthErrThrown false and MTS replay allowed gives
        // needReplay true and then a true result. The same code with the auth error already thrown
        // returns false.
        if (code.equals("99") || code.equals("503007")) {
            //reply with MTS url  if service is unavailable
            needReplay = true;
        } else if (code.equals("3") || code.equals("401000")) {
            //replay with MTS url  if auth fail
            needReplay = !(mVideoParameter.isAuthErrThrown());
        }
        if (mVideoParameter.isMtsReplayAllowed()) {
            // type must be an Integer; any other boxed type throws ClassCastException out of the
            // proxy's invoke.
            if (((Integer) type).intValue() == 0
                    || ((Integer) type).intValue() == 5) {
                if (needReplay) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Drag anchor for doTranslate: a touch more than 300 ms after mLastTouchTime starts a new drag
     * instead of moving the view.
     */
    public long mLastTouchTime = 0L;
    public float mTouchX, mTouchY;

    /**
     * Sends a "LCOpenSDKNetSDKFailed" record with the current time. The code is written as a bare,
     * unquoted JSON value.
     */
    public final void logNetSdkFailed(Object code) {
        if (mEventListener == null) {
            Logger.d("LCOpenSDK_PlayWindow", "logHelperForNetSDKFailed: mEventListener is null.");
        } else {
            long currentTimeStamp = System.currentTimeMillis();
            String logInfo = "{" + "\"type\":\"LCOpenSDKNetSDKFailed\""
                    + ",\"log\":{\"requestid\":" + "\"" + mRequestId + "\"" + ",\"time\":\"" + currentTimeStamp
                    + "\",\"code\":" + code.toString() + "}}";
            mEventListener.onProgressStatus(mWindowIndex, logInfo);
        }
    }

    /**
     * Parses logInfo as JSON and, in a fixed order, forwards the value of each of six known
     * P2P/MTS keys whose value is non-empty, one onProgressStatus call per key. optString yields
     * an empty string for an absent key, so missing keys are skipped. A parse failure is printed
     * and swallowed.
     */
    public final void logP2pOrMts(String logInfo) {
        if (logInfo == null || logInfo.isEmpty()) {
            return;
        }

        if (mEventListener == null) {
            Logger.d("LCOpenSDK_PlayWindow", "logHelperForP2POrMts: mEventListener is null.");
        } else {
            Logger.d("LCOpenSDK_PlayWindow", "logHelperForP2POrMts logInfo:" + logInfo);
            try {
                JSONObject logJson = new JSONObject(logInfo);

                String logInfoStr = logJson.optString("LCOpenSDKGetP2PPortBegin");
                if (!logInfoStr.isEmpty()) {
                    mEventListener.onProgressStatus(mWindowIndex, logInfoStr);
                }

                logInfoStr = logJson.optString("LCOpenSDKGetP2PPortOK");
                if (!logInfoStr.isEmpty()) {
                    mEventListener.onProgressStatus(mWindowIndex, logInfoStr);
                }

                logInfoStr = logJson.optString("LCOpenSDKGetP2PPortFail");
                if (!logInfoStr.isEmpty()) {
                    mEventListener.onProgressStatus(mWindowIndex, logInfoStr);
                }

                logInfoStr = logJson.optString("LCOpenSDKGetMtsUrlBegin");
                Logger.d("LCOpenSDK_PlayWindow", "logHelperForP2POrMts logInfoStr:" + logInfoStr);
                if (!logInfoStr.isEmpty()) {
                    mEventListener.onProgressStatus(mWindowIndex, logInfoStr);
                }

                logInfoStr = logJson.optString("LCOpenSDKGetMtsUrlOK");
                if (!logInfoStr.isEmpty()) {
                    mEventListener.onProgressStatus(mWindowIndex, logInfoStr);
                }

                logInfoStr = logJson.optString("LCOpenSDKGetMtsUrlFail");
                if (!logInfoStr.isEmpty()) {
                    mEventListener.onProgressStatus(mWindowIndex, logInfoStr);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called from the proxy on onPlayBegan, but only when mAutoReplay is false.
     */
    public final void logPlayBegin() {
        if (mEventListener == null) {
            Logger.d("LCOpenSDK_PlayWindow", "logHelperForPlayBegin: mEventListener is null.");
        } else {
            long currentTimeStamp = System.currentTimeMillis();
            String logInfo = "{" + "\"type\":\"LCOpenSDKPlayBegin\""
                    + ",\"log\":{\"requestid\":" + "\"" + mRequestId + "\"" + ",\"time\":\"" + currentTimeStamp + "\"}}";
            mEventListener.onProgressStatus(mWindowIndex, logInfo);
        }
    }

    /**
     * Called first in stopPlay, so it reports the request id and time before that session's state
     * changes.
     */
    public final void logPlayStop() {
        if (mEventListener == null) {
            Logger.d("LCOpenSDK_PlayWindow", "logHelperForPlayStop: mEventListener is null.");
        } else {
            long currentTimeStamp = System.currentTimeMillis();
            String logInfo = "{" + "\"type\":\"LCOpenSDKPlayStop\""
                    + ",\"log\":{\"requestid\":" + "\"" + mRequestId + "\"" + ",\"time\":\"" + currentTimeStamp + "\"}}";
            mEventListener.onProgressStatus(mWindowIndex, logInfo);
        }
    }

    /**
     * Maps the four MTS-triggering codes to reason names. For any other code it returns without
     * emitting anything.
     */
    public final void logWhyMts(Object code) {
        if (mEventListener == null) {
            Logger.d("LCOpenSDK_PlayWindow", "logHelperForWhyMts: mEventListener is null.");
        } else {
            String desc = null;
            if (code.equals("99")) {
                desc = "RTSP_SERVICE_UNAVAILABLE";
            } else if (code.equals("3")) {
                desc = "RTSP_AUTHORIZATION_FAIL";
            }else if (code.equals("503007")) {
                desc = "DHHTTP_P2P_MAXCONNECT";
            }else if (code.equals("401000")) {
                desc = "DHHTTP_UNAUTHORIZED";
            } else {
                return;
            }
            String logInfo = "{" + "\"type\":\"LCOpenSDKWhyMts\""
                    + ",\"log\":{\"requestid\":" + "\"" + mRequestId + "\"" + ",\"code\":" + code.toString() + ",\"description\":\"" + desc + "\"}}";
            mEventListener.onProgressStatus(mWindowIndex, logInfo);
        }
    }

    /**
     * Reports the error with the current mContextId. Nothing is reported when mListenerAdapter is
     * null.
     */
    public final void notifyError(String errorCode, int errorType) {
        if (mListenerAdapter != null) {
            mListenerAdapter.onPlayerResult(mContextId, errorCode, errorType);
        }
    }

    // enable gesture listener
    public void enableTouchListener() {
        Logger.i("LCOpenSDK_PlayWindow", "index:" + mWindowIndex
                + ", openTouchListener.");
        player.setOnTouchListener(new GestureTouchListener(mEventListener, this));
    }

    public void pause() {
        Logger.i("LCOpenSDK_PlayWindow", "index:" + mWindowIndex
                + ", pause...");
        player.pause();
    }

    public int playAudio() {
        Logger.i("LCOpenSDK_PlayWindow", "index:" + mWindowIndex
                + ", playAudio...");
        return player.playAudio();
    }


    /**
     * Handles messages whose what is 1. On code "0" it adds the context id and fixed flags,
     * records the P2P state, and starts real play. Any other code goes to notifyError with an int
     * type. A missing "code" key throws JSONException, which is printed, so nothing is started or
     * reported.
     */
    public final void handleRealJson(String data) {
        try {
            JSONObject jsonObj = new JSONObject(data);
            if (jsonObj.getString("code").equals("0")) {
                jsonObj.put("context", mContextId);
                jsonObj.put("useMiniMemory", false); //mini memory not open by default
                jsonObj.put("isEnableLargePicAdjustment", false);
                //streamSaveDirectory
                jsonObj.put("streamSaveDirectory", StreamPaths.getStreamSaveDirectory());
                // The search runs on the whole serialized text. When it matches, isP2pUrl must
                // also exist under the object named by className, or a JSONException aborts before
                // startRealPlay. Example: {"className":"X","X":{"isP2pUrl":true}} sets mP2pState
                // to 1.
                if (jsonObj.toString().indexOf("isP2pUrl") != -1) {
                    boolean isP2p = jsonObj.getJSONObject(jsonObj.getString("className")).getBoolean("isP2pUrl");
                    mVideoParameter.setP2pUrl(isP2p);
                    //save p2p state
                    if (isP2p) {
                        mP2pState = 1;
                    } else {
                        mP2pState = 2;
                    }
                } else {
                    mP2pState = 0;
                }
                // The psk and pwd values are masked before logging; the unmasked JSON still goes
                // to the player.
                Logger.d("LCOpenSDK_PlayWindow",
                        "playParam: " + StreamPaths.maskFields(jsonObj.toString(), new String[]{"psk", "pwd"}));
                player.startRealPlay(jsonObj.toString());
            } else {
                notifyError(jsonObj.getString("code"),
                        jsonObj.getInt("type"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles messages whose what is 0. The context, directory and proportion fields are added
     * before the code check, so they are present on the error path too. "className" must exist, or
     * the JSONException handler ends the method before anything starts.
     */
    public final void handlePlaybackJson(String data) {
        try {
            JSONObject jsonObj = new JSONObject(data);
            jsonObj.put("context", mContextId);
            jsonObj.put("useMiniMemory", false); //mini memory not open by default
            //streamSaveDirectory
            jsonObj.put("streamSaveDirectory", StreamPaths.getStreamSaveDirectory());
            //Proportion
            jsonObj.put("viewProportionWidth", mViewProportionWidth);
            jsonObj.put("viewProportionHeight", mViewProportionHeight);

            //save throwP2PAuthErr
            if ((jsonObj.getString("className").contains("RTSP")
                    || jsonObj.getString("className").contains("Http"))) {
                // The saved flag is what isReplayWithMts reads, through isAuthErrThrown, to decide
                // whether codes "3" and "401000" trigger an MTS replay.
                if (jsonObj.has("isThrowP2PAuthErr")) {
                    mVideoParameter.setThrowP2PAuthErr(jsonObj.getBoolean("isThrowP2PAuthErr"));
                }
            }

            if (mUseBusinessHandle) {
                String className = jsonObj.getString("className");
                JSONObject classNameObj = jsonObj.getJSONObject(className);
                // The handle is stored as a string.
                classNameObj.put("businessHandle", mBusinessManager.getHandle() + "");
                jsonObj.put(className, classNameObj);
                player.startPlayback(jsonObj.toString());
            } else {
                if (jsonObj.getString("code").equals("0")) {
                    //save p2p state
                    if (jsonObj.toString().indexOf("isP2pUrl") != -1) {
                        boolean isP2p = jsonObj.getJSONObject(
                                jsonObj.getString("className")).getBoolean("isP2pUrl");
                        mVideoParameter.setP2pUrl(isP2p);
                        if (isP2p) {
                            mP2pState = 1;
                        } else {
                            mP2pState = 2;
                        }
                    } else {
                        mP2pState = 0;
                    }

                    player.startPlayback(jsonObj.toString());
                } else {
                    // Unlike handleRealJson, the type is read as a string and parsed. A
                    // non-numeric type raises NumberFormatException, which the JSONException
                    // handler does not catch.
                    notifyError(jsonObj.getString("code"),
                            Integer.parseInt(jsonObj.getString("type")));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    // playrunnabled for start playback
    public class PlayBackRunnable extends RunnableRest {
        public final String token;
        public final String deviceId;
        public String encryptKey;
        public final String fileId;
        public final int channelId;
        public final long startTime;
        public final long endTime;
        public final int offsetTime;
        public final String extraParam;

        public PlayBackRunnable(String token, String deviceId,
                         int channelId,
                         String encryptKey, String fileId, long startTime, long endTime, int offsetTime, String extraParam) {

            this.token = token;
            this.deviceId = deviceId;
            this.encryptKey = encryptKey;
            this.fileId = fileId;
            this.channelId = channelId;
            this.startTime = startTime;
            this.endTime = endTime;
            this.offsetTime = offsetTime;
            this.extraParam = extraParam;
        }
    }

    //  real time play runnable for start realplay
    public class PlayRealRunnable extends RunnableRest {
        public final String token;
        public final String deviceId;
        public String encryptKey;
        public final int channelId;
        public final int rateMode;
        public final String extraParam;

        public PlayRealRunnable(String token, String deviceId,String encryptKey, int channelId, int rateMode, String extraParam) {
            this.token = token;
            this.deviceId = deviceId;
            this.encryptKey = encryptKey;
            this.channelId = channelId;
            this.rateMode = rateMode;
            this.extraParam = extraParam;
        }
    }

    // queued after stopRtspReal when a normal retry is needed
    public class RestartRealRunnable extends RunnableRest {}

    // queued after stopRtspReal when a replay is needed
    public class StopRealRunnable extends RunnableRest {}

    // queued after stopPlay when replaying with MTS
    public class StopPlayRunnable extends RunnableRest {}

    /**
     * Order: re-enable auto replay, rebuild the parameters with stream type 2, take a new context
     * id, prepare the player, then queue the start task. Start tasks use 1 as the third argument
     * to addTask and stop tasks use 2.
     */
    public void playRtspPlayback(String token, String deviceId,
                                 int channelId,
                                 String encryptKey, String fileId, long starttime, long endtime, int offsetTime, String extraParam) {
        // Token and key are replaced by *** in the log.
        Logger.d("LCOpenSDK_PlayWindow", "playRtspPlayback token:" + ("***")
                + ", deviceID:" + deviceId
                + ", encryptKey:" + ("***")
                + ", channelID:" + channelId
                + ", fileId:" + fileId
                + ", startTime:" + starttime
                + ", endTime:" + endtime
                + ", offsetTime:" + offsetTime);

        mAutoReplay = true;

        // Stream type 2 makes replayAfterDecryptError() rebuild a PlayBackRunnable.
        mVideoParameter = null;
        mVideoParameter = new VideoParameter().setStreamType(2).
                setToken(token).
                setDeviceId(deviceId).setEncryptKey(encryptKey).
                setChannelId(channelId).
                setFileId(fileId).setStartTime(starttime).
                setEndTime(endtime).setOffsetTime(offsetTime).setExtraParam(extraParam);
        // A new millisecond-based context id marks the session; the handlers stamp it into the
        // JSON as "context", and notifyError reports it.
        mContextId = currentTimestamp();

        player.preparePlay();

        PlayBackRunnable playbackRunnable = new PlayBackRunnable(token, deviceId, channelId, encryptKey, fileId, starttime, endtime, offsetTime, extraParam);

        RunnableRest.addTask(playbackRunnable, player.getPlayerId() + "PlayWindow", 1, 0);
    }

    /**
     * Same sequence as playRtspPlayback, but with stream type 1. bateMode is stored as the rate
     * mode, and replayAfterDecryptError reuses it.
     */
    public void playRtspReal(String token, String deviceId,String encryptKey, int channelId, int bateMode, String extraParam) {
        Logger.d("LCOpenSDK_PlayWindow", "playRtspReal token:" + ("***")
                + ", deviceID:" + deviceId
                + ", encryptKey:" + ("***")
                + ", channelID:" + channelId + ", bateMode:" + bateMode);

        mAutoReplay = true;

        mVideoParameter = null;
        mVideoParameter = new VideoParameter().setStreamType(1)
                .setToken(token).setDeviceId(deviceId).setEncryptKey(encryptKey).setChannelId(channelId).
                        setRateMode(bateMode).setExtraParam(extraParam);
        mContextId = currentTimestamp();

        player.preparePlay();

        PlayRealRunnable playRealRunnable = new PlayRealRunnable(token, deviceId, encryptKey, channelId, bateMode, extraParam);

        RunnableRest.addTask(playRealRunnable, player.getPlayerId() + "PlayWindow", 1, 0);

    }

    public void resume() {
        Logger.i("LCOpenSDK_PlayWindow", "index:" + mWindowIndex
                + ", resume...");
        player.resume();
    }

    public void seek(long seekScends) {
        Logger.d("LCOpenSDK_PlayWindow", "index:" + mWindowIndex
                + ", seek seekScends:" + seekScends);
        player.seek(seekScends);
    }

    public void seekAsync(long seekScends) {
        Logger.d("LCOpenSDK_PlayWindow", "index:" + mWindowIndex
                + ", seekAsync seekScends:" + seekScends);
        player.seekAsync(seekScends);
    }

    public void setSdkLogLevel(int logLevel) {
        Logger.d("LCOpenSDK_PlayWindow", "index:" + mWindowIndex
                + ", setPlaySDKLog level:" + logLevel);
        player.setPlaySdkLog(logLevel);
    }

    /**
     * @param commandValue The value of command.There are three modes can be set:
     *                     <ul>
     *                     <li>0--onlyNormalStreamCallback</li>
     *                     <li>1--onlyYUVStreamCallback</li>
     *                     <li>2--simultaneousCallback</li>
     *                     </ul>
     */
    public void setStreamCallback(int commandValue) {
        Logger.d("LCOpenSDK_PlayWindow", "index:" + mWindowIndex
                + ", setStreamCallback: " + commandValue);
        player.setStreamCallback(commandValue);
    }

    // set player event listener
    public void setWindowListener(PlayerCallbackAdapter l) {
        Logger.i("LCOpenSDK_PlayWindow", "setWindowListener, index:" + mWindowIndex
                + ", listener:" + l);
        // SDK客户层callback
        mEventListener = l;
        // SDK内层callback
        if (mListenerAdapter == null) {
            Logger.d("LCOpenSDK_PlayWindow", "tester_test setWindowListener mListenerAdapter is null!!!");
            return;
        }

        // 如果客户不关注结果,将mEventListener 设置为null
        if (l == null) {
            Logger.d("PlayerListenerAdapter", "mListenerAdapter obj = "
                    + mListenerAdapter.toString() + " , obj = " + mListenerAdapter.hashCode()
                    + ",obj = " + mListenerAdapter.getClass());
            synchronized (mListenerAdapter) {
                Logger.d("LCOpenSDK_PlayWindow", "mListenerAdapter.setEventListener(null).");
                mListenerAdapter.setEventListener(null);
            }
            return;
        }

        // The proxy implements the interfaces of the listener class's direct superclass, so that
        // superclass must implement PlayerResultCallback, or the cast throws ClassCastException.
        PlayerResultCallback callback = (PlayerResultCallback) Proxy.newProxyInstance(l.getClass()
                .getClassLoader(), mEventListener.getClass().getSuperclass().getInterfaces(),
                new InvocationHandler() {

                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        Object ret = null;
                        // args[1] holds the result code and args[2] the type, which must be an
                        // Integer because later checks compare or cast it that way.
                        if (method.getName().equals("onPlayerResult")) {
                            // The weak reference is read within the same invocation, right after
                            // it is created.
                            final WeakReference<VideoPlayer> playwdw = new WeakReference<VideoPlayer>(player);
                            // 自动重连
                            if (mAutoReplay) {
                                // 重连实时流或者回放后的解密错误
                                if (checkStartError(args[1], args[2])) {
                                    // There is no return here, so after the replay is queued the
                                    // result still reaches the client listener below.
                                    replayAfterDecryptError();
                                }
                                else if (isRetryableReplay(args[1], args[2])) {
                                    // The stop task is queued on the same key before the new start
                                    // task, and the result is then swallowed so the client never
                                    // sees it.
                                    stopRtspReal();
                                    playwdw.get().preparePlay();

                                    RunnableRest.addTask(new StopRealRunnable(), playwdw.get().getPlayerId() + "PlayWindow", 1, 0);
                                    return null;
                                }
                                // 重连实时流原生码流
                                else if (isRetryableNormal(args[1])) {
                                    // Same stop, prepare and requeue sequence as the replay
                                    // branch, with RestartRealRunnable as the queued task.
                                    stopRtspReal();

                                    playwdw.get().preparePlay();

                                    RunnableRest.addTask(new RestartRealRunnable(), playwdw.get().getPlayerId() + "PlayWindow", 1, 0);
                                    return null;
                                }
                            }
                            // 云回放和回放再次重试
                            else {
                                Logger.d("LCOpenSDK_PlayWindow", "onPlayerResult code: " + args[1] +
                                        ", type:" + args[2]);

                                if (isReplayWithMts(args[1], args[2])) {
                                    // stopPlay bumps mStopSequence, so handler messages from the
                                    // failed session are dropped before the MTS replay is queued.
                                    stopPlay();

                                    playwdw.get().preparePlay();

                                    RunnableRest.addTask(new StopPlayRunnable(), playwdw.get().getPlayerId() + "PlayWindow", 1, 0);
                                    return null;
                                }

                                //log NetSDK failed
                                if (3 == (Integer) args[2]) {
                                    logNetSdkFailed(args[1].toString());
                                }
                            }
                        }

                        if (method.getName().equals("onPlayBegan") && !mAutoReplay) {
                            logPlayBegin();
                        }

                        // The field is read at call time, so after setWindowListener(null) even an
                        // older proxy stops forwarding and returns null.
                        if (mEventListener != null) {
                            ret = method.invoke(mEventListener, args);
                        }
                        return ret;
                    }
                });
        mListenerAdapter.setEventListener(callback);
    }

    public int snapPic(String fileName) {
        Logger.i("LCOpenSDK_PlayWindow", "index:" + mWindowIndex
                + ", snapPic...");
        return player.snapPic(fileName);
    }

    public int startRecord(String fileName, int nFileType, long maxSizeMB, int nDrop) {
        Logger.d("LCOpenSDK_PlayWindow", "index:" + mWindowIndex
                + ", startRecord, recordType:" + nFileType + ", spaceRemain:"
                + maxSizeMB + ", convertMode:" + nDrop);
        return player.startRecord(fileName, nFileType, maxSizeMB, nDrop);
    }

    public int stopAudio() {
        Logger.i("LCOpenSDK_PlayWindow", "index:" + mWindowIndex
                + ", stopAudio...");
        return player.stopAudio();
    }

    /**
     * Takes a new context id, queues a stop task and hides the render. Unlike stopPlay, it neither
     * changes mStopSequence nor removes mPendingTask.
     */
    public void stopCloud() {
        Logger.i("LCOpenSDK_PlayWindow", "stopCloud...");
        mContextId = currentTimestamp();

        RunnableRest.addTask(new RunnableRest() {
        }, player.getPlayerId() + "PlayWindow", 2, 0);
        player.hideRender();
    }

    /**
     * Order: log the stop, bump the sequence so in-flight handler messages are dropped, take a new
     * context id, remove the pending login listener, then stop the player and hide the render.
     */
    public void stopPlay() {
        logPlayStop();

        Logger.i("LCOpenSDK_PlayWindow", "index:" + mWindowIndex
                + ", stopPlay...");
        mStopSequence++;
        mContextId = currentTimestamp();

        if (mPendingTask != null) {
            LoginManager.getInstance().removeListener(mPendingTask);
            mPendingTask = null;
        }
        player.stopPlay();

        hidePlayRender();
    }

    public int stopRecord() {
        Logger.i("LCOpenSDK_PlayWindow", "index:" + mWindowIndex
                + ", stopRecord...");
        return player.stopRecord();
    }

    /**
     * Does the same as stopRtspReal: new context id, pending listener removed, stop task queued,
     * render hidden; mStopSequence is left unchanged.
     */
    public void stopRtspPlayback() {
        Logger.i("LCOpenSDK_PlayWindow", "stopRtspPlayback...");
        mContextId = currentTimestamp();

        if (mPendingTask != null) {
            LoginManager.getInstance().removeListener(mPendingTask);
            mPendingTask = null;
        }

        RunnableRest.addTask(new RunnableRest() {
        }, player.getPlayerId() + "PlayWindow", 2, 0);
        player.hideRender();
    }

    /**
     * The proxy's retry branches call this before queuing their restart task. Because
     * mStopSequence is not bumped, handler messages tagged with the current sequence are still
     * processed.
     */
    public void stopRtspReal() {
        Logger.i("LCOpenSDK_PlayWindow", "stopRtspReal...");
        mContextId = currentTimestamp();

        if (mPendingTask != null) {
            LoginManager.getInstance().removeListener(mPendingTask);
            mPendingTask = null;
        }

        RunnableRest.addTask(new RunnableRest() {
        }, player.getPlayerId() + "PlayWindow", 2, 0);
        player.hideRender();
    }

    public void uninitPlayWindow() {
        Logger.i("LCOpenSDK_PlayWindow", "index:" + mWindowIndex
                + ", uninitPlayWindow...");
        player.uninit();
    }

    /**
     * mVideoParameter must have been set by an earlier play call. Stream type 1 requeues a
     * real-time start and type 2 a playback start, both built from the stored parameters. Any
     * other stream type does nothing. Unlike the proxy's other retries, preparePlay is not called
     * here.
     */
    public void replayAfterDecryptError() {
        Logger.d("LCOpenSDK_PlayWindow","index:" + mWindowIndex + ", ahReplay");
        if (mVideoParameter.getStreamType() == 1) {
            mVideoParameter.setDecryptReplay(true);
            Logger.d("LCOpenSDK_PlayWindow",
                    "real replay routing new[PlayRealRunnable] when AH Decrypt error!");
            // The real-time replay passes the stored extraParam.
            RunnableRest.addTask(new PlayRealRunnable(mVideoParameter.getToken(),
                    mVideoParameter.getDeviceId(), mVideoParameter.getEncryptKey(), mVideoParameter.getChannelId(),
                    mVideoParameter.getRateMode(), mVideoParameter.getExtraParam()),player.getPlayerId() + "PlayWindow", 1, 0);
        } else if (mVideoParameter.getStreamType() == 2) {
            mVideoParameter.setDecryptReplay(true);
            Logger.d("LCOpenSDK_PlayWindow",
                    "playBack replay routing new[PlayBackRunnable] when AH Decrypt error!");
            RunnableRest.addTask(
                    new PlayBackRunnable(mVideoParameter.getToken(),
                            mVideoParameter.getDeviceId(), mVideoParameter.getChannelId(),
                            mVideoParameter.getEncryptKey(), mVideoParameter.getFileId(),
                            mVideoParameter.getStartTime(), mVideoParameter.getEndTime(),
                            mVideoParameter.getOffsetTime(), mVideoParameter.getExtraParam()),
                    player.getPlayerId() + "PlayWindow", 1, 0);
        }
    }

    // do scale
    public void doScale(float scale) {
        Logger.i("LCOpenSDK_PlayWindow", "index:" + mWindowIndex
                + ", doScale...");
        // The threshold uses the product of the current scale and the requested factor. For
        // example, current 1.5 times 0.6 is 0.9, which resets the view; 1.5 times 1.2 is 1.8,
        // which applies 1.2.
        float curScale = player.getScale();

        if (curScale * scale <= 1.0f) {
            player.resetScale();
            return;
        }
        player.setScale(scale);
        player.applyScale();
    }

    // do translate
    public void doTranslate(float x, float y) {
        Logger.i("LCOpenSDK_PlayWindow", "index:" + mWindowIndex
                + ", doTranslate...");
        long currentTime = System.currentTimeMillis();
        // A first touch, or one after a gap of more than 300 ms, only records the anchor and
        // returns without moving the view.
        if (currentTime > mLastTouchTime + 300) {
            mTouchX = x;
            mTouchY = y;
            mLastTouchTime = currentTime;
            return;
        } else {
            // Pixel deltas are turned into view-relative units by multiplying by 2 and dividing by
            // the view size. Y is negated because screen y grows downward.
            float translateX = (x - mTouchX) * 2 / player.getViewWidth();
            float translateY = -(y - mTouchY) * 2 / player.getViewHeight();

            float scale = player.getScale();
            float oldTranslateX = player.getTranslateX();
            float oldTranslateY = player.getTranslateY();
            // 控制X方向的偏移
            float newTranslateX = oldTranslateX + translateX;
            // The offset is kept within plus or minus (scale − 1). Example: width 1000 and a 100
            // px move give 0.2; with scale 1.5 and old offset 0.4, the new offset 0.6 exceeds 0.5,
            // so translateX becomes 0.1. At scale 1 every move is pulled back to zero.
            if (Math.abs(newTranslateX) > (scale - 1)) {
                if (newTranslateX > 0) {
                    translateX = (scale - 1) - oldTranslateX;
                } else {
                    translateX = (1 - scale) - oldTranslateX;
                }
            }
            // 控制Y方向的偏移
            float newTranslateY = oldTranslateY + translateY;
            if (Math.abs(newTranslateY) > (scale - 1)) {
                if (newTranslateY > 0) {
                    translateY = (scale - 1) - oldTranslateY;
                } else {
                    translateY = (1 - scale) - oldTranslateY;
                }
            }

            player.translate(translateX, translateY);

            mTouchX = x;
            mTouchY = y;
            mLastTouchTime = currentTime;
        }
    }

    // get current timestamp
    public final String currentTimestamp() {
        // Two calls within the same millisecond return the same id.
        return String.valueOf(System.currentTimeMillis());
    }

    // get window index
    public int getIndex() {
        Logger.i("LCOpenSDK_PlayWindow", "getIndex, index:"
                + mWindowIndex);
        return mWindowIndex;
    }

    // get scale info
    public float getScale() {
        Logger.i("LCOpenSDK_PlayWindow", "index:" + mWindowIndex
                + ", getScale...");
        return player.getScale();
    }

    // hide play render
    public void hidePlayRender() {
        Logger.i("LCOpenSDK_PlayWindow", "index:" + mWindowIndex + "hidePlayRander...");
        // The only method here that checks player for null.
        if (player != null) {
            player.hideRender();
        } else {
            Logger.e("LCOpenSDK_PlayWindow", "PlayWindow is null");
        }
    }

    // initialize play window
    public void initPlayWindow(Context context, ViewGroup views, int windowIndex) {
        Logger.i("LCOpenSDK_PlayWindow", "initPlayWindow, index:" + windowIndex
                + ", context:" + context + ", views:" + views);

        // The -1, -1 parameters are MATCH_PARENT, so the surface fills its container.
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        mWindowIndex = windowIndex;
        player = new VideoPlayer(surfaceView);
        views.addView(surfaceView);

        // The adapter holds this window and its index, and is registered as the player's listener
        // before any session starts.
        mListenerAdapter = new PlayerListenerAdapter(this);
        mListenerAdapter.setIndex(mWindowIndex);
        player.setPlayerListener(mListenerAdapter);
    }

    public String getMediaUrl() {
        return mMediaUrl;
    }

    public String getContextId() {
        return mContextId;
    }



}
