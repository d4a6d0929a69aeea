/*
 * Builds a User-Agent string once, at class load, from the HttpClient release info, and uses
 * UNAVAILABLE when no version info is found.
 */
package unnamed;

import cz.msebera.android.httpclient.util.VersionInfo;

public class HttpClientInfo {

    public static final String USER_AGENT;

    public int pendingCount = 0;

    public int maxCount = 0;

    static {
        final VersionInfo vi = VersionInfo.loadVersionInfo("cz.msebera.android.httpclient.client",
                                                    HttpClientInfo.class.getClassLoader());
        USER_AGENT = "Apache-HttpClient/" + (vi != null ? vi.getRelease() : "UNAVAILABLE") + " (java 1.5)";
    }


}
