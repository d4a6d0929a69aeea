package com.torritro.f.ch.view.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.torritro.f.ch.dialog.CustomProgressDialog;
import com.torritro.f.ch.network.okhttp.OkHttpHelper;
import com.torritro.f.ch.util.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the app's screens. onCreate sets the context, the HTTP helper, the shared request
 * parameter maps and the preferences before any subclass code runs. Requests show one loading
 * dialog from the first addLoad until the removeLoad of the last running request.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * The sign-in screen (iot.main.LoginActivityNew), named rather than linked so that the base
     * screens build before it.
     */
    public static final String SIGN_IN_SCREEN = "com.torritro.f.ch.iot.main.LoginActivityNew";

    public final String TAG = this.getClass().getSimpleName();
    public Context mContext;
    public Activity mActivity;
    public OkHttpHelper mOkHttpHelper;
    public Map<String, String> paramsMap;
    public Map<String, Object> paramsObjectMap;
    public SharedPreferences mSharedPreferences;
    public CustomProgressDialog progressDialog;
    /** Whether the screen opened in dark mode; subclasses pick their colours by it. */
    public boolean darkMode;
    private int loadCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        mOkHttpHelper = OkHttpHelper.getInstance(this);
        paramsMap = new HashMap<>();
        paramsObjectMap = new HashMap<>();
        mSharedPreferences = getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        darkMode = getDarkModeStatus(this);
        progressDialog = CustomProgressDialog.createDialog(this);
        progressDialog.setMessage("");
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /** Whether the system shows the app in dark mode. */
    public static boolean getDarkModeStatus(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    public void addLoad(String message) {
        progressDialog.setMessage(message);
        addLoad();
    }

    public void addLoad() {
        loadCount++;
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
    }

    public void removeLoad() {
        if (loadCount > 0) {
            loadCount--;
        }
        if (loadCount == 0 && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The session is no longer accepted: the stored token is dropped and the sign-in screen
     * replaces every screen above it.
     */
    public void relogin() {
        loadCount = 0;
        removeLoad();
        PreferenceUtils.removePreference(mContext, "token");
        Intent intent = new Intent().setClassName(mContext, SIGN_IN_SCREEN);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /** Shows a short toast; callable from any thread. */
    public void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showToast(int resId, Object... formatArgs) {
        showToast(getString(resId, formatArgs));
    }

    @Override
    public void onDestroy() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
