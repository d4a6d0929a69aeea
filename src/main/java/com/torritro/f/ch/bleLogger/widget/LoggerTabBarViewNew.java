/*
 * Inflates a layout holding one radio group of four buttons and turns clicks on those buttons into
 * tab indexes for a single listener. The constructor finds each button by id and makes this view
 * its click listener. onClick maps the clicked view back to its array position, checks it through
 * setCheckedItem and only then notifies the listener.
 */
package com.torritro.f.ch.bleLogger.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torritro.f.ch.R;

/**
 * The logger screens' bottom bar: nearby, cloud, files and settings, tab indexes 0 to 3. A tap
 * checks the tab and tells the listener its index; setCheckedItem only checks it.
 */
public class LoggerTabBarViewNew extends LinearLayout implements View.OnClickListener {

    /**
     * The array position is the index the listener receives, set by the order of the ids in the
     * constructor.
     */
    private final RadioButton[] tabs = new RadioButton[4];
    private final RadioGroup rg_group;
    private OnCheckedChangeListener mChangeListener;

    public LoggerTabBarViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_logger_tabbar_new, this);
        rg_group = findViewById(R.id.rg_group);
        // This order fixes the mapping: rb_tab1 is 0 and rb_tab4 is 3, so reordering it changes
        // every index the listener sees.
        int[] ids = {R.id.rb_tab1, R.id.rb_tab2, R.id.rb_tab3, R.id.rb_tab4};
        for (int i = 0; i < ids.length; i++) {
            tabs[i] = findViewById(ids[i]);
            tabs[i].setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            // Compares by identity, so a tap on rb_tab3 matches at i = 2.
            if (v == tabs[i]) {
                // The tab is checked before the callback, so the listener already sees the new
                // selection.
                setCheckedItem(i);
                if (mChangeListener != null) {
                    mChangeListener.onCheckedChanged(i);
                }
                return;
            }
        }
    }

    public void setCheckedItem(int checkedItem) {
        // An index below 0 or above 3 is ignored without any error.
        if (checkedItem >= 0 && checkedItem < tabs.length) {
            rg_group.check(tabs[checkedItem].getId());
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener changeListener) {
        this.mChangeListener = changeListener;
    }

    public interface OnCheckedChangeListener {
        /** Receives the tab index, not a view id. */
        void onCheckedChanged(int position);
    }
}
