/*
 * Finds the nine views that LoggerCloudTripActivity marks with BindView and assigns them to its
 * public fields, then clears those fields again on unbind. Binding has to come after
 * setContentView, because the views are looked up in the activity's window; each lookup throws if
 * its id is missing or the view has another type, and the quoted field name appears in that error.
 */
package com.torritro.f.ch.bleLogger.cloud;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.androidkun.xtablayout.XTabLayout;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.unit.device.NoScrollViewPager;

import butterknife.internal.Utils;

public class LoggerCloudTripActivity_ViewBinding implements Unbinder {
  private LoggerCloudTripActivity target;

  @UiThread
  public LoggerCloudTripActivity_ViewBinding(LoggerCloudTripActivity target) {
    // Without an explicit root, the views are searched in the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoggerCloudTripActivity_ViewBinding(LoggerCloudTripActivity target, View source) {
    this.target = target;

    target.mNav = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'mNav'", NavigationBar.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_sn = Utils.findRequiredViewAsType(source, R.id.tv_sn, "field 'tv_sn'", TextView.class);
    target.tv_start = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'tv_start'", TextView.class);
    target.tv_end = Utils.findRequiredViewAsType(source, R.id.tv_end, "field 'tv_end'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", XTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", NoScrollViewPager.class);
    target.btn_export = Utils.findRequiredViewAsType(source, R.id.btn_export, "field 'btn_export'", Button.class);
    target.btn_print = Utils.findRequiredViewAsType(source, R.id.btn_print, "field 'btn_print'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoggerCloudTripActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each bound field so the activity no longer holds the views.
    target.mNav = null;
    target.tv_name = null;
    target.tv_sn = null;
    target.tv_start = null;
    target.tv_end = null;
    target.tabLayout = null;
    target.mViewPager = null;
    target.btn_export = null;
    target.btn_print = null;
  }
}
