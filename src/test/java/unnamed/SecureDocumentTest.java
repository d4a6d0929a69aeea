/*
 * Drives SecureDocument through Robolectric's IsoDep shadow, which answers each transceive with
 * the next queued response, so each test lists, in order, the answers the tag gives. One test
 * checks the password probes and a protected read after VERIFY. The other checks that a file's
 * size is taken from that file's control TLV in the capability container.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;

import java.util.ArrayDeque;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowIsoDep;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SecureDocumentTest {

    /**
     * 9000 is the ISO 7816 success status word that ends each response.
     */
    private static final byte[] OK = {(byte) 0x90, 0x00};
    private static final int ISO_DEP = 3;

    /** A SecureDocument on an ST Type 4A tag whose IsoDep answers the given responses in turn. */
    private static SecureDocument tagAnswering(byte[]... answers) {
        Tag tag = Tag.createMockTag(new byte[]{0x02, 0x44, 0, 0, 0, 0, 1}, new int[]{ISO_DEP},
                new Bundle[]{new Bundle()}, 0);
        SecureDocument document = new SecureDocument(tag, "Type 4A");
        // The IsoDep is private, so reflection fetches it to reach its shadow; this only works
        // while the field is named isoDep.
        IsoDep isoDep = ReflectionHelpers.getField(document, "isoDep");
        ShadowIsoDep shadow = Shadow.extract(isoDep);
        shadow.setTransceiveResponseQueue(new ArrayDeque<>(Arrays.asList(answers)));
        return document;
    }

    @Test
    public void probesForThePasswordThenReadsTheProtectedFileAfterVerify() throws Exception {
        // SELECT application, SELECT file, VERIFY without a password: 6300 asks for one.
        assertTrue(tagAnswering(OK, OK, new byte[]{0x63, 0x00}).requiresUserPassword(1));
        assertFalse(tagAnswering(OK, OK, OK).requiresOwnerPassword(1));

        // Selects (twice), VERIFY with the password, READ BINARY.
        SecureDocument document = tagAnswering(OK, OK, OK, OK, OK, new byte[]{0x11, 0x22, (byte) 0x90, 0x00});
        assertArrayEquals(new byte[]{0x11, 0x22}, document.readBlock(1, 0, 2, new byte[16]));
    }

    @Test
    public void takesAFilesSizeFromItsControlTlvInTheCapabilityContainer() throws Exception {
        // The container's length 0x0017, then two file control TLVs (type 04, length 06); the
        // second names file 0x0002 with size 0x0200.
        byte[] cc = {0x00, 0x17, 0x20, 0x00, (byte) 0xF6, 0x00, (byte) 0xF6,
                0x04, 0x06, 0x00, 0x01, 0x00, 0x40, 0x00, 0x00,
                0x04, 0x06, 0x00, 0x02, 0x02, 0x00, (byte) 0x80, 0x00, (byte) 0x90, 0x00};
        // The third answer carries the container length 0x0017 (23 bytes), and the last one is the
        // whole 23-byte container followed by 9000.
        SecureDocument document = tagAnswering(OK, OK, new byte[]{0x00, 0x17, (byte) 0x90, 0x00}, OK, OK, cc);
        // 0x0200 is the size field of the TLV whose file id is 2, so 512 bytes.
        assertEquals(0x0200, document.reader.getSizeInBytes(2));
    }
}
