package com.torritro.f.ch.iot.device.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.torritro.f.ch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import standin.ApiRule;

/**
 * A point picked on the map, as the fridge's info page opens the pick, is marked and handed back; the host's
 * geocoder has no address for it, so the screen says so and hands back the caller's address, none of the
 * tapped point's.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectLocationByMapActivityTest {

    @Test
    public void aTappedPointIsMarkedAndHandedBack() throws Exception {
        Intent intent = new Intent().putExtra("latitude", 30.25).putExtra("longitude", 120.17).putExtra("address", "杭州上城区");
        SelectLocationByMapActivity screen = Robolectric.buildActivity(SelectLocationByMapActivity.class, intent).setup().get();

        BaiduMap map = ((MapView) screen.findViewById(R.id.bmapView)).getMap();
        Field tap = BaiduMap.class.getDeclaredField("mapClickListener");
        tap.setAccessible(true);
        ((BaiduMap.OnMapClickListener) tap.get(map)).onMapClick(new LatLng(30.26, 120.18));
        ApiRule.waitFor("the tapped point marked", () -> map.getOverlays().size() == 1
                && ((Marker) map.getOverlays().get(0)).getPosition().latitude == 30.26);
        assertEquals("抱歉，未能找到结果", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.btn_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(30.26, result.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(120.18, result.getDoubleExtra("longitude", 0), 1e-9);
        assertEquals("杭州上城区", result.getStringExtra("address"));
    }
}
