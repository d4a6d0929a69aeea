/*
 * The cold storage detail screen is opened with the extras the storage list would pass, including
 * a single chart permission. The test then checks which tabs the pager offers and that the AI
 * assistant entry appears. It also reads the logged base info request to confirm the storage id
 * was sent.
 */
package com.torritro.f.ch.coldStorage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.torritro.f.ch.R;
import com.torritro.f.ch.coldStorage.ColdScreenTest;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
import com.torritro.f.ch.util.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.ApiRule;

/** A cold storage's detail screen: its tabs follow the permissions it was opened with. */
@RunWith(RobolectricTestRunner.class)
public class ColdStorageDetailTest extends ColdScreenTest {

    /**
     * The permission list grants only the chart view. The pager's titles should then include the
     * chart and recharge tabs and leave out the system overview tab.
     */
    @Test
    public void theTabsFollowThePermissionsAndTheAssistantShows() {
        ArrayList<DevicePermissionResponse.DataBean> permissions = new ArrayList<>();
        // JsonUtils builds the permission from JSON, so only the code and view status are set.
        permissions.add(JsonUtils.fromJson("{\"permissionCode\": \"DEVICE_DATA_GRAPH\", \"viewStatus\": 1}", DevicePermissionResponse.DataBean.class));
        // As the storage list opens it.
        Intent intent = new Intent().putExtra("energyModel", 0).putExtra("ecoStatus", 0).putExtra("coldStorageId", 5L).putExtra("deviceId", 7L)
                .putExtra("typeId", 3).putExtra("deviceName", "一号冷库").putExtra("deviceGuid", "G7").putExtra("deviceTypeName", "冷库控制器")
                .putExtra("gmtRealTimeData", "2026-12-18 08:20:00").putExtra("permission", permissions).putExtra("select", 0).putExtra("recharge", false);
        // The screen is built from these extras alone. Its server calls go to the API served by
        // the cold rule.
        ColdStorageDetailActivity detail = Robolectric.buildActivity(ColdStorageDetailActivity.class, intent).setup().get();
        // The assistant entry appears only after server answers, so the test polls for it before
        // it reads the tabs.
        ApiRule.waitFor("detail.findViewById(R.id.ll_ai_assistant).getVisibility() == View.VISIBLE", () -> detail.findViewById(R.id.ll_ai_assistant).getVisibility() == View.VISIBLE);
        List<String> titles = new ArrayList<>();
        // The titles come from the pager adapter, so the test counts the pages that were built,
        // including any that are not on screen.
        for (int i = 0; i < detail.mViewPager.getAdapter().getCount(); i++) {
            titles.add(String.valueOf(detail.mViewPager.getAdapter().getPageTitle(i)));
        }
        assertTrue(titles.toString(), titles.contains(detail.getString(R.string.cold_storage_chart)));
        assertTrue(titles.toString(), titles.contains(detail.getString(R.string.btn_recharge)));
        assertEquals(false, titles.contains(detail.getString(R.string.system_overview)));
        // The storage id passed in as a long 5 should be sent as the text "5" in the base info
        // request.
        assertEquals("5", lastRequestTo("/api/device/DeviceColdStorage/coldStorageBaseInfo").params.get("coldStorageId"));
    }
}
