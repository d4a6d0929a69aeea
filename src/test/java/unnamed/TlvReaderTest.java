/*
 * Checks TlvReader on NFC Forum TLVs: one-byte and three-byte lengths, a zero length and the
 * one-byte 0xFE terminator. It also checks that nothing is parsed when the offset lies past the
 * data or a fixed length does not match.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TlvReaderTest {

    @Test
    public void readsSingleAndTripleLengthNdefTlvAtAnOffset() {
        byte[] tag = {0x00, 0x03, 0x02, 0x41, 0x42, (byte) 0xFE};
        TlvReader single = new TlvReader(tag, 1);
        assertEquals(0x03, single.getType());
        assertArrayEquals(new byte[]{0x41, 0x42}, single.getValue());
        // The total size counts type, length and value: 1 + 1 + 2 = 4.
        assertEquals(4, single.getTotalSize());

        byte[] big = new byte[4 + 0x0102];
        big[0] = 0x03;
        big[1] = (byte) 0xFF;
        big[2] = 0x01;
        big[3] = 0x02;
        TlvReader triple = new TlvReader(big);
        assertEquals(0x0102, triple.getLength());
        // A length byte of 0xFF means the next two bytes hold the length, so the header takes 4
        // bytes: 0x0102 + 4.
        assertEquals(0x0102 + 4, triple.getTotalSize());

        TlvReader empty = new TlvReader(new byte[]{0x03, 0x00});
        assertEquals(0, empty.getLength());
        assertEquals(2, empty.getTotalSize());

        TlvReader terminator = new TlvReader(tag, 5);
        assertEquals((byte) 0xFE, terminator.getType());
        assertEquals(1, terminator.getTotalSize());
    }

    @Test
    public void parsesNothingPastTheDataOrForABadFixedLength() {
        assertEquals(0, new TlvReader(new byte[]{0x03, 0x01}, 3).getTotalSize());
        assertEquals(0, new TlvReader(new byte[]{0x01, 0x02, 0x00, 0x00, 0x00}).getTotalSize());
    }
}
