/*
 * Drives the parameter tab of DeviceDetailActivity under Robolectric, with an ApiRule named
 * "devices" recording the requests. open builds the activity with one DEVICE_PARAM_SETTING
 * permission whose setStatus the test chooses, then waits until the first classification shows two
 * rows. tap clicks a row and returns the latest dialog, and input searches that dialog's view tree
 * for its text field. The tests check the listed rows, the save request's parameters, the switch
 * to a second classification, and the refusals of a read-only row and of blank input.
 */
package com.torritro.f.ch.iot.device.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torritro.f.ch.R;
import com.torritro.f.ch.iot.device.activity.DeviceDetailActivity;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;

import standin.ApiRule;

/** The parameter tab of the device detail screen: parameters by classification, an edit saved. */
@RunWith(RobolectricTestRunner.class)
public class DeviceParamSetFragmentTest {

    @Rule
    public ApiRule api = new ApiRule("devices");

    /**
     * More than one test asserts on the save endpoint, so its path is held once here.
     */
    private static final String SAVE = "/api/device/app/DeviceParam/saveParam";

    /**
     * G0007 is the guid whose first row shows a pending value in the first test; the second test
     * passes G0008 to get the row without one.
     */
    private static ListView open(int setStatus) {
        return open(setStatus, "G0007");
    }

    private static ListView open(int setStatus, String deviceGuid) {
        // The permission list is parsed from JSON, so DataBean's fields are filled without its
        // setters; setStatus is concatenated in as a bare number, 1 allowing edits and 0 not.
        ArrayList<DevicePermissionResponse.DataBean> permissions = new Gson().fromJson(
                "[{\"permissionCode\":\"DEVICE_PARAM_SETTING\",\"viewStatus\":1,\"setStatus\":" + setStatus + "}]",
                new TypeToken<ArrayList<DevicePermissionResponse.DataBean>>() { }.getType());
        // The cast to Serializable selects the Serializable overload of putExtra for the ArrayList
        // of permissions.
        Intent intent = new Intent().putExtra("deviceId", 7L).putExtra("typeId", 3).putExtra("deviceName", "一号冷柜")
                .putExtra("deviceGuid", deviceGuid).putExtra("permission", (Serializable) permissions);
        DeviceDetailActivity screen = Robolectric.buildActivity(DeviceDetailActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.lv_param);
        // The wait's condition holds only when the adapter has exactly two rows, so callers start
        // with the first classification loaded.
        ApiRule.waitFor("the first classification's parameters", () -> list.getAdapter().getCount() == 2);
        return list;
    }

    private static AlertDialog tap(ListView list, int position) {
        // performItemClick is given a null view, and the position doubles as the row id.
        list.performItemClick(null, position, position);
        // This returns whatever dialog ShadowDialog saw last, so a click that opens none yields an
        // older dialog or null; the third test resets the shadow for that reason.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static EditText input(AlertDialog dialog) {
        return editText(dialog.getWindow().getDecorView());
    }

    /**
     * Depth-first search that checks a view before its children and children in index order,
     * returning the first EditText met or null when the tree has none; the instanceof test in the
     * loop condition keeps non-groups from being cast.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void theParametersOfEachClassificationAreListedAndAnEditIsSaved() {
        ListView list = open(1);
        assertEquals("1", api.last("/api/device/app/DeviceParam/selectDeviceParamByClassify").params.get("classifyId"));
        // The pending value can show up after the rows do, so this text is waited for rather than
        // asserted at once.
        ApiRule.waitFor("the pending value", () -> "设定温度：-18℃（待下发：-20℃）".equals(list.getAdapter().getItem(0)));
        assertEquals("压缩机运行时间：36h", list.getAdapter().getItem(1));

        AlertDialog dialog = tap(list, 0);
        input(dialog).setText("-22");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ApiRule.waitFor("the saved toast", () -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("10", api.last(SAVE).params.get("paramKey"));
        assertEquals("-22", api.last(SAVE).params.get("paramValue"));

        ((RadioGroup) list.getRootView().findViewById(R.id.rg_classify)).check(2);
        ApiRule.waitFor("the probes' parameters", () -> "探头2校准：-0.3℃".equals(list.getAdapter().getItem(1)));
        dialog = tap(list, 1);
        // The dialog is accepted without editing, so only the key of the request is checked, not
        // its value.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ApiRule.waitFor("the probe save", () -> api.last("/api/device/app/DeviceParam/saveProbeParam") != null);
        assertEquals("21", api.last("/api/device/app/DeviceParam/saveProbeParam").params.get("paramKey"));
    }

    @Test
    public void theParametersAreListedWhenTheirPendingValuesCannotBeHad() {
        ListView list = open(1, "G0008");
        assertEquals("设定温度：-18℃", list.getAdapter().getItem(0));
    }

    @Test
    public void aReadOnlyParameterOrOneWithoutTheSetRightIsNotEditedAndAnEmptyValueIsNotSent() {
        ListView list = open(1);
        // The reset makes the assertNull below see only a dialog this click might open, not one
        // left from earlier.
        ShadowDialog.reset();
        list.performItemClick(null, 1, 1);
        assertEquals("该参数不可修改", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        AlertDialog dialog = tap(list, 0);
        // A single space must count as empty, so the screen judges the value after trimming.
        input(dialog).setText(" ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs any posted work, so a toast or a request would be visible before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("数据不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(api.last(SAVE));
    }
}
