/*
 * Connects the six view fields of EcoAdvanceSetStep1Activity to layout views by id, and clears
 * them again on unbind.
 */
package com.torritro.f.ch.coldStorage.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;

import butterknife.internal.Utils;

public class EcoAdvanceSetStep1Activity_ViewBinding implements Unbinder {
  private EcoAdvanceSetStep1Activity target;

  /**
   * Looks views up in the window's decor view, so it only works after setContentView has placed
   * the layout, as onCreate does before binding.
   */
  public EcoAdvanceSetStep1Activity_ViewBinding(EcoAdvanceSetStep1Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EcoAdvanceSetStep1Activity_ViewBinding(EcoAdvanceSetStep1Activity target, View source) {
    this.target = target;

    // Throws if a view id is missing or has another type; the quoted field name goes into that
    // error message.
    target.nav_bar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'nav_bar'", NavigationBar.class);
    target.tv_province = Utils.findRequiredViewAsType(source, R.id.tv_province, "field 'tv_province'", TextView.class);
    target.tv_city = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tv_city'", TextView.class);
    target.tv_time_mode = Utils.findRequiredViewAsType(source, R.id.tv_time_mode, "field 'tv_time_mode'", TextView.class);
    target.tv_peak_valley_tip = Utils.findRequiredViewAsType(source, R.id.tv_peak_valley_tip, "field 'tv_peak_valley_tip'", TextView.class);
    target.btn_save = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btn_save'", Button.class);
  }

  @Override
  public void unbind() {
    EcoAdvanceSetStep1Activity target = this.target;
    // A second unbind throws, because target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nav_bar = null;
    target.tv_province = null;
    target.tv_city = null;
    target.tv_time_mode = null;
    target.tv_peak_valley_tip = null;
    target.btn_save = null;
  }
}
