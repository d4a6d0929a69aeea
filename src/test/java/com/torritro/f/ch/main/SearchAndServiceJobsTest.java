/*
 * Checks where the service tab's entries and the search screen lead. The first test puts
 * ServiceFragment in a bare AppCompatActivity and clicks each entry from a table of view ids and
 * expected screens, reading the intent each click started. The second opens SearchActivity on its
 * default page, counts the state tags, sends a scan result back to it and sees it in the query,
 * then opens the screen on its second page, where there are fewer tags and no scan button.
 */
package com.torritro.f.ch.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.torritro.f.ch.R;
import com.torritro.f.ch.bleController.activity.BleControllerScanActivity;
import com.torritro.f.ch.bleLogger.main.activity.LoggerMainActivity;
import com.torritro.f.ch.iot.main.DownloadCenterActivity;
import com.torritro.f.ch.nfc.activity.NFCActivity;
import com.torritro.f.ch.util.widget.flowlayout.TagFlowLayout;
import com.torritro.f.ch.view.activity.ScanQRActivity;
import com.torritro.f.ch.waybill.WayBillListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.ApiRule;

/** Quick search input, the service tab's menu entries and the search screen with its scan. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndServiceJobsTest {

    /**
     * Serves the "home" data to the screens' requests.
     */
    @Rule
    public ApiRule api = new ApiRule("home");

    @Test
    public void eachServiceTabEntryOpensItsScreen() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        // The theme is set before the fragment's views inflate, and commitNow attaches it before
        // any lookup.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ServiceFragment.getInstance()).commitNow();
        // Each row pairs a clickable view id with the activity its click should start.
        Object[][] entries = {{R.id.iv_add, ScanQRActivity.class}, {R.id.tv_download_center, DownloadCenterActivity.class},
                {R.id.tv_waybill, WayBillListActivity.class}, {R.id.tv_ble_logger, LoggerMainActivity.class},
                {R.id.tv_ble_thermostat, BleControllerScanActivity.class}, {R.id.tv_nfc_logger, NFCActivity.class}};
        // getNextStartedActivity takes started intents off in order, so each check sees the intent
        // of its own click.
        for (Object[] entry : entries) {
            host.findViewById((Integer) entry[0]).performClick();
            Intent next = shadowOf(host).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
            // Only the scan entry passes an extra: it marks the scan as started from this tab with
            // from set to new.
            if (entry[1] == ScanQRActivity.class) {
                assertEquals("new", next.getStringExtra("from"));
            }
        }
    }

    @Test
    public void theSearchShowsItsPagesStatesAndTakesAScannedCodeIntoTheQuery() {
        SearchActivity devices = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The default page offers nine state tags.
        assertEquals(9, ((TagFlowLayout) devices.findViewById(R.id.tfl_state)).getAdapter().getCount());
        devices.iv_scan.performClick();
        // The scan is started for a result, so its answer can be handed back below.
        ShadowActivity.IntentForResult scan = shadowOf(devices).getNextStartedActivityForResult();
        assertEquals(ScanQRActivity.class.getName(), scan.intent.getComponent().getClassName());
        // Sends back a successful scan carrying its code in the result extra; the screen copies it
        // into the query field.
        shadowOf(devices).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "G0000031"));
        assertEquals("G0000031", ((EditText) devices.findViewById(R.id.et_query)).getText().toString());

        // Page 1 switches the screen to a list with five state tags and hides the scan button.
        Intent storages = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("selectPage", 1);
        SearchActivity storage = Robolectric.buildActivity(SearchActivity.class, storages).setup().get();
        assertEquals(5, ((TagFlowLayout) storage.findViewById(R.id.tfl_state)).getAdapter().getCount());
        assertEquals(View.GONE, storage.iv_scan.getVisibility());
    }
}
