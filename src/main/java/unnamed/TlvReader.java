/*
 * Parses one type-length-value record from a byte array at an offset and stores the type, length,
 * value and the record's total byte count in public fields. Types 0x00 and 0xFE are one-byte
 * records. Types 0x01 and 0x02 need a length byte equal to 3. Types 0x03 and 0xFD take either a
 * one-byte length or, after a 0xFF marker, a two-byte big-endian length. totalSize stays 0 when no
 * record is recognised.
 */
package unnamed;

import java.io.ByteArrayInputStream;

public class TlvReader {

    public byte type;
    public int length;
    public byte[] value;
    public int totalSize;

    public TlvReader(byte[] data) {
        this(data, 0);
    }

    public TlvReader(byte[] data, int offset) {
        parse(data, offset);
    }

    public void parse(byte[] data, int offset) {
        // Only totalSize is reset here, so length and value keep earlier values when a later
        // record is not recognised.
        totalSize = 0;

        // An offset equal to data.length passes this test. The stream is then empty, read returns
        // -1, and the type becomes 0xFF, which falls to default.
        if (data == null || data.length <= 0 || offset > data.length) {
            return;
        }

        ByteArrayInputStream inStream = new ByteArrayInputStream(data, offset, data.length - offset);

        type = (byte) inStream.read();
        switch (type) {
            case 0x00: // NULL => length is 0
            case (byte) 0xFE: // Terminator TLV
                length = 0;
                value = null;
                totalSize = 1;
                break;

            case (byte) 0x01:
            case (byte) 0x02:
                // Fixed 3-byte value
                int l = inStream.available();
                // Requires more than three bytes after the type, length byte included. For bytes
                // 01 03 aa bb cc, l is 4, the value becomes aa bb cc, and totalSize is 5.
                if (l > 3 && inStream.read() == 3) {
                    length = 3;
                    value = new byte[length];
                    inStream.read(value, 0, value.length);
                    totalSize = length + 2;
                }
                break;

            case (byte) 0x03:
            case (byte) 0xFD:
                if (inStream.available() > 0) {
                    int firstLength = inStream.read();
                    if (firstLength == 0) {
                        length = firstLength;
                        value = null;
                        totalSize = 2;
                    } else if ((byte) firstLength == (byte) 0xFF && inStream.available() >= 2) { // Triple Length Format
                        int highPart = ((byte) inStream.read() & 0x00FF) << 8;
                        int lowPart = (byte) inStream.read() & 0x00FF;
                        length = highPart + lowPart;
                        value = new byte[length];
                        inStream.read(value, 0, value.length);
                        totalSize = length + 4;
                    } else if (inStream.available() >= 1) { // Single Length Format
                        length = firstLength;
                        value = new byte[length];
                        inStream.read(value, 0, value.length);
                        totalSize = length + 2;
                    }
                }
                break;

            default:
                break;
        }
    }

    public int getLength() {
        return length;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public byte getType() {
        return type;
    }

    public byte[] getValue() {
        return value;
    }

}
