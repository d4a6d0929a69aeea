/*
 * Starts the device detail screen with three permission entries and the recharge flag, then reads
 * back the pager's tab titles and its selected page. The expected titles are built from string
 * resources, so the comparison follows whatever text those resources resolve to.
 */
package com.torritro.f.ch.iot.device.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torritro.f.ch.R;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import standin.ApiRule;

/** The detail screen's tabs follow the device's permissions, as the cold chain list opens it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetailActivityTest {

    @Rule
    public ApiRule api = new ApiRule("devices");

    @Test
    public void tabsFollowThePermissionsAndRechargeOpensTheServiceTab() {
        // Gson builds the permission list from JSON. The graph entry may be viewed, the alarm
        // record may be neither viewed nor set, and the base message may only be set.
        ArrayList<DevicePermissionResponse.DataBean> permissions = new Gson().fromJson("["
                + "{\"permissionCode\":\"DEVICE_DATA_GRAPH\",\"viewStatus\":1,\"setStatus\":0},"
                + "{\"permissionCode\":\"DEVICE_ALARM_RECORD\",\"viewStatus\":0,\"setStatus\":0},"
                + "{\"permissionCode\":\"DEVICE_BASE_MESSAGE\",\"viewStatus\":0,\"setStatus\":1}]",
                new TypeToken<ArrayList<DevicePermissionResponse.DataBean>>() { }.getType());
        // The permissions travel as a Serializable extra, which the ArrayList satisfies. recharge
        // true is what decides the selected page checked at the end.
        Intent intent = new Intent().putExtra("deviceId", 7L).putExtra("typeId", 1).putExtra("deviceName", "一号冷柜")
                .putExtra("deviceGuid", "12345678901234567890").putExtra("permission", (Serializable) permissions)
                .putExtra("recharge", true);
        // setup() takes the activity through create, start and resume, so the pager and its
        // adapter exist when they are read.
        DeviceDetailActivity screen = Robolectric.buildActivity(DeviceDetailActivity.class, intent).setup().get();
        ViewPager pager = screen.findViewById(R.id.viewpager);
        List<String> titles = new ArrayList<>();
        // Titles are read through the adapter in page order, not from tab views.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) titles.add(pager.getAdapter().getPageTitle(i).toString());
        List<String> expected = new ArrayList<>();
        // Five tabs in this order: device, data list, chart, operation log and recharge.
        for (int id : new int[]{R.string.tab_device, R.string.chartdata, R.string.chart, R.string.tab_operate_log, R.string.btn_recharge}) {
            expected.add(screen.getString(id));
        }
        assertEquals(expected, titles);
        // Index 4 is the recharge tab, the last of the five, selected because the intent carried
        // recharge true.
        assertEquals(4, pager.getCurrentItem());
    }
}
