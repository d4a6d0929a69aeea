/*
 * Two requests drive the screen. The code button validates the account, then asks for a
 * verification code by e-mail or by phone; the 60-second countdown starts only once the server
 * answers with code 0. The submit button validates the same account plus the code and both
 * password fields, then sends the password hashed. On success, doneCallback stores the account and
 * the plain password. layoutRes, titleRes, codeType, submit and doneCallback are protected, so a
 * subclass can swap the layout, title, code kind and final request while keeping the validation
 * and code flow.
 */
package com.torritro.f.ch.view.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.Md5Util;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;


/**
 * The password-recovery screen that the sign-in opens for a result: a verification code goes to
 * the phone or e-mail typed in, and the code with the new password resets the account's password.
 * Only then does it hand back RESULT_OK, with the account and the new password saved, so the
 * sign-in refills its fields.
 */
public class FindpwdActivity extends BaseActivity implements View.OnClickListener {

    public EditText et_account, et_code, et_password, et_password_again;
    public TextView tv_get_code;
    public Button btn_submit;

    /**
     * Counts down 60 s in 1 s ticks; millisUntilFinished / 1000 truncates, so 59,400 ms left shows
     * 59. The code button stays disabled throughout, and onFinish re-enables it.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            tv_get_code.setText(getString(R.string.label_count_seconds, millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            tv_get_code.setText(R.string.label_send_code);
            tv_get_code.setEnabled(true);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutRes());
        NavigationBar nav = findViewById(R.id.nav_bar);
        nav.setTitleString(getString(titleRes()));
        nav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_account = findViewById(R.id.et_account);
        et_code = findViewById(R.id.et_code);
        et_password = findViewById(R.id.et_password);
        et_password_again = findViewById(R.id.et_password_again);
        tv_get_code = findViewById(R.id.tv_get_code);
        btn_submit = findViewById(R.id.btn_submit);
        tv_get_code.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    protected int layoutRes() {
        return R.layout.activity_findpwd;
    }

    protected int titleRes() {
        return R.string.title_findpwd;
    }

    /** The kind of verification code this screen asks for. */
    protected String codeType() {
        // Sent as the "type" parameter of both code requests; a subclass overrides it to ask for
        // another kind.
        return "3";
    }

    /** The account typed in when it is a phone number or an e-mail address, else null with a toast. */
    private String checkedAccount() {
        // Both buttons run this first, so an empty or malformed account blocks sending a code and
        // submitting alike.
        String account = et_account.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(mContext, R.string.account_toast_account_empty, Toast.LENGTH_SHORT).show();
            return null;
        }
        // The account passes if either check accepts it.
        if (!FormatCheckUtil.checkPhone(account) && !FormatCheckUtil.isEmail(account)) {
            Toast.makeText(mContext, R.string.account_toast_account_error, Toast.LENGTH_SHORT).show();
            return null;
        }
        return account;
    }

    @Override
    public void onClick(View v) {
        String account = checkedAccount();
        if (account == null) {
            return;
        }
        // Only the two views registered in onCreate reach this method, so any id other than
        // tv_get_code means submit.
        if (v.getId() == R.id.tv_get_code) {
            sendCode(account);
            return;
        }
        // The checks run in order, and only the first one that fails shows its toast.
        String code = et_code.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(mContext, R.string.account_toast_code_empty, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(mContext, R.string.toast_register_empty_pwd, Toast.LENGTH_SHORT).show();
        } else if (password.length() < 6 || password.length() > 20) {
            Toast.makeText(mContext, R.string.reset_password_tip, Toast.LENGTH_SHORT).show();
        } else if (!password.equals(et_password_again.getText().toString().trim())) {
            Toast.makeText(mContext, R.string.account_toast_pwd_not_same, Toast.LENGTH_SHORT).show();
        } else {
            submit(account, code, password);
        }
    }

    private void sendCode(String account) {
        // Disabled at once so a second request cannot start while one is pending. codeNotSent
        // re-enables it on failure; the countdown's onFinish re-enables it on success.
        tv_get_code.setEnabled(false);
        paramsMap.clear();
        paramsMap.put("type", codeType());
        // checkedAccount has already accepted the account, so anything that is not an e-mail
        // passed the phone check and goes to the phone endpoint.
        if (FormatCheckUtil.isEmail(account)) {
            paramsMap.put("email", account);
            APIAction.getCodeByEmail(mOkHttpHelper, paramsMap, codeCallback);
        } else {
            paramsMap.put("phone", account);
            APIAction.userActionSendCodeByPhone(mOkHttpHelper, paramsMap, codeCallback);
        }
    }

    /**
     * Shared by both code endpoints. onRequestBefore is empty, so no loading indicator shows for
     * code requests.
     */
    private final BaseCallback<String> codeCallback = new BaseCallback<String>() {
        @Override
        public void onRequestBefore() {
        }

        @Override
        public void onFailure(Request request, Exception e) {
            codeNotSent(getString(R.string.toast_server_error));
        }

        @Override
        public void onSuccess(Response response, String result) {
            BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
            if (baseResponse.getCode() != 0) {
                codeNotSent(baseResponse.getMessage());
                return;
            }
            // The countdown starts only after the server confirms the code was sent.
            countDownTimer.start();
            Toast.makeText(mContext, R.string.toast_register_send_code_success, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(Response response, int code, Exception e) {
            codeNotSent(getString(R.string.toast_server_error));
        }
    };

    /**
     * Re-enabling the button after a toast lets the user retry at once.
     */
    private void codeNotSent(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        tv_get_code.setEnabled(true);
    }

    /** Resets the password: "type" 1 for an account given by phone, 2 by e-mail. */
    protected void submit(String account, String code, String password) {
        paramsMap.clear();
        // Uses the same e-mail-or-phone test as sendCode: "2" for an e-mail, "1" otherwise.
        paramsMap.put("type", FormatCheckUtil.isEmail(account) ? "2" : "1");
        paramsMap.put("userName", account);
        paramsMap.put("verCode", code);
        // Only the output of Md5Util.md5Decode32 goes to the server; the plain password stays in
        // this call and is what doneCallback stores.
        paramsMap.put("accountPassword", Md5Util.md5Decode32(password));
        // The done text is a parameter, so a subclass reusing doneCallback can show its own
        // message.
        APIAction.userActionFindPassword(mOkHttpHelper, paramsMap, doneCallback(account, password, R.string.account_toast_password_reset));
    }

    /** On the server's code 0: saves the account for the sign-in, toasts done and closes with RESULT_OK. */
    protected BaseCallback<String> doneCallback(final String account, final String password, final int doneText) {
        // addLoad here is paired with removeLoad in each of the three outcomes.
        return new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
                Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Stored under "username" and "password", the keys the sign-in refills its fields
                // from.
                PreferenceUtils.setPrefString(mContext, "username", account);
                PreferenceUtils.setPrefString(mContext, "password", password);
                Toast.makeText(mContext, doneText, Toast.LENGTH_SHORT).show();
                // RESULT_OK is set only on this path; leaving by the back arrow keeps the default
                // RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
            }
        };
    }

    @Override
    public void onDestroy() {
        // Cancelling stops onTick and onFinish from touching the views of a destroyed activity.
        countDownTimer.cancel();
        super.onDestroy();
    }
}
