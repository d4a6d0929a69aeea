// Stand-in for Espressif esptouch's EsptouchTask (library not served): the Wi-Fi module is a
// device that is not rebuilt, so the SSID and password are not encoded into packets. The task
// keeps what it is given and waits for devices' answers on UDP port 18266 (one byte, the six
// bytes of the device's BSSID, four of its IPv4 address) until enough answered, it is
// interrupted, or the wait ends (system property esptouch.timeout.ms, 58 s by default). A run
// with no answer gives one failed result, an interrupted run one cancelled result.
package com.espressif.iot.esptouch;

import android.content.Context;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

public class EsptouchTask implements IEsptouchTask {

    public static final int ANSWER_PORT = 18266;
    private static final int ANSWER_LENGTH = 11;

    private final byte[] apSsid;
    private final byte[] apBssid;
    private final byte[] apPassword;
    private boolean packageBroadcast = true;
    private IEsptouchListener listener;
    private volatile boolean interrupted;
    private DatagramSocket socket;

    public EsptouchTask(byte[] apSsid, byte[] apBssid, byte[] apPassword, Context context) {
        this.apSsid = apSsid;
        this.apBssid = apBssid;
        this.apPassword = apPassword;
    }

    @Override
    public void setPackageBroadcast(boolean broadcast) {
        packageBroadcast = broadcast;
    }

    @Override
    public void setEsptouchListener(IEsptouchListener listener) {
        this.listener = listener;
    }

    @Override
    public List<IEsptouchResult> executeForResults(int expectCount) {
        List<IEsptouchResult> results = new ArrayList<>();
        long deadline = System.currentTimeMillis() + Long.getLong("esptouch.timeout.ms", 58000L);
        try (DatagramSocket answers = new DatagramSocket(ANSWER_PORT)) {
            synchronized (this) {
                socket = answers;
            }
            byte[] buffer = new byte[64];
            while (!interrupted && results.size() < expectCount) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    break;
                }
                answers.setSoTimeout((int) left);
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    answers.receive(packet);
                } catch (SocketTimeoutException e) {
                    break;
                }
                if (packet.getLength() < ANSWER_LENGTH) {
                    continue;
                }
                StringBuilder bssid = new StringBuilder();
                for (int i = 1; i <= 6; i++) {
                    bssid.append(String.format("%02x", buffer[i] & 0xFF));
                }
                byte[] ip = {buffer[7], buffer[8], buffer[9], buffer[10]};
                Result result = new Result(true, false, bssid.toString(), InetAddress.getByAddress(ip));
                results.add(result);
                if (listener != null) {
                    listener.onEsptouchResultAdded(result);
                }
            }
        } catch (IOException e) {
            // the port can't be opened or was closed by interrupt(): no device answers
        }
        if (results.isEmpty()) {
            results.add(new Result(false, interrupted, null, null));
        }
        return results;
    }

    @Override
    public void interrupt() {
        interrupted = true;
        synchronized (this) {
            if (socket != null) {
                socket.close();
            }
        }
    }

    private static class Result implements IEsptouchResult {
        private final boolean suc;
        private final boolean cancelled;
        private final String bssid;
        private final InetAddress inetAddress;

        Result(boolean suc, boolean cancelled, String bssid, InetAddress inetAddress) {
            this.suc = suc;
            this.cancelled = cancelled;
            this.bssid = bssid;
            this.inetAddress = inetAddress;
        }

        @Override
        public boolean isSuc() {
            return suc;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public String getBssid() {
            return bssid;
        }

        @Override
        public InetAddress getInetAddress() {
            return inetAddress;
        }
    }
}
