/*
 * Builds the notice detail, the news detail and the about page under Robolectric. It checks what
 * each puts in the navigation title and, for the two details, the HTML loaded into the web view.
 * The notice arrives whole in an extra, while the news item is fetched by its id through the API
 * rule, so only that test waits. The about page is checked by the intents its menu rows start and
 * by the update dialog.
 */
package com.torritro.f.ch.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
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

import standin.ApiRule;

/** The notice marquee's detail and the news item's detail (a title and the HTML body in a web view), and the about page. */
@RunWith(RobolectricTestRunner.class)
public class NoticeScreensTest {

    @Rule
    public ApiRule api = new ApiRule("home");

    /**
     * Reads the text of the screen's navigation title.
     */
    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.nav_title)).getText().toString();
    }

    /**
     * Returns the data of the last loadDataWithBaseURL call on the screen's web view.
     */
    private static String page(Activity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.wv_content)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void aNoticeShowsItsTitleAsTextAndItsBody() {
        // The title holds HTML tags and the screen shows it as plain text without them. The body
        // is wrapped in html and body tags, with a script appended after them.
        NoticeResponse.DataBean notice = new Gson().fromJson(
                "{\"noticeTitle\": \"<b>停机</b>通知\", \"noticeContent\": \"<p>今晚维护</p>\"}", NoticeResponse.DataBean.class);
        Intent fromMarquee = new Intent(RuntimeEnvironment.getApplication(), NoticeDetailActivity.class).putExtra("info", notice);
        Activity screen = Robolectric.buildActivity(NoticeDetailActivity.class, fromMarquee).setup().get();
        assertEquals("停机通知", title(screen));
        assertTrue(page(screen).startsWith("<html><body><p>今晚维护</p></body></html><script"));
    }

    @Test
    public void aNewsItemIsFetchedByItsIdAndShown() {
        // The item is fetched with id 7. The title in the reply keeps its angle brackets as
        // literal text, unlike the notice title.
        Intent fromList = new Intent(RuntimeEnvironment.getApplication(), InformationDetailActivity.class)
                .putExtra("infoId", 7L).putExtra("infoTitle", "资讯");
        Activity screen = Robolectric.buildActivity(InformationDetailActivity.class, fromList).setup().get();
        ApiRule.waitFor("'冬季<冷库>巡检'.equals(title(screen))", () -> "冬季<冷库>巡检".equals(title(screen)));
        assertTrue(page(screen).startsWith("<html><body><p>请检查门封</p></body></html>"));
        // The fetch is the first logged request, with method "getInfo".
        assertEquals("getInfo", api.server.requests().get(0).params.get("method"));
    }

    @Test
    public void theAboutPageShowsTheVersionAndOpensTheTerms() {
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(((TextView) screen.findViewById(R.id.tv_version)).getText().toString().startsWith("V"));
        // The service row opens QuestionActivityNew, passing the terms title and the page URL as
        // extras.
        screen.findViewById(R.id.menu_service).performClick();
        Intent terms = shadowOf(screen).getNextStartedActivity();
        assertEquals(QuestionActivityNew.class.getName(), terms.getComponent().getClassName());
        assertEquals(screen.getString(R.string.terms_of_service), terms.getStringExtra("title"));
        assertEquals("http://www.vendor.example/upload/html/user_service.html", terms.getStringExtra("url"));
        // The update row asks for version data. The offered version's notes show as the content of
        // a MaterialDialog.
        screen.findViewById(R.id.menu_update).performClick();
        ApiRule.waitFor("the newer version offered", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString().equals("修复了冷库告警"));
    }
}
