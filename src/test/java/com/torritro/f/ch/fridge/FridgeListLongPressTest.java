/*
 * Hosts the fragment from FridgeListFragment.getInstance(3) in a plain AppCompatActivity and
 * checks the long-press listener of its XListView. A fridge row's long press opens a popup menu
 * whose top item is the unsubscribe string and whose delete item is visible, while a long press on
 * the header position opens nothing.
 */
package com.torritro.f.ch.fridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torritro.f.ch.R;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ApiRule;

/** The fridge scene's list: a long press on a row opens the row's menu. */
@RunWith(RobolectricTestRunner.class)
public class FridgeListLongPressTest {

    @Rule
    public ApiRule api = new ApiRule("fridge");

    @Test
    public void aLongPressOnAFridgeRowOpensItsMenu() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The theme is set before the fragment is added so its views inflate under an AppCompat
        // theme without an action bar.
        host.setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, FridgeListFragment.getInstance(3)).commitNow();
        XListView list = host.findViewById(R.id.mListView);
        // Starts the first page unless the list has already asked for it.
        list.firstLoad();
        // The adapter count includes header and footer views, so exactly one fridge is present
        // when the count minus both equals 1.
        ApiRule.waitFor("the fridge row", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);

        // Position 0 is the header, so position 1 is the first fridge row; the listener is then
        // called with that position and id 1.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("三号冰柜", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row, 1, 1));
        // The menu is not reachable through the list, so it is taken from Robolectric's record of
        // the latest popup shown in the application.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        assertEquals(host.getString(R.string.unsubscribe), ((TextView) menu.getContentView().findViewById(R.id.tv_top)).getText().toString());
        assertEquals(View.VISIBLE, menu.getContentView().findViewById(R.id.tv_delete).getVisibility());
    }

    @Test
    public void aLongPressOnTheListHeaderOpensNoMenu() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, FridgeListFragment.getInstance(3)).commitNow();
        XListView list = host.findViewById(R.id.mListView);
        // Position 0 with id -1 is the header; a false return means the listener did not consume
        // the long press.
        assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, -1));
    }
}
