/*
 * Tests register reads, M24LR04E password handling and Type 5 block counting on tags whose
 * transceive is overridden to give a fixed answer. Each overriding tag records every command in
 * sent, so the asserts check both the parsed result and the bytes that went out. Because sent is
 * shared within a test, each later command sits at a higher index.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.nfc.Tag;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Registers, the M24LR04E and the block count of a Type 5 tag, on a tag that answers from a list. */
@RunWith(RobolectricTestRunner.class)
public class TagRegistersTest {

    private static final int NFC_V = 5;
    private final List<byte[]> sent = new ArrayList<>();

    private static Tag tag() {
        return Tag.createMockTag(new byte[]{1, 2, 3, 4, 5, 6, 7, (byte) 0xE0}, new int[]{NFC_V},
                new Bundle[]{new Bundle()}, 0);
    }

    /** An ST tag whose answer to every command is the flag byte 0 and then value. */
    private ExtendedTag stTagAnswering(int value) {
        return new ExtendedTag(tag(), "ST25DV") {
            @Override
            protected byte[] transceive(byte[] command) {
                sent.add(command);
                return new byte[]{0, (byte) value};
            }
        };
    }

    @Test
    public void readsARegisterFromTheTagAndMasksItsFields() throws Exception {
        Area1EndRegister end = Area1EndRegister.create(stTagAnswering(0xFF));
        // The tag answers 0xFF, which readByte gives back as the signed byte -1.
        assertEquals(-1, end.readByte());
        assertEquals((byte) 0xA0, sent.get(0)[1]);
        assertEquals(0x00, sent.get(0)[3]);

        LockConfigRegister lock = LockConfigRegister.create(stTagAnswering(0x0B), 0x0F);
        // 0x0B is 0b1011: LOCK_CONFIGURATION takes bit 0, which is 1, and RFU takes the bits above
        // it shifted down, 0x0B >> 1 = 0x05.
        assertEquals(1, lock.getBit("LOCK_CONFIGURATION").getValue());
        assertEquals(0x05, lock.getBit("RFU").getValue());
        // Index 1 holds the second recorded command, the one for the lock register, so it carries
        // the address 0x0F that was passed to create.
        assertEquals(0x0F, sent.get(1)[3]);
        // An unknown field name throws instead of giving null.
        assertThrows(NfcException.class, () -> lock.getBit("NONE"));
    }

    @Test
    public void anM24lr04eTakesSectorPasswordsOneToThreeAndHasNoMailbox() throws Exception {
        M24LR04ETag m24 = new M24LR04ETag(tag()) {
            @Override
            protected byte[] transceive(byte[] command) {
                sent.add(command);
                return new byte[]{0};
            }
        };
        m24.presentPassword(3, new byte[]{1, 2, 3, 4});
        assertEquals((byte) 0xB3, sent.get(0)[1]);
        assertEquals(3, sent.get(0)[3]);

        // Password number 0 is refused with INVALID_PARAMETER before anything is sent, which the
        // single recorded command confirms.
        NfcException refused = assertThrows(NfcException.class, () -> m24.presentPassword(0, new byte[4]));
        assertEquals(NfcException.Error.INVALID_PARAMETER, refused.getError());
        assertEquals(1, sent.size());
        assertThrows(NfcException.class, m24::readMessageLength);
    }

    @Test
    public void countsTheBlocksFromTheSystemInformation() throws Exception {
        LinearDocument document = new LinearDocument(tag()) {
            @Override
            protected byte[] transceive(byte[] command) {
                // flags, info flags (DSFID, AFI, memory size), UID, DSFID, AFI, blocks - 1, block size
                return new byte[]{0, 0x07, 1, 2, 3, 4, 5, 6, 7, 8, 0x00, 0x00, 0x3F, 0x03};
            }
        };
        // The byte after AFI holds the block count minus one, so 0x3F + 1 = 64.
        assertEquals(64, document.getNumberOfBlocks());
    }
}
