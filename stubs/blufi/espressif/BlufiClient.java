// Stand-in for Espressif BluFi's BlufiClient (library not served): connects to the device over
// GATT (Robolectric's shadows are the host in tests), finds the BluFi service and characteristics,
// turns on notifications and reports them. The BluFi protocol itself (security negotiation and
// framed, encrypted settings) belongs to the Wi-Fi module, a device that is not rebuilt, so
// sending settings is answered with a configure error.
package blufi.espressif;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import blufi.espressif.params.BlufiConfigureParams;

public class BlufiClient {

    private final Context context;
    private final BluetoothDevice device;
    private BluetoothGattCallback userGattCallback;
    private BlufiCallback blufiCallback;
    private long gattWriteTimeout;
    private int postPackageLengthLimit = 20;
    private BluetoothGatt gatt;

    public BlufiClient(Context context, BluetoothDevice device) {
        this.context = context;
        this.device = device;
    }

    public void setGattCallback(BluetoothGattCallback callback) {
        userGattCallback = callback;
    }

    public void setBlufiCallback(BlufiCallback callback) {
        blufiCallback = callback;
    }

    /**
     * This stub only stores the timeout, unlike the BluFi library, which applies it to its GATT
     * writes.
     */
    public void setGattWriteTimeout(long timeout) {
        gattWriteTimeout = timeout;
    }

    /**
     * This stub only stores the limit, unlike the BluFi library, which splits the data it posts to
     * fit it.
     */
    public void setPostPackageLengthLimit(int limit) {
        postPackageLengthLimit = limit;
    }

    public void connect() {
        gatt = device.connectGatt(context, false, bridge);
    }

    /**
     * This stub sends nothing and only reports onError with CODE_CONF_ERR, unlike the BluFi
     * library, which negotiates with the device, posts the settings and reports
     * onPostConfigureParams.
     */
    public void configure(BlufiConfigureParams params) {
        if (blufiCallback != null) {
            blufiCallback.onError(this, BlufiCallback.CODE_CONF_ERR);
        }
    }

    public void close() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
    }

    private final BluetoothGattCallback bridge = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                g.discoverServices();
            }
            if (userGattCallback != null) {
                userGattCallback.onConnectionStateChange(g, status, newState);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattService service = g.getService(BlufiUuids.UUID_SERVICE);
            BluetoothGattCharacteristic writeChar = service == null ? null : service.getCharacteristic(BlufiUuids.UUID_WRITE_CHARACTERISTIC);
            BluetoothGattCharacteristic notifyChar = service == null ? null : service.getCharacteristic(BlufiUuids.UUID_NOTIFICATION_CHARACTERISTIC);
            if (notifyChar != null) {
                g.setCharacteristicNotification(notifyChar, true);
                BluetoothGattDescriptor descriptor = notifyChar.getDescriptor(BlufiUuids.UUID_NOTIFICATION_DESCRIPTOR);
                if (descriptor != null) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    g.writeDescriptor(descriptor);
                }
            }
            if (userGattCallback != null) {
                userGattCallback.onServicesDiscovered(g, status);
            }
            if (blufiCallback != null) {
                blufiCallback.onGattPrepared(BlufiClient.this, g, service, writeChar, notifyChar);
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            if (userGattCallback != null) {
                userGattCallback.onMtuChanged(g, mtu, status);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            if (userGattCallback != null) {
                userGattCallback.onCharacteristicWrite(g, characteristic, status);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (userGattCallback != null) {
                userGattCallback.onDescriptorWrite(g, descriptor, status);
            }
        }
    };
}
