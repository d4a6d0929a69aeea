/*
 * Fills four text views from mSharedPreferences once, in onCreate, then wires a button to a
 * password-change request. The old platform's reply picks one of three outcomes: saving the new
 * password locally, sending the user to sign in again, or reporting a wrong current password.
 * Nothing is read back from the server to refresh the displayed fields.
 */
package com.torritro.f.ch.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

/**
 * The old platform's "my information": the account that signed in, as the sign-in stored it
 * (user name, phone, e-mail, address), and the change of its password: the current one and the
 * new one go to the old platform, and on success the new one is saved for the sign-in.
 */
public class MyInfoActivityOld extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info_old);
        NavigationBar nav_bar = findViewById(R.id.nav_bar);
        // Any key missing from the preferences shows as an empty string.
        nav_bar.setTitleString(getString(R.string.account_menu_account));
        ((TextView) findViewById(R.id.tv_username)).setText(mSharedPreferences.getString("username", ""));
        ((TextView) findViewById(R.id.tv_phone)).setText(mSharedPreferences.getString("phone", ""));
        ((TextView) findViewById(R.id.tv_email)).setText(mSharedPreferences.getString("email", ""));
        ((TextView) findViewById(R.id.tv_address)).setText(mSharedPreferences.getString("address", ""));
        findViewById(R.id.btn_update_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePassword();
            }
        });
    }

    /**
     * Both fields are read fresh on each tap rather than kept in members.
     */
    private void updatePassword() {
        String password = ((EditText) findViewById(R.id.et_password)).getText().toString().trim();
        final String newPassword = ((EditText) findViewById(R.id.et_new_password)).getText().toString().trim();
        // One toast covers either field being empty; no other check is made on length or on
        // whether the new password differs.
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(newPassword)) {
            Toast.makeText(mContext, R.string.toast_register_empty_pwd, Toast.LENGTH_SHORT).show();
            return;
        }
        paramsMap.clear();
        // The user name comes from the preferences, not from input; if it is absent, "" is sent.
        // Both passwords are sent as typed, with no hashing.
        paramsMap.put("username", mSharedPreferences.getString("username", ""));
        paramsMap.put("password", password);
        paramsMap.put("newpassword", newPassword);
        // onRequestBefore is empty, so no loading indicator shows during the request.
        APIActionOld.userActionUpdatePassword(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModelOld reply = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                // A result of "login" is treated as an expired session and leads to relogin. Any
                // other failed reply is reported as a wrong current password.
                if (reply.isSuccess()) {
                    // Written only after the server accepts the change, so the stored password
                    // matches the server's. apply() commits it asynchronously.
                    mSharedPreferences.edit().putString("password", newPassword).apply();
                    Toast.makeText(mContext, R.string.account_toast_password_updated, Toast.LENGTH_SHORT).show();
                } else if ("login".equals(reply.getResult())) {
                    relogin();
                } else {
                    Toast.makeText(mContext, R.string.toast_logger_password_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // Transport errors show only the generic server-error toast.
                Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
