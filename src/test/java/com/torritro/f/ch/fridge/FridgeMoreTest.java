/*
 * Covers the fence picker reached from FridgeDetailActivity's statistics tab, and
 * FridgeStatisticsFragment hosted on its own in a plain activity. The first test follows the
 * started intent into SelectFenceByMapActivity, then checks its refusals and the result extras it
 * returns. The second checks the probe and day totals the fragment shows and the timeType of its
 * first statistics request.
 */
package com.torritro.f.ch.fridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.torritro.f.ch.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.ApiRule;

/** The statistics tab's fence picker, and the older statistics page that nothing in the app opens any more. */
@RunWith(RobolectricTestRunner.class)
public class FridgeMoreTest {

    @Rule
    public ApiRule api = new ApiRule("fridge");

    @Test
    public void theFenceIsPickedFromTheStatisticsTabWithItsNameAndRadius() {
        FridgeDetailActivity detail = FridgeDetailTest.open(FridgeDetailTest.ALL, 1);
        // The fence row is clicked only after the fence name has shown, so the picker's intent
        // carries the loaded fence.
        ApiRule.waitFor("texts(detail.getWindow().getDecorView()).contains('西湖门店')", () -> PartApi.texts(detail.getWindow().getDecorView()).contains("西湖门店"));
        detail.findViewById(R.id.ll_fence).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(SelectFenceByMapActivity.class.getName(), next.getComponent().getClassName());

        SelectFenceByMapActivity pick = Robolectric.buildActivity(SelectFenceByMapActivity.class, next).setup().get();
        EditText name = pick.findViewById(R.id.et_fence_name);
        assertEquals("西湖门店", name.getText().toString());
        // An empty name is refused with the incomplete-fence toast, and the screen stays open.
        name.setText("");
        pick.findViewById(R.id.btn_ok).performClick();
        assertEquals(pick.getString(R.string.fridge_fence_incomplete), ShadowToast.getTextOfLatestToast());

        name.setText("滨江门店");
        ((EditText) pick.findViewById(R.id.et_fence_radius)).setText("800.5");
        pick.findViewById(R.id.btn_ok).performClick();
        assertFalse(pick.isFinishing());
        ((EditText) pick.findViewById(R.id.et_fence_radius)).setText("800");
        pick.findViewById(R.id.btn_ok).performClick();
        assertTrue(pick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        Intent result = shadowOf(pick).getResultIntent();
        assertEquals("滨江门店", result.getStringExtra("name"));
        assertEquals(800, result.getIntExtra("radius", 0));
        // Address and latitude were not edited, so they come back as the fence was loaded.
        assertEquals("杭州市西湖区", result.getStringExtra("address"));
        assertEquals(30.25, result.getDoubleExtra("latitude", 0), 1e-9);
    }

    @Test
    public void theOlderStatisticsPageShowsTheProbeAndTheDaysTotals() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        // fridgeId 5 and deviceId 41 match the values FridgeDetailTest.open uses.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, FridgeStatisticsFragment.getInstance(5L, 41L)).commitNow();
        View root = host.getWindow().getDecorView();
        ApiRule.waitFor("texts(root).contains('2.5 ')", () -> PartApi.texts(root).contains("2.5 "));
        ApiRule.waitFor("texts(root).contains('-18.5')", () -> PartApi.texts(root).contains("-18.5"));
        List<String> texts = PartApi.texts(root);
        assertTrue(texts.toString(), texts.contains("-18.5") && texts.contains("3.0 ") && texts.contains("-16℃"));
        // This fragment calls the statistics path without the v2 suffix used by the detail's
        // statistics tab.
        assertEquals("0", api.requests("/api/data/attribute/cold/selectStatisticsByDevice").get(0).params.get("timeType"));
    }
}
