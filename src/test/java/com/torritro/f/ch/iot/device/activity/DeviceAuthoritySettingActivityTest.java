/*
 * Opens DeviceAuthoritySettingActivity for device 7 and checks that it loads and lists the first
 * template's permissions. A save without a template name is refused with a toast. A named save
 * sends the name, the device and the permission detail list, then finishes with RESULT_OK.
 */
package com.torritro.f.ch.iot.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.iot.device.DevicesApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.ApiRule;
import standin.api.ApiServer;

/** A custom permission template, as the share screen's customize button opens it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAuthoritySettingActivityTest {

    @Rule
    public ApiRule api = new ApiRule("devices");

    @Test
    public void theFirstTemplatesPermissionsAreShownAndSavedUnderANewName() {
        Intent intent = new Intent().putExtra("deviceId", 7L);
        DeviceAuthoritySettingActivity screen = Robolectric.buildActivity(DeviceAuthoritySettingActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.lv_permission);
        // The list fills only after the template and its permissions are answered, and two rows
        // are expected.
        ApiRule.waitFor("list.getAdapter().getCount() == 2", () -> list.getAdapter().getCount() == 2);
        assertEquals("只看数据", ((TextView) screen.findViewById(R.id.tv_permission)).getText().toString());
        assertEquals("7", DevicesApi.last(api, "/selectByModel").params.get("deviceId"));
        // The permissions are asked for with modelId 11, the first template's id, without any
        // choice made in the test.
        assertEquals("11", DevicesApi.last(api, "/selectByModel").params.get("modelId"));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("数据图表", ((TextView) row.findViewById(R.id.tv_permission_label)).getText().toString());
        // ll_set is GONE on the first row, so no setting controls are offered for that permission
        // in this template.
        assertEquals(View.GONE, row.findViewById(R.id.ll_set).getVisibility());

        screen.findViewById(R.id.btn_save).performClick();
        assertEquals(screen.getString(R.string.toast_template_name_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_model_name)).setText("仓库管理员");
        screen.findViewById(R.id.btn_save).performClick();
        ApiRule.waitFor("screen::isFinishing", screen::isFinishing);
        ApiServer.Logged save = DevicesApi.last(api, "/savePermission");
        assertEquals("仓库管理员", save.params.get("modelName"));
        assertEquals("7", save.params.get("deviceId"));
        // detailList is sent as one string parameter, so the check only looks for a permission
        // label inside it.
        assertTrue(save.params.get("detailList").contains("报警设置"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
