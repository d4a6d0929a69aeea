package com.torritro.f.ch.bleLogger.utils;

import android.content.Context;

import com.torritro.f.ch.R;

/**
 * Each limit's alarm type (0 single, 1 cumulative: the entries of
 * R.array.logger_config_limit_alarm_type) and, on NFC loggers, its name (1 upper, 0 lower). The BLE
 * logger keeps the types one bit a limit in config byte 34: temperature high 3 is bit 0, high 2
 * bit 1, high 1 bit 2, low 1 bit 3, low 2 bit 4, humidity high bit 6 and humidity low bit 7.
 */
public class ConfigAlarmLimitTypeUtil {

    public static int INDEX_ALARM_TYPE = 0x22; // 34

    /**
     * The type bit at a position of the byte's binary string, which is written high bit first:
     * position 7 is bit 0 and position 0 is bit 7.
     */
    public static int getIntAlarmType(byte value, int position) {
        return (value >> (7 - position)) & 0x01;
    }

    /** The index of the shown type in the list; text that is no entry gives 0. */
    public static int getIntAlarmType(Context context, String type) {
        CharSequence[] types = context.getResources().getTextArray(R.array.logger_config_limit_alarm_type);
        for (int i = 0; i < types.length; i++) {
            if (types[i].toString().equals(type)) {
                return i;
            }
        }
        return 0;
    }

    public static String getStrAlarmType(Context context, int type) {
        CharSequence[] types = context.getResources().getTextArray(R.array.logger_config_limit_alarm_type);
        return types[type == 1 ? 1 : 0].toString();
    }

    public static int getIntAlarmName(Context context, String name) {
        return context.getString(R.string.nfc_limit_up).equals(name) ? 1 : 0;
    }

    public static String getStrAlarmName(Context context, int name) {
        return context.getString(name == 1 ? R.string.nfc_limit_up : R.string.nfc_limit_low);
    }
}
