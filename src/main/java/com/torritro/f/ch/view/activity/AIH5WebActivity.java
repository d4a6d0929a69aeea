/*
 * Builds the whole screen from the launching intent in one onCreate pass: the title, then a
 * permission request that runs alongside the page load rather than before it, then the request
 * headers, and finally the page itself.
 */
package com.torritro.f.ch.view.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.app.ActivityCompat;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A web page in the app: the "title" extra names the screen, "url" is loaded with the "dataMap"
 * entries sent as request headers, and the "permission" extra lists the permissions the page
 * needs, asked for when the screen opens.
 */
public class AIH5WebActivity extends BaseActivity {

    /**
     * Request code handed to requestPermissions; the permission result comes back tagged with it.
     */
    private static final int REQUEST_PERMISSION = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_h5_web);
        NavigationBar navBar = findViewById(R.id.nav_bar);
        navBar.setTitleString(getIntent().getStringExtra("title"));

        // Permissions may come as a String array extra; otherwise the Serializable form is kept
        // only if it really is a String[], and anything else means no request.
        String[] permissions = getIntent().getStringArrayExtra("permission");
        if (permissions == null) {
            Serializable extra = getIntent().getSerializableExtra("permission");
            permissions = extra instanceof String[] ? (String[]) extra : null;
        }
        // A missing or empty list skips the permission request entirely.
        if (permissions != null && permissions.length > 0) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION);
        }

        Map<String, String> headers = new HashMap<>();
        Serializable dataMap = getIntent().getSerializableExtra("dataMap");
        // Keys and values of any type become strings through String.valueOf, so an entry 1 → true
        // sends the header "1: true". A missing or non-Map extra leaves the headers empty.
        if (dataMap instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) dataMap).entrySet()) {
                headers.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        WebView webView = findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // Without a url the WebView stays blank.
        if (url != null) {
            webView.loadUrl(url, headers);
        }
    }
}
