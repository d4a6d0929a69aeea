/*
 * Checks two print paths: one from records read over Bluetooth and one from NFC samples. Each is
 * driven the way a user would through the screens, ending at the printer list. The records are
 * seeded in preferences as JSON, and the stopped logger's data is passed as an Intent extra. Each
 * path then checks the "tabRows" and "subDesc" extras handed to BTDeviceListActivity. In them,
 * every sample is marked ↑ above the upper limit, ↓ below the lower one, and left unmarked in
 * between.
 */
package com.torritro.f.ch.bleLogger.main.activity;

import static com.torritro.f.ch.bleLogger.LoggerTests.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.data.model.DataDetail;
import com.torritro.f.ch.bleLogger.data.model.Sender;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.nfc.activity.BlePrintNfcActivity1;
import com.torritro.f.ch.nfc.model.NfcDataDetail;
import com.torritro.f.ch.unit.device.BTDeviceListActivity;
import com.torritro.f.ch.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import standin.ApiRule;

/** Printing a logger's records: the form, the preview, the report handed to the printer list. */
@RunWith(RobolectricTestRunner.class)
public class LoggerPrintTest {

    /**
     * The application context, used both for the preference store the screens read and for
     * building Intents.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void theReadRecordsGoToThePrinterMarkedAgainstTheLimits() {
        // Seeds the records under the "dataDetails" key as a JSON list, in the DataDetail shape,
        // so the print screens have records to show and print.
        PreferenceUtils.setPrefString(app, "dataDetails", new Gson().toJson(Arrays.asList(
                record("2026-12-01 08:00:00", 4.5), record("2026-12-01 08:10:00", 9.1), record("2026-12-01 08:20:00", 1.5))));
        Activity form = Robolectric.buildActivity(BlePrintActivityNew1.class,
                new Intent(app, BlePrintActivityNew1.class).putExtra("loggerStopData", stopData())).setup().get();
        ((EditText) form.findViewById(R.id.et_sender)).setText("冷链物流");
        // The preview opens the second screen only after the form is processed, so the test waits
        // for the started Intent instead of reading it at once.
        form.findViewById(R.id.acb_preview).performClick();
        // Peeking leaves the Intent queued, so the getNextStartedActivity call below still
        // receives it.
        ApiRule.waitFor("shadowOf(form).peekNextStartedActivity() != null", () -> shadowOf(form).peekNextStartedActivity() != null);
        Intent preview = shadowOf(form).getNextStartedActivity();
        assertEquals(BlePrintActivityNew2.class.getName(), preview.getComponent().getClassName());

        Activity second = Robolectric.buildActivity(BlePrintActivityNew2.class, preview).setup().get();
        ListView list = second.findViewById(R.id.lv_data);
        // The preview's list fills asynchronously; the 9.1 row showing means the seeded records
        // have reached this screen.
        ApiRule.waitFor("rows(list).contains('9.1')", () -> rows(list).contains("9.1"));
        second.findViewById(R.id.acb_print_next).performClick();
        Intent print = shadowOf(second).getNextStartedActivity();
        assertEquals(BTDeviceListActivity.class.getName(), print.getComponent().getClassName());
        // With limits of 2.0 and 8.0 ℃ from stopData, 4.5 stays plain, 9.1 > 8.0 gets ↑ and 1.5 <
        // 2.0 gets ↓. This path drops the year and keeps month-day and time.
        assertEquals(Arrays.asList("12-01 08:00:00;4.5℃", "12-01 08:10:00;9.1℃ ↑", "12-01 08:20:00;1.5℃ ↓"),
                print.getSerializableExtra("tabRows"));
        // The report subtitle carries the sender typed in the form, after its label.
        assertTrue(print.getSerializableExtra("subDesc").toString().contains("发货方冷链物流"));

        // The sender typed is kept and offered by the sender picker.
        Activity senders = Robolectric.buildActivity(SenderActivity.class).setup().get();
        // The sender typed in the print form must have been saved, because the picker lists it
        // here.
        ListView senderList = senders.findViewById(R.id.lv_config);
        assertTrue(rows(senderList).contains("冷链物流"));
        // Tapping the first row hands that sender back with RESULT_OK under "result".
        senderList.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(senders).getResultCode());
        assertEquals("冷链物流", ((Sender) shadowOf(senders).getResultIntent().getSerializableExtra("result")).getName());
    }

    @Test
    public void anNfcRecordPrintsItsSamplesMarkedAgainstTheLimitsItIsGiven() {
        // Here the limits come from the Intent's extras (upper 8.0, lower 2.0, two limits), not
        // from the records or the stopped logger's data.
        List<NfcDataDetail> samples = Arrays.asList(new NfcDataDetail("2026-12-01 08:00:00", 4.5, 0),
                new NfcDataDetail("2026-12-01 08:10:00", 9.1, 1), new NfcDataDetail("2026-12-01 08:20:00", 1.5, 1));
        PreferenceUtils.setPrefString(app, "dataList", new Gson().toJson(samples));
        LoggerStopData data = stopData();
        data.setStorageType(1);
        Intent open = new Intent(app, BlePrintNfcActivity1.class).putExtra("loggerStopData", data)
                .putExtra("limitCount", 2).putExtra("upLimitMin", 8.0).putExtra("lowLimitMax", 2.0);
        Activity screen = Robolectric.buildActivity(BlePrintNfcActivity1.class, open).setup().get();
        screen.findViewById(R.id.btn_print).performClick();
        Intent print = shadowOf(screen).getNextStartedActivity();
        assertEquals(BTDeviceListActivity.class.getName(), print.getComponent().getClassName());
        // Unlike the Bluetooth path, NFC rows keep the full date with the year. They are marked
        // against the same 2.0 to 8.0 range.
        assertEquals(Arrays.asList("2026-12-01 08:00:00;4.5℃", "2026-12-01 08:10:00;9.1℃ ↑", "2026-12-01 08:20:00;1.5℃ ↓"),
                print.getSerializableExtra("tabRows"));
        // The subtitle includes the logger serial that stopData sets.
        assertTrue(print.getSerializableExtra("subDesc").toString().contains("LG2024001"));
    }

    /** A stopped logger's data as the logger reports it; what it left unset reads "--". */
    public static LoggerStopData stopData() {
        // Every instance String field starts as "--", so fields the test does not set below read
        // "--", matching the doc comment.
        LoggerStopData data = new LoggerStopData();
        try {
            for (java.lang.reflect.Field field : LoggerStopData.class.getDeclaredFields()) {
                field.setAccessible(true);
                // Static fields are skipped: they belong to the class, and a static final one
                // cannot be set through reflection at all.
                if (field.getType() == String.class && !java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                    field.set(data, "--");
                }
            }
        } catch (IllegalAccessException e) {
            // Rethrown unchecked, so a reflection failure fails the test without a throws clause.
            throw new AssertionError(e);
        }
        data.setLoggerSerial("LG2024001");
        data.setLoggerName("冷藏车一号");
        data.setLoggerType("0x0001");
        data.setProbeType(1);
        data.setUnit("℃");
        data.setAlarmType("单次报警");
        // These two limits are what the Bluetooth print path marks samples against.
        data.setLow1TempLimit("2.0℃");
        data.setHigh1TempLimit("8.0℃");
        data.setMaxTemp("9.1");
        data.setMinTemp("1.5");
        data.setStartTime("2026-12-01 08:00:00");
        data.setEndTime("2026-12-01 09:00:00");
        data.setWorkStatus(9);
        return data;
    }

    /**
     * A record carrying only a time and a temperature, the two fields the print rows are built
     * from.
     */
    static DataDetail record(String time, double temperature) {
        DataDetail detail = new DataDetail();
        detail.setLogTime(time);
        detail.setTemperature(temperature);
        return detail;
    }
}
