/*
 * Collects the bonded devices once in onCreate into devices, whose order also sets the order of
 * the list rows, so a tap's position picks the matching device. The tap builds the report from the
 * launch extras and passes it to print. print connects and writes on a worker thread, then shows
 * the outcome in a toast on the UI thread.
 */
package com.torritro.f.ch.unit.device;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Prints a report on a paired Bluetooth printer: the list shows the paired devices, and a tap
 * sends the report as plain text lines over the serial port profile. The report comes in the
 * extras: companyName, subDesc and printTime as text, then the column titles of tabHeaders on one
 * line and the rows of tabRows, whose ";" separated cells are printed side by side.
 */
@SuppressLint("MissingPermission")
public class BTDeviceListActivity extends BaseActivity {

    /**
     * The well-known Serial Port Profile UUID, used to open an RFCOMM socket to the printer.
     */
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final List<BluetoothDevice> devices = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bt_device_list);
        NavigationBar nav = findViewById(R.id.nav_bar);
        nav.setTitleString(getString(R.string.bt_printer_list));
        nav.setBtnRight(-1);

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // If there is no adapter or no bonded set, the list stays empty and the no-data text
        // shows.
        if (adapter != null && adapter.getBondedDevices() != null) {
            devices.addAll(adapter.getBondedDevices());
        }
        List<String> names = new ArrayList<>();
        for (BluetoothDevice device : devices) {
            // A missing name shows as an empty first line above the address.
            names.add((device.getName() == null ? "" : device.getName()) + "\n" + device.getAddress());
        }
        ((TextView) findViewById(R.id.tv_no_data)).setVisibility(devices.isEmpty() ? View.VISIBLE : View.GONE);
        ListView lv_device = findViewById(R.id.lv_device);
        lv_device.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        lv_device.setOnItemClickListener((parent, view, position, id) -> print(devices.get(position), buildReport()));
    }

    String buildReport() {
        StringBuilder report = new StringBuilder();
        for (String key : new String[]{"companyName", "subDesc", "printTime"}) {
            Serializable value = getIntent().getSerializableExtra(key);
            // Null or empty values are skipped, so they print no blank line.
            if (value != null && !TextUtils.isEmpty(value.toString())) {
                report.append(value).append('\n');
            }
        }
        Serializable headers = getIntent().getSerializableExtra("tabHeaders");
        if (headers instanceof List) {
            // Titles are joined with two spaces, so [Time, Temp] prints as "Time  Temp".
            report.append(TextUtils.join("  ", (List<?>) headers)).append('\n');
        }
        appendRows(report, "tabRows");
        // Two line feeds follow the last row.
        return report.append("\n\n").toString();
    }

    private void appendRows(StringBuilder report, String key) {
        Serializable rows = getIntent().getSerializableExtra(key);
        if (rows instanceof List) {
            for (Object row : (List<?>) rows) {
                // Each ";" becomes two spaces, so "08:00;21.5" prints as "08:00  21.5", spaced the
                // same way as the header line.
                report.append(String.valueOf(row).replace(";", "  ")).append('\n');
            }
        }
    }

    private void print(final BluetoothDevice device, final String report) {
        // connect blocks, so the whole exchange runs off the UI thread.
        new Thread(() -> {
            boolean sent;
            // The try-with-resources closes the socket after the write and also after a failure.
            try (BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT)) {
                socket.connect();
                OutputStream out = socket.getOutputStream();
                // The text is encoded as GBK before it is written.
                out.write(report.getBytes(Charset.forName("GBK")));
                out.flush();
                sent = true;
            } catch (IOException e) {
                e.printStackTrace();
                sent = false;
            }
            // Copied into a final local because the UI lambda can only capture effectively final
            // values.
            final boolean done = sent;
            runOnUiThread(() -> Toast.makeText(this, done ? R.string.bt_print_done : R.string.toast_connect_fail,
                    Toast.LENGTH_SHORT).show());
        }).start();
    }
}
