package com.torritro.f.ch.bleLogger.main.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.config.model.LoggerConfig;
import com.torritro.f.ch.bleLogger.main.model.LoggerDevice;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Configuring a logger: the nearby list's stop data prefills the form, and the next step hands the start screen the built configuration. */
@RunWith(RobolectricTestRunner.class)
public class LoggerConfigureTest {

    private static final String MAC = "AA:BB:CC:DD:EE:03";

    @Test
    public void theEditedConfigurationGoesToTheStartScreen() {
        Activity config = openConfig(MAC);
        config.findViewById(R.id.nav_tv_right_image).performClick();
        Intent next = shadowOf(config).getNextStartedActivity();
        assertEquals(StartLoggerActivity3New.class.getName(), next.getComponent().getClassName());
        LoggerConfig built = (LoggerConfig) next.getSerializableExtra("config");
        assertEquals(Arrays.asList("8.0℃", "2.0℃"), Arrays.asList(built.getTemUpLimit1(), built.getTemLowLimit1()));
        assertEquals(MAC, ((LoggerDevice) next.getSerializableExtra("device")).getMac());
    }

    /** SetConfigActivityNew opened as the nearby list opens it, for a logger whose stop data holds its alarm limits. */
    static Activity openConfig(String mac) {
        LoggerDevice device = new LoggerDevice();
        device.setMac(mac);
        device.setType("0x0001");
        LoggerStopData stop = LoggerPrintTest.stopData();
        stop.setMac(mac);
        stop.setLoggerInterval("00h10m00s");
        stop.setTimeZone("GMT+08:00");
        stop.setAlarmType("单次报警");
        stop.setHigh1TempLimit("8.0℃");
        stop.setHigh1TempLimitDelay("00h00m00s");
        stop.setHigh1TempLimitType("Single");
        stop.setLow1TempLimit("2.0℃");
        stop.setLow1TempLimitDelay("00h00m00s");
        stop.setLow1TempLimitType("Single");
        return Robolectric.buildActivity(SetConfigActivityNew.class, new Intent(RuntimeEnvironment.getApplication(), SetConfigActivityNew.class)
                .putExtra("source", "nearby").putExtra("multi", false).putExtra("device", device).putExtra("loggerStopData", stop)).setup().get();
    }
}
