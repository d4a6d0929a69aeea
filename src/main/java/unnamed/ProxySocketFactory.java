package unnamed;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

@Deprecated
public interface ProxySocketFactory extends kp1 {

	/**
	 * Takes an existing socket plus the target host and port. It may throw UnknownHostException.
	 */
	public Socket createSocket(final Socket socket, final String host, final int port, final ff0 params) throws IOException, UnknownHostException;

}
