/*
 * Hosts the cold chain list fragment for scene type 1 and project 3 in a plain activity and starts
 * its first load. It then checks that two device rows arrive and that the list request carried the
 * scene type, the project and a start of 1.
 */
package com.torritro.f.ch.iot.device.fragment;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatActivity;

import com.torritro.f.ch.R;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ApiRule;

/** The cold chain list of a project's scene, as the project detail screen makes it: its devices, on a pull. */
@RunWith(RobolectricTestRunner.class)
public class ColdChainListFragmentTest {

    @Rule
    public ApiRule api = new ApiRule("devices");

    @Test
    public void aPullListsTheScenesDevicesOfTheProject() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The AppCompat theme is set before the fragment is added, so the fragment's views inflate
        // under it.
        host.setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ColdChainListFragment.getInstance(1, 3)).commitNow();
        XListView list = host.findViewById(R.id.mListView);
        // firstLoad starts the pull that sends the device list request.
        list.firstLoad();
        ApiRule.waitFor("the project's two devices",
                () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        assertEquals("1", api.last("/api/device/DeviceApp/app/deviceList").params.get("typeScenes"));
        assertEquals("3", api.last("/api/device/DeviceApp/app/deviceList").params.get("projectId"));
        // A start of 1 shows that pages are numbered from 1.
        assertEquals("1", api.last("/api/device/DeviceApp/app/deviceList").params.get("start"));
    }
}
