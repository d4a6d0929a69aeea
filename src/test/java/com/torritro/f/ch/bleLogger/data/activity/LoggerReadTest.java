package com.torritro.f.ch.bleLogger.data.activity;

import static com.torritro.f.ch.bleLogger.LoggerTests.rows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.LoggerOnGatt;
import com.torritro.f.ch.bleLogger.main.activity.LoggerMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import standin.ApiRule;

/** Reading a stopped logger from the nearby list: its configuration and statistics, then on the data screen its records. */
@RunWith(RobolectricTestRunner.class)
public class LoggerReadTest {

    private static final String MAC = "AA:BB:CC:DD:EE:01";

    @Test
    public void theRecordsReadFromTheLoggerAreShownOnTheDataTab() {
        LoggerOnGatt logger = new LoggerOnGatt(MAC);
        ActivityController<LoggerMainActivity> main = logger.chosenInNearbyList(0x0001, 9, 0);

        // A plain logger stopped with 65 records, more than one read's 60: every 10 minutes (60 tens
        // of seconds at 76..77), in GMT+08:00 (hours at 36); its statistics: 65 records (132..133),
        // the first at 2026-12-01 08:00:00 (25..31: year - 2000, month, 0, day, hour, minute, second).
        byte[] config = new byte[256];
        config[36] = 8;
        config[77] = 60;
        byte[] statistics = new byte[368];
        System.arraycopy(new byte[]{26, 12, 0, 1, 8}, 0, statistics, 25, 5);
        statistics[133] = 65;
        logger.answersReads(0x03, config);
        logger.answersReads(0x05, statistics);
        DataChartActivityNew screen = Robolectric.buildActivity(DataChartActivityNew.class, LoggerOnGatt.opened(main)).setup().get();

        // Eight wake-up bytes, then a 12-byte frame: a read of 60 records from address 0.
        assertArrayEquals(new byte[]{0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55,
                0x33, (byte) 0xCC, 0, 12, 0x01, 0, 0, 0, 0, 0, 60, 0x48}, logger.written.get(logger.written.size() - 1));

        // 4-byte records, the first two 4.5 and -18.5, then record i at i tenths of a degree.
        byte[] records = new byte[65 * 4];
        for (int i = 0; i < 65; i++) {
            records[4 * i] = (byte) i;
        }
        System.arraycopy(new byte[]{0x2D, 0x00, 0, 0, (byte) 0xB9, 0x10}, 0, records, 0, 6);
        logger.answersReads(0x01, records, 4);
        // The second read: the 5 records left, from address 60.
        assertArrayEquals(new byte[]{0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55,
                0x33, (byte) 0xCC, 0, 12, 0x01, 0, 0, 0, 60, 0, 5, 0x4D}, logger.written.get(logger.written.size() - 1));
        ApiRule.waitFor("all records read and the graph tab enabled", () -> screen.dataDetails.size() == 65 && screen.findViewById(R.id.rb_tab2).isEnabled());
        assertEquals(Arrays.asList("2026-12-01 08:00:00", "2026-12-01 08:10:00", "2026-12-01 18:40:00"), Arrays.asList(screen.dataDetails.get(0).getLogTime(),
                screen.dataDetails.get(1).getLogTime(), screen.dataDetails.get(64).getLogTime()));

        screen.findViewById(R.id.rb_tab2).performClick();
        ApiRule.waitFor("screen.findViewById(R.id.lv_logger_data) != null && rows(screen.findViewById(R.id.lv_logger_data)).contains('-18.5')", () -> screen.findViewById(R.id.lv_logger_data) != null
                && rows(screen.findViewById(R.id.lv_logger_data)).contains("-18.5"));
        // The list shows 20 rows, and 20 more each time its footer is tapped, until none are left.
        ListView list = screen.findViewById(R.id.lv_logger_data);
        View more = list.getAdapter().getView(list.getCount() - 1, null, list);
        for (int tap = 0; tap < 3; tap++) {
            more.performClick();
        }
        assertEquals(Arrays.asList(65, View.GONE), Arrays.asList(list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount(), more.getVisibility()));
        assertTrue(rows(list).contains("4.5") && rows(list).contains("6.4"));
    }
}
