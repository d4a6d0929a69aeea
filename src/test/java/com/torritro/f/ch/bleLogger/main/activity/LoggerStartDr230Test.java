/*
 * Drives a DR230 through the whole start flow. The nearby list reads its 512-byte configuration
 * and opens the start screen with the bytes as an extra. A limit pair edited into the wrong order
 * is refused without writing anything. A valid pair is written back in 128-byte chunks, and the
 * test plays the logger: it answers each frame only after checking that nothing further was sent
 * first. The 0xC0 command ends the loop, and its answer closes the screen with a success toast.
 */
package com.torritro.f.ch.bleLogger.main.activity;

import static com.torritro.f.ch.bleLogger.LoggerOnGatt.address;
import static com.torritro.f.ch.bleLogger.LoggerOnGatt.answer;
import static com.torritro.f.ch.bleLogger.LoggerOnGatt.frame;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.LoggerOnGatt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.ApiRule;

/**
 * Starting a DR230 (type 0xE001) from the nearby list: its 512-byte configuration, read part by part,
 * opens StartLoggerActivityDR230; a lower limit above the upper one is refused; the edited
 * configuration is written in chunks, each after the logger's notification, then the 0xC0 command.
 */
@RunWith(RobolectricTestRunner.class)
public class LoggerStartDr230Test {

    private static final String MAC = "AA:BB:CC:DD:EE:05";

    @Test
    public void theConfigurationReadInTheNearbyListIsWrittenBackChunkByChunk() {
        LoggerOnGatt logger = new LoggerOnGatt(MAC);
        ActivityController<LoggerMainActivity> main = logger.chosenInNearbyList(0xE001, 3, 1);

        // Its configuration: probe type 3, every 10 minutes, 2.0-8.0 ℃, 20.0-80.0 %RH, protocol 23.
        byte[] config = new byte[512];
        // The two temperature limits are in tenths, high byte first: 84..85 gives 80 (8.0 ℃) and
        // 86..87 gives 20 (2.0 ℃). The humidity limits work the same way: 112..113 is 3·256+32 =
        // 800 (80.0 %RH) and 114..115 is 200 (20.0 %RH). Byte 77 holds 60 tens of seconds, which
        // is 10 minutes.
        config[35] = 3;
        config[77] = 60;
        config[85] = 80;
        config[87] = 20;
        config[112] = 3;
        config[113] = 32;
        config[115] = (byte) 200;
        config[149] = 23;
        logger.answersReads(0x03, config);
        Intent opened = LoggerOnGatt.opened(main);
        // The frames sent while reading. Anything written past this count comes from the start
        // screen.
        int reads = logger.written.size();
        assertEquals(StartLoggerActivityDR230.class.getName(), opened.getComponent().getClassName());
        // The screen receives the configuration exactly as read, with no second read.
        assertArrayEquals(config, opened.getByteArrayExtra("configData"));
        Activity start = Robolectric.buildActivity(StartLoggerActivityDR230.class, opened).setup().get();
        assertEquals("8.0 ℃", ((TextView) start.findViewById(R.id.tv_ch1_alarm_temp_upper_limit)).getText().toString());

        // A lower limit of 10.0 against the 8.0 upper one must be refused. The toast and the
        // unchanged write count below prove nothing was sent.
        pick(start, R.id.ll_ch1_alarm_temp_lower_limit, "10", "0");
        start.findViewById(R.id.nav_tv_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请设置温度限值", ShadowToast.getTextOfLatestToast());
        assertEquals(reads, logger.written.size());

        // Raising the upper limit to 12.5 puts it above the 10.0 lower one, so this confirm
        // proceeds.
        pick(start, R.id.ll_ch1_alarm_temp_upper_limit, "12", "5");
        start.findViewById(R.id.nav_tv_btn).performClick();
        byte[] written = new byte[512];
        List<Integer> offsets = new ArrayList<>();
        // reads is the index of the next frame to check. The loop stops once a frame's address
        // field reads 0xC0, which the command frame carries.
        while (offsets.isEmpty() || offsets.get(offsets.size() - 1) != 0xC0) {
            final int asked = reads;
            ApiRule.waitFor("the next chunk written", () -> logger.written.size() > asked);
            byte[] chunk = frame(logger.written.get(reads++));
            // The count must not grow past this frame until the test answers. That shows each
            // chunk waits for the previous chunk's notification.
            assertEquals("no chunk before the notification", reads, logger.written.size());
            // checked recomputes the checksum on a copy; an unchanged result means the frame's
            // checksum is right.
            assertArrayEquals(LoggerOnGatt.checked(chunk.clone()), chunk);
            int offset = address(chunk);
            offsets.add(offset);
            // Byte 4 is the command. For data chunks, byte 10 gives the payload length and the
            // payload starts at byte 11, copied to its address to rebuild the whole configuration.
            if (chunk[4] == (byte) 0xC0) {
                logger.answers(answer(0xC0, 2, offset, (byte) 1));
            } else {
                System.arraycopy(chunk, 11, written, offset, chunk[10] & 0xFF);
                logger.answers(answer(0x04, 0, offset, (byte) 1));
            }
        }
        // Four chunks of 128 cover the 512 bytes in order, followed by the command.
        assertEquals(Arrays.asList(0, 128, 256, 384, 0xC0), offsets);
        // The edited upper limit, 12.5 ℃, and the lower one, 10.0 ℃, in tenths at 84 and 86.
        assertEquals(Arrays.asList(0, 125, 0, 100), Arrays.asList((int) written[84], written[85] & 0xFF, (int) written[86], (int) written[87]));
        // The screen closes only after the 0xC0 command has been answered.
        ApiRule.waitFor("the start screen closing after the 0xC0 command", start::isFinishing);
        assertEquals("配置同步成功", ShadowToast.getTextOfLatestToast());
    }

    /** Picks the items on the wheels of the row's picker. */
    private static void pick(Activity screen, int row, String... items) {
        // Opens the row's picker dialog; its custom view's first child holds the wheels.
        screen.findViewById(row).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup wheels = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
        // Non-wheel children are skipped, and items are consumed one per wheel in order. Passing
        // fewer items than there are wheels throws.
        for (int i = 0, item = 0; i < wheels.getChildCount(); i++) {
            if (wheels.getChildAt(i) instanceof NumberPicker) {
                NumberPicker wheel = (NumberPicker) wheels.getChildAt(i);
                wheel.setValue(Arrays.asList(wheel.getDisplayedValues()).indexOf(items[item++]));
            }
        }
        // Confirming applies the picked values. The idle then lets the dialog's result reach the
        // row before the caller clicks anything.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper's pending work so the dialog's result has landed when pick returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
