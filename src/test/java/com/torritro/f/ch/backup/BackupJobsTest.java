/*
 * Exercises the backup job screens under Robolectric against the answers the ApiRule serves for
 * the "backup" set, checking both the views and the requests the screens send. Each test starts
 * from the job list, or from the device picker alone, and follows a flow one screen at a time: a
 * click starts the next activity, the test builds that activity from the started intent, and
 * results go back through receiveResult. The sent helper filters the rule server's request log by
 * call name, so assertions read the exact parameters the app posted. Waits poll view text or
 * request counts before asserting.
 */
package com.torritro.f.ch.backup;

import static com.torritro.f.ch.waybill.ApiStandIn.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.torritro.f.ch.R;
import com.torritro.f.ch.waybill.ApiStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import standin.ApiRule;
import standin.api.ApiServer;

/** Backup jobs: the list with its switch, the detail's records and settings, and adding a job. */
@RunWith(RobolectricTestRunner.class)
public class BackupJobsTest {

    @Rule
    public ApiRule api = new ApiRule("backup");

    /**
     * Matches on "/" plus the call, so a longer call name ending in the same text is not counted;
     * results keep the server's log order, and an empty list means the call was never made.
     */
    private List<ApiServer.Logged> sent(String call) {
        return api.server.requests().stream().filter(r -> r.path.endsWith("/" + call)).collect(Collectors.toList());
    }

    /**
     * The list view is found as the container's first child, not by an id of its own, so the cast
     * fails if the container's layout changes.
     */
    private static ListView listOf(Activity activity) {
        return (ListView) ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0);
    }

    /**
     * Returns only once the first job's name shows in the list, so every test that calls it starts
     * from a loaded list.
     */
    private BackupListActivity openList() {
        BackupListActivity list = Robolectric.buildActivity(BackupListActivity.class).setup().get();
        ApiRule.waitFor("textOf(listOf(list)).contains('每日冷库报告')", () -> textOf(listOf(list)).contains("每日冷库报告"));
        return list;
    }

    @Test
    public void theListShowsEachJobWithItsReceiversAndPausesOne() {
        BackupListActivity list = openList();
        assertTrue(textOf(listOf(list)).contains("张三"));
        ListView rows = listOf(list);
        // getView builds a fresh row for position 1 from the adapter's data; clicking its switch
        // acts on that job without scrolling the real list.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.sc_open).performClick();
        ApiRule.waitFor("sent('startOrPauseJob').size() == 1", () -> sent("startOrPauseJob").size() == 1);
        // The flag is sent as text; "false" pauses the job at position 1.
        assertEquals("false", sent("startOrPauseJob").get(0).params.get("startOrPauseFlag"));
    }

    @Test
    public void aSwitchThatTheServerRefusesTurnsBack() {
        ListView rows = listOf(openList());
        // The server refuses this job's change; the wait keys on the failure toast.
        rows.getAdapter().getView(2, null, rows).findViewById(R.id.sc_open).performClick();
        ApiRule.waitFor("'操作失败'.equals(ShadowToast.getTextOfLatestToast())", () -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
        // A new getView for position 2 reads the adapter again, so unchecked here means the job's
        // state was reverted, not just the clicked view.
        assertFalse(((Checkable) rows.getAdapter().getView(2, null, rows).findViewById(R.id.sc_open)).isChecked());
    }

    @Test
    public void aJobsDetailListsItsReportsWithTheirRangeAndSavesItsSettings() {
        BackupListActivity list = openList();
        ListView rows = listOf(list);
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.ll_detail).performClick();
        // The detail screen is built from the intent the list started, which carries the chosen
        // job.
        BackupDetailActivity detail = Robolectric.buildActivity(BackupDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ViewPager pages = detail.findViewById(R.id.viewpager);
        assertEquals(detail.getString(R.string.backup_records), String.valueOf(pages.getAdapter().getPageTitle(0)));

        ListView reports = detail.findViewById(R.id.xl_alarm);
        ApiRule.waitFor("textOf(reports).contains('2026-12-17 00:00:00 - 2026-12-17 23:59:59')", () -> textOf(reports).contains("2026-12-17 00:00:00 - 2026-12-17 23:59:59"));
        // The last page query, not the first, must carry the job's id 91, the same id the save
        // sends below.
        assertEquals("91", sent("getPageInfoByCondition").get(sent("getPageInfoByCondition").size() - 1).params.get("reportRelId"));

        EditText name = detail.findViewById(R.id.et_name);
        assertEquals("每日冷库报告", name.getText().toString());
        // An empty name must stop the save with a toast and send nothing; the later wait for
        // exactly one update proves no request left here.
        name.setText("");
        detail.findViewById(R.id.btn_save).performClick();
        assertEquals(detail.getString(R.string.toast_input_report_name_error), ShadowToast.getTextOfLatestToast());
        name.setText("每周冷库报告");
        detail.findViewById(R.id.btn_save).performClick();
        ApiRule.waitFor("sent('updateBackupInfo').size() == 1", () -> sent("updateBackupInfo").size() == 1);
        ApiServer.Logged saved = sent("updateBackupInfo").get(0);
        assertEquals("91", saved.params.get("id"));
        assertEquals("每周冷库报告", saved.params.get("reportName"));
        // The device ids value doubles as the failure message, and contains is used because the
        // value may list more than one id.
        assertTrue(saved.params.get("deviceIds"), saved.params.get("deviceIds").contains("601"));
    }

    @Test
    public void theDevicePickerListsTheDevicesAsItOpens() {
        // An empty device list extra opens the picker with nothing chosen.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BackupSelectDeviceListActivity.class).putExtra("deviceList", new ArrayList<>());
        ListView deviceRows = Robolectric.buildActivity(BackupSelectDeviceListActivity.class, open).setup().get().findViewById(R.id.lv_device);
        ApiRule.waitFor("textOf(deviceRows).contains('冷库探头二')", () -> textOf(deviceRows).contains("冷库探头二"));
    }

    @Test
    public void aNewJobNeedsANameADeviceAndAReceiver() {
        BackupListActivity list = openList();
        // The bar's right text opens the add form.
        list.findViewById(R.id.nav_tv_right_text).performClick();
        BackupAddActivity form = Robolectric.buildActivity(BackupAddActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        form.findViewById(R.id.btn_save).performClick();
        // Save checks the name, then the device, then the receiver; each toast below names the
        // next missing field.
        assertEquals(form.getString(R.string.toast_input_report_name_error), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_name)).setText("冷柜周报");
        form.findViewById(R.id.btn_save).performClick();
        assertEquals(form.getString(R.string.toast_select_device), ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.tv_select_device).performClick();
        Intent pickDevices = shadowOf(form).getNextStartedActivity();
        // The picker is built from the intent the form started; search is tapped before the rows
        // are awaited.
        BackupSelectDeviceListActivity devices = Robolectric.buildActivity(BackupSelectDeviceListActivity.class, ApiStandIn.delivered(pickDevices)).setup().get();
        devices.findViewById(R.id.iv_search).performClick();
        ListView deviceRows = devices.findViewById(R.id.lv_device);
        ApiRule.waitFor("textOf(deviceRows).contains('冷库探头二')", () -> textOf(deviceRows).contains("冷库探头二"));
        // Only the row at position 2 is checked, so the saved device ids at the end are exactly
        // "602".
        deviceRows.getAdapter().getView(2, null, deviceRows).findViewById(R.id.cb_check).performClick();
        devices.findViewById(R.id.btn_save).performClick();
        // Hands the picker's result intent back to the form as RESULT_OK for the intent it
        // started, as if the picker had finished.
        shadowOf(form).receiveResult(pickDevices, Activity.RESULT_OK, shadowOf(devices).getResultIntent());
        form.findViewById(R.id.btn_save).performClick();
        assertEquals(form.getString(R.string.toast_please_add_receiver), ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.tv_add_receiver).performClick();
        Intent addReceiver = shadowOf(form).getNextStartedActivity();
        BackupReceiverActivity receiver = Robolectric.buildActivity(BackupReceiverActivity.class, ApiStandIn.delivered(addReceiver)).setup().get();
        ((EditText) receiver.findViewById(R.id.et_name)).setText("李四");
        ((EditText) receiver.findViewById(R.id.et_phone)).setText("12345");
        receiver.findViewById(R.id.btn_save).performClick();
        // A five-digit phone is refused with the phone error toast; the number is then replaced
        // and an email added before saving again.
        assertEquals(receiver.getString(R.string.user_phone_error), ShadowToast.getTextOfLatestToast());
        ((EditText) receiver.findViewById(R.id.et_phone)).setText("13900000002");
        ((EditText) receiver.findViewById(R.id.et_email)).setText("b@example.com");
        receiver.findViewById(R.id.btn_save).performClick();
        // The receiver's result goes back the same way as the devices'.
        shadowOf(form).receiveResult(addReceiver, Activity.RESULT_OK, shadowOf(receiver).getResultIntent());

        form.findViewById(R.id.btn_save).performClick();
        ApiRule.waitFor("sent('insertBackupInfo').size() == 1", () -> sent("insertBackupInfo").size() == 1);
        ApiServer.Logged saved = sent("insertBackupInfo").get(0);
        assertEquals("冷柜周报", saved.params.get("reportName"));
        assertEquals("602", saved.params.get("deviceIds"));
        // The receiver list is checked only for the phone number, with its value as the failure
        // message.
        assertTrue(saved.params.get("receiverList"), saved.params.get("receiverList").contains("13900000002"));
    }
}
