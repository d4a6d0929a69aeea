package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times of a recording as the record list shows them.
 */
public class TimeFormatUtils {

    /** A time in milliseconds as "HH:mm:ss". */
    public static String format(long millis) {
        return new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }
}
