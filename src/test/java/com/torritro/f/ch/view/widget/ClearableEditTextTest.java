/*
 * Checks ClearableEditText's clear button at the end of the box. The button appears only when the
 * box has text and also holds focus, a tap on it empties the box and hides the button again, and a
 * tap elsewhere leaves the text as it is.
 */
package com.torritro.f.ch.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClearableEditTextTest {

    @Test
    public void clearButtonShowsWithFocusAndTextAndEmptiesTheBox() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ClearableEditText box = new ClearableEditText(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(box, 400, 100);
        activity.setContentView(root);
        // Laying the box out at 400 by 100 gives it a width to measure touches against, so x = 395
        // falls at its right end and x = 20 well away from it.
        box.layout(0, 0, 400, 100);

        box.setText("A123");
        // Text alone is not enough: without focus, the right-hand compound drawable (index 2)
        // stays null.
        assertNull(box.getCompoundDrawables()[2]);
        box.requestFocus();
        assertNotNull(box.getCompoundDrawables()[2]);

        long now = SystemClock.uptimeMillis();
        // A single ACTION_UP at x = 395 lands on the button and is enough to clear the box.
        box.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 395, 50, 0));
        assertEquals("", box.getText().toString());
        assertNull(box.getCompoundDrawables()[2]);

        box.setText("A123");
        // A tap near the left edge must not clear.
        box.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 20, 50, 0));
        assertEquals("A123", box.getText().toString());
    }
}
