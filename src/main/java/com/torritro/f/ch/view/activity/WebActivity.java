package com.torritro.f.ch.view.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.torritro.f.ch.view.activity.base.BaseActivity;

/**
 * Shows the page of the "url" extra under the "title" extra, e.g. the payment page of a recharge order.
 */
public class WebActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        WebView webView = new WebView(this);
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
