package unnamed;

/** Something that keeps a cached value, which markDirty tells it no longer to trust. */
public interface Invalidatable {
    void markDirty();
}
