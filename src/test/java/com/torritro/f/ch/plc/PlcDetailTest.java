/*
 * Robolectric tests that open PlcDetailActivity with the extras the device lists pass, then check
 * which tabs the permission list yields and what the loaded pages show. detailIntent builds those
 * extras from a JSON permission array, and PlcMnAlarmTest and PlcSettingsTest reuse it; titles
 * reads the page titles from the pager's adapter. Pages fill after setup returns, so each check on
 * shown text first polls with ApiRule.waitFor, and api.requests reads back what the screen sent.
 */
package com.torritro.f.ch.plc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.torritro.f.ch.R;
import com.torritro.f.ch.fridge.PartApi;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
import com.torritro.f.ch.util.JsonUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import standin.ApiRule;

/** A PLC device's detail as the device lists open it: tabs by permission, the real data groups and values. */
@RunWith(RobolectricTestRunner.class)
public class PlcDetailTest {

    @Rule
    public ApiRule api = new ApiRule("fridge");

    /**
     * The caller still has to set the target class; extras put later with the same key replace
     * these, as PlcMnAlarmTest does with deviceId.
     */
    static Intent detailIntent(String permissions) {
        // The array is wrapped in a code 0 envelope so it parses as the response's data list; a
        // two-entry array gives a two-entry list.
        DevicePermissionResponse response = JsonUtils.fromJson("{\"code\":0,\"data\":" + permissions + "}", DevicePermissionResponse.class);
        Intent intent = new Intent();
        intent.putExtra("deviceId", 31L);
        intent.putExtra("typeId", 99);
        intent.putExtra("deviceName", "PLC一号");
        intent.putExtra("deviceGuid", "G-31");
        // Copied into an ArrayList, which is Serializable, so it goes in as a Serializable extra
        // whatever list type getData returns.
        intent.putExtra("permission", (Serializable) new ArrayList<>(response.getData()));
        intent.putExtra("select", 0);
        return intent;
    }

    static List<String> titles(ViewPager pager) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // String.valueOf turns a null title into the text null instead of failing.
            titles.add(String.valueOf(pager.getAdapter().getPageTitle(i)));
        }
        return titles;
    }

    @Test
    public void theTabsFollowThePermissionsAndTheRealDataShowsEachGroupsValues() {
        // Graph is viewable, while parameter settings can be neither viewed nor set, so that tab
        // must not appear.
        Intent intent = detailIntent("[{\"permissionCode\":\"DEVICE_DATA_GRAPH\",\"viewStatus\":1,\"setStatus\":0},"
                + "{\"permissionCode\":\"DEVICE_PARAM_SETTING\",\"viewStatus\":0,\"setStatus\":0}]");
        intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), PlcDetailActivity.class);
        PlcDetailActivity activity = Robolectric.buildActivity(PlcDetailActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // no base info, no parameter tab (neither view nor set), the log and the recharge page always
        assertEquals(List.of("实时数据", "图表", "操作日志", "充值"), titles(pager));

        View page = activity.getWindow().getDecorView();
        ApiRule.waitFor("texts(page).contains('25kPa')", () -> PartApi.texts(page).contains("25kPa"));
        List<String> texts = PartApi.texts(page);
        assertTrue(texts.toString(), texts.contains("压缩机") && texts.contains("冷凝器"));
        assertTrue(texts.toString(), texts.contains("吸气压力") && texts.contains("--"));
        // Only the first real-time request is checked, and it must ask for group 7.
        assertEquals("7", api.requests("/api/device/DeviceParamPlc/realtimeData/page").get(0).params.get("groupId"));
    }

    @Test
    public void theBaseInfoTabShowsTheDeviceTheServerDescribes() {
        Intent intent = detailIntent("[{\"permissionCode\":\"DEVICE_BASE_MESSAGE\",\"viewStatus\":1,\"setStatus\":1}]");
        intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), PlcDetailActivity.class);
        PlcDetailActivity activity = Robolectric.buildActivity(PlcDetailActivity.class, intent).setup().get();
        View page = activity.getWindow().getDecorView();
        ApiRule.waitFor("texts(page).contains('宁波市北仑区')", () -> PartApi.texts(page).contains("宁波市北仑区"));
        // G-31 comes from the intent's deviceGuid, the other text from what the server returned.
        assertTrue(PartApi.texts(page).toString(), PartApi.texts(page).contains("G-31") && PartApi.texts(page).contains("PLC控制柜"));
    }
}
