/*
 * Hosts the More tab fragment in a bare AppCompat activity and waits until the renewal label shows
 * the text the test expects. It then taps the label and checks that the next activity started is
 * the advance account screen.
 */
package com.torritro.f.ch.iot.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torritro.f.ch.R;
import com.torritro.f.ch.main.AdvanceAccountActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ApiRule;

/** The More tab's renewal button. */
@RunWith(RobolectricTestRunner.class)
public class MoreRenewalTest {

    @Rule
    public ApiRule api = new ApiRule("home");

    @Test
    public void theRenewalButtonOpensTheAdvanceAccountScreen() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The theme is set before commitNow so that the fragment's views inflate under an
        // AppCompat theme.
        host.setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, MoreFragment.getInstance()).commitNow();
        TextView renewal = host.findViewById(R.id.tv_renewal);
        // Waiting for the label's text keeps the click from landing before the label has been
        // filled in.
        ApiRule.waitFor("the premium account's renewal label", () -> "续费".equals(renewal.getText().toString()));

        renewal.performClick();
        assertEquals(AdvanceAccountActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
