/*
 * Lets the user send the phone's current Wi-Fi SSID and password to a nearby device through the
 * Esptouch library, then leaves the screen once the user confirms that a device answered. onCreate
 * reads the addDevice and newPlatform extras, builds the location dialog, binds the views and
 * registers a receiver. Like onResume, that receiver refreshes the SSID field, the start button
 * and the 5 GHz hint whenever the connection changes. The start button packs the SSID, BSSID and
 * password into byte arrays and runs EsptouchAsyncTask3; results arrive through myListener for
 * each device found and through onPostExecute when the task ends. A failed directed attempt is
 * retried once with packageBroadcast set, and closeThis decides where every exit path leads.
 */
package com.torritro.f.ch.configWifi;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.espressif.iot.esptouch.EsptouchTask;
import com.espressif.iot.esptouch.IEsptouchListener;
import com.espressif.iot.esptouch.IEsptouchResult;
import com.espressif.iot.esptouch.IEsptouchTask;
import com.espressif.iot.esptouch.util.ByteUtil;
import com.espressif.iot.esptouch.util.TouchNetUtil;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.main.HomeActivity;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.WifiAdminSimple;
import com.torritro.f.ch.util.WifiUtils;
import com.torritro.f.ch.util.ime.HideIMEUtil;
import com.torritro.f.ch.view.activity.MainActivityOld;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.BackPressGuard;
import unnamed.LocationUtil;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import unnamed.RationaleDialog;

/**
 *设置wifi密码
 */
public class EsptouchConfigActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    // UI Elements
    public NavigationBar mNav;

    /**
     * Shows the connected SSID, or the no-connectivity text while disconnected; tapping it opens
     * the system Wi-Fi settings. If its tag holds a byte array, that array is sent as the SSID
     * instead of the displayed text.
     */
    private TextView mSsidEditText;

    private EditText mPasswordEditText;

    private AppCompatButton mStartButton;

    private Context mContext = this;

    /**
     * Progress dialog of the running attempt; it is created anew in each onPreExecute and
     * dismissed on disconnect, when a result dialog is shown or when the screen is destroyed.
     */
    private ProgressDialog mWaitingDialog;

    private AlertDialog mAlertDialog;
    private WifiAdminSimple mWifiAdmin;

    private static final String TAG = "EsptouchConfigActivity";

    /**
     * Task of the latest attempt; it is assigned under the task's lock in doInBackground and
     * interrupted from the progress dialog's cancel handlers and in onDestroy.
     */
    private IEsptouchTask mEsptouchTask;

    /**
     * Chooses broadcast sending for the next attempt. The start button resets it to false and
     * showAlertDialog sets it to true before its single retry, so it also marks whether that retry
     * has already run.
     */
    private boolean packageBroadcast = false;
    /**
     * Set from the extras only when addDevice is present; together with newPlatform it picks
     * closeThis's destination.
     */
    private boolean addDevice;
    private boolean newPlatform;

    private AlertDialog locationDialog;
    private BroadcastReceiver mWifiChangedReceiver;

    private TextView tv_wifi_tip;

    /**
     * Request code 10 links this method to the permission callbacks. With fine location granted it
     * fills the SSID field, but on Android M and later only when location services are on;
     * otherwise it shows the location dialog. Without the permission it asks for it.
     */
    @AfterPermissionGranted(10)
    private void checkCustomPermissions() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
        if (EasyPermissions.hasPermissions(this, perms)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!LocationUtil.isLocationEnabled(this)) {
                    openLocation();
                } else {
                    mSsidEditText.setText(WifiUtils.getWIFISSID(this));
                }
            } else {
                mSsidEditText.setText(WifiUtils.getWIFISSID(this));
            }
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.wifi_location_permission), 10, perms);
        }
    }

    /**
     * When opened to add a device, it starts HomeActivity (newPlatform) or MainActivityOld and
     * finishes; otherwise it only finishes and returns to the caller.
     */
    private void closeThis(){
        if(addDevice){
            if(newPlatform){
                IntentUtil.startActivityAndFinish(mContext, HomeActivity.class);
            }else{
                IntentUtil.startActivityAndFinish(mContext, MainActivityOld.class);
            }
        }else{
            finish();
        }
    }

    private void initView() {
        HideIMEUtil.wrap(EsptouchConfigActivity.this);
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.title_config_wifi));
        mNav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeThis();
            }
        });

        mSsidEditText = (TextView) findViewById(R.id.et_smartlink_ssid);
        mPasswordEditText = (EditText) findViewById(R.id.et_smartlink_pwd);
        tv_wifi_tip = (TextView) findViewById(R.id.tv_wifi_tip);
        mStartButton = (AppCompatButton) findViewById(R.id.acb_start);
    }


    /**
     * Reuses the single dialog built in onCreate and skips showing it when it is already visible,
     * so repeated Wi-Fi broadcasts don't stack dialogs.
     */
    private void openLocation() {
        if (!locationDialog.isShowing()) {
            locationDialog.show();
        }
    }

    private void setListener() {
        mSsidEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
            }
        });

        mStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every manual start begins with a directed attempt, which re-arms the one
                // broadcast retry in showAlertDialog.
                packageBroadcast = false;
                String ssid = mSsidEditText.getText().toString().trim();
                String password = mPasswordEditText.getText().toString().trim();

                String wifiConnectedBssid = mWifiAdmin.getWifiConnectedBssid();
                // Rejects both an empty SSID and the placeholder text shown while disconnected.
                if (TextUtils.isEmpty(ssid) || ssid.equals(getString(R.string.hiflying_smartlinker_no_wifi_connectivity))) {
                    Toast.makeText(mContext, getString(R.string.label_input_ssid_name), Toast.LENGTH_SHORT).show();
                    return;
                }
                // A byte-array tag takes priority over the displayed text; otherwise the trimmed
                // text is encoded.
                Object bssidTag = mSsidEditText.getTag();
                byte[] ssid1 = null;
                if (bssidTag == null) {
                    ssid1 = ByteUtil.getBytesByString(ssid);
                } else {
                    ssid1 = (byte[]) bssidTag;
                }

                byte[] password1 = ByteUtil.getBytesByString(password);
                // The BSSID comes from the live connection rather than from the field.
                byte[] bssid = TouchNetUtil.parseBssid2bytes(wifiConnectedBssid);

                // The order SSID, BSSID, password must match the indexes that doInBackground
                // reads.
                new EsptouchAsyncTask3().execute(ssid1, bssid, password1);
            }
        });

        mWifiChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // Treats a null info, network id -1 or the unknown-SSID placeholder as
                // disconnected; Android also reports that placeholder when it withholds the SSID.
                boolean disconnected = wifiInfo == null || wifiInfo.getNetworkId() == -1 || "<unknown ssid>".equals(wifiInfo.getSSID()) ? true : false;
                // The hint is hidden first, so it reappears only when the new connection still
                // qualifies.
                tv_wifi_tip.setVisibility(View.GONE);
                if (disconnected) {
                    // The permission and location state are rechecked here, because a missing one
                    // also makes the connection look disconnected.
                    checkCustomPermissions();
                    mSsidEditText.setText(getString(R.string.hiflying_smartlinker_no_wifi_connectivity));
                    mSsidEditText.requestFocus();
                    // Start stays disabled while there is no network, and an open progress dialog
                    // is closed because its attempt has lost its network.
                    mStartButton.setEnabled(false);
                    if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                        mWaitingDialog.dismiss();
                    }
                } else {
                    mSsidEditText.setText(WifiUtils.getWIFISSID(EsptouchConfigActivity.this));
                    mPasswordEditText.requestFocus();
                    mStartButton.setEnabled(true);

                    // Frequencies between 4900 and 5900 MHz are the 5 GHz band. For example, 5180
                    // shows the hint unless WifiUtils.support2_4G accepts this SSID, while 2437
                    // never shows it.
                    int freq = wifiInfo.getFrequency();
                    if(freq>4900&&freq<5900 && !WifiUtils.support2_4G(EsptouchConfigActivity.this,mSsidEditText.getText().toString())){
                        tv_wifi_tip.setText(R.string.wifi_5g_message);
                        tv_wifi_tip.setVisibility(View.VISIBLE);
                    }
                }
            }
        };

        // Besides network state and id changes, Android P and later also listen for location
        // provider changes, because switching location affects whether the SSID can be read.
        IntentFilter intentFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        }
        registerReceiver(mWifiChangedReceiver, intentFilter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Request 30 is the return from the location settings opened by locationDialog. If
        // location is still off, the screen closes before the super call; otherwise the SSID is
        // read again.
        if (requestCode == 30) {
            if (!LocationUtil.isLocationEnabled(this)) {
                getString(R.string.logger_location_closed);
                Toast.makeText(this, R.string.logger_location_closed, Toast.LENGTH_SHORT).show();
                closeThis();
                return;
            }
            getString(R.string.logger_location_open);
            Toast.makeText(this, R.string.logger_location_open, Toast.LENGTH_SHORT).show();
            mSsidEditText.setText(WifiUtils.getWIFISSID(this));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // BackPressGuard may consume the press; the screen closes only when it does not.
        if (!BackPressGuard.interceptBack(this)) {
            closeThis();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_smartlink);
        Intent intent = getIntent();
        // Both flags stay false unless addDevice is among the extras, so newPlatform on its own is
        // ignored.
        if (intent.getExtras() != null) {
            if (intent.getExtras().containsKey("addDevice")) {
                addDevice = intent.getBooleanExtra("addDevice", false);
                newPlatform = intent.getBooleanExtra("newPlatform", false);
            }
        }
        // Confirm opens the location settings with request 30, which onActivityResult handles;
        // cancel shows a toast and closes the screen.
        locationDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.logger_ad_location_title)
                .setMessage(R.string.wifi_ad_location_msg)
                .setPositiveButton(getString(R.string.label_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 30);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Toast.makeText(mContext, R.string.logger_location_closed, Toast.LENGTH_SHORT).show();
                        closeThis();
                    }
                })
                .create();
        // initDatas must run before the click handlers use mWifiAdmin, and initView before
        // setListener attaches to the views.
        initDatas();
        initView();
        setListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWaitingDialog != null) {
            mWaitingDialog.dismiss();
        }
        if (mEsptouchTask != null) {
            mEsptouchTask.interrupt();
        }
        // Guarded because unregistering a receiver that is not registered throws.
        try {
            unregisterReceiver(mWifiChangedReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume, so the screen is kept awake only while the activity is in the
        // foreground.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Toast.makeText(this, getString(R.string.wifi_location_permission), Toast.LENGTH_SHORT).show();
        List<String> permsList = new ArrayList<>();
        permsList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        // Beyond the toast, a rationale dialog appears only when
        // EasyPermissions.somePermissionPermanentlyDenied agrees for fine location.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, permsList)) {
            new RationaleDialog.Builder(this, getString(R.string.label_rationale_ask_again))
                    .build()
                    .show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes this activity as the callback target for onPermissionsGranted and
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Repeats the receiver's connection check for changes that happened while paused. Unlike
        // the receiver, it doesn't hide an earlier 5 GHz hint or recheck permissions.
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        boolean disconnected = wifiInfo == null || wifiInfo.getNetworkId() == -1 || "<unknown ssid>".equals(wifiInfo.getSSID()) ? true : false;
        if (disconnected) {
            mSsidEditText.setText(getString(R.string.hiflying_smartlinker_no_wifi_connectivity));
            mSsidEditText.requestFocus();
            mStartButton.setEnabled(false);
            if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                mWaitingDialog.dismiss();
            }
        } else {
            mSsidEditText.setText(WifiUtils.getWIFISSID(this));
            mPasswordEditText.requestFocus();
            mStartButton.setEnabled(true);
            int freq = wifiInfo.getFrequency();
            if(freq>4900&&freq<5900 && !WifiUtils.support2_4G(EsptouchConfigActivity.this,mSsidEditText.getText().toString())){
                tv_wifi_tip.setText(R.string.wifi_5g_message);
                tv_wifi_tip.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Fires for each device found during executeForResults; the handling hops to the UI thread
     * before touching views.
     */
    private IEsptouchListener myListener = new IEsptouchListener() {

        @Override
        public void onEsptouchResultAdded(final IEsptouchResult result) {
            onEsptoucResultAddedPerform(result);
        }
    };

    private void initDatas() {
        mWifiAdmin = new WifiAdminSimple(this);

    }

    /**
     * Builds a success dialog naming the device's BSSID in upper case; tips true makes its confirm
     * button set RESULT_OK and close the screen.
     */
    private void onEsptoucResultAddedPerform(final IEsptouchResult result) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                String text = result.getBssid().toUpperCase() + "\n" + getString(R.string.label_wifi_config_tips_content);
                showAlertDialog(getString(R.string.label_wifi_config_tips_title), text, true);
            }
        });
    }

    /**
     * Runs one attempt: it takes the SSID, BSSID and password bytes, shows a progress dialog and
     * blocks in the background until one result.
     */
    public class EsptouchAsyncTask3 extends AsyncTask<byte[], Void, List<IEsptouchResult>> {

        /**
         * Serializes creating and configuring mEsptouchTask with interrupting it, so a cancel
         * never acts on a half-configured task.
         */
        private final Object mLock = new Object();

        private EsptouchAsyncTask3() {
        }

        @Override
        public void onPreExecute() {

            mWaitingDialog = new ProgressDialog(EsptouchConfigActivity.this);
            mWaitingDialog.setTitle(getString(R.string.dialog_config_wifi_title));
            mWaitingDialog.setMessage(getString(R.string.dialog_config_wifi_tip));
            mWaitingDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    synchronized (mLock) {
                        if (mEsptouchTask != null) {
                            mEsptouchTask.interrupt();
                        }
                    }
                }
            });
            mWaitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    synchronized (mLock) {
                        if (mEsptouchTask != null) {
                            mEsptouchTask.interrupt();
                        }
                    }
                }
            });
            // Back presses and outside touches don't close it, leaving the Cancel button to
            // interrupt the attempt.
            mWaitingDialog.setCancelable(false);
            mWaitingDialog.show();
        }

        @Override
        public List<IEsptouchResult> doInBackground(byte[]... params) {

            synchronized (mLock) {
                byte[] apSsid = params[0];
                byte[] apBssid = params[1];
                byte[] apPassword = params[2];
                mEsptouchTask = new EsptouchTask(apSsid, apBssid, apPassword,
                        EsptouchConfigActivity.this);
                mEsptouchTask.setPackageBroadcast(packageBroadcast);
                mEsptouchTask.setEsptouchListener(myListener);
            }
            // Runs outside the lock, so a Cancel press can take the lock and interrupt the task
            // while this call blocks; the listener fires during it.
            List<IEsptouchResult> resultList = mEsptouchTask.executeForResults(1);
            return resultList;
        }

        @Override
        public void onPostExecute(List<IEsptouchResult> result) {
            // Classifies the run by the first entry, so the list must hold at least one element.
            IEsptouchResult firstResult = result.get(0);
            // nothing to report when the task was cancelled
            if (!firstResult.isCancelled()) {
                int count = 0;
                // max results to be displayed, if it is more than maxDisplayCount,
                // just show the count of redundant ones
                final int maxDisplayCount = 5;
                // Describes at most five devices. For example, with 7 results the loop stops at
                // count 5 and the note reports 2 more.
                if (firstResult.isSuc()) {
                    StringBuilder sb = new StringBuilder();
                    for (IEsptouchResult resultInList : result) {
                        sb.append("Esptouch success, bssid = " + resultInList.getBssid() + ",InetAddress = "
                                + resultInList.getInetAddress().getHostAddress() + "\n");
                        count++;
                        if (count >= maxDisplayCount) {
                            break;
                        }
                    }
                    if (count < result.size()) {
                        sb.append("\nthere's " + (result.size() - count) + " more result(s) without showing\n");
                    }
                } else {
                    // Goes through showAlertDialog with tips false, which first retries once by
                    // broadcast before this dialog is actually shown.
                    String text = getString(R.string.label_wifi_config_tips_fail_content);
                    showAlertDialog(getString(R.string.label_wifi_config_tips_fail_title), text, false);
                }
            }
        }
    }

    /**
     * Always dismisses the progress dialog first. With tips true it shows a confirm dialog that
     * reports RESULT_OK and closes the screen. With tips false, the first failure of a run sets
     * packageBroadcast and restarts with the same fields; only a failure while the flag is already
     * set shows the failure dialog, whose button just dismisses it.
     */
    private void showAlertDialog(String title, String msg, boolean tips) {
        if (mWaitingDialog != null) {
            mWaitingDialog.dismiss();
        }
        if (!tips) {
            if (!packageBroadcast) {
                packageBroadcast = true;
                String ssid = mSsidEditText.getText().toString().trim();
                String password = mPasswordEditText.getText().toString().trim();

                String wifiConnectedBssid = mWifiAdmin.getWifiConnectedBssid();
                if (TextUtils.isEmpty(ssid) || ssid.equals(getString(R.string.hiflying_smartlinker_no_wifi_connectivity))) {
                    Toast.makeText(mContext, getString(R.string.label_input_ssid_name), Toast.LENGTH_SHORT).show();
                    return;
                }
                Object bssidTag = mSsidEditText.getTag();
                byte[] ssid1 = null;
                if (bssidTag == null) {
                    ssid1 = ByteUtil.getBytesByString(ssid);
                } else {
                    ssid1 = (byte[]) bssidTag;
                }

                byte[] password1 = ByteUtil.getBytesByString(password);
                byte[] bssid = TouchNetUtil.parseBssid2bytes(wifiConnectedBssid);

                // Needs a new task instance because an AsyncTask runs only once; its onPreExecute
                // shows a fresh progress dialog.
                new EsptouchAsyncTask3().execute(ssid1, bssid, password1);
            } else {
                mAlertDialog = new AlertDialog.Builder(mContext)
                        .setTitle(title)
                        .setMessage(msg)
                        .setPositiveButton(getResources().getString(R.string.label_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(false)
                        .create();
                mAlertDialog.show();
            }
        } else {
            mAlertDialog = new AlertDialog.Builder(mContext)
                    .setTitle(title)
                    .setMessage(msg)
                    .setPositiveButton(getResources().getString(R.string.label_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            setResult(Activity.RESULT_OK);
                            closeThis();
                        }
                    })
                    .setCancelable(false)
                    .create();
            mAlertDialog.show();
        }
    }

    /**
     * Only shows a toast; the SSID field is refreshed by onResume and by the Wi-Fi receiver.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Toast.makeText(this, R.string.logger_location_granted, Toast.LENGTH_SHORT).show();
    }
}
