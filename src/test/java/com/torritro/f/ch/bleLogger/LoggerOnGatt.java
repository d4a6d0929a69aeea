package com.torritro.f.ch.bleLogger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.os.ParcelUuid;

import com.smart.ble.service.SmartBluetoothService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import standin.ApiRule;
import unnamed.BleUuids;

/**
 * A BLE logger that the nearby list has already connected, hosted on Robolectric's GATT shadow:
 * the app's Bluetooth service bound, the gatt that the service holds carrying the service's own
 * callback, the loggers' service, every value the app writes kept in order, and the
 * logger's answers sent as notifications to that callback. Open the loggers' screen
 * (LoggerMainActivity) after it, so that the screen binds this service.
 */
public final class LoggerOnGatt {

    /** A notification holds at most the link's MTU less 3 bytes: 20 on the default MTU of 23. */
    private static final int NOTIFICATION_SIZE = 23 - 3;
    private static final UUID NOTIFY_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String mac;
    public final SmartBluetoothService service;
    /** The link that the app holds now. */
    public BluetoothGatt gatt;
    /** The values written to the logger, oldest first. */
    public final List<byte[]> written = Collections.synchronizedList(new ArrayList<>());
    /** The notify characteristic of the service last written to, at first the old logger service's. */
    private BluetoothGattCharacteristic notify;

    public LoggerOnGatt(String mac) {
        this.mac = mac;
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.setupService(SmartBluetoothService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SmartBluetoothService.class), service.binder);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        gatt = ShadowBluetoothGatt.newInstance(adapter.getRemoteDevice(mac));
        shadowOf(gatt).setGattCallback(service.gattCallback);
        // The loggers' one service, the DR230's too (its names SERVICE_NEW, SERVICE_DR230 in BleUuids).
        offer(BleUuids.SERVICE_OLD, BleUuids.WRITE_OLD, BleUuids.NOTIFY_OLD);
        service.bluetoothGatts = new HashMap<>();
        service.bluetoothGatts.put(mac, gatt);
        gatt.discoverServices();
    }

    /**
     * The app connects to the logger again (its link was closed): as the host does, the app's new
     * link offers the logger's service and reports itself connected.
     */
    public void acceptsReconnect() {
        BluetoothDevice device = gatt.getDevice();
        ApiRule.waitFor("the app's new link to the logger", () -> !shadowOf(device).getBluetoothGatts().isEmpty());
        gatt = shadowOf(device).getBluetoothGatts().get(0);
        offer(BleUuids.SERVICE_OLD, BleUuids.WRITE_OLD, BleUuids.NOTIFY_OLD);
        shadowOf(gatt).notifyConnection(mac);
    }

    /** The logger sends these bytes, as notifications of the link's size, to the gatt's callback. */
    public void answers(byte... bytes) {
        for (int from = 0; from < bytes.length; from += NOTIFICATION_SIZE) {
            notify.setValue(Arrays.copyOfRange(bytes, from, Math.min(bytes.length, from + NOTIFICATION_SIZE)));
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
        }
    }

    /** As a DR230 (type 0xE001), the logger advertises its status (3: configured) to the app's scan. */
    public void advertisesAsDr230(int status) {
        shadowOf(gatt.getDevice()).setName("DR2301234567");
        byte[] record = new byte[28];
        System.arraycopy(new byte[]{0x02, 0x01, 0x06, 0x08, (byte) 0xFF, 0x01, (byte) 0xE0, 'D', 'R', '2', '3', '0',
                0x0F, (byte) 0xFF, (byte) status}, 0, record, 0, 15);
        service.initLeScanCallback();
        service.leScanCallback.onLeScan(gatt.getDevice(), -60, record);
    }

    /** The frame with its last byte set to its checksum: the low byte of the sum of the bytes before it. */
    public static byte[] checked(byte... frame) {
        int sum = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            sum += frame[i] & 0xFF;
        }
        frame[frame.length - 1] = (byte) sum;
        return frame;
    }

    /** A service the logger offers: what the app writes to it is kept, its answers go out on its notify characteristic. */
    private void offer(ParcelUuid uuid, ParcelUuid write, ParcelUuid notifyUuid) {
        BluetoothGattService gattService = new BluetoothGattService(uuid.getUuid(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notification = new BluetoothGattCharacteristic(notifyUuid.getUuid(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notification.addDescriptor(new BluetoothGattDescriptor(NOTIFY_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        gattService.addCharacteristic(notification);
        if (notify == null) {
            notify = notification;
        }
        gattService.addCharacteristic(new BluetoothGattCharacteristic(write.getUuid(),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE) {
            @Override
            public boolean setValue(byte[] value) {
                written.add(value.clone());
                notify = notification;
                return super.setValue(value);
            }
        });
        shadowOf(gatt).addDiscoverableService(gattService);
    }
}
