// Stand-in for the EasyLink set-up SDK (library not served): see LinkTask. Its modules listen on
// UDP port 18281 (system property easylink.port).
package link;

public class EasyLink extends LinkTask {

    public EasyLink(String ssid, String password) {
        super(ssid, password, "easylink.port", 18281);
    }
}
