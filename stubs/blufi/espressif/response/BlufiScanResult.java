// Stand-in for Espressif BluFi's BlufiScanResult (library not served): a Wi-Fi network a device sees.
package blufi.espressif.response;

public class BlufiScanResult {

    private String ssid;
    private int rssi;

    public BlufiScanResult(String ssid, int rssi) {
        this.ssid = ssid;
        this.rssi = rssi;
    }

    @Override
    public String toString() {
        return "ssid: " + ssid + ", rssi: " + rssi;
    }
}
