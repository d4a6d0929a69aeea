// Stand-in for the Dahua player's DatePicker (library not served): a day picker with a cancel
// button (which 0) and a confirm button (which 1).
package com.camera.video.dahua.common;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.Date;

public class DatePicker extends LinearLayout {

    public interface OnTimeClickListener {
        void onCommonTimeClick(int which);
    }

    private final android.widget.DatePicker picker;
    private OnTimeClickListener listener;

    public DatePicker(Context context) {
        super(context);
        setOrientation(VERTICAL);
        picker = new android.widget.DatePicker(context);
        addView(picker);
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(button(context, "取消", 0), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(button(context, "确定", 1), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(buttons);
    }

    private Button button(Context context, String text, final int which) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCommonTimeClick(which);
                }
            }
        });
        return button;
    }

    public void setOnTimeClickListener(OnTimeClickListener listener) {
        this.listener = listener;
    }

    public Date getSelectedDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        return calendar.getTime();
    }
}
