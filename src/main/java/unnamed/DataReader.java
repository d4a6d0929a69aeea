/*
 * Walks a byte array front to back, copying out requested lengths.
 */
package unnamed;

/** Reads one record's bytes in order. */
public class DataReader {

    private final byte[] data;
    private int position;

    public DataReader(byte[] data) {
        this.data = data;
    }

    public int remaining() {
        return data.length - position;
    }

    /**
     * Too few bytes left makes arraycopy throw before position moves.
     */
    public void read(byte[] into) {
        System.arraycopy(data, position, into, 0, into.length);
        position += into.length;
    }
}
