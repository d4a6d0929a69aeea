package unnamed;

/** A tag read and written in fixed blocks. */
public interface NfcBlockTag {
    /** The block that holds a byte address. */
    int getBlockNumber(int address) throws NfcException;

    /** The lock state of a memory area (from 1). */
    TagDiscoveryResult.ProtectionStatus getLockStatus(int area) throws NfcException;
}
