/*
 * Finds the activity's five bound views by id under a root view and writes them into its fields.
 * unbind then sets those fields back to null. The one-argument constructor uses the window's decor
 * view as the root. Each lookup passes the field name for its error text, so a view that is
 * missing or of the wrong type fails at bind time. unbind may run only once.
 */
package com.torritro.f.ch.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torritro.f.ch.R;
import com.torritro.f.ch.view.widget.ClearableEditText;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import butterknife.internal.Utils;

public class SearchFridgeListActivity_ViewBinding implements Unbinder {
  private SearchFridgeListActivity target;

  public SearchFridgeListActivity_ViewBinding(SearchFridgeListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchFridgeListActivity_ViewBinding(SearchFridgeListActivity target, View source) {
    this.target = target;

    target.et_query = Utils.findRequiredViewAsType(source, R.id.et_query, "field 'et_query'", ClearableEditText.class);
    target.iv_scan = Utils.findRequiredViewAsType(source, R.id.iv_scan, "field 'iv_scan'", ImageView.class);
    target.tv_cancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.xlv_data, "field 'mListView'", XListView.class);
    target.nullTip = Utils.findRequiredViewAsType(source, R.id.nullTip, "field 'nullTip'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchFridgeListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are nulled, so a second unbind reaches the exception
    // above instead of touching the activity again.
    this.target = null;

    target.et_query = null;
    target.iv_scan = null;
    target.tv_cancel = null;
    target.mListView = null;
    target.nullTip = null;
  }
}
