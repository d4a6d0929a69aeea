/*
 * Shows one news item. The id and title arrive in the intent extras, and the title goes on the
 * navigation bar at once. The WebView is then set up, and getInformation sends the id to the
 * server through APIActionOld. On success, the returned item replaces the bar title, and its HTML
 * body is loaded into the WebView with a script that fits images to the width. A "login" result
 * calls relogin, and other failures show a toast.
 */
package com.torritro.f.ch.view.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bean.InformationBean;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * 资讯详情
 */
public class InformationDetailActivity extends BaseActivity {
    private NavigationBar mNav;// 导航栏
    private WebView wvContent;
    /**
     * Stays 0 when the extras lack either key, so the request then asks for id "0".
     */
    private long infoId;
    private String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);

        mNav = (NavigationBar) findViewById(R.id.nav_bar);

        Bundle bundle = getIntent().getExtras();
        // Both keys must be present; with only one, neither the id nor the title is read here.
        if (bundle != null && bundle.containsKey("infoId") && bundle.containsKey("infoTitle")) {
            infoId = bundle.getLong("infoId");
            title = bundle.getString("infoTitle");
            mNav.setTitleString(title);
        }

        mNav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        wvContent = (WebView) findViewById(R.id.wv_content);
        WebSettings settings = wvContent.getSettings();
        settings.setLoadWithOverviewMode(true);
        wvContent.setVerticalScrollBarEnabled(false);
        wvContent.setHorizontalScrollBarEnabled(false);

        settings.setTextSize(WebSettings.TextSize.NORMAL);
        //允许JS自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        // JavaScript must stay on for the image-sizing script appended in onSuccess to run.
        wvContent.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        wvContent.setWebViewClient(new WebViewClient());
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        getInformation();
    }

    /**
     * okhttp获取资讯详情信息
     */
    private void getInformation() {
        // paramsMap comes from BaseActivity and is cleared first so keys left from an earlier
        // request are not sent with the id.
        paramsMap.clear();
        paramsMap.put("id", String.valueOf(infoId));

        APIActionOld.getInformation(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String strResult) {
                BaseResponseModelOld model = JsonUtils.fromJson(strResult, BaseResponseModelOld.class);

                // A failed model carries a String result: "login" means the session must be
                // renewed, while an empty or any other value gets the generic server-error toast.
                if (!model.isSuccess()) {
                    String result = (String) model.getResult();
                    if (TextUtils.isEmpty(result)) {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    } else {
                        // 重新登录
                        if ("login".equals(result)) {
                            relogin();
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // getResult returns an untyped object, so it is written back to JSON and
                    // parsed again to get an InformationBean.
                    String json = JSON.toJSONString(model.getResult());
                    InformationBean bean = JSON.parseObject(json, InformationBean.class);
                    // Html.fromHtml turns markup and entities in the title into plain text, e.g.
                    // "A &amp; B" shows as "A & B"; this replaces the title from the extras.
                    mNav.setTitleString(Html.fromHtml(bean.getTitle()).toString());
                    String content = bean.getContent();
                    // The script appended after this wrapper sets every img to 100% width with
                    // auto height, so pictures scale to the view instead of overflowing it.
                    content = "<html><body>" + content + "</body></html>";
                    /* 加载URL，并用脚本将图片宽度调整为适合webview的大小 */
                    wvContent.loadDataWithBaseURL("http://www.portal.example", content + "<script type=\"text/javascript\">var imgs = document.getElementsByTagName('img');" + "for(var i = 0; i<imgs.length; i++){imgs[i].style.width = '100%';imgs[i].style.height = 'auto';}" + "</script>", "text/html; charset=UTF-8", "utf-8", null);
                } // end of model.isSuccess()
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
            }
        });
    }
}
