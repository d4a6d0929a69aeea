package com.torritro.f.ch.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static standin.ApiRule.waitFor;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.torritro.f.ch.R;
import com.torritro.f.ch.network.newModel.NoticeResponse;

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
    public void theProfileShowsTheUsersUnitAndSavesAnotherOne() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).edit().putString("username", "demo").commit();
        UserProfileSettingActivityOld profile = Robolectric.buildActivity(UserProfileSettingActivityOld.class).setup().get();
        TextView unit = profile.findViewById(R.id.tv_temperature_unit);
        waitFor("the user's unit", () -> "℃".equals(unit.getText().toString()));

        profile.findViewById(R.id.ll_temperature_unit).performClick();
        MaterialDialog units = (MaterialDialog) ShadowDialog.getLatestDialog();
        waitFor("the units listed", () -> units.getRecyclerView().getChildCount() == 2);
        units.getRecyclerView().getChildAt(1).performClick();
        waitFor("the unit saved", () -> "℉".equals(unit.getText().toString()));
        assertEquals(profile.getString(R.string.toast_set_success), ShadowToast.getTextOfLatestToast());
        assertEquals("1", api.last("/apiUserAction.do").params.get("user.temperatureUnit"));
    }

    @Test
    public void theNoticePictureShowsItsTitle() {
        NoticeResponse.DataBean notice = new Gson().fromJson(
                "{\"noticeTitle\": \"春节期间服务安排\", \"indexPic\": \"/notice/1.png\"}", NoticeResponse.DataBean.class);
        Intent fromList = new Intent(RuntimeEnvironment.getApplication(), AdvImageActivity.class).putExtra("adv", notice);
        AdvImageActivity screen = Robolectric.buildActivity(AdvImageActivity.class, fromList).setup().get();
        assertEquals("春节期间服务安排", ((TextView) screen.findViewById(R.id.nav_title)).getText().toString());
    }
}
