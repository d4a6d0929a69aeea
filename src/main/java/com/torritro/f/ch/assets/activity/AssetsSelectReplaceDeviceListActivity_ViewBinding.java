/*
 * Looks up six views of an AssetsSelectReplaceDeviceListActivity by resource ID, stores them in
 * its fields, and clears those fields again on unbind. The one-argument constructor searches the
 * activity's window decor view, so the content view must already be set before it runs.
 */
package com.torritro.f.ch.assets.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.view.widget.ClearableEditText;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import butterknife.internal.Utils;

public class AssetsSelectReplaceDeviceListActivity_ViewBinding implements Unbinder {
  private AssetsSelectReplaceDeviceListActivity target;

  public AssetsSelectReplaceDeviceListActivity_ViewBinding(
      AssetsSelectReplaceDeviceListActivity target) {
    // Delegates to the two-argument constructor, using the whole window's decor view as the search
    // root.
    this(target, target.getWindow().getDecorView());
  }

  public AssetsSelectReplaceDeviceListActivity_ViewBinding(
      AssetsSelectReplaceDeviceListActivity target, View source) {
    this.target = target;

    // Each lookup throws if the ID is missing under source or the view is not of the given class.
    // The quoted text names the field in that error message.
    target.nav_bar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'nav_bar'", NavigationBar.class);
    target.et_query = Utils.findRequiredViewAsType(source, R.id.et_query, "field 'et_query'", ClearableEditText.class);
    target.nullTip = Utils.findRequiredViewAsType(source, R.id.nullTip, "field 'nullTip'", AppCompatTextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_device, "field 'mListView'", XListView.class);
    target.iv_search = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'iv_search'", ImageView.class);
    target.btn_save = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btn_save'", Button.class);
  }

  @Override
  public void unbind() {
    AssetsSelectReplaceDeviceListActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can clear its views
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nav_bar = null;
    target.et_query = null;
    target.nullTip = null;
    target.mListView = null;
    target.iv_search = null;
    target.btn_save = null;
  }
}
