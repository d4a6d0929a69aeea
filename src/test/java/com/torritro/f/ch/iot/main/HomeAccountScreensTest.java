/*
 * Walks account screens of iot/main under Robolectric with an ApiRule named "home": email sign-up
 * reached from the login screen, the account screen's phone binding, identity editing from profile
 * settings, BindingPhoneActivity's local checks, and the expiring-device lists. request finds a
 * logged request by path suffix, while the statically imported asked is used to wait until a path
 * has been called. Screens reached by a click are built from the intent the previous screen
 * started, and their fields are set directly through the screen's own members.
 */
package com.torritro.f.ch.iot.main;

import static com.torritro.f.ch.HomeStandIn.asked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.view.activity.SelectIdentityActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.ApiRule;
import standin.api.ApiServer;

/** Sign-up, the account screen, binding a phone and the expiring-device lists of iot/main. */
@RunWith(RobolectricTestRunner.class)
public class HomeAccountScreensTest {

    @Rule
    public ApiRule api = new ApiRule("home");

    private ApiServer.Logged request(String pathEnd) {
        // findFirst returns the earliest matching request, and get throws NoSuchElementException
        // when nothing matched, failing the test there.
        return api.server.requests().stream().filter(r -> r.path.endsWith(pathEnd)).findFirst().get();
    }

    @Test
    public void signingUpByEmailSendsTheCodeThereAndRegisters() {
        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        login.findViewById(R.id.tv_go_register).performClick();
        // The register screen is built from the intent the login screen started.
        Intent route = shadowOf(login).getNextStartedActivity();
        RegisterSelectActivity screen = Robolectric.buildActivity(RegisterSelectActivity.class, route).setup().get();
        screen.et_account.setText("li@example.com");
        // Asking for the code sends the typed email to the code/email endpoint.
        screen.tv_get_code.performClick();
        ApiRule.waitFor("asked(api).contains('/api/base/BaseAccount/code/email')", () -> asked(api).contains("/api/base/BaseAccount/code/email"));
        assertEquals("li@example.com", request("code/email").params.get("email"));

        screen.et_code.setText("4321");
        screen.et_password.setText("secret1");
        screen.et_password_again.setText("secret1");
        screen.btn_submit.performClick();
        // Registration ends by finishing the screen, so the wait is on isFinishing, and the result
        // is RESULT_OK.
        ApiRule.waitFor("screen::isFinishing", screen::isFinishing);
        assertEquals("li@example.com", request("register").params.get("phoneOrEmail"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void theAccountScreenShowsTheAccountAndBindsANewPhone() {
        MyInfoActivity screen = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        TextView phone = screen.findViewById(R.id.tv_phone);
        // The phone is filled in from a request after the screen opens, so it is waited for.
        ApiRule.waitFor("'13900139000'.equals(phone.getText().toString())", () -> "13900139000".equals(phone.getText().toString()));
        assertEquals("demo", ((TextView) screen.findViewById(R.id.tv_username)).getText().toString());

        screen.et_account.setText("13700137000");
        screen.et_code.setText("5678");
        screen.et_password.setText("secret1");
        screen.et_password_again.setText("secret1");
        // Submitting sends the new phone through modifyPhoneAndPassword and finishes the screen.
        screen.btn_submit.performClick();
        ApiRule.waitFor("screen::isFinishing", screen::isFinishing);
        assertEquals("13700137000", request("modifyPhoneAndPassword").params.get("phone"));
    }

    @Test
    public void theSettingsShowTheProfilesIdentityAndIndustryAndEditThem() {
        UserProfileSettingActivity settings = Robolectric.buildActivity(UserProfileSettingActivity.class).setup().get();
        TextView industry = settings.findViewById(R.id.tv_industry);
        TextView identityLabel = settings.findViewById(R.id.tv_identity);
        // Both labels load after the screen opens and are waited for together.
        ApiRule.waitFor("'医药'.equals(industry.getText().toString()) && '终端用户'.equals(identityLabel.getText().toString())", () -> "医药".equals(industry.getText().toString()) && "终端用户".equals(identityLabel.getText().toString()));

        settings.findViewById(R.id.ll_identity).performClick();
        Intent edit = shadowOf(settings).getNextStartedActivity();
        SelectIdentityActivity identity = Robolectric.buildActivity(SelectIdentityActivity.class, edit).setup().get();
        // The identity list must have rows before saving, so the save has a selection to send.
        ApiRule.waitFor("the identities listed", () -> identity.rcv_data.getAdapter().getItemCount() > 0);
        identity.btn_save.performClick();
        ApiRule.waitFor("identity::isFinishing", identity::isFinishing);
        // Saving sends the chosen identity's value 2 through BaseUserProfile/update.
        assertEquals("2", request("BaseUserProfile/update").params.get("priterenIdentity"));
        // The identity screen finishes without starting another screen.
        assertEquals(null, shadowOf(identity).getNextStartedActivity());
    }

    @Test
    public void bindingAPhoneChecksThePhoneCodeAndPasswordFirst() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindingPhoneActivity.class)
                .putExtra("type", "1").putExtra("unionid", "wx-1");
        BindingPhoneActivity screen = Robolectric.buildActivity(BindingPhoneActivity.class, intent).setup().get();
        // Each row holds phone, SMS code, password and the expected toast, and each breaks one
        // rule in turn: a four-digit phone, a two-digit code, an empty password and a
        // five-character password.
        String[][] cases = {{"1380", "1234", "secret1", screen.getString(R.string.user_phone_error)},
                {"13800138000", "12", "secret1", "请输入正确的短信验证码！"},
                {"13800138000", "1234", "", screen.getString(R.string.toast_register_empty_pwd)},
                {"13800138000", "1234", "12345", screen.getString(R.string.reset_password_tip)}};
        for (String[] c : cases) {
            ((EditText) screen.findViewById(R.id.et_phone)).setText(c[0]);
            ((EditText) screen.findViewById(R.id.et_sms_code)).setText(c[1]);
            ((EditText) screen.findViewById(R.id.et_password)).setText(c[2]);
            screen.findViewById(R.id.btn_login).performClick();
            // The phone is the assert's message, so a failing case is named by its input.
            assertEquals(c[0], c[3], ShadowToast.getTextOfLatestToast());
        }
        // Every case is refused locally, so no request reaches the server.
        assertTrue(api.server.requests().isEmpty());
    }

    @Test
    public void theExpiringDeviceListsLoadOnOpeningAndQueryTheirFilter() {
        Intent fromHome = new Intent(RuntimeEnvironment.getApplication(), ExpireDeviceListActivityNew.class).putExtra("expiredFlag", 1);
        ExpireDeviceListActivityNew expiring = Robolectric.buildActivity(ExpireDeviceListActivityNew.class, fromHome).setup().get();
        // Opening with expiredFlag 1 queries at once with that flag.
        ApiRule.waitFor("asked(api).contains('/api/device/Device/getExpiredServiceDevice')", () -> asked(api).contains("/api/device/Device/getExpiredServiceDevice"));
        assertEquals("1", request("getExpiredServiceDevice").params.get("expiredFlag"));
        expiring.tv_month_expired.performClick();
        // The last matching request is taken with reduce, because the first still carries flag 1;
        // the month filter's click asks again with flag 3.
        ApiRule.waitFor("'3'.equals(api.server.requests().stream().filter(r -> r.path.endsWith('getExpiredServiceDevice')) .reduce((first, last) -> last).get().params.get('expiredFlag'))", () -> "3".equals(api.server.requests().stream().filter(r -> r.path.endsWith("getExpiredServiceDevice"))
                .reduce((first, last) -> last).get().params.get("expiredFlag")));

        // The old list asks a different path, getListForTips, and ExpireDeviceListActivity is only
        // checked to build with its nav_bar.
        ExpireDeviceListActivityOld old = Robolectric.buildActivity(ExpireDeviceListActivityOld.class).setup().get();
        assertNotNull(old.nav_bar);
        ApiRule.waitFor("asked(api).contains('/apiDeviceAction.do?getListForTips')", () -> asked(api).contains("/apiDeviceAction.do?getListForTips"));
        assertNotNull(Robolectric.buildActivity(ExpireDeviceListActivity.class).setup().get().nav_bar);
    }
}
