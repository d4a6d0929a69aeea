// Stand-in for the plain Wi-Fi set-up SDK of the modules with no named protocol (library not
// served): see LinkTask. Its modules listen on UDP port 18283 (system property wificonfig.port).
package link;

public class WifiLink extends LinkTask {

    public WifiLink(String ssid, String password) {
        super(ssid, password, "wificonfig.port", 18283);
    }
}
