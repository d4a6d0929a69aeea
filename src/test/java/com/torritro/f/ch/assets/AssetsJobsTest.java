/*
 * Walks through the asset screens under Robolectric against the server of an ApiRule, which logs
 * every request with its path and parameters. Each test builds the next screen from the intent the
 * previous one started, clicks its views, and then checks what is shown and the parameters of the
 * logged requests. Answers arrive asynchronously, so the tests poll with ApiRule.waitFor until a
 * text, a request count or the finishing state appears before they assert. Results between screens
 * built separately are handed back by hand with receiveResult.
 */
package com.torritro.f.ch.assets;

import static com.torritro.f.ch.waybill.ApiStandIn.textOf;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.torritro.f.ch.R;
import com.torritro.f.ch.assets.activity.AssetsAddActivity;
import com.torritro.f.ch.assets.activity.AssetsDetailActivity;
import com.torritro.f.ch.assets.activity.AssetsDeviceManageActivity;
import com.torritro.f.ch.assets.activity.AssetsSelectDeviceListActivity;
import com.torritro.f.ch.assets.activity.AssetsSelectReplaceDeviceListActivity;
import com.torritro.f.ch.assets.fragment.AssetsDeviceDetailActivity;
import com.torritro.f.ch.assets.fragment.AssetsDeviceDetailFragment;
import com.torritro.f.ch.assets.fragment.AssetsOverviewFragment;
import com.torritro.f.ch.assets.activity.AssetsListActivity;
import com.torritro.f.ch.assets.activity.AssetsManageActivity;
import com.torritro.f.ch.assets.activity.AssetsSearchListActivity;
import com.torritro.f.ch.assets.activity.SearchAssetsActivity;
import com.torritro.f.ch.assets.activity.OrganizationTreeActivity;
import com.torritro.f.ch.network.newModel.AssetsListResponse;
import com.torritro.f.ch.waybill.ApiStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import standin.ApiRule;
import standin.api.ApiServer;

/** The asset list, the asset detail, and adding and editing an asset. */
@RunWith(RobolectricTestRunner.class)
public class AssetsJobsTest {

    @Rule
    public ApiRule api = new ApiRule("assets");

    /**
     * Keeps requests in logged order whose path ends in "/" plus the call. For example, "insert"
     * matches a path ending "/insert" but not one ending "/bulkinsert". An empty call matches
     * every path that ends in "/".
     */
    private List<ApiServer.Logged> sent(String call) {
        return api.server.requests().stream().filter(r -> r.path.endsWith("/" + call)).collect(Collectors.toList());
    }

    /**
     * The list screens hold their ListView as the first child of R.id.container.
     */
    static ListView listOf(Activity activity) {
        return (ListView) ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0);
    }

    /**
     * Returns only after the second asset's name is shown, so later row clicks find the list
     * filled.
     */
    private AssetsListActivity openList() {
        AssetsListActivity list = Robolectric.buildActivity(AssetsListActivity.class).setup().get();
        ApiRule.waitFor("textOf(listOf(list)).contains('二号冷柜')", () -> textOf(listOf(list)).contains("二号冷柜"));
        return list;
    }

    @Test
    public void theListShowsTheAssetsWithTheirDevicesAndOpensAnAssetsDetail() {
        AssetsListActivity list = openList();
        String shown = textOf(listOf(list));
        assertTrue(shown, shown.contains("一号冷柜") && shown.contains("冷柜探头一") && shown.contains("-18.2"));

        ListView rows = listOf(list);
        // getView with a null convertView inflates a fresh row bound to that position, so its
        // listeners are live. Row 2 answers with the no-device toast and starts nothing. Row 1
        // passes its ListBean, id 81, as the "assets" extra.
        rows.getAdapter().getView(2, null, rows).findViewById(R.id.ll_detail).performClick();
        assertEquals(list.getString(R.string.toast_no_add_device), ShadowToast.getTextOfLatestToast());
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.ll_detail).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(81, ((AssetsListResponse.DataBeanX.ListBean) detail.getSerializableExtra("assets")).getId());

        AssetsDetailActivity screen = Robolectric.buildActivity(AssetsDetailActivity.class, detail).setup().get();
        ViewPager pages = screen.findViewById(R.id.viewpager);
        // Two pages, and the second is titled after the asset's probe.
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals("冷柜探头一", String.valueOf(pages.getAdapter().getPageTitle(1)));
    }

    @Test
    public void aNewAssetNeedsANameNumberAndTypeAndTakesItsOrganisationFromTheTree() {
        AssetsListActivity list = openList();
        list.findViewById(R.id.nav_imgBtn_to).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        AssetsAddActivity form = Robolectric.buildActivity(AssetsAddActivity.class, add).setup().get();
        // Waits for the type dictionary request before the save clicks.
        ApiRule.waitFor("sent('queryDictByType').size() == 1", () -> sent("queryDictByType").size() == 1);

        // The save checks fields in order. With everything empty the name toast comes first, and
        // once name and number are filled the type toast comes next.
        form.findViewById(R.id.btn_save).performClick();
        assertEquals(form.getString(R.string.toast_input_assets_name), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_name)).setText("三号冷柜");
        ((EditText) form.findViewById(R.id.et_number)).setText("ZC-083");
        form.findViewById(R.id.btn_save).performClick();
        assertEquals(form.getString(R.string.toast_select_assets_type), ShadowToast.getTextOfLatestToast());
        // Clicks the type field on every poll until a dialog exists. Its positive button then
        // picks the type that shows as "冷柜" and is sent as combType "2".
        ApiRule.waitFor("{ form.findViewById(R.id.tv_type).performClick(); return ShadowAlertDialog.getLatestAlertDialog() != null; }", () -> {
            form.findViewById(R.id.tv_type).performClick();
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ApiRule.waitFor("'冷柜'.equals(((TextView) form.findViewById(R.id.tv_type)).getText().toString())", () -> "冷柜".equals(((TextView) form.findViewById(R.id.tv_type)).getText().toString()));

        form.findViewById(R.id.tv_organization).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        // The tree is built from the intent the form started. It must list two nodes before
        // position 1 is clicked.
        OrganizationTreeActivity tree = Robolectric.buildActivity(OrganizationTreeActivity.class, pick).setup().get();
        ListView nodes = tree.findViewById(R.id.lv_data);
        ApiRule.waitFor("nodes.getAdapter().getCount() == 2", () -> nodes.getAdapter().getCount() == 2);
        nodes.performItemClick(null, 1, 1);
        // The tree's result intent is handed back to the form by hand. The picked node gives the
        // organisation name shown and organizationId "5" in the insert.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(tree).getResultIntent());
        assertEquals("华东仓", ((TextView) form.findViewById(R.id.tv_organization)).getText().toString());

        form.findViewById(R.id.btn_save).performClick();
        ApiRule.waitFor("sent('insert').size() == 1", () -> sent("insert").size() == 1);
        ApiServer.Logged saved = sent("insert").get(0);
        assertEquals("三号冷柜", saved.params.get("combName"));
        assertEquals("2", saved.params.get("combType"));
        assertEquals("5", saved.params.get("organizationId"));
        // The form finishes after the insert has gone out.
        ApiRule.waitFor("form::isFinishing", form::isFinishing);
    }

    /** Another app's provider: its picture's display name carries the folder it lies in. */
    public static class PictureProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{"Camera/IMG_1.jpg"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void aPictureFromAnotherAppIsCopiedUnderItsFileNameAndUploaded() throws Exception {
        // Registers the provider under the authority of the picture's URI, and the resolver's
        // shadow gives that URI the four bytes as its stream.
        Robolectric.setupContentProvider(PictureProvider.class, "pictures.example");
        Uri picture = Uri.parse("content://pictures.example/1");
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2};
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(bytes));
        // Both permissions are granted before the click. The test then expects an activity started
        // for result straight after it.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AssetsAddActivity form = Robolectric.buildActivity(AssetsAddActivity.class).setup().get();
        form.findViewById(R.id.btn_upload).performClick();
        ImageItem item = new ImageItem();
        item.uri = picture;
        item.mimeType = "image/jpeg";
        // Answers that activity as the picker would, with RESULT_CODE_ITEMS and an ArrayList
        // holding the one ImageItem.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, new ArrayList<>(Arrays.asList(item))));
        // The upload button's text turning to R.string.replace marks the end of the upload. One
        // uploadFile request was sent, and the cache file holds exactly the provider's bytes.
        ApiRule.waitFor("the picture uploaded", () -> form.getString(R.string.replace).equals(form.btn_upload.getText().toString()));
        assertEquals(1, sent("uploadFile").size());
        assertArrayEquals(bytes, Files.readAllBytes(new File(app.getCacheDir(), "IMG_1.jpg").toPath()));
    }

    @Test
    public void anAssetIsEditedFromItsRowMenuAndKeepsItsId() {
        AssetsListActivity list = openList();
        ListView rows = listOf(list);
        // iv_more opens a popup window, and the application's shadow hands back the latest one, so
        // its tv_edit can be clicked.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.iv_more).performClick();
        ((android.widget.PopupWindow) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow())
                .getContentView().findViewById(R.id.tv_edit).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        AssetsAddActivity form = Robolectric.buildActivity(AssetsAddActivity.class, edit).setup().get();
        assertEquals("一号冷柜", ((EditText) form.findViewById(R.id.et_name)).getText().toString());
        ((EditText) form.findViewById(R.id.et_brand)).setText("美的");
        form.findViewById(R.id.btn_save).performClick();
        ApiRule.waitFor("sent('update').size() == 1", () -> sent("update").size() == 1);
        ApiServer.Logged saved = sent("update").get(0);
        // The update keeps the asset's id 81 and the new brand. Its customInfo still holds "一楼",
        // the location shown in the asset overview, so the custom info goes back unchanged.
        assertEquals("81", saved.params.get("id"));
        assertEquals("美的", saved.params.get("brand"));
        assertTrue(saved.params.get("customInfo"), saved.params.get("customInfo").contains("一楼"));
    }

    /**
     * Opens row 1's menu, clicks the given item and returns the intent it started. Every caller
     * then acts on asset 81.
     */
    private Intent fromRowMenu(AssetsListActivity list, int menuItem) {
        ListView rows = listOf(list);
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.iv_more).performClick();
        ((android.widget.PopupWindow) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow())
                .getContentView().findViewById(menuItem).performClick();
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void devicesAreBoundToAnAssetUpToFiveInAll() {
        Intent bind = fromRowMenu(openList(), R.id.tv_bind_device);
        AssetsSelectDeviceListActivity screen = Robolectric.buildActivity(AssetsSelectDeviceListActivity.class, bind).setup().get();
        screen.findViewById(R.id.btn_save).performClick();
        // Saving with nothing picked only shows a toast and sends nothing.
        assertEquals(screen.getString(R.string.toast_please_select_bind_device), ShadowToast.getTextOfLatestToast());
        // Fragment 0 holds the candidate list and fragment 1 the picked list.
        ListView rows = screen.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.lv_device);
        ApiRule.waitFor("textOf(rows).contains('备用探头5')", () -> textOf(rows).contains("备用探头5"));
        // Checks rows 1 to 5. The fifth check is refused with the five-device limit message, so
        // the picked list shows "备用探头4" but not "备用探头5".
        for (int i = 1; i <= 5; i++) {
            rows.getAdapter().getView(i, null, rows).findViewById(R.id.cb_check).performClick();
        }
        assertEquals("一个资产最多可绑定五台设备，请确认后重试", ShadowToast.getTextOfLatestToast());

        ListView picked = screen.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.lv_device);
        String shown = textOf(picked);
        assertTrue(shown, shown.contains("备用探头4") && !shown.contains("备用探头5"));
        picked.getAdapter().getView(0, null, picked).findViewById(R.id.iv_delete).performClick();
        screen.findViewById(R.id.btn_save).performClick();
        ApiRule.waitFor("screen::isFinishing", screen::isFinishing);
        ApiServer.Logged sent = sent("deviceAssetsBindDevice").get(0);
        assertEquals("81", sent.params.get("id"));
        // Removing the first picked entry leaves three ids, and only those are sent for asset 81.
        assertEquals("[702,703,704]", sent.params.get("deviceIdList"));
    }

    @Test
    public void checkingAllSkipsTheDevicesThatAnotherAssetHolds() {
        // A search for "冷柜" fills fragment 0 with matches, and the test waits until "冷柜探头七" is
        // listed.
        AssetsSelectDeviceListActivity screen = Robolectric.buildActivity(AssetsSelectDeviceListActivity.class, fromRowMenu(openList(), R.id.tv_bind_device)).setup().get();
        ((EditText) screen.findViewById(R.id.et_query)).setText("冷柜");
        screen.findViewById(R.id.iv_search).performClick();
        android.view.View found = screen.getSupportFragmentManager().getFragments().get(0).getView();
        ApiRule.waitFor("textOf(found).contains('冷柜探头七')", () -> textOf(found.findViewById(R.id.lv_device)).contains("冷柜探头七"));
        found.findViewById(R.id.cb_check_all).performClick();
        screen.findViewById(R.id.btn_save).performClick();
        ApiRule.waitFor("screen::isFinishing", screen::isFinishing);
        // After check-all only 707 is sent. The other matches are held by another asset and stay
        // unchecked.
        assertEquals("[707]", sent("deviceAssetsBindDevice").get(0).params.get("deviceIdList"));
    }

    @Test
    public void aBoundDeviceIsReplacedOrUnbound() {
        AssetsListActivity list = openList();
        Intent manage = fromRowMenu(list, R.id.tv_manage_device);
        AssetsDeviceManageActivity screen = Robolectric.buildActivity(AssetsDeviceManageActivity.class, manage).setup().get();
        // Unbind with nothing selected only shows a toast.
        screen.findViewById(R.id.btn_unbind).performClick();
        assertEquals(screen.getString(R.string.toast_please_select_unbind_device), ShadowToast.getTextOfLatestToast());
        ListView devices = screen.findViewById(R.id.lv_device);
        devices.performItemClick(null, 0, 0);
        screen.findViewById(R.id.btn_replace).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        // Selecting row 0 and pressing replace hands over that device, 601, as sourceDeviceId.
        assertEquals(601, pick.getLongExtra("sourceDeviceId", 0));

        AssetsSelectReplaceDeviceListActivity replace = Robolectric.buildActivity(AssetsSelectReplaceDeviceListActivity.class, pick).setup().get();
        replace.findViewById(R.id.iv_search).performClick();
        ListView candidates = replace.findViewById(R.id.lv_device);
        ApiRule.waitFor("textOf(candidates).contains('备用探头1')", () -> textOf(candidates).contains("备用探头1"));
        // Searching on the replace screen asks for candidates with the source device's id.
        assertEquals("601", sent("selectReplaceDeviceBindingInfo").get(0).params.get("id"));
        candidates.performItemClick(null, 1, 1);
        replace.findViewById(R.id.btn_save).performClick();
        // The replace screen's result goes back to the manage screen by hand, and the manage
        // screen then sends the replacement from 601 to the picked 701.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(replace).getResultIntent());
        ApiRule.waitFor("sent('deviceAssetsReplaceDevice').size() == 1", () -> sent("deviceAssetsReplaceDevice").size() == 1);
        assertEquals("701", sent("deviceAssetsReplaceDevice").get(0).params.get("targetDeviceId"));
        assertEquals("601", sent("deviceAssetsReplaceDevice").get(0).params.get("sourceDeviceId"));

        // Opens a fresh list and manage screen, so the unbind below starts from a new selection of
        // row 0.
        Intent fresh = fromRowMenu(openList(), R.id.tv_manage_device);
        AssetsDeviceManageActivity again = Robolectric.buildActivity(AssetsDeviceManageActivity.class, fresh).setup().get();
        ((ListView) again.findViewById(R.id.lv_device)).performItemClick(null, 0, 0);
        again.findViewById(R.id.btn_unbind).performClick();
        ApiRule.waitFor("sent('deviceAssetsUnBindDevice').size() == 1", () -> sent("deviceAssetsUnBindDevice").size() == 1);
        assertEquals("[601]", sent("deviceAssetsUnBindDevice").get(0).params.get("deviceIdList"));
    }

    @Test
    public void aNewSearchForAReplacementDropsTheEarlierPick() {
        AssetsDeviceManageActivity manage = Robolectric.buildActivity(AssetsDeviceManageActivity.class, fromRowMenu(openList(), R.id.tv_manage_device)).setup().get();
        ((ListView) manage.findViewById(R.id.lv_device)).performItemClick(null, 0, 0);
        manage.findViewById(R.id.btn_replace).performClick();
        Intent pick = shadowOf(manage).getNextStartedActivity();
        AssetsSelectReplaceDeviceListActivity replace = Robolectric.buildActivity(AssetsSelectReplaceDeviceListActivity.class, pick).setup().get();
        ListView candidates = replace.findViewById(R.id.lv_device);
        ApiRule.waitFor("textOf(candidates).contains('备用探头1')", () -> textOf(candidates).contains("备用探头1"));
        candidates.performItemClick(null, 1, 1);
        ((EditText) replace.findViewById(R.id.et_query)).setText("备用探头2");
        replace.findViewById(R.id.iv_search).performClick();
        // A new search with another query drops the earlier list. The wait ends when "备用探头1" no
        // longer shows.
        ApiRule.waitFor("!textOf(candidates).contains('备用探头1')", () -> !textOf(candidates).contains("备用探头1"));
        replace.findViewById(R.id.btn_save).performClick();
        // The earlier pick is gone, so save returns no selectDevice extra. Handing that result
        // back must still go through without an exception.
        assertFalse(shadowOf(replace).getResultIntent().hasExtra("selectDevice"));
        shadowOf(manage).receiveResult(pick, Activity.RESULT_OK, shadowOf(replace).getResultIntent());
    }

    @Test
    public void aStopThatFailsIsSentAgainAsAStop() {
        AssetsManageActivity screen = Robolectric.buildActivity(AssetsManageActivity.class, fromRowMenu(openList(), R.id.tv_stop_use)).setup().get();
        ((EditText) screen.findViewById(R.id.et_desc)).setText("停用失败");
        screen.findViewById(R.id.btn_save).performClick();
        // The first save, with note "停用失败", ends in the "操作失败" toast, and the screen stays open.
        ApiRule.waitFor("'操作失败'.equals(ShadowToast.getTextOfLatestToast())", () -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) screen.findViewById(R.id.et_desc)).setText("除霜检修");
        screen.findViewById(R.id.btn_save).performClick();
        ApiRule.waitFor("screen::isFinishing", screen::isFinishing);
        // The second request, sent after the failure, still carries type "2", the stop.
        assertEquals("2", sent("manage").get(1).params.get("type"));
    }

    @Test
    public void anAssetInUseIsStoppedWithANote() {
        Intent manage = fromRowMenu(openList(), R.id.tv_stop_use);
        AssetsManageActivity screen = Robolectric.buildActivity(AssetsManageActivity.class, manage).setup().get();
        // The stop screen shows the stop-use tip, and its save sends id, type "2" and the note.
        assertEquals(screen.getString(R.string.assets_stop_use_tip), ((TextView) screen.findViewById(R.id.tv_tip)).getText().toString());
        ((EditText) screen.findViewById(R.id.et_desc)).setText("除霜检修");
        screen.findViewById(R.id.btn_save).performClick();
        ApiRule.waitFor("screen::isFinishing", screen::isFinishing);
        ApiServer.Logged sent = sent("manage").get(0);
        assertEquals("81", sent.params.get("id"));
        assertEquals("2", sent.params.get("type"));
        assertEquals("除霜检修", sent.params.get("desc"));
    }

    @Test
    public void aSearchByNameListsTheMatchingAssets() {
        AssetsListActivity list = openList();
        list.findViewById(R.id.tv_query).performClick();
        Intent search = shadowOf(list).getNextStartedActivity();
        SearchAssetsActivity form = Robolectric.buildActivity(SearchAssetsActivity.class, search).setup().get();
        ((EditText) form.findViewById(R.id.et_query)).setText("一号");
        form.findViewById(R.id.tv_search).performClick();
        Intent found = shadowOf(form).getNextStartedActivity();
        AssetsSearchListActivity results = Robolectric.buildActivity(AssetsSearchListActivity.class, found).setup().get();
        ApiRule.waitFor("textOf(listOf(results)).contains('一号冷柜')", () -> textOf(listOf(results)).contains("一号冷柜"));
        // Takes the last pageSelectDeviceAssets request, which is the one the search screen sent,
        // and checks that it carries the query as combNameOrNum.
        ApiServer.Logged sent = sent("pageSelectDeviceAssets").get(sent("pageSelectDeviceAssets").size() - 1);
        assertEquals("一号", sent.params.get("combNameOrNum"));
    }

    @Test
    public void thePushSettingsOfAnAssetAreSavedAsEachIsPicked() {
        AssetsListActivity list = openList();
        ListView rows = listOf(list);
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.ll_detail).performClick();
        AssetsDetailActivity screen = Robolectric.buildActivity(AssetsDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // Waits until the loaded settings mark SMS as selected. They were asked for with combId
        // 81.
        ApiRule.waitFor("screen.findViewById(R.id.tv_push_model_sms) != null && screen.findViewById(R.id.tv_push_model_sms).isSelected()", () -> screen.findViewById(R.id.tv_push_model_sms) != null && screen.findViewById(R.id.tv_push_model_sms).isSelected());
        assertEquals("81", sent("selectCombSetting").get(0).params.get("combId"));

        screen.findViewById(R.id.tv_push_model_email).performClick();
        ApiRule.waitFor("sent('saveCombPushSetting').size() == 1", () -> sent("saveCombPushSetting").size() == 1);
        ApiServer.Logged mode = sent("saveCombPushSetting").get(0);
        // Picking email saves at once. SMS stays selected, so pushMode becomes "1,3", under the
        // settings record's id "P81".
        assertEquals("1,3", mode.params.get("pushMode"));
        assertEquals("P81", mode.params.get("id"));

        screen.findViewById(R.id.tv_push_count).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The count dialog's positive button makes the second save. The field's text then starts
        // with the pushCount that was sent.
        ApiRule.waitFor("sent('saveCombPushSetting').size() == 2", () -> sent("saveCombPushSetting").size() == 2);
        String count = sent("saveCombPushSetting").get(1).params.get("pushCount");
        ApiRule.waitFor("((TextView) screen.findViewById(R.id.tv_push_count)).getText().toString().startsWith(count)", () -> ((TextView) screen.findViewById(R.id.tv_push_count)).getText().toString().startsWith(count));
    }

    @Test
    public void anAssetsDeviceOpensItsDetailWithThePermittedTabsBothFromTheListAndFromTheAsset() {
        AssetsListActivity list = openList();
        ListView rows = listOf(list);
        androidx.recyclerview.widget.RecyclerView devices = rows.getAdapter().getView(1, null, rows).findViewById(R.id.rv_device);
        // The row from getView is not attached, so its device list lays out no items. A holder for
        // position 0 is created and bound by hand to get a clickable item.
        androidx.recyclerview.widget.RecyclerView.ViewHolder device = devices.getAdapter().createViewHolder(devices, 0);
        devices.getAdapter().bindViewHolder(device, 0);
        device.itemView.performClick();
        // The device detail starts asynchronously after the click, so the test peeks until it is
        // there.
        ApiRule.waitFor("shadowOf(list).peekNextStartedActivity() != null", () -> shadowOf(list).peekNextStartedActivity() != null);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(601, open.getLongExtra("deviceId", 0));
        AssetsDeviceDetailActivity screen = Robolectric.buildActivity(AssetsDeviceDetailActivity.class, open).setup().get();
        ViewPager tabs = screen.findViewById(R.id.viewpager);
        // The device detail shows two tabs, and the operation log comes first.
        assertEquals(2, tabs.getAdapter().getCount());
        assertEquals(screen.getString(R.string.tab_operate_log), String.valueOf(tabs.getAdapter().getPageTitle(0)));

        rows.getAdapter().getView(1, null, rows).findViewById(R.id.ll_detail).performClick();
        AssetsDetailActivity asset = Robolectric.buildActivity(AssetsDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ((ViewPager) asset.findViewById(R.id.viewpager)).setCurrentItem(1);
        // On the asset's second page, the device detail fragment must reach the same two tabs in
        // its own ViewPager.
        ApiRule.waitFor("asset.getSupportFragmentManager().getFragments().stream() .anyMatch(f -> f instanceof AssetsDeviceDetailFragment && f.getView() != null && ((ViewPager) f.getView().findViewById(R.id.viewpager)).getAdapter() != null && ((ViewPager) f.getView().findViewById(R.id.viewpager)).getAdapter().getCount() == 2)", () -> asset.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof AssetsDeviceDetailFragment && f.getView() != null
                        && ((ViewPager) f.getView().findViewById(R.id.viewpager)).getAdapter() != null
                        && ((ViewPager) f.getView().findViewById(R.id.viewpager)).getAdapter().getCount() == 2));
    }

    @Test
    public void anAssetsPagesLeftBeforeTheirAnswersComeDropThem() {
        AssetsListActivity list = openList();
        ListView rows = listOf(list);
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.ll_detail).performClick();
        AssetsListResponse.DataBeanX.ListBean asset = (AssetsListResponse.DataBeanX.ListBean) shadowOf(list).getNextStartedActivity().getSerializableExtra("assets");
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // commitNow adds both fragments at once, so their requests start before the host is
        // destroyed.
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, AssetsOverviewFragment.getInstance(asset))
                .add(android.R.id.content, AssetsDeviceDetailFragment.getInstance(601, 1, "冷柜探头一", "温度", null, "G601", 0))
                .commitNow();
        host.pause().stop().destroy();
        // settle lets the pending answers arrive after the views are gone. The test passes only if
        // those late answers throw nothing, and the checks below show both requests were really
        // sent.
        api.settle();
        assertEquals("ASSET_OPRETE_LOG", sent("queryDictByType").get(0).params.get("dataType"));
        assertEquals("601", sent("selectDevicePermission").get(0).params.get("deviceId"));
    }

    @Test
    public void anAssetsOverviewShowsItsProbeCardsItsInformationAndItsOperationLog() {
        AssetsListActivity list = openList();
        ListView rows = listOf(list);
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.ll_detail).performClick();
        AssetsDetailActivity asset = Robolectric.buildActivity(AssetsDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // The overview shows the asset's location, number and organisation.
        ApiRule.waitFor("textOf(asset.getWindow().getDecorView()).contains('位置:一楼')", () -> textOf(asset.getWindow().getDecorView()).contains("位置:一楼"));
        String shown = textOf(asset.getWindow().getDecorView());
        assertTrue(shown, shown.contains("ZC-081") && shown.contains("华东仓"));
        ApiRule.waitFor("!sent('').isEmpty() && textOf(asset.getWindow().getDecorView()).contains('冷柜探头一')", () -> !sent("").isEmpty() && textOf(asset.getWindow().getDecorView()).contains("冷柜探头一"));
        // sent("") takes paths that end in "/". The first such request asks for asset 81's probe
        // cards.
        assertEquals("81", sent("").get(0).params.get("assetId"));

        ListView log = asset.findViewById(R.id.xl_alarm);
        ApiRule.waitFor("textOf(log).contains('绑定设备冷柜探头一')", () -> textOf(log).contains("绑定设备冷柜探头一"));
        // The operation log is asked for by its full path with combId 81 and fills the xl_alarm
        // list.
        assertEquals("81", api.server.requests().stream().filter(r -> r.path.equals("/api/data/assetOperatorLog/page")).findFirst().get().params.get("combId"));
    }
}
