/*
 * ButterKnife view binder for NfcFaultDiagnosisActivity. The constructor looks up the navigation
 * bar, progress ring and list view by resource id and assigns them to the activity's fields,
 * failing on a missing or mistyped view. unbind clears the three fields and throws on a second
 * call.
 */
package com.torritro.f.ch.coolrobot.nfc;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;

import com.qmuiteam.qmui.widget.QMUIProgressBar;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;

import butterknife.internal.Utils;

public class NfcFaultDiagnosisActivity_ViewBinding implements Unbinder {
  private NfcFaultDiagnosisActivity target;

  /**
   * Views are looked up under the activity window's decor view.
   */
  public NfcFaultDiagnosisActivity_ViewBinding(NfcFaultDiagnosisActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NfcFaultDiagnosisActivity_ViewBinding(NfcFaultDiagnosisActivity target, View source) {
    this.target = target;

    target.mNav = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'mNav'", NavigationBar.class);
    target.circleProgressBar = Utils.findRequiredViewAsType(source, R.id.circleProgressBar, "field 'circleProgressBar'", QMUIProgressBar.class);
    target.lvData = Utils.findRequiredViewAsType(source, R.id.lv_data, "field 'lvData'", ListView.class);
  }

  @Override
  public void unbind() {
    NfcFaultDiagnosisActivity target = this.target;
    // target is nulled on the first unbind, so any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNav = null;
    target.circleProgressBar = null;
    target.lvData = null;
  }
}
