/*
 * Robolectric tests of the alarm-rule list and the MN rule editor for a PLC whose intent carries
 * plcManufacture 2. The first test opens the detail with alarm setting and alarm option
 * permissions and follows the list's edit button into PlcAddAlarmSettingMNActivity. It checks that
 * a blank name or an empty value is refused on the screen before a valid save sends the update
 * request. The second test starts the editor directly with a parsed rule that compares one
 * parameter against another.
 */
package com.torritro.f.ch.plc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.fridge.PartApi;
import com.torritro.f.ch.network.newModel.PlcAlarmPushSettingResponse;
import com.torritro.f.ch.plc.pushSetting.PlcAddAlarmSettingMNActivity;
import com.torritro.f.ch.util.JsonUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.ApiRule;
import standin.api.ApiServer;

/** The MN alarm rules of a PLC of maker 2: listed, a rule edited and saved, an unnamed or valueless rule refused. */
@RunWith(RobolectricTestRunner.class)
public class PlcMnAlarmTest {

    @Rule
    public ApiRule api = new ApiRule("fridge");

    @Test
    public void aRuleOfTheListIsEditedAndSavedAndMistakesAreRefused() {
        // The shared intent is reused; the putExtra calls below replace its deviceId 31 with 32
        // and add the maker extra.
        Intent intent = PlcDetailTest.detailIntent("[{\"permissionCode\":\"DEVICE_ALARM_SETTING\",\"viewStatus\":1,\"setStatus\":1},"
                + "{\"permissionCode\":\"DEVICE_ALARM_OPTION\",\"viewStatus\":1,\"setStatus\":1}]");
        intent.setClass(RuntimeEnvironment.getApplication(), PlcDetailActivity.class);
        intent.putExtra("deviceId", 32L);
        intent.putExtra("plcManufacture", 2);
        PlcDetailActivity activity = Robolectric.buildActivity(PlcDetailActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        ApiRule.waitFor("texts(root).contains('高压报警')", () -> PartApi.texts(root).contains("高压报警"));
        // an empty bit index is every bit
        assertTrue(PartApi.texts(root).toString(), PartApi.texts(root).contains("全部") && PartApi.texts(root).contains("值班组"));

        activity.findViewById(R.id.tv_edit).performClick();
        // Robolectric records the started intent without launching it, so the editor is built from
        // that intent by hand.
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlcAddAlarmSettingMNActivity.class.getName(), edit.getComponent().getClassName());
        PlcAddAlarmSettingMNActivity screen = Robolectric.buildActivity(PlcAddAlarmSettingMNActivity.class, edit).setup().get();
        // The editor fills itself in after setup; the comparator text reaching > shows that the
        // rule has loaded.
        ApiRule.waitFor("'>'.contentEquals(((TextView) screen.findViewById(R.id.tv_comparator)).getText())", () -> ">".contentEquals(((TextView) screen.findViewById(R.id.tv_comparator)).getText()));

        EditText name = screen.findViewById(R.id.et_alarmName);
        // Two spaces count as no name, so the name toast appears.
        name.setText("  ");
        screen.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入告警名称", ShadowToast.getTextOfLatestToast());
        name.setText("压力过高");
        ((EditText) screen.findViewById(R.id.et_value)).setText("");
        screen.findViewById(R.id.btn_save).performClick();
        assertEquals(screen.getString(R.string.toast_data_empty), ShadowToast.getTextOfLatestToast());
        // Neither refused save may reach the server.
        assertTrue(api.requests("/api/device/DeviceCustomAlarmTriggerRule/updateWithNotEmptyFiled").isEmpty());

        ((EditText) screen.findViewById(R.id.et_value)).setText("35");
        screen.findViewById(R.id.btn_save).performClick();
        // Saving is asynchronous, hence the poll before reading the first logged update.
        ApiRule.waitFor("!api.requests('/api/device/DeviceCustomAlarmTriggerRule/updateWithNotEmptyFiled').isEmpty()", () -> !api.requests("/api/device/DeviceCustomAlarmTriggerRule/updateWithNotEmptyFiled").isEmpty());
        ApiServer.Logged sent = api.requests("/api/device/DeviceCustomAlarmTriggerRule/updateWithNotEmptyFiled").get(0);
        assertEquals("压力过高", sent.params.get("ruleName"));
        assertEquals("35", sent.params.get("value"));
        // The comparator was never touched: the > shown on load goes out as 5.
        assertEquals("5", sent.params.get("comparator"));
    }

    @Test
    public void aRuleAgainstAnotherParameterIsSavedWithThatParameter() {
        // The rule carries refParamId 102 and no value field, and the test expects it to save as
        // it is.
        PlcAlarmPushSettingResponse.DataDTO rule = JsonUtils.fromJson("{\"id\":6,\"deviceId\":32,\"ruleName\":\"压差\",\"paramId\":101,"
                + "\"paramName\":\"吸气压力\",\"comparator\":5,\"refParamId\":102,\"refParamName\":\"排气压力\"}", PlcAlarmPushSettingResponse.DataDTO.class);
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), PlcAddAlarmSettingMNActivity.class)
                .putExtra("deviceId", 32L).putExtra("data", rule);
        PlcAddAlarmSettingMNActivity screen = Robolectric.buildActivity(PlcAddAlarmSettingMNActivity.class, edit).setup().get();
        String update = "/api/device/DeviceCustomAlarmTriggerRule/updateWithNotEmptyFiled";
        // saved as it stands once the parameters have come
        ApiRule.waitFor("the rule sent", () -> {
            // The click is repeated on each poll, because clicks made before the parameters arrive
            // leave no logged request.
            screen.findViewById(R.id.btn_save).performClick();
            return !api.requests(update).isEmpty();
        });
        // refParamId comes through unchanged from the rule in the intent.
        assertEquals("102", api.requests(update).get(0).params.get("refParamId"));
    }
}
