// Stand-in for Espressif BluFi's BlufiStatusResponse (library not served): a device's Wi-Fi state.
package blufi.espressif.response;

public class BlufiStatusResponse {

    private int opMode;
    private int staConnectionStatus;
    private String staSSID;

    public BlufiStatusResponse(int opMode, int staConnectionStatus, String staSSID) {
        this.opMode = opMode;
        this.staConnectionStatus = staConnectionStatus;
        this.staSSID = staSSID;
    }

    public String generateValidInfo() {
        return "OpMode: " + opMode + "\nStation connect status: " + staConnectionStatus + "\nSSID: " + staSSID;
    }
}
