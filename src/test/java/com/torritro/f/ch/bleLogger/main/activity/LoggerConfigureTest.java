package com.torritro.f.ch.bleLogger.main.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.LoggerOnGatt;
import com.torritro.f.ch.bleLogger.config.model.LoggerConfig;
import com.torritro.f.ch.bleLogger.main.model.LoggerDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** Configuring a logger from the nearby list: the configuration read from it prefills the form, and the next step hands the start screen the built configuration. */
@RunWith(RobolectricTestRunner.class)
public class LoggerConfigureTest {

    private static final String MAC = "AA:BB:CC:DD:EE:03";

    @Test
    public void theEditedConfigurationGoesToTheStartScreen() {
        Activity config = openConfig(new LoggerOnGatt(MAC));
        config.findViewById(R.id.nav_tv_right_image).performClick();
        Intent next = shadowOf(config).getNextStartedActivity();
        assertEquals(StartLoggerActivity3New.class.getName(), next.getComponent().getClassName());
        LoggerConfig built = (LoggerConfig) next.getSerializableExtra("config");
        assertEquals(Arrays.asList("8.0 ℃", "2.0 ℃"), Arrays.asList(built.getTemUpLimit1(), built.getTemLowLimit1()));
        // Start type 0 (the low bits of byte 32 left 0) starts with no delay.
        assertEquals(config.getString(R.string.logger_config_start_no_delay), built.getStartDelay());
        assertEquals(MAC, ((LoggerDevice) next.getSerializableExtra("device")).getMac());
    }

    /**
     * SetConfigActivityNew opened as the nearby list opens it: "configure" on a plain logger's row, and
     * its configuration read: single alarm (16 at 33), 8.0 and 2.0 ℃ (in tenths at 84 and 86), every
     * 10 minutes (60 tens of seconds at 76..77), GMT+08:00 (hours at 36).
     */
    static Activity openConfig(LoggerOnGatt logger) {
        ActivityController<LoggerMainActivity> main = logger.chosenInNearbyList(0x0001, 3, 1);
        byte[] config = new byte[256];
        config[33] = 0x10;
        config[36] = 8;
        System.arraycopy(new byte[]{0, 60}, 0, config, 76, 2);
        System.arraycopy(new byte[]{0, 80, 0, 20}, 0, config, 84, 4);
        logger.answersReads(0x03, config);
        return Robolectric.buildActivity(SetConfigActivityNew.class, LoggerOnGatt.opened(main)).setup().get();
    }
}
