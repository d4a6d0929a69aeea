/*
 * Phone-number login screen: the user requests an SMS code, then submits phone and code. A
 * successful login starts four requests in a fixed order: login, new-platform account info,
 * old-platform login, then old-platform user info. Each request is started from the success branch
 * of the one before it, and their results go to preferences and the inherited mSharedPreferences
 * before the home screen opens. The inherited paramsMap is shared by every request, so it is
 * cleared before each one is filled. A countdown timer keeps the send-code label disabled for 60
 * seconds after a code is accepted.
 */
package com.torritro.f.ch.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.bean.UserBean;
import com.torritro.f.ch.main.HomeActivity;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.UserInfoResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.network.volley.LoginResponseModel;
import com.torritro.f.ch.network.volley.ToOldPlatformResponse;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class LoginByPhoneActivity extends BaseActivity {

    private TextView tv_country_code;
    private EditText et_phone;
    private EditText et_sms_code;
    private TextView tv_get_code;
    private Button btnLogin;
    private TextView tv_back;
    /**
     * Created once in initView and reused; it is started only when the server accepts a send-code
     * request, never on the click itself.
     */
    private MyCountDownTimer mMyCountDownTimer;
    /**
     * Total countdown in milliseconds: 60000 ms is 60 s before the send-code label can be tapped
     * again.
     */
    private static final int SEND_CHECK_CODE_INTERVAL = 60000;
    /**
     * Tick period: with the 60000 ms total, onTick runs about once a second to show the remaining
     * whole seconds.
     */
    private static final int SEND_CHECK_CODE_TICK = 1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_by_phone);
        // Must follow setContentView, because initView looks up views in that layout and would get
        // null otherwise.
        initView();
    }

    private void initView() {
        et_phone = findViewById(R.id.et_phone);
        et_sms_code = findViewById(R.id.et_sms_code);
        tv_country_code = findViewById(R.id.tv_country_code);
        tv_get_code = findViewById(R.id.tv_get_code);
        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSendCode();
            }
        });
        btnLogin = findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLogin();
            }
        });
        tv_back = findViewById(R.id.tv_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only built here; nothing counts down until doSendCode's success branch calls start().
        mMyCountDownTimer = new MyCountDownTimer(SEND_CHECK_CODE_INTERVAL, SEND_CHECK_CODE_TICK);
    }

    /**
     * Checks input before login: the phone must be non-empty and pass FormatCheckUtil.checkPhone,
     * and the code must have at least 4 characters, so "123" is rejected and "1234" is accepted.
     * Lengths are measured before trim, so spaces count toward the four.
     */
    private void checkLogin() {
        String userPhone = et_phone.getText().toString();
        String smsCode = et_sms_code.getText().toString();
        if (TextUtils.isEmpty(userPhone) || FormatCheckUtil.checkPhone(userPhone) == false) {
            Toast.makeText(mContext, R.string.user_phone_error, Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(smsCode) || smsCode.length() < 4) {
            // Fixed message for an empty or too-short code; no return is needed, because the else
            // branch with login is skipped anyway.
            Toast.makeText(this, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u77ed\u4fe1\u9a8c\u8bc1\u7801\uff01", Toast.LENGTH_SHORT).show();
        } else {
            //登录
            login(userPhone.trim(), smsCode.trim());
        }
    }

    /**
     * Validates the phone the same way checkLogin does, then asks the server to send a code to it
     * with type "1".
     */
    private void doSendCode() {
        String userPhone = et_phone.getText().toString();
        if (TextUtils.isEmpty(userPhone) || FormatCheckUtil.checkPhone(userPhone) == false) {
            Toast.makeText(mContext, R.string.user_phone_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabled before the request so repeated taps cannot send again. The failure, error and
        // refused-code paths re-enable it, while the accepted path leaves it disabled until the
        // timer's onFinish.
        tv_get_code.setEnabled(false);
        // paramsMap is shared with the login steps, so old keys must be removed before this
        // request's keys are added.
        paramsMap.clear();
        paramsMap.put("type", "1");
        paramsMap.put("phone", userPhone);
        APIAction.userActionSendCodeByPhone(mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception exception) {
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                tv_get_code.setText(getString(R.string.label_send_code));
                tv_get_code.setEnabled(true);
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponseModel = JsonUtils.fromJson(result, BaseResponse.class);
                // A non-zero code means the server refused; the label text is restored because no
                // countdown will overwrite it.
                if (baseResponseModel.getCode() != 0) {
                    tv_get_code.setText(getString(R.string.label_send_code));
                    tv_get_code.setEnabled(true);
                    Toast.makeText(mContext, baseResponseModel.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    // Countdown begins only now, so the 60-second wait counts from the server's
                    // acceptance.
                    mMyCountDownTimer.start();
                    Toast.makeText(mContext, R.string.toast_register_send_code_success, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                tv_get_code.setText(getString(R.string.label_send_code));
                tv_get_code.setEnabled(true);
            }
        });
    }

    private void toMain() {
        // Set before finish so a caller that started this screen for a result receives RESULT_OK.
        setResult(Activity.RESULT_OK);

        Intent intent = null;
        // The preference defaults to true, so HomeActivity is chosen unless "current_version_new"
        // was stored as false.
        if (PreferenceUtils.getPrefBoolean(mContext, "current_version_new", true))
            intent = new Intent(mContext, HomeActivity.class);
        else
            intent = new Intent(mContext, MainActivityOld.class);
        // Passes 0 as "indexCnt" to whichever main screen was chosen.
        intent.putExtra("indexCnt", 0);
        startActivity(intent);
        finish();
    }

    /**
     * First step of the login chain: loginType "2" with the phone and SMS code.
     */
    private void login(String userPhone, String smsCode) {
        paramsMap.clear();
        paramsMap.put("loginType", "2");
        paramsMap.put("phone", userPhone);
        paramsMap.put("phoneCode", smsCode);
        APIAction.userActionLogin(mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // The loading view shown here is removed in this request's failure, error and
                // success callbacks, and again by the old-platform steps.
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception exception) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                // Parsed twice: first as BaseResponse to read only code and message, then as
                // LoginResponseModel once the code is 0.
                BaseResponse baseResponseModel = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponseModel.getCode() != 0) {
                    Toast.makeText(mContext, baseResponseModel.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    LoginResponseModel responseModel = JsonUtils.fromJson(result, LoginResponseModel.class);
                    // The token is stored before getUserInfo is called, so it is already in
                    // preferences when the next request is built.
                    PreferenceUtils.setPrefString(
                            mContext,
                            "token",
                            responseModel.getData().getToken()
                    );
                    getUserInfo();
                }

            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
            }
        });
    }

    /////获取新平台用户信息接口
    private void getUserInfo() {
        // Second step, reached only after a code-0 login; it reads the account from the new
        // platform and feeds its name, password and phone to the old-platform login.
        APIAction.getAccountInfo(mContext, mOkHttpHelper, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception exception) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage() , Toast.LENGTH_SHORT).show();
                } else {
                    UserInfoResponse userInfoResponse = JsonUtils.fromJson(result, UserInfoResponse.class);
                    UserInfoResponse.DataBean dataBeanData = userInfoResponse.getData();
                    // If data or baseAccount is null the chain stops here: nothing more is stored
                    // and toOldPlatform is not called.
                    if (dataBeanData != null) {
                        UserInfoResponse.DataBean.BaseAccountBean baseAccountMo = dataBeanData.getBaseAccount();
                        if (baseAccountMo != null) {
                            PreferenceUtils.setPrefInt(mContext, "user_id_platform_new", baseAccountMo.getId());
                            PreferenceUtils.setPrefString(mContext, "user_name_platform_new", baseAccountMo.getUserName());
                            UserInfoResponse.DataBean.UserProfileBean userProfileBean = dataBeanData.getUserProfile();
                            // Wallet status and type are stored on the application object only
                            // when a profile is present; the old-platform login below runs either
                            // way.
                            if (userProfileBean != null) {
                                Integer walletStatus = userProfileBean.getWalletStatus();
                                int walletType = userProfileBean.getWalletType();
                                ApplicationEx.getInstance().setWalletStatus(walletStatus);
                                ApplicationEx.getInstance().setWalletType(walletType);
                            }
                            toOldPlatform(baseAccountMo.getUserName(), baseAccountMo.getAccountPassword(), baseAccountMo.getPhone());
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
            }
        });
    }

    /////登陆老平台接口
    private void toOldPlatform(String name, String pwd, String phone) {
        // Cleared because the login step left loginType, phone and phoneCode in the shared map.
        paramsMap.clear();
        paramsMap.put("userName", name);
        paramsMap.put("accountPassword", pwd);
        paramsMap.put("phone", phone);
        APIAction.toOldPlatform(mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception exception) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    ToOldPlatformResponse toOldPlatformResponse = JsonUtils.fromJson(result, ToOldPlatformResponse.class);
                    // The old-platform token is saved as "JSESSIONID" and written with commit, so
                    // it is stored synchronously before getUserInfoOld runs.
                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                    editor.putString("JSESSIONID", toOldPlatformResponse.getData().getToken());
                    editor.commit();
                    // Uses the same user name that was sent to the old-platform login.
                    getUserInfoOld(name);
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void getUserInfoOld(String username) {
        paramsMap.clear();
        paramsMap.put("username", username);
        APIActionOld.userActionGet(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception exception) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponseModelOld baseResponseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                // On failure the result "error" gives the server-error toast and any other result
                // gives the no-user-info toast; the return keeps toMain from running.
                if (baseResponseModel.isSuccess() == false) {
                    if ("error".equals((String) baseResponseModel.getResult())) {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, R.string.toast_no_user_info, Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                // getResult yields a generic object, so it is turned back into JSON text and
                // parsed into a UserBean.
                UserBean obj = JSON.parseObject(JSON.toJSONString(baseResponseModel.getResult()), UserBean.class);
                if (obj != null) {
                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                    editor.putString("username", obj.getUsername());
                    // An empty phone or email is stored as "--" rather than as an empty string.
                    editor.putString("phone", TextUtils.isEmpty(obj.getPhone()) ? "--" : obj.getPhone());
                    editor.putString("email", TextUtils.isEmpty(obj.getEmail()) == false ? obj.getEmail() : "--");
                    editor.putString("userid", obj.getId() + "");
                    editor.putString("password", obj.getPassword());
                    editor.putString("role", obj.getRole() + "");
                    editor.putString("servicetype", obj.getServicetype() + "");
                    editor.putString("support_phone", obj.getSupportPhone());
                    editor.putString("address", obj.getAddress());
                    // A temperature unit of 0 stores the Celsius label, and any other value stores
                    // the Fahrenheit label.
                    if (obj.getTemperatureUnit() == 0) {
                        editor.putString("temperature_unit", getString(R.string.temperature_unit_c));
                    } else {
                        editor.putString("temperature_unit", getString(R.string.temperature_unit_f));
                    }
                    // An empty timezone is stored as "GMT+08:00", and an empty timezone city below
                    // as "Asia/Shanghai".
                    if (TextUtils.isEmpty(obj.getTimezone())) {
                        editor.putString("timezone", "GMT+08:00");
                    } else {
                        editor.putString("timezone", obj.getTimezone());
                    }
                    if (TextUtils.isEmpty(obj.getTimezonecity())) {
                        editor.putString("timezonecity", "Asia/Shanghai");
                    } else {
                        editor.putString("timezonecity", obj.getTimezonecity());
                    }
                    // Committed synchronously so every value is written before toMain opens the
                    // next screen and finishes this one.
                    editor.commit();
                    toMain();
                }

            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
            }
        });
    }

    /**
     * Inner, non-static class, because its callbacks update the activity's tv_get_code label
     * directly.
     */
    public class MyCountDownTimer extends CountDownTimer {
        /**
         * CountDownTimer  第一个参数表示总时间，
         * 第二个参数表示间隔时间。
         * 意思就是 每隔一个单位的时间 会执行 onTick的方法。
         *
         * @param millisInFuture    表示以毫秒为单位 倒计时的总数
         *                          例如 millisInFuture=10000 表示1w毫秒，除以1000就是10s
         * @param countDownInterval 表示 间隔 多少毫秒 调用一次 onTick 方法
         *                          例如: countDownInterval =1000 ; 表示每1000毫秒调用一次onTick()
         */

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            String label_count_seconds = getString(R.string.label_count_seconds);
            // Whole seconds left come from integer division: 59400 ms remaining / 1000 shows 59.
            tv_get_code.setText(String.format(label_count_seconds, millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // Restores the label text and re-enables it, ending the lock set in doSendCode.
            tv_get_code.setText(getString(R.string.label_send_code));
            tv_get_code.setEnabled(true);
        }

    }

}
