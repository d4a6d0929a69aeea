/*
 * Gives Bluetooth-related fragments the same setup as the activity base, with the host activity as
 * context, plus a progress dialog helper. addLoad shows a new dialog and keeps it in
 * progressDialog. removeLoad and isLoading act only on that most recent dialog.
 */
package com.torritro.f.ch.bleLogger.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;

import com.torritro.f.ch.dialog.CustomProgressDialog;
import com.torritro.f.ch.network.okhttp.OkHttpHelper;
import com.torritro.f.ch.ui.BaseBluetoothFragment;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseBTFragment extends BaseBluetoothFragment {

    public final String LOG_TAG = this.getClass()
            .getSimpleName();
    public Context mContext;
    public Handler mHandler;
    public OkHttpHelper mOkHttpHelper;
    public Map<String, String> paramsMap;
    public SharedPreferences mSharedPreferences;
    /**
     * Holds only the dialog from the latest addLoad call, and stays null until the first one.
     */
    public CustomProgressDialog progressDialog = null;

    public void initAll() {
        mHandler = new Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handleCallBack(msg);
            }
        };
    }

    public abstract void handleCallBack(Message msg);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment must already be attached here, because getActivity supplies the context
        // used by the HTTP helper, the preferences and the Handler's looper.
        mContext = getActivity();
        mOkHttpHelper = OkHttpHelper.getInstance(mContext);
        paramsMap = new HashMap<>();
        mSharedPreferences = getActivity().getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);

        // Runs last so that mContext is set before the Handler asks it for the main looper.
        initAll();
    }

    public void addLoad() {
        addLoad("");
    }

    public void removeLoad() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    /**
     * Reports true only while the latest dialog is on screen; a dialog that was cancelled or never
     * created counts as not loading.
     */
    public boolean isLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            return true;
        } else {
            return false;
        }
    }

    public void addLoad(String message) {
        // Each call builds a fresh dialog and replaces the stored reference. Touches outside it do
        // not close it, so it stays until removeLoad cancels it.
        progressDialog = CustomProgressDialog.createDialog(getActivity());
        progressDialog.setMessage(message);

        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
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
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up button is handed to the host activity's back handling instead of being
                // processed by the fragment.
                getActivity().onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
