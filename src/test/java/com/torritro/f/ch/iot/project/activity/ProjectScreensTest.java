/*
 * Tests the project detail screen, opened with a project parsed from JSON with id 5. openProject
 * waits until the scene pager holds two pages. menu opens the navigation bar's popup and taps one
 * of its items by reading the screen's private popup field through reflection. rename fills in and
 * confirms the dialog that the edit item opens. The tests check that a one-character name is
 * refused, that delete asks for confirmation and then finishes the screen, and that binding passes
 * the project and its scenes to the device picker. The picker refuses to save with nothing ticked
 * and inserts only the ticked device.
 */
package com.torritro.f.ch.iot.project.activity;

import static com.torritro.f.ch.HomeStandIn.asked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.torritro.f.ch.R;
import com.torritro.f.ch.network.newModel.ProjectListResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.lang.reflect.Field;

import standin.ApiRule;
import standin.api.ApiServer;

/** A project's detail: rename, delete and bind devices, and the device picker it opens. */
@RunWith(RobolectricTestRunner.class)
public class ProjectScreensTest {

    @Rule
    public ApiRule api = new ApiRule("home");

    /**
     * Passes the project as the "data" extra and returns the screen only after its pager has an
     * adapter with two pages. The null check covers the time before the adapter is set.
     */
    private ProjectDetailActivityNew openProject() {
        ProjectListResponse.DataBean.ListBean project = new Gson().fromJson("{\"id\": 5, \"projectName\": \"一号仓\"}",
                ProjectListResponse.DataBean.ListBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectDetailActivityNew.class).putExtra("data", project);
        ProjectDetailActivityNew screen = Robolectric.buildActivity(ProjectDetailActivityNew.class, intent).setup().get();
        androidx.viewpager.widget.ViewPager pages = screen.findViewById(R.id.viewpager);
        ApiRule.waitFor("the project's scene pages", () -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);
        return screen;
    }

    /** Opens the navigation bar's menu and taps one of its items. */
    private void menu(ProjectDetailActivityNew screen, int item) throws Exception {
        screen.findViewById(R.id.nav_bar).findViewById(R.id.nav_imgBtn_to).performClick();
        // The popup has no view id to find it by, so its private field is read by reflection. The
        // menu button is clicked first so the popup has been shown.
        Field popup = ProjectDetailActivityNew.class.getDeclaredField("popup");
        popup.setAccessible(true);
        ((PopupWindow) popup.get(screen)).getContentView().findViewById(item).performClick();
    }

    private void rename(ProjectDetailActivityNew screen, String name) throws Exception {
        menu(screen, R.id.tv_edit);
        // The latest dialog is taken to be the one the edit item just opened.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(name);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void aProjectIsRenamedOnlyWithAValidName() throws Exception {
        ProjectDetailActivityNew screen = openProject();
        // A one-character name is expected to bring the project name toast and no update call.
        rename(screen, "仓");
        assertEquals(screen.getString(R.string.toast_input_project_name), ShadowToast.getTextOfLatestToast());
        rename(screen, "二号仓");
        ApiRule.waitFor("asked(api).contains('/api/base/BaseProject/update')", () -> asked(api).contains("/api/base/BaseProject/update"));
        ApiServer.Logged update = api.server.requests().stream().filter(r -> r.path.endsWith("update")).findFirst().get();
        assertEquals("二号仓", update.params.get("projectName"));
        // Exactly one update call shows that the refused name sent nothing.
        assertEquals(1, asked(api).stream().filter(p -> p.endsWith("update")).count());
    }

    @Test
    public void aProjectIsDeletedOnceConfirmed() throws Exception {
        ProjectDetailActivityNew screen = openProject();
        menu(screen, R.id.tv_delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The screen finishing is taken as the sign that the delete completed; the logged path is
        // checked afterwards.
        ApiRule.waitFor("screen::isFinishing", screen::isFinishing);
        assertTrue(asked(api).contains("/api/base/BaseProject/delete"));
    }

    @Test
    public void bindingOpensThePickerWhichBindsTheTickedDevices() throws Exception {
        ProjectDetailActivityNew screen = openProject();
        menu(screen, R.id.tv_bind_device);
        // The picker may start after the click returns, so the test waits for an intent before
        // taking it.
        ApiRule.waitFor("shadowOf(screen).peekNextStartedActivity() != null", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent pick = shadowOf(screen).getNextStartedActivity();
        // The picker gets id 5 from the opened project and the scene list as a serializable extra.
        assertEquals(5, pick.getIntExtra("projectId", 0));
        assertTrue(pick.getSerializableExtra("scenesList") instanceof Serializable);

        // The picker is built from the same intent the detail screen started, so it sees the same
        // extras.
        ProjectSelectDeviceListActivity picker = Robolectric.buildActivity(ProjectSelectDeviceListActivity.class, pick).setup().get();
        ListView devices = picker.findViewById(R.id.lv_device);
        ApiRule.waitFor("devices.getAdapter().getCount() == 2", () -> devices.getAdapter().getCount() == 2);
        picker.findViewById(R.id.btn_save).performClick();
        // Saving with nothing ticked must show the select device toast and send no insert.
        assertEquals(picker.getString(R.string.home_toast_select_device), ShadowToast.getTextOfLatestToast());
        assertFalse(asked(api).contains("/api/device/DeviceProjectDeviceRef/insert"));

        // Ticking row 1 is expected to make the insert name only device 102, as a one-element
        // array.
        shadowOf(devices).performItemClick(1);
        picker.findViewById(R.id.btn_save).performClick();
        ApiRule.waitFor("picker::isFinishing", picker::isFinishing);
        ApiServer.Logged insert = api.server.requests().stream().filter(r -> r.path.endsWith("insert")).findFirst().get();
        assertEquals("[102]", insert.params.get("deviceIds"));
        // The picker must finish with RESULT_OK after the insert.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    }
}
