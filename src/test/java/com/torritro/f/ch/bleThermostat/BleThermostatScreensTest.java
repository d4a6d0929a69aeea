package com.torritro.f.ch.bleThermostat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.smart.ble.service.bleController.SmartBleControllerService;
import com.torritro.f.ch.R;
import com.torritro.f.ch.bleController.activity.BleControllerScanActivity;
import com.torritro.f.ch.bleLogger.db.dao.BaseDaoImpl;
import com.torritro.f.ch.network.newModel.BleAllParamListResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The thermostat's stored-record screens and the merge of read registers into its parameters. */
@RunWith(RobolectricTestRunner.class)
public class BleThermostatScreensTest {

    private static BleThermostatDataBean record(String mac, int function, String time, int alarm, int status) {
        BleThermostatDataBean bean = new BleThermostatDataBean();
        bean.setMac(mac);
        bean.setCurrentFunction(function);
        bean.setTime(time);
        bean.setAlarm(alarm);
        bean.setStatus(status);
        return bean;
    }

    private BleThermostatAlarmActivity openAlarms(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BleThermostatAlarmActivity.class)
                .putExtra("functionMode", 2).putExtra("type", type).putExtra("mac", "AA:BB");
        BleThermostatAlarmActivity activity = Robolectric.buildActivity(BleThermostatAlarmActivity.class, intent).setup().get();
        for (int i = 0; i < 50 && ((ListView) activity.findViewById(R.id.mListView)).getAdapter().getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aScannedThermostatOpensAndShowsTheGuidThatTheDeviceSends() {
        Application app = RuntimeEnvironment.getApplication();
        SmartBleControllerService service = Robolectric.setupService(SmartBleControllerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SmartBleControllerService.class), service.binder);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("AA:BB:CC:DD:EE:10");
        shadowOf(device).setName("EMS-TH");

        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);

        BleControllerScanActivity scan = Robolectric.buildActivity(BleControllerScanActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        byte[] controllerAdvertisement = {0x02, 0x01, 0x06, 0x03, 0x03, (byte) 0xF0, (byte) 0xFF};
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, ScanRecord.parseFromBytes(controllerAdvertisement), -50, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = scan.findViewById(R.id.lv_device);
        shadowOf(list).performItemClick(0);
        Intent opened = shadowOf(scan).getNextStartedActivity();
        assertEquals(BleThermostatActivity.class.getName(), opened.getComponent().getClassName());

        BleThermostatActivity screen = Robolectric.buildActivity(BleThermostatActivity.class, opened).setup().get();
        service.sendMtuBroadcast("com.hantianxuedi.iot.ch.ACTION_GATT_UPDATE_MTU", device, 100, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        byte[] guidReply = {0x01, 0x03, 0x04, 0x12, 0x05, 0x34, 0x56, 0x00, 0x00};
        service.sendDataBroadcast("com.hantianxuedi.iot.ch.ACTION_DATA_AVAILABLE", device.getAddress(), guidReply);
        shadowOf(Looper.getMainLooper()).idle();

        // Each byte of the reply's payload in decimal, two digits at least.
        assertEquals("18055286", screen.tv_device_guid.getText().toString());
    }

    @Test
    public void theAlarmListShowsTodaysRecordsOfTheDeviceWithAnAlarmBitSet() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        BaseDaoImpl<BleThermostatDataBean, Integer> dao = new BaseDaoImpl<>(RuntimeEnvironment.getApplication(), BleThermostatDataBean.class);
        dao.save(record("AA:BB", 2, today + " 08:00", 1 << 5, 0));
        dao.save(record("AA:BB", 2, today + " 09:00", 0, 1));
        dao.save(record("CC:DD", 2, today + " 10:00", 1 << 5, 0));

        ListView alarms = openAlarms(0).findViewById(R.id.mListView);
        assertEquals(1, alarms.getAdapter().getCount());
        assertEquals(today + " 08:00", ((BleThermostatDataBean) alarms.getAdapter().getItem(0)).getTime());

        BleThermostatAlarmActivity statusScreen = openAlarms(1);
        ListView statuses = statusScreen.findViewById(R.id.mListView);
        assertEquals(1, statuses.getAdapter().getCount());
        assertEquals(statusScreen.getString(R.string.content_logger_title_status), ((TextView) statusScreen.findViewById(R.id.tv_log_alarm_status)).getText().toString());
    }

    @Test
    public void readRegistersFillTheParametersScaledByTheirPrecision() {
        BleAllParamListResponse response = new Gson().fromJson("{\"data\":[{\"groupName\":\"温度\",\"paramList\":["
                + "{\"paramKey\":4304,\"dataType\":3,\"viewPrecisionUnit\":1},"
                + "{\"paramKey\":4305,\"dataType\":13,\"paramDefault\":\"0\"},"
                + "{\"paramKey\":9999,\"dataType\":3,\"viewPrecisionUnit\":1,\"paramDefault\":\"7\"}]}]}", BleAllParamListResponse.class);
        Map<Integer, String> read = new HashMap<>();
        read.put(4304, "-125");
        read.put(4305, "2");

        List<BleAllParamListResponse.DataBean> groups = BleThermostatParamParse.getAllNewParamList(response.getData(), read);

        List<BleAllParamListResponse.DataBean.ParamListBean> params = groups.get(0).getParamList();
        assertEquals("-12.5", params.get(0).getParamDefault());
        assertEquals("2", params.get(1).getParamDefault());
        assertEquals("7", params.get(2).getParamDefault());
    }
}
