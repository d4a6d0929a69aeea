package unnamed;

/**
 * A configuration register of an ST tag (ExtendedTag): readRaw reads it from the tag, by its
 * address, through the tag's read-configuration command.
 */
public class RegisterBase extends Register {

    public final ExtendedTag readerDevice;

    public RegisterBase(ExtendedTag readerDevice, int address, int size, String name, String description,
                        AccessMode accessMode, DataWidth width) {
        super(address, size, name, description, accessMode, width);
        this.readerDevice = readerDevice;
    }

    public RegisterBase(ExtendedTag readerDevice, int address, String name, String description,
                        AccessMode accessMode, DataWidth width) {
        super(address, name, description, accessMode, width);
        this.readerDevice = readerDevice;
    }

    @Override
    public int readRaw() throws NfcException {
        return readerDevice.readRegister(address);
    }
}
