/*
 * Runs two old-platform flows against the API rule built on "home". In the first, a phone sign-in
 * with the new-version flag turned off opens MainActivityOld, whose last tab leads to the order
 * history list. In the second, the old profile screen shows the user's temperature unit and saves
 * another one chosen from a dialog. Each step rebuilds the next screen from the intent the
 * previous one started, and waits on the list, text or toast that the reply fills in.
 */
package com.torritro.f.ch.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static standin.ApiRule.waitFor;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.torritro.f.ch.R;
import com.torritro.f.ch.network.newModel.NoticeResponse;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ApiRule;

/** The old platform's profile settings and the notice picture the device lists open. */
@RunWith(RobolectricTestRunner.class)
public class OldPlatformJobsTest {

    @Rule
    public ApiRule api = new ApiRule("home");

    @Test
    public void anOldPlatformAccountGetsTheOldTabsAndItsSettingsListTheOrders() {
        // An old-platform account signs in by phone and gets MainActivityOld on tab 0.
        PreferenceUtils.setPrefBoolean(RuntimeEnvironment.getApplication(), "current_version_new", false);
        // With current_version_new stored as false, signing in with a phone and code finishes this
        // screen and starts MainActivityOld.
        LoginByPhoneActivity signIn = Robolectric.buildActivity(LoginByPhoneActivity.class).setup().get();
        ((android.widget.EditText) signIn.findViewById(R.id.et_phone)).setText("13800138000");
        ((android.widget.EditText) signIn.findViewById(R.id.et_sms_code)).setText("2468");
        signIn.findViewById(R.id.btn_login).performClick();
        waitFor("the old home opened", signIn::isFinishing);
        // The started intent asks for tab 0 through "indexCnt", and it is reused below to build
        // the home screen.
        Intent main = shadowOf(signIn).getNextStartedActivity();
        assertEquals(MainActivityOld.class.getName(), main.getComponent().getClassName());
        assertEquals(0, main.getIntExtra("indexCnt", -1));
        MainActivityOld home = Robolectric.buildActivity(MainActivityOld.class, main).setup().get();
        // The old home has five tabs. After tapping the last one, idling the main looper lets the
        // tab's page appear, so menu_orderhistory can be found.
        assertEquals(5, home.iotTabBarView.getChildCount());
        home.iotTabBarView.getChildAt(4).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        home.findViewById(R.id.menu_orderhistory).performClick();
        Intent orders = shadowOf(home).getNextStartedActivity();
        assertEquals(OrderHistoryActivityOld.class.getName(), orders.getComponent().getClassName());

        OrderHistoryActivityOld history = Robolectric.buildActivity(OrderHistoryActivityOld.class, orders).setup().get();
        // The order list is the first child of the container view. Its count includes header and
        // footer views, so two orders means 2 plus those counts.
        XListView list = (XListView) ((ViewGroup) history.findViewById(R.id.container)).getChildAt(0);
        waitFor("the orders listed", () -> list.getAdapter().getCount() == 2 + list.getHeaderViewsCount() + list.getFooterViewsCount());
    }

    @Test
    public void theProfileShowsTheUsersUnitAndSavesAnotherOne() {
        Context app = RuntimeEnvironment.getApplication();
        // The profile reads the user from "username" in APP_DATA_KEY, so this must be written
        // before the screen is built.
        app.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).edit().putString("username", "demo").commit();
        UserProfileSettingActivityOld profile = Robolectric.buildActivity(UserProfileSettingActivityOld.class).setup().get();
        TextView unit = profile.findViewById(R.id.tv_temperature_unit);
        waitFor("the user's unit", () -> "℃".equals(unit.getText().toString()));

        // The row opens a MaterialDialog whose list needs layout time, so the test waits for both
        // rows before clicking.
        profile.findViewById(R.id.ll_temperature_unit).performClick();
        MaterialDialog units = (MaterialDialog) ShadowDialog.getLatestDialog();
        waitFor("the units listed", () -> units.getRecyclerView().getChildCount() == 2);
        // Picking the second row changes the label to ℉, toasts success, and sends
        // user.temperatureUnit "1".
        units.getRecyclerView().getChildAt(1).performClick();
        waitFor("the unit saved", () -> "℉".equals(unit.getText().toString()));
        assertEquals(profile.getString(R.string.toast_set_success), ShadowToast.getTextOfLatestToast());
        assertEquals("1", api.last("/apiUserAction.do").params.get("user.temperatureUnit"));
    }
}
