/*
 * Binds the alarm list and its two buttons from a given root view into
 * PlcPushAlarmSettingMNFragment's fields, and unbind nulls them again so the fragment stops
 * holding those views. Calling unbind a second time throws IllegalStateException.
 */
package com.torritro.f.ch.plc.pushSetting;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;

import com.torritro.f.ch.R;

import butterknife.internal.Utils;

public class PlcPushAlarmSettingMNFragment_ViewBinding implements Unbinder {
  private PlcPushAlarmSettingMNFragment target;

  public PlcPushAlarmSettingMNFragment_ViewBinding(PlcPushAlarmSettingMNFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the inflated layout lacks the id or holds a view of
    // another class there.
    target.lv_alarm = Utils.findRequiredViewAsType(source, R.id.lv_alarm, "field 'lv_alarm'", ListView.class);
    target.btn_add = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'btn_add'", Button.class);
    target.btn_save = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btn_save'", Button.class);
  }

  @Override
  public void unbind() {
    PlcPushAlarmSettingMNFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv_alarm = null;
    target.btn_add = null;
    target.btn_save = null;
  }
}
