package unnamed;

/** Marks a block tag whose blocks or areas can be locked, so a read may not cross an area. */
public interface NfcLockableTag {
}
