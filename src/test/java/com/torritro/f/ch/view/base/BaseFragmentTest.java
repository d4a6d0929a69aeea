/*
 * Checks fragment-level behaviour through Page, a LazyBaseFragment with no view that counts its
 * lazyLoad calls. attach adds the page to a plain FragmentActivity with commitNow, so it is
 * attached before any call. One test shows that relogin acts on the host activity. The other
 * drives setUserVisibleHint and onHiddenChanged and reads isVisible and the load count after each
 * step.
 */
package com.torritro.f.ch.view.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.torritro.f.ch.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    public static class Page extends LazyBaseFragment {
        /**
         * Counts lazyLoad calls. The visibility test reads it after each change.
         */
        int loads;

        @Override
        public View initView() {
            // The page is added by tag without a container, so it needs no view.
            return null;
        }

        @Override
        public void initData() {
        }

        @Override
        public void lazyLoad() {
            loads++;
        }
    }

    private static Page attach(FragmentActivity host) {
        Page page = new Page();
        // commitNow runs the transaction at once, so the page is attached when attach returns.
        host.getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();
        return page;
    }

    @Test
    public void reloginFromAFragmentDropsTheSessionAndReplacesTheHostBySignIn() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Page page = attach(host);
        PreferenceUtils.setPrefString(host, "token", "expired");

        page.relogin();

        assertEquals("", PreferenceUtils.getPrefString(host, "token", ""));
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals("com.torritro.f.ch.iot.main.LoginActivityNew", next.getComponent().getClassName());
        // The host, not the page, is finished after it starts sign-in.
        assertTrue(host.isFinishing());
    }

    @Test
    public void lazyPageLoadsEachTimeItIsShownAndKnowsWhenItIsHidden() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Page page = attach(host);

        page.setUserVisibleHint(true);
        assertTrue(page.isVisible);
        assertEquals(1, page.loads);

        page.setUserVisibleHint(false);
        assertFalse(page.isVisible);
        // Hiding does not load, so the count stays at one.
        assertEquals(1, page.loads);

        page.onHiddenChanged(false);
        assertTrue(page.isVisible);
        // onHiddenChanged(false) counts as being shown again, so lazyLoad runs a second time and
        // the count reaches two.
        assertEquals(2, page.loads);
        page.onHiddenChanged(true);
        assertFalse(page.isVisible);
    }
}
