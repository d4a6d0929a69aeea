package unnamed;

/** A tag that knows the size of each memory area (from 1). */
public interface SizedTag {
    int getAreaSizeInBytes(int area) throws NfcException;
}
