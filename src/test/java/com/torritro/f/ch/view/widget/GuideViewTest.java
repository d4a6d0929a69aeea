/*
 * Shows a GuideView over an activity, pointed at a target view with a custom hint. It checks that
 * showing attaches the guide to a parent with the hint as its first child, and that a click,
 * through the listener given to the builder, takes it off again.
 */
package com.torritro.f.ch.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideViewTest {

    /**
     * Kept in a field rather than a local because the click listener passed to the builder calls
     * hide on the very view that the builder is still making.
     */
    private GuideView guide;

    @Test
    public void coversTheScreenWithTheGuideUntilTappedAway() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView target = new TextView(activity);
        activity.setContentView(target);
        TextView hint = new TextView(activity);
        hint.setText("Scan here");
        guide = GuideView.Builder.newInstance(activity)
                .setTargetView(target)
                .setCustomGuideView(hint)
                .setDirction(GuideView.Direction.RIGHT_BOTTOM)
                .setShape(GuideView.MyShape.RECTANGULAR)
                .setBgColor(Color.argb(0x99, 0, 0, 0))
                .setRadius(10)
                .setOffset(-50, 50)
                .setOnclickListener(() -> guide.hide())
                .build();
        guide.show();
        assertNotNull(guide.getParent());
        assertEquals(hint, guide.getChildAt(0));

        // performClick runs the builder's listener, which hides the guide; a null parent
        // afterwards shows it was removed.
        guide.performClick();
        assertNull(guide.getParent());
    }
}
