/*
 * Builds the old cold storage screens with Robolectric and checks what each shows and which
 * request it sends. The requests are read through lastRequestTo and requestsTo, which come from
 * ColdScreenTest. device makes a DeviceBean from JSON and sets its DEVICE_ALARM authority level,
 * which the alarm tests vary. The screens fill asynchronously, so each test waits with
 * ApiRule.waitFor for rows, text or map overlays before it asserts. The storage test also follows
 * its buttons on to the alarm list and the detail screen.
 */
package com.torritro.f.ch.view.coldstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.torritro.f.ch.R;
import com.torritro.f.ch.bean.AlarmBean;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.coldStorage.ColdScreenTest;
import com.torritro.f.ch.network.newModel.AlarmListResponse;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
import com.torritro.f.ch.unit.device.recharge.activity.RechargeActivityOld;
import com.torritro.f.ch.util.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import standin.ApiRule;

/** The cold storage screens of the old device pages, the alarm lists, the full chart and the thermostat's track. */
@RunWith(RobolectricTestRunner.class)
public class OldColdStorageScreensTest extends ColdScreenTest {

    /** A device as the old device list hands it on: with the authority levels it loaded. */
    private static DeviceBean device(int alarmLevel) {
        // Parsed from JSON so the bean holds the fields the screens read. The JSON carries no
        // authority, so the map is set after parsing.
        DeviceBean device = JsonUtils.fromJson("{\"id\": 7, \"name\": \"一号冷库\", \"guid\": \"G7\", \"subuid\": 1, \"type\": \"CS\", "
                + "\"deviceDepartmentId\": 2, \"typeCode\": 32769, \"serviceTypeNameCn\": \"标准服务\", \"serviceExpiredTime\": {\"time\": 1797580800000}}", DeviceBean.class);
        Map<String, Integer> authority = new HashMap<>();
        // Only the alarm level is put in the map, and no other authority key is present.
        authority.put("DEVICE_ALARM", alarmLevel);
        device.setAuthorityMap(authority);
        return device;
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theColdStorageShowsItsParametersAndLeadsToItsAlarms() {
        // The bean travels under data, with select set to 0.
        Intent intent = new Intent().putExtra("data", device(0)).putExtra("select", 0);
        ColdStorageActivity storage = Robolectric.buildActivity(ColdStorageActivity.class, intent).setup().get();
        // The text stays empty until the parameter request has answered, so the test waits for any
        // content first.
        ApiRule.waitFor("text(storage, R.id.tv_content).length() > 0", () -> text(storage, R.id.tv_content).length() > 0);
        // The message argument prints the whole text if the check fails.
        assertTrue(text(storage, R.id.tv_content), text(storage, R.id.tv_content).contains("库温上限：-15"));
        assertEquals("G7", lastRequestTo("/apiDeviceParamAction.do").params.get("deviceGuid"));

        storage.findViewById(R.id.btn_alarm).performClick();
        Intent alarms = shadowOf(storage).getNextStartedActivity();
        assertEquals(AlarmListActivity.class.getName(), alarms.getComponent().getClassName());
        AlarmListActivity list = Robolectric.buildActivity(AlarmListActivity.class, alarms).setup().get();
        // The list is the first child of the container and has no id of its own.
        ListView rows = (ListView) ((ViewGroup) list.findViewById(R.id.container)).getChildAt(0);
        // The test waits for more than three rows before reading the one at index 2.
        ApiRule.waitFor("rows.getAdapter().getCount() > 3", () -> rows.getAdapter().getCount() > 3);
        assertEquals(62L, ((AlarmBean) rows.getAdapter().getItem(2)).getId());
        storage.findViewById(R.id.btn_detail).performClick();
        assertEquals(ColdStorageDetailActivity.class.getName(), shadowOf(storage).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void alarmsAboveTheUsersLevelShowOnlyTheTip() {
        // The user's level, 1, is stored under authLevel in APP_DATA_KEY before the screen starts.
        // With the device's alarm level at 3, the list shows only the tip and sends no alarm
        // request.
        RuntimeEnvironment.getApplication().getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).edit().putInt("authLevel", 1).commit();
        AlarmListActivity list = Robolectric.buildActivity(AlarmListActivity.class, new Intent().putExtra("device", device(3))).setup().get();
        assertEquals(View.VISIBLE, list.findViewById(R.id.linVipExpired).getVisibility());
        assertEquals(list.getString(R.string.auth_tip_svip), text(list, R.id.tv_vip_tip));
        assertEquals(0, requestsTo("/apiAlarmAction.do"));
    }

    @Test
    public void theNewAlarmListShowsTodaysAlarms() {
        // deviceId is a long extra here. btn_today asks for the day's alarms.
        AlarmListActivityNew list = Robolectric.buildActivity(AlarmListActivityNew.class, new Intent().putExtra("deviceId", 7L)).setup().get();
        list.findViewById(R.id.btn_today).performClick();
        ListView rows = list.findViewById(R.id.xl_alarm);
        ApiRule.waitFor("rows.getAdapter().getCount() > 2", () -> rows.getAdapter().getCount() > 2);
        assertEquals("库温超上限", ((AlarmListResponse.DataBean.ListBean) rows.getAdapter().getItem(1)).getAlarmName());
        assertEquals("7", lastRequestTo("/api/device/app/alarm/page").params.get("deviceId"));
    }

    @Test
    public void theTrackShowsTodaysPositions() {
        TrackActivity track = Robolectric.buildActivity(TrackActivity.class, new Intent().putExtra("device", device(0))).setup().get();
        BaiduMap map = ((MapView) track.findViewById(R.id.bmapView)).getMap();
        // The test waits for two overlays. The text then counts two positions and names the
        // latest.
        ApiRule.waitFor("map.getOverlays().size() == 2", () -> map.getOverlays().size() == 2);
        assertEquals("2个位置，最新：杭州西湖", text(track, R.id.tv_content));
        // The map's target latitude is compared to within 1e-9.
        assertEquals(30.26, map.getMapStatus().target.latitude, 1e-9);
    }

    @Test
    public void theServiceScreenRenewsThroughTheOldRecharge() {
        ServiceActivity service = Robolectric.buildActivity(ServiceActivity.class, new Intent().putExtra("device", device(0))).setup().get();
        assertTrue(text(service, R.id.tv_content).contains("标准服务"));
        service.findViewById(R.id.btn_recharge).performClick();
        // The recharge screen starts only after the click has gone through its request, so the
        // test waits for a started intent to appear.
        ApiRule.waitFor("shadowOf(service).peekNextStartedActivity() != null", () -> shadowOf(service).peekNextStartedActivity() != null);
        Intent recharge = shadowOf(service).getNextStartedActivity();
        assertEquals(RechargeActivityOld.class.getName(), recharge.getComponent().getClassName());
        assertEquals("G7", lastRequestTo("/apiDeviceServiceFeeAction.do").params.get("deviceGuid"));
    }

    @Test
    public void aDeviceIsAssignedToTheChosenSubAccount() {
        // deviceId is an int extra on this screen, unlike the long used by the newer screens.
        Intent intent = new Intent().putExtra("deviceId", 7).putExtra("deviceName", "一号冷库");
        AssignDeviceActivity assign = Robolectric.buildActivity(AssignDeviceActivity.class, intent).setup().get();
        ListView users = assign.findViewById(R.id.lv_user);
        ApiRule.waitFor("users.getAdapter().getCount() == 2", () -> users.getAdapter().getCount() == 2);
        // Clicks the second row, position 1 with id 1. That user's id, 22, goes into the assign
        // request together with the device id, and the screen finishes.
        users.performItemClick(users.getAdapter().getView(1, null, users), 1, 1);
        ApiRule.waitFor("assign::isFinishing", assign::isFinishing);
        assertEquals("22", lastRequestTo("/apiUserAction.do").params.get("userId"));
        assertEquals("7", lastRequestTo("/apiUserAction.do").params.get("deviceId"));
        assertEquals("已分配给li", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFullChartDrawsTheDaysProbes() {
        Intent intent = new Intent().putExtra("deviceId", 7L).putExtra("typeId", 3);
        ChartActivityNew chart = Robolectric.buildActivity(ChartActivityNew.class, intent).setup().get();
        com.github.mikephil.charting.charts.LineChart temperature = chart.findViewById(R.id.lc_temp);
        // getData stays null until data has been set on the chart.
        ApiRule.waitFor("temperature.getData() != null", () -> temperature.getData() != null);
        assertEquals("3", lastRequestTo("/api/data/app/probe/realtimeData").params.get("deviceTypeId"));
        assertEquals(View.VISIBLE, chart.findViewById(R.id.sv_chart).getVisibility());
    }

    @Test
    public void theThermostatTrackShowsWhereItIsAndAsksForTheDaysTrack() {
        // The permission list holds one DEVICE_HISTORY_TRACK entry with setStatus 1.
        ThermostatTrackActivity track = Robolectric.buildActivity(ThermostatTrackActivity.class,
                new Intent().putExtra("deviceId", 7L).putExtra("permissionList", new java.util.ArrayList<>(java.util.Collections.singletonList(
                        JsonUtils.fromJson("{\"permissionCode\": \"DEVICE_HISTORY_TRACK\", \"setStatus\": 1}", DevicePermissionResponse.DataBean.class))))).setup().get();
        BaiduMap map = ((MapView) track.findViewById(R.id.bmapView)).getMap();
        // The test waits for a first overlay before it asks for the day's track with btn_today.
        ApiRule.waitFor("map.getOverlays().size() > 0", () -> map.getOverlays().size() > 0);
        track.findViewById(R.id.btn_today).performClick();
        // Waiting on both the request and a second overlay keeps the checks below from running
        // ahead of the answer.
        ApiRule.waitFor("requestsTo('/api/data/app/position/list') > 0 && map.getOverlays().size() > 1", () -> requestsTo("/api/data/app/position/list") > 0 && map.getOverlays().size() > 1);
        assertEquals("7", lastRequestTo("/api/data/app/position/list").params.get("deviceId"));
        assertTrue(map.getOverlays().size() > 1);
    }
}
