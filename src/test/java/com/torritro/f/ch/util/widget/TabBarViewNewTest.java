/*
 * Checks that a tapped tab is only reported to the listener, while the selection stays where the
 * host last put it with setCheckedItem. It also checks that setCheckedItem moves the selection
 * without notifying the listener.
 */
package com.torritro.f.ch.util.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TabBarViewNewTest {

    @Test
    public void aTapReportsTheTabAndOnlyTheHostMarksIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TabBarViewNew bar = new TabBarViewNew(activity);
        List<Integer> tapped = new ArrayList<>();
        bar.setOnCheckedChangeListenerNew(tapped::add);
        bar.setCheckedItem(0);

        // Tapping tab 3 reports 3, but tab 0 stays selected.
        bar.getChildAt(3).performClick();
        assertEquals(Arrays.asList(3), tapped);
        assertTrue(bar.getChildAt(0).isSelected());
        assertFalse(bar.getChildAt(3).isSelected());

        // A selection made by the host through setCheckedItem moves the mark from 0 to 2 and adds
        // no report, so tapped still has one entry.
        bar.setCheckedItem(2);
        assertFalse(bar.getChildAt(0).isSelected());
        assertTrue(bar.getChildAt(2).isSelected());
        assertEquals(1, tapped.size());
    }
}
