// Stand-in for the SmartLink set-up SDK (library not served): see LinkTask. Its modules listen on
// UDP port 18282 (system property smartlink.port).
package link;

public class SmartLinker extends LinkTask {

    public SmartLinker(String ssid, String password) {
        super(ssid, password, "smartlink.port", 18282);
    }
}
