package unnamed;

import android.nfc.Tag;
import android.nfc.tech.NfcV;

import java.io.IOException;

/**
 * An NFC Forum Type 5 (ISO 15693, NfcV) tag: memory in 4-byte blocks, read and written with the
 * standard single-block commands; answers start with a flag byte, whose bit 0 marks an error.
 */
public class Type5Tag extends NfcTag implements NfcBlockTag {

    protected static final int BLOCK_SIZE = 4;
    /** Request flags: high data rate, not addressed. */
    protected static final byte FLAGS = 0x02;

    private final NfcV nfcV;

    public Type5Tag(Tag tag) {
        this(tag, "Type 5");
    }

    protected Type5Tag(Tag tag, String name) {
        super(tag, name);
        nfcV = NfcV.get(tag);
    }

    /** Sends a raw command and returns the whole answer, flag byte included. */
    protected byte[] transceive(byte[] command) throws NfcException {
        byte[] answer;
        try {
            if (!nfcV.isConnected()) nfcV.connect();
            answer = nfcV.transceive(command);
        } catch (IOException | IllegalStateException e) {
            throw new NfcException(NfcException.Error.TAG_NOT_IN_THE_FIELD);
        }
        if (answer == null || answer.length == 0) throw new NfcException(NfcException.Error.CMD_FAILED);
        if ((answer[0] & 0x01) != 0) {
            int code = answer.length > 1 ? answer[1] & 0xFF : 0;
            switch (code) {
                case 0x10:
                    throw new NfcException(NfcException.Error.INVALID_PARAMETER);
                case 0x12:
                    throw new NfcException(NfcException.Error.ISO15693_BLOCK_IS_LOCKED);
                case 0x15:
                    throw new NfcException(NfcException.Error.ISO15693_BLOCK_PROTECTED);
                default:
                    throw new NfcException(NfcException.Error.CMD_FAILED);
            }
        }
        return answer;
    }

    /** One block: the flag byte and the block's 4 bytes. Blocks past 255 use the extended command. */
    public byte[] readBlock(int block) throws NfcException {
        if (block < 256) return transceive(new byte[]{FLAGS, 0x20, (byte) block});
        return transceive(new byte[]{FLAGS, 0x30, (byte) block, (byte) (block >> 8)});
    }

    public void writeBlock(int block, byte[] data) throws NfcException {
        byte[] head = block < 256 ? new byte[]{FLAGS, 0x21, (byte) block}
                : new byte[]{FLAGS, 0x31, (byte) block, (byte) (block >> 8)};
        byte[] command = new byte[head.length + BLOCK_SIZE];
        System.arraycopy(head, 0, command, 0, head.length);
        System.arraycopy(data, 0, command, head.length, Math.min(BLOCK_SIZE, data.length));
        transceive(command);
    }

    @Override
    public byte[] readBytes(int address, int length) throws NfcException {
        if (address < 0 || length < 0) throw new NfcException(NfcException.Error.INVALID_PARAMETER);
        byte[] out = new byte[length];
        for (int done = 0; done < length; ) {
            int at = address + done;
            byte[] block = readBlock(at / BLOCK_SIZE);
            int from = at % BLOCK_SIZE;
            int n = Math.min(BLOCK_SIZE - from, length - done);
            System.arraycopy(block, 1 + from, out, done, n);
            done += n;
        }
        return out;
    }

    /** Writes whole blocks; a block only partly covered is read first and keeps its other bytes. */
    @Override
    public void writeBytes(int address, byte[] data) throws NfcException {
        if (address < 0) throw new NfcException(NfcException.Error.INVALID_PARAMETER);
        for (int done = 0; done < data.length; ) {
            int at = address + done;
            int blockNumber = at / BLOCK_SIZE;
            int from = at % BLOCK_SIZE;
            int n = Math.min(BLOCK_SIZE - from, data.length - done);
            byte[] block = new byte[BLOCK_SIZE];
            if (n < BLOCK_SIZE) System.arraycopy(readBlock(blockNumber), 1, block, 0, BLOCK_SIZE);
            System.arraycopy(data, done, block, from, n);
            writeBlock(blockNumber, block);
            done += n;
        }
    }

    @Override
    public int getBlockNumber(int address) throws NfcException {
        if (address < 0) throw new NfcException(NfcException.Error.INVALID_PARAMETER);
        return address / BLOCK_SIZE;
    }

    /**
     * The number of the last block, from the memory size that Get System Information gives: the
     * answer's flags, information flags and UID come first, then the DSFID and AFI where the
     * information flags say so.
     */
    public int readLastBlockNumber() throws NfcException {
        byte[] info = transceive(new byte[]{FLAGS, 0x2B});
        if ((info[1] & 0x04) == 0) throw new NfcException(NfcException.Error.CMD_FAILED);
        int at = 10 + (info[1] & 0x01) + ((info[1] >> 1) & 0x01);
        return info[at] & 0xFF;
    }

    /** The security status of the area's first block (area 1 starts at block 0): locked or not. */
    @Override
    public TagDiscoveryResult.ProtectionStatus getLockStatus(int area) throws NfcException {
        byte[] status = transceive(new byte[]{FLAGS, 0x2C, 0, 0});
        return (status[1] & 0x01) != 0 ? TagDiscoveryResult.ProtectionStatus.READABLE_AND_WRITE_IMPOSSIBLE
                : TagDiscoveryResult.ProtectionStatus.READABLE_AND_WRITABLE;
    }
}
