/*
 * Searches by name on the home page's scene screens and checks the status lists their state tags
 * open. Each scene test opens a search screen with the extras the scenes tab passes, waits for the
 * row count a name gives, clears the query, taps a tag and then opens the status list from the
 * recorded intent. On that list it searches again and reads, through lastSent, the parameters the
 * newest matching request carried. openList waits out the list's own first load, so a late empty
 * answer can't overwrite a search's rows; one test also drains OkHttpHelper's call queue before
 * loading the second page.
 */
package com.torritro.f.ch.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.OkHttpClient;
import com.torritro.f.ch.R;
import com.torritro.f.ch.network.okhttp.OkHttpHelper;
import com.torritro.f.ch.util.widget.flowlayout.TagFlowLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import standin.ApiRule;
import standin.api.ApiServer;

/** The scene searches of the home page (cold storage, cold control storage, fridge) and the status lists their tags open. */
@RunWith(RobolectricTestRunner.class)
public class SearchListScreensTest {

    /**
     * Serves the "home" data to every request and logs it for lastSent.
     */
    @Rule
    public ApiRule api = new ApiRule("home");

    /**
     * A count of 4, for example, means 2 data rows.
     */
    private static int rows(Activity screen) {
        // The list holds the refresh header and the load-more footer besides the rows.
        return ((ListView) screen.findViewById(R.id.xlv_data)).getAdapter().getCount() - 2;
    }

    /**
     * Setting the query text is all a search needs: the screens search as the text changes.
     */
    private static void type(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.et_query)).setText(text);
    }

    /** Opens a status list and waits for the empty answer to the load it makes by itself, so that answer can't land after a search's. */
    private static Activity openList(Class<? extends Activity> screenClass, Intent next) {
        // The status list loads by itself once set up, with no query, and that load comes back
        // empty.
        Activity list = Robolectric.buildActivity(screenClass, next).setup().get();
        ApiRule.waitFor("the first load's empty tip", () -> list.findViewById(R.id.nullTip).getVisibility() == android.view.View.VISIBLE);
        return list;
    }

    /**
     * Finds the newest logged request whose path ends with the given suffix and returns its
     * parameters, or null when none matches.
     */
    private Map<String, String> lastSent(String path) {
        List<ApiServer.Logged> requests = api.server.requests();
        // Walks from the end of the log so later searches win over earlier ones.
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).path.endsWith(path)) {
                return requests.get(i).params;
            }
        }
        return null;
    }

    /** Opens a search screen as the scenes tab does, searches by name, then taps a status tag and opens its list. */
    private <T extends Activity> Intent searchThenTapTag(Class<T> screenClass, String scenesType, int typeScenes, String name, int rows, int tag) {
        // showType 0 and the two scene extras open the search screen as the scenes tab does.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), screenClass)
                .putExtra("showType", 0).putExtra("typeScenes", typeScenes).putExtra("scenesType", scenesType);
        T screen = Robolectric.buildActivity(screenClass, open).setup().get();
        type(screen, name);
        // Waits until the typed name yields the expected rows.
        ApiRule.waitFor("rows(screen) == rows", () -> rows(screen) == rows);
        // Clearing the query empties the list at once, as the next check shows.
        type(screen, "");
        assertEquals(0, rows(screen));
        ((TagFlowLayout) screen.findViewById(R.id.tfl_state)).getChildAt(tag).performClick();
        // The tag's index in the flow layout travels as statusKey to the list it opens.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(tag, next.getIntExtra("statusKey", -1));
        return next;
    }

    @Test
    public void aColdStorageIsFoundByNameAndItsStatusListSearchesWithThatState() {
        // Tag 3 of the cold storage screen; typeScenes 2 is what the name search sends.
        Intent next = searchThenTapTag(SearchColdStorageActivity.class, "Cold storage", 2, "冷库", 2, 3);
        assertEquals("2", lastSent("coldStorageList").get("typeScenes"));
        assertEquals(SearchColdStorageListActivity.class.getName(), next.getComponent().getClassName());

        // The intent the tag recorded opens the list, carrying the state it was started with.
        Activity list = openList(SearchColdStorageListActivity.class, next);
        type(list, "冷库");
        ApiRule.waitFor("rows(list) == 2", () -> rows(list) == 2);
        assertEquals("3", lastSent("coldStorageList").get("state"));
        // A name that matches nothing leaves zero rows and shows the empty tip.
        type(list, "无此库");
        ApiRule.waitFor("rows(list) == 0", () -> rows(list) == 0);
        assertEquals(android.view.View.VISIBLE, list.findViewById(R.id.nullTip).getVisibility());
    }

    @Test
    public void twoQuickSearchesStillLoadTheSecondPageNext() throws Exception {
        // Opened straight on state 3, without the search screen first.
        Intent next = new Intent(RuntimeEnvironment.getApplication(), SearchColdStorageListActivity.class).putExtra("statusKey", 3);
        Activity list = openList(SearchColdStorageListActivity.class, next);
        // Both searches go out before either answer is taken in.
        type(list, "一");
        // The second text is set while the first search is still out.
        type(list, "一号");
        // The shared client sits in a private static field, so it is read by reflection to reach
        // its dispatcher.
        Field client = OkHttpHelper.class.getDeclaredField("mClientInstance");
        client.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) client.get(null)).getDispatcher();
        // No running calls and one row means both answers are in and the newer search's rows are
        // shown.
        ApiRule.waitFor("both answers in", () -> calls.getRunningCallCount() == 0 && rows(list) == 1);
        // Runs whatever the answers posted to the main thread before the footer is tapped.
        shadowOf(Looper.getMainLooper()).idle();

        ListView shown = list.findViewById(R.id.xlv_data);
        // The last adapter item is the load-more footer; clicking it asks for the next page.
        shown.getAdapter().getView(shown.getAdapter().getCount() - 1, null, shown).performClick();
        ApiRule.waitFor("the second page added", () -> rows(list) == 2);
        // The next page asked for is 2, not one past a count raised by the doubled search.
        assertEquals("2", lastSent("coldStorageList").get("start"));
    }

    @Test
    public void aColdControlStorageSearchesItsOwnSceneAndOpensItsOwnStatusList() {
        // The cold control scene shares the cold storage search screen but opens its own list for
        // tag 4.
        Intent next = searchThenTapTag(SearchColdStorageActivity.class, "Cold control storage", 4, "冷控", 1, 4);
        assertEquals(SearchColdControlStorageListActivity.class.getName(), next.getComponent().getClassName());

        Activity list = openList(SearchColdControlStorageListActivity.class, next);
        type(list, "冷控");
        ApiRule.waitFor("rows(list) == 1", () -> rows(list) == 1);
        // Both the tapped state and the scene go to the same list request.
        assertEquals("4", lastSent("coldStorageList").get("state"));
        assertEquals("4", lastSent("coldStorageList").get("typeScenes"));
    }

    @Test
    public void aFridgeIsFoundByNameAndItsStatusListKeepsTheScene() {
        Intent next = searchThenTapTag(SearchFridgeActivity.class, "FREEZER", 5, "冰柜", 2, 2);
        assertEquals(SearchFridgeListActivity.class.getName(), next.getComponent().getClassName());
        // The fridge list gets typeScenes 5 passed on in its intent as well as statusKey.
        assertEquals(5, next.getIntExtra("typeScenes", -1));

        Activity list = openList(SearchFridgeListActivity.class, next);
        type(list, "冰柜");
        ApiRule.waitFor("rows(list) == 2", () -> rows(list) == 2);
        assertEquals("2", lastSent("fridgeList").get("state"));
        assertEquals("5", lastSent("fridgeList").get("typeScenes"));
    }

    @Test
    public void theColdChainStatusListSearchesWithTheTappedState() {
        // Opened directly with state 4 and showType 0.
        Intent next = new Intent(RuntimeEnvironment.getApplication(), SearchColdChainListActivity.class)
                .putExtra("statusKey", 4).putExtra("showType", 0);
        Activity list = openList(SearchColdChainListActivity.class, next);
        type(list, "冷库");
        ApiRule.waitFor("rows(list) == 1", () -> rows(list) == 1);
        // Here the tapped state is sent as firstItem.
        assertEquals("4", lastSent("deviceList").get("firstItem"));
    }
}
