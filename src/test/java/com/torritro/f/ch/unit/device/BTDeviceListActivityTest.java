/*
 * Checks that tapping the one bonded printer on BTDeviceListActivity sends the report, built from
 * the intent's extras, over the Bluetooth socket the screen opens. The PrinterDevice shadow is
 * registered through @Config and keeps that socket in a static field. Once the done toast appears,
 * the test reads the socket shadow's output sink. The expected bytes decode as GBK to company, sub
 * description and print time, then the header and each row with their semicolon-separated fields
 * joined by two spaces, ending with two empty lines.
 */
package com.torritro.f.ch.unit.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.widget.ListView;

import com.torritro.f.ch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

import standin.ApiRule;

/** Printing a report on a paired Bluetooth printer: what reaches the printer's serial socket. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BTDeviceListActivityTest.PrinterDevice.class)
public class BTDeviceListActivityTest {

    /** The printer: keeps the socket the app opens, so that the test reads what is sent. */
    @Implements(BluetoothDevice.class)
    public static class PrinterDevice extends ShadowBluetoothDevice {
        /**
         * Static so the test method, which holds no shadow instance, can reach the socket; each
         * call to createRfcommSocketToServiceRecord overwrites it, so it holds the latest socket
         * opened.
         */
        static BluetoothSocket socket;

        @Implementation
        @Override
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            // Delegates to the stock shadow so the socket stays a Robolectric socket, whose shadow
            // exposes what the app writes to it.
            socket = super.createRfcommSocketToServiceRecord(uuid);
            return socket;
        }
    }

    @Test
    public void theReportIsSentToThePrinterTapped() throws Exception {
        // newInstance builds a device whose shadow is PrinterDevice, because of the class's
        // @Config.
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("打印机");
        // Makes this printer the only bonded device, so it is the one the tap on position 0 below
        // is meant to reach.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(printer));
        // The two StringBuilders are cast so putExtra takes its Serializable overload; each
        // tabRows entry is one row whose fields are split by semicolons.
        Intent intent = new Intent()
                .putExtra("companyName", "冷链物流")
                .putExtra("subDesc", (java.io.Serializable) new StringBuilder("一号冷柜"))
                .putExtra("printTime", (java.io.Serializable) new StringBuilder("2026-12-18 10:00"))
                .putExtra("tabHeaders", new ArrayList<>(Arrays.asList("记录时间", "P1", "P2")))
                .putExtra("tabRows", new ArrayList<>(Arrays.asList("10:00;4.1;5.0", "10:05;4.3;5.2")));
        // setup() runs the activity through create, start and resume, so the list is filled before
        // the tap.
        BTDeviceListActivity screen = Robolectric.buildActivity(BTDeviceListActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.lv_device);
        // performItemClick needs a view, so getView builds a fresh row for position 0 instead of
        // reading one from the laid-out list.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        // The done toast marks the end of printing; reading the sink earlier could miss bytes
        // still to be written.
        ApiRule.waitFor("screen.getString(R.string.bt_print_done).equals(ShadowToast.getTextOfLatestToast())", () -> screen.getString(R.string.bt_print_done).equals(ShadowToast.getTextOfLatestToast()));
        ShadowBluetoothSocket socket = Shadow.extract(PrinterDevice.socket);
        // The sink is an InputStream fed by what the app wrote to the socket's output stream;
        // available() only counts bytes already written, so this relies on the wait above.
        InputStream sent = socket.getOutputStreamSink();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        while (sent.available() > 0) bytes.write(sent.read());
        assertEquals("冷链物流\n一号冷柜\n2026-12-18 10:00\n记录时间  P1  P2\n10:00  4.1  5.0\n10:05  4.3  5.2\n\n\n",
                new String(bytes.toByteArray(), "GBK"));
    }
}
