package unnamed;

import cz.msebera.android.httpclient.HttpClientConnection;
import cz.msebera.android.httpclient.HttpInetConnection;

import javax.net.ssl.SSLSession;

/**
 * A {@code SecureConnection} is a connection that exposes its SSL session.
 * 
 */
public interface SecureConnection extends HttpClientConnection, HttpInetConnection {

    /**
     * Gets the SSL session for this connection.
     * 
     * @return the SSL session of this connection
     */
    SSLSession getSession();

}
