package unnamed;

import android.bluetooth.BluetoothDevice;

/**
 * Connection state changes of a BLE device (BluetoothProfile.STATE_*).
 */
public interface BleGattCallback {

    void onConnectionStateChange(BluetoothDevice device, int state);
}
