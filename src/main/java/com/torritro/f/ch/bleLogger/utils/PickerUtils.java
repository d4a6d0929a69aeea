package com.torritro.f.ch.bleLogger.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Wheel pickers in a dialog. A picker over lists shows one wheel a list, each followed by its
 * label; OK writes the picked items, each followed by its label, into the TextView (or hands them
 * to the listener), so "08" and "30" with the labels of hour and minute give "08h30m", the form
 * the Config*Util parsers read back. A wheel starts on the item the current text shows.
 */
public class PickerUtils {

    public interface MyPickClickListener {
        void onPickClick(String result);
    }

    public interface MyPickClickListener2<T> {
        void onPickClick(int index, String item);
    }

    public interface MyPickClickListener3 {
        void onPickClick(boolean turn, int position1, int position2, int position3);
    }

    private interface WheelCallback {
        void onPick(int[] positions);
    }

    public static void onSinglePicker(Activity activity, TextView textView, List<?> list) {
        onSinglePicker(activity, textView, list, null, text(textView));
    }

    public static void onSinglePicker(Activity activity, TextView textView, List<?> list, MyPickClickListener listener) {
        onSinglePicker(activity, textView, list, null, listener);
    }

    public static void onSinglePicker(Activity activity, TextView textView, List<?> list, String title, final MyPickClickListener listener) {
        final List<String> items = strings(list);
        showWheels(activity, title, Arrays.asList(items), new String[]{""}, textView.getText().toString(),
                positions -> listener.onPickClick(items.get(positions[0])));
    }

    public static void onSinglePicker(Activity activity, TextView textView, List<?> list, final MyPickClickListener2<?> listener) {
        final List<String> items = strings(list);
        showWheels(activity, null, Arrays.asList(items), new String[]{""}, textView.getText().toString(),
                positions -> listener.onPickClick(positions[0], items.get(positions[0])));
    }

    public static void onSinglePickerString(Activity activity, TextView textView, List<?> list) {
        onSinglePicker(activity, textView, list);
    }

    /** A time-zone list that starts on this device's zone when the text shows none. */
    public static void onSinglePickerTimezone(Activity activity, TextView textView, List<?> list) {
        onPickerTimezone(activity, textView, list, text(textView));
    }

    public static void onPickerTimezone(Activity activity, TextView textView, List<?> list, final MyPickClickListener listener) {
        final List<String> items = strings(list);
        String current = textView.getText().toString();
        if (!items.contains(current)) {
            current = ConfigTimeZoneUtil.getCurrentTimeZoneGMT();
        }
        showWheels(activity, null, Arrays.asList(items), new String[]{""}, current,
                positions -> listener.onPickClick(items.get(positions[0])));
    }

    /** Whole part, separator, decimal part and unit: "25", ".", "5", "℃" give "25.5℃". */
    public static void onDoublePicker(Activity activity, TextView textView, List<?> first, List<?> second, String separator, String unit) {
        pickInto(activity, textView, Arrays.asList(strings(first), strings(second)), new String[]{separator, unit});
    }

    /** Hours and minutes as "08:30", starting on the current value. */
    public static void onDoublePicker(Activity activity, String current, List<?> hours, List<?> minutes, MyPickClickListener listener) {
        pick(activity, current, Arrays.asList(strings(hours), strings(minutes)), new String[]{":", ""}, listener);
    }

    public static void onDoublePickerNFC(Activity activity, TextView textView, List<?> hours, List<?> minutes, String hourLabel, String minuteLabel) {
        pickInto(activity, textView, Arrays.asList(strings(hours), strings(minutes)), new String[]{hourLabel, minuteLabel});
    }

    public static void onTriplePicker(Activity activity, TextView textView, List<?> hours, List<?> minutes, List<?> seconds,
                                      String hourLabel, String minuteLabel, String secondLabel) {
        pickInto(activity, textView, Arrays.asList(strings(hours), strings(minutes), strings(seconds)),
                new String[]{hourLabel, minuteLabel, secondLabel});
    }

    public static void onTriplePickerNFC(Activity activity, TextView textView, List<?> days, List<?> hours, List<?> minutes,
                                         String dayLabel, String hourLabel, String minuteLabel) {
        pickInto(activity, textView, Arrays.asList(strings(days), strings(hours), strings(minutes)),
                new String[]{dayLabel, hourLabel, minuteLabel});
    }

    /** Sign, whole part and decimal part: "-", "1", "5" and "℃" give "-1.5℃". */
    public static void onTriplePicker2(Activity activity, TextView textView, List<?> symbols, List<?> values, List<?> decimals, String unit) {
        pickInto(activity, textView, Arrays.asList(strings(symbols), strings(values), strings(decimals)), new String[]{"", ".", unit});
    }

    /**
     * Three wheels over one list, starting on the texts of the three views, and a switch: OK hands
     * on the switch and the three positions.
     */
    public static void onTriplePicker(Activity activity, TextView textView1, TextView textView2, TextView textView3, List<?> list,
                                      String title, String switchLabel, boolean turn, final MyPickClickListener3 listener) {
        List<String> items = strings(list);
        final CheckBox checkBox = new CheckBox(activity);
        checkBox.setText(switchLabel);
        checkBox.setChecked(turn);
        int[] start = {items.indexOf(textView1.getText().toString()), items.indexOf(textView2.getText().toString()),
                items.indexOf(textView3.getText().toString())};
        showWheelsAt(activity, title, Arrays.asList(items, items, items), new String[]{"", "", ""}, checkBox,
                positions -> listener.onPickClick(checkBox.isChecked(), positions[0], positions[1], positions[2]), start);
    }

    /** Hours 00-23 and minutes 00-59, each two digits before its label: "08h05m". */
    public static void onTimePicker(Activity activity, int hour, int minute, String hourLabel, String minuteLabel, MyPickClickListener listener) {
        onTimePicker(activity, hour, minute, hourLabel, minuteLabel, 1, 1, listener);
    }

    /** As above, the wheels going up in hourStep hours and minuteStep minutes. */
    public static void onTimePicker(Activity activity, int hour, int minute, String hourLabel, String minuteLabel,
                                    int hourStep, int minuteStep, MyPickClickListener listener) {
        String current = String.format(Locale.US, "%02d%s%02d%s", hour, hourLabel, minute, minuteLabel);
        pick(activity, current, Arrays.asList(numbers(0, 23, hourStep), numbers(0, 59, minuteStep)),
                new String[]{hourLabel, minuteLabel}, listener);
    }

    public static void onTimePicker17N(Activity activity, int hour, int minute, String hourLabel, String minuteLabel, MyPickClickListener listener) {
        onTimePicker(activity, hour, minute, hourLabel, minuteLabel, listener);
    }

    /** Date and time to the minute, "yyyy-MM-dd HH:mm", starting on the text's time or now. */
    public static void onDateTimePicker(Activity activity, TextView textView) {
        onDateTimePicker(activity, textView, text(textView));
    }

    public static void onDateTimePicker(Activity activity, TextView textView, MyPickClickListener listener) {
        dateTime(activity, textView.getText().toString(), "yyyy-MM-dd HH:mm", listener);
    }

    public static void onDateTimePicker2(Activity activity, TextView textView) {
        onDateTimePicker(activity, textView);
    }

    /** Date and time with seconds at 00, "yyyy-MM-dd HH:mm:ss". */
    public static void onDateTimePicker3(Activity activity, TextView textView) {
        dateTime(activity, textView.getText().toString(), "yyyy-MM-dd HH:mm:ss", text(textView));
    }

    private static void dateTime(Activity activity, String current, final String pattern, final MyPickClickListener listener) {
        final Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat(pattern, Locale.US).parse(current));
        } catch (ParseException e) {
            // Not a time: the wheels start now.
        }
        calendar.set(Calendar.SECOND, 0);
        int year = calendar.get(Calendar.YEAR);
        final NumberPicker[] wheels = new NumberPicker[5];
        final int[][] bounds = {{year - 10, year + 10}, {1, 12}, {1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)}, {0, 23}, {0, 59}};
        int[] values = {year, calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)};
        LinearLayout layout = row(activity);
        String[] labels = {"-", "-", " ", ":", ""};
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = new NumberPicker(activity);
            wheels[i].setMinValue(bounds[i][0]);
            wheels[i].setMaxValue(bounds[i][1]);
            wheels[i].setValue(values[i]);
            wheels[i].setFormatter(value -> String.format(Locale.US, "%02d", value));
            wheels[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            layout.addView(wheels[i]);
            addLabel(layout, labels[i]);
        }
        NumberPicker.OnValueChangeListener monthChange = (picker, oldValue, newValue) -> {
            Calendar month = Calendar.getInstance();
            month.clear();
            month.set(wheels[0].getValue(), wheels[1].getValue() - 1, 1);
            wheels[2].setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
        };
        wheels[0].setOnValueChangedListener(monthChange);
        wheels[1].setOnValueChangedListener(monthChange);
        dialog(activity, null, layout, () -> {
            calendar.set(wheels[0].getValue(), wheels[1].getValue() - 1, wheels[2].getValue(), wheels[3].getValue(), wheels[4].getValue(), 0);
            listener.onPickClick(new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime()));
        });
    }

    private static void pickInto(Activity activity, TextView textView, List<List<String>> columns, String[] labels) {
        pick(activity, textView.getText().toString(), columns, labels, text(textView));
    }

    private static void pick(Activity activity, String current, final List<List<String>> columns, final String[] labels,
                             final MyPickClickListener listener) {
        showWheels(activity, null, columns, labels, current, positions -> {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < positions.length; i++) {
                sb.append(columns.get(i).get(positions[i])).append(labels[i]);
            }
            listener.onPickClick(sb.toString());
        });
    }

    private static void showWheels(Activity activity, String title, List<List<String>> columns, String[] labels, String current,
                                   WheelCallback callback) {
        showWheelsAt(activity, title, columns, labels, null, callback, startPositions(columns, labels, current));
    }

    private static void showWheelsAt(Activity activity, String title, List<List<String>> columns, String[] labels,
                                     View extra, final WheelCallback callback, int[] start) {
        for (List<String> column : columns) {
            if (column.isEmpty()) {
                return;
            }
        }
        LinearLayout layout = row(activity);
        final NumberPicker[] wheels = new NumberPicker[columns.size()];
        for (int i = 0; i < wheels.length; i++) {
            List<String> column = columns.get(i);
            wheels[i] = new NumberPicker(activity);
            wheels[i].setMinValue(0);
            wheels[i].setMaxValue(column.size() - 1);
            wheels[i].setDisplayedValues(column.toArray(new String[0]));
            wheels[i].setValue(Math.max(0, start[i]));
            wheels[i].setWrapSelectorWheel(false);
            wheels[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            layout.addView(wheels[i]);
            addLabel(layout, labels[i]);
        }
        View content = layout;
        if (extra != null) {
            LinearLayout column = new LinearLayout(activity);
            column.setOrientation(LinearLayout.VERTICAL);
            column.addView(layout);
            column.addView(extra);
            content = column;
        }
        dialog(activity, title, content, () -> {
            int[] positions = new int[wheels.length];
            for (int i = 0; i < wheels.length; i++) {
                positions[i] = wheels[i].getValue();
            }
            callback.onPick(positions);
        });
    }

    /**
     * Where each wheel starts: the item that the current text shows between the labels, or the
     * first item. An empty label between two wheels takes the longest item the rest begins with.
     */
    static int[] startPositions(List<List<String>> columns, String[] labels, String current) {
        int[] start = new int[columns.size()];
        String rest = current == null ? "" : current.trim();
        for (int i = 0; i < start.length; i++) {
            List<String> column = columns.get(i);
            String value;
            if (!TextUtils.isEmpty(labels[i])) {
                int end = rest.indexOf(labels[i]);
                value = end < 0 ? rest : rest.substring(0, end);
                rest = end < 0 ? "" : rest.substring(end + labels[i].length());
            } else if (i == start.length - 1) {
                value = rest;
            } else {
                value = "";
                for (String item : column) {
                    if (!item.isEmpty() && rest.startsWith(item) && item.length() > value.length()) {
                        value = item;
                    }
                }
                rest = rest.substring(value.length());
            }
            start[i] = Math.max(0, column.indexOf(value.trim()));
        }
        return start;
    }

    private static void dialog(Activity activity, String title, View content, final Runnable onOk) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setView(content)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onOk.run())
                .setNegativeButton(android.R.string.cancel, null);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.show();
    }

    private static LinearLayout row(Activity activity) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        return layout;
    }

    private static void addLabel(LinearLayout layout, String label) {
        if (!TextUtils.isEmpty(label)) {
            TextView textView = new TextView(layout.getContext());
            textView.setText(label);
            layout.addView(textView);
        }
    }

    private static MyPickClickListener text(final TextView textView) {
        return textView::setText;
    }

    private static List<String> strings(List<?> list) {
        List<String> items = new ArrayList<>();
        for (Object item : list) {
            items.add(String.valueOf(item));
        }
        return items;
    }

    private static List<String> numbers(int from, int to, int step) {
        List<String> items = new ArrayList<>();
        for (int i = from; i <= to; i += Math.max(1, step)) {
            items.add(String.format(Locale.US, "%02d", i));
        }
        return items;
    }
}
