package unnamed;

import android.bluetooth.BluetoothGatt;

/**
 * The connection to the BLE device that the preferences "connectState" and "deviceAddress" record.
 * The screen that connects one publishes it in instance; close() ends the connection.
 */
public class BleDeviceController {

    public static BleDeviceController instance;

    private final BluetoothGatt gatt;

    public BleDeviceController(BluetoothGatt gatt) {
        this.gatt = gatt;
    }

    public void close() {
        gatt.disconnect();
        gatt.close();
        if (instance == this) {
            instance = null;
        }
    }
}
