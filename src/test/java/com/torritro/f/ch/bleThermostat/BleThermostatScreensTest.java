/*
 * Drives the thermostat screens under Robolectric against GattModule peripherals and the app's own
 * controller service, which registerControllerService binds before a screen starts. Device talk
 * runs frame by frame: the screen writes a request, the test reads it from the shadow GATT and
 * answers it itself, often through thermostatAnswer, which builds a reply and appends its CRC.
 * Record screens read beans that a test has saved through BaseDaoImpl before opening them.
 * ApiRule.waitFor polls a condition while looper work and replies catch up, and Gson-parsed
 * parameter lists feed the parameter screen and the register merge.
 */
package com.torritro.f.ch.bleThermostat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.smart.ble.service.bleController.SmartBleControllerService;
import com.torritro.f.ch.R;
import com.torritro.f.ch.bleController.activity.BleControllerScanActivity;
import com.torritro.f.ch.bleController.model.BleControllerDevice;
import com.torritro.f.ch.bleController.util.BleControllerCRC;
import com.torritro.f.ch.bleLogger.db.dao.BaseDaoImpl;
import com.torritro.f.ch.configWifi.GattModule;
import com.torritro.f.ch.network.newModel.BleAllParamListResponse;
import com.torritro.f.ch.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.ApiRule;

/** The thermostat's stored-record screens and the merge of read registers into its parameters. */
@RunWith(RobolectricTestRunner.class)
public class BleThermostatScreensTest {

    /**
     * Sets only mac, function, time, alarm bits and status; any other field is left as the bean is
     * created, unless the caller sets it.
     */
    private static BleThermostatDataBean record(String mac, int function, String time, int alarm, int status) {
        BleThermostatDataBean bean = new BleThermostatDataBean();
        bean.setMac(mac);
        bean.setCurrentFunction(function);
        bean.setTime(time);
        bean.setAlarm(alarm);
        bean.setStatus(status);
        return bean;
    }

    /** The host's part: bindService reaches the app's own controller service. */
    private static SmartBleControllerService registerControllerService() {
        Application app = RuntimeEnvironment.getApplication();
        SmartBleControllerService service = Robolectric.setupService(SmartBleControllerService.class);
        // Maps the service's component to its binder, so a screen's bindService call for the
        // controller service gets this instance; without the mapping the screens would not reach
        // it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SmartBleControllerService.class), service.binder);
        return service;
    }

    private BleThermostatAlarmActivity openAlarms(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BleThermostatAlarmActivity.class)
                .putExtra("functionMode", 2).putExtra("type", type).putExtra("mac", "AA:BB");
        BleThermostatAlarmActivity activity = Robolectric.buildActivity(BleThermostatAlarmActivity.class, intent).setup().get();
        // Waits until the list has rows, so a caller must first save at least one record that the
        // screen lists, or the wait cannot succeed.
        ApiRule.waitFor("the thermostats listed", () -> ((ListView) activity.findViewById(R.id.mListView)).getAdapter().getCount() > 0);
        return activity;
    }

    /**
     * A TH thermostat's answer to a frame: a write is echoed; a read gets its registers, GUID
     * 12 05 34 56, probes -3.7 ℃ and 64.8 % (firmware 1.2 in register 5), unit ℃, the rest zero.
     */
    private static byte[] thermostatAnswer(byte[] frame) {
        // Register start address, big-endian from bytes 2 and 3: {1, 3, 0x00, 0x30, ...} gives
        // 0x30.
        int address = ((frame[2] & 0xff) << 8) | (frame[3] & 0xff);
        // Reads at 0x10, 0x30 and 0x60D0 get fixed contents; any other read gets frame[5] zero
        // bytes.
        byte[] registers = address == 0x10 ? new byte[]{0x12, 0x05, 0x34, 0x56}
                : address == 0x30 ? new byte[]{(byte) 0xFF, (byte) 0xDB, 0x02, (byte) 0x88, 0, 0, 0, 0, 0, 0, 0, 12, 0, 0, 0, 0, 0, 0}
                : address == 0x60D0 ? new byte[]{1} : new byte[frame[5]];
        // A write (function 0x10) is answered with the request's first six bytes, namely address,
        // function, start and count; any other function gets address 1, function 3, the byte count
        // and the data.
        byte[] head = frame[1] == 0x10 ? Arrays.copyOf(frame, 6) : new byte[3 + registers.length];
        if (frame[1] != 0x10) {
            head[0] = 1;
            head[1] = 3;
            head[2] = (byte) registers.length;
            System.arraycopy(registers, 0, head, 3, registers.length);
        }
        // Appends the two CRC bytes of head, so a four-byte GUID read gives a 7-byte head and a
        // 9-byte answer.
        byte[] answer = Arrays.copyOf(head, head.length + 2);
        System.arraycopy(BleControllerCRC.getCRC(head), 0, answer, head.length, 2);
        return answer;
    }

    @Test
    public void aScannedThermostatShowsItsGuidAndBothReadingsOfItsFirstPass() {
        Application app = RuntimeEnvironment.getApplication();
        registerControllerService();
        // The adapter and location are turned on and the scan and connect permissions granted, so
        // the scan screen can list the advertiser.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);

        BleControllerScanActivity scan = Robolectric.buildActivity(BleControllerScanActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GattModule thermostat = new GattModule("AA:BB:CC:DD:EE:10", "EMS-TH").advertise();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = scan.findViewById(R.id.lv_device);
        // Tapping the only row opens the thermostat screen for the EMS-TH device, and its intent
        // is reused below to build that screen.
        shadowOf(list).performItemClick(0);
        Intent opened = shadowOf(scan).getNextStartedActivity();
        assertEquals(BleThermostatActivity.class.getName(), opened.getComponent().getClassName());

        BleThermostatActivity screen = Robolectric.buildActivity(BleThermostatActivity.class, opened).setup().get();
        thermostat.connect();
        // The GUID read, the time sync, the probes and the next read are answered; the read after
        // them shows that the screen has handled the last answer.
        List<byte[]> answered = new ArrayList<>();
        ApiRule.waitFor("the first pass answered", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            byte[] frame = shadowOf(thermostat.gatt).getLatestWrittenBytes();
            // Ignores polls with no frame, with a frame under 8 bytes, or with a frame equal in
            // content to one already answered, so a resent request is not answered twice.
            if (frame == null || frame.length < 8 || answered.stream().anyMatch(done -> Arrays.equals(done, frame))) {
                return false;
            }
            // Reached only on a fifth distinct frame, which is left unanswered.
            if (answered.size() == 4) {
                return true;
            }
            answered.add(frame);
            thermostat.answer(thermostatAnswer(frame));
            return false;
        });

        // Each byte of the GUID in decimal, two digits at least.
        assertEquals("18055286", screen.tv_device_guid.getText().toString());
        // 0xFFDB read as a signed 16-bit value is -37 and 0x0288 is 648, each shown to one
        // decimal.
        assertEquals("-3.7℃ / 64.8%", screen.tv_p1.getText() + " / " + screen.tv_p2.getText());
    }

    @Test
    public void theSoftSwitchItemLabelledOffWritesTheValueThatTheScreenShowsAsOff() {
        SmartBleControllerService service = registerControllerService();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        GattModule thermostat = new GattModule("AA:BB:CC:DD:EE:13", "EMS-TH");
        // The service connects directly by MAC and the peripheral accepts, with no scan step
        // before the screen opens.
        assertTrue(service.connect("AA:BB:CC:DD:EE:13"));
        thermostat.connect();
        BleControllerDevice device = new BleControllerDevice();
        device.setMac("AA:BB:CC:DD:EE:13");
        device.setFunctionMode("TH");
        BleThermostatActivity screen = Robolectric.buildActivity(BleThermostatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BleThermostatActivity.class).putExtra("device", device)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        screen.findViewById(R.id.ll_switch).performClick();
        MaterialDialog choice = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Waits until both rows are laid out, since the recycler view fills them after the dialog
        // shows.
        ApiRule.waitFor("ON and OFF offered", () -> choice.getRecyclerView().getChildCount() == 2);
        // Clicks the child at the position of "OFF" in the items, which holds while rows are laid
        // out in item order.
        choice.getRecyclerView().getChildAt(choice.getItems().indexOf("OFF")).performClick();
        // A write of one byte at 0x10D1: 1, the value that the screen shows as OFF.
        byte[] frame = shadowOf(thermostat.gatt).getLatestWrittenBytes();
        // Only the first 8 bytes are compared, which leaves out the trailing CRC.
        assertArrayEquals(new byte[]{1, 0x10, 0x10, (byte) 0xD1, 0, 1, 1, 1}, Arrays.copyOf(frame, 8));
        // Echoes the write; the label is checked only after this reply.
        thermostat.answer(thermostatAnswer(frame));
        ApiRule.waitFor("the switch shown off", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return "OFF".equals(screen.tv_device_on.getText().toString());
        });
    }

    @Test
    public void theAlarmListShowsTodaysRecordsOfTheDeviceWithAnAlarmBitSet() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        BaseDaoImpl<BleThermostatDataBean, Integer> dao = new BaseDaoImpl<>(RuntimeEnvironment.getApplication(), BleThermostatDataBean.class);
        // Two records of AA:BB, one with alarm bit 5 and one with status 1, plus one alarm record
        // of another device that must not be listed; all are dated today.
        dao.save(record("AA:BB", 2, today + " 08:00", 1 << 5, 0));
        dao.save(record("AA:BB", 2, today + " 09:00", 0, 1));
        dao.save(record("CC:DD", 2, today + " 10:00", 1 << 5, 0));

        ListView alarms = openAlarms(0).findViewById(R.id.mListView);
        // Type 0 lists only the 08:00 alarm record, leaving out both the status record and the
        // other mac.
        assertEquals(1, alarms.getAdapter().getCount());
        assertEquals(today + " 08:00", ((BleThermostatDataBean) alarms.getAdapter().getItem(0)).getTime());

        BleThermostatAlarmActivity statusScreen = openAlarms(1);
        ListView statuses = statusScreen.findViewById(R.id.mListView);
        // Type 1 also lists a single row and shows the status title in its header label.
        assertEquals(1, statuses.getAdapter().getCount());
        assertEquals(statusScreen.getString(R.string.content_logger_title_status), ((TextView) statusScreen.findViewById(R.id.tv_log_alarm_status)).getText().toString());
    }

    @Test
    public void storedReadingsListNewestFirstAndTheirChartDrawsTemperatureAndHumidity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        BaseDaoImpl<BleThermostatDataBean, Integer> dao = new BaseDaoImpl<>(app, BleThermostatDataBean.class);
        BleThermostatDataBean early = record("11:22", 2, today + " 07:00", 0, 0);
        early.setTemper(4.5f);
        early.setHumidity(60f);
        BleThermostatDataBean late = record("11:22", 2, today + " 08:00", 0, 0);
        late.setTemper(5.5f);
        late.setHumidity(3276f);
        dao.save(early);
        dao.save(late);
        // Stores a last-read time for this mac under the key formed from the mac plus
        // "_last_time", later than both records.
        PreferenceUtils.setPrefString(app, "11:22_last_time", today + " 08:05");
        registerControllerService();

        Intent intent = new Intent(app, BleThermostatReadDataActivity.class)
                .putExtra("mac", "11:22").putExtra("functionMode", 2).putExtra("temperUnit", "℃");
        BleThermostatReadDataActivity screen = Robolectric.buildActivity(BleThermostatReadDataActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.mListView);
        ApiRule.waitFor("both rows listed", () -> list.getAdapter().getCount() == 2);
        assertEquals(today + " 08:00", ((BleThermostatDataBean) list.getAdapter().getItem(0)).getTime());
        // getView builds row 0, the 08:00 reading with humidity 3276.
        View row = list.getAdapter().getView(0, null, list);
        // The device's error marker shows as "Err".
        assertEquals("Err", ((TextView) row.findViewById(R.id.tv_log_hum)).getText().toString());

        screen.findViewById(R.id.iv_chart).performClick();
        Intent chartIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals(BleThermostatChartActivity.class.getName(), chartIntent.getComponent().getClassName());
        BleThermostatChartActivity chart = Robolectric.buildActivity(BleThermostatChartActivity.class, chartIntent).setup().get();
        // The chart data may appear only after setup, so it is polled.
        ApiRule.waitFor("the chart drawn", () -> chart.chart.getData() != null);
        // One data set for temperature and one for humidity.
        assertEquals(2, chart.chart.getData().getDataSetCount());

        // The 7-day preset charts the dates it shows: a reading of three days ago joins.
        int todays = chart.chart.getData().getDataSetByIndex(0).getEntryCount();
        // Three days back is 3 × 86400000 ms, within the seven days.
        BleThermostatDataBean older = record("11:22", 2, new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 3 * 86400000L)) + " 07:00", 0, 0);
        older.setTemper(3.5f);
        dao.save(older);
        chart.btn_7_day.performClick();
        ApiRule.waitFor("the week charted", () -> chart.chart.getData().getDataSetByIndex(0).getEntryCount() == todays + 1);
    }

    @Test
    public void aReadPacketOfEightRecordsCompletesTheRead() throws Exception {
        String mac = "AA:BB:CC:DD:EE:15";
        // Another thermostat holds a record of the same index and minute as the first one read.
        BaseDaoImpl<BleThermostatDataBean, Integer> dao = new BaseDaoImpl<>(RuntimeEnvironment.getApplication(), BleThermostatDataBean.class);
        dao.save(record("AA:BB:CC:DD:EE:16", 2, "2026-01-01 08:00", 0, 0));
        SmartBleControllerService service = registerControllerService();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        GattModule thermostat = new GattModule(mac, "EMS-TH");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BleThermostatReadDataActivity.class)
                .putExtra("mac", mac).putExtra("functionMode", 2).putExtra("temperUnit", "℃");
        BleThermostatReadDataActivity screen = Robolectric.buildActivity(BleThermostatReadDataActivity.class, intent).setup().get();
        assertTrue(service.connect(mac));
        thermostat.connect();

        screen.findViewById(R.id.btn_today).performClick();
        // Waits for the request with address 1 and function 0x15 that the Today button sends.
        thermostat.awaitFrame(1, 0x15);
        // Records 0 to 7, eight in all.
        thermostat.answer(new byte[]{1, 0x15, 0, 0, 0, 0, 0, 0, 0, 7, 0, 0, 0, 8, 0, 0});
        // After the count answer, the screen asks for the records with function 0x16.
        thermostat.awaitFrame(1, 0x16);
        // One packet holds the eight records of 16 bytes, 128 (0x80) bytes, each at 2026-01-01 08:0n.
        byte[] packet = new byte[3 + 8 * 16 + 2];
        packet[0] = 1;
        packet[1] = 0x16;
        packet[2] = (byte) 0x80;
        for (int n = 0; n < 8; n++) {
            // The first 9 bytes of record n are index n in the fourth byte, then 26, 1, 1, 8 and n
            // for its time; its other bytes stay zero.
            System.arraycopy(new byte[]{0, 0, 0, (byte) n, 26, 1, 1, 8, (byte) n}, 0, packet, 3 + n * 16, 9);
        }
        thermostat.answer(packet);
        ListView list = screen.findViewById(R.id.mListView);
        ApiRule.waitFor("the eight records listed", () -> list.getAdapter().getCount() == 8);
        // Eight rows are stored for this mac even though record 0 shares index and minute with the
        // other device's record, so that record does not cause this one to be skipped.
        assertEquals(8, dao.query("mac", mac).size());
    }

    @Test
    public void theParameterScreenShowsEachGroupWithItsValuesAsLabels() {
        BleAllParamListResponse response = new Gson().fromJson("{\"data\":[{\"groupName\":\"报警\",\"paramList\":["
                + "{\"paramKey\":1,\"paramName\":\"蜂鸣器\",\"dataType\":2,\"paramDefault\":\"1\"},"
                + "{\"paramKey\":2,\"paramName\":\"模式\",\"dataType\":13,\"valueRange\":\"0:制冷,1:制热\",\"paramDefault\":\"1\"},"
                + "{\"paramKey\":3,\"paramName\":\"上限\",\"dataType\":3,\"paramUnitName\":\"℃\",\"paramDefault\":\"8.0\"}]},"
                + "{\"groupName\":\"空\",\"paramList\":[]}]}", BleAllParamListResponse.class);
        registerControllerService();
        // The screen's temperature unit is ℉ while parameter 3 is in ℃; the groups are passed as
        // the groupParam extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BleThermostatSetParamActivity.class)
                .putExtra("type", 0).putExtra("functionMode", 2).putExtra("temperatureUnit", "℉")
                .putExtra("groupParam", new java.util.ArrayList<>(response.getData()));
        BleThermostatSetParamActivity screen = Robolectric.buildActivity(BleThermostatSetParamActivity.class, intent).setup().get();
        android.widget.ExpandableListAdapter adapter = ((android.widget.ExpandableListView) screen.findViewById(R.id.elv_device_setting)).getExpandableListAdapter();

        // Two groups were sent; the one with an empty parameter list is not shown.
        assertEquals(1, adapter.getGroupCount());
        assertEquals("报警", ((TextView) adapter.getGroupView(0, true, null, null).findViewById(R.id.tv1)).getText().toString());
        String[] values = new String[3];
        for (int i = 0; i < 3; i++) {
            // Reads each child row's setting_value text, in the order in which the parameters were
            // listed.
            values[i] = ((TextView) adapter.getChildView(0, i, false, null, null).findViewById(R.id.setting_value)).getText().toString();
        }
        // Type 2 with default "1" shows the true label; type 13 maps default 1 through "0:制冷,1:制热"
        // to the text after "1:"; type 3 shows 8.0 unconverted, with the screen's ℉ in place of
        // its own ℃.
        assertEquals(screen.getString(R.string.boolean_true), values[0]);
        assertEquals("制热", values[1]);
        assertEquals("8.0℉", values[2]);
    }

    /** The parameter screen of the thermostat, not yet connected, with these parameters in one group. */
    private static BleThermostatSetParamActivity openParameters(GattModule thermostat, String params) {
        BleAllParamListResponse response = new Gson().fromJson("{\"data\":[{\"groupName\":\"设置\",\"paramList\":[" + params + "]}]}",
                BleAllParamListResponse.class);
        registerControllerService();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BleControllerDevice device = new BleControllerDevice();
        // The device carries only the peripheral's address, and the peripheral is not yet
        // connected, so writes made now must wait for the link.
        device.setMac(thermostat.device.getAddress());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BleThermostatSetParamActivity.class)
                .putExtra("functionMode", 2).putExtra("temperatureUnit", "℃").putExtra("device", device)
                .putExtra("groupParam", new java.util.ArrayList<>(response.getData()));
        return Robolectric.buildActivity(BleThermostatSetParamActivity.class, intent).setup().get();
    }

    @Test
    public void anIntegerParameterSetWhileDisconnectedIsWrittenOnceTheLinkIsUp() {
        GattModule thermostat = new GattModule("AA:BB:CC:DD:EE:12", "EMS-TH");
        BleThermostatSetParamActivity screen = openParameters(thermostat,
                "{\"paramKey\":4400,\"paramName\":\"延时\",\"dataType\":4,\"paramDefault\":\"10\"}");

        // Sets group 0, child 0 to 30 before any link exists.
        screen.setDeviceParam(0, 0, "30");
        // Connecting lets the pending write go out, and awaitFrame then returns it.
        thermostat.connect();
        // A write of one register at 4400 (0x1130), two bytes: 30.
        assertArrayEquals(new byte[]{1, 0x10, 0x11, 0x30, 0, 1, 2, 0, 30}, Arrays.copyOf(thermostat.awaitFrame(1, 0x10), 9));
    }

    @Test
    public void aBooleanParameterPickedInItsDialogIsWritten() {
        GattModule thermostat = new GattModule("AA:BB:CC:DD:EE:14", "EMS-TH");
        BleThermostatSetParamActivity screen = openParameters(thermostat,
                "{\"paramKey\":4401,\"paramName\":\"蜂鸣器\",\"dataType\":2,\"paramDefault\":\"1\"}");

        ((android.widget.ExpandableListView) screen.findViewById(R.id.elv_device_setting)).performItemClick(null, 1, 0);
        // Flat position 1 above is the first child under the group header at 0, and the click
        // opens this choice dialog.
        MaterialDialog choice = (MaterialDialog) ShadowDialog.getLatestDialog();
        ApiRule.waitFor("true and false offered", () -> choice.getRecyclerView().getChildCount() == 2);
        choice.getRecyclerView().getChildAt(choice.getItems().indexOf(screen.getString(R.string.boolean_false))).performClick();
        // Type 2 is written as one byte, whereas the type 4 integer in the test above took two.
        thermostat.connect();
        // A write of one register at 4401 (0x1131), one byte: 0.
        assertArrayEquals(new byte[]{1, 0x10, 0x11, 0x31, 0, 1, 1, 0}, Arrays.copyOf(thermostat.awaitFrame(1, 0x10), 8));
    }

    @Test
    public void theCheckScreensOpenForAThermostatWithTheirStepsCleared() {
        registerControllerService();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        BleControllerDevice device = new BleControllerDevice();
        device.setMac("AA:BB:CC:DD:EE:11");
        device.setFunctionMode("TH");

        BleThermostatCheckActivity check = Robolectric.buildActivity(BleThermostatCheckActivity.class,
                new Intent(app, BleThermostatCheckActivity.class).putExtra("device", device)).setup().get();
        // The check screen has 13 steps and opens at progress 0; the screen check has 12.
        assertEquals(13, check.pb.getMax());
        assertEquals(0, check.pb.getProgress());
        BleThermostatCheckScreenActivity screen = Robolectric.buildActivity(BleThermostatCheckScreenActivity.class,
                new Intent(app, BleThermostatCheckScreenActivity.class).putExtra("device", device)).setup().get();
        assertEquals(12, screen.pb.getMax());
    }

    @Test
    public void readRegistersFillTheParametersScaledByTheirPrecision() {
        BleAllParamListResponse response = new Gson().fromJson("{\"data\":[{\"groupName\":\"温度\",\"paramList\":["
                + "{\"paramKey\":4304,\"dataType\":3,\"viewPrecisionUnit\":1},"
                + "{\"paramKey\":4305,\"dataType\":13,\"paramDefault\":\"0\"},"
                + "{\"paramKey\":9999,\"dataType\":3,\"viewPrecisionUnit\":1,\"paramDefault\":\"7\"}]}]}", BleAllParamListResponse.class);
        Map<Integer, String> read = new HashMap<>();
        // Registers come as decimal strings keyed by parameter key.
        read.put(4304, "-125");
        read.put(4305, "2");

        // Merges the read map into the groups: a parameter whose key was read takes the read value
        // as its default.
        List<BleAllParamListResponse.DataBean> groups = BleThermostatParamParse.getAllNewParamList(response.getData(), read);

        List<BleAllParamListResponse.DataBean.ParamListBean> params = groups.get(0).getParamList();
        // -125 with viewPrecisionUnit 1 becomes -12.5, one decimal place.
        assertEquals("-12.5", params.get(0).getParamDefault());
        // Type 13 keeps the raw register text "2" rather than a label.
        assertEquals("2", params.get(1).getParamDefault());
        // Key 9999 has no read value, so its default "7" stays as given, unscaled.
        assertEquals("7", params.get(2).getParamDefault());
    }
}
