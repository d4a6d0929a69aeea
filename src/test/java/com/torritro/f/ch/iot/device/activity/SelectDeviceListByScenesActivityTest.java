/*
 * Opens the device picker with device 2 already chosen, waits for the server's list, and checks
 * that the rows' check boxes reflect that selection. Ticking device 1 and saving must hand back
 * both devices in the result intent. The row helper finds a row by device id rather than by
 * position, skipping any adapter item that is not a DeviceBeanNew.
 */
package com.torritro.f.ch.iot.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torritro.f.ch.R;
import com.torritro.f.ch.network.newModel.DeviceBeanNew;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import standin.ApiRule;

/** Picking the devices to share: the selection handed in stays selected, and the new one is returned with it. */
@RunWith(RobolectricTestRunner.class)
public class SelectDeviceListByScenesActivityTest {

    @Rule
    public ApiRule api = new ApiRule("devices");

    @Test
    public void theSelectionHandedInIsKeptAndADeviceTickedIsAdded() {
        // The pre-chosen device is device 2, built with just its id and name.
        ArrayList<DeviceBeanNew> chosen = new Gson().fromJson("[{\"id\":2,\"deviceName\":\"二号冷柜\"}]",
                new TypeToken<ArrayList<DeviceBeanNew>>() { }.getType());
        Intent intent = new Intent().putExtra("deviceList", (Serializable) chosen).putExtra("scenesType", 1);
        SelectDeviceListByScenesActivity screen = Robolectric.buildActivity(SelectDeviceListByScenesActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.lv_device);
        // More than two items are needed so that devices 1 and 2 can both be present. The list
        // fills only after the request returns, hence the wait.
        ApiRule.waitFor("list.getAdapter().getCount() > 2", () -> list.getAdapter().getCount() > 2);
        // row builds a fresh view for device 1 through getView, so the check box state comes from
        // the adapter's data.
        View first = row(list, 1);
        assertFalse(((CheckBox) first.findViewById(R.id.cb_check)).isChecked());
        assertTrue(((CheckBox) row(list, 2).findViewById(R.id.cb_check)).isChecked());

        // The click lands on the view built by getView. The result holding device 1 shows that the
        // click reaches the adapter's selection.
        first.findViewById(R.id.cb_check).performClick();
        screen.findViewById(R.id.btn_save).performClick();
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        @SuppressWarnings("unchecked")
        List<DeviceBeanNew> result = (List<DeviceBeanNew>) shadow.getResultIntent().getSerializableExtra("deviceList");
        // Two devices: the one handed in, and the ticked one appended after it at index 1.
        assertEquals(2, result.size());
        assertEquals(1, result.get(1).getId());
    }

    /** The row of the device with this id. */
    private static View row(ListView list, long id) {
        // Scans every adapter position because the id, not the position, identifies the row.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof DeviceBeanNew && ((DeviceBeanNew) item).getId() == id) return list.getAdapter().getView(i, null, list);
        }
        // When no device has the id, the test fails with that id in the message.
        throw new AssertionError("no row for device " + id);
    }
}
