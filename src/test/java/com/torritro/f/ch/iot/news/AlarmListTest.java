/*
 * Tests the alarm list fragment hosted in a bare AppCompat activity, which start() builds fresh
 * for each test. One test queries the range the screen shows by default and checks the rows
 * listed, their handled labels, the page size sent and whether the batch button is enabled. The
 * other sets an end earlier than the start and expects a toast with no request logged.
 */
package com.torritro.f.ch.iot.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torritro.f.ch.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.ApiRule;

/** The news page's alarm tab: the user's alarms in a date range, handled or not. */
@RunWith(RobolectricTestRunner.class)
public class AlarmListTest {

    @Rule
    public ApiRule api = new ApiRule("home");

    private AppCompatActivity host;

    @Before
    public void start() throws Exception {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AllAlarmListFragment()).commitNow();
    }

    @Test
    public void aQueryListsTheAlarmsInTheRangeMarkedUnhandledOrHandled() {
        ListView list = host.findViewById(R.id.xl_alarm);
        host.findViewById(R.id.btn_query).performClick();
        // The adapter is expected to reach four rows; positions 1 and 2 read below are the rows
        // whose action labels are checked.
        ApiRule.waitFor("list.getAdapter().getCount() == 4", () -> list.getAdapter().getCount() == 4);
        // Laying out the list gives it real bounds before rows are built against it.
        list.layout(0, 0, 480, 2000);
        TextView first = list.getAdapter().getView(1, null, list).findViewById(R.id.tv_action);
        TextView second = list.getAdapter().getView(2, null, list).findViewById(R.id.tv_action);
        assertEquals(host.getString(R.string.unhandle), first.getText().toString());
        assertEquals(host.getString(R.string.handled), second.getText().toString());
        // The first logged request must ask for a page of 10 rows.
        assertEquals("10", api.server.requests().get(0).params.get("rows"));
        assertTrue(host.findViewById(R.id.btn_batch_handle).isEnabled());
    }

    @Test
    public void aRangeThatEndsBeforeItStartsIsRefusedAndNothingIsSent() {
        ((TextView) host.findViewById(R.id.actv_end_date_time)).setText("2020-01-01 00:00");
        host.findViewById(R.id.btn_query).performClick();
        assertEquals(host.getString(R.string.timeLimit), ShadowToast.getTextOfLatestToast());
        // The refusal has to happen before any call, so the server log stays empty.
        assertTrue(api.server.requests().isEmpty());
    }
}
