/*
 * Drives the goods-kind screen for device 7, opened with goStart set. chooseFrozenMeat waits until
 * the screen holds four goods rows and a maxTemp of 10.0, lays out the window and taps the second
 * row. The dialog that opens comes filled with -18 and -20. The first test accepts those values
 * and follows the started intents through the first eco step to the peak-and-valley step, checking
 * the temperatures and the -30.0 to 10.0 limits they carry. The second test feeds bad pairs
 * through enter and checks each toast, and checks that no request is sent and no screen starts.
 */
package com.torritro.f.ch.coldStorage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.coldStorage.ColdScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ApiRule;

/** Goods settings: a goods kind gives the storage's start and stop temperatures, checked against the device's range. */
@RunWith(RobolectricTestRunner.class)
public class ColdStorageSetGoodsTest extends ColdScreenTest {

    /** As the storage's info tab opens it, then the frozen-meat row tapped. */
    private Dialog chooseFrozenMeat(ColdStorageSetGoodsActivity goods) {
        RecyclerView right = goods.findViewById(R.id.rec_right);
        // The condition needs both the four rows and maxTemp, read by reflection as 10.0, so the
        // tap comes only after the upper limit that the range toast quotes has been set.
        ApiRule.waitFor("right.getAdapter() != null && right.getAdapter().getItemCount() == 4 && (double) ReflectionHelpers.getField(goods, 'maxTemp') == 10.0", () -> right.getAdapter() != null && right.getAdapter().getItemCount() == 4
                && (double) ReflectionHelpers.getField(goods, "maxTemp") == 10.0);
        // Lays the screen out as a phone's window would, so the rows exist to be tapped.
        View root = goods.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // Child index 1 is the second row, the frozen-meat one. Its click opens the temperature
        // dialog, which getLatestDialog then returns.
        right.getChildAt(1).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private ColdStorageSetGoodsActivity open() {
        // Device 7 with goStart true is the intent the info tab would send. The first test expects
        // OK on the dialog to lead on into EcoAdvanceSetStep1Activity.
        Intent intent = new Intent().putExtra("deviceId", 7L).putExtra("goStart", true);
        return Robolectric.buildActivity(ColdStorageSetGoodsActivity.class, intent).setup().get();
    }

    /**
     * Fills both fields and presses OK in one call, so each call validates the pair afresh on the
     * same dialog object.
     */
    private static void enter(Dialog dialog, String start, String stop) {
        ((EditText) dialog.findViewById(R.id.et_on_temper)).setText(start);
        ((EditText) dialog.findViewById(R.id.et_off_temper)).setText(stop);
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void aGoodsKindLeadsToTheEcoSettingsWithItsTemperatures() {
        ColdStorageSetGoodsActivity goods = open();
        Dialog dialog = chooseFrozenMeat(goods);
        assertEquals("-18", ((EditText) dialog.findViewById(R.id.et_on_temper)).getText().toString());
        assertEquals("-20", ((EditText) dialog.findViewById(R.id.et_off_temper)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        ApiRule.waitFor("shadowOf(goods).peekNextStartedActivity() != null", () -> shadowOf(goods).peekNextStartedActivity() != null);
        Intent next = shadowOf(goods).getNextStartedActivity();
        assertEquals(EcoAdvanceSetStep1Activity.class.getName(), next.getComponent().getClassName());
        // A delta of 1e-9 compares the double extras. The default of 0 would fail the assertion if
        // an extra were missing.
        assertEquals(-18.0, next.getDoubleExtra("onTemp", 0), 1e-9);
        assertEquals(-20.0, next.getDoubleExtra("offTemp", 0), 1e-9);
        // 10.0 and -30.0 are the device range handed on, the same pair quoted in the out-of-range
        // toast in the second test.
        assertEquals(10.0, next.getDoubleExtra("maxTemp", 0), 1e-9);
        assertEquals(-30.0, next.getDoubleExtra("minTemp", 0), 1e-9);

        // The first eco step keeps the temperatures and, for peak and valley hours, goes on to their settings.
        EcoAdvanceSetStep1Activity step1 = Robolectric.buildActivity(EcoAdvanceSetStep1Activity.class, next).setup().get();
        // Save on step one is pressed only after that step has requested the province list.
        ApiRule.waitFor("requestsTo('/api/base/BaseArea/selectAreaProvince') > 0", () -> requestsTo("/api/base/BaseArea/selectAreaProvince") > 0);
        step1.findViewById(R.id.btn_save).performClick();
        // With these goods values, the next step is the peak-and-valley screen, still carrying
        // onTemp -18.0.
        Intent step2 = shadowOf(step1).getNextStartedActivity();
        assertEquals(EcoAdvanceSetStep2PeakValleyActivity.class.getName(), step2.getComponent().getClassName());
        assertEquals(-18.0, step2.getDoubleExtra("onTemp", 0), 1e-9);
    }

    @Test
    public void temperaturesOutsideTheRangeOrTooCloseAreRefused() {
        ColdStorageSetGoodsActivity goods = open();
        Dialog dialog = chooseFrozenMeat(goods);
        // A start of 12 exceeds the 10.0 maximum, so the range toast appears even though the stop
        // of -20 is in range.
        enter(dialog, "12", "-20");
        assertEquals("开停机温度设置超限，范围(-30.0~10.0)", ShadowToast.getTextOfLatestToast());
        // -19.5 and -20 are both in range but only 0.5 apart, under the required one-degree gap.
        enter(dialog, "-19.5", "-20");
        assertEquals("停机温度必须比开机温度至少小1度！", ShadowToast.getTextOfLatestToast());
        // An empty start gives the toast asking for valid temperatures, not a range or gap
        // message.
        enter(dialog, "", "-20");
        assertEquals("请输入正确的开停机温度！", ShadowToast.getTextOfLatestToast());
        // None of the three refused pairs reached the energy-info request, and
        // getNextStartedActivity confirms that no screen was started.
        assertEquals(0, requestsTo("/api/device/DeviceEnergyBaseInfo/selectDeviceEnergyInfo"));
        assertNull(shadowOf(goods).getNextStartedActivity());
    }
}
