/*
 * Checks the configuration helper classes without a device, mostly as round trips between a value,
 * its bytes and its shown text. Time zones split into signed hours and minutes. Limits are signed
 * tenths, high byte first. Offsets use a sign bit apart from the tenths. Durations go out to text
 * and parse back to the same seconds. The context supplies the string resources the text forms are
 * built from.
 */
package com.torritro.f.ch.bleLogger.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.torritro.f.ch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void timeZoneTextSplitsIntoSignedHoursAndMinutesAndBack() {
        // Both parts take the zone's sign: GMT-03:30 gives -3 hours and -30 minutes.
        assertEquals(5, ConfigTimeZoneUtil.getIntTimezone("GMT+05:30"));
        assertEquals(30, ConfigTimeZoneUtil.getIntTimezoneEnd("GMT+05:30"));
        assertEquals(-3, ConfigTimeZoneUtil.getIntTimezone("GMT-03:30"));
        assertEquals(-30, ConfigTimeZoneUtil.getIntTimezoneEnd("GMT-03:30"));
        // Minutes come first and hours second in these formatters.
        assertEquals("GMT-03:30", ConfigTimeZoneUtil.getTimeZoneStr((byte) -30, (byte) -3));
        assertEquals("GMT+08:45", ConfigTimeZoneUtil.getTimeZoneNfcStr((byte) 45, (byte) 8));
        // Every zone offered in the resource array must come back out as the same text.
        for (CharSequence zone : context.getResources().getTextArray(R.array.logger_config_time_zone)) {
            String text = zone.toString();
            byte hours = (byte) ConfigTimeZoneUtil.getIntTimezone(text);
            byte minutes = (byte) ConfigTimeZoneUtil.getIntTimezoneEnd(text);
            assertEquals(text, ConfigTimeZoneUtil.getTimeZoneStr(minutes, hours));
        }
    }

    @Test
    public void unitIsBitThreeOfTheConfigByteAndCelsiusByDefault() {
        // 25 is 0b11001, with bit 3 set, so it reads 1 (℉); 23 is 0b10111, with bit 3 clear, so it
        // reads 0 (℃).
        assertEquals(1, ConfigUnitUtil.getIntUnit((byte) (16 + 8 + 1)));
        assertEquals(0, ConfigUnitUtil.getIntUnit((byte) (16 + 4 + 2 + 1)));
        assertEquals(1, ConfigUnitUtil.getIntUnit("℉"));
        assertEquals(0, ConfigUnitUtil.getIntUnit("℃"));
        assertEquals("℉", ConfigUnitUtil.getStrUnit(1));
        assertEquals("℃", ConfigUnitUtil.getStrUnit(0));
    }

    @Test
    public void limitsAreSignedTenthsHighByteFirst() {
        // 25.5 is 255 tenths, 0x00FF; -400 is -4000 tenths, which is 0xF060 in two's complement.
        assertArrayEquals(new byte[]{0x00, (byte) 0xFF}, ConfigAlarmLimitUtil.getByteAlarmLimit(25.5));
        assertArrayEquals(new byte[]{(byte) 0xF0, 0x60}, ConfigAlarmLimitUtil.getByteAlarmLimit(-400));
        assertEquals(-40.0, ConfigAlarmLimitUtil.getDoubleAlarmLimit(ConfigAlarmLimitUtil.getByteAlarmLimit(-40)), 0);
        assertEquals(400.0, ConfigAlarmLimitUtil.getDoubleAlarmLimit(ConfigAlarmLimitUtil.getByteAlarmLimit(400.0)), 0);
        // The unit suffix is dropped before parsing, with or without a space before it.
        assertEquals(-20.5, ConfigAlarmLimitUtil.getDoubleAlarmLimit("-20.5℃", "℃"), 0);
        assertEquals(60.0, ConfigAlarmLimitUtil.getDoubleAlarmLimit("60.0 %RH", "%RH"), 0);
    }

    @Test
    public void offsetsKeepTheirSignApartFromTheTenths() {
        // -1.5 is 15 tenths (0x0F) in the low byte, with the sign as 0x80 in the high byte.
        assertArrayEquals(new byte[]{(byte) 0x80, 0x0F}, ConfigAlarmLimitUtil.getByteAlarmLimit2(-1.5));
        assertEquals(-1.5, ConfigAlarmLimitUtil.getDoubleAlarmLimit2(ConfigAlarmLimitUtil.getByteAlarmLimit2(-1.5)), 0);
        assertEquals(2.0, ConfigAlarmLimitUtil.getDoubleAlarmLimit2(ConfigAlarmLimitUtil.getByteAlarmLimit2(2.0)), 0);
    }

    @Test
    public void alarmTypesAreOneBitALimitAndTheListIndexInText() {
        // Only temperature high 1 (bit 2) and humidity low (bit 7) cumulative: 4 + 128.
        byte types = (byte) 132;
        // With only two bits set, indexes 0 and 5 read 1 and index 7 reads 0.
        assertEquals(1, ConfigAlarmLimitTypeUtil.getIntAlarmType(types, 5));
        assertEquals(1, ConfigAlarmLimitTypeUtil.getIntAlarmType(types, 0));
        assertEquals(0, ConfigAlarmLimitTypeUtil.getIntAlarmType(types, 7));
        // The type's text parses back to its index in the list.
        String cumulative = ConfigAlarmLimitTypeUtil.getStrAlarmType(context, 1);
        assertEquals(1, ConfigAlarmLimitTypeUtil.getIntAlarmType(context, cumulative));
        assertEquals(0, ConfigAlarmLimitTypeUtil.getIntAlarmType(context, ConfigAlarmLimitTypeUtil.getStrAlarmType(context, 0)));
        assertEquals(1, ConfigAlarmLimitTypeUtil.getIntAlarmName(context, ConfigAlarmLimitTypeUtil.getStrAlarmName(context, 1)));
        assertEquals(0, ConfigAlarmLimitTypeUtil.getIntAlarmName(context, ConfigAlarmLimitTypeUtil.getStrAlarmName(context, 0)));
    }

    @Test
    public void shownDurationsParseBackToTheirSeconds() {
        // 3725 s is 1 h 2 min 5 s; the shown text parses back to the same count.
        assertEquals(3725, ConfigIntervalUtil.getIntInterval(context, ConfigIntervalUtil.getStrInterval(context, 3725)));
        assertEquals(5400, ConfigIntervalUtil.getIntIntervalNFC(context, ConfigIntervalUtil.getStrIntervalNFC(context, 5400)));
        // 93780 s is 1 day 2 h 3 min, which must survive the NFC delay text.
        assertEquals(93780, ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(context,
                ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFCNew(context, 93780)));
        // The four bytes give 60 seconds, added to the start, so 03:04:05 becomes 03:05:05. The
        // zone leaves the time unshifted.
        assertEquals("2024-01-02 03:05:05", ConfigStatusUtil.getStatusStartTime("2024-01-02 03:04:05",
                new byte[]{0, 0, 0, 60}, "GMT+08:00"));
        // A start time that cannot be parsed yields an empty string.
        assertEquals("", ConfigStatusUtil.getStatusStartTime("not a time", new byte[]{0, 0, 0, 60}, "GMT+08:00"));
    }
}
