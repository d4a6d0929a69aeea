/*
 * Binds the six view fields of AssetsSelectDeviceListActivity to views found by id and type under
 * a root view, and nulls them again in unbind.
 */
package com.torritro.f.ch.assets.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.androidkun.xtablayout.XTabLayout;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.unit.device.NoScrollViewPager;
import com.torritro.f.ch.view.widget.ClearableEditText;

import butterknife.internal.Utils;

public class AssetsSelectDeviceListActivity_ViewBinding implements Unbinder {
  private AssetsSelectDeviceListActivity target;

  public AssetsSelectDeviceListActivity_ViewBinding(AssetsSelectDeviceListActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public AssetsSelectDeviceListActivity_ViewBinding(AssetsSelectDeviceListActivity target,
      View source) {
    this.target = target;

    // Each lookup needs a view with this id and exactly this type. If one is missing or of another
    // type, the lookup throws and binding stops.
    target.nav_bar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'nav_bar'", NavigationBar.class);
    target.et_query = Utils.findRequiredViewAsType(source, R.id.et_query, "field 'et_query'", ClearableEditText.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", XTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", NoScrollViewPager.class);
    target.iv_search = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'iv_search'", ImageView.class);
    target.btn_save = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btn_save'", Button.class);
  }

  @Override
  public void unbind() {
    AssetsSelectDeviceListActivity target = this.target;
    // A second unbind call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are nulled, so the check above catches any later
    // call.
    this.target = null;

    target.nav_bar = null;
    target.et_query = null;
    target.tabLayout = null;
    target.mViewPager = null;
    target.iv_search = null;
    target.btn_save = null;
  }
}
