/*
 * Opens the device type list, waits for the server's types to fill it, and clicks two rows to
 * check which Wi-Fi set-up screen each one starts. The first type row must start
 * EsptouchConfigActivity and the second WiFiConfigActivity, each read from the next started
 * activity.
 */
package com.torritro.f.ch.iot.device.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.configWifi.EsptouchConfigActivity;
import com.torritro.f.ch.configWifi.WiFiConfigActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ApiRule;

/** The device types of the server, each opening the Wi-Fi set-up of its wifiType. */
@RunWith(RobolectricTestRunner.class)
public class SelectDeviceTypeActivityTest {

    @Rule
    public ApiRule api = new ApiRule("devices");

    @Test
    public void eachTypeOpensTheWifiSetupOfItsKind() {
        SelectDeviceTypeActivity screen = Robolectric.buildActivity(SelectDeviceTypeActivity.class).setup().get();
        // The list is taken as the first child of the container view, not looked up by id.
        ListView list = (ListView) ((ViewGroup) screen.findViewById(R.id.container)).getChildAt(0);
        ApiRule.waitFor("list.getAdapter().getCount() > 3", () -> list.getAdapter().getCount() > 3);
        // Positions 1 and 2 are the two types tested, and the wait for more than three items
        // guarantees both exist.
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("温控器", ((TextView) first.findViewById(R.id.tv_type_name)).getText().toString());

        list.performItemClick(first, 1, 1);
        // getNextStartedActivity consumes the recorded intent, so the second check sees only the
        // start caused by the second click.
        assertEquals(EsptouchConfigActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertEquals(WiFiConfigActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
