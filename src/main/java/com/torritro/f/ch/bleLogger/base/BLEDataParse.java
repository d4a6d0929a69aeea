package com.torritro.f.ch.bleLogger.base;

import com.torritro.f.ch.bleLogger.config.model.SetConfigResponse;

/**
 * Builds the frames the app sends to a BLE logger and reads the logger's acknowledgements. The
 * callers put their 0x55 wake-up bytes in front of each frame. A frame, in both directions, is
 * <pre>
 * [0..1] 0x33 0xCC  [2..3] the frame's total length, high byte first
 * [4] command  [5] extended command  [6] 0, or a read's highest address byte
 * [7..8] address, high byte first
 * [9] 0  [10] data length, or the count that a read asks for or answers (records for 0x01)
 * [11..] data  [last] checksum (sum of all bytes before it, low 8 bits)
 * </pre>
 * Commands, which the logger's answer repeats: 0x01 read records, 0x03 read the configuration,
 * 0x04 write a parameter block, 0x05 read the statistics, 0x11 firmware update, 0xC0 control (the
 * extended command is its first data byte: 0x02 reset, 0x03 stop). A read asks for 48 bytes unless
 * told otherwise. In an acknowledgement the first data byte is 0x01 for success.
 */
public class BLEDataParse {

    public static final byte START = 0x33;
    public static final int HEADER_LENGTH = 11;
    public static final int DEFAULT_READ_LENGTH = 48;
    public static final byte COMMAND_WRITE = 0x04;
    public static final byte COMMAND_OTA = 0x11;
    /** The control command; its first data byte is the extended command. */
    public static final int INDEX_CONTROL = 0xC0;

    /**
     * A read request. The first two bytes of address are the start address; a third byte, if
     * present, is the length to read.
     */
    public static byte[] generateBleData(byte command, byte[] address) {
        int length = address.length > 2 ? address[2] & 0xFF : DEFAULT_READ_LENGTH;
        return generateBleData(command, address, length);
    }

    public static byte[] generateBleData(byte command, byte[] address, int length) {
        int start = ((address[0] & 0xFF) << 8) | (address[1] & 0xFF);
        byte[] frame = frame(command, 0, start, 0);
        frame[10] = (byte) length;
        frame[11] = checksum(frame, 11);
        return frame;
    }

    /**
     * Writes data to the parameter block at index; the logger acknowledges with the same index. An
     * index that is a read command (0x01, 0x03, 0x05) asks for a read instead: data holds the start
     * address, high byte first, and with four bytes then the address's highest byte (into [6]) and
     * the length to read.
     */
    public static byte[] generateBleData(int index, byte[] data) {
        if (index == 0x01 || index == 0x03 || index == 0x05) {
            byte[] frame = generateBleData((byte) index, data, data.length > 3 ? data[3] & 0xFF : DEFAULT_READ_LENGTH);
            if (data.length > 3) {
                frame[6] = data[2];
                frame[11] = checksum(frame, 11);
            }
            return frame;
        }
        int extended = index == INDEX_CONTROL && data.length > 0 ? data[0] & 0xFF : 0;
        return withData(frame(index == INDEX_CONTROL ? (byte) INDEX_CONTROL : COMMAND_WRITE, extended, index, data.length), data);
    }

    /** Writes a configuration block at the given offset of the logger's parameter area. */
    public static byte[] generateSetParamData(byte[] config, int offset) {
        return generateBleData(offset, config);
    }

    /** Announces a firmware update: its size (4 bytes) and the low 8 bits of its byte sum. */
    public static byte[] generateOTADataPre(byte[] updatePackage) {
        int size = updatePackage.length;
        byte[] data = {(byte) (size >> 24), (byte) (size >> 16), (byte) (size >> 8), (byte) size,
                checksum(updatePackage, updatePackage.length)};
        return withData(frame(COMMAND_OTA, 1, 0, data.length), data);
    }

    /** One packet of a firmware update, numbered from 0. */
    public static byte[] generateOTAData(int packetIndex, byte[] bytes) {
        return withData(frame(COMMAND_OTA, 2, packetIndex, bytes.length), bytes);
    }

    /**
     * Reads an acknowledgement; null when the frame is too short, doesn't start with 0x33 0xCC or its
     * checksum is wrong. The address is the logger's, for the caller's bookkeeping.
     */
    public static SetConfigResponse getConfigStatusFromBytes(byte[] bytes, String address) {
        if (bytes == null || bytes.length < HEADER_LENGTH + 2 || bytes[0] != START || bytes[1] != (byte) 0xCC
                || bytes[bytes.length - 1] != checksum(bytes, bytes.length - 1)) {
            return null;
        }
        SetConfigResponse response = new SetConfigResponse();
        response.setExtenedCommand(bytes[5] & 0xFF);
        response.setSetIndex(((bytes[7] & 0xFF) << 8) | (bytes[8] & 0xFF));
        response.setResult(bytes[11] == 0x01);
        return response;
    }

    private static byte[] frame(byte command, int extended, int address, int dataLength) {
        byte[] frame = new byte[HEADER_LENGTH + dataLength + 1];
        frame[0] = START;
        frame[1] = (byte) 0xCC;
        frame[2] = (byte) (frame.length >> 8);
        frame[3] = (byte) frame.length;
        frame[4] = command;
        frame[5] = (byte) extended;
        frame[7] = (byte) (address >> 8);
        frame[8] = (byte) address;
        frame[10] = (byte) dataLength;
        return frame;
    }

    private static byte[] withData(byte[] frame, byte[] data) {
        System.arraycopy(data, 0, frame, HEADER_LENGTH, data.length);
        frame[frame.length - 1] = checksum(frame, frame.length - 1);
        return frame;
    }

    static byte checksum(byte[] bytes, int length) {
        int sum = 0;
        for (int i = 0; i < length; i++) {
            sum += bytes[i] & 0xFF;
        }
        return (byte) sum;
    }
}
