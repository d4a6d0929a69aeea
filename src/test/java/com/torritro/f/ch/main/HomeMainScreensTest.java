/*
 * Tests the screens reached from the home tabs. Each test builds its own activity or hosts a
 * fragment in a bare AppCompat activity. addByGuid types a GUID into the input screen, taps next
 * and returns the intent that was started, or null when a toast appeared instead; the GUID tests
 * use it to check where each answer leads. textOf flattens a view tree's text so the banner test
 * can look for its page counter. Other tests cover the service and project tabs, search by name
 * and by scanned code, the notification detail screen and the advance account screen.
 */
package com.torritro.f.ch.main;

import static com.torritro.f.ch.HomeStandIn.asked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.torritro.f.ch.R;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.util.widget.flowlayout.TagFlowLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ApiRule;

/** The home tabs and screens of main/: the service tab, adding a device by GUID, search, and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class HomeMainScreensTest {

    @Rule
    public ApiRule api = new ApiRule("home");

    @Test
    public void theServiceTabShowsTheDeviceCountsAndOnlyTheUsersScenes() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ServiceFragment.getInstance()).commitNow();
        TextView online = host.findViewById(R.id.tv_online_count);
        // Requiring the scenes request as well keeps the wait from passing on the layout's
        // starting visibility alone.
        ApiRule.waitFor("the cold storage scene shown", () -> host.findViewById(R.id.tv_cold_storage).getVisibility() == View.VISIBLE
                && asked(api).contains("/api/device/Device/getDeviceSenneByUser"));
        ApiRule.waitFor("host.findViewById(R.id.tv_cold_chain).getVisibility() == View.GONE", () -> host.findViewById(R.id.tv_cold_chain).getVisibility() == View.GONE);
        // The expected totals are 6 devices online and 2 alarms.
        assertEquals("6", online.getText().toString());
        assertEquals("2", ((TextView) host.findViewById(R.id.tv_alarm_count)).getText().toString());
        assertEquals(View.VISIBLE, host.findViewById(R.id.ll_collect).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.tv_cold_chain).getVisibility());
        assertEquals(View.VISIBLE, host.findViewById(R.id.tv_cold_freezer).getVisibility());
    }

    @Test
    public void theProjectListOpensAProjectAndAddsOneOnlyWithAValidName() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        ProjectListFragment projects = ProjectListFragment.getInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, projects).commitNow();
        // The fragment's list fields are read directly, and one project is expected.
        ApiRule.waitFor("projects.mListAdapter.getCount() == 1", () -> projects.mListAdapter.getCount() == 1);
        // The click is at position 1 even though one project is listed; the detail screen is
        // expected to open.
        projects.mListView.performItemClick(null, 1, 1);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals("com.torritro.f.ch.iot.project.activity.ProjectDetailActivityNew", next.getComponent().getClassName());

        // Both names go through the add dialog in turn, but only the second should reach the
        // server.
        for (String name : new String[]{"仓", "三号仓"}) {
            host.findViewById(R.id.iv_add).performClick();
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            dialog.getInputEditText().setText(name);
            dialog.getActionButton(DialogAction.POSITIVE).performClick();
        }
        ApiRule.waitFor("asked(api).contains('/api/base/BaseProject/insert')", () -> asked(api).contains("/api/base/BaseProject/insert"));
        // A single insert carrying the second name shows that the one-character name was refused
        // on the device.
        assertEquals(1, api.server.requests().stream().filter(r -> r.path.endsWith("insert")).count());
        assertEquals("三号仓", api.server.requests().stream().filter(r -> r.path.endsWith("insert")).findFirst().get().params.get("projectName"));
    }

    /**
     * Records the toast count before tapping, so the wait can tell a new toast from an earlier
     * one. Returns the started intent, or null when nothing was started.
     */
    private Intent addByGuid(String guid) {
        InputGuidActivity screen = Robolectric.buildActivity(InputGuidActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_device_guid)).setText(guid);
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.acb_next).performClick();
        // Either outcome ends the wait: finishing means a next screen was started, and a new toast
        // means the GUID was refused.
        ApiRule.waitFor("the next screen opened or a toast shown", () -> screen.isFinishing() || ShadowToast.shownToastCount() > toasts);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void theGuidCheckPicksTheOldOrTheNewAddScreen() {
        // Each GUID gets a different answer from the check. OLD1 leads to the old add screen, NEW1
        // to the new one with the GUID passed on, DTU1 to the DTU network scan screen, and BAD1 to
        // no screen but the toast checked below.
        assertEquals("com.torritro.f.ch.iot.device.activity.AddDeviceActivityOld", addByGuid("OLD1").getComponent().getClassName());
        Intent next = addByGuid("NEW1");
        assertEquals(AddDeviceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("NEW1", next.getStringExtra("guid"));
        assertEquals("com.torritro.f.ch.configWifi.BleConfigNetDTUScanActivity", addByGuid("DTU1").getComponent().getClassName());
        assertNull(addByGuid("BAD1"));
        assertEquals("设备不存在", ShadowToast.getTextOfLatestToast());

        // The new add screen opens from that route with its views bound.
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class, next).setup().get();
        assertNotNull(add.mNav);
        assertEquals("NEW1", add.tv_device_guid.getText().toString());
    }

    @Test
    public void aScannedCodeWhoseTypeIsNotHexIsRefused() {
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class, new Intent().putExtra("guid", "NEW1")).setup().get();
        // As the scanner hands back a code of the form prefix@TTTTMMMM.
        add.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("result", "CFG@ZZZZ0007"));
        assertEquals(add.getString(R.string.toast_qr_code_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBannerOfTwoPicturesWithoutLinksShowsBoth() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A counter reading "1 / 2" somewhere in the banner's text shows it holds both pictures.
        ApiRule.waitFor("the banner's two pictures", () -> textOf(home.xbanner).contains("1 / 2"));
    }

    @Test
    public void theWalletTabTellsAnAccountUnderReviewToWait() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The stored user name shows the user info has been read before the tab is tapped.
        ApiRule.waitFor("the user's info read", () -> "demo".equals(PreferenceUtils.getPrefString(home, "user_name_platform_new", "")));
        // Child 3 of the tab bar is tapped as the wallet tab; the under-review notice is the toast
        // expected.
        home.iotTabBarView.getChildAt(3).performClick();
        assertEquals("信息正在审核中，审核需要1~2个工作日，请耐心等待！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns a TextView's text, or the texts of a group's children gathered depth first, each
     * followed by a newline. Any other view, or a group with no children, gives an empty string.
     */
    private static String textOf(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(textOf(((ViewGroup) view).getChildAt(i))).append('\n');
        }
        return text.toString();
    }

    @Test
    public void anEmptyGuidIsRefusedAndNothingIsSent() {
        // An empty GUID is refused before any request, so nothing is logged.
        assertNull(addByGuid(""));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_guid_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(api.server.requests().isEmpty());
    }

    @Test
    public void searchingByNameListsTheDevicesAndAStatusTagOpensItsList() {
        SearchColdChainActivity search = Robolectric.buildActivity(SearchColdChainActivity.class).setup().get();
        ListView list = search.findViewById(R.id.xlv_data);
        ((EditText) search.findViewById(R.id.et_query)).setText("冷库");
        // More than two rows means the name query returned results. The status tag area is hidden
        // while the query has text.
        ApiRule.waitFor("list.getAdapter().getCount() > 2", () -> list.getAdapter().getCount() > 2);
        assertEquals(View.GONE, search.findViewById(R.id.ll_state).getVisibility());

        ((EditText) search.findViewById(R.id.et_query)).setText("");
        // Clearing the query brings the tag area back.
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_state).getVisibility());
        TagFlowLayout tags = search.findViewById(R.id.tfl_state);
        // With nine status tags, the one at index 4 opens the list screen with statusKey 4.
        assertEquals(9, tags.getChildCount());
        tags.getChildAt(4).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchColdChainListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("statusKey", -1));
    }

    @Test
    public void aScannedCodeSearchesByItsGuidAndABadOneIsRefused() {
        SearchColdChainActivity search = Robolectric.buildActivity(SearchColdChainActivity.class).setup().get();
        search.findViewById(R.id.iv_scan).performClick();
        Intent scan = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals("com.torritro.f.ch.view.activity.ScanQRActivity", scan.getComponent().getClassName());
        // A bare "#" must be refused with the QR error toast.
        shadowOf(search).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "#"));
        assertEquals(search.getString(R.string.toast_qr_code_error), ShadowToast.getTextOfLatestToast());

        // For TH#G011 the part after # becomes the query, and the search is expected to list three
        // rows.
        shadowOf(search).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "TH#G011"));
        assertEquals("G011", ((EditText) search.findViewById(R.id.et_query)).getText().toString());
        ApiRule.waitFor("((ListView) search.findViewById(R.id.xlv_data)).getAdapter().getCount() == 3", () -> ((ListView) search.findViewById(R.id.xlv_data)).getAdapter().getCount() == 3);
    }

    @Test
    public void theSearchScreenOffersTheTagsOfThePageItCameFrom() {
        SearchActivity devices = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Opened without selectPage the screen offers 9 tags. With selectPage 1 it offers 5 and
        // hides the scan button.
        assertEquals(9, ((ViewGroup) devices.findViewById(R.id.tfl_state)).getChildCount());
        Intent fromColdStorage = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("selectPage", 1);
        SearchActivity storages = Robolectric.buildActivity(SearchActivity.class, fromColdStorage).setup().get();
        assertEquals(5, ((ViewGroup) storages.findViewById(R.id.tfl_state)).getChildCount());
        assertEquals(View.GONE, storages.iv_scan.getVisibility());
    }

    @Test
    public void aNotificationShowsItsTitleAndDescription() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationDetailActivity.class)
                .putExtra("title", "告警").putExtra("description", "冷库一号温度过高");
        NotificationDetailActivity screen = Robolectric.buildActivity(NotificationDetailActivity.class, intent).setup().get();
        assertEquals("告警", screen.tv_tip_title.getText().toString());
        assertEquals("冷库一号温度过高", screen.tv_content_detail.getText().toString());
    }

    @Test
    public void turningANotificationKeepsItShownAndOpensNothingOverIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationDetailActivity.class).putExtra("title", "告警");
        ActivityController<NotificationDetailActivity> screen = Robolectric.buildActivity(NotificationDetailActivity.class, intent).setup();
        // recreate rebuilds the activity as a configuration change would; no activity may start
        // and the title must survive.
        screen.recreate();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("告警", screen.get().tv_tip_title.getText().toString());
    }

    @Test
    public void theAdvanceAccountScreenOpensWithItsViewsBound() {
        AdvanceAccountActivity screen = Robolectric.buildActivity(AdvanceAccountActivity.class).setup().get();
        // Only that the views are bound is checked here.
        assertNotNull(screen.nav_bar);
        assertNotNull(screen.rv_service);
    }
}
