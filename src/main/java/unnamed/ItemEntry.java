package unnamed;

/** One entry that an ItemHandler handles. */
public interface ItemEntry {
}
