/*
 * Robolectric tests of the NFC screens that act on a tapped controller tag. Each test opens a
 * screen, delivers a Tag through onNewIntent, waits for the next activity to start and checks its
 * extras. The tag comes from NfcToolsScreensTest.mailboxTag with an answer built by controller(),
 * and every frame a screen writes is recorded in written, where the first one must be the fixed
 * read request. Server calls go to the ApiRule, whose recorded requests are checked, and every
 * screen opened is kept so @After can destroy it.
 */
package com.torritro.f.ch.coolrobot.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.torritro.f.ch.R;
import com.torritro.f.ch.configWifi.BleConfigNetDTUScanActivity;
import com.torritro.f.ch.network.newModel.DeviceTypeParamListResponse;
import com.torritro.f.ch.view.activity.base.BaseNFCActivity;
import com.torritro.f.ch.waybill.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.ApiRule;
import standin.NfcHost;

/**
 * The NFC screens a tag starts: adding a device by its tag, and the tools ("set", "template",
 * "alarmFault") that read a controller's parameters and open the screen for them.
 */
@RunWith(RobolectricTestRunner.class)
public class NfcRoutesTest {

    /**
     * last(path) gives the latest request recorded for a path; one test uses it to check the
     * typeCode that was sent.
     */
    @Rule
    public ApiRule api = new ApiRule("netconfig");

    /**
     * Frames written to the tag, as upper-case hex, in the order they were written.
     */
    private final List<String> written = new ArrayList<>();
    /**
     * Each screen's controller is kept, so that destroyScreens can take every screen through to
     * destroy.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Set inside tap's wait condition, because getNextStartedActivity hands each started intent
     * out only once.
     */
    private Intent opened;

    /** The screens leave the event bus, which outlives the test. */
    @After
    public void destroyScreens() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    private <T extends BaseNFCActivity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** The host's part: the phone has NFC and it is on. */
    @Before
    public void nfcOn() {
        NfcHost.turnOn();
    }

    /**
     * A controller of the type whose read answer carries its GUID bytes 1 to 10 and the parameter
     * records given (code, length, value), or no answer at all when records is null.
     */
    private Tag controller(int typeCode, byte[] records) {
        // Returning null leaves nothing pending in the mailbox, so the tag never answers the read.
        return NfcToolsScreensTest.mailboxTag(written, frame -> {
            if (records == null) {
                return null;
            }
            // The answer is 17 header bytes, then the records, then one final byte that stays 0;
            // with the 14 RECORDS bytes, the length written into byte 2 is 32. Byte 5 carries the
            // type code, and bytes 6 to 15 hold the values 1 to 10.
            byte[] answer = new byte[17 + records.length + 1];
            answer[0] = 0x55;
            answer[1] = 0x5A;
            answer[2] = (byte) answer.length;
            answer[3] = 0x30;
            answer[5] = (byte) typeCode;
            for (int i = 0; i < 10; i++) {
                answer[6 + i] = (byte) (i + 1);
            }
            System.arraycopy(records, 0, answer, 17, records.length);
            return answer;
        });
    }

    /** Set temperature -3.5 (272 = FF DD, signed), hysteresis 3.0 (273 = 30), fault bits 5 (768). */
    private static final byte[] RECORDS = {0x01, 0x10, 2, (byte) 0xFF, (byte) 0xDD, 0x01, 0x11, 2, 0, 30, 0x03, 0x00, 1, 5};

    /**
     * The tag arrives the way NFC dispatch would deliver it. The wait ends only once a next
     * activity has started, and that intent is stored in opened.
     */
    private <T extends BaseNFCActivity> T tap(Class<T> type, Intent intent, Tag tag) {
        T screen = open(type, intent);
        screen.onNewIntent(new Intent().putExtra(NfcAdapter.EXTRA_TAG, tag));
        ApiRule.waitFor("the next screen", () -> (opened = shadowOf(screen).getNextStartedActivity()) != null);
        // Whatever the screen, the first frame written on a tap is the same read request.
        assertEquals("555A0530E4", written.get(0));
        return screen;
    }

    private Intent tools(String type) {
        return new Intent(RuntimeEnvironment.getApplication(), NfcToolsActivity.class).putExtra("type", type);
    }

    @SuppressWarnings("unchecked")
    private List<DeviceTypeParamListResponse.DataDTO> paramList() {
        // The paramList extra is a Serializable list, so the cast cannot be checked.
        return (List<DeviceTypeParamListResponse.DataDTO>) opened.getSerializableExtra("paramList");
    }

    @Test
    public void aDevicesTagOpensTheDtuSetUpWithItsGuid() {
        NfcAddDeviceActivity screen = tap(NfcAddDeviceActivity.class, new Intent(), controller(8, RECORDS));
        assertEquals(BleConfigNetDTUScanActivity.class.getName(), opened.getComponent().getClassName());
        // The expected GUID is built from the ten bytes 1 to 10 that controller() puts into the
        // answer.
        assertEquals("01020304050607080910", opened.getStringExtra("guid"));
        assertTrue(opened.getBooleanExtra("addDevice", false));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void settingOpensTheControllersWritableParametersWithTheValuesRead() {
        tap(NfcToolsActivity.class, tools("set"), controller(5, RECORDS));
        assertEquals(NfcParamSettingActivity.class.getName(), opened.getComponent().getClassName());
        // The type code 5 read from the tag is sent to the server as the string "5".
        assertEquals("5", api.last("/api/device/DeviceTypeParam/selectListByTypeCode").params.get("typeCode"));
        List<DeviceTypeParamListResponse.DataDTO> params = paramList();
        // Of the three records, only 272 and 273 are kept for setting; the fault bits under 768
        // are left out.
        assertEquals(2, params.size());
        assertEquals("-3.5", params.get(0).getParamDefault());
        assertEquals("3.0", params.get(1).getParamDefault());

        // The setting screen lists the value read and prefills its editor with it.
        NfcParamSettingActivity setting = open(NfcParamSettingActivity.class, ApiStandIn.delivered(opened));
        // The row shows the value, two spaces and the unit; clicking the row opens an input dialog
        // already filled with that value.
        ListView list = setting.lvData;
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("-3.5  ℃", ((TextView) row.findViewById(R.id.setting_value)).getText().toString());
        list.performItemClick(row, 0, 0);
        assertEquals("-3.5", ((MaterialDialog) ShadowDialog.getLatestDialog()).getInputEditText().getText().toString());
    }

    @Test
    public void aParameterWithoutLimitsTakesTheValueEntered() {
        tap(NfcToolsActivity.class, tools("set"), controller(5, RECORDS));
        NfcParamSettingActivity setting = open(NfcParamSettingActivity.class, ApiStandIn.delivered(opened));
        ListView list = setting.lvData;
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Without limits, "-4" is accepted and shown as entered, not reformatted to "-4.0".
        dialog.getInputEditText().setText("-4");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("-4  ℃", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.setting_value)).getText().toString());
    }

    @Test
    public void templatesOpenTheListOfTheControllersType() {
        tap(NfcToolsActivity.class, tools("template"), controller(5, RECORDS));
        assertEquals(NfcTemplateListActivity.class.getName(), opened.getComponent().getClassName());
        // The device type travels as an int extra here, while the server request carries it as a
        // string.
        assertEquals(5, opened.getIntExtra("deviceTypeCode", 0));
        assertEquals(2, paramList().size());
    }

    @Test
    public void alarmsAndFaultsKeepOnlyTheFaultCodes() {
        tap(NfcToolsActivity.class, tools("alarmFault"), controller(5, RECORDS));
        assertEquals(NfcFaultDiagnosisActivity.class.getName(), opened.getComponent().getClassName());
        List<DeviceTypeParamListResponse.DataDTO> params = paramList();
        // Only the fault-bit record 768 survives for fault diagnosis, still holding its raw value
        // 5.
        assertEquals(1, params.size());
        assertEquals(768, params.get(0).getParamKey());
        assertEquals("5", params.get(0).getParamDefault());
    }

    @Test
    public void anUnknownTypeShowsTheServersMessageAndASilentTagAsksToReadAgain() {
        NfcToolsActivity screen = open(NfcToolsActivity.class, tools("set"));
        // The server does not know type 6, so the toast shows the server's own message and no
        // screen starts.
        screen.onNewIntent(new Intent().putExtra(NfcAdapter.EXTRA_TAG, controller(6, RECORDS)));
        ApiRule.waitFor("the server's message", () -> "设备类型不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).getNextStartedActivity());

        // The reading dialog is shown again before the second tap. A controller with null records
        // never answers, so the screen toasts the read failure and still starts nothing.
        screen.showNfcDialog();
        screen.onNewIntent(new Intent().putExtra(NfcAdapter.EXTRA_TAG, controller(5, null)));
        ApiRule.waitFor("the read failure", () -> "读取失败请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
