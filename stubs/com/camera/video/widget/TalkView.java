// Stand-in for the Dahua player's TalkView (library not served): a press-to-talk button that tells
// its listener when it is pressed and released.
package com.camera.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

public class TalkView extends AppCompatTextView {

    public interface OnHalfTalkListener {
        void onDown();

        void onUp();

        void close();
    }

    private OnHalfTalkListener listener;

    public TalkView(Context context) {
        this(context, null);
    }

    public TalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnHalfTalkLsn(OnHalfTalkListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    setPressed(true);
                    listener.onDown();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    setPressed(false);
                    listener.onUp();
                    break;
                default:
                    break;
            }
        }
        return true;
    }
}
