/*
 * Tests the customise step of the eco set-up in two ways. In the first, it is reached from a
 * ColdStorageInfoFragment for room 23, through the first step and its result-started intent. In
 * the others, it is built directly by fromGoods with room 22's goods temperatures and goStart set.
 * A save first validates the fields, then shows a confirm dialog, which shown locates among all
 * shown dialogs. Pressing OK sends the price periods as a two-row JSON body, then an update or an
 * enable request; the tests read these back through the api rule. row parses that body and
 * requires exactly two rows: the night or valley row first, then the day or peak row.
 */
package com.torritro.f.ch.coldStorage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torritro.f.ch.R;
import com.torritro.f.ch.coldStorage.fragment.ColdStorageInfoFragment;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
import com.torritro.f.ch.network.newModel.EcoInfoResponse;
import com.torritro.f.ch.util.JsonUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.ApiRule;

/** The eco set-up's customise step, reached from a cold room's info tab through the set-up's first step. */
@RunWith(RobolectricTestRunner.class)
public class EcoCustomizeStepTest {

    /**
     * Price-period request. Its body parameter is the JSON array that row parses.
     */
    private static final String PRICES = "/api/device/DeviceAreaElectricityPrice/updateDeviceElectricityPrice";
    /**
     * Energy update sent by the info-tab path after saving.
     */
    private static final String UPDATE = "/api/device/DeviceEnergyBaseInfo/updateEnergy";
    /**
     * Enable request sent on the goods path, where the step starts energy saving at once.
     */
    private static final String ENABLE = "/api/device/DeviceEnergyBaseInfo/enableEnergy";

    /**
     * The tests query this rule's recorded requests by path with requests and last.
     */
    @Rule
    public ApiRule api = new ApiRule("cold");

    /** A view of the dialog on screen that holds it (a loading dialog may come later). */
    private static View shown(int id) {
        // Looks through every shown dialog, not only the latest, since a loading dialog opened
        // after the confirm one would be the latest. The dialog must still be showing and hold the
        // id.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog.findViewById(id);
            }
        }
        // Null when no showing dialog has the view; the wait on tv_close relies on this.
        return null;
    }

    private static JsonObject row(String body, int i) {
        // The body must be a JSON array. Checking its size here makes every row read also assert
        // that there are exactly two periods.
        JsonArray rows = JsonParser.parseString(body).getAsJsonArray();
        assertEquals(2, rows.size());
        return rows.get(i).getAsJsonObject();
    }

    @Test
    public void theCustomisedPeriodAndTemperaturesAreSavedFromTheInfoTab() {
        ArrayList<DevicePermissionResponse.DataBean> permissions = new ArrayList<>();
        // A single permission, with viewStatus and setStatus both 1 on DEVICE_BASE_MESSAGE, is the
        // list handed to the fragment.
        permissions.add(JsonUtils.fromJson("{\"permissionCode\": \"DEVICE_BASE_MESSAGE\", \"viewStatus\": 1, \"setStatus\": 1}", DevicePermissionResponse.DataBean.class));
        // The info tab of a room with energy saving, as the detail screen adds it.
        ColdStorageInfoFragment info = ColdStorageInfoFragment.getInstance(23L, 23L, permissions, 1, 1);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        // commitNow adds the fragment at once, so its views exist before the wait reads
        // tv_eco_pay_type.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, info).commitNow();
        // The pay-type text is filled only from room 23's eco info, so it marks that the info has
        // loaded.
        ApiRule.waitFor("the room's eco info", () -> "支付方式：固定支付".equals(info.tv_eco_pay_type.getText().toString()));
        info.ll_advance_setting.performClick();
        ApiRule.waitFor("the set-up opened", () -> shadowOf(host).peekNextStartedActivity() != null);

        EcoAdvanceSetStep1Activity step1 = Robolectric.buildActivity(EcoAdvanceSetStep1Activity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ApiRule.waitFor("the room's city", () -> "杭州市".equals(step1.tv_city.getText().toString()));
        // A room on custom hours goes on to the customise step.
        assertEquals("自定义营业", step1.tv_time_mode.getText().toString());
        step1.btn_save.performClick();
        // Step one starts the customise step for a result, so the intent is taken with
        // getNextStartedActivityForResult.
        Intent next = shadowOf(step1).getNextStartedActivityForResult().intent;
        EcoAdvanceSetStep2CustomizeActivityNew step2 = Robolectric.buildActivity(EcoAdvanceSetStep2CustomizeActivityNew.class, next).setup().get();
        // The wait needs both the valley start time and its stored temperature, so the edits below
        // work on loaded values.
        ApiRule.waitFor("the valley period", () -> "23:00".equals(step2.tv_valley_start_time.getText().toString())
                && "-16.0".equals(step2.et_valley_start.getText().toString()));
        assertEquals("0.85", step2.et_price.getText().toString());
        assertEquals("开始：07:00", step2.tv_peak_start_time.getText().toString());

        // A period that ends where it starts is refused, and nothing is sent.
        step2.tv_valley_end_time.setText("23:00");
        step2.btn_save.performClick();
        assertEquals("谷段时段开始和结束时间不能重合", ShadowToast.getTextOfLatestToast());
        assertEquals(0, api.requests(PRICES).size());

        step2.tv_valley_end_time.setText("06:00");
        // One press of the add button moves 06:00 to 06:30, the end time sent in the body below.
        step2.tv_valley_end_time_add.performClick();
        // Raises the loaded -16.0 to -15.0, the value that is later sent as valleyStartTemp.
        step2.et_valley_start.setText("-15.0");
        step2.btn_save.performClick();
        // Each confirm line reads stop then start: -19.0 to -15.0 for business hours, -20.0 to
        // -18.0 for the rest.
        assertEquals("营业：-19.0~-15.0℃", ((TextView) shown(R.id.tv_valley)).getText().toString());
        assertEquals("非营业：-20.0~-18.0℃", ((TextView) shown(R.id.tv_peak)).getText().toString());
        shown(R.id.tv_ok).performClick();
        ApiRule.waitFor("the step closing", step2::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // Row 0 is the valley period, with priceType 3 and the edited 23:00 to 06:30 span.
        JsonObject valley = row(api.last(PRICES).params.get("body"), 0);
        assertEquals(3, valley.get("priceType").getAsInt());
        assertEquals("23:00-06:30", valley.get("startTime").getAsString() + "-" + valley.get("endTime").getAsString());
        // The price field of 0.85 is sent as 85, that is, multiplied by 100.
        assertEquals(85, valley.get("price").getAsInt());
        JsonObject peak = row(api.last(PRICES).params.get("body"), 1);
        // The peak row covers the rest of the day, starting where the valley row ends.
        assertEquals("06:30-23:00", peak.get("startTime").getAsString() + "-" + peak.get("endTime").getAsString());
        assertEquals(-18.0, peak.get("startTemp").getAsDouble(), 1e-9);
        assertEquals("2", api.last(UPDATE).params.get("peakValleyStatus"));
        assertEquals("-15.0", api.last(UPDATE).params.get("valleyStartTemp"));
        // deviceId 23 is the room the fragment was created for.
        assertEquals("23", api.last(UPDATE).params.get("deviceId"));
    }

    /** As the goods step hands it on: the goods' temperatures and limits, to be started at once. */
    private static EcoAdvanceSetStep2CustomizeActivityNew fromGoods() {
        // Device 22 with peakValleyStatus 3. The intent sets start 4.0 and stop 2.0, limits 10.0
        // and -5.0, and defaults 5.0 and 1.0.
        EcoInfoResponse.DataBean ecoData = JsonUtils.fromJson("{\"deviceId\": 22, \"id\": 6, \"peakValleyStatus\": 3, \"provinceNo\": \"330000\", \"cityNo\": \"330100\"}",
                EcoInfoResponse.DataBean.class);
        Intent intent = new Intent().putExtra("ecoData", ecoData).putExtra("hasOnTemp", true).putExtra("goStart", true)
                .putExtra("onTemp", 4.0).putExtra("offTemp", 2.0).putExtra("maxTemp", 10.0).putExtra("minTemp", -5.0)
                .putExtra("defaultStartTemp", 5.0).putExtra("defaultStopTemp", 1.0);
        EcoAdvanceSetStep2CustomizeActivityNew step = Robolectric.buildActivity(EcoAdvanceSetStep2CustomizeActivityNew.class, intent).setup().get();
        ApiRule.waitFor("the valley period", () -> "23:00".equals(step.tv_valley_start_time.getText().toString()));
        return step;
    }

    @Test
    public void aWholeDayIsSavedAsTheFixedNightAndDayPeriodsAndStarted() {
        EcoAdvanceSetStep2CustomizeActivityNew step = fromGoods();
        // The whole-day option is selected, and its start shows onTemp 4.0 rather than the default
        // of 5.0.
        assertTrue(step.rb_all.isChecked());
        assertEquals("4.0", step.et_all_start.getText().toString());
        step.et_price.setText("1.25");
        step.btn_save.performClick();
        // The whole-day line reads stop then start, 2.0 to 4.0; the OK button reads as starting,
        // since goStart is set.
        assertEquals("全时段：2.0~4.0℃", ((TextView) shown(R.id.tv_all)).getText().toString());
        assertEquals("开启", ((TextView) shown(R.id.tv_ok)).getText().toString());
        shown(R.id.tv_ok).performClick();
        // After OK, the test waits for the dialog that holds tv_close.
        ApiRule.waitFor("the dialog saying it is on", () -> shown(R.id.tv_close) != null);
        // Both requests are over, so no loading dialog stays under it.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        // The city's valley period is not used: night and day are fixed, both at the whole day's temperatures and price.
        JsonObject night = row(api.last(PRICES).params.get("body"), 0);
        // The night row is fixed at 22:00 to 08:00 rather than the city's 23:00 valley, and 1.25
        // is sent as 125.
        assertEquals("22:00-08:00", night.get("startTime").getAsString() + "-" + night.get("endTime").getAsString());
        assertEquals(125, night.get("price").getAsInt());
        JsonObject day = row(api.last(PRICES).params.get("body"), 1);
        assertEquals("08:00-22:00", day.get("startTime").getAsString() + "-" + day.get("endTime").getAsString());
        // The day row also carries the whole day's stop of 2.0.
        assertEquals(2.0, day.get("stopTemp").getAsDouble(), 1e-9);
        // The enable request repeats the whole-day values: status 3, ecoStatus 1, start 4.0 and
        // price 125 in hundredths.
        assertEquals("3", api.last(ENABLE).params.get("peakValleyStatus"));
        assertEquals("1", api.last(ENABLE).params.get("ecoStatus"));
        assertEquals("4.0", api.last(ENABLE).params.get("peakStartTemp"));
        assertEquals("125", api.last(ENABLE).params.get("defaultPrice"));
    }

    @Test
    public void aPriceOfNothingOrTemperaturesUnderADegreeApartAreRefused() {
        EcoAdvanceSetStep2CustomizeActivityNew step = fromGoods();
        // A price of 0 is refused before any temperature check.
        step.et_price.setText("0");
        step.btn_save.performClick();
        assertEquals("电价必须大于零！", ShadowToast.getTextOfLatestToast());
        step.et_price.setText("0.6");
        // A stop of 3.5 against the start of 4.0 leaves only 0.5 degrees, under the one-degree
        // gap.
        step.et_all_stop.setText("3.5");
        step.btn_save.performClick();
        assertEquals("开机温度必须比停机温度至少大1度！", ShadowToast.getTextOfLatestToast());
        // The stepper keeps the stop a degree under the start it was opened with.
        step.et_all_stop.setText("3.0");
        step.tv_all_stop_add.performClick();
        assertEquals("3.0", step.et_all_stop.getText().toString());
        // None of these attempts reached the price request.
        assertEquals(0, api.requests(PRICES).size());
    }

    @Test
    public void aClearedTemperatureIsNotStepped() {
        EcoAdvanceSetStep2CustomizeActivityNew step = fromGoods();
        step.et_all_start.setText("");
        // With the field empty, the add button leaves it empty instead of stepping from some
        // number.
        step.tv_all_start_add.performClick();
        assertEquals("", step.et_all_start.getText().toString());
    }
}
