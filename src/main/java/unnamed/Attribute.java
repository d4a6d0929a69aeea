package unnamed;

/** Describes one record that a RecordHandler is handed. */
public interface Attribute {
}
