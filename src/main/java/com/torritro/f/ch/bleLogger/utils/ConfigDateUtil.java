/*
 * Builds and reads the byte layout used for logger date fields. The set methods format a clock
 * time as "yyyy-MM-dd HH:mm:ss" and copy each two-digit field into its own byte. The get methods
 * turn such bytes back into that text. Byte 0 holds the year minus 2000 and byte 1 the month; byte
 * 2 is never written; bytes 3 to 6 hold day, hour, minute and second. The 8-byte arrays also put
 * the timezone value in byte 7. The fixed substring offsets rely on the date string having exactly
 * that pattern.
 */
package com.torritro.f.ch.bleLogger.utils;

import android.text.TextUtils;

import java.text.ParseException;

import unnamed.ByteUtils;

public class ConfigDateUtil {

    /**
     * Fills the bytes from the current time in the given timezone. For "2024-03-15 09:05:07" the
     * result starts 24, 3, 0, 15, 9, 5, 7 and ends with getIntTimezoneEnd(timezone). If DateUtils
     * returns a null or empty string, the array comes back as eight zero bytes, the timezone byte
     * included.
     */
    public static byte[] setNfcTime(String timezone) {
        byte[] value = new byte[8];

        int timezoneNum = ConfigTimeZoneUtil.getIntTimezoneEnd(timezone);
        String dateNowStr = DateUtils.getNowDateByTimezone("yyyy-MM-dd HH:mm:ss", timezone);
        if (!TextUtils.isEmpty(dateNowStr)) {
            value[0] = ByteUtils.intToByte(Integer.parseInt(dateNowStr.substring(2, 4))); //年
            value[1] = ByteUtils.intToByte(Integer.parseInt(dateNowStr.substring(5, 7))); //月
            value[3] = ByteUtils.intToByte(Integer.parseInt(dateNowStr.substring(8, 10))); //日
            value[4] = ByteUtils.intToByte(Integer.parseInt(dateNowStr.substring(11, 13))); //时
            value[5] = ByteUtils.intToByte(Integer.parseInt(dateNowStr.substring(14, 16))); //分
            value[6] = ByteUtils.intToByte(Integer.parseInt(dateNowStr.substring(17, 19))); //秒
            value[7] = ByteUtils.intToByte(timezoneNum); //时区
        }
        return value;
    }


    /**
     * Uses the same layout as setNfcTime, but the clock offset passed on is
     * getIntTimezone(timezone) + timezoneNum / 60F. With 8 and 30 that is 8.5 hours. timezoneNum
     * itself still goes into byte 7.
     */
    public static byte[] setTime(String timezone) {
        byte[] value = new byte[8];

        int timezoneNum = ConfigTimeZoneUtil.getIntTimezoneEnd(timezone);
        // The 60F divisor makes the division float, so 30 minutes becomes 0.5; with an int divisor
        // the half hour would be lost.
        String dateNowStr = DateUtils.getCurrentTimeGMT(ConfigTimeZoneUtil.getIntTimezone(timezone) + timezoneNum / 60F, "yyyy-MM-dd HH:mm:ss");
        if (!TextUtils.isEmpty(dateNowStr)) {
            value[0] = ByteUtils.intToByte(Integer.parseInt(dateNowStr.substring(2, 4))); //年
            value[1] = ByteUtils.intToByte(Integer.parseInt(dateNowStr.substring(5, 7))); //月
            value[3] = ByteUtils.intToByte(Integer.parseInt(dateNowStr.substring(8, 10))); //日
            value[4] = ByteUtils.intToByte(Integer.parseInt(dateNowStr.substring(11, 13))); //时
            value[5] = ByteUtils.intToByte(Integer.parseInt(dateNowStr.substring(14, 16))); //分
            value[6] = ByteUtils.intToByte(Integer.parseInt(dateNowStr.substring(17, 19))); //秒
            value[7] = ByteUtils.intToByte(timezoneNum); //时区
        }
        return value;
    }

    /**
     * Parses a minute-precision "yyyy-MM-dd HH:mm" string and writes the same layout in 7 bytes,
     * with no timezone byte. The parsed time is formatted again with seconds so that the substring
     * offsets shared with the other methods line up. On ParseException the stack trace is printed
     * and the array comes back all zero.
     */
    public static byte[] setTimedStart(String time) {
        byte[] value = new byte[7];

        try {
            long timestamp = DateUtils.stringToLong(time, "yyyy-MM-dd HH:mm");
            String dateNowStr = DateUtils.formatDate(timestamp, "yyyy-MM-dd HH:mm:ss");

            if (!TextUtils.isEmpty(dateNowStr)) {
                value[0] = ByteUtils.intToByte(Integer.parseInt(dateNowStr.substring(2, 4))); //年
                value[1] = ByteUtils.intToByte(Integer.parseInt(dateNowStr.substring(5, 7))); //月
                value[3] = ByteUtils.intToByte(Integer.parseInt(dateNowStr.substring(8, 10))); //日
                value[4] = ByteUtils.intToByte(Integer.parseInt(dateNowStr.substring(11, 13))); //时
                value[5] = ByteUtils.intToByte(Integer.parseInt(dateNowStr.substring(14, 16))); //分
                value[6] = ByteUtils.intToByte(Integer.parseInt(dateNowStr.substring(17, 19))); //秒
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Reverses the layout: byte 0 plus 2000 is the year, and each other field is zero-padded to
     * two digits. For example, bytes 24, 3, 0, 15, 9, 5, 7 give "2024-03-15 09:05:07". The array
     * needs at least seven bytes; byte 7 is not read.
     */
    public static String getTimeStr(byte[] values) {
        String dateStr = "";
        String year = ByteUtils.byteToInt(values[0]) + 2000 + ""; //年
        int month = ByteUtils.byteToInt(values[1]); //月
        String monthStr = month + "";
        if (month < 10) monthStr = "0" + month;
        // byte 2 is not part of the date string
        String.valueOf(ByteUtils.byteToInt(values[2]));
        int day = ByteUtils.byteToInt(values[3]); //日
        String dayStr = day + "";
        if (day < 10) dayStr = "0" + day;
        int hour = ByteUtils.byteToInt(values[4]);
        String hourStr = hour + "";
        if (hour < 10) hourStr = "0" + hour;
        int minute = ByteUtils.byteToInt(values[5]);
        String minuteStr = minute + "";
        if (minute < 10) minuteStr = "0" + minute;
        int second = ByteUtils.byteToInt(values[6]);
        String secondStr = second + "";
        if (second < 10) secondStr = "0" + second;

        dateStr = year + "-" + monthStr + "-" + dayStr + " " + hourStr + ":" + minuteStr + ":" + secondStr;

        return dateStr;
    }

    /**
     * Same computation as getTimeStr, and it matches the 7-byte array that setTimedStart produces.
     */
    public static String getStartTimeStr(byte[] values) {
        String dateStr = "";
        String year = ByteUtils.byteToInt(values[0]) + 2000 + ""; //年
        int month = ByteUtils.byteToInt(values[1]); //月
        String monthStr = month + "";
        if (month < 10) monthStr = "0" + month;
        // byte 2 is not part of the date string
        String.valueOf(ByteUtils.byteToInt(values[2]));
        int day = ByteUtils.byteToInt(values[3]); //日
        String dayStr = day + "";
        if (day < 10) dayStr = "0" + day;
        int hour = ByteUtils.byteToInt(values[4]);
        String hourStr = hour + "";
        if (hour < 10) hourStr = "0" + hour;
        int minute = ByteUtils.byteToInt(values[5]);
        String minuteStr = minute + "";
        if (minute < 10) minuteStr = "0" + minute;
        int second = ByteUtils.byteToInt(values[6]);
        String secondStr = second + "";
        if (second < 10) secondStr = "0" + second;

        dateStr = year + "-" + monthStr + "-" + dayStr + " " + hourStr + ":" + minuteStr + ":" + secondStr;

        return dateStr;
    }

}
