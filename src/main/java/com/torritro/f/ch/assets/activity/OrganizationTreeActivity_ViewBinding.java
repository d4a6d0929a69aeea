/*
 * Finds the navigation bar and list view of an OrganizationTreeActivity by ID, assigns them to its
 * fields, and nulls them again on unbind. The one-argument form searches the window's decor view.
 */
package com.torritro.f.ch.assets.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;

import butterknife.internal.Utils;

public class OrganizationTreeActivity_ViewBinding implements Unbinder {
  private OrganizationTreeActivity target;

  public OrganizationTreeActivity_ViewBinding(OrganizationTreeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OrganizationTreeActivity_ViewBinding(OrganizationTreeActivity target, View source) {
    this.target = target;

    target.nav_bar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'nav_bar'", NavigationBar.class);
    target.lv_data = Utils.findRequiredViewAsType(source, R.id.lv_data, "field 'lv_data'", ListView.class);
  }

  @Override
  public void unbind() {
    OrganizationTreeActivity target = this.target;
    // Calling unbind a second time throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nav_bar = null;
    target.lv_data = null;
  }
}
