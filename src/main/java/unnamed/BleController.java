/*
 * Mirrors the logger binding for a second service, keeping its own static service field, so the
 * two services can be bound and used independently. Nothing in this class assigns the field: a
 * caller stores the bound service there, and until then every call is a no-op or reports failure.
 * bind returns a Token that unbind needs. The startLeScan, stopLeScan, enableNotification, write
 * and writeData methods and the connected-device getters all delegate to single methods, so a
 * change in one place covers every name.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;

import com.smart.ble.service.bleController.SmartBleControllerService;

import java.util.ArrayList;
import java.util.List;

/**
 * The thermostat, controller and network-config screens' way to the BLE controller service
 * (SmartBleControllerService): binds a screen to it and passes scanning, connection,
 * notification and writes on to the bound service. Until a screen is bound, the calls do
 * nothing and report failure.
 */
public final class BleController {

    /**
     * Separate from the field in BleConnectionManager, so binding one service does not make this
     * one usable; null turns every call below into a no-op, false, or an empty list.
     */
    public static SmartBleControllerService service;

    private BleController() {
    }

    /**
     * Keeps the wrapper and connection from binding, because unbinding must use the same context
     * and the same ServiceConnection instance.
     */
    public static final class Token {
        final ContextWrapper wrappedContext;
        final ServiceConnection connection;

        Token(ContextWrapper wrappedContext, ServiceConnection connection) {
            this.wrappedContext = wrappedContext;
            this.connection = connection;
        }
    }

    /**
     * Starts the service and binds the caller to it; the caller's onServiceConnected receives it.
     * Returns null when the binding fails.
     */
    public static Token bind(Context context, ServiceConnection callback) {
        ContextWrapper wrapper = new ContextWrapper(context);
        Intent intent = new Intent(wrapper, SmartBleControllerService.class);
        // Starts the service before binding, so it outlives the binding instead of being destroyed
        // when the last client unbinds.
        wrapper.startService(intent);
        // On failure, returns null and no Token is created; unbind accepts that null.
        if (wrapper.bindService(intent, callback, Context.BIND_AUTO_CREATE)) {
            return new Token(wrapper, callback);
        }
        return null;
    }

    public static void unbind(Token token) {
        // A null Token from a failed bind is skipped rather than passed to unbindService.
        if (token != null) {
            token.wrappedContext.unbindService(token.connection);
        }
    }

    public static void startScan() {
        if (service != null) {
            service.scanLeDevice(true);
        }
    }

    public static void startLeScan() {
        startScan();
    }

    public static void stopScan() {
        if (service != null) {
            service.scanLeDevice(false);
        }
    }

    public static void stopLeScan() {
        stopScan();
    }

    public static boolean connect(String address) {
        // The && means connect is only called on a present service; otherwise the result is false.
        return service != null && service.connect(address);
    }

    public static void disconnect(String address) {
        if (service != null) {
            service.disconnect(address);
        }
    }

    public static void enableNotify(String address, String serviceUuid, String characteristicUuid) {
        if (service != null) {
            service.setCharacteristicNotification(address, serviceUuid, characteristicUuid, true);
        }
    }

    public static void enableNotification(String address, String serviceUuid, String characteristicUuid) {
        enableNotify(address, serviceUuid, characteristicUuid);
    }

    public static boolean writeCharacteristic(String address, String serviceUuid, String characteristicUuid, byte[] data) {
        // This service's write method is writeCharacteristic, unlike writeCharacteristicValue in
        // the logger service; both aliases below end here.
        return service != null && service.writeCharacteristic(address, serviceUuid, characteristicUuid, data);
    }

    public static boolean write(String address, String serviceUuid, String characteristicUuid, byte[] data) {
        return writeCharacteristic(address, serviceUuid, characteristicUuid, data);
    }

    public static boolean writeData(String address, String serviceUuid, String characteristicUuid, byte[] data) {
        return writeCharacteristic(address, serviceUuid, characteristicUuid, data);
    }

    /** The addresses of the devices connected now. */
    public static List<String> getConnectedAddresses() {
        // Treats a null list from the service like a missing service and returns a new empty list.
        if (service == null || service.getConnectedAddresses() == null) {
            return new ArrayList<>();
        }
        // Returns a fresh copy, so changes by the caller do not reach the service's list.
        return new ArrayList<>(service.getConnectedAddresses());
    }

    public static List<String> getConnectedDevices() {
        return getConnectedAddresses();
    }

    public static List<String> getConnectedDeviceAddresses() {
        return getConnectedAddresses();
    }
}
