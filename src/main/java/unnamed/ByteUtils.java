package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Byte conversions of the device protocols. Multi-byte numbers are big-endian (high byte
 * first); binary strings are eight characters, bit 7 first, so character 0 is the top bit. Hex
 * text is upper case: plain ("0AFF"), spaced ("0A FF"), or with a radix, colon-joined
 * ("02:01:06"). Texts are UTF-8.
 */
public class ByteUtils {

    // ---- single bytes

    public static byte intToByte(int value) {
        return (byte) value;
    }

    public static byte toByte(int value) {
        return (byte) value;
    }

    /** The byte as 0-255; an int keeps its low eight bits. */
    public static int toUnsignedInt(int value) {
        return value & 0xff;
    }

    public static int toUnsigned(int value) {
        return toUnsignedInt(value);
    }

    public static int unsigned(int value) {
        return toUnsignedInt(value);
    }

    public static int unsignedByte(int value) {
        return toUnsignedInt(value);
    }

    public static int byteToUnsignedInt(int value) {
        return toUnsignedInt(value);
    }

    public static int byteToInt(int value) {
        return toUnsignedInt(value);
    }

    public static String toUnsignedString(int value) {
        return String.valueOf(toUnsignedInt(value));
    }

    public static String byteToString(int value) {
        return toUnsignedString(value);
    }

    /** Two upper-case hex digits of the low eight bits. */
    public static String byteToHex(int value) {
        return String.format(Locale.US, "%02X", value & 0xff);
    }

    /** Bit index (0 the lowest) of the value, as 0 or 1. */
    public static int getBit(int value, int index) {
        return (value >> index) & 0x01;
    }

    /** Eight characters of 0 and 1, bit 7 first: 5 gives "00000101". */
    public static String toBinaryString(int value) {
        String bits = Integer.toBinaryString((value & 0xff) | 0x100);
        return bits.substring(1);
    }

    public static String toBinary(int value) {
        return toBinaryString(value);
    }

    public static String byteToBinary(int value) {
        return toBinaryString(value);
    }

    public static int parseInt(String text, int radix) {
        return Integer.parseInt(text, radix);
    }

    public static int parseBinary(String text, int radix) {
        return parseInt(text, radix);
    }

    public static int parseBits(String text, int radix) {
        return parseInt(text, radix);
    }

    public static int binaryToInt(String text, int radix) {
        return parseInt(text, radix);
    }

    public static int stringToInt(String text, int radix) {
        return parseInt(text, radix);
    }

    public static String byteToBinaryString(int value) {
        return toBinaryString(value);
    }

    // ---- numbers of several bytes

    /** The low 16 bits, high byte first: 0x1234 gives {0x12, 0x34}. */
    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    public static byte[] intToBytes4(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    /** All the bytes as one unsigned number, high byte first. */
    public static int bytesToInt(byte[] bytes) {
        return bytesToInt(bytes, bytes.length);
    }

    /** The first length bytes as one unsigned number, high byte first. */
    public static int bytesToInt(byte[] bytes, int length) {
        int value = 0;
        for (int i = 0; i < length; i++) {
            value = (value << 8) | (bytes[i] & 0xff);
        }
        return value;
    }

    /** A logger's duration field: the seconds as one unsigned number. */
    public static int bytesToDuration(byte[] bytes) {
        return bytesToInt(bytes);
    }

    public static int bytesToIntWithLength(byte[] bytes, int length) {
        return bytesToInt(bytes, length);
    }

    /** Two bytes as 0-65535. */
    public static int bytesToShort(byte[] bytes) {
        return bytesToInt(bytes, 2);
    }

    public static int bytesToUnsigned(byte[] bytes) {
        return bytesToShort(bytes);
    }

    /** Two bytes as a signed 16-bit number: {0xFF, 0xFE} gives -2. */
    public static int bytesToSignedInt(byte[] bytes) {
        return (short) bytesToShort(bytes);
    }

    public static int bytesToValue(byte[] bytes) {
        return bytesToSignedInt(bytes);
    }

    public static int twoBytesToInt(byte[] bytes) {
        return bytesToSignedInt(bytes);
    }

    public static int toInt(byte[] bytes) {
        return bytesToSignedInt(bytes);
    }

    /** CRC-16/MODBUS (polynomial 0xA001 reflected, start 0xFFFF); sent low byte first. */
    public static int crc16(byte[] data) {
        int crc = 0xffff;
        for (byte b : data) {
            crc ^= b & 0xff;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xa001 : crc >> 1;
            }
        }
        return crc;
    }

    // ---- hex text

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(byteToHex(b));
        }
        return sb.toString();
    }

    public static String bytesToHexString(byte[] bytes) {
        return bytesToHex(bytes);
    }

    public static String toHex(byte[] bytes) {
        return bytesToHex(bytes);
    }

    public static String toHexString(byte[] bytes) {
        return bytesToHex(bytes);
    }

    /** "0A FF 01". */
    public static String toSpacedHex(byte[] bytes) {
        return join(bytes, " ", 16);
    }

    public static String toHexStringReadable(byte[] bytes) {
        return toSpacedHex(bytes);
    }

    /** Each byte in the radix, two digits for 16, joined by colons: "02:01:06". */
    public static String formatBytes(byte[] bytes, int radix) {
        return join(bytes, ":", radix);
    }

    public static String toHex(byte[] bytes, int radix) {
        return formatBytes(bytes, radix);
    }

    public static String toHexString(byte[] bytes, int radix) {
        return formatBytes(bytes, radix);
    }

    public static String formatHex(byte[] bytes, int radix) {
        return formatBytes(bytes, radix);
    }

    public static String bytesToString(byte[] bytes, int radix) {
        return formatBytes(bytes, radix);
    }

    public static String toRadixString(byte[] bytes, int radix) {
        return formatBytes(bytes, radix);
    }

    /** "0AFF" or "0a ff" to bytes; spaces are skipped. */
    public static byte[] hexToBytes(String hex) {
        String text = hex.replace(" ", "");
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static byte[] hexStringToBytes(String hex) {
        return hexToBytes(hex);
    }

    /** Each byte's unsigned value through the pattern, joined: "%02d" of {1, 23} gives "0123". */
    public static String formatBytes(byte[] bytes, String pattern) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format(Locale.US, pattern, b & 0xff));
        }
        return sb.toString();
    }

    public static String format(byte[] bytes, String pattern) {
        return formatBytes(bytes, pattern);
    }

    /** A GUID sent as one byte a two-digit pair: {12, 3} gives "1203". */
    public static String bytesToGuidString(byte[] bytes) {
        return formatBytes(bytes, "%02d");
    }

    // ---- text

    public static String toText(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** A text field, such as a serial number, without its zero padding. */
    public static String bytesToString(byte[] bytes) {
        return toText(toBytes(bytes));
    }

    public static String bytesToSsid(byte[] bytes) {
        return toText(bytes);
    }

    public static byte[] stringToBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] toBytes(String text) {
        return stringToBytes(text);
    }

    /** The bytes of a text field without the zero bytes that pad it. */
    public static byte[] toBytes(byte[] field) {
        int end = field.length;
        while (end > 0 && field[end - 1] == 0) {
            end--;
        }
        return Arrays.copyOf(field, end);
    }

    public static byte[] decode(byte[] field) {
        return toBytes(field);
    }

    /** A MAC sent as its twelve hex characters, as "AA:BB:CC:DD:EE:FF". */
    public static String toMacAddress(byte[] bytes) {
        String text = toText(bytes).toUpperCase(Locale.US);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 1 < text.length(); i += 2) {
            if (sb.length() > 0) {
                sb.append(':');
            }
            sb.append(text, i, i + 2);
        }
        return sb.toString();
    }

    // ---- other

    /** The file's bytes; null when it cannot be read. */
    public static byte[] readFileBytes(String path) {
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The advertising structures of a scan record, each as its type byte followed by its data;
     * the record ends at the first zero length.
     */
    public static List<byte[]> parseScanRecord(byte[] scanRecord) {
        List<byte[]> structures = new ArrayList<>();
        int index = 0;
        while (scanRecord != null && index < scanRecord.length) {
            int length = scanRecord[index] & 0xff;
            if (length == 0 || index + length >= scanRecord.length) {
                break;
            }
            structures.add(Arrays.copyOfRange(scanRecord, index + 1, index + 1 + length));
            index += length + 1;
        }
        return structures;
    }

    private static String join(byte[] bytes, String separator, int radix) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            String digits = Integer.toString(b & 0xff, radix).toUpperCase(Locale.US);
            sb.append(radix == 16 && digits.length() < 2 ? "0" + digits : digits);
        }
        return sb.toString();
    }
}
