/*
 * Exposes native methods to the uni-app JavaScript layer through the UniJSMethod-annotated
 * methods, each answering through a UniJSCallback. gotoSelectRefrigerantPage keeps its callback in
 * a field and opens HomeActivity for a result; onActivityResult later sends the returned
 * refrigerant name through that stored callback. The callback field is shared state: a second call
 * replaces it before the first result arrives. readNfcData looks up the NFC adapter and shows a
 * toast when there is none.
 */
package com.torritro.f.ch.uniapp;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.torritro.f.ch.R;
import com.torritro.f.ch.main.HomeActivity;
import com.torritro.f.ch.util.IntentUtil;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UniModule extends io.dcloud.feature.uniapp.common.UniModule {

    public static final String TAG = "CoolModule";
    public NfcAdapter mDefaultAdapter;

    public void enableReaderMode() {
        Bundle options = new Bundle();
        // 传递给配置读取NdefMessage的延时参数
        options.putInt(NfcAdapter.EXTRA_READER_PRESENCE_CHECK_DELAY, 1000);
    }

    public class MyReaderCallback implements NfcAdapter.ReaderCallback {
        private MyReaderCallback() {
        }

        @Override public void onTagDiscovered(Tag tag) {
        }
    }

    /**
     * Request code that ties the activity opened by gotoSelectRefrigerantPage to its result in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_SELECT_REFRIGERANT = 100;
    public UniJSCallback callback;

    @UniJSMethod(uiThread = true)
    public void gotoSelectRefrigerantPage(JSONObject options, UniJSCallback callback) {
        // Kept in a field because the answer only arrives later, in onActivityResult, outside this
        // call.
        this.callback = callback;

        Map<String, Object> map = new HashMap<>();
        // The extras map carries an empty deviceRefList entry; it is passed to IntentUtil together
        // with the true flag and the request code.
        map.put("deviceRefList", new ArrayList<>());

        IntentUtil.startActivity(mUniSDKInstance.getContext(), HomeActivity.class, map, true,
            REQUEST_CODE_SELECT_REFRIGERANT);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 100 with RESULT_OK reaches the JavaScript side; cancelled or foreign
        // results are not reported, but every result still goes on to super.
        if (requestCode == REQUEST_CODE_SELECT_REFRIGERANT) {
            if (resultCode == Activity.RESULT_OK) {
                String refrigerantName = data.getStringExtra("refrigerantName");
                // invokeAndKeepAlive leaves the callback registered, so a later selection can use
                // it again.
                callback.invokeAndKeepAlive(refrigerantName);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @UniJSMethod(uiThread = false)
    public void readNfcData(UniJSCallback callback) {
        // getDefaultAdapter returns null on hardware without NFC, which selects the toast branch.
        mDefaultAdapter = NfcAdapter.getDefaultAdapter(mUniSDKInstance.getContext());
        if (mDefaultAdapter != null) {
            enableReaderMode();
        } else {
            Toast.makeText(mUniSDKInstance.getContext(), R.string.nfc_notsupport, Toast.LENGTH_LONG)
                .show();
        }
        // Runs after either branch, so the caller always gets an empty string.
        callback.invokeAndKeepAlive("");
    }

    @UniJSMethod(uiThread = true)
    public void testAsyncFunc(JSONObject options, UniJSCallback callback) {
        // Both this method and writeNfcData ignore options and answer {"code":"success"}; a null
        // callback means nothing is sent.
        if (callback != null) {
            JSONObject data = new JSONObject();
            data.put("code", "success");
            callback.invokeAndKeepAlive(data);
        }
    }

    @UniJSMethod(uiThread = true)
    public void writeNfcData(JSONObject options, UniJSCallback callback) {
        if (callback != null) {
            JSONObject data = new JSONObject();
            data.put("code", "success");
            callback.invokeAndKeepAlive(data);
        }
    }

    /**
     * Opens HomeActivity with no extras and expects no result.
     */
    @UniJSMethod(uiThread = true) public void gotoReportPage() {
        IntentUtil.startActivity(mUniSDKInstance.getContext(), HomeActivity.class);
    }
}
