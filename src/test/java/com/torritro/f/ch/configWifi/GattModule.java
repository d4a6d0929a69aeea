/*
 * Simulates a BLE peripheral on Robolectric's Bluetooth shadows so tests can act as the device the
 * app talks to. The intended order is construction, then advertise() to feed the app's active
 * scan, then connect() once the app has opened a GATT. After that, awaitFrame() reads what the app
 * wrote and answer() pushes a notification back. Every wait goes through ApiRule.waitFor, and
 * awaitFrame also advances the main looper so the app's posted work runs between polls.
 */
package com.torritro.f.ch.configWifi;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Looper;

import java.time.Duration;
import java.util.UUID;

import standin.ApiRule;
import unnamed.BleUuids;

/**
 * A module in Bluetooth range (a Wi-Fi module, a thermostat), hosted by Robolectric's Bluetooth
 * shadows: the app's scan finds it, it connects and offers the fff0 service (notify and write
 * characteristics), and it answers through its notify characteristic.
 */
public final class GattModule {

    public final BluetoothDevice device;
    /**
     * Null until connect() runs, so awaitFrame() and answer() need connect() first.
     */
    public BluetoothGatt gatt;

    public GattModule(String address, String name) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        // The shadow name is what scan results and the app's screens report for this device.
        shadowOf(device).setName(name);
    }

    /** Advertises once the app scans. */
    public GattModule advertise() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Parsed by ScanRecord.parseFromBytes into the record every scan result carries.
        byte[] advertisement = {0x02, 0x01, 0x05, 0x03, 0x03, (byte) 0xF0, (byte) 0xFF};
        // A result reported before the app registers a scan callback would reach no one, so this
        // waits for at least one.
        ApiRule.waitFor("the scan", () -> !shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            // Every registered callback gets the same result, with RSSI -50 and timestamp 0.
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, ScanRecord.parseFromBytes(advertisement), -50, 0));
        }
        return this;
    }

    /** Connects once the app asks and offers the service. */
    public GattModule connect() {
        ApiRule.waitFor("the connection", () -> !shadowOf(device).getBluetoothGatts().isEmpty());
        // Takes the first GATT the app opened for this device.
        gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattService config = new BluetoothGattService(BleUuids.SERVICE_UUID.getUuid(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(BleUuids.NOTIFY_UUID.getUuid(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        // The 0x2902 UUID is the standard Client Characteristic Configuration descriptor, the one
        // a client writes to turn notifications on.
        notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805F9B34FB"), BluetoothGattDescriptor.PERMISSION_WRITE));
        config.addCharacteristic(notify);
        config.addCharacteristic(new BluetoothGattCharacteristic(BleUuids.WRITE_UUID.getUuid(),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        // The service becomes visible to the app only through the shadow's discovery, so it must
        // be added before the connection is reported.
        shadowOf(gatt).addDiscoverableService(config);
        // Fires the app's connection-state callback for this address.
        shadowOf(gatt).notifyConnection(device.getAddress());
        return this;
    }

    /** Waits, moving the app's clock, until the app wrote a frame starting with these bytes. */
    public byte[] awaitFrame(int... start) {
        ApiRule.waitFor("a frame from the app", () -> {
            // Each poll moves the main looper 200 ms, so the app's delayed writes can happen while
            // the test waits.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            byte[] written = shadowOf(gatt).getLatestWrittenBytes();
            for (int i = 0; i < start.length; i++) {
                // Only the latest write is checked, and it must be longer than the prefix plus two
                // bytes. With two prefix bytes a frame needs at least 4 bytes, and with '{' at
                // least 3.
                if (written == null || written.length <= i + 2 || written[i] != (byte) start[i]) {
                    return false;
                }
            }
            return true;
        });
        return shadowOf(gatt).getLatestWrittenBytes();
    }

    /** The module's notification. */
    public void answer(byte[] value) {
        BluetoothGattCharacteristic notify = gatt.getService(BleUuids.SERVICE_UUID.getUuid()).getCharacteristic(BleUuids.NOTIFY_UUID.getUuid());
        notify.setValue(value);
        // Calls the app's GATT callback directly on the test thread, as if the device had
        // notified.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
    }
}
