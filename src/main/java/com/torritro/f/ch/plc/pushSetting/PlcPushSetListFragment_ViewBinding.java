/*
 * Fills and clears the list fragment's three view fields: the recycler, the no-data text and the
 * add button. The binding is created with the fragment's inflated root, and `unbind` may run only
 * once.
 */
package com.torritro.f.ch.plc.pushSetting;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.torritro.f.ch.R;

import butterknife.internal.Utils;

public class PlcPushSetListFragment_ViewBinding implements Unbinder {
  private PlcPushSetListFragment target;

  public PlcPushSetListFragment_ViewBinding(PlcPushSetListFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the inflated layout or the view is not of the
    // expected class.
    target.rv_data = Utils.findRequiredViewAsType(source, R.id.rv_data, "field 'rv_data'", RecyclerView.class);
    target.tv_no_data = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tv_no_data'", TextView.class);
    target.btn_add = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'btn_add'", Button.class);
  }

  @Override
  public void unbind() {
    PlcPushSetListFragment target = this.target;
    // A second `unbind` throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_data = null;
    target.tv_no_data = null;
    target.btn_add = null;
  }
}
