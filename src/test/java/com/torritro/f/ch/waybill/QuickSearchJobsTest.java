/*
 * Exercises the quick search screens against the rule's server. A waybill number or a scanned
 * device code fills a list, and a row opens the quick waybill or device detail, whose tabs follow
 * the permission list passed in its intent. Screens are read with textOf, answers that depend on a
 * request are awaited with ApiRule.waitFor, and the logged request's path and parameters are then
 * checked. Started activities are taken from the shadow and built by hand, so each screen gets
 * exactly the intent the screen before it produced.
 */
package com.torritro.f.ch.waybill;

import static com.torritro.f.ch.waybill.ApiStandIn.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.torritro.f.ch.R;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
import com.torritro.f.ch.network.newModel.WayBillDTO;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.ScanQRActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.ApiRule;
import standin.api.ApiServer;

/** The quick search by waybill number and by scan, the quick waybill and device details and the download center. */
@RunWith(RobolectricTestRunner.class)
public class QuickSearchJobsTest {

    @Rule
    public ApiRule api = new ApiRule("quick");

    /**
     * Titles come from the pager adapter rather than from tab views, so the count is the number of
     * pages the detail built from its intent.
     */
    private static List<String> pageTitles(Activity activity) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(String.valueOf(pager.getAdapter().getPageTitle(i)));
        }
        return titles;
    }

    @Test
    public void aWaybillNumberFindsItsOwnersWaybillsAndARowOpensTheQuickDetail() {
        Intent search = new Intent().putExtra("guid_orderId", "WB009");
        QuickSearchListActivity list = Robolectric.buildActivity(QuickSearchListActivity.class, search).setup().get();
        ApiRule.waitFor("textOf(list.findViewById(R.id.lv_waybill)).contains('DD-9009')", () -> textOf(list.findViewById(R.id.lv_waybill)).contains("DD-9009"));
        assertTrue(textOf(list.findViewById(R.id.lv_waybill)).contains("2026-12-17 18:00:00"));

        ((ListView) list.findViewById(R.id.lv_waybill)).performItemClick(null, 1, 1);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals("WB009", ((WayBillDTO) detail.getSerializableExtra("data")).getWaybillNum());
        QuickWayBillDetailActivity screen = Robolectric.buildActivity(QuickWayBillDetailActivity.class, detail).setup().get();
        // Six titles, the alarm statistics page among them, are what the waybill detail builds
        // from an intent that carries only the waybill DTO and no permission list.
        assertEquals(6, pageTitles(screen).size());
        assertTrue(pageTitles(screen).contains(screen.getString(R.string.alarm_statistics)));
    }

    @Test
    public void aScannedCodeFindsTheDeviceWhoseDetailShowsTheTabsItsPermissionsAllow() {
        QuickSearchListActivity list = Robolectric.buildActivity(QuickSearchListActivity.class,
                new Intent().putExtra("guid_orderId", "")).setup().get();
        list.findViewById(R.id.nav_search_right).performClick();
        Intent scan = shadowOf(list).getNextStartedActivity();
        assertEquals(ScanQRActivity.class.getName(), scan.getComponent().getClassName());

        // A scan result with nothing after the "DEVICE#" prefix is rejected with the QR error
        // toast; the same request code then delivers the full code G0000009, which starts the
        // device search.
        shadowOf(list).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "DEVICE#"));
        assertEquals(list.getString(R.string.toast_qr_code_error), ShadowToast.getTextOfLatestToast());
        shadowOf(list).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "DEVICE#G0000009"));
        ApiRule.waitFor("textOf(list.findViewById(R.id.lv_device)).contains('冷链箱九号')", () -> textOf(list.findViewById(R.id.lv_device)).contains("冷链箱九号"));

        ((ListView) list.findViewById(R.id.lv_device)).performItemClick(null, 1, 1);
        // The click does not start the detail on the spot, so the next started activity is peeked
        // until one exists and only then taken.
        ApiRule.waitFor("shadowOf(list).peekNextStartedActivity() != null", () -> shadowOf(list).peekNextStartedActivity() != null);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(9, detail.getLongExtra("deviceId", 0));
        QuickDeviceDetailActivity screen = Robolectric.buildActivity(QuickDeviceDetailActivity.class, detail).setup().get();
        List<String> titles = pageTitles(screen);
        // The permissions returned for this device give three pages: data chart is the second, and
        // the alarm list is left out.
        assertEquals(3, titles.size());
        assertEquals(screen.getString(R.string.chartdata), titles.get(1));
        assertFalse(titles.contains(screen.getString(R.string.alarm_list)));

        screen.findViewById(R.id.nav_tv_right_text).performClick();
        Intent center = shadowOf(screen).getNextStartedActivity();
        assertEquals(QuickDownloadCenterActivity.class.getName(), center.getComponent().getClassName());
    }

    @Test
    public void anEmptySearchIsRefusedWithoutAsking() {
        QuickSearchListActivity list = Robolectric.buildActivity(QuickSearchListActivity.class,
                new Intent().putExtra("guid_orderId", "")).setup().get();
        // The request count is taken after setup, so the search on an empty box must add nothing
        // to it.
        int asked = api.server.requests().size();
        EditText box = list.findViewById(R.id.et_guid_orderId);
        // Fires the keyboard search action directly; the toast text must match exactly and no
        // request may be logged.
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入设备GUID或运单号", ShadowToast.getTextOfLatestToast());
        assertEquals(asked, api.server.requests().size());
    }

    @Test
    public void theDownloadCenterListsTheExportsThisPhoneAskedFor() {
        // The stored value "41," holds the ids of the exports asked for on this phone; the
        // trailing comma is dropped, so the center's last request sends fileRecordIdList as
        // "[41]".
        PreferenceUtils.setPrefString(org.robolectric.RuntimeEnvironment.getApplication(), "quick_download", "41,");
        QuickDownloadCenterActivity center = Robolectric.buildActivity(QuickDownloadCenterActivity.class).setup().get();
        ApiRule.waitFor("textOf(center.getWindow().getDecorView()).contains('冷链箱九号数据报表')", () -> textOf(center.getWindow().getDecorView()).contains("冷链箱九号数据报表"));
        assertEquals("[41]", api.server.requests().get(api.server.requests().size() - 1).params.get("fileRecordIdList"));
    }

    @Test
    public void aDeviceWhosePermissionsAllowNoTabStillOpensItsDetail() {
        // Gson reads the unquoted keys and values leniently into permission beans; with viewStatus
        // 0 on the only entry the detail builds no page, and setup must still succeed.
        ArrayList<DevicePermissionResponse.DataBean> permissions = new com.google.gson.Gson().fromJson(
                "[{permissionCode: DEVICE_BASE_MESSAGE, viewStatus: 0}]",
                new com.google.gson.reflect.TypeToken<ArrayList<DevicePermissionResponse.DataBean>>() { }.getType());
        Intent open = new Intent().putExtra("deviceGuid", "G0000009").putExtra("deviceId", 9L).putExtra("permission", permissions);
        QuickDeviceDetailActivity detail = Robolectric.buildActivity(QuickDeviceDetailActivity.class, open).setup().get();
        assertEquals(0, pageTitles(detail).size());
    }

    @Test
    public void eachTabOfTheQuickDeviceDetailFetchesAndShowsItsPart() {
        // Five entries are passed, the fifth (history track) with only setStatus set, and the
        // adapter must count five pages.
        ArrayList<DevicePermissionResponse.DataBean> permissions = new com.google.gson.Gson().fromJson(
                "[{permissionCode: DEVICE_BASE_MESSAGE, viewStatus: 1}, {permissionCode: DEVICE_DATA_GRAPH, viewStatus: 1},"
                        + " {permissionCode: DEVICE_ALARM_RECORD, viewStatus: 1}, {permissionCode: DEVICE_MAP, viewStatus: 1},"
                        + " {permissionCode: DEVICE_HISTORY_TRACK, setStatus: 1}]",
                new com.google.gson.reflect.TypeToken<ArrayList<DevicePermissionResponse.DataBean>>() { }.getType());
        Intent open = new Intent().putExtra("deviceGuid", "G0000009").putExtra("deviceId", 9L).putExtra("typeId", 3)
                .putExtra("deviceName", "冷链箱九号").putExtra("permission", permissions);
        QuickDeviceDetailActivity detail = Robolectric.buildActivity(QuickDeviceDetailActivity.class, open).setup().get();
        ViewPager pages = detail.findViewById(R.id.viewpager);
        assertEquals(5, pages.getAdapter().getCount());
        // Waiting for a reading time in the whole window makes sure the first pages' data has
        // arrived before the pager is moved.
        ApiRule.waitFor("textOf(detail.getWindow().getDecorView()).contains('2026-12-17 08:10:00')", () -> textOf(detail.getWindow().getDecorView()).contains("2026-12-17 08:10:00"));
        // Page 2 fetches the probe realtime data; only the request path is awaited.
        pages.setCurrentItem(2);
        ApiRule.waitFor("api.server.requests().stream().anyMatch(r -> r.path.equals('/api/data/attribute/probe/realtimeData'))", () -> api.server.requests().stream().anyMatch(r -> r.path.equals("/api/data/attribute/probe/realtimeData")));
        pages.setCurrentItem(3);
        // Idling the main looper lets the pager set up page 3 so its alarm list can then be found
        // by id.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView alarms = detail.findViewById(R.id.xl_alarm);
        ApiRule.waitFor("textOf(alarms).contains('温度超上限')", () -> textOf(alarms).contains("温度超上限"));
        pages.setCurrentItem(4);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The track fragment is found by type among the activity's fragments; its today button
        // sends the position request, whose deviceId must be the intent's 9.
        detail.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof QuickDeviceTrackFragment)
                .findFirst().get().getView().findViewById(R.id.btn_today).performClick();
        ApiRule.waitFor("api.server.requests().stream().anyMatch(r -> r.path.equals('/api/data/position/waybillList'))", () -> api.server.requests().stream().anyMatch(r -> r.path.equals("/api/data/position/waybillList")));
        assertEquals("9", api.server.requests().stream().filter(r -> r.path.equals("/api/data/position/waybillList")).findFirst().get().params.get("deviceId"));
    }

    @Test
    public void theQuickWaybillAlarmLogListsTheDevicesAlarmsInTheWaybillsTime() {
        // The alarm fragment is hosted in a bare activity, as in the readings tests; given device
        // 9 and the waybill's time window, the last request must carry deviceId 9 and
        // startTimeStamp 1797494400.
        androidx.appcompat.app.AppCompatActivity host = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        host.setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, QuickWayBillAlarmListFragment.getInstance(9, "2026-12-17 08:00:00", "2026-12-17 18:00:00")).commitNow();
        ListView alarms = host.findViewById(R.id.xl_alarm);
        ApiRule.waitFor("textOf(alarms).contains('温度9.5℃高于上限8℃')", () -> textOf(alarms).contains("温度9.5℃高于上限8℃"));
        ApiServer.Logged sent = api.server.requests().get(api.server.requests().size() - 1);
        assertEquals("9", sent.params.get("deviceId"));
        assertEquals("1797494400", sent.params.get("startTimeStamp"));
    }
}
