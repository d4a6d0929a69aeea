/*
 * Runs a bound Android service that scans for Bluetooth LE devices, holds GATT connections keyed
 * by device address, and passes connection, MTU, scan and notification events to registered
 * listeners and to broadcasts limited to this app's package. Scanning goes through setScanEnabled
 * with a ScanCallback that initialize builds once, and each result is filtered by isTargetDevice
 * before it is reported. connect opens a GATT with gattCallback, which stores it in gattMap and
 * connectedAddresses on connection, starts service discovery, and closes and removes it on
 * disconnection. Notification bytes are posted to ServiceHandler on a background HandlerThread,
 * which broadcasts some payloads as they arrive and passes the rest through assemblePacket, whose
 * pendingBytes keep a partial frame between calls. onCreate must run before any scan or
 * notification, because the static handler both paths use is created there.
 */
package com.smart.ble.service.bleController;

import androidx.core.content.ContextCompat;
import android.Manifest;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import unnamed.LeScanRecord;
import unnamed.BleUuids;
import unnamed.ByteUtils;
import unnamed.BleGattCallback;
import unnamed.OnDataAvailableListener;
import unnamed.BleDataCallback;
import unnamed.BleConnectionCallback;
import unnamed.OnReadRemoteRssiListener;
import unnamed.BleScanCallback;

public class SmartBleControllerService extends Service {

    public static final String TAG = SmartBleControllerService.class.getSimpleName();


    /**
     * Set by the constructor, so it holds the most recently constructed object; getInstance and
     * LocalBinder.getService both return it.
     */
    public static SmartBleControllerService instance = null;

    public BluetoothAdapter bluetoothAdapter;
    public BluetoothManager bluetoothManager;
    public boolean scanning;
    /**
     * Static and created only in onCreate; scan timeouts and notification messages both go through
     * it, so neither path works before onCreate has run.
     */
    public static ServiceHandler handler;
    public HandlerThread handlerThread;
    private final Object scanTimeoutToken = new Object();
    public ScanCallback scanCallback;
    /**
     * Lets initScanCallback build scanCallback only once; stopScan has to receive the same
     * callback object that was passed to startScan, so it must not be replaced while a scan runs.
     */
    public boolean scanCallbackCreated = false;
    public BleDataCallback leScanListener;
    public BleGattCallback connectListener;
    public OnReadRemoteRssiListener readRemoteRssiListener;
    public BleConnectionCallback mtuChangedListener;
    public OnDataAvailableListener dataAvailableListener;
    public BleScanCallback servicesDiscoveredListener;
    /**
     * Maps an address to its BluetoothGatt; an entry is added when connect opens a GATT and again
     * when the CONNECTED callback arrives, and removed by closeGatt or disconnectAll. connect and disconnect create the map
     * lazily, while getServices, readRemoteRssi, requestMtu and writeCharacteristic assume it
     * already exists.
     */
    public Map<String, BluetoothGatt> gattMap;
    public Map<String, List<Byte>> receiveBuffers = new HashMap<String, List<Byte>>();
    /**
     * Created lazily by connect; connect returns true at once for any address already listed here,
     * and the disconnect path removes the address again.
     */
    public List<String> connectedAddresses;
    /**
     * Service是否被绑定。
     */
    public boolean bound = false;
    /**
     * 对Service最后的startId。
     */
    public int lastStartId = -1;
    /**
     * One list shared by all devices: it holds the bytes of a frame whose declared length was
     * longer than its notification, and the next assemblePacket call prepends them to the new
     * bytes.
     */
    public List<Byte> pendingBytes = new ArrayList<Byte>();//收包缓存



    /**
     * Runs on the looper of handlerThread and reaches the service only through a weak reference;
     * once the service has been collected, incoming messages are dropped.
     */
    public final class ServiceHandler extends Handler {
        public final WeakReference<SmartBleControllerService> serviceRef;

        public ServiceHandler(SmartBleControllerService service, Looper looper) {
            super(looper);
            this.serviceRef = new WeakReference<SmartBleControllerService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            SmartBleControllerService service = serviceRef.get();
            if (service == null) {
                return;
            }
            synchronized (service) {
                switch (msg.what) {
                    // Message 0 carries one notification from onCharacteristicChanged, under the
                    // keys "charaNotifyData" and "address".
                    case 0: {
                        Bundle data = msg.getData();
                        if (data.containsKey("charaNotifyData") && data.containsKey("address")) {
                            byte[] value = data.getByteArray("charaNotifyData");
                            String address = data.getString("address");
                            String notifyData = ByteUtils.toSpacedHex(value);
                            Log.d(TAG, "dealWithBLEData ->notifyData:" + notifyData);
                            // A payload whose spaced-hex text begins with this prefix is broadcast
                            // whole, without any framing.
                            if (notifyData.startsWith("7B 22 72 65 73 75 6C 74 22 3A 22")) {//以此前缀开头的数据直接返回
                                sendDataBroadcast("com.hantianxuedi.iot.ch.ACTION_DATA_AVAILABLE", address, value);
                            } else if (value.length > 2 && value[0] == 0x01 && value[1] >= 0x49) {//命令字不小于0x49的数据直接返回
                                sendDataBroadcast("com.hantianxuedi.iot.ch.ACTION_DATA_AVAILABLE", address, value);
                            } else {//组包返回数据
                                // A null or empty result means the frame was buffered in
                                // pendingBytes or not recognised, and nothing is broadcast.
                                byte[] returnValues = assemblePacket(value);
                                if (returnValues != null && returnValues.length > 0) {
                                    sendDataBroadcast("com.hantianxuedi.iot.ch.ACTION_DATA_AVAILABLE", address, returnValues);
                                }
                            }
                        }
                        break;
                    }
                    case 6: {
                        service.readRemoteRssi(msg.getData().getString("address"));
                        break;
                    }
                    case 7: {
                        service.requestMtu(msg.getData().getString("address"), msg.getData().getInt("mtu", -1));
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }



    public static SmartBleControllerService getInstance() {
        if (instance == null) {
            synchronized (SmartBleControllerService.class) {
                if (instance == null) {
                    instance = new SmartBleControllerService();
                }
            }
        }
        return instance;
    }

    /**
     * When the system creates the service through this constructor, that object becomes the shared
     * instance.
     */
    public SmartBleControllerService() {
        instance = this;
    }


    /**
     * 连接操作的回调。
     */
    public final BluetoothGattCallback gattCallback
            = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (connectListener != null) {
                connectListener.onConnectionStateChange(gatt.getDevice(),newState);
            }
            String address = gatt.getDevice().getAddress();
            // On disconnection closeGatt releases the gatt and drops it from gattMap, so a later
            // connect for this address opens a new GATT instead of reusing the old one.
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.i(TAG, "onConnectionStateChange: DISCONNECTED... ,and ConnectDevices size: " + getConnectedDevices().size());
                sendConnectionBroadcast("com.hantianxuedi.iot.ch.ACTION_GATT_DISCONNECTED", gatt.getDevice(), newState);
                synchronized (SmartBleControllerService.this) {
                    if(connectedAddresses!=null&&connectedAddresses.contains(address)){
                        connectedAddresses.remove(address);
                    }
                    closeGatt(address);
                }
            } else if (newState == BluetoothProfile.STATE_CONNECTING) {
                Log.i(TAG, "onConnectionStateChange: CONNECTING... ,and ConnectDevices size:" + getConnectedDevices().size());
                sendConnectionBroadcast("com.hantianxuedi.iot.ch.ACTION_GATT_CONNECTING", gatt.getDevice(), newState);
            } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.i(TAG, "onConnectionStateChange: CONNECTED... ,and ConnectDevices size:" + getConnectedDevices().size());
                // connect already stored this gatt while pending; until services are discovered,
                // writes and notification setup for the address find no service and do nothing.
                synchronized (SmartBleControllerService.this) {
                    gattMap.put(address, gatt);
                    if (!connectedAddresses.contains(address)) {
                        connectedAddresses.add(address);
                    }
                }
                sendConnectionBroadcast("com.hantianxuedi.iot.ch.ACTION_GATT_CONNECTED", gatt.getDevice(), newState);
                // Waits 200 ms on the callback thread before starting discovery; an interruption
                // is ignored and discovery still starts.
                try {
                    Thread.sleep(200, 0);
                } catch (Exception e) {
                }
                // true only means discovery was started; the services arrive later in
                // onServicesDiscovered.
                boolean bret = gatt.discoverServices();
                Log.i(TAG, "Attempting to start service discovery:" + bret);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTING) {
                Log.i(TAG, "onConnectionStateChange: DISCONNECTING: " + getConnectedDevices().size());
                sendConnectionBroadcast("com.hantianxuedi.iot.ch.ACTION_GATT_DISCONNECTING", gatt.getDevice(), newState);
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            Log.i(TAG, "onMtuChanged!,device Address:" + gatt.getDevice()
                    .getAddress() + ",and mtu:" + mtu + ",and status:" + status);
            if (mtuChangedListener != null) {
                mtuChangedListener.onMtuChanged(gatt.getDevice(), mtu, status);
            }
            // The listener is told of every result, but the MTU broadcast is sent only on
            // GATT_SUCCESS.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                sendMtuBroadcast("com.hantianxuedi.iot.ch.ACTION_GATT_UPDATE_MTU", gatt.getDevice(), mtu, status);
            } else {
                Log.w(TAG, "onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothDevice device = gatt.getDevice();
            Log.i(TAG, "onServicesDiscovered received called!,device Address:" + device.getAddress() + ",and status:" + status);
            String address = device.getAddress();
            // The gatt was already put in gattMap on CONNECTED, so getServices can find the
            // discovered services here.
            if (!TextUtils.isEmpty(address)) {
                Log.i(TAG, "print all services of address :" + address);
                List<BluetoothGattService> services = getServices(address);
                logServices(services);
            }
            if (servicesDiscoveredListener != null) {
                servicesDiscoveredListener.onServicesDiscovered(device, status);
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                sendConnectionBroadcast("com.hantianxuedi.iot.ch.ACTION_GATT_SERVICES_DISCOVERED", device, status);
            } else {
                Log.w(TAG, "onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (dataAvailableListener != null) {
                dataAvailableListener.onCharacteristicRead(gatt, characteristic, status);
            }

        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // The listener is called directly on the callback thread, while the raw value is also
            // handed in a message to the handler thread for framing and broadcasting.
            if (dataAvailableListener != null) {
                dataAvailableListener.onCharacteristicChanged(gatt, characteristic);
            }
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("address", gatt.getDevice().getAddress());
            data.putByteArray("charaNotifyData", characteristic.getValue());
            msg.setData(data);
            msg.what = 0;
            handler.sendMessage(msg);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (dataAvailableListener != null) {
                dataAvailableListener.onDescriptorRead(gatt, descriptor, status);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            if (readRemoteRssiListener != null) {
                readRemoteRssiListener.onReadRemoteRssi(gatt, rssi, status);
            }
        }
    };



    /*
     *
     * Interfaces BEGIN.
     *
     */

    public List<String> getConnectedAddresses() {
        return connectedAddresses;
    }

    /**
     * Only asks the stack to disconnect; closing and removing the gatt happen later in
     * onConnectionStateChange when STATE_DISCONNECTED arrives. receiveBuffers is cleared for every
     * device, but pendingBytes is left as it is.
     */
    public void disconnect(String address) {
        if (gattMap == null) {
            gattMap = new HashMap<>();
        }
        BluetoothGatt temp = gattMap.get(address);
        if (bluetoothAdapter == null || temp == null) {
            return;
        }
        receiveBuffers.clear();//清空缓存
        temp.disconnect();
    }

    /**
     * Logs the service tree as indented lines: one per service, then its characteristics and their
     * descriptors; a null list logs nothing.
     */
    public final void logServices(List<BluetoothGattService> gattServices) {
        if (gattServices == null) return;
        Log.i(TAG, "\u2554\u2550\u2550gattServices size:" + gattServices.size());
        for (BluetoothGattService gattService : gattServices) {
            Log.i(TAG, " \u2550\u2550\u2550\u2550service uuid:" + gattService.getUuid());
            Log.i(TAG, " \u2550\u2550\u2550\u2550service type:" + gattService.getType());
            Log.i(TAG, " \u2550\u2550\u2550\u2550includedServices size:" + gattService.getIncludedServices().size());
            List<BluetoothGattCharacteristic> gattCharacteristics =
                    gattService.getCharacteristics();
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                Log.i(TAG, " \u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550 char uuid:" + gattCharacteristic.getUuid() + ",char permission:" + gattCharacteristic.getPermissions() + ",char property:" + gattCharacteristic.getProperties());
                List<BluetoothGattDescriptor> gattDescriptors = gattCharacteristic.getDescriptors();
                for (BluetoothGattDescriptor gattDescriptor : gattDescriptors) {
                    Log.i(TAG, " \u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550 desc uuid:" + gattDescriptor.getUuid() + ",desc permission:" + gattDescriptor.getPermissions());

                }
            }
        }


    }

    /**
     * A call to enable while already scanning returns without adding another timer; otherwise a
     * stop is posted timeout ms ahead on the handler and the scan then starts. For example,
     * scanLeDevice(true) stops the scan after 30000 ms.
     */
    public void scanLeDeviceWithTimeout(boolean scanEnabled, long timeout) {
        if (scanEnabled) {
            if (scanning) {
                return;
            }
            handler.removeCallbacksAndMessages(scanTimeoutToken);
            handler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    setScanEnabled(false);
                }
            }, scanTimeoutToken, SystemClock.uptimeMillis() + timeout);
            setScanEnabled(true);
        } else {
            handler.removeCallbacksAndMessages(scanTimeoutToken);
            setScanEnabled(false);
        }

    }

    /**
     * Fetches the adapter lazily. When Bluetooth is switched off it starts nothing and sends
     * ACTION_SCAN_FINISHED only if a scan was flagged as running.
     */
    public final void setScanEnabled(boolean enable) {
        if (bluetoothAdapter == null) {
            initialize();
        }
        if (!bluetoothAdapter.isEnabled()) {
            if (scanning) {
                sendBroadcastAction("com.hantianxuedi.iot.ch.ACTION_SCAN_FINISHED");
                scanning = false;
            }
            return;
        }
        if (!enable) {
            scanning = false;
            // Uses the same scanCallback object that startScan received.
            bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
            if (leScanListener != null) {
                leScanListener.onLeScanStoped();
            }
            sendBroadcastAction("com.hantianxuedi.iot.ch.ACTION_SCAN_FINISHED");
        } else {
            scanning = true;
            bluetoothAdapter.getBluetoothLeScanner().startScan(scanCallback);
            if (leScanListener != null) {
                leScanListener.onLeScanStarted();
            }
            sendBroadcastAction("com.hantianxuedi.iot.ch.ACTION_SCAN_STARTED");
        }
    }


    /**
     * The record needs more than 5 bytes; its first five bytes are formatted as hex text and
     * compared with two fixed header prefixes, and a shorter record is rejected.
     */
    public boolean isBleAdvertisement(LeScanRecord scanRecord) {
        byte[] bytes = scanRecord.getBytes();
        if (bytes.length > 5) {
            byte[] byteArray = Arrays.copyOfRange(bytes, 0, 5);
            String s = ByteUtils.toHex(byteArray, 16);
            //通用蓝牙设备广播头有两种格式 前三个字节 06 和 05 为区分
            return s.startsWith("02:01:06")
                    ||
                    s.startsWith("02:01:05:0B:FF");
        }
        return false;
    }

    /**
     * A device with exactly this name is accepted without the advertisement being parsed.
     */
    public boolean isTargetDevice(byte[] bytes, String deviceName) {
        if (deviceName.equals("RCW-3000-C3-MCD")){
            return true;
        }
        //解析广播包的所有内容
        LeScanRecord record = LeScanRecord.parseFromBytes(bytes);
        //所有的13与85服务的UUID
        ParcelUuid ble85Uuid = new ParcelUuid(BleUuids.BLE_85_SERVICE.getUuid());
        ParcelUuid ble13Uuid = new ParcelUuid(BleUuids.BLE_13_SERVICE.getUuid());
        ParcelUuid ble_home = new ParcelUuid(BleUuids.HOME_SERVICE.getUuid());


        List<ParcelUuid> uuids = record.getServiceUuids();
        // When the advertisement lists any service UUIDs, only the three BleUuids services
        // qualify, and the header check below is not used even if it would match.
        if (uuids != null && uuids.size() > 0) {//如果广播包里有包含service uuid
            return uuids.contains(ble85Uuid) || uuids.contains(ble13Uuid) || uuids.contains(ble_home);
        }
        return  this.isBleAdvertisement(record);
    }

    /**
     * 获取已连接的设备列表
     */
    public List<BluetoothDevice> getConnectedDevices() {
        if (bluetoothManager == null) {
            return null;
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
            return bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Treats a null device list as zero connected devices.
     */
    public int getConnectedCount() {
        if (getConnectedDevices() == null) {
            return 0;
        }
        return getConnectedDevices().size();
    }

    /**
     * Returns null when no gatt is stored for the address; gattMap itself must already exist.
     */
    public final List<BluetoothGattService> getServices(String address) {
        if (gattMap.get(address) == null) {
            return null;
        }
        return gattMap.get(address).getServices();
    }

    /**
     * A result is reported only when it has a scan record, a non-empty device name and passes
     * isTargetDevice; such a result goes both to leScanListener and to an ACTION_SCAN_FIND_DEVICE
     * broadcast. Batch results and scan failures do nothing beyond the base class.
     */
    public final void initScanCallback() {
        if (scanCallbackCreated) {
            return;
        }

        scanCallback =
                new ScanCallback() {
                    @Override
                    public void onScanResult(int callbackType, ScanResult result) {
                        super.onScanResult(callbackType, result);
                        BluetoothDevice device = result.getDevice();
                        int rssi = result.getRssi();
                        byte[] scanRecord = null;
                        if (result.getScanRecord() != null) {
                            scanRecord = result.getScanRecord().getBytes();
                            //只返回已命名的目标设备
                            if (!TextUtils.isEmpty(device.getName())&&isTargetDevice(scanRecord, device.getName())) {
                                if (leScanListener != null) {
                                    leScanListener.onLeScan(device, rssi, scanRecord);
                                }
                                sendScanBroadcast("com.hantianxuedi.iot.ch.ACTION_SCAN_FIND_DEVICE", device, rssi, scanRecord);

                            }
                        }



                    }

                    @Override
                    public void onBatchScanResults(List<ScanResult> results) {
                        super.onBatchScanResults(results);
                    }

                    @Override
                    public void onScanFailed(int errorCode) {
                        super.onScanFailed(errorCode);
                    }
                };

        scanCallbackCreated = true;

    }

    /**
     * Obtains the manager once but reads the adapter on every call, and returns false if either is
     * unavailable; the scan callback is built only on the first successful call.
     */
    public boolean initialize() {
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                return false;
            }
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            return false;
        }

        initScanCallback();
        return true;
    }

    /**
     * Returns false when there is no gatt for the address; otherwise returns whether the stack
     * accepted the RSSI read, and the value arrives in onReadRemoteRssi.
     */
    public boolean readRemoteRssi(String address) {
        if (gattMap.get(address) == null) {
            return false;
        }
        return gattMap.get(address).readRemoteRssi();
    }

    /**
     * The outcome arrives later in onMtuChanged, which broadcasts the new MTU only on success.
     */
    public boolean requestMtu(String address, int mtu) {
        if (gattMap.get(address) == null) {
            return false;
        }
        return gattMap.get(address).requestMtu(mtu);
    }

    /**
     * Returns silently when the adapter, gatt, service, characteristic or descriptor is missing; malformed
     * UUID strings make UUID.fromString throw IllegalArgumentException.
     */
    public void setCharacteristicNotification(String address, String serviceUuid, String characteristicUuid, boolean enabled) {
        if (bluetoothAdapter == null || gattMap == null) {
            return;
        }

        BluetoothGatt gatt = gattMap.get(address);
        if (gatt == null) {
            return;
        }

        UUID sUuid = UUID.fromString(serviceUuid);
        UUID cUuid = UUID.fromString(characteristicUuid);

        BluetoothGattService gattService = gatt.getService(sUuid);
        if (gattService == null) {
            Log.e(TAG, "BluetoothGattService is null,or service not exist with uuid:" + sUuid);
            return;
        }
        BluetoothGattCharacteristic gattCharacteristic = gattService.getCharacteristic(cUuid);
        if (gattCharacteristic == null) {
            Log.e(TAG, "BluetoothGattCharacteristic is null,or characteristic not exist with uuid:" + cUuid);
            return;
        }
        //启用特征通知
        gatt.setCharacteristicNotification(gattCharacteristic, enabled);
        //客户端特征配置描述符
        BluetoothGattDescriptor descriptor = gattCharacteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805F9B34FB"));
        if (descriptor == null) {
            return;
        }
        descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        //用于更新值
        gatt.writeDescriptor(descriptor);
    }

    /**
     * Returns false when no gatt exists for the address or its service or characteristic is missing. Each write
     * first asks for high connection priority, and true only means the stack queued the write.
     */
    public boolean writeCharacteristic(String mac, String serviceUUid, String charaUUid, byte[] datas) {
        BluetoothGatt gatt = gattMap == null ? null : gattMap.get(mac);
        if (gatt != null) {
            BluetoothGattService pGattService = gatt.getService(UUID.fromString(serviceUUid));
            if (pGattService == null) {
                Log.e(TAG, "BluetoothGattService is null,or service not exist with uuid:" + serviceUUid);
                return false;
            }
            BluetoothGattCharacteristic pCharaCter = pGattService.getCharacteristic(UUID.fromString(charaUUid));
            if (pCharaCter == null) {
                Log.e(TAG, "BluetoothGattCharacteristic is null,or characteristic not exist with uuid:" + charaUUid);
                return false;
            }
            pCharaCter.setValue(datas);
            Log.i(TAG, "write -> address:" + mac + "\nvalue:" + ByteUtils.toSpacedHex(datas));
            gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
            return gatt.writeCharacteristic(pCharaCter);
        }
        return false;
    }


    /*
     *
     * Interfaces END.
     *
     */


    /*
     *
     * Override SERVICE methods BEGIN.
     *
     */


    @Override
    public void onCreate() {
        super.onCreate();
        // Background-priority thread whose looper serves the notification messages and the
        // scan-stop timers.
        handlerThread = new HandlerThread("SmartBluetoothManagerHandler", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        // getInstance normally returns this service, because its constructor has just stored
        // itself in instance.
        handler = new ServiceHandler(getInstance(), handlerThread.getLooper());
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "Got new intent " + intent + ", startId = " + startId);
        // Kept so that onUnbind can call stopSelf with the latest start id; START_NOT_STICKY means
        // the system does not recreate the service after killing it.
        lastStartId = startId;

        String action = (intent != null) ? intent.getAction() : null;
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "Service bound, intent = " + intent);
        bound = true;
        return binder;
    }

    @Override
    public void onRebind(Intent intent) {
        bound = true;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        bound = false;
        /*
        * Called when a client unbinds.
        */
        int connCount = getConnectedCount();
        if (connCount > 0) {
            /*
            * Returns true if you would like to have the service's
            * onRebind() method later called when new clients bind to it.
            */
            return true;
        } else {
            stopSelf(lastStartId);
            return true;
        }
    }

    @Override
    public void onDestroy() {
        disconnectAll();
        handlerThread.quit();
        super.onDestroy();
    }

    /*
   *
   * Override SERVICE methods END.
   *
   */


    /**
     * 通过调用了bindService()进行了bind的Client会收到该Callback。
     *
     */
    public class LocalBinder extends Binder {
        /**
         * Returns the shared instance instead of the enclosing object.
         */
        public SmartBleControllerService getService() {
            return SmartBleControllerService.getInstance();
        }
    }

    public final IBinder binder = new LocalBinder();

    /**
     * setPackage limits delivery to receivers inside this app's package; the same applies to every
     * send method below.
     */
    public final void sendBroadcastAction(String action) {
        final Intent broadcast = new Intent(action);
        broadcast.setPackage(getPackageName());
        sendBroadcast(broadcast);
    }

    /**
     * The "status" extra holds newState for connection-state broadcasts but the GATT status for
     * ACTION_GATT_SERVICES_DISCOVERED.
     */
    public final void sendConnectionBroadcast(String action, BluetoothDevice device, int status) {
        final Intent broadcast = new Intent(action);
        broadcast.setPackage(getPackageName());
        broadcast.putExtra("device", device);
        broadcast.putExtra("status", status);
        sendBroadcast(broadcast);
    }

    public final void sendMtuBroadcast(String action, BluetoothDevice device, int mtu, int status) {
        final Intent broadcast = new Intent(action);
        broadcast.setPackage(getPackageName());
        broadcast.putExtra("device", device);
        broadcast.putExtra("mtu", mtu);
        broadcast.putExtra("status", status);
        sendBroadcast(broadcast);
    }

    public final void sendScanBroadcast(String action, BluetoothDevice device, int rssi, byte[] scanRecord) {
        final Intent broadcast = new Intent(action);
        broadcast.setPackage(getPackageName());
        broadcast.putExtra("device", device);
        broadcast.putExtra("rssi", rssi);
        broadcast.putExtra("scanRecord", scanRecord);
        sendBroadcast(broadcast);
    }

    public final void sendDataBroadcast(String action, String address, byte[] receiveData) {
        final Intent broadcast = new Intent(action);
        broadcast.setPackage(getPackageName());
        broadcast.putExtra("address", address);
        broadcast.putExtra("receiveData", receiveData);
        sendBroadcast(broadcast);
    }


    /**
     * Releases the gatt and removes the address from both structures; gattMap must already exist.
     */
    public synchronized void closeGatt(String address) {
        if (connectedAddresses != null) {
            if (connectedAddresses.contains(address)) {
                connectedAddresses.remove(address);
            }
        }
        if (gattMap.get(address) != null) {
            gattMap.get(address).close();
            gattMap.remove(address);
        }

    }

    /**
     * Closes each gatt in gattMap directly without calling disconnect, then empties gattMap and
     * connectedAddresses.
     */
    public synchronized void disconnectAll() {
        if (connectedAddresses == null) {
            return;
        }
        for (BluetoothGatt gatt : gattMap.values()) {
            if (gatt != null) {
                gatt.close();
            }
        }
        gattMap.clear();
        connectedAddresses.clear();
    }


    /**
     * Stops any running scan first. The request is refused when the system already reports more
     * than 6 connected devices, so a count of 6 still allows a seventh connection.
     */
    public boolean connect(String address) {
        if (scanning) {
            scanLeDevice(false);
        }
        if (getConnectedCount() > 6) {
            return false;
        }
        if (connectedAddresses == null) {
            connectedAddresses = new ArrayList<>();
        }

        if (connectedAddresses.contains(address)) {
            return true;
        }
        /*
         * bluetoothAdapter不能是null（需要做初始化）
         */
        if (bluetoothAdapter == null || address == null) {
            // Adapter set-up happens here on first use; a null address also triggers it.
            initialize();
        }
        if (gattMap == null) {
            gattMap = new HashMap<>();
        }
        else {
            if (gattMap.get(address) != null && connectedAddresses.contains(address)) {
                return gattMap.get(address).connect();
            }
        }
        // getRemoteDevice throws IllegalArgumentException for an address that is not a valid
        // Bluetooth address.
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if(device == null){
            return false;
        }
        /*
         * 再接続を試みず、Gattを確保する。
         */
        closeGatt(address);
        BluetoothGatt gatt = device.connectGatt(this, false, gattCallback);
        if (gatt != null) {
            synchronized (this) {
                gattMap.put(address, gatt);
            }
        }
        // true only means the connection attempt started; success is signalled later by the
        // CONNECTED callback and its broadcast.
        return (gatt != null);
    }




    /**
     * Returns one complete frame, or null while bytes are buffered or the frame is not recognised.
     */
    public final byte[] assemblePacket(byte[] value) {
        if (value == null || value.length == 0) {
            return null;
        }
        byte[] finalValue = {};
        // When bytes are pending, the new notification is appended to them and the joined array is
        // returned once it reaches the declared frame length, and buffered again while shorter. For example, 12 pending bytes of a 15-byte frame plus a
        // 3-byte notification give the full 15 bytes.
        if (pendingBytes != null && pendingBytes.size() > 0) {
            //拼接缓存中的数据与本包数据
            finalValue = new byte[pendingBytes.size() + value.length];
            for (int i = 0; i < pendingBytes.size(); i++) {
                finalValue[i] = pendingBytes.get(i);
            }
            for (int i = 0; i < value.length; i++) {
                finalValue[i + pendingBytes.size()] = value[i];
            }
            pendingBytes.clear();
            if (finalValue.length < ByteUtils.unsigned(finalValue[2]) + 5) {
                for (byte b : finalValue) {
                    pendingBytes.add(b);
                }
                return null;
            }
            return finalValue;
        } else {
            // Only frames whose first byte is 0x01 are assembled, and they must have at least 5
            // bytes; anything else returns null.
            if (1 == value[0]) {
                if(value.length<5){
                    return null;
                }
                // The third byte n is the payload length and the frame is n + 5 bytes. With n =
                // 10, a 20-byte notification returns its first 15 bytes and drops the rest, while
                // a 12-byte one is buffered whole for the next call.
                if (0x03 == value[1] && value.length >= 6) {//第3字节为数据长度，不完整时先缓存
                    int lengthOfOnePack = ByteUtils.unsigned(value[2]);
                    if (!(value.length < (lengthOfOnePack + 5))) {
                        finalValue = new byte[lengthOfOnePack + 5];
                        System.arraycopy(value, 0, finalValue, 0, lengthOfOnePack + 5);
                        return finalValue;
                    } else {
                        for (byte b : value) {
                            pendingBytes.add(b);
                        }
                        return null;
                    }
                } else if (0x06 == value[1] || 0x10 == value[1]) {
                    if (value.length >= 8) {
                        finalValue = new byte[8];
                        System.arraycopy(value, 0, finalValue, 0, 8);
                        return finalValue;
                    }
                    return null;


                } else if ((0x15 == value[1]) || (0x16 == value[1])) {
                    if (value.length >= 8) {
                        return value;
                    }
                    return null;


                } else if (ByteUtils.unsigned(value[1]) > 0x80) {
                    if (ByteUtils.unsigned(value[1]) > 0xB0) {
                        finalValue = new byte[value.length];
                        System.arraycopy(value, 0, finalValue, 0, finalValue.length);
                        return finalValue;
                    }
                    finalValue = new byte[5];
                    System.arraycopy(value, 0, finalValue, 0, finalValue.length);
                    return finalValue;
                }
            }
        }
        // Other command bytes give null, so the handler broadcasts nothing for them.
        return null;
    }


    /**
     * Fixes the scan timeout at 30 seconds.
     */
    public void scanLeDevice(final boolean enable) {
        scanLeDeviceWithTimeout(enable, 30000L);
    }

    /**
     * Each setter replaces the single stored listener; passing null stops those callbacks, since
     * every call site checks for null first.
     */
    public void setOnConnectListener(BleGattCallback listener) {
        connectListener = listener;
    }



    public void setOnDataAvailableListener(OnDataAvailableListener listener) {
        dataAvailableListener = listener;
    }

    public void setOnLeScanListener(BleDataCallback listener) {
        leScanListener = listener;
    }

    public void setOnMtuChangedListener(BleConnectionCallback listener) {
        mtuChangedListener = listener;
    }

    public void setOnReadRemoteRssiListener(OnReadRemoteRssiListener listener) {
        readRemoteRssiListener = listener;
    }

    public void setOnServicesDiscoveredListener(BleScanCallback listener) {
        servicesDiscoveredListener = listener;
    }
}
