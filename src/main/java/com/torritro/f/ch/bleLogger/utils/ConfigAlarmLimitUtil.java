package com.torritro.f.ch.bleLogger.utils;

/**
 * Alarm limits and statistics values as the loggers keep them: two bytes, high byte first, a
 * signed count of tenths, so 25.5 is 255 and -40.0 is -400. 400 (or 300 before protocol 23) in a
 * high slot and -400 in a low slot mean "no limit". The compensation offsets (getByteAlarmLimit2)
 * are written sign and magnitude: bit 7 of the first byte is the sign, the other 15 bits tenths.
 */
public class ConfigAlarmLimitUtil {

    /** Config bytes of the limits: temperature high 3, 2, 1 from 0x50, then low 1 and 2. */
    public static int INDEX_TEMP_HIGH3 = 0x50; // 80
    public static int INDEX_TEMP_HIGH2 = 0x52;
    public static int INDEX_TEMP_HIGH1 = 0x54;
    public static int INDEX_TEMP_LOW1 = 0x56; // 86
    public static int INDEX_TEMP_LOW2 = 0x58;
    public static int INDEX_HUM_HIGH1 = 0x70; // 112
    public static int INDEX_HUM_LOW1 = 0x72;

    /** Statistics bytes, after the duration (128-131) and the count (132-133). */
    public static int INDEX_TEMP_MAX = 0x86; // 134
    public static int INDEX_TEMP_MIN = 0x88;
    public static int INDEX_TEMP_AVG = 0x8a;
    public static int INDEX_TEMP_MKT = 0x8c;
    public static int INDEX_HUM_MAX = 0x8e;
    public static int INDEX_HUM_MIN = 0x90;
    public static int INDEX_HUM_AVG = 0x92;

    public static byte[] getByteAlarmLimit(double limit) {
        int tenths = (int) Math.round(limit * 10);
        return new byte[]{(byte) (tenths >> 8), (byte) tenths};
    }

    public static double getDoubleAlarmLimit(byte[] values) {
        int tenths = (short) (((values[0] & 0xff) << 8) | (values[1] & 0xff));
        return tenths / 10.0;
    }

    /** The number in a limit's text, such as "-20.5℃" or "60.0 %RH", with its unit taken off. */
    public static double getDoubleAlarmLimit(String limit, String unit) {
        String value = limit;
        if (unit != null && !unit.isEmpty()) {
            value = value.replace(unit, "");
        }
        return Double.parseDouble(value.trim());
    }

    public static byte[] getByteAlarmLimit2(double offset) {
        int tenths = (int) Math.round(Math.abs(offset) * 10) & 0x7fff;
        int sign = offset < 0 ? 0x80 : 0;
        return new byte[]{(byte) (sign | (tenths >> 8)), (byte) tenths};
    }

    public static double getDoubleAlarmLimit2(byte[] values) {
        int tenths = ((values[0] & 0x7f) << 8) | (values[1] & 0xff);
        return ((values[0] & 0x80) != 0 ? -tenths : tenths) / 10.0;
    }
}
