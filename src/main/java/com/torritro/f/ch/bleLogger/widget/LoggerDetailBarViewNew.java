/*
 * A three-tab bar that inflates its own layout and routes clicks from each RadioButton to this
 * view, mapping them to indexes 0 to 2. onClick passes the index through setCheckedItem, which
 * checks the matching button in the RadioGroup, and then to the listener; calling setCheckedItem
 * directly changes the selection without notifying anyone.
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

public class LoggerDetailBarViewNew extends LinearLayout implements View.OnClickListener {

    private RadioButton rb_tab1,rb_tab2, rb_tab3;
    private RadioGroup rg_group;
    private OnCheckedChangeListener mChangeListener;

    public LoggerDetailBarViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_logger_detail_tabbar_new, this);
        this.rb_tab1 = findViewById(R.id.rb_tab1);
        this.rb_tab2 = findViewById(R.id.rb_tab2);
        this.rb_tab3 = findViewById(R.id.rb_tab3);
        this.rb_tab1.setOnClickListener(this);
        this.rb_tab2.setOnClickListener(this);
        this.rb_tab3.setOnClickListener(this);
        rg_group = findViewById(R.id.rg_group);
    }

    @Override
    public void onClick(View v) {
        // Stays 0 when no button matches, so an unknown view selects the first tab.
        int checkedItem = 0;
        if (v.getId() == rb_tab1.getId()) {
            checkedItem = 0;
        } else if (v.getId() == rb_tab2.getId()) {
            checkedItem = 1;
        }else if (v.getId() == rb_tab3.getId()) {
            checkedItem = 2;
        }
        setCheckedItem(checkedItem);
        if (mChangeListener != null) {
            mChangeListener.onCheckedChanged(checkedItem);
        }
    }

    public void setCheckedItem(int checkedItem) {
        // An index outside 0 to 2 re-checks the current id, and if nothing is checked that id is
        // -1, which clears the group.
        int id = rg_group.getCheckedRadioButtonId();
        if (checkedItem == 0) {
            id = rb_tab1.getId();
        } else if (checkedItem == 1) {
            id = rb_tab2.getId();
        }else if (checkedItem == 2) {
            id = rb_tab3.getId();
        }
        rg_group.check(id);
    }

    /**
     * Null is allowed, since onClick checks before calling.
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener changeListener) {
        this.mChangeListener = changeListener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(int checkedId);
    }
}
