package com.torritro.f.ch.bleLogger.data.activity;

import static com.torritro.f.ch.bleLogger.LoggerTests.rows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.LoggerOnGatt;
import com.torritro.f.ch.bleLogger.main.activity.LoggerMainActivity;
import com.torritro.f.ch.bleLogger.main.activity.LoggerPrintTest;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;


import standin.ApiRule;

/** Reading a stopped logger's records over BLE: the request, the logger's answer, the records shown. */
@RunWith(RobolectricTestRunner.class)
public class LoggerReadTest {

    private static final String MAC = "AA:BB:CC:DD:EE:01";

    @Test
    public void theRecordsReadFromTheLoggerAreShownOnTheDataTab() {
        Application app = RuntimeEnvironment.getApplication();
        LoggerOnGatt logger = new LoggerOnGatt(MAC);

        // The loggers' screen binds the service before the nearby list opens a logger.
        Robolectric.buildActivity(LoggerMainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        LoggerStopData stop = LoggerPrintTest.stopData();
        stop.setMac(MAC);
        stop.setNewModule(true);
        stop.setLoggerCount(2);
        stop.setLoggerIntervalInt(600);
        stop.setFirstDataTime("2026-12-01 08:00:00");
        stop.setTimeZone("GMT+08:00");
        DataChartActivityNew screen = Robolectric.buildActivity(DataChartActivityNew.class,
                new Intent(app, DataChartActivityNew.class).putExtra("loggerStopData", stop)).setup().get();

        // Eight wake-up bytes, then a 12-byte frame: a read of two records from address 0.
        assertArrayEquals(new byte[]{0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55,
                0x33, (byte) 0xCC, 0, 12, 0x01, 0, 0, 0, 0, 0, 2, 0x0E}, logger.written.get(logger.written.size() - 1));

        // The logger answers with two 4-byte records, 4.5 and -18.5, in one 20-byte frame.
        logger.answers(LoggerOnGatt.checked(new byte[]{0x33, (byte) 0xCC, 0, 20, 0x01, 0, 0, 0, 0, 0, 2,
                0x2D, 0x00, 0, 0, (byte) 0xB9, 0x10, 0, 0, 0}));
        ApiRule.waitFor("both records read and the graph tab enabled", () -> screen.dataDetails.size() == 2 && screen.findViewById(R.id.rb_tab2).isEnabled());
        assertEquals(Arrays.asList("2026-12-01 08:00:00", "2026-12-01 08:10:00"),
                Arrays.asList(screen.dataDetails.get(0).getLogTime(), screen.dataDetails.get(1).getLogTime()));

        screen.findViewById(R.id.rb_tab2).performClick();
        ApiRule.waitFor("screen.findViewById(R.id.lv_logger_data) != null && rows(screen.findViewById(R.id.lv_logger_data)).contains('-18.5')", () -> screen.findViewById(R.id.lv_logger_data) != null
                && rows(screen.findViewById(R.id.lv_logger_data)).contains("-18.5"));
        assertTrue(rows(screen.findViewById(R.id.lv_logger_data)).contains("4.5"));
    }
}
