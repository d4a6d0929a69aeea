/*
 * Checks a PLC device's data screens against the "fridge" data set. open reuses PlcDetailTest's
 * intent builder with a permission that allows viewing the data graph and retargets it at
 * PlcDetailActivity. The tests read the chart tab's table and switch it to curves, confirm an
 * export before the groups have loaded, and follow a real data row to one parameter's history,
 * where a range of more than a month is refused with no new request.
 */
package com.torritro.f.ch.plc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.torritro.f.ch.R;
import com.torritro.f.ch.fridge.PartApi;
import com.torritro.f.ch.plc.realData.PlcRealDataDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.ApiRule;

/** A PLC device's data: the chart tab's table and curves, and one parameter's history from the real data. */
@RunWith(RobolectricTestRunner.class)
public class PlcDataTest {

    /**
     * Grants viewing, without setting, of the device's data graph, which the chart tab needs.
     */
    private static final String GRAPH = "[{\"permissionCode\":\"DEVICE_DATA_GRAPH\",\"viewStatus\":1,\"setStatus\":0}]";
    /**
     * Serves the "fridge" data to the PLC screens and logs their requests.
     */
    @Rule
    public ApiRule api = new ApiRule("fridge");

    private static PlcDetailActivity open() {
        Intent intent = PlcDetailTest.detailIntent(GRAPH);
        // The builder's intent is retargeted at this activity, keeping its extras.
        intent.setClass(RuntimeEnvironment.getApplication(), PlcDetailActivity.class);
        return Robolectric.buildActivity(PlcDetailActivity.class, intent).setup().get();
    }

    @Test
    public void theChartTabShowsTheFirstGroupsTableThenOneCurveAParameter() {
        PlcDetailActivity activity = open();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        View root = activity.getWindow().getDecorView();
        ListView table = activity.findViewById(R.id.mListView);
        // the list's header, the row, its footer
        ApiRule.waitFor("table.getCount() == 3", () -> table.getCount() == 3);
        assertEquals("压缩机组", ((TextView) activity.findViewById(R.id.tv_group)).getText().toString());
        assertEquals(List.of("记录时间", "吸气压力", "排气温度"), PartApi.texts(activity.findViewById(R.id.titleLayout)));
        assertEquals(List.of("2026-12-18 08:00:00", "25kPa", "61℃"), PartApi.texts(table.getAdapter().getView(1, null, table)));
        // The table is loaded for group 7, which is shown as the first group.
        assertEquals("7", api.requests("/api/data/attribute/plc/param/chartData").get(0).params.get("groupId"));

        // Switches the tab from the table to curves, which load with dataChart set to true.
        activity.findViewById(R.id.tv_change).performClick();
        LineChart chart = activity.findViewById(R.id.lc_chart);
        ApiRule.waitFor("chart.getData() != null", () -> chart.getData() != null);
        LineData data = chart.getData();
        // Two parameters give two lines.
        assertEquals(2, data.getDataSetCount());
        // "--" is no number: the suction pressure's line has a gap there
        assertEquals(1, data.getDataSets().get(0).getEntryCount());
        assertEquals(2, data.getDataSets().get(1).getEntryCount());
        assertEquals("true", api.requests("/api/data/attribute/plc/param/realtimeData").get(0).params.get("dataChart"));
    }

    @Test
    public void anExportConfirmedBeforeTheGroupsHaveComeSendsNothing() {
        PlcDetailActivity activity = open();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        activity.findViewById(R.id.btn_export).performClick();
        // Confirming at once leaves the export with no groups to send, so no request is made.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(api.requests("/api/data/attribute/export/excel").isEmpty());
    }

    @Test
    public void aRealDataRowOpensItsParametersHistoryWhichRefusesARangeOverAMonth() {
        PlcDetailActivity activity = open();
        View root = activity.getWindow().getDecorView();
        // Waits until the real data's values are on screen before clicking a row.
        ApiRule.waitFor("texts(root).contains('25kPa')", () -> PartApi.texts(root).contains("25kPa"));
        ListView rows = activity.findViewById(R.id.lv_device_setting);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlcRealDataDetailActivity.class.getName(), next.getComponent().getClassName());
        // The row passes the parameter code on to the history screen.
        assertEquals("P1", next.getStringExtra("paramCode"));

        PlcRealDataDetailActivity history = Robolectric.buildActivity(PlcRealDataDetailActivity.class, next).setup().get();
        View page = history.getWindow().getDecorView();
        // The history screen's first page has loaded once its value appears.
        ApiRule.waitFor("texts(page).contains('26kPa')", () -> PartApi.texts(page).contains("26kPa"));
        assertEquals("P1", api.requests("/api/data/attribute/plc/param/realtimeData/page").get(0).params.get("paramCode"));

        ((TextView) history.findViewById(R.id.actv_start_date_time)).setText("2026-10-01 00:00");
        ((TextView) history.findViewById(R.id.actv_end_date_time)).setText("2026-12-18 23:59");
        // The range between the two fields is over a month, so the query is refused with a toast.
        history.findViewById(R.id.btn_query).performClick();
        assertEquals(history.getString(R.string.toast_query_time_too_max), ShadowToast.getTextOfLatestToast());
        // Only the first page's request is logged: the refused query sent nothing.
        assertEquals(1, api.requests("/api/data/attribute/plc/param/realtimeData/page").size());
    }
}
