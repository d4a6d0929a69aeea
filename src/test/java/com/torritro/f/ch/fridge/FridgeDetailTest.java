/*
 * Opens FridgeDetailActivity the way the freezer list does, with a permission list parsed from
 * JSON, and checks which tabs it builds and what the info, statistics, energy and map tabs show
 * once ApiRule has answered their requests. The static open helper and the ALL permission set are
 * shared with the other fridge tests, which use them to reach the statistics tab. Screen content
 * is read as a flat list of visible texts through PartApi.texts, and request parameters through
 * the requests logged per path.
 */
package com.torritro.f.ch.fridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.torritro.f.ch.R;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
import com.torritro.f.ch.util.JsonUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import standin.ApiRule;

/** A freezer's detail as the freezer list opens it: tabs by permission, the info, statistics and energy tabs. */
@RunWith(RobolectricTestRunner.class)
public class FridgeDetailTest {

    @Rule
    public ApiRule api = new ApiRule("fridge");

    /**
     * Wraps the permission array in a response with code 0 so JsonUtils can parse it as
     * DevicePermissionResponse; its data is copied into an ArrayList so it can go into the intent
     * as Serializable. select is the tab index to open, for example 1 for statistics and 2 for
     * energy with ALL.
     */
    static FridgeDetailActivity open(String permissions, int select) {
        DevicePermissionResponse response = JsonUtils.fromJson("{\"code\":0,\"data\":" + permissions + "}", DevicePermissionResponse.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FridgeDetailActivity.class);
        // These fixed ids are what the request checks elsewhere rely on; deviceId 41 comes back as
        // the deviceId sent by the business model save.
        intent.putExtra("fridgeId", 5L);
        intent.putExtra("deviceId", 41L);
        intent.putExtra("typeId", 12);
        intent.putExtra("deviceName", "一号冰柜");
        intent.putExtra("permission", (Serializable) new ArrayList<>(response.getData()));
        intent.putExtra("select", select);
        intent.putExtra("recharge", false);
        return Robolectric.buildActivity(FridgeDetailActivity.class, intent).setup().get();
    }

    /**
     * Base message with both view and set rights, data graph with view only; with these the pager
     * shows the five titles asserted below.
     */
    static final String ALL = "[{\"permissionCode\":\"DEVICE_BASE_MESSAGE\",\"viewStatus\":1,\"setStatus\":1},"
            + "{\"permissionCode\":\"DEVICE_DATA_GRAPH\",\"viewStatus\":1,\"setStatus\":0}]";

    @Test
    public void theInfoTabShowsTheFreezerTheServerDescribes() {
        FridgeDetailActivity activity = open(ALL, 0);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(String.valueOf(pager.getAdapter().getPageTitle(i)));
        }
        assertEquals(List.of("设备", "统计", "能耗", "操作日志", "充值"), titles);
        View root = activity.getWindow().getDecorView();
        // The titles exist right after setup, but the info texts only once the detail request is
        // answered, so the test waits before reading them.
        ApiRule.waitFor("texts(root).contains('BC-200')", () -> PartApi.texts(root).contains("BC-200"));
        List<String> texts = PartApi.texts(root);
        assertTrue(texts.toString(), texts.contains("-25℃ ~ -12℃") && texts.contains("杭州市西湖区") && texts.contains("F-41"));
    }

    @Test
    public void theEnergyTabShowsTheReportOfThePeriodPicked() {
        FridgeDetailActivity activity = open(ALL, 2);
        View root = activity.getWindow().getDecorView();
        ApiRule.waitFor("texts(root).contains('3.5kWh')", () -> PartApi.texts(root).contains("3.5kWh"));
        assertTrue(PartApi.texts(root).contains("减少开门次数"));
        // Tapping month issues a second report request; index 1 of the logged requests is that
        // one, and it carries type 3.
        activity.findViewById(R.id.tv_month).performClick();
        ApiRule.waitFor("texts(root).contains('98kWh')", () -> PartApi.texts(root).contains("98kWh"));
        assertEquals("3", api.requests("/api/device/DeviceEcoReport/queryFridgeReport").get(1).params.get("type"));
        // a month's report without the door figures shows none
        assertTrue(PartApi.texts(root).contains("--"));
    }

    @Test
    public void theStatisticsTabShowsTheProbeAndThePeriodsFigures() {
        FridgeDetailActivity activity = open(ALL, 1);
        View root = activity.getWindow().getDecorView();
        // Each group of figures is waited for separately, so the combined assertion below runs
        // only once all of them have shown.
        ApiRule.waitFor("texts(root).contains('-18.5') && PartApi.texts(root).contains('3.5 ')", () -> PartApi.texts(root).contains("-18.5") && PartApi.texts(root).contains("3.5 "));
        ApiRule.waitFor("texts(root).contains('西湖门店')", () -> PartApi.texts(root).contains("西湖门店"));
        List<String> texts = PartApi.texts(root);
        // the probe, the fence, the eco figures, the day's totals
        assertTrue(texts.toString(), texts.contains("西湖门店") && texts.contains("电量 1.2 度") && texts.contains("12.0 ") && texts.contains("4.0 "));
        // The first statistics request carries timeType 0; after the month tap a second request
        // carries 2, which is why the test waits for the count to reach two.
        assertEquals("0", api.requests("/api/data/attribute/cold/selectStatisticsByDevice/v2").get(0).params.get("timeType"));

        activity.findViewById(R.id.tv_month).performClick();
        ApiRule.waitFor("api.requests('/api/data/attribute/cold/selectStatisticsByDevice/v2').size() == 2", () -> api.requests("/api/data/attribute/cold/selectStatisticsByDevice/v2").size() == 2);
        assertEquals("2", api.requests("/api/data/attribute/cold/selectStatisticsByDevice/v2").get(1).params.get("timeType"));
    }

    @Test
    public void theMapTabPutsAMarkerWhereTheFreezerStands() {
        // With only the map permission the map view sits on tab 0; the marker appears once the
        // location is answered, so the test waits on the overlay list.
        FridgeDetailActivity activity = open("[{\"permissionCode\":\"DEVICE_MAP\",\"viewStatus\":1,\"setStatus\":0}]", 0);
        com.baidu.mapapi.map.MapView map = activity.findViewById(R.id.bmapView);
        ApiRule.waitFor("!map.getMap().getOverlays().isEmpty()", () -> !map.getMap().getOverlays().isEmpty());
        com.baidu.mapapi.map.Marker marker = (com.baidu.mapapi.map.Marker) map.getMap().getOverlays().get(0);
        // Latitude and longitude are doubles, so they are compared within 1e-9.
        assertEquals(30.25, marker.getPosition().latitude, 1e-9);
        assertEquals(120.15, marker.getPosition().longitude, 1e-9);
    }
}
