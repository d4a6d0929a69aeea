package com.torritro.f.ch.coolrobot.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import com.torritro.f.ch.network.okhttp.OkHttpHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import standin.api.ApiServer;

/** The cool-robot NFC tools: the menu, templates, quick on/off temperatures and fault diagnosis. */
@RunWith(RobolectricTestRunner.class)
public class NfcToolsScreensTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer(new File("src/test/resources/api/netconfig")).start();
        System.setProperty("api.server", server.url());
        Field instance = OkHttpHelper.class.getDeclaredField("mOkHttpHelperInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void stopServer() {
        System.clearProperty("api.server");
        server.stop();
    }

    private static ArrayList<DeviceTypeParamListResponse.DataDTO> params(String json) {
        return new Gson().fromJson(json, new TypeToken<ArrayList<DeviceTypeParamListResponse.DataDTO>>() {
        }.getType());
    }

    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachToolOpensTheTagReaderForItsFunction() {
        NfcToolsFunctionActivity menu = Robolectric.buildActivity(NfcToolsFunctionActivity.class).setup().get();
        String[] types = new String[3];
        int[] ids = {R.id.tv_setting_quick, R.id.tv_param_template, R.id.tv_alarm_fault};
        for (int i = 0; i < ids.length; i++) {
            menu.findViewById(ids[i]).performClick();
            Intent next = shadowOf(menu).getNextStartedActivity();
            assertEquals(NfcToolsActivity.class.getName(), next.getComponent().getClassName());
            types[i] = next.getStringExtra("type");
        }
        assertEquals("set,template,alarmFault", String.join(",", types));
        Robolectric.buildActivity(NfcToolsActivity.class, new Intent().putExtra("type", types[1])).setup();
    }

    @Test
    public void theTemplatesOfTheDeviceTypeAreListedAndANewOneIsSavedUnderItsName() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NfcTemplateListActivity.class)
                .putExtra("deviceTypeCode", 5).putExtra("paramList", params("[{\"paramKey\":272,\"dataType\":3,\"readWriteType\":2,\"paramDefault\":\"4.0\"}]"));
        NfcTemplateListActivity list = Robolectric.buildActivity(NfcTemplateListActivity.class, intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() > 0);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("5", server.requests().get(0).params.get("deviceTypeCode"));

        list.mNav.findViewById(R.id.nav_imgBtn_to).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(1, add.getIntExtra("type", 0));
        NfcTemplateAddActivity screen = Robolectric.buildActivity(NfcTemplateAddActivity.class, add).setup().get();
        screen.findViewById(R.id.btn_save).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(screen.getString(R.string.Please_enter_template_name), ShadowToast.getTextOfLatestToast());

        dialog.getInputEditText().setText("夏季");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> server.requests().size() > 1);
        assertEquals("/api/device/DeviceParamNfcTemplateUser/insert", server.requests().get(1).path);
        assertEquals("夏季", server.requests().get(1).params.get("templateName"));
    }

    @Test
    public void quickOnOffTemperaturesNeedOffBelowOnAndGoToTheParameterWriter() {
        QuickSetOnOffTempActivity screen = Robolectric.buildActivity(QuickSetOnOffTempActivity.class,
                new Intent().putExtra("deviceTypeCode", 5)).setup().get();
        screen.tv_temp_off.setText("8.0");
        screen.tv_temp_on.setText("8.0");
        screen.acb_config.performClick();
        assertEquals(screen.getString(R.string.toast_off_small_on), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        screen.tv_temp_off.setText("2.0");
        screen.acb_config.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(NfcParamSettingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2.0f, next.getFloatExtra("offTempValue", 0), 0f);
        assertEquals(8.0f, next.getFloatExtra("onTempValue", 0), 0f);
        Robolectric.buildActivity(NfcParamSettingActivity.class, next).setup();
    }

    @Test
    public void faultDiagnosisListsTheLabelsOfTheSetBitsOrRunningWell() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NfcFaultDiagnosisActivity.class)
                .putExtra("paramList", params("[{\"paramKey\":300,\"paramDefault\":\"5\",\"bitLabel\":\"高温,低温,断线\"}]"));
        NfcFaultDiagnosisActivity faults = Robolectric.buildActivity(NfcFaultDiagnosisActivity.class, intent).setup().get();
        ListView list = faults.findViewById(R.id.lv_data);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("断线", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_name)).getText().toString());

        intent.putExtra("paramList", params("[{\"paramKey\":300,\"paramDefault\":\"0\",\"bitLabel\":\"高温,低温\"}]"));
        NfcFaultDiagnosisActivity none = Robolectric.buildActivity(NfcFaultDiagnosisActivity.class, intent).setup().get();
        assertEquals(0, ((ListView) none.findViewById(R.id.lv_data)).getAdapter().getCount());
        assertEquals(none.getString(R.string.运行良好), none.circleProgressBar.getQMUIProgressBarTextGenerator().generateText(none.circleProgressBar, 100, 100));
    }

    @Test
    public void readValuesFillOnlyTheWritableParametersInKeyOrder() {
        List<DeviceTypeParamListResponse.DataDTO> all = params("[{\"paramKey\":2,\"dataType\":3,\"readWriteType\":2,\"viewPrecisionUnit\":1},"
                + "{\"paramKey\":1,\"dataType\":13,\"readWriteType\":2},{\"paramKey\":3,\"dataType\":3,\"readWriteType\":1}]");
        TreeMap<Integer, String> read = new TreeMap<>(new HashMap<Integer, String>() {{
            put(1, "2");
            put(2, "55");
            put(3, "9");
        }});
        List<DeviceTypeParamListResponse.DataDTO> writable = NfcParamParse.getParamListCanSetByMap(all, read);
        assertEquals(2, writable.size());
        assertEquals(1, writable.get(0).getParamKey());
        assertEquals("2", writable.get(0).getParamDefault());
        assertEquals("5.5", writable.get(1).getParamDefault());
        assertEquals(3, NfcParamParse.getParamListAllByMap(all, read).size());
    }
}
