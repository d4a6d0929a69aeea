/*
 * Drives CloudActivity's trip list and the LoggerCloudTripActivity a row opens, each test building
 * the trip screen from the intent the tap recorded. The tests check the list rows, a trip's
 * records and the request that fetched them, both outcomes of the print button, and the time range
 * an Excel export sends. The rule logs every platform request, and assertions read their params
 * back through last and server.requests.
 */
package com.torritro.f.ch.bleLogger.cloud;

import static com.torritro.f.ch.bleLogger.LoggerTests.rows;
import static com.torritro.f.ch.bleLogger.LoggerTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torritro.f.ch.R;
import com.torritro.f.ch.iot.device.activity.IotPrintActivity1;
import com.torritro.f.ch.network.newModel.LoggerTripListResponse;
import com.torritro.f.ch.nfc.activity.CloudActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

import standin.ApiRule;
import standin.api.ApiServer;

/** The loggers' trips on the platform: the list, one trip's records and its print. */
@RunWith(RobolectricTestRunner.class)
public class LoggerCloudTest {

    @Rule
    public ApiRule api = new ApiRule("loggers");

    @Test
    public void theNfcCloudIconListsTheTripsAndATapOpensOne() {
        Activity cloud = Robolectric.buildActivity(CloudActivity.class).setup().get();
        ListView list = cloud.findViewById(R.id.mListView);
        // The second trip's serial appearing means the rows, which arrive asynchronously, are in.
        ApiRule.waitFor("rows(list).contains('LG2024002')", () -> rows(list).contains("LG2024002"));
        String shown = rows(list);
        assertTrue(shown, shown.contains("冷藏车一号") && shown.contains(cloud.getString(R.string.completed)));

        // List position 1 gives the first trip, LG2024001, which is why openTrip adds one to its
        // index.
        list.performItemClick(null, 1, 0);
        Intent next = shadowOf(cloud).getNextStartedActivity();
        assertEquals(LoggerCloudTripActivity.class.getName(), next.getComponent().getClassName());
        // The tapped trip travels to the trip screen as a serializable extra under "listDTO".
        assertEquals("LG2024001", ((LoggerTripListResponse.DataDTO.ListDTO) next.getSerializableExtra("listDTO")).getDeviceSN());
    }

    @Test
    public void aTripShowsItsRecordsAndPrintsThem() {
        Activity trip = openTrip(0);
        ListView records = trip.findViewById(R.id.mListView);
        ApiRule.waitFor("rows(records).contains('9.1')", () -> rows(records).contains("9.1"));
        // Both the record rows and every visible text view in the window are searched, so a value
        // shown in either passes.
        String shown = rows(records) + text(trip.getWindow().getDecorView());
        assertTrue(shown, shown.contains("LG2024001") && shown.contains("4.5") && shown.contains("温度"));
        // The first chartDataNew request asked for record 7.
        assertEquals("7", api.server.requests().stream().filter(r -> r.path.endsWith("chartDataNew")).findFirst().get().params.get("recordId"));

        trip.findViewById(R.id.btn_print).performClick();
        // The print screen starts after the click, so the test polls with peek, which leaves the
        // intent for the next line to take.
        ApiRule.waitFor("shadowOf(trip).peekNextStartedActivity() != null", () -> shadowOf(trip).peekNextStartedActivity() != null);
        Intent next = shadowOf(trip).getNextStartedActivity();
        assertEquals(IotPrintActivity1.class.getName(), next.getComponent().getClassName());
        assertEquals("LG2024001", next.getStringExtra("deviceGuid"));
    }

    @Test
    public void aTripWithoutRecordsHasNothingToPrint() {
        // The second trip is the one without records.
        Activity trip = openTrip(1);
        trip.findViewById(R.id.btn_print).performClick();
        ApiRule.waitFor("trip.getString(R.string.label_no_data_to_print).equals(ShadowToast.getTextOfLatestToast())", () -> trip.getString(R.string.label_no_data_to_print).equals(ShadowToast.getTextOfLatestToast()));
        // No activity was started, so no print screen opened.
        assertNull(shadowOf(trip).getNextStartedActivity());
    }

    @Test
    public void anExportSendsTheTripsRangeReadInItsOwnZone() {
        TimeZone phone = TimeZone.getDefault();
        // The default zone is switched to UTC, and the finally block puts the phone's zone back so
        // later tests are unaffected.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            Activity trip = openTrip(0);
            trip.findViewById(R.id.btn_export).performClick();
            MaterialDialog type = (MaterialDialog) ShadowDialog.getLatestDialog();
            ApiRule.waitFor("Excel and PDF offered", () -> type.getRecyclerView().getChildCount() == 2);
            // The first of the two choices is Excel, the export whose request is read below.
            type.getRecyclerView().getChildAt(0).performClick();
            // Waiting for the download center prompt gives the export request time to be made
            // before it is read.
            ApiRule.waitFor("the download center offered", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                    && trip.getString(R.string.dialog_content_go_download_center).equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString()));
            ApiServer.Logged export = api.last("/api/data/attribute/export/bluetoothRecord/excel");
            // Start and end are 43200 seconds, twelve hours, apart, and the end matches the one
            // the chart tab test sees.
            assertEquals("1796083200", export.params.get("startTimeStamp"));
            assertEquals("1796126400", export.params.get("endTimeStamp"));
        } finally {
            TimeZone.setDefault(phone);
        }
    }

    /**
     * Opens the trip screen for the trip at this index of the cloud list, waiting for the list to
     * fill before the tap.
     */
    private Activity openTrip(int index) {
        Activity cloud = Robolectric.buildActivity(CloudActivity.class).setup().get();
        ListView list = cloud.findViewById(R.id.mListView);
        ApiRule.waitFor("rows(list).contains('LG2024002')", () -> rows(list).contains("LG2024002"));
        list.performItemClick(null, index + 1, 0);
        Intent open = shadowOf(cloud).getNextStartedActivity();
        return Robolectric.buildActivity(LoggerCloudTripActivity.class, open).setup().get();
    }
}
