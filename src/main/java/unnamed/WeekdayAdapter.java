/*
 * Adapter supplying one TextView per weekday for a row of weekday headers, ordered to start at the
 * calendar's first day of the week. Positions map to Calendar.DAY_OF_WEEK values by wrapping
 * around the end of the week. getView sets the single shared UTC calendar to that day. It then
 * reads a narrow or short display name for the text and a long name for the content description.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.android.material.R;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class WeekdayAdapter extends BaseAdapter {
    /**
     * Narrow day names need API level 26 (O); earlier versions fall back to the SHORT style.
     */
    public static final int dayNameStyle =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? Calendar.NARROW_FORMAT
                    : Calendar.SHORT;
    public final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    public final int daysInWeek = calendar.getMaximum(Calendar.DAY_OF_WEEK);
    public final int firstDayOfWeek = calendar.getFirstDayOfWeek();

    @Override
    public Integer getItem(int position) {
        // A position past the last day returns null rather than wrapping around.
        if (position >= daysInWeek) {
            return null;
        }
        return toCalendarDay(position);
    }

    /**
     * Wraps past the end of the week. With firstDayOfWeek MONDAY (2) and 7 days, position 0 gives
     * 2, and position 6 gives 8, which becomes 1 (SUNDAY).
     */
    public final int toCalendarDay(int position) {
        int adjustedPosition = position + firstDayOfWeek;
        return adjustedPosition > daysInWeek ? adjustedPosition - daysInWeek : adjustedPosition;
    }

    @Override
    public long getItemId(int position) {
        // Every item reports the same id, 0.
        return 0;
    }

    @Override
    @SuppressLint("WrongConstant")
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView dayOfWeek = (TextView) convertView;
        if (convertView == null) {
            dayOfWeek = (TextView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.mtrl_calendar_day_of_week, parent, false);
        }
        // Mutates the shared calendar, so both display names below must be read right after this
        // set.
        calendar.set(Calendar.DAY_OF_WEEK, toCalendarDay(position));
        dayOfWeek.setText(
                calendar.getDisplayName(Calendar.DAY_OF_WEEK, dayNameStyle, Locale.getDefault()));
        dayOfWeek.setContentDescription(
                String.format(
                        parent.getContext().getString(R.string.mtrl_picker_day_of_week_column_header),
                        calendar.getDisplayName(
                                Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault())));
        return dayOfWeek;
    }

    @Override
    public int getCount() {
        return daysInWeek;
    }
}
