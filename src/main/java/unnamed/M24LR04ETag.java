/*
 * Tag wrapper named M24LR04E with four sectors of 32 each. It accepts password presentation only
 * for sectors 1 to 3 and refuses mailbox length reads with an NfcException.
 */
package unnamed;

import android.nfc.Tag;

public class M24LR04ETag extends ExtendedTag implements PasswordNfcTag {
    public int sectorCount;
    public int sectorSize;

    public M24LR04ETag(Tag commandInterface) {
        super(commandInterface, "M24LR04E");

        sectorCount = 4;
        sectorSize = 32;
    }

    @Override
    public void presentPassword(int sector, byte[] buffer) throws NfcException {
        // An invalid sector throws INVALID_PARAMETER before anything is sent.
        if (!isValidSector(sector)) {
            throw new NfcException(NfcException.Error.INVALID_PARAMETER);
        } else {
            super.presentPassword(sector, buffer);
        }
    }

    /** This tag has no mailbox. */
    @Override
    public int readMessageLength() throws NfcException {
        throw new NfcException(NfcException.Error.IMPLEMENTED_IN_NDA_VERSION);
    }

    /**
     * Sector 0 and anything above 3 fail, even though sectorCount is 4.
     */
    public final boolean isValidSector(int sector) {
        return sector >= 1 && sector <= 3;
    }

}
