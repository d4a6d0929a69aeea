package unnamed;

/** A tag that opens protected areas once a password is presented. */
public interface PasswordNfcTag {
    void presentPassword(int passwordNumber, byte[] password) throws NfcException;
}
