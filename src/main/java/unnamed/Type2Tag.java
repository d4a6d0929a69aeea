/*
 * Maps byte addresses onto 4-byte pages and moves data with raw NfcA commands, connecting before
 * an exchange when not yet connected. Reads take as many bytes as needed from each 16-byte READ
 * answer. Writes go page by page, first reading back any page that is only partly overwritten so
 * its other bytes are kept. Link failures become TAG_NOT_IN_THE_FIELD, and refused commands become
 * CMD_FAILED.
 */
package unnamed;

import android.nfc.Tag;
import android.nfc.tech.NfcA;

import java.io.IOException;

/**
 * An NFC Forum Type 2 tag (NfcA): memory in 4-byte pages; READ (0x30) answers 16 bytes from a
 * page, WRITE (0xA2) takes one page. A one-byte answer is a NAK.
 */
public class Type2Tag extends NfcTag {

    private static final int PAGE_SIZE = 4;
    private final NfcA nfcA;

    public Type2Tag(Tag tag) {
        super(tag, "Type 2");
        nfcA = NfcA.get(tag);
    }

    private byte[] transceive(byte[] command) throws NfcException {
        byte[] answer;
        try {
            if (!nfcA.isConnected()) nfcA.connect();
            answer = nfcA.transceive(command);
        } catch (IOException | IllegalStateException e) {
            throw new NfcException(NfcException.Error.TAG_NOT_IN_THE_FIELD);
        }
        if (answer == null || answer.length <= 1) throw new NfcException(NfcException.Error.CMD_FAILED);
        return answer;
    }

    @Override
    public byte[] readBytes(int address, int length) throws NfcException {
        if (address < 0 || length < 0) throw new NfcException(NfcException.Error.INVALID_PARAMETER);
        byte[] out = new byte[length];
        for (int done = 0; done < length; ) {
            int at = address + done;
            byte[] pages = transceive(new byte[]{0x30, (byte) (at / PAGE_SIZE)});
            int from = at % PAGE_SIZE;
            // Example: address 6 and length 20 read page 1 and take 14 bytes from offset 2, then
            // read page 5 and take the remaining 6.
            int n = Math.min(pages.length - from, length - done);
            System.arraycopy(pages, from, out, done, n);
            done += n;
        }
        return out;
    }

    @Override
    public void writeBytes(int address, byte[] data) throws NfcException {
        if (address < 0) throw new NfcException(NfcException.Error.INVALID_PARAMETER);
        for (int done = 0; done < data.length; ) {
            int at = address + done;
            int page = at / PAGE_SIZE;
            int from = at % PAGE_SIZE;
            // Example: writing 6 bytes at address 3 fills byte 3 of page 0, then all 4 bytes of
            // page 1, then 1 byte of page 2.
            int n = Math.min(PAGE_SIZE - from, data.length - done);
            byte[] command = new byte[2 + PAGE_SIZE];
            command[0] = (byte) 0xA2;
            command[1] = (byte) page;
            // readBytes returns exactly 4 bytes here, so the untouched bytes of a partial page are
            // written back unchanged.
            if (n < PAGE_SIZE) System.arraycopy(readBytes(page * PAGE_SIZE, PAGE_SIZE), 0, command, 2, PAGE_SIZE);
            System.arraycopy(data, done, command, 2 + from, n);
            try {
                if (!nfcA.isConnected()) nfcA.connect();
                byte[] ack = nfcA.transceive(command);
                // An ACK is one byte whose low nibble is 0xA; a NAK or any longer answer fails the
                // write.
                if (ack == null || ack.length != 1 || (ack[0] & 0x0F) != 0x0A) {
                    throw new NfcException(NfcException.Error.CMD_FAILED);
                }
            } catch (IOException | IllegalStateException e) {
                throw new NfcException(NfcException.Error.TAG_NOT_IN_THE_FIELD);
            }
            done += n;
        }
    }
}
