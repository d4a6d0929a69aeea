/*
 * Converts the logging interval between the device's stored form, in units of 10 seconds, and
 * seconds, and between seconds and localized text. Text is parsed by finding the app's hour,
 * minute and second marker strings and reading the two digits just before each one. Formatting
 * seconds back into text is left to DateUtils.
 */
package com.torritro.f.ch.bleLogger.utils;

import android.content.Context;
import android.text.TextUtils;

import com.torritro.f.ch.R;

import unnamed.ByteUtils;

public class ConfigIntervalUtil {
    public static int INDEX_1 = 0x4c; // 76

    public static int INDEX_2 = 0x4d; // 77

    /**
     * Scales the stored count to seconds, so a stored 6 becomes 60.
     */
    public static int getIntInterval(byte[] values) {
        int iInterval = ByteUtils.bytesToInt(values);
        iInterval *= 10; //unit: s
        return iInterval;
    }

    public static byte[] getByteInterval(int interval) {
        byte[] byteInterval = new byte[2];

        // Integer division truncates, so 65 s is stored as 6 and reads back as 60 s.
        interval = interval / 10;
        byteInterval = ByteUtils.intToBytes(interval);

        return byteInterval;
    }

    /**
     * Returns 10 seconds when the text is null or empty. Otherwise each marker must be present
     * with two digits before it; a missing marker makes indexOf return -1 and the substring
     * throws. If the markers were h, m and s, "02h05m30s" gives 2*3600 + 5*60 + 30 = 7530.
     */
    public static int getIntInterval(Context context, String interval) {
        int resultInterval = 10; //default is 10s
        if (!TextUtils.isEmpty(interval)) {
            String strHour = interval.substring(interval.indexOf(context.getString(R.string.logger_hour)) - 2,
                    interval.indexOf(context.getString(R.string.logger_hour)));

            int intHour;
            //处理1-9小时的情况
            if (strHour.substring(0, 1).equals("0")) {
                strHour = strHour.substring(1, 2);
                intHour = Integer.valueOf(strHour).intValue();
            } else {
                strHour = strHour.substring(0, 2);
                intHour = Integer.valueOf(strHour).intValue();
            }
            String strMinute = interval.substring(interval.indexOf(context.getString(R.string.logger_minute)) - 2,
                    interval.indexOf(context.getString(R.string.logger_minute)));
            int intMinute;
            if (strMinute.substring(0, 1).equals("0")) {
                strMinute = strMinute.substring(1, 2);
                intMinute = Integer.valueOf(strMinute).intValue();
            } else {
                strMinute = strMinute.substring(0, 2);
                intMinute = Integer.valueOf(strMinute).intValue();
            }
            String strSecond = interval.substring(interval.indexOf(context.getString(R.string.logger_second)) - 2,
                    interval.indexOf(context.getString(R.string.logger_second)));
            int intSecond;
            if (strSecond.substring(0, 1).equals("0")) {
                strSecond = strSecond.substring(1, 2);
                intSecond = Integer.valueOf(strSecond).intValue();
            } else {
                strSecond = strSecond.substring(0, 2);
                intSecond = Integer.valueOf(strSecond).intValue();
            }
            resultInterval = intHour * 60 * 60 + intMinute * 60 + intSecond;
        }
        return resultInterval;
    }

    /**
     * Same parsing without the seconds field, so any parsed result is a whole number of minutes:
     * "02h05m" gives 7500. Null or empty text still gives 10.
     */
    public static int getIntIntervalNFC(Context context, String interval) {
        int resultInterval = 10; //default is 10s
        if (!TextUtils.isEmpty(interval)) {
            String strHour = interval.substring(interval.indexOf(context.getString(R.string.logger_hour)) - 2,
                    interval.indexOf(context.getString(R.string.logger_hour)));

            int intHour;
            //处理1-9小时的情况
            if (strHour.substring(0, 1).equals("0")) {
                strHour = strHour.substring(1, 2);
                intHour = Integer.valueOf(strHour).intValue();
            } else {
                strHour = strHour.substring(0, 2);
                intHour = Integer.valueOf(strHour).intValue();
            }
            String strMinute = interval.substring(interval.indexOf(context.getString(R.string.logger_minute)) - 2,
                    interval.indexOf(context.getString(R.string.logger_minute)));
            int intMinute;
            if (strMinute.substring(0, 1).equals("0")) {
                strMinute = strMinute.substring(1, 2);
                intMinute = Integer.valueOf(strMinute).intValue();
            } else {
                strMinute = strMinute.substring(0, 2);
                intMinute = Integer.valueOf(strMinute).intValue();
            }

            resultInterval = intHour * 60 * 60 + intMinute * 60;
        }
        return resultInterval;
    }

    /**
     * Formatting is done by DateUtils.getTimeDifference; getStrIntervalNFC below uses its NFC
     * variant instead.
     */
    public static String getStrInterval(Context context, int interval) {

        return DateUtils.getTimeDifference(context, interval);
    }

    public static String getStrIntervalNFC(Context context, int interval) {
        String resultStr = DateUtils.getTimeDifferenceNFC(context, interval);

        return resultStr;
    }
}
