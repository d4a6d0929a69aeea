package unnamed;

/**
 * Data notified by a BLE device, one assembled frame at a time.
 */
public interface BleCharacteristicCallback {

    void onCharacteristicChanged(String address, byte[] data);
}
