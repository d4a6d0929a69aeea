/*
 * Covers the app's start under Robolectric with an ApiRule over the apidata folder. The splash
 * moves on to sign-in after a delay or, with an account saved in preferences, signs in again and
 * opens home exactly once, even when the sign-in answer arrives late. Sign-in is tried with a
 * good, an empty and a wrong password, and signing out of the More tab returns to sign-in. idleFor
 * advances main-looper time so timed posts run; getNextStartedActivity consumes an intent, whereas
 * peekNextStartedActivity leaves it for the assert that follows.
 */
package com.torritro.f.ch.iot.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import android.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.squareup.okhttp.OkHttpClient;
import com.torritro.f.ch.R;
import com.torritro.f.ch.iot.more.MoreFragment;
import com.torritro.f.ch.main.HomeActivity;
import com.torritro.f.ch.network.okhttp.OkHttpHelper;
import com.torritro.f.ch.view.activity.AdActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import standin.ApiRule;

/** The start: launcher, sign-in and home, against the API stand-in serving src/test/resources/apidata (the README's data). */
@RunWith(RobolectricTestRunner.class)
public class StartAndSignInTest {

    @Rule
    public ApiRule api = new ApiRule("../apidata");

    @Test
    public void theSplashGoesOnToSignIn() {
        AdActivity splash = Robolectric.buildActivity(AdActivity.class).setup().get();
        // Ten seconds of looper time covers the splash's timer, so its next screen has been
        // started by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivityNew.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void leavingTheSplashOpensNothingLater() {
        ActivityController<AdActivity> splash = Robolectric.buildActivity(AdActivity.class).setup();
        // The splash is left and destroyed before its timer fires, so idling past that timer must
        // start nothing.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void aStoredAccountSignsInAgainAndOpensHomeOnce() {
        AdActivity splash = splashWithStoredAccount();
        // peek leaves the intent for the get below; the later idle and null check show the timer
        // did not open home a second time.
        ApiRule.waitFor("home opened", () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aSlowSignInWithAStoredAccountOpensHomeAlone() throws Exception {
        // The network answers only when the test lets it, after the splash's three seconds.
        CountDownLatch answer = new CountDownLatch(1);
        // The client sits in a private static field, reached by reflection and read with
        // get(null); getInstance is called first to build the helper.
        Field client = OkHttpHelper.class.getDeclaredField("mClientInstance");
        client.setAccessible(true);
        OkHttpHelper.getInstance(RuntimeEnvironment.getApplication());
        ((OkHttpClient) client.get(null)).interceptors().add(chain -> {
            try {
                answer.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            return chain.proceed(chain.request());
        });
        AdActivity splash = splashWithStoredAccount();
        // With the answer held, ten seconds pass and nothing may open, so the splash's timer must
        // not go on without the sign-in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(splash).getNextStartedActivity());
        answer.countDown();
        ApiRule.waitFor("home opened", () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Once the answer is released, home opens once and no second intent follows.
        assertNull(shadowOf(splash).getNextStartedActivity());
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
            // The titles are cleared on each poll so that a retry does not count the pages twice.
            titles.clear();
            collectPageTitles(home.getWindow().getDecorView(), titles);
            return titles.contains("冷库");
        });
        // The titles found serve as the failure message.
        assertTrue(titles.toString(), titles.contains("冷库") && titles.contains("冰箱"));
    }

    @Test
    public void anEmptyPasswordIsRefusedAndNothingIsSent() {
        LoginActivityNew login = signIn("demo", "");
        assertEquals(login.getString(R.string.label_tips_username_or_pwd_null), ShadowToast.getTextOfLatestToast());
        // The empty password is refused before any request is sent.
        assertTrue(api.server.requests().isEmpty());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStays() {
        LoginActivityNew login = signIn("demo", "wrong");
        ApiRule.waitFor("the server's message shown", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // The first logged request must be the login path.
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
        // Signing out also finishes the host activity.
        assertTrue(host.isFinishing());
    }

    /** The splash as it starts after a past sign-in left the account in the preferences. */
    private static AdActivity splashWithStoredAccount() {
        // commit writes synchronously, unlike apply, so the splash built next reads the stored
        // account.
        RuntimeEnvironment.getApplication().getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).edit()
                .putString("username", "demo").putString("password", "cold123").commit();
        return Robolectric.buildActivity(AdActivity.class).setup().get();
    }

    private LoginActivityNew signIn(String user, String password) {
        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // Idling runs the click's posted work, such as a toast, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    /**
     * Walks the view tree depth-first, appending each ViewPager's page titles in order;
     * String.valueOf turns a null title into "null", and a pager is still descended into since it
     * is a ViewGroup.
     */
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
