package com.torritro.f.ch.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.iot.main.LoginActivityNew;
import com.torritro.f.ch.main.HomeActivity;
import com.torritro.f.ch.view.activity.base.BaseActivity;

/**
 * A web page with a title bar: the extras "title" and "url". Opened from the launcher's
 * advertisement ("fromAdv"), closing it goes on with the start: to the home screen when the
 * launcher's sign-in succeeded ("loginSuccess"), else to the sign-in.
 */
public class QuestionActivityNew extends BaseActivity {

    private WebView wv_content;
    private boolean fromAdv;
    private boolean loginSuccess;

    /** A unique transaction name for a WeChat request of the given kind. */
    public static String buildTransaction(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        Intent intent = getIntent();
        fromAdv = intent.getBooleanExtra("fromAdv", false);
        loginSuccess = intent.getBooleanExtra("loginSuccess", false);

        NavigationBar nav = findViewById(R.id.nav_bar);
        String title = intent.getStringExtra("title");
        if (title != null) {
            nav.setTitleString(title);
        }
        nav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        wv_content = findViewById(R.id.webview_request);
        WebSettings settings = wv_content.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        wv_content.setWebViewClient(new WebViewClient());
        String url = intent.getStringExtra("url");
        if (url != null) {
            wv_content.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (wv_content.canGoBack()) {
            wv_content.goBack();
            return;
        }
        if (fromAdv) {
            startActivity(new Intent(this, loginSuccess ? HomeActivity.class : LoginActivityNew.class));
        }
        finish();
    }
}
