/*
 * wrap puts a touch listener on the activity's content view; on each press it checks whether the
 * touch falls outside the focused EditText's visible rectangle and, if so, asks the input method
 * manager to hide the keyboard for that field's window.
 */
package com.torritro.f.ch.util.ime;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Hides the soft keyboard when the user touches the screen outside the text field that has the
 * focus.
 */
public class HideIMEUtil {

    public static void wrap(final Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        if (content == null) return;
        content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View focus = activity.getCurrentFocus();
                if (event.getAction() == MotionEvent.ACTION_DOWN && focus instanceof EditText) {
                    Rect bounds = new Rect();
                    focus.getGlobalVisibleRect(bounds);
                    if (!bounds.contains((int) event.getRawX(), (int) event.getRawY())) {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                    }
                }
                // Returning false leaves the event unconsumed, so the content view's own touch
                // handling still runs.
                return false;
            }
        });
    }
}
