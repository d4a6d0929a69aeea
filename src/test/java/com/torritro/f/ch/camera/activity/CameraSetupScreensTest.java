/*
 * These tests open the video platform form, the video device form and the group tree under
 * Robolectric, and run them against the API served for the camera tests. They work the screens as
 * a user would: pick() chooses an entry in a wheel dialog, type() fills a text field and text()
 * reads a label back. Each form test first waits until the form's time zone dictionary request has
 * been logged, and only then starts picking. Afterwards the tests check the requests the server
 * logged, through the inherited sent(), or they check the toast and the activity result. When a
 * test expects nothing to be sent, it drains the main looper with idle() before it asserts that no
 * request was logged.
 */
package com.torritro.f.ch.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torritro.f.ch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.ApiRule;
import standin.api.ApiServer;

/** The video platform and device forms and the group tree. */
@RunWith(RobolectricTestRunner.class)
public class CameraSetupScreensTest extends CameraStandInTest {

    /**
     * Picking entry 2 in the type wheel should show that entry's label and send platformType "3".
     * Clicking the https radio button is the only step that leads to protocolType "2" in the
     * insert.
     */
    @Test
    public void aNewPlatformIsSentWithThePickedTypeAndProtocolAndTheFormCloses() {
        AddVideoPlatformActivity form = Robolectric.buildActivity(AddVideoPlatformActivity.class).setup().get();
        // The form sends this dictionary request while it starts up. Waiting until the request is
        // logged makes sure the start-up calls have gone out before the test taps anything.
        ApiRule.waitFor("sent('/api/base/BaseDict/queryTimeZoneByType') != null", () -> sent("/api/base/BaseDict/queryTimeZoneByType") != null);
        pick(form, R.id.tv_type, 2);
        assertEquals("大华乐橙", text(form, R.id.tv_type));
        type(form, R.id.et_address, "https://dahua.example");
        type(form, R.id.et_key, "k1");
        type(form, R.id.et_secret, "s1");
        form.findViewById(R.id.rb_https).performClick();
        // The save is not checked straight away. The test polls until the form finishes, and only
        // then reads the logged insert.
        form.findViewById(R.id.btn_save).performClick();

        ApiRule.waitFor("form::isFinishing", form::isFinishing);
        // sent() keeps the last logged request for the path, so if the insert were sent more than
        // once, the test would check the latest one.
        ApiServer.Logged insert = sent("/api/video/VideoPlatformAccount/insert");
        assertEquals("3", insert.params.get("platformType"));
        assertEquals("2", insert.params.get("protocolType"));
        assertEquals("https://dahua.example", insert.params.get("platformAddress"));
        assertEquals("s1", insert.params.get("userSecret"));
    }

    /**
     * The form checks its fields one at a time, so each save shows a toast only for the first
     * field that is still missing.
     */
    @Test
    public void thePlatformFormStopsAtTheFirstMissingField() {
        AddVideoPlatformActivity form = Robolectric.buildActivity(AddVideoPlatformActivity.class).setup().get();
        ApiRule.waitFor("sent('/api/base/BaseDict/queryTimeZoneByType') != null", () -> sent("/api/base/BaseDict/queryTimeZoneByType") != null);
        // Nothing has been filled in yet, so the first check that fails is the platform type.
        form.findViewById(R.id.btn_save).performClick();
        assertEquals("请选择平台类型！", ShadowToast.getTextOfLatestToast());

        // Type entry 0 and an address are now set, so the key is the first missing field and the
        // next toast asks for it.
        pick(form, R.id.tv_type, 0);
        type(form, R.id.et_address, "gb.example");
        form.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入用户 Key！", ShadowToast.getTextOfLatestToast());
        // Running the queued main-thread work first means a request queued by the save would be
        // logged before the assertion that none was sent.
        idle();
        assertEquals(null, sent("/api/video/VideoPlatformAccount/insert"));
        assertFalse(form.isFinishing());
    }

    /**
     * With the select extra set, tapping a row is expected to return that group as the activity
     * result.
     */
    @Test
    public void theGroupTreeListsNestedGroupsDepthFirstAndReturnsTheTappedOne() {
        Intent intent = new Intent().putExtra("select", true);
        GroupTreeActivity tree = Robolectric.buildActivity(GroupTreeActivity.class, intent).setup().get();
        ListView list = tree.findViewById(R.id.lv_data);
        // The tree is filled from a server answer, so the test polls until all four rows are in
        // the adapter.
        ApiRule.waitFor("list.getAdapter().getCount() == 4", () -> list.getAdapter().getCount() == 4);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // Each label joins a group's name and its level. So "[总部0, 仓库1, 冷库一区2, 门店0]" means
            // depth-first order: a root, its child, that child's child, and then the second root.
            names.add(((unnamed.GroupNode) list.getAdapter().getItem(i)).getName() + ((unnamed.GroupNode) list.getAdapter().getItem(i)).getLevel());
        }
        assertEquals("[总部0, 仓库1, 冷库一区2, 门店0]", names.toString());

        // Position 2 is the level-2 group. Its result should carry groupId 4 and the group's name.
        list.performItemClick(null, 2, 2);
        assertEquals(Activity.RESULT_OK, shadowOf(tree).getResultCode());
        assertEquals(4, shadowOf(tree).getResultIntent().getIntExtra("groupId", 0));
        assertEquals("冷库一区", shadowOf(tree).getResultIntent().getStringExtra("groupName"));
    }

    /**
     * Picking a platform type makes the form ask for the platforms of that type. The platform
     * chosen from that answer supplies the platformId in the insert.
     */
    @Test
    public void aNewDeviceOnAStreamingPlatformIsSentWithThePlatformPicked() {
        AddVideoDeviceActivity form = Robolectric.buildActivity(AddVideoDeviceActivity.class).setup().get();
        ApiRule.waitFor("sent('/api/base/BaseDict/queryTimeZoneByType') != null", () -> sent("/api/base/BaseDict/queryTimeZoneByType") != null);
        pick(form, R.id.tv_project, 0);
        pick(form, R.id.tv_platformType, 2);
        // The extra "3" keeps only a request that has that value among its parameters. So the test
        // waits for the platform query of the type it just picked.
        ApiRule.waitFor("sent('/api/video/VideoPlatformAccount/selectByType', '3') != null", () -> sent("/api/video/VideoPlatformAccount/selectByType", "3") != null);
        // For platform type entry 2, the group row stays hidden and no group is needed.
        assertEquals(View.GONE, form.findViewById(R.id.ll_group).getVisibility());
        // Platform entry 1 is expected to give platformId "32" in the insert.
        pick(form, R.id.tv_platform, 1);
        type(form, R.id.et_name, "门口");
        type(form, R.id.et_device_no, "D100");
        type(form, R.id.et_validateCode, "ABC");
        form.findViewById(R.id.btn_save).performClick();

        ApiRule.waitFor("form::isFinishing", form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        ApiServer.Logged insert = sent("/api/video/VideoDevice/insert");
        assertEquals("32", insert.params.get("platformId"));
        assertEquals("3", insert.params.get("platformType"));
        // No stream radio button is touched, so streamGetWay "2" and streamIndex "1" come from the
        // form's initial choices.
        assertEquals("2", insert.params.get("streamGetWay"));
        assertEquals("1", insert.params.get("streamIndex"));
        // Project entry 0 is expected to become projectId "7".
        assertEquals("7", insert.params.get("projectId"));
    }

    /**
     * Which fields are required depends on the platform type: entry 0 needs a group, and entry 1
     * with a manual stream needs a stream address.
     */
    @Test
    public void aNationalStandardDeviceNeedsAGroupAndAManualOneAnAddress() {
        AddVideoDeviceActivity form = Robolectric.buildActivity(AddVideoDeviceActivity.class).setup().get();
        ApiRule.waitFor("sent('/api/base/BaseDict/queryTimeZoneByType') != null", () -> sent("/api/base/BaseDict/queryTimeZoneByType") != null);
        // Choosing type entry 0 makes the group row visible.
        pick(form, R.id.tv_platformType, 0);
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_group).getVisibility());
        type(form, R.id.et_name, "门口");
        // A name is given but no group is, so the save stops on the group prompt.
        form.findViewById(R.id.btn_save).performClick();
        assertEquals("请选择分组", ShadowToast.getTextOfLatestToast());

        // Tapping the group field should open the group tree. The test checks only the intent that
        // was started.
        form.findViewById(R.id.tv_group).performClick();
        assertEquals(GroupTreeActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

        // Switching to type entry 1 and choosing manual stream mode means the save stops on the
        // missing stream address.
        pick(form, R.id.tv_platformType, 1);
        form.findViewById(R.id.rb_get_by_manual).performClick();
        type(form, R.id.et_device_no, "D100");
        type(form, R.id.et_validateCode, "ABC");
        form.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入视频流地址", ShadowToast.getTextOfLatestToast());
        idle();
        assertEquals(null, sent("/api/video/VideoDevice/insert"));
    }

    /**
     * When the form is opened with an existing device, it should show that device's settings, lock
     * the device number and send an update under the device's id.
     */
    @Test
    public void aListedDeviceShowsItsSettingsLockedAndIsUpdatedUnderItsId() throws Exception {
        // The device is written as JSON and turned by Gson into the list's row class, so the form
        // gets the same kind of object that the device list passes to it.
        com.google.gson.JsonObject json = new com.google.gson.JsonObject();
        json.addProperty("id", 9);
        json.addProperty("deviceName", "门口");
        json.addProperty("deviceNumber", "D9");
        json.addProperty("validateCode", "XYZ");
        json.addProperty("streamIndex", 2);
        json.addProperty("streamGetWay", 2);
        json.addProperty("platformId", 31);
        json.addProperty("platformType", 3);
        Intent intent = new Intent().putExtra("data", new com.google.gson.Gson().fromJson(json,
                com.torritro.f.ch.network.newModel.VideoDeviceListResponse.DataDTO.ListDTO.class));
        AddVideoDeviceActivity form = Robolectric.buildActivity(AddVideoDeviceActivity.class, intent).setup().get();
        // The platform label is filled from a server answer for platformId 31, so the test polls
        // for it before it checks the other fields.
        ApiRule.waitFor("'dahua.example'.equals(text(form, R.id.tv_platform))", () -> "dahua.example".equals(text(form, R.id.tv_platform)));
        assertEquals("大华乐橙", text(form, R.id.tv_platformType));
        assertFalse(form.findViewById(R.id.et_device_no).isEnabled());
        // A streamIndex of 2 should leave the sub-stream radio button checked.
        assertTrue(((android.widget.RadioButton) form.findViewById(R.id.rb_stream_sub)).isChecked());

        type(form, R.id.et_name, "后门");
        // Only the name is changed. The update should still carry id 9 and the stored platformId
        // and streamIndex.
        form.findViewById(R.id.btn_save).performClick();
        ApiRule.waitFor("form::isFinishing", form::isFinishing);
        ApiServer.Logged update = sent("/api/video/VideoDevice/update");
        assertEquals("9", update.params.get("id"));
        assertEquals("后门", update.params.get("deviceName"));
        assertEquals("31", update.params.get("platformId"));
        assertEquals("2", update.params.get("streamIndex"));
    }

    /**
     * Opens the wheel dialog behind a view, turns the wheel to an index and confirms. It compares
     * against the latest dialog from before the call, so a dialog left over from an earlier pick
     * is never mistaken for the new one.
     */
    private void pick(Activity activity, int viewId, int index) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        String name = activity.getResources().getResourceEntryName(viewId);
        ApiRule.waitFor("the picker of " + name + " shown with its choices", () -> {
            // The view is clicked only while no new dialog has appeared, so repeated polls do not
            // stack up dialogs.
            if (ShadowAlertDialog.getLatestAlertDialog() == before) {
                activity.findViewById(viewId).performClick();
            }
            AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
            // The wheel counts as ready only once it holds the index. For example, index 2 needs
            // getMaxValue() of at least 2, which is three entries. A wheel whose choices load from
            // the server passes this check only after they arrive.
            return shown != before && find(shown.getWindow().getDecorView()).getMaxValue() >= index;
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        android.widget.NumberPicker wheel = find(dialog.getWindow().getDecorView());
        // setValue moves the wheel with no scrolling, and the positive button then confirms that
        // value.
        wheel.setValue(index);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets whatever the choice sets off, such as the platform query,
        // take place before the caller goes on.
        idle();
    }

    /**
     * Searches the view tree depth-first and returns the first NumberPicker it meets, or null if
     * the tree has none.
     */
    private static android.widget.NumberPicker find(View view) {
        if (view instanceof android.widget.NumberPicker) {
            return (android.widget.NumberPicker) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.NumberPicker found = find(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void type(Activity activity, int viewId, String value) {
        ((EditText) activity.findViewById(viewId)).setText(value);
    }

    private static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }
}
