package com.torritro.f.ch.bleLogger.utils;

import android.content.Context;

import com.torritro.f.ch.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The alarm sound interval in seconds, shown as "N秒". The device stores it in steps of 5 s, so
 * the choices are multiples of 5; a label that doesn't parse gives 0.
 */
public class ConfigAlarmSoundIntervalUtil {

    private static final int[] INTERVALS = {5, 10, 15, 30, 60};

    public static List<CharSequence> getAlarmSoundIntervalList(Context context) {
        List<CharSequence> list = new ArrayList<>();
        for (int seconds : INTERVALS) {
            list.add(getStrAlarmSoundInterval(context, seconds));
        }
        return list;
    }

    public static int getIntAlarmSoundInterval(Context context, String interval) {
        String unit = context.getString(R.string.logger_alarm_sound_interval_unit);
        try {
            return Integer.parseInt(interval.replace(unit, "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getStrAlarmSoundInterval(Context context, int seconds) {
        return seconds + context.getString(R.string.logger_alarm_sound_interval_unit);
    }
}
