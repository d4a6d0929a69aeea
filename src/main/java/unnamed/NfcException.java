package unnamed;

/**
 * A failed exchange with an NFC tag; getError() tells what went wrong, so screens can switch on it.
 */
public class NfcException extends Exception {

    public enum Error {
        /** The tag left the field, or the link to it broke. */
        TAG_NOT_IN_THE_FIELD,
        /** The tag refused the command until a password is presented. */
        PASSWORD_NEEDED,
        /** ISO 15693 error 0x12: the block is locked. */
        ISO15693_BLOCK_IS_LOCKED,
        /** ISO 15693 error 0x15: the block is read- or write-protected. */
        ISO15693_BLOCK_PROTECTED,
        /** ISO 7816 status 6982: the security status is not satisfied. */
        WRONG_SECURITY_STATUS,
        /** The tag does not offer this command. */
        IMPLEMENTED_IN_NDA_VERSION,
        /** An address or length outside the tag's memory. */
        INVALID_PARAMETER,
        /** Any other error answer of the tag. */
        CMD_FAILED
    }

    private final Error error;

    public NfcException(Error error) {
        super(error.name());
        this.error = error;
    }

    public Error getError() {
        return error;
    }
}
