/*
 * Converts limit-alarm delays between stored 10-second units, seconds and localized text. The
 * INDEX constants are offsets of the delay fields: the temperature ones step by two from 0x60 to
 * 0x68, and the humidity ones sit at 0x78 and 0x7a. Text parsing reads the two digits before the
 * app's day, hour, minute and second marker strings and sums them into seconds. The text output
 * comes from DateUtils.
 */
package com.torritro.f.ch.bleLogger.utils;

import android.content.Context;
import android.text.TextUtils;

import com.torritro.f.ch.R;

import unnamed.ByteUtils;

public class ConfigLimitAlarmDelayUtil {

    public static int INDEX_TEMP_HIGH3_DELAY = 0x60; //96
    public static int INDEX_TEMP_HIGH2_DELAY = 0x62; //98

    public static int INDEX_TEMP_HIGH1_DELAY = 0x64; //100
    public static int INDEX_TEMP_LOW1_DELAY = 0x66; //102

    public static int INDEX_TEMP_LOW2_DELAY = 0x68; //104
    public static int INDEX_HUM_HIGH1_DELAY = 0x78; //120

    public static int INDEX_HUM_LOW1_DELAY = 0x7a; //122

    /**
     * A stored 3 becomes 30 seconds.
     */
    public static int getIntAlarmDelay(byte[] values) {
        int delay = ByteUtils.bytesToInt(values);
        delay *= 10; //unit: s
        return delay;
    }

    public static byte[] getByteAlarmDelay(int delay) {
        byte[] byteSamplelDelay = new byte[2];

        // Truncates to whole 10-second units, so 25 s is stored as 2 and reads back as 20 s.
        delay = delay / 10;

        byteSamplelDelay = ByteUtils.intToBytes(delay);

        return byteSamplelDelay;
    }

    /**
     * Returns 0 for null or empty text, unlike the interval and start-delay parsers, which default
     * to 10. Each of the hour, minute and second markers must be present with two digits before
     * it, or substring throws. With markers h, m and s, "00h01m30s" gives 90.
     */
    public static int getIntAlarmDelay(Context context, String delay) {
        int resultDelay = 0; //default is 0s
        if (!TextUtils.isEmpty(delay)) {
            String strHour = delay.substring(delay.indexOf(context.getString(R.string.logger_hour)) - 2,
                    delay.indexOf(context.getString(R.string.logger_hour)));

            int intHour;
            //处理1-9小时的情况
            if (strHour.substring(0, 1).equals("0")) {
                strHour = strHour.substring(1, 2);
                intHour = Integer.valueOf(strHour).intValue();
            } else {
                strHour = strHour.substring(0, 2);
                intHour = Integer.valueOf(strHour).intValue();
            }
            String strMinute = delay.substring(delay.indexOf(context.getString(R.string.logger_minute)) - 2,
                    delay.indexOf(context.getString(R.string.logger_minute)));
            int intMinute;
            if (strMinute.substring(0, 1).equals("0")) {
                strMinute = strMinute.substring(1, 2);
                intMinute = Integer.valueOf(strMinute).intValue();
            } else {
                strMinute = strMinute.substring(0, 2);
                intMinute = Integer.valueOf(strMinute).intValue();
            }
            String strSecond = delay.substring(delay.indexOf(context.getString(R.string.logger_second)) - 2,
                    delay.indexOf(context.getString(R.string.logger_second)));
            int intSecond;
            if (strSecond.substring(0, 1).equals("0")) {
                strSecond = strSecond.substring(1, 2);
                intSecond = Integer.valueOf(strSecond).intValue();
            } else {
                strSecond = strSecond.substring(0, 2);
                intSecond = Integer.valueOf(strSecond).intValue();
            }
            resultDelay = intHour * 60 * 60 + intMinute * 60 + intSecond;
        }
        return resultDelay;
    }

    /**
     * Reads days, hours and minutes, with no seconds field, and all three markers must be present.
     * With markers d, h and m, "01d02h30m" gives 86400 + 7200 + 1800 = 95400.
     */
    public static int getIntAlarmDelayNFC(Context context, String delay) {
        int resultDelay = 0; //default is 0s
        if (!TextUtils.isEmpty(delay)) {
            String strDay = delay.substring(delay.indexOf(context.getString(R.string.logger_day)) - 2,
                    delay.indexOf(context.getString(R.string.logger_day)));

            int intDay;
            //处理1-9天的情况
            if (strDay.substring(0, 1).equals("0")) {
                strDay = strDay.substring(1, 2);
                intDay = Integer.valueOf(strDay).intValue();
            } else {
                strDay = strDay.substring(0, 2);
                intDay = Integer.valueOf(strDay).intValue();
            }

            String strHour = delay.substring(delay.indexOf(context.getString(R.string.logger_hour)) - 2,
                    delay.indexOf(context.getString(R.string.logger_hour)));

            int intHour;
            //处理1-9小时的情况
            if (strHour.substring(0, 1).equals("0")) {
                strHour = strHour.substring(1, 2);
                intHour = Integer.valueOf(strHour).intValue();
            } else {
                strHour = strHour.substring(0, 2);
                intHour = Integer.valueOf(strHour).intValue();
            }
            String strMinute = delay.substring(delay.indexOf(context.getString(R.string.logger_minute)) - 2,
                    delay.indexOf(context.getString(R.string.logger_minute)));
            int intMinute;
            if (strMinute.substring(0, 1).equals("0")) {
                strMinute = strMinute.substring(1, 2);
                intMinute = Integer.valueOf(strMinute).intValue();
            } else {
                strMinute = strMinute.substring(0, 2);
                intMinute = Integer.valueOf(strMinute).intValue();
            }
            // Each field is at most two digits, so the largest sum, led by 99 days at 8,553,600
            // seconds, stays well inside an int.
            resultDelay = intDay * 60 * 60 * 24 + intHour * 60 * 60 + intMinute * 60;
        }
        return resultDelay;
    }
    /**
     * Text output delegates to DateUtils: getTimeDifference here, and its NFC and NFCNew
     * formatters in the two methods below.
     */
    public static String getStrAlarmDelay(Context context, int delay) {

        return DateUtils.getTimeDifference(context, delay);
    }

    public static String getStrAlarmDelayNFC(Context context, int delay) {
        String resultStr = DateUtils.getTimeDifferenceNFC(context, delay);

        return resultStr;
    }

    public static String getStrAlarmDelayNFCNew(Context context, int delay) {
        String resultStr = DateUtils.getTimeDifferenceNFCNew(context, delay);

        return resultStr;
    }
}
