/*
 * Opens the device detail screen with only the data graph permission, for both view and set, and
 * drives its data list and chart tabs. Each test is checked against the logged chart data
 * requests. The open helper builds that screen, and rows counts list items without headers and
 * footers. Each test first waits for today's two readings, which load on opening. The tests cover
 * paging by the last row keys, keeping the queried range for later pages, refusing bad ranges
 * before sending, the two print steps with their stored data list, and the chart tab's per-probe
 * charts.
 */
package com.torritro.f.ch.iot.device.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torritro.f.ch.R;
import com.torritro.f.ch.iot.device.activity.DeviceDetailActivity;
import com.torritro.f.ch.iot.device.activity.IotPrintActivity1;
import com.torritro.f.ch.iot.device.activity.IotPrintActivity2;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;

import standin.ApiRule;
import standin.api.ApiServer;

/** The data list and chart tabs of the device detail screen: a range's readings page by page, its print, a chart a probe. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDataListFragmentTest {

    @Rule
    public ApiRule api = new ApiRule("devices");

    private static final String DATA = "/api/data/app/device/chartData";

    /**
     * A single DEVICE_DATA_GRAPH entry with both statuses 1. The guid G0007 is what the print
     * steps later show.
     */
    private static DeviceDetailActivity open() {
        ArrayList<DevicePermissionResponse.DataBean> permissions = new Gson().fromJson(
                "[{\"permissionCode\":\"DEVICE_DATA_GRAPH\",\"viewStatus\":1,\"setStatus\":1}]",
                new TypeToken<ArrayList<DevicePermissionResponse.DataBean>>() { }.getType());
        Intent intent = new Intent().putExtra("deviceId", 7L).putExtra("typeId", 3).putExtra("deviceName", "一号冷柜")
                .putExtra("deviceGuid", "G0007").putExtra("permission", (Serializable) permissions);
        return Robolectric.buildActivity(DeviceDetailActivity.class, intent).setup().get();
    }

    private static int rows(ListView list) {
        // A list with no adapter yet counts as 0 rows, so waits can poll before the first load.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void todaysReadingsLoadOnOpeningAndComePageByPageFromTheLastRowKeys() {
        DeviceDetailActivity screen = open();
        ListView list = screen.findViewById(R.id.mListView);
        ApiRule.waitFor("the first page", () -> rows(list) == 2);
        ApiServer.Logged first = api.last(DATA);
        assertEquals("1", first.params.get("page"));
        // endTime minus startTime is 86399, one day less a second. So the range is today, in whole
        // seconds, with an inclusive end.
        assertEquals(24 * 3600 - 1, Long.parseLong(first.params.get("endTime")) - Long.parseLong(first.params.get("startTime")));

        // The fragment is found among the activity's fragments by type so that its load-more
        // listener can be called directly.
        DeviceDataListFragment page = (DeviceDataListFragment) screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DeviceDataListFragment).findFirst().get();
        // Calls the load-more listener directly, without scrolling the list.
        page.mListViewListener.onLoadMore();
        // The second page adds one row, for three in all.
        ApiRule.waitFor("the second page appended", () -> rows(list) == 3);
        ApiServer.Logged second = api.last(DATA);
        assertEquals("2", second.params.get("page"));
        // The next page is requested from the row keys r1 and r2 of the page before it.
        assertEquals("r1", second.params.get("startRowKey"));
        assertEquals("r2", second.params.get("endRowKey"));
    }

    @Test
    public void theNextPageKeepsTheRangeShownWhenAnotherIsPickedButNotQueried() {
        DeviceDetailActivity screen = open();
        ListView list = screen.findViewById(R.id.mListView);
        ApiRule.waitFor("the first page", () -> rows(list) == 2);
        ((TextView) screen.findViewById(R.id.actv_start_date_time)).setText("2026-12-01 00:00");
        DeviceDataListFragment page = (DeviceDataListFragment) screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DeviceDataListFragment).findFirst().get();
        page.mListViewListener.onLoadMore();
        ApiRule.waitFor("the second page appended", () -> rows(list) == 3);
        // The second request's startTime equals the first's, so text changed without a query does
        // not reach later pages.
        assertEquals(api.requests(DATA).get(0).params.get("startTime"), api.last(DATA).params.get("startTime"));
    }

    @Test
    public void aRangeEndingBeforeItStartsOrOverAMonthIsRefusedWithNothingSent() {
        DeviceDetailActivity screen = open();
        ListView list = screen.findViewById(R.id.mListView);
        ApiRule.waitFor("today's readings, loaded on opening", () -> rows(list) == 2);
        TextView start = screen.findViewById(R.id.actv_start_date_time);
        TextView end = screen.findViewById(R.id.actv_end_date_time);
        // The end is set one minute before the start.
        start.setText("2026-12-10 10:00");
        end.setText("2026-12-10 09:59");
        screen.findViewById(R.id.btn_query).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // timeLimit is the toast shown for an end before the start.
        assertEquals(screen.getString(R.string.timeLimit), ShadowToast.getTextOfLatestToast());
        // The end is set more than a month after the start.
        end.setText("2027-01-11 10:01");
        screen.findViewById(R.id.btn_query).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.toast_query_time_too_max), ShadowToast.getTextOfLatestToast());
        // Only the request made on opening was sent; both refusals sent nothing.
        assertEquals(1, api.requests(DATA).size());
    }

    @Test
    public void theRangesReadingsArePrintedThroughThePrintSteps() {
        DeviceDetailActivity screen = open();
        ApiRule.waitFor("today's readings", () -> rows(screen.findViewById(R.id.mListView)) == 2);
        // The top-right button starts the print flow, which first fetches the range's readings.
        screen.findViewById(R.id.nav_imgBtn_to).performClick();
        ApiRule.waitFor("the first print step opened", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent step = shadowOf(screen).getNextStartedActivity();
        // The print fetch is logged with rows set to 2000.
        assertEquals("2000", api.last(DATA).params.get("rows"));
        // The first print step is built from the captured intent, since the recorded start does
        // not run it.
        IotPrintActivity1 first = Robolectric.buildActivity(IotPrintActivity1.class, step).setup().get();
        TextView count = first.findViewById(R.id.tv_data_count);
        // The count label shows the two readings once they have loaded.
        ApiRule.waitFor("the readings to print", () -> "共2条数据".equals(count.getText().toString()));
        assertEquals("G0007", ((TextView) first.findViewById(R.id.tv_device_guid)).getText().toString());
        // Preview opens the second step with the guid and stores the readings in the
        // iot_print_dataList preference as a JSON array.
        first.findViewById(R.id.acb_preview).performClick();
        ApiRule.waitFor("the preview step opened", () -> shadowOf(first).peekNextStartedActivity() != null);
        Intent preview = shadowOf(first).getNextStartedActivity();
        assertEquals(IotPrintActivity2.class.getName(), preview.getComponent().getClassName());
        assertEquals("G0007", preview.getStringExtra("deviceGuid"));
        assertEquals(2, new com.google.gson.JsonParser().parse(PreferenceUtils.getPrefString(first, "iot_print_dataList", "[]")).getAsJsonArray().size());
    }

    @Test
    public void anAlarmPrintHoldsEachReadingOnce() {
        DeviceDetailActivity screen = open();
        ApiRule.waitFor("today's readings", () -> rows(screen.findViewById(R.id.mListView)) == 2);
        screen.findViewById(R.id.nav_imgBtn_to).performClick();
        ApiRule.waitFor("the first print step opened", () -> shadowOf(screen).peekNextStartedActivity() != null);
        IotPrintActivity1 first = Robolectric.buildActivity(IotPrintActivity1.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        TextView count = first.findViewById(R.id.tv_data_count);
        ApiRule.waitFor("the readings to print", () -> "共2条数据".equals(count.getText().toString()));
        // Neither probe has limits, so each of the two falls back to the interval and picks its row.
        first.findViewById(R.id.rb_alarm).performClick();
        first.findViewById(R.id.acb_preview).performClick();
        ApiRule.waitFor("the preview step opened", () -> shadowOf(first).peekNextStartedActivity() != null);
        // Each of the two readings is stored once in the print data list.
        assertEquals(2, new com.google.gson.JsonParser().parse(PreferenceUtils.getPrefString(first, "iot_print_dataList", "[]")).getAsJsonArray().size());
    }

    @Test
    public void theChartTabDrawsAChartAProbeForToday() {
        DeviceDetailActivity screen = open();
        ((androidx.viewpager.widget.ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(1);
        // With the pager moved to page 1, the chart tab's list is looked up by id.
        ListView charts = screen.findViewById(R.id.lv_chart);
        // Two charts, one for each of the two probes.
        ApiRule.waitFor("a chart a probe", () -> charts.getAdapter() != null && charts.getAdapter().getCount() == 2);
        ApiServer.Logged asked = api.last("/api/data/attribute/probe/realtimeData");
        assertEquals("7", asked.params.get("deviceId"));
        // The chart request also spans today: 86399 seconds from start to end.
        assertEquals(24 * 3600 - 1, Long.parseLong(asked.params.get("endTime")) - Long.parseLong(asked.params.get("startTime")));
    }
}
