/*
 * Covers MenuGroup, which builds one clickable row per title and reports the tapped row's title to
 * its listener. It also covers MenuItem's badge, whose count text and icon both hide when the
 * count is zero.
 */
package com.torritro.f.ch.view.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.torritro.f.ch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuGroupTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void aTappedRowReportsItsTitle() {
        MenuGroup group = new MenuGroup(activity);
        // Titles and icons are parallel lists of the same length, one row for each pair.
        group.init(Arrays.asList("Account", "Settings"), Arrays.asList(R.drawable.widgets_clear, R.drawable.widgets_clear));
        List<String> tapped = new ArrayList<>();
        group.setOnMenuClickListener(tapped::add);
        // Child 1 is the second row, so "Settings", not "Account", must be reported, and only
        // once.
        group.getChildAt(1).performClick();
        assertEquals(Arrays.asList("Settings"), tapped);
    }

    @Test
    public void badgeCountHidesForZeroOrNothing() {
        MenuItem item = new MenuItem(activity);
        item.showBadgeIcon();
        item.showBadgeText("3");
        assertEquals("3", item.badgeText.getText().toString());
        assertEquals(View.VISIBLE, item.badgeText.getVisibility());
        // Showing "0" hides the count and also the icon that was shown just before.
        item.showBadgeText("0");
        assertEquals(View.GONE, item.badgeText.getVisibility());
        assertEquals(View.GONE, item.badgeIcon.getVisibility());
    }
}
