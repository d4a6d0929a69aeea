/*
 * Decodes alarm status blocks read from the logger into display text. Each INDEX constant is a
 * byte offset: a block starts at its base, its duration field sits 9 bytes in and its count 13
 * (0x0d) bytes in. The two normal-duration offsets also end in 9. Status bytes become localized
 * labels, duration bytes go through ByteUtils.bytesToDuration and DateUtils, and count bytes
 * become ints. getStatusStartTime adds a decoded duration to a start time.
 */
package com.torritro.f.ch.bleLogger.utils;

import android.content.Context;

import com.torritro.f.ch.R;

import java.text.ParseException;

import unnamed.ByteUtils;

public class ConfigStatusUtil {

    /**
     * The temperature blocks step by 0x10 from 0xd0 to 0x120, and 0x100 has no status constant,
     * only the normal duration at 0x109. The humidity blocks are at 0x140 and 0x160.
     */
    public static int INDEX_TH3 = 0xd0; // 208

    public static int INDEX_TH3_DURATION = 0xd9; // 217
    public static int INDEX_TH3_COUNT = 0xdd; // 221

    public static int INDEX_TH2 = 0xe0; // 224
    public static int INDEX_TH2_DURATION = 0xe9;
    public static int INDEX_TH2_COUNT = 0xed;

    public static int INDEX_TH1 = 0xf0; // 240
    public static int INDEX_TH1_DURATION = 0xf9;
    public static int INDEX_TH1_COUNT = 0xfd;

    public static int INDEX_TL1 = 0x110; // 272
    public static int INDEX_TL1_DURATION = 0x119;
    public static int INDEX_TL1_COUNT = 0x11d;

    public static int INDEX_TL2 = 0x120; // 288
    public static int INDEX_TL2_DURATION = 0x129;
    public static int INDEX_TL2_COUNT = 0x12D;

    public static int INDEX_HH1 = 0x140; // 320
    public static int INDEX_HH1_DURATION = 0x149;
    public static int INDEX_HH1_COUNT = 0x14d;

    public static int INDEX_HL1 = 0x160; // 352
    public static int INDEX_HL1_DURATION = 0x169;
    public static int INDEX_HL1_COUNT = 0x16d;

    public static int INDEX_HUM_NORMAL_DURATION = 0x159;

    public static int INDEX_TEMP_NORMAL_DURATION = 0x109;

    /**
     * Only a byte exactly equal to 0x01 shows the too-hot label; 0x00, 0x02 or any other value
     * shows normal. The three methods below follow the same rule with their own labels.
     */
    public static String getStrTHStatus(Context context, byte status) {
        String strTHStatus = "";
        if (status == (byte) 0x01) {
            strTHStatus = context.getString(R.string.logger_too_hot);
        } else {
            strTHStatus = context.getString(R.string.logger_normal);
        }
        return strTHStatus;
    }

    public static String getStrTLStatus(Context context, byte status) {
        String strTHStatus = "";
        if (status == (byte) 0x01) {
            strTHStatus = context.getString(R.string.logger_too_cold);
        } else {
            strTHStatus = context.getString(R.string.logger_normal);
        }
        return strTHStatus;
    }

    public static String getStrHHStatus(Context context, byte status) {
        String strTHStatus = "";
        if (status == (byte) 0x01) {
            strTHStatus = context.getString(R.string.logger_too_wet);
        } else {
            strTHStatus = context.getString(R.string.logger_normal);
        }
        return strTHStatus;
    }

    public static String getStrHLStatus(Context context, byte status) {
        String strTHStatus = "";
        if (status == (byte) 0x01) {
            strTHStatus = context.getString(R.string.logger_too_dry);
        } else {
            strTHStatus = context.getString(R.string.logger_normal);
        }
        return strTHStatus;
    }

    /**
     * All five duration methods below decode the same way, through ByteUtils.bytesToDuration and
     * then DateUtils.getDurationTimeDifference. They differ only by name, so the caller must pass
     * the bytes from the matching INDEX offset.
     */
    public static String getStrNormalStatusDuration(Context context, byte[] values) {
        int intDurationTime = 0;
        intDurationTime = ByteUtils.bytesToDuration(values);
        return DateUtils.getDurationTimeDifference(context, intDurationTime);
    }

    public static String getStrTHStatusDuration(Context context, byte[] values) {
        int intDurationTime = 0;
        intDurationTime = ByteUtils.bytesToDuration(values);
        return DateUtils.getDurationTimeDifference(context, intDurationTime);
    }

    public static String getStrTLStatusDuration(Context context, byte[] values) {
        int intDurationTime = 0;
        intDurationTime = ByteUtils.bytesToDuration(values);
        return DateUtils.getDurationTimeDifference(context, intDurationTime);
    }

    public static String getStrHHStatusDuration(Context context, byte[] values) {
        int intDurationTime = 0;
        intDurationTime = ByteUtils.bytesToDuration(values);
        return DateUtils.getDurationTimeDifference(context, intDurationTime);
    }

    public static String getStrHLStatusDuration(Context context, byte[] values) {
        int intDurationTime = 0;
        intDurationTime = ByteUtils.bytesToDuration(values);
        return DateUtils.getDurationTimeDifference(context, intDurationTime);
    }

    /**
     * Returns an int, not a string: the raw count from ByteUtils.bytesToInt, with no scaling,
     * unlike the 10-second fields elsewhere. getStrTLCount below works the same way.
     */
    public static int getStrTHCount(byte[] values) {
        int intCount = 0;
        intCount = ByteUtils.bytesToInt(values);
        return intCount;
    }

    public static int getStrTLCount(byte[] values) {
        int intCount = 0;
        intCount = ByteUtils.bytesToInt(values);
        return intCount;
    }

    /**
     * Parses startTime in the given timezone, adds the decoded duration to the value from
     * dateToLong, and formats the sum in the same timezone. The duration must therefore be in the
     * unit that dateToLong returns. On ParseException the method returns an empty string.
     */
    public static String getStatusStartTime(String startTime, byte[] values, String timezone) {
        int intDurationTime = 0;
        intDurationTime = ByteUtils.bytesToDuration(values);
        long falg = 0;
        String resultStr = "";
        try {
            falg = DateUtils.dateToLong(DateUtils.stringToDate(startTime, "yyyy-MM-dd HH:mm:ss", timezone));
            resultStr = DateUtils.formatDate(falg + intDurationTime, "yyyy-MM-dd HH:mm:ss", timezone);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return resultStr;
    }
}
