/*
 * Runs the login screen: account and password login, WeChat and QQ login, and links to register,
 * password recovery, phone login, quick search and QR scan. On creation it binds the views and
 * shows the policy dialog, whose callbacks (rule, oneClick, twoClick) either request permissions
 * or close the screen. It then fills in the stored credentials, registers the WeChat API and its
 * broadcast receiver, and creates the QQ client. Each login path fills paramsMap, posts it through
 * APIAction with a BaseCallback that shows and hides the loading indicator, stores the returned
 * token under "token", and calls toMain. QQ results arrive through onActivityResult and
 * loginListener, and WeChat results through onNewIntent.
 */
package com.torritro.f.ch.iot.main;

import androidx.core.content.ContextCompat;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.connect.UnionInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.main.HomeActivity;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.LoginResponseModel;
import com.torritro.f.ch.network.volley.ToOldPlatformResponse;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.Md5Util;
import com.torritro.f.ch.util.Policy;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.util.QQUtil;
import com.torritro.f.ch.util.ime.HideIMEUtil;
import com.torritro.f.ch.view.activity.FindpwdActivity;
import com.torritro.f.ch.view.activity.LoginByPhoneActivity;
import com.torritro.f.ch.view.activity.QuestionActivityNew;
import com.torritro.f.ch.view.activity.ScanQRActivity;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.waybill.QuickSearchListActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import androidx.core.app.ActivityCompat;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * 说明：登录界面
 */
public class LoginActivityNew extends BaseActivity implements View.OnClickListener, Policy.RuleListener {

    /**
     * Static, so one QQ client is shared by all instances. initQQ assigns it during onCreate. The
     * QQ button, initOpenidAndToken and getUnionId read it and assume onCreate has already run.
     */
    public static Tencent mTencent;
    private EditText et_username, et_password;
    private ImageView iv_password_eye;//切换密码显示隐藏
    private CheckBox cb_savePwd;//记住密码
    private TextView tv_go_register, tv_go_findpwd;//去注册，找回密码
    private ImageView iv_login_phone, iv_login_wechat, iv_login_qq;//手机登录，微信登录，QQ登录
    private ImageView iv_scan, iv_search;//扫码、搜索
    private ImageView iv_logo;//logo
    private Button btnLogin;//登录
    /**
     * Passed to both mTencent.login and Tencent.onActivityResultData. BaseUiListener screens out
     * null or empty responses, so doComplete only sees a non-empty JSON object. It hands that
     * object to initOpenidAndToken, which continues the chain toward loginByQQ.
     */
    public IUiListener loginListener = new BaseUiListener() {
        @Override
        public void doComplete(JSONObject values) {
            initOpenidAndToken(values);
        }
    };
    private LinearLayout ll_new_function;
    private InputMethodManager inputManage;
    /**
     * Registered in regToWx during onCreate and unregistered in onDestroy. The two calls must stay
     * paired, or the broadcast registration outlives the activity.
     */
    private WXReceiver wxReceiver = new WXReceiver();
    /**
     * Created in regToWx before the receiver is registered, so WXReceiver and the WeChat button
     * can rely on it being set once onCreate has run.
     */
    private IWXAPI api;//微信api
    private static final int REQUEST_CONTACTS = 1000;
    /**
     * The same four permissions that showContacts checks one by one. If any is not granted, the
     * whole array is requested together under REQUEST_CONTACTS.
     */
    private static final String[] PERMISSIONS_CONTACT = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Request codes matched in onActivityResult. REQUEST_CODE_TO_LOGIN is shared by the
     * phone-login and phone-binding screens, and an OK result for it closes this screen.
     */
    private static final int REQUEST_CODE_TO_REGISTER = 1;//去注册
    private static final int REQUEST_CODE_TO_FINDPWD = 2;//去找回密码
    private static final int REQUEST_CODE_TO_LOGIN = 3;//去登录
    private static final int REQUEST_CODE_QRCODE = 1001;//扫码


    /**
     * 检测是否有输入，没有就解决然后登录
     */
    private void check2Login() {

        // Blank or whitespace-only input is rejected. For a username of "  " the trim() check is
        // empty, so only the toast shows and no request is sent. Otherwise the trimmed values are
        // saved and sent, so "bob " logs in as "bob".
        String username = et_username.getText().toString();
        String password = et_password.getText().toString();
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password) || TextUtils.isEmpty(username.trim()) || TextUtils.isEmpty(password.trim())) {
            Toast.makeText(this, getString(R.string.label_tips_username_or_pwd_null), Toast.LENGTH_SHORT).show();
        } else {
            // With the remember-password box checked, both trimmed fields go to the "userInfo"
            // preferences. Unchecked, only the password key is removed there and the stored
            // username stays.
            if (cb_savePwd.isChecked()) {//如果选择记住密码
                SharedPreferences.Editor editor = getSharedPreferences("userInfo", MODE_PRIVATE).edit();
                editor.putString("username", username.trim());
                editor.putString("password", password.trim());
                editor.apply();
            } else {
                SharedPreferences.Editor editor = getSharedPreferences("userInfo", MODE_PRIVATE).edit();
                editor.remove("password");
                editor.apply();
            }
            login(username.trim(), password.trim());//执行登录方法
        }

    }

    /**
     * 获取UnionId
     */
    private void getUnionId() {

        // Expects initOpenidAndToken to have set the access token and openid already. Without a
        // valid session the user gets a toast and no request is made.
        if (mTencent != null && mTencent.isSessionValid()) {

            IUiListener listener = new IUiListener() {

                @Override
                public void onError(UiError e) {
                    Toast.makeText(mContext, "onError", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onComplete(final Object response) {
                    // The union id read here becomes the qqUnionid request parameter. A response
                    // without "unionid" makes getString throw and ends in the "no unionid" toast
                    // instead of a login call.
                    if (response != null) {
                        JSONObject json = (JSONObject) response;
                        try {
                            String uninid = json.getString("unionid");
                            loginByQQ(uninid);
                        } catch (Exception e) {
                            Toast.makeText(mContext, "no unionid", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(mContext, "no unionid", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onCancel() {
                    Toast.makeText(mContext, "onCancel", Toast.LENGTH_LONG).show();
                }
            };
            // UnionInfo is built from the current QQ token, so it must follow setAccessToken and
            // setOpenId in initOpenidAndToken.
            UnionInfo unionInfo = new UnionInfo(this, mTencent.getQQToken());
            unionInfo.getUnionId(listener);
        } else {
            Toast.makeText(this, "please login frist!", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * 初始化刚打开时弹出的弹框
     */
    private void initRule() {
        // Passing this as the listener routes the dialog's accept or decline to rule and its two
        // links to oneClick and twoClick.
        String content = getString(R.string.rule_content);
        Policy.getInstance().showRuleDialogZh(this, getString(R.string.rule_policy_title), content, R.color.logger_icon, this);
    }

    /**
     * 初始化控件
     */
    private void initView() {

        // Runs from onCreate right after setContentView, so every findViewById here resolves
        // against activity_login. setupListener and initUser rely on these fields being assigned
        // first.
        et_username = findViewById(R.id.et_username);
        et_password = findViewById(R.id.et_password);
        iv_password_eye = findViewById(R.id.iv_password_eye);
        iv_password_eye.setOnClickListener(this);
        btnLogin = findViewById(R.id.btn_login);
        cb_savePwd = findViewById(R.id.cb_savepwd);
        tv_go_register = findViewById(R.id.tv_go_register);
        tv_go_findpwd = findViewById(R.id.tv_go_findpwd);

        iv_login_phone = findViewById(R.id.iv_login_phone);
        iv_login_phone.setOnClickListener(this);
        iv_login_wechat = findViewById(R.id.iv_login_wechat);
        iv_login_wechat.setOnClickListener(this);
        iv_login_qq = findViewById(R.id.iv_login_qq);
        iv_login_qq.setOnClickListener(this);

        iv_search = findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        iv_scan = findViewById(R.id.iv_scan);
        iv_scan.setOnClickListener(this);

        ll_new_function = findViewById(R.id.ll_new_function);
        // INVISIBLE hides the row but keeps its layout space, unlike GONE.
        ll_new_function.setVisibility(View.INVISIBLE);

        HideIMEUtil.wrap(this);
        // The policy dialog is raised at the end of view setup, so it appears every time this
        // screen is created.
        initRule();
    }

    /**
     * 登录方法执行
     *
     * @param username
     * @param password
     */
    private void login(final String username, final String password) {

        // paramsMap is shared by all login methods and is cleared first, so keys from an earlier
        // request (such as qqUnionid or code) are not sent along. loginType "4" tags this as the
        // account-and-password request. The password passes through Md5Util.md5Decode32 before it
        // is sent.
        paramsMap.clear();
        paramsMap.put("loginType", "4");
        paramsMap.put("userName", username);
        paramsMap.put("accountPassword", Md5Util.md5Decode32(password));

        APIAction.userActionLogin(mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception ex) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // Any nonzero code shows the server's message and removes the loading indicator.
                // Only code 0 goes on to parse the body as LoginResponseModel.
                if (baseResponse.getCode() != 0) {//登录失败
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    removeLoad();
                } else {
                    LoginResponseModel loginResponseModel = JsonUtils.fromJson(result, LoginResponseModel.class);
                    // The token is stored through PreferenceUtils whatever the checkbox state.
                    // Username and password are then written to mSharedPreferences with commit,
                    // which writes synchronously before toMain finishes this activity.
                    PreferenceUtils.setPrefString(mContext, "token", loginResponseModel.getData().getToken());//不论是否记住密码，都要保存token
                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                    editor.putString("username", username);
                    editor.putString("password", password);
                    editor.commit();
                    toMain();//如果登录成功，进入首页
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception ex) {
                // On a server or transport error, hides the loading indicator and shows the
                // generic server-error toast.
                removeLoad();
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * QQ登录
     *
     * @param uinid
     */
    private void loginByQQ(final String uinid) {

        // Called only from getUnionId after QQ returns a union id. The request carries just
        // qqUnionid.
        paramsMap.clear();
        paramsMap.put("qqUnionid", uinid);
        APIAction.loginByQQ(mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception ex) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                // The loading indicator is removed up front, so both branches below start without
                // it.
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {//登录失败
                    // Code 2050 opens BindingPhoneActivity with type "2" and the response data as
                    // unionid, awaiting a result under REQUEST_CODE_TO_LOGIN. An OK result there
                    // makes onActivityResult finish this screen. Other nonzero codes only show the
                    // server message.
                    if (baseResponse.getCode() == 2050) {
                        Map<String, Object> intentMap = new HashMap<String, Object>();
                        intentMap.put("type", "2");
                        intentMap.put("unionid", baseResponse.getData());
                        IntentUtil.startActivity(mContext, BindingPhoneActivity.class, intentMap, true, REQUEST_CODE_TO_LOGIN);
                    } else {
                        Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    LoginResponseModel loginResponseModel = JsonUtils.fromJson(result, LoginResponseModel.class);
                    PreferenceUtils.setPrefString(mContext, "token", loginResponseModel.getData().getToken());//不论是否记住密码，都要保存token
                    toMain();//如果登录成功，进入首页
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception ex) {
                removeLoad();

                // Only a 401 leads to relogin(). Other error codes just clear the loading
                // indicator.
                if (response.code() == 401) {//token 失效
                    relogin();
                }
            }
        });

    }

    /**
     * 微信登录
     *
     * @param code
     */
    private void loginByWechat(final String code) {

        // Called from onNewIntent with the authorization code from WeChat. The flow mirrors
        // loginByQQ, but it sends code and, on 2050, passes type "1" to BindingPhoneActivity.
        paramsMap.clear();
        paramsMap.put("code", code);
        APIAction.loginByWechat(mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception ex) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {//登录失败
                    if (baseResponse.getCode() == 2050) {
                        Map<String, Object> intentMap = new HashMap<String, Object>();
                        intentMap.put("type", "1");
                        intentMap.put("unionid", baseResponse.getData());
                        IntentUtil.startActivity(mContext, BindingPhoneActivity.class, intentMap, true, REQUEST_CODE_TO_LOGIN);
                    } else {
                        Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    LoginResponseModel loginResponseModel = JsonUtils.fromJson(result, LoginResponseModel.class);
                    PreferenceUtils.setPrefString(mContext, "token", loginResponseModel.getData().getToken());//不论是否记住密码，都要保存token
                    toMain();//如果登录成功，进入首页
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception ex) {
                removeLoad();

                // As in loginByQQ, a 401 triggers relogin() and other errors only clear the
                // loading indicator.
                if (response.code() == 401) {//token 失效
                    relogin();
                }

            }
        });

    }

    /**
     * 注册到微信
     */
    private void regToWx() {
        //通过WXAPIFactory工厂获取IWXApI的示例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        //将应用的appId注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
        //监听微信启动广播，收到后重新注册到微信
        registerReceiver(wxReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    /**
     * 初始化监听
     */
    private void setupListener() {

        et_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            // The clearing fires on every change, including the setText calls in initUser. That is
            // why initUser must set the username before the password.
            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                //如果修改了用户名就把原来的密码删除
                et_password.setText("");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // inputManage is assigned here and used in onTouchEvent, so touch handling depends on
        // setupListener having run in onCreate.
        inputManage = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        btnLogin.setOnClickListener(this);
        tv_go_register.setOnClickListener(this);
        tv_go_findpwd.setOnClickListener(this);
        // initUser is called only after the watcher is attached; see the ordering note on
        // initUser.
        initUser();
    }

    /**
     * 申请存储和定位权限
     */
    private void showContacts() {
        // 0 is PackageManager.PERMISSION_GRANTED. If any one of the four is not granted, a single
        // request asks for all of PERMISSIONS_CONTACT. When all four are granted, nothing happens.
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != 0
                || ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != 0
                || ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != 0
                || ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            ActivityCompat.requestPermissions(this,
                    PERMISSIONS_CONTACT,
                    REQUEST_CONTACTS);
        }
    }



    /**
     * 直接去首页
     */
    private void toMain() {
        // Passes indexCnt 0 to HomeActivity and finishes this activity, so Back from the home
        // screen does not return to login.
        Intent intent = new Intent(mContext, HomeActivity.class);
        intent.putExtra("indexCnt", 0);
        startActivity(intent);
        finish();
    }

    /**
     * 登录到老平台
     *
     * @param username
     * @param password
     */
    private void toOldPlatform(final String username, final String password) {

        paramsMap.clear();
        paramsMap.put("userName", username);
        paramsMap.put("accountPassword", Md5Util.md5Decode32(password));
        APIAction.toOldPlatform(mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception ex) {
                removeLoad();
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {//登录失败
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    ToOldPlatformResponse platformResponse = JsonUtils.fromJson(result, ToOldPlatformResponse.class);
                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                    editor.putString("JSESSIONID", platformResponse.getData().getToken());
                    editor.commit();
                    toMain();

                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception ex) {
                removeLoad();
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * QQ接口
     *
     * @param values
     */
    public void initOpenidAndToken(JSONObject values) {
        // Reads access_token, expires_in and openid from the QQ result. A missing key makes
        // getString throw, and the catch ends the flow with no message. An empty value also stops
        // the flow. Only when all three are non-empty are they set on mTencent before getUnionId
        // runs.
        try {
            String token = values.getString("access_token");
            String expires = values.getString("expires_in");
            String openId = values.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
                getUnionId();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Routes results by request code. OK results from register or find-password reload the
     * credentials with initUser. An OK result from phone login or phone binding finishes this
     * screen. Requests 11101 and 10102 go to the QQ SDK with loginListener whatever the result
     * code. An OK result from the QR scan is read from its extras.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_TO_REGISTER) {//注册成功
            initUser();
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_TO_FINDPWD) {//忘记密码
            initUser();
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_TO_LOGIN) {
            finish();
        } else if (requestCode == 11101 || requestCode == 10102) {//QQ登录回调
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_QRCODE) {
            Bundle bundle = data.getExtras();
            // Returns early when the scan result carries no extras.
            if (bundle == null) {
                return;
            }
            if (bundle.containsKey("result")) {
                String result = bundle.getString("result", "");

                //具体根据需求处理
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Dispatches on the clicked view's id. Each of these views was given this listener in
        // initView or setupListener.
        switch (v.getId()) {

            case R.id.btn_login:
                check2Login();
                break;

            case R.id.tv_go_register:
                IntentUtil.startActivity(mContext, RegisterSelectActivity.class);
                break;

            case R.id.tv_go_findpwd:
                IntentUtil.startActivity(mContext, FindpwdActivity.class, true, REQUEST_CODE_TO_FINDPWD);
                break;

            case R.id.iv_password_eye:
                // Selected means the password is shown as plain text. Starting unselected, the
                // first tap switches to HideReturnsTransformationMethod and marks the icon
                // selected, and the next tap masks it again.
                if (iv_password_eye.isSelected()) {
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                iv_password_eye.setSelected(!iv_password_eye.isSelected());
                break;

            case R.id.iv_login_phone://手机登录
                IntentUtil.startActivity(mContext, LoginByPhoneActivity.class, true, REQUEST_CODE_TO_LOGIN);
                break;

            case R.id.iv_login_wechat://微信登录
                // Sets the application's WeChat type to 0 before sending the auth request. The
                // result comes back through onNewIntent, where its code feeds loginByWechat.
                ApplicationEx.getInstance().setWxType(0);
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                api.sendReq(req);
                break;

            case R.id.iv_login_qq://QQ登录
                // Starts QQ login. The result returns through onActivityResult into loginListener.
                mTencent.login(this, "all", loginListener);//非第三方APP QQ登录获取OpenId
                break;

            case R.id.iv_search://搜索
                IntentUtil.startActivity(mContext, QuickSearchListActivity.class);
                break;
            case R.id.iv_scan://扫码
                // Started for a result under REQUEST_CODE_QRCODE, which onActivityResult reads
                // back.
                IntentUtil.startActivity(mContext, ScanQRActivity.class, true, REQUEST_CODE_QRCODE);
                break;
            default:
                break;
        }
    }

    /**
     * Order matters here. initView binds the fields that setupListener and initUser use. regToWx
     * and initQQ create the api and mTencent clients that the WeChat and QQ buttons need.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        setupListener();
        regToWx();
        initQQ();
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver added in regToWx, so the two must stay paired.
        super.onDestroy();
        //取消注册广播
        unregisterReceiver(wxReceiver);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Reads the WeChat auth result from the new intent. When errCode is absent, the default -7
        // matches neither branch and nothing happens. -4 and -2 show the cancel toast, and only 0
        // sends the code on to loginByWechat.
        int errCode = intent.getIntExtra("errCode", -7);
        String code = intent.getStringExtra("code");

        if (errCode == -4 || errCode == -2) {//拒绝授权或用户取消
            Toast.makeText(mContext, "登录取消", Toast.LENGTH_SHORT).show();
        } else if (errCode == 0) {
            loginByWechat(code);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 点击空白处隐藏键盘
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Acts only on ACTION_DOWN with a focused view that has a window token. The event is
            // passed to super either way.
            if (getCurrentFocus() != null
                    && getCurrentFocus().getWindowToken() != null) {
                inputManage.hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Policy dialog link callback: opens QuestionActivityNew with the terms title and page address
     * as extras.
     */
    @Override
    public void oneClick() {//服务协议
        // 设置在此跳转服务协议的页面
        Intent intent = new Intent(this, QuestionActivityNew.class);
        intent.putExtra("title", getString(R.string.terms_of_service));
        intent.putExtra("url", "http://www.vendor.example/upload/html/user_service.html");
        startActivity(intent);
    }

    @Override
    public void rule(boolean isSelest) {
        // 点击进入app登录页，用户同意了“用户协议”、“隐私政策”
        if (isSelest) {
            // Accepting requests the runtime permissions only on API 23 (M) and above, where
            // runtime permissions exist. Declining closes the login screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                showContacts();
            }
        } else {
            finish();
        }
    }

    /**
     * Same as oneClick, but with the privacy policy title and page.
     */
    @Override
    public void twoClick() {//隐私政策
        // 设置在此跳转隐私政策的页面
        Intent intent = new Intent(this, QuestionActivityNew.class);
        intent.putExtra("title", getString(R.string.privacy_policy));
        intent.putExtra("url", "http://www.vendor.example/upload/html/appright_app.html");
        startActivity(intent);
    }

    /**
     * 收到微信刷新广播时重新注册到微信
     */
    public class WXReceiver extends BroadcastReceiver {
        /**
         * Re-registers the app with WeChat whenever the refresh broadcast arrives, using the api
         * field set in regToWx.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            //将应用的appId注册到微信
            api.registerApp("YOUR_WECHAT_APP_ID");
        }
    }

    /**
     * 初始化QQ登录界面
     */
    private void initQQ() {
        //QQ的APPID
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this, "com.tencent.sample.fileprovider");
    }

    /**
     * 账号密码输入栏设置
     */
    private void initUser() {
        // Fills both fields from ApplicationEx. The username goes first because its TextWatcher
        // clears the password field, so setting the password afterwards keeps it filled.
        String username = ApplicationEx.getInstance().getUserName();
        String password = ApplicationEx.getInstance().getPassword();
        et_username.setText(username);
        et_password.setText(password);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Shared base for the QQ callbacks. onComplete rejects null or empty responses with a failure
     * dialog and forwards the rest to doComplete, which subclasses override. Cancel and error show
     * a toast and close the QQUtil dialog.
     */
    public class BaseUiListener implements IUiListener {

        private BaseUiListener() {
        }

        @Override
        public void onCancel() {
            QQUtil.toastMessage(LoginActivityNew.this, "登录取消");
            QQUtil.dismissDialog();
        }

        @Override
        public void onComplete(Object response) {
            if (null == response) {
                QQUtil.showResultDialog(mContext, "返回为空", "登录失败");
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            // A JSON object with no keys (length 0) is treated like a null response.
            if (null != jsonResponse && jsonResponse.length() == 0) {
                QQUtil.showResultDialog(mContext, "返回为空", "登录失败");
                return;
            }
            doComplete((JSONObject) response);
        }

        /**
         * Does nothing by default; loginListener overrides it.
         */
        public void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            // Shows the SDK's errorDetail in the toast.
            QQUtil.toastMessage(LoginActivityNew.this, "登陆失败: " + e.errorDetail);
            QQUtil.dismissDialog();
        }

    }

}
