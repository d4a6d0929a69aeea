/*
 * Robolectric tests of the two Bluetooth base screens and of SmartBluetoothService and
 * SmartBleControllerService behind them. LoggerScreen and ThermostatScreen are minimal subclasses
 * that log each callback of interest into seen. A test drives a service, a handler message or a
 * broadcast and then reads what arrived. LoggerOnGatt and GattModule supply the device side of a
 * connection; the remaining tests call the services directly to check their listeners,
 * advertisement filters, absent characteristics, frame reassembly and scan restart. Work posted to
 * the main looper runs when a test idles the looper or polls with ApiRule.waitFor.
 */
package com.torritro.f.ch.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.smart.ble.service.SmartBluetoothService;
import com.smart.ble.service.bleController.SmartBleControllerService;
import com.torritro.f.ch.bleController.base.BaseBTControllerActivity;
import com.torritro.f.ch.bleLogger.LoggerOnGatt;
import com.torritro.f.ch.bleLogger.base.BaseBTActivity;
import com.torritro.f.ch.configWifi.GattModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.ApiRule;
import unnamed.BleCharacteristicCallback;
import unnamed.BleConnectionCallback;
import unnamed.BleConnectionManager;
import unnamed.BleDataCallback;
import unnamed.BleGattCallback;
import unnamed.BleScanCallback;
import unnamed.BleUuids;

@RunWith(RobolectricTestRunner.class)
public class BleScreensTest {

    /**
     * Extends the logger base screen. Handler messages, connection retrieval, found devices, scan
     * start and characteristic data are logged in seen, and the other callbacks are left empty.
     */
    public static class LoggerScreen extends BaseBTActivity implements BleDataCallback, BleGattCallback,
            BleScanCallback, BleCharacteristicCallback, BleConnectionCallback {
        final List<String> seen = new ArrayList<>();
        /**
         * The last notified bytes, null until the first notification; the first test polls on this
         * field.
         */
        byte[] data;

        @Override
        public void handleCallBack(Message msg) {
            seen.add("message " + msg.what);
        }

        @Override
        public void retrieveConnectedDevices() {
            seen.add("connected");
        }

        @Override
        public void onCharacteristicChanged(String address, byte[] receiveData) {
            seen.add("data " + address);
            data = receiveData;
        }

        @Override
        public void onLeScanStarted() {
            seen.add("scan started");
        }

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            seen.add("found " + device.getAddress());
        }

        @Override
        public void onLeScanStoped() {
        }

        @Override
        public void onConnectionStateChange(BluetoothDevice device, int state) {
        }

        @Override
        public void onServicesDiscovered(BluetoothDevice device, int status) {
        }

        @Override
        public void onMtuChanged(BluetoothDevice device, int mtu, int status) {
        }
    }

    /**
     * Extends the controller base screen and logs handler messages with the thread they ran on,
     * plus characteristic data; its other callbacks are empty.
     */
    public static class ThermostatScreen extends BaseBTControllerActivity implements BleDataCallback, BleGattCallback,
            BleScanCallback, BleCharacteristicCallback, BleConnectionCallback {
        final List<String> seen = new ArrayList<>();

        @Override
        public void handleCallBack(Message msg) {
            // Records main or other by comparing the current looper with the main one, which shows
            // where the base handler delivers.
            seen.add("message " + msg.what + " on " + (Looper.myLooper() == Looper.getMainLooper() ? "main" : "other"));
        }

        @Override
        public void retrieveConnectedDevices() {
        }

        @Override
        public void onCharacteristicChanged(String address, byte[] receiveData) {
            seen.add("data " + address);
        }

        @Override
        public void onLeScanStarted() {
        }

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        }

        @Override
        public void onLeScanStoped() {
        }

        @Override
        public void onConnectionStateChange(BluetoothDevice device, int state) {
        }

        @Override
        public void onServicesDiscovered(BluetoothDevice device, int status) {
        }

        @Override
        public void onMtuChanged(BluetoothDevice device, int mtu, int status) {
        }
    }

    @Test
    public void loggerScreenScansThroughTheServiceAndGetsOnlyLoggersAndTheirData() {
        LoggerOnGatt loggerOnGatt = new LoggerOnGatt("AA:BB:CC:DD:EE:01");
        // The service LoggerOnGatt created is kept, to compare with the one the screen ends up
        // using.
        SmartBluetoothService service = loggerOnGatt.service;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        LoggerScreen screen = Robolectric.buildActivity(LoggerScreen.class).setup().get();
        // Idling the main looper runs what setup posted; after that the connection manager holds
        // this same service and the screen has been asked for connected devices.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(service, BleConnectionManager.service);
        assertTrue(screen.seen.contains("connected"));

        // The scan is started through the connection manager, not through the screen.
        BleConnectionManager.startScan();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.seen.contains("scan started"));

        // Two scan records that differ only in their last two bytes; only the first device is
        // expected to reach the screen.
        byte[] logger = {0x02, 0x01, 0x06, 0x03, 0x03, 0x58, 0x69};
        byte[] other = {0x02, 0x01, 0x06, 0x03, 0x03, 0x0A, 0x18};
        // The service registered exactly one LeScanCallback with the adapter, and calling it hands
        // results to the service as the adapter would.
        BluetoothAdapter.LeScanCallback scan = shadowOf(adapter).getSingleLeScanCallback();
        scan.onLeScan(adapter.getRemoteDevice("AA:BB:CC:DD:EE:01"), -60, logger);
        scan.onLeScan(adapter.getRemoteDevice("AA:BB:CC:DD:EE:02"), -60, other);
        // The logger's answer comes as a notification into the service, which hands on the whole frame.
        byte[] frame = LoggerOnGatt.checked(new byte[]{0x33, (byte) 0xCC, 0, 13, 0x03, 0, 0, 0, 0, 0, 1, 1, 0});
        loggerOnGatt.answers(frame);
        // Message 7 goes through the screen's base handler to handleCallBack.
        screen.mHandler.sendEmptyMessage(7);
        // The frame reaches the screen asynchronously, so the test polls until data is set.
        ApiRule.waitFor("the logger's frame", () -> screen.data != null);
        assertTrue(screen.seen.contains("found AA:BB:CC:DD:EE:01"));
        // The second device was filtered out by its scan record.
        assertFalse(screen.seen.contains("found AA:BB:CC:DD:EE:02"));
        assertTrue(screen.seen.contains("data AA:BB:CC:DD:EE:01"));
        // The bytes handed on equal the whole checked frame.
        assertArrayEquals(frame, screen.data);
        assertTrue(screen.seen.contains("message 7"));
    }

    @Test
    public void thermostatScreenHandlesMessagesOnTheMainThreadAndClosesWithItsChild() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SmartBleControllerService service = Robolectric.setupService(SmartBleControllerService.class);
        // Registering the service's binder makes the screen's bindService call connect to this
        // instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SmartBleControllerService.class), service.binder);
        ThermostatScreen screen = Robolectric.buildActivity(ThermostatScreen.class).setup().get();

        Thread worker = new Thread(() -> screen.mHandler.sendEmptyMessage(3));
        worker.start();
        // join makes sure the worker has queued its message before the main looper is idled.
        worker.join();
        // The data broadcast is limited to this package and carries the address and bytes the
        // screen should log.
        app.sendBroadcast(new Intent("com.hantianxuedi.iot.ch.ACTION_DATA_AVAILABLE").setPackage(app.getPackageName())
                .putExtra("address", "11:22:33:44:55:66").putExtra("receiveData", new byte[]{1}));
        shadowOf(Looper.getMainLooper()).idle();
        // A message sent from another thread is still handled on the main thread.
        assertTrue(screen.seen.contains("message 3 on main"));
        assertTrue(screen.seen.contains("data 11:22:33:44:55:66"));

        // A child closing with RESULT_CLOSE closes this screen too, passing the code on.
        screen.onActivityResult(1, android.app.Activity.RESULT_OK, null);
        // RESULT_OK from the child leaves the screen open.
        assertFalse(screen.isFinishing());
        screen.onActivityResult(1, screen.RESULT_CLOSE, null);
        assertTrue(screen.isFinishing());
        assertEquals(screen.RESULT_CLOSE, shadowOf(screen).getResultCode());
    }

    @Test
    public void bothServicesTellTheirConnectListenerTheNewConnectionState() {
        List<String> states = Collections.synchronizedList(new ArrayList<>());
        SmartBluetoothService logger = Robolectric.setupService(SmartBluetoothService.class);
        logger.setOnConnectListener((device, state) -> states.add(device.getAddress() + " " + state));
        GattModule loggerDevice = new GattModule("AA:BB:CC:DD:EE:05", "LOG123456789");
        // The service is asked to connect first and returns true at once; the module's connect
        // then completes the connection that the listener reports.
        assertTrue(logger.connect(loggerDevice.device.getAddress()));
        loggerDevice.connect();
        SmartBleControllerService controller = Robolectric.setupService(SmartBleControllerService.class);
        controller.setOnConnectListener((device, state) -> states.add(device.getAddress() + " " + state));
        GattModule thermostat = new GattModule("AA:BB:CC:DD:EE:06", "EMS-TH");
        assertTrue(controller.connect(thermostat.device.getAddress()));
        thermostat.connect();
        // No wait comes before this check, so each listener has already been called when the
        // module's connect returns, in connection order.
        assertEquals(Arrays.asList("AA:BB:CC:DD:EE:05 " + BluetoothProfile.STATE_CONNECTED,
                "AA:BB:CC:DD:EE:06 " + BluetoothProfile.STATE_CONNECTED), states);
    }

    @Test
    public void rssiAndMtuUpdateMessagesReachTheDeviceTheyName() {
        List<String> seen = Collections.synchronizedList(new ArrayList<>());
        LoggerOnGatt logger = new LoggerOnGatt("AA:BB:CC:DD:EE:07");
        logger.service.setOnReadRemoteRssiListener((gatt, rssi, status) -> seen.add("rssi " + gatt.getDevice().getAddress()));
        logger.service.setOnMtuChangedListener((device, mtu, status) -> seen.add("mtu " + mtu + " " + device.getAddress()));
        // The logger's service handler takes each update through its named what codes and the
        // device address.
        update(SmartBluetoothService.handler, SmartBluetoothService.ServiceHandlerWhat.ACTION_RSSI_UPDATE, logger.mac);
        update(SmartBluetoothService.handler, SmartBluetoothService.ServiceHandlerWhat.ACTION_MTU_UPDATE, logger.mac);
        // Handler messages run later, so the test polls until both listeners have fired.
        ApiRule.waitFor("the logger's RSSI and MTU", () -> seen.size() == 2);

        SmartBleControllerService controller = Robolectric.setupService(SmartBleControllerService.class);
        controller.setOnReadRemoteRssiListener((gatt, rssi, status) -> seen.add("rssi " + gatt.getDevice().getAddress()));
        controller.setOnMtuChangedListener((device, mtu, status) -> seen.add("mtu " + mtu + " " + device.getAddress()));
        GattModule thermostat = new GattModule("AA:BB:CC:DD:EE:08", "EMS-TH");
        assertTrue(controller.connect(thermostat.device.getAddress()));
        thermostat.connect();
        update(SmartBleControllerService.handler, 6, thermostat.device.getAddress());
        update(SmartBleControllerService.handler, 7, thermostat.device.getAddress());
        ApiRule.waitFor("the thermostat's RSSI and MTU", () -> seen.size() == 4);
        // Each entry names the device the message addressed, and the MTU is the 185 that update
        // put in the message.
        assertEquals(Arrays.asList("rssi AA:BB:CC:DD:EE:07", "mtu 185 AA:BB:CC:DD:EE:07",
                "rssi AA:BB:CC:DD:EE:08", "mtu 185 AA:BB:CC:DD:EE:08"), seen);
    }

    /** A message asking the service's handler for an update of the device at the address, with the MTU 185. */
    private static void update(Handler handler, int what, String address) {
        // obtainMessage ties the message to this handler, so sendToTarget queues it there; the
        // address and the MTU go in its data bundle.
        Message message = handler.obtainMessage(what);
        message.getData().putString("address", address);
        message.getData().putInt("mtu", 185);
        message.sendToTarget();
    }

    @Test
    public void scanFiltersMatchTheServicesThatTheAdvertisementLists() {
        // Each record starts with the same flags structure, and concat appends the service part
        // after it.
        byte[] flags = {0x02, 0x01, 0x06};
        byte[] loggerService = concat(flags, new byte[]{0x03, 0x03, (byte) 0xF0, (byte) 0xFF});
        byte[] otherService128 = concat(flags, new byte[]{0x11, 0x07,
                0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x0A, 0x0B, 0x0C, 0x0D, 0x0E, 0x0F, 0x10});
        byte[] newLoggerAmongOthers = concat(flags, new byte[]{0x05, 0x02, 0x0A, 0x18, (byte) 0xE0, (byte) 0xFF});
        byte[] otherThenCutShort = concat(flags, new byte[]{0x03, 0x03, 0x0A, 0x18, 0x05, 0x03, (byte) 0xF0, (byte) 0xFF});

        // Created with new and never started, since the filters work on the record bytes alone.
        SmartBluetoothService logger = new SmartBluetoothService();
        // Of the five records tried, the logger filter accepts just this one.
        assertTrue(logger.matchesServiceUuid(concat(flags, new byte[]{0x03, 0x03, 0x58, 0x69})));
        assertFalse(logger.matchesServiceUuid(loggerService));
        assertFalse(logger.matchesServiceUuid(otherService128));
        assertFalse(logger.matchesServiceUuid(newLoggerAmongOthers));
        // A structure running past the end of the record is not read.
        assertFalse(logger.matchesServiceUuid(otherThenCutShort));

        SmartBleControllerService controller = new SmartBleControllerService();
        // The controller filter accepts the record the logger refused and the one listing several
        // services, but not otherService128.
        assertTrue(controller.isTargetDevice(loggerService, "any"));
        assertTrue(controller.isTargetDevice(newLoggerAmongOthers, "any"));
        assertFalse(controller.isTargetDevice(otherService128, "any"));
    }

    @Test
    public void aCharacteristicOrDescriptorThatTheDeviceLacksIsSkippedWithoutACrash() {
        // A characteristic UUID that neither device offers.
        String absent = "0000fff9-0000-1000-8000-00805f9b34fb";
        // The write characteristics have no client configuration descriptor.
        String write = BleUuids.WRITE_UUID.getUuid().toString();
        LoggerOnGatt logger = new LoggerOnGatt("AA:BB:CC:DD:EE:03");
        String loggerService = BleUuids.SERVICE_OLD.getUuid().toString();
        logger.service.initialize();
        // Writing to an absent characteristic returns false instead of throwing.
        assertFalse(logger.service.writeCharacteristicValue(logger.mac, loggerService, absent, new byte[]{1}));
        // No assertion follows: enabling notification where the descriptor is absent only has to
        // return without an exception.
        logger.service.setCharacteristicNotification(logger.mac, loggerService, write, true);

        SmartBleControllerService controller = Robolectric.setupService(SmartBleControllerService.class);
        GattModule module = new GattModule("AA:BB:CC:DD:EE:04", "EMS-TH");
        String address = module.device.getAddress();
        String moduleService = BleUuids.SERVICE_UUID.getUuid().toString();
        assertTrue(controller.connect(address));
        module.connect();
        // The controller behaves the same way once its module is connected.
        assertFalse(controller.writeCharacteristic(address, moduleService, absent, new byte[]{1}));
        controller.setCharacteristicNotification(address, moduleService, write, true);
    }

    @Test
    public void aControllerFrameSpreadOverThreeNotificationsIsHandedOnWhole() {
        // A 45-byte frame with its first three bytes set and the rest zero, sent in pieces of 20,
        // 20 and 5 bytes.
        byte[] frame = new byte[45];
        frame[0] = 1;
        frame[1] = 3;
        frame[2] = 40;
        SmartBleControllerService controller = new SmartBleControllerService();
        // The same controller keeps the partial frame between calls: null is returned until all 45
        // bytes have come, then the whole frame.
        assertNull(controller.assemblePacket(Arrays.copyOfRange(frame, 0, 20)));
        assertNull(controller.assemblePacket(Arrays.copyOfRange(frame, 20, 40)));
        assertArrayEquals(frame, controller.assemblePacket(Arrays.copyOfRange(frame, 40, 45)));
    }

    @Test
    public void aScanStartsAgainAfterBluetoothWasSwitchedOffDuringTheLastOne() {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        SmartBleControllerService controller = Robolectric.setupService(SmartBleControllerService.class);
        SmartBluetoothService logger = Robolectric.setupService(SmartBluetoothService.class);
        shadowOf(adapter).setEnabled(true);
        // Both scans start with Bluetooth on, stop after it is switched off, and start again once
        // it is back on.
        controller.scanLeDevice(true);
        logger.scanLeDevice(true);
        shadowOf(adapter).setEnabled(false);
        controller.scanLeDevice(false);
        logger.scanLeDevice(false);
        shadowOf(adapter).setEnabled(true);
        // Broadcasts from the first scan are cleared so that only the restart is counted.
        shadowOf(app).clearBroadcastIntents();
        controller.scanLeDevice(true);
        logger.scanLeDevice(true);
        // Each service must send one scan-started broadcast on restart, two in all.
        assertEquals(2, shadowOf(app).getBroadcastIntents().stream()
                .filter(sent -> "com.hantianxuedi.iot.ch.ACTION_SCAN_STARTED".equals(sent.getAction())).count());
    }

    private static byte[] concat(byte[] a, byte[] b) {
        // Returns a new array holding a's bytes followed by b's.
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
