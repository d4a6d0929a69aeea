// Stand-in for the Dahua player's ProgressDialog (library not served): an in-layout loading view
// with a spinner and a message, shown by setStart and hidden by setStop.
package com.camera.video.dahua.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressDialog extends LinearLayout {

    private final TextView message;

    public ProgressDialog(Context context) {
        this(context, null);
    }

    public ProgressDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context));
        message = new TextView(context);
        addView(message);
        setVisibility(GONE);
    }

    public void setStart(String text) {
        message.setText(text);
        setVisibility(VISIBLE);
    }

    public void setStop() {
        setVisibility(GONE);
    }
}
