/*
 * Hosts each tab of the detail screen (energy, monitoring, probe chart) and the scene map as
 * standalone fragments, then checks their views, chart data and requests once loaded. The charts
 * are MPAndroidChart LineCharts whose getData stays null until data is set, so most tests wait on
 * it. Clicks on the period, export and query buttons check the reload, the saved file and the
 * full-chart activity that starts.
 */
package com.torritro.f.ch.coldStorage.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.torritro.f.ch.R;
import com.torritro.f.ch.coldStorage.ColdScreenTest;
import com.torritro.f.ch.view.coldstorage.ChartActivityNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import standin.ApiRule;

/** The tabs of a cold storage's detail screen (energy, monitoring, chart) and the scene's map, as their hosts add them. */
@RunWith(RobolectricTestRunner.class)
public class ColdStorageTabsTest extends ColdScreenTest {

    @Test
    public void theEnergyTabShowsTheDaysFiguresAndItsEnergySeries() {
        // The last argument is 1 here and the eco icon stays gone; the next test passes 0 and the
        // icon shows.
        ColdStorageEnergyFragment energy = ColdStorageEnergyFragment.getInstance(5L, 7L, 1);
        host(energy);
        ApiRule.waitFor("energy.lc_energy.getData() != null", () -> energy.lc_energy.getData() != null);
        assertEquals("120.5", energy.tv_electricity.getText().toString());
        assertEquals("12%", energy.tv_save_percent.getText().toString());
        assertEquals("14", energy.tv_door_open_count.getText().toString());
        assertEquals("3", energy.tv_defrost_count.getText().toString());
        assertEquals(View.GONE, energy.iv_eco_state.getVisibility());
        LineData series = energy.lc_energy.getData();
        // Three entries in total; the second entry of set 0 is 6.25.
        assertEquals(3, series.getEntryCount());
        assertEquals(6.25f, series.getDataSetByIndex(0).getEntryForIndex(1).getY(), 0.001f);
        // Energy is requested by device id 7, not storage id 5.
        assertEquals("7", lastRequestTo("/api/device/DeviceDailyStatistics/selectDeviceEnergy").params.get("deviceId"));
    }

    @Test
    public void aMonthWithoutEcoOrSeriesShowsDashesAndNoSeries() {
        ColdStorageEnergyFragment energy = ColdStorageEnergyFragment.getInstance(5L, 7L, 0);
        host(energy);
        // Waits for the first load to finish, so the month click is not mixed up with the day
        // load.
        ApiRule.waitFor("energy.lc_energy.getData() != null", () -> energy.lc_energy.getData() != null);
        energy.tv_month.performClick();
        ApiRule.waitFor("'3600'.equals(energy.tv_electricity.getText().toString())", () -> "3600".equals(energy.tv_electricity.getText().toString()));
        // Month is dateType 3. queryValue must equal the period text on screen, so the label and
        // the request agree.
        assertEquals("3", lastRequestTo("/api/device/DeviceDailyStatistics/selectDeviceEnergy").params.get("dateType"));
        assertEquals(energy.tv_select_data_time.getText().toString(), lastRequestTo("/api/device/DeviceDailyStatistics/selectDeviceEnergy").params.get("queryValue"));
        assertEquals("--", energy.tv_save_percent.getText().toString());
        assertEquals(View.VISIBLE, energy.iv_eco_state.getVisibility());
        // A month answer without a series clears the chart, so getData is null again.
        assertEquals(null, energy.lc_energy.getData());
    }

    @Test
    public void exportingTheEnergySavesThePlatformsFile() {
        ColdStorageEnergyFragment energy = ColdStorageEnergyFragment.getInstance(5L, 7L, 1);
        host(energy);
        energy.tv_export_door_open.performClick();
        ApiRule.waitFor("String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith('已导出')", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已导出"));
        // The door-open export is sent with exportType 4.
        assertEquals("4", lastRequestTo("/api/device/DeviceEcoStatistics/exportEnergy").params.get("exportType"));
        // Strips the toast prefix to get the saved path, then checks that the file is not empty.
        File file = new File(ShadowToast.getTextOfLatestToast().substring("已导出：".length()));
        assertTrue(file.getPath(), file.length() > 0);
    }

    @Test
    public void theMonitoringTabShowsProbesStatesAndAlarms() {
        // Storage 5, device 7, no permissions, and a last argument of 1.
        ColdStorageOverViewFragment overview = ColdStorageOverViewFragment.getInstance(5L, 7L, new ArrayList<>(), 1);
        AppCompatActivity host = host(overview);
        // Each reading is a TextView added to ll_content in order: child 0 is the storage
        // temperature, 2 the fan and 3 an alarm.
        LinearLayout lines = host.findViewById(R.id.ll_content);
        ApiRule.waitFor("lines.getChildCount() > 0", () -> lines.getChildCount() > 0);
        assertEquals("库温：-18.5℃", ((TextView) lines.getChildAt(0)).getText().toString());
        // State 1 is over the probe's limit.
        assertEquals(host.getResources().getColor(R.color.red), ((TextView) lines.getChildAt(0)).getCurrentTextColor());
        assertEquals("风机：开", ((TextView) lines.getChildAt(2)).getText().toString());
        assertEquals("库温超上限", ((TextView) lines.getChildAt(3)).getText().toString());
        assertEquals("5", lastRequestTo("/api/device/DeviceColdStorage/coldStorageOverview").params.get("coldStorageId"));
    }

    @Test
    public void theChartTabDrawsEachProbeAndOpensTheFullChart() {
        // Device 7, type 3, a data time and no permissions; the time appears with a label prefix.
        AppCompatActivity host = host(StorageDataChartFragment2.getInstance(7L, 3, "2026-12-18 08:20:00", new ArrayList<>()));
        LineChart chart = host.findViewById(R.id.lc_temp);
        ApiRule.waitFor("chart.getData() != null", () -> chart.getData() != null);
        // Two probes give two data sets with two points each; the first set is labelled as the
        // storage temperature.
        assertEquals(2, chart.getData().getDataSetCount());
        assertEquals(2, chart.getData().getDataSetByIndex(0).getEntryCount());
        assertEquals("库温(℃)", chart.getData().getDataSetByIndex(0).getLabel());
        assertEquals("数据时间：2026-12-18 08:20:00", ((TextView) host.findViewById(R.id.tv_time)).getText().toString());
        host.findViewById(R.id.btn_query).performClick();
        Intent full = shadowOf(host).getNextStartedActivity();
        assertEquals(ChartActivityNew.class.getName(), full.getComponent().getClassName());
        // The type id is passed on to the full chart.
        assertEquals(3, full.getIntExtra("typeId", 0));
    }

    @Test
    public void aStorageWithoutDataSaysSo() {
        // Device 8 has no data and a null time, so the chart is hidden and the empty text is
        // shown.
        AppCompatActivity host = host(StorageDataChartFragment2.getInstance(8L, 3, null, new ArrayList<>()));
        TextView noData = host.findViewById(R.id.tv_no_data);
        ApiRule.waitFor("noData.getText().length() > 0", () -> noData.getText().length() > 0);
        assertEquals(host.getString(R.string.toast_no_data), noData.getText().toString());
        assertEquals(View.GONE, host.findViewById(R.id.lc_temp).getVisibility());
    }

    @Test
    public void theSceneMapPlacesEachStorage() {
        AppCompatActivity host = host(ColdStorageMapFragment.getInstance(2));
        BaiduMap map = ((MapView) host.findViewById(R.id.bmapView)).getMap();
        // Two storages give two markers, and each marker carries the storage name in its extra
        // Bundle.
        ApiRule.waitFor("map.getOverlays().size() == 2", () -> map.getOverlays().size() == 2);
        assertEquals("二号冷库", map.getOverlays().get(1).getExtraInfo().getString("deviceName"));
        assertEquals(30.25, ((Marker) map.getOverlays().get(0)).getPosition().latitude, 1e-9);
        // The camera target's latitude equals that of marker 0.
        assertEquals(30.25, map.getMapStatus().target.latitude, 1e-9);
    }
}
