/*
 * Hosts four logger tabs as fragments in one container and switches among them with show and hide
 * rather than replacement, so each fragment keeps its state. A tab bar position is used directly
 * as the index into loggerFragments. Both onCreate and onCheckedChanged go through
 * setLoggerSelected, which also records the index on ApplicationEx. On destroy, the activity
 * closes the Bluetooth GATT connections and disconnects the stored device, clearing the saved
 * connection state.
 */
package com.torritro.f.ch.bleLogger.main.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.smart.ble.service.SmartBluetoothService;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.main.fragment.CloudFragmentNew;
import com.torritro.f.ch.bleLogger.main.fragment.FileDirListFragment;
import com.torritro.f.ch.view.fragment.SettingFragmentOld;
import com.torritro.f.ch.bleLogger.main.fragment.NearbyFragment;
import com.torritro.f.ch.bleLogger.widget.LoggerTabBarViewNew;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import unnamed.BackPressGuard;
import unnamed.BleConnectionManager;

public class LoggerMainActivity extends BaseActivity implements LoggerTabBarViewNew.OnCheckedChangeListener {

    private LoggerTabBarViewNew loggerTabBarView;
    /**
     * Set in onCreate before initView, because initView reads preferences through it.
     */
    private FragmentActivity mContext;
    public FragmentTransaction transaction;

    // 此处各个位置的Fragment要和tabBar上的Menu一一对应
    private Fragment[] loggerFragments = {NearbyFragment.getInstance(), CloudFragmentNew.getInstance(), FileDirListFragment.getInstance(), SettingFragmentOld.getInstance()};

    private void initView() {
        loggerTabBarView = findViewById(R.id.logger_tab_bar_view);
        loggerTabBarView.setOnCheckedChangeListener(this);
        String token = PreferenceUtils.getPrefString(mContext, "token", "");
        // With no stored "token", the rb_tab2 button is hidden.
        if (TextUtils.isEmpty(token)) {
            loggerTabBarView.findViewById(R.id.rb_tab2).setVisibility(View.GONE);
        }
    }

    /**
     * 用于选中某个TabBar
     *
     * @param targetPosition
     */
    private void setLoggerSelected(int targetPosition) {
        loggerTabBarView.setCheckedItem(targetPosition);
        ApplicationEx.getInstance().setCurrentLoggerIndex(targetPosition);
        Fragment targetFragment = loggerFragments[targetPosition];
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A fragment is added only on its first selection, tagged "currentFragment" plus its
        // position. Later selections skip this, and the second transaction then shows the target
        // and hides every other one.
        if (!targetFragment.isAdded()) {
            transaction.add(R.id.main_container, targetFragment, "currentFragment" + targetPosition);
            transaction.commit();
        }
        transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < loggerFragments.length; i++) {
            Fragment fragment = loggerFragments[i];
            if (targetPosition == i) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
        }
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // When BackPressGuard.intercept returns true, nothing more happens; otherwise the activity
        // finishes.
        if (BackPressGuard.intercept(this)) {
        } else {
            finish();
        }
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onSaveInstanceState(Bundle outState) {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logger_main_f);
        mContext = this;
        initView();
        transaction = getSupportFragmentManager().beginTransaction();
        setLoggerSelected(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SmartBluetoothService service = BleConnectionManager.service;
        if (service != null) {
            service.closeAllGatts();
        }
        boolean connectState = PreferenceUtils.getPrefBoolean(mContext, "connectState", false);
        String deviceAddress = PreferenceUtils.getPrefString(mContext, "deviceAddress", "");
        // Disconnects only when the saved state says connected, an address is stored and the
        // service exists. It then resets both preferences so the device is no longer recorded as
        // connected.
        if (connectState && !TextUtils.isEmpty(deviceAddress) && BleConnectionManager.service != null) {
            BleConnectionManager.service.disconnect(deviceAddress);
            PreferenceUtils.setPrefBoolean(mContext, "connectState", false);
            PreferenceUtils.setPrefString(mContext, "deviceAddress", "");
        }

    }

    @Override
    public void onCheckedChanged(int position) {
        setLoggerSelected(position);
    }
}
