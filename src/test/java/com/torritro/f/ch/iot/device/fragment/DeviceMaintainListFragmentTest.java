/*
 * Hosts the maintenance list fragment for device 42 in a plain activity, with a permission list
 * whose maintenance entry carries a chosen setStatus. One test loads the device's records and
 * opens one in the inspection info screen. Another adds an abnormal record through the dialog
 * after an empty reason is refused. The last checks that canSet follows setStatus and that the add
 * button is gone without it. Requests are checked through the params the ApiRule logs.
 */
package com.torritro.f.ch.iot.device.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torritro.f.ch.R;
import com.torritro.f.ch.iot.device.DevicesApi;
import com.torritro.f.ch.iot.device.activity.InspectionInfoActivity;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.ApiRule;
import standin.api.ApiServer;

/** The maintenance tab of a device's detail screen, and the inspection record it opens. */
@RunWith(RobolectricTestRunner.class)
public class DeviceMaintainListFragmentTest {

    @Rule
    public ApiRule api = new ApiRule("devices");

    private static List<DevicePermissionResponse.DataBean> permissions(int setStatus) {
        // Builds two entries: base message with both rights, and the maintenance page viewable
        // with setStatus as given. 1 allows adding and deleting; 0 does not.
        return new Gson().fromJson("[{\"permissionCode\":\"DEVICE_BASE_MESSAGE\",\"setStatus\":1,\"viewStatus\":1},"
                + "{\"permissionCode\":\"DEVICE_MAINTAIN_PAGE\",\"setStatus\":" + setStatus + ",\"viewStatus\":1}]",
                new TypeToken<List<DevicePermissionResponse.DataBean>>() { }.getType());
    }

    private AppCompatActivity host(int setStatus) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                DeviceMaintainListFragment.getInstance("一号冷库", "12345678901234567890", "冷库主机", 42L, permissions(setStatus))).commitNow();
        return host;
    }

    @Test
    public void theDevicesRecordsLoadAndATapOpensTheRecord() {
        AppCompatActivity host = host(1);
        // The records list is the container's second child, at index 1.
        ListView list = (ListView) ((ViewGroup) host.findViewById(R.id.container)).getChildAt(1);
        // More than two items are needed so that position 1 holds a record.
        ApiRule.waitFor("list.getAdapter().getCount() > 2", () -> list.getAdapter().getCount() > 2);
        // The records are requested for device 42.
        assertEquals("42", DevicesApi.last(api, "/selectMaintainRecord").params.get("deviceId"));
        View row = list.getAdapter().getView(1, null, list);
        // Row 1 is an abnormal record, shown by its status label.
        assertEquals("异常", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());

        list.performItemClick(row, 1, 1);
        // The tap starts the inspection screen, and that intent is then used to build it.
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(InspectionInfoActivity.class.getName(), open.getComponent().getClassName());
        InspectionInfoActivity info = Robolectric.buildActivity(InspectionInfoActivity.class, open).setup().get();
        assertEquals("一号冷库", ((TextView) info.findViewById(R.id.tv_deviceName)).getText().toString());
        assertEquals("门封条老化", ((TextView) info.findViewById(R.id.tv_result)).getText().toString());
        // The result block is visible for this record, which has result text.
        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_result).getVisibility());
    }

    @Test
    public void anAbnormalRecordNeedsItsReasonAndIsThenAdded() {
        AppCompatActivity host = host(1);
        host.findViewById(R.id.btn_add_maintain).performClick();
        AlertDialog form = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((RadioButton) form.findViewById(R.id.rb_abnormal)).setChecked(true);
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The empty reason is refused with a toast.
        assertEquals(host.getString(R.string.toast_maintain_reason_empty), ShadowToast.getTextOfLatestToast());

        host.findViewById(R.id.btn_add_maintain).performClick();
        // The form is opened anew and read as the latest dialog.
        form = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((RadioButton) form.findViewById(R.id.rb_abnormal)).setChecked(true);
        ((EditText) form.findViewById(R.id.et_reason)).setText("温度偏高");
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ApiRule.waitFor("last('/DeviceMaintainRecord/insert') != null", () -> DevicesApi.last(api, "/DeviceMaintainRecord/insert") != null);
        ApiServer.Logged insert = DevicesApi.last(api, "/DeviceMaintainRecord/insert");
        // A status of 1 is sent for the abnormal record.
        assertEquals("1", insert.params.get("status"));
        assertEquals("温度偏高", insert.params.get("reason"));
        assertEquals("42", insert.params.get("deviceId"));
    }

    @Test
    public void onlyTheSetRightMayAddOrDelete() {
        // canSet reads the maintenance entry's setStatus: 1 gives true, 0 gives false.
        assertTrue(DeviceMaintainListFragment.canSet(permissions(1)));
        assertFalse(DeviceMaintainListFragment.canSet(permissions(0)));
        // With setStatus 0 the add button is GONE, so it takes no space in the layout.
        assertEquals(View.GONE, host(0).findViewById(R.id.btn_add_maintain).getVisibility());
    }
}
