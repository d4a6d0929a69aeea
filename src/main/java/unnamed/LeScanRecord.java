package unnamed;

import android.os.ParcelUuid;

import java.util.ArrayList;
import java.util.List;

/**
 * A BLE advertisement as received in a scan: the raw bytes and the service UUIDs listed in its
 * AD structures (16-, 32- and 128-bit lists, complete or not).
 */
public final class LeScanRecord {

    private static final String BASE_UUID_TAIL = "-0000-1000-8000-00805f9b34fb";

    private final byte[] bytes;
    private final List<ParcelUuid> serviceUuids;

    private LeScanRecord(byte[] bytes, List<ParcelUuid> serviceUuids) {
        this.bytes = bytes;
        this.serviceUuids = serviceUuids;
    }

    /** Parses the AD structures; parsing stops at a zero length or at the end of the data. */
    public static LeScanRecord parseFromBytes(byte[] scanRecord) {
        byte[] data = scanRecord == null ? new byte[0] : scanRecord;
        List<ParcelUuid> uuids = new ArrayList<>();
        int pos = 0;
        while (pos < data.length) {
            int length = data[pos] & 0xFF;
            if (length == 0 || pos + length >= data.length) {
                break;
            }
            int type = data[pos + 1] & 0xFF;
            int start = pos + 2;
            int end = pos + 1 + length;
            int size = type == 0x02 || type == 0x03 ? 2 : type == 0x04 || type == 0x05 ? 4 : type == 0x06 || type == 0x07 ? 16 : 0;
            for (int i = start; size > 0 && i + size <= end; i += size) {
                uuids.add(toUuid(data, i, size));
            }
            pos = end;
        }
        return new LeScanRecord(data, uuids);
    }

    private static ParcelUuid toUuid(byte[] data, int offset, int size) {
        StringBuilder hex = new StringBuilder();
        for (int i = offset + size - 1; i >= offset; i--) {
            hex.append(String.format("%02x", data[i] & 0xFF));
        }
        if (size == 16) {
            hex.insert(20, '-').insert(16, '-').insert(12, '-').insert(8, '-');
            return ParcelUuid.fromString(hex.toString());
        }
        while (hex.length() < 8) {
            hex.insert(0, '0');
        }
        return ParcelUuid.fromString(hex + BASE_UUID_TAIL);
    }

    public byte[] getBytes() {
        return bytes;
    }

    public List<ParcelUuid> getServiceUuids() {
        return serviceUuids;
    }
}
