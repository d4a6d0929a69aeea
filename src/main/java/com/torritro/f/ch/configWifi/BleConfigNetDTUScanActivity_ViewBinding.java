/*
 * Looks up nine views by id under the given root view and stores each in the matching field of
 * BleConfigNetDTUScanActivity. unbind later sets those fields back to null.
 */
package com.torritro.f.ch.configWifi;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;

import butterknife.internal.Utils;

/**
 * Keeps the activity so that unbind can clear the same fields that the constructor filled.
 */
public class BleConfigNetDTUScanActivity_ViewBinding implements Unbinder {
  private BleConfigNetDTUScanActivity target;

  /**
   * With no root given, the search starts at the window's decor view, so the content view must
   * already be set when this runs.
   */
  public BleConfigNetDTUScanActivity_ViewBinding(BleConfigNetDTUScanActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BleConfigNetDTUScanActivity_ViewBinding(BleConfigNetDTUScanActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing under source or the view is of another
    // type, so a layout that lacks any of these ids fails here.
    target.mNav = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'mNav'", NavigationBar.class);
    target.tv_scan = Utils.findRequiredViewAsType(source, R.id.tv_scan, "field 'tv_scan'", TextView.class);
    target.iv_scan = Utils.findRequiredViewAsType(source, R.id.iv_scan, "field 'iv_scan'", ImageView.class);
    target.ll_device = Utils.findRequiredViewAsType(source, R.id.ll_device, "field 'll_device'", LinearLayout.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_guid = Utils.findRequiredViewAsType(source, R.id.tv_guid, "field 'tv_guid'", TextView.class);
    target.tv_signal = Utils.findRequiredViewAsType(source, R.id.tv_signal, "field 'tv_signal'", TextView.class);
    target.tv_status = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tv_status'", TextView.class);
    target.tv_config_log = Utils.findRequiredViewAsType(source, R.id.tv_config_log, "field 'tv_config_log'", TextView.class);
  }

  @Override
  public void unbind() {
    BleConfigNetDTUScanActivity target = this.target;
    // A second call to unbind throws, because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNav = null;
    target.tv_scan = null;
    target.iv_scan = null;
    target.ll_device = null;
    target.tv_name = null;
    target.tv_guid = null;
    target.tv_signal = null;
    target.tv_status = null;
    target.tv_config_log = null;
  }
}
