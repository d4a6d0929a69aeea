package com.torritro.f.ch.bleLogger.main.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.LoggerOnGatt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.ApiRule;

/** Starting a logger configured from the nearby list: the confirm writes the configuration block by block, one per acknowledgement, the new module its name too, then the reset. The configuration read holds start type 0 (byte 32 is 0), confirmed unchanged. */
@RunWith(RobolectricTestRunner.class)
public class LoggerStartTest {

    private static final String MAC = "AA:BB:CC:DD:EE:04";

    @Test
    public void theConfirmWritesEveryBlockAndReportsTheSync() {
        LoggerOnGatt logger = new LoggerOnGatt(MAC);
        Activity config = LoggerConfigureTest.openConfig(logger);
        config.findViewById(R.id.nav_tv_right_image).performClick();
        Activity start = Robolectric.buildActivity(StartLoggerActivity3New.class, shadowOf(config).getNextStartedActivity()).setup().get();

        int seen = logger.written.size();
        start.findViewById(R.id.nav_tv_btn).performClick();
        List<Integer> indexes = new ArrayList<>();
        List<byte[]> frames = new ArrayList<>();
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
            int index = ((frame[7] & 0xFF) << 8) | (frame[8] & 0xFF);
            // 0x33 0xCC, the frame's length, command 0x04 (a block) or 0xC0 (the reset), the checksum last.
            assertArrayEquals(new byte[]{0x33, (byte) 0xCC, 0, (byte) frame.length, index == 0xC0 ? (byte) 0xC0 : 0x04},
                    Arrays.copyOf(frame, 5));
            assertArrayEquals(LoggerOnGatt.checked(frame.clone()), frame);
            indexes.add(index);
            frames.add(frame);
            // The logger acknowledges the block with its command, extended command and index, result 1.
            byte[] ack = LoggerOnGatt.checked(new byte[]{0x33, (byte) 0xCC, 0, 13, frame[4], frame[5], 0, frame[7], frame[8], 0, 1, 1, 0});
            logger.answers(ack);
        }
        assertEquals(Arrays.asList(0x1d, 0x20, 0x28, 0x40, 0x4c, 0x50, 0x56, 0x60, 0x66, 0x70, 0x78, 0x80, 0x13c, 0xC0), indexes);
        // Start type 0 stays 0: the low bits of block 0x20's first byte, and the delay (block 0x40, in tens of seconds) is 0.
        assertEquals(0, frames.get(indexes.indexOf(0x20))[11] & 0x07);
        assertArrayEquals(new byte[]{0, 0}, Arrays.copyOfRange(frames.get(indexes.indexOf(0x40)), 11, 13));
        ApiRule.waitFor("the start screen closing after the reset", start::isFinishing);
        assertEquals("配置同步成功", ShadowToast.getTextOfLatestToast());
    }
}
