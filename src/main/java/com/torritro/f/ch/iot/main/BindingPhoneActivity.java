/*
 * Lets a user who arrived through a social login, identified by a unionid passed in the Intent,
 * attach a phone number and password to that account and then signs them in. Tapping the code
 * button runs doSendCode, which requests an SMS code and drives a countdown on the button. Tapping
 * the login button runs bindPhone, which validates the form and starts a chain of requests:
 * bindPhone, getUserInfo, toOldPlatform, getUserInfoOld and finally toMain. Each step starts only
 * from the previous step's successful callback and saves what it received before moving on. The
 * requests that send parameters share the inherited paramsMap, so each of them clears it before
 * filling it.
 */
package com.torritro.f.ch.iot.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.torritro.f.ch.util.Md5Util;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

//绑定手机号
public class BindingPhoneActivity extends BaseActivity {

    /**
     * 倒计时---总时长
     */
    private static final int SEND_CHECK_CODE_INTERVAL = 60 * 1000;
    /**
     * 倒计时---间隔
     */
    private static final int SEND_CHECK_CODE_TICK = 1000;

    private Button btnLogin;
    private ImageView iv_password_eye;
    private EditText et_phone;
    private EditText et_sms_code;
    private EditText et_password;
    private TextView tv_country_code;
    private TextView tv_get_code;
    private TextView tv_back;

    /**
     * 获取验证码的timer
     */
    private MyCountDownTimer mMyCountDownTimer;

    private String type;//1 微信   否则 QQ
    /**
     * Social account id from the Intent. bindPhone sends it under the key wechat when type is "1"
     * and under the key qq otherwise.
     */
    private String unionid;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_phone);
        // The launching Intent must carry the type extra, because doSendCode and bindPhone both
        // call type.equals on it.
        type = getIntent().getStringExtra("type");
        unionid = getIntent().getStringExtra("unionid");
        initView();
    }

    /**
     * 初始化UI
     */
    private void initView() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_sms_code = (EditText) findViewById(R.id.et_sms_code);
        et_password = (EditText) findViewById(R.id.et_password);
        tv_country_code = (TextView) findViewById(R.id.tv_country_code);

        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doSendCode();
            }
        });

        btnLogin = (Button) findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bindPhone();
            }
        });

        iv_password_eye = (ImageView) findViewById(R.id.iv_password_eye);
        iv_password_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected state records whether the password is shown. While unselected, a
                // tap switches to plain text; while selected, it masks the text again. The state
                // is flipped afterwards to match.
                if (!iv_password_eye.isSelected()) {
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                iv_password_eye.setSelected(!iv_password_eye.isSelected());
            }
        });

        // Created once here and started from doSendCode each time a code is sent. It counts down
        // 60 s in 1 s ticks on the main thread, since it is built during onCreate.
        mMyCountDownTimer = new MyCountDownTimer(SEND_CHECK_CODE_INTERVAL, SEND_CHECK_CODE_TICK);
        // The code button starts disabled, and the watcher below enables it only while the phone
        // field is non-empty. Format checking is left to doSendCode.
        tv_get_code.setEnabled(false);
        et_phone.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(et_phone.getText())) {
                    tv_get_code.setEnabled(true);
                } else {
                    tv_get_code.setEnabled(false);
                }
            }
        });

        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 绑定手机号
     */
    private void bindPhone() {
        final String phone = et_phone.getText().toString();
        String sms_code = et_sms_code.getText().toString();
        final String password = et_password.getText().toString();

        // Checks run in order and stop at the first failure with a toast, so nothing is sent until
        // phone, code and password all pass.
        if (TextUtils.isEmpty(phone) || !FormatCheckUtil.checkPhone(phone)) {
            Toast.makeText(mContext, R.string.user_phone_error, Toast.LENGTH_SHORT).show();
            return;
        }

        // A code shorter than four characters, for example "123", is rejected before any request.
        if (TextUtils.isEmpty(sms_code) || sms_code.length() < 4) {
            Toast.makeText(this, "请输入正确的短信验证码！", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(sms_code) || sms_code.length() < 4) {
            Toast.makeText(this, "请输入正确的短信验证码！", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.toast_register_empty_pwd, Toast.LENGTH_SHORT).show();
            return;
        }

        // Length is measured after trimming, so " abc12 " trims to 5 characters and is rejected.
        // The untrimmed text is what gets hashed and later stored.
        if (!TextUtils.isEmpty(password) && (password.trim().length() < 6 || password.trim().length() > 20)) {
            Toast.makeText(this, R.string.reset_password_tip, Toast.LENGTH_SHORT).show();
            return;
        }

        paramsMap.clear();
        paramsMap.put("type", type);
        paramsMap.put("phone", phone);
        paramsMap.put("verCode", sms_code);
        // The password goes to the server through Md5Util.md5Decode32, not as typed, while type is
        // forwarded unchanged.
        paramsMap.put("accountPassword", Md5Util.md5Decode32(password));
        if (type.equals("1")){//微信
            paramsMap.put("wechat", unionid);
        }else {//QQ
            paramsMap.put("qq", unionid);
        }

        APIAction.bindingPhone(mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // Shows the loading indicator. onFailure, onSuccess and onError each remove it
                // again.
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();

                // The body is parsed twice. It is parsed first as BaseResponse only to read the
                // code, where any non-zero code shows the server's message and ends the flow. It
                // is then parsed as LoginResponseModel to reach the token.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0){
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }

                LoginResponseModel model = JsonUtils.fromJson(result, LoginResponseModel.class);
                //保存token
                PreferenceUtils.setPrefString(mContext, "token", model.getData().getToken());

                // The phone, as username, and the typed password, not its hash, are written with
                // commit. commit writes synchronously, so they are saved before getUserInfo runs.
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                editor.putString("username", phone);
                editor.putString("password", password);
                editor.commit();

                //获取用户信息
                getUserInfo();
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 发送手机短信
     */
    private void doSendCode() {
        String phone = et_phone.getText().toString();

        if (TextUtils.isEmpty(phone) || !FormatCheckUtil.checkPhone(phone)) {
            Toast.makeText(mContext, R.string.user_phone_error, Toast.LENGTH_SHORT).show();
            return;
        } else {
            // Disabling before the request stops repeated taps from sending again. Every failing
            // path below re-enables the button, and the success path leaves that to the
            // countdown's onFinish.
            tv_get_code.setEnabled(false);
        }

        paramsMap.clear();
        // The send-code request carries its own type value, chosen from the login kind. It is
        // separate from the raw type that bindPhone forwards.
        if (type.equals("1")){//微信
            paramsMap.put("type", "5");
        }else {//QQ
            paramsMap.put("type", "4");
        }
        paramsMap.put("phone", phone);

        APIAction.userActionSendCodeByPhone(mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                // Resets the label to the send text and re-enables the button so the user can
                // retry.
                tv_get_code.setText(getString(R.string.label_send_code));
                tv_get_code.setEnabled(true);
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0){
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    tv_get_code.setEnabled(true);
                    return;
                }

                // Only a zero code starts the countdown, which keeps the button disabled until
                // onFinish.
                mMyCountDownTimer.start();
                Toast.makeText(mContext, R.string.toast_register_send_code_success, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                tv_get_code.setText(getString(R.string.label_send_code));
                tv_get_code.setEnabled(true);
            }
        });
    }

    /**
     * Inner, non-static class, so its callbacks can reach tv_get_code on the enclosing activity.
     * onDestroy cancels it.
     */
    public class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onTick(long millisUntilFinished) {
            String label_count_seconds = getString(R.string.label_count_seconds);
            // Remaining milliseconds are integer-divided, so 59400 ms shows as 59, and the result
            // is placed into the label_count_seconds format string.
            tv_get_code.setText(String.format(label_count_seconds, millisUntilFinished / 1000));
        }

        public void onFinish() {
            // When the 60 s run out, the label and the enabled state return to their initial
            // values so another code can be requested.
            tv_get_code.setText(getString(R.string.label_send_code));
            tv_get_code.setEnabled(true);
        }
    }

    /**
     * Second step of the chain: fetches the account after bindPhone saved the token, then hands
     * off to toOldPlatform. Its failure and error callbacks are empty, so on those the chain stops
     * without a message.
     */
    private void getUserInfo() {
        APIAction.getAccountInfo(mContext, mOkHttpHelper, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }

                UserInfoResponse userInfoResponse = JsonUtils.fromJson(result, UserInfoResponse.class);

                UserInfoResponse.DataBean data = userInfoResponse.getData();
                // When data is null, nothing is saved and the chain stops here.
                if (data != null) {
                    UserInfoResponse.DataBean.BaseAccountBean baseAccount = data.getBaseAccount();
                    PreferenceUtils.setPrefInt(mContext, "user_id_platform_new", baseAccount.getId());
                    PreferenceUtils.setPrefString(mContext, "user_name_platform_new", baseAccount.getUserName());

                    UserInfoResponse.DataBean.UserProfileBean userProfile = data.getUserProfile();
                    // Wallet status and type are held on the ApplicationEx singleton rather than
                    // in preferences.
                    Integer walletStatus = userProfile.getWalletStatus();
                    int walletType = userProfile.getWalletType();

                    ApplicationEx.getInstance().setWalletStatus(walletStatus);
                    ApplicationEx.getInstance().setWalletType(walletType);

                    // The account name, the password as returned by the server, and the phone are
                    // passed on to sign in to the second platform.
                    toOldPlatform(baseAccount.getUserName(), baseAccount.getAccountPassword(), baseAccount.getPhone());
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
            }
        });
    }

    /**
     * Third step: posts the credentials to the toOldPlatform endpoint. On a zero code it saves the
     * returned token and continues with getUserInfoOld for the same userName.
     */
    private void toOldPlatform(final String userName, String accountPassword, String phone) {
        paramsMap.clear();
        paramsMap.put("userName", userName);
        paramsMap.put("accountPassword", accountPassword);
        paramsMap.put("phone", phone);

        APIAction.toOldPlatform(mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();

                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }

                ToOldPlatformResponse response1 = JsonUtils.fromJson(result, ToOldPlatformResponse.class);
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                // The token is saved under JSESSIONID with commit before the next request starts.
                editor.putString("JSESSIONID", response1.getData().getToken());
                editor.commit();

                getUserInfoOld(userName);
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 用户信息查询
     */
    private void getUserInfoOld(String username) {
        // Final lookup, keyed by the user name that getUserInfo received from the account data.
        paramsMap.clear();
        paramsMap.put("username", username);

        APIActionOld.userActionGet(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();

                // This response uses a different model, where success is a boolean and the payload
                // sits in result. The payload is re-serialized with fastjson and parsed into
                // UserBean.
                BaseResponseModelOld model = JsonUtils.fromJson(result, BaseResponseModelOld.class);

                if (model.isSuccess()) {
                    UserBean info = JSON.parseObject(JSON.toJSONString(model.getResult()), UserBean.class);
                    if (info != null) {
                        SharedPreferences.Editor editor = mSharedPreferences.edit();
                        editor.putString("username", info.getUsername());
                        // An empty phone or email is stored as "--" so readers of these keys
                        // always find a non-empty value.
                        editor.putString("phone", TextUtils.isEmpty(info.getPhone()) ? "--" : info.getPhone());
                        editor.putString("email", TextUtils.isEmpty(info.getEmail()) ? "--" : info.getEmail());
                        editor.putString("userid", "" + info.getId());
                        editor.putString("password", info.getPassword());
                        editor.putString("role", "" + info.getRole());
                        editor.putString("servicetype", "" + info.getServicetype());
                        editor.putString("support_phone", info.getSupportPhone());
                        editor.putString("address", info.getAddress());
                        // A unit of 0 stores the Celsius string resource; any other value stores
                        // the Fahrenheit one.
                        if (info.getTemperatureUnit() == 0) {
                            editor.putString("temperature_unit", getString(R.string.temperature_unit_c));
                        } else {
                            editor.putString("temperature_unit", getString(R.string.temperature_unit_f));
                        }
                        // An empty timezone falls back to GMT+08:00, and below, an empty city
                        // falls back to Asia/Shanghai.
                        if (TextUtils.isEmpty(info.getTimezone())) {
                            editor.putString("timezone", "GMT+08:00");
                        } else {
                            editor.putString("timezone", info.getTimezone());
                        }
                        if (TextUtils.isEmpty(info.getTimezonecity())) {
                            editor.putString("timezonecity", "Asia/Shanghai");
                        } else {
                            editor.putString("timezonecity", info.getTimezonecity());
                        }

                        editor.commit();

                        // Only a non-null UserBean leads to toMain; a null one leaves this screen
                        // open with no message.
                        toMain();
                    }
                } else {
                    // On failure, result is read as a String. The literal "error" shows the
                    // server-error toast, and any other value shows the no-user-info toast.
                    String dataStr = (String) model.getResult();
                    if ("error".equals(dataStr)) {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, R.string.toast_no_user_info, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
            }
        });
    }

    private void toMain() {
        // Opens HomeActivity with indexCnt 0, returns RESULT_OK to the activity that started this
        // one for a result, and closes this screen.
        Intent intent = new Intent(mContext, HomeActivity.class);
        intent.putExtra("indexCnt", 0);
        startActivity(intent);

        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onDestroy() {
        // Cancelling stops onTick and onFinish from updating tv_get_code after the activity is
        // destroyed.
        if (mMyCountDownTimer != null) {
            mMyCountDownTimer.cancel();
        }
        super.onDestroy();
    }
}
