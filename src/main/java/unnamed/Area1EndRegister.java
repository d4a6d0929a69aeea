/*
 * Models an 8-bit read-write register at address 0x00 of a tag reader with a single bit field,
 * END_A1, covering bits 7 to 0. The constructor hands the layout to RegisterBase and then installs
 * its bit list, and readByte narrows whatever readValue returns to a byte.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class Area1EndRegister extends RegisterBase {

    public Area1EndRegister(ExtendedTag readerDevice, int address, int width, String mnemonic, String name, Register.AccessMode mode, Register.DataWidth bits) {
        super(readerDevice, address, width, mnemonic, name, mode, bits);
        List<Register.Bit> bits1 = new ArrayList<Register.Bit>() {
            {
                // (1<<8) - 1 is 255, or 0xFF, so the field spans all eight bits of the register.
                add(new Bit("END_A1", "Area1 End Address\n", (1<<8) - 1));
            }
        };
        this.setBits(bits1);
    }

    public static Area1EndRegister create(ExtendedTag readerDevice) {
        return new Area1EndRegister(readerDevice, 0x00, 1, "Area1End","Bits [7:0] : END_A1\n",
                Register.AccessMode.REGISTER_READ_WRITE, Register.DataWidth.REGISTER_DATA_ON_8_BITS);
    }

    public byte readByte() throws NfcException {
        // The cast keeps the low eight bits as a signed byte, so a read of 200 comes back as -56.
        return (byte) this.readValue();
    }
}
