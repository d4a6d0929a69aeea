/*
 * Drives two asset screens under Robolectric, each opened with the first asset parsed from the
 * list's JSON fixture, and checks their views against the answers the ApiRule serves for the
 * "assets" set. One test walks the add activity's custom info row through its edit dialog and its
 * delete confirmation. The other reads a probe card on the detail activity, switches its range
 * through a popup, then checks the requests the rule logged and the chart's entry counts. Both
 * poll view state with ApiRule.waitFor before asserting on rows and charts.
 */
package com.torritro.f.ch.assets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.mikephil.charting.charts.LineChart;
import com.torritro.f.ch.R;
import com.torritro.f.ch.assets.activity.AssetsAddActivity;
import com.torritro.f.ch.assets.activity.AssetsDetailActivity;
import com.torritro.f.ch.network.newModel.AssetsListResponse;
import com.torritro.f.ch.util.JsonUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import standin.ApiRule;

/** An asset's rows as the asset list opens it: its custom info in the edit form, and the range of its probe cards. */
@RunWith(RobolectricTestRunner.class)
public class AssetsRowsAndProbeRangeTest {

    /**
     * Built with "assets", the same name as the fixture folder that openedFromTheList reads; the
     * second test reads the requests it logged through requests and last.
     */
    @Rule
    public ApiRule api = new ApiRule("assets");

    /** The first asset of the list's answer, with the "assets" extra the list's row menu and detail row put on it. */
    private static Intent openedFromTheList(Class<?> screen) throws Exception {
        // The path is relative, so it resolves against the directory the tests run in; a missing
        // file fails the test with an IOException.
        String page = new String(Files.readAllBytes(Paths.get(
                "src/test/resources/api/assets/api/device/DeviceAssets/pageSelectDeviceAssets.json")), StandardCharsets.UTF_8);
        // Parses the whole page answer and takes element 0, so the fixture must hold at least one
        // asset or get(0) throws.
        AssetsListResponse.DataBeanX.ListBean asset = JsonUtils.fromJson(page, AssetsListResponse.class).getData().getList().get(0);
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("assets", asset);
    }

    @Test
    public void anAssetWithCustomInfoOpensInTheEditFormWithARowThatEditsAndDeletes() throws Exception {
        // setup() takes the activity through create, start and resume, so the form has read the
        // intent's asset before its row list is checked.
        AssetsAddActivity form = Robolectric.buildActivity(AssetsAddActivity.class, openedFromTheList(AssetsAddActivity.class)).setup().get();
        RecyclerView rows = form.findViewById(R.id.rv_info);
        // The wait needs exactly one child, the one custom info entry whose key and value are
        // checked next.
        ApiRule.waitFor("the custom info row", () -> rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        assertEquals("位置", ((TextView) row.findViewById(R.id.tv_key)).getText().toString());
        assertEquals("一楼", ((TextView) row.findViewById(R.id.tv_value)).getText().toString());

        // Tapping the row's detail area opens the edit dialog; ShadowDialog hands back the most
        // recently shown one, prefilled with the row's key.
        row.findViewById(R.id.ll_detail).performClick();
        MaterialDialog edit = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("位置", ((EditText) edit.getCustomView().findViewById(R.id.et_key)).getText().toString());
        // Cancelling leaves the row as it was, so the delete below still has one row to remove.
        edit.getActionButton(DialogAction.NEGATIVE).performClick();

        // Delete first asks for confirmation; only the positive button of that latest dialog
        // removes the row.
        row.findViewById(R.id.iv_delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        ApiRule.waitFor("the row gone", () -> rows.getChildCount() == 0);
    }

    @Test
    public void pickingSevenDaysOnAProbeCardRefetchesThatCard() throws Exception {
        AssetsDetailActivity screen = Robolectric.buildActivity(AssetsDetailActivity.class, openedFromTheList(AssetsDetailActivity.class)).setup().get();
        // The lookup runs inside the condition and is null-guarded, so the wait passes only once
        // the card list exists and holds a single card.
        ApiRule.waitFor("the probe card", () -> {
            RecyclerView cards = screen.findViewById(R.id.rcv_data);
            return cards != null && cards.getChildCount() == 1;
        });
        View card = ((RecyclerView) screen.findViewById(R.id.rcv_data)).getChildAt(0);
        TextView range = card.findViewById(R.id.tv_time);
        LineChart chart = card.findViewById(R.id.lc_data);
        assertEquals("24小时", range.getText().toString());
        // The card starts on the 24-hour range with two points in its chart.
        assertEquals(2, chart.getData().getEntryCount());

        // The range already shown fetches nothing; 7 days fetches the card's device again.
        range.performClick();
        latestPopup().findViewById(R.id.tv_24_h).performClick();
        range.performClick();
        latestPopup().findViewById(R.id.tv_7_day).performClick();
        assertEquals("7天", range.getText().toString());
        ApiRule.waitFor("the card's 7-day chart", () -> chart.getData().getEntryCount() == 3);
        // A single logged request to the card's device path shows that re-picking the range
        // already shown added none.
        assertEquals(1, api.requests("/api/data/asset/realTimeData/601").size());
        // That request's type parameter is "1" for the 7-day range.
        assertEquals("1", api.last("/api/data/asset/realTimeData/601").params.get("type"));
        // The humidity box redraws the range shown, not the real-time data.
        card.findViewById(R.id.cb_humidity).performClick();
        assertEquals(3, chart.getData().getEntryCount());
    }

    /**
     * The range picker is a PopupWindow; Robolectric's application shadow keeps the latest one
     * shown, and its content view holds the range items.
     */
    private static View latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }
}
