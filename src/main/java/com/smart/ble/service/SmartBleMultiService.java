/*
 * Bound Android service that tracks several BLE GATT connections by device address. gattMap holds
 * the GATT per address, and connectedAddresses records which addresses reached the connected
 * state. gattCallback updates both collections, broadcasts an intent for each state change and
 * forwards every GATT event to the matching listener if one is set. Both collections start null,
 * so they must be assigned before callbacks, disconnect or closeAll can do any work. Unbinding
 * closes every GATT and clears the static instance.
 */
package com.smart.ble.service;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.BleConnectionCallback;
import unnamed.BleDataCallback;
import unnamed.BleScanCallback;
import unnamed.BleStateCallback;
import unnamed.OnDataAvailableListener;
import unnamed.OnReadRemoteRssiListener;

public class SmartBleMultiService extends Service {
	
	public static final String TAG = SmartBleMultiService.class.getSimpleName();
	/**
	 * Set by the constructor and cleared in onUnbind; each new service object replaces the
	 * previous reference.
	 */
	public static SmartBleMultiService instance = null;

	public SmartBleMultiService(){
		this.instance = this;
	}
	public List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();

	public boolean scanning = false;

	/**
	 * Returned from onBind; LocalBinder declares no members, so a bound client gets no service
	 * reference from it.
	 */
	public final IBinder binder = new LocalBinder();
	/**
	 * 蓝牙相关变量声明
	 */
	public List<String> connectedAddresses;//记录连接成功的蓝牙地址,主要用于判断是否已连接过
	/**
	 * The connected branch calls discoverServices on the entry for the address, so the GATT must
	 * be in this map before its connection completes.
	 */
	public Map<String, BluetoothGatt> gattMap;//蓝牙GATT连接管理

	/**
	 * 蓝牙监听变量声明
	 */
	public BleStateCallback onConnectListener;
	/**
	 * This and the listeners below are null until their setters run, and each callback checks for
	 * null before forwarding, so unset listeners are skipped.
	 */
	public BleScanCallback onServicesDiscoveredListener;
	public OnDataAvailableListener onDataAvailableListener;
	public BleDataCallback onLeScanListener;
	public OnReadRemoteRssiListener onReadRemoteRssiListener;
	public BleConnectionCallback onMtuChangedListener;
	// Implements callback methods for GATT events that the app cares about.
	// For example,connection change and services discovered.
	public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			String intentAction;
			String address = gatt.getDevice().getAddress();
			// A drop or a failed connection is broadcast first, and then disconnect closes the
			// GATT and removes the address from both collections, so reconnecting needs a new GATT
			// in gattMap.
			if (newState == BluetoothProfile.STATE_DISCONNECTED){
				//未连接或连接失败
				intentAction = "com.hantianxuedi.iot.ch.ACTION_GATT_DISCONNECTED";
				broadcastAction(intentAction, address);
				disconnect(address);
			}else if (newState == BluetoothProfile.STATE_CONNECTING) {
				//连接中
				intentAction = "com.hantianxuedi.iot.ch.ACTION_GATT_CONNECTING";
				broadcastAction(intentAction, address);
			}else if (newState == BluetoothProfile.STATE_CONNECTED) {
				//已连接
				intentAction = "com.hantianxuedi.iot.ch.ACTION_GATT_CONNECTED";
				if(!connectedAddresses.contains(address)){
					connectedAddresses.add(address);
				}
				// After the broadcast, service discovery is started on the mapped GATT, and its
				// outcome arrives later in onServicesDiscovered.
				broadcastAction(intentAction, address);
				// Attempts to discover services after successful connection.
				new StringBuilder().append("Attempting to start service discovery:")
						.append(gattMap.get(address).discoverServices());
			}else if(newState == BluetoothProfile.STATE_DISCONNECTING){
				//正在断开连接
				connectedAddresses.remove(address);
				// The address leaves connectedAddresses here, but the GATT stays in gattMap until
				// the disconnected state arrives and disconnect closes it.
				intentAction = "com.hantianxuedi.iot.ch.ACTION_GATT_DISCONNECTING";
				broadcastAction(intentAction, address);
			}
			// The listener sees every state after any broadcast, including states that none of the
			// branches above match.
			if (null != onConnectListener) {
				onConnectListener.onConnectionStateChange(gatt, status, newState);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (null != onServicesDiscoveredListener) {
				// The listener is called before the status check, so it also receives failed
				// discoveries; only a successful discovery is broadcast.
				onServicesDiscoveredListener.onServicesDiscovered(gatt.getDevice(), status);
			}
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastAction("com.hantianxuedi.iot.ch.ACTION_GATT_SERVICES_DISCOVERED", gatt.getDevice().getAddress());
			} else {
				new StringBuilder().append("onServicesDiscovered received: ").append(status);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (null != onDataAvailableListener) {
				onDataAvailableListener.onCharacteristicRead(gatt, characteristic, status);
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			String address = gatt.getDevice().getAddress();
			for(int i = 0; i < characteristic.getValue().length;i++){
				new StringBuilder().append("address: ").append(address).append(",Write: ")
						.append(characteristic.getValue()[i]);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic
				characteristic) {
			if (null != onDataAvailableListener) {
				onDataAvailableListener.onCharacteristicChanged(gatt, characteristic);

			}
		}

		@Override
		public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor
				descriptor, int status) {
			if (null != onDataAvailableListener) {
				onDataAvailableListener.onDescriptorRead(gatt, descriptor, status);
			}
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			if (null != onReadRemoteRssiListener) {
				onReadRemoteRssiListener.onReadRemoteRssi(gatt, rssi, status);
			}
		}

		@Override
		public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
			if (null != onMtuChangedListener) {
				onMtuChangedListener.onMtuChanged(gatt.getDevice(),mtu, status);
			}
		}
	};

	@Override
	public boolean onUnbind(Intent intent) {
		// Every GATT is closed before the static reference is dropped; super.onUnbind's return
		// value tells Android whether to call onRebind later.
		closeAll();
		instance = null;
		return super.onUnbind(intent);
	}

	public final void broadcastAction(String action,String address) {
		// Receivers tell devices apart through the "address" extra, since the action string only
		// names the state.
		Intent intent = new Intent(action);
		intent.putExtra("address",address);
		sendBroadcast(intent);
	}
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public void setOnLeScanListener(BleDataCallback bleDataCallback){
		this.onLeScanListener = bleDataCallback;
	}
	public void setOnConnectListener(BleStateCallback bleStateCallback){
		this.onConnectListener = bleStateCallback;
	}
	public void setOnServicesDiscoveredListener(BleScanCallback bleScanCallback){
		this.onServicesDiscoveredListener = bleScanCallback;
	}
	public void setOnDataAvailableListener(OnDataAvailableListener onDataAvailableListener){
		this.onDataAvailableListener = onDataAvailableListener;
	}
	public void serOnReadRemoteRssiListener(OnReadRemoteRssiListener onReadRemoteRssiListener){
		this.onReadRemoteRssiListener = onReadRemoteRssiListener;
	}
	public void setOnMtuChangedListener(BleConnectionCallback bleConnectionCallback){
		this.onMtuChangedListener = bleConnectionCallback;
	}

	public class LocalBinder extends Binder {
	}


	public void disconnect(String address){
		// For an address that is not tracked, both steps do nothing, so the method can be called
		// repeatedly or for unknown addresses.
		if(connectedAddresses.contains(address)){
			connectedAddresses.remove(address);
		}
		if(gattMap.get(address)!=null){
			gattMap.get(address).close();
			gattMap.remove(address);
		}
	}

	/**
	 * Every GATT held in gattMap is closed. The map is then cleared
	 * entirely, along with the address list.
	 */
	public void closeAll(){
		// A null address list is taken to mean nothing was set up, so the method returns before
		// reaching gattMap.
		if(null == connectedAddresses){
			return;
		}
		for(BluetoothGatt gatt:gattMap.values()){
			// Null values in the map are skipped; they are removed with the rest by the clear
			// below.
			if(gatt!=null){
				gatt.close();
			}
		}
		gattMap.clear();
		connectedAddresses.clear();
	}
}
