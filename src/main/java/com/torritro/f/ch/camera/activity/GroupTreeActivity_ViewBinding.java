/*
 * Looks up the navigation bar and list view in the activity's layout by ID and stores them in the
 * activity's fields. unbind later nulls those fields so the activity stops holding the views.
 */
package com.torritro.f.ch.camera.activity;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;

import butterknife.internal.Utils;

public class GroupTreeActivity_ViewBinding implements Unbinder {
  private GroupTreeActivity target;

  public GroupTreeActivity_ViewBinding(GroupTreeActivity target) {
    // The decor view is the whole window, so setContentView must already have run or neither ID
    // will be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupTreeActivity_ViewBinding(GroupTreeActivity target, View source) {
    this.target = target;

    target.nav_bar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'nav_bar'", NavigationBar.class);
    target.lv_data = Utils.findRequiredViewAsType(source, R.id.lv_data, "field 'lv_data'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupTreeActivity target = this.target;
    // target is nulled on the first call, so any second unbind fails here.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.nav_bar = null;
    target.lv_data = null;
  }
}
