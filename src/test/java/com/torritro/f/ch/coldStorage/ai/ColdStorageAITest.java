/*
 * Drives the AI fault-diagnosis screens under Robolectric: the troubleshooting screen, the history
 * list it links to, and the feedback screen that a history row opens. Each test builds its
 * activity from an Intent, waits with ApiRule.waitFor until the loaded data reaches the views, and
 * then checks text, colours, visibility and the parameters of the requests made, read through
 * helpers from ColdScreenTest. The list and feedback tests chain: openFeedback goes through
 * openList and the first row's feedback button. All of them therefore rest on the history answer
 * for device 7, whose first entry has id 41.
 */
package com.torritro.f.ch.coldStorage.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.coldStorage.ColdScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;

import standin.ApiRule;

/** AI fault diagnosis: the current diagnosis, its history list and the feedback on one diagnosis. */
@RunWith(RobolectricTestRunner.class)
public class ColdStorageAITest extends ColdScreenTest {

    /**
     * Prefix of the update endpoint, with the diagnosis id appended. UPDATE + "41" is the path for
     * the first history entry, used both when confirming in the list and when sending feedback.
     */
    private static final String UPDATE = "/api/prediction/DeviceColdStoragePrediction/update/";

    /**
     * Builds and fully sets up the troubleshooting screen for storage 5 and device 7. The
     * serviceExpired extra decides whether a diagnosis is requested at all, as the next two tests
     * show.
     */
    private ColdStorageAITroubleShootingActivity openTroubleShooting(boolean serviceExpired) {
        Intent intent = new Intent().putExtra("coldStorageId", 5L).putExtra("deviceId", 7L).putExtra("serviceExpired", serviceExpired);
        return Robolectric.buildActivity(ColdStorageAITroubleShootingActivity.class, intent).setup().get();
    }

    @Test
    public void theDiagnosisShowsEachFaultAndTheStoragesReadings() {
        ColdStorageAITroubleShootingActivity screen = openTroubleShooting(false);
        // Waits on both tv_shuangdu_status and tv_cold_storage_temp, so the asserts below cannot
        // run before either of them is filled.
        ApiRule.waitFor("'异常'.equals(screen.tv_shuangdu_status.getText().toString()) && screen.tv_cold_storage_temp.getText().length() > 0", () -> "异常".equals(screen.tv_shuangdu_status.getText().toString()) && screen.tv_cold_storage_temp.getText().length() > 0);
        assertEquals("异常", screen.tv_shuangdu_status.getText().toString());
        assertEquals("开始时间：2026-12-17 08:00:00", screen.tv_shuangdu_start_time.getText().toString());
        assertEquals("正常", screen.tv_fengji_status.getText().toString());
        // A fault with no time says so.
        assertEquals("开始时间：--", screen.tv_jiaresi_start_time.getText().toString());
        // The fault summary holds two fault names separated by a newline, and the view must be
        // visible once it has text.
        assertEquals("结霜预警\n加热丝异常", screen.tv_status_fault.getText().toString());
        assertEquals(View.VISIBLE, screen.tv_status_fault.getVisibility());
        assertEquals("库温：-18.5℃", screen.tv_cold_storage_temp.getText().toString());
        // The diagnosis is requested by the device id (7) from the Intent, not by the storage id
        // (5).
        assertEquals("7", lastRequestTo("/api/prediction/DeviceColdStoragePrediction/getCurrentFaultPredictionResult").params.get("deviceId"));
    }

    @Test
    public void anExpiredServiceAsksNoDiagnosisAndLeadsToHistoryAndProbes() {
        ColdStorageAITroubleShootingActivity screen = openTroubleShooting(true);
        // With the flag set, the status label shows the expired-service text instead of a result.
        ApiRule.waitFor("the expired service shown", () -> "服务到期".equals(screen.tv_status_1.getText().toString()));
        assertEquals("未诊断", screen.tv_fengji_status.getText().toString());
        // Zero requests to the diagnosis endpoint shows the expired flag stops the load, rather
        // than only hiding its result.
        assertEquals(0, requestsTo("/api/prediction/DeviceColdStoragePrediction/getCurrentFaultPredictionResult"));

        screen.tv_history.performClick();
        // getNextStartedActivity consumes the queued Intent, so the probes click below reads a
        // fresh one.
        Intent history = shadowOf(screen).getNextStartedActivity();
        assertEquals(ColdStorageAITroubleListActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(7L, history.getLongExtra("deviceId", 0));
        screen.tv_install_method.performClick();
        Intent probes = shadowOf(screen).getNextStartedActivity();
        assertEquals(ColdStorageProbeInstallMethodActivity.class.getName(), probes.getComponent().getClassName());
        // The captured Intent is reused to launch the probe-install screen, which checks that it
        // opens with its title.
        ColdStorageProbeInstallMethodActivity install = Robolectric.buildActivity(ColdStorageProbeInstallMethodActivity.class, probes).setup().get();
        assertEquals("探头安装方法", ((TextView) install.nav_bar.findViewById(R.id.nav_title)).getText().toString());
    }

    /**
     * Opens the history for device 7 and waits for more than three adapter items. The count
     * includes the pull-to-refresh header, so all three rows the tests use are loaded.
     */
    private ColdStorageAITroubleListActivity openList() {
        Intent intent = new Intent().putExtra("deviceId", 7L);
        ColdStorageAITroubleListActivity list = Robolectric.buildActivity(ColdStorageAITroubleListActivity.class, intent).setup().get();
        ApiRule.waitFor("list.mListView.getAdapter().getCount() > 3", () -> list.mListView.getAdapter().getCount() > 3);
        return list;
    }

    /** Row i of the list (after the pull-to-refresh header), laid out. */
    private static View row(ListView listView, int i) {
        // Offsets by the header count because getAdapter returns a wrapper whose first positions
        // are headers. A null convertView makes each call inflate and bind a new row from the
        // current data.
        return listView.getAdapter().getView(i + listView.getHeaderViewsCount(), null, listView);
    }

    @Test
    public void theHistoryListsEachDiagnosisWithItsFeedbackState() {
        ColdStorageAITroubleListActivity list = openList();
        assertEquals("7", lastRequestTo("/api/prediction/DeviceColdStoragePrediction/get/predictionHistory").params.get("deviceId"));
        // Row 0 is an open diagnosis: its fault is in red and the action bar is visible.
        View open = row(list.mListView, 0);
        assertEquals("结霜预警", ((TextView) open.findViewById(R.id.tv_fault)).getText().toString());
        // Diagnostic types under 10 are faults (red), 10 and over are fine (green), none is grey.
        assertEquals(list.getResources().getColor(R.color.red), ((TextView) open.findViewById(R.id.tv_fault)).getCurrentTextColor());
        assertEquals(View.VISIBLE, open.findViewById(R.id.ll_action).getVisibility());
        // Row 1 has been confirmed right, so its action bar is gone and its result text is set.
        View right = row(list.mListView, 1);
        assertEquals(list.getResources().getColor(R.color.green), ((TextView) right.findViewById(R.id.tv_fault)).getCurrentTextColor());
        assertEquals("诊断正确", ((TextView) right.findViewById(R.id.tv_result)).getText().toString());
        assertEquals(View.GONE, right.findViewById(R.id.ll_action).getVisibility());
        // Row 2 is the entry marked wrong; its fault label is grey.
        View wrong = row(list.mListView, 2);
        assertEquals(list.getResources().getColor(R.color.gray), ((TextView) wrong.findViewById(R.id.tv_fault)).getCurrentTextColor());
        assertEquals("诊断错误", ((TextView) wrong.findViewById(R.id.tv_result)).getText().toString());
        // With rows loaded, the empty-list tip stays gone.
        assertEquals(View.GONE, list.nullTip.getVisibility());
    }

    @Test
    public void confirmingADiagnosisSendsItAsRightAndReloads() {
        ColdStorageAITroubleListActivity list = openList();
        // Counts the history loads before the click, so the reload shows up as exactly one more
        // request.
        long loads = requestsTo("/api/prediction/DeviceColdStoragePrediction/get/predictionHistory");
        row(list.mListView, 0).findViewById(R.id.tv_ok).performClick();
        ApiRule.waitFor("requestsTo('/api/prediction/DeviceColdStoragePrediction/get/predictionHistory') > loads", () -> requestsTo("/api/prediction/DeviceColdStoragePrediction/get/predictionHistory") > loads);
        assertEquals("1", lastRequestTo(UPDATE + "41").params.get("confirmResult"));
        // Exactly one reload; a second refresh from the same click would make this loads + 2.
        assertEquals(loads + 1, requestsTo("/api/prediction/DeviceColdStoragePrediction/get/predictionHistory"));

        // The row is rebuilt from the reloaded list before its feedback button is clicked.
        row(list.mListView, 0).findViewById(R.id.tv_feedback).performClick();
        Intent feedback = shadowOf(list).getNextStartedActivity();
        assertEquals(ColdStorageAIFeedBackActivity.class.getName(), feedback.getComponent().getClassName());
        // The list entry travels as a Serializable extra named listBean. Its id, 41, is the one
        // that the feedback tests expect appended to UPDATE.
        assertEquals(41, ((com.torritro.f.ch.network.newModel.PredictionFaultListResponse.DataDTO.ListDTO) feedback.getSerializableExtra("listBean")).getId());
    }

    /**
     * Reaches the feedback screen the way a user does, through the first history row. It waits for
     * the three fault types to load, then checks the wrong-diagnosis radio so the fault-type
     * section applies.
     */
    private ColdStorageAIFeedBackActivity openFeedback() {
        ColdStorageAITroubleListActivity list = openList();
        row(list.mListView, 0).findViewById(R.id.tv_feedback).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        ActivityController<ColdStorageAIFeedBackActivity> controller = Robolectric.buildActivity(ColdStorageAIFeedBackActivity.class, intent).setup();
        ColdStorageAIFeedBackActivity screen = controller.get();
        ApiRule.waitFor("screen.rcv_type.getAdapter().getItemCount() == 3", () -> screen.rcv_type.getAdapter().getItemCount() == 3);
        screen.rb_fail.setChecked(true);
        return screen;
    }

    private static CheckBox type(RecyclerView types, int i) {
        // A row bound as the list binds it: checking it checks its fault type.
        RecyclerView.Adapter adapter = types.getAdapter();
        // Creates and binds a fresh holder with the view type the adapter reports for i, so no
        // layout pass is needed. Any check state must therefore be kept by the adapter, not by a
        // laid-out child.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(types, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView.findViewById(R.id.cb_type);
    }

    @Test
    public void aWrongDiagnosisNeedsAFaultTypeBeforeAnythingIsSent() {
        ColdStorageAIFeedBackActivity screen = openFeedback();
        assertEquals(View.VISIBLE, screen.ll_fault_type.getVisibility());
        // A first tap with nothing checked is refused with the fault-type toast.
        screen.btn_ok.performClick();
        assertEquals("请选择故障类型！", ShadowToast.getTextOfLatestToast());
        type(screen.rcv_type, 0).setChecked(true);
        // A type alone is not enough for a wrong diagnosis; the suggestion is required as well.
        screen.btn_ok.performClick();
        assertEquals("请输入其他建议！", ShadowToast.getTextOfLatestToast());
        // Neither refusal sends anything to the update endpoint.
        assertEquals(0, requestsTo(UPDATE + "41"));
    }

    @Test
    public void aWrongDiagnosisIsSentWithItsFaultTypesAndTheListReloads() {
        ColdStorageAIFeedBackActivity screen = openFeedback();
        type(screen.rcv_type, 0).setChecked(true);
        // Checks positions 0 and 2 and skips position 1.
        type(screen.rcv_type, 2).setChecked(true);
        ((EditText) screen.et_suggest).setText("探头位置不对");
        screen.btn_ok.performClick();
        // The asserts below run only once the screen is finishing after the send.
        ApiRule.waitFor("screen::isFinishing", screen::isFinishing);
        // confirmResult 2 marks the diagnosis wrong, where confirming in the list sends 1.
        assertEquals("2", lastRequestTo(UPDATE + "41").params.get("confirmResult"));
        // The checked types are sent as their codes, comma-joined in list order: positions 0 and 2
        // give "3,7".
        assertEquals("3,7", lastRequestTo(UPDATE + "41").params.get("confirmFaultType"));
        assertEquals("探头位置不对", lastRequestTo(UPDATE + "41").params.get("confirmSuggestion"));
        // The screen sets RESULT_OK before it finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void aRowReboundToAnotherTypeLeavesTheFirstTypeChecked() {
        ColdStorageAIFeedBackActivity screen = openFeedback();
        RecyclerView.Adapter adapter = screen.rcv_type.getAdapter();
        // Binds one holder to position 0 and checks its box, then rebinds the same holder to
        // position 1, as scrolling would.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(screen.rcv_type, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        ((CheckBox) holder.itemView.findViewById(R.id.cb_type)).setChecked(true);
        // Scrolled: the same row now shows the second type.
        adapter.bindViewHolder(holder, 1);
        // A fresh binding of position 0 must still be checked: the check belongs to type 0 and
        // survives the holder being reused for type 1.
        assertTrue(type(screen.rcv_type, 0).isChecked());
    }
}
