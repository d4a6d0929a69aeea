package unnamed;

import android.bluetooth.BluetoothDevice;

/**
 * Scan events of the BLE services, as the Bluetooth screens receive them.
 */
public interface BleDataCallback {

    void onLeScanStarted();

    void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord);

    void onLeScanStoped();
}
