/*
 * Robolectric tests of the PLC detail's parameter, push-group and alarm-rule tabs, each opening
 * the detail through open with a permission array. The parameter test finds the settings ListView
 * by its adapter type and drives item clicks and the edit dialog. The push-group tests follow the
 * add and edit buttons into PlcPushSetAddActivity and check the insert or update request, and the
 * alarm test switches pages with select. Every check on loaded text polls with ApiRule.waitFor
 * first, since the pages fill after setup returns.
 */
package com.torritro.f.ch.plc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import androidx.viewpager.widget.ViewPager;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.torritro.f.ch.R;
import com.torritro.f.ch.fridge.PartApi;
import com.torritro.f.ch.plc.pushSetting.PlcPushSetAddActivity;
import com.torritro.f.ch.view.widget.ClearableEditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.ApiRule;
import standin.api.ApiServer;

/** A PLC device's parameter, push-group and alarm-rule tabs, from the detail as the lists open it. */
@RunWith(RobolectricTestRunner.class)
public class PlcSettingsTest {

    @Rule
    public ApiRule api = new ApiRule("fridge");

    /**
     * Builds the shared detail intent, points it at PlcDetailActivity and runs the activity
     * through create, start and resume.
     */
    private static PlcDetailActivity open(String permissions) {
        Intent intent = PlcDetailTest.detailIntent(permissions);
        intent.setClass(RuntimeEnvironment.getApplication(), PlcDetailActivity.class);
        return Robolectric.buildActivity(PlcDetailActivity.class, intent).setup().get();
    }

    /**
     * Returns the first ListView in depth-first order whose adapter is a PlcParamSettingAdapter,
     * or null when there is none yet; a null here makes the next test step fail with a
     * NullPointerException.
     */
    private static ListView paramList(View root) {
        List<ListView> found = new ArrayList<>();
        find(root, found);
        for (ListView listView : found) {
            if (listView.getAdapter() instanceof com.torritro.f.ch.plc.param.PlcParamSettingAdapter) {
                return listView;
            }
        }
        return null;
    }

    /**
     * Visits each view before its children, so found is in depth-first order; a ListView is also a
     * ViewGroup, so lists nested inside lists are found too.
     */
    private static void find(View view, List<ListView> found) {
        if (view instanceof ListView) {
            found.add((ListView) view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                find(((android.view.ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    @Test
    public void aWritableParameterIsWrittenAndShownAReadOnlyOneIsRefused() {
        // With both view and set allowed, the refusal below comes from the parameter itself, not
        // from the permission.
        PlcDetailActivity activity = open("[{\"permissionCode\":\"DEVICE_PARAM_SETTING\",\"viewStatus\":1,\"setStatus\":1}]");
        View root = activity.getWindow().getDecorView();
        ApiRule.waitFor("texts(root).contains('-18℃')", () -> PartApi.texts(root).contains("-18℃"));
        List<String> texts = PartApi.texts(root);
        // one tab a group; an option shows its label, a bit list the names of the bits set
        assertTrue(texts.toString(), texts.contains("温控") && texts.contains("除霜") && texts.contains("运行") && texts.contains("高压,缺相"));

        ListView list = paramList(root);
        // Row 1 is a read-only parameter, and clicking it shows the permission-denied toast.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(activity.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());

        // Row 0 is writable and opens a MaterialDialog whose custom view is the EditText for the
        // new value.
        list.performItemClick(list.getChildAt(0), 0, 0);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.getCustomView()).setText("-20");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The row redraws with the new value and its unit once the save has been answered.
        ApiRule.waitFor("texts(root).contains('-20℃')", () -> PartApi.texts(root).contains("-20℃"));
        List<ApiServer.Logged> sent = api.requests("/api/device/DeviceParamPlc/saveSingleParam");
        // Exactly one save is sent, for the written row; the refused click sent nothing.
        assertEquals(1, sent.size());
        assertEquals("-20", sent.get(0).params.get("paramValue"));
        assertEquals("SET_T", sent.get(0).params.get("paramCode"));
    }

    /**
     * Alarm setting, push setting and alarm option, all viewable and settable, shared by the three
     * tests that need the group and rule tabs.
     */
    private static final String PUSH = "[{\"permissionCode\":\"DEVICE_ALARM_SETTING\",\"viewStatus\":1,\"setStatus\":1},"
            + "{\"permissionCode\":\"DEVICE_PUSH_SETTING\",\"viewStatus\":1,\"setStatus\":1},"
            + "{\"permissionCode\":\"DEVICE_ALARM_OPTION\",\"viewStatus\":1,\"setStatus\":1}]";

    @Test
    public void theGroupsListOpensTheAddScreenWhichRefusesANamelessGroupAndSendsTheModes() {
        PlcDetailActivity activity = open(PUSH);
        View root = activity.getWindow().getDecorView();
        // The group's push modes are shown by name, joined with a comma.
        ApiRule.waitFor("texts(root).contains('短信,语音')", () -> PartApi.texts(root).contains("短信,语音"));
        assertTrue(PartApi.texts(root).contains("值班组"));

        activity.findViewById(R.id.btn_add).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlcPushSetAddActivity.class.getName(), add.getComponent().getClassName());
        // The add button passes type 1 to the add screen.
        assertEquals(1, add.getIntExtra("type", 0));
        PlcPushSetAddActivity screen = Robolectric.buildActivity(PlcPushSetAddActivity.class, add).setup().get();
        screen.findViewById(R.id.btn_save).performClick();
        assertEquals(screen.getString(R.string.plc_push_group_name_hint), ShadowToast.getTextOfLatestToast());
        // A nameless save shows the hint toast and sends no insert.
        assertTrue(api.requests("/api/device/DevicePlcRuleGroup/insert").isEmpty());

        ((ClearableEditText) screen.findViewById(R.id.cet_groupName)).setText("夜班组");
        // Voice is picked before SMS, yet pushMode is 1,4. The edit test shows that SMS is 1, so
        // voice is 4, and the codes go out ascending rather than in click order.
        screen.findViewById(R.id.tv_push_model_voice).performClick();
        screen.findViewById(R.id.tv_push_model_sms).performClick();
        screen.findViewById(R.id.btn_save).performClick();
        ApiRule.waitFor("screen::isFinishing", screen::isFinishing);
        // The add screen ends with RESULT_OK once the insert has gone.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        ApiServer.Logged sent = api.requests("/api/device/DevicePlcRuleGroup/insert").get(0);
        assertEquals("夜班组", sent.params.get("groupName"));
        assertEquals("1,4", sent.params.get("pushMode"));
        // deviceId 31 is the one the shared detail intent carries.
        assertEquals("31", sent.params.get("deviceId"));
    }

    @Test
    public void editingAGroupStartsFromItsSettingsAndUpdatesIt() {
        PlcDetailActivity activity = open(PUSH);
        View root = activity.getWindow().getDecorView();
        ApiRule.waitFor("texts(root).contains('短信,语音')", () -> PartApi.texts(root).contains("短信,语音"));
        activity.findViewById(R.id.tv_edit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        PlcPushSetAddActivity screen = Robolectric.buildActivity(PlcPushSetAddActivity.class, edit).setup().get();
        // The edit screen opens with the group's modes already selected: voice on, email off.
        assertTrue(screen.findViewById(R.id.tv_push_model_voice).isSelected());
        assertFalse(screen.findViewById(R.id.tv_push_model_email).isSelected());
        // Clicking a selected mode turns it off, leaving SMS alone, which is sent as 1.
        screen.findViewById(R.id.tv_push_model_voice).performClick();
        screen.findViewById(R.id.btn_save).performClick();
        ApiRule.waitFor("screen::isFinishing", screen::isFinishing);
        ApiServer.Logged sent = api.requests("/api/device/DevicePlcRuleGroup/updateGroup").get(0);
        // An edit goes as a PUT to updateGroup, keeping the group's id 11 and its unchanged push
        // count 3.
        assertEquals("PUT", sent.method);
        assertEquals("11", sent.params.get("ruleGroupId"));
        assertEquals("1", sent.params.get("pushMode"));
        assertEquals("3", sent.params.get("pushCount"));
    }

    @Test
    public void theAlarmRulesShowTheirComparisonsAndCombinations() {
        PlcDetailActivity activity = open(PUSH);
        View root = activity.getWindow().getDecorView();
        ApiRule.waitFor("texts(root).contains('短信,语音')", () -> PartApi.texts(root).contains("短信,语音"));
        // Rules live on another page of the pager, so the pager is turned to that page first.
        select(root, "告警设置");
        // a combined rule joins its conditions with 且 (combineWay 1), the comparators named by the dictionary
        ApiRule.waitFor("texts(root).contains('温度 > -25 且 < -10')", () -> PartApi.texts(root).contains("温度 > -25 且 < -10"));
        // Comparator names come from the dictionary of this type.
        assertEquals("COMPARISON_OPERATORS", api.requests("/api/base/BaseDict/queryDictByType").get(0).params.get("dataType"));
    }

    /** Turns the pager that has a page with this title to it. */
    private static void select(View view, String title) {
        // Checks every page and does not stop at a match, so when titles repeat the last matching
        // page wins; the walk goes on into children, so nested pagers are turned too.
        if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
            ViewPager pager = (ViewPager) view;
            for (int i = 0; i < pager.getAdapter().getCount(); i++) {
                if (title.contentEquals(pager.getAdapter().getPageTitle(i))) {
                    pager.setCurrentItem(i);
                }
            }
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                select(((android.view.ViewGroup) view).getChildAt(i), title);
            }
        }
    }
}
