/*
 * Runs an About screen that shows the app's version and offers three menu entries: terms of
 * service, privacy policy and an update check. onCreate binds the views and registers this
 * activity as the click listener for each entry, so onClick picks the action by view id. The two
 * policy entries open QuestionActivityNew with a title and a url. The update entry calls
 * checkUpdate, which sends a hard-coded local version of 455 and either shows an update dialog or
 * a toast.
 */
package com.torritro.f.ch.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.network.newModel.AppUpdateResponse;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.update.UpdateUtil;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.MenuItem;

import java.util.HashMap;
import java.util.Map;

import com.afollestad.materialdialogs.DialogAction;
import com.squareup.okhttp.Request;
import com.afollestad.materialdialogs.GravityEnum;
import com.squareup.okhttp.Response;

public class AboutActivity extends BaseActivity implements View.OnClickListener{

    private NavigationBar mNav;
    private TextView tv_version;
    private MenuItem menu_service;
    private MenuItem menu_privacy;
    private MenuItem menuUpdate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.about));
        // The navigation bar's left button only closes this activity.
        mNav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });

        tv_version = (TextView) findViewById(R.id.tv_version);
        // The label is the version name prefixed with "V", so a version name of 1.2.0 shows as
        // V1.2.0.
        tv_version.setText("V" + UpdateUtil.getVerName(this));
        menu_service = (MenuItem) findViewById(R.id.menu_service);
        // The three menu items share this activity's onClick, so any new item added here also
        // needs a case in its switch.
        menu_service.setOnClickListener(this);
        menu_privacy = (MenuItem) findViewById(R.id.menu_privacy);
        menu_privacy.setOnClickListener(this);
        menuUpdate = (MenuItem) findViewById(R.id.menu_update);
        menuUpdate.setOnClickListener(this);
    }

    /**
     * paramsMap, mOkHttpHelper and mContext are inherited from BaseActivity; the map is shared, so
     * it is cleared before this request's fields are put in.
     */
    private void checkUpdate(int type) {
        paramsMap.clear();
        paramsMap.put("version", String.valueOf(455));
        paramsMap.put("type", String.valueOf(type));
        APIAction.checkUpdate(mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                // The body is parsed twice: first as BaseResponse to check for code 0, then as
                // AppUpdateResponse for the data, so any other code shows neither a dialog nor a
                // toast.
                if (JsonUtils.fromJson(result, BaseResponse.class).getCode() == 0) {
                    AppUpdateResponse.DataBean responseData = JsonUtils.fromJson(result, AppUpdateResponse.class).getData();
                    // The 455 compared here must match the version sent in the request; for
                    // example, a server version of 460 shows the dialog, while 455 or lower shows
                    // the already-latest toast.
                    if (responseData != null && responseData.getVersion() > 455)//如果服务器版本高于本地版本
                    {
                        new MaterialDialog.Builder(mContext)
                                .title(R.string.version_new)
                                .titleGravity(GravityEnum.CENTER)
                                .content(responseData.getDescribe())
                                .positiveText(R.string.version_btn)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                         responseData.getUpdate_path();
                                        IntentUtil.toBrowserActivity(mContext,responseData.getUpdate_path());
                                    }
                                })
                                .cancelable(!responseData.isForce())
                                .show();
                    } else {
                        Toast.makeText(mContext, getResources().getString(R.string.version_tip), Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A new map is built on each click and carries the title and url keys that
        // IntentUtil.startActivity passes to the page activity.
        Map<String,Object> params = new HashMap<>();
        switch (v.getId()) {
            case R.id.menu_service:
              params.put("title", getString(R.string.terms_of_service));
                params.put("url", "http://www.vendor.example/upload/html/user_service.html");
                IntentUtil.startActivity(this, QuestionActivityNew.class, params);
                break;
            case R.id.menu_privacy:
                params.put("title", getString(R.string.privacy_policy));
                params.put("url", "http://www.vendor.example/upload/html/app_privacy.html");
                IntentUtil.startActivity(this, QuestionActivityNew.class, params);
                break;
            case R.id.menu_update:
                // The update entry sends 5 as the request's type field.
                checkUpdate(5);
                break;
        }
    }

}
