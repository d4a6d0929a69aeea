package unnamed;

import android.bluetooth.BluetoothGatt;

/**
 * GATT connection state changes, with the GATT status and the new state.
 */
public interface BleStateCallback {

    void onConnectionStateChange(BluetoothGatt gatt, int status, int newState);
}
