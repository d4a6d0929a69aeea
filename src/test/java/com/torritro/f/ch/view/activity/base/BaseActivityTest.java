/*
 * Checks behaviour that screens inherit from BaseActivity and BaseNFCActivity, through empty
 * subclasses that Robolectric builds. One test drives the load counter behind the progress dialog.
 * Another covers relogin, which clears the token and opens sign-in. The third covers the NFC
 * screen's foreground dispatch and the EventBus message it posts for each tag. TagListener
 * collects the posted messages and is unregistered in a finally block, so it cannot leak into
 * other tests.
 */
package com.torritro.f.ch.view.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;

import com.torritro.f.ch.util.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.MessageEvent;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * These subclasses are empty so the bases are built with nothing but their own behaviour.
     */
    public static class Screen extends BaseActivity {
    }

    public static class NfcScreen extends BaseNFCActivity {
    }

    public static class TagListener {
        /**
         * Filled on the posting thread, which is EventBus's default. That lets the test read it
         * right after newIntent returns.
         */
        final List<String> events = new ArrayList<>();

        @Subscribe
        public void onEvent(MessageEvent event) {
            events.add(event.message);
        }
    }

    @Test
    public void loadingDialogShowsWhileAnyRequestRunsAndHidesAfterTheLast() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();

        // Two adds and one remove leave a count of one, so the dialog must still show. The second
        // remove brings the count to zero and hides it.
        screen.addLoad();
        screen.addLoad();
        screen.removeLoad();
        assertTrue(screen.progressDialog.isShowing());
        screen.removeLoad();
        assertFalse(screen.progressDialog.isShowing());

        // A surplus removeLoad must not leave the count below zero.
        screen.removeLoad();
        // If the surplus remove had taken the count to minus one, this add would bring it only to
        // zero and the dialog would stay hidden.
        screen.addLoad();
        assertTrue(screen.progressDialog.isShowing());
        screen.removeLoad();
        assertFalse(screen.progressDialog.isShowing());
    }

    @Test
    public void reloginDropsTheSessionAndOpensTheSignInScreen() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        PreferenceUtils.setPrefString(screen, "token", "expired");
        // A load is pending, so the check at the end shows that relogin also hides the dialog.
        screen.addLoad();

        screen.relogin();

        assertEquals("", PreferenceUtils.getPrefString(screen, "token", ""));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.torritro.f.ch.iot.main.LoginActivityNew", next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(screen.isFinishing());
        assertFalse(screen.progressDialog.isShowing());
    }

    @Test
    public void nfcScreenTakesTagsOnlyWhileInFrontAndAnnouncesEachTag() {
        // Both the hardware flag and the system feature are set before setup, so the screen has an
        // adapter and has enabled dispatch by the time setup returns.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ActivityController<NfcScreen> controller = Robolectric.buildActivity(NfcScreen.class).setup();
        NfcScreen screen = controller.get();
        ShadowNfcAdapter adapter = shadowOf(screen.mNfcAdapter);
        assertSame(screen, adapter.getEnabledActivity());

        TagListener listener = new TagListener();
        EventBus.getDefault().register(listener);
        try {
            Tag tag = ShadowNfcAdapter.createMockTag();
            controller.newIntent(new Intent().putExtra(NfcAdapter.EXTRA_TAG, tag));
            assertSame(tag, screen.mTag);
            assertEquals(1, listener.events.size());
            assertEquals("KEY_TAG_NFC", listener.events.get(0));

            // An intent without a tag keeps the last tag and announces nothing.
            controller.newIntent(new Intent());
            assertSame(tag, screen.mTag);
            assertEquals(1, listener.events.size());
        } finally {
            EventBus.getDefault().unregister(listener);
        }

        // After pause the adapter records a disabled activity, so the screen turned dispatch off
        // when it left the front.
        controller.pause();
        assertNotNull(adapter.getDisabledActivity());
    }
}
