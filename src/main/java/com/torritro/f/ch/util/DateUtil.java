package com.torritro.f.ch.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Compares a platform date string with the present time. */
public class DateUtil {

    /**
     * 1 when the date (yyyy-MM-dd HH:mm:ss, or only its yyyy-MM-dd part) lies after now, -1 when it
     * lies before, 0 when it is now or can't be read.
     */
    public static int compare_date(String date) {
        if (date == null) {
            return 0;
        }
        Date time;
        try {
            time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(date.trim());
        } catch (ParseException e) {
            try {
                time = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date.trim());
            } catch (ParseException e2) {
                return 0;
            }
        }
        return Long.signum(time.getTime() - System.currentTimeMillis());
    }
}
