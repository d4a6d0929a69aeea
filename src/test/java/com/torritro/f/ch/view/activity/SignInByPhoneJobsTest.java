/*
 * Drives phone sign-in and phone binding through their screens, with ApiRule answering the
 * requests. Each test types a phone and a code into the same two fields through type, clicks to
 * send the code and waits for the success toast. It then clicks to sign in or bind and waits for
 * the screen to finish. The checks cover the parameters the rule recorded, the token saved in
 * preferences, the next screen started, and the local checks that refuse a bad phone or a short
 * code before any request goes out.
 */
package com.torritro.f.ch.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.ApiRule.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.torritro.f.ch.R;
import com.torritro.f.ch.iot.main.BindingPhoneActivity;
import com.torritro.f.ch.main.HomeActivity;
import com.torritro.f.ch.iot.main.LoginActivityNew;
import com.torritro.f.ch.util.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.ApiRule;

/** Signing in by phone from the sign-in screen, and binding a phone to a WeChat account. */
@RunWith(RobolectricTestRunner.class)
public class SignInByPhoneJobsTest {

    /**
     * Built under the name "home". JUnit makes a fresh rule per test, so recorded requests do not
     * carry over from one test to the next.
     */
    @Rule
    public ApiRule api = new ApiRule("home");

    /**
     * Sign-in and binding both use the ids et_phone and et_sms_code, so one helper serves both. An
     * empty code clears that field.
     */
    private static void type(Activity screen, String phone, String code) {
        ((EditText) screen.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) screen.findViewById(R.id.et_sms_code)).setText(code);
    }

    @Test
    public void theCodeIsSentToThePhoneAndSigningInWithItReachesHome() {
        // The phone icon on the sign-in screen starts LoginByPhoneActivity. Its intent is reused
        // so the phone screen is built as that click would open it.
        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        login.findViewById(R.id.iv_login_phone).performClick();
        Intent route = shadowOf(login).getNextStartedActivity();
        LoginByPhoneActivity screen = Robolectric.buildActivity(LoginByPhoneActivity.class, route).setup().get();

        type(screen, "13800138000", "");
        screen.findViewById(R.id.tv_get_code).performClick();
        // The code is sent asynchronously, so the test waits for the success toast before it reads
        // the recorded request.
        waitFor("the code sent", () -> screen.getString(R.string.toast_register_send_code_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13800138000", api.last("/api/base/BaseAccount/code/phone").params.get("phone"));
        assertFalse(screen.findViewById(R.id.tv_get_code).isEnabled());

        type(screen, "13800138000", "2468");
        screen.findViewById(R.id.btn_login).performClick();
        waitFor("Home opened", screen::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The token from the sign-in answer is stored under the key token. The screen also sets
        // RESULT_OK for whoever opened it.
        assertEquals("phone-token", PreferenceUtils.getPrefString(screen, "token", ""));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void aWrongPhoneOrAShortCodeIsRefusedAndAWrongCodeShowsTheServersAnswer() {
        LoginByPhoneActivity screen = Robolectric.buildActivity(LoginByPhoneActivity.class).setup().get();
        // 1380013800 has ten digits against eleven in the good number, so both the send click and
        // the sign-in click stop at the phone check.
        type(screen, "1380013800", "2468");
        screen.findViewById(R.id.tv_get_code).performClick();
        assertEquals(screen.getString(R.string.user_phone_error), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.btn_login).performClick();
        assertEquals(screen.getString(R.string.user_phone_error), ShadowToast.getTextOfLatestToast());
        // A three-digit code fails the code check with its own toast. Up to this point no request
        // has gone out.
        type(screen, "13800138000", "246");
        screen.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入正确的短信验证码！", ShadowToast.getTextOfLatestToast());
        assertTrue(api.server.requests().isEmpty());

        // A well-formed code that the server rejects. The server's message becomes the toast, the
        // screen stays open, and nothing is started.
        type(screen, "13800138000", "1111");
        screen.findViewById(R.id.btn_login).performClick();
        waitFor("the server's refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aPhoneIsBoundWithItsCodeAndTheAccountReachesHome() {
        // As LoginActivityNew opens it when a WeChat account has no phone yet (answer 2050).
        Intent fromSignIn = new Intent(RuntimeEnvironment.getApplication(), BindingPhoneActivity.class)
                .putExtra("type", "1").putExtra("unionid", "wx-union-1");
        // Built with type 1 and the WeChat unionid. The unionid later reaches the binding request
        // as the wechat parameter.
        BindingPhoneActivity screen = Robolectric.buildActivity(BindingPhoneActivity.class, fromSignIn).setup().get();
        type(screen, "13700137000", "");
        screen.findViewById(R.id.tv_get_code).performClick();
        waitFor("the code sent", () -> screen.getString(R.string.toast_register_send_code_success).equals(ShadowToast.getTextOfLatestToast()));

        type(screen, "13700137000", "1357");
        ((EditText) screen.findViewById(R.id.et_password)).setText("secret1");
        screen.findViewById(R.id.btn_login).performClick();
        waitFor("Home opened", screen::isFinishing);
        assertEquals("wx-union-1", api.last("/api/base/BaseAccount/binding").params.get("wechat"));
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("bound-token", PreferenceUtils.getPrefString(screen, "token", ""));
    }
}
