package com.torritro.f.ch.bleLogger.utils;

import android.content.Context;
import android.text.TextUtils;

import com.torritro.f.ch.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Date helpers. Times passed as long are Unix seconds, except formatDate1, which takes the
 * milliseconds of a server date. Time zones are written as ConfigTimeZoneUtil writes them,
 * "GMT+08:00"; hour offsets are given as float hours, so 5.5 is GMT+05:30.
 */
public class DateUtils {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static SimpleDateFormat format(String pattern, TimeZone timeZone) {
        SimpleDateFormat sdf = new SimpleDateFormat(TextUtils.isEmpty(pattern) ? DEFAULT_PATTERN : pattern, Locale.US);
        sdf.setLenient(false);
        if (timeZone != null) {
            sdf.setTimeZone(timeZone);
        }
        return sdf;
    }

    private static TimeZone zone(String timeZone) {
        return TextUtils.isEmpty(timeZone) ? TimeZone.getDefault() : TimeZone.getTimeZone(timeZone);
    }

    private static TimeZone zone(float offsetHours) {
        return new SimpleTimeZone(Math.round(offsetHours * 3600000), "GMT");
    }

    /** Now in the given pattern, in this device's zone; an empty pattern means "yyyy-MM-dd HH:mm:ss". */
    public static String getTodayDate(String pattern) {
        return format(pattern, null).format(new Date());
    }

    public static String getYesterdayDate(String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return format(pattern, null).format(calendar.getTime());
    }

    public static String getLastMonthDate(String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        return format(pattern, null).format(calendar.getTime());
    }

    /** Now in the zone given as "GMT+08:00"; "" when the zone is empty. */
    public static String getNowDateByTimezone(String pattern, String timeZone) {
        if (TextUtils.isEmpty(timeZone)) {
            return "";
        }
        return format(pattern, zone(timeZone)).format(new Date());
    }

    /** Now in the zone offsetHours from GMT. */
    public static String getCurrentTimeGMT(float offsetHours, String pattern) {
        return format(pattern, zone(offsetHours)).format(new Date());
    }

    /**
     * The wall-clock time now in the zone offsetHours from GMT, read back as a time of this
     * device's zone, in seconds; it compares with the values stringToLong gives for text typed
     * in that zone.
     */
    public static long getCurrentTimeGMTLong(float offsetHours) {
        String now = getCurrentTimeGMT(offsetHours, DEFAULT_PATTERN);
        try {
            return stringToLong(now, DEFAULT_PATTERN);
        } catch (ParseException e) {
            return getUnixStamp();
        }
    }

    public static long getUnixStamp() {
        return System.currentTimeMillis() / 1000;
    }

    /** Seconds to text in this device's zone. */
    public static String formatDate(long seconds, String pattern) {
        return format(pattern, null).format(new Date(seconds * 1000));
    }

    /** Seconds to text in the given zone. */
    public static String formatDate(long seconds, String pattern, String timeZone) {
        return format(pattern, zone(timeZone)).format(new Date(seconds * 1000));
    }

    /** Milliseconds to text in this device's zone. */
    public static String formatDate1(long millis, String pattern) {
        return format(pattern, null).format(new Date(millis));
    }

    /** Text in this device's zone to seconds. */
    public static long stringToLong(String date, String pattern) throws ParseException {
        return dateToLong(format(pattern, null).parse(date));
    }

    public static long stringToLongLocal(String date, String pattern) throws ParseException {
        return stringToLong(date, pattern);
    }

    /** Text in the given zone to seconds. */
    public static long stringToLong(String date, String pattern, String timeZone) throws ParseException {
        return dateToLong(stringToDate(date, pattern, timeZone));
    }

    public static Date stringToDate(String date, String pattern, String timeZone) throws ParseException {
        if (date == null) {
            throw new ParseException("null", 0);
        }
        return format(pattern, zone(timeZone)).parse(date);
    }

    public static long dateToLong(Date date) {
        return date.getTime() / 1000;
    }

    /** Whole days from start to end, both read with pattern; negative when end is earlier. */
    public static long daysBetween(String start, String end, String pattern) throws ParseException {
        return (stringToLong(end, pattern) - stringToLong(start, pattern)) / (24 * 3600);
    }

    /** Seconds as two-digit hours, minutes and seconds, each before its label: "01h02m05s". */
    public static String getTimeDifference(Context context, int seconds) {
        return two(seconds / 3600) + context.getString(R.string.logger_hour)
                + two(seconds % 3600 / 60) + context.getString(R.string.logger_minute)
                + two(seconds % 60) + context.getString(R.string.logger_second);
    }

    /** Seconds as two-digit hours and minutes: "01h30m". */
    public static String getTimeDifferenceNFC(Context context, int seconds) {
        return two(seconds / 3600) + context.getString(R.string.logger_hour)
                + two(seconds % 3600 / 60) + context.getString(R.string.logger_minute);
    }

    /** Seconds as two-digit days, hours and minutes: "01d02h03m". */
    public static String getTimeDifferenceNFCNew(Context context, int seconds) {
        return two(seconds / 86400) + context.getString(R.string.logger_day)
                + two(seconds % 86400 / 3600) + context.getString(R.string.logger_hour)
                + two(seconds % 3600 / 60) + context.getString(R.string.logger_minute);
    }

    /** A duration in seconds for reading, leading zero units left out: "2d3h0m5s", "45s". */
    public static String getDurationTimeDifference(Context context, int seconds) {
        return getDurationTimeDifference2(context, seconds);
    }

    public static String getDurationTimeDifference2(Context context, long seconds) {
        long[] values = {seconds / 86400, seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60};
        int[] labels = {R.string.logger_day, R.string.logger_hour, R.string.logger_minute, R.string.logger_second};
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (sb.length() > 0 || values[i] != 0 || i == values.length - 1) {
                sb.append(values[i]).append(context.getString(labels[i]));
            }
        }
        return sb.toString();
    }

    /** How long a configuration records, in seconds, as days, hours and minutes: "11d2h40m". */
    public static String getConfigDurationTimeDifference(Context context, long seconds) {
        return seconds / 86400 + context.getString(R.string.logger_day)
                + seconds % 86400 / 3600 + context.getString(R.string.logger_hour)
                + seconds % 3600 / 60 + context.getString(R.string.logger_minute);
    }

    /** Minutes as hours and minutes: 90 gives "1小时30分钟". */
    public static String getTimeDifferenceMinute(int minutes) {
        return minutes / 60 + "小时" + minutes % 60 + "分钟";
    }

    /** Hours as days and hours: 27 gives "1天3小时". */
    public static String getTimeDifferenceHour(int hours) {
        return hours / 24 + "天" + hours % 24 + "小时";
    }

    private static String two(long value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
