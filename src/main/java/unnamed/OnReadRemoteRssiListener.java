package unnamed;

import android.bluetooth.BluetoothGatt;

/**
 * The signal strength read from a connected BLE device.
 */
public interface OnReadRemoteRssiListener {

    void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status);
}
