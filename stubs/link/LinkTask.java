// Stand-in for the one-shot Wi-Fi set-up SDKs of the Wi-Fi modules (EasyLink, SmartLink and the
// plain Wi-Fi set-up: libraries not served). The module is a device that is not rebuilt, so the
// SSID and password are not hidden in packet lengths as such SDKs do: each protocol's task sends
// them as one plain UDP datagram (the SSID's UTF-8 bytes, a 0 byte, the password's) to its own port
// on the host of the system property link.host (255.255.255.255 by default), once a second, and waits
// for a module's answer on the same socket: its MAC address as text. It ends with that answer,
// when it is interrupted, or when the wait runs out (system property link.timeout.ms, 60 s).
package link;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

public class LinkTask {

    private final byte[] frame;
    private final int port;
    private volatile boolean interrupted;
    private DatagramSocket socket;

    /** portProperty: the system property that may move the protocol's port, defaultPort its own. */
    protected LinkTask(String ssid, String password, String portProperty, int defaultPort) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] ssidBytes = ssid.getBytes(StandardCharsets.UTF_8);
        out.write(ssidBytes, 0, ssidBytes.length);
        out.write(0);
        byte[] passwordBytes = password.getBytes(StandardCharsets.UTF_8);
        out.write(passwordBytes, 0, passwordBytes.length);
        frame = out.toByteArray();
        port = Integer.getInteger(portProperty, defaultPort);
    }

    /** Blocks until a module answers and gives its MAC; null when none answered in time or it was interrupted. */
    public String execute() throws IOException {
        long deadline = System.currentTimeMillis() + Long.getLong("link.timeout.ms", 60000L);
        InetAddress modules = InetAddress.getByName(System.getProperty("link.host", "255.255.255.255"));
        try (DatagramSocket link = new DatagramSocket()) {
            synchronized (this) {
                if (interrupted) {
                    return null;
                }
                socket = link;
            }
            link.setBroadcast(true);
            byte[] buffer = new byte[64];
            while (!interrupted) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                link.send(new DatagramPacket(frame, frame.length, modules, port));
                link.setSoTimeout((int) Math.min(left, 1000));
                DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
                try {
                    link.receive(answer);
                    return new String(buffer, 0, answer.getLength(), StandardCharsets.UTF_8).trim();
                } catch (SocketTimeoutException e) {
                    // no answer yet: send again
                }
            }
        } catch (IOException e) {
            if (!interrupted) {
                throw e;
            }
        }
        return null;
    }

    public void interrupt() {
        interrupted = true;
        synchronized (this) {
            if (socket != null) {
                socket.close();
            }
        }
    }

    public boolean isInterrupted() {
        return interrupted;
    }
}
