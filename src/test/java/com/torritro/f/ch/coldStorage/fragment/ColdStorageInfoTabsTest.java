/*
 * Hosts the info and location fragments of a storage's detail screen in a bare activity, through
 * host from ColdScreenTest, and checks what they show once the API answers arrive.
 * installPermission builds the permission list the info fragment takes, so one viewStatus switches
 * the install-address section on or off. The map tests mark the fragment visible before hosting
 * it, then read the marker and the camera target from the Baidu map.
 */
package com.torritro.f.ch.coldStorage.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.google.gson.Gson;
import com.torritro.f.ch.R;
import com.torritro.f.ch.coldStorage.ColdScreenTest;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.ApiRule;

/** The info and location tabs of a cold storage's detail screen, built as ColdStorageDetailActivity builds them. */
@RunWith(RobolectricTestRunner.class)
public class ColdStorageInfoTabsTest extends ColdScreenTest {

    /**
     * Parses a single DEVICE_INSTALL_MESSAGE permission from JSON with the given viewStatus and
     * setStatus 0. The tests below use 1 to show the install section and 0 to hide it.
     */
    private static ArrayList<DevicePermissionResponse.DataBean> installPermission(int view) {
        DevicePermissionResponse.DataBean permission = new Gson().fromJson(
                "{\"permissionCode\":\"DEVICE_INSTALL_MESSAGE\",\"viewStatus\":" + view + ",\"setStatus\":0}",
                DevicePermissionResponse.DataBean.class);
        ArrayList<DevicePermissionResponse.DataBean> list = new ArrayList<>();
        list.add(permission);
        return list;
    }

    @Test
    public void theInfoTabShowsTheStorageItsServiceAndInstallAddress() {
        // Storage and device ids are both 9; the last two ints are 0 in both info tests.
        ColdStorageInfoFragment info = ColdStorageInfoFragment.getInstance(9L, 9L, installPermission(1), 0, 0);
        host(info);
        ApiRule.waitFor("'九号冷库'.equals(info.tv_coldStorage_name.getText().toString())", () -> "九号冷库".equals(info.tv_coldStorage_name.getText().toString()));
        assertEquals("120", info.tv_coldStorage_volume.getText().toString());
        assertEquals("A1B2C3", info.tv_coldStorage_mac.getText().toString());
        // A service running until 2099 or later is for life.
        assertEquals("终身有效", info.tv_vip_expire.getText().toString());
        // Online with an alarm raised.
        assertEquals(info.getString(R.string.device_alarm), info.tv_device_state.getText().toString());
        assertEquals("杭州市西湖区文三路1号", info.tv_address.getText().toString());
        // viewStatus 1 on the install permission makes the install section visible.
        assertEquals(View.VISIBLE, info.ll_install_info.getVisibility());
        // Base info is requested by the storage id.
        assertEquals("9", lastRequestTo("/api/device/DeviceColdStorage/coldStorageBaseInfo").params.get("coldStorageId"));
    }

    @Test
    public void withoutTheInstallPermissionTheAddressStaysHidden() {
        ColdStorageInfoFragment info = ColdStorageInfoFragment.getInstance(9L, 9L, installPermission(0), 0, 0);
        host(info);
        ApiRule.waitFor("'九号冷库'.equals(info.tv_coldStorage_name.getText().toString())", () -> "九号冷库".equals(info.tv_coldStorage_name.getText().toString()));
        // With viewStatus 0 the section is hidden, and the address is also never filled.
        assertEquals(View.GONE, info.ll_install_info.getVisibility());
        assertEquals(0, info.tv_address.getText().length());
    }

    @Test
    public void theLocationTabMarksTheStorage() {
        ColdStorageDetailMapFragment map = ColdStorageDetailMapFragment.getInstance(9L, 9L);
        // The detail's pager marks the tab on screen as visible.
        map.setUserVisibleHint(true);
        AppCompatActivity host = host(map);
        BaiduMap baiduMap = ((MapView) host.findViewById(R.id.bmapView)).getMap();
        // Exactly one overlay is expected: the storage's marker.
        ApiRule.waitFor("baiduMap.getOverlays().size() == 1", () -> baiduMap.getOverlays().size() == 1);
        // The marker sits at the answer's latitude and the camera is centred on its longitude. The
        // 1e-9 tolerance only absorbs double rounding.
        assertEquals(30.25, ((Marker) baiduMap.getOverlays().get(0)).getPosition().latitude, 1e-9);
        assertEquals(120.15, baiduMap.getMapStatus().target.longitude, 1e-9);
    }

    @Test
    public void aStorageWithNoAddressIsNotPlaced() {
        // The answer for storage 10 has no location, so the fragment shows a toast instead of a
        // marker.
        ColdStorageDetailMapFragment map = ColdStorageDetailMapFragment.getInstance(10L, 10L);
        map.setUserVisibleHint(true);
        AppCompatActivity host = host(map);
        ApiRule.waitFor("'未查询到位置信息！'.equals(ShadowToast.getTextOfLatestToast())", () -> "未查询到位置信息！".equals(ShadowToast.getTextOfLatestToast()));
        // After the toast, the map holds no overlays.
        assertEquals(0, ((MapView) host.findViewById(R.id.bmapView)).getMap().getOverlays().size());
    }
}
