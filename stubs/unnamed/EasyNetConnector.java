// Stand-in for the Dahua player SDK's connection to its cloud (a player and a server that commands
// devices, not rebuilt): it keeps the cloud's address, which the system property api.server points
// at this machine; the record queries of RecordQueryManager go there.
package unnamed;

public class EasyNetConnector {

    private static String address = "https://openapi.easy4ip.com";

    /** host:port of the cloud; port 443 is spoken as https. */
    public static void connect(String hostAndPort, int type) {
        address = (hostAndPort.endsWith(":443") ? "https://" + hostAndPort.substring(0, hostAndPort.length() - 4) : "http://" + hostAndPort);
    }

    static String address() {
        String server = System.getProperty("api.server");
        return server != null ? server : address;
    }
}
