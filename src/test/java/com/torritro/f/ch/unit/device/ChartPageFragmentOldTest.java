/*
 * Opens DeviceDetailActivityOld with a device parsed from JSON, moves its pager to tab 2 and
 * checks the LineChart drawn from the device data request, with ApiRule set up on "devices". The
 * assertions pin the number of datasets, the first label, each set's entry count and two entry
 * values.
 */
package com.torritro.f.ch.unit.device;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.google.gson.Gson;
import com.torritro.f.ch.R;
import com.torritro.f.ch.bean.DeviceBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ApiRule;

/** The chart tab of the old device detail screen: a line a probe through the device's readings. */
@RunWith(RobolectricTestRunner.class)
public class ChartPageFragmentOldTest {

    @Rule
    public ApiRule api = new ApiRule("devices");

    @Test
    public void eachProbeIsALineAndAReadingWithoutANumberIsAGap() {
        // probeCount is 2, yet three datasets are asserted below, so this field does not cap the
        // number of lines.
        DeviceBean device = new Gson().fromJson("{\"id\":5,\"name\":\"冷柜\",\"guid\":\"G0001\",\"subuid\":2,\"probeCount\":2,"
                + "\"typeCode\":32769,\"authorityMap\":{\"DEVICE_ALARM\":0}}", DeviceBean.class);
        DeviceDetailActivityOld screen = Robolectric.buildActivity(DeviceDetailActivityOld.class,
                new Intent().putExtra("data", device)).setup().get();
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(2);
        // The chart view exists only once the tab's fragment is created, and its data only after
        // the answer arrives, so both are checked.
        ApiRule.waitFor("the chart's lines", () -> screen.findViewById(R.id.lc_chart) != null
                && ((LineChart) screen.findViewById(R.id.lc_chart)).getData() != null);
        LineData lines = ((LineChart) screen.findViewById(R.id.lc_chart)).getData();
        // The data request is keyed by the guid from the JSON above.
        assertEquals("G0001", api.last("/apiDeviceDataAction.do").params.get("deviceGuid"));
        assertEquals(3, lines.getDataSetCount());
        // The first line is labelled by probe number, starting at 1.
        assertEquals("探头1", lines.getDataSetByIndex(0).getLabel());
        assertEquals(3, lines.getDataSetByIndex(0).getEntryCount());
        // The first line keeps all three readings, the third at 5.5.
        assertEquals(5.5f, lines.getDataSetByIndex(0).getEntryForIndex(2).getY(), 0.001f);
        assertEquals(1, lines.getDataSetByIndex(1).getEntryCount());
        // The second and third lines keep one entry each, the gaps the test name speaks of leaving
        // no entry.
        assertEquals(1, lines.getDataSetByIndex(2).getEntryCount());
        // The third line's only entry sits at x 20, so x is not its index in the set, which is 0.
        assertEquals(20f, lines.getDataSetByIndex(2).getEntryForIndex(0).getX(), 0.001f);
    }
}
