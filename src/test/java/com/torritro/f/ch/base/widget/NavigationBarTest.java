/*
 * Checks NavigationBar's back, title and right-hand controls on a bar built for a plain
 * Robolectric activity, clicking the views it inflates and reading their visibility after each
 * setter.
 */
package com.torritro.f.ch.base.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.torritro.f.ch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NavigationBarTest {

    /**
     * JUnit makes a new test object per test, so each test gets its own activity and bar.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final NavigationBar bar = new NavigationBar(activity);

    @Test
    public void backFinishesTheScreenUntilTheScreenTakesItOver() {
        // With no left listener set, back finishes the host activity.
        bar.findViewById(R.id.nav_imgBtn_back).performClick();
        assertTrue(activity.isFinishing());

        // A second activity is needed because the first is already finishing.
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationBar own = new NavigationBar(other);
        List<String> calls = new ArrayList<>();
        own.setLeftClickListener(v -> calls.add("back"));
        own.findViewById(R.id.nav_imgBtn_back).performClick();
        assertEquals(1, calls.size());
        assertFalse(other.isFinishing());
    }

    @Test
    public void showsTheTitleAndARightButtonOnlyWhileTheScreenGivesOne() {
        bar.setTitleString("Devices");
        assertEquals("Devices", ((TextView) bar.findViewById(R.id.nav_title)).getText().toString());

        View right = bar.findViewById(R.id.nav_imgBtn_to);
        // The right button stays hidden until a right listener is set.
        assertEquals(View.GONE, right.getVisibility());
        List<String> calls = new ArrayList<>();
        bar.setRightClickListener(v -> calls.add("right"));
        assertEquals(View.VISIBLE, right.getVisibility());
        right.performClick();
        assertEquals(1, calls.size());
        // setBtnRight(-1) hides the button again.
        bar.setBtnRight(-1);
        assertEquals(View.GONE, right.getVisibility());
    }

    @Test
    public void rightTextShowsForTextAndHidesWhenEmptied() {
        List<String> calls = new ArrayList<>();
        bar.setBtnText("Edit");
        bar.setRightTextClickListener(v -> calls.add("edit"));
        // btnText is read directly, as the test shares the bar's package.
        bar.btnText.performClick();
        assertEquals(View.VISIBLE, bar.btnText.getVisibility());
        assertEquals(1, calls.size());
        // Empty text hides the right text view.
        bar.setBtnText("");
        assertEquals(View.GONE, bar.btnText.getVisibility());
    }
}
