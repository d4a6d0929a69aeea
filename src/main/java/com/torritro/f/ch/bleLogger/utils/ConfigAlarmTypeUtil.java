package com.torritro.f.ch.bleLogger.utils;

import android.content.Context;

import com.torritro.f.ch.R;

/**
 * Maps the alarm type labels to the codes 0 (no alarm), 1 (single) and 2 (multiple), the order of
 * R.array.logger_config_alarm_type. An unknown label or code falls back to no alarm.
 */
public class ConfigAlarmTypeUtil {

    public static int getIntAlarmType(Context context, String alarmType) {
        if (alarmType.equals(context.getString(R.string.logger_single_alarm))) {
            return 1;
        } else if (alarmType.equals(context.getString(R.string.logger_multiple_alarm))) {
            return 2;
        }
        return 0;
    }

    /** The alarm type of a logger's configuration byte 33, in its bits 4 and up (alarm type * 16 + unit * 8 + ...). */
    public static int getIntAlarmType(byte alarmType) {
        int type = (alarmType & 0xFF) >> 4;
        return type <= 2 ? type : 0;
    }

    public static String getStrAlarmType(Context context, int alarmType) {
        switch (alarmType) {
            case 1:
                return context.getString(R.string.logger_single_alarm);
            case 2:
                return context.getString(R.string.logger_multiple_alarm);
            default:
                return context.getString(R.string.logger_no_alarm);
        }
    }
}
