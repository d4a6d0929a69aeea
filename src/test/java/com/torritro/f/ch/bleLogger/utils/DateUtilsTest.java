/*
 * Checks DateUtils' round trips between text, Unix seconds and zone offsets, its whole-day
 * counting, the current time at an offset, and the layout of each duration formatter, under
 * Robolectric so the formatters can be given an application context.
 */
package com.torritro.f.ch.bleLogger.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.ParseException;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    @Test
    public void textInAZoneIsUnixSecondsAndBack() throws ParseException {
        // 03:04:05 on 2 January at GMT+8 is 19:04:05 UTC on 1 January; the result is in seconds,
        // not milliseconds.
        long seconds = DateUtils.stringToLong("2024-01-02 03:04:05", PATTERN, "GMT+08:00");
        assertEquals(1704135845L, seconds);
        assertEquals("2024-01-01 19:04:05", DateUtils.formatDate(seconds, PATTERN, "GMT+00:00"));
        assertEquals("2024-01-01 22:34:05", DateUtils.formatDate(seconds, PATTERN, "GMT+03:30"));
        // formatDate1 takes milliseconds, so the same instant times 1000 must format alike in the
        // default zone.
        assertEquals(DateUtils.formatDate(seconds, PATTERN), DateUtils.formatDate1(seconds * 1000, PATTERN));
    }

    @Test
    public void unparsableTextIsAParseException() {
        assertThrows(ParseException.class, () -> DateUtils.stringToLong("2024-13-45", "yyyy-MM-dd HH:mm"));
        assertThrows(ParseException.class, () -> DateUtils.stringToDate(null, PATTERN, "GMT+08:00"));
    }

    @Test
    public void daysBetweenCountsWholeDaysFromStartToEnd() throws ParseException {
        // Noon on 28 April to midnight on 1 May is 2.5 days, counted as 2, so a part day is
        // dropped.
        assertEquals(2, DateUtils.daysBetween("2021-04-28 12:00:00", "2021-05-01 00:00:00", PATTERN));
        assertEquals(-1, DateUtils.daysBetween("2021-05-02 00:00:00", "2021-05-01 00:00:00", PATTERN));
    }

    @Test
    public void currentTimeFollowsTheGivenOffset() {
        long before = System.currentTimeMillis() / 60000;
        String there = DateUtils.getCurrentTimeGMT(5.5f, "HH:mm");
        String utc = DateUtils.formatDate(System.currentTimeMillis() / 1000, "HH:mm", "GMT+00:00");
        // If the minute turned between the reads, the two strings may differ by one minute, so
        // nothing is asserted.
        if (before != System.currentTimeMillis() / 60000) {
            return; // a minute turned between the two reads
        }
        int minutesThere = Integer.parseInt(there.substring(0, 2)) * 60 + Integer.parseInt(there.substring(3));
        int minutesUtc = Integer.parseInt(utc.substring(0, 2)) * 60 + Integer.parseInt(utc.substring(3));
        // Adding 1440 keeps a wrap past midnight positive: 00:10 there and 18:40 UTC give 10 -
        // 1120 + 1440 = 330, which is 5.5 hours.
        assertEquals(330, (minutesThere - minutesUtc + 1440) % 1440);
    }

    @Test
    public void durationsAreTwoDigitFieldsBeforeTheirLabels() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("01h02m05s", DateUtils.getTimeDifference(context, 3725));
        assertEquals("01h30m", DateUtils.getTimeDifferenceNFC(context, 5400));
        assertEquals("01d02h03m", DateUtils.getTimeDifferenceNFCNew(context, 93780));
        // Unlike the padded formats above, these show unpadded fields; 960000 s is 11 days and
        // 9600 s, which is 2 h 40 m.
        assertEquals("2d0h0m5s", DateUtils.getDurationTimeDifference(context, 2 * 86400 + 5));
        assertEquals("45s", DateUtils.getDurationTimeDifference2(context, 45));
        assertEquals("11d2h40m", DateUtils.getConfigDurationTimeDifference(context, 60 * 16000));
        assertEquals("1小时30分钟", DateUtils.getTimeDifferenceMinute(90));
    }
}
