package unnamed;

import javax.net.ssl.SSLSession;

/**
 * A {@code SecureConnection} is a connection that exposes its SSL session.
 * 
 */
public interface SecureConnection extends de0, ye0 {

    /**
     * Gets the SSL session for this connection.
     * 
     * @return the SSL session of this connection
     */
    SSLSession getSession();

}
