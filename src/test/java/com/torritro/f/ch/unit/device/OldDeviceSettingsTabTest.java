/*
 * Opens DeviceDetailActivityOld on tab 6 for a device holding DEVICE_ALARM and ENERGY authorities
 * and checks the two parameter rows loaded by the parameter request. It then edits row 1 through
 * its dialog. A blank value is refused with a toast and sends no config request, while a real
 * value is sent as a setParam request carrying the guid, the parameter key and the value. enter
 * drives the dialog: it taps the row, fills the EditText in the dialog's custom panel and presses
 * the positive button.
 */
package com.torritro.f.ch.unit.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.torritro.f.ch.R;
import com.torritro.f.ch.bean.DeviceBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ApiRule;

/** The settings tab of the old device detail screen: the device's parameters shown and an edit saved. */
@RunWith(RobolectricTestRunner.class)
public class OldDeviceSettingsTabTest {

    @Rule
    public ApiRule api = new ApiRule("devices");

    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    private static void enter(ListView list, int row, String value) {
        // Tapping the row opens the edit dialog, which is then taken as the latest dialog shown.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void theDeviceParametersAreShownAndAnEditIsSavedButAnEmptyValueIsRefused() {
        DeviceBean device = new Gson().fromJson("{\"id\":6,\"name\":\"冷库\",\"guid\":\"G0002\",\"subuid\":3,\"typeCode\":32769,\"authorityMap\":{\"DEVICE_ALARM\":0,\"ENERGY\":0}}", DeviceBean.class);
        DeviceDetailActivityOld screen = Robolectric.buildActivity(DeviceDetailActivityOld.class,
                new Intent().putExtra("data", device)).setup().get();
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(6);
        ApiRule.waitFor("the two parameters", () -> screen.findViewById(R.id.lv_setting) != null
                && ((ListView) screen.findViewById(R.id.lv_setting)).getAdapter().getCount() == 2);
        ListView list = screen.findViewById(R.id.lv_setting);
        // deviceSubuid comes from the device's subuid of 3.
        assertEquals("3", api.last("/apiDeviceParamAction.do").params.get("deviceSubuid"));
        // Setting names are shown with a trailing colon.
        assertEquals("制冷模式:", text(list, 0, R.id.setting_name));
        assertEquals("开启", text(list, 0, R.id.setting_value));
        assertEquals("目标温度:", text(list, 1, R.id.setting_name));

        // A single space is refused the same way as an empty value.
        enter(list, 1, " ");
        ApiRule.waitFor("the empty value refused", () -> "请输入参数值".equals(ShadowToast.getTextOfLatestToast()));
        // A null here shows that no config request was sent for the refused value.
        assertNull(api.last("/apiDeviceCfgAction.do"));

        enter(list, 1, "18");
        ApiRule.waitFor("the saved toast", () -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("setParam", api.last("/apiDeviceCfgAction.do").params.get("method"));
        assertEquals("G0002", api.last("/apiDeviceCfgAction.do").params.get("deviceGuid"));
        // Row 1's parameter is sent under the key target.
        assertEquals("target", api.last("/apiDeviceCfgAction.do").params.get("key"));
        assertEquals("18", api.last("/apiDeviceCfgAction.do").params.get("value"));
    }
}
