package com.torritro.f.ch.bleLogger.utils;

import android.content.Context;

import com.torritro.f.ch.R;

/**
 * Names a logger's work status code with the same texts the device list shows: 1 inactive,
 * 3 configured, 4 waiting, 5 start delay, 6 timed start, 7 recording, 8 paused, 9 stopped.
 * Any other code gives "".
 */
public class LoggerWorkStatusUtil {

    public static String getDeviceWorkStatus(Context context, int workStatus) {
        switch (workStatus) {
            case 1:
                return context.getString(R.string.logger_device_status_inactive);
            case 3:
                return context.getString(R.string.logger_status_config_complete);
            case 4:
                return context.getString(R.string.logger_status_wait_start);
            case 5:
                return context.getString(R.string.logger_status_start_delay);
            case 6:
                return context.getString(R.string.logger_status_start_timing);
            case 7:
                return context.getString(R.string.logger_device_status_record);
            case 8:
                return context.getString(R.string.logger_status_pause);
            case 9:
                return context.getString(R.string.logger_stopped);
            default:
                return "";
        }
    }
}
