/*
 * Connects the three views of AssetsSelectDeviceFragment to their layout IDs and later clears
 * them. The constructor looks up each view in the given root and stores it on the fragment. unbind
 * releases those references and can run only once per binding.
 */
package com.torritro.f.ch.assets.fragment;

import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import com.torritro.f.ch.R;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import butterknife.internal.Utils;

public class AssetsSelectDeviceFragment_ViewBinding implements Unbinder {
  private AssetsSelectDeviceFragment target;

  public AssetsSelectDeviceFragment_ViewBinding(AssetsSelectDeviceFragment target, View source) {
    this.target = target;

    target.nullTip = Utils.findRequiredViewAsType(source, R.id.nullTip, "field 'nullTip'", AppCompatTextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_device, "field 'mListView'", XListView.class);
    target.cb_check_all = Utils.findRequiredViewAsType(source, R.id.cb_check_all, "field 'cb_check_all'", CheckBox.class);
  }

  @Override
  public void unbind() {
    AssetsSelectDeviceFragment target = this.target;
    // Clearing the target first makes a second unbind call throw instead of silently nulling
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nullTip = null;
    target.mListView = null;
    target.cb_check_all = null;
  }
}
