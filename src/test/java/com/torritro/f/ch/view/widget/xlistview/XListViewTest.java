/*
 * Unit checks of XListView's guards on a two-row list whose listener logs "refresh" and "more"
 * into calls. firstLoad starts a refresh that blocks further refreshes until stopRefresh. Footer
 * taps start a load-more only after setPullLoadEnable(true), never while one is already running or
 * a refresh is in progress, and again only after stopLoadMore.
 */
package com.torritro.f.ch.view.widget.xlistview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

    /**
     * Created per test instance, so each test starts with an empty log.
     */
    private final List<String> calls = new ArrayList<>();
    private XListView list;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new XListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
        list.setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                calls.add("refresh");
            }

            @Override
            public void onLoadMore() {
                calls.add("more");
            }
        });
    }

    private void tapFooter() {
        // The last adapter position is taken as the footer; with two rows that is position 2,
        // built fresh and then clicked.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
    }

    @Test
    public void refreshRunsOnceUntilStopped() {
        list.firstLoad();
        // The second call, made while the first refresh is still running, adds nothing.
        list.firstLoad();
        assertEquals(Arrays.asList("refresh"), calls);
        list.stopRefresh();
        list.firstLoad();
        assertEquals(Arrays.asList("refresh", "refresh"), calls);
    }

    @Test
    public void loadMoreRunsOnlyWhenEnabledAndNotAlreadyLoading() {
        // Load-more starts disabled, so this tap is ignored.
        tapFooter();
        assertEquals(0, calls.size());

        list.setPullLoadEnable(true);
        tapFooter();
        tapFooter();
        assertEquals(Arrays.asList("more"), calls);
        list.stopLoadMore();
        tapFooter();
        assertEquals(Arrays.asList("more", "more"), calls);

        // Turning load-more off again hides the footer view.
        list.setPullLoadEnable(false);
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals(View.GONE, footer.getVisibility());
    }

    @Test
    public void noLoadMoreWhileRefreshing() {
        list.setPullLoadEnable(true);
        list.firstLoad();
        // The refresh from firstLoad is still running, so the tap adds no "more".
        tapFooter();
        assertEquals(Arrays.asList("refresh"), calls);
    }
}
