/*
 * Bottom-sheet style dialog. onCreate sets up the window and finds the views, then the setters
 * fill the title, the unit and the picker's list of texts. A tap on either button closes it, but
 * only confirm hands the listener the text at the picker's current index, which values turns back
 * into a text.
 */
package com.torritro.f.ch.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.util.OnViewClickListener;

/**
 * Bottom-anchored dialog with one picker over a list of texts and their unit. On confirm, the
 * picked text goes to the listener. Call show() before the setters, which fill the views.
 */
public class NumberPickerDialog extends Dialog implements View.OnClickListener {

    private NumberPicker numberPicker;
    private TextView titleTextView;
    private TextView unitTextView;
    private String[] values;
    private OnViewClickListener onViewClickListener;

    public NumberPickerDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_custom_number_picker_dialog);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Anchored to the bottom, full width and as tall as its content; the transparent window
        // background lets only the layout's own background show.
        params.gravity = Gravity.BOTTOM;
        window.setWindowAnimations(R.style.CustomDialog_style);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // The changed params take effect only once they are written back here.
        window.setAttributes(params);
        numberPicker = (NumberPicker) findViewById(R.id.number_picker);
        titleTextView = (TextView) findViewById(R.id.title_TextView);
        unitTextView = (TextView) findViewById(R.id.unit_TextView);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);
    }

    public NumberPickerDialog setTitle(String title, String unit) {
        titleTextView.setText(title);
        unitTextView.setText(unit);
        return this;
    }

    public NumberPickerDialog setValue(String[] values) {
        this.values = values;
        // The displayed list is cleared first, so the picker never holds an old, shorter list
        // while the new range is set.
        numberPicker.setDisplayedValues(null);
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(values.length - 1);
        numberPicker.setDisplayedValues(values);
        return this;
    }

    /** The whole numbers min..max, as texts. */
    public NumberPickerDialog setValue(int min, int max) {
        // min must not exceed max. Example: min 5 and max 10 give six texts, "5" to "10".
        String[] values = new String[max - min + 1];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(min + i);
        }
        return setValue(values);
    }

    /** Selects the whole number value, as set by setValue(min, max). */
    public NumberPickerDialog setSelectValue(int value) {
        // Turns the value into an index by subtracting the first text's number, then clamps it to
        // the list, so the first text must parse as an int. Example: with texts "5" to "10", 7
        // gives index 2, 12 gives 5 and 3 gives 0.
        return setSelectListValue(Math.max(0, Math.min(values.length - 1, value - Integer.parseInt(values[0]))));
    }

    public NumberPickerDialog setSelectListValue(int index) {
        numberPicker.setValue(index);
        return this;
    }

    public NumberPickerDialog setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_sure && onViewClickListener != null) {
            // The listener gets the clicked view, an empty string and the picked text.
            onViewClickListener.onClickAction(v, "", values[numberPicker.getValue()]);
        }
        // Cancel and confirm both close the dialog.
        dismiss();
    }
}
