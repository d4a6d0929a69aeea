package unnamed;

import android.bluetooth.BluetoothDevice;

/**
 * Service discovery on a connected BLE device has finished with the given GATT status.
 */
public interface BleScanCallback {

    void onServicesDiscovered(BluetoothDevice device, int status);
}
