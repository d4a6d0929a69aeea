/*
 * Assigns the activity's navigation bar, SSID, password, IP and port inputs, start button and log
 * view from its layout, and releases them on unbind. The lookups and the field set match those of
 * BleConfigNetJsonMDLActivity's binding one for one.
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

public class BleConfigNetMDLActivity_ViewBinding implements Unbinder {
  private BleConfigNetMDLActivity target;

  public BleConfigNetMDLActivity_ViewBinding(BleConfigNetMDLActivity target) {
    // Decor-view lookup, valid only after the activity has set its content view.
    this(target, target.getWindow().getDecorView());
  }

  public BleConfigNetMDLActivity_ViewBinding(BleConfigNetMDLActivity target, View source) {
    this.target = target;

    // Any missing id or wrong widget class throws at this point, leaving the fields assigned
    // before it set and the rest null.
    target.mNav = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'mNav'", NavigationBar.class);
    target.mSsidEditText = Utils.findRequiredViewAsType(source, R.id.et_smartlink_ssid, "field 'mSsidEditText'", TextView.class);
    target.mPasswordEditText = Utils.findRequiredViewAsType(source, R.id.et_smartlink_pwd, "field 'mPasswordEditText'", ClearableEditText.class);
    target.et_ip = Utils.findRequiredViewAsType(source, R.id.et_ip, "field 'et_ip'", ClearableEditText.class);
    target.et_port = Utils.findRequiredViewAsType(source, R.id.et_port, "field 'et_port'", ClearableEditText.class);
    target.mStartButton = Utils.findRequiredViewAsType(source, R.id.acb_start, "field 'mStartButton'", AppCompatButton.class);
    target.tv_config_log = Utils.findRequiredViewAsType(source, R.id.tv_config_log, "field 'tv_config_log'", TextView.class);
  }

  @Override
  public void unbind() {
    BleConfigNetMDLActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping target before clearing fields makes any repeat call throw.
    this.target = null;

    target.mNav = null;
    target.mSsidEditText = null;
    target.mPasswordEditText = null;
    target.et_ip = null;
    target.et_port = null;
    target.mStartButton = null;
    target.tv_config_log = null;
  }
}
