/*
 * Binds and releases the probe install activity's single navigation-bar field. The one-argument
 * constructor searches the window's decor view. unbind() may run only once; it then drops the
 * target and nulls the field.
 */
package com.torritro.f.ch.coldStorage.ai;

import android.view.View;

import butterknife.Unbinder;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;

import butterknife.internal.Utils;

public class ColdStorageProbeInstallMethodActivity_ViewBinding implements Unbinder {
  private ColdStorageProbeInstallMethodActivity target;

  public ColdStorageProbeInstallMethodActivity_ViewBinding(
      ColdStorageProbeInstallMethodActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ColdStorageProbeInstallMethodActivity_ViewBinding(
      ColdStorageProbeInstallMethodActivity target, View source) {
    this.target = target;

    // Throws IllegalStateException if nav_bar is missing from the layout or is not a
    // NavigationBar.
    target.nav_bar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'nav_bar'", NavigationBar.class);
  }

  @Override
  public void unbind() {
    ColdStorageProbeInstallMethodActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nav_bar = null;
  }
}
