package unnamed;

/** Handles each record of a stream, given the record's reader and its attribute. */
public abstract class RecordHandler {

    public abstract void handle(DataReader dr, Attribute attr);

    /** The rest of the record's bytes. */
    public static byte[] readBytes(DataReader dr) {
        byte[] bytes = new byte[dr.remaining()];
        dr.read(bytes);
        return bytes;
    }
}
