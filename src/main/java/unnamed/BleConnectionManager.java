/*
 * Every static call goes through the one shared service field, so all screens use the same bound
 * instance. Nothing in this class assigns that field: the calls reach the service only after a
 * caller stores it there. bindToService hands back a token that pairs the wrapper with the
 * connection, and that same token is what unbindFromService needs to release the binding. The
 * alias methods delegate, so each behaviour lives in one method.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;

import com.smart.ble.service.SmartBluetoothService;

import java.util.ArrayList;
import java.util.List;

/**
 * The logger screens' way to the BLE service (SmartBluetoothService): binds a screen to it and
 * passes scanning, connection, notification and writes on to the bound service. Until a screen
 * is bound, the calls do nothing and report failure.
 */
public final class BleConnectionManager {

    /**
     * Shared by all callers and written from outside this class; while it is null, each method
     * below does nothing, returns false, or returns an empty list.
     */
    public static SmartBluetoothService service;

    private BleConnectionManager() {
    }

    /**
     * Holds the exact wrapper and connection used for binding, because unbindService must be
     * called on that context with that same connection object.
     */
    public static final class ServiceToken {
        final ContextWrapper wrappedContext;
        final ServiceConnection connection;

        ServiceToken(ContextWrapper wrappedContext, ServiceConnection connection) {
            this.wrappedContext = wrappedContext;
            this.connection = connection;
        }
    }

    /**
     * Starts the service and binds the caller to it; the caller's onServiceConnected receives it.
     * Returns null when the binding fails.
     */
    public static ServiceToken bindToService(Context context, ServiceConnection callback) {
        ContextWrapper wrapper = new ContextWrapper(context);
        Intent intent = new Intent(wrapper, SmartBluetoothService.class);
        // Starting before binding keeps the service running after the last unbind, since Android
        // does not destroy a started service when its bindings go away.
        wrapper.startService(intent);
        // bindService returns false when the binding cannot be made; no token is created then, and
        // the null result is accepted by unbindFromService.
        if (wrapper.bindService(intent, callback, Context.BIND_AUTO_CREATE)) {
            return new ServiceToken(wrapper, callback);
        }
        return null;
    }

    public static void unbindFromService(ServiceToken token) {
        // Ignores a null token, such as the one a failed bind returns.
        if (token != null) {
            token.wrappedContext.unbindService(token.connection);
        }
    }

    public static boolean init() {
        // Short-circuits, so with no service initialize() is never called and the result is false.
        return service != null && service.initialize();
    }

    public static void startScan() {
        if (service != null) {
            service.scanLeDevice(true);
        }
    }

    public static void scan() {
        startScan();
    }

    public static void stopScan() {
        if (service != null) {
            service.scanLeDevice(false);
        }
    }

    public static boolean connect(String address) {
        return service != null && service.connect(address);
    }

    public static void disconnect(String address) {
        if (service != null) {
            service.disconnect(address);
        }
    }

    public static void closeGatt(String address) {
        if (service != null) {
            service.closeGatt(address);
        }
    }

    public static void enableNotify(String address, String serviceUuid, String characteristicUuid) {
        if (service != null) {
            service.setCharacteristicNotification(address, serviceUuid, characteristicUuid, true);
        }
    }

    public static boolean writeData(String address, String serviceUuid, String characteristicUuid, byte[] data) {
        return service != null && service.writeCharacteristicValue(address, serviceUuid, characteristicUuid, data);
    }

    public static boolean write(String address, String serviceUuid, String characteristicUuid, byte[] data) {
        return writeData(address, serviceUuid, characteristicUuid, data);
    }

    /** The addresses of the devices connected now. */
    public static List<String> getConnectedAddresses() {
        // A null list from the service becomes an empty list, so callers never receive null.
        if (service == null || service.getConnectedAddresses() == null) {
            return new ArrayList<>();
        }
        // Copies the service's list, so callers may change the result without touching the
        // service's own collection.
        return new ArrayList<>(service.getConnectedAddresses());
    }

    public static List<String> getConnectedDevices() {
        return getConnectedAddresses();
    }
}
