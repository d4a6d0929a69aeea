package unnamed;

import android.nfc.Tag;

/**
 * The project's access to one tapped NFC tag, on top of android.nfc.tech: the tag's UID and its
 * memory read and written by byte address. Type2Tag, Type4Tag and Type5Tag do the exchanges.
 */
public abstract class NfcTag {

    /** The product name shown to the user. */
    public String name;
    protected final Tag tag;

    protected NfcTag(Tag tag, String name) {
        this.tag = tag;
        this.name = name;
    }

    /** The UID as upper-case hex, most significant byte first. */
    public String getUid() throws NfcException {
        byte[] id = tag.getId();
        if (id == null || id.length == 0) throw new NfcException(NfcException.Error.TAG_NOT_IN_THE_FIELD);
        byte[] msbFirst = new byte[id.length];
        for (int i = 0; i < id.length; i++) msbFirst[i] = id[id.length - 1 - i];
        return ByteUtils.bytesToHex(msbFirst).toUpperCase();
    }

    public abstract byte[] readBytes(int address, int length) throws NfcException;

    public abstract void writeBytes(int address, byte[] data) throws NfcException;
}
