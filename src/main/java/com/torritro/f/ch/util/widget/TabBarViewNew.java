package com.torritro.f.ch.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torritro.f.ch.R;

/**
 * The home screen's bottom tab bar: home, messages, projects, wallet and more. A tap only tells
 * the listener the tab's index; the host marks the tab it shows with setCheckedItem.
 */
public class TabBarViewNew extends LinearLayout {

    public interface OnCheckedChangeListenerNew {
        void onCheckedChangedNew(int index);
    }

    private OnCheckedChangeListenerNew listener;

    public TabBarViewNew(Context context) {
        this(context, null);
    }

    public TabBarViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        String[] titles = getResources().getStringArray(R.array.widgets_tab_titles);
        int height = (int) (52 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(context);
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(ContextCompat.getColorStateList(context, R.color.widgets_tab_text));
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCheckedChangedNew(index);
                    }
                }
            });
            addView(tab, new LayoutParams(0, height, 1));
        }
    }

    public void setOnCheckedChangeListenerNew(OnCheckedChangeListenerNew listener) {
        this.listener = listener;
    }

    /** Marks the tab at index as the one shown, without telling the listener. */
    public void setCheckedItem(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }
}
