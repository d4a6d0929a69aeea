/*
 * Binds the DTU configuration screen's views onto the activity: the navigation bar, the three dot
 * views, the connection and Wi-Fi status images and lines, and the log text. unbind releases them
 * again. Every lookup is required, so a missing id or a wrong type makes construction fail instead
 * of leaving a field null. The activity must not touch these fields after unbind.
 */
package com.torritro.f.ch.configWifi;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;

import butterknife.internal.Utils;

public class BleConfigNetDTUActivity_ViewBinding implements Unbinder {
  private BleConfigNetDTUActivity target;

  public BleConfigNetDTUActivity_ViewBinding(BleConfigNetDTUActivity target) {
    // Uses the window's decor view as the root, so views anywhere in the activity's content can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public BleConfigNetDTUActivity_ViewBinding(BleConfigNetDTUActivity target, View source) {
    this.target = target;

    target.mNav = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'mNav'", NavigationBar.class);
    // The dots and the two status lines are bound as plain View with no type check, so any view
    // type under these ids is accepted.
    target.dot1 = Utils.findRequiredView(source, R.id.v_1, "field 'dot1'");
    target.dot2 = Utils.findRequiredView(source, R.id.v_2, "field 'dot2'");
    target.dot3 = Utils.findRequiredView(source, R.id.v_3, "field 'dot3'");
    target.iv_ble_connected = Utils.findRequiredViewAsType(source, R.id.iv_ble_connected, "field 'iv_ble_connected'", ImageView.class);
    target.iv_config_wifi = Utils.findRequiredViewAsType(source, R.id.iv_config_wifi, "field 'iv_config_wifi'", ImageView.class);
    target.iv_config_wifi_success = Utils.findRequiredViewAsType(source, R.id.iv_config_wifi_success, "field 'iv_config_wifi_success'", ImageView.class);
    target.v_ble_connected = Utils.findRequiredView(source, R.id.v_ble_connected, "field 'v_ble_connected'");
    target.v_config_wifi = Utils.findRequiredView(source, R.id.v_config_wifi, "field 'v_config_wifi'");
    target.tv_config_log = Utils.findRequiredViewAsType(source, R.id.tv_config_log, "field 'tv_config_log'", TextView.class);
  }

  @Override
  public void unbind() {
    BleConfigNetDTUActivity target = this.target;
    // Calling unbind twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the activity's view tree be released while the activity object
    // itself may live on.
    target.mNav = null;
    target.dot1 = null;
    target.dot2 = null;
    target.dot3 = null;
    target.iv_ble_connected = null;
    target.iv_config_wifi = null;
    target.iv_config_wifi_success = null;
    target.v_ble_connected = null;
    target.v_config_wifi = null;
    target.tv_config_log = null;
  }
}
