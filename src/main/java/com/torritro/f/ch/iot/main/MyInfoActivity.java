/*
 * Fills in the hooks of FindpwdActivity, which provides the form and calls them: layout, title,
 * verification-code type and submit. On creation it also fetches the account and writes its user
 * name and phone into two text views. submit sends a hashed password together with the code, to
 * the phone or e-mail endpoint according to what was typed. The inherited doneCallback handles the
 * reply.
 */
package com.torritro.f.ch.iot.main;

import android.os.Bundle;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.UserInfoResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.Md5Util;
import com.torritro.f.ch.view.activity.FindpwdActivity;

/**
 * The account screen of the settings menu: the signed-in account's name and phone, and a form
 * that binds a new phone or e-mail to it with a new password, confirmed by the verification code
 * sent there. A successful change saves the account for the sign-in and closes.
 */
public class MyInfoActivity extends FindpwdActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The account is fetched once per creation. If the request fails or the server's code is
        // not 0, the name and phone views are left as the layout sets them.
        APIAction.getAccountInfo(mContext, mOkHttpHelper, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                // The body is first read only for its code, then parsed again as the full account
                // response.
                if (JsonUtils.fromJson(result, BaseResponse.class).getCode() != 0) {
                    return;
                }
                UserInfoResponse info = JsonUtils.fromJson(result, UserInfoResponse.class);
                UserInfoResponse.DataBean.BaseAccountBean account = info.getData().getBaseAccount();
                ((TextView) findViewById(R.id.tv_username)).setText(account.getUserName());
                ((TextView) findViewById(R.id.tv_phone)).setText(account.getPhone());
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // A 401 leads to sign-in again. Other errors are ignored.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    @Override
    protected int layoutRes() {
        return R.layout.activity_my_info;
    }

    @Override
    protected int titleRes() {
        return R.string.title_my_info;
    }

    @Override
    protected String codeType() {
        // The verification-code type this screen sends through the inherited form. The sign-up
        // screen uses "2".
        return "6";
    }

    @Override
    protected void submit(String account, String code, String password) {
        // paramsMap is shared, so it is cleared first. Otherwise keys from earlier requests would
        // be sent along.
        paramsMap.clear();
        paramsMap.put("verCode", code);
        // The password is sent only as its Md5Util hash.
        paramsMap.put("accountPassword", Md5Util.md5Decode32(password));
        BaseCallback<String> done = doneCallback(account, password, R.string.home_toast_account_changed);
        // If FormatCheckUtil accepts the input as an e-mail, it goes to the e-mail endpoint.
        // Anything else, such as a digits-only number, is sent as a phone.
        if (FormatCheckUtil.isEmail(account)) {
            paramsMap.put("email", account);
            APIAction.modifyEmailAndPassword(mContext, mOkHttpHelper, paramsMap, done);
        } else {
            paramsMap.put("phone", account);
            APIAction.modifyPhoneAndPassword(mContext, mOkHttpHelper, paramsMap, done);
        }
    }
}
