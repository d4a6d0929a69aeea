/*
 * Builds a TagFlowLayout with three text tags whose adapter preselects "T1", then clicks the child
 * views. The tests check toggling, the whole-selection callback, the per-tap callback and the
 * limit set by setMaxSelectCount. Both listeners append to lists, so each assertion compares the
 * full order of callbacks.
 */
package com.torritro.f.ch.util.widget.flowlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class TagFlowLayoutTest {

    private TagFlowLayout tags;
    /**
     * Each select callback appends the whole selected set it reported, in call order.
     */
    private final List<Set<Integer>> selections = new ArrayList<>();
    /**
     * Positions reported by the tag-click listener, in call order.
     */
    private final List<Integer> taps = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        tags = new TagFlowLayout(activity);
        tags.setAdapter(new TagAdapter<String>(Arrays.asList("T1", "T2", "T3")) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView view = new TextView(parent.getContext());
                view.setText(s);
                return view;
            }

            // Returns true only for "T1", so position 0 starts selected and stays selected
            // whenever the tags are rebuilt.
            @Override
            public boolean setSelected(int position, String s) {
                return "T1".equals(s);
            }
        });
        tags.setOnSelectListener(selections::add);
        tags.setOnTagClickListener((view, position, parent) -> taps.add(position));
    }

    private Set<Integer> set(Integer... positions) {
        return new HashSet<>(Arrays.asList(positions));
    }

    @Test
    public void tapTogglesATagAndReportsTheWholeSelection() {
        assertTrue(tags.getChildAt(0).isSelected());
        // Tapping 1 grows {0} to {0,1}, then tapping 0 removes it and leaves {1}.
        tags.getChildAt(1).performClick();
        tags.getChildAt(0).performClick();
        assertEquals(Arrays.asList(set(0, 1), set(1)), selections);
        assertEquals(Arrays.asList(1, 0), taps);
        assertFalse(tags.getChildAt(0).isSelected());
    }

    @Test
    public void aMaximumOfOneMovesTheSelection() {
        // With a maximum of 1, tapping 2 replaces 0 rather than being refused.
        tags.setMaxSelectCount(1);
        tags.getChildAt(2).performClick();
        assertEquals(Arrays.asList(set(2)), selections);
        assertFalse(tags.getChildAt(0).isSelected());
        assertTrue(tags.getChildAt(2).isSelected());
    }

    @Test
    public void aTapPastALargerMaximumChangesNothing() {
        // With a maximum of 2, tapping 1 gives {0,1}. Tapping 2 would make three, so there is no
        // select callback and 2 stays unselected, though the click is still reported.
        tags.setMaxSelectCount(2);
        tags.getChildAt(1).performClick();
        tags.getChildAt(2).performClick();
        assertEquals(Arrays.asList(set(0, 1)), selections);
        assertFalse(tags.getChildAt(2).isSelected());
        assertEquals(Arrays.asList(1, 2), taps);
    }

    @Test
    public void setSelectedListRebuildsTheTagsWithThoseSelected() {
        // The new list holds only 2, yet the rebuild asks setSelected again for each tag, so T1 at
        // position 0 is selected as well.
        tags.getAdapter().setSelectedList(set(2));
        assertTrue(tags.getChildAt(2).isSelected());
        assertTrue(tags.getChildAt(0).isSelected());
        assertFalse(tags.getChildAt(1).isSelected());
    }
}
