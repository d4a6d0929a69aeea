/*
 * Finds each of the activity's five bound view fields in the layout by id and clears them again on
 * unbind. The one-argument constructor searches the activity window's decor view. Each lookup
 * throws if the view is missing or has a different type, so a layout without one of these ids
 * fails at bind time.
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

public class SearchColdChainListActivity_ViewBinding implements Unbinder {
  private SearchColdChainListActivity target;

  public SearchColdChainListActivity_ViewBinding(SearchColdChainListActivity target) {
    // Bindings are looked up from the top of the activity's window, which covers the whole
    // inflated layout.
    this(target, target.getWindow().getDecorView());
  }

  public SearchColdChainListActivity_ViewBinding(SearchColdChainListActivity target,
      View source) {
    this.target = target;

    target.et_query = Utils.findRequiredViewAsType(source, R.id.et_query, "field 'et_query'", ClearableEditText.class);
    target.iv_scan = Utils.findRequiredViewAsType(source, R.id.iv_scan, "field 'iv_scan'", ImageView.class);
    target.tv_cancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.xlv_data, "field 'mListView'", XListView.class);
    target.nullTip = Utils.findRequiredViewAsType(source, R.id.nullTip, "field 'nullTip'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchColdChainListActivity target = this.target;
    // The target is nulled on the first unbind, so a second call throws here instead of clearing
    // the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_query = null;
    target.iv_scan = null;
    target.tv_cancel = null;
    target.mListView = null;
    target.nullTip = null;
  }
}
