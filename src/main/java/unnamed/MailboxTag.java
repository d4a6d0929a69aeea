package unnamed;

/** A tag with a message mailbox between the RF side and its host chip. */
public interface MailboxTag {
    /** Whether the mailbox is on; refresh asks the tag instead of the last answer. */
    boolean isMailboxEnabled(boolean refresh) throws NfcException;
}
