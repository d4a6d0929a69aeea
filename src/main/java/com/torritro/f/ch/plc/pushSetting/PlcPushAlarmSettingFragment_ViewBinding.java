/*
 * Binds the alarm list and its two buttons from a given root view into
 * PlcPushAlarmSettingFragment's fields, and unbind sets them back to null so the fragment stops
 * holding those views; calling unbind twice throws IllegalStateException.
 */
package com.torritro.f.ch.plc.pushSetting;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;

import com.torritro.f.ch.R;

import butterknife.internal.Utils;

public class PlcPushAlarmSettingFragment_ViewBinding implements Unbinder {
  private PlcPushAlarmSettingFragment target;

  public PlcPushAlarmSettingFragment_ViewBinding(PlcPushAlarmSettingFragment target, View source) {
    this.target = target;

    // A missing id, or a view of a different class, makes this throw with the quoted field name in
    // the message.
    target.lv_alarm = Utils.findRequiredViewAsType(source, R.id.lv_alarm, "field 'lv_alarm'", ListView.class);
    target.btn_add = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'btn_add'", Button.class);
    target.btn_save = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btn_save'", Button.class);
  }

  @Override
  public void unbind() {
    PlcPushAlarmSettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv_alarm = null;
    target.btn_add = null;
    target.btn_save = null;
  }
}
