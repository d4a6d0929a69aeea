package com.torritro.f.ch.bleController.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.torritro.f.ch.network.okhttp.OkHttpHelper;
import com.torritro.f.ch.ui.bleController.BaseBleControllerActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the BLE thermostat and controller screens: BaseBTActivity's counterpart over the
 * controller service. It sets up the context, HTTP helper, parameter map, preferences and a
 * main-thread handler, which hands every message to handleCallBack, before subclass code runs.
 */
public abstract class BaseBTControllerActivity extends BaseBleControllerActivity {

    public final String LOG_TAG = this.getClass().getSimpleName();
    public int RESULT_CLOSE = 404;
    public Context mContext;
    public OkHttpHelper mOkHttpHelper;
    public Map<String, String> paramsMap;
    public Handler mHandler;
    public SharedPreferences mSharedPreferences;

    public abstract void handleCallBack(Message msg);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mOkHttpHelper = OkHttpHelper.getInstance(this);
        paramsMap = new HashMap<>();
        mSharedPreferences = getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        mHandler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handleCallBack(msg);
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CLOSE) {
            setResult(RESULT_CLOSE);
            finish();
        }
    }
}
