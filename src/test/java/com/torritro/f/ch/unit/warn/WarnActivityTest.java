/*
 * Drives WarnActivity under Robolectric for one device passed in the "data" extra. It checks the
 * warnings the screen loads, handles one of them through two confirmation dialogs, and checks what
 * is handed back when the navigation bar's text button closes the screen. The API rule logs each
 * request, so the assertions read the parameters of the latest call to a path. The steps must run
 * in this order, because each one waits on the list or screen state the step before it produced.
 */
package com.torritro.f.ch.unit.warn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bean.DeviceBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.ApiRule;

/** The warnings of one device, opened from the warning device list with the device in "data". */
@RunWith(RobolectricTestRunner.class)
public class WarnActivityTest {

    @Rule
    public ApiRule api = new ApiRule("devices");

    /**
     * Asks the adapter for a fresh row view (no convertView) and reads its state label. The
     * position must already count the list's header views.
     */
    private static String state(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_warn_state)).getText().toString();
    }

    @Test
    public void theWarningsAreListedOneIsDealtWithAndTheHandledDeviceIsHandedBack() {
        // The device comes from JSON so that authorityMap can be set. Id 5 must reach both the
        // list request and the update request, and guid G0001 must come back in the result.
        DeviceBean device = new Gson().fromJson("{\"id\":5,\"name\":\"冷柜\",\"guid\":\"G0001\",\"authorityMap\":{\"DEVICE_ALARM\":0}}", DeviceBean.class);
        WarnActivity screen = Robolectric.buildActivity(WarnActivity.class, new Intent().putExtra("data", device)).setup().get();
        WarnListFragmentOld page = (WarnListFragmentOld) screen.getSupportFragmentManager().findFragmentById(R.id.fl_warn);
        // Calls the fragment's refresh listener directly, which sends the warning list request.
        page.mListViewListener.onRefresh();
        ListView list = screen.findViewById(R.id.xl_alarm);
        // The adapter count includes the list's header and footer views, so two warnings means 2
        // plus those counts.
        ApiRule.waitFor("the device's two warnings", () -> list.getAdapter().getCount() == 2 + list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertEquals("5", api.last("/apiAlarmAction.do").params.get("deviceId"));
        // Data rows start after the headers. With one header, for example, the first warning is at
        // position 1 and the second at position 2.
        int first = list.getHeaderViewsCount();
        assertEquals("未处理", state(list, first));
        assertEquals("已处理", state(list, first + 1));

        // Clears the recorded dialogs so that the null check below sees only a dialog opened by
        // the tap on the handled row.
        ShadowDialog.reset();
        list.performItemClick(null, first + 1, 0);
        assertEquals(null, ShadowDialog.getLatestDialog());
        // Tapping the unhandled warning opens a dialog whose positive button leads to a second
        // one, and confirming that one sends the handling request.
        list.performItemClick(null, first, 0);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        ApiRule.waitFor("the warning marked handled", () -> "已处理".equals(state(list, first)));
        // The handling request carries the category chosen in the dialog and the warning's id from
        // the list response.
        assertEquals("设备故障", api.last("/apiAlarmAction.do").params.get("alarmClassify"));
        assertEquals("31", api.last("/apiAlarmAction.do").params.get("alarmId"));

        ((NavigationBar) screen.findViewById(R.id.nav_bar)).btnText.performClick();
        // Closing through the nav bar first sends the device update, then finishes the screen with
        // the device as its result.
        ApiRule.waitFor("the screen closing", screen::isFinishing);
        assertEquals("5", api.last("/api/device/app/DevicePush/updateWarn").params.get("deviceId"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("G0001", ((DeviceBean) shadowOf(screen).getResultIntent().getSerializableExtra("data")).getGuid());
    }
}
