/*
 * Assigns the activity's navigation bar, SSID, password, IP and port inputs, start button and log
 * view from its layout, and releases them on unbind. It binds the same seven ids to the same field
 * names and types as the binding for BleConfigNetMDLActivity.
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

public class BleConfigNetJsonMDLActivity_ViewBinding implements Unbinder {
  private BleConfigNetJsonMDLActivity target;

  public BleConfigNetJsonMDLActivity_ViewBinding(BleConfigNetJsonMDLActivity target) {
    // Uses the decor view as the lookup root, which requires the content view to be set first.
    this(target, target.getWindow().getDecorView());
  }

  public BleConfigNetJsonMDLActivity_ViewBinding(BleConfigNetJsonMDLActivity target, View source) {
    this.target = target;

    target.mNav = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'mNav'", NavigationBar.class);
    target.mSsidEditText = Utils.findRequiredViewAsType(source, R.id.et_smartlink_ssid, "field 'mSsidEditText'", TextView.class);
    target.mPasswordEditText = Utils.findRequiredViewAsType(source, R.id.et_smartlink_pwd, "field 'mPasswordEditText'", ClearableEditText.class);
    // The IP and port inputs are ClearableEditText, so the layout must declare that class or a
    // subclass of it for these ids, or the lookup throws.
    target.et_ip = Utils.findRequiredViewAsType(source, R.id.et_ip, "field 'et_ip'", ClearableEditText.class);
    target.et_port = Utils.findRequiredViewAsType(source, R.id.et_port, "field 'et_port'", ClearableEditText.class);
    target.mStartButton = Utils.findRequiredViewAsType(source, R.id.acb_start, "field 'mStartButton'", AppCompatButton.class);
    target.tv_config_log = Utils.findRequiredViewAsType(source, R.id.tv_config_log, "field 'tv_config_log'", TextView.class);
  }

  @Override
  public void unbind() {
    BleConfigNetJsonMDLActivity target = this.target;
    // Guards against a second unbind after target was cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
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
