package unnamed;

/** A tag that reports how a memory area (from 1) is protected. */
public interface ProtectionNfcTag {
    TagDiscoveryResult.ProtectionStatus getProtectionStatus(int area) throws NfcException;
}
