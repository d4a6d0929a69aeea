/*
 * Runs a splash screen that ticks once a second, may show a cached advertisement image with a
 * countdown, and then opens the home screen, the old main screen or the login screen. onCreate
 * starts the tick loop. When the device is online and credentials are stored, onCreate also sends
 * a re-login request; that request stops the countdown when it starts, and its reply picks the
 * next screen. The tick logic, the skip button and an undecodable image all end in toNextActivity,
 * which reads loginSuccess. The shared continueCount flag, once cleared, stops further ticks. A
 * separate old-platform chain (login, then toNewPlat, then getUserInfo) stores profile data and a
 * token in preferences and can also set loginSuccess.
 */
package com.torritro.f.ch.view.activity;

import android.content.Intent;
import com.torritro.f.ch.iot.main.LoginActivityNew;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.bean.UserBean;
import com.torritro.f.ch.bean.UserBeanResponseOld;
import com.torritro.f.ch.main.HomeActivity;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.UserInfoResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.AdvResponseModel;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.network.volley.LoginResponseModel;
import com.torritro.f.ch.network.volley.ToNewPlatformResponse;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.Md5Util;
import com.torritro.f.ch.util.NetUtils;
import com.torritro.f.ch.util.Policy;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.util.Utils;
import com.torritro.f.ch.view.activity.base.BaseActivity2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class AdActivity extends BaseActivity2 {

    private ImageView iv_advertising;
    private LinearLayout ll_skip;
    private Button btn_open;
    private TextView tv_second;
    /**
     * Number of one-second ticks handled so far. Tick 3 decides whether the ad is shown, and tick
     * initTimeCount ends the screen.
     */
    private int timeCount = 0;
    /**
     * Cleared by whichever path takes over navigation. While it is false the handler stops
     * rescheduling and countNum triggers nothing.
     */
    private boolean continueCount = true;
    /**
     * Set only by the advertisement-info callbacks. When false, tick 3 goes straight to
     * toNextActivity.
     */
    private boolean playAd = false;
    private String imageUrl, imageName;
    /**
     * Tick at which the countdown ends: 3 waiting ticks plus 3 seconds of ad. The ad appears at
     * tick 3 and stays visible until tick 6.
     */
    private int initTimeCount = 3 + 3;
    private String url;
    private String title;
    /**
     * Read by toNextActivity to choose the main screens over the login screen, and passed along to
     * the ad link page.
     */
    private boolean loginSuccess = false;
    /**
     * Makes toMain start its destination at most once, even when several paths reach it.
     */
    private boolean goMain = false;

    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread creating
     * the activity. Every message counts as one tick, whatever its what value. While the countdown
     * continues, it shows the remaining seconds over a visible ad and posts the next tick a second
     * later; for example, at tick 4 with initTimeCount 6 it shows "2秒".
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            countNum();
            if (continueCount) {
                if (iv_advertising.getVisibility() == View.VISIBLE) {
                    tv_second.setText((initTimeCount - timeCount) + "秒");
                }
                handler.sendMessageDelayed(handler.obtainMessage(-1), 1000);
            }
        }

    };

    /**
     * Advances the counter and acts at only two ticks. Both require continueCount, so a tick after
     * navigation has been claimed does nothing.
     */
    private void countNum() {
        timeCount++;
        // At tick 3, being offline or having no ad both end the screen at once; otherwise the ad
        // image is loaded.
        if (timeCount == 3 && continueCount) {
            if (!NetUtils.isConnected(this)) {
                continueCount = false;
                toNextActivity();
            } else if (playAd && !TextUtils.isEmpty(imageName)) {
                getAdPicture();
            } else {
                continueCount = false;
                toNextActivity();
            }
        } else if (timeCount == initTimeCount && continueCount) {
            continueCount = false;
            ll_skip.setEnabled(false);
            if (iv_advertising.getVisibility() == View.VISIBLE)
                tv_second.setText("0秒");
            toNextActivity();
        }
    }

    /**
     * Fetches path concatenated directly with filename and streams the body to savepath in
     * 1024-byte chunks. Only HTTP 200 returns the written file; any other status or any exception
     * returns null. The finally block closes both streams and disconnects in every case. It blocks
     * on the network, so getAdPicture runs it on a background thread.
     */
    public static File downLoad(String path, String filename, String savepath) {
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            String fullPath = path + filename;
            URL url = new URL(fullPath);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5 * 1000);
            int code = conn.getResponseCode();
            if (code == 200) {
                int len = 0;
                byte[] buffer = new byte[1024];

                conn.getContentLength();
                is = conn.getInputStream();

                // FileOutputStream truncates any existing file at savepath before writing.
                File file = new File(savepath);
                fos = new FileOutputStream(file);
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
                fos.close();
                is.close();
                return file;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            Utils.closeQuietly(fos);
            Utils.closeQuietly(is);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Requests advertisement info and records it for tick 3. Failure, error, an unsuccessful reply
     * or a parse exception all leave playAd false.
     */
    private void getAdvertiseInfo() {
        paramsMap.clear();
        APIActionOld.getAdvertiseInfo(mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                playAd = false;
            }

            @Override
            public void onSuccess(Response response, String result) {
                try {
                    // The reply is parsed twice: first as the generic model to check success, then
                    // as AdvResponseModel for the ad fields.
                    BaseResponseModelOld baseResponseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                    if (!baseResponseModel.isSuccess()) {
                        removeLoad();
                        // The server-error toast appears only when the result field is exactly the
                        // string "error".
                        if ("error".equals((String) baseResponseModel.getResult())) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                        playAd = false;
                    } else {
                        AdvResponseModel userBeanResponseOld = JsonUtils.fromJson(result, AdvResponseModel.class);
                        // An ad is played only when an image file name is present. The download
                        // base URL is fixed, and title and url feed the open button.
                        if (userBeanResponseOld.getResult() != null && !TextUtils.isEmpty(userBeanResponseOld.getResult().getImageAppName())) {
                            playAd = true;
                            imageName = userBeanResponseOld.getResult().getImageAppName();
                            imageUrl = "http://www.vendor.example/dl/advertise/";
                            title = userBeanResponseOld.getResult().getTitle();
                            url = userBeanResponseOld.getResult().getAppUrl();
                        } else {
                            playAd = false;
                        }
                    }


                } catch (Exception e) {
                    removeLoad();
                    playAd = false;
                }

            }

            @Override
            public void onError(Response response, int errorCode, Exception error) {
                playAd = false;
            }

        });
    }

    /**
     * BitmapFactory.decodeFile returns null for a file it cannot decode, and setAdImg treats null
     * as "no ad" and moves on.
     */
    private void getLocalPicture(String filePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        setAdImg(bitmap);
    }

    /**
     * Logs in on the old platform with the plain credentials. A failure, an error or an
     * unsuccessful reply reopens the login screen with CLEAR_TOP and SINGLE_TOP, which reuses an
     * existing instance and closes the screens above it, and then finishes this one. On success it
     * stores the profile and continues with toNewPlat.
     */
    private void login(final String username, final String password) {
        paramsMap.clear();
        paramsMap.put("username", username);
        paramsMap.put("password", password);
        APIActionOld.userActionLogin(mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Intent intent = new Intent(getApplication(), LoginActivityNew.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("indexCnt", 0);
                startActivity(intent);
                finish();
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModelOld baseResponseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (!baseResponseModel.isSuccess()) {
                    Intent intent = new Intent(getApplication(), LoginActivityNew.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("indexCnt", 0);
                    startActivity(intent);
                    finish();
                } else {
                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                    UserBeanResponseOld userBeanResponseOld = JsonUtils.fromJson(result, UserBeanResponseOld.class);
                    UserBean userBean = userBeanResponseOld.getUser();
                    editor.putString("JSESSIONID", userBeanResponseOld.getJSESSIONID());
                    editor.putString("username", username);
                    // Empty phone and email values are stored as "--" rather than left blank.
                    editor.putString("phone", TextUtils.isEmpty(userBean.getPhone()) ? "--" : userBean.getPhone());
                    editor.putString("email", TextUtils.isEmpty(userBean.getEmail()) ? "--" : userBean.getEmail());
                    editor.putString("userid", userBean.getId() + "");
                    editor.putString("password", password);
                    editor.putString("role", userBean.getRole() + "");
                    editor.putString("servicetype", userBean.getServicetype() + "");
                    editor.putString("support_phone", userBean.getSupportPhone());
                    editor.putString("address", userBean.getAddress());
                    // Temperature unit 0 maps to the Celsius string; any other value maps to
                    // Fahrenheit.
                    if (userBean.getTemperatureUnit() == 0) {
                        editor.putString("temperature_unit", getString(R.string.temperature_unit_c));
                    } else {
                        editor.putString("temperature_unit", getString(R.string.temperature_unit_f));
                    }

                    // Empty timezone values fall back to GMT+08:00 and Asia/Shanghai.
                    if (TextUtils.isEmpty(userBean.getTimezone())) {
                        editor.putString("timezone", "GMT+08:00");
                    } else {
                        editor.putString("timezone", userBean.getTimezone());
                    }
                    if (TextUtils.isEmpty(userBean.getTimezonecity())) {
                        editor.putString("timezonecity", "Asia/Shanghai");
                    } else {
                        editor.putString("timezonecity", userBean.getTimezonecity());
                    }
                    editor.putString("version", userBeanResponseOld.getAndroidVersion() + "");
                    editor.putString("informationId", userBeanResponseOld.getInformationId() + "");
                    // commit writes synchronously, so the stored values exist before the toNewPlat
                    // request is sent.
                    editor.commit();
                    toNewPlat();
                }

            }

            @Override
            public void onError(Response response, int errorCode, Exception error) {
                Intent intent = new Intent(getApplication(), LoginActivityNew.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("indexCnt", 0);
                startActivity(intent);
                finish();
            }

        });
    }

    /**
     * Logs in on the new platform with loginType 4, passing the password through
     * Md5Util.md5Decode32. On code 0 it sets loginSuccess, saves the token and credentials, and
     * opens HomeActivity. Any other code shows the server message and, like failure and error,
     * opens the login screen. This path navigates directly rather than through toNextActivity.
     */
    private void loginNewPlat(String username, String password) {
        paramsMap.clear();
        paramsMap.put("loginType", "4");
        paramsMap.put("userName", username);
        paramsMap.put("accountPassword", Md5Util.md5Decode32(password));
        APIAction.userActionLogin(mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                addLoad();
                // Stopping the tick loop here means the countdown cannot navigate away while the
                // login is pending.
                continueCount = false;
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
                IntentUtil.startActivityAndFinish(mContext, LoginActivityNew.class);
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    loginSuccess = true;
                    LoginResponseModel loginResponseModel = JsonUtils.fromJson(result, LoginResponseModel.class);
                    PreferenceUtils.setPrefString(mContext, "token", loginResponseModel.getData().getToken());
                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                    editor.putString("username", username);
                    editor.putString("password", password);
                    editor.commit();
                    IntentUtil.startActivityAndFinish(mContext, HomeActivity.class);
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    IntentUtil.startActivityAndFinish(mContext, LoginActivityNew.class);
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception error) {
                removeLoad();
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                IntentUtil.startActivityAndFinish(mContext, LoginActivityNew.class);
            }

        });
    }

    /**
     * Without the Policy rule, this goes to the login screen. If any launch extra key contains
     * "google", it sets notification type 2 and opens HomeActivity without indexCnt. Otherwise
     * current_version_new (default true) chooses HomeActivity or MainActivityOld, and indexCnt 0
     * is added.
     */
    private void toMain() {
        if (goMain) {
            return;
        }

        if (Policy.getInstance().hasShowRule(this)) {
            goMain = true;
            Intent intent;
            if (getIntent().getExtras() != null) {
                boolean finded = false;
                // Every key is scanned; finded only changes from false to true once.
                for (String key : getIntent().getExtras().keySet()) {
                    if (!finded && key.contains("google")) {
                        finded = true;
                    }
                }

                if (finded) {
                    PreferenceUtils.setPrefInt(mContext, "preference_notification_type", 2);
                    intent = new Intent(mContext, HomeActivity.class);
                } else {
                    if (PreferenceUtils.getPrefBoolean(mContext, "current_version_new", true)) {
                        intent = new Intent(mContext, HomeActivity.class);
                    } else {
                        intent = new Intent(mContext, MainActivityOld.class);
                    }
                    intent.putExtra("indexCnt", 0);
                }
            } else {
                if (PreferenceUtils.getPrefBoolean(mContext, "current_version_new", true)) {
                    intent = new Intent(mContext, HomeActivity.class);
                } else {
                    intent = new Intent(mContext, MainActivityOld.class);
                }
                intent.putExtra("indexCnt", 0);
            }
            startActivity(intent);
            finish();
        } else {
            IntentUtil.startActivityAndFinish(this, LoginActivityNew.class);
        }
    }

    /**
     * Exchanges the old-platform session for a new-platform token (loginType "2", userTest "0"). A
     * failure routes through toNextActivity. A successful reply stores the token and fetches
     * account info. An unsuccessful reply or an error only hides the loading indicator.
     */
    private void toNewPlat() {

        paramsMap.clear();
        paramsMap.put("loginType", "2");
        paramsMap.put("userTest", String.valueOf(0));
        APIActionOld.toNewPlat(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
                toNextActivity();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponseModelOld baseResponseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (baseResponseModel.isSuccess()) {
                    ToNewPlatformResponse toNewResponse = JsonUtils.fromJson(result, ToNewPlatformResponse.class);
                    PreferenceUtils.setPrefString(mContext, "token", toNewResponse.getToken());
                    getUserInfo();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception error) {
                removeLoad();
            }
        });

    }

    /**
     * Shows the ad from the cache in the "Ad" folder under the app's external files directory. If
     * the image is not cached, it downloads it on a background thread for the next launch and
     * shows nothing now. In that case continueCount stays true, so the screen ends at tick
     * initTimeCount without the ad.
     */
    public void getAdPicture() {
        String path = getExternalFilesDir(null).getPath() + "/Ad";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        final File file = new File(dir, imageName);
        // imageName comes from the server. A name that resolves outside the Ad directory, such as
        // "../x", is refused, and the screen then waits for the final tick.
        if (!isInsideDir(dir, file)) {
            return;
        }
        // An empty file counts as not cached and is downloaded again.
        if (file.exists() && file.length() > 0) {
            getLocalPicture(file.getAbsolutePath());
        } else {
            new Thread() {

                @Override
                public void run() {
                    // Cache the image for the next launch
                    downLoad(imageUrl, imageName, file.getAbsolutePath());
                }

            }.start();
        }
    }

    /**
     * Compares canonical paths, which resolve ".." segments. The appended separator stops a
     * sibling path such as ".../Ad2/x" from matching the base ".../Ad". Any IOException counts as
     * outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        iv_advertising = findViewById(R.id.iv_advertising);
        btn_open = findViewById(R.id.btn_open);
        ll_skip = findViewById(R.id.ll_skip);
        tv_second = findViewById(R.id.tv_second);

        //如果启动Ad时，已登录且网络可用，则重新登录平台

        if (NetUtils.isConnected(this)) {
            // Re-login runs only when both values are stored, so the empty-string defaults are
            // never sent.
            if ((mSharedPreferences.contains("username") && mSharedPreferences.contains("password"))) {
                loginNewPlat(mSharedPreferences.getString("username", ""), mSharedPreferences.getString("password", ""));
            }
        }

        // Both controls stay hidden until setAdImg has a bitmap. INVISIBLE keeps their layout
        // space.
        ll_skip.setVisibility(View.INVISIBLE);
        btn_open.setVisibility(View.INVISIBLE);
        // The first tick arrives one second after creation.
        handler.sendMessageDelayed(handler.obtainMessage(-1), 1000);

        btn_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button acts only when the ad carries a link. It stops the countdown and
                // hands title, url, loginSuccess and fromAdv to the next screen.
                if (!TextUtils.isEmpty(url)) {
                    continueCount = false;
                    Map<String, Object> bundle = new HashMap<>();
                    bundle.put("title", title);
                    bundle.put("url", url);
                    bundle.put("loginSuccess", loginSuccess);
                    bundle.put("fromAdv", true);
                    IntentUtil.startActivityAndFinish(mContext, QuestionActivityNew.class, bundle);
                }
            }
        });
        ll_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping claims navigation and leaves it to the stored login state.
                continueCount = false;
                toNextActivity();
            }
        });
        Intent intent = getIntent();
        String scheme = intent.getScheme();
        // A launch carrying a URI scheme forces the new-version flag, so toMain picks
        // HomeActivity, and sets scene selection 1.
        if (!TextUtils.isEmpty(scheme)) {
            PreferenceUtils.setPrefBoolean(mContext, "current_version_new", true);
            ApplicationEx.getInstance().setSelectScenes(1);
        }
    }

    /**
     * A non-null bitmap reveals the image and the skip control, plus the open button when a link
     * exists. A null bitmap ends the screen at once.
     */
    public void setAdImg(Bitmap bitmap) {
        if (bitmap != null) {
            iv_advertising.setVisibility(View.VISIBLE);
            ll_skip.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(url)) {
                btn_open.setVisibility(View.VISIBLE);
            }
            iv_advertising.setImageBitmap(bitmap);
        } else {
            continueCount = false;
            toNextActivity();
        }
    }

    /**
     * Without a stored username the login screen always opens; otherwise loginSuccess decides.
     */
    public void toNextActivity() {
        if (!mSharedPreferences.contains("username")) {
            IntentUtil.startActivityAndFinish(this, LoginActivityNew.class);
            return;
        }
        if (loginSuccess) {
            toMain();
        } else {
            IntentUtil.startActivityAndFinish(this, LoginActivityNew.class);
        }
    }

    /**
     * Fetches account info. On code 0 with data present, it stores the platform id and name and
     * passes wallet status and type to the application object. It sets loginSuccess even when
     * baseAccount is missing. Failure and error are ignored and leave loginSuccess unchanged.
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
                if (baseResponse.getCode() == 0) {
                    UserInfoResponse userInfoResponse = JsonUtils.fromJson(result, UserInfoResponse.class);
                    UserInfoResponse.DataBean user = userInfoResponse.getData();
                    if (user != null) {
                        UserInfoResponse.DataBean.BaseAccountBean baseAccount = user.getBaseAccount();
                        if (baseAccount != null) {
                            PreferenceUtils.setPrefInt(mContext, "user_id_platform_new", baseAccount.getId());
                            PreferenceUtils.setPrefString(mContext, "user_name_platform_new", baseAccount.getUserName());
                            UserInfoResponse.DataBean.UserProfileBean userProfileBean = user.getUserProfile();
                            if (userProfileBean != null) {
                                Integer walletStatus = userProfileBean.getWalletStatus();
                                int walletType = userProfileBean.getWalletType();
                                ApplicationEx.getInstance().setWalletStatus(walletStatus);
                                ApplicationEx.getInstance().setWalletType(walletType);
                            }
                        }
                        loginSuccess = true;
                    }

                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception error) {
            }

        });
    }

    @Override
    public void onDestroy() {
        // Drops pending ticks so countNum cannot navigate after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * value is the number of seconds the ad is shown after the 3 waiting ticks. For example, 5
     * gives initTimeCount 8, so the ad shown at tick 3 stays for five ticks.
     */
    public void setAdTime(int value) {
        initTimeCount = value + 3;
    }

}
