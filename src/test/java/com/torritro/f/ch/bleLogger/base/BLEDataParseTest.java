/*
 * Builds logger frames with BLEDataParse.generateBleData, turns them into acknowledgements with
 * acknowledge, and checks what getConfigStatusFromBytes reads back: the write's index or extended
 * command and its result, or null for a frame whose checksum or length is wrong.
 */
package com.torritro.f.ch.bleLogger.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torritro.f.ch.bleLogger.config.model.SetConfigResponse;

import org.junit.Test;

public class BLEDataParseTest {

    /** The logger echoes a write frame with 0x01 as its first data byte to acknowledge it. */
    private static byte[] acknowledge(byte[] request) {
        byte[] ack = request.clone();
        ack[BLEDataParse.HEADER_LENGTH] = 0x01;
        // The checksum is recomputed over every byte before it once the data byte changes; without
        // this the parse returns null, as the altered frame in the second test shows.
        ack[ack.length - 1] = BLEDataParse.checksum(ack, ack.length - 1);
        return ack;
    }

    @Test
    public void anAcknowledgedWriteGivesItsIndexAndExtendedCommand() {
        SetConfigResponse name = BLEDataParse.getConfigStatusFromBytes(
                acknowledge(BLEDataParse.generateBleData(0x013C, "AB".getBytes())), "AA:BB");
        assertEquals(0x013C, name.getSetIndex());
        assertTrue(name.isResult());

        byte[] stopFrame = BLEDataParse.generateBleData(0xc0, new byte[]{0x03});
        // Byte 4 holds the command, the same place 0x05 takes in the read frame below.
        assertEquals((byte) 0xC0, stopFrame[4]);
        SetConfigResponse stop = BLEDataParse.getConfigStatusFromBytes(acknowledge(stopFrame), "AA:BB");
        // The answer's data byte was overwritten with 0x01, yet the extended command still reads
        // 0x03, so it is taken from another byte of the frame.
        assertEquals(0x03, stop.getExtenedCommand());
    }

    /**
     * The read frame's last byte, 0x35, is the low byte of the sum of the eleven bytes before it:
     * 309 is 0x135.
     */
    @Test
    public void aReadAsksForItsAddressAndLengthAndABadChecksumIsRefused() {
        // 0x33 0xCC, the total length 12, command, address, count, checksum.
        assertArrayEquals(new byte[]{0x33, (byte) 0xCC, 0, 12, 0x05, 0, 0, 0x01, 0x10, 0, 20, 0x35},
                BLEDataParse.generateBleData((byte) 0x05, new byte[]{0x01, 0x10}, 20));
        assertEquals(48, BLEDataParse.generateBleData((byte) 0x03, new byte[]{0, 0})[10]);

        byte[] ack = acknowledge(BLEDataParse.generateBleData(0x1d, new byte[]{1, 2}));
        // Raising the checksum byte by one makes it disagree with the frame, so the parse refuses
        // it.
        ack[ack.length - 1]++;
        assertNull(BLEDataParse.getConfigStatusFromBytes(ack, "AA:BB"));
        assertNull(BLEDataParse.getConfigStatusFromBytes(new byte[5], "AA:BB"));
    }
}
