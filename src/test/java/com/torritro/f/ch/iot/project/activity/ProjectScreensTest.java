package com.torritro.f.ch.iot.project.activity;

import static com.torritro.f.ch.HomeStandIn.waitFor;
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
import com.torritro.f.ch.HomeStandIn;
import com.torritro.f.ch.R;
import com.torritro.f.ch.network.newModel.ProjectListResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.lang.reflect.Field;

import standin.api.ApiServer;

/** A project's detail: rename, delete and bind devices, and the device picker it opens. */
@RunWith(RobolectricTestRunner.class)
public class ProjectScreensTest {

    private HomeStandIn api;

    @Before
    public void start() throws Exception {
        api = new HomeStandIn();
    }

    @After
    public void stop() {
        api.stop();
    }

    private ProjectDetailActivityNew openProject() {
        ProjectListResponse.DataBean.ListBean project = new Gson().fromJson("{\"id\": 5, \"projectName\": \"一号仓\"}",
                ProjectListResponse.DataBean.ListBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectDetailActivityNew.class).putExtra("data", project);
        ProjectDetailActivityNew screen = Robolectric.buildActivity(ProjectDetailActivityNew.class, intent).setup().get();
        waitFor(() -> !api.server.requests().isEmpty());
        return screen;
    }

    /** Opens the navigation bar's menu and taps one of its items. */
    private void menu(ProjectDetailActivityNew screen, int item) throws Exception {
        screen.findViewById(R.id.nav_bar).findViewById(R.id.nav_imgBtn_to).performClick();
        Field popup = ProjectDetailActivityNew.class.getDeclaredField("popup");
        popup.setAccessible(true);
        ((PopupWindow) popup.get(screen)).getContentView().findViewById(item).performClick();
    }

    private void rename(ProjectDetailActivityNew screen, String name) throws Exception {
        menu(screen, R.id.tv_edit);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(name);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void aProjectIsRenamedOnlyWithAValidName() throws Exception {
        ProjectDetailActivityNew screen = openProject();
        rename(screen, "仓");
        assertEquals(screen.getString(R.string.toast_input_project_name), ShadowToast.getTextOfLatestToast());
        rename(screen, "二号仓");
        assertTrue(waitFor(() -> api.asked().contains("/api/base/BaseProject/update")));
        ApiServer.Logged update = api.server.requests().stream().filter(r -> r.path.endsWith("update")).findFirst().get();
        assertEquals("二号仓", update.params.get("projectName"));
        assertEquals(1, api.asked().stream().filter(p -> p.endsWith("update")).count());
    }

    @Test
    public void aProjectIsDeletedOnceConfirmed() throws Exception {
        ProjectDetailActivityNew screen = openProject();
        menu(screen, R.id.tv_delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(waitFor(screen::isFinishing));
        assertTrue(api.asked().contains("/api/base/BaseProject/delete"));
    }

    @Test
    public void bindingOpensThePickerWhichBindsTheTickedDevices() throws Exception {
        ProjectDetailActivityNew screen = openProject();
        menu(screen, R.id.tv_bind_device);
        assertTrue(waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null));
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(5, pick.getIntExtra("projectId", 0));
        assertTrue(pick.getSerializableExtra("scenesList") instanceof Serializable);

        ProjectSelectDeviceListActivity picker = Robolectric.buildActivity(ProjectSelectDeviceListActivity.class, pick).setup().get();
        ListView devices = picker.findViewById(R.id.lv_device);
        assertTrue(waitFor(() -> devices.getAdapter().getCount() == 2));
        picker.findViewById(R.id.btn_save).performClick();
        assertEquals(picker.getString(R.string.home_toast_select_device), ShadowToast.getTextOfLatestToast());
        assertFalse(api.asked().contains("/api/device/DeviceProjectDeviceRef/insert"));

        shadowOf(devices).performItemClick(1);
        picker.findViewById(R.id.btn_save).performClick();
        assertTrue(waitFor(picker::isFinishing));
        ApiServer.Logged insert = api.server.requests().stream().filter(r -> r.path.endsWith("insert")).findFirst().get();
        assertEquals("[102]", insert.params.get("deviceIds"));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    }
}
