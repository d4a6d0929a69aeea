/*
 * Opens the cloud trip list, taps a trip, builds the trip screen from the intent the tap recorded
 * and turns its pager to the chart tab. There it waits for the chart list to hold two line charts,
 * checks each chart's description and the humidity curve's points, and reads the end time the
 * realtime-data request sent.
 */
package com.torritro.f.ch.bleLogger.cloud;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.github.mikephil.charting.charts.LineChart;
import com.torritro.f.ch.R;
import com.torritro.f.ch.nfc.activity.CloudActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ApiRule;

/** A cloud trip's chart tab: the trip's probe curves asked for by record and range, one chart a probe. */
@RunWith(RobolectricTestRunner.class)
public class LoggerChartTabTest {

    @Rule
    public ApiRule api = new ApiRule("loggers");

    @Test
    public void theChartTabDrawsOneCurveAProbe() {
        Activity cloud = Robolectric.buildActivity(CloudActivity.class).setup().get();
        ListView trips = cloud.findViewById(R.id.mListView);
        // The list fills asynchronously, so the tap waits for the adapter to hold more than two
        // rows.
        ApiRule.waitFor("the trips listed", () -> trips.getAdapter() != null && trips.getAdapter().getCount() > 2);
        trips.performItemClick(null, 1, 0);
        Intent open = shadowOf(cloud).getNextStartedActivity();
        // Robolectric only records the started intent, so the trip screen is built from it here.
        LoggerCloudTripActivity trip = Robolectric.buildActivity(LoggerCloudTripActivity.class, open).setup().get();

        // Page 1 is the second page, the chart tab.
        trip.mViewPager.setCurrentItem(1);
        ListView charts = trip.findViewById(R.id.lv_chart);
        ApiRule.waitFor("the chart tab's curves", () -> charts.getAdapter().getCount() == 2);
        LineChart temperature = (LineChart) charts.getAdapter().getView(0, null, charts);
        LineChart humidity = (LineChart) charts.getAdapter().getView(1, null, charts);
        assertEquals("温度(℃)", temperature.getDescription().getText());
        assertEquals("湿度(%)", humidity.getDescription().getText());
        assertEquals(2, humidity.getData().getEntryCount());
        // The same end second the Excel export sends in the cloud test.
        assertEquals("1796126400", api.last("/api/data/attribute/probe/realtimeDataNew").params.get("endTime"));
    }
}
