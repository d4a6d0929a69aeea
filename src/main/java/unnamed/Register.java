/*
 * Abstract model of a device register with an address, size, access mode and data width, whose
 * named bit fields are kept in insertion order. Each Bit wraps its mask in a commons-lang BitField
 * and records its lowest and highest set bit. Bit.getValue reads the owning register and extracts
 * its field. Subclasses supply readRaw. readValue uses the stored value only when caching is on
 * and the register is clean; otherwise it calls readRaw. Either way it then masks the result to
 * the data width. markDirty makes the next readValue call readRaw.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.lang3.BitField;

public abstract class Register implements Invalidatable
{
    public enum AccessMode
    {
        REGISTER_READ_ONLY,
        REGISTER_READ_WRITE,
        REGISTER_READ_WRITE_OTP  // read/write One time programmable
    }

    public enum DataWidth
    {
        REGISTER_DATA_ON_8_BITS,
        REGISTER_DATA_ON_16_BITS,
        REGISTER_DATA_ON_24_BITS,
        REGISTER_DATA_ON_32_BITS
    }

    public class Bit
    {
        public String name;
        public int mask;
        public String description;
        /**
         * Stays -1 when the mask has no set bit; highestBit then stays 0.
         */
        public int lowestBit = -1;
        public int highestBit = 0;

        public BitField bitField;

        public String getName()
        {
            return name;
        }

        /**
         * The scan width comes from the mask. A negative mask or one above 0xFFFFFF scans 32 bits,
         * above 0xFFFF scans 24, above 0xFF scans 16, and otherwise 8. For mask 0xC0 the scan
         * covers bits 0 to 7 and sets lowestBit 6 and highestBit 7.
         */
        public final void computeBitRange()
        {
            int bitNb;

            if (mask < 0 || mask > 0xFF_FF_FF)
            {
                bitNb = 32;
            }
            else if (mask > 0xFF_FF)
            {
                bitNb = 24;
            }
            else if (mask > 0xFF)
            {
                bitNb = 16;
            }
            else
            {
                bitNb = 8;
            }
            for (int i = 0; i < bitNb; i++)
            {
                // With i at 31, 1 << i is the sign bit, which is why a negative mask needs the
                // full 32-bit scan.
                if ((mask & 1 << i) != 0)
                {
                    if (lowestBit == -1)
                    {
                        lowestBit = i;
                    }
                    highestBit = i;
                }
            }
        }

        public Bit(String name, String description, int mask)
        {
            this.name = name;
            this.description = description;
            this.mask = mask;
            bitField = new BitField(mask);
            computeBitRange();
        }

        public Bit(String name, String description, byte mask)
        {
            this.name = name;
            this.description = description;
            // Masking with 0xFF turns a negative byte such as (byte) 0x80 into 128 rather than
            // -128, so the range scan and BitField see only the low eight bits.
            this.mask = ((int) mask) & 0xFF;  // byte to int
            bitField = new BitField(this.mask);
            computeBitRange();
        }

        /**
         * BitField masks the value and shifts it right to the mask's lowest bit. For mask 0xC0
         * applied to 0xFF, 0xC0 shifted right by 6 yields 3.
         */
        public int extractField(int intValue)
        {
            return bitField.getValue(intValue);
        }

        /**
         * Each call goes through readValue, so it may call readRaw depending on the cache flags.
         */
        public int getValue() throws NfcException
        {
            return extractField(readValue());
        }
    }

    /** A named field of the register: a Bit whose mask may cover several bits. */
    public class RegisterField extends Bit
    {
        public RegisterField(String name, String description, int mask)
        {
            super(name, description, mask);
        }
    }

    public LinkedHashMap<String, Bit> bits;
    public List<Rule> rules = new ArrayList<Rule>();
    public int address;
    public int size;
    public int value;

    public String name;
    public String description;
    public AccessMode access;
    public DataWidth width;
    public boolean enabled;
    public boolean cached;
    public boolean dirty;

    public Register(int address, int size, String name, String description,
             AccessMode accessMode, DataWidth width)
    {
        this.address = address;
        this.size = size;
        this.name = name;
        this.description = description;
        this.access = accessMode;
        this.width = width;
        enabled = true;
        // Starting dirty makes the first readValue call readRaw even though caching is on.
        cached = true; // Default behaviour
        dirty = true;

        bits = new LinkedHashMap<String, Bit>();
        List<Bit> newBits = new ArrayList<Bit>();
        // The defaults are one-bit fields named bit0 onward: 8 for the 8-bit width and 16 for
        // every other width, including 24 and 32 bits.
        int bitNb = (width == DataWidth.REGISTER_DATA_ON_8_BITS) ? 8 : 16;
        for (int i = 0; i < bitNb; i++)
        {
            String bitTitle = String.format("bit%d", i);
            String bitDescription = String.format("bit %d description", i);
            newBits.add(new Bit(bitTitle, bitDescription, 1 << i));
        }
        setBits(newBits);
    }

    public Register(int address, String name, String description,
             AccessMode accessMode, DataWidth width)
    {
        this(address, 0, name, description, accessMode, width);
        // The address-only form builds the same register with size 0 and then marks it disabled.
        enabled = false;
    }

    public void addRule(Rule rule)
    {
        rules.add(rule);
    }

    /**
     * Replaces every existing entry, while a null list is ignored and leaves the current bits.
     * When two bits share a name, the later one wins but keeps the earlier one's position in the
     * map.
     */
    public void setBits(List<? extends Bit> bits)
    {
        if (bits == null)
        {
            return;
        }
        this.bits.clear();
        for (Bit b : bits)
        {
            this.bits.put(b.getName(), b);
        }
    }

    /**
     * An unknown name raises INVALID_PARAMETER instead of returning null.
     */
    public Bit getBit(String name) throws NfcException
    {
        Bit b = bits.get(name);
        if (b == null)
        {
            throw new NfcException(NfcException.Error.INVALID_PARAMETER);
        }
        return b;
    }

    public abstract int readRaw() throws NfcException;

    public int readValue() throws NfcException
    {
        int val;
        if (!isCached() || !isClean())
        {
            val = readRaw();
        }
        else
        {
            val = value;
        }
        // Masking to the width means a raw 0x1234 on an 8-bit register reads as 0x34. The 32-bit
        // case keeps all bits, sign included.
        switch (width)
        {
            case REGISTER_DATA_ON_8_BITS:
                val &= 0xFF;
                break;

            case REGISTER_DATA_ON_16_BITS:
                val &= 0xFFFF;
                break;

            case REGISTER_DATA_ON_24_BITS:
                val &= 0xFFFFFF;
                break;

            case REGISTER_DATA_ON_32_BITS:
                break;

            default:
                throw new NfcException(NfcException.Error.IMPLEMENTED_IN_NDA_VERSION);
        }
        return val;
    }

    public interface Rule
    {
    }

    @Override
    public void markDirty()
    {
        // The cached value is no longer trusted: the next read goes to the register
        dirty = true;
    }

    public boolean isCached()
    {
        return cached;
    }

    public boolean isClean()
    {
        return !dirty;
    }
}
