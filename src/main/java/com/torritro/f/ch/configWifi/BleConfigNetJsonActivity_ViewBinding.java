/*
 * Assigns the activity's view fields for network setup: the SSID and password inputs, the start
 * button, a log view, two switches, and the containers and inputs for IP address, subnet mask,
 * gateway and DNS. The constructor fills every field, and unbind clears them. The binding keeps
 * the activity referenced until unbind, so the caller runs unbind exactly once when the activity's
 * views are no longer used.
 */
package com.torritro.f.ch.configWifi;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.view.widget.ClearableEditText;

import butterknife.internal.Utils;

public class BleConfigNetJsonActivity_ViewBinding implements Unbinder {
  private BleConfigNetJsonActivity target;

  public BleConfigNetJsonActivity_ViewBinding(BleConfigNetJsonActivity target) {
    // Searches from the decor view, so this constructor works only after the activity has set its
    // content view.
    this(target, target.getWindow().getDecorView());
  }

  public BleConfigNetJsonActivity_ViewBinding(BleConfigNetJsonActivity target, View source) {
    this.target = target;

    // Lookups run in order and stop at the first failure: if et_ip were missing, the exception
    // would leave mNav through ll_manual_set_ip assigned and the remaining three fields untouched.
    target.mNav = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'mNav'", NavigationBar.class);
    // The SSID field is bound as a plain TextView even though its id is an edit field, so the
    // activity can use it only through TextView methods.
    target.mSsidEditText = Utils.findRequiredViewAsType(source, R.id.et_smartlink_ssid, "field 'mSsidEditText'", TextView.class);
    target.mPasswordEditText = Utils.findRequiredViewAsType(source, R.id.et_smartlink_pwd, "field 'mPasswordEditText'", ClearableEditText.class);
    target.mStartButton = Utils.findRequiredViewAsType(source, R.id.acb_start, "field 'mStartButton'", AppCompatButton.class);
    target.tv_config_log = Utils.findRequiredViewAsType(source, R.id.tv_config_log, "field 'tv_config_log'", TextView.class);
    target.sc_ble_config = Utils.findRequiredViewAsType(source, R.id.sc_ble_config, "field 'sc_ble_config'", SwitchCompat.class);
    target.ll_auto_get_ip = Utils.findRequiredViewAsType(source, R.id.ll_auto_get_ip, "field 'll_auto_get_ip'", LinearLayout.class);
    target.sc_auto_get_ip = Utils.findRequiredViewAsType(source, R.id.sc_auto_get_ip, "field 'sc_auto_get_ip'", SwitchCompat.class);
    target.ll_manual_set_ip = Utils.findRequiredViewAsType(source, R.id.ll_manual_set_ip, "field 'll_manual_set_ip'", LinearLayout.class);
    target.et_ip = Utils.findRequiredViewAsType(source, R.id.et_ip, "field 'et_ip'", AppCompatEditText.class);
    target.et_subnet_mask = Utils.findRequiredViewAsType(source, R.id.et_subnet_mask, "field 'et_subnet_mask'", AppCompatEditText.class);
    target.et_gateway_address = Utils.findRequiredViewAsType(source, R.id.et_gateway_address, "field 'et_gateway_address'", AppCompatEditText.class);
    target.et_dns_address = Utils.findRequiredViewAsType(source, R.id.et_dns_address, "field 'et_dns_address'", AppCompatEditText.class);
  }

  @Override
  public void unbind() {
    BleConfigNetJsonActivity target = this.target;
    // A second unbind call reaches this check with target already null and throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the widgets be released even while the activity object itself is
    // still referenced.
    target.mNav = null;
    target.mSsidEditText = null;
    target.mPasswordEditText = null;
    target.mStartButton = null;
    target.tv_config_log = null;
    target.sc_ble_config = null;
    target.ll_auto_get_ip = null;
    target.sc_auto_get_ip = null;
    target.ll_manual_set_ip = null;
    target.et_ip = null;
    target.et_subnet_mask = null;
    target.et_gateway_address = null;
    target.et_dns_address = null;
  }
}
