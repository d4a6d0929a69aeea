/*
 * Provides a shared base for Bluetooth-related activities. onCreate fills the common context, HTTP
 * helper, request parameter map and private preferences, then builds a main-thread Handler whose
 * messages go to the subclass's handleCallBack. The class also closes chains of activities through
 * a custom result code and routes the menu, back and home keys.
 */
package com.torritro.f.ch.bleLogger.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.torritro.f.ch.network.okhttp.OkHttpHelper;
import com.torritro.f.ch.ui.BaseBluetoothActivity;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseBTActivity extends BaseBluetoothActivity {

    public final String LOG_TAG = this.getClass()
            .getSimpleName();
    /**
     * Result code that ends a chain of screens: when an activity started for result returns it,
     * this activity returns the same code and finishes, so a stack of such screens closes one
     * after another.
     */
    public int RESULT_CLOSE = 404;// 结束当前activity
    public Context mContext;
    public OkHttpHelper mOkHttpHelper;
    public Map<String, String> paramsMap;
    public Handler mHandler;
    public SharedPreferences mSharedPreferences;

    /**
     * Must run after mContext is set, because the Handler takes its looper from it; onCreate keeps
     * that order.
     */
    public void initAll() {
        mHandler = new Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The Handler runs on the main looper, so subclasses may touch views inside
                // handleCallBack.
                handleCallBack(msg);
            }
        };
    }

    public abstract void handleCallBack(Message msg);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CLOSE) {
            this.setResult(RESULT_CLOSE);
            this.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mOkHttpHelper = OkHttpHelper.getInstance(this);
        paramsMap = new HashMap<>();
        // Subclasses read and write stored values through this private file; the fragment base
        // opens the same file name, so both see the same data.
        mSharedPreferences = getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);

        initAll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Consumes the menu key so it does nothing on these screens.
            case KeyEvent.KEYCODE_MENU:
                return true;
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
