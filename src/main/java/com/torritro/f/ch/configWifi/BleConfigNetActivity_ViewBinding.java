/*
 * Binds the Wi-Fi configuration screen's navigation bar, SSID and password fields, start button
 * and log view onto the activity's fields, and clears them again in unbind. The one-argument
 * constructor searches the window's decor view. The two-argument constructor searches the given
 * root, and each lookup fails if the id is missing or the view has the wrong type.
 */
package com.torritro.f.ch.configWifi;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.view.widget.ClearableEditText;

import butterknife.internal.Utils;

public class BleConfigNetActivity_ViewBinding implements Unbinder {
  private BleConfigNetActivity target;

  public BleConfigNetActivity_ViewBinding(BleConfigNetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BleConfigNetActivity_ViewBinding(BleConfigNetActivity target, View source) {
    this.target = target;

    target.mNav = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'mNav'", NavigationBar.class);
    target.mSsidEditText = Utils.findRequiredViewAsType(source, R.id.et_smartlink_ssid, "field 'mSsidEditText'", TextView.class);
    target.mPasswordEditText = Utils.findRequiredViewAsType(source, R.id.et_smartlink_pwd, "field 'mPasswordEditText'", ClearableEditText.class);
    target.mStartButton = Utils.findRequiredViewAsType(source, R.id.acb_start, "field 'mStartButton'", AppCompatButton.class);
    target.tv_config_log = Utils.findRequiredViewAsType(source, R.id.tv_config_log, "field 'tv_config_log'", TextView.class);
  }

  @Override
  public void unbind() {
    BleConfigNetActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping target first means a later unbind call fails even though the field writes below
    // still run.
    this.target = null;

    target.mNav = null;
    target.mSsidEditText = null;
    target.mPasswordEditText = null;
    target.mStartButton = null;
    target.tv_config_log = null;
  }
}
