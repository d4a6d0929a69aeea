/*
 * Checks that MyHScrollView passes its new offsets to added scroll listeners, by having a header
 * scroller move a row scroller to the same x. wideScroller puts a 2000-pixel-wide child inside a
 * 300 by 50 slot, so there is room to scroll. The root is measured and laid out by hand so the
 * scrollers have their size before scrollTo is called.
 */
package com.torritro.f.ch.unit.device.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyHScrollViewTest {

    private MyHScrollView wideScroller(Activity activity, LinearLayout parent) {
        MyHScrollView scroller = new MyHScrollView(activity);
        View content = new View(activity);
        // The child is wider than the 300-pixel viewport, leaving 2000 − 300 = 1700 pixels of
        // scroll range.
        content.setMinimumWidth(2000);
        scroller.addView(content);
        parent.addView(scroller, new LinearLayout.LayoutParams(300, 50));
        return scroller;
    }

    @Test
    public void aRowFollowsTheHeadersScroll() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        MyHScrollView head = wideScroller(activity, root);
        MyHScrollView row = wideScroller(activity, root);
        activity.setContentView(root);
        // Explicit measure and layout give both scrollers their 300-pixel width before any
        // scrolling.
        root.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 300, 100);

        // The listener receives the new and old left and top, and passing l and t copies the
        // header's position to the row.
        head.AddOnScrollChangedListener((l, t, oldl, oldt) -> row.scrollTo(l, t));
        head.scrollTo(250, 0);
        // 250 is within the 1700-pixel range, so the row reaches it in full.
        assertEquals(250, row.getScrollX());
    }
}
