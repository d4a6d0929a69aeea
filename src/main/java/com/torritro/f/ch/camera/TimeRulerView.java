/*
 * Draws a day ruler across the full width with 25 ticks, one at each hour boundary, taller every
 * six hours. When a time is set, it also draws a blue pointer labelled HH:mm:ss. setTime only
 * stores the Calendar and does not invalidate, so the pointer moves on the next draw. Touches only
 * set a scrolling flag that callers read through isScrolling.
 */
package com.torritro.f.ch.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.Locale;

/**
 * A day's time line for playback: hour marks across the width and a pointer at the time that plays.
 * While a finger drags it, the player leaves the pointer alone.
 */
public class TimeRulerView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The Calendar is kept by reference, so changes the caller makes to it show on the next draw.
     */
    private Calendar time;
    private boolean scrolling;

    public TimeRulerView(Context context) {
        this(context, null);
    }

    public TimeRulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(24);
    }

    public void setTime(Calendar time) {
        this.time = time;
    }

    public Calendar getTime() {
        return time;
    }

    public boolean isScrolling() {
        return scrolling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // True on down and move; up, cancel and any other action clear it, so lifting the finger
        // ends scrolling.
        scrolling = event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE;
        // Claiming every event keeps the later move and up events coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A width of 720 gives 30 px per hour.
        float hourWidth = getWidth() / 24f;
        paint.setColor(Color.GRAY);
        for (int hour = 0; hour <= 24; hour++) {
            // Hours 0, 6, 12, 18 and 24 reach half the height; the others reach a quarter.
            canvas.drawLine(hour * hourWidth, 0, hour * hourWidth, hour % 6 == 0 ? getHeight() / 2f : getHeight() / 4f, paint);
        }
        if (time != null) {
            // Seconds do not move the pointer: 13:30 with 30 px per hour gives 13.5 × 30 = 405 px.
            float x = (time.get(Calendar.HOUR_OF_DAY) + time.get(Calendar.MINUTE) / 60f) * hourWidth;
            paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
            canvas.drawLine(x, 0, x, getHeight(), paint);
            // The label sits 4 px right of the pointer and 4 px above the bottom edge.
            canvas.drawText(String.format(Locale.CHINA, "%02d:%02d:%02d", time.get(Calendar.HOUR_OF_DAY),
                    time.get(Calendar.MINUTE), time.get(Calendar.SECOND)), x + 4, getHeight() - 4, paint);
        }
    }
}
