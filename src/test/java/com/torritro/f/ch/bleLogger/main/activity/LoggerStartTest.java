package com.torritro.f.ch.bleLogger.main.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.LoggerOnGatt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.ApiRule;

/** Starting an old-module logger: the confirm writes the configuration block by block, one per acknowledgement, then the reset. */
@RunWith(RobolectricTestRunner.class)
public class LoggerStartTest {

    private static final String MAC = "AA:BB:CC:DD:EE:04";
    private static final String DR230 = "AA:BB:CC:DD:EE:05";
    /** How a frame begins. */
    private static final byte[] FRAME = {(byte) 0xAA, 0, 0, 0};

    @Test
    public void theConfirmWritesEveryBlockAndReportsTheSync() {
        LoggerOnGatt logger = new LoggerOnGatt(MAC);
        Robolectric.buildActivity(LoggerMainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The nearby list has connected the logger.
        logger.service.connectedAddresses = new ArrayList<>(Arrays.asList(MAC));

        Activity config = LoggerConfigureTest.openConfig(MAC);
        config.findViewById(R.id.nav_tv_right_image).performClick();
        Activity start = Robolectric.buildActivity(StartLoggerActivity3New.class, shadowOf(config).getNextStartedActivity()).setup().get();

        start.findViewById(R.id.nav_tv_btn).performClick();
        List<Integer> indexes = new ArrayList<>();
        int seen = 0;
        while (indexes.isEmpty() || indexes.get(indexes.size() - 1) != 0xC0) {
            final int before = seen;
            ApiRule.waitFor("the next block written", () -> logger.written.size() > before);
            ByteArrayOutputStream chunks = new ByteArrayOutputStream();
            for (seen = before; seen < logger.written.size(); seen++) {
                chunks.write(logger.written.get(seen), 0, logger.written.get(seen).length);
            }
            byte[] frame = chunks.toByteArray();
            int from = 0;
            while (frame[from] == 0x55) {
                from++;
            }
            frame = Arrays.copyOfRange(frame, from, frame.length);
            assertEquals((byte) 0xAA, frame[0]);
            assertEquals(0x02, frame[4]);
            assertEquals(sum(frame, frame.length - 1), frame[frame.length - 1]);
            int index = ((frame[7] & 0xFF) << 8) | (frame[8] & 0xFF);
            indexes.add(index);
            // The logger acknowledges the block: command 0x04 (0xC0 with extended 2 for the reset), its index, result 1.
            byte[] ack = {(byte) 0xAA, 0, 0, 0, index == 0xC0 ? (byte) 0xC0 : 0x04, frame[5], 0, frame[7], frame[8], 0, 1, 1, 0};
            ack[12] = sum(ack, 12);
            logger.answers(ack);
        }
        assertEquals(Arrays.asList(0x1d, 0x20, 0x28, 0x40, 0x4c, 0x50, 0x56, 0x60, 0x66, 0x70, 0x78, 0x80, 0xC0), indexes);
        ApiRule.waitFor("the start screen closing after the reset", start::isFinishing);
        assertEquals("配置同步成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A DR230 (type 0xE001) from the nearby list: its 512-byte configuration read, part by part, opens
     * StartLoggerActivityDR230; a lower limit above the upper one is refused; an edited limit is written
     * in chunks, each after the logger's notification, then the 0xC0 command.
     */
    @Test
    public void aDr230ReadInTheNearbyListIsWrittenChunkByChunk() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        LoggerOnGatt logger = new LoggerOnGatt(DR230);
        ActivityController<LoggerMainActivity> main = Robolectric.buildActivity(LoggerMainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        logger.service.connectedAddresses = new ArrayList<>(Arrays.asList(DR230));

        // It advertises its type and name, then its status: configured (3), 25.3 ℃.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(DR230);
        shadowOf(device).setName("DR2301234567");
        byte[] record = new byte[28];
        System.arraycopy(new byte[]{0x02, 0x01, 0x06, 0x08, (byte) 0xFF, 0x01, (byte) 0xE0, 'D', 'R', '2', '3', '0', 0x0F, (byte) 0xFF, 3, (byte) 0xFD}, 0, record, 0, 16);
        logger.service.initLeScanCallback();
        logger.service.leScanCallback.onLeScan(device, -60, record);
        ListView list = main.get().findViewById(R.id.lv_stop);
        ApiRule.waitFor("the DR230 listed", () -> list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        MaterialDialog choice = (MaterialDialog) ShadowDialog.getLatestDialog();
        ApiRule.waitFor("read and configure offered", () -> choice.getRecyclerView().getChildCount() == 2);
        choice.getRecyclerView().getChildAt(1).performClick();

        byte[] config = new byte[512];
        config[35] = 3;
        config[77] = 60;
        config[85] = 80;
        config[87] = 20;
        config[112] = 3;
        config[113] = 32;
        config[115] = (byte) 200;
        config[149] = 23;
        int reads = 0;
        while (shadowOf(main.get()).peekNextStartedActivity() == null) {
            final int asked = reads;
            ApiRule.waitFor("the next read", () -> logger.written.size() > asked);
            byte[] read = frame(logger.written.get(reads++));
            assertEquals(0x03, read[4]);
            int from = address(read);
            logger.answers(answer(0x03, 0, from, Arrays.copyOfRange(config, from, Math.min(512, from + (read[10] & 0xFF)))));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(11, reads);
        Intent opened = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(StartLoggerActivityDR230.class.getName(), opened.getComponent().getClassName());
        assertArrayEquals(config, opened.getByteArrayExtra("configData"));
        main.pause();
        Activity start = Robolectric.buildActivity(StartLoggerActivityDR230.class, opened).setup().get();
        assertEquals("8.0 ℃", ((TextView) start.findViewById(R.id.tv_ch1_alarm_temp_upper_limit)).getText().toString());

        pick(start, R.id.ll_ch1_alarm_temp_lower_limit, "10", "0");
        start.findViewById(R.id.nav_tv_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请设置温度限值", ShadowToast.getTextOfLatestToast());
        assertEquals(reads, logger.written.size());

        pick(start, R.id.ll_ch1_alarm_temp_upper_limit, "12", "5");
        start.findViewById(R.id.nav_tv_btn).performClick();
        byte[] written = new byte[512];
        List<Integer> offsets = new ArrayList<>();
        while (offsets.isEmpty() || offsets.get(offsets.size() - 1) != 0xC0) {
            final int asked = reads;
            ApiRule.waitFor("the next chunk written", () -> logger.written.size() > asked);
            byte[] chunk = frame(logger.written.get(reads++));
            assertEquals("no chunk before the notification", reads, logger.written.size());
            assertEquals(sum(chunk, chunk.length - 1), chunk[chunk.length - 1]);
            int offset = address(chunk);
            offsets.add(offset);
            if (offset == 0xC0) {
                logger.answers(answer(0xC0, 2, offset, (byte) 1));
            } else {
                System.arraycopy(chunk, 11, written, offset, chunk[10] & 0xFF);
                logger.answers(answer(0x04, 0, offset, (byte) 1));
            }
        }
        assertEquals(Arrays.asList(0, 128, 256, 384, 0xC0), offsets);
        // The edited upper limit, 12.5 ℃, and the lower one, 10.0 ℃, in tenths at 84 and 86.
        assertEquals(Arrays.asList(0, 125, 0, 100), Arrays.asList((int) written[84], written[85] & 0xFF, (int) written[86], (int) written[87]));
        ApiRule.waitFor("the start screen closing after the 0xC0 command", start::isFinishing);
        assertEquals("配置同步成功", ShadowToast.getTextOfLatestToast());
    }

    /** The frame in a written value, after the wake-up bytes before it. */
    private static byte[] frame(byte[] value) {
        int from = 0;
        while (value[from] != FRAME[0]) {
            from++;
        }
        return Arrays.copyOfRange(value, from, value.length);
    }

    private static int address(byte[] frame) {
        return ((frame[7] & 0xFF) << 8) | (frame[8] & 0xFF);
    }

    /** The logger's answer: command, extended command, address, data and checksum. */
    private static byte[] answer(int command, int extended, int address, byte... data) {
        byte[] frame = new byte[12 + data.length];
        System.arraycopy(FRAME, 0, frame, 0, FRAME.length);
        frame[4] = (byte) command;
        frame[5] = (byte) extended;
        frame[7] = (byte) (address >> 8);
        frame[8] = (byte) address;
        frame[10] = (byte) data.length;
        System.arraycopy(data, 0, frame, 11, data.length);
        frame[frame.length - 1] = sum(frame, frame.length - 1);
        return frame;
    }

    /** Picks the items on the wheels of the row's picker. */
    private static void pick(Activity screen, int row, String... items) {
        screen.findViewById(row).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup wheels = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
        for (int i = 0, item = 0; i < wheels.getChildCount(); i++) {
            if (wheels.getChildAt(i) instanceof NumberPicker) {
                NumberPicker wheel = (NumberPicker) wheels.getChildAt(i);
                wheel.setValue(Arrays.asList(wheel.getDisplayedValues()).indexOf(items[item++]));
            }
        }
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static byte sum(byte[] bytes, int length) {
        int sum = 0;
        for (int i = 0; i < length; i++) {
            sum += bytes[i] & 0xFF;
        }
        return (byte) sum;
    }
}
