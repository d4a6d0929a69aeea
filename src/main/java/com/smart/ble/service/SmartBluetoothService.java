/*
 * Android Service that scans for BLE devices, keeps one BluetoothGatt per device address, and
 * turns GATT events into broadcasts and optional listener calls. Scan results pass through
 * matchesServiceUuid before they are reported. Connections are opened by connect, tracked in
 * bluetoothGatts and connectedAddresses, and torn down through closeGatt when the callback reports
 * DISCONNECTED. Notification data goes from gattCallback to ServiceHandler on a background thread,
 * where it is either broadcast at once or pieced together per address by assembleFrame using
 * receiveBuffers. onCreate must run before scanning or receiving data because it creates the
 * static handler, and initialize must succeed before the adapter is usable.
 */
package com.smart.ble.service;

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
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import unnamed.BleUuids;
import unnamed.ByteUtils;
import unnamed.LeScanRecord;
import unnamed.BleGattCallback;
import unnamed.OnDataAvailableListener;
import unnamed.BleDataCallback;
import unnamed.BleConnectionCallback;
import unnamed.OnReadRemoteRssiListener;
import unnamed.BleScanCallback;

/**
 * 蓝牙核心服务，负责BLE设备的扫描、连接以及数据收发。
 */

public class SmartBluetoothService extends Service {
    public static final String TAG = SmartBluetoothService.class.getSimpleName();

    /**
     * The constructor assigns this field, so it refers to whichever object was constructed last,
     * including the one the system creates when it starts or binds the service.
     */
    public static SmartBluetoothService instance = null;

    public BluetoothManager bluetoothManager; // 蓝牙管理器
    public BluetoothAdapter bluetoothAdapter; // 蓝牙适配器
    public boolean scanning; // 用于检测蓝牙当前是否正在扫描状态的标志位，
    /**
     * Stays null until onCreate runs; scanLeDeviceFor and onCharacteristicChanged call it without
     * a null check, so both depend on onCreate having run first.
     */
    public static ServiceHandler handler; // 停止扫描超时及处理接收数据的异步操作对象
    /**
     * Keeping a single callback object matters because stopLeScan has to receive the same instance
     * that startLeScan was given.
     */
    public boolean leScanCallbackCreated = false; // 蓝牙扫描回调标志位，用于标记是否已经创建该回调实例对象。

    // 已经连接的地址列表
    public List<String> connectedAddresses;
    // 在同一个App中可以管理多个GATT连接，为了能够区分每一个GATT连接，每一个GATT连接都需要一个BluetoothGatt实例对象
    public Map<String, BluetoothGatt> bluetoothGatts;

    /**
     * Keyed by device address; each list holds the bytes assembleFrame has received for that
     * device that do not yet form a full frame.
     */
    public Map<String, List<Byte>> receiveBuffers = new HashMap<String, List<Byte>>(); // 用于分包组包的临时Buffer

    /**
     * Provides the looper that ServiceHandler runs on; onDestroy quits it.
     */
    public HandlerThread handlerThread;

    /**
     * Every listener in this group is optional: each call site checks it for null, and the
     * matching broadcast is sent either way.
     */
    public BleDataCallback leScanListener; // 蓝牙扫描回调接口
    public BleScanCallback servicesDiscoveredListener; // BLE蓝牙服务发现回调接口
    public BleGattCallback connectListener; // 蓝牙连接回调接口
    public BleConnectionCallback mtuChangedListener; // 蓝牙连接MTU设置回调接口
    public OnDataAvailableListener dataAvailableListener; // 蓝牙服数据接收回调接口
    public OnReadRemoteRssiListener readRemoteRssiListener; // 读取信号质量回调接口

    /**
     * 构造函数(单例使用)
     */
    public SmartBluetoothService() {
        instance = this;
    }

    /**
     * 静态共享对象为了解决多个对象之间共享Service服务器的问题。
     *
     * @return 蓝牙服务实例对象
     */
    public static SmartBluetoothService getInstance() {
        // Creates an object only when no constructor has run yet; otherwise it returns the object
        // the constructor stored.
        if (instance == null) {
            synchronized (SmartBluetoothService.class) {
                if (instance == null) {
                    instance = new SmartBluetoothService();
                }
            }
        }

        return instance;
    }

    /**
     * 当前服务是否绑定Activity
     */
    public boolean bound = false;
    /**
     * 打开当前Service服务的起始Id
     */
    public int lastStartId = -1;

    /**
     * 提供给绑定方使用的Binder
     */
    public final IBinder binder = new LocalBinder();

    /**
     * 断开指定的设备
     */
    public void disconnect(String address) {

        // Creates the map lazily so the lookup below works even if connect has never run.
        if (bluetoothGatts == null)
            bluetoothGatts = new HashMap<String, BluetoothGatt>();

        BluetoothGatt bluetoothGatt = bluetoothGatts.get(address);
        // Returns without doing anything when the adapter has not been initialized or there is no
        // GATT for this address.
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            return;
        }

        // Throws away any half-built frame so a later connection starts with an empty buffer.
        receiveBuffers.remove(address);

        // Only asks for the link to drop; closing the GATT and removing it from the map happen
        // later, in closeGatt, when the callback reports STATE_DISCONNECTED.
        bluetoothGatt.disconnect();
    }

    /**
     * 打印蓝牙扫描到的蓝牙设备的Service服务，调试输出信息使用
     *
     * @param gattServices
     */
    public final void printGattServices(List<BluetoothGattService> gattServices) {
        // A null list is ignored, so it is fine to pass the result of getGattServices for an
        // address that has no GATT.
        if (gattServices == null) {
            return;
        }

        int sz = gattServices.size();
        Log.i(TAG,"╔══gattServices size:"+sz);
        // 一般的蓝牙硬件设备包含多个BleGattSercice对象，每一个服务又包含多个BleGattCharacteristic对象，以及最近的包含多个BleGattDescriptor对象。
        // 一般将这三个对象的都命名为依赖对象
        for (BluetoothGattService gattService : gattServices) {

            // Logs go in nesting order: each service, then its characteristics, then each
            // characteristic's descriptors.
            Log.i(TAG," ════service uuid:"+gattService.getUuid());
            Log.i(TAG," ════service type:"+gattService.getType());
            Log.i(TAG," ════includedServices size:"+gattService.getIncludedServices().size());

            // 注意，不要尝试对获得的GATT对象做任何改变；他们只应该被用来标识远程设备提供的数据

            // 一般服务对应多个BleGattCharacteristic对象，这里获取表示每一个BleGattCharacteristic
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();

            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {

                Log.i(TAG," ════════ char uuid:"+gattCharacteristic.getUuid()
                    +",char permission:"+gattCharacteristic.getPermissions()
                +",char property:"+gattCharacteristic.getProperties());

                // 一般命令对应多个BleGattDescriptor对象，这里获取表示每一个BleGattDescriptor
                List<BluetoothGattDescriptor> gattDescriptors = gattCharacteristic.getDescriptors();

                for(BluetoothGattDescriptor gattDescriptor:gattDescriptors){

                    Log.i(TAG," ════════════ desc uuid:"+gattDescriptor.getUuid()
                    +",desc permission:"+gattDescriptor.getPermissions());
                }
            }
        }
    }

    /**
     * 用于控制蓝牙扫描的开关
     *
     * @param enable true 打开扫描 false 停止扫描
     */
    public final void setLeScanEnabled(boolean enable) {
        // Fetches the manager and adapter the first time this runs.
        if (bluetoothAdapter == null) {
            initialize();
        }

        // 如果蓝牙设配器未启用，则直接返回
        if (!bluetoothAdapter.isEnabled()) {
            // 如果当前正在扫描，则发送扫描停止的广播
            if (scanning)
                broadcastAction("com.hantianxuedi.iot.ch.ACTION_SCAN_FINISHED");

            // The flag is reset on every path through this branch, but SCAN_FINISHED is broadcast
            // only if a scan was running, so receivers never get a stop without a matching start.
            scanning = false;
            return;
        }

        // Stopping clears the flag, stops the system scan using the shared callback, tells the
        // listener, and then broadcasts SCAN_FINISHED.
        if (!enable) {
            scanning = false;
            bluetoothAdapter.stopLeScan(leScanCallback);

            if (leScanListener != null)
                leScanListener.onLeScanStoped();

            broadcastAction("com.hantianxuedi.iot.ch.ACTION_SCAN_FINISHED");
        } else {
            // The flag is set before the scan starts so that a second scanLeDeviceFor call sees it
            // and returns early.
            scanning = true;
            bluetoothAdapter.startLeScan(leScanCallback);

            if (leScanListener != null)
                leScanListener.onLeScanStarted();

            broadcastAction("com.hantianxuedi.iot.ch.ACTION_SCAN_STARTED");
        }
    }

    /**
     * 如果发现是FLAGS_ADVERTISING标准BLE扩散包，则返回true
     *
     * @param scanRecord 扫描得到的广播数据
     * @return
     */
    public boolean hasFlagsAdvertising(LeScanRecord scanRecord) {
        // Records of five bytes or fewer return false without being examined; longer ones have
        // their first three bytes rendered by ByteUtils.bytesToString with radix 16 and compared
        // with a fixed string.
        byte[] scanRecords = scanRecord.getBytes();

        if (scanRecords.length > 5) {
            byte[] tmp = Arrays.copyOfRange(scanRecords, 0, 3);
            String flags = ByteUtils.bytesToString(tmp, 16);

            return flags.equals("02:01:06");
        }

        return false;
    }

    /**
     * 如果广播数据中的服务列表为空，则检查扩散数据中是否包含FLAGS_ADVERTISING标志；
     * 否则检查服务列表中是否包含指定的服务UUID
     *
     * @param scanRecords
     * @return
     */
    public boolean matchesServiceUuid(byte[] scanRecords) {
        // Reparses the raw record on every callback and wraps the expected service UUID as a
        // ParcelUuid, so List.contains compares values of the same type.
        LeScanRecord scanRecord = LeScanRecord.parseFromBytes(scanRecords);
        final ParcelUuid SERVICE_UUID = new ParcelUuid(BleUuids.SERVICE.getUuid());

        List<ParcelUuid> serviceUuids = scanRecord.getServiceUuids();

        // The flags check is used only when no service UUIDs are advertised; a device that
        // advertises other service UUIDs but not this one is rejected.
        if (serviceUuids == null || serviceUuids.size() == 0) {
            return hasFlagsAdvertising(scanRecord);
        } else {
            return serviceUuids.contains(SERVICE_UUID);
        }
    }

    /**
     * 返回所有已经连接的设备的List<BluetoothDevice>
     *
     * @return 以List<BluetoothDevice>格式的数据的形式返回
     */
    public List<BluetoothDevice> getConnectedDevices() {

        // Returns null until initialize has set bluetoothManager.
        if (bluetoothManager == null)
            return null;

        // Lists the GATT connections the system reports, which is a separate source from
        // connectedAddresses.
        return bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
    }

    /**
     * 返回已经连接的设备数量
     *
     * @return 蓝牙设备连接的个数
     */
    public int getConnectedDeviceCount() {

        // A null device list counts as zero connections.
        if (getConnectedDevices() == null) {
            return 0;
        }

        return getConnectedDevices().size();
    }

    /**
     * 返回GATT表中可用BLE服务的列表List<BluetoothGattService>
     *
     * @param address 需要获取BLE服务的蓝牙的地址
     * @return
     */
    public final List<BluetoothGattService> getGattServices(String address) {
        // Requires bluetoothGatts to exist already, which connect or disconnect takes care of;
        // returns null when the address has no GATT.
        if (bluetoothGatts.get(address) == null)
            return null;

        return bluetoothGatts.get(address).getServices();
    }

    /**
     * 初始化蓝牙扫描接口
     */
    public final void initLeScanCallback() {

        // The guard means the callback is built once, even though initialize can run more than
        // once.
        if (leScanCallbackCreated)
            return;

        // Each result is dropped unless it has a device and passes matchesServiceUuid; results
        // that pass go to the listener first and then go out as a SCAN_FIND_DEVICE broadcast
        // carrying device, rssi and scanRecord.
        leScanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

                // device为空时不处理该数据
                if (device == null)
                    return; // Stop processing

                // 只处理服务UUID匹配或者带有FLAGS_ADVERTISING标志的设备
                if (matchesServiceUuid(scanRecord)) {

                    if (leScanListener != null)
                        leScanListener.onLeScan(device, rssi, scanRecord);

                    // 通过Broadcast Receiver接受扫描数据
                    broadcastScanResult("com.hantianxuedi.iot.ch.ACTION_SCAN_FIND_DEVICE", device, rssi, scanRecord);
                }
            }
        };

        leScanCallbackCreated = true;
    }

    /**
     * 扫描回调对象
     */
    public BluetoothAdapter.LeScanCallback leScanCallback;

    /**
     * 扫描超时后停止扫描的任务
     */
    private final Runnable scanStopRunnable = new Runnable() {
        // Shared by every timed scan so that scanLeDeviceFor can cancel a pending stop with
        // removeCallbacks before it posts a new one.
        @Override
        public void run() {
            setLeScanEnabled(false);
        }
    };

    /**
     * 初始化
     *
     * @return
     */
    public boolean initialize() {
        // 初始化蓝牙管理器
        if (bluetoothManager == null) {
            // The manager is fetched only once, but the adapter is fetched again on every call;
            // returning false leaves the service without an adapter.
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);

            if (bluetoothManager == null) {
                return false;
            }
        }

        // 初始化蓝牙适配器
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            return false;
        }

        // Builds the scan callback only once the adapter is known to exist.
        initLeScanCallback();

        return true;
    }

    /**
     * 读取蓝牙设备信号强度(RSSI)，该方法将会返回在OnReadRemoteRssiListener监听器的onReadRemoteRssi()
     * 方法回调中返回。需要注意的是，该方法需要丁蓝牙连接上成功后才可以调用
     *
     * @param address
     * @return
     */
    public boolean readRssi(String address) {

        // The return value only says whether the request was issued; the RSSI itself arrives later
        // through onReadRemoteRssi and readRemoteRssiListener. Requires bluetoothGatts to exist.
        if (bluetoothGatts.get(address) == null)
            return false;

        return bluetoothGatts.get(address).readRemoteRssi();
    }

    /**
     * 请求设置指定设备连接的MTU
     *
     * @param address The GATT server address
     * @param mtu     (Maximum Transmission Unit) 最大传送单元
     * @return
     */
    public boolean requestMtu(String address, int mtu) {

        // The outcome arrives later through onMtuChanged, which calls mtuChangedListener and, on
        // success, broadcasts the new mtu.
        if (bluetoothGatts.get(address) == null)
            return false;

        return bluetoothGatts.get(address).requestMtu(mtu);
    }

    /**
     * 开始扫描或者停止扫描，默认扫描20秒后停止。
     *
     * @param enable 指定是否开始扫描或者结束扫描
     */
    public void scanLeDevice(final boolean enable) {
        // 20000 ms means a scan started through this method stops itself after 20 seconds.
        scanLeDeviceFor(enable, 20000); // 默认扫描周期长度为20s
    }

    /**
     * 开始一段周期的扫描，到时后自动停止扫描
     *
     * @param enable            是否是开始扫描还是停止扫描
     * @param SCAN_PERIOD_mills 扫描持续的时间(毫秒)
     */
    public void scanLeDeviceFor(final boolean enable, final long SCAN_PERIOD_mills) {

        // A stop request is carried out at once, whether or not a scan is running.
        if (enable == false) {
            // 立即停止蓝牙扫描
            setLeScanEnabled(false);
        } else {
            // 扫描中，则无需重复提交扫描操作
            if (scanning)
                return;

            // 启动一个handler在指定时间后终止蓝牙扫描.
            handler.removeCallbacks(scanStopRunnable);
            // Removing before posting keeps only one stop pending; for example,
            // scanLeDeviceFor(true, 5000) arranges setLeScanEnabled(false) to run on the handler
            // thread 5 seconds later.
            handler.postDelayed(scanStopRunnable, SCAN_PERIOD_mills);

            // The stop timer is posted before the scan begins, so every scan started here has a
            // timeout.
            setLeScanEnabled(true);
        }
    }

    /**
     * 使能/非使能 指定的Service和Characteristic
     *
     * @param address                远程GATT Server的地址
     * @param serviceUuid            service的UUID
     * @param characteristicUuid     characteristic的UUID
     * @param enabled                If true, 使能; false 不使能，
     */
    public void setCharacteristicNotification(String address, String serviceUuid, String characteristicUuid, boolean enabled) {
        // Does nothing if the adapter, the map or the GATT for this address is missing.
        if (bluetoothAdapter == null || bluetoothGatts == null || bluetoothGatts.get(address) == null)
            return;

        BluetoothGatt bluetoothGatt = bluetoothGatts.get(address);
        if (bluetoothGatt == null)
            return;

        // UUID.fromString throws IllegalArgumentException for a malformed string, so both UUID
        // arguments have to be in standard text form.
        final UUID uuidService = UUID.fromString(serviceUuid);
        final UUID uuidCharFFF1 = UUID.fromString(characteristicUuid);
        BluetoothGattService gattService = bluetoothGatt.getService(uuidService);

        if (gattService == null) {
            Log.i(TAG,"BluetoothGattService is null,or service not exist with uuid:" + uuidService);
            return;
        }

        final BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(uuidCharFFF1);

        if (characteristic == null) {
            Log.i(TAG,"BluetoothGattCharacteristic is null,or characteristic not exist with uuid:" + uuidCharFFF1);
            return;
        }

        // This only turns on local delivery of changes to onCharacteristicChanged; the remote side
        // begins sending only after the descriptor below is written.
        bluetoothGatt.setCharacteristicNotification(characteristic, enabled);

        // TODO 将数值都变成配置常量，不要使用直接魔术数字
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID
                .fromString("00002902-0000-1000-8000-00805F9B34FB"));

        // If the characteristic has no such descriptor, only the local setting above changes.
        if (descriptor == null)
            return;

        // The standard enable or disable notification value is chosen from the flag and stored on
        // the descriptor before it is written.
        descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE :BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);

        // The write is asynchronous, and its result goes to onDescriptorWrite, which passes it on
        // only to the superclass.
        bluetoothGatt.writeDescriptor(descriptor);
    }

    /**
     * 写入数据到指定的特征
     */
    public boolean writeCharacteristicValue(String address, String serviceUuid, String characteristicUuid, byte[] buffer) {

        // Requires bluetoothGatts to exist; if the address has no GATT the method returns false.
        BluetoothGatt bluetoothGatt = bluetoothGatts.get(address);

        if (bluetoothGatt != null) {

            // Unknown service or characteristic UUIDs are logged and give false; malformed UUID
            // strings throw instead.
            final UUID uuidService = UUID.fromString(serviceUuid);
            final UUID uuidCharFFF2 = UUID.fromString(characteristicUuid);
            final BluetoothGattService gattService = bluetoothGatt.getService(uuidService);

            if (gattService == null) {
                Log.i(TAG,"BluetoothGattService is null,or service not exist with uuid:" + serviceUuid);
                return false;
            }

            final BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(uuidCharFFF2);

            if (characteristic == null) {
                Log.i(TAG,"BluetoothGattCharacteristic is null,or characteristic not exist with uuid:" + characteristicUuid);
                return false;
            }

//            writeType="2" 的时候时候，需要写完后蓝牙那边回复数据，下面语句才会进回调
//            writeType="1" 的时候，写完数据手机直接进回调
            characteristic.setValue(buffer);
            // WRITE_TYPE_DEFAULT requests a write with response, so onCharacteristicWrite runs
            // only after the remote device acknowledges.
            characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            Log.i(TAG,"write -> address:"+address+"\n"+"value:"+ByteUtils.bytesToHexString(buffer));

            // High connection priority is requested before every write.
            bluetoothGatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);

            // Returns only whether the write was queued; Android allows one outstanding GATT
            // operation per connection, so this can be false while another request is still
            // pending.
            return bluetoothGatt.writeCharacteristic(characteristic);
        }

        return false;
    }

    /**
     * bound is set on every bind and cleared in onUnbind.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG,"Service bound, intent = " + intent);

        bound = true;
        return binder;
    }

    /**
     * Called by the system when new clients bind to the service after
     * {@link #onUnbind(android.content.Intent)} returned true.
     */
    @Override
    public void onRebind(Intent intent) {
        bound = true;
    }

    /**
     * Called by the system when all clients disconnect from it and
     * {@link #onUnbind(android.content.Intent)} is called with the last client.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        // Returns true in both branches, so onRebind will be called for later clients; the service
        // asks to stop only when the system reports no GATT connections.
        bound = false;
        // Return true if we would like to have the service's onRebind()
        // method later called when new clients bind to it, false if ServiceConnection will not reuse the same service.
        if (getConnectedDeviceCount() > 0) {
            return true;
        }

        // stopSelf(int) stops the service only if lastStartId matches the most recent start
        // request; a service that was bound but never started still holds -1.
        stopSelf(lastStartId);
        return true;
    }

    /**
     * Called by the system to notify a Service that it is no longer used and
     * is being removed. The service should clean up any resources it holds
     * (threads, registered receivers, etc) at this point. Upon return, there
     * will be no more calls in to this Service object and it is effectively
     * dead.
     */
    @Override
    public void onDestroy() {
        // Every stored GATT is closed and the map is emptied before the worker thread is stopped.
        if (bluetoothGatts != null) {
            for (BluetoothGatt gatt : bluetoothGatts.values())
                gatt.close();
            bluetoothGatts.clear();
        }
        // quit drops any messages still waiting in the handler's queue.
        if (handlerThread != null)
            handlerThread.quit();
        super.onDestroy();
    }

    /**
     * Called by the system every time a clientexplicitly starts the service by
     * calling {@link android.content.Context#startService}, providing the
     * arguments it supplied and a unique integer token representing
     * the start request.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        // The start id is kept so onUnbind can pass it to stopSelf.
        Log.i(TAG,"Got new intent " + intent + ", startId = " + startId);
        this.lastStartId = startId;

        if (intent != null) {
            final String action = intent.getAction();
        }

        // 服务被系统杀死后不自动重启
        return START_NOT_STICKY;
    }

    /**
     * This binder is used by Activities to perform service to activity communication
     */
    public class LocalBinder extends Binder {
        /**
         * Returns the object held in the static instance field, which is the most recently
         * constructed one.
         */
        public SmartBluetoothService getService() {
            return SmartBluetoothService.getInstance();
        }
    }

    /**
     * 在后台线程中处理接收到的数据以及RSSI、MTU请求
     */
    public final class ServiceHandler extends Handler {
        /**
         * A weak reference keeps queued messages from holding the service in memory; once it has
         * been collected, handleMessage ignores the message.
         */
        public final WeakReference<SmartBluetoothService> serviceRef;

        public ServiceHandler(SmartBluetoothService service, Looper looper) {
            super(looper);
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            final SmartBluetoothService service = serviceRef.get();
            if (service == null) {
                return;
            }

            // 处理过程中持有服务对象的锁
            synchronized (service) {
                // This is the bundle key under which the device address is stored, not an address
                // itself.
                final String address = "address";

                switch (msg.what) {
                    case ServiceHandlerWhat.PROCESS_PRODUCTS_DATA:// 处理产品的数据信息
                        final Bundle extras = msg.getData();

                        // onCharacteristicChanged always puts both keys, so this check only
                        // filters out messages built elsewhere.
                        if (extras.containsKey("charaNotifyData")
                                && extras.containsKey(address)) {
                            final byte[] charaNotifyData = extras.getByteArray("charaNotifyData");
                            final String currentAddress = extras.getString("address");
                            // 0xd5,0xc8  0xa3,对应命令码 163
                            Log.i(TAG,"dealWithBLEData address:"+currentAddress+"\n"
                                    +"data:"+ByteUtils.bytesToHexString(charaNotifyData));

                            // A 16-byte packet that starts 0xD5 0xC8 and has 0xA3 or 0xA6 at index
                            // 3 is broadcast as it is, without buffering, and index 2 is not
                            // checked; for example a 15-byte packet with the same header goes to
                            // assembleFrame instead.
                            if(charaNotifyData.length == 16
                                    && ByteUtils.toUnsignedInt(charaNotifyData[0])==0xD5
                                    && ByteUtils.toUnsignedInt(charaNotifyData[1])==0xC8
                                    &&  (ByteUtils.toUnsignedInt(charaNotifyData[3])==0xA3
                                        ||ByteUtils.toUnsignedInt(charaNotifyData[3])==0xA6)
                                    )
                                broadcastData("com.hantianxuedi.iot.ch.ACTION_DATA_AVAILABLE", currentAddress, charaNotifyData);
                            else{
                                // Other packets are added to this address's buffer; assembleFrame
                                // returns null until a full frame is available.
                                byte[] frame = assembleFrame(currentAddress, charaNotifyData);
                                if(frame!=null && frame.length>0)
                                    broadcastData("com.hantianxuedi.iot.ch.ACTION_DATA_AVAILABLE", currentAddress, frame);
                            }
                        }
                        break;
                    case ServiceHandlerWhat.ACTION_RSSI_UPDATE:
                        // Reads the address from the message bundle; whoever sends this code has
                        // to put the address under the "address" key.
                        service.readRssi(msg.getData().getString(address));
                        break;
                    case ServiceHandlerWhat.ACTION_MTU_UPDATE:
                        // If the sender leaves out the "mtu" key, -1 is passed on as the requested
                        // MTU.
                        service.requestMtu(msg.getData().getString(address), msg.getData().getInt("mtu", -1));
                        break;
                    default: {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Service Handler
     */
    // Message.what MUST BE defined as a smaller positive integer. Numbers that are too large are ignored.
    public static final class ServiceHandlerWhat {
        /**
         * onCharacteristicChanged sends PROCESS_PRODUCTS_DATA; the RSSI and MTU codes are handled
         * by ServiceHandler, and senders of those codes must fill in the bundle keys it reads.
         */
        public static final int PROCESS_PRODUCTS_DATA = 0;
        public static final int ACTION_RSSI_UPDATE = 6;
        public static final int ACTION_MTU_UPDATE = 7;
    }

    /**
     * 蓝牙连接状态通知的服务回调方法
     */
    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // The listener is told before any bookkeeping happens, for every state, including
            // states this method otherwise ignores.
            if (connectListener != null)
                connectListener.onConnectionStateChange(gatt.getDevice(), newState);

            String address = gatt.getDevice().getAddress();

            // On disconnect the broadcast goes out first, then the address is removed from the
            // list, then closeGatt closes the GATT and drops it from the map.
            if(newState == BluetoothProfile.STATE_DISCONNECTED){

                Log.i(TAG,"onConnectionStateChange: DISCONNECTED... ,and ConnectDevices size: "+getConnectedDevices().size());

                broadcastConnectionState("com.hantianxuedi.iot.ch.ACTION_GATT_DISCONNECTED", gatt.getDevice(), newState);

                // 如果当前列表中曾经保存过该地址，需要在连接断开后从该列表中移除
                if(connectedAddresses != null && connectedAddresses.contains(address) == true){
                    connectedAddresses.remove(address);
                }

                closeGatt(address);
            }else if(newState == BluetoothProfile.STATE_CONNECTING){
                Log.i(TAG,"onConnectionStateChange: CONNECTING... ,and ConnectDevices size:"+getConnectedDevices().size());

                broadcastConnectionState("com.hantianxuedi.iot.ch.ACTION_GATT_CONNECTING", gatt.getDevice(), newState);

            }else if(newState == BluetoothProfile.STATE_CONNECTED){

                Log.i(TAG,"onConnectionStateChange: CONNECTED... ,and ConnectDevices size:"+getConnectedDevices().size());

                // The GATT is stored again here, so a connection has an entry even if connect did
                // not record one; connectedAddresses must already exist, which connect ensures.
                bluetoothGatts.put(address, gatt);

                // 保存当前连接成功的蓝牙设备Address
                if(connectedAddresses.contains(address)==false){
                    connectedAddresses.add(address);
                }

                broadcastConnectionState("com.hantianxuedi.iot.ch.ACTION_GATT_CONNECTED", gatt.getDevice(), newState);

                // 连接成功后延时200ms再开始发现服务
                try {
                    // Sleeping blocks this callback thread for 200 ms, so any other GATT callbacks
                    // are delivered after the delay.
                    Thread.sleep(200,0);
                } catch (Exception e) {
                }

                // Discovery runs asynchronously and reports back through onServicesDiscovered.
                boolean success = gatt.discoverServices();
                Log.i(TAG,"Attempting to start service discovery:" + success);

            }else if(newState == BluetoothProfile.STATE_DISCONNECTING){
                Log.i(TAG,"onConnectionStateChange: DISCONNECTING: "+getConnectedDevices().size());

                broadcastConnectionState("com.hantianxuedi.iot.ch.ACTION_GATT_DISCONNECTING", gatt.getDevice(), newState);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.i(TAG,"onServicesDiscovered received called!,device Address:"+gatt.getDevice().getAddress()+",and status:"+status);

            String address = gatt.getDevice().getAddress();

            if(!TextUtils.isEmpty(address)) {
                Log.i(TAG, "print all services of address :" + address);
                // Services are logged whatever the status is, and the listener is told before the
                // status is checked.
                List<BluetoothGattService> allService = SmartBluetoothService.this.getGattServices(address);
                printGattServices(allService);
            }

            if (servicesDiscoveredListener != null)
                servicesDiscoveredListener.onServicesDiscovered(gatt.getDevice(), status);

            // The broadcast is sent only on success and reuses the "status" extra that
            // connection-state broadcasts use.
            if (status == BluetoothGatt.GATT_SUCCESS)
                broadcastConnectionState("com.hantianxuedi.iot.ch.ACTION_GATT_SERVICES_DISCOVERED", gatt.getDevice(), status);
            else
                Log.i(TAG,"onServicesDiscovered received: " + status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            Log.i(TAG,"onMtuChanged!,device Address:"+gatt.getDevice().getAddress()+",and mtu:"+mtu+",and status:"+status);

            if (mtuChangedListener != null)
                mtuChangedListener.onMtuChanged(gatt.getDevice(), mtu, status);

            // The new mtu is broadcast only when the exchange succeeded; failures reach only the
            // listener and the log.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastMtuChanged("com.hantianxuedi.iot.ch.ACTION_GATT_UPDATE_MTU", gatt.getDevice(), mtu, status);
            } else
                Log.i(TAG,"onServicesDiscovered received: " + status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            // RSSI results reach only the listener; no broadcast is sent for them.
            if (readRemoteRssiListener != null)
                readRemoteRssiListener.onReadRemoteRssi(gatt, rssi, status);
        }

        // 每当apk收到通知信息后，会调用此方法
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

            // The listener runs on the GATT callback thread, and the value is then handed to
            // ServiceHandler so that parsing happens on the background thread.
            if (dataAvailableListener != null)
                dataAvailableListener.onCharacteristicChanged(gatt, characteristic);

            // 将收到的数据交给handler线程处理
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("address", gatt.getDevice().getAddress());
            bundle.putByteArray("charaNotifyData", characteristic.getValue());
            message.setData(bundle);
            message.what = ServiceHandlerWhat.PROCESS_PRODUCTS_DATA;
            // Requires handler, which onCreate creates.
            handler.sendMessage(message);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (dataAvailableListener != null)
                dataAvailableListener.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Write results are passed only to the superclass, so callers of
            // writeCharacteristicValue get no completion event.
            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (dataAvailableListener != null)
                dataAvailableListener.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
        }

    };

    /**
     * 关闭Gatt连接
     *
     * @param address The GATT server address
     */
    public void closeGatt(String address) {

        // 如果当前列表中曾经保存过该地址，需要在连接断开后从该列表中移除
        if (connectedAddresses != null && connectedAddresses.contains(address) == true) {
            // Also called from the DISCONNECTED branch of onConnectionStateChange, which has
            // already removed the address, so the contains check makes a second removal a no-op.
            connectedAddresses.remove(address);
        }

        // Requires bluetoothGatts to exist; an address with no GATT leaves nothing further to do.
        if (bluetoothGatts.get(address) == null)
            return;

        // A closed GATT cannot be used again, so it is removed from the map, and the next connect
        // for this address creates a new one.
        bluetoothGatts.get(address).close();
        bluetoothGatts.remove(address);
    }

    /**
     * 关闭所有的Gatt连接
     */
    public void closeAllGatts() {

        // Does nothing until connect has created connectedAddresses.
        if (connectedAddresses == null)
            return;

        for (BluetoothGatt gatt : bluetoothGatts.values()) {

            // Null entries are skipped; each GATT that remains is closed before both collections
            // are cleared.
            if (gatt == null)
                continue;

            gatt.close();
        }

        bluetoothGatts.clear();
        connectedAddresses.clear();
    }

    /**
     * Returns the list itself rather than a copy, so callers see later changes and any change they
     * make affects the service.
     */
    public List<String> getConnectedAddresses() {
        return connectedAddresses;
    }

    /**
     * 连接到对应的蓝牙设备Address.(不管有效还是无效)
     *
     * @param address 设备的Address
     * @return Return true if the connection is initiated successfully. The connection result is reported asynchronously
     * through the {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)} callback.
     */
    public boolean connect(String address) {

        // 处于扫描模式时才停止对应的蓝牙设备扫描工作.
        if (scanning) {
            // Any running scan is stopped before a connection is attempted.
            scanLeDevice(false);
        }

        // Because the test is greater-than, a request is refused only when seven or more
        // connections exist; with exactly six connected, the check passes and a seventh connection
        // is attempted.
        int CONNECTED_MAX_COUNT = 6;
        if (getConnectedDeviceCount() > CONNECTED_MAX_COUNT) {
            return false;
        }

        if (connectedAddresses == null)
            connectedAddresses = new ArrayList<String>();

        // An address is added to connectedAddresses only on STATE_CONNECTED, so a device that is
        // already connected returns true without a new request.
        if (connectedAddresses.contains(address) == true)
            return true;

        // 如果BluetoothAdapter没有初始化或者没有指定address，则重新初始化
        if (bluetoothAdapter == null || address == null) {
            // Initializes when the adapter is missing or when no address was given.
            initialize();
        }

        // 初始化连接表
        if (bluetoothGatts == null)
            bluetoothGatts = new HashMap<String, BluetoothGatt>();

        // 如果该蓝牙设备已经建立过GATT连接，可以直接调用BluetoothGatt.connect()进行连接即可。
        if (bluetoothGatts.get(address) != null && connectedAddresses.contains(address)) {

            return bluetoothGatts.get(address).connect();
        }

        // 如果不是正在连接或者已经连接的设备，就直接新建一个device进行连接.
        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        // connect to the GATT server on the device
        if (device == null) {
            // The address is turned into a device object here; a null device ends the attempt with
            // false.
            return false;
        }

        // We want to directly connect to the device, so we are setting the autoConnect
        // parameter to false.
        closeGatt(address);
        // closeGatt runs just before this, so the map never holds two GATTs for one address;
        // autoConnect false requests a direct connection, and the result arrives through
        // gattCallback.
        BluetoothGatt newGatt = device.connectGatt(this, false, gattCallback);
        if (newGatt != null) {
            // The new GATT is stored straight away so that disconnect can find it before the
            // connection is complete.
            bluetoothGatts.put(address, newGatt);
            return true;
        }

        return false;
    }

    /**
     * 发送只包含Action的广播
     *
     * @param action
     */
    public final void broadcastAction(final String action) {
        // Sends only the action, with no extras.
        final Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    /**
     * 发送当前连接蓝牙设备的状态的广播，将当前状态对应的BluetoothDevice以及status还有action一同发送出去
     */
    public final void broadcastConnectionState(final String action, final BluetoothDevice device, int state) {
        // Receivers read the "device" and "status" extras; "status" carries the connection state,
        // or the discovery status for SERVICES_DISCOVERED.
        final Intent intent = new Intent(action);

        intent.putExtra("device", device);
        intent.putExtra("status", state);

        sendBroadcast(intent);
    }

    /**
     * 发送MTU通信设置状态的广播
     */
    public final void broadcastMtuChanged(final String action, final BluetoothDevice device, int mtu, int status) {
        // Carries "device", "mtu" and "status" extras for receivers of the MTU update.
        final Intent intent = new Intent(action);

        intent.putExtra("device", device);
        intent.putExtra("mtu", mtu);
        intent.putExtra("status", status);

        sendBroadcast(intent);
    }

    /**
     * 发送扫描到蓝牙设备的广播
     */
    public final void broadcastScanResult(final String action, final BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Carries the raw advertising bytes under "scanRecord" together with "device" and "rssi".
        final Intent intent = new Intent(action);

        intent.putExtra("device", device);
        intent.putExtra("rssi", rssi);
        intent.putExtra("scanRecord", scanRecord);

        sendBroadcast(intent);
    }

    /**
     * 数据发送内存的广播，便于在Activity中注册的BroadcastReceiver接收数据
     */
    public final void broadcastData(final String action, final String address, byte[] bytes) {
        // Receivers read the sender under "address" and the packet or assembled frame under
        // "receiveData".
        final Intent intent = new Intent(action);

        intent.putExtra("address", address);
        intent.putExtra("receiveData", bytes);
        sendBroadcast(intent);
    }

    /**
     * 组帧处理
     */
    public final byte[] assembleFrame(String address, byte[] array) {

        byte[] frame = null;
        // Null or empty input returns null and leaves the buffer untouched.
        if (array == null || array.length == 0)
            return null;

        // The new list is stored only when this address has no buffer yet; otherwise the existing
        // buffer is used.
        List<Byte> newBuffer = new ArrayList<Byte>();

        // 存入Address
        if (!receiveBuffers.containsKey(address))
            receiveBuffers.put(address, newBuffer);

        List<Byte> receiveData = receiveBuffers.get(address);

        // Every incoming byte is appended before the header is checked, so a frame can be split
        // across several packets.
        for (byte b : array)
            receiveData.add(b);

        receiveBuffers.put(address, receiveData);

        int totalLen;
        final byte checkStartHead_0x33 = 0x33;
        final byte checkStartHead_0xCC = (byte) 0xCC;

        if (receiveData.size() == 0)
            return null;

        // 帧头为0x33 0xCC，第3、4字节为帧总长度
        if (receiveData.size() > 4 && checkStartHead_0x33 == receiveData.get(0) && checkStartHead_0xCC == receiveData.get(1)) {
            // The frame length is read from bytes 2 and 3 as high and low byte, for example 0x00
            // and 0x14 give 0*256+20 = 20; at least five bytes have to be buffered first.
            byte b2 = receiveData.get(2);
            byte b3 = receiveData.get(3);
            totalLen = (ByteUtils.byteToInt(b2) * 256) + ByteUtils.byteToInt(b3);

            // A length of zero or less means the buffer cannot be used as a frame, so it is
            // cleared.
            if (totalLen <= 0) {
                receiveData.clear();
                receiveBuffers.put(address, receiveData);
                return null;
            }

            // For example, with totalLen 20, packets of 12 and then 10 bytes give null after the
            // first and the first 20 bytes after the second.
            if (receiveData.size() >= totalLen) {
                List<Byte> value = receiveData.subList(0, totalLen);

                frame = new byte[value.size()];
                for (int i = 0; i < frame.length; i++) {
                    frame[i] = value.get(i);
                }

                for (int i = 0; i < (frame.length - 1); i++) {
                    byte b1 = frame[i];
                }

                byte b1 = frame[frame.length - 1];

                // The buffer is cleared entirely after a frame is returned, so in that example the
                // two extra bytes past totalLen are discarded.
                receiveData.clear();
                receiveBuffers.put(address, receiveData);
                return frame;
            }
        } else {
            // This branch handles buffers of four bytes or fewer, or buffers with a wrong header.
            // A first byte other than 0x33, or a present second byte other than 0xCC, clears the
            // buffer: a lone 0x33 is kept, while 0x33 0x00 is dropped.
            boolean headMismatch = checkStartHead_0x33 != receiveData.get(0)
                    || (receiveData.size() > 1 && checkStartHead_0xCC != receiveData.get(1));
            if (headMismatch)
                receiveData.clear();
            receiveBuffers.put(address, receiveData);
        }

        // Returns null whenever no full frame is ready yet.
        return frame;
    }

    /**
     * 创建服务时启动处理蓝牙数据的HandlerThread
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // A separate background-priority thread keeps frame assembly and RSSI or MTU requests off
        // the main thread.
        handlerThread = new HandlerThread("SmartBluetoothManagerHandler", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        // getInstance returns this object here, because the constructor has already stored it in
        // instance.
        handler = new ServiceHandler(SmartBluetoothService.getInstance(), handlerThread.getLooper());
    }

    /**
     * 接受BleDevice蓝牙扫描结果的监听器
     *
     * @param leScanListener
     */
    public void setOnLeScanListener(BleDataCallback leScanListener) {
        // Each kind of event has one listener slot; setting a new one replaces the previous one,
        // and null turns the callbacks off.
        this.leScanListener = leScanListener;
    }


    /**
     * 接收服务发现的回调监听器
     */
    public void setOnServicesDiscoveredListener(BleScanCallback servicesDiscoveredListener) {
        // Called from onServicesDiscovered with the device and discovery status.
        this.servicesDiscoveredListener = servicesDiscoveredListener;
    }

    /**
     * Receives every connection state change before the service updates its own state.
     */
    public void setOnConnectListener(BleGattCallback connectListener) {
        this.connectListener = connectListener;
    }

    /**
     * Receives notifications, characteristic reads and descriptor reads on the GATT callback
     * thread.
     */
    public void setOnDataAvailableListener(OnDataAvailableListener dataAvailableListener) {
        this.dataAvailableListener = dataAvailableListener;
    }

    /**
     * The only place that readRssi results are delivered to.
     */
    public void setOnReadRemoteRssiListener(OnReadRemoteRssiListener readRemoteRssiListener) {
        this.readRemoteRssiListener = readRemoteRssiListener;
    }

    /**
     * Called for every MTU change, successful or not.
     */
    public void setOnMtuChangedListener(BleConnectionCallback mtuChangedListener) {
        this.mtuChangedListener = mtuChangedListener;
    }
}
