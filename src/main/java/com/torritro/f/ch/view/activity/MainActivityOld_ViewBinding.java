/*
 * Binds MainActivityOld's view fields to views in its layout by id, and clears them again on
 * unbind. The one-argument constructor searches from the activity window's decor view. The
 * two-argument constructor fills eleven fields, and each lookup throws if the id is missing or the
 * view has another type. unbind sets the same eleven fields back to null.
 */
package com.torritro.f.ch.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.stx.xhb.androidx.XBanner;
import com.torritro.f.ch.R;
import com.torritro.f.ch.util.widget.TabBarViewNew;

import butterknife.internal.Utils;

public class MainActivityOld_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value means the bindings were already cleared.
   */
  private MainActivityOld target;

  public MainActivityOld_ViewBinding(MainActivityOld target) {
    // Uses the whole window's decor view as the root, so every id below must appear somewhere in
    // the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivityOld_ViewBinding(MainActivityOld target, View source) {
    this.target = target;

    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.iotTabBarView = Utils.findRequiredViewAsType(source, R.id.iot_tab_bar_view, "field 'iotTabBarView'", TabBarViewNew.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.xbanner = Utils.findRequiredViewAsType(source, R.id.xbanner, "field 'xbanner'", XBanner.class);
    target.ll_collect = Utils.findRequiredViewAsType(source, R.id.ll_collect, "field 'll_collect'", LinearLayout.class);
    target.tv_online_count = Utils.findRequiredViewAsType(source, R.id.tv_online_count, "field 'tv_online_count'", TextView.class);
    target.tv_offline_count = Utils.findRequiredViewAsType(source, R.id.tv_offline_count, "field 'tv_offline_count'", TextView.class);
    target.tv_alarm_count = Utils.findRequiredViewAsType(source, R.id.tv_alarm_count, "field 'tv_alarm_count'", TextView.class);
    target.tv_expired_count = Utils.findRequiredViewAsType(source, R.id.tv_expired_count, "field 'tv_expired_count'", TextView.class);
    target.rcv_app_service = Utils.findRequiredViewAsType(source, R.id.rcv_app_service, "field 'rcv_app_service'", RecyclerView.class);
    target.rcv_scenes = Utils.findRequiredViewAsType(source, R.id.rcv_scenes, "field 'rcv_scenes'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MainActivityOld target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later unbind call hits the check above.
    this.target = null;

    // Nulling each bound field keeps the activity from holding views of a layout it no longer
    // uses.
    target.mDrawerLayout = null;
    target.iotTabBarView = null;
    target.iv_back = null;
    target.xbanner = null;
    target.ll_collect = null;
    target.tv_online_count = null;
    target.tv_offline_count = null;
    target.tv_alarm_count = null;
    target.tv_expired_count = null;
    target.rcv_app_service = null;
    target.rcv_scenes = null;
  }
}
