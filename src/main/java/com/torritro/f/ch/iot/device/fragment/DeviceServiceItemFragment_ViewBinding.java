/*
 * Sets lv_service_item on the given DeviceServiceItemFragment from the source view, failing if
 * that id is absent or is not a ListView. unbind clears the field, and a second unbind throws
 * IllegalStateException.
 */
package com.torritro.f.ch.iot.device.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;

import com.torritro.f.ch.R;

import butterknife.internal.Utils;

public class DeviceServiceItemFragment_ViewBinding implements Unbinder {
  private DeviceServiceItemFragment target;

  public DeviceServiceItemFragment_ViewBinding(DeviceServiceItemFragment target, View source) {
    this.target = target;

    target.lv_service_item = Utils.findRequiredViewAsType(source, R.id.lv_service_item, "field 'lv_service_item'", ListView.class);
  }

  @Override
  public void unbind() {
    DeviceServiceItemFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv_service_item = null;
  }
}
