/*
 * Checks the conversions in ByteUtils against hand-worked values. It covers big-endian packing and
 * unpacking of integers, signed and unsigned readings of the same bytes, binary strings with bit
 * seven first, three hex spellings, the Modbus CRC, and the trimming of zero-padded text fields.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ByteUtilsTest {

    @Test
    public void numbersAreBigEndianAndSignedOnlyWhereAsked() {
        assertArrayEquals(new byte[]{0x12, 0x34}, ByteUtils.intToBytes(0x1234));
        // intToBytes4 always gives four bytes, padding with a leading zero here, while intToBytes
        // gives two.
        assertArrayEquals(new byte[]{0x00, 0x01, 0x02, 0x03}, ByteUtils.intToBytes4(0x010203));
        assertEquals(0x010203, ByteUtils.bytesToInt(new byte[]{0x00, 0x01, 0x02, 0x03}));
        // The length argument limits the read to the first two bytes: 0x01 << 8 | 0x02 = 0x0102 =
        // 258, and the 0x03 is ignored.
        assertEquals(0x0102, ByteUtils.bytesToInt(new byte[]{0x01, 0x02, 0x03}, 2));
        // FF FE read unsigned is 0xFFFE = 65534; read signed, the same bytes give 65534 - 65536 =
        // -2.
        assertEquals(65534, ByteUtils.bytesToShort(new byte[]{(byte) 0xFF, (byte) 0xFE}));
        assertEquals(-2, ByteUtils.bytesToSignedInt(new byte[]{(byte) 0xFF, (byte) 0xFE}));
        // 253 survives a round trip through two bytes, 00 FD, with no sign trouble even though FD
        // alone is negative as a Java byte.
        assertEquals(253, ByteUtils.twoBytesToInt(ByteUtils.intToBytes(253)));
        assertEquals(200, ByteUtils.toUnsignedInt((byte) 200));
    }

    @Test
    public void binaryStringsPutBitSevenFirst() {
        assertEquals("00000101", ByteUtils.toBinaryString((byte) 5));
        assertEquals("10000000", ByteUtils.toBinary((byte) 0x80));
        assertEquals(27, ByteUtils.parseInt("11011", 2));
        assertEquals(1, ByteUtils.getBit(0b0100, 2));
        assertEquals(0, ByteUtils.getBit(0b0100, 1));
    }

    @Test
    public void hexTextComesInThreeForms() {
        byte[] bytes = {0x02, 0x01, (byte) 0xAB};
        assertEquals("0201AB", ByteUtils.bytesToHex(bytes));
        assertEquals("02 01 AB", ByteUtils.toSpacedHex(bytes));
        assertEquals("02:01:AB", ByteUtils.formatBytes(bytes, 16));
        assertArrayEquals(bytes, ByteUtils.hexToBytes("0201ab"));
        // The bytes 12 and 3 come out as 1203, so this text is decimal with two digits per byte;
        // hex would have given 0C03.
        assertEquals("1203", ByteUtils.bytesToGuidString(new byte[]{12, 3}));
    }

    @Test
    public void modbusCrcOfAReadFrame() {
        // 01 03 00 00 00 01 is sent with the CRC bytes 84 0A.
        assertEquals(0x0A84, ByteUtils.crc16(new byte[]{1, 3, 0, 0, 0, 1}));
    }

    @Test
    public void textFieldsDropTheirZeroPadding() {
        // The trailing zero bytes are dropped, leaving only the text bytes.
        assertArrayEquals("ab".getBytes(), ByteUtils.toBytes(new byte[]{'a', 'b', 0, 0}));
        // The input is ASCII hex text, not raw bytes: its twelve characters become six upper-case
        // pairs joined by colons.
        assertEquals("AA:BB:CC:DD:EE:FF", ByteUtils.toMacAddress("aabbccddeeff".getBytes()));
    }
}
