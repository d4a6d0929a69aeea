/*
 * Shows a web page in a WebView, posting the stored user name and id to it as form data, and sends
 * certain URL schemes out to other apps instead of loading them. onCreate wires the navigation bar
 * and a WebChromeClient that drives the progress bar and the title. It then calls loadFlowHtml,
 * which installs the WebViewClient and issues the POST. Back navigation, from the bar's left
 * button or the hardware back key, walks the WebView history first and finishes the activity only
 * when there is none. The right button always finishes at once.
 */
package com.torritro.f.ch.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.view.activity.base.BaseActivity;

public class TXCActivity extends BaseActivity {
    private NavigationBar mNav;
    private WebView webView;
    private ProgressBar progressBar;

    /**
     * Must run after webView is assigned, which onCreate ensures by calling it last. With no
     * stored user the body uses "Default" and "-1". For username "amy" and userid "7" it becomes
     * "nickname=amy&avatar=...&openid=7".
     */
    public void loadFlowHtml() {
        // 开启javascript
        webView.getSettings().setJavaScriptEnabled(true);
        // 开启DOM storage API 功能
        webView.getSettings().setDomStorageEnabled(true);
        String userName = mSharedPreferences.getString("username", "Default");
        String userId = mSharedPreferences.getString("userid", "-1");
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("nickname=").append(Uri.encode(userName));
        stringBuilder.append("&avatar=https://txc.qq.com/static/desktop/img/products/def-product-logo.png");
        stringBuilder.append("&openid=").append(Uri.encode(userId));
        WebViewClient webViewClient = new WebViewClient() {
            /*
             * 加载内容
             * */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from loading the URL itself, so each handled
                // scheme is only passed to another app through an intent.
                if (url.startsWith("weixin://")) {//如果是微信的URL_SCHEME，做单独的逻辑处理
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (url.startsWith("alipay")) {
                    // If no installed app handles the URL, startActivity throws
                    // ActivityNotFoundException, which this catch turns into a dialog offering a
                    // browser download page.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        new AlertDialog.Builder(mContext)
                                .setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                        startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .show();
                    }
                    // True is returned whether or not the launch worked, so the WebView never
                    // tries to load this scheme as a page.
                    return true;
                } else if (url.startsWith("tel:")) {
                    // Strips the prefix and rebuilds the tel: URI, so "tel:12345" becomes "12345"
                    // and then "tel:12345" again. ACTION_DIAL only opens the dialer with the
                    // number filled in and places no call.
                    String tel = url.replace("tel:", "");
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + tel));
                    startActivity(intent);
                    return true;
                } else if (url.startsWith("jclycn:")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                }

                // Any other URL falls through to the default handling, which lets the WebView load
                // it in place.
                return super.shouldOverrideUrlLoading(view, url);
            }

            /*
             * 加载结束
             * */
            @Override
            public void onPageFinished(WebView view, String url) {
            }
        };
        webView.setWebViewClient(webViewClient);
        // getBytes() encodes the body with the platform default charset.
        webView.postUrl("https://txc.qq.com/product/YOUR_PRODUCT_ID?d-wx-push=1", stringBuilder.toString().getBytes());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        mNav.setBtnRight(R.mipmap.ic_logger_close);
        mNav.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        progressBar = findViewById(R.id.progressBar1);
        // webView is assigned here, before the Chrome client and loadFlowHtml use it.
        webView = findViewById(R.id.webview_request);
        //区别重写WebViewClient，这是一个Client，不能监听具体页面元素
        WebChromeClient webViewChromeClient = new WebChromeClient() {
            //进度回调
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Any value below 100 shows the bar again, so it reappears on every new navigation
                // and hides when loading completes.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

            //标题回调
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A title containing ".htm", such as a bare page file name, is not shown, and the
                // previous title stays on the bar.
                if (!title.contains(".htm")) {
                    mNav.setTitleString(title);
                }
            }
        };
        webView.setWebChromeClient(webViewChromeClient);
        loadFlowHtml();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here, with the same history-first rule as the bar's left
        // button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 捕获返回键按下的事件
            if (webView.canGoBack()) {//设置WebView能否返回上一页面
                webView.goBack();//返回上一页面
            } else {
                finish();
            }
        }
        // Returns false for every key, back included, so the event is reported as not consumed.
        return false;
    }
}
