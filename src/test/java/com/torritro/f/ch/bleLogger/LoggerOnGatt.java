package com.torritro.f.ch.bleLogger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.ParcelUuid;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.smart.ble.service.SmartBluetoothService;
import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.main.activity.LoggerMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowDialog;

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
    /** How many of the written values the logger has answered as reads. */
    private int answered;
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

    /**
     * The loggers' screen opened (it binds the service and holds the link as connected), the logger
     * advertising as the type (0xE001: a DR230) with the status (3: configured, 9: stopped), its row
     * in the nearby list tapped and the dialog's item chosen (0: read, 1: configure).
     */
    public ActivityController<LoggerMainActivity> chosenInNearbyList(int type, int status, int item) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        ActivityController<LoggerMainActivity> main = Robolectric.buildActivity(LoggerMainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        service.connectedAddresses = new ArrayList<>(Arrays.asList(mac));
        advertises(type, status);
        ListView list = main.get().findViewById(R.id.lv_stop);
        ApiRule.waitFor("the logger listed", () -> list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        MaterialDialog choice = (MaterialDialog) ShadowDialog.getLatestDialog();
        ApiRule.waitFor("read and configure offered", () -> choice.getRecyclerView().getChildCount() == 2);
        choice.getRecyclerView().getChildAt(item).performClick();
        return main;
    }

    /** The screen that the loggers' screen opens next; the loggers' screen is paused, so its list takes no more answers. */
    public static Intent opened(ActivityController<LoggerMainActivity> main) {
        ApiRule.waitFor("the next screen opened", () -> shadowOf(main.get()).peekNextStartedActivity() != null);
        main.pause();
        return shadowOf(main.get()).getNextStartedActivity();
    }

    private void advertises(int type, int status) {
        shadowOf(gatt.getDevice()).setName("LOG123456789");
        byte[] record = new byte[28];
        System.arraycopy(new byte[]{0x02, 0x01, 0x06, 0x08, (byte) 0xFF, (byte) type, (byte) (type >> 8), 'L', 'O', 'G', '1', '2',
                0x0F, (byte) 0xFF, (byte) status}, 0, record, 0, 15);
        service.initLeScanCallback();
        service.leScanCallback.onLeScan(gatt.getDevice(), -60, record);
    }

    /**
     * The logger answers the app's reads of one of its blocks (command 0x03: the configuration,
     * 0x05: the statistics), each read as the app asks it, until the app has the whole block.
     */
    public void answersReads(int command, byte[] block) {
        answersReads(command, block, 1);
    }

    /**
     * The logger answers the app's reads of a block of units of the given size (command 0x01: the
     * records, 4 bytes each on a plain logger): each read's address ([6] its highest byte, then
     * [7..8]) and count ([10]), in both the read and the answer, are in units.
     */
    public void answersReads(int command, byte[] block, int unit) {
        for (int from = 0; from < block.length / unit; ) {
            ApiRule.waitFor("the read from " + from, () -> written.size() > answered);
            byte[] read = frame(written.get(answered++));
            assertEquals(Arrays.asList(command, from), Arrays.asList(read[4] & 0xFF, (read[6] & 0xFF) << 16 | address(read)));
            byte[] answer = answer(command, 0, from, Arrays.copyOfRange(block, from * unit, Math.min(block.length, (from + (read[10] & 0xFF)) * unit)));
            answer[10] = (byte) ((answer[10] & 0xFF) / unit);
            answers(checked(answer));
            from += read[10] & 0xFF;
        }
    }

    /** The frame in a written value, after the bytes before it. */
    public static byte[] frame(byte[] value) {
        int from = 0;
        while (value[from] != 0x33 || value[from + 1] != (byte) 0xCC) {
            from++;
        }
        return Arrays.copyOfRange(value, from, value.length);
    }

    public static int address(byte[] frame) {
        return ((frame[7] & 0xFF) << 8) | (frame[8] & 0xFF);
    }

    /** The logger's answer: command, extended command, address, data. */
    public static byte[] answer(int command, int extended, int address, byte... data) {
        byte[] frame = new byte[12 + data.length];
        frame[0] = 0x33;
        frame[1] = (byte) 0xCC;
        frame[2] = (byte) (frame.length >> 8);
        frame[3] = (byte) frame.length;
        frame[4] = (byte) command;
        frame[5] = (byte) extended;
        frame[7] = (byte) (address >> 8);
        frame[8] = (byte) address;
        frame[10] = (byte) data.length;
        System.arraycopy(data, 0, frame, 11, data.length);
        return checked(frame);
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
