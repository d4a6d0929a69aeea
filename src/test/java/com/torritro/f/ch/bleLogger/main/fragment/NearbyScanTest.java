/*
 * Checks that an advertisement fed into the app's Bluetooth service becomes a row in the main
 * screen's nearby list. The test grants the scan permissions, enables the adapter and binds the
 * screen to a service instance it holds itself. It then hands the service's scan callback a
 * crafted advertisement, whose serial and temperature must appear in the row.
 */
package com.torritro.f.ch.bleLogger.main.fragment;

import static com.torritro.f.ch.bleLogger.LoggerTests.rows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.os.Looper;
import android.widget.ListView;

import com.smart.ble.service.SmartBluetoothService;
import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.main.activity.LoggerMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import standin.ApiRule;

/** The nearby list: a logger's advertisement, as the adapter reports it to the app's service, becomes a row. */
@RunWith(RobolectricTestRunner.class)
public class NearbyScanTest {

    @Test
    public void anOldModuleLoggerAdvertisingIsListedWithItsSerialAndTemperature() {
        Application app = RuntimeEnvironment.getApplication();
        // Grants the location and Bluetooth permissions so the screen does not stop at a
        // permission request before scanning.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        SmartBluetoothService service = Robolectric.setupService(SmartBluetoothService.class);
        // Binding returns this service's binder, so the screen and the test share the one instance
        // whose callback is driven below.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SmartBluetoothService.class), service.binder);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);

        LoggerMainActivity screen = Robolectric.buildActivity(LoggerMainActivity.class).setup().get();
        // Runs the pending setup work, including the bind callback, before the advertisement
        // arrives.
        shadowOf(Looper.getMainLooper()).idle();

        // The old module: flags, the 16-bit service 0x6958, then its status from byte 15:
        // recording (7), 25.3 ℃, type 0x3308.
        byte[] record = new byte[31];
        // These are advertising structures, each a length then a type. First come the flags (type
        // 1, value 6). Next is a 16-bit service list (type 3) holding 0x6958 low byte first. Last
        // is manufacturer data (type 0xFF) of 0x17 = 23 bytes.
        System.arraycopy(new byte[]{0x02, 0x01, 0x06, 0x03, 0x03, 0x58, 0x69, 0x17, (byte) 0xFF}, 0, record, 0, 9);
        record[15] = 7;
        // The temperature is low byte first: 0x00FD is 253 tenths, shown as 25.3.
        record[16] = (byte) 0xFD;
        record[17] = 0x00;
        record[23] = 0x33;
        record[24] = 0x08;
        BluetoothDevice logger = ShadowBluetoothDevice.newInstance("AA:BB:CC:DD:EE:02");
        // The row must show the digits after the name's letters.
        shadowOf(logger).setName("TTW123456789");
        service.initLeScanCallback();
        // The advertisement goes straight to the callback, with an RSSI of -60.
        service.leScanCallback.onLeScan(logger, -60, record);

        ListView list = screen.findViewById(R.id.lv_stop);
        // The row is added asynchronously, so the test waits for it.
        ApiRule.waitFor("list.getAdapter().getCount() == 1", () -> list.getAdapter().getCount() == 1);
        String row = rows(list);
        assertTrue(row, row.contains("123456789") && row.contains("25.3"));
    }
}
