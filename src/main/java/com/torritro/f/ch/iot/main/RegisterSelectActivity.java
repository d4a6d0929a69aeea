package com.torritro.f.ch.iot.main;

import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.util.Md5Util;
import com.torritro.f.ch.view.activity.FindpwdActivity;

/**
 * The sign-up screen that the sign-in opens: by phone or e-mail, whichever is typed in, with the
 * verification code sent there. It has the password-recovery screen's form and checks; a
 * successful sign-up saves the account for the sign-in and closes.
 */
public class RegisterSelectActivity extends FindpwdActivity {

    @Override
    protected int titleRes() {
        return R.string.title_register;
    }

    @Override
    protected String codeType() {
        return "2";
    }

    @Override
    protected void submit(String account, String code, String password) {
        paramsMap.clear();
        paramsMap.put("phoneOrEmail", account);
        paramsMap.put("verCode", code);
        paramsMap.put("accountPassword", Md5Util.md5Decode32(password));
        APIAction.userActionRegister(mOkHttpHelper, paramsMap, doneCallback(account, password, R.string.account_toast_register_success));
    }
}
