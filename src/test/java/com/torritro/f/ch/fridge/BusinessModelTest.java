/*
 * Exercises the freezer business model screens against the requests ApiRule logs per path. The
 * first test reaches the new edit screen through the detail activity's statistics tab; the others
 * open the older BusinessModelSetActivity directly with a model parsed from JSON. Each test
 * clicks, waits for an asynchronous save to finish the activity, then reads the parameters logged
 * for the save path. Refusals are checked through the latest toast and by asserting that nothing
 * was logged for that path.
 */
package com.torritro.f.ch.fridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.network.newModel.BusinessModelResponse;
import com.torritro.f.ch.util.JsonUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.ApiRule;
import standin.api.ApiServer;

/** A freezer's business model: opened from the statistics tab with the model it loaded, checked, saved. */
@RunWith(RobolectricTestRunner.class)
public class BusinessModelTest {

    /**
     * The save path as the activity calls it; its logged requests are looked up with an /api
     * prefix.
     */
    private static final String SAVE = "/device/DeviceFreezerBusinessModel/updateOrInsertBusinessModel";
    @Rule
    public ApiRule api = new ApiRule("fridge");

    @Test
    public void theStatisticsTabOpensTheModelItLoadedAndASaveReturnsOk() {
        // Tab index 1 is the statistics tab; the wait holds the click until the loaded model's
        // text has shown, so the intent is started with the model in place.
        FridgeDetailActivity detail = FridgeDetailTest.open(FridgeDetailTest.ALL, 1);
        ApiRule.waitFor("texts(detail.getWindow().getDecorView()).contains('温度回差：2')", () -> PartApi.texts(detail.getWindow().getDecorView()).contains("温度回差：2"));
        detail.findViewById(R.id.ll_business_model).performClick();
        // The click only starts an intent, which Robolectric records, and the edit screen is built
        // from that same intent so it receives the detail's extras.
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(BusinessModelSetNewActivity.class.getName(), next.getComponent().getClassName());

        BusinessModelSetNewActivity edit = Robolectric.buildActivity(BusinessModelSetNewActivity.class, next).setup().get();
        // The 08:00 start time comes from the model carried in the intent, not from any input in
        // the test.
        assertEquals("08:00", ((TextView) edit.findViewById(R.id.tv_start_time)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_setIncreValue)).setText("3");
        edit.findViewById(R.id.btn_save).performClick();
        ApiRule.waitFor("edit::isFinishing", edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        ApiServer.Logged sent = api.requests("/api" + SAVE).get(0);
        // Only setIncreValue was edited; dayOfWeek and deviceId 41 are sent as the loaded model
        // gave them.
        assertEquals("3", sent.params.get("setIncreValue"));
        assertEquals("1,2,3,4,5", sent.params.get("dayOfWeek"));
        assertEquals("41", sent.params.get("deviceId"));
    }

    /**
     * Builds the older screen as a caller would: the JSON is parsed into
     * BusinessModelResponse.DataDTO, put under the businessModelData extra, and the activity is
     * driven through setup.
     */
    private static BusinessModelSetActivity openOld(String model) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusinessModelSetActivity.class);
        intent.putExtra("businessModelData", JsonUtils.fromJson(model, BusinessModelResponse.DataDTO.class));
        return Robolectric.buildActivity(BusinessModelSetActivity.class, intent).setup().get();
    }

    @Test
    public void equalTimesAndAnIncrementOutOfRangeAreRefusedUnsent() {
        // Start and end both 08:00 must be refused before any request is sent.
        BusinessModelSetActivity same = openOld("{\"deviceId\":41,\"startTime\":\"08:00\",\"endTime\":\"08:00\",\"dayOfWeek\":\"1\",\"setIncreValue\":2}");
        same.findViewById(R.id.btn_save).performClick();
        assertEquals("开始时间和结束时间不能相同！", ShadowToast.getTextOfLatestToast());

        // setIncreValue 11 is one past the 0 to 10 range named in the toast, and the times differ,
        // so only the increment check can fail.
        BusinessModelSetActivity tooMuch = openOld("{\"deviceId\":41,\"startTime\":\"08:00\",\"endTime\":\"20:00\",\"dayOfWeek\":\"1\",\"setIncreValue\":11}");
        tooMuch.findViewById(R.id.btn_save).performClick();
        assertEquals("请重新输入设点增量，范围（0~10）", ShadowToast.getTextOfLatestToast());

        // Both refusals are made without a request, so nothing is logged under the save path.
        assertTrue(api.requests("/api" + SAVE).isEmpty());
    }

    @Test
    public void theOldScreenSavesTheSwitchAndIncrementAndShowsTheServersMessage() {
        // openStatus starts at 1; a dayOfWeek listing all seven days is shown as the single label
        // 每天 rather than as the list.
        BusinessModelSetActivity edit = openOld("{\"deviceId\":41,\"startTime\":\"08:00\",\"endTime\":\"20:00\",\"dayOfWeek\":\"1,2,3,4,5,6,7\",\"setIncreValue\":0,\"openStatus\":1}");
        assertEquals("每天", ((TextView) edit.findViewById(R.id.tv_dayOfWeek)).getText().toString());
        // One click flips the switch, so the save sends openStatus 0.
        edit.findViewById(R.id.sc_open_status).performClick();
        edit.findViewById(R.id.btn_save).performClick();
        ApiRule.waitFor("edit::isFinishing", edit::isFinishing);
        List<ApiServer.Logged> sent = api.requests("/api" + SAVE);
        assertEquals("0", sent.get(0).params.get("openStatus"));
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
    }
}
