/*
 * Gives an AppCompat auto-complete box the clear button of ClearableEditText by calling that
 * class's static helpers from the constructors, the text and focus callbacks and the touch
 * handler.
 */
package com.torritro.f.ch.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * An auto-complete text box with the clear button of ClearableEditText.
 */
public class ClearableAutoCompleteText extends AppCompatAutoCompleteTextView {

    /**
     * Starts with no clear button, as a new box has no focus yet.
     */
    public ClearableAutoCompleteText(Context context) {
        super(context);
        ClearableEditText.updateClearButton(this, false);
    }

    public ClearableAutoCompleteText(Context context, AttributeSet attrs) {
        super(context, attrs);
        ClearableEditText.updateClearButton(this, false);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Text set while the box is unfocused, such as from code, keeps the button hidden.
        ClearableEditText.updateClearButton(this, hasFocus());
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        ClearableEditText.updateClearButton(this, focused);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap that clears is consumed, so the box's own touch handling never sees it.
        return ClearableEditText.clearOnTouch(this, event) || super.onTouchEvent(event);
    }
}
