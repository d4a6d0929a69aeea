/*
 * Opens the warning screen with the API rule built on "warnNoTypes", where the server returns no
 * alarm categories. It then confirms the category dialogs on the first warning. With nothing to
 * choose, no handling request goes out and the row stays unhandled. Each check reads either the
 * API rule's log of the latest alarm request or a row view rebuilt from the adapter.
 */
package com.torritro.f.ch.unit.warn;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.torritro.f.ch.R;
import com.torritro.f.ch.bean.DeviceBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.ApiRule;

/** A device's warnings when the server gives no alarm categories. */
@RunWith(RobolectricTestRunner.class)
public class WarnListFragmentOldTest {

    @Rule
    public ApiRule api = new ApiRule("warnNoTypes");

    @Test
    public void withNoCategoriesConfirmingTheEmptyChoiceDealsWithNothing() {
        DeviceBean device = new Gson().fromJson("{\"id\":5,\"name\":\"冷柜\",\"guid\":\"G0001\",\"authorityMap\":{\"DEVICE_ALARM\":0}}", DeviceBean.class);
        WarnActivity screen = Robolectric.buildActivity(WarnActivity.class, new Intent().putExtra("data", device)).setup().get();
        ListView list = screen.findViewById(R.id.xl_alarm);
        // The count here includes header and footer views, so more than two entries only shows
        // that the list has filled in.
        ApiRule.waitFor("the device's warnings", () -> list.getAdapter().getCount() > 2);
        int first = list.getHeaderViewsCount();
        // The first data row sits just past the headers, at the position returned by
        // getHeaderViewsCount().
        list.performItemClick(null, first, 0);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The latest call to the alarm path is still the list request, so confirming the empty
        // choice sent nothing new.
        assertEquals("getList", api.last("/apiAlarmAction.do").params.get("method"));
        assertEquals("未处理", ((TextView) list.getAdapter().getView(first, null, list).findViewById(R.id.tv_warn_state)).getText().toString());
    }
}
