/*
 * Lists nearby Bluetooth LE temperature and humidity loggers found by a scan that keeps
 * restarting, sorts them into four tabs, and runs a request/response transfer with the chosen
 * logger. A tap or a scanned QR serial stores the device in selectDevice, seeds loggerStopData,
 * connects if needed, and sends a first config-read frame. Each reply arrives in
 * onCharacteristicChanged, is posted to mHandler, and handleCallBack appends its payload to a
 * buffer and requests the next chunk until the expected length has arrived. The finished config
 * bytes go through parseConfigData, then either open a configuration screen or lead on to the
 * statistics read, whose parsed result opens the chart screen. The read flags, activeStop,
 * activeConnect, the byte buffers and a one-second resend timer are shared by all these steps, so
 * each step sets or clears them before the next one runs.
 */
package com.torritro.f.ch.bleLogger.main.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.base.BLEDataParse;
import com.torritro.f.ch.bleLogger.base.BaseBTFragment;
import com.torritro.f.ch.bleLogger.data.activity.DataChartActivityNew;
import com.torritro.f.ch.bleLogger.data.model.DataDetail;
import com.torritro.f.ch.bleLogger.mail.SendMailUtil;
import com.torritro.f.ch.bleLogger.main.activity.SetConfigActivityNew;
import com.torritro.f.ch.bleLogger.main.activity.StartLoggerActivityDR230;
import com.torritro.f.ch.bleLogger.main.adapter.LoggerDeviceAdapter;
import com.torritro.f.ch.bleLogger.main.model.LoggerDevice;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.bleLogger.utils.ActivityUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigAlarmLimitTypeUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigAlarmLimitUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigAlarmSoundIntervalUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigAlarmSoundUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigAlarmTypeUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigDateUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigIntervalUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigLimitAlarmDelayUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigMinMaxTypeUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigSerialUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigStartDelayUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigStatusUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigTimeZoneUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigUnitUtil;
import com.torritro.f.ch.bleLogger.utils.LoggerTypeUtil;
import com.torritro.f.ch.bleLogger.utils.MarkEventUtil;
import com.torritro.f.ch.bleLogger.utils.ParseScanRecordUtil;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import unnamed.BackPressGuard;
import unnamed.BleCharacteristicCallback;
import unnamed.BleConnectionCallback;
import unnamed.BleDataCallback;
import unnamed.BleGattCallback;
import unnamed.BleScanCallback;
import unnamed.BackPressGuard;
import unnamed.ByteUtils;
import unnamed.BleConnectionManager;
import unnamed.BleUuids;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import unnamed.LocationUtil;
import pub.devrel.easypermissions.EasyPermissions;
import unnamed.RationaleDialog;

public class NearbyFragment extends BaseBTFragment
		implements EasyPermissions.PermissionCallbacks,BleDataCallback,BleGattCallback,
		BleScanCallback,BleCharacteristicCallback,BleConnectionCallback, SwipeRefreshLayout.OnRefreshListener, BackPressGuard.Interceptor{

	public final String LOG_TAG = getClass().getSimpleName();
	/**
	 * Message codes posted to mHandler and dispatched by handleCallBack; connection changes arrive
	 * from the BLE callbacks with a 1000 ms delay, and service discovery with a 400 ms delay.
	 */
	private static final int DEVICE_CONNECTED = 201;
	private static final int DEVICE_DISCONNECTED = 202;
	private static final int RECEIVE_READ_CONFIG_DATA = 203;
	private static final int RECEIVE_READ_STATISTICS_DATA = 204;
	private static final int RECEIVE_READ_DATA = 205;
	private static final int DEVICE_SERVICES_DISCOVERED = 210;
	private static final int MESSAGE_RESCAN = 211;
	private static final int PARSE_DATA_OK = 206;
	/**
	 * Posted by sendData after every accepted write and removed by onCharacteristicChanged on any
	 * incoming notification, so it only fires when the logger stays silent for RESEND_DATA_DELAY
	 * ms.
	 */
	private static final int RESEND_DATA = 108;
	private static final int RESEND_DATA_DELAY = 1000;//重新发送时延
	private static final int MESSAGE_UPDATE_UI = 200;
	/**
	 * A result for this code is matched against the serials of the scanned devices in
	 * onActivityResult.
	 */
	private static final int REQUEST_CODE_QRCODE = 1; //请求码
	/**
	 * Bundle key under which onCharacteristicChanged hands the raw notification bytes to the
	 * handler.
	 */
	private static final String MSG_EXTRA_RECEIVE_DATA = "receiveData";
	private LinearLayout mTab;
	private NavigationBar mNav;

	private View view;
	private SwipeRefreshLayout swipe_container;
	private ListView listView;
	private TextView tv_empty;
	/**
	 * The list the adapter owns; upDateList copies one of the filtered lists into it, so the
	 * adapter keeps seeing the same instance.
	 */
	private List<LoggerDevice> dataList;
	/**
	 * Master list in scan order: devices flagged isCallMe are inserted at index 0 and others are
	 * appended; the three lists below are rebuilt from it on each UI update.
	 */
	private List<LoggerDevice> dataListAll;// 蓝牙搜索到的设备列表
	private List<LoggerDevice> dataListRecord;// 正在记录的设备列表
	private List<LoggerDevice> dataListStop;// 未在记录的设备列表
	private List<LoggerDevice> dataListAlarm;// 告警的设备列表
	private List<DataDetail> dataDetails;
	private LoggerDeviceAdapter loggerDeviceAdapter;
	/**
	 * Index of the selected tab, -1 before the first selection; handleCallBack picks a filter only
	 * for the values 0 to 3.
	 */
	private int currentSelection = -1;
	private ProgressDialog waitDialog;
	private ProgressDialog connectDialog;
	/**
	 * Progress dialog shared by the config and statistics reads; readStatisticsData retitles and
	 * rescales it instead of creating a new one, so it must exist when the config read ends.
	 */
	private MaterialDialog readingDataDialog;
	/**
	 * Device the current transfer targets; sendData and parseConfigData read its type, so it has
	 * to be set before any frame is sent or parsed.
	 */
	private LoggerDevice selectDevice;
	/**
	 * Number of config bytes to collect before readConfigOK runs: 512 for type 0xE001 and 256 for
	 * every other type, set again on every tap or QR match.
	 */
	private int CONFIG_LENGTH = 256;//需要读取的配置参数的长度
	/**
	 * Payload bytes collected from successive notifications for the config, statistics and record
	 * reads; each is cleared before a new read starts so offsets begin at 0.
	 */
	private List<Byte> tempConfigArray;
	private List<Byte> tempStatisticsArray;
	private List<Byte> tempDataArray;
	/**
	 * Fixed buffers the collected payloads are copied into for parsing; the config buffer fits the
	 * larger 512-byte layout and the statistics buffer holds exactly the 368 bytes the statistics
	 * read collects.
	 */
	private byte[] readConfigData = new byte[512];
	private byte[] readStatisticsData = new byte[368];
	/**
	 * Last frame written by sendData, replayed when a notification reports a status other than 1.
	 */
	private byte[] sendDataAll;
	/**
	 * Set when a transfer is being ended on purpose or a send failed; while it is true a
	 * disconnect is not retried and send-failure toasts are not shown.
	 */
	private boolean activeStop = false;
	/**
	 * Lets the disconnect handler skip one disconnect without resetting state; that disconnect
	 * clears it again.
	 */
	private boolean stopSuccess = false;
	/**
	 * Reconnect attempts made after an unexpected disconnect; after the third the handler gives up
	 * and sets it back to 0.
	 */
	private int reConnect = 0;
	/**
	 * These three flags gate how onCharacteristicChanged routes a reply by its command byte; a
	 * reply for a read that is not in progress does not reach the read handlers.
	 */
	private boolean readConfig = false;
	private boolean readStatistics = false;
	private boolean readData = false;
	private boolean stopDevice = false;
	/**
	 * True while a connection started by this screen is in progress, so a disconnect during that
	 * time is retried instead of being treated as the end.
	 */
	private boolean activeConnect = false;
	/**
	 * Decides what readConfigOK does with the parsed config: true opens the configuration screen,
	 * false goes on to the password check and statistics read.
	 */
	private boolean readParamForConfig = false;
	/**
	 * Record-read chunking: at most 70 records per request, and the buffered bytes are divided by
	 * 4 to count how many records have arrived.
	 */
	private int dataLength = 70;
	private int oneDataLength = 4;
	private MyThread myThread;
	private LoggerStopData loggerStopData;
	/**
	 * Number of 0x55 bytes put in front of each request frame built here; the stop frame uses a
	 * two-byte header instead.
	 */
	private int headByte = 8;
	private LinearLayout ll_tip;
	private TextView tv_get_permission;


	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and kept in a field; later calls detach it from its old parent
		// first, because a View can have only one parent and adding it again would throw.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_logger_nearby, null);
			super.onCreateView(inflater, container, savedInstanceState);			
		} else {
		    if (view.getParent() != null) {
		        ((ViewGroup) view.getParent()).removeView(view);
		    }
		}
		// initView runs on every call and creates new lists and a new adapter, so scan results are
		// not kept across a view recreation.
		initView(view);
		selected(0);

        // On Android 12 and later a scan needs BLUETOOTH_SCAN and BLUETOOTH_CONNECT as well as
        // fine location; earlier versions need only fine location. The tip bar appears if any is
        // missing and is hidden by checkCustomPermissions once a scan starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            String[] perms = {
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT,
            };

            if (!EasyPermissions.hasPermissions(mContext, perms)) {
                ll_tip.setVisibility(View.VISIBLE);
            }else{
				String[] perms2 = {
					Manifest.permission.ACCESS_FINE_LOCATION,
				};
				if (!EasyPermissions.hasPermissions(mContext, perms2)) {
					ll_tip.setVisibility(View.VISIBLE);
				}
			}
        }else{
	        String[] perms2 = {
		        Manifest.permission.ACCESS_FINE_LOCATION,
	        };
	        if (!EasyPermissions.hasPermissions(mContext, perms2)) {
		        ll_tip.setVisibility(View.VISIBLE);
	        }
        }
		// Tapping the tip goes through startScan, which turns on Bluetooth or asks for whatever is
		// still missing.
		tv_get_permission.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startScan();
			}
		});
		return view;
	}


	private void initView(View view) {
		ll_tip = (LinearLayout) view.findViewById(R.id.ll_tip);
		tv_get_permission = (TextView) view.findViewById(R.id.tv_get_permission);
		mTab = (LinearLayout) view.findViewById(R.id.tab);
		// Each tab child is bound to its own index, so selected receives 0 to n-1; the handler
		// filters only for 0 to 3.
		for (int i = 0; i < mTab.getChildCount(); i++) {
			final int position = i;
			View nav = mTab.getChildAt(i);
			nav.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					selected(position);
				}
			});
		}
		
		mNav = (NavigationBar) view.findViewById(R.id.nav_bar);
		mNav.setTitleString(getString(R.string.nav_logger_title_nearby));
		// The left button finishes the host activity; the right-left button opens the QR scanner,
		// whose result comes back in onActivityResult.
		mNav.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		mNav.setBtnRightLeft(R.drawable.ic_scaner);
		mNav.setRightLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent openCameraIntent = new Intent(getActivity(), MipcaActivityCapture.class);
				startActivityForResult(openCameraIntent, REQUEST_CODE_QRCODE);
			}
		});
		// The right button and the swipe gesture both start a fresh scan through startScan.
		mNav.setBtnRight(R.drawable.ic_refresh);
		mNav.setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startScan();
			}
		});
		
		swipe_container = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		swipe_container.setColorSchemeResources(R.color.blue, R.color.green, R.color.orange);
		swipe_container.setOnRefreshListener(this);
		listView = (ListView) view.findViewById(R.id.lv_stop);
		tv_empty = (TextView) view.findViewById(R.id.tv_empty);
		tempConfigArray = new ArrayList<>();
		tempStatisticsArray = new ArrayList<>();
		tempDataArray = new ArrayList<>();
		dataListAll = new ArrayList<>();
		dataListRecord = new ArrayList<>();
		dataListStop = new ArrayList<>();
		dataListAlarm = new ArrayList<>();
		dataList = new ArrayList<>();
		dataDetails = new ArrayList<>();
		// The adapter is given dataList itself, so a filtered result must be copied into that list
		// by upDateList and not assigned to the field.
		loggerDeviceAdapter = new LoggerDeviceAdapter(dataList, getActivity());
		listView.setAdapter(loggerDeviceAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row is read from dataList, the currently filtered list, so the position
				// matches what the user sees on the active tab.
				selectDevice = dataList.get(position);
				// Reset for each tap: the new transfer is not marked as stopping, and the config
				// read goes on to statistics unless the configure item is chosen later.
				activeStop = false;
				readParamForConfig = false;//不为配置参数，正常流程读取统计信息
				final int workStatus = selectDevice.getWorkStatus();
				// Type 0xE001 reports 512 config bytes and every other type 256; the config read
				// stops asking for more once this many have arrived.
				if (selectDevice.getType().equals("0xE001")) {
					CONFIG_LENGTH = 512;
				}else{
					CONFIG_LENGTH = 256;
				}
				// Status 7 or 8 reads at once; status 3 to 6 or 9 offers a two-item choice; any
				// other status gets a toast. Example: status 5 shows the choice, but item 0 then
				// only shows the no-data tip, because only status 9 may be read from that dialog.
				if (workStatus == 7 || workStatus == 8) {//直接读取
					goReadDeviceData(workStatus);
				}else if (3<=workStatus && workStatus<=6 || workStatus == 9) {
					new MaterialDialog.Builder(getActivity())
							.title(selectDevice.getName())
							.titleGravity(GravityEnum.CENTER)
							.items(R.array.logger_stop_select_dialog_items)
							.itemsColorRes(R.color.colorPrimary)
							.itemsGravity(GravityEnum.CENTER)
							.itemsCallback(new MaterialDialog.ListCallback() {
						@Override
						public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
							// Item 0 reads stored data and item 1 reads the config for editing
							// through goConfigDevice; the item order comes from the array
							// resource.
							switch (which) {
							case 0:
								if (workStatus == 9) {
									//已记录的设备，直接读取
									goReadDeviceData(workStatus);
								}else{
									new MaterialDialog.Builder(getActivity())
									.title(R.string.logger_tip)
									.content(R.string.logger_device_no_data)
									.negativeText(R.string.done)
									.onNegative(new MaterialDialog.SingleButtonCallback() {
										@Override
										public void onClick(MaterialDialog dialog, DialogAction which) {
											dialog.cancel();
										}
									})
									.show();
								}
								break;
							case 1:
								goConfigDevice(workStatus);
								break;
							default:
								break;
							}
						}
					})
					.show();
				}else{
					Toast.makeText(getActivity(), R.string.toast_logger_device_invalid, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * A repeat of the current tab or an empty tab strip does nothing. Otherwise the selected state
	 * moves, every scanned device loses its show and checked marks, and MESSAGE_UPDATE_UI rebuilds
	 * dataList for the new tab.
	 */
	public void selected(int index) {
		if (index == currentSelection || mTab.getChildCount() == 0)
			return;
		if (currentSelection != -1)
			mTab.getChildAt(currentSelection).setSelected(false);
		mTab.getChildAt(index).setSelected(true);
		currentSelection = index;
		listView.setLongClickable(true);
		for (LoggerDevice loggerDevice : dataListAll) {
			loggerDevice.setShow(false);
			loggerDevice.setChecked(false);
		}
		mHandler.sendEmptyMessage(MESSAGE_UPDATE_UI);
	}
	
	public static NearbyFragment getInstance() {
		return new NearbyFragment();
	}

	/**
	 * The argument must not be dataList itself: dataList is cleared before addAll runs, which
	 * would leave it empty.
	 */
	private void upDateList(List<LoggerDevice> dataNew)
	{
		dataList.clear();
		dataList.addAll(dataNew);
		// The adapter redraws from the list it holds, which is why the contents are replaced in
		// place.
		loggerDeviceAdapter.notifyDataSetChanged();
	}

	/**
	 * Walks the permission chain and starts a scan only when every step passes. Below Android 12:
	 * fine location, then on Android 6+ location services. On 12+: BLUETOOTH_SCAN and CONNECT
	 * (code 11), fine location (code 10), then location services. Each grant returns through
	 * onPermissionsGranted, which calls this again. Example on 12 with nothing granted: request
	 * 11, granted, request 10, granted, location check, scan.
	 */
	private void checkCustomPermissions() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
			String[] perms2 = {
				Manifest.permission.ACCESS_FINE_LOCATION,
			};

			if (!EasyPermissions.hasPermissions(getActivity(), perms2)) {
				EasyPermissions.requestPermissions(this, getString(R.string.logger_location_permission),
					10, perms2);
			}else{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					// 定位服务未开启时先引导开启
					if (!LocationUtil.isLocationEnabled(getActivity())) {
						openLocation();
					}else {
						// Before scanning the tip is hidden, the spinner shown, both lists emptied
						// so results fill in from scratch, and the empty label hidden until the
						// next UI update decides.
						ll_tip.setVisibility(View.GONE);
						swipe_container.setRefreshing(true);
						dataListAll.clear();
						dataList.clear();
						loggerDeviceAdapter.notifyDataSetChanged();
						tv_empty.setVisibility(View.GONE);
						// Results arrive in onLeScan; when the scan stops, onLeScanStoped
						// schedules another one, so scanning keeps going.
						BleConnectionManager.scan();
					}
				}else {
					ll_tip.setVisibility(View.GONE);
					swipe_container.setRefreshing(true);
					dataListAll.clear();
					dataList.clear();
					loggerDeviceAdapter.notifyDataSetChanged();
					tv_empty.setVisibility(View.GONE);
					BleConnectionManager.scan();
				}
			}
		}else {
			String[] perms = {
				Manifest.permission.BLUETOOTH_SCAN,
				Manifest.permission.BLUETOOTH_CONNECT,
			};

			if (!EasyPermissions.hasPermissions(getActivity(), perms)) {
				EasyPermissions.requestPermissions(this, getString(R.string.msg_get_ble_permission),
					11, perms);
			}else {
				String[] perms2 = {
					Manifest.permission.ACCESS_FINE_LOCATION,
				};

				if (!EasyPermissions.hasPermissions(getActivity(), perms2)) {
					EasyPermissions.requestPermissions(this, getString(R.string.logger_location_permission),
						10, perms2);
				}else {
					if (!LocationUtil.isLocationEnabled(getActivity())) {
						openLocation();
					}else {
						ll_tip.setVisibility(View.GONE);
						swipe_container.setRefreshing(true);
						dataListAll.clear();
						dataList.clear();
						loggerDeviceAdapter.notifyDataSetChanged();
						tv_empty.setVisibility(View.GONE);
						BleConnectionManager.scan();
					}
				}
			}
		}
	}											

	/**
	 * Offers the system location settings under request code 30, checked again in
	 * onActivityResult; cancel stops the spinner and only shows a toast, so no scan is started.
	 */
	private void openLocation() {
		new AlertDialog.Builder(getActivity())
		.setTitle(R.string.logger_ad_location_title)
			.setMessage(R.string.logger_ad_location_msg)
		.setPositiveButton(getString(R.string.done), new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {

			Intent locationIntent = new Intent(
					Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivityForResult(locationIntent, 30);
		}
	})
	.setNegativeButton(getString(R.string.cancel),

			new DialogInterface.OnClickListener() {

	public void onClick(DialogInterface dialog, int which) {

		dialog.dismiss();

		if (swipe_container.isRefreshing()) {
			swipe_container.setRefreshing(false);
		}
		Toast.makeText(getActivity(), R.string.logger_location_closed, Toast.LENGTH_SHORT).show();
	}
	}).show();
	}

	@Override
    public void onRefresh() {
		startScan();
	}
	
	/**
	 * Starts a scan only when every required permission is already held; unlike startScan it never
	 * asks the user.
	 */
	@Override
	public void retrieveConnectedDevices() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			String[] perms = {
				Manifest.permission.BLUETOOTH_SCAN,
				Manifest.permission.BLUETOOTH_CONNECT,
				Manifest.permission.ACCESS_FINE_LOCATION,
			};

			if (EasyPermissions.hasPermissions(mContext, perms)) {
				startScan();
			}
		}else{
			String[] perms2 = {
				Manifest.permission.ACCESS_FINE_LOCATION,
			};

			if (EasyPermissions.hasPermissions(mContext, perms2)) {
				startScan();
			}
		}
	}

	/**
	 * With Bluetooth off, asks the system to turn it on under request code 20; on Android 12+ that
	 * request needs BLUETOOTH_CONNECT, so the Bluetooth permissions are asked for first. With
	 * Bluetooth on, continues with the permission and location chain.
	 */
	private void startScan() {
		if (!LocationUtil.isBluetoothEnabled(getActivity())) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				String[] perms = {
					Manifest.permission.BLUETOOTH_SCAN,
					Manifest.permission.BLUETOOTH_CONNECT,
				};

				if (!EasyPermissions.hasPermissions(mContext, perms)) {
					EasyPermissions.requestPermissions(this, getString(R.string.msg_get_ble_permission),
						11, perms);
				}else {
					Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(enableBtIntent, 20);
				}
			}else {
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, 20);
			}
		} else {
			checkCustomPermissions();
		}

	}


    @Override
	public void onConnectionStateChange(BluetoothDevice gatt, int status) {
		// Reacts only while the activity is in the foreground and the application's current logger
		// index is 0, so other screens that share these callbacks are left alone.
		if (ActivityUtil.isForeground(getActivity())) {
			if (ApplicationEx.getInstance().getCurrentLoggerIndex()==0) {
				int connectionState = status;
				// 0 and 2 are the Android disconnected and connected states; each is passed on
				// with the device 1000 ms later, and any other state is ignored.
				if (connectionState == 0) {
					Message message = new Message();
					message.what = DEVICE_DISCONNECTED;
					message.obj = gatt;
					mHandler.sendMessageDelayed(message, 1000);
				} else if (connectionState == 2) {
					Message message = new Message();
					message.what = DEVICE_CONNECTED;
					message.obj = gatt;
					mHandler.sendMessageDelayed(message, 1000);
				}
			}
		}
	}

	@Override
	public void onLeScanStarted() {
		
	}

	@Override
	public void onLeScanStoped() {
		// Restarts the scan 400 ms after each stop through MESSAGE_RESCAN, which also stops the
		// pull-to-refresh spinner.
		mHandler.sendEmptyMessageDelayed(MESSAGE_RESCAN, 400);		
	}

	@Override
	public void onMtuChanged(BluetoothDevice gatt, int status, int mtu) {
		if (ActivityUtil.isForeground(getActivity())) {
			if (ApplicationEx.getInstance().getCurrentLoggerIndex()==0) {
				// Nothing is done when no transfer has been prepared, and types other than the two
				// checked below do nothing here.
				if (loggerStopData == null) {
					return;
				}
				String address = gatt.getAddress();
				if (loggerStopData.getLoggerType().equals("0xE001")) {
					BleConnectionManager.enableNotify(address,BleUuids.SERVICE_DR230.getUuid().toString(),BleUuids.NOTIFY_CHARACTERISTIC_DR230.getUuid().toString());
					Message message = new Message();
					message.what = DEVICE_SERVICES_DISCOVERED;
					message.obj = gatt;
					mHandler.sendMessageDelayed(message, 400);
				}else if (loggerStopData.getLoggerType().equals("0xD006")) {
					BleConnectionManager.enableNotify(address,BleUuids.SERVICE.getUuid().toString(),BleUuids.NOTIFY_CHARACTERISTIC.getUuid().toString());
					Message message = new Message();
					message.what = DEVICE_SERVICES_DISCOVERED;
					message.obj = gatt;
					mHandler.sendMessageDelayed(message, 400);
				}
			}
		}
	}

    @Override
	public void onServicesDiscovered(BluetoothDevice gatt, int status) {
		if (ActivityUtil.isForeground(getActivity())) {
			if (ApplicationEx.getInstance().getCurrentLoggerIndex()==0) {
				String address = gatt.getAddress();
				// Types other than 0xD006 and 0xE001, or the case with no prepared transfer, turn
				// on notifications on the default service at once; the two named types first
				// request a 512-byte MTU and continue in onMtuChanged.
				if (!(loggerStopData != null && (loggerStopData.getLoggerType().equals("0xD006") || loggerStopData.getLoggerType().equals("0xE001")))) {
					BleConnectionManager.enableNotify(address,BleUuids.SERVICE.getUuid().toString(),BleUuids.NOTIFY_CHARACTERISTIC.getUuid().toString());
					Message message = new Message();
					message.what = DEVICE_SERVICES_DISCOVERED;
					message.obj = gatt;
					mHandler.sendMessageDelayed(message, 400);
				} else {
					//先设置MTU，在onMtuChanged中开启通知
					boolean set = BleConnectionManager.service.requestMtu(address,512);
				}
			}
		}
	}

	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		// Accepts only named devices whose name is 12 or 15 characters long; anything else, such
		// as unrelated nearby devices, is ignored.
		if (!TextUtils.isEmpty(device.getName())&&(device.getName().length() == 12 || device.getName().length() == 15)){
			try {
				String address = device.getAddress();
				// Snapshot of the known MAC addresses taken before this packet is applied.
				List<String> list = new ArrayList<String>();
				for (int i = 0; i < dataListAll.size(); i++) {
					list.add(dataListAll.get(i).getMac());
				}
				LoggerDevice loggerDevice = ParseScanRecordUtil.getDevice(device.getName(), scanRecord);
				loggerDevice.setMac(address);
				if (TextUtils.isEmpty(loggerDevice.getName())) {
					loggerDevice.setName(device.getName());
				}
				loggerDevice.setRssi(rssi);
				// New devices are appended, or put first when isCallMe is set; a known device that
				// now reports isCallMe moves to the front unless its stored entry already had the
				// flag; any other known device is replaced in place. Replacements keep the checked
				// mark.
				if (!list.contains(address) && !loggerDevice.isCallMe()) {
					dataListAll.add(loggerDevice);
					updateMessage(loggerDevice);
				}else if (!list.contains(address) && loggerDevice.isCallMe()){
					dataListAll.add(0, loggerDevice);
					updateMessage(loggerDevice);
				}else if (list.contains(address) && loggerDevice.isCallMe()){
					int index = getIndex(address);
					LoggerDevice device2 = dataListAll.get(index);
					// When the stored entry already has isCallMe, the new reading is dropped and
					// the old entry stays.
					if (!device2.isCallMe()) {
						loggerDevice.setChecked(device2.isChecked());
						dataListAll.remove(index);
						dataListAll.add(0, loggerDevice);
						updateMessage(loggerDevice);
					}
				}else{
					int index = getIndex(address);
					LoggerDevice device2 = dataListAll.remove(index);
					loggerDevice.setChecked(device2.isChecked());
					dataListAll.add(index, loggerDevice);
					updateMessage(loggerDevice);
				}
			} catch (Exception e) {
				e.toString();
			}
		}
	}

	private int getIndex(String address) {
		// Linear search by MAC, returning -1 when absent; onLeScan calls it only after making sure
		// the MAC is in the list.
		for (int i = 0; i < dataListAll.size(); i++) {
			if (address.equals(dataListAll.get(i).getMac()))
				return i;
		}
		return -1;
	}

	private void updateMessage(LoggerDevice loggerDevice) {
		// Every accepted packet posts a list refresh; only devices with status 7 go on to the
		// alarm e-mail check below.
		mHandler.sendEmptyMessage(MESSAGE_UPDATE_UI);
		if (loggerDevice.getWorkStatus() == 7) {
			boolean pref_notification_email = PreferenceUtils.getPrefBoolean(getActivity(), "pref_notification_email", false);
			SharedPreferences dataPre = getActivity().getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
			String alarmEmail = dataPre.getString("email", "");
			long time = dataPre.getLong(loggerDevice.getMac()+"_time", 0);
			long timeSys = System.currentTimeMillis();
			// Seconds since the last e-mail for this MAC, stored under the key mac + "_time". A
			// MAC with no stored time reads 0, so its first alarm passes the time check.
			long interval = (timeSys - time) / 1000;
			//判断是否可以发邮件
			if (pref_notification_email && alarmEmail!=null && !TextUtils.isEmpty(alarmEmail) && (loggerDevice.getTemLimitStatus()==1||loggerDevice.getHumLimitStatus()==1) && interval > 600) {
				// When both limits are exceeded the two parts are joined with no separator between
				// them.
				String message = "";
				if (loggerDevice.getTemLimitStatus()==1) {
					message += getString(R.string.logger_send_email_temperature)+" "+loggerDevice.getName()+" " +
							getString(R.string.logger_send_email_temperature_current)+" "+loggerDevice.getTemperature()+loggerDevice.getUnit();
				}
				if (loggerDevice.getHumLimitStatus()==1) {
					message += getString(R.string.logger_send_email_humidity)+" "+loggerDevice.getName()+" " +
							getString(R.string.logger_send_email_humidity_current)+" "+loggerDevice.getHumidity()+"%RH";
				}
				SendMailUtil.sendMessage(getActivity(), loggerDevice.getName(), alarmEmail, message);
				SharedPreferences.Editor dateEdt = dataPre.edit();
				dateEdt.putLong(loggerDevice.getMac()+"_time", timeSys);
				// commit writes the new time synchronously before the method returns.
				dateEdt.commit();
			}
		}
	}

    @Override
	public void handleCallBack(Message message) {
		switch(message.what){
			case MESSAGE_RESCAN:
				if (swipe_container.isRefreshing()) {
					swipe_container.setRefreshing(false);
				}
				BleConnectionManager.scan();
				break;
			case RESEND_DATA:
                // Replays the unanswered frame to selectDevice; sendData schedules a new
                // RESEND_DATA each time, so an unanswered frame repeats every second until a
                // notification or a disconnect removes it.
                byte[] send = (byte[]) message.obj;
                sendData(selectDevice.getMac(), send);
				break;
			case DEVICE_SERVICES_DISCOVERED:
                // Entry point of a transfer once notifications are on, reached from onMtuChanged
                // or onServicesDiscovered.
                final BluetoothDevice bluetoothDevice = (BluetoothDevice) message.obj;
                //在列表中查找该设备，结果未被使用
                Iterator<LoggerDevice> iterator = dataList.iterator();
                while (iterator.hasNext() && !iterator.next().getMac().equals(bluetoothDevice.getAddress())) {
                }
				// Both dialogs from the connect phase are closed before the new read dialog is
				// shown.
				if (connectDialog != null && connectDialog.isShowing()) {
					connectDialog.dismiss();
				}
				// Set before sending, so a disconnect during this transfer is not retried and a
				// failed first send shows no toast.
				activeStop = true;
				if (readingDataDialog != null && readingDataDialog.isShowing()) {
					readingDataDialog.dismiss();
				}
				// Stop mode sends a single frame built with command 192 and a two-byte 0x55 header
				// instead of headByte bytes, and starts no read.
				if (stopDevice) {
					stopDevice = false;
					//停机
					byte [] stopBody = BLEDataParse.generateBleData(192, new byte[]{0x03});
					byte [] stopData = new byte [stopBody.length + 2];
					stopData[0] = (byte) 0x55;
					stopData[1] = (byte) 0x55;
					for (int i = 0; i < stopBody.length; i++) {
						stopData[i + 2] = stopBody[i];
					}
					if (!sendData(loggerStopData.getMac(), stopData)) {
						Toast.makeText(getActivity(), R.string.toast_logger_stop_fail, Toast.LENGTH_SHORT).show();
					}
				}else{
					//读取配置参数
					tempConfigArray.clear();
					tempStatisticsArray.clear();
					tempDataArray.clear();
					// This dialog's maximum is 512, while the tap paths that find the device
					// already connected use 256; later chunks move it with setProgress to the
					// requested offset.
					readingDataDialog = new MaterialDialog.Builder(getActivity())
					.title(R.string.dialog_logger_title_read_config)
					.content(R.string.dialog_logger_content_read_config)
					.progress(false, 512, true)
					.canceledOnTouchOutside(false)
					.negativeText(R.string.label_cancel)
					.onNegative(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(MaterialDialog dialog, DialogAction which) {
							// Cancelling closes the dialog, disconnects and marks the transfer as
							// stopping, so the disconnect that follows resets state instead of
							// reconnecting.
							dialog.cancel();
							if (connectDialog != null) {
								connectDialog.setMessage(getString(R.string.toast_logger_cancel_send));
								connectDialog.show();
							}
							BleConnectionManager.disconnect(bluetoothDevice.getAddress());
							activeStop = true;
							tempConfigArray.clear();
							tempStatisticsArray.clear();
							tempDataArray.clear();
							if (myThread != null) {
								myThread.interrupt();
							}
						}
					}).show();
					// The first config request starts at offset 0; the frame is headByte bytes of
					// 0x55 followed by the body from generateBleData.
					byte [] configBody = BLEDataParse.generateBleData((byte) 0x03, new byte[]{0x00,0x00});//生成体
					byte [] configData = new byte [configBody.length + headByte];
					for (int i = 0; i < headByte; i++) {
						configData[i] = (byte) 0x55;
					}
					for (int i = 0; i < configBody.length; i++) {
						configData[headByte + i] = configBody[i];
					}
					// readConfig must be true before the reply arrives, or onCharacteristicChanged
					// will not route it to RECEIVE_READ_CONFIG_DATA.
					if (sendData(bluetoothDevice.getAddress(), configData)) {
						readConfig = true;
						readingDataDialog.incrementProgress(48);
					}else{
						if (!activeStop) {
							Toast.makeText(getActivity(), R.string.toast_send_error, Toast.LENGTH_SHORT).show();
						}
						readingDataDialog.cancel();
						readConfig = false;
						activeStop = true;
						BleConnectionManager.disconnect(bluetoothDevice.getAddress());
					}
				}
				break;
			case DEVICE_CONNECTED:
				// A successful connection only closes the connect dialog and resets the retry
				// count; the read itself waits for service discovery.
				if (connectDialog != null && connectDialog.isShowing()) {
					connectDialog.dismiss();
				}
				reConnect = 0;
				break;
			case DEVICE_DISCONNECTED:
                BluetoothDevice disBluetoothDevice = (BluetoothDevice) message.obj;
                // Any disconnect cancels pending resends, because the frame could not be delivered
                // anyway.
                mHandler.removeMessages(RESEND_DATA);
				// If the transfer was ending or this screen did not start a connection, state is
				// reset, unless stopSuccess asks to skip this one disconnect. Otherwise the same
				// address is reconnected up to three times. Example: reConnect 0, 1 and 2
				// reconnect and become 1, 2 and 3; the next disconnect sees 3, shows a toast and
				// resets it to 0.
				if (activeStop || !activeConnect) {
					if (stopSuccess) {
						stopSuccess = false;
					}else{
						try {
							activeConnect = false;
							if (connectDialog != null && connectDialog.isShowing()) {
								connectDialog.dismiss();
							}
							if (readingDataDialog != null && readingDataDialog.isShowing()) {
								readingDataDialog.dismiss();
							}
							// Clearing the read flags stops late replies from reaching the read
							// handlers after the link is gone.
							readConfig = false;
							readStatistics = false;
							readData = false;
							reConnect = 0;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}else if (reConnect < 3){
					BleConnectionManager.connect(disBluetoothDevice.getAddress());
					reConnect++;
					if (connectDialog != null) {
						connectDialog.setMessage(getString(R.string.pd_logger_reconnect));
					}
				}else{
					reConnect = 0;
					activeConnect = false;
					if (connectDialog != null && connectDialog.isShowing()) {
						connectDialog.dismiss();
					}
					Toast.makeText(getActivity(), R.string.toast_connect_fail, Toast.LENGTH_SHORT).show();
				}
				break;
			case RECEIVE_READ_CONFIG_DATA:				
				// The early returns leave handleCallBack at once when the address, bundle or bytes
				// are missing.
				String addressRead = (String) message.obj;
				if (addressRead == null)
					return;
				Bundle data = message.getData();
				if (data == null)
					return;
				byte[] readData = data.getByteArray(MSG_EXTRA_RECEIVE_DATA);
				// Frames shorter than 11 bytes are ignored; the payload is byte 11 up to but not
				// including the last byte, so an 11-byte frame adds nothing.
				if (readData == null || readData.length < 11) {
					return;
				}
				for (int i = 11; i < readData.length-1; i++) {
					tempConfigArray.add(readData[i]);
				}
				if (tempConfigArray.size() < CONFIG_LENGTH) {
					// Until CONFIG_LENGTH bytes have arrived, the next offset is the 2-byte value
					// at 7 and 8 plus the unsigned byte at 10. Example: 0 at 7 and 8 with 48 at 10
					// gives 48, so the next request starts at 48 and the progress bar is set to
					// 48.
					byte[] lengthFirst = new byte[]{readData[7],readData[8]};
					int startInt = ByteUtils.bytesToShort(lengthFirst) + ByteUtils.unsignedByte(readData[10]);//读取开始索引
					byte[] sendStart = ByteUtils.intToBytes(startInt);
					byte [] bodyData = BLEDataParse.generateBleData((byte) 0x03, sendStart);//生成体
					byte [] sendDataTemp = new byte [bodyData.length + headByte];
					for (int i = 0; i < headByte; i++) {
						sendDataTemp[i] = (byte) 0x55;
					}
					for (int i = 0; i < bodyData.length; i++) {
						sendDataTemp[headByte + i] = bodyData[i];
					}
					boolean success = sendData(addressRead, sendDataTemp);
					if (success) {
						readConfig = true;
						readingDataDialog.setProgress(startInt);
					}else{
						// A failed send ends the read: toast only if not already stopping, close
						// the dialog, clear the flag, mark as stopping and disconnect.
						if (!activeStop) {
							Toast.makeText(getActivity(), R.string.toast_send_error, Toast.LENGTH_SHORT).show();
						}
						readingDataDialog.cancel();
						readConfig = false;
						activeStop = true;
						BleConnectionManager.disconnect(addressRead);
					}
				}else{
					// Enough bytes have arrived: readConfigOK parses them and chooses between the
					// configuration screen and the statistics read.
					readConfigOK(addressRead);
					break;
				}	
				break;
			case RECEIVE_READ_STATISTICS_DATA:				
				// Same chunking as the config read, with a fixed length of 368 bytes and command
				// 0x05.
				String addressReadStatistics = (String) message.obj;
				if (addressReadStatistics == null)
					return;
				Bundle dataStatistics = message.getData();
				if (dataStatistics == null)
					return;
				byte[] readDataStatistics = dataStatistics.getByteArray(MSG_EXTRA_RECEIVE_DATA);
				if (readDataStatistics == null || readDataStatistics.length < 11) {
					return;
				}
				for (int i = 11; i < readDataStatistics.length-1; i++) {
					tempStatisticsArray.add(readDataStatistics[i]);
				}
				if (tempStatisticsArray.size() < 368) {
					byte[] lengthFirst = new byte[]{readDataStatistics[7],readDataStatistics[8]};
					int startInt = ByteUtils.bytesToShort(lengthFirst) + ByteUtils.unsignedByte(readDataStatistics[10]);//读取开始索引
					byte[] sendStart = ByteUtils.intToBytes(startInt);
					byte [] bodyData = null;
					// The last request is cut so it does not go past 368. Example: with offset
					// 336, 336 + 48 = 384 is over 368, so only 32 bytes are asked for.
					if (startInt+48 > 368) {
						bodyData = BLEDataParse.generateBleData((byte) 0x05, sendStart,368-startInt);//生成体
					}else{
						bodyData = BLEDataParse.generateBleData((byte) 0x05, sendStart);//生成体
					}
					byte [] sendDataTemp = new byte [bodyData.length + headByte];
					for (int i = 0; i < headByte; i++) {
						sendDataTemp[i] = (byte) 0x55;
					}
					for (int i = 0; i < bodyData.length; i++) {
						sendDataTemp[headByte + i] = bodyData[i];
					}
					boolean success = sendData(addressReadStatistics, sendDataTemp);
					if (success) {
						readStatistics = true;
						readingDataDialog.incrementProgress(48);
					}else{
						if (!activeStop) {
							Toast.makeText(getActivity(), R.string.toast_send_error, Toast.LENGTH_SHORT).show();
						}
						readingDataDialog.cancel();
						readStatistics = false;
						activeStop = true;
						BleConnectionManager.disconnect(addressReadStatistics);
					}
				}else{
					// All 368 bytes are in; readStatisticsOK copies, parses and ends the read.
					readStatisticsOK();
					break;
				}	
				break;
			case RECEIVE_READ_DATA:
				String addressReadData = (String) message.obj;
				if (addressReadData == null)
					return;
				Bundle dataReadData = message.getData();
				if (dataReadData == null)
					return;
				byte[] readDataTemp = dataReadData.getByteArray(MSG_EXTRA_RECEIVE_DATA);
				// Record replies shorter than 15 bytes are ignored; the payload again runs from
				// byte 11 to the byte before the last.
				if (readDataTemp == null || readDataTemp.length < 15) {
					return;
				}
				for (int i = 11; i < readDataTemp.length-1; i++) {
					tempDataArray.add(readDataTemp[i]);
				}
				// Records received are counted as buffered bytes divided by 4 and compared with
				// the logger's record count.
				if (tempDataArray.size()/oneDataLength < loggerStopData.getLoggerCount()) {
					byte[] lengthFirst = new byte[]{readDataTemp[7],readDataTemp[8]};
					int startInt = ByteUtils.bytesToShort(lengthFirst) + ByteUtils.unsignedByte(readDataTemp[10]);//读取开始索引
					byte[] sendStart = ByteUtils.intToBytes(startInt);
					byte [] bodyData = null;
					// Asks for 70 records, or only the remainder near the end. Example: count 100
					// and 160 bytes buffered give 40 records; 40 + 70 = 110 is over 100, so the
					// last request asks for 60 and the bar grows by 60.
					if (tempDataArray.size()/oneDataLength + dataLength <= loggerStopData.getLoggerCount()) {
						bodyData = BLEDataParse.generateBleData((byte) 0x01, new byte[]{sendStart[0],sendStart[1],ByteUtils.intToByte(dataLength)});//生成体				
					}else{
						int last = loggerStopData.getLoggerCount() - tempDataArray.size()/oneDataLength;
						bodyData = BLEDataParse.generateBleData((byte) 0x01, new byte[]{sendStart[0],sendStart[1],(byte) last});//生成尾				
					}
					byte [] sendDataTemp = new byte [bodyData.length + headByte];
					for (int i = 0; i < headByte; i++) {
						sendDataTemp[i] = (byte) 0x55;
					}
					for (int i = 0; i < bodyData.length; i++) {
						sendDataTemp[headByte + i] = bodyData[i];
					}
					boolean success = sendData(addressReadData, sendDataTemp);
					if (success) {
						if (tempDataArray.size()/oneDataLength + dataLength <= loggerStopData.getLoggerCount()) {
							readingDataDialog.incrementProgress(dataLength);
						}else{
							int last = loggerStopData.getLoggerCount() - tempDataArray.size()/oneDataLength;
							readingDataDialog.incrementProgress(last);
						}
					}else{
						if (!activeStop) {
							Toast.makeText(getActivity(), R.string.toast_send_error, Toast.LENGTH_SHORT).show();
						}
						readingDataDialog.cancel();
						activeStop = true;
						BleConnectionManager.disconnect(addressReadData);
					}
				}else{
					// With every record in, the dialog is filled to its maximum and closed, and
					// parsing runs on a separate MyThread that posts PARSE_DATA_OK when done.
					readingDataDialog.setContent(R.string.dialog_logger_read_ok);
					readingDataDialog.incrementProgress(readingDataDialog.getMaxProgress()-readingDataDialog.getCurrentProgress());
					readingDataDialog.cancel();
					//解析数据
					waitDialog = new ProgressDialog(getActivity());
					waitDialog.setMessage(getString(R.string.pd_logger_parse_data));//解析数据
					waitDialog.show();
					myThread = new MyThread();
					myThread.start();
					break;
				}
				break;
			case PARSE_DATA_OK:
				// Reached from readStatisticsOK or from MyThread once parsing is done.
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.dismiss();
				}
				// A record count of 0 shows a no-data toast instead of opening the chart.
				if (loggerStopData.getLoggerCount() != 0) {
					Intent intent = new Intent(getActivity(), DataChartActivityNew.class);
					intent.putExtra("loggerStopData", loggerStopData);
					startActivity(intent);
				}else{
					Toast.makeText(getActivity(), R.string.toast_logger_no_data, Toast.LENGTH_SHORT).show();
				}
				break;
			case MESSAGE_UPDATE_UI:
				// Rebuilds dataList for the current tab from dataListAll: 0 all devices, 1 status
				// 7 or 8, 2 status 3 to 6 or 9, 3 devices with a low or high alarm status of 1.
				if (swipe_container.isRefreshing()) {
					swipe_container.setRefreshing(false);
				}
				if (currentSelection==0) {
					upDateList(dataListAll);
				}else if (currentSelection==1) {
					dataListRecord.clear();
					for (LoggerDevice loggerDeviceInfo : dataListAll) {
						if (loggerDeviceInfo.getWorkStatus() == 7 || loggerDeviceInfo.getWorkStatus() == 8) {
							dataListRecord.add(loggerDeviceInfo);
						}
					}
					upDateList(dataListRecord);
				}else if (currentSelection==2) {
					dataListStop.clear();
					for (LoggerDevice loggerDeviceInfo : dataListAll) {
						if ((3<=loggerDeviceInfo.getWorkStatus() && loggerDeviceInfo.getWorkStatus()<=6) || loggerDeviceInfo.getWorkStatus() == 9) {
							dataListStop.add(loggerDeviceInfo);
						}
					}
					upDateList(dataListStop);
				}else if (currentSelection==3) {
					dataListAlarm.clear();
					for (LoggerDevice loggerDeviceInfo : dataListAll) {
						if (loggerDeviceInfo.getAlarmLowStatus()==1 || loggerDeviceInfo.getAlarmHighStatus()==1) {
							dataListAlarm.add(loggerDeviceInfo);
						}
					}
					upDateList(dataListAlarm);
				}
				// The empty label follows the adapter count after the rebuild.
				if (loggerDeviceAdapter.getCount() < 1) {
					tv_empty.setVisibility(View.VISIBLE);
				}else{
					tv_empty.setVisibility(View.GONE);
				}
				break;
		}
	}

	/**
	 * 读取配置参数后进入配置页面
	 * @param workStatus
	 */
	private void goConfigDevice(final int workStatus) {
		// Config-editing path: this flag makes readConfigOK open the configuration screen instead
		// of reading statistics. loggerStopData is built from the scan snapshot; an already
		// connected device gets the first config request now, otherwise a connection starts and
		// the request is sent from DEVICE_SERVICES_DISCOVERED.
		readParamForConfig = true;
		//配置参数的流程
		loggerStopData = new LoggerStopData();
		loggerStopData.setLoggerName(selectDevice.getName());
		loggerStopData.setLoggerType(selectDevice.getType());
		loggerStopData.setNewModule(selectDevice.isNewModule());
		loggerStopData.setNewPCB(selectDevice.isNewPCB());
		loggerStopData.setWorkStatus(workStatus);
		loggerStopData.setBattery(selectDevice.getBattery());
		List<String> addressList = new ArrayList<>();
		// Whether the device is already connected decides between sending now and connecting
		// first.
		addressList = BleConnectionManager.getConnectedAddresses();
		boolean isConnected = false;
		if (addressList!=null&&addressList.contains(selectDevice.getMac())) {
			isConnected = true;
		}
		if (isConnected) {
			if (readingDataDialog != null && readingDataDialog.isShowing()) {
				readingDataDialog.dismiss();
			}
			// Only the config buffer is cleared here, since this path never reaches the statistics
			// or record reads.
			tempConfigArray.clear();
			readingDataDialog = new MaterialDialog.Builder(getActivity())
			.title(R.string.dialog_logger_title_read_config)
			.content(R.string.dialog_logger_content_read_config)
			.progress(false, 256, true)
			.canceledOnTouchOutside(false)
			.negativeText(R.string.cancle)
			.onNegative(new MaterialDialog.SingleButtonCallback() {
		@Override
		public void onClick(MaterialDialog dialog, DialogAction which) {
			dialog.cancel();
			if (connectDialog != null) {
				connectDialog.setMessage(getString(R.string.toast_logger_cancel_send));
				connectDialog.show();
			}
			BleConnectionManager.disconnect(selectDevice.getMac());
			activeStop = true;
			tempConfigArray.clear();
			if (myThread != null) {
				myThread.interrupt();
			}
			}
		}).show();
			// First config request from offset 0, framed with headByte bytes of 0x55 as in the
			// other read paths.
			byte [] bodyData = BLEDataParse.generateBleData((byte) 0x03, new byte[]{0x00,0x00});//生成体
			byte [] sendData = new byte [bodyData.length + headByte];
			for (int i = 0; i < headByte; i++) {
				sendData[i] = (byte) 0x55;
			}
			for (int i = 0; i < bodyData.length; i++) {
				sendData[headByte + i] = bodyData[i];
			}
			boolean success = sendData(selectDevice.getMac(), sendData);
			if (success) {
				readConfig = true;
				readingDataDialog.incrementProgress(48);
			}else{
				if (!activeStop) {
					Toast.makeText(getActivity(), R.string.toast_send_error, Toast.LENGTH_SHORT).show();
				}
				readingDataDialog.cancel();
				readConfig = false;
				activeStop = true;
				BleConnectionManager.disconnect(selectDevice.getMac());
			}
		}else{
			// Marks the coming connection as started here, so an unexpected disconnect is retried
			// up to three times.
			activeConnect = true;
			BleConnectionManager.connect(selectDevice.getMac());
			connectDialog = new ProgressDialog(getActivity());
			connectDialog.setMessage(getString(R.string.pd_logger_message));
			connectDialog.setCanceledOnTouchOutside(false);
			connectDialog.show();
		}
	}

	/**
	 * 读取已经记录的设备数据
	 * @param workStatus
	 */
	private void goReadDeviceData(final int workStatus) {
		// Read path for a logger that holds data: loggerStopData gets the live readings shown in
		// the list, with NC for a probe in error, and then the config read starts; it goes on to
		// the password check and statistics because readParamForConfig is false.
		List<String> addressList = new ArrayList<>();
		addressList = BleConnectionManager.getConnectedAddresses();
		boolean isConnected = false;
		if (addressList!=null&&addressList.contains(selectDevice.getMac())) {
			isConnected = true;
		}
		loggerStopData = new LoggerStopData();
		loggerStopData.setLoggerName(selectDevice.getName());
		loggerStopData.setLoggerType(selectDevice.getType());
		loggerStopData.setNewModule(selectDevice.isNewModule());
		loggerStopData.setNewPCB(selectDevice.isNewPCB());
		loggerStopData.setWorkStatus(workStatus);
		loggerStopData.setBattery(selectDevice.getBattery());
		if (selectDevice.isErrorProbe1()) {
			loggerStopData.setCurrentTemp("NC");
		}else{
			loggerStopData.setCurrentTemp(selectDevice.getTemperature() + selectDevice.getUnit());
		}
		// A second reading is stored only when the device and probe type give more than one probe;
		// it is shown in %RH for humidity probes and in the temperature unit otherwise.
		int probeNum = LoggerTypeUtil.getDeviceProbeNum(selectDevice.getType(), selectDevice.getProbeType());
		if (probeNum>1) {
			if (selectDevice.isErrorProbe2()) {
				loggerStopData.setCurrentHum("NC");
			}else{
				if (LoggerTypeUtil.isHumidityProbe(selectDevice.getProbeType())) {
					loggerStopData.setCurrentHum(selectDevice.getHumidity() + "%RH");
				}else{
					loggerStopData.setCurrentHum(selectDevice.getHumidity() + selectDevice.getUnit());
				}
			}
		}
		// For type 0xE001 the second channel's temperature and humidity are filled from the
		// device's max and min temperature fields, each replaced by NC when probe 2 is in error.
		if (selectDevice.getType().equals("0xE001")) {//DR230
			if (selectDevice.isErrorProbe2()) {
				loggerStopData.setCurrentTemp2("NC");
			}else{
				loggerStopData.setCurrentTemp2(selectDevice.getMaxTemperature() + selectDevice.getUnit());
			}
			if (selectDevice.isErrorProbe2()) {
				loggerStopData.setCurrentHum2("NC");
			}else{
				loggerStopData.setCurrentHum2(selectDevice.getMinTemperature() + "%RH");
			}
		}
		if (isConnected) {
			if (readingDataDialog != null && readingDataDialog.isShowing()) {
				readingDataDialog.dismiss();
			}
			// All three buffers are cleared because this path may go through the config,
			// statistics and record reads.
			tempConfigArray.clear();
			tempStatisticsArray.clear();			
			tempDataArray.clear();			
			readingDataDialog = new MaterialDialog.Builder(getActivity())
			.title(R.string.dialog_logger_title_read_config)
			.content(R.string.dialog_logger_content_read_config)
			.progress(false, 256, true)
			.canceledOnTouchOutside(false)
			.negativeText(R.string.cancle)
			.onNegative(new MaterialDialog.SingleButtonCallback() {
		@Override
		public void onClick(MaterialDialog dialog, DialogAction which) {
			dialog.cancel();
			if (connectDialog != null) {
				connectDialog.setMessage(getString(R.string.toast_logger_cancel_send));
				connectDialog.show();
			}
			BleConnectionManager.disconnect(selectDevice.getMac());
			activeStop = true;
			tempConfigArray.clear();
			tempStatisticsArray.clear();			
			tempDataArray.clear();			
			if (myThread != null) {
				myThread.interrupt();
			}
		}
	}).show();
			byte [] bodyData = BLEDataParse.generateBleData((byte) 0x03, new byte[]{0x00,0x00});//生成体
			byte [] sendData = new byte [bodyData.length + headByte];
			for (int i = 0; i < headByte; i++) {
				sendData[i] = (byte) 0x55;
			}
			for (int i = 0; i < bodyData.length; i++) {
				sendData[headByte + i] = bodyData[i];
			}
			boolean success = sendData(selectDevice.getMac(), sendData);
			if (success) {
				readConfig = true;
				readingDataDialog.incrementProgress(48);
			}else{
				if (!activeStop) {
					Toast.makeText(getActivity(), R.string.toast_send_error, Toast.LENGTH_SHORT).show();
				}
				readingDataDialog.cancel();
				readConfig = false;
				activeStop = true;
				BleConnectionManager.disconnect(selectDevice.getMac());
			}
		}else{
			// Not connected yet: the read starts only after connection, discovery and, for some
			// types, the MTU exchange.
			activeConnect = true;
			BleConnectionManager.connect(selectDevice.getMac());
			connectDialog = new ProgressDialog(getActivity());
			connectDialog.setMessage(getString(R.string.pd_logger_message));
			connectDialog.setCanceledOnTouchOutside(false);
			connectDialog.show();
		}
	}
	
	/**
	 * Runs readDataOK off the calling thread; readDataOK reports completion by posting
	 * PARSE_DATA_OK to mHandler.
	 */
	public class MyThread extends Thread{
		@Override
		public void run() {
			readDataOK();
		}
	}

	/**
	 * 生成对象和参数解析对象
	 */
	private void readConfigOK(final String address) {
		// Copies the collected bytes into readConfigData, at most 512 by the buffer size;
		// positions past the collected count keep whatever an earlier read left there.
		readConfig = false;
		for (int i = 0; i < readConfigData.length && i < tempConfigArray.size(); i++) {
			readConfigData[i] = tempConfigArray.get(i);
		}
		// Parsing comes before the password check because it fills the password flag and password
		// in loggerStopData.
		parseConfigData();
		// Configuration path: the parsed data goes to the configuration screen; type 0xE001 uses
		// its own screen and also receives the raw config bytes.
		if (readParamForConfig) {
			if (readingDataDialog != null && readingDataDialog.isShowing()) {
				readingDataDialog.dismiss();
			}
			Intent intent;
			if (selectDevice.getType().equals("0xE001")) {
				intent = new Intent(getActivity(), StartLoggerActivityDR230.class);
				intent.putExtra("configData", readConfigData);
			}else {
				intent = new Intent(getActivity(), SetConfigActivityNew.class);
			}
			intent.putExtra("source", "nearby");
			intent.putExtra("multi", false);
			intent.putExtra("device", selectDevice);
			intent.putExtra("loggerStopData", loggerStopData);
			startActivity(intent);
			return;
		}
		// Password-protected loggers need the 6-character entry to equal the password read from
		// config before statistics are read; a wrong entry shows a toast, and cancel closes both
		// dialogs, disconnects and clears the buffers.
		if (loggerStopData.getPasswordFlag()==1) {
			final String password = loggerStopData.getPassword(); 
			new MaterialDialog.Builder(mContext)
	        .content(R.string.dialog_logger_content_enter_password)
	        .inputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
	        .inputRange(6, 6)
	        .input("", "", new MaterialDialog.InputCallback() {
	          @Override
	          public void onInput(MaterialDialog dialog, CharSequence input) {
	        	  if (password.equals(input.toString())) {
	        		  dialog.dismiss();
		        	  readStatisticsData(address);
				}else{
					Toast.makeText(mContext, R.string.toast_logger_password_error, Toast.LENGTH_SHORT).show();
				}
	          }
	        })
	        .positiveText(R.string.done)
	        .negativeText(R.string.label_cancel)
	        .onNegative(new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(MaterialDialog dialog, DialogAction which) {
				dialog.cancel();
				readingDataDialog.cancel();
				if (connectDialog != null) {
					connectDialog.setMessage(getString(R.string.toast_logger_cancel_send));
					connectDialog.show();
				}
				BleConnectionManager.disconnect(address);
				activeStop = true;
				tempConfigArray.clear();
				tempStatisticsArray.clear();			
				tempDataArray.clear();			
			}
				}).cancelable(false)
					.show();
		}else{
			readStatisticsData(address);
		}
	}

	/**
	 * 读取设备的统计数据
	 */
	private void readStatisticsData(String address) {
		// Starts the statistics read on the same connection: the existing dialog is retitled and
		// rescaled to 368, the request asks from offset 0 with command 0x05, and readStatistics is
		// set so replies reach RECEIVE_READ_STATISTICS_DATA.
		loggerStopData.setMac(address);
		// The config bytes are no longer needed here; they are already copied into readConfigData
		// and parsed.
		tempConfigArray.clear();
		readingDataDialog.setTitle(R.string.dialog_logger_title_read_statistics);
		readingDataDialog.setContent(R.string.dialog_logger_content_read_statistics);
		readingDataDialog.setProgress(0);
		readingDataDialog.setMaxProgress(368);
		byte [] bodyData = BLEDataParse.generateBleData((byte) 0x05, new byte[]{0x00,0x00});//生成体
		byte [] sendData = new byte [bodyData.length + headByte];
		for (int i = 0; i < headByte; i++) {
			sendData[i] = (byte) 0x55;
		}
		for (int i = 0; i < bodyData.length; i++) {
			sendData[headByte + i] = bodyData[i];
		}
		boolean success = sendData(address, sendData);
		if (success) {
			readStatistics = true;
			readingDataDialog.incrementProgress(48);
		}else{
			if (!activeStop) {
				Toast.makeText(getActivity(), R.string.toast_send_error, Toast.LENGTH_SHORT).show();
			}
			readingDataDialog.cancel();
			readStatistics = false;
			activeStop = true;
			BleConnectionManager.disconnect(address);
		}
	}

	/**
	 * 生成对象和统计参数解析对象
	 */
	private void readStatisticsOK() {
		// Called only once at least 368 bytes are buffered, so reading the first 368 by index
		// stays in range; any extra bytes are dropped by the clear.
		readStatistics = false;
		for (int i = 0; i < readStatisticsData.length; i++) {
			readStatisticsData[i] = tempStatisticsArray.get(i);
		}
		tempStatisticsArray.clear();
		// parseStatisticsData reads the protocol version stored by parseConfigData, so the config
		// parse must have run first.
		parseStatisticsData();
		readingDataDialog.setContent(R.string.dialog_logger_read_ok);
		readingDataDialog.incrementProgress(readingDataDialog.getMaxProgress()-readingDataDialog.getCurrentProgress());
		readingDataDialog.cancel();
		// Posts PARSE_DATA_OK directly, so the chart screen opens after statistics without a
		// record read.
		mHandler.sendEmptyMessage(PARSE_DATA_OK);
	}
	
	/**
	 * 读取数据后解析
	 */
	private void readDataOK() {
		// Turns the buffered record bytes into DataDetail entries at 8 bytes per record; the bound
		// i + 8 <= size skips a trailing partial record.
		int size = tempDataArray.size();
		byte [] allData = new byte[size];
		for (int i = 0; i < size; i++) {
			allData[i] = tempDataArray.get(i);
		}
		// The stored 'dataDetails' preference is removed first and written again as JSON at the
		// end.
		PreferenceUtils.removePreference(getActivity(), "dataDetails");
		tempDataArray.clear();
		dataDetails.clear();
		int index = 0;
		for (int i = 0; i + 8 <= size; i+=8) {
			index = i+2;
			// Each field is cut by character position from ByteUtils.toBinaryString of one or two
			// bytes and parsed back in base 2; the year is byte i+2 without its first character,
			// plus 2000.
			int year = ByteUtils.parseBinary(ByteUtils.toBinaryString(allData[index]).substring(1)+"", 2)+2000;
			index++;
			// Month joins the last three characters of byte i+3 with the first character of byte
			// i+2; values below 10 are padded, so 7 becomes 07.
			int month = ByteUtils.parseBinary(ByteUtils.toBinaryString(allData[index]).substring(5)+ByteUtils.toBinaryString(allData[index-1]).substring(0,1), 2);
			String monthString;
			if (month < 10) {
				monthString = 0+String.valueOf(month);
			}else{
				monthString = String.valueOf(month);
			}
			// Day is the first five characters of byte i+3, padded the same way.
			int day = ByteUtils.parseBinary(ByteUtils.toBinaryString(allData[index]).substring(0,5)+"",2);
			String dayString;
			if (day < 10) {
				dayString = 0+String.valueOf(day);
			}else{
				dayString = String.valueOf(day);
			}
			index++;
			// Hour comes from byte i+4 starting at character 3; minute from byte i+6 starting at
			// character 2; second from the first six characters of byte i+1.
			int hour = ByteUtils.parseBinary(ByteUtils.toBinaryString(allData[index]).substring(3)+"",2);
			String hourString;
			if (hour < 10) {
				hourString = 0+String.valueOf(hour);
			}else{
				hourString = String.valueOf(hour);
			}
			index++;
			index++;
			int minute = ByteUtils.parseBinary(ByteUtils.toBinaryString(allData[index]).substring(2)+"",2);
			String minuteString;
			if (minute < 10) {
				minuteString = 0+String.valueOf(minute);
			}else{
				minuteString = String.valueOf(minute);
			}
			index = i;
			index++;
			int second = ByteUtils.parseBinary(ByteUtils.toBinaryString(allData[index]).substring(0,6)+"",2);
			String secondString;
			if (second < 10) {
				secondString = 0+String.valueOf(second);
			}else{
				secondString = String.valueOf(second);
			}
			
			// Time text is laid out as year-month-day hour:minute:second with two-digit fields
			// after the year.
			String logTime = new StringBuffer().append(year).append("-").append(monthString)
					.append("-").append(dayString).append(" ").append(hourString).append(":")
					.append(minuteString).append(":").append(secondString).toString();			
					
			index = i;
			// Flags in byte i: the last character is the mark, the one before pause, then stop,
			// then the temperature sign.
			int isMark = ByteUtils.parseBinary(ByteUtils.toBinaryString(allData[index]).substring(7)+"",2);
			int isPause = ByteUtils.parseBinary(ByteUtils.toBinaryString(allData[index]).substring(6,7)+"",2);
			int isStop = ByteUtils.parseBinary(ByteUtils.toBinaryString(allData[index]).substring(5,6)+"",2);
			int tem = ByteUtils.parseBinary(ByteUtils.toBinaryString(allData[index]).substring(4,5)+"",2);
			index = i;
			index+=5;	
			// Temperature magnitude uses all of byte i+5 followed by the first three characters of
			// byte i+4, in tenths; the sign flag makes it negative. Example: 253 with sign 1 gives
			// -25.3.
			int data1 = ByteUtils.parseBinary(ByteUtils.toBinaryString(allData[index]).substring(0,8)+ByteUtils.toBinaryString(allData[index-1]).substring(0,3), 2);
			double temperature = 0;
			if (tem == 0) {
				temperature = data1 / 10.0;
			}else{
				temperature = 0 - data1 / 10.0;
			}
			index = i;
			index+=7;			
			// Humidity uses byte i+7 followed by the first two characters of byte i+6, in tenths,
			// so 655 becomes 65.5.
			int data2 = ByteUtils.parseBinary(ByteUtils.toBinaryString(allData[index]).substring(0,8)+ByteUtils.toBinaryString(allData[index-1]).substring(0,2), 2);
			double humidity = data2 / 10.0;
			DataDetail dataDetail = new DataDetail();
			dataDetail.setLogTime(logTime);
			// Rounding to one decimal removes floating-point tails such as 25.299999.
			dataDetail.setTemperature(Math.round(temperature*10)/10.0);
			dataDetail.setHumidity(Math.round(humidity*10)/10.0);
			dataDetail.setMark(isMark);
			dataDetail.setPause(isPause);
			dataDetail.setStop(isStop);			
			dataDetails.add(dataDetail);
		}		
		Gson gson = new Gson();
		String temString = gson.toJson(dataDetails);
		// The JSON list is saved before PARSE_DATA_OK is posted, so it is in place when the chart
		// screen starts.
		PreferenceUtils.setPrefString(getActivity(), "dataDetails", temString);		
		mHandler.sendEmptyMessage(PARSE_DATA_OK);
	}

	private void parseStatisticsData() {
		// Start time is read from bytes 8 to 14 and end time from 18 to 24.
		String loggerSerial = ConfigDateUtil.getStartTimeStr(Arrays.copyOfRange(readStatisticsData, 8, 15));
		loggerStopData.setStartTime(loggerSerial);
		String endNumtime = ConfigDateUtil.getStartTimeStr(Arrays.copyOfRange(readStatisticsData, 18, 25));
		loggerStopData.setEndTime(endNumtime);
		// Types 0xD006, 0xE001, 0x0103 and 0x0104 reuse the start time as first-data time; every
		// other type reads it from bytes 25 to 31.
		if (loggerStopData.getLoggerType().equals("0xD006") || loggerStopData.getLoggerType().equals("0xE001")
				|| loggerStopData.getLoggerType().equals("0x0103") || loggerStopData.getLoggerType().equals("0x0104")) {
			loggerStopData.setFirstDataTime(loggerSerial);
		}else{
			String firtstDataTime = ConfigDateUtil.getStartTimeStr(Arrays.copyOfRange(readStatisticsData, 25, 32));
			loggerStopData.setFirstDataTime(firtstDataTime);
		}
		// Logging duration in seconds from bytes 128 to 131, turned into text.
		int loggerDurationSec = ByteUtils.bytesToInt(Arrays.copyOfRange(readStatisticsData, 128, 132));
		String loggerDuration = ConfigStartDelayUtil.getStrDuration(getActivity(),loggerDurationSec);
		loggerStopData.setLoggerDuration(loggerDuration);
		// For every type but 0xD006 the record count from bytes 132 and 133 replaces the one taken
		// from config.
		if (!loggerStopData.getLoggerType().equals("0xD006")) {
			int dataNums = ByteUtils.bytesToShort(Arrays.copyOfRange(readStatisticsData, 132, 134));
			loggerStopData.setLoggerCount(dataNums);
		}
		String protocolVersion = loggerStopData.getProtocolVersion();
		double maxTemperature = ConfigAlarmLimitUtil.getDoubleAlarmLimit(Arrays.copyOfRange(readStatisticsData, ConfigAlarmLimitUtil.INDEX_TEMP_MAX, ConfigAlarmLimitUtil.INDEX_TEMP_MAX + 2));
		// Temperature statistics equal to 400 for protocol 23 or later, or 300 for earlier ones,
		// are shown as --; parseInt runs only when the version text is not empty.
		if (!TextUtils.isEmpty(protocolVersion) && Integer.parseInt(protocolVersion) >= 23) {
			if (maxTemperature == 400) {
				loggerStopData.setMaxTemp("--" + loggerStopData.getUnit());
			}else{
				loggerStopData.setMaxTemp(maxTemperature + " " + loggerStopData.getUnit());
			}
		}else{
			if (maxTemperature == 300) {
				loggerStopData.setMaxTemp("--" + loggerStopData.getUnit());
			}else{
				loggerStopData.setMaxTemp(maxTemperature + " " + loggerStopData.getUnit());
			}
		}
		double minTemperature = ConfigAlarmLimitUtil.getDoubleAlarmLimit(Arrays.copyOfRange(readStatisticsData, ConfigAlarmLimitUtil.INDEX_TEMP_MIN, ConfigAlarmLimitUtil.INDEX_TEMP_MIN + 2));
		if (!TextUtils.isEmpty(protocolVersion) && Integer.parseInt(protocolVersion) >= 23) {
			if (minTemperature == 400) {
				loggerStopData.setMinTemp("--" + loggerStopData.getUnit());
			}else{
				loggerStopData.setMinTemp(minTemperature + " " + loggerStopData.getUnit());
			}
		}else{
			if (minTemperature == 300) {
				loggerStopData.setMinTemp("--" + loggerStopData.getUnit());
			}else{
				loggerStopData.setMinTemp(minTemperature + " " + loggerStopData.getUnit());
			}
		}
		double averageTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(Arrays.copyOfRange(readStatisticsData, ConfigAlarmLimitUtil.INDEX_TEMP_AVG, ConfigAlarmLimitUtil.INDEX_TEMP_AVG + 2));
		if (!TextUtils.isEmpty(protocolVersion) && Integer.parseInt(protocolVersion) >= 23) {
			if (averageTemp == 400) {
				loggerStopData.setAvgTemp("--" + loggerStopData.getUnit());
			}else{
				loggerStopData.setAvgTemp(averageTemp + " " + loggerStopData.getUnit());
			}
		}else{
			if (averageTemp == 300) {
				loggerStopData.setAvgTemp("--" + loggerStopData.getUnit());
			}else{
				loggerStopData.setAvgTemp(averageTemp + " " + loggerStopData.getUnit());
			}
		}
		double mktTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(Arrays.copyOfRange(readStatisticsData, ConfigAlarmLimitUtil.INDEX_TEMP_MKT, ConfigAlarmLimitUtil.INDEX_TEMP_MKT + 2));
		if (!TextUtils.isEmpty(protocolVersion) && Integer.parseInt(protocolVersion) >= 23) {
			if (mktTemp == 400) {
				loggerStopData.setMktTemp("--" + loggerStopData.getUnit());
			}else{
				loggerStopData.setMktTemp(mktTemp + " " + loggerStopData.getUnit());
			}
		}else{
			if (mktTemp == 300) {
				loggerStopData.setMktTemp("--" + loggerStopData.getUnit());
			}else{
				loggerStopData.setMktTemp(mktTemp + " " + loggerStopData.getUnit());
			}
		}
		double maxHum = ConfigAlarmLimitUtil.getDoubleAlarmLimit(Arrays.copyOfRange(readStatisticsData, ConfigAlarmLimitUtil.INDEX_HUM_MAX, ConfigAlarmLimitUtil.INDEX_HUM_MAX + 2));
		// Humidity statistics use 400 as the -- value whatever the protocol version.
		if (maxHum == 400) {
			loggerStopData.setMaxHum("--%RH");
		}else{
			loggerStopData.setMaxHum(maxHum + " %RH");
		}
		double minHum = ConfigAlarmLimitUtil.getDoubleAlarmLimit(Arrays.copyOfRange(readStatisticsData, ConfigAlarmLimitUtil.INDEX_HUM_MIN, ConfigAlarmLimitUtil.INDEX_HUM_MIN + 2));
		if (minHum == 400) {
			loggerStopData.setMinHum("--%RH");
		}else{
			loggerStopData.setMinHum(minHum + " %RH");
		}
		double avgHum = ConfigAlarmLimitUtil.getDoubleAlarmLimit(Arrays.copyOfRange(readStatisticsData, ConfigAlarmLimitUtil.INDEX_HUM_AVG, ConfigAlarmLimitUtil.INDEX_HUM_AVG + 2));
		if (avgHum == 400) {
			loggerStopData.setAvgHum("--%RH");
		}else{
			loggerStopData.setAvgHum(avgHum + " %RH");
		}
		// For every type but 0xD006: status, total duration and count for each alarm level, the
		// in-range durations, and mark events from 80 bytes.
		if (!loggerStopData.getLoggerType().equals("0xD006")) {
			byte th3Status = readStatisticsData[ConfigStatusUtil.INDEX_TH3];
			loggerStopData.setTh3Status(th3Status);
			byte[] th3StatusDuration = Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_TH3_DURATION, ConfigStatusUtil.INDEX_TH3_DURATION + 4);
			String strTH3StatusDuration = ConfigStatusUtil.getStrTHStatusDuration(getActivity(),th3StatusDuration);
			loggerStopData.setTh3StatusDuration(strTH3StatusDuration);
			int th3StatusCount = ConfigStatusUtil.getStrTHCount(Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_TH3_COUNT, ConfigStatusUtil.INDEX_TH3_COUNT + 2));
			loggerStopData.setTh3StatusCount(th3StatusCount);
			byte th2Status = readStatisticsData[ConfigStatusUtil.INDEX_TH2];
			loggerStopData.setTh2Status(th2Status);
			byte[] th2StatusDuration = Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_TH2_DURATION, ConfigStatusUtil.INDEX_TH2_DURATION + 4);
			String strTH2StatusDuration = ConfigStatusUtil.getStrTHStatusDuration(getActivity(),th2StatusDuration);
			loggerStopData.setTh2StatusDuration(strTH2StatusDuration);
			int th2StatusCount = ConfigStatusUtil.getStrTHCount(Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_TH2_COUNT, ConfigStatusUtil.INDEX_TH2_COUNT + 2));
			loggerStopData.setTh2StatusCount(th2StatusCount);
			byte th1Status = readStatisticsData[ConfigStatusUtil.INDEX_TH1];
			loggerStopData.setTh1Status(th1Status);
			byte[] th1StatusDuration = Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_TH1_DURATION, ConfigStatusUtil.INDEX_TH1_DURATION + 4);
			String strTH1StatusDuration = ConfigStatusUtil.getStrTHStatusDuration(getActivity(),th1StatusDuration);
			loggerStopData.setTh1StatusDuration(strTH1StatusDuration);
			int th1StatusCount = ConfigStatusUtil.getStrTHCount(Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_TH1_COUNT, ConfigStatusUtil.INDEX_TH1_COUNT + 2));
			loggerStopData.setTh1StatusCount(th1StatusCount);
			byte tl1Status = readStatisticsData[ConfigStatusUtil.INDEX_TL1];
			loggerStopData.setTl1Status(tl1Status);
			byte[] tl1StatusDuration = Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_TL1_DURATION, ConfigStatusUtil.INDEX_TL1_DURATION + 4);
			String strTl1StatusDuration = ConfigStatusUtil.getStrTLStatusDuration(getActivity(),tl1StatusDuration);
			loggerStopData.setTl1StatusDuration(strTl1StatusDuration);
			int tl1StatusCount = ConfigStatusUtil.getStrTLCount(Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_TL1_COUNT, ConfigStatusUtil.INDEX_TL1_COUNT + 2));
			loggerStopData.setTl1StatusCount(tl1StatusCount);
			byte tl2Status = readStatisticsData[ConfigStatusUtil.INDEX_TL2];
			loggerStopData.setTl2Status(tl2Status);
			byte[] tl2StatusDuration = Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_TL2_DURATION, ConfigStatusUtil.INDEX_TL2_DURATION + 4);
			String strTl2StatusDuration = ConfigStatusUtil.getStrTLStatusDuration(getActivity(),tl2StatusDuration);
			loggerStopData.setTl2StatusDuration(strTl2StatusDuration);
			int tl2StatusCount = ConfigStatusUtil.getStrTLCount(Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_TL2_COUNT, ConfigStatusUtil.INDEX_TL2_COUNT + 2));
			loggerStopData.setTl2StatusCount(tl2StatusCount);
			byte hh1Status = readStatisticsData[ConfigStatusUtil.INDEX_HH1];
			loggerStopData.setHh1Status(hh1Status);
			byte[] hh1StatusDuration = Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_HH1_DURATION, ConfigStatusUtil.INDEX_HH1_DURATION + 4);
			String strTHh1StatusDuration = ConfigStatusUtil.getStrHHStatusDuration(getActivity(),hh1StatusDuration);
			loggerStopData.setHh1StatusDuration(strTHh1StatusDuration);
			int hh1StatusCount = ConfigStatusUtil.getStrTHCount(Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_HH1_COUNT, ConfigStatusUtil.INDEX_HH1_COUNT + 2));
			loggerStopData.setHh1StatusCount(hh1StatusCount);
			byte hl1Status = readStatisticsData[ConfigStatusUtil.INDEX_HL1];
			loggerStopData.setHl1Status(hl1Status);
			byte[] hl1StatusDuration = Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_HL1_DURATION, ConfigStatusUtil.INDEX_HL1_DURATION + 4);
			String strThl1StatusDuration = ConfigStatusUtil.getStrHLStatusDuration(getActivity(),hl1StatusDuration);
			loggerStopData.setHl1StatusDuration(strThl1StatusDuration);
			int hl1StatusCount = ConfigStatusUtil.getStrTHCount(Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_HL1_COUNT, ConfigStatusUtil.INDEX_HL1_COUNT + 2));
			loggerStopData.setHl1StatusCount(hl1StatusCount);
			byte[] normalTempStatusDuration = Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_TEMP_NORMAL_DURATION, ConfigStatusUtil.INDEX_TEMP_NORMAL_DURATION + 4);
			String strNormalTempStatusDuration = ConfigStatusUtil.getStrNormalStatusDuration(getActivity(),normalTempStatusDuration);
			loggerStopData.setNormalTempStatusDuration(strNormalTempStatusDuration);
			byte[] normalHumStatusDuration = Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_HUM_NORMAL_DURATION, ConfigStatusUtil.INDEX_HUM_NORMAL_DURATION + 4);
			String strNormalHumStatusDuration = ConfigStatusUtil.getStrNormalStatusDuration(getActivity(),normalHumStatusDuration);
			loggerStopData.setNormalHumStatusDuration(strNormalHumStatusDuration);
			List<DataDetail> dataDetails = MarkEventUtil.getMarkEvent(Arrays.copyOfRange(readStatisticsData, MarkEventUtil.INDEX_MARK_EVENT, MarkEventUtil.INDEX_MARK_EVENT + 80));
			loggerStopData.setDataDetails(dataDetails);
		}
		// Type 0xE001 overrides the four channel-1 statuses and sets four channel-2 statuses from
		// the eight bits of byte 168, lowest bit first. Example: 0x05 sets bits 0 and 2, so th1
		// and hh1 become 1 and the other six 0.
		if (loggerStopData.getLoggerType().equals("0xE001")) {
			int alarmStatus = ByteUtils.unsignedByte(readStatisticsData[168]);
			int first = (alarmStatus & 0x01);
			int second = (alarmStatus & 0x02);
			int third = (alarmStatus & 0x04);
			int fourth = (alarmStatus & 0x08);
			int fifth = (alarmStatus & 0x10);
			int sixth = (alarmStatus & 0x20);
			int seventh = (alarmStatus & 0x40);
			int eighth = (alarmStatus & 0x80);
			loggerStopData.setTh1Status(first==1?1:0);
			loggerStopData.setTl1Status(second==2?1:0);
			loggerStopData.setHh1Status(third==4?1:0);
			loggerStopData.setHl1Status(fourth==8?1:0);			
			loggerStopData.setCh2ThStatus(fifth==16?1:0);
			loggerStopData.setCh2TlStatus(sixth==32?1:0);
			loggerStopData.setCh2HhStatus(seventh==64?1:0);
			loggerStopData.setCh2HlStatus(eighth==128?1:0);
		}
	}

	private void parseConfigData() {
		// Decodes readConfigData into loggerStopData at fixed offsets; some fields depend on
		// selectDevice's type, so selectDevice must be the device the bytes came from. Serial is
		// bytes 2 to 13.
		String loggerSerial = ConfigSerialUtil.getSerialStr(Arrays.copyOfRange(readConfigData, 2, 14));
		loggerStopData.setLoggerSerial(loggerSerial);
		// Interval from bytes 76 and 77; type 0xE001 uses the NFC text formatter, other types the
		// standard one.
		int interval = ConfigIntervalUtil.getIntInterval(Arrays.copyOfRange(readConfigData, 76, 78));
		loggerStopData.setLoggerIntervalInt(interval);
		String strInterval;
		if (selectDevice.getType().equals("0xE001")) {//DR230
			strInterval = ConfigIntervalUtil.getStrIntervalNFC(getActivity(),interval);
		}else{
			strInterval = ConfigIntervalUtil.getStrInterval(getActivity(),interval);
		}
		loggerStopData.setLoggerInterval(strInterval);
		// Byte 30: the last four characters give the property and the first character the
		// cycle-logging flag.
		int property =  ByteUtils.parseBinary(ByteUtils.toBinaryString(readConfigData[30]).substring(4, 8)+"", 2);
		loggerStopData.setLoggerProperty(property);
		if (ByteUtils.parseBinary(ByteUtils.toBinaryString(readConfigData[30]).substring(0,1)+"", 2) == 1) {
			loggerStopData.setLogCycle(true);
		}else{
			loggerStopData.setLogCycle(false);
		}
		// Firmware version is the unsigned decimal text of byte 31 with a dot after the first
		// digit: 23 becomes v2.3, while a single digit 5 stays v5.
		String temString = ByteUtils.toUnsignedString(readConfigData[31]);
		int version = Integer.parseInt(temString);
		loggerStopData.setFirmwareVersionInt(version);
		String realVersion = temString;
		if (temString.length() > 1) {
			realVersion = temString.substring(0,1)+"."+temString.substring(1);
		}
		loggerStopData.setFirmwareVersion("v"+realVersion);

		// Byte 32 holds bit fields at several positions: the second character is the multi-logging
		// switch, and characters 2 to 4 are read below as stop methods.
		if (ByteUtils.parseBinary(ByteUtils.toBinaryString(readConfigData[32]).substring(1, 2)+"", 2) == 1) {
			loggerStopData.setLogMulSw(true);
		}else{
			loggerStopData.setLogMulSw(false);
		}
		// Start type from the last three characters of byte 32: 0 no delay, 1 button start with a
		// delay from INDEX_1, any other value a start time from bytes 48 to 54.
		int startType =  ByteUtils.parseBinary(ByteUtils.toBinaryString(readConfigData[32]).substring(5, 8)+"", 2);
		loggerStopData.setStartType(startType);
		String strStartDelay;
		if (startType == 0) {
			strStartDelay = getString(R.string.logger_start_no_delay);
			loggerStopData.setStartDelay(strStartDelay);
		}else if (startType == 1) {
			loggerStopData.setButtonPress(true);
			byte[] startDelay = Arrays.copyOfRange(readConfigData, ConfigStartDelayUtil.INDEX_1, ConfigStartDelayUtil.INDEX_1+2);
			strStartDelay = ConfigStartDelayUtil.getStrStartDelay(getActivity(),ConfigStartDelayUtil.getIntStartDelay(startDelay));
			loggerStopData.setStartDelay(strStartDelay);
			loggerStopData.setStartDelayInt(ConfigStartDelayUtil.getIntStartDelay(startDelay));
		}else{
			strStartDelay = ConfigDateUtil.getTimeStr(Arrays.copyOfRange(readConfigData, 48, 55));
			loggerStopData.setStartDelay(strStartDelay);
		}
		// Byte 33 holds the unit, password flag, alarm type and fallback probe type; the
		// six-character password at 128 to 133 is read only when the flag is 1.
		String strUnit = ConfigUnitUtil.getStrUnit(ConfigUnitUtil.getIntUnit(readConfigData[33]));
		loggerStopData.setUnit(strUnit);
		byte passwordByte = readConfigData[33];
		int passwordFlag = ConfigSerialUtil.getIntPasswordFlag(passwordByte);
		loggerStopData.setPasswordFlag(passwordFlag);
		if (passwordFlag == 1) {
			String strPassword = ConfigSerialUtil.getSerialStr(Arrays.copyOfRange(readConfigData, 128, 134));
			loggerStopData.setPassword(strPassword);
		}
		// Time zone is built from bytes 47 and 36 together.
		String timeZone = ConfigTimeZoneUtil.getTimeZoneStr(readConfigData[47], readConfigData[36]);
		loggerStopData.setTimeZone(timeZone);
		byte probeTypeByte = readConfigData[35];
		// Probe type is the last four characters of byte 35; 0 falls back to the value derived
		// from byte 33.
		int probeType =  ByteUtils.parseBinary(ByteUtils.toBinaryString(probeTypeByte).substring(4, 8)+"", 2);
		if (probeType == 0) {
			probeType = ConfigSerialUtil.getIntProbeType(passwordByte);
		}
		loggerStopData.setProbeType(probeType);
		if (selectDevice.getType().equals("0xE001")) {
			// Type 0xE001 always gets alarm type 2; every other type decodes it from byte 33.
			loggerStopData.setAlarmTypeInt(2);//DR230
		}else{
			byte alarmType = readConfigData[33];
			loggerStopData.setAlarmTypeInt(ConfigAlarmTypeUtil.getIntAlarmType(alarmType));
		}
		String strAlarmType = ConfigAlarmTypeUtil.getStrAlarmType(getActivity(),loggerStopData.getAlarmTypeInt());
		loggerStopData.setAlarmType(strAlarmType);		
		byte cycleReadingByte = readConfigData[32];
		// Each chosen stop method is followed by '+', so timing together with manual gives both
		// texts, each with a trailing plus; the manual bit also sets the button-stop flag.
		StringBuffer buffer = new StringBuffer();
		if (ByteUtils.parseBinary(ByteUtils.toBinaryString(cycleReadingByte).substring(2, 3)+"", 2) == 1) {
			buffer.append(getString(R.string.logger_set_stop_timing)).append("+");
		}
		if (ByteUtils.parseBinary(ByteUtils.toBinaryString(cycleReadingByte).substring(3, 4)+"", 2) == 1) {
			buffer.append(getString(R.string.logger_set_stop_software)).append("+");
		}
		if (ByteUtils.parseBinary(ByteUtils.toBinaryString(cycleReadingByte).substring(4, 5)+"", 2) == 1) {
			buffer.append(getString(R.string.logger_set_stop_manual)).append("+");
			loggerStopData.setButtonStop(true);
		}else{
			loggerStopData.setButtonStop(false);
		}
		loggerStopData.setStopTypeSetByte(cycleReadingByte);
		loggerStopData.setStopTypeSet(buffer.toString());
		// Stop type is the last three characters of byte 38.
		int stopType =  ByteUtils.parseBinary(ByteUtils.toBinaryString(readConfigData[38]).substring(5, 8)+"", 2);
		loggerStopData.setStopType(stopType);		
		// Record count from bytes 70 to 73; for types other than 0xD006 parseStatisticsData
		// overwrites it later.
		int loggingCount = ByteUtils.bytesToInt(Arrays.copyOfRange(readConfigData, 70, 74));
		loggerStopData.setLoggerCount(loggingCount);
		//协议版本号
		String protocolValue = ByteUtils.toUnsignedString(readConfigData[149]);
		loggerStopData.setProtocolVersion(protocolValue);
		// When the alarm type text is the no-alarm string, every limit is shown as -- and the
		// delays and limit types stay unset.
		if (strAlarmType.equals(getString(R.string.logger_no_alarm))) {
			loggerStopData.setHigh3TempLimit("--" + strUnit);
			loggerStopData.setHigh2TempLimit("--" + strUnit);
			loggerStopData.setHigh1TempLimit("--" + strUnit);
			loggerStopData.setLow1TempLimit("--" + strUnit);
			loggerStopData.setLow2TempLimit("--" + strUnit);
			loggerStopData.setHigh1HumLimit("--%RH");
			loggerStopData.setLow1HumLimit("--%RH");
		} else {
			//高高3 3级
			double alarmTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(Arrays.copyOfRange(readConfigData, ConfigAlarmLimitUtil.INDEX_TEMP_HIGH3, ConfigAlarmLimitUtil.INDEX_TEMP_HIGH3 + 2));
			// High limits use 400 for protocol 23 or later and 300 before as the -- value; low
			// limits use -400 or -300. Each level also reads its delay and takes its bit from the
			// alarm-type byte: 7, 6 and 5 for the high temperature levels, 4 and 3 for the low
			// ones, 1 and 0 for humidity high and low.
			if (!TextUtils.isEmpty(protocolValue) && Integer.parseInt(protocolValue) >= 23) {
				if (alarmTemp == 400) {
					loggerStopData.setHigh3TempLimit("--" + strUnit);
				}else{
					loggerStopData.setHigh3TempLimit(alarmTemp + " " + strUnit);
				}
			}else{
				if (alarmTemp == 300) {
					loggerStopData.setHigh3TempLimit("--" + strUnit);
				}else{
					loggerStopData.setHigh3TempLimit(alarmTemp + " " + strUnit);
				}
			}			
			byte[] strAlarmDelay = Arrays.copyOfRange(readConfigData, ConfigLimitAlarmDelayUtil.INDEX_TEMP_HIGH3_DELAY, ConfigLimitAlarmDelayUtil.INDEX_TEMP_HIGH3_DELAY + 2);
			String alarmDelay = ConfigLimitAlarmDelayUtil.getStrAlarmDelay(getActivity(),ConfigLimitAlarmDelayUtil.getIntAlarmDelay(strAlarmDelay));
			loggerStopData.setHigh3TempLimitDelay(alarmDelay);
			byte alarmType = readConfigData[ConfigAlarmLimitTypeUtil.INDEX_ALARM_TYPE];
			String alarmLimitType = ConfigAlarmLimitTypeUtil.getStrAlarmType(getActivity(),ConfigAlarmLimitTypeUtil.getIntAlarmType(alarmType,7));
			loggerStopData.setHigh3TempLimitType(alarmLimitType);
			//高高2 2级
			alarmTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(Arrays.copyOfRange(readConfigData, ConfigAlarmLimitUtil.INDEX_TEMP_HIGH2, ConfigAlarmLimitUtil.INDEX_TEMP_HIGH2 + 2));
			if (!TextUtils.isEmpty(protocolValue) && Integer.parseInt(protocolValue) >= 23) {
				if (alarmTemp == 400) {
					loggerStopData.setHigh2TempLimit("--" + strUnit);
				}else{
					loggerStopData.setHigh2TempLimit(alarmTemp + " " + strUnit);
				}
			}else{
				if (alarmTemp == 300) {
					loggerStopData.setHigh2TempLimit("--" + strUnit);
				}else{
					loggerStopData.setHigh2TempLimit(alarmTemp + " " + strUnit);
				}
			}
			strAlarmDelay = Arrays.copyOfRange(readConfigData, ConfigLimitAlarmDelayUtil.INDEX_TEMP_HIGH2_DELAY, ConfigLimitAlarmDelayUtil.INDEX_TEMP_HIGH2_DELAY+2);
			alarmDelay = ConfigLimitAlarmDelayUtil.getStrAlarmDelay(getActivity(),ConfigLimitAlarmDelayUtil.getIntAlarmDelay(strAlarmDelay));
			loggerStopData.setHigh2TempLimitDelay(alarmDelay);
			alarmType = readConfigData[ConfigAlarmLimitTypeUtil.INDEX_ALARM_TYPE];
			alarmLimitType = ConfigAlarmLimitTypeUtil.getStrAlarmType(getActivity(),ConfigAlarmLimitTypeUtil.getIntAlarmType(alarmType,6));
			loggerStopData.setHigh2TempLimitType(alarmLimitType);
			//高高1 1级
			alarmTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(Arrays.copyOfRange(readConfigData, ConfigAlarmLimitUtil.INDEX_TEMP_HIGH1, ConfigAlarmLimitUtil.INDEX_TEMP_HIGH1 + 2));
			if (!TextUtils.isEmpty(protocolValue) && Integer.parseInt(protocolValue) >= 23) {
				if (alarmTemp == 400) {
					loggerStopData.setHigh1TempLimit("--" + strUnit);
				}else{
					loggerStopData.setHigh1TempLimit(alarmTemp + " " + strUnit);
				}
			}else{
				if (alarmTemp == 300) {
					loggerStopData.setHigh1TempLimit("--" + strUnit);
				}else{
					loggerStopData.setHigh1TempLimit(alarmTemp + " " + strUnit);
				}
			}
			strAlarmDelay = Arrays.copyOfRange(readConfigData, ConfigLimitAlarmDelayUtil.INDEX_TEMP_HIGH1_DELAY, ConfigLimitAlarmDelayUtil.INDEX_TEMP_HIGH1_DELAY+2);
			alarmDelay = ConfigLimitAlarmDelayUtil.getStrAlarmDelay(getActivity(),ConfigLimitAlarmDelayUtil.getIntAlarmDelay(strAlarmDelay));
			loggerStopData.setHigh1TempLimitDelay(alarmDelay);
			alarmType = readConfigData[ConfigAlarmLimitTypeUtil.INDEX_ALARM_TYPE];
			alarmLimitType = ConfigAlarmLimitTypeUtil.getStrAlarmType(getActivity(),ConfigAlarmLimitTypeUtil.getIntAlarmType(alarmType,5));
			loggerStopData.setHigh1TempLimitType(alarmLimitType);
			//低低1
			alarmTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(Arrays.copyOfRange(readConfigData, ConfigAlarmLimitUtil.INDEX_TEMP_LOW1, ConfigAlarmLimitUtil.INDEX_TEMP_LOW1 + 2));
			if (!TextUtils.isEmpty(protocolValue) && Integer.parseInt(protocolValue) >= 23) {
				if (alarmTemp == -400) {
					loggerStopData.setLow1TempLimit("--" + strUnit);
				}else{
					loggerStopData.setLow1TempLimit(alarmTemp + " " + strUnit);
				}
			}else{
				if (alarmTemp == -300) {
					loggerStopData.setLow1TempLimit("--" + strUnit);
				}else{
					loggerStopData.setLow1TempLimit(alarmTemp + " " + strUnit);
				}
			}
			strAlarmDelay = Arrays.copyOfRange(readConfigData, ConfigLimitAlarmDelayUtil.INDEX_TEMP_LOW1_DELAY, ConfigLimitAlarmDelayUtil.INDEX_TEMP_LOW1_DELAY+2);
			alarmDelay = ConfigLimitAlarmDelayUtil.getStrAlarmDelay(getActivity(),ConfigLimitAlarmDelayUtil.getIntAlarmDelay(strAlarmDelay));
			loggerStopData.setLow1TempLimitDelay(alarmDelay);
			alarmType = readConfigData[ConfigAlarmLimitTypeUtil.INDEX_ALARM_TYPE];
			alarmLimitType = ConfigAlarmLimitTypeUtil.getStrAlarmType(getActivity(),ConfigAlarmLimitTypeUtil.getIntAlarmType(alarmType,4));
			loggerStopData.setLow1TempLimitType(alarmLimitType);
			//低低2
			alarmTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(Arrays.copyOfRange(readConfigData, ConfigAlarmLimitUtil.INDEX_TEMP_LOW2, ConfigAlarmLimitUtil.INDEX_TEMP_LOW2 + 2));
			if (!TextUtils.isEmpty(protocolValue) && Integer.parseInt(protocolValue) >= 23) {
				if (alarmTemp == -400) {
					loggerStopData.setLow2TempLimit("--" + strUnit);
				}else{
					loggerStopData.setLow2TempLimit(alarmTemp + " " + strUnit);
				}
			}else{
				if (alarmTemp == -300) {
					loggerStopData.setLow2TempLimit("--" + strUnit);
				}else{
					loggerStopData.setLow2TempLimit(alarmTemp + " " + strUnit);
				}
			}
			strAlarmDelay = Arrays.copyOfRange(readConfigData, ConfigLimitAlarmDelayUtil.INDEX_TEMP_LOW2_DELAY, ConfigLimitAlarmDelayUtil.INDEX_TEMP_LOW2_DELAY+2);
			alarmDelay = ConfigLimitAlarmDelayUtil.getStrAlarmDelay(getActivity(),ConfigLimitAlarmDelayUtil.getIntAlarmDelay(strAlarmDelay));
			loggerStopData.setLow2TempLimitDelay(alarmDelay);
			alarmType = readConfigData[ConfigAlarmLimitTypeUtil.INDEX_ALARM_TYPE];
			alarmLimitType = ConfigAlarmLimitTypeUtil.getStrAlarmType(getActivity(),ConfigAlarmLimitTypeUtil.getIntAlarmType(alarmType,3));
			loggerStopData.setLow2TempLimitType(alarmLimitType);
			//高湿1
			alarmTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(Arrays.copyOfRange(readConfigData, ConfigAlarmLimitUtil.INDEX_HUM_HIGH1, ConfigAlarmLimitUtil.INDEX_HUM_HIGH1 + 2));
			if (!TextUtils.isEmpty(protocolValue) && Integer.parseInt(protocolValue) >= 23) {
				if (alarmTemp == 400) {
					loggerStopData.setHigh1HumLimit("--%RH");
				}else{
					loggerStopData.setHigh1HumLimit(alarmTemp + " %RH");
				}
			}else{
				if (alarmTemp == 300) {
					loggerStopData.setHigh1HumLimit("--%RH");
				}else{
					loggerStopData.setHigh1HumLimit(alarmTemp + " %RH");
				}
			}
			strAlarmDelay = Arrays.copyOfRange(readConfigData, ConfigLimitAlarmDelayUtil.INDEX_HUM_HIGH1_DELAY, ConfigLimitAlarmDelayUtil.INDEX_HUM_HIGH1_DELAY+2);
			alarmDelay = ConfigLimitAlarmDelayUtil.getStrAlarmDelay(getActivity(),ConfigLimitAlarmDelayUtil.getIntAlarmDelay(strAlarmDelay));
			loggerStopData.setHigh1HumLimitDelay(alarmDelay);
			alarmType = readConfigData[ConfigAlarmLimitTypeUtil.INDEX_ALARM_TYPE];
			alarmLimitType = ConfigAlarmLimitTypeUtil.getStrAlarmType(getActivity(),ConfigAlarmLimitTypeUtil.getIntAlarmType(alarmType,1));
			loggerStopData.setHigh1HumLimitType(alarmLimitType);
			//低湿1
			alarmTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(Arrays.copyOfRange(readConfigData, ConfigAlarmLimitUtil.INDEX_HUM_LOW1, ConfigAlarmLimitUtil.INDEX_HUM_LOW1 + 2));
			if (!TextUtils.isEmpty(protocolValue) && Integer.parseInt(protocolValue) >= 23) {
				if (alarmTemp == -400) {
					loggerStopData.setLow1HumLimit("--%RH");
				}else{
					loggerStopData.setLow1HumLimit(alarmTemp + " %RH");
				}
			}else{
				if (alarmTemp == -300) {
					loggerStopData.setLow1HumLimit("--%RH");
				}else{
					loggerStopData.setLow1HumLimit(alarmTemp + " %RH");
				}
			}
			strAlarmDelay = Arrays.copyOfRange(readConfigData, ConfigLimitAlarmDelayUtil.INDEX_HUM_LOW1_DELAY, ConfigLimitAlarmDelayUtil.INDEX_HUM_LOW1_DELAY+2);
			alarmDelay = ConfigLimitAlarmDelayUtil.getStrAlarmDelay(getActivity(),ConfigLimitAlarmDelayUtil.getIntAlarmDelay(strAlarmDelay));
			loggerStopData.setLow1HumLimitDelay(alarmDelay);
			alarmType = readConfigData[ConfigAlarmLimitTypeUtil.INDEX_ALARM_TYPE];
			alarmLimitType = ConfigAlarmLimitTypeUtil.getStrAlarmType(getActivity(),ConfigAlarmLimitTypeUtil.getIntAlarmType(alarmType,0));
			loggerStopData.setLow1HumLimitType(alarmLimitType);
		}
		// Trip id from bytes 16 to 28 and trip information from 152 to 252, both trimmed.
		String tripId =  ConfigSerialUtil.getSerialStr(Arrays.copyOfRange(readConfigData, 16, 29));
		loggerStopData.setTripId(tripId.trim());
		String tripInfomation =  ConfigSerialUtil.getSerialStr(Arrays.copyOfRange(readConfigData, 152, 253));
		loggerStopData.setTripInformation(tripInfomation.trim());
		// Alarm interval is byte 116 read as a signed Java byte; the alarm sound setting is byte
		// 124 read together with the protocol version, and its interval is byte 125 times 5.
		int alarmInterval =  readConfigData[116];
		loggerStopData.setAlarmInterval(alarmInterval);//告警间隔
		// Min/max display type is characters 1 to 4 of byte 119.
		int minMaxType =  ByteUtils.parseBinary(ByteUtils.toBinaryString(readConfigData[119]).substring(1, 5), 2);
		loggerStopData.setMinMaxType(ConfigMinMaxTypeUtil.getStrMinMaxType(mContext,minMaxType));//显示最大、最小值设置
		loggerStopData.setAlarmSound(ConfigAlarmSoundUtil.getStrAlarmSound(mContext,readConfigData[124],Integer.parseInt(protocolValue)));//告警音设置
		loggerStopData.setAlarmSoundInterval(ConfigAlarmSoundIntervalUtil.getStrAlarmSoundInterval(mContext,readConfigData[125]*5));//告警音间隔
		//补偿设置
		if (selectDevice.getType().equals("0xE001")) {//DR230
			// Type 0xE001 only: compensation values for both channels from bytes 78, 94 and 432 to
			// 435, and channel-2 limits with delays from 414 to 431, whose -- values are 400 and
			// -400 whatever the protocol version.
			byte[] temp1 = new byte[]{readConfigData[78],readConfigData[79]};
			double ch1TempComp = ConfigAlarmLimitUtil.getDoubleAlarmLimit2(temp1);
			loggerStopData.setCh1TempComp(ch1TempComp);
			temp1 = new byte[]{readConfigData[94],readConfigData[95]};
			double ch1HumComp = ConfigAlarmLimitUtil.getDoubleAlarmLimit2(temp1);
			loggerStopData.setCh1HumComp(ch1HumComp);
			temp1 = new byte[]{readConfigData[432],readConfigData[433]};
			double ch2TempComp = ConfigAlarmLimitUtil.getDoubleAlarmLimit2(temp1);
			loggerStopData.setCh2TempComp(ch2TempComp);
			temp1 = new byte[]{readConfigData[434],readConfigData[435]};
			double ch2HumComp = ConfigAlarmLimitUtil.getDoubleAlarmLimit2(temp1);
			loggerStopData.setCh2HumComp(ch2HumComp);
			//通道2温度告警
			temp1 = new byte[]{readConfigData[414],readConfigData[415]};
			double ch2TempUpperLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temp1);
			if (ch2TempUpperLimit == 400) {
				loggerStopData.setCh2TempUpperLimit("--" + strUnit);
			}else{
				loggerStopData.setCh2TempUpperLimit(ch2TempUpperLimit + " " + strUnit);
			}
			temp1 = new byte[]{readConfigData[418],readConfigData[419]};
			String strAlarmDelay = ConfigLimitAlarmDelayUtil.getStrAlarmDelay(getActivity(),ConfigLimitAlarmDelayUtil.getIntAlarmDelay(temp1));
			loggerStopData.setCh2TempUpperLimitDelay(strAlarmDelay);
			temp1 = new byte[]{readConfigData[416],readConfigData[417]};
			ch2TempUpperLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temp1);
			if (ch2TempUpperLimit == -400) {
				loggerStopData.setCh2TempLowerLimit("--" + strUnit);
			}else{
				loggerStopData.setCh2TempLowerLimit(ch2TempUpperLimit + " " + strUnit);
			}
			temp1 = new byte[]{readConfigData[420],readConfigData[421]};
			strAlarmDelay = ConfigLimitAlarmDelayUtil.getStrAlarmDelay(getActivity(),ConfigLimitAlarmDelayUtil.getIntAlarmDelay(temp1));
			loggerStopData.setCh2TempLowerLimitDelay(strAlarmDelay);
			temp1 = new byte[]{readConfigData[422],readConfigData[423]};
			double ch2HumUpperLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temp1);
			if (ch2HumUpperLimit == 400) {
				loggerStopData.setCh2HumUpperLimit("--%RH");
			}else{
				loggerStopData.setCh2HumUpperLimit(ch2HumUpperLimit + " %RH");
			}
			temp1 = new byte[]{readConfigData[428],readConfigData[429]};
			strAlarmDelay = ConfigLimitAlarmDelayUtil.getStrAlarmDelay(getActivity(),ConfigLimitAlarmDelayUtil.getIntAlarmDelay(temp1));
			loggerStopData.setCh2HumUpperLimitDelay(strAlarmDelay);
			temp1 = new byte[]{readConfigData[424],readConfigData[425]};
			ch2HumUpperLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temp1);
			if (ch2HumUpperLimit == -400) {
				loggerStopData.setCh2HumLowerLimit("--%RH");
			}else{
				loggerStopData.setCh2HumLowerLimit(ch2HumUpperLimit + " %RH");
			}
			temp1 = new byte[]{readConfigData[430],readConfigData[431]};
			strAlarmDelay = ConfigLimitAlarmDelayUtil.getStrAlarmDelay(getActivity(),ConfigLimitAlarmDelayUtil.getIntAlarmDelay(temp1));
			loggerStopData.setCh2HumLowerLimitDelay(strAlarmDelay);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles the QR scanner result, the Bluetooth enable request (code 20) and the location
		// settings screen (code 30).
		switch (requestCode) {
		case REQUEST_CODE_QRCODE :
			if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = data.getExtras();
				// The scanned text is compared with the serial of each scanned device, skipping
				// devices without one; the first match repeats the list-tap decisions inline and
				// ends the loop, and no match shows a toast.
				if (bundle != null && bundle.containsKey("result")) {
					String temString = bundle.getString("result", "");
					
					boolean findMatch = false;
					for (int i = 0; i < dataListAll.size(); i++) {
						final LoggerDevice loggerDeviceInfo = dataListAll.get(i);
						if (TextUtils.isEmpty(loggerDeviceInfo.getSerial())) {
							continue;
						}
						if (loggerDeviceInfo.getSerial().equals(temString)) {
							findMatch = true;
							selectDevice = loggerDeviceInfo;
							// The same per-type config length as a list tap, so the config read
							// stops at the right size.
							if (selectDevice.getType().equals("0xE001")) {
								CONFIG_LENGTH = 512;
							}else{
								CONFIG_LENGTH = 256;
							}
							activeStop = false;
							readParamForConfig = false;//不为配置参数，正常流程读取统计信息
							final int workStatus = selectDevice.getWorkStatus();
							// Status 7 or 8 reads at once, building loggerStopData like
							// goReadDeviceData.
							if (workStatus == 7 || workStatus == 8) {
								List<String> addressList = new ArrayList<>();
								addressList = BleConnectionManager.getConnectedAddresses();
								boolean isConnected = false;
								if (addressList!=null&&addressList.contains(loggerDeviceInfo.getMac())) {
									isConnected = true;
								}
								loggerStopData = new LoggerStopData();
								loggerStopData.setLoggerName(loggerDeviceInfo.getName());
								loggerStopData.setLoggerType(loggerDeviceInfo.getType());
								loggerStopData.setNewModule(loggerDeviceInfo.isNewModule());
								loggerStopData.setNewPCB(loggerDeviceInfo.isNewPCB());
								loggerStopData.setWorkStatus(workStatus);
								if (loggerDeviceInfo.isErrorProbe1()) {
									loggerStopData.setCurrentTemp("NC");
								}else{
									loggerStopData.setCurrentTemp(loggerDeviceInfo.getTemperature() + loggerDeviceInfo.getUnit());
								}
								int probeNum = LoggerTypeUtil.getDeviceProbeNum(loggerDeviceInfo.getType(), loggerDeviceInfo.getProbeType());
								if (probeNum>1) {
									if (loggerDeviceInfo.isErrorProbe2()) {
										loggerStopData.setCurrentHum("NC");
									}else{
										if (LoggerTypeUtil.isHumidityProbe(loggerDeviceInfo.getProbeType())) {
											loggerStopData.setCurrentHum(loggerDeviceInfo.getHumidity() + "%RH");
										}else{
											loggerStopData.setCurrentHum(loggerDeviceInfo.getHumidity() + loggerDeviceInfo.getUnit());
										}
									}
								}
								if (loggerDeviceInfo.getType().equals("0xE001")) {//DR230
									if (loggerDeviceInfo.isErrorProbe2()) {
										loggerStopData.setCurrentTemp2("NC");
									}else{
										loggerStopData.setCurrentTemp2(loggerDeviceInfo.getMaxTemperature() + loggerDeviceInfo.getUnit());
									}
									if (loggerDeviceInfo.isErrorProbe2()) {
										loggerStopData.setCurrentHum2("NC");
									}else{
										loggerStopData.setCurrentHum2(loggerDeviceInfo.getMinTemperature() + "%RH");
									}
								}
								loggerStopData.setBattery(loggerDeviceInfo.getBattery());
								// An existing connection gets the first config request now;
								// otherwise a connection starts and the request is sent after
								// discovery.
								if (isConnected) {
									if (readingDataDialog != null && readingDataDialog.isShowing()) {
										readingDataDialog.dismiss();
									}
									tempConfigArray.clear();
									tempStatisticsArray.clear();
									tempDataArray.clear();
									readingDataDialog = new MaterialDialog.Builder(getActivity())
									.title(R.string.dialog_logger_title_read_config)
									.content(R.string.dialog_logger_content_read_config)
									.progress(false, 256, true)
									.canceledOnTouchOutside(false)
									.negativeText(R.string.label_cancel)
									.onNegative(new MaterialDialog.SingleButtonCallback() {
												@Override
												public void onClick(MaterialDialog dialog, DialogAction which) {
													dialog.cancel();
													if (connectDialog != null) {
														connectDialog.setMessage(getString(R.string.toast_logger_cancel_send));
														connectDialog.show();
													}
													BleConnectionManager.disconnect(loggerDeviceInfo.getMac());
													activeStop = true;
													tempConfigArray.clear();
													tempStatisticsArray.clear();			
													tempDataArray.clear();			
													if (myThread != null) {
														myThread.interrupt();
													}
												}
											}).show();
									if (loggerDeviceInfo.isNewModule()) {
										headByte = 8;
									}else{
										headByte = 8;
									}
									byte[] bodyData = BLEDataParse.generateBleData((byte) 0x03, new byte[]{0x00, 0x00});//生成体
									byte[] sendData = new byte[bodyData.length + headByte];
									for (int j = 0; j < headByte; j++) {
										sendData[j] = (byte) 0x55;
									}
									for (int j = 0; j < bodyData.length; j++) {
										sendData[headByte + j] = bodyData[j];
									}
									boolean success = sendData(loggerDeviceInfo.getMac(), sendData);
									if (success) {
										readConfig = true;
										readingDataDialog.incrementProgress(48);
									} else {
										if (!activeStop) {
											Toast.makeText(getActivity(), R.string.toast_send_error, Toast.LENGTH_SHORT).show();
										}
										readingDataDialog.cancel();
										readConfig = false;
										activeStop = true;
										BleConnectionManager.disconnect(loggerDeviceInfo.getMac());
									}
								} else {
									activeConnect = true;
									BleConnectionManager.connect(loggerDeviceInfo.getMac());
									connectDialog = new ProgressDialog(getActivity());
									connectDialog.setMessage(getString(R.string.pd_logger_message));
									connectDialog.setCanceledOnTouchOutside(false);
									connectDialog.show();
								}
							}else if (3<=workStatus && workStatus<=6 || workStatus == 9) {//未记录设备或已记录设备
								//选择读取或配置
	    		    			new MaterialDialog.Builder(getActivity())
	    		    			.title(loggerDeviceInfo.getName())
	    		    			.titleColorRes(R.color.black)
	    		    			.titleGravity(GravityEnum.CENTER)
	    		    			.items(R.array.logger_stop_select_dialog_items)
	    		    			.itemsColorRes(R.color.colorPrimary)
	    		    			.itemsGravity(GravityEnum.CENTER)
	    		    			.itemsCallback(new MaterialDialog.ListCallback() {
	    					@Override
	    					public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
	    						// Item 0 reads only for status 9, otherwise it shows the no-data
	    						// tip; item 1 sets readParamForConfig and builds loggerStopData
	    						// like goConfigDevice.
	    						switch (which) {
	    						case 0:
	    							if (workStatus == 9) {
										List<String> addressList = new ArrayList<>();
										addressList = BleConnectionManager.getConnectedAddresses();
										boolean isConnected = false;
										if (addressList!=null&&addressList.contains(loggerDeviceInfo.getMac())) {
											isConnected = true;
										}
										loggerStopData = new LoggerStopData();
										loggerStopData.setLoggerName(loggerDeviceInfo.getName());
										loggerStopData.setLoggerType(loggerDeviceInfo.getType());
										loggerStopData.setNewModule(loggerDeviceInfo.isNewModule());
										loggerStopData.setNewPCB(loggerDeviceInfo.isNewPCB());
										loggerStopData.setWorkStatus(workStatus);
										loggerStopData.setBattery(loggerDeviceInfo.getBattery());
										if (loggerDeviceInfo.isErrorProbe1()) {
											loggerStopData.setCurrentTemp("NC");
										}else{
											loggerStopData.setCurrentTemp(loggerDeviceInfo.getTemperature() + loggerDeviceInfo.getUnit());
										}
										int probeNum = LoggerTypeUtil.getDeviceProbeNum(loggerDeviceInfo.getType(), loggerDeviceInfo.getProbeType());
										if (probeNum>1) {
											if (loggerDeviceInfo.isErrorProbe2()) {
												loggerStopData.setCurrentHum("NC");
											}else{
												if (LoggerTypeUtil.isHumidityProbe(loggerDeviceInfo.getProbeType())) {
													loggerStopData.setCurrentHum(loggerDeviceInfo.getHumidity() + "%RH");
												}else{
													loggerStopData.setCurrentHum(loggerDeviceInfo.getHumidity() + loggerDeviceInfo.getUnit());
												}
											}
										}
										if (loggerDeviceInfo.getType().equals("0xE001")) {//DR230
											if (loggerDeviceInfo.isErrorProbe2()) {
												loggerStopData.setCurrentTemp2("NC");
											}else{
												loggerStopData.setCurrentTemp2(loggerDeviceInfo.getMaxTemperature() + loggerDeviceInfo.getUnit());
											}
											if (loggerDeviceInfo.isErrorProbe2()) {
												loggerStopData.setCurrentHum2("NC");
											}else{
												loggerStopData.setCurrentHum2(loggerDeviceInfo.getMinTemperature() + "%RH");
											}
										}
										if (isConnected) {
											if (readingDataDialog != null && readingDataDialog.isShowing()) {
												readingDataDialog.dismiss();
											}
											tempConfigArray.clear();		
											tempStatisticsArray.clear();
											tempDataArray.clear();
											readingDataDialog = new MaterialDialog.Builder(getActivity())
											.title(R.string.dialog_logger_title_read_config)
											.content(R.string.dialog_logger_content_read_config)
											.progress(false, 256, true)
											.canceledOnTouchOutside(false)
											.negativeText(R.string.cancle)
											.onNegative(new MaterialDialog.SingleButtonCallback() {
												@Override
												public void onClick(MaterialDialog dialog, DialogAction which) {
													dialog.cancel();
													if (connectDialog != null) {
														connectDialog.setMessage(getString(R.string.toast_logger_cancel_send));
														connectDialog.show();
													}
													BleConnectionManager.disconnect(loggerDeviceInfo.getMac());
													activeStop = true;
													tempConfigArray.clear();
													tempStatisticsArray.clear();			
													tempDataArray.clear();			
													if (myThread != null) {
														myThread.interrupt();
													}
												}
											}).show();
											if (loggerDeviceInfo.isNewModule()) {
												headByte = 8;
											}else{
												headByte = 8;
											}
											byte [] bodyData = BLEDataParse.generateBleData((byte) 0x03, new byte[]{0x00,0x00});//生成体
											byte [] sendData = new byte [bodyData.length + headByte];
											for (int i = 0; i < headByte; i++) {
												sendData[i] = (byte) 0x55;
											}
											for (int i = 0; i < bodyData.length; i++) {
												sendData[headByte + i] = bodyData[i];
											}
											boolean success = sendData(loggerDeviceInfo.getMac(), sendData);
											if (success) {
												readConfig = true;
												readingDataDialog.incrementProgress(48);
											}else{
												if (!activeStop) {
													Toast.makeText(getActivity(), R.string.toast_send_error, Toast.LENGTH_SHORT).show();
												}
												readingDataDialog.cancel();
												readConfig = false;
												activeStop = true;
												BleConnectionManager.disconnect(loggerDeviceInfo.getMac());
											}
										}else{
											activeConnect = true;
											BleConnectionManager.connect(loggerDeviceInfo.getMac());
									    	connectDialog = new ProgressDialog(getActivity());
									    	connectDialog.setMessage(getString(R.string.pd_logger_message));
									    	connectDialog.setCanceledOnTouchOutside(false);
									    	connectDialog.show();
										}
									}else{
										new MaterialDialog.Builder(getActivity())
									    .title(R.string.logger_tip)
									    .content(R.string.logger_device_no_data)
									    .negativeText(R.string.done)
									    .onNegative(new MaterialDialog.SingleButtonCallback() {
											@Override
											public void onClick(MaterialDialog dialog, DialogAction which) {
												dialog.cancel();
											}
										})
										.show();
									}
	    							break;
	    						case 1://配置参数
	    							// The configure item sends the same first config request, but
	    							// readConfigOK will open the configuration screen.
	    							readParamForConfig = true;									
	    							//配置参数的流程
									loggerStopData = new LoggerStopData();
									loggerStopData.setLoggerName(loggerDeviceInfo.getName());
									loggerStopData.setLoggerType(loggerDeviceInfo.getType());
									loggerStopData.setNewModule(loggerDeviceInfo.isNewModule());
									loggerStopData.setNewPCB(loggerDeviceInfo.isNewPCB());
									loggerStopData.setWorkStatus(workStatus);
									loggerStopData.setBattery(loggerDeviceInfo.getBattery());
									List<String> addressList2 = new ArrayList<>();
									addressList2 = BleConnectionManager.getConnectedAddresses();
									boolean isConnected2 = false;
									if (addressList2!=null&&addressList2.contains(loggerDeviceInfo.getMac())) {
										isConnected2 = true;
									}
									if (isConnected2) {
										if (readingDataDialog != null && readingDataDialog.isShowing()) {
											readingDataDialog.dismiss();
										}
										tempConfigArray.clear();
										readingDataDialog = new MaterialDialog.Builder(getActivity())
									    .title(R.string.dialog_logger_title_read_config)
									    .content(R.string.dialog_logger_content_read_config)
									    .progress(false, 256, true)
									    .canceledOnTouchOutside(false)
									    .negativeText(R.string.cancle)
									    .onNegative(new MaterialDialog.SingleButtonCallback() {
											@Override
											public void onClick(MaterialDialog dialog, DialogAction which) {
												dialog.cancel();
												if (connectDialog != null) {
													connectDialog.setMessage(getString(R.string.toast_logger_cancel_send));
													connectDialog.show();
												}
												BleConnectionManager.disconnect(loggerDeviceInfo.getMac());
												activeStop = true;
												tempConfigArray.clear();
												if (myThread != null) {
													myThread.interrupt();
												}
											}
										}).show();

										byte [] bodyData = BLEDataParse.generateBleData((byte) 0x03, new byte[]{0x00,0x00});//生成体
										byte [] sendData = new byte [bodyData.length + headByte];
										for (int k = 0; k < headByte; k++) {
											sendData[k] = (byte) 0x55;
										}
										for (int k = 0; k < bodyData.length; k++) {
											sendData[headByte + k] = bodyData[k];
										}
										boolean success = sendData(loggerDeviceInfo.getMac(), sendData);
										if (success) {
											readConfig = true;
											readingDataDialog.incrementProgress(48);
										}else{
											if (!activeStop) {
												Toast.makeText(getActivity(), R.string.toast_send_error, Toast.LENGTH_SHORT).show();
											}
											readingDataDialog.cancel();
											readConfig = false;
											activeStop = true;
											BleConnectionManager.disconnect(loggerDeviceInfo.getMac());
										}
									}else{
										activeConnect = true;
										BleConnectionManager.connect(loggerDeviceInfo.getMac());
								    	connectDialog = new ProgressDialog(getActivity());
								    	connectDialog.setMessage(getString(R.string.pd_logger_message));
								    	connectDialog.setCanceledOnTouchOutside(false);
								    	connectDialog.show();
									}
	    							break;
	    						default:
	    							break;
	    						}
	    						
	    					}
	    				})
	    		    	.show();
							}else{
								Toast.makeText(getActivity(), R.string.toast_logger_device_invalid, Toast.LENGTH_SHORT).show();
							}
							break;
						}
					}
					if (!findMatch) {
						Toast.makeText(getActivity(), R.string.logger_scan_device_empty, Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		case 20:
			// Both outcomes only show a toast; a refusal also stops the spinner and returns before
			// super is called.
			if(resultCode == Activity.RESULT_OK) {
				getString(R.string.logger_bluetooth_open);
				Toast.makeText(getActivity(), R.string.logger_bluetooth_open, Toast.LENGTH_SHORT).show();
			} else if (resultCode == Activity.RESULT_CANCELED) {
				getString(R.string.logger_bluetooth_closed);
				if (swipe_container.isRefreshing()) {
					swipe_container.setRefreshing(false);
				}
				Toast.makeText(getActivity(), R.string.logger_bluetooth_closed, Toast.LENGTH_SHORT).show();
				return;
			}
			break;
		case 30:
			// Location still off stops the spinner and returns before super; otherwise a toast is
			// shown and super is called.
			if (!LocationUtil.isLocationEnabled(getActivity())) {
				getString(R.string.logger_location_closed);
				if (swipe_container.isRefreshing()) {
					swipe_container.setRefreshing(false);
				}
            	Toast.makeText(getActivity(), R.string.logger_location_closed, Toast.LENGTH_SHORT).show();
            	return;
            }else{
            	getString(R.string.logger_location_open);
            	Toast.makeText(getActivity(), R.string.logger_location_open, Toast.LENGTH_SHORT).show();
            }
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean interceptBackPressed() {
		// While connecting, Back closes the dialog, closes every GATT connection and marks the
		// transfer as stopping so the coming disconnect is not retried; the press is consumed.
		// Otherwise BackPressGuard decides.
		if (connectDialog != null && connectDialog.isShowing()) {
			connectDialog.dismiss();//点击返回键关闭连接对话框
			if (BleConnectionManager.service != null) {
				BleConnectionManager.service.closeAllGatts();
				activeStop = true;
				reConnect = 0;
			}
			return true;
		}
		return BackPressGuard.handleBackPress(this);
	}

	@Override
	public void onCharacteristicChanged(String address, byte[] value) {
		// Runs for every notification, before any filter, so the pending resend is cancelled even
		// when the reply is then ignored.
		String addressRead = address;
		//收到数据后，移除自动重发
		mHandler.removeMessages(RESEND_DATA);
		// Replies are dropped when the activity is not in front, another logger screen is current,
		// or the frame is shorter than 5 bytes.
		if (!ActivityUtil.isForeground(getActivity())) {
			return;
		}
		if (ApplicationEx.getInstance().getCurrentLoggerIndex() != 0) {
			return;
		}
		if (value == null || value.length < 5) {
			return;
		}
		Message message = new Message();
		// Byte 4 chooses the read (0x03 config, 0x05 statistics, 0x01 records) and the matching
		// flag must be set; the bytes are handed to the handler in a Bundle.
		if (value[4]==0x03 && readConfig ) {//读取配置参数
			message.what = RECEIVE_READ_CONFIG_DATA;
			message.obj = addressRead;
			Bundle data = new Bundle();
			data.putByteArray(MSG_EXTRA_RECEIVE_DATA, value);
			message.setData(data);
			mHandler.sendMessage(message);
		}else if(value[4]==0x05 && readStatistics){//读取统计数据
			message.what = RECEIVE_READ_STATISTICS_DATA;
			message.obj = addressRead;
			Bundle data = new Bundle();
			data.putByteArray(MSG_EXTRA_RECEIVE_DATA, value);
			message.setData(data);
			mHandler.sendMessage(message);
		}else if(value[4]==0x01 && readData){//读取数据
			message.what = RECEIVE_READ_DATA;
			message.obj = addressRead;
			Bundle data = new Bundle();
			data.putByteArray(MSG_EXTRA_RECEIVE_DATA, value);
			message.setData(data);
			mHandler.sendMessage(message);
		}else if(value[3]==0x0d && value[4]==0x03 && value.length > 11){
			int unsignedByte = ByteUtils.unsignedByte(value[11]);
			if (unsignedByte != 0x01) {
				//返回状态不为1时重新发送
				sendData(addressRead, sendDataAll);
			}
		}
		
	}

	private boolean sendData(String address,byte[] sendData) {
		// Remembers the frame so a status reply can replay it.
		sendDataAll = sendData;
		boolean result;
		// Service and write characteristic are chosen by selectDevice's type, not by the address
		// passed in.
		if (selectDevice.getType().equals("0xE001")) {
			result = BleConnectionManager.writeData(address,
					BleUuids.SERVICE_DR230.getUuid().toString(),
					BleUuids.WRITE_CHARACTERISTIC_DR230.getUuid().toString(),
					sendData);
		}else {
			result = BleConnectionManager.writeData(address,
					BleUuids.SERVICE.getUuid().toString(),
					BleUuids.WRITE_CHARACTERISTIC.getUuid().toString(),
					sendData);
		}
		// Only an accepted write schedules a resend, 1000 ms later; the return value tells callers
		// whether to go on or end the read.
		if (result) {//发送成功
			Message message = new Message();
			message.what = RESEND_DATA;
			message.obj = sendData;
			mHandler.sendMessageDelayed(message, RESEND_DATA_DELAY);
		}
		return result;
	}

    @Override
	public void onPause() {
		super.onPause();
        // The keep-screen-on flag is set while this fragment is resumed and cleared on pause.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

    @Override
	public void onResume() {
		super.onResume();
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

    @Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		// Code 10 is the location request and 11 the Bluetooth request; only location shows a
		// toast, and for both a permanently denied permission opens the rationale dialog.
		if (10 == requestCode) {
			Toast.makeText(getActivity(), R.string.logger_location_denied, Toast.LENGTH_SHORT).show();

			// Handle rationale for location permission
			List<String> perms2 = new ArrayList<>();
			perms2.add(Manifest.permission.ACCESS_FINE_LOCATION);
			if (EasyPermissions.somePermissionPermanentlyDenied(this, perms2)) {
				new RationaleDialog.Builder(this,
						getString(R.string.label_rationale_ask_again))
						.build()
						.show();
			}
		} else if (11 == requestCode) {
			List<String> perms1 = new ArrayList<>();
			perms1.add(Manifest.permission.BLUETOOTH_SCAN);
			perms1.add(Manifest.permission.BLUETOOTH_CONNECT);
			if (EasyPermissions.somePermissionPermanentlyDenied(this, perms1)) {
				new RationaleDialog.Builder(this,
					getString(R.string.label_rationale_ask_again))
					.build()
					.show();
			}
		}
	}

    @Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		// Both grants call checkCustomPermissions again, which asks for the next missing
		// permission or starts the scan.
		if (10 == requestCode) {

			Toast.makeText(getActivity(), R.string.logger_location_granted, Toast.LENGTH_SHORT).show();
			checkCustomPermissions();

		}else if (11 == requestCode) {

			Toast.makeText(getActivity(), R.string.granted_ble_permission, Toast.LENGTH_SHORT).show();
			checkCustomPermissions();

		}
	}

    @Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Passes the raw result on so EasyPermissions calls onPermissionsGranted or
		// onPermissionsDenied.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

}
