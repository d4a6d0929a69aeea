package com.torritro.f.ch.bleLogger.utils;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Time zones as the config screens show them, "GMT+08:00" or "GMT-03:30" (the entries of
 * R.array.logger_config_time_zone), and as the loggers store them: a signed hour byte and a
 * minute byte that carries the sign of the zone, so hours + minutes / 60 is the offset.
 */
public class ConfigTimeZoneUtil {

    /** This device's zone now, as "GMT+08:00". */
    public static String getCurrentTimeZoneGMT() {
        int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        return toText(minutes / 60, minutes % 60);
    }

    /** The signed hours of "GMT+05:30" (5) or "GMT-03:30" (-3). */
    public static int getIntTimezone(String timeZone) {
        return getOffsetMinutes(timeZone) / 60;
    }

    /** The minutes of the zone with its sign: 30 for "GMT+05:30", -30 for "GMT-03:30". */
    public static int getIntTimezoneEnd(String timeZone) {
        return getOffsetMinutes(timeZone) % 60;
    }

    /** The BLE logger's zone from its minute byte (config 47) and hour byte (config 36). */
    public static String getTimeZoneStr(byte minute, byte hour) {
        return toText(hour, minute);
    }

    /** The NFC logger's zone from its minute byte (config 77) and hour byte (config 76). */
    public static String getTimeZoneNfcStr(byte minute, byte hour) {
        return toText(hour, minute);
    }

    private static int getOffsetMinutes(String timeZone) {
        if (timeZone == null || !timeZone.trim().startsWith("GMT")) {
            return 0;
        }
        String value = timeZone.trim().substring(3).trim();
        if (value.isEmpty()) {
            return 0;
        }
        int sign = value.charAt(0) == '-' ? -1 : 1;
        String[] parts = value.substring(value.charAt(0) == '-' || value.charAt(0) == '+' ? 1 : 0).split(":");
        int minutes = Integer.parseInt(parts[0].trim()) * 60;
        if (parts.length > 1) {
            minutes += Integer.parseInt(parts[1].trim());
        }
        return sign * minutes;
    }

    private static String toText(int hours, int minutes) {
        int total = hours * 60 + minutes;
        int abs = Math.abs(total);
        return String.format(Locale.US, "GMT%s%02d:%02d", total < 0 ? "-" : "+", abs / 60, abs % 60);
    }
}
