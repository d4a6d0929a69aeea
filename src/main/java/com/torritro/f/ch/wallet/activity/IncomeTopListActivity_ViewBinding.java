/*
 * Connects the ranking screen's navigation bar, tab layout and view pager to views in its layout.
 * The constructor looks up each one by id and type under a root view, and unbind() clears them.
 */
package com.torritro.f.ch.wallet.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.androidkun.xtablayout.XTabLayout;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;

import butterknife.internal.Utils;

public class IncomeTopListActivity_ViewBinding implements Unbinder {
  private IncomeTopListActivity target;

  /**
   * Looks up views under the window's decor view, so the content view must already be set.
   */
  public IncomeTopListActivity_ViewBinding(IncomeTopListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public IncomeTopListActivity_ViewBinding(IncomeTopListActivity target, View source) {
    this.target = target;

    target.nav_bar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'nav_bar'", NavigationBar.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", XTabLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    // The target is cleared first, so a repeated unbind() throws instead of running twice.
    IncomeTopListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nav_bar = null;
    target.tabs = null;
    target.viewpager = null;
  }
}
