// Stand-in for the cloud video SDK's play parameters: what a PlayWindow keeps of the last play, to
// replay it or to decide on a retry. Setters return this, as the window chains them.
package unnamed;

public class VideoParameter {

    private int streamType;
    private int playType;
    private String token;
    private String deviceId;
    private String encryptKey;
    private int channelId;
    private String fileId;
    private long startTime;
    private long endTime;
    private int offsetTime;
    private String extraParam;
    private int rateMode;
    private boolean p2pUrl;
    private boolean throwP2PAuthErr;
    private boolean decryptReplay;
    private boolean mtsReplayAllowed;

    public VideoParameter setStreamType(int streamType) { this.streamType = streamType; return this; }
    public VideoParameter setToken(String token) { this.token = token; return this; }
    public VideoParameter setDeviceId(String deviceId) { this.deviceId = deviceId; return this; }
    public VideoParameter setEncryptKey(String encryptKey) { this.encryptKey = encryptKey; return this; }
    public VideoParameter setChannelId(int channelId) { this.channelId = channelId; return this; }
    public VideoParameter setFileId(String fileId) { this.fileId = fileId; return this; }
    public VideoParameter setStartTime(long startTime) { this.startTime = startTime; return this; }
    public VideoParameter setEndTime(long endTime) { this.endTime = endTime; return this; }
    public VideoParameter setOffsetTime(int offsetTime) { this.offsetTime = offsetTime; return this; }
    public VideoParameter setExtraParam(String extraParam) { this.extraParam = extraParam; return this; }
    public VideoParameter setRateMode(int rateMode) { this.rateMode = rateMode; return this; }
    public VideoParameter setP2pUrl(boolean p2pUrl) { this.p2pUrl = p2pUrl; return this; }
    public VideoParameter setThrowP2PAuthErr(boolean throwP2PAuthErr) { this.throwP2PAuthErr = throwP2PAuthErr; return this; }
    public VideoParameter setDecryptReplay(boolean decryptReplay) { this.decryptReplay = decryptReplay; return this; }

    public int getStreamType() { return streamType; }
    public int getPlayType() { return playType; }
    public String getToken() { return token; }
    public String getDeviceId() { return deviceId; }
    public String getEncryptKey() { return encryptKey; }
    public int getChannelId() { return channelId; }
    public String getFileId() { return fileId; }
    public long getStartTime() { return startTime; }
    public long getEndTime() { return endTime; }
    public int getOffsetTime() { return offsetTime; }
    public String getExtraParam() { return extraParam; }
    public int getRateMode() { return rateMode; }
    public boolean isAuthErrThrown() { return throwP2PAuthErr; }
    public boolean isMtsReplayAllowed() { return mtsReplayAllowed; }
}
