/*
 * Tests the eco statistics fragment by opening ColdStorageDetailActivity with the extras the
 * storage list passes and taking the first pager item. The fragment thus runs inside its real
 * host. This class does not extend ColdScreenTest; it declares its own ApiRule and reads requests
 * through api.last. Rooms 21, 22 and 24 give an eco-on room, an eco-off room and a fixed-payment
 * room. Dialogs opened by the switch and open buttons are found with shown, and their list rows
 * are bound by hand with row.
 */
package com.torritro.f.ch.coldStorage.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.data.LineData;
import com.torritro.f.ch.R;
import com.torritro.f.ch.coldStorage.activity.ColdStorageDetailActivity;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import standin.ApiRule;

/** The eco statistics tab, as the detail screen of a cold room with energy saving adds it. */
@RunWith(RobolectricTestRunner.class)
public class EcoStatisticsTabTest {

    /**
     * Rule that serves the "cold" API answers; api.last returns the latest request to a path.
     */
    @Rule
    public ApiRule api = new ApiRule("cold");

    /** Opens the room's detail as the storage list does; the overview permission brings the eco tab first. */
    private static ColdStorageStatisticsEcoFragment open(long deviceId, int ecoStatus) {
        ArrayList<DevicePermissionResponse.DataBean> permissions = new ArrayList<>();
        // Only DEVICE_OVERVIEW_MESSAGE with viewStatus 1 is granted.
        permissions.add(JsonUtils.fromJson("{\"permissionCode\": \"DEVICE_OVERVIEW_MESSAGE\", \"viewStatus\": 1}", DevicePermissionResponse.DataBean.class));
        // The same id is used as both storage id and device id, so requests keyed by either carry
        // it.
        Intent intent = new Intent().putExtra("energyModel", 1).putExtra("ecoStatus", ecoStatus).putExtra("coldStorageId", deviceId)
                .putExtra("deviceId", deviceId).putExtra("typeId", 3).putExtra("deviceName", "节能冷库").putExtra("permission", permissions);
        ColdStorageDetailActivity detail = Robolectric.buildActivity(ColdStorageDetailActivity.class, intent).setup().get();
        // The cast fails if the first tab is not the eco fragment.
        return (ColdStorageStatisticsEcoFragment) ((ColdStorageDetailActivity.NewTabFragmentPagerAdapter) detail.mViewPager.getAdapter()).getItem(0);
    }

    /** A view of the dialog on screen that holds it (a loading dialog may come later). */
    private static View shown(int id) {
        // Searches every shown dialog and skips any already dismissed, so a loading dialog opened
        // later does not hide the one sought. Returns null when no showing dialog holds the id.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog.findViewById(id);
            }
        }
        return null;
    }

    @Test
    public void theTabShowsTheDaysFiguresAndItsSwitchTurnsEnergySavingOff() {
        ColdStorageStatisticsEcoFragment eco = open(21L, 1);
        ApiRule.waitFor("the day's statistics", () -> "-16.5℃".equals(eco.tv_max.getText().toString()));
        assertEquals("-19.5℃", eco.tv_min.getText().toString());
        assertEquals("-18.2℃", eco.tv_avg.getText().toString());
        // The alarm list, laid out as on screen.
        eco.rv_alarm.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        eco.rv_alarm.layout(0, 0, 480, 800);
        assertEquals("库温超上限", ((TextView) eco.rv_alarm.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        assertEquals("0", api.last("/api/data/attribute/cold/selectStatisticsByDevice").params.get("timeType"));
        // Oldest first; a reading of "-" is a gap.
        assertEquals(2, eco.lc_temp.getData().getEntryCount());
        assertTrue(Float.isNaN(eco.lc_temp.getData().getDataSetByIndex(0).getEntryForIndex(0).getY()));
        ApiRule.waitFor("the energy chart", () -> eco.lc_energy_price.getData() != null);
        // The trailing spaces are part of the expected text.
        assertEquals("体验倒计时：30天    ", eco.tv_eco_experience_time.getText().toString());
        assertEquals("谷段停开机：-19.0~-16.0℃", eco.tv_valley.getText().toString());

        eco.iv_experience_close.performClick();
        // Confirms the turn-off dialog.
        shown(R.id.tv_ok).performClick();
        // Waits on the ecoChange preference that the fragment sets, then checks the disable
        // request.
        ApiRule.waitFor("the eco change noted", () -> PreferenceUtils.getPrefBoolean(eco.getContext(), "ecoChange", false));
        assertEquals("21", api.last("/api/device/DeviceEnergyBaseInfo/disableEnergy").params.get("deviceId"));
    }

    @Test
    public void aRoomWithEnergySavingOffTurnsItOnWithItsSettings() {
        ColdStorageStatisticsEcoFragment eco = open(22L, 0);
        ApiRule.waitFor("the eco panel", () -> eco.tv_eco_tip_un.getText().length() > 0);
        assertEquals("未开启节能模式3天，预计多用18.6度电", eco.tv_eco_tip_un.getText().toString());
        // A bill type other than 1 still shows the period's saving against its bill.
        assertEquals("本期已节约12.5元，账单0.0元", eco.tv_eco_tip_2_un.getText().toString());
        // The red mark on the bill icon is shown.
        assertEquals(View.VISIBLE, eco.iv_bill_red.getVisibility());

        eco.tv_eco_open.performClick();
        ApiRule.waitFor("the dialog saying it is on", () -> shown(R.id.tv_close) != null);
        // enableEnergy carries ecoStatus 1, the device and the city number.
        assertEquals("1", api.last("/api/device/DeviceEnergyBaseInfo/enableEnergy").params.get("ecoStatus"));
        assertEquals("22", api.last("/api/device/DeviceEnergyBaseInfo/enableEnergy").params.get("deviceId"));
        assertEquals("330100", api.last("/api/device/DeviceEnergyBaseInfo/enableEnergy").params.get("cityNo"));
    }

    /**
     * Binds row i of a RecyclerView found in the dialog's root view, using view type 0, and
     * returns one TextView's text. Rows are read from the adapter's data whether or not they are
     * laid out.
     */
    private static String row(View dialogView, int list, int i, int id) {
        RecyclerView periods = (RecyclerView) dialogView.getRootView().findViewById(list);
        RecyclerView.ViewHolder holder = periods.getAdapter().createViewHolder(periods, 0);
        periods.getAdapter().bindViewHolder(holder, i);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void aFixedPaymentRoomConfirmsItsCitysPeriodsAndPricesBeforeTurningOn() {
        ColdStorageStatisticsEcoFragment eco = open(24L, 0);
        // The expiry is cut to its day.
        ApiRule.waitFor("the eco panel", () -> "到期时间：2027-06-30".equals(eco.tv_eco_tip_2_un.getText().toString()));
        eco.tv_eco_open.performClick();
        // For this room, the open button first shows the dialog with the city's periods.
        ApiRule.waitFor("the city's periods", () -> shown(R.id.rv_time_high) != null);
        View ok = shown(R.id.tv_ok);
        // The city name arrives after the periods are shown, hence a second wait.
        ApiRule.waitFor("the city's name", () -> "浙江省杭州市".equals(((TextView) ok.getRootView().findViewById(R.id.tv_city)).getText().toString()));
        // Peak periods in time order, with their prices in yuan; no flat period, so no flat title.
        assertEquals("07:00 - 17:00", row(ok, R.id.rv_time_high, 0, R.id.tv_time));
        assertEquals("电价：0.95 元/千瓦时", row(ok, R.id.rv_time_high, 1, R.id.tv_price));
        assertEquals(View.GONE, ok.getRootView().findViewById(R.id.tv_other_title).getVisibility());
        assertEquals("谷段：-19.0~-16.0℃", ((TextView) ok.getRootView().findViewById(R.id.tv_valley)).getText().toString());
        // Prices are requested by province number.
        assertEquals("330000", api.last("/api/device/DeviceAreaElectricityPrice/selectDevicePrice").params.get("provinceNo"));
        // ok is the confirm button of that dialog; pressing it turns energy saving on.
        ok.performClick();
        ApiRule.waitFor("the dialog saying it is on", () -> shown(R.id.tv_close) != null);
        assertEquals("24", api.last("/api/device/DeviceEnergyBaseInfo/enableEnergy").params.get("deviceId"));
    }

    @Test
    public void theTotalsShowTheSavingAndTheChartSplitsEachDayIntoEcoSeries() {
        ColdStorageStatisticsEcoFragment eco = open(21L, 1);
        ApiRule.waitFor("the energy chart", () -> eco.lc_energy_price.getData() != null);
        // Totals are shown with one decimal place.
        assertEquals("1520.0", eco.tv_total_use_electricity.getText().toString());
        assertEquals("节约 128.4 度", eco.tv_total_reduce_use_electricity.getText().toString());
        assertEquals("节约 8.4 元", eco.tv_yesterday_reduce.getText().toString());
        // A total the server leaves out shows as a dash.
        assertEquals("--", eco.tv_total_cer.getText().toString());
        LineData energy = eco.lc_energy_price.getData();
        // Without eco (dashed, solid), with eco (solid, dashed): each day lands in one of a pair.
        assertEquals(4, energy.getDataSetCount());
        // Day 0 has values in set 1 (60.0) and set 2 (50.5); day 1 has values in set 0 (61.5) and
        // set 3 (52.0). Set 2 is NaN on day 1, so each set breaks where a day belongs to the other
        // pair.
        assertEquals(60.0f, energy.getDataSetByIndex(1).getEntryForIndex(0).getY(), 0.001f);
        assertEquals(61.5f, energy.getDataSetByIndex(0).getEntryForIndex(1).getY(), 0.001f);
        assertEquals(50.5f, energy.getDataSetByIndex(2).getEntryForIndex(0).getY(), 0.001f);
        assertTrue(Float.isNaN(energy.getDataSetByIndex(2).getEntryForIndex(1).getY()));
        assertEquals(52.0f, energy.getDataSetByIndex(3).getEntryForIndex(1).getY(), 0.001f);
        // The price toggle draws the same days in yuan.
        eco.tv_electric_price.performClick();
        // The same set and day, shown in yuan: set 3 on day 1 is now 41.6.
        assertEquals(41.6f, eco.lc_energy_price.getData().getDataSetByIndex(3).getEntryForIndex(1).getY(), 0.001f);
        assertEquals("电费：元", eco.tv_energy_title.getText().toString());
    }
}
