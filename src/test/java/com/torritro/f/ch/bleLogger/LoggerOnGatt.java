package com.torritro.f.ch.bleLogger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;

import com.smart.ble.service.SmartBluetoothService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import standin.ApiRule;
import unnamed.BleUuids;

/**
 * A BLE logger that the nearby list has already connected, hosted on Robolectric's GATT shadow:
 * the app's Bluetooth service bound to it, the old and the new write characteristics, every frame
 * the app writes kept in order, and the logger's answers handed to the app as its notifications.
 * Open the loggers' screen (LoggerMainActivity) after it, so that the screen binds this service.
 */
public final class LoggerOnGatt {

    public final String mac;
    public final SmartBluetoothService service;
    public final BluetoothGatt gatt;
    /** The frames written to the logger, oldest first. */
    public final List<byte[]> written = Collections.synchronizedList(new ArrayList<>());

    public LoggerOnGatt(String mac) {
        this.mac = mac;
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.setupService(SmartBluetoothService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SmartBluetoothService.class), service.binder);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        gatt = ShadowBluetoothGatt.newInstance(adapter.getRemoteDevice(mac));
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                written.add(characteristic.getValue().clone());
            }
        });
        shadowOf(gatt).addDiscoverableService(service(BleUuids.SERVICE_OLD.getUuid(), BleUuids.WRITE_OLD.getUuid()));
        shadowOf(gatt).addDiscoverableService(service(BleUuids.SERVICE_NEW.getUuid(), BleUuids.WRITE_NEW.getUuid()));
        gatt.discoverServices();
        service.bluetoothGatts = new HashMap<>();
        service.bluetoothGatts.put(mac, gatt);
    }

    /**
     * The app connects to the logger again (after it closed the link): the host reports the link
     * up on the app's new GATT connection, which offers the logger's services. Returns that connection.
     */
    public BluetoothGatt acceptsReconnect() {
        BluetoothDevice device = gatt.getDevice();
        ApiRule.waitFor("the app's new connection to the logger", () -> !shadowOf(device).getBluetoothGatts().isEmpty());
        BluetoothGatt link = shadowOf(device).getBluetoothGatts().get(0);
        shadowOf(link).addDiscoverableService(service(BleUuids.SERVICE_OLD.getUuid(), BleUuids.WRITE_OLD.getUuid()));
        shadowOf(link).addDiscoverableService(service(BleUuids.SERVICE_NEW.getUuid(), BleUuids.WRITE_NEW.getUuid()));
        shadowOf(link).notifyConnection(mac);
        return link;
    }

    /** The logger sends these bytes to the app. */
    public void answers(byte... bytes) {
        service.broadcastData("com.hantianxuedi.iot.ch.ACTION_DATA_AVAILABLE", mac, bytes);
    }

    private static BluetoothGattService service(UUID uuid, UUID write) {
        BluetoothGattService gattService = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        gattService.addCharacteristic(new BluetoothGattCharacteristic(write,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        return gattService;
    }
}
