package unnamed;

import java.util.ArrayList;

/**
 * The Lock Configuration Register is a 8-bit register.
 * Bit [0] tells whether the Configuration Registers can still be written
 * or are permanently locked; bits [7:1] are RFU.
 */
public class LockConfigRegister extends RegisterBase {
    public LockConfigRegister(ExtendedTag device,
                               int           address,
                               String        name,
                               String        desc,
                               Register.AccessMode    mode,
                               Register.DataWidth     width) {
        super(device, address, name, desc, mode, width);
        // Each field's last argument is its bit mask. 1 selects bit 0, and 254 (0xFE) selects bits
        // 7 to 1.
        setBits(new ArrayList<Register.RegisterField>() {
            {
                // Bit 0 of this register is used to indicate whether the Configuration
                // Registers can still be modified (0) or permanently locked (1).
                // It represents the lock configuration status bit.
                add(new RegisterField(
                        "LOCK_CONFIGURATION",
                        "Lock configuration register:\n" +
                                " 0 : Configuration registers can be written (after presenting the Configuration password)\n" +
                                " 1 : Configuration registers are permanently locked for write\n",
                        1));

                //Bits [7:1] are reserved for future use.
                add(new RegisterField(
                        "RFU",
                        "RFU",
                        254));
            }
        });
    }

    /**
     * Class static method used to create the instance of this register.
    */
    public static LockConfigRegister create(
            ExtendedTag  device,
            int           address) {
        // Factory fixing name, description, read-write access and 8-bit width. Only the device and
        // address vary.
        return new LockConfigRegister(
                device,
                address,
                "LockConfiguration",
                "Bit [0]    : Lock configuration\n" +
                        "Bits [7:1] : RFU",
                Register.AccessMode.REGISTER_READ_WRITE,
                Register.DataWidth.REGISTER_DATA_ON_8_BITS);
    }
}
