/*
 * ButterKnife view binder for NfcAddDeviceActivity. The constructor finds the navigation bar, scan
 * icon, progress ring and touch area by resource id and assigns them to the activity's public
 * fields, failing on a missing or mistyped view. unbind clears the four fields and then refuses a
 * second call.
 */
package com.torritro.f.ch.coolrobot.nfc;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.qmuiteam.qmui.widget.QMUIProgressBar;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;

import butterknife.internal.Utils;

public class NfcAddDeviceActivity_ViewBinding implements Unbinder {
  private NfcAddDeviceActivity target;

  /**
   * Views are searched for under the activity window's decor view.
   */
  public NfcAddDeviceActivity_ViewBinding(NfcAddDeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NfcAddDeviceActivity_ViewBinding(NfcAddDeviceActivity target, View source) {
    this.target = target;

    // The quoted field name appears only in the exception that findRequiredViewAsType throws when
    // the id is absent or the class does not match.
    target.mNav = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'mNav'", NavigationBar.class);
    target.iv_nfc_scan = Utils.findRequiredViewAsType(source, R.id.iv_nfc_scan, "field 'iv_nfc_scan'", ImageView.class);
    target.circleProgressBar = Utils.findRequiredViewAsType(source, R.id.circleProgressBar, "field 'circleProgressBar'", QMUIProgressBar.class);
    target.ll_nfc_touch = Utils.findRequiredViewAsType(source, R.id.ll_nfc_touch, "field 'll_nfc_touch'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    NfcAddDeviceActivity target = this.target;
    // target is cleared on the first call, so a repeated unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNav = null;
    target.iv_nfc_scan = null;
    target.circleProgressBar = null;
    target.ll_nfc_touch = null;
  }
}
