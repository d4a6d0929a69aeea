/*
 * Hosts three old fragments, each alone in a bare AppCompatActivity, and checks what they show
 * from the answers ApiRule gives for "devices". These are the data page's readings list, the
 * settings page's values by type, and the location page's marker info windows. Helpers read one
 * cell of a row's titleLayout, a setting's value text, and the reading lines of the window opened
 * by a marker tap. Each test waits for its list or map to hold content before reading views,
 * because the data arrives after the page is shown.
 */
package com.torritro.f.ch.unit.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.google.gson.Gson;
import com.torritro.f.ch.R;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.iot.device.DevicesApi;
import com.torritro.f.ch.unit.location.AllLocationFragmentOld;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import standin.ApiRule;

/** The data and settings pages of the old device detail screen, on the old API. */
@RunWith(RobolectricTestRunner.class)
public class OldDeviceDetailPagesTest {

    @Rule
    public ApiRule api = new ApiRule("devices");

    /**
     * Shared device whose guid, subuid and typeCode come back as request params in the asserts
     * below.
     */
    private static final DeviceBean DEVICE = new Gson().fromJson(
            "{\"id\":5,\"name\":\"冷柜\",\"guid\":\"G0001\",\"subuid\":2,\"probeCount\":2,\"typeCode\":32769}", DeviceBean.class);

    private static AppCompatActivity host(Fragment page) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        // commitNow adds the page at once, so its views exist when host returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return host;
    }

    private static String cell(View row, int column) {
        ViewGroup cells = row.findViewById(R.id.titleLayout);
        // Columns are 1-based: column 1 reads child 0 of titleLayout.
        return ((TextView) cells.getChildAt(column - 1).findViewById(R.id.itemValueTv)).getText().toString();
    }

    @Test
    public void theDataPageShowsEachReadingWithItsProbesAndStates() {
        AppCompatActivity host = host(DataPageFragmentOld.getInstance(DEVICE));
        // The readings list is the first child of the page's container view.
        ListView list = (ListView) ((ViewGroup) host.findViewById(R.id.container)).getChildAt(0);
        // Positions 1 and 2 are read below, so at least three items are needed.
        ApiRule.waitFor("list.getAdapter().getCount() > 2", () -> list.getAdapter().getCount() > 2);
        assertEquals("G0001", DevicesApi.last(api, "/apiDeviceDataAction.do").params.get("deviceGuid"));
        assertEquals("2", DevicesApi.last(api, "/apiDeviceDataAction.do").params.get("deviceSubid"));

        View first = list.getAdapter().getView(1, null, list);
        // The first reading shows each probe's value joined to its unit: 5.2℃ for probe 1 and 0%RH
        // for probe 2.
        assertEquals("5.2℃", cell(first, 1));
        assertEquals("0%RH", cell(first, 2));
        View second = list.getAdapter().getView(2, null, list);
        // In the second reading the first cell is drawn in red, and the second cell shows the
        // probe_error string in place of a value.
        TextView alarm = ((ViewGroup) second.findViewById(R.id.titleLayout)).getChildAt(0).findViewById(R.id.itemValueTv);
        assertEquals(Color.RED, alarm.getCurrentTextColor());
        assertEquals(host.getString(R.string.probe_error), cell(second, 2));
    }

    @Test
    public void theSettingsPageShowsEachSettingByItsType() {
        AppCompatActivity host = host(DevSetFragmentOld.getInstance(DEVICE));
        ListView list = host.findViewById(R.id.lv_setting);
        ApiRule.waitFor("list.getAdapter().getCount() == 3", () -> list.getAdapter().getCount() == 3);
        // deviceType comes from the device's typeCode.
        assertEquals("32769", DevicesApi.last(api, "/apiDeviceParamAction.do").params.get("deviceType"));
        assertEquals("开启", value(list, 0));
        // The expected number is built with String.format in the default locale, then two spaces
        // and the unit, so 25.0 reads as 25.0 followed by the unit.
        assertEquals(String.format("%.1f", 25.0) + "  ℃", value(list, 1));
        // iv_vip_level is visible on row 1 but only invisible, still taking its space, on row 2.
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.iv_vip_level).getVisibility());
        assertEquals(host.getString(R.string.boolean_true), value(list, 2));
        assertEquals(View.INVISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.iv_vip_level).getVisibility());
    }

    @Test
    public void aTrackPointsWindowShowsTheReadingsOfThatPointAndTheLivePointTheDevicesOwn() {
        // The device carries its own coordinates and two probes. The live marker's window lines
        // pair each probe's type with its currentValue, using a full-width colon.
        DeviceBean device = new Gson().fromJson("{\"id\":5,\"guid\":\"G0001\",\"supportMap\":true,\"latitude\":\"30.0\",\"longitude\":\"120.0\","
                + "\"authorityMap\":{\"MAP_LOCATION\":0},\"probes\":[{\"currentValue\":\"9.9\",\"state\":1,\"type\":\"℃\"},"
                + "{\"currentValue\":\"70\",\"state\":1,\"type\":\"%RH\"}]}", DeviceBean.class);
        AppCompatActivity host = host(AllLocationFragmentOld.getInstance(device));
        BaiduMap map = ((MapView) host.findViewById(R.id.bmapView)).getMap();
        // Overlay 0 is the device's live marker, present before any query is made.
        assertEquals("℃：9.9,%RH：70", windowLines(map, (Marker) map.getOverlays().get(0)));

        // Runs pending main-looper work before the query button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        host.findViewById(R.id.btn_query).performClick();
        // The query draws a track; only Marker overlays are counted, so other overlay kinds on the
        // map do not affect the wait.
        ApiRule.waitFor("the track's two markers", () -> map.getOverlays().stream().filter(o -> o instanceof Marker).count() == 2);
        // The start marker is picked by an exact latitude of 30.1, and its window shows that
        // point's own readings rather than the device's live probes.
        Marker start = (Marker) map.getOverlays().stream().filter(o -> o instanceof Marker
                && ((Marker) o).getPosition().latitude == 30.1).findFirst().get();
        assertEquals("℃：4.5,%RH：60", windowLines(map, start));
    }

    /** Taps the marker and gives the lines that follow the window's location, time and state views. */
    private static String windowLines(BaiduMap map, Marker marker) {
        // The listener is read from the map's markerClickListener field and called directly, as a
        // tap on the marker would.
        ReflectionHelpers.<BaiduMap.OnMarkerClickListener>getField(map, "markerClickListener").onMarkerClick(marker);
        ViewGroup window = (ViewGroup) map.getInfoWindow().getView();
        StringBuilder lines = new StringBuilder();
        // Children 0 to 2 are the location, time and state views; every later child is one
        // reading, joined with commas, so a single reading gives no comma.
        for (int i = 3; i < window.getChildCount(); i++) {
            lines.append(i > 3 ? "," : "").append(((TextView) window.getChildAt(i)).getText());
        }
        return lines.toString();
    }

    private static String value(ListView list, int position) {
        // Each call builds a fresh row view for the position instead of reading a laid-out one.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.setting_value)).getText().toString();
    }
}
