package unnamed;

/** A tag whose memory is cut into areas: the area (from 1) that holds a byte address. */
public interface AddressableTag {
    int getAreaIdFromAddress(int address) throws NfcException;
}
