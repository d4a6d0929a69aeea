/*
 * Reads the SSID of the phone's Wi-Fi in onResume and takes the password from the form. On each
 * Start press it builds one LinkTask with newLinkTask and runs it in LinkAsyncTask, off the main
 * thread. mLinkTask is shared by the button handler, the background run, the progress dialog's
 * Cancel button and onDestroy. The Cancel button and onDestroy both call interrupt on it, and
 * onPostExecute checks isInterrupted so that a cancelled run shows no result dialog. getLayoutId
 * and newLinkTask are protected, so a subclass can change the layout or the set-up protocol.
 */
package com.torritro.f.ch.configWifi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.util.WifiUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.io.IOException;

import link.LinkTask;
import link.WifiLink;

/**
 * Wi-Fi set-up of a device in the form and flow of EsptouchConfigActivity: the SSID of the phone's
 * current Wi-Fi and a password are handed to the device through the set-up protocol's SDK
 * (newLinkTask; EasyLinkConfigActivity and SmartLinkConfigActivity use theirs). A progress dialog
 * runs until a device answers, the set-up times out or fails, or it is cancelled; then a dialog
 * shows the result, and confirming a success sets RESULT_OK and closes the screen.
 */
public class WiFiConfigActivity extends BaseActivity {

    /**
     * Bound in onCreate; it holds either the current SSID or the no-connectivity placeholder text
     * written by onResume.
     */
    public TextView mSsidEditText;
    public EditText mPasswordEditText;
    public AppCompatButton mStartButton;
    /**
     * Created anew in each run's onPreExecute; onDestroy dismisses whichever one was made last.
     */
    private ProgressDialog mWaitingDialog;
    /**
     * The current run's task, replaced on every Start press, so Cancel and onDestroy reach only
     * the latest one.
     */
    private LinkTask mLinkTask;

    protected int getLayoutId() {
        return R.layout.activity_custom_smartlink;
    }

    /**
     * Called once per Start press with the trimmed SSID and password; the password may be empty,
     * since only the SSID is checked.
     */
    protected LinkTask newLinkTask(String ssid, String password) {
        return new WifiLink(ssid, password);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        NavigationBar nav = findViewById(R.id.nav_bar);
        nav.setTitleString(getString(R.string.title_config_wifi));
        nav.setLeftClickListener(v -> finish());
        mSsidEditText = findViewById(R.id.et_smartlink_ssid);
        mPasswordEditText = findViewById(R.id.et_smartlink_pwd);
        mStartButton = findViewById(R.id.acb_start);
        // Tapping the SSID field opens the system Wi-Fi settings, and the network chosen there is
        // read again when onResume runs on return.
        mSsidEditText.setOnClickListener(v -> startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS)));
        mStartButton.setOnClickListener(v -> {
            String ssid = mSsidEditText.getText().toString().trim();
            String password = mPasswordEditText.getText().toString().trim();
            // The placeholder that onResume writes when there is no Wi-Fi counts as no SSID, so
            // that text is never sent as a network name.
            if (TextUtils.isEmpty(ssid) || ssid.equals(getString(R.string.hiflying_smartlinker_no_wifi_connectivity))) {
                Toast.makeText(mContext, getString(R.string.label_input_ssid_name), Toast.LENGTH_SHORT).show();
                return;
            }
            // A fresh task per press, so an earlier interrupted task is never reused.
            mLinkTask = newLinkTask(ssid, password);
            new LinkAsyncTask().execute();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // As in EsptouchConfigActivity: no network, no start.
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // Any of the three counts as disconnected: no info at all, a network id of -1, or the
        // placeholder SSID Android reports when it cannot give the name.
        boolean disconnected = wifiInfo == null || wifiInfo.getNetworkId() == -1 || "<unknown ssid>".equals(wifiInfo.getSSID());
        mSsidEditText.setText(disconnected ? getString(R.string.hiflying_smartlinker_no_wifi_connectivity) : WifiUtils.getWIFISSID(this));
        mStartButton.setEnabled(!disconnected);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWaitingDialog != null) {
            mWaitingDialog.dismiss();
        }
        if (mLinkTask != null) {
            // Asks a run still in progress to stop once the screen is gone.
            mLinkTask.interrupt();
        }
    }

    /** One set-up run through mLinkTask: the answering device's MAC, or null when none answered in time. */
    private class LinkAsyncTask extends AsyncTask<Void, Void, String> {

        /**
         * Set only when execute throws IOException; it tells the failure message apart from the
         * timeout message when no MAC comes back.
         */
        private boolean failed;

        @Override
        protected void onPreExecute() {
            mWaitingDialog = new ProgressDialog(WiFiConfigActivity.this);
            mWaitingDialog.setTitle(getString(R.string.dialog_config_wifi_title));
            mWaitingDialog.setMessage(getString(R.string.dialog_config_wifi_tip));
            mWaitingDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel),
                    (dialog, which) -> mLinkTask.interrupt());
            // Back presses and outside taps do not close it, so the Cancel button, which
            // interrupts the task, is the only way out while a run is going.
            mWaitingDialog.setCancelable(false);
            mWaitingDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // Blocks this background thread until the task returns a MAC, returns null or
                // throws.
                return mLinkTask.execute();
            } catch (IOException e) {
                failed = true;
                return null;
            }
        }

        @Override
        protected void onPostExecute(String mac) {
            mWaitingDialog.dismiss();
            if (mac != null) {
                showResult(getString(R.string.label_wifi_config_tips_title),
                        mac.toUpperCase() + "\n" + getString(R.string.label_wifi_config_tips_content), true);
            } else if (!mLinkTask.isInterrupted()) {
                showResult(getString(R.string.label_wifi_config_tips_fail_title), getString(failed
                        ? R.string.label_wifi_config_tips_fail_content : R.string.hiflying_smartlinker_timeout), false);
            }
        }
    }

    /** The result dialog; confirming a success sets RESULT_OK and closes the screen. */
    private void showResult(String title, String msg, boolean success) {
        new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(getString(R.string.label_confirm), (dialog, which) -> {
                    dialog.dismiss();
                    // Only a success closes the screen; after a failure the form stays so the user
                    // can try again.
                    if (success) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }
}
