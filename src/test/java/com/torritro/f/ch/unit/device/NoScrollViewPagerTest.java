/*
 * Checks NoScrollViewPager: by default it neither intercepts nor consumes a touch-down, yet
 * setCurrentItem still moves it to another page. After setNoScroll(false), the same down event is
 * consumed. A three-page PagerAdapter that adds bare Views gives the pager pages to move between.
 */
package com.torritro.f.ch.unit.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoScrollViewPagerTest {

    @Test
    public void takesNoSwipeUntilScrollingIsSwitchedOnAndStillChangesPageInCode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NoScrollViewPager pager = new NoScrollViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Identity is enough because instantiateItem returns the page view itself as its
                // key.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        activity.setContentView(pager);
        long now = SystemClock.uptimeMillis();
        // One down event at x 300, y 100 with no meta state is reused for all three touch calls.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 100, 0);

        assertFalse(pager.onInterceptTouchEvent(down));
        assertFalse(pager.onTouchEvent(down));
        // Moving the page in code must still work while touch scrolling is off.
        pager.setCurrentItem(2);
        assertEquals(2, pager.getCurrentItem());

        pager.setNoScroll(false);
        // With scrolling switched on, the same down now returns true, so the earlier false came
        // from the no-scroll setting.
        assertTrue(pager.onTouchEvent(down));
    }
}
