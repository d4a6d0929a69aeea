package com.torritro.f.ch.util;

import java.nio.charset.StandardCharsets;

import unnamed.ByteUtils;

/**
 * The request frames of the DTU's BLE network-config protocol. A frame is byte 0 (0 for a
 * request; replies carry 1), the command code, the payload length in two bytes, the payload and
 * a CRC-16/MODBUS of all that, low byte first. The reply echoes the command code in byte 1.
 */
public class BleConfigNetParse {

    static final int CMD_WIFI_RSSI = 0x49;
    static final int CMD_WIFI_COUNT = 0x50;
    static final int CMD_WIFI_LIST = 0x51;
    static final int CMD_CONFIG_WIFI = 0x52;
    static final int CMD_ACTIVATE = 0x54;
    static final int CMD_DTU_INFO = 0x55;
    static final int CMD_LOG = 0x57;

    static byte[] frame(int command, byte... payload) {
        byte[] frame = new byte[payload.length + 6];
        frame[1] = (byte) command;
        frame[2] = (byte) (payload.length >> 8);
        frame[3] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 4, payload.length);
        byte[] head = new byte[payload.length + 4];
        System.arraycopy(frame, 0, head, 0, head.length);
        int crc = ByteUtils.crc16(head);
        frame[frame.length - 2] = (byte) crc;
        frame[frame.length - 1] = (byte) (crc >> 8);
        return frame;
    }

    /** Asks the DTU to take on the Wi-Fi signal strength measured by the phone. */
    public static byte[] getWiFiRssiData() {
        return frame(CMD_WIFI_RSSI);
    }

    /** Asks how many Wi-Fi networks the DTU sees; the reply's byte 4 holds the count. */
    public static byte[] getWiFiCountData() {
        return frame(CMD_WIFI_COUNT);
    }

    /** Asks for count networks from index offset of the DTU's list. */
    public static byte[] getWiFiListData(int offset, int count) {
        return frame(CMD_WIFI_LIST, (byte) offset, (byte) count);
    }

    /** The network to join: SSID length, SSID, password length, password, in UTF-8. */
    public static byte[] getConfigWiFiData(String ssid, String pwd) {
        byte[] s = ssid.getBytes(StandardCharsets.UTF_8);
        byte[] p = pwd.getBytes(StandardCharsets.UTF_8);
        byte[] payload = new byte[s.length + p.length + 2];
        payload[0] = (byte) s.length;
        System.arraycopy(s, 0, payload, 1, s.length);
        payload[s.length + 1] = (byte) p.length;
        System.arraycopy(p, 0, payload, s.length + 2, p.length);
        return frame(CMD_CONFIG_WIFI, payload);
    }

    public static byte[] getActivateDeviceData() {
        return frame(CMD_ACTIVATE);
    }

    /** Asks for the DTU's MAC and its hardware and software versions. */
    public static byte[] getDTUInfoData() {
        return frame(CMD_DTU_INFO);
    }

    /** Asks for count log entries from index offset, both in two bytes. */
    public static byte[] getLogData(int offset, int count) {
        return frame(CMD_LOG, (byte) (offset >> 8), (byte) offset, (byte) (count >> 8), (byte) count);
    }
}
