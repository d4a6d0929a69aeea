/*
 * Gives a fragment the same bridge to the BLE controller service: it binds through its host
 * activity on creation, unbinds on destruction, and stores the bound service in the shared static
 * BleController.service field. Unlike the activity version, the broadcast receiver is tied to the
 * started period: it is registered on the host activity in every onStart and unregistered in every
 * onStop. An inner receiver unpacks each service broadcast and calls the matching listener
 * interface, and the fragment subclass must implement all of them. retrieveConnectedDevices tells
 * the subclass when the service has connected.
 */
package com.torritro.f.ch.ui.bleController;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import com.smart.ble.service.bleController.SmartBleControllerService;

import java.lang.ref.WeakReference;

import unnamed.BaseFragment2;
import unnamed.BleCharacteristicCallback;
import unnamed.BleConnectionCallback;
import unnamed.BleController;
import unnamed.BleDataCallback;
import unnamed.BleGattCallback;
import unnamed.BleScanCallback;
import unnamed.LocationUtil;

public abstract class BaseBleControllerFragment extends BaseFragment2 implements ServiceConnection {
    private static final String TAG = "BaseBleConFrag";
    /**
     * Binding handle obtained in onCreate, then released and set to null in onDestroy.
     */
    private BleController.Token mToken;
    private BleDataCallback mLeScanListener;
    private BleGattCallback mConnectStateChangeListener;
    /**
     * One receiver instance is reused across start and stop cycles. It is registered on, and
     * unregistered from, the host activity rather than the fragment.
     */
    private BluetoothOpts mBluetoothOpts;
    private BleScanCallback mOnServicesDiscoveredListener;
    private BleCharacteristicCallback mOnDataReceivedListener;
    private BleConnectionCallback onMtuChangedListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity supplies the context while this fragment acts as the
        // ServiceConnection. getActivity() must be non-null here, which holds once the fragment is
        // attached.
        mToken = BleController.bind(getActivity(), this);
        mBluetoothOpts = new BluetoothOpts(this);
        // subclasses are expected to implement all listener interfaces
        mLeScanListener = (BleDataCallback) this;
        // Each cast is evaluated immediately, so a subclass lacking one of the five interfaces
        // throws ClassCastException while the fragment is being created.
        mConnectStateChangeListener = (BleGattCallback) this;
        mOnServicesDiscoveredListener = (BleScanCallback) this;
        mOnDataReceivedListener = (BleCharacteristicCallback) this;
        onMtuChangedListener = (BleConnectionCallback) this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the binding at most once, because the token is set to null afterwards.
        if (mToken != null) {
            BleController.unbind(mToken);
            mToken = null;
        }
        // In the usual lifecycle onStop has already unregistered the receiver, so this call throws
        // IllegalArgumentException and the catch absorbs it.
        try {
            if (mBluetoothOpts != null) {
                getActivity().unregisterReceiver(mBluetoothOpts);
            }
        } catch (Throwable e) {
            e.getLocalizedMessage();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // BLE support is only reported to the user, and the receiver is registered either way.
        boolean ble = LocationUtil.isBleSupported(getActivity());
        if (!ble) {
            Toast.makeText(getActivity(), "Your Phone don't support ble!", Toast.LENGTH_SHORT).show();

        }

        // No registration flag is kept here. The unregister in onStop pairs each start with one
        // stop, so the filter is rebuilt on every start.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.hantianxuedi.iot.ch.ACTION_SCAN_STARTED");
        intentFilter.addAction("com.hantianxuedi.iot.ch.ACTION_SCAN_FIND_DEVICE");
        intentFilter.addAction("com.hantianxuedi.iot.ch.ACTION_SCAN_FINISHED");
        intentFilter.addAction("com.hantianxuedi.iot.ch.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.hantianxuedi.iot.ch.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.hantianxuedi.iot.ch.ACTION_GATT_CONNECTING");
        intentFilter.addAction("com.hantianxuedi.iot.ch.ACTION_GATT_DISCONNECTING");
        intentFilter.addAction("com.hantianxuedi.iot.ch.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.hantianxuedi.iot.ch.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.hantianxuedi.iot.ch.ACTION_GATT_UPDATE_MTU");
        // On Android 13 (Tiramisu) and later, the export flag is mandatory for receivers
        // registered at runtime, and RECEIVER_NOT_EXPORTED restricts delivery to broadcasts from
        // this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(mBluetoothOpts, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mBluetoothOpts, intentFilter);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops callbacks while the fragment is not started. Failures such as a missing host
        // activity or an already-unregistered receiver are caught rather than propagated.
        try {
            if (mBluetoothOpts != null) {
                getActivity().unregisterReceiver(mBluetoothOpts);
            }
        } catch (Throwable e) {
            e.getLocalizedMessage();
        }
    }

    /**
     * Both of these overrides only pass through to the superclass.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Casting to LocalBinder assumes an in-process service. Because BleController.service is
        // static, every bound activity or fragment sees whichever instance was assigned last.
        BleController.service = ((SmartBleControllerService.LocalBinder) service).getService();
        retrieveConnectedDevices();
    }

    @Override
    public void onServiceDisconnected(ComponentName unused){
        // Runs when the connection is lost, and the shared reference becomes null for every user
        // of it.
        BleController.service = null;
    }

    /**
     * Runs on each service connection, with BleController.service already set.
     */
    public abstract void retrieveConnectedDevices();

    /**
     * Holds the fragment weakly and reads the listener fields directly, routing each recognised
     * action to exactly one listener method.
     */
    public final class BluetoothOpts extends BroadcastReceiver {
        private final WeakReference<BaseBleControllerFragment> mReference;

        public BluetoothOpts(BaseBleControllerFragment fragment) {
            this.mReference = new WeakReference<BaseBleControllerFragment>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            BaseBleControllerFragment activity = mReference.get();
            // If the fragment has been collected, nothing is dispatched.
            if (activity == null) return;
            // Scan start and scan finish carry no extras and call the listener directly.
            if (action.equals("com.hantianxuedi.iot.ch.ACTION_SCAN_STARTED")) {
                if (mLeScanListener != null) {
                    mLeScanListener.onLeScanStarted();
                }
            } else if (action.equals("com.hantianxuedi.iot.ch.ACTION_SCAN_FIND_DEVICE")) {
                if (mLeScanListener != null) {
                    Bundle extras = intent.getExtras();
                    // A scan result missing any of device, rssi or scanRecord is dropped without a
                    // callback.
                    if (extras != null && extras.containsKey("device") && extras.containsKey("rssi") && extras.containsKey("scanRecord")) {
                        BluetoothDevice bluetoothDevice = (BluetoothDevice) extras.getParcelable("device");
                        int rssi = extras.getInt("rssi");
                        byte[] scanRecord = extras.getByteArray("scanRecord");
                        mLeScanListener.onLeScan(bluetoothDevice, rssi, scanRecord);
                    }
                }
            } else if (action.equals("com.hantianxuedi.iot.ch.ACTION_SCAN_FINISHED")) {
                if (mLeScanListener != null) {
                    mLeScanListener.onLeScanStoped();
                }
            } else if (action.equals("com.hantianxuedi.iot.ch.ACTION_GATT_CONNECTED") || action.equals("com.hantianxuedi.iot.ch.ACTION_GATT_DISCONNECTED")
                    || action.equals("com.hantianxuedi.iot.ch.ACTION_GATT_CONNECTING") || action.equals("com.hantianxuedi.iot.ch.ACTION_GATT_DISCONNECTING")) {
                // Connected, disconnected, connecting and disconnecting all reach
                // onConnectionStateChange, and the listener receives the device and status but not
                // the action itself.
                if (mConnectStateChangeListener != null) {
                    Bundle extras = intent.getExtras();
                    if (extras != null && extras.containsKey("device") && extras.containsKey("status")) {
                        BluetoothDevice bluetoothDevice = (BluetoothDevice) extras.getParcelable("device");
                        int status = extras.getInt("status");
                        mConnectStateChangeListener.onConnectionStateChange(bluetoothDevice, status);
                    }
                }
            } else if (action.equals("com.hantianxuedi.iot.ch.ACTION_GATT_SERVICES_DISCOVERED")) {
                if (mOnServicesDiscoveredListener != null) {
                    Bundle extras = intent.getExtras();
                    // Service discovery reads the same device and status keys as the
                    // connection-state branch.
                    if (extras != null && extras.containsKey("device") && extras.containsKey("status")) {
                        BluetoothDevice bluetoothDevice = (BluetoothDevice) extras.getParcelable("device");
                        int status = extras.getInt("status");
                        mOnServicesDiscoveredListener.onServicesDiscovered(bluetoothDevice, status);
                    }
                }
            } else if (action.equals("com.hantianxuedi.iot.ch.ACTION_DATA_AVAILABLE")) {
                if (mOnDataReceivedListener != null) {
                    Bundle extras = intent.getExtras();
                    // The data is keyed by the device's address string and carries the raw
                    // received bytes.
                    if (extras != null && extras.containsKey("address") && extras.containsKey("receiveData")) {
                        String address = extras.getString("address");
                        byte[] receiveData = extras.getByteArray("receiveData");
                        mOnDataReceivedListener.onCharacteristicChanged(address, receiveData);
                    }
                }
            } else if (action.equals("com.hantianxuedi.iot.ch.ACTION_GATT_UPDATE_MTU")) {
                if (onMtuChangedListener != null) {
                    Bundle extras = intent.getExtras();
                    // All three of device, mtu and status must be present for onMtuChanged to
                    // fire.
                    if (extras != null && extras.containsKey("device") && extras.containsKey("mtu") && extras.containsKey("status")) {
                        BluetoothDevice bluetoothDevice = (BluetoothDevice) extras.getParcelable("device");
                        int mtu = extras.getInt("mtu");
                        int status = extras.getInt("status");
                        onMtuChangedListener.onMtuChanged(bluetoothDevice,mtu, status);
                    }
                }
            }
        }
    }
}
