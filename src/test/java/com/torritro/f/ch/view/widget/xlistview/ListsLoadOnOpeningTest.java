/*
 * Checks that XListView starts its own first refresh when it is first laid out, and only in the
 * right cases. One test signs in through the login screen, opens Home with the intent the sign-in
 * started, waits until a device name appears in any shown view, and counts the device-list
 * requests. The other stacks three lists in one column, each with a listener that logs its
 * onRefresh, and varies the adapter and pull-to-refresh so that only one of them should load.
 * textOf is public so that other tests can read a screen's text, list rows included.
 */
package com.torritro.f.ch.view.widget.xlistview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.iot.main.LoginActivityNew;
import com.torritro.f.ch.main.HomeActivity;
import com.torritro.f.ch.waybill.WayBillListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.ApiRule;

/** A list loads its first page by itself when it is first shown, with no pull, and only once. */
@RunWith(RobolectricTestRunner.class)
public class ListsLoadOnOpeningTest {

    /**
     * Serves the "lists" answers and logs each request, so the request count below can be read.
     */
    @Rule
    public ApiRule api = new ApiRule("lists");

    @Test
    public void homeAfterSignInShowsTheFirstScenesDevices() {
        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText("demo");
        ((EditText) login.findViewById(R.id.et_password)).setText("cold123");
        login.findViewById(R.id.btn_login).performClick();
        ApiRule.waitFor("the sign-in to open Home", () -> shadowOf(login).peekNextStartedActivity() != null);
        // Home is built from the intent the login screen started, so it receives whatever extras
        // the sign-in put there.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ApiRule.waitFor("the first scene's devices", () -> textOf(home.getWindow().getDecorView()).contains("冷链箱二号"));
        // A count of exactly 1, not merely at least one, is what shows that the opening load ran
        // only once.
        assertEquals(1, api.requests("/api/device/DeviceApp/app/deviceList").size());
    }

    /** Only a list that is shown with a listener, pull-to-refresh and an empty adapter loads, once. */
    @Test
    public void aListWithoutAnAdapterOrPullToRefreshLeavesTheLoadToItsOwner() {
        // "paged" has a listener, pull-to-refresh left at its default and an empty adapter, so it
        // is the one that should load. "select" turns pull-to-refresh off. "data" has no adapter
        // at its first layout and only later gets a one-row adapter.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        XListView paged = list(activity, "paged", calls);
        paged.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>()));
        XListView select = list(activity, "select", calls);
        select.setPullRefreshEnable(false);
        select.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>()));
        XListView data = list(activity, "data", calls);
        // Waiting for "paged" first makes sure the first layout pass is over before the other
        // lists are changed.
        ApiRule.waitFor("the paged list's first load", () -> calls.contains("paged"));
        data.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a")));
        // Stopping paged's refresh and asking for a new layout gives it a second chance to load,
        // while data's new adapter gives that list a layout of its own. The final assertion that
        // "paged" appears once shows neither pass loads again.
        paged.stopRefresh();
        paged.requestLayout();
        // Both lists have finished their new layout once neither has a layout request pending.
        ApiRule.waitFor("the lists laid out again", () -> !data.isLayoutRequested() && !paged.isLayoutRequested());
        assertEquals(Arrays.asList("paged"), calls);
    }

    /**
     * Adds a list whose listener logs name on each onRefresh; onLoadMore is left empty because
     * these tests only watch refreshes.
     */
    private static XListView list(Activity activity, String name, List<String> calls) {
        XListView list = new XListView(activity);
        list.setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                calls.add(name);
            }

            @Override
            public void onLoadMore() {
            }
        });
        // The first call finds no view tagged "column", so it makes one and sets it as the
        // content; later calls reuse it, stacking every list 300 pixels high in the same column.
        LinearLayout column = activity.findViewById(android.R.id.content).findViewWithTag("column");
        if (column == null) {
            column = new LinearLayout(activity);
            column.setOrientation(LinearLayout.VERTICAL);
            column.setTag("column");
            activity.setContentView(column);
        }
        column.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        return list;
    }

    /** The text of every shown view under this one; a list shows each of its adapter's rows. */
    public static String textOf(View view) {
        StringBuilder text = new StringBuilder();
        // Only VISIBLE views are read, so a GONE or INVISIBLE view drops its whole subtree.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                text.append(((TextView) view).getText()).append('\n');
            }
            // A list's rows come from its adapter, one getView per position, rather than from its
            // attached children, so rows that are not laid out still count; the list's own
            // children are then not walked.
            if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
                ListView list = (ListView) view;
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    text.append(textOf(list.getAdapter().getView(i, null, list)));
                }
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    text.append(textOf(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return text.toString();
    }
}
