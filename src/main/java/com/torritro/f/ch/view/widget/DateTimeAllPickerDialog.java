/*
 * Dialog fragment that stacks a date picker above a 24-hour time picker, both seeded from one
 * shared Calendar. Confirming writes the pickers back into that Calendar and passes its moment to
 * the listener, so the next opening starts where the last confirm left off.
 */
package com.torritro.f.ch.view.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.torritro.f.ch.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks a date and a time of day together; Accept hands the listener the chosen moment (seconds
 * 0), Cancel only tells it. It opens on the last date set, or on now.
 */
public class DateTimeAllPickerDialog extends DialogFragment {

    public interface OnDateTimeAllPickerClickListener {
        void onAcceptClick(Date currentSelectDate);

        void onCancelClick();
    }

    private final Calendar selected = Calendar.getInstance();
    private OnDateTimeAllPickerClickListener listener;

    /**
     * Call this before the dialog is shown; the pickers read the Calendar only while being built,
     * so later calls do not move them.
     */
    public void setSelectedDateTime(Date date) {
        selected.setTime(date);
    }

    public void setOnDateTimeAllPickerClickListener(OnDateTimeAllPickerClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final DatePicker datePicker = new DatePicker(getActivity());
        // Calendar and DatePicker both count months from 0, so the month passes through unchanged.
        datePicker.updateDate(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
        final TimePicker timePicker = new TimePicker(getActivity());
        timePicker.setIs24HourView(true);
        // setHour and setMinute are the API 23 forms of TimePicker's hour and minute accessors.
        timePicker.setHour(selected.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(selected.get(Calendar.MINUTE));
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(datePicker);
        layout.addView(timePicker);
        return new AlertDialog.Builder(getActivity())
                .setView(layout)
                .setPositiveButton(R.string.label_confirm, (dialog, which) -> {
                    selected.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                            timePicker.getHour(), timePicker.getMinute(), 0);
                    // Clearing milliseconds as well makes, for example, 14:05 an exact minute, so
                    // two accepts of the same pick give equal Dates.
                    selected.set(Calendar.MILLISECOND, 0);
                    // With no listener the buttons only close the dialog.
                    if (listener != null) {
                        listener.onAcceptClick(selected.getTime());
                    }
                })
                .setNegativeButton(R.string.label_cancel, (dialog, which) -> {
                    if (listener != null) {
                        listener.onCancelClick();
                    }
                })
                .create();
    }
}
