/*
 * Robolectric tests of the cool-robot NFC tool screens, driven through their views, MaterialDialog
 * inputs and a scripted NFC-V tag. mailboxTag builds a Tag whose INfcTag service is a dynamic
 * proxy: each frame a screen writes is recorded as hex and answered through a reply function,
 * which controllerOfType supplies here and NfcRoutesTest supplies on its own. tapTag delivers the
 * tag the way a tap would and polls until the given condition holds. Server calls go to the
 * ApiRule, whose recorded paths and parameters are checked, and the final test calls NfcParamParse
 * directly, without any screen.
 */
package com.torritro.f.ch.coolrobot.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.nfc.INfcTag;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torritro.f.ch.R;
import com.torritro.f.ch.coolrobot.QuickSetOnOffTempActivity;
import com.torritro.f.ch.network.newModel.DeviceTypeParamListResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import standin.ApiRule;
import standin.NfcHost;
import unnamed.ByteUtils;

/** The cool-robot NFC tools: the menu, templates, quick on/off temperatures and fault diagnosis. */
@RunWith(RobolectricTestRunner.class)
public class NfcToolsScreensTest {

    @Rule
    public ApiRule api = new ApiRule("netconfig");

    /**
     * The result is an ArrayList, so it can be put into an Intent as a Serializable extra.
     */
    private static ArrayList<DeviceTypeParamListResponse.DataDTO> params(String json) {
        return new Gson().fromJson(json, new TypeToken<ArrayList<DeviceTypeParamListResponse.DataDTO>>() {
        }.getType());
    }

    @Test
    public void eachToolOpensTheTagReaderForItsFunction() {
        NfcToolsFunctionActivity menu = Robolectric.buildActivity(NfcToolsFunctionActivity.class).setup().get();
        // Each of the three menu entries must start NfcToolsActivity, and their type extras,
        // joined in click order, must read "set,template,alarmFault".
        String[] types = new String[3];
        int[] ids = {R.id.tv_setting_quick, R.id.tv_param_template, R.id.tv_alarm_fault};
        for (int i = 0; i < ids.length; i++) {
            menu.findViewById(ids[i]).performClick();
            Intent next = shadowOf(menu).getNextStartedActivity();
            assertEquals(NfcToolsActivity.class.getName(), next.getComponent().getClassName());
            types[i] = next.getStringExtra("type");
        }
        assertEquals("set,template,alarmFault", String.join(",", types));
        // The tools screen is built with the template type only to check that it starts.
        Robolectric.buildActivity(NfcToolsActivity.class, new Intent().putExtra("type", types[1])).setup();
    }

    @Test
    public void theTemplatesOfTheDeviceTypeAreListedAndANewOneIsSavedUnderItsName() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NfcTemplateListActivity.class)
                .putExtra("deviceTypeCode", 5).putExtra("paramList", params("[{\"paramKey\":272,\"dataType\":3,\"readWriteType\":2,\"paramDefault\":\"4.0\"}]"));
        NfcTemplateListActivity list = Robolectric.buildActivity(NfcTemplateListActivity.class, intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // The wait ends as soon as any row appears, and then exactly the two templates the ApiRule
        // returns must be listed.
        ApiRule.waitFor("the templates listed", () -> rows.getAdapter().getItemCount() > 0);
        assertEquals(2, rows.getAdapter().getItemCount());
        // The list request is the first one recorded and carries the type code 5 from the intent.
        assertEquals("5", api.server.requests().get(0).params.get("deviceTypeCode"));

        list.mNav.findViewById(R.id.nav_imgBtn_to).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        // The add screen opens with type extra 1; the tests below open an existing template with
        // 2.
        assertEquals(1, add.getIntExtra("type", 0));
        NfcTemplateAddActivity screen = Robolectric.buildActivity(NfcTemplateAddActivity.class, add).setup().get();
        screen.findViewById(R.id.btn_save).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // An empty name is refused with a toast, and no request goes out.
        dialog.getInputEditText().setText("");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(screen.getString(R.string.Please_enter_template_name), ShadowToast.getTextOfLatestToast());

        dialog.getInputEditText().setText("夏季");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Index 1 is the insert, because only the list request was recorded before it.
        ApiRule.waitFor("the new template sent", () -> api.server.requests().size() > 1);
        assertEquals("/api/device/DeviceParamNfcTemplateUser/insert", api.server.requests().get(1).path);
        assertEquals("夏季", api.server.requests().get(1).params.get("templateName"));
        // The one parameter's paramDefault "4.0" is sent as its paramValue, with sortNo 1.
        assertEquals("[{\"paramKey\":272,\"paramValue\":\"4.0\",\"sortNo\":1}]",
                api.last("/api/device/DeviceParamNfcTemplateUser/insert").params.get("deviceParamList"));
    }

    /**
     * An ST mailbox tag in front of a controller whose host chip answers each frame put in the
     * mailbox with reply(frame); the frames are kept in written.
     */
    static Tag mailboxTag(List<String> written, Function<byte[], byte[]> reply) {
        // A one-element array lets the lambda replace the reply that is waiting to be read.
        byte[][] pending = new byte[1][];
        INfcTag service = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(), new Class<?>[]{INfcTag.class},
                (proxy, method, args) -> {
                    // Any other tag call succeeds: booleans return true, ints 0, and everything
                    // else null.
                    if (!method.getName().equals("transceive")) {
                        return method.getReturnType() == boolean.class ? (Object) true : method.getReturnType() == int.class ? (Object) 0 : null;
                    }
                    // args[1] is the raw command, and its byte 1 picks the case. For 0xAA the
                    // frame from byte 4 on is recorded and passed to reply. 0xAD reports 1 with
                    // nothing pending and 3 with a reply waiting. 0xAB gives the reply length
                    // minus one, and 0xAC returns the reply behind a leading 0 and clears it. For
                    // example, a 7-byte read answer gives 6 for the length and 8 bytes for the
                    // data; any other command gets {0}.
                    byte[] command = (byte[]) args[1];
                    byte[] answer = {0};
                    if (command[1] == (byte) 0xAA) {
                        byte[] frame = Arrays.copyOfRange(command, 4, command.length);
                        written.add(ByteUtils.bytesToHex(frame).toUpperCase());
                        pending[0] = reply.apply(frame);
                    } else if (command[1] == (byte) 0xAD) {
                        answer = new byte[]{0, (byte) (pending[0] == null ? 1 : 3)};
                    } else if (command[1] == (byte) 0xAB) {
                        answer = new byte[]{0, (byte) (pending[0].length - 1)};
                    } else if (command[1] == (byte) 0xAC) {
                        answer = new byte[pending[0].length + 1];
                        System.arraycopy(pending[0], 0, answer, 1, pending[0].length);
                        pending[0] = null;
                    }
                    return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, answer);
                });
        // The Tag has the NFC_V technology with one empty extras bundle, and its calls go to the
        // proxy above.
        Tag tag = new Tag(new byte[]{1, 2, 3, 4, 5, 6, 2, (byte) 0xE0}, new int[]{TagTechnology.NFC_V}, new Bundle[]{new Bundle()}, 1, 0L, service);
        // Robolectric's connect() keeps its state in its shadow; the tag service's side is set here.
        tag.setConnectedTechnology(TagTechnology.NFC_V);
        return tag;
    }

    /** A controller of the given type: its read answer carries the type, its write answer echoes 0x31. */
    private static Function<byte[], byte[]> controllerOfType(int typeCode) {
        // A frame with 0x30 at byte 3 gets a 7-byte answer with the type at byte 5. Every other
        // frame gets a 5-byte answer with 0x31 at byte 3.
        return frame -> frame[3] == 0x30 ? new byte[]{0x55, 0x5A, 7, 0x30, 0, (byte) typeCode, 0} : new byte[]{0x55, 0x5A, 5, 0x31, 0};
    }

    /**
     * Generic over BaseNFCActivity, so both the setting and the template screens can be tapped
     * with it.
     */
    private static <T extends com.torritro.f.ch.view.activity.base.BaseNFCActivity> T tapTag(T screen, Tag tag, BooleanSupplier done) {
        screen.onNewIntent(new Intent().putExtra(NfcAdapter.EXTRA_TAG, tag));
        ApiRule.waitFor("what the screen does with the tag's answer", done);
        return screen;
    }

    @Test
    public void quickOnOffTemperaturesNeedOffBelowOnAndAreWrittenToTheControllersTag() {
        NfcHost.turnOn();
        QuickSetOnOffTempActivity screen = Robolectric.buildActivity(QuickSetOnOffTempActivity.class,
                new Intent().putExtra("deviceTypeCode", 5)).setup().get();
        // An off temperature equal to the on temperature is refused with a toast, and no screen
        // starts.
        screen.tv_temp_off.setText("8.0");
        screen.tv_temp_on.setText("8.0");
        screen.acb_config.performClick();
        assertEquals(screen.getString(R.string.toast_off_small_on), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Off 2.0 is below on 8.0, so the setting screen starts; its intent is reused to build two
        // setting screens below.
        screen.tv_temp_off.setText("2.0");
        screen.acb_config.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(NfcParamSettingActivity.class.getName(), next.getComponent().getClassName());

        // Another type of controller: its type is read and nothing is written.
        List<String> written = new ArrayList<>();
        NfcParamSettingActivity other = Robolectric.buildActivity(NfcParamSettingActivity.class, next).setup().get();
        // The condition also checks for a null toast, so the wait does not end on an empty text.
        tapTag(other, mailboxTag(written, controllerOfType(6)), () -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().equals(other.getString(R.string.设备类型不匹配)));
        assertEquals(Arrays.asList("555A0530E4"), written);
        other.finish();

        // On 8.0 and off 2.0: key 272 gets the midpoint 5.0 (50), key 273 the half band 3.0 (30).
        written.clear();
        NfcParamSettingActivity writer = Robolectric.buildActivity(NfcParamSettingActivity.class, next).setup().get();
        // The setting screen shows its reading dialog as soon as it starts, waiting for a tag.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The wait needs both the read frame and the write frame, and the started activity that
        // follows a successful write.
        tapTag(writer, mailboxTag(written, controllerOfType(5)), () -> written.size() == 2 && shadowOf(writer).getNextStartedActivity() != null);
        assertEquals(Arrays.asList("555A0530E4", "55897552A03A8A13FC799B8B5075C4"), written);
        assertEquals(writer.getString(R.string.toast_set_success), ShadowToast.getTextOfLatestToast());
        assertTrue(writer.isFinishing());
    }

    @Test
    public void aTemplateOpenedFromTheListWritesAllItsReadWriteParametersToTheTag() {
        NfcHost.turnOn();
        com.torritro.f.ch.network.newModel.ParamTemplateListResponse.DataDTO template = new Gson().fromJson(
                "{\"deviceParamList\":[{\"paramKey\":272,\"dataType\":3,\"readWriteType\":2,\"paramDefault\":\"4.0\",\"precisionUnit\":1},"
                        + "{\"paramKey\":300,\"dataType\":3,\"readWriteType\":1,\"paramDefault\":\"7\"}]}",
                com.torritro.f.ch.network.newModel.ParamTemplateListResponse.DataDTO.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NfcTemplateAddActivity.class)
                .putExtra("deviceTypeCode", 5).putExtra("type", 2).putExtra("templateData", template);
        org.robolectric.android.controller.ActivityController<NfcTemplateAddActivity> controller = Robolectric.buildActivity(NfcTemplateAddActivity.class, intent).setup();
        NfcTemplateAddActivity screen = controller.get();
        screen.findViewById(R.id.btn_save).performClick();
        List<String> written = new ArrayList<>();
        tapTag(screen, mailboxTag(written, controllerOfType(5)), () -> written.size() == 2
                && screen.getString(R.string.toast_set_success).equals(ShadowToast.getTextOfLatestToast()));
        // Only key 272 appears in the write frame; key 300, with readWriteType 1, is left out.
        assertEquals(Arrays.asList("555A0530E4", "55F52FCC2AF4A3418A55E1"), written);
        controller.pause().stop().destroy();
    }

    @Test
    public void aDecimalWithoutLimitsIsWrittenAsEnteredAndALoneSignIsRefused() {
        NfcHost.turnOn();
        com.torritro.f.ch.network.newModel.ParamTemplateListResponse.DataDTO template = new Gson().fromJson(
                "{\"deviceParamList\":[{\"paramKey\":272,\"dataType\":3,\"readWriteType\":2,\"paramDefault\":\"4.0\",\"precisionUnit\":2,\"viewPrecisionUnit\":2}]}",
                com.torritro.f.ch.network.newModel.ParamTemplateListResponse.DataDTO.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NfcTemplateAddActivity.class)
                .putExtra("deviceTypeCode", 5).putExtra("type", 2).putExtra("templateData", template);
        org.robolectric.android.controller.ActivityController<NfcTemplateAddActivity> controller = Robolectric.buildActivity(NfcTemplateAddActivity.class, intent).setup();
        NfcTemplateAddActivity screen = controller.get();
        // "-" alone is refused with the illegal-value toast, and "0.29" is accepted without a
        // toast of its own, so the illegal-value text is still the latest toast after both.
        for (String entered : new String[]{"-", "0.29"}) {
            shadowOf(screen.lvData).performItemClick(0);
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            dialog.getInputEditText().setText(entered);
            dialog.getActionButton(DialogAction.POSITIVE).performClick();
        }
        assertEquals(screen.getString(R.string.set_value_illegal), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.btn_save).performClick();
        List<String> written = new ArrayList<>();
        tapTag(screen, mailboxTag(written, controllerOfType(5)), () -> written.size() == 2);
        // The write frame carries the entered 0.29, not the 4.0 default.
        assertEquals(Arrays.asList("555A0530E4", "55CF4013242B828F9969CD"), written);
        controller.pause().stop().destroy();
    }

    @Test
    public void faultDiagnosisListsTheLabelsOfTheSetBitsOrRunningWell() {
        // 5 has bits 0 and 2 set, so the first and third labels, "高温" and "断线", are listed, and
        // row 1 is "断线".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NfcFaultDiagnosisActivity.class)
                .putExtra("paramList", params("[{\"paramKey\":300,\"paramDefault\":\"5\",\"bitLabel\":\"高温,低温,断线\"}]"));
        NfcFaultDiagnosisActivity faults = Robolectric.buildActivity(NfcFaultDiagnosisActivity.class, intent).setup().get();
        ListView list = faults.findViewById(R.id.lv_data);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("断线", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_name)).getText().toString());

        intent.putExtra("paramList", params("[{\"paramKey\":300,\"paramDefault\":\"0\",\"bitLabel\":\"高温,低温\"}]"));
        // 0 has no bits set, so no rows are listed, and the circle's text at 100 of 100 is the
        // running-well string.
        NfcFaultDiagnosisActivity none = Robolectric.buildActivity(NfcFaultDiagnosisActivity.class, intent).setup().get();
        assertEquals(0, ((ListView) none.findViewById(R.id.lv_data)).getAdapter().getCount());
        assertEquals(none.getString(R.string.运行良好), none.circleProgressBar.getQMUIProgressBarTextGenerator().generateText(none.circleProgressBar, 100, 100));
    }

    @Test
    public void readValuesFillOnlyTheWritableParametersInKeyOrder() {
        List<DeviceTypeParamListResponse.DataDTO> all = params("[{\"paramKey\":2,\"dataType\":3,\"readWriteType\":2,\"viewPrecisionUnit\":1},"
                + "{\"paramKey\":1,\"dataType\":13,\"readWriteType\":2},{\"paramKey\":3,\"dataType\":3,\"readWriteType\":1}]");
        // The TreeMap orders the read values by key, whatever order the HashMap gave them in.
        TreeMap<Integer, String> read = new TreeMap<>(new HashMap<Integer, String>() {{
            put(1, "2");
            put(2, "55");
            put(3, "9");
        }});
        // Keys 1 and 2 have readWriteType 2 and are kept, key 1 first, although the input lists
        // key 2 first. Key 2's "55" with viewPrecisionUnit 1 becomes "5.5", while key 1, of
        // dataType 13, keeps "2". The all-by-map call keeps all three.
        List<DeviceTypeParamListResponse.DataDTO> writable = NfcParamParse.getParamListCanSetByMap(all, read);
        assertEquals(2, writable.size());
        assertEquals(1, writable.get(0).getParamKey());
        assertEquals("2", writable.get(0).getParamDefault());
        assertEquals("5.5", writable.get(1).getParamDefault());
        assertEquals(3, NfcParamParse.getParamListAllByMap(all, read).size());
    }
}
