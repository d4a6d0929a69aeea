/*
 * Connects CloudFragmentNew's annotated view fields to the views of its inflated layout and later
 * releases them. The constructor looks up each id in the source view and casts it to the field's
 * type, failing if a required view is absent. unbind nulls every field and the stored target.
 * Because the target is cleared first, a second unbind call throws IllegalStateException instead
 * of running again.
 */
package com.torritro.f.ch.bleLogger.main.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torritro.f.ch.R;
import com.torritro.f.ch.view.widget.ClearableEditText;
import com.torritro.f.ch.view.widget.xlistview.XListView;

public class CloudFragmentNew_ViewBinding implements Unbinder {
  private CloudFragmentNew target;

  public CloudFragmentNew_ViewBinding(CloudFragmentNew target, View source) {
    this.target = target;

    // Each lookup passes a field description that ButterKnife puts in its error message when the
    // id is missing or the view has the wrong type.
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
    target.et_query = Utils.findRequiredViewAsType(source, R.id.et_query, "field 'et_query'", ClearableEditText.class);
    target.iv_scan = Utils.findRequiredViewAsType(source, R.id.iv_scan, "field 'iv_scan'", ImageView.class);
    target.tv_start_time = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tv_start_time'", TextView.class);
    target.tv_end_time = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'tv_end_time'", TextView.class);
    target.iv_start_time_delete = Utils.findRequiredViewAsType(source, R.id.iv_start_time_delete, "field 'iv_start_time_delete'", ImageView.class);
    target.iv_end_time_delete = Utils.findRequiredViewAsType(source, R.id.iv_end_time_delete, "field 'iv_end_time_delete'", ImageView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.mListView, "field 'mListView'", XListView.class);
    target.nullTip = Utils.findRequiredViewAsType(source, R.id.nullTip, "field 'nullTip'", TextView.class);
  }

  @Override
  public void unbind() {
    CloudFragmentNew target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.tv_right = null;
    target.et_query = null;
    target.iv_scan = null;
    target.tv_start_time = null;
    target.tv_end_time = null;
    target.iv_start_time_delete = null;
    target.iv_end_time_delete = null;
    target.mListView = null;
    target.nullTip = null;
  }
}
