/*
 * Binds the six views of a SearchAssetsActivity by resource ID into its public fields and clears
 * them on unbind. The one-argument constructor uses the window's decor view as the search root, so
 * the content view must already be set. Each lookup throws if its ID is absent or the view is of
 * another class.
 */
package com.torritro.f.ch.assets.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torritro.f.ch.R;
import com.torritro.f.ch.util.widget.flowlayout.TagFlowLayout;
import com.torritro.f.ch.view.widget.ClearableEditText;

import butterknife.internal.Utils;

public class SearchAssetsActivity_ViewBinding implements Unbinder {
  private SearchAssetsActivity target;

  public SearchAssetsActivity_ViewBinding(SearchAssetsActivity target) {
    // Delegates to the two-argument constructor, using the decor view as the search root.
    this(target, target.getWindow().getDecorView());
  }

  public SearchAssetsActivity_ViewBinding(SearchAssetsActivity target, View source) {
    this.target = target;

    target.et_query = Utils.findRequiredViewAsType(source, R.id.et_query, "field 'et_query'", ClearableEditText.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.tv_search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", TextView.class);
    target.tfl_type = Utils.findRequiredViewAsType(source, R.id.tfl_type, "field 'tfl_type'", TagFlowLayout.class);
    target.tfl_state = Utils.findRequiredViewAsType(source, R.id.tfl_state, "field 'tfl_state'", TagFlowLayout.class);
    target.lv_data = Utils.findRequiredViewAsType(source, R.id.lv_data, "field 'lv_data'", ListView.class);
  }

  @Override
  public void unbind() {
    SearchAssetsActivity target = this.target;
    // unbind may run only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_query = null;
    target.iv_back = null;
    target.tv_search = null;
    target.tfl_type = null;
    target.tfl_state = null;
    target.lv_data = null;
  }
}
