/*
 * A deprecated socket factory contract that adds one method: creating a socket over an existing
 * one for a host, port and HTTP parameters.
 */
package unnamed;

import cz.msebera.android.httpclient.conn.scheme.SchemeSocketFactory;
import cz.msebera.android.httpclient.params.HttpParams;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

@Deprecated
public interface ProxySocketFactory extends SchemeSocketFactory {

	public Socket createSocket(final Socket socket, final String host, final int port, final HttpParams params) throws IOException, UnknownHostException;

}
