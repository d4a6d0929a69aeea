/*
 * Runs the account screens under Robolectric against the API rule built on "home". The screens
 * covered are password recovery, the sub-user list, the old wallet, the dealer contacts, the old
 * password change and the id input with its scan. Assertions read the rule's request log, the
 * latest toast, the intents a screen started, and saved preferences. Several tests wait on a
 * request count or a toast, because the screens answer after the reply arrives rather than on the
 * click.
 */
package com.torritro.f.ch.view.activity;

import static com.torritro.f.ch.HomeStandIn.asked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.util.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.ApiRule;
import standin.api.ApiServer;

/** Password recovery, sub-users, the old wallet and the other account screens, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @Rule
    public ApiRule api = new ApiRule("home");

    /**
     * Builds a fresh recovery screen and fills its four fields directly without submitting. Each
     * form check therefore starts from a new screen.
     */
    private FindpwdActivity fillFindpwd(String account, String code, String password, String again) {
        FindpwdActivity screen = Robolectric.buildActivity(FindpwdActivity.class).setup().get();
        screen.et_account.setText(account);
        screen.et_code.setText(code);
        screen.et_password.setText(password);
        screen.et_password_again.setText(again);
        return screen;
    }

    @Test
    public void aPasswordIsResetWithTheCodeSentToThePhone() {
        FindpwdActivity screen = fillFindpwd("13800138000", "123456", "new123", "new123");
        // Asking for a code sends the phone request, which is the first one logged.
        screen.tv_get_code.performClick();
        ApiRule.waitFor("asked(api).contains('/api/base/BaseAccount/code/phone')", () -> asked(api).contains("/api/base/BaseAccount/code/phone"));
        assertEquals("13800138000", api.server.requests().get(0).params.get("phone"));

        // The reset is the second logged request. The password goes out as some value other than
        // the typed one. On success the screen finishes with RESULT_OK and stores the account as
        // "username".
        screen.btn_submit.performClick();
        ApiRule.waitFor("screen::isFinishing", screen::isFinishing);
        ApiServer.Logged reset = api.server.requests().get(1);
        assertEquals("/api/base/BaseAccount/forgot", reset.path);
        assertFalse("the password goes out hashed", "new123".equals(reset.params.get("accountPassword")));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("13800138000", PreferenceUtils.getPrefString(screen, "username", ""));
    }

    @Test
    public void aWrongCodeShowsTheServersMessageAndStays() {
        // The rule's reply rejects code 000000. The server's message is toasted and the screen
        // stays open.
        FindpwdActivity screen = fillFindpwd("13800138000", "000000", "new123", "new123");
        screen.btn_submit.performClick();
        ApiRule.waitFor("'验证码错误'.equals(ShadowToast.getTextOfLatestToast())", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theFormIsCheckedBeforeAnythingIsSent() {
        // Each row gives the account, code, password, repeated password, and the name of the
        // string resource expected in the toast. The rows cover in turn an empty account, a
        // malformed account, an empty code, an empty password, a five-character password, and a
        // mismatch on an email account.
        String[][] cases = {
                {"", "1", "a", "a", "account_toast_account_empty"},
                {"12ab", "1", "a", "a", "account_toast_account_error"},
                {"13800138000", "", "a", "a", "account_toast_code_empty"},
                {"13800138000", "1", "", "", "toast_register_empty_pwd"},
                {"13800138000", "1", "12345", "12345", "reset_password_tip"},
                {"a@b.com", "1", "abcdef", "abcdeg", "account_toast_pwd_not_same"}};
        for (String[] c : cases) {
            FindpwdActivity screen = fillFindpwd(c[0], c[1], c[2], c[3]);
            screen.btn_submit.performClick();
            // The expected text is looked up by resource name, so the table can hold names instead
            // of ids.
            int id = screen.getResources().getIdentifier(c[4], "string", screen.getPackageName());
            assertEquals(Arrays.toString(c), screen.getString(id), ShadowToast.getTextOfLatestToast());
        }
        // None of the rows got past the checks to the server.
        assertTrue(api.server.requests().isEmpty());
    }

    @Test
    public void subUsersAreListedAddedAndDeleted() {
        UserListActivity screen = Robolectric.buildActivity(UserListActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_user);
        // The screen loads the sub-users on opening, and two rows means the first list request has
        // been answered.
        ApiRule.waitFor("list.getAdapter().getCount() == 2", () -> list.getAdapter().getCount() == 2);
        assertEquals("wang", list.getAdapter().getItem(1));

        ((EditText) screen.findViewById(R.id.et_username)).setText("zhao");
        ((EditText) screen.findViewById(R.id.et_password)).setText("pw1");
        // Adding sends addUser and then lists the sub-users again, so the list request count goes
        // from 1 to 2.
        screen.findViewById(R.id.btn_add).performClick();
        ApiRule.waitFor("asked(api).stream().filter(p -> p.endsWith('getAllSubusers')).count() == 2", () -> asked(api).stream().filter(p -> p.endsWith("getAllSubusers")).count() == 2);
        assertTrue(asked(api).contains("/apiUserAction.do?addUser"));

        // Tapping a user opens an AlertDialog. Its positive button sends deleteUser and a third
        // list request.
        shadowOf(list).performItemClick(1);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ApiRule.waitFor("asked(api).stream().filter(p -> p.endsWith('getAllSubusers')).count() == 3", () -> asked(api).stream().filter(p -> p.endsWith("getAllSubusers")).count() == 3);
        assertTrue(asked(api).contains("/apiUserAction.do?deleteUser"));
    }

    @Test
    public void aSubUserWithoutPasswordIsNotAdded() {
        UserListActivity screen = Robolectric.buildActivity(UserListActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_user);
        ApiRule.waitFor("the sub-users listed", () -> list.getAdapter().getCount() == 2);
        ((EditText) screen.findViewById(R.id.et_username)).setText("zhao");
        // Only a username is filled in, so the empty-field toast shows and no add request is made.
        screen.findViewById(R.id.btn_add).performClick();
        assertEquals(screen.getString(R.string.label_tips_username_or_pwd_null), ShadowToast.getTextOfLatestToast());
        assertFalse(asked(api).contains("/apiUserAction.do?addUser"));
    }

    @Test
    public void theWalletLoadsOnOpeningAndShowsItsTotalsInYuan() {
        MyWalletActivity screen = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        TextView total = screen.findViewById(R.id.tv_total_money);
        // Amounts are shown with two decimals. The screen's page is 1 after the first load.
        ApiRule.waitFor("'2500.75'.equals(total.getText().toString())", () -> "2500.75".equals(total.getText().toString()));
        assertEquals("2450.75", ((TextView) screen.findViewById(R.id.tv_remain_money)).getText().toString());
        assertEquals("50.00", ((TextView) screen.findViewById(R.id.tv_withdraw_money)).getText().toString());
        assertEquals(1, screen.page);
    }

    @Test
    public void contactUsListsTheDealersOfTheProvincePickedAndDialsOne() {
        ContactUsActivity screen = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        ListView dealers = screen.findViewById(R.id.lv_dealer);
        // Each dealer row joins the name and the phone with two spaces. Tapping a row starts an
        // activity with a tel: URI for that phone.
        ApiRule.waitFor("dealers.getAdapter().getCount() == 1", () -> dealers.getAdapter().getCount() == 1);
        assertEquals("华南冷链服务  02000000000", dealers.getAdapter().getItem(0));
        shadowOf(dealers).performItemClick(0);
        assertEquals("tel:02000000000", shadowOf(screen).getNextStartedActivity().getData().toString());
    }

    @Test
    public void theOldPlatformsPasswordIsChangedOnlyWithTheRightOne() {
        MyInfoActivityOld screen = Robolectric.buildActivity(MyInfoActivityOld.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_password)).setText("wrong");
        ((EditText) screen.findViewById(R.id.et_new_password)).setText("new1");
        screen.findViewById(R.id.btn_update_password).performClick();
        // The wrong old password gets the error toast. After "old1", the new password is confirmed
        // and saved under "password".
        ApiRule.waitFor("screen.getString(R.string.toast_logger_password_error).equals(ShadowToast.getTextOfLatestToast())", () -> screen.getString(R.string.toast_logger_password_error).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) screen.findViewById(R.id.et_password)).setText("old1");
        screen.findViewById(R.id.btn_update_password).performClick();
        ApiRule.waitFor("screen.getString(R.string.account_toast_password_updated).equals(ShadowToast.getTextOfLatestToast())", () -> screen.getString(R.string.account_toast_password_updated).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("new1", screen.mSharedPreferences.getString("password", ""));
    }

    @Test
    public void aScannedIdFillsTheIdFieldAndIsSearched() {
        InputIDActivity input = Robolectric.buildActivity(InputIDActivity.class).setup().get();
        input.findViewById(R.id.tv_scan).performClick();
        // The scan button starts ScanQRActivity. Its "result" extra, delivered back through
        // receiveResult, fills the id field, and the search passes that id on as "guid_orderId".
        Intent scan = shadowOf(input).getNextStartedActivity();
        assertEquals(ScanQRActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(input).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "YD20240501"));
        assertEquals("YD20240501", ((EditText) input.findViewById(R.id.et_id)).getText().toString());
        input.findViewById(R.id.btn_search).performClick();
        assertEquals("YD20240501", shadowOf(input).getNextStartedActivity().getStringExtra("guid_orderId"));
    }

    @Test
    public void theOtherAccountScreensOpen() {
        InputIDActivity input = Robolectric.buildActivity(InputIDActivity.class).setup().get();
        // Even with the id field empty, searching starts the quick-search list, which is compared
        // by class name.
        input.findViewById(R.id.btn_search).performClick();
        assertEquals("com.torritro.f.ch.waybill.QuickSearchListActivity",
                shadowOf(input).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(SelectIdentityActivity.class).setup().get().findViewById(R.id.rcv_data));
        assertNotNull(Robolectric.buildActivity(SelectIndustryActivity.class).setup().get().findViewById(R.id.btn_save));
        assertNotNull(Robolectric.buildActivity(TXCActivity.class).setup().get().findViewById(R.id.progressBar1));
        // Runs the main looper's pending tasks so that work posted by these screens executes
        // before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
