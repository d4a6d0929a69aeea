package unnamed;

import android.nfc.Tag;

/**
 * A Type 5 tag of ST's dynamic-tag family, with the vendor commands (manufacturer code 0x02) on
 * top of ISO 15693: multi-block reads, configuration registers, up to four areas protected by
 * password, and the mailbox between the RF side and the host chip.
 */
public class ExtendedTag extends Type5Tag implements AddressableTag, SizedTag, MailboxTag, NfcLockableTag,
        PasswordNfcTag, ProtectionNfcTag {

    private static final byte ST = 0x02;
    /** Register of area 1's security status; area n's lies 2(n-1) further, its end pointer one after. */
    private static final int RFA1SS = 0x04;
    private static final int MB_CTRL_DYN = 0x0D;

    private Boolean mailboxEnabled;

    public ExtendedTag(Tag tag, String name) {
        super(tag, name);
    }

    /**
     * Read Multiple Blocks as the command has it: count is the number of blocks less one, so the
     * answer is the flag byte and count + 1 blocks.
     */
    public byte[] readBlocks(int firstBlock, int count) throws NfcException {
        return transceive(new byte[]{FLAGS, 0x23, (byte) firstBlock, (byte) count});
    }

    /** Writes a block that the tag's host reads as settings, with the option flag set. */
    public void writeConfig(int block, byte[] data) throws NfcException {
        byte[] command = new byte[3 + BLOCK_SIZE];
        command[0] = FLAGS | 0x40;
        command[1] = 0x21;
        command[2] = (byte) block;
        System.arraycopy(data, 0, command, 3, Math.min(BLOCK_SIZE, data.length));
        transceive(command);
    }

    /** One configuration register, by its pointer. */
    public int readRegister(int pointer) throws NfcException {
        return transceive(new byte[]{FLAGS, (byte) 0xA0, ST, (byte) pointer})[1] & 0xFF;
    }

    @Override
    public void presentPassword(int passwordNumber, byte[] password) throws NfcException {
        byte[] command = new byte[4 + password.length];
        command[0] = FLAGS;
        command[1] = (byte) 0xB3;
        command[2] = ST;
        command[3] = (byte) passwordNumber;
        System.arraycopy(password, 0, command, 4, password.length);
        try {
            transceive(command);
        } catch (NfcException e) {
            if (e.getError() == NfcException.Error.TAG_NOT_IN_THE_FIELD) throw e;
            throw new NfcException(NfcException.Error.WRONG_SECURITY_STATUS);
        }
    }

    @Override
    public TagDiscoveryResult.ProtectionStatus getProtectionStatus(int area) throws NfcException {
        checkArea(area);
        int status = readRegister(RFA1SS + 2 * (area - 1));
        return TagDiscoveryResult.ProtectionStatus.values()[(status >> 2) & 0x03];
    }

    @Override
    public TagDiscoveryResult.ProtectionStatus getLockStatus(int area) throws NfcException {
        return getProtectionStatus(area);
    }

    /** The last byte of an area (1 to 3) is 32 * its end pointer + 31; area 4 runs to the end. */
    private int getAreaEnd(int area) throws NfcException {
        return 32 * readRegister(RFA1SS + 2 * (area - 1) + 1) + 31;
    }

    @Override
    public int getAreaIdFromAddress(int address) throws NfcException {
        if (address < 0) throw new NfcException(NfcException.Error.INVALID_PARAMETER);
        for (int area = 1; area <= 3; area++) {
            if (address <= getAreaEnd(area)) return area;
        }
        return 4;
    }

    /** Areas 1 to 3; the size of area 4 depends on the memory size, which is not asked. */
    @Override
    public int getAreaSizeInBytes(int area) throws NfcException {
        checkArea(area);
        if (area == 4) throw new NfcException(NfcException.Error.IMPLEMENTED_IN_NDA_VERSION);
        return getAreaEnd(area) + 1 - (area == 1 ? 0 : getAreaEnd(area - 1) + 1);
    }

    private static void checkArea(int area) throws NfcException {
        if (area < 1 || area > 4) throw new NfcException(NfcException.Error.INVALID_PARAMETER);
    }

    @Override
    public boolean isMailboxEnabled(boolean refresh) throws NfcException {
        if (refresh || mailboxEnabled == null) {
            byte[] answer = transceive(new byte[]{FLAGS, (byte) 0xAD, ST, MB_CTRL_DYN});
            mailboxEnabled = (answer[1] & 0x01) != 0;
        }
        return mailboxEnabled;
    }

    /** Puts a message in the mailbox for the host chip. */
    public void writeMessage(byte[] message) throws NfcException {
        byte[] command = new byte[4 + message.length];
        command[0] = FLAGS;
        command[1] = (byte) 0xAA;
        command[2] = ST;
        command[3] = (byte) (message.length - 1);
        System.arraycopy(message, 0, command, 4, message.length);
        transceive(command);
    }

    /** The length of the host chip's message in the mailbox; 0 while it has put none. */
    public int readMessageLength() throws NfcException {
        byte[] control = transceive(new byte[]{FLAGS, (byte) 0xAD, ST, MB_CTRL_DYN});
        if ((control[1] & 0x02) == 0) return 0;
        byte[] answer = transceive(new byte[]{FLAGS, (byte) 0xAB, ST});
        return (answer[1] & 0xFF) + 1;
    }

    /** The host chip's message: the flag byte and length bytes of the message. */
    public byte[] readMessage(int length) throws NfcException {
        return transceive(new byte[]{FLAGS, (byte) 0xAC, ST, 0, (byte) (length - 1)});
    }
}
