/*
 * Exercises PickerUtils' wheel dialogs. Each test opens a picker, checks the start positions its
 * NumberPicker wheels take from the current text or arguments, moves wheels, presses the positive
 * button, and checks the text written back or the values handed to a callback. The helpers share
 * one flow: dialog() idles the main looper and takes the newest AlertDialog, wheels() walks its
 * view tree for pickers in tree order, and ok() clicks the positive button and idles again so its
 * listener has run before the asserts.
 */
package com.torritro.f.ch.bleLogger.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PickerUtilsTest {

    private Activity activity;
    private TextView textView;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        textView = new TextView(activity);
    }

    @Test
    public void singlePickerStartsOnTheShownItemAndWritesTheChoice() {
        textView.setText("B");
        PickerUtils.onSinglePicker(activity, textView, Arrays.asList("A", "B", "C"));
        List<NumberPicker> wheels = wheels();
        // The shown text "B" is found in the list, so the wheel opens at its index 1.
        assertEquals(1, wheels.get(0).getValue());
        wheels.get(0).setValue(2);
        ok();
        assertEquals("C", textView.getText().toString());

        final int[] index = {-1};
        PickerUtils.onSinglePicker(activity, textView, Arrays.asList("A", "B", "C"),
                new PickerUtils.MyPickClickListener2<String>() {
                    @Override
                    public void onPickClick(int position, String item) {
                        index[0] = position;
                    }
                });
        // With a listener this overload reports the position, and the text keeps "C" rather than
        // becoming "A".
        wheels().get(0).setValue(0);
        ok();
        assertEquals(0, index[0]);
        assertEquals("C", textView.getText().toString());
    }

    @Test
    public void anEmptyListOpensNoPicker() {
        // Clears the record of earlier dialogs, so a null below can only mean that this call
        // opened none.
        ShadowAlertDialog.reset();
        PickerUtils.onSinglePicker(activity, textView, Collections.emptyList());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void labelledWheelsWriteEachItemBeforeItsLabelAndReadThemBack() {
        List<String> hours = numbers(24);
        List<String> minutes = numbers(60);
        List<String> seconds = Arrays.asList("00", "10", "20");
        textView.setText("02h30m10s");
        PickerUtils.onTriplePicker(activity, textView, hours, minutes, seconds, "h", "m", "s");
        List<NumberPicker> wheels = wheels();
        // Start positions are indexes into each list: "10" is index 1 of the seconds list, while
        // hours and minutes match their numbers.
        assertEquals(2, wheels.get(0).getValue());
        assertEquals(30, wheels.get(1).getValue());
        assertEquals(1, wheels.get(2).getValue());
        wheels.get(0).setValue(1);
        wheels.get(2).setValue(2);
        ok();
        // Each chosen item is followed by its label: hour index 1 and seconds index 2 give 01 and
        // 20.
        assertEquals("01h30m20s", textView.getText().toString());

        textView.setText("");
        // Starts from empty text; picking index 2 ("25") and index 1 ("5") writes 25, the
        // separator, 5 and then the unit.
        PickerUtils.onDoublePicker(activity, textView, Arrays.asList("-1", "0", "25"), Arrays.asList("0", "5"), ".", "℃");
        wheels().get(0).setValue(2);
        wheels().get(1).setValue(1);
        ok();
        assertEquals("25.5℃", textView.getText().toString());

        textView.setText("-3.5℃");
        PickerUtils.onTriplePicker2(activity, textView, Arrays.asList("+", "-"), Arrays.asList("0", "1", "2", "3"),
                Arrays.asList("0", "5"), "℃");
        wheels = wheels();
        // Parsing "-3.5℃" back gives "-" at index 1, "3" at index 3 and "5" at index 1.
        assertArrayEquals(new int[]{1, 3, 1}, new int[]{wheels.get(0).getValue(), wheels.get(1).getValue(), wheels.get(2).getValue()});
    }

    @Test
    public void timePickerHandsOnTwoDigitFieldsWithinItsSteps() {
        final String[] result = new String[1];
        PickerUtils.onTimePicker(activity, 8, 6, "h", "m", 1, 2, time -> result[0] = time);
        List<NumberPicker> wheels = wheels();
        // Steps of 1 and 2 give 24 hour positions and 30 minute positions (0 to 29); 6 minutes
        // opens at 3 = 6 / 2, and OK turns that back into 06.
        assertEquals(23, wheels.get(0).getMaxValue());
        assertEquals(29, wheels.get(1).getMaxValue());
        assertEquals(3, wheels.get(1).getValue());
        ok();
        assertEquals("08h06m", result[0]);

        // This overload reads its start from the "07:15" string and hands the same string back
        // unchanged.
        PickerUtils.onDoublePicker(activity, "07:15", numbers(24), numbers(60), time -> result[0] = time);
        ok();
        assertEquals("07:15", result[0]);
    }

    @Test
    public void tripleListPickerReportsTheSwitchAndThePositions() {
        TextView second = new TextView(activity);
        TextView third = new TextView(activity);
        textView.setText("3");
        final Object[] result = new Object[4];
        PickerUtils.onTriplePicker(activity, textView, second, third, numbers(24), "", "hourly", false,
                (turn, p1, p2, p3) -> {
                    result[0] = turn;
                    result[1] = p1;
                    result[2] = p2;
                    result[3] = p3;
                });
        List<NumberPicker> wheels = wheels();
        // The callback receives the check box state first, then the three wheel positions, so the
        // third wheel moved to 9 arrives last.
        wheels.get(2).setValue(9);
        CheckBox checkBox = find(dialog().getWindow().getDecorView(), CheckBox.class).get(0);
        checkBox.setChecked(true);
        ok();
        assertArrayEquals(new Object[]{true, 0, 0, 9}, result);
    }

    @Test
    public void dateTimePickersStartOnTheShownTimeAndWriteTheirPattern() {
        textView.setText("2024-01-31 10:20");
        PickerUtils.onDateTimePicker(activity, textView);
        List<NumberPicker> wheels = wheels();
        // The year and day wheels hold the values themselves, not list indexes.
        assertEquals(2024, wheels.get(0).getValue());
        assertEquals(31, wheels.get(2).getValue());
        wheels.get(4).setValue(45);
        ok();
        assertEquals("2024-01-31 10:45", textView.getText().toString());

        textView.setText("2024-02-10 08:00:30");
        PickerUtils.onDateTimePicker3(activity, textView);
        // February 2024 has 29 days, so the day wheel ends at 29.
        assertEquals(29, wheels().get(2).getMaxValue());
        ok();
        // This picker writes the seconds as 00, although the text held 30.
        assertEquals("2024-02-10 08:00:00", textView.getText().toString());
    }

    private AlertDialog dialog() {
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private List<NumberPicker> wheels() {
        List<NumberPicker> wheels = find(dialog().getWindow().getDecorView(), NumberPicker.class);
        // Fails here rather than with an index error when the dialog holds no wheels.
        assertTrue(!wheels.isEmpty());
        return wheels;
    }

    private void ok() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first search in child order; a matching view is returned without searching its
     * children, and a non-group view that doesn't match adds nothing.
     */
    private static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    private static List<String> numbers(int count) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Pads to two digits, so numbers(24) runs from "00" to "23", the form in which picked
            // values are written, as in "01h30m20s".
            items.add(i < 10 ? "0" + i : String.valueOf(i));
        }
        return items;
    }
}
