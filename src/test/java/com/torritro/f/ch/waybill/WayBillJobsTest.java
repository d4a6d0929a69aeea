/*
 * Walks the waybill screens against the rule's server: the list with its row action and menus, the
 * detail and its tabs, batch start and batch edit, the create form with its template, device and
 * fence pickers, and printing. Most tests begin with openList, which waits until the list text
 * shows DD-1002. Row positions are offset by one: adapter position 1 is WB001, not yet started,
 * and position 2 is WB002, already started. Requests are checked through sent, which matches
 * logged paths by their last segment. Each started activity is built by hand from the intent its
 * caller produced.
 */
package com.torritro.f.ch.waybill;

import static com.torritro.f.ch.waybill.ApiStandIn.confirm;
import static com.torritro.f.ch.waybill.ApiStandIn.pickFromMenu;
import static com.torritro.f.ch.waybill.ApiStandIn.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.torritro.f.ch.R;
import com.torritro.f.ch.network.newModel.WayBillDTO;
import com.torritro.f.ch.network.newModel.WayBillIdAndDeviceBean;
import com.torritro.f.ch.network.newModel.WayBillTemplateResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import standin.ApiRule;
import standin.api.ApiServer;

/** The waybill list, its row and menu actions, the detail, batch edit and the create form. */
@RunWith(RobolectricTestRunner.class)
public class WayBillJobsTest {

    @Rule
    public ApiRule api = new ApiRule("waybill");

    /**
     * Tests address rows by position only after this wait has seen the list filled with the
     * server's waybills.
     */
    private WayBillListActivity openList() {
        WayBillListActivity list = Robolectric.buildActivity(WayBillListActivity.class).setup().get();
        ApiRule.waitFor("textOf(list.getWindow().getDecorView()).contains('DD-1002')", () -> textOf(list.getWindow().getDecorView()).contains("DD-1002"));
        return list;
    }

    /**
     * The waybill list is the first child of the container view and is not looked up by an id of
     * its own.
     */
    private static ListView listOf(Activity activity) {
        return (ListView) ((android.view.ViewGroup) activity.findViewById(R.id.container)).getChildAt(0);
    }

    /**
     * Matching on "/" plus the name means "page" matches any path ending in /page, and a call made
     * twice is counted twice, which the operateWaybill tests use to tell the first tap from the
     * second.
     */
    private List<ApiServer.Logged> sent(String call) {
        return api.server.requests().stream().filter(r -> r.path.endsWith("/" + call)).collect(Collectors.toList());
    }

    @Test
    public void theListShowsTheServersWaybillsAndARowOpensItsDetail() {
        WayBillListActivity list = openList();
        String shown = textOf(list.getWindow().getDecorView());
        // The message argument prints the whole screen text if DD-1001 or the take-over label is
        // missing.
        assertTrue(shown, shown.contains("DD-1001") && shown.contains(list.getString(R.string.take_over)));

        ListView rows = listOf(list);
        // Position 2 opens WB002, whose DTO travels serialized in the "data" extra.
        rows.performItemClick(null, 2, 2);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(WayBillDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("WB002", ((WayBillDTO) detail.getSerializableExtra("data")).getWaybillNum());

        WayBillDetailActivity screen = Robolectric.buildActivity(WayBillDetailActivity.class, detail).setup().get();
        // Idling lets the detail's pages come up before its text is read for the alarm statistics
        // title.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(textOf(screen.getWindow().getDecorView()).contains(screen.getString(R.string.alarm_statistics)));
    }

    @Test
    public void aNotStartedWaybillIsStartedFromItsRowAndAStartedOneIsReceived() {
        WayBillListActivity list = openList();
        ListView rows = listOf(list);
        // The action button inside the row's own view is tapped, and confirm presses the positive
        // button of the dialog it opened. The not-started WB001 is sent with openOrCloseFlag true,
        // the started WB002 with false.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_action).performClick();
        confirm();
        // Counting operateWaybill requests, 1 and then 2, separates the two taps, so index 1 of
        // the filtered list is the second request.
        ApiRule.waitFor("sent('operateWaybill').size() == 1", () -> sent("operateWaybill").size() == 1);
        assertEquals("WB001", sent("operateWaybill").get(0).params.get("waybillNum"));
        assertEquals("true", sent("operateWaybill").get(0).params.get("openOrCloseFlag"));

        rows.getAdapter().getView(2, null, rows).findViewById(R.id.tv_action).performClick();
        confirm();
        ApiRule.waitFor("sent('operateWaybill').size() == 2", () -> sent("operateWaybill").size() == 2);
        assertEquals("WB002", sent("operateWaybill").get(1).params.get("waybillNum"));
        assertEquals("false", sent("operateWaybill").get(1).params.get("openOrCloseFlag"));
    }

    @Test
    public void theDetailMenuFollowsTheStateAndDeletesANotStartedWaybill() {
        // detailOf(1) opens WB002; the third menu entry of a started waybill is printing, while
        // for a not-started one it is deleting.
        WayBillDetailActivity started = detailOf(1);
        started.findViewById(R.id.nav_imgBtn_to).performClick();
        ListView menu = latestMenu();
        assertEquals(started.getString(R.string.title_logger_ble_print), menu.getAdapter().getItem(2));

        WayBillDetailActivity notStarted = detailOf(0);
        notStarted.findViewById(R.id.nav_imgBtn_to).performClick();
        assertEquals(notStarted.getString(R.string.logger_nearby_foot_delete), latestMenu().getAdapter().getItem(2));
        // Picking index 2 on the not-started detail and confirming deletes it: the activity
        // finishes, and the last request is the delete call naming WB001.
        pickFromMenu(2);
        confirm();
        ApiRule.waitFor("notStarted::isFinishing", notStarted::isFinishing);
        ApiServer.Logged sent = api.server.requests().get(api.server.requests().size() - 1);
        assertEquals("/api/device/app/DeviceWaybillInfo/deleteCheckAccountId", sent.path);
        assertEquals("WB001", sent.params.get("waybillNum"));
    }

    @Test
    public void aBatchStartTheServerRefusesClosesTheLoadingDialog() {
        WayBillListActivity list = openList();
        // Menu entry 3 switches the list to batch start: one row's checkbox is ticked, and the
        // selection is submitted and confirmed. The server's refusal shows as a "Not Found" toast,
        // after which the list's progress dialog must no longer be showing.
        list.findViewById(R.id.iv_waybill_menu).performClick();
        pickFromMenu(3);
        ListView rows = listOf(list);
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.cb_check).performClick();
        list.findViewById(R.id.tv_selected).performClick();
        confirm();
        ApiRule.waitFor("the server's refusal shown", () -> "Not Found".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(list.progressDialog.isShowing());
    }

    /**
     * row is a zero-based waybill index, and the list position adds one to it; the detail is built
     * from the intent the list started, so it carries that row's DTO.
     */
    private WayBillDetailActivity detailOf(int row) {
        WayBillListActivity list = openList();
        listOf(list).performItemClick(null, row + 1, row + 1);
        Intent detail = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(WayBillDetailActivity.class, detail).setup().get();
    }

    /**
     * The menu is the content of the latest popup window, read as a ListView so its entries can be
     * compared with string resources before one is picked.
     */
    private static ListView latestMenu() {
        return (ListView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void batchEditSendsTheTickedWaybillsWithTheirDevices() {
        WayBillListActivity list = openList();
        list.findViewById(R.id.iv_waybill_menu).performClick();
        // Menu entry 5 is batch edit; submitting with nothing ticked only shows a toast and starts
        // nothing.
        pickFromMenu(5);
        list.findViewById(R.id.tv_selected).performClick();
        assertEquals("请先选择要编辑的运单！", ShadowToast.getTextOfLatestToast());

        ListView rows = listOf(list);
        rows.getAdapter().getView(2, null, rows).findViewById(R.id.cb_check).performClick();
        list.findViewById(R.id.tv_selected).performClick();
        // Ticking WB002's row puts exactly one pair into deviceAndIdList: waybill id 12 with
        // device 502.
        Intent edit = shadowOf(list).getNextStartedActivity();
        List<WayBillIdAndDeviceBean> picked = (List<WayBillIdAndDeviceBean>) edit.getSerializableExtra("deviceAndIdList");
        assertEquals(1, picked.size());
        assertEquals(12, picked.get(0).getId());
        assertEquals(502, picked.get(0).getDeviceId());

        WayBillBatchEditActivity screen = Robolectric.buildActivity(WayBillBatchEditActivity.class, edit).setup().get();
        ((EditText) screen.findViewById(R.id.et_alarm_temp_lower_limit)).setText("8");
        ((EditText) screen.findViewById(R.id.et_alarm_temp_upper_limit)).setText("8");
        // Equal limits of 8 and 8 are refused with a toast. With the lower limit at 2 the save
        // goes through: the screen finishes with RESULT_OK, and the request sends lowerLimit 2 and
        // a device list containing 502.
        screen.findViewById(R.id.nav_tv_right_text).performClick();
        assertEquals("温度下限必须小于温度上限", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_alarm_temp_lower_limit)).setText("2");
        screen.findViewById(R.id.nav_tv_right_text).performClick();
        ApiRule.waitFor("screen::isFinishing", screen::isFinishing);
        ApiServer.Logged sent = api.server.requests().get(api.server.requests().size() - 1);
        assertEquals("/api/device/DeviceWaybillInfo/batchUpdateParam", sent.path);
        assertEquals("2", sent.params.get("lowerLimit"));
        assertTrue(sent.params.get("deviceAndIdList"), sent.params.get("deviceAndIdList").contains("502"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void aNewWaybillGetsItsNumberAndATemplateFillsTheCompaniesAndContacts() {
        WayBillListActivity list = openList();
        list.findViewById(R.id.iv_waybill_menu).performClick();
        // Menu entry 0 starts the form asynchronously, with the next number, WB003, in wayNum, so
        // the start is awaited by peeking.
        pickFromMenu(0);
        ApiRule.waitFor("shadowOf(list).peekNextStartedActivity() != null", () -> shadowOf(list).peekNextStartedActivity() != null);
        Intent create = shadowOf(list).getNextStartedActivity();
        assertEquals("WB003", create.getStringExtra("wayNum"));

        CreateWayBillActivity form = Robolectric.buildActivity(CreateWayBillActivity.class, create).setup().get();
        // With no device linked, the first step refuses to move on.
        form.findViewById(R.id.btn_next).performClick();
        assertEquals(form.getString(R.string.toast_select_link_device), ShadowToast.getTextOfLatestToast());

        // The right-hand text opens the template picker; loadMore taps its footer to fetch the
        // templates before any row can be picked.
        form.findViewById(R.id.nav_tv_right_text).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        SelectReceiverTemplateListActivity templates = Robolectric.buildActivity(SelectReceiverTemplateListActivity.class, pick).setup().get();
        ApiStandIn.loadMore(templates.findViewById(R.id.lv_user));
        ApiRule.waitFor("textOf(templates.getWindow().getDecorView()).contains('常用医院')", () -> textOf(templates.getWindow().getDecorView()).contains("常用医院"));
        templates.findViewById(R.id.btn_ok).performClick();
        // Confirming with no template picked shows a toast; row 1 is then picked, and confirming
        // finishes the picker with the template in selectTemplate.
        assertEquals(templates.getString(R.string.toast_select_a_template), ShadowToast.getTextOfLatestToast());
        ((ListView) templates.findViewById(R.id.lv_user)).performItemClick(null, 1, 1);
        templates.findViewById(R.id.btn_ok).performClick();
        assertTrue(templates.isFinishing());
        WayBillTemplateResponse.DataBean.ListBean chosen = (WayBillTemplateResponse.DataBean.ListBean)
                shadowOf(templates).getResultIntent().getSerializableExtra("selectTemplate");

        // The picker's result intent is handed to the form as the activity result. The receiver
        // and delivery company fields are filled from the template, and its contacts grow the
        // alarm contact list to two rows, the second holding 13900000002.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(templates).getResultIntent());
        assertEquals("乙医院", ((EditText) form.findViewById(R.id.et_receiverMan)).getText().toString());
        assertEquals(chosen.getDeliveryCompany(), ((EditText) form.findViewById(R.id.et_deliveryMan)).getText().toString());
        LinearLayout contacts = form.findViewById(R.id.ll_alarm_contact);
        assertEquals(2, contacts.getChildCount());
        assertEquals("13900000002", ((EditText) contacts.getChildAt(1).findViewById(R.id.et_contact_phone)).getText().toString());
    }

    @Test
    public void aDevicePickedForTheNewWaybillIsBoundToItWhenSaved() {
        // The form is started directly with a number, without going through the list.
        CreateWayBillActivity form = Robolectric.buildActivity(CreateWayBillActivity.class,
                new Intent().putExtra("wayNum", "WB003")).setup().get();
        form.findViewById(R.id.tv_device_name).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        SelectDeviceListActivity devices = Robolectric.buildActivity(SelectDeviceListActivity.class, pick).setup().get();
        // The device picker refuses to confirm with nothing picked; btn_query fetches the devices.
        devices.findViewById(R.id.btn_ok).performClick();
        assertEquals(devices.getString(R.string.toast_select_device), ShadowToast.getTextOfLatestToast());
        devices.findViewById(R.id.btn_query).performClick();
        ApiRule.waitFor("textOf(devices.findViewById(R.id.lv_user)).contains('冷链箱三号')", () -> textOf(devices.findViewById(R.id.lv_user)).contains("冷链箱三号"));
        ((ListView) devices.findViewById(R.id.lv_user)).performItemClick(null, 1, 1);
        devices.findViewById(R.id.btn_ok).performClick();
        // The picked device is offline, so confirming shows a warning toast. The result the picker
        // set is still passed to the form, which takes the device's name and an upper temperature
        // limit of 8.
        assertEquals(devices.getString(R.string.toast_select_offline_device), ShadowToast.getTextOfLatestToast());
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(devices).getResultIntent());
        assertEquals("冷链箱三号", ((android.widget.TextView) form.findViewById(R.id.tv_device_name)).getText().toString());
        assertEquals("8", ((EditText) form.findViewById(R.id.et_alarm_temp_upper_limit)).getText().toString());

        // The form advances by btn_next taps; the goods name and the first alarm contact are
        // filled in between them.
        form.findViewById(R.id.btn_next).performClick();
        ((EditText) form.findViewById(R.id.et_goodsName)).setText("疫苗");
        form.findViewById(R.id.btn_next).performClick();
        View contact = ((LinearLayout) form.findViewById(R.id.ll_alarm_contact)).getChildAt(0);
        ((EditText) contact.findViewById(R.id.et_contact_name)).setText("张三");
        ((EditText) contact.findViewById(R.id.et_contact_phone)).setText("12345");
        form.findViewById(R.id.btn_next).performClick();
        // A phone of 12345 is refused with the illegal-phone message formatted with 1, the first
        // contact; a valid number lets the form save and finish.
        assertEquals(String.format(form.getString(R.string.toast_push_receiver_phone_illegal), 1), ShadowToast.getTextOfLatestToast());
        ((EditText) contact.findViewById(R.id.et_contact_phone)).setText("13900000001");
        form.findViewById(R.id.btn_next).performClick();
        ApiRule.waitFor("form::isFinishing", form::isFinishing);
        // The save is insertWaybill, carrying device 503, the number WB003, the goods name and the
        // contact's phone as alarmPhone.
        ApiServer.Logged sent = sent("insertWaybill").get(0);
        assertEquals("503", sent.params.get("deviceId"));
        assertEquals("WB003", sent.params.get("waybillNum"));
        assertEquals("疫苗", sent.params.get("goodsName"));
        assertEquals("13900000001", sent.params.get("alarmPhone"));
    }

    @Test
    public void anEditedWaybillShowsItsOwnHumidityWarningLimits() {
        // An empty WayBillDTO in "data" opens the form on an existing waybill. The humidity
        // warning limits are filled later, so the upper one is awaited before both values, 80 and
        // 20, are read.
        CreateWayBillActivity form = Robolectric.buildActivity(CreateWayBillActivity.class, new Intent().putExtra("data", new WayBillDTO())).setup().get();
        EditText warnUpper = form.findViewById(R.id.et_warn_hum_upper_limit);
        ApiRule.waitFor("warnUpper shows a value", () -> warnUpper.getText().length() > 0);
        assertEquals("80", warnUpper.getText().toString());
        assertEquals("20", ((EditText) form.findViewById(R.id.et_warn_hum_lower_limit)).getText().toString());
    }

    @Test
    public void aStartedWaybillIsPrintedWithItsCompaniesAndReadings() {
        // For the started WB002 the menu's third entry is print; its dialog's ok button leads to
        // the first print screen, and the readings request sends startTimeStamp 1797494400.
        WayBillDetailActivity detail = detailOf(1);
        detail.findViewById(R.id.nav_imgBtn_to).performClick();
        pickFromMenu(2);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        ApiRule.waitFor("shadowOf(detail).peekNextStartedActivity() != null", () -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent first = shadowOf(detail).getNextStartedActivity();
        assertEquals(WayBillPrintActivity1.class.getName(), first.getComponent().getClassName());
        assertEquals("1797494400", sent("getTmpAndHumByDeviceId").get(0).params.get("startTimeStamp"));

        WayBillPrintActivity1 fields = Robolectric.buildActivity(WayBillPrintActivity1.class, first).setup().get();
        // Preview reports 2 readings in dataCount. The second print screen then passes the company
        // name, a header with the expected companies and goods, and two table rows, the second
        // starting with the 08:10:00 reading and holding 5.0.
        fields.findViewById(R.id.acb_preview).performClick();
        Intent preview = shadowOf(fields).getNextStartedActivity();
        assertEquals(2, preview.getIntExtra("dataCount", 0));
        WayBillPrintActivity2 screen = Robolectric.buildActivity(WayBillPrintActivity2.class, preview).setup().get();
        screen.findViewById(R.id.acb_print_next).performClick();
        Intent print = shadowOf(screen).getNextStartedActivity();
        assertEquals("甲物流", print.getSerializableExtra("companyName"));
        String header = String.valueOf(print.getSerializableExtra("subDesc"));
        assertTrue(header, header.contains("丙药房") && header.contains("血浆"));
        List<String> rows = (List<String>) print.getSerializableExtra("tabRows");
        assertEquals(2, rows.size());
        assertTrue(rows.get(1), rows.get(1).startsWith("2026-12-17 08:10:00") && rows.get(1).contains("5.0"));
    }

    @Test
    public void aTemplateIsEditedFromTheListAndAFenceIsPickedForTheForm() {
        SelectReceiverTemplateListActivity templates = Robolectric.buildActivity(SelectReceiverTemplateListActivity.class).setup().get();
        ListView rows = templates.findViewById(R.id.lv_user);
        // Row 1's edit icon is used only once the adapter holds more than two entries after the
        // footer tap.
        ApiStandIn.loadMore(rows);
        ApiRule.waitFor("rows.getAdapter().getCount() > 2", () -> rows.getAdapter().getCount() > 2);
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.iv_modify).performClick();
        Intent edit = shadowOf(templates).getNextStartedActivity();
        ModifyTemplateActivity editor = Robolectric.buildActivity(ModifyTemplateActivity.class, edit).setup().get();
        assertEquals("乙医院", ((EditText) editor.findViewById(R.id.et_receiverMan)).getText().toString());
        ((EditText) editor.findViewById(R.id.et_receiverMan)).setText("丁医院");
        // Saving the edited template sends updateWithNotEmptyFiled with id 31, the new receiver
        // company and the template's two alarm phones joined by a comma.
        editor.findViewById(R.id.btn_ok).performClick();
        ApiRule.waitFor("editor::isFinishing", editor::isFinishing);
        ApiServer.Logged sent = sent("updateWithNotEmptyFiled").get(0);
        assertEquals("31", sent.params.get("id"));
        assertEquals("丁医院", sent.params.get("receiverCompany"));
        assertEquals("13900000001,13900000002", sent.params.get("alarmPhone"));

        CreateWayBillActivity form = Robolectric.buildActivity(CreateWayBillActivity.class,
                new Intent().putExtra("wayNum", "WB003")).setup().get();
        // The fence picker follows the same pattern: confirming without a pick shows a toast, a
        // footer tap loads the fences, and row 1 is picked, with its result filling the form's
        // fence field.
        form.findViewById(R.id.tv_fence).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        SelectFenceListActivity fences = Robolectric.buildActivity(SelectFenceListActivity.class, pick).setup().get();
        fences.findViewById(R.id.btn_ok).performClick();
        assertEquals("请先选择一个围栏！", ShadowToast.getTextOfLatestToast());
        ApiStandIn.loadMore(fences.findViewById(R.id.lv_user));
        ApiRule.waitFor("textOf(fences.findViewById(R.id.lv_user)).contains('仓库围栏')", () -> textOf(fences.findViewById(R.id.lv_user)).contains("仓库围栏"));
        ((ListView) fences.findViewById(R.id.lv_user)).performItemClick(null, 1, 1);
        fences.findViewById(R.id.btn_ok).performClick();
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(fences).getResultIntent());
        assertEquals("仓库围栏", ((android.widget.TextView) form.findViewById(R.id.tv_fence)).getText().toString());
    }

    @Test
    public void eachTabOfAStartedWaybillFetchesAndShowsItsPart() {
        WayBillDetailActivity detail = detailOf(1);
        ViewPager pages = detail.findViewById(R.id.viewpager);
        // The text 7.9 on the first page shows that the overview's data has loaded before the
        // pager moves.
        ApiRule.waitFor("textOf(detail.getWindow().getDecorView()).contains('7.9')", () -> textOf(detail.getWindow().getDecorView()).contains("7.9"));
        // calls[i] and shown[i] describe page i, and index 0 is skipped because the first page was
        // already waited on. A null text means only the request is checked. For page 4 the
        // getAlarmCount request was already logged by page 1, so that wait rests on the text 15.
        String[] calls = {"getAlarmCount", "waybillList", "chartData", "realtimeData", "getAlarmCount"};
        String[] shown = {"2.1", null, "2026-12-17 08:10:00", null, "15"};
        for (int i = 1; i < calls.length; i++) {
            pages.setCurrentItem(i);
            String call = calls[i];
            String text = shown[i];
            ApiRule.waitFor("the page of " + call, () -> !sent(call).isEmpty()
                    && (text == null || textOf(detail.getWindow().getDecorView()).contains(text)));
        }
        // Page 5 holds the alarm list; idling lets its fragment come up, and its page request must
        // carry WB002's device 502.
        pages.setCurrentItem(5);
        shadowOf(Looper.getMainLooper()).idle();
        ListView alarms = detail.findViewById(R.id.xl_alarm);
        ApiRule.waitFor("textOf(alarms).contains('温度超上限')", () -> textOf(alarms).contains("温度超上限"));
        assertEquals("502", sent("page").get(0).params.get("deviceId"));
    }

    @Test
    public void theOverviewOfAStartedWaybillEndsIt() {
        WayBillDetailActivity detail = detailOf(1);
        // The state action view is looked up only once the overview page exists; tapping it and
        // confirming ends WB002 with openOrCloseFlag false.
        ApiRule.waitFor("detail.findViewById(R.id.tv_wayBill_state_action) != null", () -> detail.findViewById(R.id.tv_wayBill_state_action) != null);
        detail.findViewById(R.id.tv_wayBill_state_action).performClick();
        confirm();
        ApiRule.waitFor("sent('operateWaybill').size() == 1", () -> sent("operateWaybill").size() == 1);
        assertEquals("WB002", sent("operateWaybill").get(0).params.get("waybillNum"));
        assertEquals("false", sent("operateWaybill").get(0).params.get("openOrCloseFlag"));
    }
}
