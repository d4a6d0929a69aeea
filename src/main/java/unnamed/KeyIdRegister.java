/*
 * Describes a read-only 8-bit key id register at an address the caller supplies on a tag reader.
 */
package unnamed;

public class KeyIdRegister extends RegisterBase {

    public KeyIdRegister(ExtendedTag readerDevice, int address, String mnemonic, String name, Register.AccessMode mode, Register.DataWidth bits) {
        super(readerDevice, address, mnemonic, name, mode, bits);
    }

    /**
     * Unlike Area1EndRegister, it passes no width to RegisterBase and sets no bit list.
     */
    public static KeyIdRegister create(ExtendedTag readerDevice, int address) {
        return new KeyIdRegister(readerDevice, address, "KeyId","Bits [7:0] : Key Id",
                Register.AccessMode.REGISTER_READ_ONLY, Register.DataWidth.REGISTER_DATA_ON_8_BITS);
    }
}
