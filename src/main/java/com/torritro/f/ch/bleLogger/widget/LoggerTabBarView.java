/*
 * A five-tab bar that inflates its own layout, routes clicks from all five RadioButtons to this
 * view and maps them to indexes 0 to 4. onClick runs the index through setCheckedItem, which
 * checks the matching button in the RadioGroup, then hands it to the listener if one is set; a
 * direct setCheckedItem call changes the selection silently. Getters expose the fourth and fifth
 * buttons so callers can work on them directly.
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

public class LoggerTabBarView extends LinearLayout implements View.OnClickListener {

    private RadioButton rb_tab1,rb_tab2, rb_tab3, rb_tab4, rb_tab5;
    private RadioGroup rg_group;
    private OnCheckedChangeListener mChangeListener;

    public LoggerTabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_logger_view_tabbar, this);
        this.rb_tab1 = findViewById(R.id.rb_tab1);
        this.rb_tab2 = findViewById(R.id.rb_tab2);
        this.rb_tab3 = findViewById(R.id.rb_tab3);
        this.rb_tab4 = findViewById(R.id.rb_tab4);
        this.rb_tab5 = findViewById(R.id.rb_tab5);
        this.rb_tab1.setOnClickListener(this);
        this.rb_tab2.setOnClickListener(this);
        this.rb_tab3.setOnClickListener(this);
        this.rb_tab4.setOnClickListener(this);
        this.rb_tab5.setOnClickListener(this);
        rg_group = findViewById(R.id.rg_group);
    }

    @Override
    public void onClick(View v) {
        // Stays 0 when the view matches none of the five buttons, so an unknown click selects the
        // first tab.
        int checkedItem = 0;
        if (v.getId() == rb_tab1.getId()) {
            checkedItem = 0;
        } else if (v.getId() == rb_tab2.getId()) {
            checkedItem = 1;
        }else if (v.getId() == rb_tab3.getId()) {
            checkedItem = 2;
        }else if (v.getId() == rb_tab4.getId()) {
            checkedItem = 3;
        }else if (v.getId() == rb_tab5.getId()) {
            checkedItem = 4;
        }
        setCheckedItem(checkedItem);
        if (mChangeListener != null) {
            mChangeListener.onCheckedChanged(checkedItem);
        }
    }

    public void setCheckedItem(int checkedItem) {
        // Starts from the currently checked id, so an index outside 0 to 4 leaves the selection as
        // is, or clears it when nothing was checked (-1).
        int id = rg_group.getCheckedRadioButtonId();
        if (checkedItem == 0) {
            id = rb_tab1.getId();
        } else if (checkedItem == 1) {
            id = rb_tab2.getId();
        }else if (checkedItem == 2) {
            id = rb_tab3.getId();
        }else if (checkedItem == 3) {
            id = rb_tab4.getId();
        }else if (checkedItem == 4) {
            id = rb_tab5.getId();
        }
        rg_group.check(id);
    }

    public RadioButton getRb_tab4() {
        return rb_tab4;
    }

    public RadioButton getRb_tab5() {
        return rb_tab5;
    }

    /**
     * Passing null stops notifications; onClick skips the callback in that case.
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener changeListener) {
        this.mChangeListener = changeListener;
    }

    /**
     * Receives the tab index 0 to 4, not a view id, despite the parameter name.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(int checkedId);
    }
}
