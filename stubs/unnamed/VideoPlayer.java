// Stand-in for the cloud video SDK's native player (a player, not rebuilt): it keeps the view's
// zoom and pan, and every play attempt fails through the listener's result callback, as the real
// player reports a stream it cannot open. Snapshots, recording and sound have no stream: -1.
package unnamed;

import android.view.SurfaceView;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayer {

    /** The result code of a play attempt that found no stream. */
    public static final String NO_STREAM = "-1";

    private static int nextId;

    private final SurfaceView view;
    private final int playerId;
    private PlayerListenerAdapter listener;
    private float scale = 1f;
    private float translateX;
    private float translateY;

    public VideoPlayer(SurfaceView view) {
        this.view = view;
        synchronized (VideoPlayer.class) {
            playerId = nextId++;
        }
    }

    public int getPlayerId() {
        return playerId;
    }

    public void setPlayerListener(PlayerListenerAdapter listener) {
        this.listener = listener;
    }

    public void setOnTouchListener(View.OnTouchListener touchListener) {
        view.setOnTouchListener(touchListener);
    }

    public void preparePlay() {
    }

    public void startRealPlay(String param) {
        fail(param);
    }

    public void startPlayback(String param) {
        fail(param);
    }

    private void fail(String param) {
        String context = null;
        try {
            context = new JSONObject(param).optString("context", null);
        } catch (JSONException ignored) {
            // a parameter that is no JSON fails the same way
        }
        if (listener != null) {
            listener.onPlayerResult(context, NO_STREAM, 0);
        }
    }

    public void stopPlay() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void seek(long seconds) {
    }

    public void seekAsync(long seconds) {
    }

    public int playAudio() {
        return -1;
    }

    public int stopAudio() {
        return -1;
    }

    public int snapPic(String fileName) {
        return -1;
    }

    public int startRecord(String fileName, int fileType, long maxSizeMB, int drop) {
        return -1;
    }

    public int stopRecord() {
        return -1;
    }

    public void setPlaySdkLog(int level) {
    }

    public void setStreamCallback(int mode) {
    }

    public void hideRender() {
        view.setVisibility(View.INVISIBLE);
    }

    public void uninit() {
        listener = null;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale *= scale;
    }

    public void applyScale() {
    }

    public void resetScale() {
        scale = 1f;
        translateX = 0f;
        translateY = 0f;
    }

    public void translate(float x, float y) {
        translateX += x;
        translateY += y;
    }

    public float getTranslateX() {
        return translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    public int getViewWidth() {
        return view.getWidth();
    }

    public int getViewHeight() {
        return view.getHeight();
    }
}
