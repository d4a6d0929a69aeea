/*
 * Sets up what the BLE add screen needs from the platform: fine location and Bluetooth
 * permissions, an enabled adapter, location turned on, and the app's BLE controller service bound
 * through the application shadow. It then opens the screen the way the scan flow does, waits for a
 * scan callback to register, and feeds advertisements to every registered callback. Two reports
 * from one address and one from another device must leave a single row. Clicking that row opens
 * the add screen with a guid taken from the advertised record.
 */
package com.torritro.f.ch.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static standin.ApiRule.waitFor;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.ListView;

import com.smart.ble.service.bleController.SmartBleControllerService;
import com.torritro.f.ch.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ApiRule;
import unnamed.BleController;

/** Adding a BLE device found by the scan: an EMS-60 advertising on the Bluetooth shadow is listed and opened for adding. */
@RunWith(RobolectricTestRunner.class)
public class BleAddJobTest {

    @Rule
    public ApiRule api = new ApiRule("home");

    /**
     * Looks up the device by address, names it, and wraps the parsed record in a scan result with
     * RSSI -55 and timestamp 0. Each callback held by the shadow scanner then receives it with
     * callback type 1.
     */
    private static void advertise(BluetoothAdapter adapter, String mac, String name, byte[] record) {
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(record), -55, 0L);
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(1, result);
        }
    }

    @Test
    public void anAdvertisedDeviceIsListedOnceAndOpenedForAdding() {
        Application app = RuntimeEnvironment.getApplication();
        // A service left bound by an earlier test in this JVM is no longer the app's.
        BleController.service = null;
        // The host's part: Bluetooth on, location on, the permissions granted, the app's own BLE service bound.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).setLocationEnabled(true);
        // Robolectric creates the service, and its binder is what bindService hands back to the
        // app for this component name.
        SmartBleControllerService service = Robolectric.setupService(SmartBleControllerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SmartBleControllerService.class),
                service.onBind(new Intent()));

        // As the scan screen opens it for a Bluetooth device type.
        Intent fromScan = new Intent(app, BleScanAddDeviceActivity.class).putExtra("addDevice", true)
                .putExtra("machineCode", "0001").putExtra("typeName", "EMS-60").putExtra("newPlatform", true);
        BleScanAddDeviceActivity screen = Robolectric.buildActivity(BleScanAddDeviceActivity.class, fromScan).setup().get();
        // Advertisements sent before a callback registers would reach nobody, so the test waits
        // for the scan to start first.
        waitFor("the scan started", () -> !shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());

        byte[] record = {0x02, 0x01, 0x06, 0x0D, (byte) 0xFF, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
        advertise(adapter, "AA:BB:CC:DD:EE:01", "EMS-60", record);
        // Reporting the same address twice checks that the list keeps one row per device.
        advertise(adapter, "AA:BB:CC:DD:EE:01", "EMS-60", record);
        // A third report comes from another address and name; the wait below expects one row in
        // all.
        advertise(adapter, "AA:BB:CC:DD:EE:02", "RC-5", record);
        ListView list = screen.listView;
        waitFor("the device listed", () -> list.getAdapter().getCount() == 1);

        list.performItemClick(null, 0, 0);
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddDeviceActivity.class.getName(), add.getComponent().getClassName());
        // The expected guid is what the screen derives from the record advertised above.
        assertEquals("01020304050607080910", add.getStringExtra("guid"));
    }
}
