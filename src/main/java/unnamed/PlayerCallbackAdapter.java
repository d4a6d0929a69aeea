/*
 * Supplies a do-nothing default for every callback here, so a subclass overrides only the events
 * it handles. All of these methods ignore their arguments. Only onSlipBegin and onRequest return
 * anything: true and an empty string. SlipDirection and ZoomDirection name the gesture directions
 * that the slip, long-press and zoom callbacks receive.
 */
package unnamed;

public class PlayerCallbackAdapter implements PlayerResultCallback {

    @Override
    public void onPlayerResult(int playerID, String result, int resultCode) {

    }

    public boolean onSlipBegin(int playerID,  SlipDirection direction, float x, float y) {
        // Without an override, every slip start gets true.
        return true;
    }

    /**
     * Slipping receives both the start and current points, while slip begin and end each get a
     * single point.
     */
    public void onSlipping(int playerID,  SlipDirection direction, float startX, float startY, float endX, float endY) {

    }

    public void onSlipEnd(int playerID,  SlipDirection direction, float x, float y) {

    }

    public void onFileTime(int playerID, long beginTime, long endTime) {

    }

    public void onFrameLost(int playerID) {

    }

    public void onPlayerTime(int playerID, long time) {

    }

    public void onWindowDBClick(int playerID, float x, float y) {

    }

    /**
     * A long press starts with a direction and a point, but its end reports only the player id.
     */
    public void onWindowLongPressBegin(int playerID, SlipDirection direction, float x, float y) {

    }

    public void onWindowLongPressEnd(int playerID) {

    }

    public void onBadFile(int playerID) {

    }

    public void onIVSInfo(int playerID, String type, byte[] data, long dataLength, long sequence,
                          long timeStamp){

    }

    public void onPlayBegan(int playerID) {

    }

    public void onPlayFinished(int playerID) {

    }

    public void onReceiveData(int playerID, int dataLength) {

    }

    public void onStreamCallback(int playerID, byte[] streamData, int dataLength) {

    }

    public String onRequest(int playerID, String streamType, int dataType) {
        // Without an override, every request gets an empty string, never null.
        return "";
    }

    public void onStreamUrl(int playerID, String url, int stopTime) {

    }

    public void onStreamLogInfo(int playerID, String infoString) {

    }

    public void onProgressStatus(int playerID, String infoString) {

    }

    public void onNetworkDisconnected(int playerID) {

    }

    /**
     * Takes the same parameters as onPlayerTimeAndStamp below.
     */
    public void onAudioTimeAndStamp(int playerID, String addID, long addNowTime, long addStartTime) {

    }

    public void onPlayerTimeAndStamp(int playerID, String addID, long addNowTime, long addStartTime) {

    }

    public void onZoomBegin(int playerID) {

    }

    public void onZooming(int playerID, float ratio) {

    }

    public void onZoomEnd(int playerID, ZoomDirection direction) {

    }

    public void onPlaybackFileChanged(int playerID, String recordName) {

    }

    public void onControlClick(int playerID, float x, float y) {

    }

    public void onRecordStop(int playerID, int errorCode) {

    }

    public void onResolutionChanged(int playerID, int width, int height) {

    }

    /**
     * Four straight directions followed by four diagonal ones, eight values in total.
     */
    public enum SlipDirection {
        Up,
        Down,
        Left,
        Right,
        Left_up,
        Left_down,
        Right_up,
        Right_down
    }

    public enum ZoomDirection {
        ZOOM_IN,
        ZOOM_OUT
    }
}
