/*
 * Drives the waybill readings fragment and the quick one along the same path. Each is hosted in a
 * bare activity, and its list must show a reading at 08:10:00 with the value 9.5. The first logged
 * request must be that fragment's own list call for device 9. Tapping the switch then hides the
 * list, shows the chart area and leads to the fragment's chart call. A second tap brings back the
 * list and the switch's first label.
 */
package com.torritro.f.ch.waybill;

import static com.torritro.f.ch.waybill.ApiStandIn.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.torritro.f.ch.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ApiRule;
import standin.api.ApiServer;

/** One device's readings over a time window as a list, switched to charts: the waybill and the quick form. */
@RunWith(RobolectricTestRunner.class)
public class DataAndChartFragmentsTest {

    @Rule
    public ApiRule api = new ApiRule("waybill");

    /**
     * The theme is set on the activity after setup but before the fragment is added, and commitNow
     * adds the fragment at once, so its view exists when this returns.
     */
    private View host(Fragment fragment) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    private void listThenChart(Fragment fragment, String listCall, String chartCall) {
        View view = host(fragment);
        ApiRule.waitFor("textOf(view.findViewById(R.id.mListView)).contains('2026-12-17 08:10:00')", () -> textOf(view.findViewById(R.id.mListView)).contains("2026-12-17 08:10:00"));
        assertTrue(textOf(view.findViewById(R.id.mListView)).contains("9.5"));
        // Index 0 asserts that the list call is the first request logged in this test, ahead of
        // any chart request.
        ApiServer.Logged list = api.server.requests().get(0);
        assertEquals(listCall, list.path);
        assertEquals("9", list.params.get("deviceId"));

        TextView change = view.findViewById(R.id.tv_change);
        String toChart = change.getText().toString();
        change.performClick();
        // The label must change on the first tap and return to toChart on the second, so the
        // switch text alone tells which view is up.
        assertTrue(!toChart.equals(change.getText().toString()));
        assertEquals(View.GONE, view.findViewById(R.id.ll_data_list).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.rl_data_chart).getVisibility());
        // The chart request is awaited rather than asserted at once, since it is only expected
        // some time after the switch.
        ApiRule.waitFor("api.server.requests().stream().anyMatch(r -> r.path.equals(chartCall))", () -> api.server.requests().stream().anyMatch(r -> r.path.equals(chartCall)));
        change.performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_data_list).getVisibility());
        assertEquals(toChart, change.getText().toString());
    }

    @Test
    public void theWaybillFormListsTheReadingsAndSwitchesToCharts() {
        listThenChart(DataAndChartFragment.getInstance(9, 3, "2026-12-17 08:00:00", "2026-12-17 18:00:00",
                "冷链箱九号", "G0000009", "甲物流", "乙医院", "疫苗"), "/api/data/app/device/chartData", "/api/data/app/probe/realtimeData");
    }

    @Test
    public void theQuickFormListsTheReadingsAndSwitchesToCharts() {
        listThenChart(QuickDataAndChartFragment.getInstance(9, 3, "2026-12-17 08:00:00", "2026-12-17 18:00:00"),
                "/api/data/attribute/device/chartData", "/api/data/attribute/probe/realtimeData");
    }
}
