/*
 * Displays one notice passed in through the intent. Its HTML title becomes plain text in the
 * navigation bar. Its HTML content is rendered in a WebView with file access turned off and
 * JavaScript turned on, so that an added script can scale the images.
 */
package com.torritro.f.ch.view.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.network.newModel.NoticeResponse;
import com.torritro.f.ch.view.activity.base.BaseActivity;

public class NoticeDetailActivity extends BaseActivity {
    private NavigationBar mNav;
    private NoticeResponse.DataBean dataBean;
    private WebView wvContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);

        // The activity expects a Serializable NoticeResponse.DataBean under the "info" extra; if
        // the intent has no extras, this line throws before anything is shown.
        dataBean = (NoticeResponse.DataBean) getIntent().getExtras().getSerializable("info");

        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        // Html.fromHtml strips markup and decodes entities, so the title shows as plain text.
        mNav.setTitleString(String.valueOf(Html.fromHtml(dataBean.getNoticeTitle())));
        mNav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        wvContent = (WebView) findViewById(R.id.wv_content);
        final WebSettings settings = wvContent.getSettings();
        settings.setLoadWithOverviewMode(true);
        wvContent.setVerticalScrollBarEnabled(false);
        wvContent.setHorizontalScrollBarEnabled(false);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        // JavaScript must stay enabled for the image-resizing script added to the body to run.
        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.setWebViewClient(new WebViewClient());
        /**
         * 设置网页内容自适应屏幕大小
         */
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // The script is placed after the notice content so every img element already exists when
        // it runs; it sets each image to full width with height scaled to match.
        String strBody = "<html><body>" + dataBean.getNoticeContent() + "</body></html>";
        String js = "<script type=\"text/javascript\">" +
                "var imgs = document.getElementsByTagName('img');" +
                "for(var i = 0; i<imgs.length; i++){" +
                "imgs[i].style.width = '100%';" +
                "imgs[i].style.height = 'auto';" +
                "}" +
                "</script>";
        strBody += js;
        // Loading with a base URL rather than plain data lets relative links and images in the
        // notice resolve against that host.
        wvContent.loadDataWithBaseURL("http://www.company.example", strBody, "text/html; charset=UTF-8", "utf-8", null);
    }
}
