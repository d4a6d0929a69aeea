/*
 * Base activity that binds to the BLE service and turns the service's broadcasts into calls on the
 * subclass's own listener methods. onCreate binds through BleConnectionManager and builds the
 * BluetoothOpts receiver. onStart registers that receiver for the ten scan, GATT, data and MTU
 * actions, and onStop unregisters it, so events arrive only while the screen is started. When the
 * binder arrives, the service instance is stored in the static BleConnectionManager.service and
 * retrieveConnectedDevices is called. onReceive matches each action, checks the extras it needs
 * and forwards them to one of five listener fields, all of which point at this activity.
 */
package com.torritro.f.ch.ui;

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

import com.smart.ble.service.SmartBluetoothService;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.lang.ref.WeakReference;

import unnamed.BleCharacteristicCallback;
import unnamed.BleConnectionCallback;
import unnamed.BleConnectionManager;
import unnamed.BleDataCallback;
import unnamed.BleGattCallback;
import unnamed.BleScanCallback;
import unnamed.LocationUtil;

/**
 * Subclasses are expected to implement the BLE listener interfaces; they are cast from {@code this} in onCreate.
 */
public abstract class BaseBluetoothActivity extends BaseActivity implements ServiceConnection {
    private final static String TAG = "BaseBluetoothActivity";
    /**
     * Token from bindToService, kept so onDestroy can unbind; it is set to null afterwards so a
     * second onDestroy does nothing.
     */
    private BleConnectionManager.ServiceToken mToken;
    private BluetoothOpts mBluetoothOpts;
    /**
     * These five listener fields hold this same object under different interface types, and
     * BluetoothOpts reads them directly from the enclosing instance.
     */
    private BleDataCallback mLeScanListener;
    private BleGattCallback mConnectStateChangeListener;
    private BleScanCallback mOnServicesDiscoveredListener;
    private BleCharacteristicCallback mOnDataReceivedListener;
    private BleConnectionCallback onMtuChangedListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This activity is passed as the connection callback, so the service reference is only
        // available later, in onServiceConnected, not right after this call.
        mToken = BleConnectionManager.bindToService(this, this);
        mBluetoothOpts = new BluetoothOpts(this);
        // Each cast throws ClassCastException here if the concrete subclass does not implement
        // that interface, so every subclass must implement all five.
        mLeScanListener = (BleDataCallback) this;
        mConnectStateChangeListener = (BleGattCallback) this;
        mOnServicesDiscoveredListener = (BleScanCallback) this;
        mOnDataReceivedListener = (BleCharacteristicCallback) this;
        onMtuChangedListener = (BleConnectionCallback) this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mToken != null) {
            BleConnectionManager.unbindFromService(mToken);
            mToken = null;
        }
        // onStop has normally unregistered the receiver already, and unregistering a receiver that
        // is not registered throws IllegalArgumentException; catching Throwable lets teardown
        // finish in that case.
        try {
            if (mBluetoothOpts != null) {
                unregisterReceiver(mBluetoothOpts);
            }
        } catch (Throwable tr) {
            tr.getLocalizedMessage();
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        String message = "onServiceConnected called,connected to " + name.getShortClassName();

        // The binder must be the service's LocalBinder or this cast fails. The instance goes into
        // a static field reached through BleConnectionManager, and onServiceDisconnected clears it
        // again.
        BleConnectionManager.service = ((SmartBluetoothService.LocalBinder) service).getService();

        // Called only after the service is stored, so subclasses can rely on
        // BleConnectionManager.service being set inside retrieveConnectedDevices.
        retrieveConnectedDevices();

    }

    @Override
    public void onStart() {
        super.onStart();
        // A missing BLE feature only produces a warning, and the receiver registration below still
        // runs.
        if (!LocationUtil.isBleSupported(this)) {
            Toast.makeText(this, "Your Phone don't support ble!", Toast.LENGTH_SHORT).show();
        }

        // Registered here and removed in onStop, so broadcasts sent while the activity is stopped
        // are not delivered to it.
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
        // From API 33 on, RECEIVER_NOT_EXPORTED is passed so the receiver only gets broadcasts
        // sent from within this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(mBluetoothOpts, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(mBluetoothOpts, intentFilter);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mBluetoothOpts != null) {
            unregisterReceiver(mBluetoothOpts);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Clearing the static reference affects every user of BleConnectionManager.service, not
        // only this activity.
        BleConnectionManager.service = null;
    }

    /**
     * Subclass hook, invoked from onServiceConnected right after the service reference has been
     * stored.
     */
    public abstract void retrieveConnectedDevices();

    /**
     * Receiver that dispatches the broadcasts registered in onStart. It holds the activity only
     * through a weak reference and does nothing once that reference is cleared.
     */
    public final class BluetoothOpts extends BroadcastReceiver {
        private final WeakReference<BaseBluetoothActivity> mReference;

        public BluetoothOpts(BaseBluetoothActivity activity) {
            mReference = new WeakReference<BaseBluetoothActivity>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            final BaseBluetoothActivity blueAc = mReference.get();
            // If the activity has been garbage-collected, the broadcast is dropped.
            if (blueAc == null)
                return;

            if (action.equals("com.hantianxuedi.iot.ch.ACTION_SCAN_STARTED")) {
                if (mLeScanListener != null) {
                    mLeScanListener.onLeScanStarted();
                }
            } else if (action.equals("com.hantianxuedi.iot.ch.ACTION_SCAN_FIND_DEVICE")) {
                if (mLeScanListener != null) {
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        // All three extras must be present. If any is missing, the scan result is
                        // dropped silently rather than passed on with defaults such as an rssi of
                        // 0.
                        if (extras.containsKey("device") && extras.containsKey("rssi") && extras.containsKey("scanRecord")) {
                            final BluetoothDevice device = extras.getParcelable("device");
                            final int rssi = extras.getInt("rssi");
                            final byte[] scanRecord = extras.getByteArray("scanRecord");
                            mLeScanListener.onLeScan(device, rssi, scanRecord);
                        }
                    }
                }
            } else if (action.equals("com.hantianxuedi.iot.ch.ACTION_SCAN_FINISHED")) {
                if (mLeScanListener != null) {
                    mLeScanListener.onLeScanStoped();
                }
            } else if (action.equals("com.hantianxuedi.iot.ch.ACTION_GATT_CONNECTED") || action.equals("com.hantianxuedi.iot.ch.ACTION_GATT_DISCONNECTED") || action.equals("com.hantianxuedi.iot.ch.ACTION_GATT_CONNECTING") ||
                    action.equals("com.hantianxuedi.iot.ch.ACTION_GATT_DISCONNECTING")) {
                // The four connection actions share one callback and the action itself is not
                // passed on, so the listener learns the new state only from the "status" extra.
                if (mConnectStateChangeListener != null) {
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        if (extras.containsKey("device") && extras.containsKey("status")) {
                            final BluetoothDevice device = extras.getParcelable("device");
                            final int state = extras.getInt("status");
                            mConnectStateChangeListener.onConnectionStateChange(device, state);
                        }
                    }
                }
            } else if (action.equals("com.hantianxuedi.iot.ch.ACTION_GATT_SERVICES_DISCOVERED")) {
                if (mOnServicesDiscoveredListener != null) {
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        if (extras.containsKey("device") && extras.containsKey("status")) {
                            final BluetoothDevice device = extras.getParcelable("device");
                            final int status = extras.getInt("status");
                            mOnServicesDiscoveredListener.onServicesDiscovered(device, status);
                        }
                    }
                }
            } else if (action.equals("com.hantianxuedi.iot.ch.ACTION_DATA_AVAILABLE")) {
                if (mOnDataReceivedListener != null) {
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        // Data events carry the device address as a String under "address", not a
                        // BluetoothDevice, so this listener receives only the address and the raw
                        // bytes.
                        if (extras.containsKey("address") && extras.containsKey("receiveData")) {
                            final String deviceAddress = extras.getString("address");
                            final byte[] data = extras.getByteArray("receiveData");
                            mOnDataReceivedListener.onCharacteristicChanged(deviceAddress, data);
                        }
                    }
                }
            } else if (action.equals("com.hantianxuedi.iot.ch.ACTION_GATT_UPDATE_MTU")) {
                if (onMtuChangedListener != null) {
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        // The mtu and status keys must both be present, because getInt would
                        // otherwise return 0 for a missing key.
                        if (extras.containsKey("device") && extras.containsKey("mtu") && extras.containsKey("status")) {
                            final BluetoothDevice device = extras.getParcelable("device");
                            final int mtu = extras.getInt("mtu");
                            final int status = extras.getInt("status");
                            onMtuChangedListener.onMtuChanged(device, mtu, status);
                        }
                    }
                }
            }
        }
    }
}
