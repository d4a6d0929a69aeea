// Stand-in for the Dahua player SDK's record query (see RecordQueryManager): which device and channel.
package unnamed;

public class RecordQuery {
    private String deviceId;
    private int channelId;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getChannelId() {
        return channelId;
    }
}
