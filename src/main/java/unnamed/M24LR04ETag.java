package unnamed;

/**
 * Set up as 4 sectors of 32 bytes each.
 */
public class M24LR04ETag extends jo1 implements go1 {
    public io1 sectorInterface;
    public int sectorCount;
    public int sectorSize;

    public M24LR04ETag(ef1 commandInterface, byte[] uid) {
        super(commandInterface, uid);
        b_3 = "M24LR04E";
        d_3 = ox0.i;

        sectorCount = 4;
        sectorSize = 32;
        x(sectorSize);

        s.i((byte) 0x22);
        r = new ew1(s);

        // If the sector interface cannot be created, this is only logged and construction
        // continues. sectorInterface then stays null.
        try {
            sectorInterface = new io1(s, sectorCount, sectorSize);
            o.a(sectorInterface);
        } catch (NfcException nfcException) {
            wn1.a("No support for sector interface");
        }
    }

    @Override
    public void f(int sector, byte[] buffer) throws NfcException {
        // An invalid sector throws BAD_PARAMETER before anything is sent.
        if (!isValidSector(sector)) {
            throw new NfcException(NfcException.ErrorCode.BAD_PARAMETER);
        } else {
            s.E((byte) sector, buffer);
        }
    }

    @Override
    public int a() throws NfcException {
        throw new NfcException(NfcException.ErrorCode.NOT_IMPLEMENTED);
    }

    public final boolean isValidSector(int sector) {
        // Only sectors 1 to 3 pass. Sector 0 and anything above 3 are rejected.
        return sector >= 1 && sector <= 3;
    }

}
