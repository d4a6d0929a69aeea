/*
 * Connects the views of PlcAddAlarmSettingMNActivity's layout to its fields, and unbind clears
 * them again. The one-argument constructor searches the activity window's decor view, and the
 * two-argument one searches any given root. unbind may be called only once, because a second call
 * finds target null and throws IllegalStateException.
 */
package com.torritro.f.ch.plc.pushSetting;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;

import butterknife.internal.Utils;

public class PlcAddAlarmSettingMNActivity_ViewBinding implements Unbinder {
  private PlcAddAlarmSettingMNActivity target;

  public PlcAddAlarmSettingMNActivity_ViewBinding(PlcAddAlarmSettingMNActivity target) {
    // Searches the whole window's view tree, so the activity's content view must already be set
    // when this runs, or the lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws an exception naming the field if its id is absent or the view has another
   * type, so the layout must hold all ten ids with matching view classes.
   */
  public PlcAddAlarmSettingMNActivity_ViewBinding(PlcAddAlarmSettingMNActivity target,
                                                  View source) {
    this.target = target;

    target.nav_bar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'nav_bar'", NavigationBar.class);
    target.et_alarmName = Utils.findRequiredViewAsType(source, R.id.et_alarmName, "field 'et_alarmName'", ContainsEmojiEditText.class);
    target.tv_param = Utils.findRequiredViewAsType(source, R.id.tv_param, "field 'tv_param'", TextView.class);
    target.tv_paramBit = Utils.findRequiredViewAsType(source, R.id.tv_paramBit, "field 'tv_paramBit'", TextView.class);
    target.tv_comparator = Utils.findRequiredViewAsType(source, R.id.tv_comparator, "field 'tv_comparator'", TextView.class);
    target.tv_targetType = Utils.findRequiredViewAsType(source, R.id.tv_targetType, "field 'tv_targetType'", TextView.class);
    target.tv_refParamName = Utils.findRequiredViewAsType(source, R.id.tv_refParamName, "field 'tv_refParamName'", TextView.class);
    target.et_value = Utils.findRequiredViewAsType(source, R.id.et_value, "field 'et_value'", ContainsEmojiEditText.class);
    target.tv_push_group = Utils.findRequiredViewAsType(source, R.id.tv_push_group, "field 'tv_push_group'", TextView.class);
    target.btn_save = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btn_save'", Button.class);
  }

  @Override
  public void unbind() {
    PlcAddAlarmSettingMNActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind call throw instead of silently
    // nulling fields a second time.
    this.target = null;

    target.nav_bar = null;
    target.et_alarmName = null;
    target.tv_param = null;
    target.tv_paramBit = null;
    target.tv_comparator = null;
    target.tv_targetType = null;
    target.tv_refParamName = null;
    target.et_value = null;
    target.tv_push_group = null;
    target.btn_save = null;
  }
}
