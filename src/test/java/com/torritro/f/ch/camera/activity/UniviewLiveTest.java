/*
 * One device, found by a name search in the device list, is tapped, and the live page it starts is
 * checked. The test expects the page's url extra to be a player address built from the channel
 * address and the access token in the server's answers.
 */
package com.torritro.f.ch.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.view.activity.QuestionActivityNew;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ApiRule;

/** A Uniview (platform 4) device opens its live page on the channel that the server answers. */
@RunWith(RobolectricTestRunner.class)
public class UniviewLiveTest {

    /**
     * The rule serves the camera API answers, and this test reads the started intent rather than
     * the logged requests.
     */
    @Rule
    public ApiRule api = new ApiRule("camera");

    @Test
    public void aUniviewDeviceOpensTheLivePageOnTheAnsweredChannel() {
        VideoDeviceListActivity list = Robolectric.buildActivity(VideoDeviceListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        ((EditText) list.findViewById(R.id.et_search_name)).setText("宇视");
        list.findViewById(R.id.tv_search).performClick();
        // The row must be in the adapter and also have a bound view holder, because the click goes
        // to the holder's item view.
        ApiRule.waitFor("the Uniview device alone in the list", () -> rows.getAdapter().getItemCount() == 1
                && rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The start happens only after server answers, so the test polls with peek. Peek leaves
        // the intent in place for the get that follows.
        ApiRule.waitFor("the live page started", () -> shadowOf(list).peekNextStartedActivity() != null);

        Intent live = shadowOf(list).getNextStartedActivity();
        assertEquals(QuestionActivityNew.class.getName(), live.getComponent().getClassName());
        // The channel path and the token in this URL come from the server's answers. The fixed
        // parts are the ones the screen supplies.
        assertEquals("https://open.uniview.com/static/h5_files/live.html?url=https://open.uniview.com/UNV01/2&isMobile=1&accessToken=unv-token",
                live.getStringExtra("url"));
    }
}
