/*
 * Tests the peak-and-valley step for device 7 in city 330100. open builds it with the goods values
 * -18 and -20, the range -30 to 10, and goStart false, then waits until the peak list holds two
 * periods. row binds a fresh view holder to read one row's text without laying out the list. enter
 * fills all four temperatures and saves. The first test covers the confirm dialog and
 * updateEnergy, and the others cover the refusals, stored valley values without peak ones, and a
 * cleared field.
 */
package com.torritro.f.ch.coldStorage.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.coldStorage.ColdScreenTest;
import com.torritro.f.ch.network.newModel.EcoInfoResponse;
import com.torritro.f.ch.util.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ApiRule;

/** Peak and valley eco settings: the city's price periods by kind, and start and stop temperatures for each. */
@RunWith(RobolectricTestRunner.class)
public class EcoPeakValleyTest extends ColdScreenTest {

    /**
     * Path of the update request whose parameters the first test reads.
     */
    private static final String UPDATE = "/api/device/DeviceEnergyBaseInfo/updateEnergy";

    /** As the eco settings' first step opens it after a goods kind was chosen. */
    private EcoAdvanceSetStep2PeakValleyActivity open() {
        EcoInfoResponse.DataBean ecoData = JsonUtils.fromJson("{\"deviceId\": 7, \"id\": 3, \"provinceNo\": \"330000\", \"cityNo\": \"330100\"}",
                EcoInfoResponse.DataBean.class);
        Intent intent = new Intent().putExtra("ecoData", ecoData).putExtra("provinceName", "浙江省").putExtra("goStart", false)
                .putExtra("maxTemp", 10.0).putExtra("minTemp", -30.0).putExtra("onTemp", -18.0).putExtra("offTemp", -20.0)
                .putExtra("defaultStartTemp", -18.0).putExtra("defaultStopTemp", -20.0);
        EcoAdvanceSetStep2PeakValleyActivity screen = Robolectric.buildActivity(EcoAdvanceSetStep2PeakValleyActivity.class, intent).setup().get();
        // Two peak periods mark that the city's price periods have loaded.
        ApiRule.waitFor("screen.rv_time_high.getAdapter().getItemCount() == 2", () -> screen.rv_time_high.getAdapter().getItemCount() == 2);
        return screen;
    }

    private static String row(RecyclerView periods, int i, int id) {
        RecyclerView.Adapter adapter = periods.getAdapter();
        // Creating and binding a holder through the adapter gives the row's views even if the
        // RecyclerView has laid out no children.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(periods, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    /**
     * The arguments run peak start, peak stop, valley start, valley stop, and all four are set
     * before each save, so each call validates the whole set.
     */
    private static void enter(EcoAdvanceSetStep2PeakValleyActivity screen, String peakStart, String peakStop, String valleyStart, String valleyStop) {
        screen.et_peak_start.setText(peakStart);
        screen.et_peak_stop.setText(peakStop);
        screen.et_valley_start.setText(valleyStart);
        screen.et_valley_stop.setText(valleyStop);
        screen.btn_save.performClick();
    }

    @Test
    public void theCitysPeriodsAreShownByKindAndTheTemperaturesSaved() {
        EcoAdvanceSetStep2PeakValleyActivity screen = open();
        // Peak periods in time order, prices in yuan.
        assertEquals("08:00 - 11:00", row(screen.rv_time_high, 0, R.id.tv_time));
        // The peak price shows with two decimals and its unit.
        assertEquals("电价：1.05 元/千瓦时", row(screen.rv_time_high, 0, R.id.tv_price));
        // One flat period and one valley period load alongside the two peak ones.
        assertEquals(1, screen.rv_time_other.getAdapter().getItemCount());
        assertEquals(1, screen.rv_time_low.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.ll_valley.getVisibility());

        // Peak -17/-19 and valley -18/-20 are each two degrees apart, so this save is accepted.
        enter(screen, "-17", "-19", "-18", "-20");
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Both confirm lines read stop then start.
        assertEquals("谷段：-20.0~-18.0℃", ((TextView) confirm.findViewById(R.id.tv_valley)).getText().toString());
        assertEquals("峰平段：-19.0~-17.0℃", ((TextView) confirm.findViewById(R.id.tv_peak)).getText().toString());
        confirm.findViewById(R.id.tv_ok).performClick();
        ApiRule.waitFor("requestsTo(UPDATE) > 0", () -> requestsTo(UPDATE) > 0);
        // -17 is sent with one decimal as "-17.0".
        assertEquals("-17.0", lastRequestTo(UPDATE).params.get("peakStartTemp"));
        assertEquals("-20.0", lastRequestTo(UPDATE).params.get("valleyStopTemp"));
        // cityNo is the one from the eco bean.
        assertEquals("330100", lastRequestTo(UPDATE).params.get("cityNo"));
    }

    @Test
    public void eachPeriodNeedsItsTemperaturesAtLeastOneDegreeApart() {
        EcoAdvanceSetStep2PeakValleyActivity screen = open();
        // An empty peak start is refused first, with its own toast.
        enter(screen, "", "-19", "-18", "-20");
        assertEquals("请输入峰电开机温度！", ShadowToast.getTextOfLatestToast());
        // A peak start of -18.5 against a stop of -19 leaves only 0.5 degrees.
        enter(screen, "-18.5", "-19", "-18", "-20");
        assertEquals("峰电开机温度必须比停机温度至少大1度！", ShadowToast.getTextOfLatestToast());
        // Valid peak values with a valley of -18 and -18.5 trip the valley gap check instead.
        enter(screen, "-17", "-19", "-18", "-18.5");
        assertEquals("谷电开机温度必须比停机温度至少大1度！", ShadowToast.getTextOfLatestToast());
        // No refused save reached the update request.
        assertEquals(0, requestsTo(UPDATE));
    }

    @Test
    public void storedValleyTemperaturesWithoutPeakOnesStartThePeakAtTheDefaults() {
        // The bean holds valley temperatures of -17 and -21 but no peak ones, and the intent below
        // has no temperature extras.
        EcoInfoResponse.DataBean ecoData = JsonUtils.fromJson("{\"deviceId\": 7, \"id\": 3, \"provinceNo\": \"330000\", \"cityNo\": \"330100\","
                + " \"valleyStartTemp\": -17, \"valleyStopTemp\": -21}", EcoInfoResponse.DataBean.class);
        Intent intent = new Intent().putExtra("ecoData", ecoData).putExtra("provinceName", "浙江省").putExtra("goStart", false);
        EcoAdvanceSetStep2PeakValleyActivity screen = Robolectric.buildActivity(EcoAdvanceSetStep2PeakValleyActivity.class, intent).setup().get();
        ApiRule.waitFor("the stored valley start", () -> "-17.0".equals(screen.et_valley_start.getText().toString()));
        // The peak fields show -18.0 and -20.0, neither of which comes from the stored valley
        // pair.
        assertEquals("-18.0", screen.et_peak_start.getText().toString());
        assertEquals("-20.0", screen.et_peak_stop.getText().toString());
    }

    @Test
    public void aClearedTemperatureIsNotStepped() {
        EcoAdvanceSetStep2PeakValleyActivity screen = open();
        screen.et_peak_start.setText("");
        // With the start field empty, the add button leaves it empty.
        screen.tv_peak_start_add.performClick();
        assertEquals("", screen.et_peak_start.getText().toString());
    }
}
