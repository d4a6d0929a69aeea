/*
 * Converts the start delay between stored 10-second units, seconds and localized text; INDEX_1 and
 * INDEX_2 are adjacent offsets. Parsing reads the two digits before each of the app's hour, minute
 * and second markers. Output text comes from DateUtils, which also provides a separate duration
 * format.
 */
package com.torritro.f.ch.bleLogger.utils;

import android.content.Context;
import android.text.TextUtils;

import com.torritro.f.ch.R;

import unnamed.ByteUtils;

public class ConfigStartDelayUtil {
    public static int INDEX_1 = 0x40; //64
    public static int INDEX_2 = 0x41; //65

    /**
     * The stored value is multiplied by 10, so a stored 12 is 120 seconds.
     */
    public static int getIntStartDelay(byte[] values) {
        int startDelay = ByteUtils.bytesToInt(values);
        startDelay *= 10; //unit: s
        return startDelay;
    }

    public static byte[] getByteStartDelay(int interval) {
        byte[] byteInterval = new byte[2];

        // Truncates to whole 10-second units, so 125 s is stored as 12 and reads back as 120 s.
        interval = interval / 10;
        byteInterval = ByteUtils.intToBytes(interval);

        return byteInterval;
    }

    /**
     * Null or empty text yields 10 seconds. Each marker must be present with two digits before it.
     * With markers h, m and s, "00h02m05s" gives 125, which getByteStartDelay then stores as 12.
     */
    public static int getIntStartDelay(Context context, String interval) {
        int resultInterval = 10;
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
     * Reads hours and minutes only, and any seconds text is ignored, so "01h15m" gives 4500
     * seconds. Null or empty text still gives 10.
     */
    public static int getIntStartDelayNFC(Context context, String interval) {
        int resultInterval = 10;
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

    public static String getStrStartDelay(Context context, int interval) {

        return DateUtils.getTimeDifference(context, interval);
    }

    /**
     * Uses the DateUtils duration formatter rather than the time-difference one that
     * getStrStartDelay uses.
     */
    public static String getStrDuration(Context context, int interval) {

        return DateUtils.getDurationTimeDifference(context, interval);
    }

    public static String getStrStartDelayNFC(Context context, int interval) {

        String resultStr = DateUtils.getTimeDifferenceNFC(context, interval);
        return resultStr;
    }
}
