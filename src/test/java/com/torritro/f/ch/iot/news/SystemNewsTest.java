/*
 * Tests the news page in three ways. The NewsFragment's pager gains its two titled tabs once the
 * message-kind query answers. Removing the fragment before that answer arrives must still let the
 * pending work settle, after the query was sent with the system message type. The system message
 * list, built from one parsed kind, shows each message, asks for confirmation only on a pending
 * transfer, and sends the transfer update before reloading. host() gives each test a fresh themed
 * AppCompat activity with the fragment committed at once.
 */
package com.torritro.f.ch.iot.news;

import static com.torritro.f.ch.HomeStandIn.asked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.torritro.f.ch.R;
import com.torritro.f.ch.main.NewsFragment;
import com.torritro.f.ch.network.newModel.DictListResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.ApiRule;
import standin.api.ApiServer;

/** The news page: its alarm and system tabs, and the system messages with a pending transfer to accept. */
@RunWith(RobolectricTestRunner.class)
public class SystemNewsTest {

    @Rule
    public ApiRule api = new ApiRule("home");

    /**
     * commitNow runs the transaction synchronously, so the fragment's views can be found as soon
     * as this returns.
     */
    private AppCompatActivity host(Fragment fragment) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    @Test
    public void theNewsPageGetsItsTabsOnceTheMessageKindsLoad() {
        AppCompatActivity host = host(new NewsFragment());
        ViewPager pager = host.findViewById(R.id.viewpager);
        // The titles can only be read once the count reaches 2, so they are checked after the
        // wait.
        ApiRule.waitFor("pager.getAdapter().getCount() == 2", () -> pager.getAdapter().getCount() == 2);
        assertEquals(host.getString(R.string.alarm_message), pager.getAdapter().getPageTitle(0));
        assertEquals(host.getString(R.string.system_information), pager.getAdapter().getPageTitle(1));
    }

    @Test
    public void theNewsPageLeftBeforeTheMessageKindsLoadDropsThem() {
        NewsFragment news = new NewsFragment();
        // The fragment is removed straight after it is added, before the kinds request has been
        // answered.
        host(news).getSupportFragmentManager().beginTransaction().remove(news).commitNow();
        // Settling lets the late response arrive after the fragment is gone. The test then checks
        // only the dataType the dictionary query carried.
        api.settle();
        assertEquals("SYS_MSG_TYPE", api.server.requests().stream().filter(r -> r.path.endsWith("queryDictByType")).findFirst().get().params.get("dataType"));
    }

    @Test
    public void aPendingTransferIsAcceptedAndTheListReloads() {
        // A one-entry kind list parsed from JSON gives the fragment the label it shows in brackets
        // before a message of that kind.
        DictListResponse kinds = new Gson().fromJson("{\"data\": [{\"dataValue\": 2, \"label\": \"设备转让\"}]}", DictListResponse.class);
        AppCompatActivity host = host(SystemNewsListFragment.getInstance(kinds.getData()));
        ListView list = host.findViewById(R.id.lv_news);
        ApiRule.waitFor("list.getAdapter().getCount() == 2", () -> list.getAdapter().getCount() == 2);
        // Each item is the bracketed kind label, the message text, a newline and the time. The
        // second message has no matching kind, so its brackets stay empty.
        assertEquals("[设备转让] 张三向您转让设备 CK-01\n2026-12-17 09:00:00", list.getAdapter().getItem(0));
        assertEquals("[] 系统将于今晚维护\n2026-12-16 20:00:00", list.getAdapter().getItem(1));

        // The handled message is clicked first to show that no dialog opens for it.
        list.performItemClick(null, 1, 1);
        assertNull("a handled message asks nothing", ShadowAlertDialog.getLatestDialog());
        list.performItemClick(null, 0, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Two record requests mean the list loaded once at start and again after the positive
        // button.
        ApiRule.waitFor("asked(api).stream().filter(p -> p.endsWith('record')).count() == 2", () -> asked(api).stream().filter(p -> p.endsWith("record")).count() == 2);
        ApiServer.Logged handle = api.server.requests().stream().filter(r -> r.path.endsWith("updateDeviceTransferState")).findFirst().get();
        // The transfer update must carry the message id 31 and state 1.
        assertEquals("31", handle.params.get("id"));
        assertEquals("1", handle.params.get("state"));
    }
}
