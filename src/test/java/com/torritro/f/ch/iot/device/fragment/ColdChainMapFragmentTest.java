/*
 * Hosts the cold chain map fragment for scene type 1 and waits for one marker per device. It then
 * taps the marker at latitude 30.25 and reads the probe rows in that device's info window. The
 * Host activity keeps the last RecyclerView inflated through it in a field, which the test reads
 * once the window is shown.
 */
package com.torritro.f.ch.iot.device.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.torritro.f.ch.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import standin.ApiRule;

/** The cold chain map of a scene type, as the home's scene tabs make it: a marker a device, a tap its window. */
@RunWith(RobolectricTestRunner.class)
public class ColdChainMapFragmentTest {

    /** The map draws a window from a view it is handed; this host keeps the last list inflated, the window's. */
    public static class Host extends AppCompatActivity {
        /**
         * Overwritten on each RecyclerView inflation, so after the tap it holds the window's list.
         */
        RecyclerView list;

        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            // Any tag name ending in RecyclerView is built here with its XML attributes; every
            // other view goes to the default factory.
            return name.endsWith("RecyclerView") ? (list = new RecyclerView(context, attrs)) : super.onCreateView(parent, name, context, attrs);
        }
    }

    @Rule
    public ApiRule api = new ApiRule("devices");

    @Test
    public void eachDeviceOfTheSceneTypeIsMarkedWhereItIsAndATapShowsItsProbes() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ColdChainMapFragment.getInstance(1)).commitNow();
        BaiduMap map = ((MapView) host.findViewById(R.id.bmapView)).getMap();
        // Only Marker overlays are counted, so any other overlay on the map does not affect the
        // count of two.
        ApiRule.waitFor("the two devices marked", () -> map.getOverlays().stream().filter(o -> o instanceof Marker).count() == 2);
        assertEquals("1", api.last("/api/device/Device/queryDeviceMapInfo").params.get("typeScenes"));
        // Sorting the latitudes makes the check independent of the order in which the markers were
        // added.
        assertEquals(java.util.Arrays.asList(30.25, 30.28), map.getOverlays().stream().filter(o -> o instanceof Marker)
                .map(o -> ((Marker) o).getPosition().latitude).sorted().collect(java.util.stream.Collectors.toList()));

        Marker first = (Marker) map.getOverlays().stream().filter(o -> o instanceof Marker
                && ((Marker) o).getPosition().latitude == 30.25).findFirst().get();
        // The map's marker listener is read from its field by reflection and called directly, in
        // place of a touch.
        ReflectionHelpers.<BaiduMap.OnMarkerClickListener>getField(map, "markerClickListener").onMarkerClick(first);
        // The window appears only after the tap's work completes, so the test waits for it.
        ApiRule.waitFor("the device's window", () -> map.getInfoWindow() != null);
        // One probe gives one row in the window's list.
        assertEquals("a row a probe", 1, host.list.getChildCount());
        View probe = host.list.getChildAt(0);
        assertEquals("箱内温度", ((TextView) probe.findViewById(R.id.tv_probe_name)).getText().toString());
        // The reading is shown with a °C suffix.
        assertEquals("-18.4°C", ((TextView) probe.findViewById(R.id.tv_probe_value)).getText().toString());
    }
}
