package com.torritro.f.ch.bleLogger.utils;

import android.content.Context;

import com.torritro.f.ch.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps the labels of the logger's alarm sound setting to its codes: 0 off, 1 on. Loggers whose
 * protocol version is 0x36 (54) or above also take 2, a sound that lasts until the key is pressed.
 * An unknown label or code falls back to off.
 */
public class ConfigAlarmSoundUtil {

    public static final int PROTOCOL_LASTING_SOUND = 0x36;

    public static List<CharSequence> getAlarmSoundListGSP6Pro(Context context) {
        List<CharSequence> list = getAlarmSoundListDR230(context);
        list.add(context.getString(R.string.logger_alarm_sound_lasting));
        return list;
    }

    public static List<CharSequence> getAlarmSoundListDR230(Context context) {
        List<CharSequence> list = new ArrayList<>();
        list.add(context.getString(R.string.logger_alarm_sound_off));
        list.add(context.getString(R.string.logger_alarm_sound_on));
        return list;
    }

    public static int getIntAlarmSound(Context context, String alarmSound, int protocolVersion) {
        if (alarmSound.equals(context.getString(R.string.logger_alarm_sound_on))) {
            return 1;
        } else if (protocolVersion >= PROTOCOL_LASTING_SOUND
                && alarmSound.equals(context.getString(R.string.logger_alarm_sound_lasting))) {
            return 2;
        }
        return 0;
    }

    public static String getStrAlarmSound(Context context, int alarmSound, int protocolVersion) {
        if (alarmSound == 1) {
            return context.getString(R.string.logger_alarm_sound_on);
        } else if (alarmSound == 2 && protocolVersion >= PROTOCOL_LASTING_SOUND) {
            return context.getString(R.string.logger_alarm_sound_lasting);
        }
        return context.getString(R.string.logger_alarm_sound_off);
    }
}
