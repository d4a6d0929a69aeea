package unnamed;

import android.bluetooth.BluetoothDevice;

/**
 * The MTU of a BLE connection has been negotiated.
 */
public interface BleConnectionCallback {

    void onMtuChanged(BluetoothDevice device, int mtu, int status);
}
