/*
 * Opens DeviceDetailActivity for device 7 with a view-only map right and a settable history-track
 * right, then checks two flows. The today button draws the track on the BaiduMap as one polyline
 * and three markers, and it asks for positions over a window one second short of a day. The
 * find-device button starts DeviceAddressListActivity, which is rebuilt from that intent; its
 * twelve-hour query lists two places, and a range over a month is refused with a toast and no new
 * request.
 */
package com.torritro.f.ch.iot.device.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torritro.f.ch.R;
import com.torritro.f.ch.iot.device.activity.DeviceAddressListActivity;
import com.torritro.f.ch.iot.device.activity.DeviceDetailActivity;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;

import standin.ApiRule;

/** The device's track on the detail screen's map tab, and the address list it opens. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTrackAndAddressTest {

    @Rule
    public ApiRule api = new ApiRule("devices");

    private static DeviceDetailActivity open() {
        // DEVICE_MAP may only be viewed, while DEVICE_HISTORY_TRACK may also be set; parsing the
        // JSON fills DataBean without its setters.
        ArrayList<DevicePermissionResponse.DataBean> permissions = new Gson().fromJson("["
                + "{\"permissionCode\":\"DEVICE_MAP\",\"viewStatus\":1,\"setStatus\":0},"
                + "{\"permissionCode\":\"DEVICE_HISTORY_TRACK\",\"viewStatus\":1,\"setStatus\":1}]",
                new TypeToken<ArrayList<DevicePermissionResponse.DataBean>>() { }.getType());
        Intent intent = new Intent().putExtra("deviceId", 7L).putExtra("typeId", 3).putExtra("deviceName", "一号冷柜")
                .putExtra("deviceGuid", "G0007").putExtra("permission", (Serializable) permissions);
        return Robolectric.buildActivity(DeviceDetailActivity.class, intent).setup().get();
    }

    private static long count(BaiduMap map, Class<?> type) {
        // isInstance counts subclasses of the given type as well.
        return map.getOverlays().stream().filter(type::isInstance).count();
    }

    @Test
    public void todaysTrackIsDrawnAsALineThroughMarkedPoints() {
        DeviceDetailActivity screen = open();
        BaiduMap map = ((MapView) screen.findViewById(R.id.bmapView)).getMap();
        screen.findViewById(R.id.btn_today).performClick();
        ApiRule.waitFor("the track's line", () -> count(map, Polyline.class) == 1);
        // The markers are counted only after the line has been waited for, so they must be drawn
        // by then.
        assertEquals(3, count(map, Marker.class));
        // The position request is waited for on its own, apart from the overlays.
        ApiRule.waitFor("the track's answer", () -> api.last("/api/data/app/position/list") != null);
        long start = Long.parseLong(api.last("/api/data/app/position/list").params.get("startTime"));
        long end = Long.parseLong(api.last("/api/data/app/position/list").params.get("endTime"));
        // The times are numbers of seconds: a day is 86400 seconds, and the window ends one second
        // before the next day begins, so end minus start is 86399.
        assertEquals(24 * 3600 - 1, end - start);
    }

    @Test
    public void theAddressListShowsTheRangesPlacesAndRefusesARangeOverAMonth() {
        DeviceDetailActivity screen = open();
        screen.findViewById(R.id.btn_find_device).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        DeviceAddressListActivity list = Robolectric.buildActivity(DeviceAddressListActivity.class, next).setup().get();
        list.findViewById(R.id.btn_12_hour).performClick();
        // The list is reached as the container's first child and cast to ListView.
        ListView rows = (ListView) ((android.view.ViewGroup) list.findViewById(R.id.container)).getChildAt(0);
        // Header and footer views are subtracted so that only data rows are counted.
        ApiRule.waitFor("the two places", () -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 2);
        assertEquals("7", api.last("/api/data/position/list/describe").params.get("deviceId"));
        // The second data row is fetched by offsetting with the header count, and getView inflates
        // it fresh because the convertView is null.
        TextView place = rows.getAdapter().getView(rows.getHeaderViewsCount() + 1, null, rows).findViewById(R.id.tv_address);
        assertEquals("杭州西湖区", place.getText().toString());

        // The count taken before the query lets the last assert prove that no request was sent.
        int asked = api.requests("/api/data/position/list/describe").size();
        ((TextView) list.findViewById(R.id.actv_start_date_time)).setText("2026-10-01 00:00");
        ((TextView) list.findViewById(R.id.actv_end_date_time)).setText("2026-12-01 00:00");
        list.findViewById(R.id.btn_query).performClick();
        // Idling runs any posted toast or request before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(list.getString(R.string.toast_query_time_too_max), ShadowToast.getTextOfLatestToast());
        assertEquals(asked, api.requests("/api/data/position/list/describe").size());
    }
}
