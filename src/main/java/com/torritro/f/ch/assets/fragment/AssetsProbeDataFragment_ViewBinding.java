/*
 * Binds the RecyclerView with id rcv_data into the fragment's rcv_data field when built from an
 * inflated view, and nulls that field on unbind; a second unbind throws IllegalStateException
 * because the stored target is already null.
 */
package com.torritro.f.ch.assets.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.torritro.f.ch.R;

import butterknife.internal.Utils;

public class AssetsProbeDataFragment_ViewBinding implements Unbinder {
  private AssetsProbeDataFragment target;

  public AssetsProbeDataFragment_ViewBinding(AssetsProbeDataFragment target, View source) {
    this.target = target;

    target.rcv_data = Utils.findRequiredViewAsType(source, R.id.rcv_data, "field 'rcv_data'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AssetsProbeDataFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcv_data = null;
  }
}
