/*
 * Scans for Bluetooth LE devices named EMS-60 and lists them so the user can pick one to add.
 * onStart, the right navigation button and pull-to-refresh all enter startScan. startScan first
 * makes sure Bluetooth is on, then checkCustomPermissions checks runtime permissions and the
 * location service before calling BleController.startLeScan; each missing piece is requested
 * through a dialog or another screen, and scanning resumes from onActivityResult or
 * onPermissionsGranted. Scan callbacks fill deviceList, which the adapter shares, and post handler
 * messages that redraw the list and stop the refresh spinner. Tapping a row opens
 * AddDeviceActivity with that device's guid.
 */
package com.torritro.f.ch.main;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleController.base.BaseBTControllerActivity;
import com.torritro.f.ch.bleController.model.BleControllerDevice;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.BleCharacteristicCallback;
import unnamed.BleConnectionCallback;
import unnamed.BleDataCallback;
import unnamed.BleGattCallback;
import unnamed.BleController;
import unnamed.BleScanCallback;
import unnamed.ByteUtils;
import unnamed.LocationUtil;
import pub.devrel.easypermissions.EasyPermissions;
import unnamed.RationaleDialog;

/**
 * 添加设备
 */
public class BleScanAddDeviceActivity extends BaseBTControllerActivity implements EasyPermissions.PermissionCallbacks, BleDataCallback, BleGattCallback,
        BleScanCallback, BleConnectionCallback, BleCharacteristicCallback,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Codes for mHandler: UPDATE_UI is posted for every newly listed device and RESCAN one second
     * after a scan stops. TO_ADD is instead a startActivityForResult request code, so it must
     * differ from 20 and 30, the other codes onActivityResult switches on.
     */
    private static final int MESSAGE_UPDATE_UI = 0x00C8;
    private static final int MESSAGE_RESCAN = 0x00D3;
    private static final int TO_ADD = 0x00D4;
    /**
     * These four fields are filled by BleScanAddDeviceActivity_ViewBinding when ButterKnife.bind
     * runs in onCreate; they are null before that and after unbind.
     */
    @BindView(R.id.nav_bar)
    public NavigationBar mNav;
    @BindView(R.id.swipe_container)
    public SwipeRefreshLayout swipe_container;
    @BindView(R.id.lv_stop)
    public ListView listView;
    @BindView(R.id.tv_empty)
    public TextView tv_empty;
    /**
     * Created in initView over deviceList itself, so list changes appear only after
     * notifyDataSetChanged; every scan start clears the list and notifies first.
     */
    private CommonAdapter<BleControllerDevice> bleDeviceAdapter;
    public final String LOG_TAG = getClass().getSimpleName();
    /**
     * Devices found in the current scan, at most one per MAC address; row positions in the list
     * view equal indexes here, which the item click relies on.
     */
    private List<BleControllerDevice> deviceList = new ArrayList<>();

    /**
     * Last gate before scanning, reached from startScan once Bluetooth is on. On Android 12 (S)
     * and above, BLUETOOTH_SCAN and BLUETOOTH_CONNECT must be held first, then fine location; a
     * missing group is requested with code 11 or 10, and scanning then continues in
     * onPermissionsGranted instead of here.
     */
    private void checkCustomPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            String[] SCAN_PERMISSIONS = {
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT};
            if (!EasyPermissions.hasPermissions(this, SCAN_PERMISSIONS)) {
                // Request Bluetooth permissions
                EasyPermissions.requestPermissions(BleScanAddDeviceActivity.this,
                        getString(R.string.msg_get_ble_permission), 11, SCAN_PERMISSIONS);
            } else {
                String[] LOCATION_PERMISSIONS = {
                        Manifest.permission.ACCESS_FINE_LOCATION};
                // With location permission held, a disabled location service opens the settings
                // prompt, whose result comes back as request code 30; otherwise the spinner
                // starts, old results are dropped and the scan begins.
                if (EasyPermissions.hasPermissions(BleScanAddDeviceActivity.this, LOCATION_PERMISSIONS)) {
                    // 判断是否开启了手机GPS
                    if (!LocationUtil.isLocationEnabled(BleScanAddDeviceActivity.this))
                        openLocation();//跳转至打开位置服务界面
                    else {
                        // Clearing and notifying before startLeScan keeps rows from the previous
                        // scan off the screen while the new one runs.
                        swipe_container.setRefreshing(true);
                        deviceList.clear();
                        bleDeviceAdapter.notifyDataSetChanged();
                        tv_empty.setVisibility(View.GONE);
                        BleController.startLeScan();
                    }
                } else {
                    // Request Location permissions
                    EasyPermissions.requestPermissions(BleScanAddDeviceActivity.this,
                            getString(R.string.logger_location_permission), 10, LOCATION_PERMISSIONS);
                }
            }
        } else {
            String[] LOCATION_PERMISSIONS = {
                    Manifest.permission.ACCESS_FINE_LOCATION};
            // Below Android 12 only fine location is required, and the location-service check is
            // made on 6.0 (M) and above only; older versions start scanning as soon as the
            // permission check passes.
            if (EasyPermissions.hasPermissions(BleScanAddDeviceActivity.this, LOCATION_PERMISSIONS)) {
                // Have permissions, do the thing!
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Android version >= 6.0
                    // 判断是否开启了手机GPS
                    if (!LocationUtil.isLocationEnabled(BleScanAddDeviceActivity.this))
                        openLocation();//跳转至打开位置服务界面
                    else {
                        swipe_container.setRefreshing(true);
                        deviceList.clear();
                        bleDeviceAdapter.notifyDataSetChanged();
                        tv_empty.setVisibility(View.GONE);
                        BleController.startLeScan();
                    }

                } else {
                    //Android version < 6.0
                    swipe_container.setRefreshing(true);
                    deviceList.clear();
                    bleDeviceAdapter.notifyDataSetChanged();
                    tv_empty.setVisibility(View.GONE);
                    BleController.startLeScan();
                }
            } else {
                // Request Location permissions
                EasyPermissions.requestPermissions(BleScanAddDeviceActivity.this,
                        getString(R.string.logger_location_permission), 10, LOCATION_PERMISSIONS);
            }
        }
    }

    /**
     * Linear search over deviceList for the first entry whose MAC equals mac, returning its
     * position or -1 when none match; mac must be non-null because equals is called on it.
     * Example: with entries A, B, C, passing B's MAC returns 1.
     */
    private int getIndex(String mac) {
        for (int i = 0; i < deviceList.size(); i++) {
            if (mac.equals(deviceList.get(i).getMac())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Must run after ButterKnife.bind because it uses the bound views; it also creates
     * bleDeviceAdapter, which the scan paths dereference.
     */
    private void initView() {
        mNav.setTitleString(getString(R.string.title_add_device));
        mNav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The right button and pull-to-refresh both restart the full startScan check chain rather
        // than calling startLeScan directly.
        mNav.setBtnRight(R.drawable.ic_refresh);
        mNav.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScan();
            }
        });
        swipe_container.setColorSchemeResources(R.color.blue, R.color.green, R.color.orange);
        swipe_container.setOnRefreshListener(this);
        // Each row shows the device name, MAC and the guid taken from its scan record, plus a
        // signal icon chosen from the RSSI.
        bleDeviceAdapter = new CommonAdapter<BleControllerDevice>(mContext, R.layout.item_add_device_ble_scan, deviceList) {
            @Override
            public void convert(ViewHolder holder, BleControllerDevice device) {
                holder.setText(R.id.tv_device_name, device.getName());
                holder.setText(R.id.tv_device_mac, device.getMac());
                holder.setText(R.id.tv_device_guid, device.getGuid());
                // RSSI is in dBm: below -90 gives online_2, -90 up to below -80 gives online_3,
                // and -80 or stronger gives online_4. Example: -85 fails rssi < -90 but passes
                // rssi < -80, so it shows online_3.
                int rssi = device.getRssi();
                if (rssi < -90) {
                    holder.setImageResource(R.id.iv_rssi, R.drawable.ic_device_sim_online_2);
                } else if (rssi < -80) {
                    holder.setImageResource(R.id.iv_rssi, R.drawable.ic_device_sim_online_3);
                } else if (rssi < -60) {
                    holder.setImageResource(R.id.iv_rssi, R.drawable.ic_device_sim_online_4);
                } else {
                    holder.setImageResource(R.id.iv_rssi, R.drawable.ic_device_sim_online_4);
                }
            }
        };
        listView.setAdapter(bleDeviceAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The guid extra tells AddDeviceActivity which device was chosen; a RESULT_OK from
                // it is handled under TO_ADD in onActivityResult and closes this screen too.
                Intent intent = new Intent(mContext, AddDeviceActivity.class);
                intent.putExtra("guid", deviceList.get(position).getGuid());
                startActivityForResult(intent, TO_ADD);
            }
        });
    }

    /**
     * Confirming opens the system location settings with request code 30, and onActivityResult
     * re-checks the service there; cancelling stops the spinner and shows a toast, leaving no scan
     * running.
     */
    private void openLocation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.logger_ad_location_title)
                .setMessage(R.string.logger_ad_location_msg)
                .setPositiveButton(getString(R.string.done), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 30);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (swipe_container.isRefreshing())
                            swipe_container.setRefreshing(false);
                        Toast.makeText(mContext, R.string.logger_location_closed, Toast.LENGTH_SHORT).show();
                    }
                }).show();
    }

    /**
     * Entry point for every scan request. If Bluetooth is off, the system enable dialog is
     * launched with request code 20; on Android 12 and above this happens only once BLUETOOTH_SCAN
     * and BLUETOOTH_CONNECT are held, otherwise they are requested with code 11. If Bluetooth is
     * on, control passes to checkCustomPermissions.
     */
    private void startScan() {
        //判断蓝牙开关是否启动
        if (!LocationUtil.isBluetoothEnabled(BleScanAddDeviceActivity.this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                String[] SCAN_PERMISSIONS = {
                        Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.BLUETOOTH_CONNECT};
                if (!EasyPermissions.hasPermissions(mContext, SCAN_PERMISSIONS)) {
                    // Request Bluetooth permissions
                    EasyPermissions.requestPermissions(this,
                            getString(R.string.msg_get_ble_permission), 11, SCAN_PERMISSIONS);
                } else {
                    //弹出对话框提示用户是后打开
                    Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enabler, 20);
                }
            } else {
                //弹出对话框提示用户是后打开
                Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enabler, 20);
            }
        } else {
            checkCustomPermissions();
        }
    }

    @Override
    public void handleCallBack(Message msg) {
        // Does the UI work for codes posted from onLeScan and onLeScanStoped: UPDATE_UI ends the
        // spinner and redraws the list with newly added devices, while RESCAN only ends the
        // spinner. Any other code is ignored.
        switch (msg.what) {
            case MESSAGE_UPDATE_UI:

                if (swipe_container.isRefreshing())
                    swipe_container.setRefreshing(false);
                //更新设备集合的界面显示
                bleDeviceAdapter.notifyDataSetChanged();
                if (bleDeviceAdapter.getCount() > 0) {
                    tv_empty.setVisibility(View.GONE);
                }
                break;
            case MESSAGE_RESCAN:
                if (swipe_container.isRefreshing())
                    swipe_container.setRefreshing(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: TO_ADD from the add-device screen, 20 from the Bluetooth enable dialog,
        // 30 from location settings. The early returns in the refusal branches skip
        // super.onActivityResult; every other path reaches it.
        switch (requestCode) {
            case TO_ADD:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            case 20:

                // Bluetooth was just turned on, so the list is cleared and scanning starts right
                // away.
                if (resultCode == Activity.RESULT_OK) {
                    // 蓝牙开关已打开
                    String LOG_MESSAGE = getString(R.string.logger_bluetooth_open);
                    Toast.makeText(this, R.string.logger_bluetooth_open, Toast.LENGTH_SHORT).show();

                    deviceList.clear();
                    bleDeviceAdapter.notifyDataSetChanged();
                    tv_empty.setVisibility(View.GONE);
                    BleController.startLeScan();

                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // 蓝牙开关未打开
                    String LOG_MESSAGE = getString(R.string.logger_bluetooth_closed);
                    if (swipe_container.isRefreshing())
                        swipe_container.setRefreshing(false);
                    Toast.makeText(this, R.string.logger_bluetooth_closed, Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case 30://GPS settings
                // resultCode is not consulted here; whether the location service is now on is read
                // back through LocationUtil.isLocationEnabled.
                if (LocationUtil.isLocationEnabled(this)) {
                    // 手机GPS已打开
                    String LOG_MESSAGE = getString(R.string.logger_location_open);
                    Toast.makeText(this, R.string.logger_location_open, Toast.LENGTH_SHORT).show();

                    deviceList.clear();
                    bleDeviceAdapter.notifyDataSetChanged();
                    tv_empty.setVisibility(View.GONE);
                    BleController.startLeScan();
                } else {
                    // 手机GPS未打开
                    String LOG_MESSAGE = getString(R.string.logger_location_closed);
                    if (swipe_container.isRefreshing())
                        swipe_container.setRefreshing(false);
                    Toast.makeText(this, R.string.logger_location_closed, Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before ButterKnife.bind, which looks the views up under the
        // window's decor view, and binding must come before initView, which uses them.
        setContentView(R.layout.activity_ble_scan_add_device);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // BleController.service can be null here, so it is checked; when present, every connection
        // it holds is dropped as this screen goes away.
        if (BleController.service != null) {
            BleController.service.disconnectAll();
        }
    }

    /**
     * Accepts only devices advertising the name EMS-60 with a scan record longer than 15 bytes (21
     * - 6 = 15 is the end index of the GUID slice). A MAC already in deviceList is ignored, so
     * each device is listed once with the name, RSSI and GUID from its first sighting; later
     * advertisements do not update its row.
     */
    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        String deviceName = device.getName();
        if (!TextUtils.isEmpty(deviceName)) {
            if (deviceName.equals("EMS-60")) {
                // the GUID is read from bytes 5..14 of the scan record
                if (scanRecord.length > 21 - 6) {
                    //扫描到新的设备时，更新设备集合的界面显示
                    final String deviceAddress = device.getAddress();
                    // Snapshot of the MACs already listed, rebuilt on every callback and used only
                    // for the duplicate test below.
                    List<String> addList = new ArrayList<>();
                    for (int i = 0; i < deviceList.size(); i++) {
                        BleControllerDevice dd = deviceList.get(i);
                        addList.add(dd.getMac());
                    }
                    if (!addList.contains(deviceAddress)) {
                        BleControllerDevice device2 = new BleControllerDevice();
                        device2.setMac(deviceAddress);
                        device2.setName(deviceName);
                        device2.setRssi(rssi);
                        device2.setType(deviceName);
                        // copyOfRange(scanRecord, 5, 15) copies ten bytes, and the type is set to
                        // the advertised name.
                        device2.setGuid(ByteUtils.formatBytes(Arrays.copyOfRange(scanRecord, 5, 21 - 6), "%02d"));
                        deviceList.add(device2);
                        // The adapter refresh is deferred to handleCallBack through mHandler
                        // instead of touching the list view from this callback.
                        mHandler.sendEmptyMessage(MESSAGE_UPDATE_UI);
                    }
                }
            }
        }
    }

    /**
     * Called when a scan begins: empties the list, shows the empty-state text and drops any
     * connection BleController.service holds. The adapter null check covers a scan start that
     * arrives before initView has run.
     */
    @Override
    public void onLeScanStarted() {
        if (bleDeviceAdapter != null) {
            deviceList.clear();
            bleDeviceAdapter.notifyDataSetChanged();
            tv_empty.setVisibility(View.VISIBLE);
        }
        if (BleController.service != null) {
            BleController.service.disconnectAll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Scanning stops whenever the screen leaves the foreground; onStart calls startScan again
        // on return, so results are rebuilt from an empty list.
        BleController.stopLeScan();
    }

    /**
     * Code 10 is the location request and 11 the Bluetooth request made by checkCustomPermissions,
     * startScan and retrieveConnectedDevices. A toast is shown only for 10; for both codes,
     * RationaleDialog is shown when EasyPermissions.somePermissionPermanentlyDenied returns true for the denied
     * group.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == 10) {
            Toast.makeText(this, R.string.logger_location_denied, Toast.LENGTH_SHORT).show();
            List<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            boolean showRequestPermission = EasyPermissions.somePermissionPermanentlyDenied(BleScanAddDeviceActivity.this, permissions);
            if (showRequestPermission) {
                RationaleDialog.Builder builder = new RationaleDialog.Builder(this, getString(R.string.label_rationale_ask_again));
                RationaleDialog mDialog = builder.build();
                mDialog.show();
            }
        } else if (requestCode == 11) {
            List<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.BLUETOOTH_SCAN);
            permissions.add(Manifest.permission.BLUETOOTH_CONNECT);
            boolean showRequestPermission = EasyPermissions.somePermissionPermanentlyDenied(BleScanAddDeviceActivity.this, permissions);
            if (showRequestPermission) {
                RationaleDialog.Builder builder = new RationaleDialog.Builder(this, getString(R.string.label_rationale_ask_again));
                RationaleDialog mDialog = builder.build();
                mDialog.show();
            }
        }
    }

    /**
     * A grant for either group clears the list; code 10 then starts scanning, while code 11
     * re-enters startScan so the Bluetooth and location checks still run.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 10) {
            Toast.makeText(this, R.string.logger_location_granted, Toast.LENGTH_SHORT).show();

            deviceList.clear();
            bleDeviceAdapter.notifyDataSetChanged();
            tv_empty.setVisibility(View.GONE);
            BleController.startLeScan();
        } else if (requestCode == 11) {
            Toast.makeText(this, R.string.granted_ble_permission, Toast.LENGTH_SHORT).show();
            deviceList.clear();
            bleDeviceAdapter.notifyDataSetChanged();
            tv_empty.setVisibility(View.GONE);
            startScan();
        }
    }

    /**
     * This activity is passed as the PermissionCallbacks receiver for onPermissionsGranted and
     * onPermissionsDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to the permission helper
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * startScan runs each time the activity becomes visible, so coming back from another screen
     * also starts a fresh check chain.
     */
    @Override
    public void onStart() {
        super.onStart();
        startScan();
    }

    /**
     * On Android 12 and above, BLUETOOTH_SCAN and BLUETOOTH_CONNECT are requested with code 11
     * when missing. Otherwise, and on older versions, it calls startLeScan without touching the
     * list or the spinner.
     */
    @Override
    public void retrieveConnectedDevices() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            String[] SCAN_PERMISSIONS = {
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT};
            if (!EasyPermissions.hasPermissions(mContext, SCAN_PERMISSIONS)) {
                // Request Bluetooth permissions
                EasyPermissions.requestPermissions(BleScanAddDeviceActivity.this, getString(R.string.msg_get_ble_permission),
                        11, SCAN_PERMISSIONS);
            } else {
                BleController.startLeScan();
            }
        } else {
            BleController.startLeScan();
        }


    }

    /**
     * The connection and GATT callbacks are required by the implemented interfaces, but this
     * screen only scans, so they are empty.
     */
    @Override
    public void onCharacteristicChanged(String mac, byte[] bytes) {

    }

    @Override
    public void onConnectionStateChange(BluetoothDevice gatt, int state) {

    }

    @Override
    public void onLeScanStoped() {
        // RESCAN is posted with a 1000 ms delay; handleCallBack then only stops the refresh
        // spinner and does not start another scan.
        mHandler.sendEmptyMessageDelayed(MESSAGE_RESCAN, 1000);
    }

    @Override
    public void onMtuChanged(BluetoothDevice gatt, int mtu, int status) {

    }

    @Override
    public void onRefresh() {
        // The pull gesture already shows the spinner; UPDATE_UI, RESCAN or one of the refusal
        // paths clears it.
        startScan();
    }

    @Override
    public void onServicesDiscovered(BluetoothDevice gatt, int status) {

    }
}
