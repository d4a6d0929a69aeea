package com.torritro.f.ch.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.torritro.f.ch.R;

/**
 * A text box with a clear button at its end, shown while it has focus and text. Tapping the
 * button empties the box.
 */
public class ClearableEditText extends AppCompatEditText {

    public ClearableEditText(Context context) {
        super(context);
        updateClearButton(this, false);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateClearButton(this, false);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearButton(this, hasFocus());
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearButton(this, focused);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return clearOnTouch(this, event) || super.onTouchEvent(event);
    }

    /** Shows the clear button at the right of view while it is focused and holds text. */
    static void updateClearButton(TextView view, boolean focused) {
        Drawable[] d = view.getCompoundDrawables();
        Drawable clear = focused && view.length() > 0
                ? ContextCompat.getDrawable(view.getContext(), R.drawable.widgets_clear) : null;
        view.setCompoundDrawablesWithIntrinsicBounds(d[0], d[1], clear, d[3]);
    }

    /** Empties view when a touch ends on its clear button; true when it did. */
    static boolean clearOnTouch(TextView view, MotionEvent event) {
        Drawable clear = view.getCompoundDrawables()[2];
        if (clear != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= view.getWidth() - view.getTotalPaddingRight()) {
            view.setText("");
            return true;
        }
        return false;
    }
}
