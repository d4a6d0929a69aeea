/*
 * Connects the empty hint, device list and delete-all row of AssetsSelectedDeviceFragment to their
 * layout IDs. The constructor finds each view in the root view it is given and assigns it to the
 * fragment's matching field. unbind later sets those fields back to null and may run only once.
 */
package com.torritro.f.ch.assets.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import com.torritro.f.ch.R;

import butterknife.internal.Utils;

public class AssetsSelectedDeviceFragment_ViewBinding implements Unbinder {
  private AssetsSelectedDeviceFragment target;

  public AssetsSelectedDeviceFragment_ViewBinding(AssetsSelectedDeviceFragment target,
      View source) {
    this.target = target;

    target.nullTip = Utils.findRequiredViewAsType(source, R.id.nullTip, "field 'nullTip'", AppCompatTextView.class);
    // Binds a plain ListView here, while the other fragment uses XListView for the same ID.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_device, "field 'mListView'", ListView.class);
    target.ll_delete_all = Utils.findRequiredViewAsType(source, R.id.ll_delete_all, "field 'll_delete_all'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AssetsSelectedDeviceFragment target = this.target;
    // After the first call the stored target is null, so any repeat call fails here instead of
    // clearing the fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nullTip = null;
    target.mListView = null;
    target.ll_delete_all = null;
  }
}
