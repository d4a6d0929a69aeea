/*
 * Opens FarmingDeviceActivity with a device bean, as the old device list hands it on, and checks
 * that both its probe list and its readings load. The rule answers under the name devices. The
 * test waits first for two probe rows and the guid text, then for more than two reading rows. It
 * also checks the id and the guid each request carried.
 */
package com.torritro.f.ch.view.farming;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torritro.f.ch.R;
import com.torritro.f.ch.bean.DeviceBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ApiRule;

/** A farming device (type code 35145) opened from the old device list: its detail and its readings. */
@RunWith(RobolectricTestRunner.class)
public class FarmingDeviceActivityTest {

    @Rule
    public ApiRule api = new ApiRule("devices");

    @Test
    public void theDeviceIsShownWithItsProbesAndReadings() {
        // Parsed with Gson, with the authorityMap taken from the JSON itself rather than set
        // afterwards.
        DeviceBean device = new Gson().fromJson("{\"id\":9,\"name\":\"一号大棚\",\"guid\":\"F0009\",\"subuid\":1,\"typeCode\":35145,"
                + "\"probeCount\":2,\"authorityMap\":{\"DEVICE_ALARM\":0}}", DeviceBean.class);
        FarmingDeviceActivity screen = Robolectric.buildActivity(FarmingDeviceActivity.class,
                new Intent().putExtra("data", device).putExtra("select", 0)).setup().get();
        ListView probes = screen.findViewById(R.id.xl_probe_data);
        // The test waits on both the rows and the guid text, since the two may fill at different
        // times.
        ApiRule.waitFor("the device's two probes", () -> probes.getAdapter().getCount() >= 2
                && "F0009".equals(((TextView) screen.findViewById(R.id.device_guid)).getText().toString()));
        assertEquals("9", api.last("/apiDeviceAction.do").params.get("id"));
        // The readings list is the first child of the container inside fl_data and has no id of
        // its own.
        ListView readings = (ListView) ((android.view.ViewGroup) screen.findViewById(R.id.fl_data).findViewById(R.id.container)).getChildAt(0);
        ApiRule.waitFor("the device's readings", () -> readings.getAdapter().getCount() > 2);
        // The readings request is keyed by the guid, while the detail request used the numeric id.
        assertEquals("F0009", api.last("/apiDeviceDataAction.do").params.get("deviceGuid"));
    }
}
