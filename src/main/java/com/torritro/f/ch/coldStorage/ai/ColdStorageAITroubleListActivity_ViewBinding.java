/*
 * Binds the trouble-list activity's navigation bar, list view and empty-state tip from the layout
 * into the activity's fields, and nulls them again on unbind.
 */
package com.torritro.f.ch.coldStorage.ai;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import butterknife.internal.Utils;

public class ColdStorageAITroubleListActivity_ViewBinding implements Unbinder {
  private ColdStorageAITroubleListActivity target;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content view must already
   * be set when this runs.
   */
  public ColdStorageAITroubleListActivity_ViewBinding(ColdStorageAITroubleListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ColdStorageAITroubleListActivity_ViewBinding(ColdStorageAITroubleListActivity target,
      View source) {
    this.target = target;

    target.nav_bar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'nav_bar'", NavigationBar.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.xl_data, "field 'mListView'", XListView.class);
    target.nullTip = Utils.findRequiredViewAsType(source, R.id.nullTip, "field 'nullTip'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    ColdStorageAITroubleListActivity target = this.target;
    // A second unbind call fails here, because the first one nulls target before clearing the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nav_bar = null;
    target.mListView = null;
    target.nullTip = null;
  }
}
