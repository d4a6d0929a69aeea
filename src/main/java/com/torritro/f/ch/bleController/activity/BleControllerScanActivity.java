/*
 * Walks the user through a chain of gates before it scans: Bluetooth permissions on Android 12 and
 * later, then Bluetooth switched on, then fine location. Each grant or accepted enable request
 * calls startScan again, so a single call advances at most one gate. The scan callbacks change
 * deviceList and post MESSAGE_UPDATE_UI through mHandler. handleCallBack then runs on the main
 * looper, refreshes the adapter and toggles the empty text. Tapping a row stops scanning before
 * the next screen opens.
 */
package com.torritro.f.ch.bleController.activity;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.bleThermostat.BleThermostatActivity;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleController.base.BaseBTControllerActivity;
import com.torritro.f.ch.bleController.model.BleControllerDevice;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.network.newModel.DeviceTypeListResponse;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;
import unnamed.BleCharacteristicCallback;
import unnamed.BleConnectionCallback;
import unnamed.BleController;
import unnamed.BleDataCallback;
import unnamed.BleGattCallback;
import unnamed.BleScanCallback;
import unnamed.LocationUtil;
import unnamed.RationaleDialog;

/**
 * Finds the Bluetooth temperature controllers nearby and opens the chosen one's screen
 * (BleThermostatActivity, with the device as its "device" extra). A "deviceTypeList" extra limits
 * the list to devices that advertise one of those type names, which becomes the device's type;
 * without it every named device is listed under its own name.
 */
public class BleControllerScanActivity extends BaseBTControllerActivity implements EasyPermissions.PermissionCallbacks,
        BleDataCallback, BleGattCallback, BleScanCallback, BleConnectionCallback, BleCharacteristicCallback {

    private static final int MESSAGE_UPDATE_UI = 1;
    private static final int REQUEST_ENABLE_BT = 20;
    private static final int REQUEST_LOCATION = 10;
    private static final int REQUEST_BLUETOOTH = 11;

    private final List<BleControllerDevice> deviceList = new ArrayList<>();
    private final List<String> typeNames = new ArrayList<>();
    private CommonAdapter<BleControllerDevice> adapter;
    private TextView tv_empty;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_controller_scan);
        // When the extra is absent, typeNames stays empty, and onLeScan reads that as accepting
        // every named device.
        List<DeviceTypeListResponse.DataBean> types = (List<DeviceTypeListResponse.DataBean>) getIntent().getSerializableExtra("deviceTypeList");
        if (types != null) {
            for (DeviceTypeListResponse.DataBean type : types) {
                // A type whose name is empty or null is kept in the list, but onLeScan never
                // matches it.
                typeNames.add(type.getTypeName());
            }
        }
        NavigationBar nav_bar = findViewById(R.id.nav_bar);
        nav_bar.setTitleString(getString(R.string.nav_ble_thermostat));
        nav_bar.setLeftClickListener(v -> finish());
        nav_bar.setRightText(getString(R.string.account_rescan));
        // Rescan runs the whole gate chain again, so a step that was refused earlier can be
        // retried from here.
        nav_bar.setRightTextClickListener(v -> startScan());
        tv_empty = findViewById(R.id.tv_empty);
        ListView listView = findViewById(R.id.lv_device);
        adapter = new CommonAdapter<BleControllerDevice>(mContext, R.layout.item_ble_controller, deviceList) {
            @Override
            public void convert(ViewHolder holder, BleControllerDevice device) {
                holder.setText(R.id.tv_device_name, device.getName());
                holder.setText(R.id.tv_device_mac, device.getMac());
            }
        };
        listView.setAdapter(adapter);
        // The tapped position indexes deviceList directly, so the list must not change between a
        // refresh and the tap. Scanning is stopped first so that no more results are added while
        // the thermostat screen is open.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            BleController.stopLeScan();
            Intent intent = new Intent(mContext, BleThermostatActivity.class);
            intent.putExtra("device", deviceList.get(position));
            startActivity(intent);
        });
    }

    /** Bluetooth on, then its permissions, then location: each missing step is asked for first. */
    private void startScan() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && !EasyPermissions.hasPermissions(this, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)) {
            EasyPermissions.requestPermissions(this, getString(R.string.account_ble_permission), REQUEST_BLUETOOTH,
                    Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        } else if (!LocationUtil.isBluetoothEnabled(this)) {
            // The answer comes back in onActivityResult, and only RESULT_OK retries. If the user
            // refuses, nothing happens until Rescan is tapped.
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
        } else if (!EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            EasyPermissions.requestPermissions(this, getString(R.string.account_location_permission), REQUEST_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            // The BleScanCallback methods below handle the events this scan reports.
            BleController.startLeScan();
        }
    }

    @Override
    public void retrieveConnectedDevices() {
        // When the base class asks for devices, this screen starts the gate chain rather than
        // listing devices that are already connected.
        startScan();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class handles RESULT_CLOSE from any request by finishing this screen too.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_OK) {
            startScan();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Nothing in this class restarts the scan on resume, so scanning waits for Rescan or the
        // next retrieveConnectedDevices call.
        BleController.stopLeScan();
    }

    @Override
    public void handleCallBack(Message msg) {
        // Only MESSAGE_UPDATE_UI is handled; messages with any other what value are ignored.
        if (msg.what == MESSAGE_UPDATE_UI) {
            adapter.notifyDataSetChanged();
            tv_empty.setVisibility(deviceList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onLeScanStarted() {
        // Clearing at scan start lets a rescan begin empty, and the update shows the empty text
        // until a device is found.
        deviceList.clear();
        mHandler.sendEmptyMessage(MESSAGE_UPDATE_UI);
    }

    /** Lists each matching device once, by its MAC. */
    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        String name = device.getName();
        // Devices that report no name are skipped, since matching works only on the name.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // The first type name contained in the device name wins, in list order. With ["TH",
        // "THX"], the name "THX1" gets type "TH"; with no type list, "Ctrl-7" gets type "Ctrl-7";
        // with ["A10"], "B20" is dropped.
        String type = typeNames.isEmpty() ? name : null;
        for (String typeName : typeNames) {
            if (!TextUtils.isEmpty(typeName) && name.contains(typeName)) {
                type = typeName;
                break;
            }
        }
        if (type == null) {
            return;
        }
        // Duplicates are found by a linear search on the MAC. A device that is already listed
        // keeps its first name and RSSI, and later reports of it change nothing.
        for (BleControllerDevice listed : deviceList) {
            if (listed.getMac().equals(device.getAddress())) {
                return;
            }
        }
        BleControllerDevice controller = new BleControllerDevice();
        controller.setMac(device.getAddress());
        controller.setName(name);
        controller.setRssi(rssi);
        controller.setType(type);
        // The thermostat screen needs the function mode: "TH" (temperature and humidity) when the
        // advertised name says so, else humidity only.
        controller.setFunctionMode(name.contains("TH") ? "TH" : "H");
        deviceList.add(controller);
        // Each added device posts its own update, and handleCallBack refreshes the whole list each
        // time.
        mHandler.sendEmptyMessage(MESSAGE_UPDATE_UI);
    }

    @Override
    public void onLeScanStoped() {
    }

    /**
     * This screen only scans, so the connection, GATT and data callbacks do nothing here.
     */
    @Override
    public void onConnectionStateChange(BluetoothDevice device, int state) {
    }

    @Override
    public void onServicesDiscovered(BluetoothDevice device, int status) {
    }

    @Override
    public void onMtuChanged(BluetoothDevice device, int mtu, int status) {
    }

    @Override
    public void onCharacteristicChanged(String address, byte[] data) {
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Any grant calls startScan again, which checks all the permissions afresh, so a partial
        // grant leads to a new request.
        startScan();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The dialog appears only for permissions that were permanently denied. The location
        // request code selects the location text, and any other code selects the Bluetooth text.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new RationaleDialog.Builder(this, getString(requestCode == REQUEST_LOCATION
                    ? R.string.account_location_permission : R.string.account_ble_permission)).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the result on to EasyPermissions is what calls onPermissionsGranted or
        // onPermissionsDenied; without it the gate chain would stall.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
