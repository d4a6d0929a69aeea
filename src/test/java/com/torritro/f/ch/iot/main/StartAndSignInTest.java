package com.torritro.f.ch.iot.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import android.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.torritro.f.ch.R;
import com.torritro.f.ch.iot.more.MoreFragment;
import com.torritro.f.ch.main.HomeActivity;
import com.torritro.f.ch.view.activity.AdActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.ApiRule;

/** The start: launcher, sign-in and home, against the API stand-in serving src/test/resources/apidata (the README's data). */
@RunWith(RobolectricTestRunner.class)
public class StartAndSignInTest {

    @Rule
    public ApiRule api = new ApiRule("../apidata");

    @Test
    public void theSplashGoesOnToSignIn() {
        AdActivity splash = Robolectric.buildActivity(AdActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivityNew.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aKnownAccountReachesHomeWithTheScenesOfTheServer() {
        LoginActivityNew login = signIn("demo", "cold123");
        ApiRule.waitFor("home opened after sign-in", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertNotNull("sign-in did not go on", next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        List<String> titles = new ArrayList<>();
        ApiRule.waitFor("the scene pages of home", () -> {
            titles.clear();
            collectPageTitles(home.getWindow().getDecorView(), titles);
            return titles.contains("冷库");
        });
        assertTrue(titles.toString(), titles.contains("冷库") && titles.contains("冰箱"));
    }

    @Test
    public void anEmptyPasswordIsRefusedAndNothingIsSent() {
        LoginActivityNew login = signIn("demo", "");
        assertEquals(login.getString(R.string.label_tips_username_or_pwd_null), ShadowToast.getTextOfLatestToast());
        assertTrue(api.server.requests().isEmpty());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStays() {
        LoginActivityNew login = signIn("demo", "wrong");
        ApiRule.waitFor("the server's message shown", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("/api/base/BaseAccount/login", api.server.requests().get(0).path);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void signingOutOfTheMorePageReturnsToSignIn() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, MoreFragment.getInstance()).commitNow();
        assertEquals("退出登录", ((android.widget.TextView) host.findViewById(R.id.tv_unlogin)).getText().toString());
        host.findViewById(R.id.tv_unlogin).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivityNew.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertTrue(host.isFinishing());
    }

    private LoginActivityNew signIn(String user, String password) {
        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    private static void collectPageTitles(View view, List<String> titles) {
        if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
            ViewPager pager = (ViewPager) view;
            for (int i = 0; i < pager.getAdapter().getCount(); i++) {
                titles.add(String.valueOf(pager.getAdapter().getPageTitle(i)));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectPageTitles(((ViewGroup) view).getChildAt(i), titles);
            }
        }
    }
}
