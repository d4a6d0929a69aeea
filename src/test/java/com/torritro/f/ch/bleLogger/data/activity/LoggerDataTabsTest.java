/*
 * Opens DataChartActivityNew for a LoggerStopData over a LoggerOnGatt logger that answers the
 * screen's read with a given frame, then checks the graph, data and config tabs, the cloud upload
 * made after the read, and the stop command. read is the shared path: it starts the loggers' main
 * screen, pauses it, opens the data screen, feeds the answer and waits until both records are
 * parsed and the graph tab is enabled. stopData fills the fields every test needs, and each test
 * adds the limits, alarm type or work status it checks.
 */
package com.torritro.f.ch.bleLogger.data.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.mikephil.charting.charts.LineChart;
import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.LoggerOnGatt;
import com.torritro.f.ch.bleLogger.main.activity.LoggerMainActivity;
import com.torritro.f.ch.bleLogger.main.activity.LoggerPrintTest;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.util.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.ApiRule;

/** The data screen once a logger's records are read: its graph, data and config tabs, for a plain logger and a DR230, and its stop. */
@RunWith(RobolectricTestRunner.class)
public class LoggerDataTabsTest {

    /**
     * One address serves both the logger and the stop data, so the screen connects to this logger.
     */
    private static final String MAC = "AA:BB:CC:DD:EE:02";

    @Rule
    public ApiRule api = new ApiRule("loggers");
    /**
     * Set by each call to read and kept for the stop test, which sends more answers and reads the
     * frames written to the logger.
     */
    private LoggerOnGatt logger;

    @Test
    public void aLoggersGraphTabDrawsTheReadRecordsAndItsConfigTabTheStopData() {
        // In the answer below, index 3 holds the frame's total length, 20: eleven header bytes,
        // two 4-byte records and a final checksum byte left 0 for checked to fill; index 10 holds
        // the count, 2.
        LoggerStopData stop = stopData("0x0001", 1);
        // Two 4-byte records: 4.5 and -18.5.
        DataChartActivityNew screen = read(stop, new byte[]{0x33, (byte) 0xCC, 0, 20, 0x01, 0, 0, 0, 0, 0, 2,
                0x2D, 0x00, 0, 0, (byte) 0xB9, 0x10, 0, 0, 0});

        screen.findViewById(R.id.rb_tab1).performClick();
        // The chart may not exist right after the click, so the wait checks for it before reading
        // its data.
        ApiRule.waitFor("the graph tab's curve", () -> screen.findViewById(R.id.chart) != null
                && ((LineChart) screen.findViewById(R.id.chart)).getData() != null);
        assertEquals(2, ((LineChart) screen.findViewById(R.id.chart)).getData().getEntryCount());
        screen.findViewById(R.id.rb_tab3).performClick();
        ApiRule.waitFor("the config tab", () -> "冷藏车一号".equals(text(screen, R.id.tv_logger_config_name)));
    }

    @Test
    public void aDr230ShowsBothChannelsOnItsOwnTabs() {
        LoggerStopData stop = stopData("0xE001", 5);
        stop.setHigh1TempLimit("8.0");
        stop.setLow1HumLimit("20.0%RH");
        stop.setHigh1HumLimit("80.0%RH");
        stop.setCh2TempLowerLimit("-25.0℃");
        stop.setCh2TempUpperLimit("-15.0℃");
        stop.setCh2HumLowerLimit("20.0%RH");
        stop.setCh2HumUpperLimit("80.0%RH");
        // Two 8-byte records, channel 1 (4.5℃ 55%, 5.0℃ 56%) then channel 2 (-18.5℃ 60%, -18.0℃ 61%),
        // in a 28-byte frame (two notifications) whose count is four 4-byte halves.
        DataChartActivityNew screen = read(stop, new byte[]{0x33, (byte) 0xCC, 0, 28, 0x01, 0, 0, 0, 0, 0, 4,
                0x2D, 0x00, 0x26, 0x02, (byte) 0xB9, 0x10, 0x58, (byte) 0x82,
                0x32, 0x00, 0x30, 0x02, (byte) 0xB4, 0x10, 0x62, (byte) 0x82, 0});
        // The 28-byte frame is eleven header bytes, two 8-byte records and the checksum byte; the
        // second record's channel 2 reading lands in temperature2 and humidity2.
        assertEquals(-18.0, screen.dataDetails.get(1).getTemperature2(), 0);
        assertEquals(61.0, screen.dataDetails.get(1).getHumidity2(), 0);

        screen.findViewById(R.id.rb_tab1).performClick();
        // The maximum shows channel 1's highest temperature and humidity, 5.0℃ and 56%, both from
        // the second record.
        ApiRule.waitFor("the graph tab's channels", () -> text(screen, R.id.tv_logger_max).startsWith("5.0 ℃\n56.0"));
        assertEquals("-18.5 ℃\n60.0 %RH", text(screen, R.id.tv_logger_min2));
        // The temperature axis reaches 10 past the 8.0 limit, above the 5.0 reading, whatever the humidity.
        assertEquals(18f, ((LineChart) screen.findViewById(R.id.chart)).getAxisLeft().getAxisMaximum(), 0.01f);
        screen.findViewById(R.id.rb_tab2).performClick();
        // rows here counts the data list's item rows without its headers or footers, two for two
        // records.
        ApiRule.waitFor("the data tab's rows", () -> screen.findViewById(R.id.lv_logger_data) != null
                && rows(screen.findViewById(R.id.lv_logger_data)) == 2);
        screen.findViewById(R.id.rb_tab3).performClick();
        ApiRule.waitFor("the config tab", () -> screen.findViewById(R.id.tv_ch1_alarm_temp_upper_limit) != null
                && "8.0".equals(text(screen, R.id.tv_ch1_alarm_temp_upper_limit)));
    }

    @Test
    public void aReadTripGoesToTheCloudWithItsLowerLimitsInAlarmOrderAndARefusalFreesTheTabs() {
        LoggerStopData stop = stopData("0x0001", 1);
        // With alarm type 2 and an L2 limit, the upload carries two lower limits.
        stop.setAlarmTypeInt(2);
        stop.setLow2TempLimit("-5.0℃");
        // The text for a zero time difference, put into every delay field.
        String none = DateUtils.getTimeDifference(RuntimeEnvironment.getApplication(), 0);
        stop.setHigh1TempLimitDelay(none); stop.setHigh2TempLimitDelay(none); stop.setHigh3TempLimitDelay(none);
        stop.setLow1TempLimitDelay(none); stop.setLow2TempLimitDelay(none); stop.setHigh1HumLimitDelay(none); stop.setLow1HumLimitDelay(none);
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "token", "t0k");
        // The cloud refuses the upload (code 1); the tabs are enabled all the same.
        read(stop, new byte[]{0x33, (byte) 0xCC, 0, 20, 0x01, 0, 0, 0, 0, 0, 2,
                0x2D, 0x00, 0, 0, (byte) 0xB9, 0x10, 0, 0, 0});
        assertEquals("记录已存在", ShadowToast.getTextOfLatestToast());
        // The lower limits go as L2, L1, the order of their alarm statuses and delays.
        String upload = api.last("/api/device/DeviceCloudRecord/addRecorderToCloudFromBluetooth").params.get("bluetoothDataFromShang");
        // -5.0 is the L2 limit set above, so it comes first.
        assertTrue(upload, upload.contains("\"lowerLimitTemp\":[-5.0,2.0]"));
    }

    @Test
    public void stopReconnectsToTheLoggerAndShowsItsAnswer() {
        LoggerStopData stop = stopData("0x0001", 1);
        stop.setWorkStatus(7);
        stop.setStopTypeSet("按键停止,软件停止");
        DataChartActivityNew screen = read(stop, new byte[]{0x33, (byte) 0xCC, 0, 20, 0x01, 0, 0, 0, 0, 0, 2,
                0x2D, 0x00, 0, 0, (byte) 0xB9, 0x10, 0, 0, 0});
        // Frames written during the read are counted, so the wait below spots the first frame
        // written after it.
        int sent = logger.written.size();

        // The read closed the link, so the stop connects again before it writes the stop frame.
        screen.findViewById(R.id.nav_imgBtn_to).performClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定停止记录仪吗？", confirm.getContentView().getText().toString());
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        logger.acceptsReconnect();
        ApiRule.waitFor("a frame written on the new link", () -> {
            // Each poll runs the main looper 200 ms ahead, letting the delayed reconnect and write
            // steps run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return logger.written.size() > sent;
        });
        // Eight 0x55 bytes precede the stop frame; its checksum 0x93 is the low byte of the sum of
        // the twelve bytes before it, 659 being 0x293.
        assertArrayEquals(new byte[]{0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55,
                0x33, (byte) 0xCC, 0, 13, (byte) 0xC0, 0x03, 0, 0, (byte) 0xC0, 0, 1, 0x03, (byte) 0x93}, logger.written.get(sent));

        // The logger answers that it stopped.
        logger.answers(LoggerOnGatt.checked(new byte[]{0x33, (byte) 0xCC, 0, 13, (byte) 0xC0, 0x03, 0, 0, (byte) 0xC0, 0, 1, 1, 0}));
        // The answer above repeats the stop frame with data byte 1, and the screen shows the stop
        // as a toast.
        ApiRule.waitFor("the stop shown", () -> "停止成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static LoggerStopData stopData(String type, int probeType) {
        LoggerStopData stop = LoggerPrintTest.stopData();
        stop.setMac(MAC);
        stop.setLoggerType(type);
        stop.setProbeType(probeType);
        stop.setNewModule(true);
        // The count of 2 matches the two records every answer frame here carries.
        stop.setLoggerCount(2);
        // 600 seconds is ten minutes, the same span as the "00h10m00s" text.
        stop.setLoggerIntervalInt(600);
        stop.setLoggerInterval("00h10m00s");
        stop.setFirstDataTime("2026-12-01 08:00:00");
        stop.setTimeZone("GMT+08:00");
        return stop;
    }

    /** Opens the data screen on the logger, which answers its read with this frame, checksum added; waits for the tabs. */
    private DataChartActivityNew read(LoggerStopData stop, byte[] answer) {
        // A new logger for each read, created before the screens open.
        logger = new LoggerOnGatt(MAC);
        ActivityController<LoggerMainActivity> loggers = Robolectric.buildActivity(LoggerMainActivity.class).setup();
        // Running the main looper lets the main screen finish its start-up work before the data
        // screen opens.
        shadowOf(Looper.getMainLooper()).idle();
        // The data screen opens over the loggers' screen, which pauses.
        loggers.pause();
        DataChartActivityNew screen = Robolectric.buildActivity(DataChartActivityNew.class,
                new Intent(RuntimeEnvironment.getApplication(), DataChartActivityNew.class).putExtra("loggerStopData", stop)).setup().get();
        // The answer goes in only after the data screen is set up, as the reply to its read.
        logger.answers(LoggerOnGatt.checked(answer));
        ApiRule.waitFor("the records read", () -> screen.dataDetails.size() == 2 && screen.findViewById(R.id.rb_tab1).isEnabled());
        return screen;
    }

    private static int rows(ListView list) {
        // Counts only the list's item rows, leaving out header and footer views, unlike
        // LoggerTests.rows, which returns text.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String text(DataChartActivityNew screen, int id) {
        TextView view = screen.findViewById(id);
        // A missing view reads as empty, so the waits can poll before a tab has built its views.
        return view == null ? "" : view.getText().toString();
    }
}
