package unnamed;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import java.io.IOException;

/**
 * An NFC Forum Type 4 tag (IsoDep): files inside the NDEF application, read with ISO 7816 SELECT
 * and READ BINARY. The capability container (file E103) names the NDEF file and its size; byte
 * addresses of readBytes/writeBytes are offsets in that file.
 */
public class Type4Tag extends NfcTag {

    private static final byte[] SELECT_NDEF_APP = {0x00, (byte) 0xA4, 0x04, 0x00, 0x07,
            (byte) 0xD2, 0x76, 0x00, 0x00, (byte) 0x85, 0x01, 0x01, 0x00};
    private static final int CC_FILE = 0xE103;
    private static final int SYSTEM_FILE = 0xE101;
    private static final int CHUNK = 0xF0;

    /** Held from a file select to the last command that relies on it. */
    public static final Object SELECT_LOCK = new Object();

    private final IsoDep isoDep;

    public Type4Tag(Tag tag, String name) {
        super(tag, name);
        isoDep = IsoDep.get(tag);
    }

    /** Sends an APDU and returns its data without the status word 9000. */
    private byte[] transceive(byte[] apdu) throws NfcException {
        byte[] answer;
        try {
            if (!isoDep.isConnected()) isoDep.connect();
            answer = isoDep.transceive(apdu);
        } catch (IOException | IllegalStateException e) {
            throw new NfcException(NfcException.Error.TAG_NOT_IN_THE_FIELD);
        }
        if (answer == null || answer.length < 2) throw new NfcException(NfcException.Error.CMD_FAILED);
        int sw = ((answer[answer.length - 2] & 0xFF) << 8) | (answer[answer.length - 1] & 0xFF);
        if (sw == 0x6300) throw new NfcException(NfcException.Error.PASSWORD_NEEDED);
        if (sw == 0x6982) throw new NfcException(NfcException.Error.WRONG_SECURITY_STATUS);
        if (sw == 0x6A82 || sw == 0x6B00) throw new NfcException(NfcException.Error.INVALID_PARAMETER);
        if (sw != 0x9000) throw new NfcException(NfcException.Error.CMD_FAILED);
        byte[] data = new byte[answer.length - 2];
        System.arraycopy(answer, 0, data, 0, data.length);
        return data;
    }

    protected void selectFile(int fileId) throws NfcException {
        transceive(SELECT_NDEF_APP);
        transceive(new byte[]{0x00, (byte) 0xA4, 0x00, 0x0C, 0x02, (byte) (fileId >> 8), (byte) fileId});
    }

    public byte[] readFileBytes(int fileId, int offset, int length) throws NfcException {
        selectFile(fileId);
        return readBinary(offset, length);
    }

    /** READ BINARY of the selected file, in chunks. */
    protected byte[] readBinary(int offset, int length) throws NfcException {
        byte[] out = new byte[length];
        for (int done = 0; done < length; ) {
            int at = offset + done;
            int n = Math.min(CHUNK, length - done);
            byte[] part = transceive(new byte[]{0x00, (byte) 0xB0, (byte) (at >> 8), (byte) at, (byte) n});
            if (part.length == 0) break;
            System.arraycopy(part, 0, out, done, Math.min(part.length, n));
            done += Math.min(part.length, n);
        }
        return out;
    }

    /** The capability container: bytes 9-10 hold the NDEF file's id, 11-12 its size. */
    private byte[] readCapabilityContainer() throws NfcException {
        return readFileBytes(CC_FILE, 0, 15);
    }

    public int getMemorySizeInBytes() throws NfcException {
        byte[] cc = readCapabilityContainer();
        return ((cc[11] & 0xFF) << 8) | (cc[12] & 0xFF);
    }

    protected int getNdefFileId() throws NfcException {
        byte[] cc = readCapabilityContainer();
        return ((cc[9] & 0xFF) << 8) | (cc[10] & 0xFF);
    }

    /** The size of a file, from its File Control TLV (tag 04) in the capability container. */
    public int getSizeInBytes(int fileId) throws NfcException {
        byte[] head = readFileBytes(CC_FILE, 0, 2);
        byte[] cc = readFileBytes(CC_FILE, 0, ((head[0] & 0xFF) << 8) | (head[1] & 0xFF));
        for (int i = 7; i + 7 < cc.length; i += 2 + (cc[i + 1] & 0xFF)) {
            int id = ((cc[i + 2] & 0xFF) << 8) | (cc[i + 3] & 0xFF);
            if (cc[i] == 0x04 && id == fileId) return ((cc[i + 4] & 0xFF) << 8) | (cc[i + 5] & 0xFF);
        }
        throw new NfcException(NfcException.Error.INVALID_PARAMETER);
    }

    /**
     * ISO 7816 VERIFY (INS 20) for the selected file; P2 1 is its read password, 2 its write
     * password. Without a password it only asks: 9000 when none is needed, else PASSWORD_NEEDED.
     */
    public void verify(byte cla, byte p1, byte p2, byte[] password) throws NfcException {
        int n = password == null ? 0 : password.length;
        byte[] apdu = new byte[n == 0 ? 4 : 5 + n];
        apdu[0] = cla;
        apdu[1] = 0x20;
        apdu[2] = p1;
        apdu[3] = p2;
        if (n > 0) {
            apdu[4] = (byte) n;
            System.arraycopy(password, 0, apdu, 5, n);
        }
        transceive(apdu);
    }

    /** The ST system file (E101): bytes 15-16 hold the memory size less one. */
    public int getSystemMemorySizeInBytes() throws NfcException {
        byte[] system = readFileBytes(SYSTEM_FILE, 0, 18);
        return (((system[15] & 0xFF) << 8) | (system[16] & 0xFF)) + 1;
    }

    /** The ST system file's byte 2, the first byte after its length. */
    public byte getSystemStatus() throws NfcException {
        return readFileBytes(SYSTEM_FILE, 2, 1)[0];
    }

    @Override
    public byte[] readBytes(int address, int length) throws NfcException {
        return readFileBytes(getNdefFileId(), address, length);
    }

    @Override
    public void writeBytes(int address, byte[] data) throws NfcException {
        selectFile(getNdefFileId());
        for (int done = 0; done < data.length; ) {
            int at = address + done;
            int n = Math.min(CHUNK, data.length - done);
            byte[] apdu = new byte[5 + n];
            apdu[1] = (byte) 0xD6;
            apdu[2] = (byte) (at >> 8);
            apdu[3] = (byte) at;
            apdu[4] = (byte) n;
            System.arraycopy(data, done, apdu, 5, n);
            transceive(apdu);
            done += n;
        }
    }
}
