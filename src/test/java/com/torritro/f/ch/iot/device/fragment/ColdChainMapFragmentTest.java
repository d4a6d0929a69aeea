package com.torritro.f.ch.iot.device.fragment;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.torritro.f.ch.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ApiRule;

/** The cold chain map of a scene type, as the home's scene tabs make it: a marker a device. */
@RunWith(RobolectricTestRunner.class)
public class ColdChainMapFragmentTest {

    @Rule
    public ApiRule api = new ApiRule("devices");

    @Test
    public void eachDeviceOfTheSceneTypeIsMarkedWhereItIs() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ColdChainMapFragment.getInstance(1)).commitNow();
        BaiduMap map = ((MapView) host.findViewById(R.id.bmapView)).getMap();
        ApiRule.waitFor("the two devices marked", () -> map.getOverlays().stream().filter(o -> o instanceof Marker).count() == 2);
        assertEquals("1", api.last("/api/device/Device/queryDeviceMapInfo").params.get("typeScenes"));
        assertEquals(java.util.Arrays.asList(30.25, 30.28), map.getOverlays().stream().filter(o -> o instanceof Marker)
                .map(o -> ((Marker) o).getPosition().latitude).sorted().collect(java.util.stream.Collectors.toList()));
    }
}
